package com.galvenor;

/**
 * Shows the AppLovin rewarded ad only when one is loaded; otherwise the call does nothing.
 */
class AppLovinRewardedShow implements Runnable
{
    public void run()
    {
        if ( BxAds.IsAppLovinRewardedAdAvailable() )
        {
            BxAds.AppLovinRewardedAd.show( BxAds._mainActivity,
                        new AppLovinRewardListener(),
                        new AppLovinPlaybackListener(),
                        new AppLovinDisplayListener(),
                        new AppLovinClickListener() );
        }
    }
}
