/*
 * Shows the current user's messages in a two-segment list and lets the user open or delete them.
 * `flag` records the selected segment: 0 for unread, 1 for read. `getMessageData` sends that
 * status to the server, parses the JSON reply in `processData` and swaps it into `messageInfo`.
 * `MyAdapter` reads `messageInfo` on every call, so the list follows whatever list the field
 * currently holds. A tap passes the chosen item as JSON to the details screen. A confirmed long
 * press asks the server to delete the item and then drops it locally. Every request shows the
 * shared `mLoading` dialog and dismisses it on both success and error.
 */
package com.example.gzelecproject;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class Frm_xiaoxi extends BaseActivity {
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LinearLayout leftBtn;
    LoadingDialog mLoading;
    MySegmentView mySegmentView;
    /**
     * Selected segment: 0 is unread and 1 is read. Only these two values are handled by
     * `getMessageData` and by `MyAdapter.getView`, which use it to pick the status parameter and
     * the row icon.
     */
    private int flag;
    /**
     * Backing list for the adapter. `processData` replaces the reference and `delMessage` removes
     * from it in place; the adapter always reads this field and never keeps its own copy, so both
     * kinds of change show up after `notifyDataSetChanged`.
     */
    List<Message.DataBean> messageInfo = new ArrayList<>();
    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `requestWindowFeature` must run before `setContentView`; Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frm_secondpage);
        // Kept as the context for the anonymous listeners and callbacks below, where `this` would
        // mean the inner object.
        mBaseActivity = this;
        mySegmentView = (MySegmentView) findViewById(R.id.segmentView);
        mySegmentView.setSegmentText("未读消息", 0);
        mySegmentView.setSegmentTextSize(16);
        mySegmentView.setSegmentText("已读消息", 1);
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        // `INVISIBLE` rather than `GONE` hides the header buttons but keeps their space, so the
        // header layout does not shift.
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        mLoading = new LoadingDialog(mBaseActivity);
        // Starts on the unread segment. No request is made here: `onResume` runs after `onCreate`
        // and does the first load.
        flag = 0;
        ListView myList = (ListView) findViewById(R.id.myList);
        adapter = new MyAdapter();
        myList.setAdapter(adapter);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mBaseActivity, Frm_Message_details.class);
                // The click position indexes `messageInfo` directly; this holds because the list
                // has no header views added.
                Message.DataBean dataBean = messageInfo.get(position);
                // The item travels as a JSON string under the key "data", so the details screen
                // gets a snapshot and not a shared object.
                intent.putExtra("data", new Gson().toJson(dataBean));
                startActivity(intent);
            }
        });
        myList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mBaseActivity);
                builder.setMessage("确定删除?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `position` is captured when the long press happens; the server call is
                        // made only if the user confirms.
                        delMessage(position);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the details screen.
                return true;
            }
        });
        mySegmentView.setOnSegmentViewClickListener(new MySegmentView.onSegmentViewClickListener() {

            @Override
            public void onSegmentViewClick(View v, int position) {
                // The segment index is copied into `flag` before reloading, because
                // `getMessageData` and the adapter both read `flag`.
                switch (position) {
                    case 0: {
                        flag = 0;
                        getMessageData();
                    }
                    break;
                    case 1: {
                        flag = 1;
                        getMessageData();
                    }
                    break;
                }

            }
        });
    }

    /**
     * Deletes the message at `position` by sending its `AUTOID` as "id" to the delete endpoint. On
     * a reply it removes the same index from `messageInfo` and refreshes the list. On error it
     * shows the exception text as a toast. The loading dialog is dismissed on both paths.
     */
    public void delMessage(final int position) {
        mLoading.show();
        try {
            OkHttpUtils
                    .get()
                    .url(mBaseActivity.mApp.DelMessage)
                    .addParams("id", messageInfo.get(position).getAUTOID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity,
                                    e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("1", response);
                            // Any reply that reaches `onResponse` counts as a completed delete;
                            // the body is only logged.
                            messageInfo.remove(position);
                            adapter.notifyDataSetChanged();
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current segment every time the screen comes to the front, including first
        // start and returning from the details screen.
        getMessageData();
    }

    /**
     * Fetches the current user's messages for the selected segment; `userId` comes from
     * preferences, defaulting to "". The two branches differ only in the status sent, "0" or "1",
     * and share the same error handling and parsing.
     */
    public void getMessageData() {
        if (flag == 0) {
            mLoading.show();
            try {
                OkHttpUtils
                        .get()
                        .url(mBaseActivity.mApp.getMessageList)
                        .addParams("userId", (String) MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""))
                        .addParams("status", "0")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mBaseActivity,
                                        e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                                mLoading.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("1", response);
                                try {
                                    // A parse failure becomes a toast instead of escaping the
                                    // callback; the dialog is dismissed afterwards either way.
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
        } else if (flag == 1) {//状态(0:未读,1:已读)
            mLoading.show();
            try {
                OkHttpUtils
                        .get()
                        .url(mBaseActivity.mApp.getMessageList)
                        .addParams("userId", (String) MyProUtils.getInstance().getSharePreference(mBaseActivity, "userId", ""))
                        .addParams("status", "1")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(mBaseActivity,
                                        e.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                                mLoading.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("1", response);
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
    }

    /**
     * Parses the reply into `Message` and replaces the list only when `code` is 0 and `data` is
     * non-null. For example, code 0 with an empty data array clears the list. Any other code
     * leaves the previous items shown, which may be the other segment's.
     */
    private void processData(String json) {
        Gson gson = new Gson();
        Message message = gson.fromJson(json, Message.class);
        if (message.getCode() == 0 && message.getData() != null) {
            // Reassigning the field is enough, because `MyAdapter` reads `messageInfo` afresh in
            // `getCount`, `getItem` and `getView`.
            messageInfo = message.getData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so recycled rows skip `findViewById`; it is stored on the row via
     * `setTag`.
     */
    public final class ViewHolder {
        public ImageView imageIcon;
        public TextView nameText;
        public TextView dateText;
        public TextView subText;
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
            // The row id is just the position, so ids are not stable across reloads or deletions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // `view` stays null unless `flag` is 0 or 1.
            View view = null;
            ViewHolder holder = null;
            // Both branches inflate the same row layout and fill the same fields; only the icon
            // differs.
            if (flag == 0) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mBaseActivity)
                            .inflate(R.layout.frm_message_item, null);
                    holder = new ViewHolder();
                    holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
                    holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                    holder.subText = (TextView) convertView.findViewById(R.id.subText);
                    // Tagging the row lets a recycled `convertView` hand back its holder. Either
                    // branch can reuse a row made by the other, since the layout is the same.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Unread rows get this icon; the read branch below uses a different one.
                holder.imageIcon.setImageResource(R.drawable.top_navbar_xiaoxi_icon);
                holder.nameText.setText(messageInfo.get(position).getSENDER());
                holder.dateText.setText(messageInfo.get(position).getRECEIVETIME());
                holder.subText.setText(messageInfo.get(position).getMESSAGE());
                view = convertView;
            } else if (flag == 1) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(mBaseActivity)
                            .inflate(R.layout.frm_message_item, null);
                    holder = new ViewHolder();
                    holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
                    holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                    holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                    holder.subText = (TextView) convertView.findViewById(R.id.subText);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Icon for read messages; the text fields are filled exactly as for unread rows.
                holder.imageIcon.setImageResource(R.drawable.bottom_navbar_xiaoxitongzhi_default);
                holder.nameText.setText(messageInfo.get(position).getSENDER());
                holder.dateText.setText(messageInfo.get(position).getRECEIVETIME());
                holder.subText.setText(messageInfo.get(position).getMESSAGE());
                view = convertView;
            }
            return view;
        }
    }
}
