/*
 * Reuses PrivacyPolicyActivity but always loads the user agreement, whatever clickAct holds.
 */
package com.dalnezo.common.utils.protocol;

/**
 * Shows the user agreement.
 */
public class WebActivity extends PrivacyPolicyActivity {

    @Override
    protected boolean isUserAgreement() {
        return true;
    }
}
