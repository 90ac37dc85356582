package com.galvenor;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Heyzap status listener; _heyzapOnExit is 1 while a cached ad can be used on exit and 0 when it
 * must be cached again.
 */
class HeyzapStatusListener implements HeyzapAds.OnStatusListener
{
    public void onShow( String tag )
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onShow" );

        // Called when the ad is displayed to the user.
        BxAds.OnInterstitialSuccesfullyShowed();
    }

    public void onClick( String tag )
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onClick" );

        // Called when the user clicks on the ad.
        //sinaliza que tem que cachear de novo
        BxAds._heyzapOnExit = 0;
    }

    public void onHide( String tag )
    {
        // tag is dereferenced, so a null tag would throw here.
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onHide" + tag.toString() );

        // Called when the ad is hidden from the user.
        //sinaliza que tem que cachear de novo
        BxAds._heyzapOnExit = 0;

        BxAds.OnInterstitialHide();
    }

    public void onFailedToShow( String tag )
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onFailedToShow" + tag.toString() );

        // Called when call to show fails.
    }

    public void onAvailable( String tag )
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAvailable" );

        // Called when the ad has been cached locally and is ready to be shown.
        if( BxAds._adShowingOnExit==0 )
            BxAds._heyzapOnExit = 1;
    }

    public void onFailedToFetch( String tag )
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onFailedToFetch" );

        // Called when fetch fails.
    }

    public void onAudioStarted()
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAudioStarted" );
    }

    public void onAudioFinished()
    {
        BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAudioFinished" );
    }
}
