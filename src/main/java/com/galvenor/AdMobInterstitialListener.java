package com.galvenor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * AdMob interstitial listener; _admobOnExit becomes 1 when a loaded ad can be used on exit and 0
 * after close.
 */
class AdMobInterstitialListener extends AdListener
{
    @Override
    public void onAdLoaded() 
    {
        BxAds._isAdMobInterstitialAvailable = 1;

        // Not offered for exit while an on-exit ad is already showing.
        if( BxAds._adShowingOnExit==0 )
            BxAds._admobOnExit = 1;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        BxAds.BxLog( " INTESTITIAL - onAdFailedToLoad - errorCode = " + Integer.toString( errorCode ) + "\nList: " + Integer.toString( AdRequest.ERROR_CODE_INTERNAL_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_INVALID_REQUEST ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NETWORK_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NO_FILL ) );
    }

    @Override
    public void onAdOpened() 
    {
        BxAds.OnInterstitialSuccesfullyShowed();
    }

    @Override
    public void onAdClosed() 
    {
        BxAds.OnInterstitialHide();

        // Availability for exit is dropped, but _isAdMobInterstitialAvailable stays 1 and no new
        // ad is requested here.
        BxAds._admobOnExit = 0;
    }

    @Override
    public void onAdLeftApplication() 
    {
    }
}
