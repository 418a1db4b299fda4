/*
 * Checks how the game activity's ad calls follow the ad strategy served to the ad SDK: which ad
 * kind shows for each strategy, the fallback when one kind is used up, the 30 s guards after a
 * close, reward results, the exit ad on Back, key forwarding, and the device and query calls. Each
 * test starts a game through Game.start, calls the activity's bridge methods, and reads which ads
 * showed from the YmSdkApi log through Game.after and Game.shows. The guards read the wall clock,
 * so the tests pass them by moving the stored close time back rather than by waiting.
 */
package com.dalnezo.activity;

import static com.dalnezo.activity.Game.after;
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
import android.view.View;

import com.dalnezo.common.utils.SettingSp;
import com.dalnezo.sdk.api.YmSdkApi;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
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

    /**
     * Each name is both the text after "show " in the YmSdkApi log and the text that ad puts on
     * screen, which close looks for.
     */
    private static final String BANNER = "Banner ad";
    private static final String NATIVE_BANNER = "Native banner ad";
    private static final String INTERSTITIAL = "Interstitial ad";
    private static final String NATIVE_INTERSTITIAL = "Native interstitial ad";
    private static final String VIDEO_INTERSTITIAL = "Video interstitial ad";
    private static final String REWARD_VIDEO = "Reward video ad";

    @Test
    public void afterFifteenSecondsTheTimerShowsABanner() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":2}");
        // Real sleep is needed for a wall-clock Timer; after 10 s nothing has shown, and the idle
        // lets anything already handed to the main looper run.
        Thread.sleep(10_000);
        idle(100);
        assertEquals(List.of(), shows());
        Thread.sleep(5_500); // the activity's Timer runs on the wall clock
        idle(100);
        assertTrue(shows().contains(BANNER));
        assertEquals(List.of(REWARD_VIDEO), after(game::showRewardVideoAd)); // loaded on create too
    }

    @Test
    public void cronInterstitialFollowsTheServerInterval() throws Exception {
        // The interval is read in seconds: after 59,000 ms of looper time nothing shows, and at
        // 60,000 ms a native interstitial does, insertStrategy 1 being the native kind.
        Game.start("{\"nativeInsertShowIntervalTime\":60,\"insertFrequency\":2,\"insertStrategy\":1}");
        idle(59_000);
        assertEquals(List.of(), shows());
        idle(1_000);
        assertEquals(List.of(NATIVE_INTERSTITIAL), shows());
    }

    @Test
    public void bannerFollowsTheStrategyAndFallsBack() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":1}");
        // Under bannerStrategy 1 the by-name bridge call shows the native banner first.
        assertEquals(List.of(NATIVE_BANNER), after(() -> game.callJava("showBanner")));
        // the native banner is used up: the default one stands in
        assertEquals(List.of(BANNER), after(() -> game.callJava("showBanner")));

        // serve sets up the ad SDK again with a new strategy mid-test, and the running activity
        // follows it on its next call; here the supergame call shows the default banner.
        serve("{\"bannerStrategy\":2}");
        assertEquals(List.of(BANNER), after(() -> game.callJava("supergame")));

        close(game, NATIVE_BANNER); // reloads it
        serve("{\"bannerStrategy\":3}");
        // Under strategy 3 two calls show one banner of each kind, and comparing sets leaves their
        // order open.
        List<String> shown = after(game::showBannerAd);
        shown.addAll(after(game::showBannerAd));
        assertEquals(Set.of(BANNER, NATIVE_BANNER), Set.copyOf(shown));
        game.closeBannerAd();
        idle(0);
        // closeBannerAd takes the default banner's text off the screen.
        assertFalse(Game.screen(game).contains(BANNER));
    }

    @Test
    public void bannerWithoutStrategyWaits30SecondsAfterAClose() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        assertEquals(List.of(BANNER), after(game::showBannerAd));
        close(game, BANNER);
        // Right after a close, showBannerAd shows nothing until the stored banner close time is 30
        // s old.
        assertEquals(List.of(), after(game::showBannerAd));
        thirtySecondsPass("banner_close_time_millis");
        assertEquals(List.of(BANNER), after(game::showBannerAd));
    }

    @Test
    public void interstitialFollowsTheStrategyAndFallsBack() throws Exception {
        YMBridgeActivity game = Game.start("{\"insertStrategy\":2}");
        // insertStrategy 2 shows the default interstitial first.
        assertEquals(List.of(INTERSTITIAL), after(() -> game.callJava("showInterstitial")));
        // the default one is used up: the native one stands in
        assertEquals(List.of(NATIVE_INTERSTITIAL), after(() -> game.showInterstitialAd(1)));
        // Both ads are closed so that each kind loads again before the next strategy is tried.
        close(game, NATIVE_INTERSTITIAL);
        close(game, INTERSTITIAL);

        serve("{\"insertStrategy\":1}");
        assertEquals(List.of(NATIVE_INTERSTITIAL), after(() -> game.showInterstitialAd(1)));
        close(game, NATIVE_INTERSTITIAL);

        serve("{\"insertStrategy\":3}");
        // Under strategy 3, two calls show one interstitial of each kind.
        assertEquals(Set.of(INTERSTITIAL, NATIVE_INTERSTITIAL), Set.copyOf(twoShowsClosing(game)));
    }

    @Test
    public void fullScreenVideoTakesItsTurnByFrequency() throws Exception {
        // With the video turned on and frequency 2, one of two interstitial calls shows the
        // full-screen video; the set leaves open which one.
        YMBridgeActivity game = Game.start("{\"insertStrategy\":2,\"insertVideoStatus\":1,\"insertVideoFrequency\":2}");
        assertEquals(Set.of(INTERSTITIAL, VIDEO_INTERSTITIAL), Set.copyOf(twoShowsClosing(game)));
    }

    @Test
    public void fallbackModeShowsEveryFourthCallAndWaits30Seconds() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        List<String> shown = List.of();
        // Without a strategy only one call in four shows; the loop stops at the first show within
        // four calls and does not fix which call it is.
        for (int i = 0; i < 4 && shown.isEmpty(); i++) {
            shown = after(() -> game.showInterstitialAd(1));
        }
        assertEquals(List.of(INTERSTITIAL), shown);
        close(game, INTERSTITIAL);
        // Within 30 s of the close, four more calls show nothing at all.
        assertEquals(List.of(), after(() -> fourShows(game)));
        thirtySecondsPass("interstitial_close_time_millis");
        assertEquals(List.of(INTERSTITIAL), after(() -> fourShows(game)));
    }

    @Test
    public void rewardReachesTheGameOnlyWhenTheVideoWasWatched() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        // The name passed in comes back in the result line logged under AndroidBridge once the
        // video is closed.
        game.showRewardVideoAd("coins");
        // Idling VIDEO_MILLIS lets the video play to its end, which earns the reward; the 1 s idle
        // below closes it early and gives a not-rewarded result.
        idle(YmSdkApi.VIDEO_MILLIS);
        close(game, REWARD_VIDEO);
        assertTrue(lastResult().startsWith("AdResultCall success=true rewarded adName=coins"));

        game.callJava("showVideo");
        idle(1_000);
        close(game, REWARD_VIDEO);
        assertTrue(lastResult().startsWith("AdResultCall success=true not rewarded"));
    }

    @Test
    public void failedVideoShowsAToastAndRewardsNothing() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        game.showRewardVideoAd(1);
        game.showRewardVideoAd(1); // the only loaded video is used up by the first
        idle(0);
        // The second call fails: it shows the failure toast and still reports success=true, with
        // no reward.
        assertEquals("视频获取失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(lastResult().startsWith("AdResultCall success=true not rewarded"));
    }

    @Test
    public void backShowsTheExitAdOfTheServerThenExits() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        String[] ads = {NATIVE_INTERSTITIAL, INTERSTITIAL, VIDEO_INTERSTITIAL};
        // ads[type - 1] maps types 1 to 3 onto the native, default and video interstitial; for
        // example, type 2 expects the default one. Each ad is closed so the next type can show.
        for (int type = 1; type <= 3; type++) {
            serve("{\"exitGameAdStatus\":1,\"exitGameAdType\":" + type + "}");
            assertEquals(List.of(ads[type - 1]), after(game::quit));
            close(game, ads[type - 1]);
        }
        serve("{}");
        // With the exit ad turned off, Back shows nothing and finishes the activity.
        assertEquals(List.of(), after(() -> game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(game.isFinishing());
    }

    @Test
    public void keysOtherThanBackReachTheGameView() throws Exception {
        YMBridgeActivity game = Game.start("{}");
        List<Integer> keys = new ArrayList<>();
        // A focusable view is made the content and given focus so that key events dispatched to
        // the activity can reach it.
        View view = new View(game);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, code, event) -> keys.add(code));
        game.setContentView(view);
        view.requestFocus();
        idle(100);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up passes through the activity's key handling to the focused view.
        assertEquals(List.of(KeyEvent.KEYCODE_VOLUME_UP), keys);
    }

    @Test
    public void gameQueriesAnswerFromTheServerAndTheConf() throws Exception {
        YMBridgeActivity game = Game.start("{\"gameMixStatus\":1}");
        // gameMixStatus 1 opens the game box and 2 does not, read fresh on each call.
        assertTrue(game.isOpenGameBox());
        serve("{\"gameMixStatus\":2}");
        assertFalse(game.isOpenGameBox());
        JSONObject conf = new JSONObject(game.getSDKConf());
        // getSDKConf returns JSON text; the stay time of 180 and show flag of false are the values
        // the conf holds.
        assertEquals(180, conf.getInt("scene_interstitial_stay_time"));
        assertFalse(conf.getBoolean("scene_interstitial_show"));
        // This is the same package that the settings intent in LogoActivityTest names.
        assertEquals("com.dalnezo.start", game.getApkPackageName());
    }

    @Test
    public void otherGameCallsReachTheDevice() throws Exception {
        YMBridgeActivity game = Game.start("{\"bannerStrategy\":2}");
        game.vibrateShort(40);
        idle(0);
        // The 40 ms vibrate request reaches the device's Vibrator unchanged.
        assertEquals(40, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        game.showRightAgeWarn();
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("适龄提示说明", shadowOf(dialog).getTitle().toString());
        // The positive button dismisses the age warning.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());

        game.onCheckGiftCodeFailed();
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        game.onEventAnalytics("level_end", "3");
        // The event id and label reach MobclickAgent, whose log records them.
        assertEquals("onEvent level_end label=3", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        // The static ADEvent entry point reaches the game activity and shows the default banner
        // under strategy 2.
        assertEquals(List.of(BANNER), after(() -> YMBridgeActivity.ADEvent("showBanner", "")));
    }

    /** Two interstitial calls, each ad closed so that it loads again. */
    private static List<String> twoShowsClosing(YMBridgeActivity game) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            List<String> now = after(() -> game.showInterstitialAd(1));
            // now.get(0) throws when a call showed nothing, so the test fails at that point.
            close(game, now.get(0));
            shown.addAll(now);
        }
        return shown;
    }

    private static void fourShows(YMBridgeActivity game) {
        // Four calls cover one full turn of the every-fourth-call count.
        for (int i = 0; i < 4; i++) {
            game.showInterstitialAd(1);
        }
    }

    /** The guards read the wall clock, which the host does not advance: the close moves back instead. */
    private static void thirtySecondsPass(String closeTimeKey) {
        SettingSp sp = SettingSp.getInstance();
        // Moving the stored close time back 30,000 ms looks to the guard like 30 s passing; a key
        // never written reads 0 and becomes -30,000.
        sp.setLongValue(closeTimeKey, sp.getLongValue(closeTimeKey) - 30_000);
    }

    private static String lastResult() {
        // The latest AndroidBridge line is the last result the game was sent; get throws if none
        // was logged.
        List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("AndroidBridge");
        return results.get(results.size() - 1).msg;
    }
}
