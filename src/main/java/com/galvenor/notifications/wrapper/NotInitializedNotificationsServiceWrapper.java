/*
 * Gives a neutral answer to each notification call: checks report false, lists and debug text are
 * empty, and adding, updating, removing or activating does nothing. init and getActivity are
 * inherited unchanged, so init still records the activity.
 */
package com.galvenor.notifications.wrapper;

/**
 * The wrapper before init: every call does nothing and returns false, null or empty text.
 */
public class NotInitializedNotificationsServiceWrapper extends AbstractNotificationsWrapper {

	@Override
	public String getNotificationNameArgument() {
		// Overridden so it never touches an activity, which the base method needs, and returns
		// null as when no notification opened the app.
		return null;
	}

	@Override
	public boolean isNotificationsServiceRunning() {
		return false;
	}

	@Override
	public boolean isNotificationsServiceActive() {
		return false;
	}

	@Override
	public void setNotificationsServicesActive(boolean active) {
	}

	@Override
	public String getNotificationsList() {
		// Empty text rather than null, like the other text queries here.
		return "";
	}

	@Override
	public String getNotificationsDebugInfo() {
		return "";
	}

	@Override
	public String getDependenciesDebugInfo() {
		return "";
	}

	@Override
	public String getNotificationsScheduled() {
		return "";
	}

	@Override
	public void addNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
	}

	@Override
	public void updateNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
	}

	@Override
	public void removeNotification(String notificationNameID) {
	}

	@Override
	public void addNotificationDependency(String notificationNameID, String dependsOnId, int minWaitTimeBetween) {
	}

	@Override
	public void removeNotificationDependency(String notificationNameID, String dependency) {
	}
}
