/*
 * Static helpers used by the auth screens: they report device and SDK version strings, validate
 * auth requests and parse them from JSON in a Bundle, turn result codes into user-facing Chinese
 * messages and broadcast the final result inside the app. Other helpers measure a view at its
 * unconstrained size, Base64-wrap an encrypted identity string, probe for NFC and Bluetooth LE
 * hardware and fake a tap on a view. None of them keep state, and those that need a Context take
 * it from WaApplication.
 */
package cn.zaltalor.sdk.wiiauth.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import cn.zaltalor.sdk.wiiauth.WaApplication;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;

import com.bluetooth.crypto.CertCipher;
import com.bluetooth.device.DeviceInfo;
import com.google.gson.Gson;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;

/**
 * 工具类
 */
public class AuthUtil {

    /**
     * 获取设备名称
     * @return
     */
    public static String getDeviceName(){
        DeviceInfo deviceInfo = new DeviceInfo();
        // The name bytes are decoded with the platform default charset.
        return new String(deviceInfo.getNameBytes());
    }

    /**
     * 获取活体检测版本号
     * @return
     */
    public static String getLivenessVersion(){
        String versionName = SilentLivenessApi.getVersion();
        // Dots are dropped and two zeros appended, so an SDK version of "1.2.3" becomes "12300".
        versionName = versionName.replace(".", "") + "00";
        return versionName;
    }

    /**
     * 获取无感知认证服务版本号
     * @return
     */
    public static String getWiiAuthVersion(){
        // The returned version is fixed in code and is not read from the SDK.
        return "3.1.0";
    }

    /**
     * 校验认证请求：certToken 非空且认证模式受支持
     * @param content
     * @return
     */
    public static boolean isValidRequest(@NonNull AuthRequestContent content){
        // A null or empty token fails before the mode is read, and any mode other than the five
        // listed values fails even when a token is present.
        return !TextUtils.isEmpty(content.getCertToken()) && (content.getMode() == 66 || content.getMode() == 79
                || content.getMode() == 31 || content.getMode() == 22 || content.getMode() == 64);
    }

