/*
 * Stand-in for the ad and sign-in SDK that the app calls (not rebuilt here; ads are plain
 * placeholders). As a real SDK does, it answers later, on the main thread: calls made from another
 * thread are handed to the main thread. init*Ad loads an ad; a show uses the loaded ad up and puts
 * a placeholder over the activity, one solid shape with a word and a "Close" control. A tap on it
 * reports onClicked; Close removes it and reports onClosed. A show with nothing loaded reports
 * onError. A video counts as watched once it has shown for VIDEO_MILLIS; a splash closes itself
 * after SPLASH_MILLIS.
 */
package com.dalnezo.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.sdk.ad.AdManager;
import com.dalnezo.sdk.ad.YmSplashAdParam;
import com.dalnezo.sdk.ad.adapter.YmAdListener;
import com.dalnezo.sdk.ad.adapter.YmBannerAdListener;
import com.dalnezo.sdk.ad.adapter.YmInterstitialAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeBannerAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeInterstitialAdListener;
import com.dalnezo.sdk.ad.adapter.YmNativeSplashAdListener;
import com.dalnezo.sdk.ad.adapter.YmRewardVideoAdListener;
import com.dalnezo.sdk.ad.adapter.YmSplashListener;
import com.dalnezo.sdk.ad.adapter.YmVideoInterstitialAdListener;

import java.util.function.Consumer;

public final class YmSdkApi {

    private static final String TAG = "YmSdkApi";
    public static final long VIDEO_MILLIS = 15_000;
    public static final long SPLASH_MILLIS = 5_000;

    private static final Ad BANNER = new Ad("Banner ad", 0xFF1565C0, true);
    private static final Ad NATIVE_BANNER = new Ad("Native banner ad", 0xFF00695C, true);
    private static final Ad INTERSTITIAL = new Ad("Interstitial ad", 0xFF4527A0, false);
    private static final Ad NATIVE_INTERSTITIAL = new Ad("Native interstitial ad", 0xFF2E7D32, false);
    private static final Ad VIDEO_INTERSTITIAL = new Ad("Video interstitial ad", 0xFFBF360C, false);
    private static final Ad REWARD_VIDEO = new Ad("Reward video ad", 0xFFAD1457, false);
    private static final Ad SPLASH = new Ad("Splash ad", 0xFF37474F, false);
    private static final Ad[] ADS = {BANNER, NATIVE_BANNER, INTERSTITIAL, NATIVE_INTERSTITIAL, VIDEO_INTERSTITIAL, REWARD_VIDEO, SPLASH};

    private static Context platformContext;
    private static Activity current;
    private static YmAdParam adParam;
    private static YmNativeAdListener nativeBannerListener;
    private static YmNativeAdListener nativeInterstitialListener;

    private YmSdkApi() {
    }

    public static void initPlatformAdSdk(Context context, YmInitParam param, YmInitAdSDKListener listener) {
        post(() -> {
            platformContext = context.getApplicationContext();
            if (param.enableAdManager) {
                AdManager.getInstance().load();
            }
            listener.onSuccess();
        });
    }

