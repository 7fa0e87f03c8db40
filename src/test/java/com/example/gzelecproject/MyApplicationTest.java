/*
 * Boots the manifest's Application under Robolectric and checks that it is MyApplication and that
 * the SDK's WaApplication and utilcode's Utils both hold that same instance as their app context.
 */
package com.example.gzelecproject;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import cn.zaltalor.sdk.wiiauth.WaApplication;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manifest's Application starts under Robolectric: the SDK's set-up, then the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void applicationStartsWithTheSdkAndTheAppsClient() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // assertSame rather than equals, so the test passes only if the SDK holds this very
        // Application object and not some other Context.
        assertSame(app, WaApplication.getAppContext());
        assertSame(app, Utils.getApp());
    }
}
