/*
 * Shows the shareholders of one business record as an expandable list with a legal-person group
 * and a natural-person group. onCreate parses the record passed as the "data" intent extra, fixes
 * the two group titles and attaches the adapter. Each onResume then fetches shareholder data over
 * HTTP using the record's SID and expands every group. processData swaps the two activity-level
 * lists that the inner adapter reads from and then notifies it, so the adapter keeps no data of
 * its own. Child rows come from one of two layouts chosen by group position, and every text field
 * shows its label even when the value is null.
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
import com.example.gzelecproject.list.ShareholderInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Frm_Check_details_shareholderInfo extends BaseActivity {

    TextView toptext;
    LinearLayout leftBtn;
    /**
     * Lets the anonymous click listener and the HTTP callback reach the activity instead of their
     * own this.
     */
    BaseActivity mBaseActivity;
    private FrameLayout rightBtn;
    LoadingDialog mLoading;
    /**
     * Record parsed from the intent in onCreate; its SID is the businessId sent by
     * getShareholderInfo, so it must be set before onResume runs.
     */
    Matter.DataBean dataBean;
    /**
     * Group titles in display order; index 0 pairs with legalPersonBeen and index 1 with
     * naturalPersonBeen in getChildrenCount and getChildView.
     */
    private List<String> groupList = new ArrayList<String>();
    /**
     * These start empty so the adapter reports zero children until the first response arrives.
     * processData replaces both references, and Gson can leave them null when the response lacks a
     * field.
     */
    private List<ShareholderInfo.DataBean.LegalPersonBean> legalPersonBeen = new ArrayList<>();
    private List<ShareholderInfo.DataBean.NaturalPersonBean> naturalPersonBeen = new ArrayList<>();

    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;

    private final int VIEW_TYPE = 2;
    /**
     * Child row kinds: group 0 rows use the legal-person layout (TYPE_1) and group 1 rows use the
     * natural-person layout (TYPE_2).
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details_shareholderinfo);

        mBaseActivity = this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("股东信息");

        leftBtn = (LinearLayout) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });

        rightBtn = (FrameLayout) findViewById(R.id.rightBtn);
        // INVISIBLE rather than GONE hides the button but keeps its space in the title bar.
        rightBtn.setVisibility(View.INVISIBLE);

        mLoading = new LoadingDialog(mBaseActivity);

        String JsonData = getIntent().getStringExtra("data");
        Gson gson = new Gson();
        // The record must arrive as JSON under the "data" extra key; the parsed object is used
        // later for the request parameter.
        dataBean = gson.fromJson(JsonData, Matter.DataBean.class);

        // The titles mean legal person and natural person; these two entries fix getGroupCount at
        // 2.
        groupList.add("法人");
        groupList.add("自然人");

        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        adapter = new MyExpandableListViewAdapter(mBaseActivity);
        expandableListView.setAdapter(adapter);
        // A null indicator removes the default expand arrow, so each group shows only its title
        // layout.
        expandableListView.setGroupIndicator(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the shareholders are fetched again each time. The
        // request is asynchronous, so the expansion below runs before the response is handled.
        getShareholderInfo();
        // The adapter's two groups; getCount would also count the rows of expanded groups.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Shows the loading dialog, then sends a GET with the record's SID as businessId. Both
     * callback paths dismiss the dialog, and a response body goes to processData.
     */
    public void getShareholderInfo() {
        mLoading.show();
        try {
            OkHttpUtils
                    .get()
                    .url(mBaseActivity.mApp.getShareholderInfo)
                    .addParams("businessId", dataBean.getSID())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Logs the raw response under tag "1" at error level before it is
                            // parsed.
                            Log.e("1", response);
                            try {
                                // Any exception from parsing or refreshing, such as one from
                                // malformed JSON, becomes a toast instead of a crash, and the
                                // dialog is still dismissed below.
                                processData(response);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });
        } catch (Exception ex) {
            // Exceptions thrown while the request is being built, before any callback exists, are
            // only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Turns the response body into ShareholderInfo and replaces both lists only when its code is
     * 0. Any other code leaves the rows from the previous load on screen.
     */
    private void processData(String json) {

        Gson gson = new Gson();
        ShareholderInfo shareholderInfo = gson.fromJson(json, ShareholderInfo.class);
        if (shareholderInfo.getCode() == 0) {

            // This local dataBean shadows the field, which keeps holding the business record.
            ShareholderInfo.DataBean dataBean = shareholderInfo.getData();
            legalPersonBeen = dataBean.getLegalPerson();
            naturalPersonBeen = dataBean.getNaturalPerson();
            // Makes the list call getChildrenCount and getChildView again against the new lists.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads groupList, legalPersonBeen and naturalPersonBeen straight from the enclosing activity,
     * so lists reassigned in processData are seen here after notifyDataSetChanged.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null list counts as empty, so a response without one of the arrays shows that
            // group with no rows; positions other than 0 and 1 also give 0.
            if (groupPosition == 0) {
                if (legalPersonBeen != null) {
                    return legalPersonBeen.size();
                }
            } else if (groupPosition == 1) {
                if (naturalPersonBeen != null) {
                    return naturalPersonBeen.size();
                }
            }

            return 0;
        }

        // group 0 holds legal persons, every other group natural persons
        public int getItemViewType(int groupPosition) {
            // Not an adapter override; only getChildView calls it to pick the row layout.
            return groupPosition == 0 ? TYPE_1 : TYPE_2;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are their positions, and hasStableIds reports them as stable.
            // Child ids repeat across groups, because both groups can have a child 0.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_group, null);
                groupHolder = new GroupHolder();
                groupHolder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                convertView.setTag(groupHolder);
            } else {
                // A recycled group view always carries a GroupHolder, because only this method
                // sets the tag on group views.
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.titleText.setText(groupList.get(groupPosition));
            // A clickable row handles the tap itself, so the list's group click handling does not
            // run and the groups opened in onResume are not collapsed by a tap.
            convertView.setClickable(true);

            return convertView;
        }

        /**
         * Builds a new row from the layout for the group's type on every call instead of reusing
         * convertView, so a recycled view from the other group never carries the wrong holder. It
         * then fills each TextView with a label followed by the value.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            int type = getItemViewType(groupPosition);
            LegalPersonHolder legalPersonHolder;
            NaturalPersonHolder naturalPersonHolder;
            // "###.000000" forces six decimals and prints no integer digit below 1: 12.5 becomes
            // "12.500000" and 0.5 becomes ".500000".
            DecimalFormat df = new DecimalFormat("###.000000");

            // Only TYPE_1 and TYPE_2 are produced; with any other type the incoming convertView
            // would be returned unchanged.
            switch (type) {
                case TYPE_1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_shareholder1, null);
                    legalPersonHolder = new LegalPersonHolder();
                    legalPersonHolder.name = (TextView) convertView.findViewById(R.id.name);
                    legalPersonHolder.shareholderType = (TextView) convertView.findViewById(R.id.shareholderType);
                    legalPersonHolder.cerType = (TextView) convertView.findViewById(R.id.cerType);
                    legalPersonHolder.cerNumber = (TextView) convertView.findViewById(R.id.cerNumber);
                    legalPersonHolder.date = (TextView) convertView.findViewById(R.id.date);
                    legalPersonHolder.style = (TextView) convertView.findViewById(R.id.style);
                    legalPersonHolder.capital = (TextView) convertView.findViewById(R.id.capital);
                    legalPersonHolder.ratio = (TextView) convertView.findViewById(R.id.ratio);
                    convertView.setTag(legalPersonHolder);

                    // Every text field follows the same pattern: the label plus the value, or the
                    // bare label when the value is null, so the text "null" never appears.
                    if (legalPersonBeen.get(childPosition).getNAME() != null)
                        legalPersonHolder.name.setText("姓名:" + legalPersonBeen.get(childPosition).getNAME());
                    else legalPersonHolder.name.setText("姓名:");

                    if (legalPersonBeen.get(childPosition).getINV_TYPE() != null)
                        legalPersonHolder.shareholderType.setText("股东类型:" + legalPersonBeen.get(childPosition).getINV_TYPE());
                    else legalPersonHolder.shareholderType.setText("股东类型:");

                    if (legalPersonBeen.get(childPosition).getCer_type() != null)
                        legalPersonHolder.cerType.setText("证件类型:" + legalPersonBeen.get(childPosition).getCer_type());
                    else legalPersonHolder.cerType.setText("证件类型:");

                    if (legalPersonBeen.get(childPosition).getCER_NO() != null)
                        legalPersonHolder.cerNumber.setText("证件编号:" + legalPersonBeen.get(childPosition).getCER_NO());
                    else legalPersonHolder.cerNumber.setText("证件编号:");

                    if (legalPersonBeen.get(childPosition).getCONDATE() != null)
                        legalPersonHolder.date.setText("出资日期:" + legalPersonBeen.get(childPosition).getCONDATE());
                    else legalPersonHolder.date.setText("出资日期:");

                    if (legalPersonBeen.get(childPosition).getCONFORM() != null)
                        legalPersonHolder.style.setText("出资方式:" + legalPersonBeen.get(childPosition).getCONFORM());
                    else legalPersonHolder.style.setText("出资方式:");

                    // The subscribed amount is passed straight to format and printed with six
                    // decimals and a unit of ten thousand yuan RMB.
                    legalPersonHolder.capital.setText("认缴出资额:" + df.format(legalPersonBeen.get(childPosition).getSUBCONAM()) + "万元人民币");

                    // The proportion goes through Double.toString with a percent sign and no
                    // rounding, so 25 shows as "25.0%".
                    legalPersonHolder.ratio.setText("出资比例:" + Double.toString(legalPersonBeen.get(childPosition).getCON_PROP()) + "%");
                    break;

                case TYPE_2:
                    // Natural-person rows add gender, country, address, mobile number and email to
                    // the fields shown for legal persons.
                    convertView = LayoutInflater.from(context).inflate(R.layout.frm_check_details_shareholder2, null);
                    naturalPersonHolder = new NaturalPersonHolder();
                    naturalPersonHolder.name = (TextView) convertView.findViewById(R.id.name);
                    naturalPersonHolder.shareholderType = (TextView) convertView.findViewById(R.id.shareholderType);
                    naturalPersonHolder.gender = (TextView) convertView.findViewById(R.id.gender);
                    naturalPersonHolder.national = (TextView) convertView.findViewById(R.id.national);
                    naturalPersonHolder.address = (TextView) convertView.findViewById(R.id.address);
                    naturalPersonHolder.cerType = (TextView) convertView.findViewById(R.id.cerType);
                    naturalPersonHolder.cerNumber = (TextView) convertView.findViewById(R.id.cerNumber);
                    naturalPersonHolder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
                    naturalPersonHolder.email = (TextView) convertView.findViewById(R.id.email);
                    naturalPersonHolder.date = (TextView) convertView.findViewById(R.id.date);
                    naturalPersonHolder.style = (TextView) convertView.findViewById(R.id.style);
                    naturalPersonHolder.capital = (TextView) convertView.findViewById(R.id.capital);
                    naturalPersonHolder.ratio = (TextView) convertView.findViewById(R.id.ratio);
                    convertView.setTag(naturalPersonHolder);

                    if (naturalPersonBeen.get(childPosition).getNAME() != null)
                        naturalPersonHolder.name.setText("姓名:" + naturalPersonBeen.get(childPosition).getNAME());
                    else naturalPersonHolder.name.setText("姓名:");

                    if (naturalPersonBeen.get(childPosition).getINV_TYPE() != null)
                        naturalPersonHolder.shareholderType.setText("股东类型:" + naturalPersonBeen.get(childPosition).getINV_TYPE());
                    else naturalPersonHolder.shareholderType.setText("股东类型:");

                    // The raw code goes through transStatus, so "1" and "2" become the male and
                    // female labels and any other code leaves the value blank after the label.
                    if (naturalPersonBeen.get(childPosition).getSEX() != null)
                        naturalPersonHolder.gender.setText("性别:" + transStatus(naturalPersonBeen.get(childPosition).getSEX()));
                    else naturalPersonHolder.gender.setText("性别:");

                    if (naturalPersonBeen.get(childPosition).getCOUNTRY() != null)
                        naturalPersonHolder.national.setText("国别(地区):" + naturalPersonBeen.get(childPosition).getCOUNTRY());
                    else naturalPersonHolder.national.setText("国别(地区):");

                    if (naturalPersonBeen.get(childPosition).getADDRESS() != null)
                        naturalPersonHolder.address.setText("住所:" + naturalPersonBeen.get(childPosition).getADDRESS());
                    else naturalPersonHolder.address.setText("住所:");

                    if (naturalPersonBeen.get(childPosition).getCer_type() != null)
                        naturalPersonHolder.cerType.setText("证件类型:" + naturalPersonBeen.get(childPosition).getCer_type());
                    else naturalPersonHolder.cerType.setText("证件类型:");

                    if (naturalPersonBeen.get(childPosition).getCER_NO() != null)
                        naturalPersonHolder.cerNumber.setText("证件编号:" + naturalPersonBeen.get(childPosition).getCER_NO());
                    else naturalPersonHolder.cerNumber.setText("证件编号:");

                    if (naturalPersonBeen.get(childPosition).getMOBILE() != null)
                        naturalPersonHolder.phoneNumber.setText("移动电话:" + naturalPersonBeen.get(childPosition).getMOBILE());
                    else naturalPersonHolder.phoneNumber.setText("移动电话:");

                    if (naturalPersonBeen.get(childPosition).getEMAIL() != null)
                        naturalPersonHolder.email.setText("电子邮箱:" + naturalPersonBeen.get(childPosition).getEMAIL());
                    else naturalPersonHolder.email.setText("电子邮箱:");

                    if (naturalPersonBeen.get(childPosition).getCONDATE() != null)
                        naturalPersonHolder.date.setText("出资日期:" + naturalPersonBeen.get(childPosition).getCONDATE());
                    else naturalPersonHolder.date.setText("出资日期:");

                    if (naturalPersonBeen.get(childPosition).getCONFORM() != null)
                        naturalPersonHolder.style.setText("出资方式:" + naturalPersonBeen.get(childPosition).getCONFORM());
                    else naturalPersonHolder.style.setText("出资方式:");

                    // Uses the same capital and ratio formatting as the legal-person rows, through
                    // the one df created at the top of this call.
                    naturalPersonHolder.capital.setText("认缴出资额:" + df.format(naturalPersonBeen.get(childPosition).getSUBCONAM()) + "万元人民币");

                    naturalPersonHolder.ratio.setText("出资比例:" + Double.toString(naturalPersonBeen.get(childPosition).getCON_PROP()) + "%");
                    break;
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are read-only: no child can be selected.
            return false;
        }
    }

    /**
     * Each holder caches a row's TextViews and is stored as that row's tag.
     */
    public final class GroupHolder {
        public TextView titleText;
    }

    public final class LegalPersonHolder {
        public TextView name, shareholderType, cerType, cerNumber;
        public TextView date, style, capital, ratio;
    }

    public final class NaturalPersonHolder {
        public TextView name, shareholderType, gender, national;
        public TextView address, cerType, cerNumber, phoneNumber;
        public TextView email, date, style, capital, ratio;
    }

    /**
     * Maps a gender code: "1" to 男 (male) and "2" to 女 (female). Null or any other value gives an
     * empty string, so the label shows with nothing after it.
     */
    public String transStatus(String status) {
        if (status != null) {
            if (status.equals("1")) {
                return "男";
            } else if (status.equals("2")) {
                return "女";
            }
        }
        return "";
    }
}
