/*
 * Marks in the app's default shared preferences that a boot-completed broadcast arrived, then
 * starts a service with a StartServiceAfterReboot intent built from the context and the received
 * intent.
 */
package com.galvenor.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvenor.notifications.common.intent.StartServiceAfterReboot;

public class BootCompletedReceiver extends BroadcastReceiver {

	private static final String TAG = "Notifications";

	public static final String BootCompletedKey = "BootCompleted";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(BootCompletedKey, true);
		// apply writes to disk in the background, so the flag is visible in memory at once.
		ed.apply();

		Log.d(TAG, "Received Boot Complete !!");

		context.startService(new StartServiceAfterReboot(context, intent));
	}
}
