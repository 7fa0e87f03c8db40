package com.example.gzelecproject;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import cn.zaltalor.sdk.wiiauth.WaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The start (README): the stand-in server, the address setting and the app under Robolectric.
 * Kept out of the default test run; run it with  mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StandInServer.useAsProxy();
        System.out.println("stand-in server on 127.0.0.1:" + StandInServer.start()
                + " (http.proxyHost/http.proxyPort and wiiauth.api.base point at it)");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getPackageName() + ": " + app.getClass().getName()
                + " started (WaApplication context " + (WaApplication.getAppContext() != null ? "set" : "missing") + ")");
        System.out.println("the app's screens are not in the build yet: no launcher screen to show");
    }
}
