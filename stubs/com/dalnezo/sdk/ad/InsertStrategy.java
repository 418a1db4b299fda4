/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.ad;

public enum InsertStrategy {
    NATIVE_TEMPLATE(1), TEMPLATE_NATIVE(2), ROUND_ROBIN(3);

    private final int value;

    InsertStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
