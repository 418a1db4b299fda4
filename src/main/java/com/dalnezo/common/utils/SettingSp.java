/*
 * Keeps small long and boolean values in a private SharedPreferences file named setting_sp,
 * through one shared instance. init must run before any getter or setter, because prefs() reads
 * the static context that init stores.
 */
package com.dalnezo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in SharedPreferences, so they survive a restart. init is called by the Application.
 */
public class SettingSp {

    private static final SettingSp INSTANCE = new SettingSp();
    private static Context context;

    public static void init(Context appContext) {
        // The application context is kept rather than the caller's, so this static field never
        // holds a finished activity alive.
        context = appContext.getApplicationContext();
    }

    public static SettingSp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("setting_sp", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as 0.
     */
    public long getLongValue(String key) {
        return prefs().getLong(key, 0);
    }

    public void setLongValue(String key, long value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