    /** Signs in as a guest; the sign-in request needs a network. */
    public static void login(Activity activity, YmLoginListener listener) {
        post(() -> {
            // This stub sends no sign-in request: it fails with -102 only when no connected
            // network is reported, and otherwise returns the fixed uid guest, unlike the SDK,
            // whose answer comes from its server.
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onFailed(-102, "login request failed: no network");
            } else {
                listener.onSuccess(new YmAccountInfo("guest"));
            }
        });
    }

    public static void initAds(Activity activity, YmAdParam param, YmAdInitListener listener) {
        post(() -> {
            if (platformContext == null) {
                listener.onFailed(-1, "platform SDK not initialised");
                return;
            }
            adParam = param;
            listener.onSuccess();
        });
    }

    public static void onCreate(Activity activity) {
        current = activity;
    }

    public static void onResume(Activity activity) {
        current = activity;
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    /** Takes the activity's ads off the screen. */
    public static void onDestroy(Activity activity) {
        for (Ad ad : ADS) {
            if (ad.view != null && ad.view.getContext() == activity) {
                ad.remove();
            }
        }
        if (current == activity) {
            current = null;
        }
    }

    public static void initDefaultBannerAd(Activity activity) {
        // Loading here only sets a flag on the next main-loop turn and cannot fail, unlike the
        // SDK, which fetches an ad over the network.
        post(() -> BANNER.loaded = true);
    }

    public static void initDefaultInterstitialAd(Activity activity) {
        post(() -> INTERSTITIAL.loaded = true);
    }

    public static void initVideoInterstitialAd(Activity activity) {
        post(() -> VIDEO_INTERSTITIAL.loaded = true);
    }

    public static void initRewardVideoAd(Activity activity) {
        post(() -> REWARD_VIDEO.loaded = true);
    }

    public static void initNativeBannerAd(Activity activity, YmNativeBannerAdListener listener) {
        post(() -> {
            nativeBannerListener = listener;
            NATIVE_BANNER.loaded = true;
        });
    }

    public static void initNativeInterstitialAd(Activity activity, YmNativeInterstitialAdListener listener) {
        post(() -> {
            nativeInterstitialListener = listener;
            NATIVE_INTERSTITIAL.loaded = true;
        });
    }

    public static void showDefaultBannerAd(Activity activity, YmBannerAdListener listener) {
        post(() -> show(BANNER, activity, listener, listener::onError));
    }

    /** Takes the banner off the screen; it stays loaded, to be shown again. */
    public static void hideDefaultBannerAd(Activity activity) {
        post(() -> BANNER.loaded |= BANNER.remove());
    }

    public static void showDefaultInterstitialAd(Activity activity, YmInterstitialAdListener listener) {
        post(() -> show(INTERSTITIAL, activity, listener, listener::onError));
    }

    public static void showVideoInterstitialAd(Activity activity, YmVideoInterstitialAdListener listener) {
        post(() -> show(VIDEO_INTERSTITIAL, activity, listener, listener::onError));
    }

    public static void showRewardVideoAd(Activity activity, YmRewardVideoAdListener listener) {
        post(() -> show(REWARD_VIDEO, activity, listener, listener::onError));
    }

    public static void showNativeBannerAd(Activity activity) {
        post(() -> showNative(NATIVE_BANNER, nativeBannerListener, activity));
    }

    public static void showNativeInterstitialAd(Activity activity) {
        post(() -> showNative(NATIVE_INTERSTITIAL, nativeInterstitialListener, activity));
    }

    private static void showNative(Ad ad, YmNativeAdListener listener, Activity activity) {
        if (listener == null) {
            Log.e(TAG, ad.word + ": initNative*Ad was not called");
        } else {
            show(ad, activity, listener, errorMsg -> listener.onError(-1, errorMsg));
        }
    }

    /** Shows the ad when one is loaded, else reports the error. */
    private static void show(Ad ad, Activity activity, YmAdListener listener, Consumer<String> onError) {
        if (ad.loaded) {
            ad.show(activity, null, listener);
        } else {
            onError.accept("no " + ad.word + " loaded");
        }
    }

    /** Shows the param's icon, title and text as the app's own splash ad. */
    public static void showNativeSplashAd(Activity activity, YmSplashAdParam param, YmNativeSplashAdListener listener) {
        post(() -> {
            // The native splash needs no earlier load in this stub: any non-empty list of position
            // ids shows it at once, while the SDK requests an ad for those ids.
            if (param.getAdPosIds() == null || param.getAdPosIds().isEmpty()) {
                listener.onError(-1, "no splash ad position");
                return;
            }
            ImageView icon = new ImageView(activity);
            icon.setImageResource(param.getIcon());
            SPLASH.show(activity, null, listener, icon, label(activity, param.getTitle()), label(activity, param.getDesc()));
            closeLater(SPLASH);
        });
    }

    public static void hideNativeSplashAd(Activity activity) {
        post(SPLASH::remove);
    }

    /**
     * This stub ignores timeoutMillis: with nothing to fetch, the splash shows on the next
     * main-loop turn and closes itself after SPLASH_MILLIS, unlike the SDK, whose splash depends
     * on an ad arriving in time.
     */
    public static void showSplashAd(Activity activity, ViewGroup container, int timeoutMillis, YmSplashListener listener) {
        post(() -> {
            if (container == null) {
                listener.onError("-1", "no splash container");
                return;
            }
            SPLASH.show(activity, container, new YmAdListener() {
                @Override
                public void onShow() {
                    listener.onAdShow();
                }

                @Override
                public void onClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onClosed() {
                    listener.onAdDismissed();
                }
            });
            closeLater(SPLASH);
        });
    }

    public static void exitGame(Activity activity) {
        post(activity::finish);
    }

    public static void onVibrate(int millis) {
        post(() -> {
            if (current != null) {
                ((Vibrator) current.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
            }
        });
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static void closeLater(Ad ad) {
        View shown = ad.view;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (ad.view == shown) {
                ad.close();
            }
        }, SPLASH_MILLIS);
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    private static FrameLayout.LayoutParams bannerParams(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        return new FrameLayout.LayoutParams(Math.round(adParam.bannerWidth * density),
                Math.round(adParam.bannerHeight * density), adParam.bannerPosition | Gravity.CENTER_HORIZONTAL);
    }

    /** One kind of ad: whether one is loaded, and its placeholder while it shows. */
    private static final class Ad {
        final String word;
        final int color;
        final boolean banner;
        boolean loaded;
        View view;
        YmAdListener listener;
        long shownAt;

        Ad(String word, int color, boolean banner) {
            this.word = word;
            this.color = color;
            this.banner = banner;
        }

        /** Shows over the activity's content, or in parent when one is given. */
        void show(Activity activity, ViewGroup parent, YmAdListener adListener, View... extras) {
            remove();
            loaded = false;
            LinearLayout body = new LinearLayout(activity);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setGravity(Gravity.CENTER);
            body.setBackgroundColor(color);
            for (View extra : extras) {
                body.addView(extra);
            }
            body.addView(label(activity, word));
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = label(activity, "Close");
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.WHITE);
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            frame.setOnClickListener(v -> listener.onClicked());
            close.setOnClickListener(v -> close());
            ViewGroup.LayoutParams params = banner ? bannerParams(activity)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            (parent != null ? parent : (ViewGroup) activity.findViewById(android.R.id.content)).addView(frame, params);
            view = frame;
            listener = adListener;
            shownAt = SystemClock.uptimeMillis();
            Log.i(TAG, "show " + word);
            adListener.onShow();
        }

        /** Closed by the player: a video reports whether it was watched to the end. */
        void close() {
            if (!remove()) {
                return;
            }
            Log.i(TAG, "close " + word);
            if (listener instanceof YmVideoInterstitialAdListener) {
                YmVideoInterstitialAdListener video = (YmVideoInterstitialAdListener) listener;
                if (SystemClock.uptimeMillis() - shownAt >= VIDEO_MILLIS) {
                    video.onVideoComplete();
                    if (video instanceof YmRewardVideoAdListener) {
                        ((YmRewardVideoAdListener) video).onReward();
                    }
                } else {
                    video.onVideoSkipped();
                }
            }
            listener.onClosed();
        }

        /** Takes the placeholder off the screen; false when none shows. */
        boolean remove() {
            if (view == null) {
                return false;
            }
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
            return true;
        }
    }
}
