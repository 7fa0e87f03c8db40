// Stand-in for the app-update library: checks a URL, parses the answer, prompts, downloads over HTTP.
package ezy.boost.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager implements ICheckAgent, IUpdateAgent {

    private static final String TAG = "ezy.update";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IUpdateChecker checker;
    private String url;
    private IUpdateParser parser;
    private IUpdatePrompter prompter;
    private OnDownloadListener onDownloadListener;
    private UpdateInfo info;

    private UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 调试开关：替身总是输出日志
     */
    public static void setDebuggable(boolean debuggable) {
    }

    /**
     * 仅在wifi下下载：替身不区分网络类型
     */
    public static void setWifiOnly(boolean wifiOnly) {
    }

    public static UpdateManager create(Context context) {
        return new UpdateManager(context);
    }

    public UpdateManager setChecker(IUpdateChecker checker) {
        this.checker = checker;
        return this;
    }

    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 手动检查：替身不记录忽略的版本，手动与自动检查相同
     */
    public UpdateManager setManual(boolean manual) {
        return this;
    }

    public UpdateManager setParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public UpdateManager setPrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    public UpdateManager setOnDownloadListener(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        return this;
    }

    /**
     * 在后台线程检查更新；没有设置检查器时用HTTP GET取url的内容
     */
    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (checker != null) {
                        checker.check(UpdateManager.this, url);
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        copy(open(url), out, 0);
                        setInfo(out.toString("UTF-8"));
                    }
                } catch (IOException e) {
                    setError(new UpdateError("检查更新失败", e));
                }
            }
        }).start();
    }

    /**
     * 解析检查结果，有更新时在主线程提示
     */
    @Override
    public void setInfo(String source) {
        try {
            // Unlike the library, this stub has no default parser. Without one, the
            // NullPointerException is caught below and only logged as a parse error.
            info = parser.parse(source);
        } catch (Exception e) {
            setError(new UpdateError("解析更新信息失败", e));
            return;
        }
        // The stub reads only hasUpdate. isIgnorable, isSilent and isForce are never looked at
        // here, though the library acts on them.
        if (info.hasUpdate) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // There is no default prompter as in the library, so without one this throws
                    // on the main thread.
                    prompter.prompt(UpdateManager.this);
                }
            });
        }
    }

    @Override
    public void setError(UpdateError error) {
        // Errors only reach the log here. The library hands them to an OnFailureListener.
        Log.e(TAG, error.getMessage(), error);
    }

    @Override
    public UpdateInfo getInfo() {
        return info;
    }

    /**
     * 在后台线程把安装包下载到应用的外部文件目录（没有时用缓存目录），在主线程报告进度
     */
    @Override
    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                report(0, 0);
                File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getCacheDir();
                }
                try {
                    HttpURLConnection conn = open(info.url);
                    long total = conn.getContentLength() > 0 ? conn.getContentLength() : info.size;
                    // The package is saved under its md5 name but never checked against md5 or
                    // installed, both of which the library does after a download.
                    copy(conn, new FileOutputStream(new File(dir, info.md5 + ".apk")), total);
                } catch (IOException e) {
                    setError(new UpdateError("下载失败", e));
                } finally {
                    report(2, 0);
                }
            }
        }).start();
    }

    private static HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * 把应答内容写入out；total大于0时报告下载百分比
     */
    private void copy(HttpURLConnection conn, OutputStream out, long total) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && done * 100 / total != last) {
                    last = (int) (done * 100 / total);
                    report(1, last);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 在主线程通知下载监听：0开始，1进度，2结束
     */
    private void report(final int what, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) {
                    onDownloadListener.onStart();
                } else if (what == 1) {
                    onDownloadListener.onProgress(percent);
                } else {
                    onDownloadListener.onFinish();
                }
            }
        });
    }
}
