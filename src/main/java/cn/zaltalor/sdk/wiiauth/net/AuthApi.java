/*
 * Sends identity-authentication requests as JSON over HTTP and returns typed results. applyIdAuth
 * builds a nested request bean from an AuthRequestContent and fixed client values. queryIdAuthData
 * takes a ready-made bean. Both go through postBean, which converts the bean to JSON with Gson,
 * and then postJson, which POSTs it through OkHttpUtils. ResponseCallback then parses the reply
 * into the requested response class and passes it to the caller's ResultCallback. The caller sees
 * onBefore first, then onAfter, then exactly one of onSuccess or onFailure.
 */
package cn.zaltalor.sdk.wiiauth.net;

import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.BaseResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.BaseBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthApplBean;
import cn.zaltalor.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.zaltalor.sdk.wiiauth.net.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.ui.Logger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class AuthApi {

    /**
     * The auth API's base; the system property points it elsewhere (runs and tests: the stand-in).
     */
    private static String apiBase() {
        // Endpoint names are appended to this base directly, so any override must end with a
        // slash; for example, a base of "x/" gives "x/idauthappl".
        return System.getProperty("wiiauth.api.base", "https://rz.weijing.gov.cn/api/");
    }

    /**
     * The tag is passed to OkHttpUtils with the request, so the caller can later find the call by
     * it; content must not be null, because its mode and token are read at once.
     */
    public static void applyIdAuth(Object tag, AuthRequestContent content, ResultCallback<IDAuthApplResp> callback){
        IDAuthApplBean idAuthApplBean = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authDataBean = new IDAuthApplBean.AuthDataBean();
        IDAuthApplBean.AuthorizInfoBean authorizInfoBean = new IDAuthApplBean.AuthorizInfoBean();
        // The liveness algorithm version and the reader name both come from AuthUtil, not from
        // content.
        authDataBean.setLvdtCtrlVersion(AuthUtil.getLivenessVersion());//获取活体算法版本号
        authDataBean.setMode(content.getMode());
        authDataBean.setReaderCtrlVersion(AuthUtil.getDeviceName());//获取设备型号

        authorizInfoBean.setCertToken(content.getCertToken());
        authorizInfoBean.setClientId("YOUR_CLIENT_ID");
        authorizInfoBean.setClientSecret("YOUR_CLIENT_SECRET");

        // The request's apiVersion is the SDK version reported by AuthUtil, and clientType is
        // always the fixed string "sdk".
        idAuthApplBean.setApiVersion(AuthUtil.getWiiAuthVersion());
        idAuthApplBean.setClientType("sdk");
        idAuthApplBean.setAuthData(authDataBean);
        idAuthApplBean.setAuthorizInfo(authorizInfoBean);

        Logger.log("IdAuthApplBean: " + idAuthApplBean.toString());

        String url = apiBase() + "idauthappl";
        postBean(tag, url, idAuthApplBean, IDAuthApplResp.class, callback);
    }
    public static void queryIdAuthData(Object tag, IDAuthDataBean bean, ResultCallback<IDAuthDataResp> callback) {
        String url = apiBase() + "idauthdata";
        postBean(tag, url, bean, IDAuthDataResp.class, callback);
    }

    public static <T extends BaseResp> void postBean(Object tag, String url, BaseBean bean,final Class<T> clazz, ResultCallback<T> callback) {
        Gson gson = new Gson();
        // Gson serializes the bean's runtime class, so fields declared on BaseBean's subclasses
        // are included.
        postJson(tag, url, gson.toJson(bean), clazz, callback);
    }
    public static <T extends BaseResp> void postJson(Object tag, String url, String json, final Class<T> clazz, ResultCallback<T> callback) {
        // Each of the connect, read and write phases has its own 12000 ms limit, so a slow call
        // can take longer than 12 seconds in total.
        OkHttpUtils
                .postString()
                .url(url)
                .tag(tag)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .connTimeOut(12000)
                .readTimeOut(12000)
                .writeTimeOut(12000)
                .execute(new ResponseCallback(callback, clazz));
    }

    /**
     * Turns OkHttpUtils' string callbacks into ResultCallback calls. It keeps the target class so
     * that Gson can build the right response type despite erasure.
     */
    private static class ResponseCallback<T extends BaseResp> extends StringCallback {
        private ResultCallback<T> listener;
        private Class<T> respClass;

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            listener.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            // Not forwarded: listener.onAfter is called from onError and handleResponse instead,
            // so it always runs just before the result callback.
            super.onAfter(id);
        }

        ResponseCallback(ResultCallback<T> listener, Class<T> clazz) {
            this.listener = listener;
            this.respClass = clazz;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            listener.onAfter(id);
            listener.onFailure(call, e);
        }

        @Override
        public void onResponse(String response, int id) {
            handleResponse(response, id);
        }

        /**
         * On a syntax error Gson throws, the trace is printed and resp stays null; only
         * JsonSyntaxException is caught here.
         */
        public void handleResponse(String response, int id) {
            Logger.logResponse(response);
            T resp = null;
            try {
                resp = new Gson().fromJson(response, this.respClass);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            listener.onAfter(id);
            // A null resp is reported with retCode -1, and the raw response string is still
            // passed, so callers can inspect it; otherwise the server's retCode from BaseResp is
            // used.
            listener.onSuccess(resp, response, resp == null ? -1 : resp.getRetCode());
        }
    }
}
