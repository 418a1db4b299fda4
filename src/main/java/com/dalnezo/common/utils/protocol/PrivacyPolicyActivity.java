package com.dalnezo.common.utils.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalnezo.Config;

/**
 * Shows the privacy policy, or the user agreement when clickAct is UA. loadMode NETWORK loads the
 * address that Config gives; any other mode loads the copy bundled in assets/.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean userAgreement = isUserAgreement();
        setTitle(userAgreement ? "用户协议" : "隐私政策");
        String url;
        if ("NETWORK".equals(getIntent().getStringExtra("loadMode"))) {
            url = userAgreement ? Config.USER_AGREEMENT_URL : Config.PRIVACY_POLICY_URL;
        } else {
            url = "file:///android_asset/" + (userAgreement ? "user_agreement.html" : "privacy_policy.html");
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(url);
    }

    protected boolean isUserAgreement() {
        return "UA".equals(getIntent().getStringExtra("clickAct"));
    }
}
