/*
 * Shows four sections of extra details for one business record in an expandable list, each section
 * as a group with at most one detail row. onCreate parses the record passed as JSON in the "data"
 * intent extra, fixes the four group titles and attaches the adapter. onResume starts the request
 * keyed by the record's SID and expands every group. A response with code 0 makes processData
 * store the four section beans in fields and notify the adapter, whose child count and child views
 * read those fields; a null field gives its group no row.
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
import com.example.gzelecproject.list.OtherInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/***
 * 其他信息
 */
public class Frm_Check_details_otherInfo extends BaseActivity {

    /**
     * Title bar views; the left button closes the screen and the right one is hidden.
     */
    TextView toptext;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    private ExpandableListView expandableListView;
    private List<String> groupList = new ArrayList<>();
    /**
     * Built in onCreate and read by onResume, so onCreate must run first.
     */
    private MyExpandableListViewAdapter adapter;//第一步 创建对象
    private final int VIEW_TYPE = 4;

    /**
     * Layout type for each group's child row; each value equals the group position it serves, as
     * mapped by getItemViewType.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int TYPE_4 = 3;
    BaseActivity mBaseActivity;
    LoadingDialog mLoading;
    /**
     * The section beans stay null until a response with code 0 arrives; getChildrenCount reports
     * no row for a group whose bean is null.
     */
    OtherInfo.DataBean.LiaisonInfoBean liaisonInfoBean;
    OtherInfo.DataBean.LiaisonOrgBean liaisonOrgBean;
    OtherInfo.DataBean.FinanceBean financeBean;
    OtherInfo.DataBean.AgenterBean agenterBean;

