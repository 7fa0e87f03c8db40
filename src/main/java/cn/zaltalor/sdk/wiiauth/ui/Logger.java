/*
 * Static console logger. log, logObject and logResponse pick a priority (DEBUG or INFO) and pass
 * through print, which filters on the switches and the minimum level. print can also prefix the
 * caller and draw a box border, then writes with Log.println under globalTag. SdkConfigBuilder
 * writes these shared static settings directly, so each setter takes effect at once for every
 * caller, and the last call wins.
 */
package cn.zaltalor.sdk.wiiauth.ui;

import android.content.Context;
import android.util.Log;

/**
 * SDK 日志：按 SdkConfigBuilder 的配置经 android.util.Log 输出
 */
public class Logger {

    private static boolean logSwitch = true;
    private static boolean consoleSwitch = true;
    private static boolean headSwitch = false;
    private static boolean borderSwitch = false;
    private static String globalTag = "wasdk";
    /**
     * The default VERBOSE, the lowest Log priority, lets every message through.
     */
    private static int logFilter = Log.VERBOSE;

    public static void log(Object msg) {
        print(Log.DEBUG, String.valueOf(msg));
    }

    public static void logObject(Object object) {
        print(Log.INFO, String.valueOf(object));
    }

    public static void logResponse(String response) {
        print(Log.INFO, "response: " + response);
    }

    private static void print(int priority, String msg) {
        // Both switches must be on and the priority at least logFilter. For example, with
        // logFilter set to Log.INFO, log() at DEBUG is dropped while logObject at INFO prints.
        if (!logSwitch || !consoleSwitch || priority < logFilter) {
            return;
        }
        if (headSwitch) {
            // Index 0 is print and index 1 is the public log method, so index 2 is the code that
            // called log, logObject or logResponse.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            msg = caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
                    + caller.getLineNumber() + ")\n" + msg;
        }
        if (borderSwitch) {
            String border = "────────────────────────────────";
            // Every line, including the caller header, gets a "│ " prefix so multi-line text stays
            // inside the box.
            msg = "┌" + border + "\n│ " + msg.replace("\n", "\n│ ") + "\n└" + border;
        }
        Log.println(priority, globalTag, msg);
    }

    /**
     * 日志配置，每个 set 方法立即生效
     */
    public static class SdkConfigBuilder {

        public SdkConfigBuilder(Context context) {
        }

        public SdkConfigBuilder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }

        public SdkConfigBuilder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        public SdkConfigBuilder setConsoleSwitch(boolean on) {
            consoleSwitch = on;
            return this;
        }

        public SdkConfigBuilder setHeadSwitch(boolean on) {
            headSwitch = on;
            return this;
        }

        /**
         * 日志只输出到控制台，不写文件，目录仅作记录
         */
        public SdkConfigBuilder setLogDir(String dir) {
            return this;
        }

        public SdkConfigBuilder setBorderSwitch(boolean on) {
            borderSwitch = on;
            return this;
        }

        /**
         * @param level android.util.Log 的级别，低于它的日志不输出
         */
        public SdkConfigBuilder setLogFilter(int level) {
            logFilter = level;
            return this;
        }
    }
}
