package com.galvenor;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AdColony rewarded-ad listener: same state handling as the interstitial one, but on the rewarded
 * flag and ad fields.
 */
class AdColonyRewardedAdListener extends AdColonyInterstitialListener
{
    /**
     * Notifies the listener that the full-screen ad has been closed.
     *
     * @param ad             The {@code AdColonyInterstitial} object associated with
     *                       the full-screen ad
     */
    @Override
    public void onClosed( AdColonyInterstitial ad )
    {
        super.onClosed( ad );

        BxAds.BxLog( "ADCOLONY - onClosed()" );

        // Cleared before reloading so the used ad is never shown again while the new request is
        // pending.
        BxAds._adColonyRewardedAdAvailable = false;
        BxAds._AdColonyRewardedAd = null;

        // The rewarded close uses the same shared hide call, which clears the showing flag and
        // _adShowingOnExit.
        BxAds.OnInterstitialHide();

        // Request the next rewarded ad right away after closing.
        BxAds.AdColonyLoadRewardedAd();
    }

    /**
     * Notifies the listener that the user is sent out of the application.
     *
     * @param ad             The {@code AdColonyInterstitial} related to current ad
     */
    @Override
    public void onLeftApplication( AdColonyInterstitial ad )
    {
        // The shared showing flag stays set on leave; only onClosed clears it through
        // OnInterstitialHide.
        super.onLeftApplication( ad );

        BxAds.BxLog( "ADCOLONY - onLeftApplication()" );

        // Leaving the app uses up the ad without a reload; onClosed starts the next one.
        BxAds._adColonyRewardedAdAvailable = false;
        BxAds._AdColonyRewardedAd = null;

    }

    /**
     * Notifies the listener that the full-screen ad has opened.
     *
     * @param ad             The {@code AdColonyInterstitial} object associated with
     *                       the ad experience
     */
    @Override
    public void onOpened( AdColonyInterstitial ad )
    {
        BxAds.BxLog( "ADCOLONY - onOpened()" );

        super.onOpened( ad );

        // Rewarded opens use the same shared showing flag as interstitials.
        BxAds.OnInterstitialSuccesfullyShowed();
    }

    /**
     * Notifies the listener that ads are not available for the requested zone.
     *
     * @param zone           The {@code AdColonyZone} object associated with the
     *                       requested zone
     */
    @Override
    public void onRequestNotFilled( AdColonyZone zone )
    {
        BxAds.BxLog( "ADCOLONY - onRequestNotFilled()" );

        super.onRequestNotFilled( zone );

        // Clear state so callers stop seeing a stale ad while waiting for the retry.
        BxAds._adColonyRewardedAdAvailable = false;
        BxAds._AdColonyRewardedAd = null;

        // tenta carregar novamente mais tarde
        Timer adColonyRequestTimer = new Timer();
        // A new timer per no-fill; TimeoutTask cancels it after its single run, which ends its
        // thread.
        TimerTask adColonyRequestTask = new AdColonyRewardedRetry();

        // The rewarded retry runs 30000 ms after the no-fill, on the timer thread rather than the
        // UI thread.
        BxAds.RunTaskWithTimeout( adColonyRequestTask, adColonyRequestTimer, 30000 ); // 30 segundos
    }

    /**
     * Notifies the listener that an ad is available and an {@code AdColonyInterstitial} object
     * is available for ad rendering.
     *
     * @param ad             The {@code AdColonyInterstitial} object
     */
    @Override
    public void onRequestFilled( AdColonyInterstitial ad )
    {
        BxAds.BxLog( "ADCOLONY - onRequestFilled()" );

        // Flag and ad are set together; AdColonyShowRewardedAd checks only the flag before calling
        // show.
        BxAds._adColonyRewardedAdAvailable = true;
        BxAds._AdColonyRewardedAd = ad;
    }
}
