/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.adcolony.sdk;

/**
 * A filled full-screen ad: a show opens and closes it, telling its listener.
 */
public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Closes at once; SDK ads close on dismissal.
     */
    public boolean show() {
        listener.onOpened(this);
        listener.onClosed(this);
        return true;
    }
}
