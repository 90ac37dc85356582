package com.galvenor;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.IADHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's ad helper: static entry points for each ad network, and the shared state the game
 * reads (a reward to hand over, an interstitial on screen). The runnables and SDK listeners are
 * the classes beside it.
 */
public class BxAds
{
    private static final String TAG = "BxAds";

    public static Activity _mainActivity;

    public static final Object lockObject = new Object();

    // Shared state
    public static boolean _completedVideo = false;
    private static boolean _adRewardAvailable = false;
    private static boolean _interstitialShowing = false;
    public static int _adShowingOnExit = 0;

    // AppLovin
    public static AppLovinIncentivizedInterstitial AppLovinRewardedAd;

    // AdColony
    private static String _adColonyInterstitialZoneId;
    private static String _adColonyRewardedZoneId;
    public static boolean _adColonyInterstitialAdAvailable = false;
    public static AdColonyInterstitial _AdColonyInterstitialAd;
    public static boolean _adColonyRewardedAdAvailable = false;
    public static AdColonyInterstitial _AdColonyRewardedAd;

    // Heyzap
    public static String _heyzapId;
    public static int _heyzapOnExit = 0;

    // AdMob
    private static AdView _adMobBanner;
    public static InterstitialAd _adMobInterstitial;
    public static int _isAdMobInterstitialAvailable = 0;
    public static int _admobOnExit = 0;

    // Facebook
    private static FBRewarded _fbRewarded;

    public static void BxLog( String message )
    {
        Log.d( TAG, message );
    }

