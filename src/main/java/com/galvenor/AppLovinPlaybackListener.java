package com.galvenor;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/**
 * Playback listener for the AppLovin rewarded video; this is the only AppLovin path that marks a
 * reward as available.
 */
class AppLovinPlaybackListener implements AppLovinAdVideoPlaybackListener
{
    @Override
    public void videoPlaybackBegan( AppLovinAd appLovinAd )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - videoPlaybackBegan" );
    }

    /**
     * @param percentViewed percent of the video that was viewed in decimal format (0.95 means the user saw 95% of the video)
     * @param wasFullyViewed a boolean indicating if the user watched the entire video or exited early
     */

    @Override
    public void videoPlaybackEnded( AppLovinAd appLovinAd, double percentViewed, boolean wasFullyViewed )
    {
        BxAds.BxLog( "APPLOVIN - onAdEnd() fullyWatched: " + wasFullyViewed );

        // Overwritten on every playback end, so an early exit clears a completion flag left by an
        // earlier video.
        BxAds._completedVideo = wasFullyViewed;

        // A partial view (for example 0.95 with wasFullyViewed false) grants nothing.
        if ( wasFullyViewed )
        {
            BxAds.SetAdRewardAvailable();
        }
    }
}
