/*
 * Starts the ad SDK for a game screen and decides which ad format to show each time the game asks
 * for one. onCreate sets up the SDK, builds the ad parameters in initAds, starts a repeating
 * interstitial timer and schedules a first banner 15 seconds later. Successful SDK init preloads
 * every ad type, and each close or error callback reloads its ad so the next show has one ready.
 * Show requests choose between template ("default") and self-rendered ("native") formats using
 * strategy values from AdManager, static round-robin and retry counters, and close timestamps kept
 * in SettingSp for 30-second guard windows. Game-side commands arrive as strings through callJava
 * or ADEvent, and reward outcomes go back through AndroidBridge.AdResultCall.
 */
package com.dalnezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.vimedia.game.AdLiveData;
import com.vimedia.game.AndroidBridge;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.dalnezo.common.utils.DisplayUtil;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.common.utils.SDKUtils;
import com.dalnezo.common.utils.SettingSp;
import com.dalnezo.common.utils.protocol.PrivacyPolicyActivity;
import com.dalnezo.common.utils.protocol.WebActivity;
import com.dalnezo.sdk.ad.AdManager;
import com.dalnezo.sdk.ad.BannerStrategy;
import com.dalnezo.sdk.ad.InsertStrategy;
import com.dalnezo.sdk.ad.adapter.YmBannerAdListener;
import com.dalnezo.sdk.ad.adapter.YmInterstitialAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeBannerAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeInterstitialAdListener;
import com.dalnezo.sdk.ad.adapter.YmRewardVideoAdListener;
import com.dalnezo.sdk.ad.adapter.YmVideoInterstitialAdListener;
import com.dalnezo.sdk.api.YmAdInitListener;
import com.dalnezo.sdk.api.YmAdParam;
import com.dalnezo.sdk.api.YmSdkApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All ad counters and flags below are static, so they outlive any single instance and are shared
 * by every call path, including the static ADEvent and onSendReward.
 */
public class YMBridgeActivity extends Activity {

    private static final String TAG = YMBridgeActivity.class.getSimpleName();

    /**
     * Assigned in onCreate; ADEvent dereferences it, so it must not be called before onCreate has
     * run, or it throws NullPointerException.
     */
    public static YMBridgeActivity mActivity;
    /**
     * Reset to false by each reward-video show request, set to true only in onReward, and read by
     * onSendReward when the video closes or fails.
     */
    private static boolean isSendRewarded = false; // 是否发送奖励
    /**
     * Used only when the insert strategy is 0 or below: a template interstitial is tried when the
     * counter is 0, 4, 8 and so on, so the first request shows and the next three are skipped.
     */
    private static int interstitialDivideCount = 0; // 插屏计数器
    /**
     * Starts at 1 so that the first round-robin interstitial (1 is odd) is native, the second (2)
     * is template, and they keep alternating.
     */
    private static int nativeInterstitialDivideCount = 1; // 插屏轮循计数器
    /**
     * Same alternation for banners: counter 1 shows native, 2 shows template, 3 shows native
     * again.
     */
    private static int nativeBannerDivideCount = 1; // Banner轮循计数器
    /**
     * Starts at 1, so with the default frequency of 4 the full-screen video replaces the fourth,
     * eighth, twelfth interstitial request and so on.
     */
    private static int fullScreenDivideCount = 1; // 全屏计数器
    private static int rewardVideoAdShowIndex = 0;
    /**
     * Reset to 0 by every showBannerAd request and raised on each template banner failure; native
     * fallback is tried only while it is below 3.
     */
    private static int bannerErrorRetryCount = 0; // Banner错误时重试次数
    /**
     * Reset to 0 by each showInterstitialAd request; native fallback on template interstitial
     * errors is tried only while it is below 3.
     */
    private static int interstitialErrorRetryCount = 0; // 插屏错误时重试次数
    /**
     * Built once in initAds and passed to the SDK init call.
     */
    private static YmAdParam adParam;
    /**
     * Both lists are created fresh in initAds and handed to the parameter builder.
     */
    private static List<String> nativeBannerAdPosIds; // 自渲染Banner广告位
    private static List<String> nativeInterstitialAdPosIds; // 自渲染插屏广告位

