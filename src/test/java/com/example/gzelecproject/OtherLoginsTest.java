/*
 * Drives the launcher's other login routes under Robolectric: the bottom sheet that switches
 * between the account, phone and ID-card screens, login by SMS code, the detail-completion
 * screens, the face check that some of them start, and the forgotten-password reset. The private
 * helpers chain together. launch builds the account screen, and sheet opens the popup by tapping
 * its link text and then clicks one of its buttons. Home's open takes each screen and yields the
 * screen it started. code asks for an SMS and reads it back with Sms.last, and face answers the
 * face check with a chosen result code. Before each test, StandInServer.useAsProxy is called
 * before any screen is built.
 */
package com.example.gzelecproject;

import static com.example.gzelecproject.Home.open;
import static com.example.gzelecproject.Home.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.example.gzelecproject.Home.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.activities.EntryActivity;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;

import com.example.gzelecproject.list.Person;
import com.g4b.g4bidssdk.activity.FaceVeriyActivity;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Sms;
import standin.StandInServer;
import support.Await;

/**
 * The other ways in from the launcher: its bottom sheet to the phone and ID-card logins, SMS codes,
 * completing details (the face checks begin behind the liveness licence), and the forgotten password.
 * State-changing tests use their own users: U1006 (phone only), U1007 (ID card, no phone),
 * yangfan (no details) and huanglei.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest {

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
    }

    private static Frm_Login_account launch() {
        // setup() runs the full create, start and resume sequence, and settle() runs before
        // returning, so the screen's startup work has been handled before a test types into it.
        Frm_Login_account login = Robolectric.buildActivity(Frm_Login_account.class).setup().get();
        settle();
        return login;
    }

    /** Taps the views showing this text (the links have no id). */
    private static void tap(View v, String text) {
        // Matches on the exact whole text, so a view whose text differs by even a space or a
        // character is not clicked.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            v.performClick();
        }
        // Recursion continues into every child whether or not the parent matched, so every view
        // carrying the text is clicked, not only the first; a view that is not a ViewGroup ends
        // the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tap(((ViewGroup) v).getChildAt(i), text);
        }
    }

    /** Opens the screen's "其他方式登录" sheet and taps one of its buttons; returns the sheet. */
    private static Dialog sheet(Activity screen, int button) {
        tap(screen.getWindow().getDecorView(), "其他方式登录");
        // Relies on the sheet being the most recently shown dialog; the isShowing assert fails
        // fast if the tap found no link to open it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        return sheet;
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Settling after each click means any toast or started activity from the click is in place
        // before the caller's asserts read it.
        settle();
    }

    /** Asks for an SMS code and reads it on the stand-in's console, as the user does. */
    private static String code(Activity screen, String mobile) {
        type(screen, R.id.phoneNumber, mobile);
        click(screen, R.id.getCodeBtn);
        // Checking the toast first makes a refused number fail here, with the toast text, rather
        // than at Sms.last.
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        return Sms.last(mobile);
    }

    private static Frm_Login_phone phoneScreen() {
        Frm_Login_account login = launch();
        sheet(login, R.id.phoneLogin);
        // The phone-login button starts the phone screen from the launcher; open returns it as
        // Frm_Login_phone.
        return open(login, Frm_Login_phone.class);
    }

    private static Activity idCardLogin(String idCard) {
        Frm_Login_account login = launch();
        sheet(login, R.id.idCardLogin);
        Frm_Login_idCard screen = open(login, Frm_Login_idCard.class);
        type(screen, R.id.idCardNumber, idCard);
        // Returns the ID-card screen after the login click; callers either open the screen it
        // started or assert that none was started.
        click(screen, R.id.loginBtn);
        return screen;
    }

    /** Behind the liveness licence: the face check the screen started gets wiiauth's result broadcast. */
    private static void face(int retCode) {
        Application app = RuntimeEnvironment.getApplication();
        // The storage, camera and phone-state permissions are granted before the face activity is
        // opened, because the wait below expects that activity to go on and start EntryActivity on
        // its own.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // Takes the intent the app started for the face check off the application's queue and
        // builds FaceVeriyActivity from it.
        FaceVeriyActivity face = open(FaceVeriyActivity.class, shadowOf(app).getNextStartedActivity());
        // Polls instead of reading once, since the entry intent is not expected to be queued at
        // the moment the face activity is opened.
        Await.until(() -> shadowOf(face).peekNextStartedActivity() != null);
        Intent entry = shadowOf(face).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        // The result is sent for the certToken parsed from the JSON request in the entry intent's
        // authRequestContent extra, so it is addressed to the check that started it; retCode picks
        // the outcome: the tests pass 10000 for a pass, and after 4100 they expect the failure
        // toast.
        AuthUtil.sendAuthResult(new Gson().fromJson(entry.getStringExtra("authRequestContent"),
                AuthRequestContent.class).getCertToken(), "", retCode);
        settle();
    }

    private static Activity accountLogin(String account, String password) {
        Frm_Login_account login = launch();
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        click(login, R.id.loginBtn);
        return login;
    }

    private static void assertNext(Activity from, Class<?> screen) {
        // Polls until the screen has started something, because the next screen follows a server
        // answer; getNextStartedActivity then removes that intent, so a second assertNext on the
        // same screen checks the start after it.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sheetSwitchesBetweenTheLoginScreens() {
        Frm_Login_account login = launch();
        // On the account screen, the account button only closes the sheet, and no activity is
        // started.
        assertFalse(sheet(login, R.id.accountLogin).isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        sheet(login, R.id.phoneLogin);
        Frm_Login_phone phone = open(login, Frm_Login_phone.class);
        // On the phone screen, both cancel and the phone button just close the sheet and stay put.
        assertFalse(sheet(phone, R.id.cancelBtn).isShowing());
        assertFalse(sheet(phone, R.id.phoneLogin).isShowing());
        sheet(phone, R.id.idCardLogin);
        Frm_Login_idCard idCard = open(phone, Frm_Login_idCard.class);
        assertFalse(sheet(idCard, R.id.idCardLogin).isShowing());
        // From the ID-card screen, the other two buttons each start their screen; since assertNext
        // consumes each intent, the second check sees only the later start.
        sheet(idCard, R.id.phoneLogin);
        assertNext(idCard, Frm_Login_phone.class);
        sheet(idCard, R.id.accountLogin);
        assertNext(idCard, Frm_Login_account.class);
    }

    @Test
    public void phoneUserLogsInByCodeAndCompletesTheIdCard() {
        Frm_Login_phone phone = phoneScreen();
        String code = code(phone, "13595012346");
        Button button = phone.findViewById(R.id.getCodeBtn);
        // Once a code is sent, the button is disabled and shows a countdown from 60 seconds.
        assertFalse(button.isEnabled());
        assertEquals("60s后重新获取", button.getText().toString());
        type(phone, R.id.verifyCode, code);
        click(phone, R.id.loginBtn);
        // This number has no name or ID on file, so login leads to the phone completion screen
        // rather than the tabs.
        Frm_Login_phoneFinish finish = open(phone, Frm_Login_phoneFinish.class);
        click(finish, R.id.confirmBtn);
        // Confirming with every field blank is refused, with the name prompt checked first.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(finish, R.id.nameEdit, "刘芳");
        type(finish, R.id.idCardNumber, "522426199503020848");
        click(finish, R.id.confirmBtn);
        assertNext(finish, TabHost.class);
        // The completed ID number is stored in shared preferences under idCard.
        assertEquals("522426199503020848", MyProUtils.getInstance().getSharePreference(finish, "idCard", ""));
        // the countdown comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void codeMustBeTheOneIssuedAndServesOnce() {
        Frm_Login_phone phone = phoneScreen();
        // A ten-digit number fails the format check with a toast, so no code is issued.
        type(phone, R.id.phoneNumber, "1388501234");
        click(phone, R.id.getCodeBtn);
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        String code = code(phone, "13885012347");
        // The wrong-code case uses whichever of 000000 and 000001 differs from the issued code, so
        // it can never equal the issued code by chance.
        String[][] cases = {{"13700000000", code, "该手机号未注册"}, {"13885012347", code.equals("000000") ? "000001" : "000000", "验证码错误"}};
        for (String[] c : cases) {
            type(phone, R.id.phoneNumber, c[0]);
            type(phone, R.id.verifyCode, c[1]);
            click(phone, R.id.loginBtn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Neither refusal starts a screen.
            assertNull(shadowOf(phone).getNextStartedActivity());
        }
        // a user with name and ID number goes straight to the tabs; the code is then used up
        for (int i = 0; i < 2; i++) {
            type(phone, R.id.phoneNumber, "13885012347");
            type(phone, R.id.verifyCode, code);
            click(phone, R.id.loginBtn);
        }
        // Only the first attempt starts the tabs and finishes the screen; the second, with the
        // same code, is refused, as the last toast shows.
        assertNext(phone, TabHost.class);
        assertTrue(phone.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idCardUserPassesTheFaceCheckAndBindsAPhone() {
        Activity idCard = idCardLogin("520103199005121627");
        // This user has no phone on file, so login opens the first completion screen, filled in
        // with the name from the login's data.
        Frm_Login_idCardFinishFirst first = open(idCard, Frm_Login_idCardFinishFirst.class);
        assertEquals("赵敏", ((EditText) first.findViewById(R.id.nameEdit)).getText().toString());
        click(first, R.id.nextBtn);
        // A passing face check moves on to the second screen, where a phone is bound by SMS code.
        face(10000);
        Frm_Login_idCardFinishSecond second = open(first, Frm_Login_idCardFinishSecond.class);
        type(second, R.id.verifyCode, code(second, "15985123406"));
        click(second, R.id.confirmBtn);
        assertNext(second, TabHost.class);
        // The user's id is saved in shared preferences under userId once the tabs start.
        assertEquals("U1007", MyProUtils.getInstance().getSharePreference(second, "userId", ""));
        // the phone is bound: the next ID-card login carries it
        Intent next = shadowOf(idCardLogin("520103199005121627")).getNextStartedActivity();
        // The ID-card login passes the user as JSON in the data extra; decoding it shows the
        // mobile bound on the second screen.
        assertEquals("15985123406", new Gson().fromJson(next.getStringExtra("data"), Person.DataBean.class).getMobile());
    }

    @Test
    public void idCardNumberCorrectedBeforeTheFaceCheckGoesOn() {
        // The screen is opened directly, with a card number in the extra that differs from the one
        // typed next; the check is that the typed value, not the extra's, reaches the second
        // screen.
        Frm_Login_idCardFinishFirst first = open(Frm_Login_idCardFinishFirst.class, new Intent().putExtra("data",
                "{\"userId\":\"U1007\",\"name\":\"赵敏\",\"cardId\":\"520103199005121600\",\"mobile\":\"\"}"));
        type(first, R.id.idCardNumber, "520103199005121627");
        click(first, R.id.nextBtn);
        face(10000);
        Frm_Login_idCardFinishSecond second = open(first, Frm_Login_idCardFinishSecond.class);
        assertEquals("520103199005121627", ((EditText) second.findViewById(R.id.idCardNumber)).getText().toString());
    }

    @Test
    public void faceCheckOfAnIdCardUserWithPhoneOpensTheTabsOrFails() {
        Activity idCard = idCardLogin("123");
        // An unregistered number is refused with a toast, and nothing is started.
        assertEquals("该身份证号未注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(idCard).getNextStartedActivity());
        // This user already has a phone, so a passing face check goes straight to the tabs instead
        // of the second screen.
        Frm_Login_idCardFinishFirst first = open(idCardLogin("520102198703154310"), Frm_Login_idCardFinishFirst.class);
        click(first, R.id.nextBtn);
        // A failing result leaves the screen open with nothing started, so nextBtn can begin a new
        // check.
        face(4100);
        assertEquals("人脸识别失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());
        click(first, R.id.nextBtn);
        face(10000);
        assertNext(first, TabHost.class);
        assertTrue(first.isFinishing());
    }

    @Test
    public void accountUserCompletesDetailsBehindTheFaceCheck() {
        // This account has no details yet, so login leads to the account completion screen.
        Frm_Login_accountFinish finish = open(accountLogin("yangfan", "Yf781123"), Frm_Login_accountFinish.class);
        type(finish, R.id.nameEdit, "杨帆");
        type(finish, R.id.idCardNumber, "520112197811233014");
        type(finish, R.id.phoneNumber, "18798011236");
        type(finish, R.id.email, "yangfan@example");
        click(finish, R.id.confirmBtn);
        // An address with no domain suffix is refused with a toast before any face check starts.
        assertEquals("请输入正确的电子邮箱", ShadowToast.getTextOfLatestToast());
        type(finish, R.id.email, "yangfan@example.com");
        click(finish, R.id.confirmBtn);
        // With the details valid, confirming starts the face check, and a pass leads to the tabs.
        face(10000);
        assertNext(finish, TabHost.class);
        // The entered name is saved in shared preferences under userName.
        assertEquals("杨帆", MyProUtils.getInstance().getSharePreference(finish, "userName", ""));
        // the stand-in has the user real-name checked now
        assertNext(accountLogin("yangfan", "Yf781123"), TabHost.class);
    }

    @Test
    public void registrationRefusedByTheServerStaysOnTheScreen() {
        // The screen is opened directly, with a Person extra whose userId the server does not
        // have, so the submission after a passing face check is refused.
        Frm_Login_accountFinish finish = open(Frm_Login_accountFinish.class, new Intent().putExtra("Person", "{\"code\":0,"
                + "\"data\":{\"userId\":\"U9999\",\"name\":\"杨帆\",\"cardId\":\"520112197811233014\","
                + "\"mobile\":\"18798011236\",\"email\":\"yangfan@example.com\",\"isRealPeople\":\"0\"}}"));
        click(finish, R.id.confirmBtn);
        face(10000);
        // Waits for the loading dialog to have been shown and then closed, which marks the
        // server's answer; testing isShowing alone could pass before the request even began.
        Await.until(() -> ShadowDialog.getShownDialogs().contains(finish.mLoading) && !finish.mLoading.isShowing());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finish).getNextStartedActivity());
        assertFalse(finish.isFinishing());
        // A refused registration saves no name.
        assertEquals("", MyProUtils.getInstance().getSharePreference(finish, "userName", ""));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Frm_Login_account login = launch();
        // The forgotten-password link has no id, so it is found by its text.
        tap(login.getWindow().getDecorView(), "忘记密码?");
        Frm_ForgetPassword forget = open(login, Frm_ForgetPassword.class);
        // Each case gives the phone number, the new password, the confirmation and the expected
        // toast: a number the app rejects, a five-character password, and two passwords that
        // differ.
        String[][] cases = {{"12812345678", "", "", "请输入正确的手机号"}, {"18985107726", "12345", "12345", "密码长度6-12位"},
                {"18985107726", "Hl990101", "Hl990102", "两次密码不相同"}};
        for (String[] c : cases) {
            type(forget, R.id.phoneNumber, c[0]);
            type(forget, R.id.verifyCode, "123456");
            type(forget, R.id.newPassword, c[1]);
            type(forget, R.id.confirmPassword, c[2]);
            // A case with an empty new password tests the number on the code button; the others
            // press confirm.
            click(forget, c[1].isEmpty() ? R.id.getCodeBtn : R.id.confirmBtn);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A code is requested for another number first; the reset below still succeeds with the
        // code sent to its own number.
        code(forget, "17785107726");
        // The new-password field still holds the last case's value, so only the confirmation is
        // retyped to match it.
        type(forget, R.id.verifyCode, code(forget, "18985107726"));
        type(forget, R.id.confirmPassword, "Hl990101");
        click(forget, R.id.confirmBtn);
        assertTrue(forget.isFinishing());
        accountLogin("huanglei", "Hl880915");
        // After the reset, the old password is refused, and only the new one reaches the tabs.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNext(accountLogin("huanglei", "Hl990101"), TabHost.class);
    }
}
