/*
 * Declares the calls the game makes on the notifications system and keeps the activity they act
 * through. init stores that activity, and subclasses implement the rest.
 * NotInitializedNotificationsServiceWrapper answers these calls with neutral values.
 */
package com.galvenor.notifications.wrapper;

import android.app.Activity;

/**
 * What NotificationsServiceWrapper delegates to, before and after init.
 */
public abstract class AbstractNotificationsWrapper {

	/** The extra under which a tapped notification hands its name to the opened activity. */
	public static final String OnStartActivityNotificationNameArgument = "NotificationNameArgument";

	private Activity activity;

	/**
	 * Records the activity that getActivity and getNotificationNameArgument read; it must run
	 * before either of them.
	 */
	public void init(Activity main, boolean wakeupAlarm, boolean realTimeAlarm) {
		activity = main;
	}

	public Activity getActivity() {
		return activity;
	}

	/** The name of the notification that the app was opened with, or null. */
	public String getNotificationNameArgument() {
		// Needs init to have run, because it reads the stored activity's intent; it returns null
		// when that intent has no such extra.
		return activity.getIntent().getStringExtra(OnStartActivityNotificationNameArgument);
	}

	public abstract boolean isNotificationsServiceRunning();

	public abstract boolean isNotificationsServiceActive();

	public abstract void setNotificationsServicesActive(boolean active);

	public abstract String getNotificationsList();

	public abstract String getNotificationsDebugInfo();

	public abstract String getDependenciesDebugInfo();

	public abstract String getNotificationsScheduled();

	public abstract void addNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color);

	public abstract void updateNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color);

	public abstract void removeNotification(String notificationNameID);

	/**
	 * The minimum wait arrives here as an int, while NotificationDependency stores it as a long.
	 */
	public abstract void addNotificationDependency(String notificationNameID, String dependsOnId, int minWaitTimeBetween);

	public abstract void removeNotificationDependency(String notificationNameID, String dependency);
}
