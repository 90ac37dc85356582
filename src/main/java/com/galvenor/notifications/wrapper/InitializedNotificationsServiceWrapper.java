/*
 * Sends notification commands to the notifications service as intents and answers queries by
 * reading a local NotificationsManager. init first starts the service with a configuration intent
 * carrying the alarm flags, then creates the manager; the debug-info and scheduled-list methods
 * use that manager, so they need init to have run or they throw NullPointerException. Every add,
 * update and remove call packs its values into a notification or dependency object, lets a factory
 * fill a typed intent from it, and hands that intent to startService, which returns without
 * waiting for the service to act.
 */
package com.galvenor.notifications.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.NotificationDependency;
import com.galvenor.notifications.common.NotificationDependencyFactory;
import com.galvenor.notifications.common.Tools;
import com.galvenor.notifications.common.intent.ActivateServiceIntent;
import com.galvenor.notifications.common.intent.AddNotificationDependencyIntent;
import com.galvenor.notifications.common.intent.AddNotificationIntent;
import com.galvenor.notifications.common.intent.ConfigureServiceIntent;
import com.galvenor.notifications.common.intent.DeactivateServiceIntent;
import com.galvenor.notifications.common.intent.RemoveNotificationDependencyIntent;
import com.galvenor.notifications.common.intent.RemoveNotificationIntent;
import com.galvenor.notifications.common.intent.UpdateNotificationIntent;
import com.galvenor.notifications.service.NotificationsService;
import com.galvenor.notifications.storage.NotificationsManager;

public class InitializedNotificationsServiceWrapper extends AbstractNotificationsWrapper {

	/**
	 * Null until init runs; created after the configure intent has been sent.
	 */
	private NotificationsManager manager;

	@Override
	public void init(Activity main, boolean wakeupAlarm, boolean realTimeAlarm) {
		super.init(main, wakeupAlarm, realTimeAlarm);
		ConfigureServiceIntent csi = new ConfigureServiceIntent(getActivity(), wakeupAlarm, realTimeAlarm);
		getActivity().startService(csi);
		manager = new NotificationsManager(getActivity());
	}

	@Override
	public boolean isNotificationsServiceRunning() {
		// Checks whether NotificationsService is running, which is separate from the active flag
		// read by isNotificationsServiceActive.
		return Tools.isServiceRunning(getActivity(), NotificationsService.class);
	}

	@Override
	public void setNotificationsServicesActive(boolean active) {
		Intent intent = null;
		// false sends a deactivate intent and true an activate intent; both go through
		// startService.
		if (!active) {
			intent = new DeactivateServiceIntent(getActivity());
		} else {
			intent = new ActivateServiceIntent(getActivity());
		}
		getActivity().startService(intent);
	}

	@Override
	public String getNotificationsList() {
		return "";
	}

	@Override
	public String getNotificationsDebugInfo() {
		// The table name is passed straight to the manager; the format of the returned text is
		// decided there.
		return manager.getTableAsString("NOTIFICATIONS");
	}

	@Override
	public String getDependenciesDebugInfo() {
		return manager.getTableAsString("DEPENDENCIES");
	}

	@Override
	public void addNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
		CustomNotification cn = new CustomNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		Intent intent = new AddNotificationIntent(getActivity());
		// The factory returns the intent to use, so its result replaces the local reference rather
		// than relying on the passed-in one being filled.
		intent = CustomNotificationFactory.createIntentForNotification(cn, intent);
		getActivity().startService(intent);
	}

	@Override
	public void addNotificationDependency(String notificationNameID, String dependsOnId, int minWaitTimeBetween) {
		Intent intent = new AddNotificationDependencyIntent(getActivity());
		NotificationDependency nd = new NotificationDependency(notificationNameID, dependsOnId, minWaitTimeBetween, true);
		intent = CustomNotificationFactory.createIntentForDependency(nd, intent);
		getActivity().startService(intent);		
	}

	@Override
	public void removeNotification(String notificationNameID) {
		Intent intent = new RemoveNotificationIntent(getActivity());
		// Only the name is given to the constructor; the other fields are not set here.
		CustomNotification cn = new CustomNotification(notificationNameID);
		intent = CustomNotificationFactory.createIntentForNotification(cn, intent);
		getActivity().startService(intent);		
	}

	@Override
	public void removeNotificationDependency(String notificationNameID, String dependency) {
		Intent intent = new RemoveNotificationDependencyIntent(getActivity());
		// Minimum wait is passed as 0 here; only the two ids come from the caller.
		NotificationDependency nd = new NotificationDependency(notificationNameID, dependency, 0, true);
		intent = NotificationDependencyFactory.createIntentForNotification(nd, intent);
		getActivity().startService(intent);		
	}

	@Override
	public void updateNotification(String nameID, String title, String message, String tickerText, boolean exactTime, long timeToShow, int priority, int repeats, long repeatTime, String iconName, String soundName, long[] vibrationPattern, int color) {
		Intent intent = new UpdateNotificationIntent(getActivity());
		CustomNotification cn = new CustomNotification(nameID, title, message, tickerText, exactTime, timeToShow, priority, repeats, repeatTime, iconName, soundName, vibrationPattern, color);
		intent = CustomNotificationFactory.createIntentForNotification(cn, intent);
		getActivity().startService(intent);
	}

	@Override
	public String getNotificationsScheduled() {
		String info = "{";

		// For scheduled names a and b this yields "{a,b,}" with a trailing comma; with none it
		// yields "{}".
		for (CustomNotification c : manager.getScheduledNotifications()) {
			info += c.getName() + ",";
		}

		info += "}";
		return info;
	}

	@Override
	public boolean isNotificationsServiceActive() {
		// Asks the service class, with the activity as context, rather than reading any state held
		// by this wrapper.
		return NotificationsService.isServiceActive(getActivity());
	}
}
