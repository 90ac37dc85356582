/*
 * Drives the static BxAds helper through each network's load, show and reward steps under
 * Robolectric and checks the static fields it leaves set. Work that BxAds posts to the UI thread
 * runs only when the test idles the main looper, so idle and fromGameThread decide when that work
 * happens. Tests that show an ad also check that the next ad is loaded.
 */
package com.galvenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColonyInterstitial;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad helper, run from BxAds as the game calls it, against the ad SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BxAdsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BxAds.Init(activity);
		// Reading the reward clears it, so this call drops any reward left over from before; the
		// lines after it reset the interstitial flag and the exit counters.
		BxAds.IsAdRewardAvailable();
		BxAds.OnInterstitialHide();
		BxAds._admobOnExit = 0;
		BxAds._heyzapOnExit = 0;
		BxAds._isAdMobInterstitialAvailable = 0;
	}

	private static void idle() {
		// Runs every task posted to the main looper, including tasks those tasks post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a call from the game's own thread, as the game makes it, while the UI thread runs. */
	private static void fromGameThread(Runnable call) throws InterruptedException {
		Thread game = new Thread(call);
		game.start();
		// The test thread is the main looper's thread, so a game-thread call that waits on the UI
		// thread would hang unless this loop keeps idling; joining for 10 ms at a time lets it do
		// both.
		while (game.isAlive()) {
			idle();
			game.join(10);
		}
		idle();
	}

	@Test
	public void appLovinRewardsAFullViewAndReloads() {
		BxAds.LoadAppLovinRewardedAd();
		assertTrue(BxAds.IsAppLovinRewardedAdAvailable());

		// Showing completes the view, which grants the reward, clears the interstitial flag and
		// loads the next ad.
		BxAds.ShowAppLovinRewardedAd();
		assertTrue(BxAds._completedVideo);
		assertTrue(BxAds.IsAdRewardAvailable());
		assertFalse(BxAds.IsInterstitialShowing());
		assertTrue(BxAds.IsAppLovinRewardedAdAvailable());
	}

	@Test
	public void appLovinPartialViewGrantsNothing() {
		BxAds._completedVideo = true;
		// A 0.95 view with the full-watch flag false must reset _completedVideo, which was set
		// true first so that the reset shows.
		new BxAds.AppLovinPlaybackListener().videoPlaybackEnded(null, 0.95, false);
		assertFalse(BxAds._completedVideo);
		assertFalse(BxAds.IsAdRewardAvailable());
	}

	@Test
	public void adColonyInterstitialFillsShowsAndReloads() {
		BxAds.AdColonyConfigure("app", "interstitialZone", "rewardedZone");
		BxAds.AdColonyLoadInterstitialAd();
		assertTrue(BxAds._adColonyInterstitialAdAvailable);
		AdColonyInterstitial first = BxAds._AdColonyInterstitialAd;

		BxAds.AdColonyShowInterstitialAd();
		assertFalse(BxAds.IsInterstitialShowing());
		assertTrue(BxAds._adColonyInterstitialAdAvailable);
		// A different object after showing proves that showing loaded a fresh interstitial.
		assertNotSame(first, BxAds._AdColonyInterstitialAd);
	}

	@Test
	public void adColonyNoFillClearsTheAdAndTheRetryLoadsAgain() {
		BxAds.AdColonyConfigure("app", "interstitialZone", "rewardedZone");
		BxAds.AdColonyLoadInterstitialAd();
		// As the two assertions below show, this configuration makes the load fail; the retry then
		// runs after the first configuration is restored.
		BxAds.AdColonyConfigure("", "interstitialZone", "rewardedZone");
		BxAds.AdColonyLoadInterstitialAd();
		assertFalse(BxAds._adColonyInterstitialAdAvailable);
		assertNull(BxAds._AdColonyInterstitialAd);

		BxAds.AdColonyConfigure("app", "interstitialZone", "rewardedZone");
		new AdColonyInterstitialRetry().run();
		assertTrue(BxAds._adColonyInterstitialAdAvailable);
	}

	@Test
	public void adColonyRewardedUsesItsOwnZoneAndFields() {
		BxAds.AdColonyConfigure("app", "interstitialZone", "rewardedZone");
		BxAds.AdColonyLoadRewardedAd();
		assertTrue(BxAds._adColonyRewardedAdAvailable);
		assertFalse(BxAds._adColonyInterstitialAdAvailable);
		AdColonyInterstitial first = BxAds._AdColonyRewardedAd;

		BxAds.AdColonyShowRewardedAd();
		assertFalse(BxAds.IsInterstitialShowing());
		assertNotSame(first, BxAds._AdColonyRewardedAd);
	}

	@Test
	public void heyzapStartsAndCachesAnAdForExit() {
		BxAds.HeyzapAds_Start("publisher");
		assertEquals("publisher", BxAds._heyzapId);
		// The exit cache is filled by a task posted to the main looper, so the counter reads 1
		// only after idling.
		idle();
		assertEquals(1, BxAds._heyzapOnExit);
	}

	@Test
	public void adMobBannerIsPlacedLoadedHiddenAndToggled() {
		BxAds.AdMobCreateBanner("banner", RelativeLayout.ALIGN_PARENT_BOTTOM);
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The holder is the last child added to the content view, and the AdView is its first
		// child.
		RelativeLayout holder = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		AdView banner = (AdView) holder.getChildAt(0);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		// The holder fills the screen's height, so aligning the banner to the parent's bottom
		// places it at the bottom of the screen.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.getLayoutParams().height);

		BxAds.AdMobShowBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		BxAds.AdMobShowBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void adMobInterstitialLoadsShowsAndIsCachedForExit() {
		BxAds.AdMobLoadInterstitial("interstitial");
		idle();
		assertEquals(1, BxAds._isAdMobInterstitialAvailable);
		assertEquals(1, BxAds._admobOnExit);

		BxAds.AdMobShowInterstitial();
		assertEquals(0, BxAds._admobOnExit);
		assertFalse(BxAds.IsInterstitialShowing());
	}

	@Test
	public void adOnExitIsMarkedUntilItHides() throws InterruptedException {
		BxAds.AdMobLoadInterstitial("interstitial");
		idle();
		boolean[] shown = new boolean[1];
		Thread game = new Thread(() -> shown[0] = BxAds.ShowAdOnExit());
		// The game thread is joined without idling, so ShowAdOnExit returns and sets
		// _adShowingOnExit before any posted show runs.
		game.start();
		game.join();
		assertTrue(shown[0]);
		assertEquals(1, BxAds._adShowingOnExit);

		// The posted work shows the ad and hides it again, which clears both the mark and the
		// AdMob exit cache.
		idle();
		assertEquals(0, BxAds._adShowingOnExit);
		assertEquals(0, BxAds._admobOnExit);
	}

	@Test
	public void exitPathPicksAdMobThenHeyzapThenNone() {
		BxAds.HeyzapAds_Start("publisher");
		BxAds.AdMobLoadInterstitial("interstitial");
		idle();

		// Each call uses up one cached ad, AdMob first and then Heyzap, and returns false once
		// both counters are 0.
		assertTrue(BxAds.ShowAdOnExit());
		assertEquals(0, BxAds._admobOnExit);
		assertEquals(1, BxAds._heyzapOnExit);
		assertTrue(BxAds.ShowAdOnExit());
		assertEquals(0, BxAds._heyzapOnExit);
		assertFalse(BxAds.ShowAdOnExit());
	}

	@Test
	public void presageWaitEndsOnTheTimeoutOrOnTheAnswer() throws InterruptedException {
		// No answer: the UI thread runs the request, but never delivers Presage's reply.
		long start = System.currentTimeMillis();
		Thread game = new Thread(BxAds::PresageAdToServe);
		game.start();
		// Waits until the game thread has posted its request.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(5);
		}
		// Only that first task runs, so the game thread ends only when its wait times out, and
		// this must take at least 4900 ms.
		shadowOf(Looper.getMainLooper()).runOneTask();
		game.join();
		assertTrue(System.currentTimeMillis() - start >= 4900);
		// Drains what the first half left queued.
		idle();

		// Presage answers: the wait ends at once.
		start = System.currentTimeMillis();
		fromGameThread(BxAds::PresageAdToServe);
		// With the looper kept running, the answer arrives and the wait ends in under 4000 ms.
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertFalse(BxAds.IsInterstitialShowing());
	}

	@Test
	public void facebookRewardsACompletedVideoAndReloads() {
		BxAds.LoadFBRewardedAd("placement");
		BxAds.ShowFBRewardedAd();
		assertTrue(BxAds.IsAdRewardAvailable());
		assertFalse(BxAds.IsInterstitialShowing());

		// A second show with no Load before it still rewards, because the first show reloaded the
		// ad.
		BxAds.ShowFBRewardedAd();
		assertTrue(BxAds.IsAdRewardAvailable());
	}

	@Test
	public void facebookGivesNoRewardWithoutCompletion() {
		BxAds.FBRewarded rewarded = new BxAds.FBRewarded("");
		rewarded.Load();
		assertFalse(rewarded._available);
		// Closing without the completion callback grants no reward.
		new BxAds.FBRewardedListener(rewarded).onRewardedVideoClosed();
		assertFalse(BxAds.IsAdRewardAvailable());
	}

	@Test
	public void rewardIsHandedOverOnceAndInterstitialStateIsKept() {
		BxAds.SetAdRewardAvailable();
		assertTrue(BxAds.IsAdRewardAvailable());
		// IsAdRewardAvailable hands the reward over once and clears it.
		assertFalse(BxAds.IsAdRewardAvailable());

		BxAds.OnInterstitialSuccesfullyShowed();
		assertTrue(BxAds.IsInterstitialShowing());
		BxAds.OnInterstitialHide();
		assertFalse(BxAds.IsInterstitialShowing());
	}
}
