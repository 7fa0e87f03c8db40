/*
 * Asks the user, one permission at a time, for each of the app's permissions that is not yet
 * granted, and reports the outcome through a gainHandler. test collects the missing permissions
 * and starts requestPermission. Each time a permission is granted or skipped, requestPermission
 * removes the head of the list and recurses; once the list is empty it calls gainSuccess. A denial
 * stops the chain and shows a dialog that either opens the app settings or calls gainFaild.
 * permissionHashMap supplies the display name shown in that dialog.
 */
package com.g4b.g4bidssdk.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.g4b.g4bidssdk.custom.CustomDialog;
import com.g4b.g4bidssdk.gainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class G4bPermissionUtil {

    /**
     * Set by test and used later by the denial dialog, so test must run before any permission
     * callback fires.
     */
    Context context;
    String permissions;

    /**
     * Builds a fresh map from permission string to display label on each call. A permission
     * missing from the map looks up as null, which string concatenation prints as "null" in the
     * dialog text.
     */
    public HashMap permissionHashMap() {
        HashMap<String, String> permissionName = new HashMap();
        permissionName.put("android.permission.INTERNET", "网络权限");
        permissionName.put("android.permission.ACCESS_NETWORK_STATE", "获取网络信息状态");
        permissionName.put("android.permission.ACCESS_WIFI_STATE", "访问Wi-Fi网络状态信息");
        permissionName.put("android.permission.READ_PHONE_STATE", "读取电话状态");
        permissionName.put("android.permission.WRITE_EXTERNAL_STORAGE", "写入外部存储");
        permissionName.put("android.permission.READ_SMS", "读取短信");
        permissionName.put("android.permission.READ_EXTERNAL_STORAGE", "读取扩展存储器");
        permissionName.put("android.permission.CAMERA", "访问摄像头");
        permissionName.put("android.permission.RECORD_AUDIO", "录制音频");
        permissionName.put("android.permission.RECORD_VIDEO", "录制音频");
        permissionName.put("android.permission.UPDATE_DEVICE_STATS", "更新设备状态");
        permissionName.put("android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "挂载、卸载外部文件系统");
        permissionName.put("android.permission.FLASHLIGHT", "访问闪光灯");
        permissionName.put("android.permission.EXPAND_STATUS_BAR", "扩展或收缩状态栏");
        permissionName.put("android.permission.VIBRATE", "振动设备");
        permissionName.put("android.permission.READ_CONTACTS", "读取联系人权限");
        permissionName.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", "读取浏览器收藏夹和历史记录");
        permissionName.put("android.permission.CHANGE_WIFI_STATE", "改变Wi-Fi连接状态");
        permissionName.put("android.permission.NFC", "执行NFC近距离通讯操作");
        permissionName.put("android.permission.read_external_storage", "读取外部存储");
        permissionName.put("android.permission.RUN_INSTRUMENTATION", "允许应用程序开始运行某个包");

        permissionName.put("android.permission.WAKE_LOCK", "允许应用程序在手机锁屏后进程仍然运行");
        permissionName.put("android.permission.ACCESS_FINE_LOCATION", "允许应用程序通过GPS获取精确的位置信息");
        permissionName.put("android.permission.ACCESS_COARSE_LOCATION", "通过WiFi或移动基站获取粗略的位置信息");
        permissionName.put("android.permission.BLUETOOTH", "蓝牙权限");
        permissionName.put("android.permission.BLUETOOTH_ADMIN", "网络权限");
        permissionName.put("android.permission.INTERACT_ACROSS_USERS_FULL", "网络权限");
        permissionName.put("com.android.launcher.permission.INSTALL_SHORTCUT", "网络权限");

        return permissionName;
    }

    /**
     * Every permission in the list from getPermissions that isGranted reports as not granted is
     * queued, in list order. Requesting then starts even when the queue is empty, in which case
     * success is reported at once.
     */
    public void test(Context context, gainHandler handler) {
        this.context = context;
        StringBuilder sb = new StringBuilder();
        List<String> mustDynamicApply = new ArrayList<>();
        //PermissionUtils.getPermissions() 获取全部权限列表
        //PermissionUtils.isGranted(list.get(i)) 判断权限是否已经获取
        List<String> list = PermissionUtils.getPermissions();
        Log.d("G4bPermissionUtil", "list:" + list);
        for (int i = 0; i < list.size(); i++) {
            //添加到必须动态申请的权限
            boolean granted = PermissionUtils.isGranted(list.get(i));
            if (!granted) {
                mustDynamicApply.add(list.get(i));
            }
        }

        Log.d("G4bPermissionUtil", "mustDynamicApply:" + mustDynamicApply);
        requestPermission(mustDynamicApply, handler);

    }

    /**
     * Handles only the head of the list on each call and mutates mustDynamicApply as it goes.
     * Permissions in the skip set are removed without being requested. Because the check uses
     * indexOf, any name containing FLASH, such as FLASHLIGHT, is skipped too.
     */
    private void requestPermission(List<String> mustDynamicApply, gainHandler gainHandler) {
        if (mustDynamicApply.size() > 0) {
            if (mustDynamicApply.get(0).indexOf("android.permission.RECORD_VIDEO") != -1 || mustDynamicApply.get(0).indexOf("android.permission.UPDATE_DEVICE_STATS") != -1
                    || mustDynamicApply.get(0).indexOf("android.permission.MOUNT_UNMOUNT_FILESYSTEMS") != -1 || mustDynamicApply.get(0).indexOf("android.permission.read_external_storage") != -1
                    || mustDynamicApply.get(0).indexOf("android.permission.RUN_INSTRUMENTATION") != -1 || mustDynamicApply.get(0).indexOf("android.permission.INTERACT_ACROSS_USERS_FULL") != -1
                    || mustDynamicApply.get(0).indexOf("android.permission.FLASH") != -1) {
                //不需要申请的跳过它
                mustDynamicApply.remove(0);
                requestPermission(mustDynamicApply, gainHandler);
            } else {
                // Only one permission is requested at a time, so the next request starts only
                // after the user has answered this one.
                PermissionUtils.permission(mustDynamicApply.get(0)).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        mustDynamicApply.remove(0);
                        requestPermission(mustDynamicApply, gainHandler);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d("G4bPermissionUtil", "permissionsDeniedForever:" + permissionsDeniedForever);
                        Log.d("G4bPermissionUtil", "permissionsDenied:" + permissionsDenied);
                        HashMap permissionHashMap = permissionHashMap();
                        // The label comes from the first entry in permissionsDenied.
                        final String permissionName = (String) permissionHashMap.get(permissionsDenied.get(0));
                        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage("在设置-应用-市民证书-权限中开启"+permissionName+"权限，以正常使用市民证书功能");
                        builder.setTitle("权限申请");
                        builder.setPositiveButton("去设置", new
                                android.content.DialogInterface
                                        .OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Opens this app's system settings page. The handler is
                                        // not called on this path.
                                        PermissionUtils.launchAppDetailsSettings();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Cancelling reports failure through gainFaild.
                                        gainHandler.gainFaild();
                                    }
                                });
                        builder.create().show();
                    }
                }).request();
            }
        } else {
            // Reached once every queued permission has been granted or skipped.
            gainHandler.gainSuccess();
        }
    }

}
