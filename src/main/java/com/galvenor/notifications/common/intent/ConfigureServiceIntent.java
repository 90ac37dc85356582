package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.common.receivers.ConfigurationsProperties;
import com.galvenor.notifications.service.NotificationsService;

/**
 * Chooses the alarm kind: wakeup alarms wake the device, real-time ones count from boot.
 */
public class ConfigureServiceIntent extends Intent {

	/**
	 * The keys come from the ConfigurationsProperties constants' toString, so the reader must use
	 * the same enum.
	 */
	public ConfigureServiceIntent(Context context, boolean wakeup, boolean realTime) {
		super(context, NotificationsService.class);
		setAction("com.galvenor.notifications.CONFIGURE_SERVICE_ACTION");
		putExtra(ConfigurationsProperties.WAKEUP.toString(), wakeup);
		putExtra(ConfigurationsProperties.REAL_TIME.toString(), realTime);
	}
}
