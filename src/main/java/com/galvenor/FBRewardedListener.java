package com.galvenor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * Facebook rewarded-video listener; updates the _available flag of the owning FBRewarded.
 */
class FBRewardedListener implements RewardedVideoAdListener {
    final BxAds.FBRewarded rewarded;

    FBRewardedListener(BxAds.FBRewarded rewarded) {
        this.rewarded = rewarded;
    }

    /**
     * Errors only log; _available keeps its previous value.
     */
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        BxAds.BxLog( "FACEBOOK - FBRewarded - onError(): " + error.getErrorMessage() );
    }

    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
        BxAds.BxLog( "FACEBOOK - FBRewarded - onAdLoaded()" );

        rewarded._available = true;
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        BxAds.BxLog( "FACEBOOK - FBRewarded - onAdClicked()" );
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Rewarded Video View Complete - the video has been played to the end.
        BxAds.BxLog( "FACEBOOK - FBRewarded - onRewardedVideoCompleted()" );

        // The reward is granted on completion, before the close callback.
        BxAds.SetAdRewardAvailable();

        // A completed video is consumed and cannot be shown again.
        rewarded._available = false;
    }

    @Override
    public void onRewardedVideoClosed() {
        // The Rewarded Video ad was closed
        BxAds.BxLog( "FACEBOOK - FBRewarded - onRewardedVideoClosed()" );

        BxAds.OnInterstitialHide();

        rewarded._available = false;

        // Reload after close so another rewarded video becomes available.
        rewarded.Load();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Rewarded Video ad impression
        BxAds.BxLog( "FACEBOOK - FBRewarded - onLoggingImpression(): " + ad.getPlacementId() );

        // The impression, not a display callback, is what reports the ad as shown.
        BxAds.OnInterstitialSuccesfullyShowed();
    }
}
