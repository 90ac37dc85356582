/*
 * Opens the notifications database through SQLiteOpenHelper. On first open, onCreate builds a
 * NOTIFICATIONS table with a column for each field of a notification and a DEPENDENCIES table that
 * links notification names, both keyed by autoincrement _id. Every column name comes from
 * DataProviderContract, so the two files must change together.
 */
package com.galvenor.notifications.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.galvenor.notifications.storage.DataProviderContract.*;

/**
 * Opens the notifications database and creates its two tables.
 */
public class NotificationsDataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Notifications.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
	 * the database; raising it without adding steps to onUpgrade leaves existing tables as they
	 * are.
	 */
	private static final int DATABASE_VERSION = 1;

	public NotificationsDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so edits to these
		// statements reach new installs only.
		db.execSQL("CREATE TABLE NOTIFICATIONS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NOTIFICATION_ID_COLUMN + " INTEGER, "
				+ NOTIFICATION_ID_NAME_COLUMN + " TEXT, "
				+ NOTIFICATION_TITLE_COLUMN + " TEXT, "
				+ NOTIFICATION_MESSAGE_COLUMN + " TEXT, "
				+ NOTIFICATION_TICKER_TEXT_COLUMN + " TEXT, "
				+ NOTIFICATION_EXACT_TIME_COLUMN + " INTEGER, "
				+ NOTIFICATION_TIME_COLUMN + " INTEGER, "
				+ NOTIFICATION_PRIORITY_COLUMN + " INTEGER, "
				+ NOTIFICATION_REPEAT_COLUMN + " INTEGER, "
				+ NOTIFICATION_REPEAT_TIME_COLUMN + " INTEGER, "
				+ NOTIFICATION_ICON_NAME_COLUMN + " TEXT, "
				+ NOTIFICATION_SOUND_NAME_COLUMN + " TEXT, "
				+ NOTIFICATION_VIBRATION_PATTERN_COLUMN + " TEXT, "
				+ NOTIFICATION_COLOR_COLUMN + " INTEGER, "
				+ NOTIFICATION_ACTIVE_COLUMN + " INTEGER, "
				+ NOTIFICATION_LAST_TIME_SHOWED_COLUMN + " INTEGER, "
				+ NOTIFICATION_SCHEDULED_COLUMN + " INTEGER, "
				+ NOTIFICATION_SHOWED_COUNTER_COLUMN + " INTEGER, "
				+ NOTIFICATION_TIMESTAMP_COLUMN + " INTEGER)");
		// The dependency table has no key tying its names to NOTIFICATIONS, so a dependency row
		// can name a notification that has not been added.
		db.execSQL("CREATE TABLE DEPENDENCIES (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID_NOTIFICATION_COLUMN + " TEXT, "
				+ ID_NOTIFICATION_DEPENDS_ON_COLUMN + " TEXT, "
				+ TIME_BETWEEN_NOTIFICATIONS_COLUMN + " INTEGER, "
				+ DEPENDENCY_ACTIVE + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far: nothing to migrate.
	}
}
