/*
 * Logs in at the launcher, opens the profile tab and works through its features: the avatar Glide
 * loads, replacing it from the camera or the gallery, my info, the password and phone changes,
 * about, and log off. Native graphics mode lets the avatar be drawn into a bitmap and sampled by
 * colour, and MediaBitmaps is installed as a Robolectric shadow. Most steps wait for a screen's
 * mLoading dialog to close, which marks that the server's answer has been handled before toasts or
 * fields are read. Before each test, StandInServer.useAsProxy is called.
 */
package com.example.gzelecproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.gzelecproject.Home.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Sms;
import standin.StandInServer;
import support.Await;
import support.MediaBitmaps;

/**
 * The profile tab (TabHost's third tab after a login): avatar, my info, password, phone number, about, log off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaBitmaps.class)
public class ProfileTest {

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
    }

    private static void await(Dialog loading) {
        // Polls until the dialog is not showing; a dialog that was never shown passes at once, so
        // this only waits on a request already under way.
        Await.until(() -> !loading.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in at the launcher; returns it with the login's answer in. */
    private static Frm_Login_account login(Frm_Login_account login, String account, String password) {
        // Waits first for any loading dialog the launcher is still showing, such as its startup
        // request, so the login's own wait is not cut short by it.
        await(login.mLoading);
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.loginBtn).performClick();
        await(login.mLoading);
        return login;
    }

    /** From the app's start: logs in, opens the third tab, waits for the avatar's answer. */
    private static Frm_wode wode(String account, String password) {
        TabHost tabs = Home.open(login(Robolectric.buildActivity(Frm_Login_account.class).setup().get(), account, password), TabHost.class);
        ((RadioButton) tabs.findViewById(R.id.tab_wode)).setChecked(true);
        Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Frm_wode wode = Robolectric.buildActivity(Frm_wode.class, tab).setup().get();
        // The wait covers the profile's first request, the avatar's answer.
        await(wode.mLoading);
        return wode;
    }

    /** Waits until Glide has put a picture into the avatar; answers the colour at its centre. */
    private static int avatar(Frm_wode wode) {
        MyImageView view = (MyImageView) wode.findViewById(R.id.roundImageView);
        // Polls for a GlideDrawable so that whatever drawable the view held earlier is never
        // sampled.
        Await.until(() -> view.getDrawable() instanceof GlideDrawable);
        // The drawable is redrawn into a bitmap the size of the view, and its centre is read; a
        // 100x100 view, for example, is sampled at (50, 50).
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.getDrawable().draw(new Canvas(shown));
        return shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void item(Frm_wode wode, int position) {
        ((ListView) wode.findViewById(R.id.myList)).performItemClick(null, position, 0);
    }

    /** A one-colour photo as JPEG; the avatar shows it within JPEG's error. */
    private static void photo(int color, OutputStream out) throws Exception {
        // A 120x90 single-colour picture at JPEG quality 90; closing out makes sure the whole file
        // is written before the app reads it.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static void assertShows(int color, int pixel) {
        // Each channel must be within 39 of the expected colour to allow for JPEG and scaling
        // error, and the failure message is the pixel in hex; red 0xFFFF0000 matches 0xFFE81010,
        // since the gaps are 23, 16 and 16.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) < 40
                && Math.abs(Color.green(pixel) - Color.green(color)) < 40 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40);
    }

    @Test
    public void avatarIsTheUsersPicture() {
        // the seed picture: a white figure on blue
        assertShows(Color.WHITE, avatar(wode("wangjianguo", "Wjg650107")));
    }

    @Test
    public void cameraPictureBecomesTheAvatar() throws Exception {
        Frm_wode wode = wode("zhangwei", "Zw123456");
        wode.findViewById(R.id.modifyPhotoBtn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.takePhoto).performClick();
        // Without the camera permission, take-photo only shows a toast, and the sheet stays open
        // for the second click.
        assertEquals("请开启摄像头权限", ShadowToast.getTextOfLatestToast());
        shadowOf(wode.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sheet.findViewById(R.id.takePhoto).performClick();
        // The camera is started for a result; the test plays the camera app, writing the photo
        // itself and returning RESULT_OK with no data intent.
        Intent camera = shadowOf(wode).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo where the app's FileProvider points it
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.aisino.GZElect.provider/external/image.jpg", output.toString());
        photo(Color.RED, wode.getContentResolver().openOutputStream(output));
        shadowOf(wode).receiveResult(camera, Activity.RESULT_OK, null);
        // The result starts an upload, and the success toast is read once its loading dialog has
        // closed.
        await(wode.mLoading);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertShows(Color.RED, avatar(wode));
        // the next visit's headPic answers the new picture
        assertShows(Color.RED, avatar(wode("zhangwei", "Zw123456")));
    }

    @Test
    public void galleryPictureIsUploaded() throws Exception {
        Frm_wode wode = wode("zhangwei", "Zw123456");
        wode.findViewById(R.id.modifyPhotoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickPhoto).performClick();
        Intent gallery = shadowOf(wode).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked file is written to external storage and handed back as a file Uri in the
        // result's data.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        picked.getParentFile().mkdirs();
        photo(Color.GREEN, new FileOutputStream(picked));
        shadowOf(wode).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(wode.mLoading);
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        assertShows(Color.GREEN, avatar(wode));
    }

    @Test
    public void unreadablePictureIsReportedAndNothingUploaded() {
        Frm_wode wode = wode("zhangwei", "Zw123456");
        wode.findViewById(R.id.modifyPhotoBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickPhoto).performClick();
        Intent gallery = shadowOf(wode).getNextStartedActivityForResult().intent;
        // This file is never written, so the read fails, the loading dialog never shows, and the
        // toast names the file.
        File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.jpg");
        shadowOf(wode).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        assertFalse(wode.mLoading.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("gone.jpg"));
    }

    @Test
    public void myInfoShowsTheAccount() {
        Frm_wode wode = wode("wangjianguo", "Wjg650107");
        item(wode, 2);
        Frm_My_Info info = Home.open(wode, Frm_My_Info.class);
        await(info.mLoading);
        // My info shows the account's login name, real name and ID number once its request has
        // answered.
        assertEquals("wangjianguo", text(info, R.id.accountText));
        assertEquals("王建国", text(info, R.id.nameText));
        assertEquals("520111196510073570", text(info, R.id.idCardText));
    }

    @Test
    public void newPasswordReturnsToLoginWhereOnlyItLogsIn() {
        Frm_wode wode = wode("chenxiaoli", "Cxl010109");
        item(wode, 4);
        // Row 4 opens the password screen for a user that no other test in this class logs in as.
        Frm_My_ModifyPassword modify = Home.open(wode, Frm_My_ModifyPassword.class);
        type(modify, R.id.password, "Cxl010109");
        type(modify, R.id.newPassword, "Cxl2024ok");
        type(modify, R.id.confirmPassword, "Cxl2024ok");
        modify.findViewById(R.id.confirmBtn).performClick();
        await(modify.mLoading);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change finishes the screen, which has started the launcher.
        assertTrue(modify.isFinishing());
        Frm_Login_account login = login(Home.open(modify, Frm_Login_account.class), "chenxiaoli", "Cxl010109");
        // On the launcher it started, the old password is now refused.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The same launcher is reused; login waits for its earlier dialog before typing the new
        // password.
        login(login, "chenxiaoli", "Cxl2024ok");
        assertEquals(TabHost.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordScreenRefusesBadInput() {
        Frm_wode wode = wode("wangjianguo", "Wjg650107");
        item(wode, 4);
        Frm_My_ModifyPassword modify = Home.open(wode, Frm_My_ModifyPassword.class);
        // Checked in order: an empty old password, a four-character new one, a confirmation that
        // differs, and then a wrong old password only the server can refuse, which is why each
        // click is followed by a wait.
        String[][] cases = {
                {"", "Wjg2024ok", "Wjg2024ok", "请输入原密码"},
                {"Wjg650107", "Wjg1", "Wjg1", "新密码长度6-12位"},
                {"Wjg650107", "Wjg2024ok", "Wjg2024no", "新密码与确认密码不相同，请重新输入"},
                {"Wjg999999", "Wjg2024ok", "Wjg2024ok", "原密码错误"}};
        for (String[] c : cases) {
            type(modify, R.id.password, c[0]);
            type(modify, R.id.newPassword, c[1]);
            type(modify, R.id.confirmPassword, c[2]);
            modify.findViewById(R.id.confirmBtn).performClick();
            await(modify.mLoading);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals closes the screen.
        assertFalse(modify.isFinishing());
    }

    /** Asks for a code for the number; answers the code the SMS brought. */
    private static String code(Frm_My_ModifyPhoneNumber modify, String mobile) {
        type(modify, R.id.phoneNumber, mobile);
        modify.findViewById(R.id.getCodeBtn).performClick();
        // The code request goes to the server, so the toast is read only after the loading dialog
        // closes.
        await(modify.mLoading);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return Sms.last(mobile);
    }

    @Test
    public void newPhoneNumberIsStoredAndShownInMyInfo() {
        Frm_wode wode = wode("wangjianguo", "Wjg650107");
        item(wode, 5);
        Frm_My_ModifyPhoneNumber modify = Home.open(wode, Frm_My_ModifyPhoneNumber.class);
        type(modify, R.id.verifyCode, code(modify, "13595126688"));
        type(modify, R.id.password, "Wjg650107");
        modify.findViewById(R.id.confirmBtn).performClick();
        await(modify.mLoading);
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change closes the screen, and the profile list is used again to open my
        // info.
        assertTrue(modify.isFinishing());
        item(wode, 2);
        // the login saved the old number; My Info's refresh shows the server's
        Frm_My_Info info = Home.open(wode, Frm_My_Info.class);
        await(info.mLoading);
        assertEquals("13595126688", text(info, R.id.phoneNumber));
    }

    @Test
    public void phoneScreenRefusesBadInput() {
        Frm_wode wode = wode("wangjianguo", "Wjg650107");
        item(wode, 5);
        Frm_My_ModifyPhoneNumber modify = Home.open(wode, Frm_My_ModifyPhoneNumber.class);
        // A number starting 12 is refused at once, so the toast is read without waiting.
        type(modify, R.id.phoneNumber, "12812345678");
        modify.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A code is first sent to another number; the phone field is left holding the second
        // number, whose code is the valid one.
        code(modify, "17785120034");
        String good = code(modify, "18985120034");
        type(modify, R.id.password, "Wjg650107");
        modify.findViewById(R.id.confirmBtn).performClick();
        // Confirming with an empty code field is refused before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code that differs from the issued one, chosen so the two cannot match by chance, is
        // refused by the server.
        type(modify, R.id.verifyCode, good.equals("000000") ? "111111" : "000000");
        modify.findViewById(R.id.confirmBtn).performClick();
        await(modify.mLoading);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.verifyCode, good);
        // With the right code and a wrong password, the server's password check answers.
        type(modify, R.id.password, "Wjg000000");
        modify.findViewById(R.id.confirmBtn).performClick();
        await(modify.mLoading);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void aboutOpensAndLogOffReturnsToLogin() {
        Frm_wode wode = wode("wangjianguo", "Wjg650107");
        item(wode, 7);
        // Row 7 opens a screen whose title reads about.
        assertEquals("关于", text(Home.open(wode, Frm_My_helpFeedBack.class), R.id.toptext));
        // Log off finishes the profile tab and starts the launcher.
        wode.findViewById(R.id.logoffBtn).performClick();
        assertTrue(wode.isFinishing());
        assertEquals(Frm_Login_account.class.getName(), shadowOf(wode).getNextStartedActivity().getComponent().getClassName());
    }
}
