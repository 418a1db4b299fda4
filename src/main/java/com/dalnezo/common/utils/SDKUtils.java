/*
 * Thin wrappers around platform and analytics calls that game code can make with only a context.
 */
package com.dalnezo.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class SDKUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means the package exists; flag 0 asks for no extra details.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void onEventAnalytics(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
