/*
 * Drives the notification wrapper end to end under Robolectric. Each test starts it, queues calls,
 * runs deliver so the service carries them out, then checks three things: the posted
 * notifications, the shadowed alarms, and the store's text read-outs. fire follows the alarm path:
 * it fires the shadowed alarm, drains the main looper so any broadcast lands, then delivers the
 * service intent that started. The last tests call NotificationsManager directly to pin down the
 * readiness and reboot rules that the wrapper tests rely on.
 */
package com.galvenor.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.galvenor.AndroidHost;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.NotificationDependency;
import com.galvenor.notifications.service.NotificationsService;
import com.galvenor.notifications.storage.NotificationsManager;
import com.galvenor.notifications.wrapper.NotInitializedNotificationsServiceWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The notifications, run from NotificationsServiceWrapper as the game calls it. The test plays the
 * system: it hands each started-service intent to NotificationsService and fires the alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceWrapperTest {

	/**
	 * Milliseconds; used both as a trigger offset and as a repeat interval, so alarms are expected
	 * near now plus MINUTE.
	 */
	private static final long MINUTE = 60000;

	private Application app;
	private Activity activity;
	/**
	 * Built once per test; deliver hands started intents only to this instance, and
	 * newServiceRearmsLostAlarms builds a second one to test onCreate.
	 */
	private NotificationsService service;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AndroidHost.registerLauncher(app);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// create() runs only onCreate, so no start command reaches the service until deliver is
		// called.
		service = Robolectric.buildIntentService(NotificationsService.class).create().get();
	}

	private void deliver() {
		AndroidHost.deliver(service);
	}

	private void fire(ScheduledAlarm alarm) {
		// The shadow sends the alarm's PendingIntent, which can start a broadcast; idling the main
		// looper runs it, and deliver then runs any service intent it started, so all three steps
		// are needed for a fired alarm to post anything.
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		deliver();
	}

	private void startActive(boolean wakeup, boolean realTime) {
		// wakeup and realTime pick the alarm type, as alarmKindFollowsTheConfiguration tabulates:
		// false/false gives RTC and true/true gives ELAPSED_REALTIME_WAKEUP.
		NotificationsServiceWrapper.init(activity, wakeup, realTime);
		NotificationsServiceWrapper.setNotificationsServicesActive(true);
		deliver();
	}

	private static void add(String name, long time, int repeats) {
		// The title is "Title " plus the name, which is what posted matches on; time 0 shows at
		// once, while MINUTE sets an alarm a minute out; the vibration text 0#200#100 becomes the
		// pattern {0, 200, 100}.
		NotificationsServiceWrapper.addNotification(name, "Title " + name, "Text " + name, "Ticker " + name, true, time, 1, repeats, MINUTE, "-", "none", "0#200#100", 0xFF00FF00);
	}

	private static void add(String name, long time, int repeats, String vibration) {
		// The vibration text is parsed as the wrapper is called, so a malformed one throws in the
		// caller, before any deliver.
		NotificationsServiceWrapper.addNotification(name, "Title " + name, "Text", "Ticker", true, time, 0, repeats, 0, "-", null, vibration, 0);
	}

	private List<ScheduledAlarm> scheduled() {
		return shadowOf(alarms).getScheduledAlarms();
	}

	private Notification posted(String name) {
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			// Matches on the title, so each posted notification must carry one;
			// notificationMissingItsTitleIsRefused shows that an untitled one is never posted.
			if (("Title " + name).equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void callsBeforeInitDoNothing() {
		// The wrapper is a static field shared by all tests in this class, so it is reset directly
		// to the not-initialized one; calls on it start no service, report inactive, and give ""
		// rather than "{}" for the scheduled list.
		ReflectionHelpers.setStaticField(NotificationsServiceWrapper.class, "wrapper", new NotInitializedNotificationsServiceWrapper());
		add("early", 0, 0);
		NotificationsServiceWrapper.setNotificationsServicesActive(true);
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(NotificationsServiceWrapper.isNotificationsServiceActive());
		assertEquals("", NotificationsServiceWrapper.getNotificationsScheduled());
		assertNull(NotificationsServiceWrapper.getNotificationNameArgument());
	}

	@Test
	public void initConfiguresTheServiceAndOpensTheStore() {
		NotificationsServiceWrapper.init(activity);
		Intent configure = shadowOf(app).peekNextStartedService();
		assertEquals("com.galvenor.notifications.CONFIGURE_SERVICE_ACTION", configure.getAction());
		// The store's table is readable only after the configure intent reaches the service;
		// before init the read-outs come from the not-initialized wrapper.
		deliver();
		assertEquals("Table NOTIFICATIONS:\n", NotificationsServiceWrapper.getNotificationsDebugInfo());
	}

	@Test
	public void activatingIsStoredAndDeactivatingUnschedulesEverything() {
		startActive(false, false);
		assertTrue(NotificationsServiceWrapper.isNotificationsServiceActive());
		add("later", MINUTE, 0);
		deliver();
		// A one-minute notification gets exactly one alarm while the services are active.
		assertEquals(1, scheduled().size());

		NotificationsServiceWrapper.setNotificationsServicesActive(false);
		deliver();
		assertFalse(NotificationsServiceWrapper.isNotificationsServiceActive());
		assertTrue(scheduled().isEmpty());
		// Once initialized, an empty schedule reads "{}"; with entries it reads "{name,}" per
		// name, as later tests show.
		assertEquals("{}", NotificationsServiceWrapper.getNotificationsScheduled());
	}

	@Test
	public void addedNotificationIsShownWhenDueElseScheduled() {
		startActive(false, false);
		add("now", 0, 0);
		// The long[] overload of the vibration argument; this one is never posted, so its pattern
		// is not checked.
		NotificationsServiceWrapper.addNotification("later", "Title later", "Text", "Ticker", true, MINUTE, 0, 0, 0, "-", null, new long[]{5, 10}, 0);
		deliver();

		Notification now = posted("now");
		assertArrayEquals(new long[]{0, 200, 100}, now.vibrate);
		assertNull(posted("later"));
		assertEquals(1, scheduled().size());
		assertEquals("{later,}", NotificationsServiceWrapper.getNotificationsScheduled());
	}

	@Test
	public void firedAlarmPostsTheNotification() {
		startActive(false, false);
		// The null vibration text is cast so the String overload is chosen; the icon name
		// "download" resolves to R.drawable.download.
		NotificationsServiceWrapper.addNotification("gift", "Title gift", "Text gift", "Ticker gift", true, MINUTE, 1, 0, 0, "download", null, (String) null, 0xFF0000FF);
		deliver();
		assertNull(posted("gift"));

		fire(scheduled().get(0));
		Notification n = posted("gift");
		assertEquals("Text gift", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Ticker gift", n.tickerText.toString());
		assertEquals(R.drawable.download, n.getSmallIcon().getResId());
		assertEquals(0xFF0000FF, n.color);
		assertEquals(1, n.priority);
		assertEquals(23, n.defaults);
		// Repeats is 0, so firing the only alarm uses it up and none is left.
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void repeatsCountDownAndAUsedUpOneStops() {
		startActive(false, false);
		add("daily", MINUTE, 1);
		deliver();
		// With repeats 1 the alarm repeats every MINUTE, the interval passed by add.
		assertEquals(MINUTE, scheduled().get(0).interval);

		fire(scheduled().get(0));
		fire(scheduled().get(0));
		// Two fires with repeats 1: the first and second showings bring the counter to 2 and
		// repeats down to 0.
		assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("SHOWED_COUNTER: 2\nTIMESTAMP"));
		assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("REPEATS: 0\n"));

		// Clears posted notifications so posted sees only what the third fire posts, which is
		// nothing, and that fire also drops the alarm.
		notifications.cancelAll();
		fire(scheduled().get(0));
		assertNull(posted("daily"));
		assertTrue(scheduled().isEmpty());
	}

	@Test
	public void updateReplacesTheDataAndTheAlarm() {
		startActive(false, false);
		add("offer", MINUTE, 0);
		deliver();
		NotificationsServiceWrapper.updateNotification("offer", "New title", "New text", "Ticker", true, 2 * MINUTE, 0, 0, 0, "-", null, "100", 0);
		deliver();

		// The update replaces the alarm rather than adding a second one, and moves its trigger
		// past now plus MINUTE, to about two minutes out.
		assertEquals(1, scheduled().size());
		assertTrue(scheduled().get(0).triggerAtTime > System.currentTimeMillis() + MINUTE);
		assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("TITLE: New title\n"));
	}

	@Test
	public void removedNotificationLosesItsAlarmAndTurnsInactive() {
		startActive(false, false);
		add("offer", MINUTE, 0);
		deliver();
		NotificationsServiceWrapper.removeNotification("offer");
		deliver();

		assertTrue(scheduled().isEmpty());
		// The row stays in the store with ACTIVE 0 rather than being deleted, and the scheduled
		// list drops it.
		assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("ACTIVE: 0\n"));
		assertEquals("{}", NotificationsServiceWrapper.getNotificationsScheduled());
	}

	@Test
	public void dependentWaitsAndIsScheduledAfterItsDependencyIsShown() {
		startActive(false, false);
		add("first", MINUTE, 0);
		// The dependency is registered before "second" exists and delays it 10000 ms after "first"
		// is shown; "second" is due at once but held, so the only alarm belongs to "first".
		NotificationsServiceWrapper.addNotificationDependency("second", "first", 10000);
		add("second", 0, 0);
		deliver();
		assertNull(posted("second"));
		assertEquals(1, scheduled().size());

		fire(scheduled().get(0));
		assertTrue(posted("first") != null);
		assertNull(posted("second"));
		assertEquals(1, scheduled().size());
		// The check against 9000 rather than 10000 leaves one second for the clock to move between
		// scheduling and this line.
		assertTrue(scheduled().get(0).triggerAtTime >= System.currentTimeMillis() + 9000);
		assertEquals("{second,}", NotificationsServiceWrapper.getNotificationsScheduled());
	}

	@Test
	public void removedDependencyNoLongerHoldsTheNotification() {
		startActive(false, false);
		add("first", MINUTE, 0);
		NotificationsServiceWrapper.addNotificationDependency("second", "first", 10000);
		// Removed before "second" is added, so "second" is free and posted on the first deliver,
		// and the dependency table holds only its header.
		NotificationsServiceWrapper.removeNotificationDependency("second", "first");
		add("second", 0, 0);
		deliver();
		assertTrue(posted("second") != null);
		assertEquals("Table DEPENDENCIES:\n", NotificationsServiceWrapper.getDependenciesDebugInfo());
	}

	@Test
	public void tappedNotificationOpensTheAppWithItsName() {
		startActive(false, false);
		add("chest", 0, 0);
		deliver();

		Intent opened = shadowOf(posted("chest").contentIntent).getSavedIntent();
		assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
		// The name argument is read from the activity's current intent, so setting the tapped
		// intent on it is what makes "chest" come back.
		activity.setIntent(opened);
		assertEquals("chest", NotificationsServiceWrapper.getNotificationNameArgument());
	}

	@Test
	public void debugReadOutsShowTheStore() {
		startActive(false, false);
		add("first", MINUTE, 0);
		NotificationsServiceWrapper.addNotificationDependency("second", "first", 10000);
		deliver();

		assertTrue(NotificationsServiceWrapper.getNotificationsDebugInfo().contains("NAME_ID: first\n"));
		assertTrue(NotificationsServiceWrapper.getDependenciesDebugInfo().contains("DEPENDS_ON_NAME_ID: first\n"));
		assertEquals("{first,}", NotificationsServiceWrapper.getNotificationsScheduled());
		// The list read-out stays empty although "first" is stored and scheduled.
		assertEquals("", NotificationsServiceWrapper.getNotificationsList());
	}

	@Test
	public void rebootAndShutdownRescheduleWhatWasNeverShown() {
		startActive(false, false);
		add("later", MINUTE, 0);
		deliver();
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		// The shutdown broadcast is recorded in the default shared preferences.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ShutDownReceived", false));

		// Cancelling the alarm imitates alarms lost across a reboot, so the one alarm found after
		// the boot broadcast must have been set again.
		alarms.cancel(scheduled().get(0).operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION", shadowOf(app).peekNextStartedService().getAction());
		deliver();

		assertEquals(1, scheduled().size());
		// The default is true, so false proves the flag was written as false after the reboot run.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BootCompleted", true));
	}

	@Test
	public void removedTaskRestartsTheServiceOneSecondLater() {
		// Needs no init: the removed-task handling on its own sets an elapsed-realtime alarm whose
		// intent restarts the service with the reboot action.
		service.onTaskRemoved(new Intent());
		ScheduledAlarm restart = scheduled().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME, restart.type);
		assertTrue(restart.triggerAtTime > SystemClock.elapsedRealtime());
		assertEquals("com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION", shadowOf(restart.operation).getSavedIntent().getAction());
	}

	@Test
	public void newServiceRearmsLostAlarms() throws InterruptedException {
		startActive(false, false);
		add("later", MINUTE, 0);
		deliver();
		ScheduledAlarm lost = scheduled().get(0);
		alarms.cancel(lost.operation);
		// The PendingIntent is cancelled as well as the alarm, so only the new service's onCreate
		// can bring back the single alarm.
		lost.operation.cancel();

		Robolectric.buildIntentService(NotificationsService.class).create();
		assertEquals(1, scheduled().size());

		// The service that is done ends its worker thread.
		Thread worker = ((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).getThread();
		service.onDestroy();
		// Waits up to five seconds; onDestroy quits the service's looper, which ends its thread.
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void deactivateNotificationActionTurnsOneOff() {
		startActive(false, false);
		add("later", MINUTE, 0);
		add("other", MINUTE, 0);
		deliver();
		Intent intent = new Intent(app, NotificationsService.class).setAction("com.galvenor.notifications.DEACTIVATE_NOTIFICATION_ACTION");
		// The factory puts the notification's name into the intent, so only "later" is deactivated
		// and "other" keeps the one remaining alarm.
		app.startService(CustomNotificationFactory.createIntentForNotification(new CustomNotification("later"), intent));
		deliver();

		assertEquals("{other,}", NotificationsServiceWrapper.getNotificationsScheduled());
		assertEquals(1, scheduled().size());
	}

	// Rules the calls above rest on

	@Test
	public void alarmKindFollowsTheConfiguration() {
		// Each row is wakeup flag, real-time flag, expected alarm type; the type is also put into
		// the names so each pass adds new notifications.
		int[][] kinds = {
				{0, 0, AlarmManager.RTC}, {1, 0, AlarmManager.RTC_WAKEUP},
				{0, 1, AlarmManager.ELAPSED_REALTIME}, {1, 1, AlarmManager.ELAPSED_REALTIME_WAKEUP}};
		for (int[] kind : kinds) {
			// Clears the previous pass's alarms so the count of two covers only this pass.
			shadowOf(alarms).getScheduledAlarms().forEach(a -> alarms.cancel(a.operation));
			startActive(kind[0] == 1, kind[1] == 1);
			add("once" + kind[2], MINUTE, 0);
			add("repeating" + kind[2], MINUTE, 2);
			deliver();
			// Real-time alarms are measured on the elapsed clock, the others on wall time, each
			// within five seconds of a minute ahead.
			long now = kind[1] == 1 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
			assertEquals(2, scheduled().size());
			for (ScheduledAlarm alarm : scheduled()) {
				assertEquals(kind[2], alarm.type);
				assertTrue(alarm.triggerAtTime > now + MINUTE - 5000 && alarm.triggerAtTime <= now + MINUTE + 5000);
			}
		}

		// A service started later keeps the last configuration.
		service = Robolectric.buildIntentService(NotificationsService.class).create().get();
		add("later", MINUTE, 0);
		deliver();
		// Two alarms from the last pass plus "later"; all use the true/true configuration,
		// ELAPSED_REALTIME_WAKEUP.
		assertEquals(3, scheduled().size());
		scheduled().forEach(alarm -> assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type));
	}

	@Test
	public void vibrationTextIsParsedOnHashes() {
		startActive(false, false);
		NotificationsServiceWrapper.addNotification("plain", "Title plain", "Text", "Ticker", true, 0, 0, 0, 0, "-", null, "", 0);
		deliver();
		// An empty vibration text gives no pattern at all, and so does an empty array in the next
		// call.
		assertNull(posted("plain").vibrate);
		NotificationsServiceWrapper.addNotification("still", "Title still", "Text", "Ticker", true, 0, 0, 0, 0, "-", null, new long[0], 0);
		deliver();
		assertNull(posted("still").vibrate);
		// The doubled hash leaves an empty piece between the hashes, which fails to parse as a
		// number.
		assertThrows(NumberFormatException.class, () -> add("broken", 0, 0, "1##2"));
	}

	@Test
	public void notificationMissingItsTitleIsRefused() {
		startActive(false, false);
		NotificationsServiceWrapper.addNotification("untitled", "", "Text", "Ticker", true, 0, 0, 0, 0, "-", null, "", 0);
		// The refusal surfaces as the service handles the intent, so it is thrown out of deliver,
		// and nothing is posted.
		RuntimeException refused = assertThrows(RuntimeException.class, this::deliver);
		assertEquals("Required resources missing for notifications!!", refused.getMessage());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void readinessFollowsTheDependencies() {
		NotificationsManager manager = new NotificationsManager(app);
		manager.addNotification(0, "first", "T", "M", "", true, MINUTE, 0, 0, 0, "-", null, null, 0, 0, 0, true, true);
		manager.addNotification(0, "second", "T", "M", "", true, 0, 0, 0, 0, "-", null, null, 0, 0, 0, false, true);
		manager.addNotificationDependency(new NotificationDependency("second", "first", 0, true));
		// While "first" is still scheduled and not shown, "second" is neither ready now nor
		// showable.
		assertTrue(manager.getNotificationsToShowNow().isEmpty());
		assertFalse(manager.canBeShowedFinally("second"));

		CustomNotification first = manager.getNotification("first");
		first.setScheduled(false);
		first.setShowed(true);
		// Marking "first" shown and no longer scheduled, then storing it, releases "second".
		manager.updateNotification(first);
		assertEquals("second", manager.getNotificationsToShowNow().get(0).getName());
		assertTrue(manager.canBeShowedFinally("second"));

		// Stored as already shown, though still scheduled: that turns off the dependencies on it.
		manager.addNotificationDependency(new NotificationDependency("fourth", "third", 0, true));
		manager.addNotification(0, "third", "T", "M", "", true, MINUTE, 0, 1, 0, "-", null, null, 0, 1, 0, true, true);
		manager.addNotification(0, "fourth", "T", "M", "", false, 0, 0, 0, 0, "-", null, null, 0, 0, 0, false, true);
		// The dependency is added before either notification, and "fourth" still lands on the
		// show-later list.
		assertEquals("fourth", manager.getNotificationsToShowLater().get(0).getName());
	}

	@Test
	public void rebootRescheduleTouchesOnlyScheduledNeverShownOnes() {
		NotificationsManager manager = new NotificationsManager(app);
		manager.addNotification(0, "waiting", "T", "M", "", true, MINUTE, 0, 0, 0, "-", null, null, 0, 0, 0, true, true);
		manager.addNotification(0, "shown", "T", "M", "", true, MINUTE, 0, 3, 0, "-", null, null, 0, 1, 0, true, true);
		// Of the two stored as scheduled, only "shown", stored as already shown, is still reported
		// as scheduled afterwards; the never-shown "waiting" is not.
		manager.rescheduleNotifications();
		List<CustomNotification> stillScheduled = manager.getScheduledNotifications();
		assertEquals(1, stillScheduled.size());
		assertEquals("shown", stillScheduled.get(0).getName());
	}
}
