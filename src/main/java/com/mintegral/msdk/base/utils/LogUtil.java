/*
 * Thin static wrappers over android.util.Log, one per level. Each passes the message through
 * String.valueOf and the tag unchanged.
 */
package com.mintegral.msdk.base.utils;

import android.util.Log;

/**
 * Logging over android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
