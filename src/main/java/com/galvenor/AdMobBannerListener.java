package com.galvenor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Banner listener: only opening is reported; close and leave need no handling for a banner.
 */
class AdMobBannerListener extends AdListener 
{
    public void onAdLoaded() 
    {
        BxAds.BxLog( "onAdLoaded " );
    }

    public void onAdFailedToLoad(int errorCode) 
    {
        // Logs the error code next to the known AdRequest codes so it can be matched in the log.
        BxAds.BxLog( "onAdFailedToLoad - errorCode = " + Integer.toString( errorCode ) + "\nList: " + Integer.toString( AdRequest.ERROR_CODE_INTERNAL_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_INVALID_REQUEST ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NETWORK_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NO_FILL ) );
    }

    public void onAdOpened() 
    {
        BxAds.OnInterstitialSuccesfullyShowed();
    }

    public void onAdClosed() 
    {
    }

    public void onAdLeftApplication() 
    {
    }
}
