/*
 * Reads the display's pixel width and height from the context's resources, and looks up layout and
 * view ids by resource name in the context's own package. getIdentifier returns 0 when no resource
 * has that name, so callers must check for 0 before inflating or finding a view.
 */
package com.dalnezo.common.utils;

import android.content.Context;

/**
 * Screen size in pixels, and resources looked up by name in the app's package.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getFindId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
