/*
 * Runs a fixed startup sequence for the SDK's screens, with hook methods that subclasses override.
 * onCreate calls initData, inflates the subclass layout, then checks the launch extras. If they
 * pass, it calls initContent and then loadData; if not, it sends a result through AuthUtil and
 * closes. It also wraps runtime permission checks (showing a dialog that links to the app's
 * settings page when a request ends ungranted), posts toasts and a shared loading dialog to the UI
 * thread, and cancels tagged OkHttp requests on destroy.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zaltalor.sdk.wiiauth.ui.AuthUtil;
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent;
import cn.zaltalor.sdk.wiiauth.widget.dialog.LoadingDialog;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;

import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before setContentView, so it must not look up views; getLayoutId is called
        // after it and may rely on what it sets.
        initData();

        setContentView(getLayoutId());

        Bundle bundle = this.getIntent().getExtras();
        if (checkIntentExtras(bundle)) {
            initContent();
            loadData();
        } else {
            // The bundle is parsed here only to recover the cert token for the result; if parsing
            // gives null, the token sent is null.
            AuthRequestContent content = AuthUtil.parseAuthRequest(bundle);
            String certToken = content != null ? content.getCertToken() : null;
            // 启动参数不合法时回传结果码 10006
            AuthUtil.sendAuthResult(certToken, "", 10006);
            // Finishing here skips initContent and loadData, so subclasses never build views from
            // rejected extras.
            finish();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {}

    /**
     * 检查Activity启动参数
     */
    public boolean checkIntentExtras(Bundle bundle) {
        // The default accepts every launch; subclasses override it to reject bad extras.
        return true;
    }

    /**
     * 初始化视图内容
     */
    public void initContent() {

    }

    /**
     * 加载数据
     */
    public void loadData() {

    }

    /**
     * 权限请求码
     */
    private static final int REQ_PERMISSIONS = 1;

    /**
     * 检查敏感权限
     */
    public boolean checkPermissions(String ... permission) {
        // Only the current grant state is returned. When something is missing on API 23 or later,
        // a request is fired and the user's answer arrives later in onRequestPermissionsResult, so
        // the caller gets false right away.
        boolean hasPermission = hasPermissions(permission);

        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permission, REQ_PERMISSIONS);
        }
        return hasPermission;
    }

    /**
     * Below API 23 this always returns true. Otherwise it returns false at the first permission
     * not granted, and true if all are granted or the array is empty.
     */
    protected boolean hasPermissions(String ... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = true;

            for (String perm : permission) {
                if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
                if (!hasPermission) {
                    return hasPermission;
                }
            }
            return hasPermission;
        } else {
            return true;
        }
    }

    /**
     * Builds the comma-joined label text for the denial dialog. Null or empty input gives the
     * default word. Input made only of unlisted permissions gives an empty string. Example:
     * CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION yields the camera label followed by one
     * location label.
     */
    private String buildPermissionDescription(String ... permissions) {
        String permissionName = "相关";
        if (permissions != null && permissions.length != 0) {
            permissionName = "";
            for (String perm : permissions) {
                if (!TextUtils.isEmpty(permissionName)) {
                    permissionName += ",";
                }
                switch (perm) {
                    case "android.permission.CAMERA":
                        permissionName += "\"相机\"";
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        // Both location permissions share one label, so the second is skipped by
                        // checking whether the label is already present.
                        if (!permissionName.contains("位置")) {
                            permissionName += "\"位置\"";
                        }
                        break;
                    case "android.permission.WRITE_EXTERNAL_STORAGE":
                        permissionName += "\"存储\"";
                        break;
                }
            }
            // A name skipped above (a second location permission or one not named) leaves its comma.
            permissionName = permissionName.replaceAll(",+", ",").replaceAll(",$", "");
        }
        return permissionName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for requests made by checkPermissions are handled; other request codes are
        // ignored.
        switch (requestCode) {
            case REQ_PERMISSIONS:
                // This re-checks the live grant state instead of reading grantResults, so the
                // dialog shows if any requested permission is still not granted.
                if (!hasPermissions(permissions)) {
                    String permUsage = buildPermissionDescription(permissions);
                    String msg = String.format("需要授权相关权限，请授权%s权限，以进行下一步操作。", permUsage);
                    final ConfirmDialog dialog = new ConfirmDialog(BaseActivity.this);
                    dialog.setMessage(msg);
                    dialog.setPositiveText("去设置");
                    dialog.setNegativeText("取消");
                    dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Opens the system details page for this package, where the
                                    // user can grant the permission by hand.
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                }
                break;
        }
    }

    /**
     * 显示短时Toast
     */
    public void showShortToast(final String msg) {
        // Posted through runOnUiThread so it can be called from background threads such as network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示长时Toast
     */
    public void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 显示加载提示
     */
    protected void showLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty msg falls back to the default waiting text.
                LoadingDialog.with(BaseActivity.this)
                        .message(TextUtils.isEmpty(msg) ? "认证中，请稍候" : msg)
                        .display();
            }
        });
    }

    /**
     * 显示可取消的加载提示
     */
    protected void showCancelableLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.with(BaseActivity.this)
                        .cancelable(true)
                        .message(TextUtils.isEmpty(msg) ? "认证中，请稍候" : msg)
                        .display();
            }
        });
    }

    /**
     * 关闭加载提示
     */
    protected void dismissLoading() {
        // Unlike the show methods, this is not posted with runOnUiThread; it runs on the calling
        // thread.
        LoadingDialog.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkHttp calls tagged with this activity so their callbacks do not reach a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
