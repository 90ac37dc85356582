/*
 * Static entry point for scheduling notifications that forwards every call to one shared wrapper
 * object held in a static field. Until an init overload runs, that field holds a not-initialized
 * wrapper; init swaps in an initialized one and hands it the activity and alarm flags, so every
 * later call reaches it. The add and update overloads that take a vibration pattern as text turn
 * it into a long array before forwarding, and most methods log a debug line under the tag
 * "Notifications".
 */
package com.galvenor.notifications;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;

import com.galvenor.notifications.wrapper.AbstractNotificationsWrapper;
import com.galvenor.notifications.wrapper.InitializedNotificationsServiceWrapper;
import com.galvenor.notifications.wrapper.NotInitializedNotificationsServiceWrapper;

public class NotificationsServiceWrapper {

	/**
	 * Shared by all the static methods; whichever object init last stored here receives every
	 * forwarded call.
	 */
	private static AbstractNotificationsWrapper wrapper = new NotInitializedNotificationsServiceWrapper();
	
	@Keep
	public static void init(Activity main) {
		// Each init call builds a fresh wrapper, so calling it twice drops the reference to the
		// first instance.
		wrapper = new InitializedNotificationsServiceWrapper();
		// The one-argument form passes false for both alarm flags.
		wrapper.init(main, false, false);
		Log.d("Notifications", "Notifications init");
	}

	@Keep
	public static void init(Activity main, boolean wakeupAlarm, boolean realTimeAlarm) {
		wrapper = new InitializedNotificationsServiceWrapper();
		wrapper.init(main, wakeupAlarm, realTimeAlarm);
		Log.d("Notifications", "Notifications init");
	}
	
	@Keep
	public static boolean isNotificationsServiceActive() {
		return wrapper.isNotificationsServiceActive();
	}
	
	@Keep
	public static void setNotificationsServicesActive(boolean active) {
		wrapper.setNotificationsServicesActive(active);
		Log.d("Notifications", "Notifications setNotificationsServicesActive " + active);
	}

	public static String getNotificationsList() {
		return wrapper.getNotificationsList();
	}
	
	@Keep
	public static void addNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, String vibrationPattern, int color) {
		// The text pattern is converted here, so a malformed pattern throws before the wrapper is
		// reached.
		wrapper.addNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, stringToLongArray(vibrationPattern), color);
		Log.d("Notifications", "Notifications addNotification");
	}

	// Parses a '#'-separated list of numbers; null or empty input gives null.
	private static long[] stringToLongArray(String vibrationPattern) {
		long[] vibration = null; 
		
		if (vibrationPattern != null && !vibrationPattern.isEmpty()) {
			// For example "0#200#100" splits into three parts and yields {0, 200, 100};
			// String.split drops trailing empty parts, so "200#" gives {200}.
			String[] s = vibrationPattern.split("#");
			vibration = new long[s.length];
			int i = 0;
			for(String item : s) {
				// Long.valueOf throws NumberFormatException for any part that is not a whole
				// number, including the empty part produced by a leading '#' or by two adjacent
				// '#' between numbers.
				vibration[i++] = Long.valueOf(item);
			}
		}
		
		return vibration;
	}

	@Keep
	public static void addNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
		// Array overload: the pattern is forwarded as given, with no parsing here.
		wrapper.addNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		Log.d("Notifications", "Notifications addNotification");
	}

	@Keep
	public static void addNotificationDependency(String notificationNameID, String dependsOnId, int minWaitTimeBetween) {
		wrapper.addNotificationDependency(notificationNameID, dependsOnId, minWaitTimeBetween);
		Log.d("Notifications", "Notifications addNotificationDependency");
	}


	@Keep
	public static void updateNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, String vibrationPattern, int color) {
		// Same conversion as in addNotification, so update and add accept the same text format.
		wrapper.updateNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, stringToLongArray(vibrationPattern), color);
		Log.d("Notifications", "Notifications updateNotification");
	}

	@Keep
	public static void updateNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
		wrapper.updateNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		Log.d("Notifications", "Notifications updateNotification");
	}

	@Keep
	public static void removeNotification(String notificationNameID) {
		wrapper.removeNotification(notificationNameID);
		Log.d("Notifications", "Notifications removeNotification");
	}

	@Keep
	public static void removeNotificationDependency(String notificationNameID, String dependsOn) {
		wrapper.removeNotificationDependency(notificationNameID, dependsOn);
		Log.d("Notifications", "Notifications removeNotificationDependency");
	}

	@Keep
	public static String getNotificationNameArgument() {
		Log.d("Notifications", "Notifications getNotificationNameArgument");
		return wrapper.getNotificationNameArgument();
	}

	@Keep
	public static String getNotificationsDebugInfo() {
		Log.d("Notifications", "Notifications getNotificationsDebugInfo");
		return wrapper.getNotificationsDebugInfo();
	}

	@Keep
	public static String getDependenciesDebugInfo() {
		Log.d("Notifications", "Notifications getDependenciesDebugInfo");
		return wrapper.getDependenciesDebugInfo();
	}

	@Keep
	public static String getNotificationsScheduled() {
		Log.d("Notifications", "Notifications getNotificationsScheduled");
		return wrapper.getNotificationsScheduled();
	}

}
