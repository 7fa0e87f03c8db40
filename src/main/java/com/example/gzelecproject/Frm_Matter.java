/*
 * Lists the user's matters in two modes picked by a segment control: flag 0 asks for pending
 * electronic-signature items and flag 1 for all items. getMatterData builds the request body from
 * flag and the userId in shared preferences, then posts it. processData swaps matterInfo for the
 * returned list and notifies the adapter. The adapter reads flag and matterInfo at draw time, so
 * switching modes empties the list first. Row buttons pass the chosen item as JSON under the data
 * extra to a signing or a details screen.
 */
package com.example.gzelecproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Matter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class Frm_Matter extends BaseActivity {
    TextView toptext;
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    LoadingDialog mLoading;
    ListView listView;
    MyAdapter adapter;
    /**
     * Replaced as a whole, not mutated, by processData and the segment listener. The adapter reads
     * this field on every call, so a new list plus notifyDataSetChanged is enough to redraw.
     */
    List<Matter.DataBean> matterInfo = new ArrayList<Matter.DataBean>();
    List<String> titleArray = new ArrayList<>();
    MySegmentView segmentView;
    /**
     * Set only to 0 or 1 here; it decides both the request body and how each row's button is
     * labelled and wired.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_matter);
        mBaseActivity = this;
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout)findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        mLoading = new LoadingDialog(mBaseActivity);
        listView = (ListView) findViewById(R.id.myList);
        titleArray.add("签名任务");
        titleArray.add("其他任务");
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        //数据源类型
        flag = 0;
        segmentView = (MySegmentView) findViewById(R.id.segmentView);
        // 设置 数据
        segmentView.setSegmentText("待办事项", 0);
        // Segment 0 is the pending list and segment 1 the full list; these indexes match the
        // positions handled in the click listener below.
        segmentView.setSegmentText("全部事项", 1);
        segmentView.setOnSegmentViewClickListener(new MySegmentView.onSegmentViewClickListener() {

            @Override
            public void onSegmentViewClick(View v, int position) {
                // flag is updated before getMatterData because the request body is built from it.
                // The list is emptied at once, and the adapter told, until the response arrives.
                matterInfo = new ArrayList<>();
                adapter.notifyDataSetChanged();
                // Any position other than 0 or 1 leaves flag as it was and sends no request, so
                // the list stays empty.
                switch (position) {
                    case 0:
                        flag = 0;
                        getMatterData();
                        break;
                    case 1:
                        flag = 1;
                        getMatterData();
                        break;

                    default:
                        break;
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the signing or details
        // screen, using whichever mode flag holds at that moment.
        getMatterData();
    }
    public void getMatterData()
    {
        mLoading.show();
        try {
            JSONObject object = new JSONObject();
            // Flag 0 narrows the list with moduleName and state filters plus userId, giving
            // unsigned signature tasks; flag 1 sends userId alone, so the server returns every
            // matter for that user.
            if (flag == 0) {
                object.put("moduleName","电子签名");
                object.put("state","待签名");
                object.put("userId", MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""));
            } else if (flag == 1) {
                object.put("userId", MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""));
            }
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpUtils.postString()
                    .url(mBaseActivity.mApp.getMatterList)
                    .content(object.toString())
                    .mediaType(JSON)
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
                            // A reply Gson cannot parse throws inside processData; catching it
                            // here turns it into a toast and still lets the dismiss below run.
                            try {
                                processData(response);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ep) {
            ep.printStackTrace();
            Toast.makeText(mBaseActivity, ep.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    private void processData(String json)
    {
        Gson gson = new Gson();
        Matter matter = gson.fromJson(json, Matter.class);
        // A non-zero code, or an answer without a list, leaves the current list on screen unchanged.
        if (matter.getCode() == 0 && matter.getData() != null) {
            matterInfo = matter.getData();
            adapter.notifyDataSetChanged();
        }
    }
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return matterInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return matterInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both modes inflate the same row layout and tag a ViewHolder on it, so a recycled row
         * from either mode can be reused. The texts, button label and click listener are set again
         * on every bind, so no stale item shows through.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (flag == 0) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_matter_item, null);
                    holder = new ViewHolder();
                    holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                    holder.matterText = (TextView) convertView.findViewById(R.id.matterText);
                    holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
                    holder.checkDetailsBtn = (Button) convertView.findViewById(R.id.checkDetailsBtn);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameText.setText(matterInfo.get(position).getSTRANNAME());
                holder.dateText.setText(matterInfo.get(position).getDTIME());
                holder.matterText.setText("事项:" + matterInfo.get(position).getSMODULENAME());
                holder.statusText.setText("状态:" + matterInfo.get(position).getSSTATE());
                // In pending mode the button always reads 立即签名; what it does depends on the item's
                // STEXT.
                holder.checkDetailsBtn.setText("立即签名");
                // Items whose STEXT equals u盾签名 are not signed in the app: the button only opens
                // an alert telling the user to sign on a computer with the company's bank U-Key.
                if (matterInfo.get(position).getSTEXT().equals("u盾签名")) {
                    holder.checkDetailsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(mBaseActivity)
                                .setTitle("提示")
                                .setMessage("您的身份为企业法人股东身份，请使用企业的银行U盾（U-Key）在电脑端进行电子签名。")
                                .setPositiveButton("确定", null)
                                .show();
                        }
                    });
                }
                else {
                    // Other pending items open Frm_WebView. The listener looks up matterInfo at
                    // click time with the captured position, so it uses whatever list is current
                    // then.
                    holder.checkDetailsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mBaseActivity, Frm_WebView.class);
                            Matter.DataBean dataBean = matterInfo.get(position);
                            // The item travels as Gson JSON under the key data, which the
                            // receiving screen has to read back as Matter.DataBean.
                            intent.putExtra("data", new Gson().toJson(dataBean));
                            startActivity(intent);
                        }
                    });
                }
            } else if (flag == 1) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mBaseActivity).inflate(R.layout.frm_matter_item, null);
                    holder = new ViewHolder();
                    holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                    holder.matterText = (TextView) convertView.findViewById(R.id.matterText);
                    holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
                    holder.checkDetailsBtn = (Button) convertView.findViewById(R.id.checkDetailsBtn);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.nameText.setText(matterInfo.get(position).getSTRANNAME());
                holder.dateText.setText(matterInfo.get(position).getDTIME());
                holder.matterText.setText("事项:" + matterInfo.get(position).getSMODULENAME());
                holder.statusText.setText("状态:" + matterInfo.get(position).getSSTATE());
                // All-matters mode labels the button 查看详情 and opens Frm_Check_details for every
                // item, whatever its STEXT.
                holder.checkDetailsBtn.setText("查看详情");
                holder.checkDetailsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mBaseActivity, Frm_Check_details.class);
                        Matter.DataBean dataBean = matterInfo.get(position);
                        intent.putExtra("data", new Gson().toJson(dataBean));
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
    /**
     * Caches the five views of one row so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView nameText;
        public TextView dateText;
        public TextView matterText;
        public TextView statusText;
        public Button checkDetailsBtn;
    }
}
