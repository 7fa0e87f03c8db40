/*
 * Tests the SDK's account flows as a caller drives them through G4BIDSCore under Robolectric:
 * password and SMS login, registration and its field checks, the slider captcha, password and
 * mobile change, user info, token refresh and a few request and reply parsing rules. Each test
 * calls StandInServer.useAsProxy and G4BIDSCore.init first, then starts a flow from a plain caller
 * Activity. next() builds whatever screen the SDK started, type() and click() act on it, and an
 * Answer collects the callback, with await() blocking until it arrives. smsCode() passes the
 * captcha through slide(), which computes the slider position from the puzzle's ticket, and then
 * reads the code Sms recorded for that number.
 */
package com.g4b.g4bidssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.g4b.g4bidssdk.activity.ChangeMobile;
import com.g4b.g4bidssdk.activity.ForgetPasswordActivity;
import com.g4b.g4bidssdk.activity.LoginActivity;
import com.g4b.g4bidssdk.activity.RegisterActivity;
import com.g4b.g4bidssdk.cau.model.ChangeMobileResp;
import com.g4b.g4bidssdk.cau.model.ChangePasswordResp;
import com.g4b.g4bidssdk.cau.model.ErrorResp;
import com.g4b.g4bidssdk.cau.model.RegsterResp;
import com.g4b.g4bidssdk.handle.ChangeMobileHandle;
import com.g4b.g4bidssdk.handle.ChangePasswordHandle;
import com.g4b.g4bidssdk.handle.GetInfoHandle;
import com.g4b.g4bidssdk.handle.LoginHandle;
import com.g4b.g4bidssdk.handle.RealNameVerifyHandle;
import com.g4b.g4bidssdk.handle.RefreshToken;
import com.g4b.g4bidssdk.handle.RegisterHandler;
import com.g4b.g4bidssdk.openam.OpenamAPI;
import com.g4b.g4bidssdk.openam.OpenamConfig;
import com.g4b.g4bidssdk.openam.OpenamStorage;
import com.g4b.g4bidssdk.openam.handle.RefreshTokenRespHandle;
import com.g4b.g4bidssdk.openam.model.AccessTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.RefreshTokenRequestParam;
import com.g4b.g4bidssdk.openam.model.RefreshTokenResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import standin.Cau;
import standin.Sms;
import standin.StandInServer;
import support.Await;

