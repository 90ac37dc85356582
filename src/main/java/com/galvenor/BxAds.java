/*
 * Wraps several ad SDKs behind static calls for the game. Each network gets a load call that
 * stores its SDK object in a static field and a show call that checks a readiness flag first,
 * while SDK listeners write back into shared static state. Work that touches views or SDK show
 * calls is posted to the main activity's UI thread through small Runnable classes, so Init must
 * set the activity before any call that posts work or creates an SDK object. The listeners of
 * AppLovin, Heyzap, AdMob, Presage and Facebook feed the same two flags the game polls: the
 * interstitial-showing flag and the one-shot reward flag. Exit ads use per-network cached flags
 * gated by _adShowingOnExit, and the Presage request blocks its caller on lockObject until a
 * handler callback or a 5-second timer notifies it.
 */
package com.galvenor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;

import io.presage.IADHandler;
import io.presage.Presage;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's ad helper: static entry points for each ad network, and the shared state the game
 * reads (a reward to hand over, an interstitial on screen), with the runnables and SDK listeners
 * of each network. AdColony's listeners are the classes beside it.
 */
public class BxAds
{
    private static final String TAG = "BxAds";

    /**
     * Set by Init; every UI-thread post and SDK constructor in this class reads it, so it stays
     * null until Init runs.
     */
    public static Activity _mainActivity;

    /**
     * Monitor shared by the wait in PresageAdToServe and the notify calls in PresageHandler and
     * PresageTimeout; each of them synchronizes on it because wait and notify require the monitor
     * to be held.
     */
    public static final Object lockObject = new Object();

    // Shared state
    public static boolean _completedVideo = false;
    /**
     * Set by AppLovin's fully viewed playback end and by Facebook's completion callback, and
     * cleared by the first IsAdRewardAvailable read.
     */
    private static boolean _adRewardAvailable = false;
    /**
     * True from a network's opened, displayed or impression callback until that network's hide or
     * close callback runs OnInterstitialHide.
     */
    private static boolean _interstitialShowing = false;
    /**
     * 1 while an exit ad started by ShowAdOnExit is up; OnInterstitialHide resets it to 0, and
     * while it is 1 the AdMob and Heyzap load callbacks do not arm their exit flags.
     */
    public static int _adShowingOnExit = 0;

    // AppLovin
    public static AppLovinIncentivizedInterstitial AppLovinRewardedAd;

    // AdColony
    private static String _adColonyInterstitialZoneId;
    private static String _adColonyRewardedZoneId;
    /**
     * Read by AdColonyShowInterstitialAd before it calls show; this class never writes it, so it
     * changes only through AdColony's listener classes.
     */
    public static boolean _adColonyInterstitialAdAvailable = false;
    public static AdColonyInterstitial _AdColonyInterstitialAd;
    public static boolean _adColonyRewardedAdAvailable = false;
    public static AdColonyInterstitial _AdColonyRewardedAd;

    // Heyzap
    public static String _heyzapId;
    /**
     * 1 once Heyzap cached an interstitial while no exit ad was up, and 0 after a Heyzap click or
     * hide; ShowAdOnExit checks it only after AdMob's flag.
     */
    public static int _heyzapOnExit = 0;

