/*
 * Part of the stand-in for the ad and sign-in SDK (not rebuilt here; see YmSdkApi).
 */
package com.dalnezo.sdk.api;

/** The signed-in account: a guest in this stand-in. */
public class YmAccountInfo {

    private final String uid;

    public YmAccountInfo(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "YmAccountInfo{uid=" + uid + "}";
    }
}
