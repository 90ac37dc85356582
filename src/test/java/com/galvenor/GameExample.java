/*
 * Runs one scripted session: sets up two notifications linked by a dependency, hands the queued
 * service requests over by hand, fires each alarm in turn and prints the notifications that were
 * posted. Then it loads and shows ads on each network through BxAds and prints the flags and
 * counters they leave.
 */
package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.galvenor.notifications.NotificationsServiceWrapper;
import com.galvenor.notifications.service.NotificationsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the game (an Activity calling the library) and the Android system's part
 * that Robolectric leaves to the caller, then prints what the library did. Not part of the
 * default test run: `mvn -B test -Dtest=GameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void playTheGame() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidHost.registerLauncher(game);
		// The service is only created; its work runs when AndroidHost.deliver hands it the intents
		// that the wrapper started.
		NotificationsService service = Robolectric.buildIntentService(NotificationsService.class).create().get();

		// Notifications: "reminder" waits for "welcome", and comes 10 s after it at the earliest.
		NotificationsServiceWrapper.init(game);
		NotificationsServiceWrapper.setNotificationsServicesActive(true);
		NotificationsServiceWrapper.addNotification("welcome", "Welcome back", "Your daily chest is ready", "Chest!", true, 60000, 1, 0, 0, "-", null, "0#200#100", 0xFFFF8800);
		// The dependency goes in before the notification it names, and the service receives the
		// two requests in this order.
		NotificationsServiceWrapper.addNotificationDependency("reminder", "welcome", 10000);
		NotificationsServiceWrapper.addNotification("reminder", "Don't forget", "Open your chest", "Chest?", true, 0, 0, 0, 0, "download", null, new long[]{0, 100}, 0xFF0088FF);
		// Until this call each request waits as a started-service intent; deliver runs them in the
		// order they were started.
		AndroidHost.deliver(service);
		System.out.println("Service active: " + NotificationsServiceWrapper.isNotificationsServiceActive());
		System.out.println("Scheduled: " + NotificationsServiceWrapper.getNotificationsScheduled());
		System.out.println(NotificationsServiceWrapper.getDependenciesDebugInfo());

		// Time passes: the system fires each alarm as it falls due.
		AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// Loops until no alarm is left, so an alarm set while an earlier one was being handled is
		// fired too.
		while (shadowOf(alarms).peekNextScheduledAlarm() != null) {
			shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
			// Idling delivers the fired alarm's broadcast to NotificationPublisher, which starts
			// the service; deliver then handles that request.
			shadowOf(Looper.getMainLooper()).idle();
			AndroidHost.deliver(service);
			System.out.println("Alarm fired; scheduled now: " + NotificationsServiceWrapper.getNotificationsScheduled());
		}
		NotificationManager posted = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(posted).getAllNotifications()) {
			System.out.println("Posted: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		// Ads: load and show on each network.
		BxAds.Init(game);
		BxAds.LoadAppLovinRewardedAd();
		BxAds.ShowAppLovinRewardedAd();
		System.out.println("AppLovin reward: " + BxAds.IsAdRewardAvailable() + ", ready again: " + BxAds.IsAppLovinRewardedAdAvailable());

		BxAds.AdColonyConfigure("app", "interstitialZone", "rewardedZone");
		BxAds.AdColonyLoadInterstitialAd();
		BxAds.AdColonyLoadRewardedAd();
		System.out.println("AdColony interstitial: " + BxAds._adColonyInterstitialAdAvailable + ", rewarded: " + BxAds._adColonyRewardedAdAvailable);
		BxAds.AdColonyShowInterstitialAd();
		BxAds.AdColonyShowRewardedAd();

		BxAds.HeyzapAds_Start("game-publisher-id");
		BxAds.AdMobCreateBanner("banner-unit", RelativeLayout.ALIGN_PARENT_BOTTOM);
		BxAds.AdMobLoadInterstitial("interstitial-unit");
		// One idle runs the work posted by HeyzapAds_Start, AdMobCreateBanner and
		// AdMobLoadInterstitial, which caches an ad for exit on both networks.
		shadowOf(Looper.getMainLooper()).idle();
		BxAds.AdMobShowBanner(true);
		System.out.println("Cached for exit: AdMob " + BxAds._admobOnExit + ", Heyzap " + BxAds._heyzapOnExit);
		// Java evaluates the concatenation left to right, so ShowAdOnExit runs before the counters
		// are read, and they print their values after the call.
		System.out.println("Ad on exit shown: " + BxAds.ShowAdOnExit() + ", then AdMob " + BxAds._admobOnExit + ", Heyzap " + BxAds._heyzapOnExit);

		// Presage: the game's thread waits for the answer, which the UI thread delivers.
		long asked = System.currentTimeMillis();
		Thread presage = new Thread(BxAds::PresageAdToServe);
		presage.start();
		// The game thread's request runs only when the test thread idles the main looper, so the
		// wait loop keeps idling.
		while (presage.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				presage.join(10);
			} catch (InterruptedException e) {
				// The test method declares no checked exceptions, so an interruption is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}
		System.out.println("Presage answered after " + (System.currentTimeMillis() - asked) + " ms");

		BxAds.LoadFBRewardedAd("placement");
		BxAds.ShowFBRewardedAd();
		// The first read takes the reward; the negated second read prints true only if that first
		// read cleared it.
		System.out.println("Facebook reward: " + BxAds.IsAdRewardAvailable() + ", handed over once: " + !BxAds.IsAdRewardAvailable());
		System.out.println("Interstitial showing: " + BxAds.IsInterstitialShowing());
	}
}
