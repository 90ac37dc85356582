package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.service.NotificationsService;

/**
 * Starts the service after a reboot, a shutdown or a removed task, so it reschedules what was lost.
 */
public class StartServiceAfterReboot extends Intent {

	public StartServiceAfterReboot(Context context) {
		super(context, NotificationsService.class);
		setAction("com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION");
	}

	/** Carries the received broadcast's extras along. */
	public StartServiceAfterReboot(Context context, Intent received) {
		this(context);
		putExtras(received);
	}
}
