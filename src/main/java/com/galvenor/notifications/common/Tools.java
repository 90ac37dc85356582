/*
 * Asks ActivityManager whether a given service class is running and whether this app's process is
 * in the foreground.
 */
package com.galvenor.notifications.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Tools {

	/** Whether a service of the given class is among the running services. */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list, and services are matched by fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Whether this app's process is in the foreground. */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The process list can be null, and that counts as not running.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == android.os.Process.myPid()) {
				// Only IMPORTANCE_FOREGROUND counts, so a visible process that is not in the
				// foreground returns false.
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
