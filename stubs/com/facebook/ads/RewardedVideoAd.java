/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * A rewarded video for a placement: a load fills it (an empty placement id is an error), a show
 * plays it to the end and closes it.
 */
public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(this, new AdError("No placement id"));
            return;
        }
        loaded = true;
        // Answers at once on the calling thread; the real SDK answers after a network fetch.
        listener.onAdLoaded(this);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }
}
