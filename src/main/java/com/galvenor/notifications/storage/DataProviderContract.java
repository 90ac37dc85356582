/*
 * Holds the column names that NotificationsDataBaseHelper uses to build the NOTIFICATIONS and
 * DEPENDENCIES tables, so the schema and the code that reads it share one spelling. Changing a
 * value changes the schema. With database version 1 and an empty onUpgrade, a database that
 * already exists keeps its old columns.
 */
package com.galvenor.notifications.storage;

/**
 * Column names of the NOTIFICATIONS and DEPENDENCIES tables.
 */
public final class DataProviderContract {

	/** The notification's own id, beside the table's _id: 0 until the notification is first built. */
	public static final String NOTIFICATION_ID_COLUMN = "NOTIFICATION_ID";
	/**
	 * The text name a notification is known by; the DEPENDENCIES table refers to notifications by
	 * this name, not by _id.
	 */
	public static final String NOTIFICATION_ID_NAME_COLUMN = "NAME_ID";
	public static final String NOTIFICATION_TITLE_COLUMN = "TITLE";
	public static final String NOTIFICATION_MESSAGE_COLUMN = "MESSAGE";
	public static final String NOTIFICATION_TICKER_TEXT_COLUMN = "TICKER_TEXT";
	public static final String NOTIFICATION_EXACT_TIME_COLUMN = "EXACT_TIME";
	public static final String NOTIFICATION_TIME_COLUMN = "TIME";
	public static final String NOTIFICATION_PRIORITY_COLUMN = "PRIORITY";
	public static final String NOTIFICATION_REPEAT_COLUMN = "REPEATS";
	public static final String NOTIFICATION_REPEAT_TIME_COLUMN = "REPEAT_TIME";
	public static final String NOTIFICATION_ICON_NAME_COLUMN = "ICON_NAME";
	public static final String NOTIFICATION_SOUND_NAME_COLUMN = "SOUND_NAME";
	public static final String NOTIFICATION_VIBRATION_PATTERN_COLUMN = "VIBRATION_PATTERN";
	public static final String NOTIFICATION_COLOR_COLUMN = "COLOR";
	/**
	 * Booleans such as this one are stored as INTEGER, since SQLite has no boolean type.
	 */
	public static final String NOTIFICATION_ACTIVE_COLUMN = "ACTIVE";
	public static final String NOTIFICATION_LAST_TIME_SHOWED_COLUMN = "LAST_TIME_SHOWED";
	public static final String NOTIFICATION_SCHEDULED_COLUMN = "SCHEDULED";
	public static final String NOTIFICATION_SHOWED_COUNTER_COLUMN = "SHOWED_COUNTER";
	public static final String NOTIFICATION_TIMESTAMP_COLUMN = "TIMESTAMP";

	/**
	 * Both ends of a dependency are TEXT names that match NAME_ID values, and TIME_BETWEEN holds
	 * the long wait that NotificationDependency carries.
	 */
	public static final String ID_NOTIFICATION_COLUMN = "NOTIFICATION_NAME_ID";
	public static final String ID_NOTIFICATION_DEPENDS_ON_COLUMN = "DEPENDS_ON_NAME_ID";
	public static final String TIME_BETWEEN_NOTIFICATIONS_COLUMN = "TIME_BETWEEN";
	/** ACTIVE, as the readiness queries name it. */
	public static final String DEPENDENCY_ACTIVE = "ACTIVE";
}
