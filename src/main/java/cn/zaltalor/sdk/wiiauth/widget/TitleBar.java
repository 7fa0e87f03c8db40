/*
 * Builds a horizontal bar of up to three equal-width title tabs from XML attributes, with thin
 * dividers only in the three-tab layout. Each tab is an inner TitleTextView whose numeric state
 * sets its colours and enabled flag. The bar starts with the first tab selected and the others
 * clickable, and setStates or setTwoStates switch them. Each tab ignores further clicks for a
 * short window after a click. Text and listener setters skip tabs that were not created, except
 * the first and second text setters, which expect the tab to exist.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zaltalor.sdk.wiiauth.R;

public class TitleBar extends LinearLayout {

    /**
     * Number of tabs built, derived once from the attributes. Later setters never change it; they
     * only hide or show the third tab.
     */
    private int titleCount;
    /**
     * 第一个标题
     */
    private TitleTextView firstTitle;
    private TitleTextView secondTitle;
    private TitleTextView thirdTitle;
    private View firstDivider;
    private View secondDivider;

    private int density;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);

        //获得手机分辨率
        Resources resources = getResources();
        density = (int) resources.getDisplayMetrics().density;

        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        // The count comes from the last non-empty attribute among first, second and third. Only
        // second set gives 2, first and third set give 3, and none set gives 3 with empty texts.
        String firstStr = typedArray.getString(R.styleable.TitleBar_firstTitle);
        //默认
        titleCount = 3;
        if (!TextUtils.isEmpty(firstStr)) {
            titleCount = 1;
        }

        String secondStr = typedArray.getString(R.styleable.TitleBar_secondTitle);
        if (!TextUtils.isEmpty(secondStr)) {
            titleCount = 2;
        }

        String thirdStr = typedArray.getString(R.styleable.TitleBar_thirdTitle);
        if (!TextUtils.isEmpty(thirdStr)) {
            titleCount = 3;
        }
        if (titleCount == 0) {
            return;
        }

        // getDimension returns pixels, with 18 as the fallback; the value then goes to
        // setTextSize.
        float textSize = typedArray.getDimension(R.styleable.TitleBar_titleSize, 18);


        //切割比例
        LinearLayout.LayoutParams textLayoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams dividerLayoutParams;

        if (titleCount > 0) {
            // All tabs share one zero-width, weight-1 LayoutParams, so they split the width left
            // after any dividers equally. Because the count is at least 1, the first tab always
            // exists.
            firstTitle = new TitleTextView(context);
            firstTitle.setId(R.id.title_first);
            firstTitle.setLayoutParams(textLayoutParams);
            firstTitle.setText(firstStr);
            firstTitle.setGravity(Gravity.CENTER);
            firstTitle.setTextSize(textSize);
            addView(firstTitle);
        }

        // Dividers are 0.5*density px wide, cast to int: density 3 gives 1 px and density 1 gives
        // 0 px.
        if (titleCount == 3) {
            //创建第一条分割线
            dividerLayoutParams = new LayoutParams((int) (0.5f * density),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            firstDivider = new View(context);
            firstDivider.setLayoutParams(dividerLayoutParams);
            firstDivider.setId(R.id.line_first);
            firstDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.line_label));
            addView(firstDivider);
        }

        if (titleCount > 1) {
            secondTitle = new TitleTextView(context);
            secondTitle.setId(R.id.title_second);
            secondTitle.setLayoutParams(textLayoutParams);
            secondTitle.setText(secondStr);
            secondTitle.setGravity(Gravity.CENTER);
            secondTitle.setTextSize(textSize);
            addView(secondTitle);
        }

        if (titleCount == 3) {
            //创建第二条分割线
            dividerLayoutParams = new LayoutParams((int) (0.5f * density),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            secondDivider = new View(context);
            secondDivider.setLayoutParams(dividerLayoutParams);
            secondDivider.setId(R.id.line_second);
            secondDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.line_label));
            addView(secondDivider);
        }

        if (titleCount > 2) {
            thirdTitle = new TitleTextView(context);
            thirdTitle.setId(R.id.title_third);
            thirdTitle.setLayoutParams(textLayoutParams);
            thirdTitle.setText(thirdStr);
            thirdTitle.setGravity(Gravity.CENTER);
            thirdTitle.setTextSize(textSize);
            addView(thirdTitle);
        }

        //回收数据
        typedArray.recycle();

        // 10: 选中, 12: 可点击
        setStates(10, 12, 12);
        // The first tab starts selected and disabled, the others start clickable, and every tab
        // blocks repeat clicks for 400 ms.
        setDisableClickTime(400);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 设置禁止点击时间
     *
     * @param time 禁用点击时长
     */
    public void setDisableClickTime(int time) {
        // Only positive times are passed on, so 0 or less leaves every tab unchanged here,
        // although a tab itself accepts 0.
        if (time > 0) {
            if (firstTitle != null) {
                firstTitle.setDisableClickTime(time);
            }
            if (secondTitle != null) {
                secondTitle.setDisableClickTime(time);
            }
            if (thirdTitle != null) {
                thirdTitle.setDisableClickTime(time);
            }
        }
    }


    /**
     * Removing the third tab's listener and hiding both dividers gives the two-tab look, even in a
     * bar built with three tabs.
     */
    private void hideThirdTitle() {
        if (thirdTitle != null) {
            thirdTitle.setOnClickListener(null);
            thirdTitle.setVisibility(GONE);
        }
        if (firstDivider != null) {
            firstDivider.setVisibility(GONE);
        }
        if (secondDivider != null) {
            secondDivider.setVisibility(GONE);
        }
    }

    private void showThirdTitle() {
        if (thirdTitle != null) {
            thirdTitle.setVisibility(VISIBLE);
        }
        if (firstDivider != null) {
            firstDivider.setVisibility(VISIBLE);
        }
        if (secondDivider != null) {
            secondDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置两个标题的不同状态
     *
     * @param left  第一个title
     * @param right 第二个title
     */
    public void setTwoStates(int left, int right) {
        if (firstTitle != null) {
            firstTitle.setState(left);
        }
        if (secondTitle != null) {
            secondTitle.setState(right);
        }
    }

    public void setStates(int left, int mid, int right) {
        if (firstTitle != null) {
            firstTitle.setState(left);
        }
        if (secondTitle != null) {
            secondTitle.setState(mid);
        }
        if (thirdTitle != null) {
            thirdTitle.setState(right);
        }
    }

    /**
     * Resolves both strings and passes a null third title, which hides the third tab.
     */
    public void setTitleResources(@StringRes int titleResLeft, @StringRes int titleResRight) {
        Resources res = getResources();
        CharSequence leftTitleText = res.getText(titleResLeft);
        CharSequence rightTitleText = res.getText(titleResRight);
        setTitles(leftTitleText.toString(), rightTitleText.toString(), null);
    }

    public void setTwoTitles(String titleLeft, String titleRight) {
        setTitles(titleLeft, titleRight, null);
    }

    /**
     * 设置标题
     *
     * @param titleLeft  第一个标题
     * @param titleMid   第二个标题
     * @param titleRight 第三个标题
     */
    public void setTitles(String titleLeft, String titleMid, String titleRight) {
        if (firstTitle != null) {
            firstTitle.setText(titleLeft);
        }
        if (secondTitle != null) {
            secondTitle.setText(titleMid);
        }
        // The third tab is shown only for a non-null title when that tab exists; any other call,
        // including setTwoTitles, hides it.
        if (titleRight != null && thirdTitle != null) {
            showThirdTitle();
            thirdTitle.setText(titleRight);
        } else {
            hideThirdTitle();
        }
    }

    public void setTitleFirstText(@StringRes int id) {
        firstTitle.setText(id);
    }

    /**
     * Requires a bar built with at least two tabs. With one tab, secondTitle is null and this call
     * throws NullPointerException.
     */
    public void setTitleSecondText(@StringRes int id) {
        secondTitle.setText(id);
    }

    public void setTitleFirstText(String text) {
        firstTitle.setText(text);
    }

    public void setTitleSecondText(String text) {
        secondTitle.setText(text);
    }

    public void setTitleThirdText(String text) {
        if (thirdTitle != null) {
            thirdTitle.setText(text);
        }
    }

    /**
     * Listener setters act only on tabs that were built, so a third listener set on a two-tab bar
     * is dropped.
     */
    public void setFirstListener(OnClickListener listener) {
        if (firstTitle != null) {
            firstTitle.setOnClickListener(listener);
        }
    }

    public void setSecondListener(OnClickListener listener) {
        if (secondTitle != null) {
            secondTitle.setOnClickListener(listener);
        }
    }

    /**
     * hideThirdTitle clears this listener, so after setTitles with no third title the listener
     * must be set again once the tab is shown.
     */
    public void setThirdListener(OnClickListener listener) {
        if (thirdTitle != null) {
            thirdTitle.setOnClickListener(listener);
        }
    }

    /**
     * Non-static inner class, so each tab holds a reference to its bar.
     */
    public class TitleTextView extends AppCompatTextView {

        private int normalColor;
        private int disabledColor;
        private int whiteColor;
        private int pressedColor;
        /**
         * Last value passed to setState; onTouchEvent reads it to switch between clickable (12)
         * and pressed (13).
         */
        private int state;
        /**
         * Milliseconds a click keeps the tab unclickable; the bar sets 400 during its own
         * initialisation.
         */
        private int disableClickTime = 400;

        /**
         * 在主线程的主线程Handler
         */
        private Handler handler = new Handler(Looper.getMainLooper());


        public TitleTextView(Context context) {
            this(context, null);
        }

        public TitleTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initColors(context);
        }

        private void initColors(Context context) {
            // 默认可点击
            setClickable(true);
            normalColor = ContextCompat.getColor(context, R.color.main);
            disabledColor = ContextCompat.getColor(context, R.color.disable);
            whiteColor = Color.WHITE;
            pressedColor = ContextCompat.getColor(context, R.color.main_dark);
        }

        @Override
        public boolean performClick() {
            // Clickability is turned off before the listener runs and restored disableClickTime ms
            // later. With 400, a second tap 200 ms after the first is ignored. This is separate
            // from the enabled flag that setState controls.
            setClickable(false);
            //进行禁止点击设置
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setClickable(true);
                }
            }, disableClickTime);
            // 执行方法
            return super.performClick();
        }

        /**
         * @param state 10 选中, 11 禁用, 12 可点击, 13 按下
         */
        public void setState(int state) {
            // Only states 10 to 13 change the look; any other number is stored but changes
            // nothing. State 13 keeps the current enabled flag.
            this.state = state;
            switch (state) {
                case 10:
                    // 设置字颜色为默认颜色
                    setTextColor(normalColor);
                    // 设置选中状态 背景为白色
                    setBackgroundColor(whiteColor);
                    // 设置不可点击
                    setEnabled(false);
                    break;
                case 11:
                    // 设置字颜色为白色
                    setTextColor(whiteColor);
                    // 背景为禁用颜色
                    setBackgroundColor(disabledColor);
                    // 设置不可点击
                    setEnabled(false);
                    break;
                case 12:
                    // 设置字颜色为白色
                    setTextColor(whiteColor);
                    // 背景为默认颜色
                    setBackgroundColor(normalColor);
                    // 设置可点击
                    setEnabled(true);
                    break;
                case 13:
                    setTextColor(whiteColor);
                    setBackgroundColor(pressedColor);
                    break;
                default:
                    break;
            }
        }

        /**
         * 允许两次点击的间隔,默认是400ms
         *
         * @param disableClickTime 两次点击的间隔
         */
        public void setDisableClickTime(int disableClickTime) {
            // Negative values are ignored; 0 restores clicking as soon as the main thread runs the
            // posted task.
            if (disableClickTime >= 0) {
                this.disableClickTime = disableClickTime;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touch only drives the pressed look: down in state 12 shows 13, move keeps 13, and
            // up, cancel or any other action returns 13 to 12. Selected (10) and disabled (11)
            // tabs never change here. The event is then passed on for normal click handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == 12) {
                        setState(13);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == 13) {
                        setState(13);
                    }
                    break;
                default:
                    if (state == 13) {
                        setState(12);
                    }
            }
            return super.onTouchEvent(event);
        }
    }


}
