/*
 * Timer task, scheduled 30 seconds after an unfilled rewarded request, that asks BxAds to load the
 * rewarded ad again.
 */
package com.galvenor;

import java.util.TimerTask;

class AdColonyRewardedRetry extends TimerTask
{
    public void run()
    {
        // Exceptions are logged, not rethrown, so they stay off the timer thread.
        try
        {
            BxAds.BxLog( "ADCOLONY - onRequestNotFilled() - adColonyRequestTimer" );
            BxAds.AdColonyLoadRewardedAd();
        }
        catch( Exception e )
        {
            BxAds.BxLog( "ADCOLONY - onRequestNotFilled() - adColonyRequestTimer - catch Exception: " + e );
        }
    }
}
