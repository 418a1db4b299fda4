/*
 * Passes info and error messages to android.util.Log only while the static IS_DEBUG flag is true;
 * it starts false, so nothing is logged until something sets it.
 */
package com.dalnezo.common.utils;

import android.util.Log;

/**
 * Writes to android.util.Log while IS_DEBUG is set.
 */
public class LogUtil {

    public static boolean IS_DEBUG = false;

    public static void i(String tag, String msg) {
        if (IS_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
