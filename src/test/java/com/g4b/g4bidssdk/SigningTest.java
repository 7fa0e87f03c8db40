/*
 * Tests signing through an external identity app installed or removed by ExternalApp: direct data
 * signing, unbinding after the answer, the JavaScript bridge in Frm_WebView, and the download
 * prompt when the app is missing. setUp installs StandInServer as proxy, initialises G4BIDSCore,
 * clears the static WebActivity.mService and builds a plain caller. Results arrive through Answer
 * callbacks, through JavaScript URLs loaded in the web view, or through dialogs and toasts, and
 * the tests wait for each with Await.until or by idling the main looper.
 */
package com.g4b.g4bidssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.example.gzelecproject.Frm_WebView;
import com.example.gzelecproject.R;
import com.g4b.g4bidssdk.activity.WebActivity;
import com.g4b.g4bidssdk.activity.base.SigCertPki;
import com.g4b.g4bidssdk.broadcastReciver.signBroadcastReciver;
import com.g4b.g4bidssdk.handle.DataSignHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import support.Await;
import support.ExternalApp;

/**
 * Signing through the external identity app: data signing, the WebView signing environment of
 * the app's Frm_WebView, and the "not installed" path with the update prompt and download.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    private Application app;
    private Activity caller;

    /** Records what the SDK hands back. */
    static class Answer implements DataSignHandler {
        String success, error;

        @Override
        public void onSuccess(String resp) {
            success = resp;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        G4BIDSCore.init(app);
        // The field is static and so outlives a single test; clearing it keeps a service bound in
        // an earlier test from being reused.
        WebActivity.mService = null;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dataIsSignedByTheExternalApp() {
        ExternalApp.install(app);
        Answer signed = new Answer();
        // The full signing call carries signer name, ID number, an empty field and a time value in
        // milliseconds along with the data.
        G4BIDSCore.G4BPKI_signData(caller, "合同文件摘要".getBytes(StandardCharsets.UTF_8), "SM2", "SM3", signed,
                "张伟", "520102198703154310", "", "1754006400000");
        Answer refused = new Answer();
        // Empty data must be refused; both requests are awaited together in one condition.
        G4BIDSCore.dataSign(caller, new byte[0], "SM2", "SM3", refused);
        Await.until(() -> signed.success != null && refused.error != null);
        // a SHA-256 signature of the request
        assertEquals(32, Base64.decode(signed.success, Base64.DEFAULT).length);
        assertEquals("签名失败", refused.error);
    }

    @Test
    public void theSigningServiceIsUnboundOnceItAnswers() {
        ExternalApp.install(app);
        Answer signed = new Answer();
        G4BIDSCore.dataSign(caller, "x".getBytes(StandardCharsets.UTF_8), "SM2", "SM3", signed);
        // Passes only once the answer has arrived and no service connection remains bound.
        Await.until(() -> signed.success != null && shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void matterPageSignsThroughTheBridge() {
        ExternalApp.install(app);
        Intent intent = new Intent(app, Frm_WebView.class).putExtra("data",
                "{\"NAME\":\"张伟\",\"CERNO\":\"520102198703154310\",\"TEL\":\"13885012347\","
                        + "\"SURL\":\"http://203.0.113.10:88/outsys/sign/matter?id=1\"}");
        Frm_WebView screen = Robolectric.buildActivity(Frm_WebView.class, intent).setup().get();
        // Runs work the screen posted during setup before the web view is inspected.
        ShadowLooper.idleMainLooper();
        WebView web = screen.findViewById(R.id.webView);
        // the engine starts the page: the bridge is put in
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://203.0.113.10:88/outsys/sign/matter?id=1", null);
        // The bridge is registered under this name after onPageStarted, so it is looked up only
        // after that call.
        SigCertPki bridge = (SigCertPki) shadowOf(web).getJavascriptInterface("ids3rdSDKCore");
        bridge.requestSigToken("{\"picAuthz\":{}}", "{\"fileId\":\"1\",\"fileHash\":\"aGFzaA==\"}", "cb1");
        // The answer is delivered as a javascript: URL loaded into the page.
        Await.until(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String js = shadowOf(web).getLastLoadedUrl();
        // Any non-empty signature is accepted, followed by code '0', the success message and the
        // callback id passed in.
        assertTrue(js, js.matches("javascript:ids3rdSDK\\.requestSigTokenResponse\\('.+', '0', '签名成功', 'cb1'\\);"));

        // a result the external app broadcasts reaches the page too
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, signBroadcastReciver.class))
                .putExtra("signResult", "{\"code\":\"1\",\"msg\":\"c2lnbmVk\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:ids3rdSDK.requestSigTokenResponse('c2lnbmVk', '0', '签名成功', 'cb1');",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutTheAppTheUpdatePromptDownloadsIt() {
        ExternalApp.absent(app);
        G4BIDSCore.dataSign(caller, "x".getBytes(StandardCharsets.UTF_8), "SM2", "SM3", new Answer());
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载提示", shadowOf(prompt).getTitle().toString());
        // The positive button starts the download; a ProgressDialog is then expected.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the download shows its progress, then closes it
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        // A finished download leaves progress at 100, and the APK file in the external files
        // directory is non-empty.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertTrue(new File(app.getExternalFilesDir(null), "55b9dc19731a6c281892c7d35690f476.apk").length() > 0);
    }

    @Test
    public void installedButUnboundAsksForAutoStart() {
        // Installing and then making the app absent is the state this test treats as installed but
        // not bindable.
        ExternalApp.install(app);
        ExternalApp.absent(app);
        G4BIDSCore.dataSign(caller, "x".getBytes(StandardCharsets.UTF_8), "SM2", "SM3", new Answer());
        // The dialog and the auto-start toast are checked right after the call, without waiting.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请去设置中选择市民证书打开关联启动权限!", ShadowToast.getTextOfLatestToast());
    }
}
