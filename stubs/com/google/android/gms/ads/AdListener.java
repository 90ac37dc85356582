/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    /** A load's answer: an ad for an ad unit id, an invalid request for an empty one. */
    void answerLoad(boolean loaded) {
        if (loaded) {
            onAdLoaded();
        } else {
            onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }
}
