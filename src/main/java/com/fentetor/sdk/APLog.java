/*
 * Wrapper over android.util.Log that always uses the tag "ApSdk" and drops each message unless
 * Log.isLoggable reports its level enabled for that tag. By default Android enables INFO and
 * above, so debug and verbose output needs the tag's level raised.
 */
package com.fentetor.sdk;

import android.util.Log;

class APLog {
    public static final String TAG = "ApSdk";

    /**
     * Exposed so callers can check the level before building a costly message.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void d(String msg) {
        if (isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        if (isLoggable(TAG, Log.DEBUG))
            Log.d(TAG, msg, tr);
    }

    public static void e(String msg) {
        if (isLoggable(TAG, Log.ERROR))
            Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (isLoggable(TAG, Log.ERROR))
            Log.e(TAG, msg, tr);
    }

    public static void i(String msg) {
        if (isLoggable(TAG, Log.INFO))
            Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable tr) {
        if (isLoggable(TAG, Log.INFO))
            Log.i(TAG, msg, tr);
    }

    public static void v(String msg) {
        if (isLoggable(TAG, Log.VERBOSE))
            Log.v(TAG, msg);
    }

    public static void v(String msg, Throwable tr) {
        if (isLoggable(TAG, Log.VERBOSE))
            Log.v(TAG, msg, tr);
    }

    public static void w(String msg) {
        if (isLoggable(TAG, Log.WARN))
            Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        if (isLoggable(TAG, Log.WARN))
            Log.w(TAG, msg, tr);
    }

    /**
     * Delegates to Log.getStackTraceString, used by APLoadTask to log download errors.
     */
    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