    public static void Init( Activity activity )
    {
        _mainActivity = activity;
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Shared state

    public static void SetAdRewardAvailable()
    {
        _adRewardAvailable = true;
    }

    /**
     * Hands a reward over once: true when one was marked, and the mark is cleared.
     */
    public static boolean IsAdRewardAvailable()
    {
        boolean available = _adRewardAvailable;
        _adRewardAvailable = false;
        return available;
    }

    public static void OnInterstitialSuccesfullyShowed()
    {
        _interstitialShowing = true;
    }

    public static void OnInterstitialHide()
    {
        _interstitialShowing = false;
        _adShowingOnExit = 0;
    }

    public static boolean IsInterstitialShowing()
    {
        return _interstitialShowing;
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// AppLovin

    public static void LoadAppLovinRewardedAd()
    {
        BxLog( "APPLOVIN - LoadAppLovinRewardedAd()" );
        AppLovinRewardedAd = AppLovinIncentivizedInterstitial.create( _mainActivity );
        AppLovinRewardedAd.preload( null );
    }

    public static boolean IsAppLovinRewardedAdAvailable()
    {
        return AppLovinRewardedAd != null && AppLovinRewardedAd.isAdReadyToDisplay();
    }

    public static void ShowAppLovinRewardedAd()
    {
        _mainActivity.runOnUiThread( new AppLovinRewardedShow() );
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// AdColony

    public static void AdColonyConfigure( String appId, String interstitialZoneId, String rewardedZoneId )
    {
        _adColonyInterstitialZoneId = interstitialZoneId;
        _adColonyRewardedZoneId = rewardedZoneId;
        AdColony.configure( _mainActivity, appId, interstitialZoneId, rewardedZoneId );
    }

    public static void AdColonyLoadInterstitialAd()
    {
        AdColony.requestInterstitial( _adColonyInterstitialZoneId, new AdColonyInterstitialAdListener() );
    }

    public static void AdColonyLoadRewardedAd()
    {
        AdColony.requestInterstitial( _adColonyRewardedZoneId, new AdColonyRewardedAdListener() );
    }

    public static void AdColonyShowInterstitialAd()
    {
        if ( _adColonyInterstitialAdAvailable )
            _AdColonyInterstitialAd.show();
    }

    public static void AdColonyShowRewardedAd()
    {
        if ( _adColonyRewardedAdAvailable )
            _AdColonyRewardedAd.show();
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Heyzap

    public static void HeyzapAds_Start( String heyzapId )
    {
        _heyzapId = heyzapId;
        _mainActivity.runOnUiThread( new HeyzapStart() );
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// AdMob

    public static void AdMobCreateBanner( String bannerId, int bannerPosition )
    {
        _adMobBanner = new AdView( _mainActivity );
        _mainActivity.runOnUiThread( new AdMobBannerCreate( _adMobBanner, bannerId, bannerPosition ) );
    }

    public static void AdMobShowBanner( boolean show )
    {
        _mainActivity.runOnUiThread( () -> _adMobBanner.setVisibility( show ? View.VISIBLE : View.GONE ) );
    }

    public static void AdMobLoadInterstitial( String interstitialId )
    {
        _mainActivity.runOnUiThread( new AdMobInterstitialLoad( interstitialId ) );
    }

    public static void AdMobShowInterstitial()
    {
        if ( _isAdMobInterstitialAvailable == 1 )
            _mainActivity.runOnUiThread( () -> _adMobInterstitial.show() );
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Ad on exit

    /**
     * Shows the ad cached for exit, AdMob's before Heyzap's; says whether one was shown.
     */
    public static boolean ShowAdOnExit()
    {
        if ( _admobOnExit == 1 )
        {
            _adShowingOnExit = 1;
            _mainActivity.runOnUiThread( () -> _adMobInterstitial.show() );
            return true;
        }
        if ( _heyzapOnExit == 1 )
        {
            _adShowingOnExit = 1;
            _mainActivity.runOnUiThread( () -> com.heyzap.sdk.ads.InterstitialAd.display( _mainActivity ) );
            return true;
        }
        return false;
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Presage

    /**
     * Asks Presage for an ad on the UI thread and waits until it answers, 5 s at most.
     */
    public static void PresageAdToServe()
    {
        synchronized( lockObject )
        {
            _mainActivity.runOnUiThread( new PresageAdRequest() );
            try
            {
                lockObject.wait();
            }
            catch( InterruptedException e )
            {
                BxLog( "PRESAGE - PresageAdToServe() - interrupted" );
            }
        }
    }

    public static void RunTaskWithTimeout( Runnable task, Timer timer, int ms )
    {
        timer.schedule( new TimeoutTask( task, timer ), ms );
    }

    /** Runs the task once the time is up, then ends its timer. */
    static class TimeoutTask extends TimerTask
    {
        private final Runnable task;
        private final Timer timer;

        TimeoutTask( Runnable task, Timer timer )
        {
            this.task = task;
            this.timer = timer;
        }

        public void run()
        {
            task.run();
            timer.cancel();
        }
    }

    static class PresageHandler implements IADHandler
    {
        private void answered()
        {
            synchronized( lockObject )
            {
                lockObject.notify();
            }
        }

        public void onAdFound()
        {
            BxLog( "PRESAGE - onAdFound" );
        }

        public void onAdNotFound()
        {
            BxLog( "PRESAGE - onAdNotFound" );
            answered();
        }

        public void onAdDisplayed()
        {
            BxLog( "PRESAGE - onAdDisplayed" );
            OnInterstitialSuccesfullyShowed();
        }

        public void onAdClosed()
        {
            BxLog( "PRESAGE - onAdClosed" );
            OnInterstitialHide();
            answered();
        }

        public void onAdError( int code )
        {
            BxLog( "PRESAGE - onAdError: " + code );
            answered();
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Facebook

    public static void LoadFBRewardedAd( String placementId )
    {
        _fbRewarded = new FBRewarded( placementId );
        _fbRewarded.Load();
    }

    public static void ShowFBRewardedAd()
    {
        if ( _fbRewarded != null && _fbRewarded._available )
            _fbRewarded.Show();
    }

    static class FBRewarded
    {
        private final String _placementId;
        private RewardedVideoAd _rewardedVideoAd;
        boolean _available = false;

        FBRewarded( String placementId )
        {
            _placementId = placementId;
        }

        void Load()
        {
            _rewardedVideoAd = new RewardedVideoAd( _mainActivity, _placementId );
            _rewardedVideoAd.setAdListener( new FBRewardedListener( this ) );
            _rewardedVideoAd.loadAd();
        }

        void Show()
        {
            _rewardedVideoAd.show();
        }
    }
}
