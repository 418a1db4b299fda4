/*
 * Stand-in for the analytics SDK (not rebuilt here): events are logged, not sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "onEvent " + eventId + " label=" + label);
    }
}
