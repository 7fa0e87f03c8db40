/*
 * Drives each wiiauth flow end to end. The entry activity is started with a request for one mode,
 * and the flow it dispatches to is opened. The test then types the code on the SDK keyboard, feeds
 * in the liveness capture's result, and reads both the result page and the caller's broadcast.
 * Modes 66 (portrait), 22 (code and portrait) and 79 (card by NFC or BLE, then code and portrait)
 * are covered, along with denials, failures and the switch between readers. Unit checks of
 * TextViewDrawable, RzmEditText and AuthResultPage follow. The static card and reader hooks are
 * reset after every test.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.nfc.NfcAdapter;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.fri.BleDeviceService.BleDeviceService;
import cn.com.fri.scan.BleManager;
import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.activities.Auth79BleActivity;
import cn.zaltalor.sdk.wiiauth.activities.Auth79NfcActivity;
import cn.zaltalor.sdk.wiiauth.activities.EntryActivity;
import cn.zaltalor.sdk.wiiauth.base.BasePageActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.page.AuthResultPage;
import cn.zaltalor.sdk.wiiauth.page.InputRzmPage;
import cn.zaltalor.sdk.wiiauth.page.LvdtFailPage;
import cn.zaltalor.sdk.wiiauth.ui.BitmapEncoder;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;
import cn.zaltalor.sdk.wiiauth.widget.TextViewDrawable;

import com.google.gson.Gson;
import com.idcard.reader.NfcCardCommander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import standin.IdAuth;
import standin.StandInServer;
import support.Await;

/**
 * The wiiauth flows from the SDK's entry to the caller's broadcast; past the liveness capture (its licence
 * refuses here) they are handed the capture's RESULT_OK with DetectImageHolder filled, as the SDK gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {

    private static final String ZHANG_WEI = "520102198703154310";
    private Application app;
    /**
     * Holds the picture handed to the last capture, so portraitMode66 can compare it with the
     * portrait the caller receives.
     */
    private byte[] jpeg;

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // These permissions are granted up front so the flows get past their permission checks;
        // aDeniedCameraStartsNoCapture denies the camera again.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT");
    }

    @After
    public void tearDown() {
        // NfcCardCommander.card and the registered BLE reader are static, so they are cleared to
        // keep one test's card from answering in the next test.
        NfcCardCommander.card = null;
        BleManager.registerReader(null, 0, null);
    }

    private EntryActivity entry(int mode) {
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken(IdAuth.issueCertToken(ZHANG_WEI));
        request.setMode(mode);
        // Every request carries a token that IdAuth issued for the same ID number, so only the
        // mode varies between tests.
        Intent intent = new Intent(app, EntryActivity.class).putExtra("authRequestContent", new Gson().toJson(request));
        return Robolectric.buildActivity(EntryActivity.class, intent).create().get();
    }

    /** Starts the entry as a caller does and opens the flow it dispatches to. */
    private BasePageActivity start(int mode) {
        ShadowActivity entry = shadowOf(entry(mode));
        // Waits until the entry has started the flow's activity before opening it.
        Await.until(() -> entry.peekNextStartedActivity() != null);
        return open(entry.getNextStartedActivity());
    }

    private BasePageActivity open(Intent intent) {
        try {
            // The class comes from the intent's component, so the test opens whichever flow the
            // SDK chose; setup() runs the create, start and resume lifecycle.
            return (BasePageActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException becomes an AssertionError, so the test fails at this point.
            throw new AssertionError(e);
        }
    }

    /** Enters the code on the SDK's keyboard ('\b' deletes) and goes on. */
    private void typeCode(BasePageActivity flow, String code) throws Exception {
        Await.until(() -> flow.currentPage instanceof InputRzmPage);
        flow.findViewById(R.id.edt_rzm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // getOnKeyboardActionListener is protected, so reflection is used to reach the listener
        // that the SDK installed on its KeyboardView.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys = (KeyboardView.OnKeyboardActionListener) listener.invoke(flow.findViewById(R.id.kbview));
        for (char c : code.toCharArray()) {
            // A digit is sent as its character code, so '3' goes as 51, while '\b' goes as the
            // delete key.
            keys.onKey(c == '\b' ? Keyboard.KEYCODE_DELETE : c, null);
        }
        flow.findViewById(R.id.btn_next).performClick();
    }

    private void capture(BasePageActivity flow) {
        // Any picture works here; the encoded bytes are kept in jpeg for the later comparison.
        jpeg = BitmapEncoder.encode(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        capture(flow, jpeg);
    }

    /** Hands the flow the capture's RESULT_OK with this picture. */
    public static void capture(BasePageActivity flow, byte[] picture) {
        // Image and thumbnail get the same bytes, then RESULT_OK answers the flow's pending
        // startActivityForResult; if none is pending, reading .intent throws.
        DetectImageHolder.setImageBytes(picture);
        DetectImageHolder.setThumbnailBytes(picture);
        ShadowActivity s = shadowOf(flow);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** The result page's rows ('1' failed, '-' hidden) and seal ('F' failed, 'S' passed). */
    private static String shown(View page) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.tv_first, R.id.tv_second, R.id.tv_third}) {
            TextView v = page.findViewById(id);
            // A string such as "010F" means only the second row failed, and the seal failed too.
            b.append(v.getVisibility() != View.VISIBLE ? '-' : "失败".equals(v.getText().toString()) ? '1' : '0');
        }
        // The seal is read from the resource the ImageView's drawable was created from:
        // img_seal_fail gives 'F', and any other resource gives 'S'.
        int seal = shadowOf(((android.widget.ImageView) page.findViewById(R.id.img_result)).getDrawable()).getCreatedFromResId();
        return b.append(seal == R.drawable.img_seal_fail ? 'F' : 'S').toString();
    }

    /** Waits for the result page, checks what it shows, presses its button and answers what the caller got. */
    private AuthResultContent finish(BasePageActivity flow, String expected) {
        Await.until(() -> flow.currentPage instanceof AuthResultPage);
        assertEquals(expected, shown(flow.currentPage));
        // Pressing the page's button must finish the flow and send the broadcast that result()
        // reads.
        flow.currentPage.findViewById(R.id.btn).performClick();
        assertTrue(flow.isFinishing());
        return result();
    }

    private AuthResultContent result() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Expects at least one broadcast; the last one is the latest result.
        return sent.get(sent.size() - 1).getParcelableExtra("authResultContent");
    }

    private static void confirm() {
        // Acts on the latest dialog, so it must be called right after the dialog to confirm has
        // appeared.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    @Test
    public void portraitMode66() {
        BasePageActivity flow = start(66);
        capture(flow);
        // Mode 66 hides the third row, hence "00-S".
        AuthResultContent result = finish(flow, "00-S");
        assertEquals(10000, result.getRetCode());
        // The portrait comes back encoded with the DEFAULT flags, which wrap lines, so the
        // expected value uses the same flags.
        assertEquals(Base64.encodeToString(jpeg, Base64.DEFAULT), result.getPortrait());
    }

    @Test
    public void captureStopsAtTheLicenceAndLeavingEndsAt10005() {
        BasePageActivity flow = start(66);
        Intent capture = shadowOf(flow).getNextStartedActivityForResult().intent;
        // The liveness activity is built from the flow's own capture intent and finishes during
        // create; its result code is then fed back to the flow.
        Activity liveness = Robolectric.buildActivity(SilentLivenessActivity.class, capture).create().get();
        assertTrue(liveness.isFinishing());
        shadowOf(flow).receiveResult(capture, shadowOf(liveness).getResultCode(), null);
        assertTrue(flow.currentPage instanceof LvdtFailPage);
        // Backing out of the failure page asks for confirmation, and confirming sends 10005.
        flow.onBackPressed();
        confirm();
        assertEquals(10005, result().getRetCode());
    }

    @Test
    public void codeAndPortraitMode22() throws Exception {
        BasePageActivity flow = start(22);
        // Every passing flow types this same code; wrongCodeFailsItsRowAndTheSeal differs only in
        // its last digit.
        typeCode(flow, "37084152");
        capture(flow);
        assertEquals(10000, finish(flow, "000S").getRetCode());
    }

    @Test
    public void aCorrectedCodeIsTheOneSent() throws Exception {
        BasePageActivity flow = start(22);
        // Typing 37084153, deleting the 3 and typing 2 leaves 37084152, so passing shows that the
        // edited text, not every key pressed, is sent.
        typeCode(flow, "37084153\b2");
        capture(flow);
        assertEquals(10000, finish(flow, "000S").getRetCode());
    }

    @Test
    public void aDeniedCameraStartsNoCapture() throws Exception {
        // The camera is denied for both flows started below.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        BasePageActivity portrait = start(66);
        // Mode 66 asks for the camera as soon as it opens, while mode 22 asks only after the code
        // step.
        deny(portrait);
        assertTrue(portrait.currentPage instanceof LvdtFailPage);
        BasePageActivity code = start(22);
        typeCode(code, "37084152");
        deny(code);
    }

    /** Answers the pending permission request with a denial; no capture may start. */
    private static void deny(BasePageActivity flow) {
        // Answers every permission the flow last asked for with PERMISSION_DENIED, under request
        // code 1.
        String[] asked = shadowOf(flow).getLastRequestedPermission().requestedPermissions;
        // Clearing first means that any capture started in response to the denial is caught by the
        // check below.
        shadowOf(flow).clearNextStartedActivities();
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        flow.onRequestPermissionsResult(1, asked, denied);
        assertNull(shadowOf(flow).getNextStartedActivityForResult());
    }

    @Test
    public void wrongCodeFailsItsRowAndTheSeal() throws Exception {
        BasePageActivity flow = start(22);
        // This code differs from the accepted one in its last digit, so the second row and the
        // seal fail and the caller gets 4100.
        typeCode(flow, "37084153");
        capture(flow);
        AuthResultContent result = finish(flow, "010F");
        assertEquals(4100, result.getRetCode());
        assertEquals("身份认证失败", result.getRetMessage());
    }

    @Test
    public void networkFailureShowsTheTimeoutDialogAndEndsAt10004() throws Exception {
        BasePageActivity flow = start(22);
        typeCode(flow, "37084152");
        // Set after the code step and before the capture, so the request that follows the capture
        // is the one that hits the unreachable base.
        System.setProperty("wiiauth.api.base", "http://127.0.0.1:1/api/");
        capture(flow);
        Await.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Both the dialog and its message view may be absent while waiting, so each is checked
            // for null.
            TextView message = d == null ? null : d.findViewById(R.id.tv_dialog_message);
            return message != null && message.getText().toString().startsWith("网络超时");
        });
        confirm();
        assertEquals(10004, result().getRetCode());
    }

    private void nfc() {
        // NFC needs all three settings: hardware present, the system feature and an enabled
        // adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    @Test
    public void cardByNfcMode79() throws Exception {
        nfc();
        BasePageActivity flow = start(79);
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(app));
        // The first tag arrives while NfcCardCommander.card is still null after tearDown, and must
        // end in the "请拿开重试" toast.
        adapter.dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        Await.until(() -> "请拿开重试".equals(ShadowToast.getTextOfLatestToast()));
        // From here on, IdAuth.card answers the card's APDUs for the test ID number, so the second
        // tag reads successfully.
        NfcCardCommander.card = apdu -> IdAuth.card(ZHANG_WEI, apdu);
        adapter.dispatchTagDiscovered(ShadowNfcAdapter.createMockTag());
        typeCode(flow, "37084152");
        capture(flow);
        assertEquals(10000, finish(flow, "000S").getRetCode());
    }

    @Test
    public void withoutNfcCancellingTheSwitchEndsAt10005() {
        nfc();
        ShadowActivity entry = shadowOf(entry(79));
        Await.until(() -> entry.peekNextStartedActivity() != null);
        // NFC is present when the entry dispatches mode 79 but gone when the flow opens, so the
        // flow shows a dialog, and its negative button must end at 10005.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        BasePageActivity flow = open(entry.getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertEquals(10005, result().getRetCode());
        assertTrue(flow.isFinishing());
    }

    private BluetoothAdapter ble() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // bindService for BleDeviceService is answered with the binder of a service set up by
        // Robolectric, so the flow's binding connects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleDeviceService.class),
                Robolectric.setupService(BleDeviceService.class).onBind(null));
        return bt;
    }

    @Test
    public void aBleScanFindingNoReaderEndsWithTheHint() throws Exception {
        ble();
        // No reader is registered, so the scan started by the button finds nothing.
        BasePageActivity flow = start(79);
        flow.findViewById(R.id.btn_read_idcard).performClick();
        Thread.sleep(10000); // the scan gives up after about ten seconds
        Await.until(() -> "请将卡片放到徽章下方，然后点击按钮重试！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardByBleReaderMode79AndTheSwitchesBetweenReaders() throws Exception {
        nfc();
        BluetoothAdapter bt = ble();
        // With both NFC and BLE available, mode 79 opens the NFC flow first; switching leads to
        // the BLE flow, and switching again leads back to NFC.
        Intent ble = switchReader(start(79));
        assertEquals(Auth79BleActivity.class.getName(), ble.getComponent().getClassName());
        assertEquals(Auth79NfcActivity.class.getName(), switchReader(open(ble)).getComponent().getClassName());

        BluetoothDevice reader = bt.getRemoteDevice("00:1A:7D:DA:71:13");
        shadowOf(reader).setName("UNISMES-0417");
        // The registered reader answers each command through IdAuth.card for the test ID number.
        BleManager.registerReader(reader, -58, command -> IdAuth.card(ZHANG_WEI, command));
        // The same BLE intent is opened again, now with a reader to find.
        BasePageActivity flow = open(ble);
        flow.findViewById(R.id.btn_read_idcard).performClick();
        typeCode(flow, "37084152");
        capture(flow);
        assertEquals(10000, finish(flow, "000S").getRetCode());
    }

    /** Presses "more" and confirms; answers the reader activity started. */
    private static Intent switchReader(BasePageActivity flow) {
        flow.moreButton.performClick();
        confirm();
        // The current flow finishes, and the chosen reader's activity is started in its place.
        assertTrue(flow.isFinishing());
        return shadowOf(flow).getNextStartedActivity();
    }

    @Test
    public void entryEndings() {
        // Built without the request extra, the entry finishes during create and reports 10006.
        EntryActivity noRequest = Robolectric.buildActivity(EntryActivity.class).create().get();
        assertTrue(noRequest.isFinishing());
        assertEquals(10006, result().getRetCode());
        EntryActivity mode64 = entry(64);
        Await.until(mode64::isFinishing);
        // Mode 64 finishes only after a wait, and reports 4102.
        assertEquals(4102, result().getRetCode());
    }

    @Test
    public void aBottomDrawableGetsItsBounds() {
        TextViewDrawable view = new TextViewDrawable(app);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(20);
        drawable.setIntrinsicHeight(10);
        view.setCompoundDrawables(null, null, null, drawable);
        view.layout(0, 0, 300, 100);
        // After layout, the bottom drawable sits at the origin with its intrinsic size of 20 by
        // 10.
        assertEquals(new Rect(0, 0, 20, 10), drawable.getBounds());
    }

    @Test
    public void theCodeFieldDrawsTextSetInCode() {
        RzmEditText field = new RzmEditText(app);
        field.setText("12");
        int exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        field.measure(exactly, exactly);
        field.layout(0, 0, 400, 400);
        final StringBuilder drawn = new StringBuilder();
        // Only the drawText(String, float, float, Paint) overload is recorded, so text drawn any
        // other way would not appear in drawn.
        field.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        assertEquals("12", drawn.toString());
    }

    @Test
    public void theCodeFieldMeasuresUnbounded() {
        RzmEditText field = new RzmEditText(app);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        field.measure(unspecified, unspecified);
        // Even with UNSPECIFIED specs, both measured sides must be positive.
        assertTrue(field.getMeasuredWidth() > 0 && field.getMeasuredHeight() > 0);
    }

    @Test
    public void resultPageRules() {
        // 22 and 79: position 1 is the portrait (third row), position 2 the code (second row)
        String[][] cases = {{"66", "10", "10-F"}, {"22", "X10", "001F"}, {"22", "X11", "111F"}, {"22", "100", "000F"},
                {"79", "012", "011F"}, {"79", "100", "100F"}, {"79", "400", "111F"}};
        for (String[] c : cases) {
            AuthResultPage page = new AuthResultPage(app);
            if (c[0].equals("66")) {
                page.setAuth66Result(c[1]);
            } else if (c[0].equals("22")) {
                page.setAuth22Result(c[1]);
            } else {
                page.setAuth79Result(c[1]);
            }
            // The mode and input prefix the message, so a failing case names itself. For example,
            // 22 with "X10" puts '1' on the portrait row, giving "001F", while 22 with "100" shows
            // every row passed but still fails the seal.
            assertEquals(c[0] + " " + c[1], c[2], shown(page));
        }
    }
}
