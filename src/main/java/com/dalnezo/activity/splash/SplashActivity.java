/*
 * Runs the landscape launch sequence: privacy consent, platform SDK start, login, an optional
 * native splash ad, then YMBridgeActivity. showProtocol remembers consent in SettingSp under
 * "is_agree_protocol", and asks only until the user agrees. After consent, initMiAdSdk and miLogin
 * start back to back; login does not wait for the init callback. The login and ad callbacks never
 * navigate directly; they post message codes to SplashHandler. Code 3000 may show the native ad,
 * and code 2000 calls goNextActivity. Those messages are delayed, so onDestroy removes all pending
 * ones along with the dialog.
 */
package com.dalnezo.activity.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalnezo.Config;
import com.dalnezo.common.utils.LogUtil;
import com.dalnezo.common.utils.SettingSp;
import com.dalnezo.common.utils.protocol.PrivacyPolicyActivity;
import com.dalnezo.sdk.ad.YmSplashAdParam;
import com.dalnezo.sdk.ad.adapter.YmNativeSplashAdListener;
import com.dalnezo.sdk.ad.adapter.YmSplashListener;
import com.dalnezo.sdk.api.YmAccountInfo;
import com.dalnezo.sdk.api.YmInitAdSDKListener;
import com.dalnezo.sdk.api.YmInitParam;
import com.dalnezo.sdk.api.YmLoginListener;
import com.dalnezo.sdk.api.YmSdkApi;
import com.dalnezo.start.R;
import com.dalnezo.start.DalneZoApplication;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    private static final String screenOrientation = "landscape";
    /**
     * Static, so it would outlive a single activity instance; the code here only prints it in the
     * -102 login failure.
     */
    private static int                    loginErrorCount = 0;//请求登录的错误次数
    /**
     * Shared by the lifecycle methods and the ad callbacks to make sure the jump happens only
     * while the activity is in the foreground.
     */
    private              boolean          canJump         = false;
    /**
     * Kept so the agree button and onDestroy can dismiss the consent dialog.
     */
    private              AlertDialog      mAlertDialog    = null;
    /**
     * Anonymous listeners use it as their context; the -12 login failure sets it to null right
     * before exiting the process.
     */
    private              Activity         mActivity       = null;
    /**
     * Built when the activity is constructed, so its messages are handled on the main thread.
     */
    private              SplashHandler    mHandler        = new SplashHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        //设置全屏
        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.ym_welcome_layout);
        //方向
        if (SplashActivity.screenOrientation.equals("landscape")) {//横屏
            // screenOrientation is the constant "landscape", so this branch runs on every launch.
            showProtocol();//显示协议对话框
        } else {
            //竖屏
            mHandler.sendEmptyMessage(1000);//预热动画
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;//失去焦点后不可以跳转
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the ad is clicked and its page pauses us (canJump false). The ad is dismissed
        // while paused, so onAdDismissed sets canJump to true instead of jumping. Returning here
        // then finds it true and moves on.
        if (canJump) {//获得焦点后自动跳转
            goNextActivity();
        }
        // On the first resume canJump is still false, so no jump happens; it is set now so a later
        // ad callback can jump directly.
        canJump = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void requestAd() {
        // Swapping the layout first makes R.id.splash_container available to findViewById below.
        setContentView(R.layout.ym_activity_splash);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad gets 3000 ms to appear; an expired timeout is expected to arrive through
                // onError, which moves on immediately.
                YmSdkApi.showSplashAd( mActivity, findViewById(R.id.splash_container), 3000 /* timeout */,
                        new YmSplashListener() {
                            //点击广告
                            @Override
                            public void onAdClicked() {
                                LogUtil.i(TAG, "requestAd onAdClicked()");
                            }
                            //显示广告
                            @Override
                            public void onAdShow() {
                                LogUtil.i(TAG, "requestAd onAdShow()");
                            }
                            //错误处理
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                LogUtil.i(TAG, "requestAd onError() errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                                goNextActivity();
                            }
                            //关闭广告
                            @Override
                            public void onAdDismissed() {
                                LogUtil.i(TAG, "requestAd onAdDismissed()");
                                // Jumps only while in the foreground; otherwise it flags the jump
                                // so onResume performs it.
                                if (canJump) {
                                    goNextActivity();
                                } else {
                                    canJump = true;
                                }
                            }

                            //跳过广告
                            @Override
                            public void onAdSkip() {
                                LogUtil.i(TAG, "requestAd onAdSkip()");
                                if (canJump) {
                                    goNextActivity();
                                } else {
                                    canJump = true;
                                }
                            }
                        });
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 全部权限都已获取
        if (lackedPermission.size() == 0) {
            requestAd();
        } else {
            requestAd();
        }
    }

    /**
     * Returns true for an empty array, because nothing in it is denied.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both branches post code 2000 after 2.5 s, so the grant results do not change the
        // outcome.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            mHandler.sendEmptyMessageDelayed(2000, 2500);
        } else {
            mHandler.sendEmptyMessageDelayed(2000, 2500);
        }
    }

    //横屏才执行，显示协议对话框
    private void showProtocol() {
        // Defaults to false, so the dialog appears on first launch and after a refusal.
        boolean isAgreeProtocol = SettingSp.getInstance().getBooleanValue("is_agree_protocol", false);
        if (!isAgreeProtocol) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.DuiaAlertDialogBackground);
            View view = mActivity.getLayoutInflater().inflate(R.layout.ym_protocol_dialog_layout, null);
            TextView userAgreementText = view.findViewById(R.id.text5);
            userAgreementText.setClickable(true);
            userAgreementText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PrivacyPolicyActivity.class);
                    intent.putExtra("loadMode", "NETWORK");
                    intent.putExtra("clickAct", "UA");
                    mActivity.startActivity(intent);
                }
            });
            TextView privacyPolicyText = view.findViewById(R.id.text7);
            privacyPolicyText.setClickable(true);
            privacyPolicyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("loadMode", "NETWORK");
                    intent.putExtra("clickAct", "PP");
                    intent.setClass(mActivity, PrivacyPolicyActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            TextView noBut = view.findViewById(R.id.dialog_no);
            noBut.setClickable(true);
            noBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing stores false and closes the splash, so the next launch asks again.
                    SettingSp.getInstance().setBooleanValue("is_agree_protocol", false);
                    mActivity.finish();
                }
            });
            View yesBut = view.findViewById(R.id.dialog_yes);
            yesBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before SDK setup, so later launches go straight to the
                    // else branch.
                    SettingSp.getInstance().setBooleanValue("is_agree_protocol", true);
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                    }
                    //平台初始化
                    initMiAdSdk();
                    //平台登录
                    miLogin();
                }
            });

            builder.setView(view)
                    .setCancelable(false);
            // show() returns the dialog; it is kept so onDestroy can dismiss it too.
            mAlertDialog = builder.show();
            mAlertDialog.setCanceledOnTouchOutside(false);//点击外部不可以取消
        } else {
            //平台初始化
            initMiAdSdk();
            //平台登录
            miLogin();
        }
    }

    //平台登录
    private void miLogin() {
        YmSdkApi.login(this, new YmLoginListener() {
            @Override
            public void onSuccess(YmAccountInfo ymAccountInfo) {
                LogUtil.i(TAG, "login onSuccess");
                // Message 3000 shows the native splash only when DalneZoApplication.miSplashEnd is
                // set.
                mHandler.sendEmptyMessageDelayed(3000, 200);//登录成功后略微延迟再显示广告
            }

            @Override
            public void onFailed(int errorCode, String message) {
                LogUtil.i(TAG, "login onFailed errorCode=" + errorCode + ", message=" + message);
                // Ends the whole process, not just this activity.
                if (errorCode == -12) {//防沉迷退出游戏
                    mActivity.finish();
                    mActivity = null;
                    System.exit(0);
                } else if (errorCode == -102) {//登录接口请求失败
                    LogUtil.i(TAG, "loginErrorCount=" + loginErrorCount);
                    // Skips the ad and goes straight to YMBridgeActivity after 2.5 s.
                    mHandler.sendEmptyMessageDelayed(2000, 2500);
                } else {
                    // Any other failure still tries the native ad, the same as a successful login.
                    mHandler.sendEmptyMessageDelayed(3000, 200);//登录失败后略微延迟再显示广告
                }
            }
        });
    }

    //显示无缝切换的原生开屏
    private void loadNativeAd() {
        LogUtil.i(TAG, "loadNativeAd");
        List<String> splashPosIds = new ArrayList<>();
        splashPosIds.add("YOUR_SPLASH_AD_POS_ID_1");
        splashPosIds.add("YOUR_SPLASH_AD_POS_ID_2");

        // The fetch timeout of 3000 bounds the wait for an ad before onError is expected.
        YmSplashAdParam splashAdParam = new YmSplashAdParam.Builder()
                .setScreenOrientation(1)
                .setFetchTimeout(3000)
                .setIcon(R.mipmap.app_icon)
                .setTitle("动物派对3D")
                .setDesc("动物派对3D！")
                .setAdPosIds(splashPosIds)
                .build();
        YmSdkApi.showNativeSplashAd(mActivity, splashAdParam, new YmNativeSplashAdListener() {
            @Override
            public void onClicked() {
                //点击
                LogUtil.i(TAG, "onClicked");
            }

            @Override
            public void onClosed() {
                //关闭
                LogUtil.i(TAG, "onClosed");
                //记录当前时间
                SettingSp.getInstance().setLongValue("splash_close_time_millis", System.currentTimeMillis());
                // Records the close time in SettingSp, then moves on after 100 ms.
                mHandler.sendEmptyMessageDelayed(2000, 100);
            }

            @Override
            public void onShow() {
                //显示
                LogUtil.i(TAG, "onShow");

            }

            @Override
            public void onError(int errCode, String errMsg) {
                //错误
                LogUtil.e(TAG, "errCode=" + errCode + ", errMsg=" + errMsg);
                // Hides whatever the SDK had put on screen before moving on, so nothing is left
                // over the next activity.
                YmSdkApi.hideNativeSplashAd(mActivity);
                mHandler.sendEmptyMessageDelayed(2000, 100);
            }
        });
    }

    //小米sdk初始化
    private void initMiAdSdk() {
        YmInitParam miInitParam = new YmInitParam.Builder()
                .setEnableLog(true)
                .setEnableAdManager(true)
                .setAppId("YOUR_MI_APP_ID")
                .setAppKey("YOUR_MI_APP_KEY")
                .setGameCp(Config.MiUnionParam.GAME_CP)
                .build();
        // Both callbacks only log, so a failed init does not stop login or the jump to the next
        // activity.
        YmSdkApi.initPlatformAdSdk(getApplicationContext(), miInitParam, new YmInitAdSDKListener() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "initPlatformAdSdk success");
            }

            @Override
            public void onFailed(int errCode) {
                LogUtil.e(TAG, "initPlatformAdSdk failed errCode" + errCode);
            }
        });
    }

    //开始跳转的方法
    private void goNextActivity() {
        // 设置需要跳转的Activity
        try {
            // The target is loaded by name at runtime; if the class is missing, the exception is
            // printed and the splash stays open.
            mActivity.startActivity(new Intent(mActivity, Class.forName("com.dalnezo.activity.YMBridgeActivity")));
            mActivity.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击导航键不会跳转或者退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consuming the key keeps Back from closing the splash partway through the sequence.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 2000 jumps to the next activity, 1000 repeats itself, and 3000 may
            // show the native ad.
            switch (msg.what) {
                case 2000://跳转到下一个页面
                    goNextActivity();
                    break;
                case 1000://预热动画
                    // Re-posts itself every 200 ms, so once started it keeps going until onDestroy
                    // removes it.
                    mHandler.sendEmptyMessageDelayed(1000, 200);
                    break;
                case 3000://登录结束后，开启小米的开屏显示
                    // When the application flag is false, nothing is posted here, and no jump is
                    // scheduled from this message.
                    if (DalneZoApplication.miSplashEnd) {
                        loadNativeAd();//显示无缝的小米开屏
                    }
                    break;
            }
        }
    }

}
