/*
 * Fetches an organization's directors, manager and supervisors from a server and shows them in an
 * expandable list with three fixed groups. onCreate parses the record passed as JSON in the "data"
 * extra and attaches the adapter. Each onResume sends a GET keyed by that record's SID and expands
 * every group. The response callback replaces the shared member fields and the two board flags,
 * then notifies the adapter, which reads those fields directly to size groups, title headers and
 * fill rows. The request is asynchronous, so on first show the list renders empty lists and no
 * manager until the reply lands.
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
import com.example.gzelecproject.list.OrganizationInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Screen state lives in activity fields that the inner adapter reads directly, so any reassignment
 * of them must be followed by notifyDataSetChanged on the adapter.
 */
public class Frm_check_details_organizationInfo extends BaseActivity {

    /**
     * Parsed once in onCreate from the intent extra; its SID is sent as the businessId parameter
     * on every fetch.
     */
    Matter.DataBean dataBean;

    /**
     * Same object as this, kept so that anonymous listeners and callbacks can reach the activity
     * and its mApp without a qualified this.
     */
    BaseActivity mBaseActivity;

    TextView toptext;
    LinearLayout leftBtn;

    private FrameLayout rightBtn;

    private ExpandableListView expandableListView;

    /**
     * Start as empty lists so the adapter can count rows before the first response; processData
     * replaces them with whatever the server returns, which may be null, and getChildrenCount
     * treats null as zero rows.
     */
    private List<OrganizationInfo.DataBean.DirectorBean> directorBeen = new ArrayList<>();
    /**
     * Null until a successful response supplies one; group 1 has exactly one row while this is
     * non-null and none otherwise.
     */
    OrganizationInfo.DataBean.ManagerBean managerBeen;
    private List<OrganizationInfo.DataBean.SupervisorsBean> supervisorsBeen = new ArrayList<>();

    /**
     * Choose between the two wordings of the director and supervisor group headers; until a
     * response arrives both stay false, so the headers read as not established.
     */
    Boolean setDir=false;
    Boolean setSup =false;

