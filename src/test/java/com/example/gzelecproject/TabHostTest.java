/*
 * Tests the tabbed screen reached after login, the home tab's unread badge and the QR scan flow
 * under Robolectric, with StandInServer.useAsProxy called before each test. tabs() saves a userId
 * and builds TabHost; tab() clicks a button and launches the screen held in the current tab spec
 * through Home.open, because the tab host starts none itself. scan() writes a picture to external
 * storage, presses home's left button, runs CaptureActivity on that request and feeds its result
 * back to home, returning what home starts next. qr() draws a ZXing QR matrix into a bitmap for
 * the scan tests.
 */
package com.example.gzelecproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.gzelecproject.Home.open;
import static com.example.gzelecproject.Home.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import standin.StandInServer;

/**
 * The tabs after a login, the unread badge on the home bell and the QR scan, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
    }

    /** TabHost as a login leaves it: the user's id saved. */
    static TabHost tabs(String userId) {
        // The id is written to preferences before buildActivity, so it is already there when
        // setup() drives the activity through its lifecycle.
        MyProUtils.getInstance().setSharePreference(RuntimeEnvironment.getApplication(), "userId", userId);
        return Robolectric.buildActivity(TabHost.class).setup().get();
    }

    /** Presses a tab's button; returns the screen the tab now holds (Robolectric's TabHost starts none). */
    static <T extends Activity> T tab(TabHost tabs, int button, Class<T> cls) {
        tabs.findViewById(button).performClick();
        // The intent comes from whichever tab spec the click just made current.
        return open(cls, content(tabs));
    }

    private static Intent content(TabHost tabs) {
        // Two shadow layers are needed: the TabHost shadow yields the current TabSpec, and that
        // spec's shadow yields the intent it was given as content.
        return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    /** The count the home bell's badge shows, 0 when hidden. */
    static int badge(TabHost tabs) {
        // Opens the home tab to reach its badgeView; a visible badge whose text is not a number
        // makes parseInt throw rather than return 0.
        TextView badge = tab(tabs, R.id.tab_shouye, Frm_shouye.class).badgeView;
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    private static void assertTab(TabHost tabs, int index, Class<?> screen) {
        assertEquals(index, tabs.getTabHost().getCurrentTab());
        // The screen is matched by class name of the intent's component, since the tab's activity
        // is never actually started.
        assertEquals(screen.getName(), content(tabs).getComponent().getClassName());
    }

    @Test
    public void loginOpensTheTabsAndTheButtonsSwitchThem() {
        Frm_Login_account login = Robolectric.buildActivity(Frm_Login_account.class).setup().get();
        // settle() runs after setup and again after the click, before the login's started intent
        // is read.
        settle();
        ((EditText) login.findViewById(R.id.account)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.password)).setText("Zw123456");
        login.findViewById(R.id.loginBtn).performClick();
        settle();
        // The intent login started is used to build TabHost, so the tabs are checked as a real
        // login leaves them.
        TabHost tabs = open(TabHost.class, shadowOf(login).getNextStartedActivity());
        // Tab indices follow button order: home 0, messages 1, mine 2; the last click returns to 0
        // to show switching back works.
        assertTab(tabs, 0, Frm_shouye.class);
        tabs.findViewById(R.id.tab_xiaoxi).performClick();
        assertTab(tabs, 1, Frm_xiaoxi.class);
        tabs.findViewById(R.id.tab_wode).performClick();
        assertTab(tabs, 2, Frm_wode.class);
        tabs.findViewById(R.id.tab_shouye).performClick();
        assertTab(tabs, 0, Frm_shouye.class);
    }

    @Test
    public void badgeCountsTheUsersUnreadMessages() {
        // Two users with different saved ids: the first expects a badge of 3, the second a hidden
        // badge, read as 0.
        assertEquals(3, badge(tabs("U1001")));
        assertEquals(0, badge(tabs("U1003")));
    }

    /** Puts the picture where the scanner stand-in looks, presses scan, hands its answer back; returns what home starts. */
    private static Intent scan(Bitmap picture) throws Exception {
        Frm_shouye home = tab(tabs("U1001"), R.id.tab_shouye, Frm_shouye.class);
        // try-with-resources closes the stream before the scan button is pressed, so the PNG is
        // complete on disk; the quality argument 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "camera.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        home.leftBtn.performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        // receiveResult hands the capture screen's result code and intent to home's
        // onActivityResult, as if the scanner had returned.
        shadowOf(home).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Null when home starts nothing, which the blank-picture test relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    private static Bitmap qr(String text) throws Exception {
        // The UTF-8 hint lets non-ASCII text be encoded; the matrix is requested at exactly the
        // bitmap's 240 x 240 size so each cell maps to one pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // A set cell is a dark module and becomes black, every other pixel white: 57,600
                // setPixel calls in all.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedLinkIsShownThenOpened() throws Exception {
        String url = "http://203.0.113.10:88/outsys/sign/matter?businessId=GZ202405140318";
        Intent next = scan(qr(url));
        // The decoded link is shown both as a toast and as an AlertDialog message before the page
        // opens.
        assertEquals(url, ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(url, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Frm_shouye_web page = open(Frm_shouye_web.class, next);
        assertEquals(View.VISIBLE, page.webView.getVisibility());
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedTextIsShownAsText() throws Exception {
        String text = "贵阳黔云茶业有限公司 统一社会信用代码 91520102MA6H4B7N2N";
        Frm_shouye_web page = open(Frm_shouye_web.class, scan(qr(text)));
        assertEquals(View.VISIBLE, page.textView.getVisibility());
        assertEquals(text, page.textView.getText().toString());
        // Plain text goes to the text view only; no URL is ever loaded in the web view.
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureWithoutACodeShowsAndOpensNothing() throws Exception {
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture with no code gives no next screen, no toast and no AlertDialog.
        assertNull(scan(blank));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
