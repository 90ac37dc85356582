package com.galvenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galvenor.notifications.service.NotificationsService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The parts of the game and of the Android system that Robolectric leaves to the caller.
 */
public final class AndroidHost {

	/** The game's launcher activity, which a tapped notification opens. */
	public static void registerLauncher(Context context) {
		// Registers plain Activity as the launcher. A launch intent resolves to it only once the
		// MAIN/LAUNCHER filter below is added.
		ComponentName launcher = new ComponentName(context, Activity.class);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** Hands each started-service intent to the service's worker, as IntentService does. */
	public static void deliver(NotificationsService service) {
		Intent intent;
		// Delivers the intents in start order on the calling thread. Intents started while one is
		// handled are delivered too, because the loop runs until the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// onHandleIntent is protected, so it is reached through reflection.
			ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
		}
	}
}
