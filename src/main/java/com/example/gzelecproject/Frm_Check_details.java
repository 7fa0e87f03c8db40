/*
 * Shows one record passed in as JSON under the DATA extra: a header with creator, state, creation
 * time and a QR image, followed by a list of six section titles. Tapping a title serialises the
 * same Matter.DataBean again and starts the matching detail activity with it under "data". Each
 * onResume shows the loading dialog and fetches a QR code for the record's SID. When the reply
 * code is 0, processData loads the returned data into the header image with Glide. dataBean is set
 * once in onCreate and is shared by the click handler and the request.
 */
package com.example.gzelecproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.gzelecproject.list.Icon;
import com.example.gzelecproject.list.Matter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Check_details extends BaseActivity{

    TextView toptext,name,status,date;
    LinearLayout leftBtn;
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    MyAdapter adapter;
    ListView listView;
    ImageView roundImageView;
    Matter.DataBean dataBean;
    /**
     * Row titles, filled once by getData in onCreate; their order must match the position branches
     * in the item click listener.
     */
    public List<String> list = new ArrayList<String>();
    public void getData(){
        list.add("基本信息");
        list.add("股东信息");
        list.add("组织信息");
        list.add("其他信息");
        list.add("经营范围");
        list.add("查看PDF");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details);
        mBaseActivity = Frm_Check_details.this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("查看信息");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        getData();
        // DATA equals "data", the same key used below when the bean is forwarded to the detail
        // screens.
        String JsonData = getIntent().getStringExtra(DATA);
        Gson gson = new Gson();
        dataBean = gson.fromJson(JsonData,Matter.DataBean.class);

        // Created here because onResume runs after onCreate, calls getQRCode, and shows this
        // dialog immediately.
        mLoading = new LoadingDialog(mBaseActivity);
        listView = (ListView) findViewById(R.id.myList);

        // The header carries the creator, state and time labels and the image that processData
        // fills later, so these views live outside the adapter.
        View header = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_check_details_header,null);
        name = (TextView) header.findViewById(R.id.name);
        status = (TextView) header.findViewById(R.id.status);
        date = (TextView) header.findViewById(R.id.date);
        roundImageView = (ImageView) header.findViewById(R.id.roundImageView);
        name.setText("创建人："+dataBean.getAPPLICANTNAME());
        status.setText("状态："+dataBean.getSSTATE());
        date.setText("创建时间："+dataBean.getDTIME());

        View footer = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_check_details_footer,null);
        // Header and footer are added before setAdapter, which older ListView versions require.
        // With one header, positions shift by one: position 0 is the header, 1 to 6 are the six
        // titles, and 7 is the footer, which no branch handles.
        listView.addFooterView(footer);
        listView.addHeaderView(header);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is list index 0 ("基本信息"). The branches differ only in the target
                // activity, and position 6 opens Frm_WebView for "查看PDF".
                if(position == 1){
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_Check_details_baseInfo.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }else if(position == 2){
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_Check_details_shareholderInfo.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }else if(position == 3){
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_check_details_organizationInfo.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }else if(position == 4)
                {
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_Check_details_otherInfo.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }else if(position ==5){
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_Check_details_scopeOfBusiness.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }
                else if(position ==6)
                {
                    Intent intent = new Intent();
                    intent.setClass(mBaseActivity,Frm_WebView.class);
                    intent.putExtra("data",new Gson().toJson(dataBean));
                    startActivity(intent);
                }
            }
        });
    }
    LoadingDialog mLoading;
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so the QR image is requested again whenever the user returns from
        // a detail screen.
        getQRCode();
    }

    public void getQRCode()
    {
        // Shown before the request and dismissed in both callbacks. The catch below only sees
        // exceptions raised while building or sending the request; network failures arrive in
        // onError instead.
        mLoading.show();
        try
        {
        OkHttpUtils
                .get()
                .url(mBaseActivity.mApp.getQRCode)
                .addParams("businessId",dataBean.getSID())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        mLoading.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("1",response);
                        processData(response);
                        mLoading.dismiss();
                    }
                });

        }catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }
    private void processData(String response) {
        Gson gson = new Gson();
        Icon qrCode = gson.fromJson(response,Icon.class);
        // Any non-zero code leaves the image unchanged; otherwise getData() is passed straight to
        // Glide as the load source.
        if(qrCode.getCode() == 0){
            Glide.with(mBaseActivity).load(qrCode.getData()).into(roundImageView);
        }
    }
    /**
     * Caches the row's title view in the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder
    {
        public TextView title;

    }
    /**
     * Backs the list rows from list. Positions here are adapter indices 0 to 5, without the header
     * offset that the click listener sees.
     */
    public class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holdView = null;

            // A null convertView means there is no row to recycle, so a new row is inflated and
            // its holder attached; otherwise the holder stored in the tag is reused.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_thirdpage_item,
                        null);
                holdView = new ViewHolder();
                holdView.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holdView);
            } else
            {
                holdView = (ViewHolder) convertView.getTag();
            }

            holdView.title.setText(list.get(position).toString());
            return convertView;
        }
    }

}
