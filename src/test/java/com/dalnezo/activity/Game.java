package com.dalnezo.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalnezo.AppStart;
import com.dalnezo.sdk.api.YmInitAdSDKListener;
import com.dalnezo.sdk.api.YmInitParam;
import com.dalnezo.sdk.api.YmSdkApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the game activity as the app does, after the platform SDK, with a given ad strategy. */
public final class Game {

    private Game() {
    }

    public static YMBridgeActivity start(String strategy) throws IOException {
        serve(strategy);
        YMBridgeActivity game = Robolectric.buildActivity(YMBridgeActivity.class).setup().get();
        idle(100);
        shows();
        return game;
    }

    /** Has the stand-in ad server answer with strategy, as the splash's platform init asks it. */
    public static void serve(String strategy) throws IOException {
        File file = File.createTempFile("ad_strategy", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), strategy);
        System.setProperty("ym.adStrategy", file.getPath());
        YmSdkApi.initPlatformAdSdk(RuntimeEnvironment.getApplication(),
                new YmInitParam.Builder().setEnableAdManager(true).build(), new YmInitAdSDKListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errCode) {
                    }
                });
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The ads that showed on the game's call. */
    public static List<String> after(Runnable call) {
        call.run();
        idle(0);
        return shows();
    }

    /** The ads that showed since the last call. */
    public static List<String> shows() {
        List<String> shows = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YmSdkApi")) {
            if (item.msg.startsWith("show ")) {
                shows.add(item.msg.substring(5));
            }
        }
        ShadowLog.clear();
        return shows;
    }

    /** The texts on the activity's screen. */
    public static List<String> screen(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    /** Taps the Close control of the ad that shows word. */
    public static void close(Activity activity, String word) {
        View text = AppStart.find(activity.getWindow().getDecorView(), word);
        assertNotNull(word + " is not on screen", text);
        AppStart.find((View) text.getParent().getParent(), "Close").performClick();
        idle(0);
    }
}
