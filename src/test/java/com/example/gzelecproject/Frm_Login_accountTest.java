/*
 * Exercises the launcher activity under Robolectric against StandInServer. launch builds the
 * activity through its lifecycle and waits for the version check. login types the account and
 * password, presses the button and waits again. Both waits end when the activity's mLoading dialog
 * closes, so the assertions after them see the answer already handled. Tests then check the latest
 * dialog or toast, the next started activity and its extras, and the shared preferences read
 * through MyProUtils. The update test lowers the package's versionName before launch to bring up
 * the update dialog.
 */
package com.example.gzelecproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gzelecproject.list.Person;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import support.Await;

/**
 * The launcher: its version check and the account login, against the stand-in app backend.
 */
@RunWith(RobolectricTestRunner.class)
public class Frm_Login_accountTest {

    @Before
    public void setUp() {
        // Routes the app's requests to StandInServer before each test, so the version check at
        // launch gets an answer.
        StandInServer.useAsProxy();
    }

    /** Launches the first screen as the app does and waits for the version check's answer. */
    private Frm_Login_account launch() {
        // setup() runs create, start and resume, which starts the version check with mLoading
        // showing.
        final Frm_Login_account activity = Robolectric.buildActivity(Frm_Login_account.class).setup().get();
        // Holds until mLoading is no longer showing, that is until the version answer has been
        // handled.
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return !activity.mLoading.isShowing();
            }
        });
        return activity;
    }

    private void login(final Frm_Login_account activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The click sends the login request and shows mLoading again; the wait below holds until
        // it closes.
        activity.findViewById(R.id.loginBtn).performClick();
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return !activity.mLoading.isShowing();
            }
        });
    }

    @Test
    public void newestVersionGetsNoUpdateDialog() {
        launch();
        // The latest dialog may be the loading dialog, so only an AlertDialog would mean an update
        // prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void olderVersionGetsTheUpdateDialog() throws IOException {
        // Robolectric keeps a mutable PackageInfo for the app; changing it before launch changes
        // the version name the activity reads.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = "0.9";
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本0.9", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // it can't be cancelled: back leaves it open
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // 确定 opens the package's link in the browser
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click reaches the activity through the main looper, so the looper is idled
        // before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Fetches what the intent's link points to and checks that it is served as an Android
        // package.
        Response apk = new OkHttpClient().newCall(new Request.Builder().url(view.getDataString()).build()).execute();
        assertEquals(200, apk.code());
        assertEquals("application/vnd.android.package-archive", apk.header("Content-Type"));
        // An APK is a zip. The first read of its first entry, up to 64 bytes, must equal the
        // expected text exactly, because read's count sets the string's length.
        try (ZipInputStream zip = new ZipInputStream(apk.body().byteStream())) {
            zip.getNextEntry();
            byte[] named = new byte[64];
            assertEquals("com.aisino.GZElect", new String(named, 0, zip.read(named), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void realNameUserOpensTheTabs() {
        Frm_Login_account activity = launch();
        login(activity, "zhangwei", "Zw123456");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A real-name account goes straight to TabHost, and the launcher finishes itself.
        assertEquals(TabHost.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The login answer's user id and name are kept in shared preferences under userId and
        // userName, with "" as the default.
        assertEquals("U1001", MyProUtils.getInstance().getSharePreference(activity, "userId", ""));
        assertEquals("张伟", MyProUtils.getInstance().getSharePreference(activity, "userName", ""));
    }

    @Test
    public void userWithoutFaceCheckCompletesDetails() {
        Frm_Login_account activity = launch();
        login(activity, "lixiuying", "Lxy654321");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This account lacks the face check. It is sent to Frm_Login_accountFinish with the login
        // answer as JSON in the "Person" extra.
        assertEquals(Frm_Login_accountFinish.class.getName(), next.getComponent().getClassName());
        Person person = new Gson().fromJson(next.getStringExtra("Person"), Person.class);
        // Parsing the extra back with Gson shows that the card id from the answer made it through.
        assertEquals("520103199208216263", person.getData().getCardId());
        // Unlike the real-name path, the launcher stays open here.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Frm_Login_account activity = launch();
        login(activity, "zhangwei", "wrong-password");
        // The toast shows the message text from the server's answer.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No screen was started, so the user stays on the launcher.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyAccountIsAskedFor() {
        Frm_Login_account activity = launch();
        login(activity, "", "Zw123456");
        // The toast asks for the account, and no screen is started.
        assertEquals("请输入红盾网账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
