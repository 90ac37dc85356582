/*
 * Writes the fields into the caller's intent under fixed keys and returns that same intent, then
 * builds a fresh object back from those extras, with a default for any extra that is missing. The
 * id and timestamp go through setters after construction because no constructor takes them.
 * Dependencies are handed on to NotificationDependencyFactory.
 */
package com.galvenor.notifications.common;

import android.content.Intent;

/**
 * Carries a CustomNotification in an intent's extras, every field included, and reads it back.
 */
public class CustomNotificationFactory {

	/**
	 * Each field must be written and read under the same key and type; for example TIME is put as
	 * a long and read back with getLongExtra.
	 */
	private static final String ID = "NOTIFICATION_ID";
	private static final String NAME = "NOTIFICATION_NAME";
	private static final String TITLE = "NOTIFICATION_TITLE";
	private static final String MESSAGE = "NOTIFICATION_MESSAGE";
	private static final String TICKER_TEXT = "NOTIFICATION_TICKER_TEXT";
	private static final String EXACT_TIME = "NOTIFICATION_EXACT_TIME";
	private static final String TIME = "NOTIFICATION_TIME";
	private static final String PRIORITY = "NOTIFICATION_PRIORITY";
	private static final String REPEATS = "NOTIFICATION_REPEATS";
	private static final String REPEAT_TIME = "NOTIFICATION_REPEAT_TIME";
	private static final String ICON_NAME = "NOTIFICATION_ICON_NAME";
	private static final String SOUND_NAME = "NOTIFICATION_SOUND_NAME";
	private static final String VIBRATION_PATTERN = "NOTIFICATION_VIBRATION_PATTERN";
	private static final String COLOR = "NOTIFICATION_COLOR";
	private static final String ACTIVE = "NOTIFICATION_ACTIVE";
	private static final String LAST_TIME_SHOWED = "NOTIFICATION_LAST_TIME_SHOWED";
	private static final String SCHEDULED = "NOTIFICATION_SCHEDULED";
	private static final String SHOWED_COUNTER = "NOTIFICATION_SHOWED_COUNTER";
	private static final String TIMESTAMP = "NOTIFICATION_TIMESTAMP";

	public static Intent createIntentForNotification(CustomNotification cn, Intent intent) {
		intent.putExtra(ID, cn.getId());
		intent.putExtra(NAME, cn.getName());
		intent.putExtra(TITLE, cn.getTitle());
		intent.putExtra(MESSAGE, cn.getMessage());
		intent.putExtra(TICKER_TEXT, cn.getTickerText());
		intent.putExtra(EXACT_TIME, cn.isExactTime());
		intent.putExtra(TIME, cn.getTime());
		// Priority travels as its int and is mapped back by getPriorityFromInt when read.
		intent.putExtra(PRIORITY, cn.getPriorityInt());
		intent.putExtra(REPEATS, cn.getRepeats());
		intent.putExtra(REPEAT_TIME, cn.getRepeatTime());
		intent.putExtra(ICON_NAME, cn.getIconName());
		intent.putExtra(SOUND_NAME, cn.getSoundName());
		// The pattern goes in as a long array extra and comes back through getLongArrayExtra.
		intent.putExtra(VIBRATION_PATTERN, cn.getVibrationPattern());
		intent.putExtra(COLOR, cn.getColor());
		intent.putExtra(ACTIVE, cn.isActive());
		intent.putExtra(LAST_TIME_SHOWED, cn.getLastShowedTime());
		intent.putExtra(SCHEDULED, cn.isScheduled());
		intent.putExtra(SHOWED_COUNTER, cn.getShowedCounter());
		intent.putExtra(TIMESTAMP, cn.getTimestamp());
		return intent;
	}

	public static CustomNotification convertNotificationFromIntent(Intent intent) {
		// Defaults for missing extras match a new notification: active true, scheduled false,
		// numbers 0; strings and the vibration pattern come back null.
		CustomNotification cn = new CustomNotification(
				intent.getStringExtra(NAME),
				intent.getStringExtra(TITLE),
				intent.getStringExtra(MESSAGE),
				intent.getStringExtra(TICKER_TEXT),
				intent.getBooleanExtra(EXACT_TIME, false),
				intent.getLongExtra(TIME, 0),
				CustomNotification.getPriorityFromInt(intent.getIntExtra(PRIORITY, 0)),
				intent.getIntExtra(REPEATS, 0),
				intent.getLongExtra(REPEAT_TIME, 0),
				intent.getStringExtra(ICON_NAME),
				intent.getStringExtra(SOUND_NAME),
				intent.getLongArrayExtra(VIBRATION_PATTERN),
				intent.getIntExtra(COLOR, 0),
				intent.getBooleanExtra(ACTIVE, true),
				intent.getLongExtra(LAST_TIME_SHOWED, 0),
				intent.getBooleanExtra(SCHEDULED, false),
				intent.getIntExtra(SHOWED_COUNTER, 0));
		// The id and timestamp are not constructor parameters, so they are set after the object is
		// built.
		cn.setId(intent.getIntExtra(ID, 0));
		cn.setTimestamp(intent.getLongExtra(TIMESTAMP, 0));
		return cn;
	}

	public static Intent createIntentForDependency(NotificationDependency nd, Intent intent) {
		// Lets callers use this one factory for both notifications and dependencies; the actual
		// work is done by NotificationDependencyFactory.
		return NotificationDependencyFactory.createIntentForNotification(nd, intent);
	}
}
