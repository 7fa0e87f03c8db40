/*
 * Shows the signed-in user's deliveries. On every resume it requests the list for the stored
 * userId over HTTP GET, parses the JSON into Delivery and, on success, points deliveryInfo at the
 * new list so the ListView redraws. The adapter and the row click handler both read deliveryInfo
 * when they run, so after a refresh the rows drawn and the row a tap opens always come from the
 * same list. A tap serializes that row's bean to JSON and passes it as the "data" extra to
 * Frm_Delivery_details. transStatus turns status codes into labels.
 */
package com.example.gzelecproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Delivery;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Delivery extends BaseActivity {
    LoadingDialog mLoading;
    BaseActivity mBaseActivity;
    MyAdapter adapter;
    LinearLayout leftBtn;
    ListView listView;
    /**
     * Starts empty, so getCount is 0 until the first successful response. processData replaces the
     * reference rather than filling this list.
     */
    List<Delivery.DataBean> deliveryInfo = new ArrayList<>();
    private FrameLayout rightBtn;
    TextView toptext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_delivery);
        // Kept so the anonymous listeners and callbacks below can reach the activity.
        mBaseActivity=this;

        toptext=(TextView)findViewById(R.id.toptext);
        toptext.setText("我的快递");

        leftBtn=(LinearLayout)findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });

        rightBtn=(FrameLayout)findViewById(R.id.rightBtn);
        // INVISIBLE hides the right button but keeps its space in the title bar, unlike GONE.
        rightBtn.setVisibility(View.INVISIBLE);

        listView=(ListView)findViewById(R.id.myList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(mBaseActivity, Frm_Delivery_details.class);

                // position indexes the same list whose size getCount reports, so each visible row
                // maps to exactly one bean.
                Delivery.DataBean dataBean = deliveryInfo.get(position);

                // The bean travels as a JSON string, so it needs no Parcelable or Serializable
                // support. The details screen parses it back with Gson.
                String data = new Gson().toJson(dataBean);

                mIntent.putExtra("data", data);
                startActivity(mIntent);

            }
        });

        mLoading = new LoadingDialog(mBaseActivity);
        // Created in onCreate, which always runs before onResume, so processData always has an
        // adapter to notify.
        adapter=new MyAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, for example on return from the
        // details screen, so the list is refreshed every time.
        getDeliveryData();


    }

    public void getDeliveryData() {
        mLoading.show();
        try {
            // userId comes from shared preferences with "" as the default, so the request is still
            // sent when no user id is stored.
            OkHttpUtils
                    .get()
                    .url(mBaseActivity.mApp.getDeliveryList)
                    .addParams("userId", (String) MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""))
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
                            // A body Gson cannot parse throws here and is shown as a toast. The
                            // loading dialog is still dismissed after the catch.
                            try {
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
        Delivery delivery = gson.fromJson(response, Delivery.class);
        // Only code 0 with a list replaces it. Any other answer leaves the rows already shown.
        if (delivery.getCode() == 0 && delivery.getData() != null) {
            deliveryInfo = delivery.getData();
            // Makes the ListView ask getCount and getView again, now against the replaced list.
            adapter.notifyDataSetChanged();
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return deliveryInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. Nothing stable is taken from the bean.
            return position;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is offered. Its holder is cached in
            // the tag so later reuse skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_delivery_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = convertView.findViewById(R.id.nameText);
                viewHolder.statusText = convertView.findViewById(R.id.statusText);
                viewHolder.EMSCode = convertView.findViewById(R.id.EMSCode);
                viewHolder.postDate = convertView.findViewById(R.id.postDate);

                convertView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field is set on every call, with null shown as blank or as the bare label. A
            // recycled row therefore never keeps the text of the bean it showed before.
            if (deliveryInfo.get(position).getENTNAME() == null) {
                viewHolder.nameText.setText("");
            } else {
                viewHolder.nameText.setText(deliveryInfo.get(position).getENTNAME());
            }

            String status=transStatus(deliveryInfo.get(position).getEXPRESSSTATUS());
            viewHolder.statusText.setText("快递状态:"+status);

            if (deliveryInfo.get(position).getEXPRESSNUM() == null) {
                viewHolder.EMSCode.setText("EMS单号:");
            } else {
                viewHolder.EMSCode.setText("EMS单号:"+deliveryInfo.get(position).getEXPRESSNUM());
            }

            if (deliveryInfo.get(position).getSENDDATE() == null) {
                viewHolder.postDate.setText("邮寄日期:");
            } else {
                viewHolder.postDate.setText("邮寄日期:"+deliveryInfo.get(position).getSENDDATE());
            }

            return convertView;
        }
    }

    public final class ViewHolder {
        public TextView nameText, statusText, EMSCode, postDate;
    }

    /**
     * 转换状态
     */
    public String transStatus(String status) {
         // Maps the six known codes to labels, so "002" gives the in-transit label. A null or
         // unknown code falls through to "", and the row then reads "快递状态:" with nothing after it.
         if(status != null){
             if(status.equals("001")){
                 return "揽件";
             }else if(status.equals("002")){
                 return "运输中";
             }else if(status.equals("003")){
                 return "派件";
             }else if(status.equals("004")){
                 return "收件";
             }else if(status.equals("005")){
                 return "退件";
             }else if(status.equals("999")){
                 return "结束";
             }
         }
        return "";
        }

}
