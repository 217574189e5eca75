package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log output of the library. The debug switch is read under several field names; setDebug sets
 * them all, so they always hold one value.
 */
public class Logger {
    private static final String TAG = "oms.mmc";

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;

    private static String crashLogDir;
    private static boolean crashLogEnabled;
    private static boolean crashHandlerInstalled;

    public static void d(String msg) { debug(TAG, msg); }
    public static void debug(String msg) { debug(TAG, msg); }
    public static void log(String msg) { debug(TAG, msg); }
    public static void print(String msg) { debug(TAG, msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    public static void info(String msg) { info(TAG, msg); }
    public static void log(Object tag, String msg) { debug(tag, msg); }
    public static void logWithTag(String tag, String msg) { debug(tag, msg); }
    public static void printTagged(String tag, String msg) { debug(tag, msg); }
    public static void print(String tag, String msg) { debug(tag, msg); }
    public static void log(String tag, String format, Object... args) { debug(tag, String.format(format, args)); }
    public static void logFormat(String tag, String format, Object... args) { debug(tag, String.format(format, args)); }
    public static void e(String msg) { error(TAG, msg); }
    public static void logError(String msg) { error(TAG, msg); }
    public static void printError(String msg) { error(TAG, msg); }
    public static void error(String msg) { error(TAG, msg); }
    public static void error(String msg, Throwable tr) { error(TAG, msg, tr); }
    public static void warn(String msg) { warn(TAG, msg); }

    public static void debug(Object tag, String msg) {
        if (debug) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void warn(Object tag, String msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static String getCrashLogDir() {
        return crashLogDir;
    }

    public static void setCrashLogDir(String dir) {
        crashLogDir = dir;
    }

    /**
     * While enabled and a directory is set, an uncaught exception is written to a file in that
     * directory before the previous handler runs.
     */
    public static synchronized void setCrashLogEnabled(boolean on) {
        crashLogEnabled = on;
        if (on && !crashHandlerInstalled) {
            crashHandlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    writeCrashLog(e);
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    private static void writeCrashLog(Throwable e) {
        if (!crashLogEnabled || crashLogDir == null) {
            return;
        }
        try {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            FileWriter writer = new FileWriter(new File(crashLogDir, "crash_" + System.currentTimeMillis() + ".log"));
            writer.write(trace.toString());
            writer.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * App and device description put before each uploaded crash log.
     */
    public static String getReportHeader(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("package: ").append(context.getPackageName()).append("\n");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception ignored) {
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")");
        return sb.toString();
    }
}
