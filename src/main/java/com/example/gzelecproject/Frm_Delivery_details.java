/*
 * Shows one delivery and its tracking events. onCreate turns the JSON "data" extra into a
 * Delivery.DataBean, fills the header from it and attaches an adapter over an empty event list.
 * Each onResume requests the events for the bean's FLOWID and, on code 0, replaces
 * deliveryDetailsInfo and notifies the adapter. The adapter draws the events as a timeline: the
 * first row is marked selected and the last row's lower line is marked. dataBean is set in
 * onCreate before onResume reads it.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Delivery;
import com.example.gzelecproject.list.DeliveryDetails;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Delivery_details extends BaseActivity {
    LoadingDialog mLoading;
    BaseActivity mBaseActivity;
    MyAdapter adapter;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    TextView toptext;
    private ListView listView;

    /**
     * These header views sit in the activity layout, not in list rows. initView looks them up
     * once.
     */
    public TextView nameText, statusText, EMSCode, postDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_delivery_details);
        mBaseActivity = this;

        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("追踪信息");

        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });

        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading = new LoadingDialog(mBaseActivity);

        String JsonData = getIntent().getStringExtra("data");

        // The extra is required. initView and getDeliveryData both dereference dataBean, and the
        // header is filled from it only once, here in onCreate.
        dataBean = new Gson().fromJson(JsonData, Delivery.DataBean.class);


        listView = (ListView) findViewById(R.id.myList);
        adapter = new MyAdapter();

        // The adapter starts with an empty list. Rows appear only after the first successful
        // response.
        listView.setAdapter(adapter);
        initView();

    }

    private void initView() {
        nameText = (TextView) findViewById(R.id.nameText);
        statusText = (TextView) findViewById(R.id.statusText);
        EMSCode = (TextView) findViewById(R.id.EMSCode);
        postDate = (TextView) findViewById(R.id.postDate);

        // Same null fallbacks as the list rows, so a missing field shows a blank or just its
        // label.
        if (dataBean.getENTNAME() == null) {
            nameText.setText("");
        } else {
            nameText.setText(dataBean.getENTNAME());
        }

        String status = transStatus(dataBean.getEXPRESSSTATUS());
        statusText.setText("快递状态:" + status);

        if (dataBean.getEXPRESSNUM() == null) {
            EMSCode.setText("EMS单号:");
        } else {
            EMSCode.setText("EMS单号:" + dataBean.getEXPRESSNUM());
        }

        if (dataBean.getSENDDATE() == null) {
            postDate.setText("邮寄日期:");
        } else {
            postDate.setText("邮寄日期:" + dataBean.getSENDDATE());
        }
    }

    /**
     * Set once in onCreate and read by initView and by every request in getDeliveryData.
     */
    Delivery.DataBean dataBean;

    /**
     * The same code-to-label mapping as the list screen. It serves both the header status and each
     * event's EMSSTATE, and unknown or null codes give "".
     */
    public String transStatus(String status) {
        if (status != null) {
            if (status.equals("001")) {
                return "揽件";
            } else if (status.equals("002")) {
                return "运输中";
            } else if (status.equals("003")) {
                return "派件";
            } else if (status.equals("004")) {
                return "收件";
            } else if (status.equals("005")) {
                return "退件";
            } else if (status.equals("999")) {
                return "结束";
            }
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The events are fetched again on each resume, not only on first creation.
        getDeliveryData();


    }

    public void getDeliveryData() {
        mLoading.show();
        try {
            // The event request is keyed by the bean's FLOWID, sent as the emsId parameter.
            OkHttpUtils
                    .get()
                    .url(mBaseActivity.mApp.getDeliveryDetails)
                    .addParams("emsId", dataBean.getFLOWID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("1", response);
                            try {
                                // Parse failures are shown as a toast. The dialog is dismissed
                                // either way.
                                processData(response);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processData(String response) {
        Gson gson = new Gson();
        DeliveryDetails delivery = gson.fromJson(response, DeliveryDetails.class);
        // Only code 0 with a list replaces the events. Any other answer keeps the current rows.
        if (delivery.getCode() == 0 && delivery.getData() != null) {
            deliveryDetailsInfo = delivery.getData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A field initializer runs at construction, whatever its place in the class, so the list is
     * non-null before onCreate.
     */
    List<DeliveryDetails.DataBean> deliveryDetailsInfo = new ArrayList<>();

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deliveryDetailsInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryDetailsInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The holder is created once per inflated row and stored in the tag for reuse.
                convertView = View.inflate(mBaseActivity, R.layout.frm_delivery_details_item, null);
                holder.viewUp = convertView.findViewById(R.id.view_up);
                holder.ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
                holder.viewDown = convertView.findViewById(R.id.view_down);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Shows the time, five spaces, then the status label. An unknown state leaves only the
            // time, and a null time prints as "null".
            holder.tv_content.setText(deliveryDetailsInfo.get(position).getCREATETIME() +"     "+
                    transStatus(deliveryDetailsInfo.get(position).getEMSSTATE()));
            //改变颜色
            holder.tv_content.setSelected(position == 0 ? true : false);
            // Only row 0 is selected. Setting false on every other row clears the state a recycled
            // row may carry, so the item layout can style the top event differently.
            holder.ivCircle.setSelected(position == 0 ? true : false);
            // Marks the lower line of the last row only. With 3 events, position 2 is marked. With
            // a single event, row 0 gets all three selected flags.
            holder.viewDown.setSelected(position == deliveryDetailsInfo.size() - 1 ? true : false);


            return convertView;
        }

    }

    public final class ViewHolder {
        public View viewUp;// 上面竖线
        public View viewDown;// 下面竖线
        public ImageView ivCircle;// 圆圈图标
        public TextView tv_content;// 内容
    }
}
