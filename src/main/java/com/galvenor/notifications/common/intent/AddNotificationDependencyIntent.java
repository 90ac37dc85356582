/*
 * Builds an explicit intent for NotificationsService, told apart from the other requests to the
 * same service only by its action string.
 */
package com.galvenor.notifications.common.intent;

import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.service.NotificationsService;

public class AddNotificationDependencyIntent extends Intent {

	public AddNotificationDependencyIntent(Context context) {
		super(context, NotificationsService.class);
		setAction("com.galvenor.notifications.ADD_NOTIFICATION_DEPENDENCY_ACTION");
	}
}