/**
 * The SDK's account jobs as a caller starts them through G4BIDSCore, against the stand-in CAU and OAuth2 servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class AccountTest {

    /** Records what the SDK hands back. */
    static class Answer implements LoginHandle, RegisterHandler, ChangePasswordHandle, ChangeMobileHandle, RefreshToken,
            GetInfoHandle, RealNameVerifyHandle {
        /**
         * Set by either Success overload; null until the SDK answers with success.
         */
        String ok;
        /**
         * Set by any of the Error overloads, each reduced to a single string: a description or a
         * message, depending on the type.
         */
        String error;

        public void Success(String resp) {
            ok = resp;
        }

        /**
         * Registration answers with a response object; only its message is kept, so it can be
         * compared like the plain-string successes.
         */
        public void Success(RegsterResp resp) {
            ok = resp.getMsg();
        }

        public void Error(String e) {
            error = e;
        }

        public void Error(com.g4b.g4bidssdk.model.Error e) {
            error = e.getDescription();
        }

        public void Error(com.g4b.g4bidssdk.cau.model.ErrorResp e) {
            error = e.getMsg();
        }

        public void Error(com.g4b.g4bidssdk.openam.model.ErrorResp e) {
            error = e.getDescription();
        }

        /**
         * Polls through Await.until until a success or an error has been recorded, then returns
         * itself so a call can read ok or error directly.
         */
        Answer await() {
            Await.until(new Await.Condition() {
                @Override
                public boolean holds() {
                    return ok != null || error != null;
                }
            });
            return this;
        }
    }

    private Application app;
    /** The caller's screen. */
    private Activity caller;
    /** The captcha puzzle slid last. */
    private Drawable shown;

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // init runs before any flow, and again for every test, since each test gets a fresh
        // application.
        G4BIDSCore.init(app);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the SDK started last. */
    private <T extends Activity> T next(Class<T> cls) {
        // Read from the application's record of started activities, because registration is
        // started without a caller; the class name is asserted before the screen is built from the
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Waits until one more toast has been shown; returns its text. */
    private static String toast(final int before) {
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a new puzzle in the captcha, slides its piece to dx px right of the hole (as the server drew it); returns the toast shown. */
    private String slide(Dialog dialog, int dx) {
        // Waiting for a drawable different from the last one slid means that, after a failed
        // attempt, the fresh puzzle is the one measured.
        final ImageView puzzle = dialog.findViewById(R.id.imgPuzzle);
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return puzzle.getDrawable() != null && puzzle.getDrawable() != shown;
            }
        });
        shown = puzzle.getDrawable();
        int w = dialog.findViewById(R.id.create_user_dialog_view).getWidth();
        // the picture is 280 px wide, shown w wide; the slider moves w / 100 per step
        SeekBar bar = dialog.findViewById(R.id.sb_progress);
        // The ticket is read from the dialog's private field by reflection, and Cau gives the
        // hole's x in picture pixels for that ticket.
        int x = Cau.puzzleX((String) ReflectionHelpers.getField(dialog, "ticket"));
        // Progress is the target in screen pixels divided by the step size w / 100 (integer
        // division). Example: w = 1000, x = 140, dx = 0 gives 140 * 1000 / 2800 = 50, and 50 steps
        // of 10 px is 500 screen px, which is 140 px in the 280-wide picture.
        bar.setProgress(Math.round((x + dx) * w / (280f * (w / 100))));
        int before = ShadowToast.shownToastCount();
        // setProgress alone does not submit; the listener's stop-tracking callback does, so it is
        // called by hand once the toast count has been taken.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return toast(before);
    }

    /** Gets an SMS code through the screen's code button and the captcha; returns it as the user reads it. */
    private String smsCode(Activity screen, String mobile) {
        click(screen, R.id.btnAuthCode);
        // A zero offset must pass the captcha; only then does Sms hold a code for the number.
        assertEquals("验证成功", slide(ShadowDialog.getLatestDialog(), 0));
        return Sms.last(mobile);
    }

    private Answer login(String user, String password) {
        Answer answer = new Answer();
        G4BIDSCore.login(caller, answer);
        LoginActivity screen = next(LoginActivity.class);
        type(screen, R.id.editUser, user);
        type(screen, R.id.editPassword, password);
        click(screen, R.id.btnLogin);
        return answer.await();
    }

    @Test
    public void passwordLoginStoresTheTokens() {
        // No tokens exist before the first login in a test.
        assertFalse(OpenamAPI.logined());
        Answer answer = login("13885012347", "Zw123456");
        // The success string is the access token itself, identical to the one stored.
        assertEquals(OpenamStorage.readAccssToken(), answer.ok);
        assertTrue(OpenamAPI.logined());
        assertTrue(OpenamAPI.authed());
    }

    @Test
    public void wrongPasswordCallsError() {
        Answer answer = login("13885012347", "Zw123457");
        // The handle's error ends with a full-width exclamation mark and the toast with an ASCII
        // one; both are asserted exactly.
        assertEquals("登录失败！", answer.error);
        assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(OpenamAPI.logined());
    }

    @Test
    public void smsCodeLogin() {
        Answer answer = new Answer();
        G4BIDSCore.login(caller, answer);
        LoginActivity screen = next(LoginActivity.class);
        // The eye button makes the password readable by switching its transformation to
        // HideReturnsTransformationMethod.
        click(screen, R.id.imgEye);
        assertTrue(((EditText) screen.findViewById(R.id.editPassword)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Switching the login type shows the code row, which SMS login needs.
        click(screen, R.id.btnLoginType);
        assertTrue(screen.findViewById(R.id.ll_auth_code).isShown());
        type(screen, R.id.editUser, "13908516628");
        type(screen, R.id.editAuthCode, smsCode(screen, "13908516628"));
        click(screen, R.id.btnLogin);
        String token = answer.await().ok;
        assertEquals(OpenamStorage.readAccssToken(), token);
    }

    @Test
    public void registeredUserCanLogIn() {
        Answer answer = new Answer();
        // Registration takes no caller, which is why next() reads from the application.
        G4BIDSCore.regist(answer);
        RegisterActivity screen = next(RegisterActivity.class);
        type(screen, R.id.editPhoneNum, "13512345678");
        type(screen, R.id.editAuthCode, smsCode(screen, "13512345678"));
        type(screen, R.id.editLoginPassword, "Zyx135246");
        type(screen, R.id.editLoginPassword2, "Zyx135246");
        type(screen, R.id.edituniUserAcc, "zhaoyixuan");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        click(screen, R.id.btnRegister);
        assertEquals("注册成功", answer.await().ok);
        // Logging in with the new number and password proves the account exists on the server.
        assertTrue(login("13512345678", "Zyx135246").ok != null);
    }

    @Test
    public void registerChecksItsFields() {
        G4BIDSCore.regist(new Answer());
        RegisterActivity screen = next(RegisterActivity.class);
        // Each row holds phone, code, password, confirmation and the expected toast. The 10-digit
        // number fails first, an empty code next, a 5-digit code next, then mismatched passwords;
        // the agreement box stays unchecked through the loop, so the last row stops there.
        String[][] steps = {
                {"1351234567", "", "", "", "请输入正确的手机号码"},
                {"19912345679", "", "", "", "请输入验证码"},
                {"13512345679", "", "", "", "请输入验证码"},
                {"13512345679", "12345", "", "", "请输入正确的验证码"},
                {"13512345679", "123456", "Abc12345", "Abc12346", "两次输入的密码不一致"},
                {"13512345679", "123456", "Abc12345", "Abc12345", "请阅读协议并点击同意"},
        };
        for (String[] s : steps) {
            type(screen, R.id.editPhoneNum, s[0]);
            type(screen, R.id.editAuthCode, s[1]);
            type(screen, R.id.editLoginPassword, s[2]);
            type(screen, R.id.editLoginPassword2, s[3]);
            click(screen, R.id.btnRegister);
            assertEquals(s[4], ShadowToast.getTextOfLatestToast());
        }
        // a code the server never sent
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        // The wrong-code answer arrives from the server asynchronously, so the toast count is
        // taken before the click and toast() waits for the new one.
        int before = ShadowToast.shownToastCount();
        click(screen, R.id.btnRegister);
        assertEquals("短信验证码错误", toast(before));
    }

    @Test
    public void captchaPassesWithinItsToleranceOnly() {
        G4BIDSCore.regist(new Answer());
        RegisterActivity screen = next(RegisterActivity.class);
        type(screen, R.id.editPhoneNum, "13512345670");
        click(screen, R.id.btnAuthCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A 20 px miss fails, sends no SMS and keeps the dialog open for another try.
        assertEquals("验证失败，请重试", slide(dialog, 20));
        assertNull(Sms.last("13512345670"));
        assertTrue(dialog.isShowing());
        // a new puzzle comes; a slide a few px off fits
        assertEquals("验证成功", slide(dialog, 2));
        // The 2 px miss passes, and the code then recorded is six digits.
        assertTrue(Sms.last("13512345670").matches("\\d{6}"));
    }

    @Test
    public void resetPasswordAfterLogin() {
        // Before login the call is refused with a toast and starts no screen.
        G4BIDSCore.changePassword(caller, new Answer());
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        login("15185093051", "Wjg651007");
        Answer answer = new Answer();
        G4BIDSCore.changePassword(caller, answer);
        ForgetPasswordActivity screen = next(ForgetPasswordActivity.class);
        type(screen, R.id.editPhoneNum, "15185093051");
        type(screen, R.id.editAuthCode, smsCode(screen, "15185093051"));
        type(screen, R.id.editNewPsw, "Wjg19651007");
        type(screen, R.id.editNewPsw2, "Wjg19651007");
        click(screen, R.id.btnConfirm);
        assertEquals("密码修改成功", answer.await().ok);
        // After the change the old password no longer logs in, and the new one does.
        assertEquals("登录失败！", login("15185093051", "Wjg651007").error);
        assertTrue(login("15185093051", "Wjg19651007").ok != null);
    }

    @Test
    public void changeMobileMovesTheAccount() {
        login("18685217439", "Cxl010109");
        Answer answer = new Answer();
        G4BIDSCore.changeMobile(caller, answer);
        ChangeMobile screen = next(ChangeMobile.class);
        type(screen, R.id.editPhoneNum, "18685217439");
        type(screen, R.id.editNewPsw, "Cxl010109");
        type(screen, R.id.editNewPhoneNum, "18685217440");
        type(screen, R.id.editAuthCode, smsCode(screen, "18685217440"));
        click(screen, R.id.btnConfirm);
        assertEquals("手机号码修改成功", answer.await().ok);
        // The stored mobile number changes only after user info is fetched again.
        getInfo();
        assertEquals("18685217440", OpenamAPI.mobileNum());
    }

    @Test
    public void getInfoStoresTheUserAndRefreshReplacesTheTokens() {
        String old = login("13885012347", "Zw123456").ok;
        assertEquals("获取用户信息成功", getInfo().ok);
        assertEquals("520102198703154310", OpenamAPI.idcNum());
        assertEquals("张伟", OpenamAPI.realName());
        assertEquals("13885012347", OpenamAPI.mobileNum());
        assertEquals("c3f1a8e2-5b7d-4e19-9a64-2f0d8b7c1e35", OpenamAPI.unifyUuid());
        assertTrue(OpenamAPI.idcVerify());
        assertTrue(OpenamAPI.faceVerify());
        assertEquals("refresh成功", refresh().ok);
        assertNotEquals(old, OpenamStorage.readAccssToken());
        assertEquals("获取用户信息成功", getInfo().ok);
        // Putting the pre-refresh token back shows that the refresh invalidated it on the server.
        OpenamStorage.saveAccessToken(old);
        assertEquals("令牌无效或已过期", getInfo().error);
    }

    @Test
    public void expiredTokenIsRefusedUntilRefreshed() {
        // tokens an earlier session left, their access token expired
        OpenamStorage.saveAccessToken("5f9c2e1a-7b3d-4e8f-a6c0-d12b84e9f375");
        OpenamStorage.saveRefreshToken("a83e7d50-2c9f-4b16-8e4a-6f1d03b7c928");
        assertEquals("令牌无效或已过期", getInfo().error);
        assertEquals("refresh成功", refresh().ok);
        assertEquals("获取用户信息成功", getInfo().ok);
        assertEquals("李秀英", OpenamAPI.realName());
        // a refresh token is good once
        OpenamStorage.saveRefreshToken("a83e7d50-2c9f-4b16-8e4a-6f1d03b7c928");
        assertEquals("刷新令牌无效", refresh().error);
    }

    /**
     * Starts the user-info call with the application as context and waits for its answer.
     */
    private Answer getInfo() {
        Answer answer = new Answer();
        G4BIDSCore.getInfo(app, answer);
        return answer.await();
    }

    /**
     * Runs a refresh with whatever refresh token is stored and waits for its answer.
     */
    private Answer refresh() {
        Answer answer = new Answer();
        G4BIDSCore.refreshToken(answer);
        return answer.await();
    }

    @Test
    public void refreshSendsTheConfiguredClient() {
        // Only the gateway and client credentials are overridden; the test checks what
        // refreshToken copies into the request parameter.
        OpenamConfig config = new OpenamConfig() {
            public String getGetway() {
                return "http://203.0.113.1:80/caunion/oauth2";
            }

            public String getClientId() {
                return "gzelect-app";
            }

            public String getClientSecret() {
                return "gzelect-secret";
            }
        };
        RefreshTokenRequestParam param = new RefreshTokenRequestParam();
        // A one-element array lets the anonymous handle set a flag the waiting lambda can read;
        // either callback counts, since only the parameter is checked.
        final boolean[] answered = {false};
        new OpenamAPI(config).refreshToken(app, param, new RefreshTokenRespHandle() {
            public void onSucc(RefreshTokenResp resp) {
                answered[0] = true;
            }

            public void onError(com.g4b.g4bidssdk.openam.model.ErrorResp e) {
                answered[0] = true;
            }
        });
        Await.until(() -> answered[0]);
        // refreshToken fills client id and secret from the config into the caller's parameter
        // object.
        assertEquals("gzelect-app/gzelect-secret", param.getClient_id() + "/" + param.getClient_secret());
    }

    @Test
    public void realNameFlagIsReadByItsValue() {
        // The flag is stored as a string: "0" reads as not verified, "1" as verified.
        OpenamStorage.saveRealNameVerified("0");
        assertFalse(OpenamAPI.idcVerify());
        OpenamStorage.saveRealNameVerified("1");
        assertTrue(OpenamAPI.idcVerify());
    }

    @Test
    public void loginQueryEscapesItsValues() {
        AccessTokenRequestParam param = new AccessTokenRequestParam();
        param.setUsername("li xiu&ying");
        param.setPassword("a+b%c");
        // Values are percent-encoded with a space as %20, not +; & becomes %26, + becomes %2B and
        // % becomes %25, while the separating = and & stay literal.
        assertEquals("username=li%20xiu%26ying&password=a%2Bb%25c", param.toUrlQuery());
    }

    @Test
    public void accountRepliesWithANullMsgOrANumericCodeAreErrors() {
        // One reply has a string code with a null message, the other a numeric code; both must
        // parse to ErrorResp for both response types.
        for (String reply : new String[] {"{\"resultCode\":\"0\",\"msg\":null}", "{\"resultCode\":0,\"msg\":\"失败\"}"}) {
            assertTrue(new ChangePasswordResp().fromJson(reply) instanceof ErrorResp);
            assertTrue(new ChangeMobileResp().fromJson(reply) instanceof ErrorResp);
        }
    }

    @Test
    public void terminalCredentialsGoWithTheIdentityCalls() {
        // Credentials set here must be the last pair Cau.TERMINALS records for the identity call
        // that follows.
        G4BIDSCore.G4BPKI_init(app, "T-5201-0815", "K-9f3a27c1");
        Answer answer = new Answer();
        G4BIDSCore.G4BUntify_realNameVerify(app, "张伟", "520102198703154310", answer);
        assertEquals("实名认证成功！", answer.await().ok);
        assertEquals("T-5201-0815/K-9f3a27c1", Cau.TERMINALS.get(Cau.TERMINALS.size() - 1));
    }
}
