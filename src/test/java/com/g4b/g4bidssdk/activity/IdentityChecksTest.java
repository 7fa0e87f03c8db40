/*
 * Drives the SDK's face check, live-person check, ID-card OCR and video upload end to end under
 * Robolectric, starting each through G4BIDSCore with HTTP routed to local servers through the
 * proxy that StandInServer.useAsProxy sets. Each test collects the SDK's callback in an Answer and
 * waits with Await.until, since answers arrive off the test thread. The helpers take each started
 * screen off the application's or a screen's start queue, build it with Robolectric, then feed it
 * what the liveness, card-scan or wiiauth step would return. Tests that move http.proxyPort put
 * the proxy back in a finally block.
 */
package com.g4b.g4bidssdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.activities.Auth66Activity;
import cn.zaltalor.sdk.wiiauth.activities.EntryActivity;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.senseid.AuthFlowsTest;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;

import com.g4b.g4bidssdk.G4BIDSCore;
import com.g4b.g4bidssdk.R;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp;
import com.g4b.g4bidssdk.cau.model.FaceIdentityResp2;
import com.g4b.g4bidssdk.cau.model.OcrAuthIdentityResp;
import com.g4b.g4bidssdk.entity.ExtendedDataHolder;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle;
import com.g4b.g4bidssdk.handle.FaceIdentityHandle2;
import com.g4b.g4bidssdk.handle.GetInfoHandle;
import com.g4b.g4bidssdk.handle.IdCardOcrHandle;
import com.g4b.g4bidssdk.handle.LoginHandle;
import com.g4b.g4bidssdk.handle.RealManVerifyHandle;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.server.SendVideoService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.megvii.livenesslib.AvcEncoder;
import com.megvii.livenesslib.LivenessActivity;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Combined;
import standin.Ocr;
import standin.StandInServer;
import standin.Video;
import support.Await;
import support.YuvJpeg;

