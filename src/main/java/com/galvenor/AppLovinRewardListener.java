package com.galvenor;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

/**
 * Reward outcomes from AppLovin are only logged here; the reward itself is granted by the playback
 * listener when the video was fully viewed, not by server verification.
 */
class AppLovinRewardListener implements AppLovinAdRewardListener
{
    public void userRewardVerified( AppLovinAd appLovinAd, Map map )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - userRewardVerified" );
    }

    public void userOverQuota( AppLovinAd appLovinAd, Map map )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - userOverQuota" );
    }

    public void userRewardRejected( AppLovinAd appLovinAd, Map map )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - userRewardRejected" );
    }

    public void validationRequestFailed( AppLovinAd appLovinAd, int responseCode )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - validationRequestFailed" );
    }

    public void userDeclinedToViewAd( AppLovinAd appLovinAd )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - userDeclinedToViewAd" );
    }
}
