/*
 * Builds an explicit intent addressed to NotificationsService that differs from the other requests
 * to it only in its action string.
 */
package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.service.NotificationsService;

public class AddNotificationIntent extends Intent {

	public AddNotificationIntent(Context context) {
		super(context, NotificationsService.class);
		setAction("com.galvenor.notifications.ADD_NOTIFICATION_ACTION");
	}
}
