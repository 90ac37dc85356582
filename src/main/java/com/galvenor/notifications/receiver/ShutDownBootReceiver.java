/*
 * Records in the default shared preferences that a shutdown broadcast arrived; nothing here clears
 * the flag.
 */
package com.galvenor.notifications.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class ShutDownBootReceiver extends BroadcastReceiver {

	private static final String TAG = "Notifications";

	public static final String ShutDownReceivedKey = "ShutDownReceived";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(ShutDownReceivedKey, true);
		// apply saves asynchronously, so during shutdown the write is queued rather than awaited.
		ed.apply();

		Log.d(TAG, "Received Shutdown!!");
	}
}