/**
 * Face verification, the live-person check and the ID-card OCR as a caller starts them through
 * G4BIDSCore, against the stand-in servers. The Megvii licence refuses; tests that begin behind it
 * hand the screen what the liveness or card-scan SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityChecksTest {

    /**
     * Valid ID number that the login details, the wiiauth request and the OCR card picture are all
     * checked against; the OCR test alters only its last digit to get a number the screen rejects.
     */
    private static final String ZHANG_WEI = "520102198703154310";

    /** Records what the SDK hands back. */
    static class Answer implements FaceIdentityHandle, FaceIdentityHandle2, RealManVerifyHandle, IdCardOcrHandle, LoginHandle, GetInfoHandle {
        /**
         * Last success payload; each Success overload overwrites it, so a fresh Answer is made for
         * every call whose result is checked.
         */
        Object ok;
        /**
         * Last error of any of the four kinds; await() returns as soon as this or ok is set.
         */
        Object error;

        public void Success(FaceIdentityResp resp) {
            ok = resp;
        }

        public void Success(FaceIdentityResp2 resp) {
            ok = resp;
        }

        public void Success(OcrAuthIdentityResp resp) {
            ok = resp;
        }

        public void Success(String resp) {
            ok = resp;
        }

        public void Error(ErrorResp e) {
            error = e;
        }

        public void Error(String e) {
            error = e;
        }

        public void Error(com.g4b.g4bidssdk.model.Error e) {
            error = e;
        }

        public void Error(com.g4b.g4bidssdk.openam.model.ErrorResp e) {
            error = e;
        }

        /**
         * Blocks until either field is set and returns itself so a test can read ok or error in
         * one expression; an Answer that already holds a result returns at once, which is why
         * tests never reuse one.
         */
        Answer await() {
            Await.until(() -> ok != null || error != null);
            return this;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Routes the SDK's HTTP through the local servers before anything else runs; the tests
        // that change http.proxyPort call this again to restore it.
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        G4BIDSCore.init(app);
        // With terminal-01 the face screen goes on to wiiauth; the refused-licence test
        // re-initialises with terminal-02, after which the screen starts nothing.
        G4BIDSCore.G4BPKI_init(app, "terminal-01", "key-01");
        // Clears the recorded-video path that video() sets, so a test only has a video file if it
        // calls video() itself.
        AvcEncoder.path = null;
    }

    /** The screen G4BIDSCore started last; granted, it goes on past its permission requests. */
    private <T extends Activity> T screen(Class<T> cls, boolean granted) {
        // Granting before the build lets the screen continue past its permission request; callers
        // passing false leave it waiting there and drive it by hand.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE);
        }
        // Takes the intent off the application's start queue, so each call consumes one started
        // screen; the class check fails if the SDK started a different screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so whatever the screen does on creation has
        // already been triggered when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The wiiauth entry the screen starts with the CAU's cert token (source 2). */
    private static Intent wiiauth(Activity screen) {
        // The entry is started only after the screen's cert-token request is answered, so it is
        // polled for rather than read at once.
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Read from the screen's own queue, not the application's, since the screen started it.
        Intent entry = shadowOf(screen).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        return entry;
    }

    private static AuthRequestContent request(Intent entry) {
        // The entry carries the request as JSON under authRequestContent; tests read mode, name,
        // ID number and cert token from it.
        return new Gson().fromJson(entry.getStringExtra("authRequestContent"), AuthRequestContent.class);
    }

    /** What the liveness SDK hands back after its licence and capture. */
    private static void liveness(FaceVeriyActivity screen, byte[] face) {
        // Filled before the result is delivered so they are in place when the screen handles it;
        // delta records the face size, e.g. a three-byte face gives d3.
        LivenessActivity.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        LivenessActivity.imageBestData = face;
        LivenessActivity.delta = "d" + face.length;
        // Request code 100, RESULT_OK and a resultcode equal to the verify_success resource id
        // make a passed capture, as the tests that reach a face answer show.
        screen.onActivityResult(100, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}"));
    }

    /** A PNG picture; with code, a card showing that QR code. */
    private static byte[] picture(String code) throws Exception {
        // 320 by 200 RGB, so the 160-pixel QR block drawn from x 150 and y 20 ends at x 309 and y
        // 179, inside the image.
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        // A null code gives a plain picture, which the face tests use as a passing face; with a
        // code the card carries it for the OCR server to read.
        BitMatrix qr = code == null ? null : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                // Dark QR modules become black and all else a pale fill; the bounds checks come
                // first so qr.get only sees in-range cells, e.g. pixel (150,20) reads module
                // (0,0).
                image.setRGB(x, y, qr != null && x >= 150 && y >= 20 && x < 310 && y < 180 && qr.get(x - 150, y - 20) ? 0 : 0xE8EEF4);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void login() {
        // The default account, whose fetched details must give the constant ID number.
        login("13885012347", "Zw123456", ZHANG_WEI);
    }

    /** Logs in by password and fetches the user's details, as the app does before a logged-in check. */
    private void login(String mobile, String password, String idNum) {
        Answer answer = new Answer();
        // login needs a launching activity, so a bare one is built for it; the SDK then starts
        // LoginActivity through the application.
        G4BIDSCore.login(Robolectric.setupActivity(Activity.class), answer);
        Activity screen = screen(LoginActivity.class, false);
        ((EditText) screen.findViewById(R.id.editUser)).setText(mobile);
        ((EditText) screen.findViewById(R.id.editPassword)).setText(password);
        // The click submits the typed credentials; the answer must come back without an error
        // before the details are fetched.
        screen.findViewById(R.id.btnLogin).performClick();
        assertNull(answer.await().error);
        answer = new Answer();
        // Fetches the logged-in user's details; after it, OpenamAPI.idcNum must give the expected
        // ID number.
        G4BIDSCore.getInfo(app, answer);
        answer.await();
        assertEquals(idNum, OpenamAPI.idcNum());
    }

    /** Goes through wiiauth's portrait check (mode 66) from its entry, the capture handing back this picture. */
    private static void portraitCheck(Intent entry, byte[] picture) {
        // Only created, not resumed: creation is enough for the entry to start Auth66Activity,
        // which is polled for next.
        EntryActivity wiiauth = Robolectric.buildActivity(EntryActivity.class, entry).create().get();
        Await.until(() -> shadowOf(wiiauth).peekNextStartedActivity() != null);
        Intent auth66 = shadowOf(wiiauth).getNextStartedActivity();
        BasePageActivity flow = Robolectric.buildActivity(Auth66Activity.class, auth66).setup().get();
        // Hands the portrait flow this picture as its capture; in these tests 64 zero bytes fail
        // and a plain picture passes.
        AuthFlowsTest.capture(flow, picture);
        shadowOf(flow).clearNextStartedActivities(); // the capture screen
        // The flow shows its result page once the picture has been judged; its button ends the
        // flow so the SDK reports to the caller.
        Await.until(() -> flow.currentPage instanceof AuthResultPage);
        flow.currentPage.findViewById(cn.zaltalor.sdk.wiiauth.R.id.btn).performClick();
    }

    /** GET a QR code's URL, as the scanning app does. */
    private static JsonObject scan(String url) {
        try {
            // Each call opens a fresh OkHttpClient and expects a JSON object body; the tests call
            // it repeatedly while polling a ticket's status.
            return JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder().url(url).build())
                    .execute().body().string()).getAsJsonObject();
        } catch (IOException e) {
            // Wrapped unchecked so scan can be called inside the Await.until condition lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void withoutLoginTheWiiauthChannelChecksTheFace() {
        Answer answer = new Answer();
        // Empty third argument and the person the caller names; the screen then asks wiiauth for
        // its portrait mode.
        G4BIDSCore.faceWithouLogin(answer, "faceSwiping", "", "张伟", ZHANG_WEI);
        FaceVeriyActivity screen = screen(FaceVeriyActivity.class, true);
        Intent entry = wiiauth(screen);
        AuthRequestContent request = request(entry);
        // Mode 66 is the portrait check that Auth66Activity serves, as the next assertions
        // confirm.
        assertEquals(66, request.getMode());
        assertEquals("张伟", request.getFullName());
        // the CAU's token opens wiiauth's portrait check for the person the caller named
        EntryActivity wiiauth = Robolectric.buildActivity(EntryActivity.class, entry).create().get();
        Await.until(() -> shadowOf(wiiauth).peekNextStartedActivity() != null);
        Intent auth66 = shadowOf(wiiauth).getNextStartedActivity();
        assertEquals(Auth66Activity.class.getName(), auth66.getComponent().getClassName());
        // The application response wiiauth hands its portrait screen names the same ID number the
        // caller passed.
        assertEquals(ZHANG_WEI, new Gson().fromJson(auth66.getStringExtra("idAuthAppResp"), IDAuthApplResp.class).getIdInfo().getIdNum());

        // Reports a result for this cert token directly instead of running the capture, which is
        // enough for the SDK's answer to arrive.
        AuthUtil.sendAuthResult(request.getCertToken(), "", 10000);
        assertTrue(answer.await().ok instanceof FaceIdentityResp2);
        // The face screen closes itself once it has answered the caller.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedInFaceCheckOnWiiauthNamesTheUserAndFinishesTheTicket() throws Exception {
        // A second account, so the name sent to wiiauth must come from the logged-in user and not
        // the default account.
        login("13908516628", "Lxy654321", "520103199208216263");
        // Issues a face ticket URL as the app would scan it; its JSON gives the auth_id that
        // face() takes and later a status that turns to 0 when done.
        String url = Combined.issue("ac_facedect", null);
        String authId = scan(url).get("auth_id").getAsString();
        // a face that doesn't match fails; the user's name and ID number go with it
        Answer answer = new Answer();
        G4BIDSCore.face(answer, "ac_facedect", authId);
        Intent entry = wiiauth(screen(FaceVeriyActivity.class, true));
        assertEquals("李秀英", request(entry).getFullName());
        // 64 zero bytes as the portrait: the check fails with a toast, ok stays null and the
        // stored face flag stays false.
        portraitCheck(entry, new byte[64]);
        answer.await();
        assertEquals("身份认证失败", ShadowToast.getTextOfLatestToast());
        assertNull(answer.ok);
        assertFalse(OpenamAPI.faceVerify());

        answer = new Answer();
        G4BIDSCore.face(answer, "ac_facedect", authId);
        // Same ticket, a plain picture this time; success sets faceVerify and completes the
        // ticket, polled through scan.
        portraitCheck(wiiauth(screen(FaceVeriyActivity.class, true)), picture(null));
        assertTrue(answer.await().ok instanceof FaceIdentityResp);
        assertTrue(OpenamAPI.faceVerify());
        Await.until(() -> scan(url).get("status").getAsString().equals("0")); // the ticket is done
    }

    @Test
    public void megviiChannelStopsAtTheRefusedLicence() {
        // The second terminal and key stop the face screen at its licence step: it finishes with a
        // toast and starts nothing.
        G4BIDSCore.G4BPKI_init(app, "terminal-02", "key-02");
        G4BIDSCore.faceWithouLogin(new Answer(), "faceSwiping", "", "张伟", ZHANG_WEI);
        FaceVeriyActivity screen = screen(FaceVeriyActivity.class, true);
        Await.until(screen::isFinishing);
        assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void behindTheLicenceTheFaceIsCheckedAndTheVideoUploaded() throws Exception {
        // A 50007-byte file the face flow uploads after the check.
        File video = video(7);
        Answer answer = new Answer();
        G4BIDSCore.faceWithouLogin(answer, "faceSwiping", "", "张伟", ZHANG_WEI);
        // still asking for its permissions when the liveness SDK answers
        liveness(screen(FaceVeriyActivity.class, false), picture(null));
        assertTrue(answer.await().ok instanceof FaceIdentityResp2);
        // The upload runs after the answer, so uploaded() polls the server for the file by its
        // MD5.
        uploaded(video);
    }

    /** A recorded video (AvcEncoder's file) of random bytes. */
    private File video(int seed) throws IOException {
        // 50000 bytes plus the seed, so each seed gives a distinct size and content, e.g. seed 11
        // gives 50011 bytes.
        byte[] recorded = new byte[50000 + seed];
        new Random(seed).nextBytes(recorded);
        File video = new File(app.getFilesDir(), "liveness" + seed + ".mp4");
        Files.write(video.toPath(), recorded);
        // Both statics are set so the SDK finds the file where a recording would have left it.
        AvcEncoder.name = video.getName();
        AvcEncoder.path = video.getPath();
        return video;
    }

    private static void uploaded(File video) throws IOException {
        // The server side looks uploads up by MD5, so the service's own digest function names the
        // file.
        String md5 = SendVideoService.getMd5ByFile(video);
        Await.until(() -> Video.file(md5) != null);
        // Compares every byte, so a missing, repeated or reordered block fails here.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Video.file(md5));
    }

    @Test
    public void uploadsInARowEachWaitForTheirOwnPrepareAnswer() throws Exception {
        File first = video(11);
        // Sends the first file straight through the service, without any face check.
        new SendVideoService().fileBlock(20480, first.getName(), first.getPath());
        uploaded(first);
        // sent again, the server answers it is there already
        new SendVideoService().fileBlock(20480, first.getName(), first.getPath());
        // String.valueOf keeps the poll from throwing while uploadPrepareResult is still null; the
        // wait ends on the server's already-uploaded reply.
        Await.until(() -> String.valueOf(SendVideoService.uploadPrepareResult).contains("文件已上传"));
        File second = video(12);
        // The second file must still upload after a reply saying the first was already there.
        new SendVideoService().fileBlock(20480, second.getName(), second.getPath());
        uploaded(second);
    }

    @Test
    public void aVideoWhoseMd5BeginsWithZeroIsUploaded() throws Exception {
        // its MD5 is 0a49d88c...
        File video = video(38);
        // Same call as the other uploads; only the digest's leading zero sets this case apart.
        new SendVideoService().fileBlock(20480, video.getName(), video.getPath());
        uploaded(video);
    }

    @Test
    public void aFaceReplyWithoutItsRetCodeIsAnError() {
        // resultCode and msg report success, but gaAuthResult holds only error_msg and no ret
        // code.
        String reply = "{\"resultCode\":\"1\",\"msg\":\"成功\",\"gaAuthResult\":{\"error_msg\":\"\"}}";
        // fromJson returns an ErrorResp rather than a success object when that code is missing.
        assertTrue(new FaceIdentityResp2().fromJson(reply) instanceof ErrorResp);
    }

    @Test
    public void serverRefusalsReachTheHandleWithTheirMessage() throws Exception {
        // Each row: the name sent with the constant ID number, and the message the refusal must
        // carry.
        String[][] cases = {{"张三", "姓名与身份证号码不一致"}, {"张伟", "人像照片无法识别"}};
        for (String[] c : cases) {
            Answer answer = new Answer();
            G4BIDSCore.faceWithouLogin(answer, "faceSwiping", "", c[0], ZHANG_WEI);
            // The first row's name doesn't match the number, so a valid picture is sent; the
            // second has the right name, so a three-byte face is what gets it refused.
            liveness(screen(FaceVeriyActivity.class, false), c[0].equals("张伟") ? new byte[] {1, 2, 3} : picture(null));
            assertEquals(c[1], ((ErrorResp) answer.await().error).getMsg());
        }
    }

    @Test
    public void loggedInFaceIsStoredAndRecalledForTheQrCode() throws Exception {
        login();
        // The same flow under the plain face label and the QR-code label; the QR ticket is issued
        // with the user's mobile, the other without.
        for (String way : new String[] {"ac_facedect", "QRCode"}) {
            String url = Combined.issue("ac_facedect", way.equals("QRCode") ? "13885012347" : null);
            Answer answer = new Answer();
            G4BIDSCore.face(answer, way, scan(url).get("auth_id").getAsString());
            liveness(screen(FaceVeriyActivity.class, false), picture(null));
            // A logged-in check answers FaceIdentityResp, where the check without login answers
            // FaceIdentityResp2.
            assertTrue(answer.await().ok instanceof FaceIdentityResp);
            Await.until(() -> scan(url).get("status").getAsString().equals("0")); // the ticket is done
        }
        // After both passes the stored face flag is set.
        assertTrue(OpenamAPI.faceVerify());
    }

    @Test
    public void liveCheckGoesThroughWiiauth() {
        Answer answer = new Answer();
        // Live-person check by name and number; it goes through RealManActivity to the same
        // wiiauth entry.
        G4BIDSCore.G4BUntify_realManVerify("张伟", ZHANG_WEI, answer);
        AuthRequestContent request = request(wiiauth(screen(RealManActivity.class, true)));
        assertEquals(ZHANG_WEI, request.getIdNum());
        // Reporting the cert token's result is enough for the SDK to answer with a plain success
        // string.
        AuthUtil.sendAuthResult(request.getCertToken(), "", 10000);
        assertEquals("成功", answer.await().ok);
    }

    @Test
    public void aRefusedPermissionEndsTheCheckWithAnError() {
        Answer face = new Answer();
        G4BIDSCore.faceWithouLogin(face, "faceSwiping", "", "张伟", ZHANG_WEI);
        FaceVeriyActivity screen = screen(FaceVeriyActivity.class, false);
        // Denying storage for request code 12 fails the face check with an ErrorResp and closes
        // the screen at once, so no await is needed.
        screen.onRequestPermissionsResult(12, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(face.error instanceof ErrorResp);
        assertTrue(screen.isFinishing());
        Answer live = new Answer();
        G4BIDSCore.G4BUntify_realManVerify("张伟", ZHANG_WEI, live);
        RealManActivity realMan = screen(RealManActivity.class, false);
        // The live check uses request code 8 and the camera permission; its error arrives as a
        // plain string.
        realMan.onRequestPermissionsResult(8, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", live.error);
        assertTrue(realMan.isFinishing());
    }

    @Test
    public void aFailedChannelLookupReachesTheHandle() {
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the lookup fails
        try {
            Answer answer = new Answer();
            G4BIDSCore.faceWithouLogin(answer, "faceSwiping", "", "张伟", ZHANG_WEI);
            FaceVeriyActivity screen = screen(FaceVeriyActivity.class, true);
            // With the lookup failing the screen reports an ErrorResp and finishes instead of
            // starting wiiauth.
            assertTrue(answer.await().error instanceof ErrorResp);
            assertTrue(screen.isFinishing());
        } finally {
            // Restores the proxy even when an assertion fails, so later tests reach the servers
            // again.
            StandInServer.useAsProxy();
        }
    }

    /** Runs the screen's cert-token request against a CAU answering this body; gives the Authorization header it got. */
    private String certToken(Activity screen, String body) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // One-element array so the handler lambda can hand the header back.
        String[] auth = new String[1];
        // Port 0 lets the system pick a free port, read back below.
        HttpServer cau = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cau.createContext("/", ex -> {
            auth[0] = ex.getRequestHeaders().getFirst("Authorization");
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body, and close ends the exchange.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        cau.start();
        // Only the port changes, so the screen's request reaches this server through the proxy
        // host already set.
        System.setProperty("http.proxyPort", String.valueOf(cau.getAddress().getPort()));
        try {
            // requestCertToken is private, so it is called by reflection; a refusal ends with the
            // screen finishing, which the wait relies on.
            ReflectionHelpers.callInstanceMethod(screen, "requestCertToken");
            Await.until(screen::isFinishing);
        } finally {
            // Stopped and the proxy restored even on failure, so no server outlives the test.
            cau.stop(0);
            StandInServer.useAsProxy();
        }
        return auth[0];
    }

    @Test
    public void theCertTokenRequestCarriesTheUsersTokenAndItsRefusalReachesTheHandle() throws IOException {
        // The saved access token must reach the server as a Bearer header from both screens.
        OpenamStorage.saveAccessToken("t-5201");
        // resultCode 0 with an error_msg is a refusal; its message reaches each handle, as an
        // ErrorResp for the face check and as a string for the live check.
        String refusal = "{\"resultCode\":\"0\",\"error_msg\":\"终端未授权\"}";
        Answer face = new Answer();
        G4BIDSCore.faceWithouLogin(face, "faceSwiping", "", "张伟", ZHANG_WEI);
        // The screen is built without permissions so the test, not the permission flow, triggers
        // the request.
        assertEquals("Bearer t-5201", certToken(screen(FaceVeriyActivity.class, false), refusal));
        assertEquals("终端未授权", ((ErrorResp) face.error).getMsg());
        Answer live = new Answer();
        G4BIDSCore.G4BUntify_realManVerify("张伟", ZHANG_WEI, live);
        assertEquals("Bearer t-5201", certToken(screen(RealManActivity.class, false), refusal));
        assertEquals("终端未授权", live.error);
    }

    @Test
    public void ocrLicenceRefusedYetTheTypedNameIsChecked() {
        login();
        Answer answer = new Answer();
        // The OCR screen tries its licence on opening; the loading text reports the failure and
        // the retry button tries again.
        G4BIDSCore.ocr(answer);
        IdCardOcrActivity screen = screen(IdCardOcrActivity.class, false);
        TextView warranty = screen.findViewById(R.id.loading_layout_WarrantyText);
        Await.until(() -> warranty.getText().toString().equals("联网授权失败，请点击按钮重新授权"));
        screen.findViewById(R.id.loading_layout_againWarrantyBtn).performClick();
        // Right after the click the text shows the in-progress state, then it fails again.
        assertEquals("正在联网授权...", warranty.getText().toString());
        Await.until(() -> warranty.getText().toString().startsWith("联网授权失败"));

        ((EditText) screen.findViewById(R.id.editIdCardName)).setText("张伟");
        ((EditText) screen.findViewById(R.id.editIdCardNumber)).setText("520102198703154311");
        // This number differs from the valid one only in its last digit; the screen rejects it
        // with a toast and does not answer.
        screen.findViewById(R.id.btnToFace).performClick();
        assertEquals("请输入正确的身份证号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.editIdCardNumber)).setText(ZHANG_WEI);
        // With the valid number the typed details are checked even though the licence failed.
        screen.findViewById(R.id.btnToFace).performClick();
        assertTrue(answer.await().ok instanceof OcrAuthIdentityResp);
    }

    @Test
    public void behindTheLicenceTheCardPictureFillsTheFields() throws Exception {
        login();
        G4BIDSCore.ocr(new Answer());
        IdCardOcrActivity screen = screen(IdCardOcrActivity.class, false);
        TextView name = screen.findViewById(R.id.editIdCardName);
        TextView number = screen.findViewById(R.id.editIdCardNumber);
        // what the card-scan SDK hands back: first a picture with no card on it
        int sent = Ocr.pictures();
        // Request code 100 with the PNG under idcardImg, as the card-scan step would return it.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("idcardImg", picture(null)));
        Await.until(() -> Ocr.pictures() > sent);
        // A picture with no card leaves the name empty.
        assertEquals("", name.getText().toString());
        // A card whose QR holds the constant ID number fills both number and name.
        screen.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("idcardImg", picture(ZHANG_WEI)));
        Await.until(() -> number.getText().toString().equals(ZHANG_WEI));
        assertEquals("张伟", name.getText().toString());
    }

    /** skimage's astronaut.png, a photograph of a face (.ci/run unpacks Debian's python3-skimage). */
    private static final File PHOTO = new File("target/skimage/usr/lib/python3/dist-packages/skimage/data/astronaut.png");

    /** A camera frame (NV21, 1280×720) of an ID card: a QR code of 张伟's ID number and, with a face, a portrait. */
    private static byte[] cardFrame(boolean face) throws Exception {
        // Fails with a pointer to .ci/run when the photograph has not been unpacked.
        assertTrue("run .ci/run: it unpacks " + PHOTO, PHOTO.isFile());
        BufferedImage frame = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(new Color(40, 44, 52));
        // Dark background, then a light card from x 200 to 1079 and y 110 to 609.
        g.fillRect(0, 0, 1280, 720);
        g.setColor(new Color(236, 232, 222));
        g.fillRect(200, 110, 880, 500);
        if (face) {
            // Cuts a 180 by 220 region of the photo and scales it to 340 by 415 on the card's
            // right, ending at x 1029 and y 566, inside the card.
            g.drawImage(ImageIO.read(PHOTO).getSubimage(140, 20, 180, 220), 690, 152, 340, 415, null);
        }
        g.dispose();
        // The QR sits at x 290 to 489 and y 260 to 459, left of the portrait and clear of it.
        BitMatrix qr = new QRCodeWriter().encode(ZHANG_WEI, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    frame.setRGB(290 + x, 260 + y, 0x202020);
                }
            }
        }
        // NV21 is a full-size luma plane followed by one interleaved V,U plane at half resolution:
        // 1280×720 + 640×360×2 = 1382400 bytes.
        byte[] nv21 = new byte[1280 * 720 * 3 / 2];
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 1280; x++) {
                int c = frame.getRGB(x, y);
                int r = c >> 16 & 0xff, gr = c >> 8 & 0xff, b = c & 0xff;
                // BT.601 luma; e.g. a QR module of 0x202020 gives 32.
                nv21[y * 1280 + x] = (byte) (0.299 * r + 0.587 * gr + 0.114 * b);
                // Chroma is taken once per 2×2 block, from its top-left pixel.
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma row y/2 holds 640 V,U pairs in 1280 bytes; e.g. pixel (2,4) writes at
                    // 921600 + 2560 + 2 = 924162.
                    int uv = 1280 * 720 + y / 2 * 1280 + x;
                    // V first, then U, the NV21 order; a grey pixel gives 128 for both.
                    nv21[uv] = (byte) (0.5 * r - 0.4187 * gr - 0.0813 * b + 128);
                    nv21[uv + 1] = (byte) (-0.1687 * r - 0.3313 * gr + 0.5 * b + 128);
                }
            }
        }
        return nv21;
    }

    /** Opens the card scan that the caller started, creates its surface and lets the camera deliver frames. */
    private static OCRActivity scanCard(Intent scan, byte[] frame) throws Exception {
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class, scan).setup().get();
        // Robolectric creates no real surface, so the fake holder's callbacks are called by hand
        // to make the activity open its camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) ocr.findViewById(R.id.camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is a private field; reflection gets the instance whose shadow can push
        // preview frames.
        Field camera = OCRActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        // Stops as soon as the activity finishes, so a found card ends the loop early.
        for (int i = 0; i < 11 && !ocr.isFinishing(); i++) { // it looks at every 11th frame
            shadowOf((Camera) camera.get(ocr)).invokePreviewCallback(frame);
        }
        return ocr;
    }

    @Test
    @Config(shadows = YuvJpeg.class)
    public void theCardScanCutsTheCardAroundItsPortraitForTheOcr() throws Exception {
        login();
        G4BIDSCore.ocr(new Answer());
        IdCardOcrActivity screen = screen(IdCardOcrActivity.class, false);
        // Started with request code 15 from the OCR screen so the result returns through its own
        // handler.
        screen.startActivityForResult(new Intent(screen, OCRActivity.class), 15);
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        OCRActivity ocr = scanCard(scan, cardFrame(true));
        assertTrue(ocr.isFinishing());
        // Result code 16 is what the caller's branch below acts on.
        assertEquals(16, shadowOf(ocr).getResultCode());
        byte[] cut = (byte[]) ExtendedDataHolder.getInstance().getExtra("idCard");
        // The cut card keeps the camera frame's 1280-pixel width.
        assertEquals(1280, ImageIO.read(new ByteArrayInputStream(cut)).getWidth());
        // the caller's 15/16 branch sends the cut card to the OCR
        shadowOf(screen).receiveResult(scan, 16, null);
        TextView number = screen.findViewById(R.id.editIdCardNumber);
        Await.until(() -> number.getText().toString().equals(ZHANG_WEI));
    }

    @Test
    public void theCameraIsReleasedWithItsSurfaceAndOpenedAgainWithTheNext() {
        // No intent needed: only the surface and camera lifecycle are tested.
        OCRActivity ocr = Robolectric.buildActivity(OCRActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) ocr.findViewById(R.id.camera)).getFakeSurfaceHolder();
        SurfaceHolder.Callback surface = holder.getCallbacks().iterator().next();
        surface.surfaceCreated(holder);
        // Keeps the first camera so its release can be checked once the surface goes.
        Camera camera = ReflectionHelpers.getField(ocr, "camera");
        surface.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
        surface.surfaceCreated(holder);
        // Reads the field again: the new surface must open a camera and start its preview.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(ocr, "camera")).isPreviewing());
    }

    @Test
    @Config(shadows = YuvJpeg.class)
    public void framesWithoutAFaceGiveNoResult() throws Exception {
        OCRActivity ocr = scanCard(new Intent(app, OCRActivity.class), cardFrame(false));
        // Without a portrait no result is set within the eleven frames, so the code stays
        // RESULT_CANCELED.
        assertFalse(ocr.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ocr).getResultCode());
    }
}
