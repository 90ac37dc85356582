package com.galvenor;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates a new AdMob interstitial each run, replacing the previous one, and starts loading it.
 */
class AdMobInterstitialLoad implements Runnable
{
    private final String interstitialId;

    AdMobInterstitialLoad(String interstitialId)
    {
        this.interstitialId = interstitialId;
    }

    public void run()
    {
        BxAds._adMobInterstitial = new InterstitialAd(BxAds._mainActivity);

        BxAds._adMobInterstitial.setAdUnitId(interstitialId);

        AdRequest adRequest = new AdRequest.Builder().build();

        BxAds._adMobInterstitial.loadAd(adRequest);

        // Set after loadAd, so a very quick load could finish before this listener is attached.
        BxAds._adMobInterstitial.setAdListener(new AdMobInterstitialListener() );
    }
}
