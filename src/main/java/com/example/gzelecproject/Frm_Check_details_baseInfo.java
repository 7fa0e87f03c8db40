/*
 * Shows the basic registration details of one record. onCreate decodes the Matter.DataBean passed
 * under DATA and binds the label views in initView. Each onResume shows a loading dialog and sends
 * a GET for the base info of the record's SID. The reply is parsed into BaseInfo, and when its
 * code is 0, processData writes each field into its TextView behind a fixed Chinese label, leaving
 * the label alone when the field is null. trans turns the accounting-method code into text.
 */
package com.example.gzelecproject;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gzelecproject.list.BaseInfo;
import com.example.gzelecproject.list.Matter;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;

import okhttp3.Call;

public class Frm_Check_details_baseInfo extends BaseActivity{

    BaseActivity mBaseActivity;
    LinearLayout leftBtn;
    private FrameLayout rightBtn;
    /**
     * Seventeen value views plus the title. All but toptext are bound in initView and written only
     * in processData.
     */
    TextView toptext,companyName,address,addressOwned,houseOwned,houseOwnedPhoneNumber,companyType,productAddress,usage,national,establishmentMethod,accountingMethod,code,numOfCopy,postCode,
    phoneNumber,registeredCapital,operatingPeriod;
    Matter.DataBean dataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_check_details_baseinfo);
        mBaseActivity = Frm_Check_details_baseInfo.this;
        toptext = (TextView) findViewById(R.id.toptext);
        toptext.setText("基本信息");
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
        String JsonData = getIntent().getStringExtra(DATA);
        Gson gson = new Gson();
        dataBean = gson.fromJson(JsonData,Matter.DataBean.class);

        // initView must run before the first onResume, because processData writes into the views
        // it binds.
        initView();
    }
    /**
     * Looks up each label view by id once. The ids come from frm_check_details_baseinfo, so this
     * depends on setContentView having run first.
     */
    private void initView(){
        companyName = (TextView) findViewById(R.id.companyName);
        address = (TextView) findViewById(R.id.address);
        addressOwned = (TextView) findViewById(R.id.addressOwned);
        houseOwned = (TextView) findViewById(R.id.houseOwned);
        houseOwnedPhoneNumber = (TextView) findViewById(R.id.houseOwnedPhoneNumber);
        companyType = (TextView) findViewById(R.id.companyType);
        productAddress = (TextView) findViewById(R.id.productAddress);
        usage = (TextView) findViewById(R.id.usage);
        national = (TextView) findViewById(R.id.national);
        establishmentMethod = (TextView) findViewById(R.id.establishmentMethod);
        accountingMethod = (TextView) findViewById(R.id.accountingMethod);
        code = (TextView) findViewById(R.id.code);
        numOfCopy = (TextView) findViewById(R.id.numOfCopy);
        postCode = (TextView) findViewById(R.id.postCode);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        registeredCapital = (TextView) findViewById(R.id.registeredCapital);
        operatingPeriod = (TextView) findViewById(R.id.operatingPeriod);

    }
    LoadingDialog mLoading;
    @Override
    public void onResume()
    {
        super.onResume();

        // Fetched again on every resume, so the fields reflect the server each time the screen
        // comes back to the front.
        getBaseInfo();
    }
    public void getBaseInfo()
    {

        // Shown before the request, and both callbacks dismiss it. The outer catch only prints
        // exceptions raised while building or sending the request and does not dismiss it.
        mLoading.show();
        Log.e("1",dataBean.getSSTATE());
        try
        {
            OkHttpUtils
                    .get()
                    .url(mBaseActivity.mApp.getBaseInfo)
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
                            // Any exception from parsing or filling views, such as a malformed
                            // body, is shown as a toast here, and the dismiss below runs either
                            // way.
                            try {
                                processData(response);
                            } catch (Exception e) {
                                Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            mLoading.dismiss();
                        }
                    });

        }catch (Exception ee)
        {
            ee.printStackTrace();
        }
    }private void processData(String response) {
        Gson gson = new Gson();
        BaseInfo baseInfo = gson.fromJson(response,BaseInfo.class);
        // A non-zero code leaves every view with its layout text, and nothing is reported to the
        // user.
        if(baseInfo.getCode() == 0){
            // This local dataBean shadows the Matter.DataBean field of the same name, so inside
            // this block it is the BaseInfo payload, not the record passed in.
            BaseInfo.DataBean dataBean = baseInfo.getData();
            // Exactly six fraction digits are printed and no integer digit is forced: 50 becomes
            // "50.000000" and 0.5 becomes ".500000".
            DecimalFormat df = new DecimalFormat("###.000000");
            if(dataBean.getENT_NAME()!=null){
                companyName.setText("企业名称:" + dataBean.getENT_NAME());
            }else {
                companyName.setText("企业名称:");
            }
            if(dataBean.getResidence()!=null){
                address.setText("住所:" + dataBean.getResidence());
            }else {
                address.setText("住所:");
            }
            if(dataBean.getPRORIGHT()!=null){
                addressOwned.setText("住所产权:" + dataBean.getPRORIGHT());
            }else {
                addressOwned.setText("住所产权:");
            }
            if(dataBean.getRIGHTPEOPLE()!=null){
                houseOwned.setText("房屋所有权人:" + dataBean.getRIGHTPEOPLE());
            }else {
                houseOwned.setText("房屋所有权人:");
            }
            if(dataBean.getRIGHTPEOPLETEL()!=null){
                houseOwnedPhoneNumber.setText("房屋所有权人联系电话:" + dataBean.getRIGHTPEOPLETEL());
            }else {
                houseOwnedPhoneNumber.setText("房屋所有权人联系电话:");
            }
            if(dataBean.getENTERPRISE_NAME()!=null){
                companyType.setText("企业类型:" + dataBean.getENTERPRISE_NAME());
            }else {
                companyType.setText("企业类型:");
            }
            if(dataBean.getCreatePlace()!=null){
                productAddress.setText("生产经营地:" + dataBean.getCreatePlace());
            }else {
                productAddress.setText("生产经营地:");
            }
            if(dataBean.getPromiseUse()!=null){
                usage.setText("承诺用途:" + dataBean.getPromiseUse());
            }else {
                usage.setText("承诺用途:");
            }
            if(dataBean.getNAT_NAME()!=null){
                national.setText("国别:" + dataBean.getNAT_NAME());
            }else {
                national.setText("国别:");
            }
            if(dataBean.getINSFORM_NAME()!=null){
                establishmentMethod.setText("设立方式:" + dataBean.getINSFORM_NAME());
            }else {
                establishmentMethod.setText("设立方式:");
            }
            // trans never returns null, so this test always passes. "1" and "2" give their labels,
            // and any other value, null included, leaves just the label.
            if(trans(dataBean.getCALCULATION_METHOD())!=null){
                accountingMethod.setText("核算方式:" + trans(dataBean.getCALCULATION_METHOD()));
            }else {
                accountingMethod.setText("核算方式:");
            }

            if(dataBean.getINDT_NAME()!=null){
                code.setText("行业代码:" + dataBean.getINDT_NAME());
            }else {
                code.setText("行业代码:");
            }
            // This field and the currency name below are concatenated without a null check; if
            // either is null, string concatenation prints "null".
            numOfCopy.setText("营业执照数副本:" + dataBean.getLIC_COPY_NUM());
            if(dataBean.getPostCode()!=null){
                postCode.setText("邮政编码:" + dataBean.getPostCode());
            }else {
                postCode.setText("邮政编码:");
            }
            if(dataBean.getTELEPHONE()!=null){
                phoneNumber.setText("联系电话:" + dataBean.getTELEPHONE());
            }else {
                phoneNumber.setText("联系电话:");
            }
            // Reads as the capital in units of ten thousand followed by the currency name. For
            // example, a capital of 120 with currency 人民币 gives "注册资金:120.000000万元人民币".
            registeredCapital.setText("注册资金:" + df.format(dataBean.getREG_CAP()) + "万元"+dataBean.getCURRENCY_NAME());
            if(dataBean.getOPTO()!=null){
                operatingPeriod.setText("经营期限:" + dataBean.getOPTO());
            }else {
                operatingPeriod.setText("经营期限:");
            }

        }
    }
    /**
     * Maps the accounting-method code by exact string match: "1" gives "独立核算" and "2" gives
     * "非独立核算". Null or anything else, such as "01" or " 1", gives an empty string.
     */
    private  String trans(String accountingCode){
        if(accountingCode!=null){
            if(accountingCode.equals("1")){
                return "独立核算";
            }else if(accountingCode.equals("2"))
            {
                return "非独立核算";
            }
        }
        return "";
    }
}
