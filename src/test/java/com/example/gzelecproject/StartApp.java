/*
 * Brings the app up by hand: it starts StandInServer and prints its port, prints which Application
 * class Robolectric created, builds the launcher screen and waits until its loading dialog closes.
 * It then walks the view tree to print the text of every visible text view, and saves a PNG of the
 * whole screen at the fixed 360x640dp xhdpi size the @Config sets.
 */
package com.example.gzelecproject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import support.Await;

/**
 * The start (README): the stand-in server, the address setting, then the launcher screen under
 * Robolectric with the real MyApplication; prints the screen's visible texts and writes
 * target/screenshots/start.png. Kept out of the default test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        StandInServer.useAsProxy();
        System.out.println("stand-in server on 127.0.0.1:" + StandInServer.start());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        final Frm_Login_account activity = Robolectric.buildActivity(Frm_Login_account.class).setup().get();
        // the version check's answer closes the loading dialog
        Await.until(new Await.Condition() {
            @Override
            public boolean holds() {
                // The loop ends once the dialog is no longer showing.
                return !activity.mLoading.isShowing();
            }
        });
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects zero sizes, so a decor that has not been laid out yet is
        // drawn into a 1x1 bitmap instead of throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone ends the walk for its whole subtree, so no text inside
        // a hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text when there is any and otherwise the hint in parentheses, so an empty
            // field with hint H prints (H); a view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
