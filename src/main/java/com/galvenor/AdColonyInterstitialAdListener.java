package com.galvenor;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AdColony interstitial listener keeping the available flag and the cached ad object in step: both
 * set on fill, both cleared on close, leave or no-fill.
 */
class AdColonyInterstitialAdListener extends AdColonyInterstitialListener
{
    /**
     * Notifies the listener that the full-screen ad has been closed.
     *
     * @param ad             The {@code AdColonyInterstitial} object associated with
     *                       the full-screen ad
     */
    @Override
    public void onClosed(AdColonyInterstitial ad)
    {
        // Also resets _adShowingOnExit, so AdMob and Heyzap can mark their next loaded ad as
        // usable on exit again.
        BxAds.BxLog("ADCOLONY - onClosed()");

        super.onClosed(ad);

        // Cleared before the reload so the used ad is never shown again while the new request is
        // pending.
        BxAds._adColonyInterstitialAdAvailable = false;
        BxAds._AdColonyInterstitialAd = null;

        BxAds.OnInterstitialHide();

        // Request the next interstitial right away after closing.
        BxAds.AdColonyLoadInterstitialAd();
    }

    /**
     * Notifies the listener that the user is sent out of the application.
     *
     * @param ad             The {@code AdColonyInterstitial} related to current ad
     */
    @Override
    public void onLeftApplication( AdColonyInterstitial ad )
    {
        BxAds.BxLog( "ADCOLONY - onLeftApplication()" );

        // The shared showing flag stays set on leave; it is cleared only when onClosed calls
        // OnInterstitialHide.
        super.onLeftApplication( ad );

        // Leaving the app uses up the ad, but no reload is requested here; the next load comes
        // from onClosed.
        BxAds._adColonyInterstitialAdAvailable = false;
        BxAds._AdColonyInterstitialAd = null;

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

        // Sets the flag that IsInterstitialShowing returns, for the game to read while the ad is
        // up.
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
        BxAds._adColonyInterstitialAdAvailable = false;
        BxAds._AdColonyInterstitialAd = null;

        // tenta carregar novamente mais tarde
        Timer adColonyRequestTimer = new Timer();
        // A new timer per no-fill; TimeoutTask cancels it after its single run, which ends its
        // thread.
        TimerTask adColonyRequestTask = new AdColonyInterstitialRetry();

        // The retry runs 30000 ms after the no-fill, on the timer thread rather than the UI
        // thread.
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
        // Stores the ad without showing it; AdColonyShowInterstitialAd shows it later when the
        // flag is true.
        BxAds.BxLog( "ADCOLONY - onRequestFilled()" );

        BxAds._adColonyInterstitialAdAvailable = true;
        // The flag and the ad are stored together; callers rely on a true flag meaning a non-null
        // ad.
        BxAds._AdColonyInterstitialAd = ad;
    }
}
