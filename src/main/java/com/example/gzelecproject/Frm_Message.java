/*
 * Shows the user's latest messages in a list and opens one in Frm_Message_details when it is
 * tapped. Each resume calls getMessageData, a GET carrying the stored userId and status 0.
 * processData replaces messageInfo with the returned rows, and the adapter redraws from that
 * field. A tapped row is turned back into JSON and passed under the data extra, which
 * Frm_Message_details decodes into a Message.DataBean.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Message;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Message extends BaseActivity {
    TextView toptext;
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    LoadingDialog mLoading;
    /**
     * Reassigned by processData rather than changed in place. getCount, getItem and the item click
     * all read the field, so they see the newest list.
     */
    List<Message.DataBean> messageInfo = new ArrayList<Message.DataBean>();
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_message);
        mBaseActivity = this;
        toptext = (TextView)findViewById(R.id.toptext);
        toptext.setText("最新消息");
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
        ListView listView = (ListView) findViewById(R.id.myList);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mBaseActivity, Frm_Message_details.class);
                // position indexes the same list the adapter drew from, since both read
                // messageInfo.
                Message.DataBean dataBean = messageInfo.get(position);
                intent.putExtra("data", new Gson().toJson(dataBean));
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching on resume reloads the list on first start and again after returning from a
        // detail screen.
        getMessageData();
    }
    public void getMessageData()
    {
        try {
            mLoading.show();
            OkHttpUtils.get()
                    .url(mBaseActivity.mApp.getMessageList)
                    .addParams("userId", (String) MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""))
                    .addParams("status", "0")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }
                        @Override
                        public void onResponse(String json, int id) {
                            Log.e("1",json);
                            // A reply Gson cannot parse throws in processData; the catch turns it
                            // into a toast so the dialog below is still dismissed.
                            try {
                                processData(json);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ep) {
            // Exceptions while building the request are only printed; no toast is shown for them.
            ep.printStackTrace();
        }
    }
    private void processData(String json)
    {
        Gson gson = new Gson();
        Message message = gson.fromJson(json, Message.class);
        // Only code 0 with a list replaces it. Any other answer leaves the previous rows on screen
        // and shows nothing.
        if (message.getCode() == 0 && message.getData() != null) {
            messageInfo = message.getData();
            adapter.notifyDataSetChanged();
        }
    }
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return messageInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_message_item, null);
                holder = new ViewHolder();
                holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.subText = (TextView) convertView.findViewById(R.id.subText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every row gets the same message icon; only the sender, receive time and text vary
            // per item.
            holder.imageIcon.setImageResource(R.drawable.top_navbar_xiaoxi_icon);
            holder.nameText.setText(messageInfo.get(position).getSENDER());
            holder.dateText.setText(messageInfo.get(position).getRECEIVETIME());
            holder.subText.setText(messageInfo.get(position).getMESSAGE());
            return convertView;
        }
    }

    /**
     * Holds a row's four views; it is stored as the row's tag on first inflate and read back when
     * the row is recycled.
     */
    public final class ViewHolder {
        public ImageView imageIcon;
        public TextView nameText;
        public TextView dateText;
        public TextView subText;
    }
}
