/*
 * Stand-in for the Heyzap SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * The fetched interstitial: a display shows and hides it, and uses it up.
 */
public class InterstitialAd {

    static final String TAG = "default";

    private static HeyzapAds.OnStatusListener listener;
    private static boolean available;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    static void fetched(boolean ok) {
        available = ok;
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.onAvailable(TAG);
        } else {
            listener.onFailedToFetch(TAG);
        }
    }

    public static void display(Activity activity) {
        if (!available) {
            listener.onFailedToShow(TAG);
            return;
        }
        available = false;
        listener.onShow(TAG);
        listener.onHide(TAG);
    }
}