    LoadingDialog mLoading;
    /**
     * TYPE_1 to TYPE_3 mark the director, manager and supervisor groups in the same order as the
     * group positions 0, 1 and 2 used throughout the adapter.
     */
    private final int VIEW_TYPE = 3;
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private MyExpandableListViewAdapter adapter;
    /**
     * Builds the view tree, hides the right-hand header button and parses the passed record; it
     * starts no fetch, since onResume does that and also runs after every onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details_organizationinfo);
        mBaseActivity = this;
        toptext=findViewById(R.id.toptext);
        toptext.setText("组织信息");

        leftBtn=findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.finish();
            }
        });
        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.INVISIBLE);
        mLoading = new LoadingDialog(mBaseActivity);
        // If the extra is missing, Gson yields null for dataBean and the later getSID call throws
        // inside getOrganizationInfo, where the surrounding catch only prints the stack trace.
        String JsonData = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        dataBean = gson.fromJson(JsonData, Matter.DataBean.class);

        expandableListView =  findViewById(R.id.expendlist);
        adapter = new MyExpandableListViewAdapter(mBaseActivity);
        expandableListView.setAdapter(adapter);
        // Passing null removes the default expand and collapse arrow, leaving only the header text
        // from frm_check_details_group.
        expandableListView.setGroupIndicator(null);
    }

    /**
     * Refetches every time the activity returns to the foreground, so the list reflects server
     * changes made while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        getOrganizationInfo();

        // The adapter's three groups; the flattened count also holds the rows of expanded groups.
        int groupCount = adapter.getGroupCount();
        // Expanding right after starting the request is enough: groups stay expanded when the data
        // later arrives, so the new rows show without another expand call.
        for (int i = 0; i < groupCount; i++) {
            expandableListView.expandGroup(i);
        }
    }
    /**
     * Shows the loading dialog, then issues an asynchronous GET; each callback path dismisses the
     * dialog, so it closes on network failure, on a parse failure and on success.
     */
    public void getOrganizationInfo() {
        mLoading.show();
        try {
            // The URL comes from the application object; the request runs off the calling thread
            // and the callbacks post their results back for the UI work they do.
            OkHttpUtils.get()
                    .url(mBaseActivity.mApp.getOrganizationInfo)
                    .addParams("businessId", dataBean.getSID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or HTTP failures only show the exception message; the fields
                            // keep their previous contents.
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("1", response);
                            try {
                                // Any exception thrown while parsing or applying the body, such as
                                // a null data object, is caught here and shown as a toast instead
                                // of crashing the screen.
                                processData(response);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Parses the body into OrganizationInfo and, only when its code is 0, swaps in the three
     * member collections and both flags; any other code leaves the previous data and shows
     * nothing.
     */
    private void processData(String response) {
        Gson gson = new Gson();
        OrganizationInfo orgBean = gson.fromJson(response, OrganizationInfo.class);
        // A reply with a non-zero code is dropped silently.
        if (orgBean.getCode() == 0) {
            OrganizationInfo.DataBean data = orgBean.getData();
            directorBeen = data.getDirector();
            managerBeen = data.getManager();
            supervisorsBeen = data.getSupervisors();
            setDir = data.isDirectorate();
            setSup = data.isBoardOfSupervisors();
            // Must follow the field assignments: the adapter holds no copy of the data, and this
            // call makes the list re-query counts and views from the new fields.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves exactly three groups whose rows come from the activity fields. For example, with two
     * directors, a manager and no supervisors the child counts are 2, 1 and 0.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            super();
            this.context = context;
        }
        /**
         * Returns null because getChildView reads the activity fields directly instead of asking
         * for child objects.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Child and group ids are plain positions, which stay stable here only because group order
         * is fixed and a row's id depends on its index alone.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        /**
         * Positions outside 0 to 2 fall through and report zero rows.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            if (groupPosition == 0) {
                count = directorBeen != null ? directorBeen.size() : 0;
            } else if (groupPosition == 1) {
                count = managerBeen != null ? 1 : 0;
            } else if (groupPosition == 2) {
                count = supervisorsBeen != null ? supervisorsBeen.size() : 0;
            }
            return count;
        }

        @Override
        public int getGroupCount() {// 最外层分组的个数。
            return 3;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Declared stable because ids are positions within a fixed three-group layout.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses a recycled header view through its GroupHolder tag, inflating one only when none
         * is given, then picks the title from the group position and, for groups 0 and 2, the
         * matching flag.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_group, null);
                holder = new GroupHolder();
                holder.titleText =  convertView.findViewById(R.id.titleText);

                convertView.setTag(holder);
            } else
                holder = (GroupHolder) convertView.getTag();
            // The bare if-else chain nests: the inner else pairs with the setDir test, and the
            // outer else branch covers group 2 and any higher position.
            if (groupPosition == 0)
                if(setDir==false)
                    holder.titleText.setText("是否设立董事会:不设立 董事会成员如下:");
                else
                    holder.titleText.setText("是否设立董事会:设立 董事会成员如下:");
            else if (groupPosition == 1)
                holder.titleText.setText("经理成员如下:");
            else {
                if(setSup==false)
                    holder.titleText.setText("是否设立监事会:不设立 监事会成员如下:");
                else
                    holder.titleText.setText("是否设立监事会:设立 监事会成员如下:");
            }

            convertView.setClickable(true);// 监听事件能接收到最外层view，底层就收不到了

            return convertView;
        }

        /**
         * 通过convertView判断，就得有判断条件,通过getItemViewType
         */
        public int getItemViewType(int groupPosition) {
            // Not called by the list itself; getChildView uses it to pick the branch, and every
            // position above 1 maps to TYPE_3.
            int type = 0;
            if (groupPosition == 0) {
                type = TYPE_1;
            } else if (groupPosition == 1) {
                type = TYPE_2;
            } else {
                type = TYPE_3;
            }
            return type;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so each returned row is a
         * new view; the holder set as its tag is not read back anywhere.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 final boolean isLastChild, View convertView, ViewGroup parent) {
            int type = getItemViewType(groupPosition);
            switch (type) {
                case TYPE_1:
                    ItemHolder directorHolder;
                    // All three branches use the same row layout and differ only in their source:
                    // the list element at childPosition for directors and supervisors, and the
                    // single manager object for group 1.
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_organizationinfo1, null);
                    directorHolder = new ItemHolder();

                    directorHolder.name = (TextView)convertView.findViewById(R.id.name);
                    directorHolder.gender = (TextView)convertView.findViewById(R.id.gender);
                    directorHolder.national = (TextView)convertView.findViewById(R.id.national);
                    directorHolder.cerType = (TextView)convertView.findViewById(R.id.cerType);
                    directorHolder.cerNumber = (TextView)convertView.findViewById(R.id.cerNumber);
                    directorHolder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(directorHolder);

                    // Each field prints its label alone when the value is null and label plus
                    // value otherwise, so a member with no recorded sex still shows the bare sex
                    // label.
                    if (directorBeen.get(childPosition).getNAME()==null)
                        directorHolder.name.setText("姓名:");
                    else
                        directorHolder.name.setText("姓名:"+directorBeen.get(childPosition).getNAME());

                    if (directorBeen.get(childPosition).getSEX()!=null)
                        directorHolder.gender.setText("性别:"+ directorBeen.get(childPosition).getSEX());
                    else
                        directorHolder.gender.setText("性别:");

                    if (directorBeen.get(childPosition).getNAT_NAME()!=null)
                        directorHolder.national.setText("国别(地区):"+directorBeen.get(childPosition).getNAT_NAME());
                    else
                        directorHolder.national.setText("国别(地区):");

                    if (directorBeen.get(childPosition).getSCERTNAME()!=null)
                        directorHolder.cerType.setText("证件类型:"+ directorBeen.get(childPosition).getSCERTNAME());
                    else
                        directorHolder.cerType.setText("证件类型:");

                    if (directorBeen.get(childPosition).getCERNO()!=null)
                        directorHolder.cerNumber.setText("证件号码:"+ directorBeen.get(childPosition).getCERNO());
                    else
                        directorHolder.cerNumber.setText("证件号码:");

                    if (directorBeen.get(childPosition).getSDUTYNAME()!=null)
                        directorHolder.title.setText("职务:"+directorBeen.get(childPosition).getSDUTYNAME());
                    else
                        directorHolder.title.setText("职务:");

                    break;
                case TYPE_2:
                    ItemHolder managerHolder;
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_organizationinfo1, null);
                    managerHolder = new ItemHolder();

                    managerHolder.name = (TextView)convertView.findViewById(R.id.name);
                    managerHolder.gender = (TextView)convertView.findViewById(R.id.gender);
                    managerHolder.national = (TextView)convertView.findViewById(R.id.national);
                    managerHolder.cerType = (TextView)convertView.findViewById(R.id.cerType);
                    managerHolder.cerNumber = (TextView)convertView.findViewById(R.id.cerNumber);
                    managerHolder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(managerHolder);

                    // Only reached when managerBeen is non-null, because getChildrenCount gives
                    // group 1 zero rows otherwise.
                    if (managerBeen.getNAME()==null)
                        managerHolder.name.setText("姓名:");
                    else
                        managerHolder.name.setText("姓名:"+ managerBeen.getNAME());
                    if (managerBeen.getSEX()!=null)
                        managerHolder.gender.setText("性别:"+ managerBeen.getSEX());
                    else
                        managerHolder.gender.setText("性别:");

                    if (managerBeen.getNAT_NAME()!=null)
                        managerHolder.national.setText("国别(地区):"+ managerBeen.getNAT_NAME());
                    else
                        managerHolder.national.setText("国别(地区):");

                    if (managerBeen.getSCERTNAME()!=null)
                        managerHolder.cerType.setText("证件类型:"+ managerBeen.getSCERTNAME());
                    else
                        managerHolder.cerType.setText("证件类型:");

                    if (managerBeen.getCERNO()!=null)
                        managerHolder.cerNumber.setText("证件号码:"+ managerBeen.getCERNO());
                    else
                        managerHolder.cerNumber.setText("证件号码:");

                    if (managerBeen.getSDUTYNAME()!=null)
                        managerHolder.title.setText("职务:"+ managerBeen.getSDUTYNAME());
                    else
                        managerHolder.title.setText("职务:");

                    break;
                case TYPE_3:
                    ItemHolder supervisorHolder;
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_organizationinfo1, null);
                    supervisorHolder = new ItemHolder();

                    supervisorHolder.name = (TextView)convertView.findViewById(R.id.name);
                    supervisorHolder.gender = (TextView)convertView.findViewById(R.id.gender);
                    supervisorHolder.national = (TextView)convertView.findViewById(R.id.national);
                    supervisorHolder.cerType = (TextView)convertView.findViewById(R.id.cerType);
                    supervisorHolder.cerNumber = (TextView)convertView.findViewById(R.id.cerNumber);
                    supervisorHolder.title = (TextView)convertView.findViewById(R.id.title);
                    convertView.setTag(supervisorHolder);

                    // childPosition is always below the list size here, since getChildrenCount
                    // returned that size for group 2.
                    if (supervisorsBeen.get(childPosition).getNAME()==null)
                        supervisorHolder.name.setText("姓名:");
                    else
                        supervisorHolder.name.setText("姓名:"+ supervisorsBeen.get(childPosition).getNAME());
                    if (supervisorsBeen.get(childPosition).getSEX()!=null)
                        supervisorHolder.gender.setText("性别:"+supervisorsBeen.get(childPosition).getSEX());
                    else
                        supervisorHolder.gender.setText("性别:");

                    if (supervisorsBeen.get(childPosition).getNAT_NAME()!=null)
                        supervisorHolder.national.setText("国别(地区):"+supervisorsBeen.get(childPosition).getNAT_NAME());
                    else
                        supervisorHolder.national.setText("国别(地区):");

                    if (supervisorsBeen.get(childPosition).getSCERTNAME()!=null)
                        supervisorHolder.cerType.setText("证件类型:"+supervisorsBeen.get(childPosition).getSCERTNAME());
                    else
                        supervisorHolder.cerType.setText("证件类型:");

                    if (supervisorsBeen.get(childPosition).getCERNO()!=null)
                        supervisorHolder.cerNumber.setText("证件号码:"+supervisorsBeen.get(childPosition).getCERNO());
                    else
                        supervisorHolder.cerNumber.setText("证件号码:");

                    if (supervisorsBeen.get(childPosition).getSDUTYNAME()!=null)
                        supervisorHolder.title.setText("职务:"+supervisorsBeen.get(childPosition).getSDUTYNAME());
                    else
                        supervisorHolder.title.setText("职务:");

                    break;
            }

            return convertView;
        }

        /**
         * Rows cannot be selected, so taps on them trigger no child click handling.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }
    /**
     * Maps the code "1" and the code "2" to the two single-character sex labels; null and any
     * other code map to the empty string.
     */
    public String transStatus(String model) {
        String result = "";
        if (model != null) {
            if (model.equals("1")) {
                result = "男";
            } else if (model.equals("2")) {
                result = "女";
            }
        }
        return result;
    }

    /**
     * Holds the header's title view so a recycled header can be updated without another
     * findViewById.
     */
    public final class GroupHolder {
        public TextView titleText;
    }

    /**
     * Holds the six text views of a member row; the same holder shape serves director, manager and
     * supervisor rows.
     */
    public final class ItemHolder {
        public  TextView name;
        public  TextView gender;
        public TextView national;
        public TextView cerType;
        public TextView cerNumber;
        public TextView title;
    }

}
