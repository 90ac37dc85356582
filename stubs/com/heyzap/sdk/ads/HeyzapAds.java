/*
 * Stand-in for the Heyzap SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Start fetches an interstitial and answers on the main looper, to the listener set by then:
 * available for a publisher id, failed to fetch for an empty one.
 */
public class HeyzapAds {

    public interface OnStatusListener {

        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public static void start(String publisherId, Activity activity) {
        boolean fetched = publisherId != null && !publisherId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> InterstitialAd.fetched(fetched));
    }
}
