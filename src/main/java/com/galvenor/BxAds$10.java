package com.galvenor;

/**
 * Shows the AppLovin rewarded ad only when one is loaded; otherwise the call does nothing.
 */
class BxAds$10 implements Runnable
{
    public void run()
    {
        if ( BxAds.IsAppLovinRewardedAdAvailable() )
        {
            BxAds.AppLovinRewardedAd.show( BxAds._mainActivity,
                        new BxAds$10$1(),
                        new BxAds$10$2(),
                        new BxAds$10$3(),
                        new BxAds$10$4() );
        }
    }
}
