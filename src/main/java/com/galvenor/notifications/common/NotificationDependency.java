package com.galvenor.notifications.common;

/**
 * A notification (by name) that waits for another one to be shown, at least timeBetween ms after it.
 */
public class NotificationDependency {

	/**
	 * All four fields are fixed at construction, since there are no setters.
	 */
	private String notificationNameID;
	private String dependsOnNameID;
	/**
	 * In milliseconds. The factory reads a missing value as 0.
	 */
	private long timeBetween;
	private boolean active;

	public NotificationDependency(String notificationNameID, String dependsOnNameID, long timeBetween, boolean active) {
		this.notificationNameID = notificationNameID;
		this.dependsOnNameID = dependsOnNameID;
		this.timeBetween = timeBetween;
		this.active = active;
	}

	public String getNotificationNameID() {
		return notificationNameID;
	}

	public String getDependsOnNameID() {
		return dependsOnNameID;
	}

	public long getTimeBetween() {
		return timeBetween;
	}

	public boolean isActive() {
		return active;
	}
}
