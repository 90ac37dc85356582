package com.galvenor;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Display listener: reports show and hide to the shared interstitial state and preloads the next
 * rewarded ad.
 */
class AppLovinDisplayListener implements AppLovinAdDisplayListener
{
    public void adDisplayed( AppLovinAd appLovinAd )
    {
        BxAds.OnInterstitialSuccesfullyShowed();

        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adDisplayed" );
    }

    public void adHidden( AppLovinAd appLovinAd )
    {
        // é o caso em que o jogador fechou o video no meio ou assistiu tudo ou recebeu a recompensa

        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adHidden" );

        // Hide is reported before reloading so the shared state sees the ad closed first.
        BxAds.OnInterstitialHide();
        // Reload after every hide, whether the video was finished or abandoned, so another ad is
        // ready.
        BxAds.LoadAppLovinRewardedAd();
    }
}