    // AdMob
    private static AdView _adMobBanner;
    public static InterstitialAd _adMobInterstitial;
    /**
     * Becomes 1 in the interstitial listener's onAdLoaded; AdMobShowInterstitial posts a show only
     * when it is 1.
     */
    public static int _isAdMobInterstitialAvailable = 0;
    /**
     * 1 once an AdMob interstitial loaded while no exit ad was up, and 0 again after that
     * interstitial closes.
     */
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
        // Reads and then clears, so two calls after a single reward return true and then false.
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
        // Clearing the exit mark here lets later load callbacks arm the AdMob and Heyzap exit
        // flags again.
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
        // A fresh incentivized object replaces the previous one on every call, which is how
        // adHidden swaps out the ad that was just shown.
        AppLovinRewardedAd = AppLovinIncentivizedInterstitial.create( _mainActivity );
        // Preloads with a null listener, so the load outcome is seen only through
        // isAdReadyToDisplay.
        AppLovinRewardedAd.preload( null );
    }

    public static boolean IsAppLovinRewardedAdAvailable()
    {
        // False before the first load and while a preload is still running.
        return AppLovinRewardedAd != null && AppLovinRewardedAd.isAdReadyToDisplay();
    }

    public static void ShowAppLovinRewardedAd()
    {
        _mainActivity.runOnUiThread( new AppLovinRewardedShow() );
    }

    static class AppLovinRewardedShow implements Runnable
    {
        public void run()
        {
            // Readiness is checked again on the UI thread; if no ad is ready at that moment
            // nothing is shown and no listener fires.
            if ( BxAds.IsAppLovinRewardedAdAvailable() )
            {
                // Each show gets fresh listener objects; only the playback and display listeners
                // change shared state.
                BxAds.AppLovinRewardedAd.show( BxAds._mainActivity,
                            new AppLovinRewardListener(),
                            new AppLovinPlaybackListener(),
                            new AppLovinDisplayListener(),
                            new AppLovinClickListener() );
            }
        }
    }

    static class AppLovinRewardListener implements AppLovinAdRewardListener
    {
        /**
         * The callbacks of this listener only log, so the reward comes from videoPlaybackEnded and
         * not from verification results.
         */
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

    static class AppLovinPlaybackListener implements AppLovinAdVideoPlaybackListener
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

            // Overwritten on every playback, so a partial view after a full one sets it back to
            // false.
            BxAds._completedVideo = wasFullyViewed;

            // Only a full view marks the reward; for example percentViewed 0.95 with
            // wasFullyViewed false grants nothing.
            if ( wasFullyViewed )
            {
                BxAds.SetAdRewardAvailable();
            }
        }
    }

    static class AppLovinDisplayListener implements AppLovinAdDisplayListener
    {
        public void adDisplayed( AppLovinAd appLovinAd )
        {
            BxAds.OnInterstitialSuccesfullyShowed();

            BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adDisplayed" );
        }

        public void adHidden( AppLovinAd appLovinAd )
        {
            // é o caso em que o jogador fechou o video no meio ou assistiu tudo ou recebeu a recompensa

            BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adHidden" );

            // Clears the showing state and the exit mark, then preloads a new object so
            // IsAppLovinRewardedAdAvailable can become true again.
            BxAds.OnInterstitialHide();
            BxAds.LoadAppLovinRewardedAd();
        }
    }

    static class AppLovinClickListener implements AppLovinAdClickListener
    {
        public void adClicked( AppLovinAd appLovinAd )
        {
            BxAds.BxLog( "APPLOVIN - ShowAppLovinRewardedAd() - adClicked" );
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// AdColony

    public static void AdColonyConfigure( String appId, String interstitialZoneId, String rewardedZoneId )
    {
        // The zone ids are stored because the later request calls pass them to
        // requestInterstitial.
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
        // Rewarded ads also go through requestInterstitial; only the zone id and the listener
        // class differ from the interstitial request.
        AdColony.requestInterstitial( _adColonyRewardedZoneId, new AdColonyRewardedAdListener() );
    }

    public static void AdColonyShowInterstitialAd()
    {
        // The availability flag guards the show, and the ad field is read only when the flag is
        // true.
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
        // The id travels through a static field because HeyzapStart takes no constructor
        // arguments.
        _heyzapId = heyzapId;
        _mainActivity.runOnUiThread( new HeyzapStart() );
    }

    static class HeyzapStart implements Runnable
    {
        public void run()
        {
            HeyzapAds.start( BxAds._heyzapId, BxAds._mainActivity );

            // The status listener is set through a static method after start, so a single listener
            // serves every Heyzap interstitial.
            com.heyzap.sdk.ads.InterstitialAd.setOnStatusListener( new HeyzapStatusListener() );
        }
    }

    static class HeyzapStatusListener implements HeyzapAds.OnStatusListener
    {
        public void onShow( String tag )
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onShow" );

            // Called when the ad is displayed to the user.
            BxAds.OnInterstitialSuccesfullyShowed();
        }

        public void onClick( String tag )
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onClick" );

            // Called when the user clicks on the ad.
            //sinaliza que tem que cachear de novo
            BxAds._heyzapOnExit = 0;
        }

        public void onHide( String tag )
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onHide" + tag.toString() );

            // Called when the ad is hidden from the user.
            //sinaliza que tem que cachear de novo
            BxAds._heyzapOnExit = 0;

            BxAds.OnInterstitialHide();
        }

        public void onFailedToShow( String tag )
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onFailedToShow" + tag.toString() );

            // Called when call to show fails.
        }

        public void onAvailable( String tag )
        {
            // The exit flag is armed only when no exit ad is up, so an ad cached while an exit ad
            // is showing waits for a later onAvailable.
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAvailable" );

            // Called when the ad has been cached locally and is ready to be shown.
            if( BxAds._adShowingOnExit==0 )
                BxAds._heyzapOnExit = 1;
        }

        public void onFailedToFetch( String tag )
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onFailedToFetch" );

            // Called when fetch fails.
        }

        public void onAudioStarted()
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAudioStarted" );
        }

        public void onAudioFinished()
        {
            BxAds.BxLog( "HEYZAP - HeyzapAds_Start() - onAudioFinished" );
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// AdMob

    public static void AdMobCreateBanner( String bannerId, int bannerPosition )
    {
        // The AdView is built here and configured on the UI thread; AdMobShowBanner reads this
        // field, so calling it before AdMobCreateBanner throws on null.
        _adMobBanner = new AdView( _mainActivity );
        _mainActivity.runOnUiThread( new AdMobBannerCreate( _adMobBanner, bannerId, bannerPosition ) );
    }

    public static void AdMobShowBanner( boolean show )
    {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        _mainActivity.runOnUiThread( () -> _adMobBanner.setVisibility( show ? View.VISIBLE : View.GONE ) );
    }

    public static void AdMobLoadInterstitial( String interstitialId )
    {
        _mainActivity.runOnUiThread( new AdMobInterstitialLoad( interstitialId ) );
    }

    public static void AdMobShowInterstitial()
    {
        // Only the availability flag is checked, and the show itself is posted to the UI thread.
        if ( _isAdMobInterstitialAvailable == 1 )
            _mainActivity.runOnUiThread( () -> _adMobInterstitial.show() );
    }

    static class AdMobBannerCreate implements Runnable
    {
        private final AdView admobView;
        private final String admobBannerId;
        private final int bannerPosition;

        AdMobBannerCreate(AdView admobView, String admobBannerId, int bannerPosition)
        {
            this.admobView = admobView;
            this.admobBannerId = admobBannerId;
            this.bannerPosition = bannerPosition;
        }

        public void run()
        {
            admobView.setAdUnitId( admobBannerId );
            admobView.setAdSize( AdSize.SMART_BANNER );

            RelativeLayout  rl = new RelativeLayout( BxAds._mainActivity );
            // Full width and content height; the banner's vertical place comes only from the rule
            // added next.
            RelativeLayout.LayoutParams    lay = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );

            // The one-argument addRule turns the verb on, so bannerPosition must be a
            // RelativeLayout verb such as ALIGN_PARENT_BOTTOM or ALIGN_PARENT_TOP.
            lay.addRule( bannerPosition );

            rl.addView(admobView, lay);

            // The wrapper fills the activity, so the rule places the banner within the whole screen.
            BxAds._mainActivity.addContentView(rl, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ));

            AdRequest adRequest = new AdRequest.Builder().build();

            admobView.loadAd(adRequest);
            // The banner loads hidden; the game makes it visible with AdMobShowBanner(true).
            admobView.setVisibility(View.GONE);

            admobView.setAdListener( new AdMobBannerListener() );
        }
    }

    static class AdMobBannerListener extends AdListener 
    {
        public void onAdLoaded() 
        {
            BxAds.BxLog( "onAdLoaded " );
        }

        public void onAdFailedToLoad(int errorCode) 
        {
            // Logs the received code next to the four SDK error constants so the code can be
            // matched by value.
            BxAds.BxLog( "onAdFailedToLoad - errorCode = " + Integer.toString( errorCode ) + "\nList: " + Integer.toString( AdRequest.ERROR_CODE_INTERNAL_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_INVALID_REQUEST ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NETWORK_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NO_FILL ) );
        }

        public void onAdOpened() 
        {
            // A banner that opens an overlay when tapped also counts as a showing interstitial.
            BxAds.OnInterstitialSuccesfullyShowed();
        }

        public void onAdClosed() 
        {
        }

        public void onAdLeftApplication() 
        {
        }
    }

    static class AdMobInterstitialLoad implements Runnable
    {
        private final String interstitialId;

        AdMobInterstitialLoad(String interstitialId)
        {
            this.interstitialId = interstitialId;
        }

        public void run()
        {
            // Every load builds a new InterstitialAd and replaces the field, so a later show uses
            // the most recently requested one.
            BxAds._adMobInterstitial = new InterstitialAd(BxAds._mainActivity);

            BxAds._adMobInterstitial.setAdUnitId(interstitialId);

            AdRequest adRequest = new AdRequest.Builder().build();

            BxAds._adMobInterstitial.loadAd(adRequest);

            BxAds._adMobInterstitial.setAdListener(new AdMobInterstitialListener() );
        }
    }

    static class AdMobInterstitialListener extends AdListener
    {
        @Override
        public void onAdLoaded() 
        {
            // A load marks the ad as showable, but it arms the exit flag only when no exit ad is
            // currently up.
            BxAds._isAdMobInterstitialAvailable = 1;

            if( BxAds._adShowingOnExit==0 )
                BxAds._admobOnExit = 1;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            BxAds.BxLog( " INTESTITIAL - onAdFailedToLoad - errorCode = " + Integer.toString( errorCode ) + "\nList: " + Integer.toString( AdRequest.ERROR_CODE_INTERNAL_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_INVALID_REQUEST ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NETWORK_ERROR ) + "-" + Integer.toString( AdRequest.ERROR_CODE_NO_FILL ) );
        }

        @Override
        public void onAdOpened() 
        {
            BxAds.OnInterstitialSuccesfullyShowed();
        }

        @Override
        public void onAdClosed() 
        {
            // No reload starts here; AdMobLoadInterstitial must be called again before the exit
            // flag can be armed again.
            BxAds.OnInterstitialHide();

            BxAds._admobOnExit = 0;
        }

        @Override
        public void onAdLeftApplication() 
        {
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Ad on exit

    /**
     * Shows the ad cached for exit, AdMob's before Heyzap's; says whether one was shown.
     */
    public static boolean ShowAdOnExit()
    {
        // The order matters: with both flags at 1, AdMob is shown and Heyzap's flag stays armed
        // for a later exit.
        if ( _admobOnExit == 1 )
        {
            // Set before posting the show, so load callbacks that arrive meanwhile do not arm exit
            // flags.
            _adShowingOnExit = 1;
            _mainActivity.runOnUiThread( () -> _adMobInterstitial.show() );
            // True means a show was posted, not that the ad has already appeared.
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
        // The request is posted while this thread holds lockObject, and wait releases it; since
        // every notify also takes the lock, none can happen before this thread waits.
        synchronized( lockObject )
        {
            _mainActivity.runOnUiThread( new PresageAdRequest() );
            try
            {
                // Returns on the first notify: ad not found, ad closed, an error, or the 5000 ms
                // timer, whichever comes first.
                lockObject.wait();
            }
            catch( InterruptedException e )
            {
                // An interrupt is only logged, and the method then returns as if answered.
                BxLog( "PRESAGE - PresageAdToServe() - interrupted" );
            }
        }
    }

    public static void RunTaskWithTimeout( Runnable task, Timer timer, int ms )
    {
        // Runs once after ms milliseconds, for example 5000 for Presage; TimeoutTask then cancels
        // the timer, which ends its thread.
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
                // With no thread waiting, this notify does nothing.
                lockObject.notify();
            }
        }

        public void onAdFound()
        {
            // Finding an ad does not release the waiter; the release comes on close, so the caller
            // stays blocked while the ad plays, up to the timeout.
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

    static class PresageAdRequest implements Runnable
    {
        public void run()
        {
            BxAds.BxLog("PRESAGE - Presage.getInstance().adToServe(new PresageHandler());");

            // The handler is created fresh for each request, and its callbacks are the normal way
            // to release the waiting thread.
            Presage.getInstance().adToServe( new BxAds.PresageHandler() );

            // para não ficar esperando infinitamente caso não rode o time out
            Timer PresageTimer = new Timer();

            // The timer starts after the request and fires once after 5000 ms whatever the handler
            // does; if nothing is waiting by then, its notify has no effect.
            BxAds.RunTaskWithTimeout(new PresageTimeout(), PresageTimer, 5000 );
        }
    }

    static class PresageTimeout implements Runnable
    {
        public void run()
        {
            synchronized( BxAds.lockObject )
            {
                BxAds.BxLog("PRE lockObject.notify() on TimeOut");
                BxAds.lockObject.notify();
                BxAds.BxLog("POST lockObject.notify() on TimeOut");
            }
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Facebook

    public static void LoadFBRewardedAd( String placementId )
    {
        // A new wrapper replaces the previous one, and ShowFBRewardedAd uses only the latest.
        _fbRewarded = new FBRewarded( placementId );
        _fbRewarded.Load();
    }

    public static void ShowFBRewardedAd()
    {
        // The field is null until LoadFBRewardedAd runs, and _available becomes true only after
        // onAdLoaded.
        if ( _fbRewarded != null && _fbRewarded._available )
            _fbRewarded.Show();
    }

    static class FBRewarded
    {
        private final String _placementId;
        private RewardedVideoAd _rewardedVideoAd;
        /**
         * Package-private so the listener can write it: true on load, false on completion or
         * close.
         */
        boolean _available = false;

        FBRewarded( String placementId )
        {
            _placementId = placementId;
        }

        void Load()
        {
            // Each Load builds a new RewardedVideoAd, so the reload after close starts from a
            // fresh object.
            _rewardedVideoAd = new RewardedVideoAd( _mainActivity, _placementId );
            _rewardedVideoAd.setAdListener( new FBRewardedListener( this ) );
            _rewardedVideoAd.loadAd();
        }

        void Show()
        {
            _rewardedVideoAd.show();
        }
    }

    static class FBRewardedListener implements RewardedVideoAdListener {
        final BxAds.FBRewarded rewarded;

        FBRewardedListener(BxAds.FBRewarded rewarded) {
            this.rewarded = rewarded;
        }

        public void onError(Ad ad, AdError error) {
            // Ad error callback
            BxAds.BxLog( "FACEBOOK - FBRewarded - onError(): " + error.getErrorMessage() );
        }

        public void onAdLoaded(Ad ad) {
            // Ad loaded callback
            BxAds.BxLog( "FACEBOOK - FBRewarded - onAdLoaded()" );

            rewarded._available = true;
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Ad clicked callback
            BxAds.BxLog( "FACEBOOK - FBRewarded - onAdClicked()" );
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Rewarded Video View Complete - the video has been played to the end.
            BxAds.BxLog( "FACEBOOK - FBRewarded - onRewardedVideoCompleted()" );

            // Completion grants the reward and makes this ad unshowable before the close callback
            // arrives.
            BxAds.SetAdRewardAvailable();

            rewarded._available = false;
        }

        @Override
        public void onRewardedVideoClosed() {
            // The Rewarded Video ad was closed
            BxAds.BxLog( "FACEBOOK - FBRewarded - onRewardedVideoClosed()" );

            BxAds.OnInterstitialHide();

            rewarded._available = false;

            // Reloads with the same placement, so _available becomes true again on the next
            // onAdLoaded.
            rewarded.Load();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Rewarded Video ad impression
            BxAds.BxLog( "FACEBOOK - FBRewarded - onLoggingImpression(): " + ad.getPlacementId() );

            // For Facebook, the impression callback rather than a display callback is what marks
            // the interstitial as showing.
            BxAds.OnInterstitialSuccesfullyShowed();
        }
    }
}
