/*
 * Tests the SDK's QR-code scan screen end to end: each test writes a QR picture, starts the scan
 * through G4BIDSCore.toQRCode, hands the capture screen's result back to QRCodeActivity, then
 * checks which screen, toast or field the code leads to. Tickets come from Combined.issue, one per
 * auth_comp kind. Login and verification state is set through OpenamStorage before a scan, since
 * the branch taken depends on it.
 */
package com.g4b.g4bidssdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Combined;
import standin.StandInServer;
import support.Await;
import support.ExternalApp;

/**
 * QR-code login as a caller starts it (toQRCode): the camera stand-in reads a code the stand-in
 * combined-auth server issued, and each auth_comp kind takes its branch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    private Application app;
    private Activity caller;

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        G4BIDSCore.init(app);
        // Installs the outside app that the mobile-cert branch signs with and the screen binds to.
        ExternalApp.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A resumed activity that toQRCode is started from.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts a QR code of the text in front of the camera and scans it from toQRCode on. */
    private QRCodeActivity scan(String text) throws Exception {
        // 240 by 240, one pixel per cell, black modules on white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written as camera.png in external storage, where the capture step gets its picture in
        // these tests.
        ImageIO.write(picture, "png", new File(Environment.getExternalStorageDirectory(), "camera.png"));
        G4BIDSCore.toQRCode(caller);
        // toQRCode starts QRCodeActivity through the application; on setup it asks for a capture
        // for result.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(qr).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera.intent).create().get();
        // Clears the app's queue so started() only sees what the scanned code leads to.
        shadowOf(app).clearNextStartedActivities();
        // Delivers the capture's result under the request code QRCodeActivity used, as the
        // framework would on return.
        qr.onActivityResult(camera.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return qr;
    }

    private Intent started(Class<?> screen) {
        // Branches start screens after a server round trip, so the start is polled for.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void toast(String text) {
        // Matches any toast shown so far with this text, not only the latest.
        Await.until(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void accessTokenTicketLogsTheWebPageIn() throws Exception {
        String ticket = Combined.issue("ac_accesstoken", null);
        scan(ticket);
        // not logged in yet: the SDK's login screen first
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.editUser)).setText("13885012347");
        ((EditText) login.findViewById(R.id.editPassword)).setText("Zw123456");
        // Logging in stores the token, so the second scan of the same ticket takes the logged-in
        // branch.
        login.findViewById(R.id.btnLogin).performClick();
        toast("登录成功！");

        scan(ticket);
        Intent confirm = started(ConfirmLoginActivity.class);
        assertEquals("ac_accesstoken", confirm.getStringExtra("label"));
        ConfirmLoginActivity screen = Robolectric.buildActivity(ConfirmLoginActivity.class, confirm).setup().get();
        // Confirming signs the ticket in; a second confirm fails because the ticket is used up.
        screen.findViewById(R.id.btnConfirmLogin).performClick();
        toast("登录成功");
        assertTrue(screen.isFinishing());
        // a ticket signs in once
        screen.findViewById(R.id.btnConfirmLogin).performClick();
        toast("登录失败");
    }

    @Test
    public void mobileCertTicketIsSignedByTheExternalApp() throws Exception {
        scan(Combined.issue("ac_mobilecert", null));
        // The outside app's answer, JSON with code 1, is shown as a toast.
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("{\"code\":\"1\",\"msg\":"));
    }

    @Test
    public void faceTicketStartsTheFaceCheck() throws Exception {
        // A saved token is enough for the logged-in branch.
        OpenamStorage.saveAccessToken("logged-in");
        scan(Combined.issue("ac_facedect", null));
        Intent face = started(FaceVeriyActivity.class);
        assertEquals("ac_facedect", face.getStringExtra("requestCodes"));
        // signText must be 32 characters long.
        assertEquals(32, face.getStringExtra("signText").length());
    }

    @Test
    public void unknownTicketStartsNothing() throws Exception {
        QRCodeActivity qr = scan("http://203.0.113.2/caunion/combinedauth/qrcode/ticket.do?ticket=0");
        // The screen keeps the server's reply in QRCodeString; polled since it arrives after a
        // round trip.
        Await.until(() -> ReflectionHelpers.getField(qr, "QRCodeString") != null);
        assertTrue(ReflectionHelpers.<String>getField(qr, "QRCodeString").contains("二维码已失效"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void plainTextIsAFailedScan() throws Exception {
        // Not a URL, so the scan fails with a toast and starts nothing.
        scan("会议室 3 楼");
        toast("扫描失败");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void closingTheScreenUnbindsTheExternalApp() {
        ActivityController<QRCodeActivity> qr = Robolectric.buildActivity(QRCodeActivity.class).setup();
        // Setting the screen up binds exactly one service connection; destroying it must release
        // it.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        qr.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void targetUrlOpensTheSigningPageOnlyWhenVerified() throws Exception {
        String page = "http://203.0.113.10:88/outsys/sign/matter?id=1&targetUrl=sign";
        OpenamStorage.saveAccessToken("logged-in");
        // Real-name verified but real-man not: the scan is refused with a toast asking for the
        // real-man check.
        OpenamStorage.saveRealNameVerified("1");
        OpenamStorage.saveRealManVerified("0");
        scan(page);
        assertEquals("请先进行实人认证!", ShadowToast.getTextOfLatestToast());

        OpenamStorage.saveRealManVerified("1");
        scan(page);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
        // The web screen loads the scanned URL unchanged and its static service is set.
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        assertNotNull(WebActivity.mService);
    }
}
