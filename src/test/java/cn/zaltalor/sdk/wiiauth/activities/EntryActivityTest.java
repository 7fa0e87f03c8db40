/*
 * Starts EntryActivity the way a caller does, with an AuthRequestContent serialized by Gson into
 * the "authRequestContent" extra, and checks where each request ends. A valid portrait request
 * must hand the server's application to Auth66Activity. Invalid input, a server refusal, a network
 * failure and a card mode with no reader must each finish the activity and broadcast a result
 * code. StandInServer.useAsProxy runs before and after every test.
 */
package cn.zaltalor.sdk.wiiauth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent;
import cn.zaltalor.sdk.wiiauth.net.bean.resp.IDAuthApplResp;

import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.IdAuth;
import standin.StandInServer;
import support.Await;

/**
 * The SDK's public entry, started by a caller with "authRequestContent", against the stand-in auth API.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    private static final String ZHANG_WEI = "520102198703154310";

    private Application app;

    @Before
    public void setUp() {
        StandInServer.useAsProxy();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInServer.useAsProxy();
    }

    /**
     * Only create() is run, so everything EntryActivity does next must start from onCreate.
     */
    private EntryActivity start(String certToken, int mode) {
        AuthRequestContent request = new AuthRequestContent();
        request.setCertToken(certToken);
        request.setMode(mode);
        Intent intent = new Intent(app, EntryActivity.class);
        intent.putExtra("authRequestContent", new Gson().toJson(request));
        return Robolectric.buildActivity(EntryActivity.class, intent).create().get();
    }

    /**
     * Once the activity is finishing, takes the last broadcast and checks it is addressed to this
     * app alone: the expected action, a category equal to the package name and an explicit
     * package.
     */
    private AuthResultContent awaitResult(final EntryActivity activity) {
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The latest broadcast is used, so earlier ones sent in the same test do not count.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("cn.zaltalor.sdk.android.WIIAUTH", result.getAction());
        assertTrue(result.hasCategory(app.getPackageName()));
        assertEquals(app.getPackageName(), result.getPackage());
        return result.getParcelableExtra("authResultContent");
    }

    @Test
    public void portraitModeOpensAuth66WithTheServersApplication() {
        String token = IdAuth.issueCertToken(ZHANG_WEI);
        final ShadowActivity shadow = shadowOf(start(token, 66));
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Auth66Activity.class.getName(), next.getComponent().getClassName());
        // The next activity gets the server's application as JSON in "idAuthAppResp"; the nonce it
        // carries must match the one IdAuth derives from the same token.
        IDAuthApplResp resp = new Gson().fromJson(next.getStringExtra("idAuthAppResp"), IDAuthApplResp.class);
        assertEquals(66, resp.getAuthData().getMode());
        assertEquals(IdAuth.cpdlNonce(token), resp.getAuthData().getCpdlNonce());
        assertEquals(token, resp.getAuthorizInfo().getCertToken());
        assertEquals("张伟", resp.getIdInfo().getFullName());
        assertEquals(ZHANG_WEI, resp.getIdInfo().getIdNum());
    }

    @Test
    public void invalidRequestsEndAt10006WithoutACall() {
        // An empty certToken must end at 10006 with the data-error message.
        AuthResultContent result = awaitResult(start("", 66));
        assertEquals(10006, result.getRetCode());
        assertEquals("认证数据异常", result.getRetMessage());

        // Mode 99 is not supported: it must also end at 10006, and no further activity may have
        // been started.
        EntryActivity badMode = start(IdAuth.issueCertToken(ZHANG_WEI), 99);
        assertEquals(10006, awaitResult(badMode).getRetCode());
        assertNull(shadowOf(badMode).getNextStartedActivity());
    }

    @Test
    public void serverRefusalIsPassedThrough() {
        // The server's code and message for a token it does not know are passed to the caller
        // unchanged.
        AuthResultContent unknown = awaitResult(start("00000000000000000000000000000000", 66));
        assertEquals(4022, unknown.getRetCode());
        assertEquals("本次认证信息已失效", unknown.getRetMessage());
    }

    @Test
    public void unreachableServerEndsAt10004() {
        // Pointing the API base at a local port with no listener makes the call fail while
        // connecting.
        System.setProperty("wiiauth.api.base", "http://127.0.0.1:1/api/");
        AuthResultContent result = awaitResult(start(IdAuth.issueCertToken(ZHANG_WEI), 66));
        assertEquals(10004, result.getRetCode());
        assertEquals("网络错误", result.getRetMessage());
    }

    @Test
    public void cardModeWithoutNfcOrBleEndsAt10005() {
        // Mode 79 needs an NFC or BLE reader; with neither set up on the device, it ends at 10005.
        AuthResultContent result = awaitResult(start(IdAuth.issueCertToken(ZHANG_WEI), 79));
        assertEquals(10005, result.getRetCode());
    }
}
