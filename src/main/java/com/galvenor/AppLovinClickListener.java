package com.galvenor;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

/**
 * Clicks are only logged and change no ad state.
 */
class AppLovinClickListener implements AppLovinAdClickListener
{
    public void adClicked( AppLovinAd appLovinAd )
    {
        BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adClicked" );
    }
}
