/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not served; an ad service is not rebuilt). It
 * requests and shows nothing, so it never reports an ad as loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Never notifies the listener; the real one reports load results.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