    /**
     * Created while the Activity is constructed on the main thread, so its posted runnables run on
     * the main thread; onDestroy clears it so the self-reposting interstitial task stops.
     */
    private Handler cronShowInterstitialAdHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns on LogUtil's global debug flag before any SDK call, so every later LogUtil call in
        // the process sees it enabled.
        LogUtil.IS_DEBUG = true;

        //设置支持显示刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout-mode field exists only from API 28, which is why this block is gated on
            // Build.VERSION_CODES.P.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Must be set before the SDK calls below, since they and the later init callbacks are all
        // passed mActivity.
        mActivity = this;


        // The SDK lifecycle hook runs before initAds so the SDK is set up when ad initialisation
        // starts.
        YmSdkApi.onCreate(this);

        MiCommplatform.getInstance().requestPermission(mActivity);

        // 开始初始化广告
        initAds();
        // 开启定时展示插屏广告
        cronShowInterstitialAd();

        // 开始15秒之后展示Banner广告
        Timer bannerTimer = new Timer();
        // The task runs once, 15 seconds later, on the Timer's own background thread, so
        // showBannerAd is called off the UI thread; cancelling the Timer afterwards ends that
        // thread.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                showBannerAd();
                bannerTimer.cancel();
            }
        }, 15 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YmSdkApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YmSdkApi.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the static mActivity rather than this; both point to the same instance once
        // onCreate has run.
        YmSdkApi.onDestroy(mActivity);

        try {
            if (cronShowInterstitialAdHandler != null) {
                // A null token removes every pending callback and message, including the
                // interstitial runnable that keeps reposting itself.
                cronShowInterstitialAdHandler.removeCallbacksAndMessages(null);
            }
         } catch (Exception e) {
           e.printStackTrace();
         }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /**
         * 如果是退出键，并且 确定键[返回键]  按下，则调用退出方法
         * 并且屏蔽系统的退出键功能
         */
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Only the first ACTION_DOWN of a back press triggers quit; key repeats and the
            // matching ACTION_UP fall through to the line below.
            quit();
            return false;
        }
        // Any other back-key event returns false without calling super, so the system back
        // behaviour never runs; all non-back keys are dispatched normally.
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
    }

    private void cronShowInterstitialAd() {
        // Interval in seconds; 0 or a negative value disables timed interstitials entirely.
        int nativeInsertShowIntervalTime = AdManager.getInstance().getNativeInsertShowIntervalTime();
        if (nativeInsertShowIntervalTime <= 0) {
            return;
        }
        // The timer is started only when the insert frequency is exactly 2 or is 0 or below; any
        // other frequency leaves timed interstitials off.
        if (AdManager.getInstance().getInsertFrequency() == 2 || AdManager.getInstance().getInsertFrequency() <= 0) {
            cronShowInterstitialAdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd(1);
                    // Reposts itself after each show, e.g. an interval of 60 gives a request every
                    // 60,000 ms until onDestroy clears the handler. The multiplication is int, so
                    // intervals above about 2,147,483 seconds overflow.
                    cronShowInterstitialAdHandler.postDelayed(this, nativeInsertShowIntervalTime * 1000);
                }
            }, nativeInsertShowIntervalTime * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult onActivityResult=" + requestCode);
    }

    private void initAds() {

        // The banner is sized to half the screen width and an eighth of the screen height, e.g.
        // 1080 by 1920 gives 540 by 240.
        int bannerWidth = Math.round(DisplayUtil.getScreenWidth(mActivity) / 2);
        int bannerHeight = Math.round((DisplayUtil.getScreenHeight(mActivity)) / 8);

        nativeBannerAdPosIds = new ArrayList<>();
        nativeInterstitialAdPosIds = new ArrayList<>();

        // One self-rendered banner position is registered and two self-rendered interstitial
        // positions follow.
        nativeBannerAdPosIds.add("YOUR_NATIVE_BANNER_POS_ID");

        nativeInterstitialAdPosIds.add("YOUR_NATIVE_INTERSTITIAL_POS_ID_1");
        nativeInterstitialAdPosIds.add("YOUR_NATIVE_INTERSTITIAL_POS_ID_2");

        adParam = new YmAdParam.Builder()
                .setScreenOrientation(0) // 设置屏幕方向
                .setBannerPosition(80) // 设置默认Banner的展示位置
                .setBannerIntervals(30) // 设置默认Banner轮播时间
                .setBannerWidth(bannerWidth) // 设置默认Banner的宽，单位dp
                .setBannerHeight(bannerHeight) // 设置默认Banner的高，单位dp
                .setBannerPosId("YOUR_BANNER_POS_ID") // 设置默认Banner广告位
                .setInterstitialPosId("YOUR_INTERSTITIAL_POS_ID") // 设置默认插屏广告位
                .setVideoInterstitialPosId("YOUR_VIDEO_INTERSTITIAL_POS_ID")
                .setRewardVideoPosId("YOUR_REWARD_VIDEO_POS_ID")
                .setNativeBannerAdPosIds(nativeBannerAdPosIds) // 设置自渲染Banner广告位
                .setNativeInterstitialAdPosIds(nativeInterstitialAdPosIds) // 设置自渲染插屏广告位
                .build();

        // Every ad type is preloaded only after a successful init; onFailed does nothing, so after
        // a failure no ad is preloaded here.
        YmSdkApi.initAds(mActivity, adParam, new YmAdInitListener() {
            @Override
            public void onSuccess() {
                // The native listeners are registered before the template, video and reward ads
                // are loaded.
                initNativeBannerAd();
                initNativeInterstitialAd();
                YmSdkApi.initDefaultBannerAd(mActivity);
                YmSdkApi.initDefaultInterstitialAd(mActivity);
                YmSdkApi.initVideoInterstitialAd(mActivity);
                YmSdkApi.initRewardVideoAd(mActivity);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        });

    }

    /**
     * 设置Banner自渲染广告回调
     */
    private void initNativeBannerAd() {
        // Registers the listener through which native banner events arrive, since
        // showNativeBannerAd passes none.
        YmSdkApi.initNativeBannerAd(mActivity, new YmNativeBannerAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック

            }

            // Writes the same splash_close_time_millis timestamp that quit and other click
            // handlers write.
            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック
                SettingSp.getInstance().setLongValue("splash_close_time_millis", System.currentTimeMillis()); // 统一插屏展示间隔时间
            }

            // Closing re-registers the listener by calling this method again, which reloads the
            // native banner.
            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                initNativeBannerAd();
            }

            // A native banner error falls back to the template banner with no 30-second guard. A
            // template failure can in turn fall back to native, and bannerErrorRetryCount caps
            // that back-and-forth.
            @Override
            public void onError(int errCode, String errMsg) {
                // Bannerの広告リクエストに失敗した場合に呼ばれるコールバック
                showDefaultBannerAd(false);
            }
        });
    }

    /**
     * 设置插屏自渲染广告回调
     */
    private void initNativeInterstitialAd() {
        // Registers the listener for native interstitial events, since showNativeInterstitialAd
        // passes none.
        YmSdkApi.initNativeInterstitialAd(mActivity, new YmNativeInterstitialAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック
            }

            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック
                SettingSp.getInstance().setLongValue("splash_close_time_millis", System.currentTimeMillis()); // 统一插屏展示间隔时间
            }

            // Closing re-registers the listener by calling this method again, which reloads the
            // native interstitial.
            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                initNativeInterstitialAd();
            }

            // A native interstitial error falls back to the template interstitial without the
            // 30-second guard.
            @Override
            public void onError(int errCode, String errMsg) {
                // Interstitialの広告リクエストに失敗した場合に呼ばれるコールバック
                showDefaultInterstitialAd(false);
            }
        });
    }

    // 使用说明-隐私政策
    public void showPrivacyPolicy() {
        Intent intent = new Intent();
        // Opens the privacy policy screen with an explicit intent started from the shared
        // Activity.
        intent.setClass(mActivity, PrivacyPolicyActivity.class);
        mActivity.startActivity(intent);
    }

    // 使用说明-用户协议
    public void showUserPolicy() {
        Intent intent = new Intent();
        intent.setClass(mActivity, WebActivity.class);
        mActivity.startActivity(intent);
    }

    // 检查补单
    public void payOrderAttachStart() {
        // Only logs the start; no order lookup runs here.
        LogUtil.i(TAG, "开始补单");

    }

    // 兑换码成功
    protected void onCheckGiftCodeSuccess() {
        SDKUtils.showToast(this, "兑换成功");
    }

    // 兑换码失败
    protected void onCheckGiftCodeFailed() {
        SDKUtils.showToast(this, "兑换码无效");
    }

    public void initCollection(int collectionId) {
        LogUtil.i(TAG, "合集collectionId=" + collectionId);
    }

    //app是否开启大厅布局
    public boolean isShowAdButton() {
        return true;
    }

    //大厅界面渲染结束后
    public void onRenderMain() {

    }

    //是否开启商店图标?
    public boolean isShowShopButton() {
        return false;
    }

    public boolean isShowMoreGame() {
        return false;
    }

    //是否开启隐私政策按钮?
    public boolean isShowPrivacyPolicy() {
        return false;
    }

    //是否开启显示Isbn
    public boolean isShowISBN() {
        return false;
    }

    //是否开启社区
    public boolean isOpenShare() {
        return false;
    }

    // 是否展示游戏盒子
    public boolean isOpenGameBox() {
        // True only when the server-side game mix status equals 1; every other value, including 0,
        // hides the box.
        return AdManager.getInstance().getGameMixStatus() == 1;
    }

    public boolean isTytBool() {
        return true;
    }

    public boolean isOppoBool() {
        return false;
    }

    public boolean isShowDeathFx() {
        return true;
    }

    public boolean isShowFeedback() {
        return false;
    }

    public boolean isOpenAdCheckbox() {
        return false;
    }

    public boolean buydnuGlobalData() {
        return false;
    }

    public void showMoreGame() {

    }

    public void showFeedback() {

    }

    public void showFloatIconAd() {

    }

    public void closeFloatIconAd() {

    }


    /**
     * 是否启用修改后用default_xx图片
     */
    public String isChangeSplashTexture() {
        return "default";
    }

    /**
     * 是否启用 兑换码
     */
    public boolean isOpenGiftCode() {
        return false;
    }

    /**
     * 返回包平台标示
     */
    public String getApkChannel() {
        LogUtil.i(TAG, "平台号");
        return "xiaomi";
    }

    /**
     * 返回包版本标示
     */
    public String getApkVersion() {
        // 返回当前包的版本号标示
        return "v1.0.0";
    }

    /**
     * 获取应用包名
     */
    public String getApkPackageName() {
        // Logs at error level, then returns the package name obtained from SDKUtils.
        LogUtil.e(TAG, "包名");
        // 返回当前包的APP包名
        return SDKUtils.getPackageName(this);
    }

    /**
     * 震动
     */
    public void vibrateShort(int time) {
        // 震动
        YmSdkApi.onVibrate(time);
    }

    /**
     * 获得版本显示
     */
    public String getVersionName() {
        // 获得当前包显示的版本信息
        return "";
    }

    /**
     * 是否启用修改后用default_xx图片
     */
    public String isChangeSplashLogo() {
        return "default";
    }

    /**
     * 奖励广告类型
     */
    public int getRewardType() {
        return 0;
    }

    public void exitGame() {

    }

    public void onExit() {

    }

    /**
     * 事件统计上报
     */
    public void onEventAnalytics(String eventId, String label) {
        // Forwards the event id and label unchanged to SDKUtils with this Activity as context.
        SDKUtils.onEventAnalytics(this, eventId, label);
    }

    /**************************************************************************************************/

    /**
     * 退出游戏
     */
    public void quit() {
        // Records the exit time under the same key the ad click handlers use, before any exit ad
        // is requested.
        SettingSp.getInstance().setLongValue("splash_close_time_millis", System.currentTimeMillis());
        // An exit ad is shown only when the exit ad status is above 0; types 1, 2 and 3 pick
        // native, template or full-screen video, and any other type shows nothing.
        if (AdManager.getInstance().getExitGameAdStatus() > 0) {
            switch (AdManager.getInstance().getExitGameAdType()) {
                case 1: // 原生插屏
                    showNativeInterstitialAd();
                    break;
                case 2: // 静态插屏
                    // Passes false, so the exit interstitial ignores the 30-second close guard.
                    showDefaultInterstitialAd(false);
                    break;
                case 3: // 全屏视频 /横版
                    showFullScreenInterstitialAd();
                    break;
                default:
                    break;
            }
        }
        // Exit is requested right after the ad show call, without waiting for any ad callback.
        YmSdkApi.exitGame(this);
    }

    /**************************************************************************************************/

    /**
     * 显示默认Banner广告
     */
    private void showDefaultBannerAd(boolean isCheckGuardTime) {
        // Read before the branch, but used only when the guard check is on.
        long bannerCloseTimeMillis = SettingSp.getInstance().getLongValue("banner_close_time_millis");
        if (isCheckGuardTime) {
            // 判断Banner关闭时间，30秒内不展示
            long elapsedMillis = System.currentTimeMillis() - bannerCloseTimeMillis;
            // 获取秒
            long seconds = elapsedMillis / 1000;
            // Whole seconds since the last banner close; e.g. closed 12 seconds ago gives 12,
            // which is below 30 and returns, while 45 seconds lets the banner show.
            if (seconds < 30) {
                return;
            }
        }
        // Hides any template banner still on screen before requesting a new one.
        closeBannerAd();
        // The listener set here receives this template banner's events; banner failures land in
        // onRenderFail or onError below.
        YmSdkApi.showDefaultBannerAd(mActivity, new YmBannerAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック
            }

            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック

                SettingSp.getInstance().setLongValue("splash_close_time_millis", System.currentTimeMillis()); // 统一插屏展示间隔时间
            }

            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                SettingSp.getInstance().setLongValue("banner_close_time_millis", System.currentTimeMillis());
                // Stores the close time for the guard window, then reloads the template banner for
                // the next show.
                YmSdkApi.initDefaultBannerAd(mActivity);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // 広告のレンダリング失敗時に呼ばれるコールバック
                if (bannerErrorRetryCount < 3 && AdManager.getInstance().getBannerStrategy() == 2) {
                    // Fallback runs only under banner strategy 2 and while fewer than three
                    // failures have been counted since the last showBannerAd.
                    showNativeBannerAd(); // 显示自渲染Banner广告
                }
                // Incremented after the check, so failures seen at counts 0, 1 and 2 try native
                // and the fourth onward do not.
                bannerErrorRetryCount++;
                // Reloads the template banner after each render failure whether or not the native
                // fallback ran.
                YmSdkApi.initDefaultBannerAd(mActivity);
            }

            @Override
            public void onError(String errMsg) {
                // 出错的时候，重试3次，如果采用优先模版时则展示原生Banner广告
                if (bannerErrorRetryCount < 3 && AdManager.getInstance().getBannerStrategy() == 2) {
                    showNativeBannerAd(); // 显示自渲染Banner广告
                }
                bannerErrorRetryCount++;
                YmSdkApi.initDefaultBannerAd(mActivity);
            }
        });
    }

    /**
     * 显示自渲染Banner广告
     */
    private void showNativeBannerAd() {
        // Hides the template banner first so both banner kinds are not shown together.
        closeBannerAd();
        YmSdkApi.showNativeBannerAd(mActivity);
    }

    /**
     * 显示默认插屏广告
     */
    private void showDefaultInterstitialAd(boolean isCheckGuardTime) {
        LogUtil.i(TAG, "展示默认插屏");
        // Same 30-second guard as the banner, but keyed on the interstitial close time written in
        // onClosed below.
        long interstitialCloseTimeMillis = SettingSp.getInstance().getLongValue("interstitial_close_time_millis");
        if (isCheckGuardTime) {
            long elapsedMillis = System.currentTimeMillis() - interstitialCloseTimeMillis;
            long seconds = elapsedMillis / 1000;
            if (seconds < 30) {
                return;
            }
        }
        YmSdkApi.showDefaultInterstitialAd(mActivity, new YmInterstitialAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック
            }

            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック
            }

            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                SettingSp.getInstance().setLongValue("interstitial_close_time_millis", System.currentTimeMillis());
                // Stores the close time that the guard reads, then reloads the template
                // interstitial.
                YmSdkApi.initDefaultInterstitialAd(mActivity);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // 広告のレンダリング失敗時に呼ばれるコールバック
            }

            @Override
            public void onError(String errorMsg) {
                // Interstitialの広告リクエストに失敗した場合に呼ばれるコールバック
                if (interstitialErrorRetryCount < 3 && AdManager.getInstance().getInsertStrategy() == 2) {
                    // Runs only under insert strategy 2 and while fewer than three errors have
                    // been counted since the last showInterstitialAd request.
                    showNativeInterstitialAd(); // 显示自渲染插屏广告
                }
                // Counted after the check, so the native fallback is tried on the first three
                // errors only.
                interstitialErrorRetryCount++;
                YmSdkApi.initDefaultInterstitialAd(mActivity);
            }
        });
    }

    /**
     * 显示自渲染插屏广告
     */
    private void showNativeInterstitialAd() {
        // No listener is passed here; native interstitial events go to the listener registered in
        // initNativeInterstitialAd.
        YmSdkApi.showNativeInterstitialAd(mActivity);
    }

    /**
     * 显示全屏视频广告（横版全屏）
     */
    private void showFullScreenInterstitialAd() {
        LogUtil.i(TAG, "展示插屏视频");
        // Reloads the video on close and on request error; a render failure is only logged, with
        // no reload.
        YmSdkApi.showVideoInterstitialAd(mActivity, new YmVideoInterstitialAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック
            }

            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック
            }

            @Override
            public void onVideoComplete() {
                // 広告再生完了が完了した時に呼ばれるコールバック
            }

            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                YmSdkApi.initVideoInterstitialAd(mActivity);
            }

            @Override
            public void onVideoSkipped() {
                // 広告を中止する時に呼ばれるコールバック
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // 広告のレンダリング失敗時に呼ばれるコールバック
                LogUtil.e(TAG, "激励视频，errorMsg" + errorMsg);
            }

            @Override
            public void onError(String errorMsg) {
                // Interstitialの広告リクエストに失敗した場合に呼ばれるコールバック
                YmSdkApi.initVideoInterstitialAd(mActivity);
            }
        });
    }

    /**
     * Picks the interstitial format from the insert strategy; a positive value matching none of
     * the three InsertStrategy values shows nothing.
     */
    private void showInterstitialByInsertStrategy() {
        LogUtil.i(TAG, "按广告策略展示插屏广告");
        if (AdManager.getInstance().getInsertStrategy() > 0) {
            if (AdManager.getInstance().getInsertStrategy() == InsertStrategy.NATIVE_TEMPLATE.getValue()) {
                LogUtil.i(TAG, "按广告策略展示插屏广告，原生为主，模板填充");
                showNativeInterstitialAd();
            } else if (AdManager.getInstance().getInsertStrategy() == InsertStrategy.TEMPLATE_NATIVE.getValue()) {
                LogUtil.i(TAG, "按广告策略展示插屏广告，模板为主，原生填充");
                showDefaultInterstitialAd(false);
            } else if (AdManager.getInstance().getInsertStrategy() == InsertStrategy.ROUND_ROBIN.getValue()) {
                LogUtil.i(TAG, "按广告策略展示插屏广告，轮循展示");
                // Odd counter values show native and even values show template, e.g. 1 native, 2
                // template, 3 native.
                if (nativeInterstitialDivideCount % 2 == 0) {
                    showDefaultInterstitialAd(false);
                } else {
                    showNativeInterstitialAd();
                }
                nativeInterstitialDivideCount++;
            }
        } else {
            LogUtil.i(TAG, "按广告策略展示插屏广告，模板插屏(服务器异常、提测)");
            // Shows a template interstitial only when the counter is a multiple of 4, and the
            // 30-second close guard can still skip it.
            if (interstitialDivideCount % 4 == 0) {
                showDefaultInterstitialAd(true);
            }
            interstitialDivideCount++;
        }
    }

    /**
     * 显示Banner广告
     */
    public void showBannerAd() {
        showBannerAd("TOP");
    }

    public void showBannerAd(String position) {
        LogUtil.i(TAG, "按广告策略展示Banner广告");
        // A fresh show request resets the failure count, so the native fallback gets three new
        // tries.
        bannerErrorRetryCount = 0;
        // A positive banner strategy that matches none of the three BannerStrategy values shows
        // nothing.
        if (AdManager.getInstance().getBannerStrategy() > 0) {
            if (AdManager.getInstance().getBannerStrategy() == BannerStrategy.NATIVE_TEMPLATE.getValue()) {
                LogUtil.i(TAG, "展示Banner广告, 原生为主，模板填充");
                showNativeBannerAd();
            } else if (AdManager.getInstance().getBannerStrategy() == BannerStrategy.TEMPLATE_NATIVE.getValue()) {
                LogUtil.i(TAG, "展示Banner广告, 模板为主，原生填充");
                showDefaultBannerAd(false);
            } else if (AdManager.getInstance().getBannerStrategy() == BannerStrategy.ROUND_ROBIN.getValue()) {
                LogUtil.i(TAG, "展示Banner广告, 轮循展示");
                if (nativeBannerDivideCount % 2 == 0) {
                    showDefaultBannerAd(false);
                } else {
                    showNativeBannerAd();
                }
                nativeBannerDivideCount++;
            }
        } else {
            // With no strategy set, the template banner is used and the 30-second close guard
            // applies.
            showDefaultBannerAd(true);
        }
    }

    /**
     * Banner广告定时展示
     */
    private void onRefreshBanner() {
        // 35秒之后展示一次Banner广告
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once, 35 seconds after scheduling, on the Timer's background thread.
                showBannerAd();
                cancel();
            }
        }, 35 * 1000);
    }

    /**
     * 关闭Banner广告
     */
    public void closeBannerAd() {
        LogUtil.i(TAG, "关闭Banner");
        // Hides only the template banner through the SDK; native banners are not hidden here.
        YmSdkApi.hideDefaultBannerAd(mActivity);
    }

    public void showInterstitialAd(int adPosId, String posDesc) {
        interstitialErrorRetryCount = 0;
        // Defaults to every fourth request when the server frequency is 0 or below; a positive
        // value replaces it, e.g. 3 makes requests 3, 6, 9 full-screen video.
        int insertVideoFrequency = 4;

        if (AdManager.getInstance().getInsertVideoFrequency() > 0) {
            insertVideoFrequency = AdManager.getInstance().getInsertVideoFrequency();
        }
        // Full-screen video is mixed in only when video status is above 0; otherwise every request
        // goes through the insert strategy.
        if (AdManager.getInstance().getInsertVideoStatus() > 0) {
            if (fullScreenDivideCount % insertVideoFrequency == 0) {
                showFullScreenInterstitialAd();
            } else {
                showInterstitialByInsertStrategy();
            }
            // Incremented on every request while video status is on, whichever format was shown.
            fullScreenDivideCount++;
        } else {
            // 展示模板广告
            showInterstitialByInsertStrategy();
        }
    }

    public void showInterstitialAd(int adPosId) {
        showInterstitialAd(adPosId, "");
    }

    public void showRewardVideoAd(int adPosId, String posDesc) {
        // The requested index is stored, and the reward flag is reset so a previous video's reward
        // cannot carry over.
        rewardVideoAdShowIndex = adPosId;
        isSendRewarded = false; // 默认是没发放奖励的

        YmSdkApi.showRewardVideoAd(mActivity, new YmRewardVideoAdListener() {
            @Override
            public void onShow() {
                // インプレッション報告の際に呼ばれるコールバック

            }

            @Override
            public void onClicked() {
                // クリック報告の際に呼ばれるコールバック

            }

            @Override
            public void onVideoComplete() {
                // 広告再生完了が完了した時に呼ばれるコールバック
            }

            // Closing always reports a result through onSendReward, which reads the flag set in
            // onReward, then reloads the reward video.
            @Override
            public void onClosed() {
                // 広告が閉じられた時に呼ばれるコールバック
                onSendReward();
                YmSdkApi.initRewardVideoAd(mActivity);
            }

            @Override
            public void onReward() {
                // 報酬が付与された時に呼ばれるコールバック
                isSendRewarded = true;
            }

            @Override
            public void onVideoSkipped() {
                // 広告を中止する時に呼ばれるコールバック
            }

            @Override
            public void onRenderFail(String errorMsg) {
                // 広告のレンダリング失敗時に呼ばれるコールバック
            }

            // A failed request also reports a result, with the flag still false, then shows a
            // retry toast and reloads.
            @Override
            public void onError(String errorMsg) {
                // 広告リクエストに失敗した場合に呼ばれるコールバック
                onSendReward();
                SDKUtils.showToast(mActivity, "视频获取失败，请稍后重试");
                YmSdkApi.initRewardVideoAd(mActivity);
            }
        });
    }

    public void showRewardVideoAd() {
        showRewardVideoAd(1);
    }

    /**
     * Carried into each AdLiveData sent by onSendReward; only the String overload below assigns
     * it.
     */
    public static String rewardStr;

    public void showRewardVideoAd(String adPosId) {
        showRewardVideoAd(1, "");
        // Assigned after the show request is issued, so onSendReward sees it only if the callback
        // arrives afterwards; the other overloads leave the previous value in place.
        rewardStr = adPosId;
    }

    public void showRewardVideoAd(int adPosId) {
        showRewardVideoAd(adPosId, "");
    }

    /**
     * 活动配置游戏轮转
     */
    public String getSDKConf() {
        // Builds a JSON string of fixed scene timing settings, using seconds except the delay
        // value, which is in milliseconds.
        JSONObject json = new JSONObject();
        try {

            /**
             * 是否开启轮播插屏 活动模式
             */
            json.put("scene_interstitial_show", false);

            /**
             * 单次展示游戏时长 （单位：秒 ）
             */
            json.put("scene_interstitial_stay_time", 180);
            /**
             * interstitial_task_show_time 每日任务页面展示时间 （单位：秒 ）
             */
            json.put("scene_interstitial_task_show_time", 30);
            /**
             * 每轮展示延迟关闭时间 （单位：ms ）
             */
            json.put("scene_interstitial_delay_show_time", 500);
            /**
             * 主页banner刷新时间 (单位：秒 )－－为0时不刷新
             */
            json.put("scene_banner_refresh_interval_time", 0);
            /**
             * 浮标广告延迟展示时间 (单位：秒 )
             */
            json.put("scene_float_icon_delay_show_time", 0);
            /**
             * 浮标广告刷新间隔时间 (单位：秒 )－－为0时不刷新
             */
            json.put("scene_float_icon_refresh_interval_time", 0);


        } catch (JSONException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        // Returned even if a put failed, in which case it holds only the keys added before the
        // exception.
        return json.toString();
    }

    /**
     * 关闭广告之后发放奖励
     */
    private static void onSendReward() {
        LogUtil.e(TAG, "执行RewardOnClickListener发放奖励");
        // Both branches pass true as the first argument; the AdLiveData differs only in its
        // seventh argument, 0 when a reward was earned and 1 otherwise.
        if (isSendRewarded) {
            AndroidBridge.AdResultCall(true, new AdLiveData(rewardStr, 0, "sid", "palatformName", "video", "video", 0, 1, 1, "1111", true));
        } else {
            AndroidBridge.AdResultCall(true, new AdLiveData(rewardStr, 0, "sid", "palatformName", "video", "video", 1, 1, 1, "1111", true));
        }

    }

    public void showRightAgeWarn() {
        // Posts to the UI thread, because the dialog must be built and shown there even when this
        // is called from another thread.
        mActivity.runOnUiThread(() -> {
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setTitle("适龄提示说明")
                    .setMessage("1.本游戏适用于年满12周岁及以上的用户，建议未成年人在家长监护下使用本游戏产品。\n" + "2.本游戏中有用户实名认证系统，认证为未成年人的用户将接受以下管理:未成年人仅可在周五、周六、周日和法定节假日每日20时至21时使用，其他时间不以任何形式向未成年人提供游戏服务。\n" + "3.本游戏无复杂的故事背景和人物关系，游戏玩法以益智休闲为主题，通过游戏，玩家可以学到一些生活常识，有助于培养玩家观察力、想象力、专注力等。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The single button only dismisses the dialog; no other state changes.
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        });
    }

    //   用户行为事件统计,广告展示事件
    public static void ADEvent(String eventId, String msg) {
        // Static entry point that forwards the event id to callJava as a command, so mActivity
        // must already be set.
        mActivity.callJava(eventId);

    }


    /**
     * Each command is an exact, case-sensitive match in a separate if, so unknown strings do
     * nothing and a null msg throws NullPointerException. "supergame" and "showBanner" both show a
     * banner, while "showIcon", "showSetting" and "exitSetting" have empty branches.
     */
    public void callJava(String msg) {
        LogUtil.e(TAG, msg);
        if (msg.equals("supergame")) {
            //   显示Banner广告
            showBannerAd("TOP");
        }
        if (msg.equals("showVideo")) {
            //   显示激励视频广告
            showRewardVideoAd(1);
        }
        if (msg.equals("showIcon")) {
            //   显示常驻Icon广告
        }
        if (msg.equals("showBanner")) {
            //   显示定时Banner广告
            showBannerAd("TOP");
        }
        if (msg.equals("showInterstitial")) {
            //   显示插屏广告
            showInterstitialAd(1);
        }
        if (msg.equals("showSetting")) {
            //  启动设置界面
        }
        if (msg.equals("exitSetting")) {
            //  退出设置界面
        }
    }
}
