package com.galvenor.notifications.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvenor.notifications.service.NotificationsService;

/**
 * The alarms' target: hands the notification in the alarm's extras to the service to be shown.
 */
public class NotificationPublisher extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent show = new Intent(context, NotificationsService.class);
		show.setAction("com.galvenor.notifications.SHOW_NOW_DELAYED_NOTIFICATION_ACTION");
		// Copies every extra of the alarm's intent, so the notification's fields reach the service
		// under the same keys.
		show.putExtras(intent);
		context.startService(show);
	}
}
