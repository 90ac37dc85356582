/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * A rewarded video: a preload fills it, a show plays it to the end and uses it up.
 */
public class AppLovinIncentivizedInterstitial {

    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Fills at once, unlike the SDK, which loads over the network.
     */
    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd() { };
        if (listener != null) {
            listener.adReceived(ad);
        }
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback, AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        display.adDisplayed(shown);
        playback.videoPlaybackBegan(shown);
        playback.videoPlaybackEnded(shown, 1.0, true);
        reward.userRewardVerified(shown, new HashMap<String, String>());
        display.adHidden(shown);
    }
}