    /**
     * The record handed in by the caller; its SID becomes the businessId query parameter in
     * getOtherInfo.
     */
    Matter.DataBean dataBean;
    /**
     * Builds the views and the fixed group list but loads no details itself; the request is
     * started in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details_otherinfo);
        // Kept as a field so the anonymous listeners and callbacks can use the activity as their
        // Context.
        mBaseActivity = this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("其他信息");
        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        // INVISIBLE rather than GONE keeps the button's space, so the title keeps its place in the
        // bar.
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading = new LoadingDialog(mBaseActivity);
        String JsonData = getIntent().getStringExtra("data");
        // The record must be present here, because getOtherInfo reads its SID when building the
        // request.
        dataBean = new Gson().fromJson(JsonData, Matter.DataBean.class);
        // The order of these titles fixes group positions 0 to 3, which getChildrenCount and
        // getItemViewType switch on; reordering them means changing both.
        groupList.add("联络员");
        groupList.add("联络机构");
        groupList.add("财务负责人信息");
        groupList.add("代理人信息");
        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        adapter = new MyExpandableListViewAdapter(mBaseActivity);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);//让系统分组指示器消失
    }

    /**
     * Runs on every return to the screen, so the details are fetched again each time and the
     * groups are expanded again.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The request is asynchronous, so the loop below runs before any answer arrives and the
        // groups open with no rows; the rows show up once processData notifies the adapter.
        getOtherInfo();
        // The adapter's four groups; getCount() would also count the rows of already expanded
        // groups.
        int count =adapter.getGroupCount();

        //然后展开所有父节点
        for(int i=0,length= count;i<length;i++)
        {
            expandableListView.expandGroup(i);
        }
    }
    /**
     * Shows the loading dialog, then sends a GET to the address held in mApp.getOtherInfo with the
     * record's SID as businessId; the result arrives in one of the two callbacks below.
     */
    public void getOtherInfo() {
        mLoading.show();
        try {
            OkHttpUtils.get().url(mBaseActivity.mApp.getOtherInfo)
                    .addParams("businessId", dataBean.getSID())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    mLoading.dismiss();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Logs the raw answer at error level under the tag "1".
                    Log.e("1", response);
                    // Any exception from parsing, such as a body that is not the expected JSON or
                    // a missing data object, is shown as a toast rather than ending the app.
                    try {
                        processData(response);
                    } catch (Exception e) {
                        Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed after processData, also when an empty or malformed answer
                    // fails to parse.
                    mLoading.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the answer into OtherInfo and applies it only when the code is 0; any other code
     * leaves the fields and the list unchanged and shows no message. The local dataBean hides the
     * Matter field of the same name, which this method does not change. For example, a code 0
     * answer whose liaisonOrg has no ORGNAME sets liaisonOrgBean, yet group 1 still shows no row.
     */
    private void processData(String data) {
        Gson gson = new Gson();
        OtherInfo otherInfo = gson.fromJson(data, OtherInfo.class);
        if (otherInfo.getCode() == 0) {
            OtherInfo.DataBean dataBean = otherInfo.getData();
            liaisonInfoBean = dataBean.getLiaisonInfo();
            liaisonOrgBean = dataBean.getLiaisonOrg();
            financeBean = dataBean.getFinance();
            agenterBean = dataBean.getAgenter();
            // Makes the list ask getChildrenCount again, so groups whose bean is now set get their
            // row.
            adapter.notifyDataSetChanged();
        }
    }


    //第二步 定义适配器内部类
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Used only to get a LayoutInflater for group and child rows.
         */
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // Always four, since groupList is filled once in onCreate.
            return groupList.size();
        }

        /**
         * Gives 1 or 0 children per group. Group 0, 2 and 3 need their bean to be non-null; group
         * 1 also needs ORGNAME, so a bean with ORGNAME null gives 0. Any position outside 0 to 3
         * gives 0. getChildView relies on this: it reads the bean without checking it, and is only
         * called for groups that reported a row.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            int count = 1;
            if (groupPosition == 0) {
                if (liaisonInfoBean == null) {
                    count = 0;
                }
            } else if (groupPosition == 1) {
                if (liaisonOrgBean != null) {
                    if (liaisonOrgBean.getORGNAME() == null) {
                        count = 0;
                    }
                }else {
                    count = 0;
                }
            } else if (groupPosition == 2) {
                if (financeBean == null) {
                    count = 0;
                }
            } else if (groupPosition == 3) {
                if (agenterBean == null) {
                    count = 0;
                }
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * 不同的布局类型
         *
         * @param position
         * @return
         */
        public int getItemViewType(int position) {
            int type = TYPE_4;
            if (position == 0) {
                type = TYPE_1;
            } else if (position == 1) {
                type = TYPE_2;
            } else if (position == 2) {
                type = TYPE_3;
            } else if (position == 3) {
                type = TYPE_4;
            }
            return type;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        /**
         * Nothing is returned here; getChildView reads the section fields directly.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Ids are plain positions; the group list never changes after onCreate, so group positions
         * never shift.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 自定义父项布局
         *
         * @param groupPosition
         * @param isExpanded
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_group, null);
                holder = new GroupHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.titleText.setText(groupList.get(groupPosition));
            // A clickable row consumes the touch, so the list's own group click, which toggles
            // expansion, does not run and groups stay as onResume left them.
            convertView.setClickable(true);
            if (liaisonOrgBean == null) {
            }
            if (liaisonOrgBean != null) {
                if (liaisonOrgBean.getORGNAME() == null) {
                }
            }
            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getItemViewType(groupPosition);

            switch (type) {
                case TYPE_1:
                    // Inflating with a null parent drops the root's layout_* attributes, so the
                    // row takes the list's default layout parameters.
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_otherinfo1, null);
                    final LiaisonInfoHolder liaisonInfoHolder = new LiaisonInfoHolder();
                    liaisonInfoHolder.name = (TextView) convertView.findViewById(R.id.name);
                    liaisonInfoHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                    liaisonInfoHolder.cerType = (TextView) convertView.findViewById(R.id.cerType);
                    liaisonInfoHolder.cerNumber = (TextView) convertView.findViewById(R.id.cerNumber);
                    liaisonInfoHolder.email = (TextView) convertView.findViewById(R.id.email);
                    liaisonInfoHolder.address = (TextView) convertView.findViewById(R.id.address);
                    convertView.setTag(liaisonInfoHolder);

                    // liaisonInfoBean is non-null here, because getChildrenCount gives group 0 a
                    // row only in that case.
                    if (liaisonInfoBean.getNAME() != null) {
                        liaisonInfoHolder.name.setText("姓名:" + liaisonInfoBean.getNAME());
                    } else {
                        liaisonInfoHolder.name.setText("姓名:");
                    }
                    if (liaisonInfoBean.getMOBTEL() != null) {
                        liaisonInfoHolder.phoneNumber.setText("联系电话:" + liaisonInfoBean.getMOBTEL());
                    } else {
                        liaisonInfoHolder.phoneNumber.setText("联系电话:");
                    }
                    if (liaisonInfoBean.getSCERTNAME() != null) {
                        liaisonInfoHolder.cerType.setText("证件类型:" + liaisonInfoBean.getSCERTNAME());
                    } else {
                        liaisonInfoHolder.cerType.setText("证件类型:");
                    }
                    if (liaisonInfoBean.getCERNO() != null) {
                        liaisonInfoHolder.cerNumber.setText("证件编号:" + liaisonInfoBean.getCERNO());
                    } else {
                        liaisonInfoHolder.cerNumber.setText("证件编号:");
                    }
                    if (liaisonInfoBean.getEMAIL() != null) {
                        liaisonInfoHolder.email.setText("电子邮箱:" + liaisonInfoBean.getEMAIL());
                    } else {
                        liaisonInfoHolder.email.setText("电子邮箱:");
                    }
                    if (liaisonInfoBean.getDOM() != null) {
                        liaisonInfoHolder.address.setText("住址:" + liaisonInfoBean.getDOM());
                    } else {
                        liaisonInfoHolder.address.setText("住址:");
                    }


                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_otherinfo2, null);
                    final LiaisonOrgHolder liaisonOrgHolder = new LiaisonOrgHolder();
                    liaisonOrgHolder.name = (TextView) convertView.findViewById(R.id.name);
                    liaisonOrgHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                    liaisonOrgHolder.postCode = (TextView) convertView.findViewById(R.id.postCode);
                    liaisonOrgHolder.address = (TextView) convertView.findViewById(R.id.address);
                    liaisonOrgHolder.code = (TextView) convertView.findViewById(R.id.code);
                    convertView.setTag(liaisonOrgHolder);
                    // Reached only when liaisonOrgBean and its ORGNAME are both set, the two
                    // checks getChildrenCount makes for group 1.
                    if (liaisonOrgBean.getORGNAME() != null) {
                        liaisonOrgHolder.name.setText("机构名称:" + liaisonOrgBean.getORGNAME());
                    } else {
                        liaisonOrgHolder.name.setText("机构名称:");
                    }
                    if (liaisonOrgBean.getCOMPANYTEL() != null) {
                        liaisonOrgHolder.phoneNumber.setText("联系电话:" + liaisonOrgBean.getCOMPANYTEL());
                    } else {
                        liaisonOrgHolder.phoneNumber.setText("联系电话:");
                    }
                    if (liaisonOrgBean.getCOMPANYPOSTCODE() != null) {
                        liaisonOrgHolder.postCode.setText("邮政编码:" + liaisonOrgBean.getCOMPANYPOSTCODE());
                    } else {
                        liaisonOrgHolder.postCode.setText("邮政编码:");
                    }
                    if (liaisonOrgBean.getCOMPANYDOM() != null) {
                        liaisonOrgHolder.address.setText("机构地址:" + liaisonOrgBean.getCOMPANYDOM());
                    } else {
                        liaisonOrgHolder.address.setText("机构地址:");
                    }
                    if (liaisonOrgBean.getUNISCID() != null) {
                        liaisonOrgHolder.code.setText("统一社会信用代码/注册号:" + liaisonOrgBean.getUNISCID());
                    } else {
                        liaisonOrgHolder.code.setText("统一社会信用代码/注册号:");
                    }

                    break;
                case TYPE_3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_otherinfo3, null);
                    final FinanceHolder financeHolder = new FinanceHolder();
                    financeHolder.name = (TextView) convertView.findViewById(R.id.name);
                    financeHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                    financeHolder.email = (TextView) convertView.findViewById(R.id.email);
                    financeHolder.cerType = (TextView) convertView.findViewById(R.id.cerType);
                    financeHolder.cerNumber = (TextView) convertView.findViewById(R.id.cerNumber);
                    convertView.setTag(financeHolder);

                    // financeBean is non-null here for the same reason, via the group 2 check in
                    // getChildrenCount.
                    if (financeBean.getNAME() != null) {
                        financeHolder.name.setText("姓名:" + financeBean.getNAME());
                    } else {
                        financeHolder.name.setText("姓名:");
                    }
                    if (financeBean.getMOBTEL() != null) {
                        financeHolder.phoneNumber.setText("联系电话:" + financeBean.getMOBTEL());
                    } else {
                        financeHolder.phoneNumber.setText("联系电话:");
                    }
                    if (financeBean.getEMAIL() != null) {
                        financeHolder.email.setText("电子邮箱:" + financeBean.getEMAIL());
                    } else {
                        financeHolder.email.setText("电子邮箱:");
                    }
                    if (financeBean.getSCERTNAME() != null) {
                        financeHolder.cerType.setText("证件类型:" + financeBean.getSCERTNAME());
                    } else {
                        financeHolder.cerType.setText("证件类型:");
                    }
                    if (financeBean.getCERNO() != null) {
                        financeHolder.cerNumber.setText("证件号码:" + financeBean.getCERNO());
                    } else {
                        financeHolder.cerNumber.setText("证件号码:");
                    }
                    break;
                case TYPE_4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_otherinfo4, null);
                    final AgenterHolder agenterHolder = new AgenterHolder();
                    agenterHolder.name = (TextView) convertView.findViewById(R.id.name);
                    agenterHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                    agenterHolder.cerType = (TextView) convertView.findViewById(R.id.cerType);
                    agenterHolder.cerNumber = (TextView) convertView.findViewById(R.id.cerNumber);
                    convertView.setTag(agenterHolder);

                    // The name label is filled from the AGENTER value; the other three follow the
                    // same label-plus-value pattern.
                    if (agenterBean.getAGENTER() != null) {
                        agenterHolder.name.setText("姓名:" + agenterBean.getAGENTER());
                    } else {
                        agenterHolder.name.setText("姓名:");
                    }
                    if (agenterBean.getMOBILE() != null) {
                        agenterHolder.phoneNumber.setText("联系电话:" + agenterBean.getMOBILE());
                    } else {
                        agenterHolder.phoneNumber.setText("联系电话:");
                    }
                    if (agenterBean.getSCERTNAME() != null) {
                        agenterHolder.cerType.setText("证件类型:" + agenterBean.getSCERTNAME());
                    } else {
                        agenterHolder.cerType.setText("证件类型:");
                    }
                    if (agenterBean.getCERNO() != null) {
                        agenterHolder.cerNumber.setText("证件号码:" + agenterBean.getCERNO());
                    } else {
                        agenterHolder.cerNumber.setText("证件号码:");
                    }
                    break;

            }
            return convertView;
        }

        /**
         * Child items are not selectable.
         *
         * @param groupPosition the position of the group that the child resides in
         * @param childPosition the position of the child with respect to other
         *                      children in the group
         * @return whether the child is selectable.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Cached in each group row's tag so getGroupView can reuse the title view when the row is
     * recycled.
     */
    public final class GroupHolder {
        public TextView titleText;

    }

    /**
     * Holds the six text views of the group 0 row; it is set as the row's tag but the row is
     * rebuilt on every getChildView call.
     */
    public final class LiaisonInfoHolder {
        public TextView name;
        public TextView phoneNumber;
        public TextView cerType;
        public TextView cerNumber;
        public TextView email;
        public TextView address;
    }

    /**
     * Holds the five text views of the group 1 row, including the credit code shown last.
     */
    public final class LiaisonOrgHolder {
        public TextView name;
        public TextView phoneNumber;
        public TextView postCode;
        public TextView address;
        public TextView code;
    }

    /**
     * Holds the five text views of the group 2 row.
     */
    public final class FinanceHolder {
        public TextView name;
        public TextView phoneNumber;
        public TextView email;
        public TextView cerType;
        public TextView cerNumber;
    }

    /**
     * Holds the four text views of the group 3 row.
     */
    public final class AgenterHolder {
        public TextView name;
        public TextView phoneNumber;
        public TextView cerType;
        public TextView cerNumber;
    }


}