    /**
     * 从 Bundle 解析认证请求，失败时返回 null
     * @param bundle
     * @return
     */
    public static AuthRequestContent parseAuthRequest(Bundle bundle){
        if(bundle != null){
            String json = bundle.getString("authRequestContent");
            try {
                // A missing key gives a null string, for which Gson returns null. Malformed JSON
                // throws, and the method then falls through to the null return below.
                return new Gson().fromJson(json, AuthRequestContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从 Bundle 解析认证申请响应，失败时返回 null
     * @param bundle
     * @return
     */
    public static IDAuthApplResp parseIDAuthApplResp(Bundle bundle){
        if(bundle != null){
            String json = bundle.getString("idAuthAppResp");
            try {
                // Handled the same way as parseAuthRequest, but the JSON is read from the
                // "idAuthAppResp" key.
                return new Gson().fromJson(json, IDAuthApplResp.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 构建认证结果实体并以广播发送
     * @param certToken
     * @param portrait base64字符串
     * @param retCode
     */
    public static void sendAuthResult(String certToken, String portrait, int retCode){
        AuthResultContent authResultContent = new AuthResultContent();
        authResultContent.setCertToken(certToken);
        authResultContent.setPortrait(portrait);
        authResultContent.setRetCode(retCode);
        // The message is derived from retCode, so callers pass only the code; for example, 4104
        // yields the timeout message.
        authResultContent.setRetMessage(getResultMessage(retCode));
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent",authResultContent);
        Intent intent = new Intent();
        //设置结果广播的Action
        intent.setAction("cn.zaltalor.sdk.android.WIIAUTH");
        //结果广播的category为应用的包名
        intent.addCategory(WaApplication.getAppContext().getPackageName());
        //结果广播仅投递给本应用
        intent.setPackage(WaApplication.getAppContext().getPackageName());
        intent.putExtras(bundle);

        // Because the intent carries a category, a receiver's filter must declare both the action
        // and this package-name category to match it.
        WaApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * 错误编码转换为提示信息
     *
     */
    public static String getResultMessage(int resultCode){
        // Every case assigns a message, so the empty initial value is never returned.
        String retMessage = "";
        switch (resultCode){
            case 10000: //成功
                retMessage = "成功";
                break;
            case 4100:  //实名制认证失败
                retMessage = "身份认证失败";
                break;
            case 4101:  //信息不匹配
                retMessage = "身份认证结果不匹配";
                break;
            case 4103:  //服务器错误
                retMessage = "认证服务异常，请稍候重试";
                break;
            case 4104:  //请求超时
                retMessage = "认证超时，请重新尝试";
                break;
            case 10006:
                retMessage = "认证数据异常";
                break;
            case 10004:
                retMessage = "网络错误";
                break;
            case 10005:
                retMessage = "认证流程中断，未完成";
                break;
            case 4022: //本次认证信息已失效
                retMessage = "本次认证信息已失效";
                break;
            case 4023: //本次认证信息已被使用并提交结果
                retMessage = "本次认证信息已被使用并提交结果";
                break;
            case 4004: //请求失败
                retMessage = "请求失败，请重新尝试";
                break;
            case 4109:
            case 4110:
            case 4111:
                retMessage = "您输入的身份信息不正确，或您的身份证暂未开通网上功能凭证。若确认身份信息无误，请到可信受理点开通网上功能凭证。";
                break;
            // Unknown codes get the same text as 4100.
            default:
                retMessage = "身份认证失败";
                break;
        }
        return retMessage;
    }

    public static MeasuredSize measureView(View view) {
        // Both specs are UNSPECIFIED with size 0, so the view reports the size it wants regardless
        // of its parent's bounds.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new MeasuredSize(width, height);
    }

    /**
     * Immutable result of measureView. Only the height has a getter, and toString labels the
     * object "MySize".
     */
    public static class MeasuredSize{
        private final int width;
        private final int height;

        public MeasuredSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public String toString() {
            return "MySize{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * 将身份信息加密
     * @param plainText
     * @param base64Key base64编码的密钥
     * @return
     */
    public static String encrypt(String plainText, String base64Key){
        String result = null;
        // A null or empty plainText returns null and skips the key decode entirely.
        if(!TextUtils.isEmpty(plainText)){
            CertCipher cipher = new CertCipher();
            // base64Key must be valid Base64, because Base64.decode throws
            // IllegalArgumentException on bad input and this method does not catch it.
            byte[] keyData = Base64.decode(base64Key,Base64.DEFAULT);
            // The cipher is given the decoded key length, the key bytes and plainText in the platform
            // default charset.
            byte[] encrypted = cipher.encrypt((short) keyData.length, keyData, plainText.getBytes());
            // Base64.DEFAULT adds a newline after every 76 output characters and at the end, so
            // the result is not a single-line string.
            result = Base64.encodeToString(encrypted,Base64.DEFAULT);
        }
        return result;
    }

    /**
     * 判断是否支持NFC
     * @return
     */
    public static boolean isNfcSupported() {
        android.nfc.NfcAdapter nfcAdapter = android.nfc.NfcAdapter.getDefaultAdapter(WaApplication.getAppContext());
        // Only the presence of an NFC adapter is checked, so a device with NFC switched off still
        // returns true.
        return nfcAdapter != null;
    }

    public static boolean hasBluetoothLe() {
        // Both the system feature flag and a Bluetooth adapter are required. Whether Bluetooth is
        // turned on is not checked.
        return WaApplication.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * The events go straight to the view's dispatchTouchEvent rather than through the window, so
     * the tap only takes effect if the view handles touches at (5, 5).
     */
    public static void simulateClick(View view){
        long time = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the gesture has zero duration and reads as a tap 5px
        // inside the view's top-left corner, in the view's own coordinates.
        MotionEvent eventDown = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(eventDown);
        MotionEvent eventUp = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(eventUp);
    }
}
