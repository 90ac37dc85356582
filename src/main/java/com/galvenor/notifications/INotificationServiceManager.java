/*
 * Declares the store's operations: add a notification with every field plus its delivery state,
 * switch one id or all of them active or inactive, remove one by id or clear all, and list them as
 * CustomNotification objects.
 */
package com.galvenor.notifications;

import com.galvenor.notifications.common.CustomNotification;

import java.util.Vector;

/**
 * Storage of the notifications that the service schedules.
 */
public interface INotificationServiceManager {

	void clearNotifications();

	void setNotificationsActive(int id, boolean active);

	void setNotificationsActive(boolean active);

	void addNotification(int id, String nameID, String title, String message, String tickerText, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color, int showedCounter, long lastTimeShowed, boolean scheduled, boolean active);

	Vector<CustomNotification> getNotificationsList();

	void removeNotification(int id);
}
