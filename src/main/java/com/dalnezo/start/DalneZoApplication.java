package com.dalnezo.start;

import android.app.Application;

import com.dalnezo.common.utils.SettingSp;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class DalneZoApplication extends Application {

    /**
     * Set once the platform reports that its start-up splash is over; SplashActivity shows its
     * native splash only after that.
     */
    public static boolean miSplashEnd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingSp.init(this);
        MiCommplatform.getInstance().setOnSplashEndListener(() -> miSplashEnd = true);
    }
}
