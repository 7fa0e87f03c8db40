/*
 * The process-wide `Application`. Activities reach it as `mBaseActivity.mApp` to read the endpoint
 * URL strings. On creation it sets up the shared `OkHttpUtils` client with 10-second connect and
 * read timeouts, stores the application context, registers a logger for every activity lifecycle
 * event, and initialises the `Utils` library. Every URL string is fixed when the instance is
 * built.
 */
package com.example.gzelecproject;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.zaltalor.sdk.wiiauth.WaApplication;

import com.blankj.utilcode.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends WaApplication {

    /**
     * Application context, set in `onCreate` and null before it runs.
     */
    private static Context mContext;
    /**
     * Must stay declared before the fields that append to it, since Java field initializers run in
     * declaration order and a forward reference by simple name does not compile.
     */
    String baseUrl = "http://203.0.113.10:90";
    /**
     * Absolute URL on a different port; it does not derive from `baseUrl`.
     */
    public final String regElect = "http://203.0.113.10:88/outsys/registration/saveUser";
    /**
     * Each endpoint is concatenated once at construction, so later changes to `baseUrl` do not
     * reach these final strings.
     */
    public final String getVersion = baseUrl + "/service-app/version/check";
    public final String GetVerifyCode = baseUrl + "/service-app/user/verifyCode";
    public final String ForgotPassword = baseUrl + "/service-app/user/forgotPassword";
    public final String LoginInterface = baseUrl + "/service-app/user/login";
    public final String AccountComplete = baseUrl + "/service-app/user/completeMobileAndIdCard";
    public final String PhoneComplete = baseUrl + "/service-app/user/completeIdCard";
    public final String IdCardComplete = baseUrl + "/service-app/user/complete";
    public final String HasMessage = baseUrl + "/service-app/app/comusermessage/unRead";
    public final String CheckAccountInfo = baseUrl + "/service-app/user/info";
    public final String Modify = baseUrl + "/service-app/user/modify";
    public final String getMatterList = baseUrl + "/service-app/app/zctransactoperation/getMatterByStatus";
    public final String getDeliveryList = baseUrl + "/service-app/app/zcentityemsflow/EmsAll";
    public final String getDeliveryDetails = baseUrl + "/service-app/app/zcentityemsflow/getEmsDetail";
    /**
     * Called by the message list with `userId` and `status` ("0" unread, "1" read).
     */
    public final String getMessageList = baseUrl + "/service-app/app/comusermessage/MessageState";
    /**
     * Called by the message list with the message's `AUTOID` as "id".
     */
    public final String DelMessage = baseUrl + "/service-app/app/comusermessage/delmsg";
    public final String getMessageDetails = baseUrl + "/service-app/app/comusermessage/MessageInfo";
    public final String ModifyIcon = baseUrl + "/service-app/user/modifyHeadPic";
    public final String getIcon = baseUrl + "/service-app/user/headPic";
    public final String getBaseInfo = baseUrl + "/service-app/app/zctransactoperation/baseInfoOfMatter";
    public final String getShareholderInfo = baseUrl + "/service-app/app/zctransactoperation/inveStmentInfo";
    public final String getOrganizationInfo = baseUrl + "/service-app/app/zctransactoperation/orgInfo";
    public final String getOtherInfo = baseUrl + "/service-app/app/zctransactoperation/otherInfo";
    public final String getScopeOfBusiness = baseUrl + "/service-app/app/zctransactoperation/getBultemInfo";
    public final String getQRCode = baseUrl + "/service-app/QRCode/getQRCode";

    /**
     * Logs each lifecycle event of every activity at debug level under the tag "TAG"; it changes
     * no state.
     */
    private Application.ActivityLifecycleCallbacks mCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d("TAG", "onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d("TAG", "onActivityStarted() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.d("TAG", "onActivityResumed() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.d("TAG", "onActivityPaused() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d("TAG", "onActivityStopped() called with: activity = [" + activity + "]");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d("TAG", "onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d("TAG", "onActivityDestroyed() called with: activity = [" + activity + "]");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the timeouts are in place before any request goes through `OkHttpUtils`.
        initOkHttpClient();
        mContext = getApplicationContext();
        // Registered once per process, since `Application.onCreate` runs once.
        registerActivityLifecycleCallbacks(mCallbacks);
        Utils.init(this);
    }

    private void initOkHttpClient() {
        // 10000 ms is 10 seconds for connect and read; other settings keep OkHttp defaults.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }
}
