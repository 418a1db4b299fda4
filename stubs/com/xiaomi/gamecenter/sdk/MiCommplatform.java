/*
 * Stand-in for the platform SDK (not rebuilt here): it asks for the platform's permissions, and
 * reports the end of its start-up splash, which this stand-in does not show.
 */
package com.xiaomi.gamecenter.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MiCommplatform {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** Asks Android for the platform's permissions that are not granted yet. */
    public void requestPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    /** Runs the listener on the main thread once the platform's start-up splash is over. */
    public void setOnSplashEndListener(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }
}
