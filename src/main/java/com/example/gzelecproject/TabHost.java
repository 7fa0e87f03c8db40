/*
 * The top-level screen with three tabs, each hosting a whole activity: home, messages
 * (`Frm_xiaoxi`) and "mine". A bottom `RadioGroup` drives switching: its listener maps the checked
 * button's id to the tab index, which depends on the order in which tabs are added. The buttons'
 * top icons are given fixed 50x50 pixel bounds when the screen is created.
 */
package com.example.gzelecproject;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The class name hides `android.widget.TabHost`, which is why the field below spells out the full
 * package.
 */
public class TabHost extends TabActivity {

    private RadioGroup main_radiogroup;
    private RadioButton tab_shouye;
    private RadioButton tab_xiaoxi;
    private RadioButton tab_wode;
    private android.widget.TabHost tabhost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost);

        //实体化控件
        main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        tab_shouye = (RadioButton) findViewById(R.id.tab_shouye);
        tab_xiaoxi = (RadioButton) findViewById(R.id.tab_xiaoxi);
        tab_wode = (RadioButton) findViewById(R.id.tab_wode);


        // `TabActivity` finds the host through the layout's `@android:id/tabhost`, so
        // `R.layout.tabhost` must contain a `TabHost` with that id.
        tabhost = getTabHost();
        // Tab indices come from this order (0, 1, 2), and `checkListener` relies on them;
        // reordering these calls needs a matching change there.
        tabhost.addTab(tabhost.newTabSpec("tag1").setIndicator("0").setContent(new Intent(this, Frm_shouye.class)));
        tabhost.addTab(tabhost.newTabSpec("tag2").setIndicator("1").setContent(new Intent(this, Frm_xiaoxi.class)));
        tabhost.addTab(tabhost.newTabSpec("tag3").setIndicator("2").setContent(new Intent(this, Frm_wode.class)));

        //RadioButton的点击事件
        checkListener checkradio = new checkListener();
        // The listener fires only when the checked button changes, so tapping the button that is
        // already checked does nothing.
        main_radiogroup.setOnCheckedChangeListener(checkradio);


        //设置TAB按钮图片大小
        initView();

    }



    //设置TAB按钮图片大小
    private void initView() {
        // tab_shouye
        // 宽50px,高50px
        Drawable drawable_shouye = this.getResources().getDrawable(R.drawable.tab_shouyeiconselected);
        // `setCompoundDrawables` draws with the drawable's current bounds, unlike the
        // `WithIntrinsicBounds` variant, so these bounds fix the icon size. These are raw pixels,
        // so the icons look smaller on denser screens.
        drawable_shouye.setBounds(0, 0, 50, 50);
        tab_shouye.setCompoundDrawables(null, drawable_shouye, null, null);

        // tab_xiaoxi
        // 宽50px,高50px
        Drawable drawable_xiaoxi = this.getResources().getDrawable(R.drawable.tab_xiaoxiiconselected);
        drawable_xiaoxi.setBounds(0, 0, 50, 50);
        tab_xiaoxi.setCompoundDrawables(null, drawable_xiaoxi, null, null);


        // tab_wode
        // 宽50px,高50px
        Drawable drawable_wode = this.getResources().getDrawable(R.drawable.tab_wodeiconselected);
        drawable_wode.setBounds(0, 0, 50, 50);
        tab_wode.setCompoundDrawables(null, drawable_wode, null, null);
    }



    //RadioButton的点击事件
    public class checkListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps each radio button to its tab index; any other id leaves the current tab
            // unchanged.
            switch (checkedId) {
                case R.id.tab_shouye:
                    tabhost.setCurrentTab(0);
                    break;
                case R.id.tab_xiaoxi:
                    tabhost.setCurrentTab(1);
                    break;
                case R.id.tab_wode:
                    tabhost.setCurrentTab(2);
                    break;
            }
        }
    }
}
