package com.dalnezo;

/**
 * The app's settings: platform ids and the addresses of the policy pages.
 */
public class Config {

    // 协议页面地址，默认指向 assets 中的页面
    public static final String USER_AGREEMENT_URL = "file:///android_asset/user_agreement.html";
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";

    public static class MiUnionParam {
        public static final String GAME_CP = "YOUR_GAME_CP";
    }
}
