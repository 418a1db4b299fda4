package com.dalnezo.activity;

import static com.dalnezo.activity.Game.close;
import static com.dalnezo.activity.Game.idle;
import static com.dalnezo.activity.Game.serve;
import static com.dalnezo.activity.Game.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.dalnezo.common.utils.SettingSp;
import com.dalnezo.sdk.api.YmSdkApi;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each game activity shows a banner from a wall-clock Timer 15 s after its creation, on whichever
 * game activity is newest then. The tests run in name order, the one that waits for that Timer
 * first, and all the others within 15 s, so that no test's Timer fires in the middle of another.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class YMBridgeActivityTest {

    @Test
    public void afterFifteenSecondsTheTimerShowsABanner() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":2}");
        Thread.sleep(10_000);
        idle(100);
        assertEquals(List.of(), shows());
        Thread.sleep(5_500); // the activity's Timer runs on the wall clock
        idle(100);
        assertTrue(shows().contains("Banner ad"));
        game.showRewardVideoAd();
        idle(0);
        assertEquals(List.of("Reward video ad"), shows());
    }

    @Test
    public void cronInterstitialFollowsTheServerInterval() throws Exception {
        Game.start("{\"nativeInsertShowIntervalTime\":60,\"insertFrequency\":2,\"insertStrategy\":1}");
        idle(59_000);
        assertEquals(List.of(), shows());
        idle(1_000);
        assertEquals(List.of("Native interstitial ad"), shows());
    }

    @Test
    public void bannerFollowsTheStrategyAndFallsBack() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":1}");
        game.callJava("showBanner");
        idle(0);
        assertEquals(List.of("Native banner ad"), shows());
        game.callJava("showBanner"); // the native banner is used up: the default one stands in
        idle(0);
        assertEquals(List.of("Banner ad"), shows());

        serve("{\"bannerStrategy\":2}");
        game.callJava("supergame");
        idle(0);
        assertEquals(List.of("Banner ad"), shows());

        close(game, "Native banner ad"); // reloads it
        serve("{\"bannerStrategy\":3}");
        game.showBannerAd();
        idle(0);
        game.showBannerAd();
        idle(0);
        assertEquals(Set.of("Banner ad", "Native banner ad"), Set.copyOf(shows()));
        game.closeBannerAd();
        idle(0);
        assertFalse(Game.screen(game).contains("Banner ad"));
    }

    @Test
    public void bannerWithoutStrategyWaits30SecondsAfterAClose() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        game.showBannerAd();
        idle(0);
        assertEquals(List.of("Banner ad"), shows());
        close(game, "Banner ad");
        game.showBannerAd();
        idle(0);
        assertEquals(List.of(), shows());
        thirtySecondsPass("banner_close_time_millis");
        game.showBannerAd();
        idle(0);
        assertEquals(List.of("Banner ad"), shows());
    }

    @Test
    public void interstitialFollowsTheStrategyAndFallsBack() throws Exception {
        YMBridgeActivity game = Game.start("{\"insertStrategy\":2}");
        game.callJava("showInterstitial");
        idle(0);
        assertEquals(List.of("Interstitial ad"), shows());
        game.showInterstitialAd(1); // the default one is used up: the native one stands in
        idle(0);
        assertEquals(List.of("Native interstitial ad"), shows());
        close(game, "Native interstitial ad");
        close(game, "Interstitial ad");

        serve("{\"insertStrategy\":1}");
        game.showInterstitialAd(1);
        idle(0);
        assertEquals(List.of("Native interstitial ad"), shows());
        close(game, "Native interstitial ad");

        serve("{\"insertStrategy\":3}");
        game.showInterstitialAd(1);
        idle(0);
        List<String> first = shows();
        close(game, first.get(0));
        game.showInterstitialAd(1);
        idle(0);
        first.addAll(shows());
        assertEquals(Set.of("Interstitial ad", "Native interstitial ad"), Set.copyOf(first));
    }

    @Test
    public void fullScreenVideoTakesItsTurnByFrequency() throws Exception {
        YMBridgeActivity game = Game.start("{\"insertStrategy\":2,\"insertVideoStatus\":1,\"insertVideoFrequency\":2}");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            game.showInterstitialAd(1);
            idle(0);
            List<String> now = shows();
            close(game, now.get(0));
            shown.addAll(now);
        }
        assertEquals(Set.of("Interstitial ad", "Video interstitial ad"), Set.copyOf(shown));
    }

    @Test
    public void fallbackModeShowsEveryFourthCallAndWaits30Seconds() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        List<String> shown = List.of();
        for (int i = 0; i < 4 && shown.isEmpty(); i++) {
            game.showInterstitialAd(1);
            idle(0);
            shown = shows();
        }
        assertEquals(List.of("Interstitial ad"), shown);
        close(game, "Interstitial ad");
        for (int i = 0; i < 4; i++) {
            game.showInterstitialAd(1);
        }
        idle(0);
        assertEquals(List.of(), shows());
        thirtySecondsPass("interstitial_close_time_millis");
        for (int i = 0; i < 4; i++) {
            game.showInterstitialAd(1);
            idle(0);
        }
        assertEquals(List.of("Interstitial ad"), shows());
    }

    @Test
    public void rewardReachesTheGameOnlyWhenTheVideoWasWatched() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        game.showRewardVideoAd("coins");
        idle(YmSdkApi.VIDEO_MILLIS);
        close(game, "Reward video ad");
        assertTrue(lastResult().startsWith("AdResultCall success=true rewarded adName=coins"));

        game.callJava("showVideo");
        idle(1_000);
        close(game, "Reward video ad");
        assertTrue(lastResult().startsWith("AdResultCall success=true not rewarded"));
    }

    @Test
    public void failedVideoShowsAToastAndRewardsNothing() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        game.showRewardVideoAd(1);
        game.showRewardVideoAd(1); // the only loaded video is used up by the first
        idle(0);
        assertEquals("视频获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(lastResult().startsWith("AdResultCall success=true not rewarded"));
    }

    @Test
    public void backShowsTheExitAdOfTheServerThenExits() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        String[] ads = {"Native interstitial ad", "Interstitial ad", "Video interstitial ad"};
        for (int type = 1; type <= 3; type++) {
            serve("{\"exitGameAdStatus\":1,\"exitGameAdType\":" + type + "}");
            game.quit();
            idle(0);
            assertEquals(List.of(ads[type - 1]), shows());
            close(game, ads[type - 1]);
        }
        serve("{}");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertEquals(List.of(), shows());
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameQueriesAnswerFromTheServerAndTheConf() throws Exception {
        YMBridgeActivity game = Game.start("{\"gameMixStatus\":1}");
        assertTrue(game.isOpenGameBox());
        serve("{\"gameMixStatus\":2}");
        assertFalse(game.isOpenGameBox());
        JSONObject conf = new JSONObject(game.getSDKConf());
        assertEquals(180, conf.getInt("scene_interstitial_stay_time"));
        assertFalse(conf.getBoolean("scene_interstitial_show"));
        assertEquals("com.dalnezo.start", game.getApkPackageName());
    }

    @Test
    public void otherGameCallsReachTheDevice() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":2}");
        game.vibrateShort(40);
        idle(0);
        assertEquals(40, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        game.showRightAgeWarn();
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("适龄提示说明", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());

        game.onCheckGiftCodeFailed();
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        game.onEventAnalytics("level_end", "3");
        assertEquals("onEvent level_end label=3", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);

        YMBridgeActivity.ADEvent("showBanner", "");
        idle(0);
        assertEquals(List.of("Banner ad"), shows());
    }

    /** The guards read the wall clock, which the host does not advance: the close moves back instead. */
    private static void thirtySecondsPass(String closeTimeKey) {
        SettingSp sp = SettingSp.getInstance();
        sp.setLongValue(closeTimeKey, sp.getLongValue(closeTimeKey) - 30_000);
    }

    private static String lastResult() {
        List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("AndroidBridge");
        return results.get(results.size() - 1).msg;
    }
}
