package com.galvenor;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

/**
 * Starts Heyzap on the calling thread and installs the status listener after start.
 */
class HeyzapStart implements Runnable
{
    public void run()
    {
        HeyzapAds.start( BxAds._heyzapId, BxAds._mainActivity );

        InterstitialAd.setOnStatusListener( new HeyzapStatusListener() );
    }
}
