/*
 * Drives G4bPermissionUtil.test under Robolectric with every manifest permission granted except
 * CAMERA. The request that utilcode raises on UtilsTransActivity is denied, the settings dialog's
 * message is checked, and the dialog is closed with its negative button. A second call is then
 * made after CAMERA is granted too. The handler must have recorded a failure and then a success,
 * in that order.
 */
package com.g4b.g4bidssdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.g4b.g4bidssdk.gainHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The permissions helper asks for the manifest's permissions not yet granted; a denial shows the
 * dialog that leads to the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Holds each gainHandler callback in call order, every word followed by a space, so one string
     * comparison checks both which callbacks fired and their order.
     */
    private final StringBuilder answers = new StringBuilder();
    private final gainHandler handler = new gainHandler() {
        @Override
        public void gainSuccess() {
            answers.append("success ");
        }

        @Override
        public void gainFaild() {
            answers.append("failed ");
        }
    };

    @Test
    public void deniedPermissionLeadsToTheSettingsDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants everything the manifest requests first, so CAMERA, denied next, is the only
        // permission still missing; the check on requestedPermissions[0] relies on that.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        new G4bPermissionUtil().test(caller, handler);
        // utilcode asks on its own screen; the user denies
        UtilsTransActivity ask = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Answers with the request's own code and permission list so the result reaches utilcode's
        // handling as a denial.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("在设置-应用-市民证书-权限中开启访问摄像头权限，以正常使用市民证书功能", shadowOf(dialog).getMessage().toString());
        // After the click, idling the main looper runs whatever the click posted before the second
        // call is made.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With CAMERA granted too, nothing is missing, so this call's callback supplies the
        // "success" part of the expected string.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new G4bPermissionUtil().test(caller, handler);
        assertEquals("failed success ", answers.toString());
    }
}
