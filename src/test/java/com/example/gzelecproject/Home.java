package com.example.gzelecproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import support.Await;

/**
 * The way in for the tests of the home tab's jobs: log in on the launcher, then TabHost's home tab
 * (Robolectric's TabHost starts no tab screen: the test builds it from the tab's intent).
 */
final class Home {

    private Home() {
    }

    static Frm_shouye login(String account, String password) {
        Frm_Login_account login = Robolectric.buildActivity(Frm_Login_account.class).setup().get();
        settle();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        settle();
        // a real-name account goes on to TabHost; others get there after the (licence-gated) face check
        shadowOf(login).clearNextStartedActivities();
        TabHost tabs = Robolectric.buildActivity(TabHost.class).setup().get();
        return open(Frm_shouye.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Builds the screen that {@code from} started last, as a {@code cls}, once its first answers are in. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return screen;
    }

    /** Runs the main looper until no loading dialog is showing (every answer has arrived). */
    static void settle() {
        Await.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** From here on every request of the app gets this status and body in place of the server's answer. */
    static void answerAll(int code, String body) {
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("-")
                .body(ResponseBody.create(null, body)).build()).build());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The texts of a view and its children, joined by "|". */
    static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(s.length() > 0 ? "|" : "").append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** A list's rows as its adapter draws them, each followed by ";". */
    static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(text(list.getAdapter().getView(i, null, list))).append(";");
        }
        return s.toString();
    }
}
