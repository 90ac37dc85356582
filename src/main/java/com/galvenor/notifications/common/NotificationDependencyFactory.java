/*
 * Moves a NotificationDependency's four fields into an intent's extras and back again; both
 * methods read the key constants below, so the keys always match.
 */
package com.galvenor.notifications.common;

import android.content.Intent;

/**
 * Carries a NotificationDependency in an intent's extras and reads it back.
 */
public class NotificationDependencyFactory {

	private static final String NAME = "DEPENDENCY_NOTIFICATION_NAME";
	private static final String DEPENDS_ON = "DEPENDENCY_DEPENDS_ON_NAME";
	private static final String TIME_BETWEEN = "DEPENDENCY_TIME_BETWEEN";
	private static final String ACTIVE = "DEPENDENCY_ACTIVE";

	/**
	 * Adds the extras to the given intent and returns that same intent.
	 */
	public static Intent createIntentForNotification(NotificationDependency nd, Intent intent) {
		intent.putExtra(NAME, nd.getNotificationNameID());
		intent.putExtra(DEPENDS_ON, nd.getDependsOnNameID());
		intent.putExtra(TIME_BETWEEN, nd.getTimeBetween());
		intent.putExtra(ACTIVE, nd.isActive());
		return intent;
	}

	public static NotificationDependency convertNotificationFromIntent(Intent intent) {
		// Absent extras give null names, a time of 0 and an active dependency.
		return new NotificationDependency(
				intent.getStringExtra(NAME),
				intent.getStringExtra(DEPENDS_ON),
				intent.getLongExtra(TIME_BETWEEN, 0),
				intent.getBooleanExtra(ACTIVE, true));
	}
}
