/*
 * Shows a business's scope of operations as an expandable list with two groups: permitted scope
 * and general scope. onCreate decodes the business passed as JSON in the intent extra "data",
 * fixes the two group titles and attaches the inner adapter. Each onResume requests the scope by
 * the business SID and expands every group. The HTTP callback hands the reply to processData,
 * which swaps permitBean and generalBean and notifies the adapter. The adapter reads those outer
 * fields on every call, so the list always shows the lists stored last.
 */
package com.example.gzelecproject;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.Matter;
import com.example.gzelecproject.list.ScopeOfBusinessInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Check_details_scopeOfBusiness extends BaseActivity {

    /**
     * The activity itself, kept so the anonymous listeners and callbacks can use it as context and
     * can finish it.
     */
    BaseActivity mBaseActivity;
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    /**
     * Decoded in onCreate; its SID is the businessId query parameter, so onCreate must have run
     * before getScopeInfo.
     */
    Matter.DataBean dataBean;
    LoadingDialog mLoading;
    private MyExpandableListViewAdapter adapter;
    private ExpandableListView expandableListView;

    /**
     * Index 0 is the permitted title and index 1 the general title; getChildrenCount and
     * getItemViewType rely on this order.
     */
    private List<String> groupList = new ArrayList<>();

    /**
     * Starts empty, so the groups have no children before a reply arrives. processData replaces
     * the list outright, and it may become null if the reply has no such field.
     */
    private List<String> permitBean = new ArrayList<String>();
    private List<String> generalBean = new ArrayList<String>();

    final private int VIEW_TYPE = 2;
    /**
     * getItemViewType gives TYPE_1 to group 0 and TYPE_2 to every other group.
     */
    final private int TYPE_1 = 0;
    final private int TYPE_2 = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details_scopeofbusinessinfo);
        mBaseActivity = this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("经营范围");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        // INVISIBLE hides the button but keeps its space in the layout.
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading = new LoadingDialog(mBaseActivity);

        // The business arrives as JSON text and must decode to a Matter.DataBean for getScopeInfo
        // to read its SID.
        String JsonData = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        dataBean = gson.fromJson(JsonData, Matter.DataBean.class);

        groupList.add("许可经营范围");
        groupList.add("一般经营范围");

        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        adapter = new MyExpandableListViewAdapter(mBaseActivity);
        expandableListView.setAdapter(adapter);
        // Passing null removes the default expand and collapse indicator.
        expandableListView.setGroupIndicator(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is asynchronous, so the loop below may expand groups that still have zero
        // children. When the reply arrives, notifyDataSetChanged fills in children under groups
        // that are already open.
        getScopeInfo();
        // Every group is expanded: the adapter's group count, not the visible rows, which include
        // the children of groups already expanded on an earlier resume.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 获取办件详情/经营范围
     */
    public void getScopeInfo() {
        // Shown before the request is sent; each callback dismisses it.
        mLoading.show();
        try {
            OkHttpUtils
                    .get()//
                    .url(mBaseActivity.mApp.getScopeOfBusiness)//
                    .addParams("businessId", dataBean.getSID())//

                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Network failures show their exception message as a short toast.
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The raw reply is logged at error level under the tag "1".
                            Log.e("1", response);
                            try {
                                processData(response);
                            } catch (Exception e) {
                                // Malformed JSON, or a code of 0 without a data object, throws
                                // inside processData and ends up here as a toast instead of
                                // escaping the callback.
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed after parsing and the adapter refresh, also
                            // when an empty or malformed answer fails to parse.
                            mLoading.dismiss();


                        }
                    });

        } catch (Exception ex) {
            // Exceptions thrown while building or sending the request are only printed.
            ex.printStackTrace();
        }

    }

    /**
     * 解析经营范围数据
     *
     * @param result 接口返回的 JSON
     */
    private void processData(String result) {
        Gson gson = new Gson();
        // The whole reply is parsed as one ScopeOfBusinessInfo. With a nonzero code, both lists
        // keep their earlier contents and the adapter is not notified.
        ScopeOfBusinessInfo bean = gson.fromJson(result, ScopeOfBusinessInfo.class);
        if (bean.getCode() == 0) {
            ScopeOfBusinessInfo.DataBean data = bean.getData();
            // The lists are replaced by reference. The adapter reads these fields at call time, so
            // after the notify it sees the new lists.
            this.permitBean = data.getPermit();
            this.generalBean = data.getGeneral();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 性别代码转换
     */
    public String transStatus(String status) {
        // Maps the code "1" to the first label and "2" to the second. Any other code, including
        // null, gives an empty string.
        String comments = "";

        if (status != null) {
            if (status.equals("1")) {
                comments = "男";
            } else if (status.equals("2")) {
                comments = "女";
            }
        }
        return comments;
    }


    /**
     * Holds the text view of a permitted-scope row. GeneralHolder has the same shape for
     * general-scope rows.
     */
    public final class PermitHolder {
        public TextView name;
    }

    public final class GeneralHolder {
        public TextView name;
    }

    public final class GroupHolder {
        public TextView titleText;
    }

    /**
     * An inner class, so it reads groupList, permitBean and generalBean straight from the
     * activity.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        // 获取父项的总数
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        // 获取每个父项下子项的总数
        @Override
        public int getChildrenCount(int groupPosition) {
            // Example: with three permitted items and a null general list, group 0 gives 3 and
            // group 1 gives 0. Positions other than 0 and 1 give 0.
            int count = 0;
            if (groupPosition == 0) {
                if (permitBean != null) {
                    count = permitBean.size();
                }
            } else if (groupPosition == 1) {
                if (generalBean != null) {
                    count = generalBean.size();
                }
            }
            return count;
        }

        public int getItemViewType(int groupPosition) {
            // Group 0 gives TYPE_1; group 1, or any other position, gives TYPE_2.
            return groupPosition == 0 ? TYPE_1 : TYPE_2;
        }

        // 获取每个父项显示的对象
        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }


        // 获取每个父项下每个子项显示的对象
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns no object; getChildView reads the strings straight from the two lists
            // instead.
            return null;
        }

        // 获取每个父项的ID
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 获取每个父项下每个子项的ID
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child ID is the child's index within its group, so the second item of either
            // group has ID 1.
            return childPosition;
        }

        // 是否稳定每条目id对应
        @Override
        public boolean hasStableIds() {
            return true;
        }

        // 获取显示指定组的视图对象
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                // The view is inflated once, and its holder is stored as the tag so a recycled
                // view skips findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_group, null);
                holder = new GroupHolder();

                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.titleText.setText(groupList.get(groupPosition));
            // A clickable row takes the tap itself, so tapping a header does not toggle its group
            // and the groups stay as onResume expanded them.
            convertView.setClickable(true);
            return convertView;
        }

        // 获取一个视图用来显示给定组中给定子元素的数据，每次都新建视图
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            PermitHolder permitHolder = null;
            GeneralHolder generalHolder = null;
            int type = getItemViewType(groupPosition);
            DecimalFormat formatter = new DecimalFormat("###.000000");
            switch (type) {
                case TYPE_1:
                    // A new view is inflated on every call and convertView is ignored, so the
                    // holder stored in the tag is never read back.
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_scopeofbusiness,
                            null);
                    permitHolder = new PermitHolder();

                    permitHolder.name = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(permitHolder);
                    // childPosition stays below getChildrenCount, so it indexes the list within
                    // range. A null element shows as empty text.
                    if (permitBean.get(childPosition) != null) {
                        permitHolder.name.setText(permitBean.get(childPosition));
                    } else {
                        permitHolder.name.setText("");
                    }
                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_scopeofbusiness,
                            null);
                    generalHolder = new GeneralHolder();

                    generalHolder.name = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(generalHolder);
                    // Same as the permitted branch but reads the general list, for group 1.
                    if (generalBean.get(childPosition) != null) {
                        generalHolder.name.setText(generalBean.get(childPosition));
                    } else {
                        generalHolder.name.setText("");
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }

        // 子项是否可选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false means child rows do not respond to selection or clicks.
            return false;
        }
    }

}
