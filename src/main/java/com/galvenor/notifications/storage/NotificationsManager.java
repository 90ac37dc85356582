/*
 * Stores notifications and the dependencies between them in two SQLite tables, NOTIFICATIONS and
 * DEPENDENCIES, reached through one database helper. Writes build ContentValues keyed by the
 * contract's column names, and most lookups match on the name column. Reads rebuild
 * CustomNotification objects one column at a time, and vibration patterns are kept as '#'-joined
 * text. The active, scheduled, showed-counter and repeat columns drive the lifecycle:
 * getNotificationsToShow picks active, unscheduled, pending notifications whose dependencies are
 * met, updateNotificationToShowLater marks a row scheduled, and rescheduleNotifications releases
 * scheduled rows that were never shown. Most successful writes also dump the whole table to the
 * debug log through getTableAsString.
 */
package com.galvenor.notifications.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.galvenor.notifications.INotificationServiceManager;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.NotificationDependency;

import java.util.Vector;

import static com.galvenor.notifications.storage.DataProviderContract.*;

/**
 * No method keeps a database handle between calls; each one asks the shared helper for a database
 * when it runs, so after construction the methods can be called in any order.
 */
public class NotificationsManager implements INotificationServiceManager {

    /**
     * Created once in the constructor and closed by dispose; every query and write in this class
     * goes through it.
     */
    private NotificationsDataBaseHelper dbHelper;
    /**
     * Joins vibration pattern values into one text column, and String.split later uses it as a
     * regex; '#' has no special meaning in a regex, so it splits literally.
     */
    private final String ARRAY_SEPARATOR = "#";

    /**
     * Columns fetched by getNotification(selection, args); it must hold every column read when the
     * notification is rebuilt, since getColumnIndexOrThrow throws IllegalArgumentException for a
     * column that is not in the cursor.
     */
    private String[] allColumnsProjection = {
            NOTIFICATION_ID_COLUMN,
            NOTIFICATION_ID_NAME_COLUMN,
            NOTIFICATION_TITLE_COLUMN,
            NOTIFICATION_MESSAGE_COLUMN,
            NOTIFICATION_TICKER_TEXT_COLUMN,
            NOTIFICATION_EXACT_TIME_COLUMN,
            NOTIFICATION_TIME_COLUMN,
            NOTIFICATION_PRIORITY_COLUMN,
            NOTIFICATION_REPEAT_COLUMN,
            NOTIFICATION_REPEAT_TIME_COLUMN,
            NOTIFICATION_ICON_NAME_COLUMN,
            NOTIFICATION_SOUND_NAME_COLUMN,
            NOTIFICATION_VIBRATION_PATTERN_COLUMN,
            NOTIFICATION_COLOR_COLUMN,
            NOTIFICATION_ACTIVE_COLUMN,
            NOTIFICATION_LAST_TIME_SHOWED_COLUMN,
            NOTIFICATION_SCHEDULED_COLUMN,
            NOTIFICATION_SHOWED_COUNTER_COLUMN,
            NOTIFICATION_TIMESTAMP_COLUMN
    };

    private Vector<CustomNotification> notificationsToShowLAter;

    private final String TAG = "NotificationsManager";
    /**
     * Constructor
     * @param context
     */
    public NotificationsManager(Context context){
        // The helper is only constructed here; opening the database happens later, on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new NotificationsDataBaseHelper(context);
    }

    /**
     * Delete all notifications and dependencies
     */
    @Override
    public void clearNotifications() {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A where clause of "1" is true for every row, so both tables are emptied; the
        // notifications go first, then the dependencies, as two separate statements.
        db.delete("NOTIFICATIONS", "1",null);
        db.delete("DEPENDENCIES", "1",null);
    }

    /**
     * Set notification active or not by ID
     * @param id
     * @param active
     */
    @Override
    public void setNotificationsActive(int id, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // ContentValues stores the boolean as 1 or 0, which the readers turn back into a boolean
        // with their == 1 checks.
        values.put(NOTIFICATION_ACTIVE_COLUMN, active);

        // The numeric id is bound as text and compared with LIKE; with no wildcard characters, id
        // 7 binds "7" and matches only rows whose id reads as 7.
        String selection = NOTIFICATION_ID_COLUMN + " LIKE ?";
        String[] selectionArgs = {String.valueOf(id)};

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);

        // Any count other than 1, whether no row or several rows, is only logged; the caller is
        // not told.
        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
        }

    }

    /**
     * Writes the flag to every notification row, so false hides all of them from
     * getNotificationsToShow, canBeShowedFinally and getScheduledNotifications, which all require
     * active = 1.
     */
    @Override
    public void setNotificationsActive(boolean active)  {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_ACTIVE_COLUMN, active);

        // No selection: applies to every notification
        db.update("NOTIFICATIONS", values, null, null);
    }

    /**
     * Creates a string from the array using the ARRAY_SEPARATOR
     * @param array
     * @return
     */
    private String longArrayToString(long[] array){
        String ret=null;

        // A null or empty pattern returns null, so the column is stored as NULL and
        // stringToLongArray reads it back as null.
        if (array == null || array.length == 0)
            return ret;

        ret = new String();
        // Appends the separator after every element but the last, then appends the last one on its
        // own: {100, 200, 300} gives "100#200#300" and {50} gives "50".
        for (int i=0;i<array.length-1;i++){
            ret+=array[i]+ARRAY_SEPARATOR;
        }

        ret+=array[array.length-1];

        return ret;
    }

    /**
     * Reverses longArrayToString: "100#200#300" gives {100, 200, 300}, while null or "" gives
     * null. A non-numeric token, or an empty token such as the middle one in "1##2", throws
     * NumberFormatException, which is not caught here.
     */
    private long[] stringToLongArray(String array){
        if (array == null || array.isEmpty() || array.equals(""))
            return null;

        String[] strarr = array.split(ARRAY_SEPARATOR);
        long[] longarr = new long[strarr.length];
        for (int i=0;i<strarr.length;i++){
            longarr[i]=Long.valueOf(strarr[i]);
        }
        return longarr;
    }

    /**
     * Add a notification
     * @param id Identifier
     * @param nameID Unique identifier by user
     * @param title Title of the notification
     * @param message Message to be shown in the notification
     * @param tickerText Text shown in the status bar while notification is being created
     * @param exactTime Specify the time given is the exact time to shown the notification
     * @param time Time to show the notification
     * @param priority Priority of the notification
     * @param repeats Number of repeats of this notification
     * @param repeatTime Time between repeats
     * @param iconName Icon display in the notification
     * @param soundName Sound while showing the notification
     * @param vibrationPattern Pattern used for vibration while showing the notification
     * @param color Color used to show the notification large icon
     */
    @Override
    public void addNotification(int id, String nameID, String title, String message, String tickerText, boolean exactTime, long time, int priority, int repeats, long repeatTime, String iconName, String soundName, long []vibrationPattern, int color, int showedCounter, long lastTimeShowed, boolean scheduled, boolean active) {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Column values for the new row; the constant prefix makes no difference, since the same
        // constants are also imported statically.
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ID_COLUMN, id);
        values.put(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN, nameID);
        values.put(DataProviderContract.NOTIFICATION_TITLE_COLUMN, title);
        values.put(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN, message);
        values.put(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN, tickerText);
        // exactTime is written explicitly as 1 or 0; the other booleans rely on ContentValues
        // doing the same, and the readers test every one of them with == 1.
        values.put(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN, exactTime?1:0);
        values.put(DataProviderContract.NOTIFICATION_TIME_COLUMN,time);
        values.put(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN, priority);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_COLUMN, repeats);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN,repeatTime);
        values.put(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN, iconName);
        values.put(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN, soundName);
        // A null or empty pattern is stored as NULL.
        values.put(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN,longArrayToString(vibrationPattern));
        values.put(DataProviderContract.NOTIFICATION_COLOR_COLUMN, color);
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, active);
        values.put(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN, showedCounter);
        values.put(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN, lastTimeShowed);
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, scheduled);
        // The timestamp always comes from the clock at insert time, never from the caller;
        // updateNotification refreshes it the same way.
        values.put(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN, System.currentTimeMillis());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("NOTIFICATIONS", null, values);
        // A failed insert returns -1 and is only logged, and the method still goes on to the
        // dependency update below.
        if (newRowId == -1)
            Log.d(TAG,"DB insert error!");
        else{
            Log.d(TAG,"DB insert successfully!! ID:"+newRowId);
            // Each successful insert reads and logs the entire table, which costs one full scan
            // per insert.
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }

        // A notification inserted as already shown (counter above 0) releases the notifications
        // that wait on it. Nothing is released when the counter is 0 or negative.
        if (showedCounter > 0){
            updateDependenciesOf(nameID);
        }

    }

    /**
     * Sets the active flag to 0 on every dependency row whose depends-on name is nameID. Example:
     * with a row (A depends on B), calling this for B deactivates that row, so it drops out of the
     * active-dependency subqueries in getNotificationsToShow and canBeShowedFinally; if A has no
     * other active row, it then qualifies through the NOT IN branch.
     */
    private void updateDependenciesOf(String nameID) {
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.DEPENDENCY_ACTIVE, 0);

        String selection = DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        String[] selectionArgs = { nameID };

        // The update count is ignored; zero matching rows is the ordinary case when nothing
        // depends on nameID.
        db.update(
                "DEPENDENCIES",
                values,
                selection,
                selectionArgs);
        Log.d(TAG,"DB updateDependenciesOf " + nameID + " successfully!!");
        Log.d(TAG,getTableAsString("DEPENDENCIES"));
    }


    /**
     * Add a notification
     * @param cn
     */
    public void addNotification(CustomNotification cn) {
        // Unpacks the object into the long overload, so the argument order must match its
        // parameter list; the object's own timestamp is not passed, because the insert stamps the
        // current time.
        addNotification(cn.getId(),cn.getName(),cn.getTitle(),cn.getMessage(),cn.getTickerText(),cn.isExactTime(),cn.getTime(),cn.getPriorityInt(),cn.getRepeats(),cn.getRepeatTime(),cn.getIconName(),cn.getSoundName(),cn.getVibrationPattern(),cn.getColor(),cn.getShowedCounter(), cn.getLastShowedTime(),cn.isScheduled(), cn.isActive());
    }

    /**
     * Get list of notifications
     * @return List of notifications
     */
    @Override
    public Vector<CustomNotification> getNotificationsList() {
        // Returns every row, with no filter on active, scheduled or showed state; an empty table
        // gives an empty vector.
        Vector<CustomNotification> aux = new Vector<CustomNotification>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM NOTIFICATIONS";
        Cursor c = db.rawQuery(sql, null);
        CustomNotification cn;
        // The count check stops the do-while from reading an empty cursor, and moveToFirst places
        // it on the first row before the first read.
        if (c.getCount() > 0){
            c.moveToFirst();
            do{
                // The arguments follow the constructor's order (name, title, message, ticker,
                // exact time, time, priority, repeats, repeat time, icon, sound, vibration, color,
                // active, last shown, scheduled, showed counter). The integer flags become
                // booleans through == 1.
                cn = new CustomNotification(
                        c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TITLE_COLUMN)),c.getString(c.getColumnIndexOrThrow(NOTIFICATION_MESSAGE_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TICKER_TEXT_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN))==1),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIME_COLUMN)),
                        CustomNotification.getPriorityFromInt(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_PRIORITY_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_COLUMN)),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_TIME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_ICON_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_SOUND_NAME_COLUMN)),
                        stringToLongArray(c.getString(c.getColumnIndexOrThrow(NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_COLOR_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ACTIVE_COLUMN)))==1,
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SCHEDULED_COLUMN)))==1,
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SHOWED_COUNTER_COLUMN)));
                // The id and timestamp are not constructor arguments, so they are set on the
                // object after it is built.
                cn.setId(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ID_COLUMN)));
                cn.setTimestamp(c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIMESTAMP_COLUMN)));
                aux.add(cn);
            }while(c.moveToNext());
        }

        c.close();
        return aux;
    }

    /**
     * Remove notification based on ID
     * @param id
     */
    @Override
    public void removeNotification(int id) {
        // Deletes matching rows by id only; dependency rows that name this notification are left
        // as they are.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = DataProviderContract.NOTIFICATION_ID_COLUMN + " LIKE ?";
        String[] selectionArgs = { String.valueOf(id) };
        db.delete("NOTIFICATIONS", selection, selectionArgs);
    }

    /**
     * Returns the "_id" of the row whose name matches cmn's name, or -1 when no row matches or
     * more than one does.
     */
    public int contains(CustomNotification cmn){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = {
                DataProviderContract.NOTIFICATION_ID_NAME_COLUMN,
                DataProviderContract.NOTIFICATION_ID_COLUMN,
                "_id"
        };
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { cmn.getName() };
        Cursor c = db.query(
                "NOTIFICATIONS",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        int id=-1;
        if (c.getCount()==1){
            c.moveToFirst();
            // Reads "_id", not NOTIFICATION_ID_COLUMN, so the value returned is the table's own
            // row key rather than the notification id.
            id=c.getInt(c.getColumnIndexOrThrow("_id"));
        }
        c.close();
        return id;
    }

    /**
     * Deletes every row with this name; dependency rows are left as they are.
     */
    public void removeNotification(String name) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };
        db.delete("NOTIFICATIONS", selection, selectionArgs);
    }

    /**
     * Only the name of cmn is used for the lookup; its other fields are ignored.
     */
    public CustomNotification getNotification(CustomNotification cmn){
        String[] selectionArgs = { cmn.getName() };
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        return getNotification(selection, selectionArgs);
    }

    /**
     * The selection uses ? placeholders that are filled from selectionArgs. The result is null
     * unless exactly one row matches, so duplicate names or ids also give null; a null selection
     * matches all rows and succeeds only when the table holds a single row.
     */
    public CustomNotification getNotification(String selection, String[] selectionArgs){
        CustomNotification cm=null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(
                "NOTIFICATIONS",
                allColumnsProjection,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (c.getCount()==1){
            c.moveToFirst();
            cm = new CustomNotification(
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TITLE_COLUMN)),
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN)),
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN)),
                    (c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN))==1),
                    c.getLong(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_TIME_COLUMN)),
                    CustomNotification.getPriorityFromInt(c.getInt(c.getColumnIndexOrThrow((DataProviderContract.NOTIFICATION_PRIORITY_COLUMN)))),
                    c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_COLUMN)),
                    c.getLong(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN)),
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN)),
                    c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN)),
                    stringToLongArray(c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                    c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_COLOR_COLUMN)),
                    (c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN)))==1,
                    c.getLong(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                    c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN))==1,
                    c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN)));

            // The id and timestamp are applied after construction, as in getNotificationsList.
            cm.setId(c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_COLUMN)));
            cm.setTimestamp(c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIMESTAMP_COLUMN)));
        }
        c.close();

        return  cm;

    }

    /**
     * Get a notification from the DB by its name
     * @param name
     * @return
     */
    public CustomNotification getNotification(String name){
        // Same lookup by name as getNotification(CustomNotification), for a caller that holds only
        // the name.
        String[] selectionArgs = { name };
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        return getNotification(selection, selectionArgs);
    }

    /**
     * Get a notification from the DB by its identifier
     * @param id
     * @return
     */
    public CustomNotification getNotification(int id){
        // The id is bound as text against the id column; no match or several matches give null.
        String[] selectionArgs = {String.valueOf(id)};
        String selection = DataProviderContract.NOTIFICATION_ID_COLUMN + " = ?";
        return getNotification(selection, selectionArgs);
    }

    /**
     * Get notifications that should be shown now
     * @return
     */
    public Vector<CustomNotification> getNotificationsToShowNow() {
        // Exact-time notifications are the ones whose exact-time column is 1.
        return getNotificationsToShow(1);
    }

    /**
     * Add a notification dependency
     * @param nd
     * @return
     */
    public int addNotificationDependency(NotificationDependency nd){
        // Deleting any existing row for the same (notification, depends-on) pair first means that
        // adding it again replaces it, and other dependencies of the same notification are kept.
        removeNotificationDependency(nd);
        // Gets the data repository in write mode
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.ID_NOTIFICATION_COLUMN, nd.getNotificationNameID());
        values.put(DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN, nd.getDependsOnNameID());
        values.put(DataProviderContract.TIME_BETWEEN_NOTIFICATIONS_COLUMN, nd.getTimeBetween());
        // The active flag is stored as 1 or 0; only rows with 1 take part in the dependency checks
        // of getNotificationsToShow.
        values.put(DataProviderContract.DEPENDENCY_ACTIVE, nd.isActive());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("DEPENDENCIES", null, values);
        if (newRowId == -1)
            Log.d(TAG,"DB insert error!");
        else{
            Log.d(TAG,"DB insert successfully!! ID:"+newRowId);
            Log.d("Notifications",getTableAsString("DEPENDENCIES"));
        }
        // The row id is cast to int, and -1 signals a failed insert.
        return (int)newRowId;
    }

    /**
     * Remove a notification dependency
     * @param dependson
     */
    public void removeNotificationDependency(String dependson){
        // Removes every dependency on dependson, for all the notifications that wait on it,
        // whether their rows are active or not.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        String[] selectionArgs = { dependson };
        db.delete("DEPENDENCIES", selection, selectionArgs);
    }

    /**
     * Removes only the single pair given by nd, matching both name columns.
     */
    public void removeNotificationDependency(NotificationDependency nd){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selection = DataProviderContract.ID_NOTIFICATION_COLUMN + " = ? AND " + DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        String[] selectionArgs = { nd.getNotificationNameID() , nd.getDependsOnNameID() };
        db.delete("DEPENDENCIES", selection, selectionArgs);
    }

    /**
     * Update notification when sent
     * @param name
     * @param scheduled
     * @param active
     * @param repeats
     * @param time
     */
    public void updateNotificationSentData(String name, boolean scheduled, boolean active, int repeats, long time){
        // Writes the four values to the row with this name; the other columns, including the
        // showed counter and last-shown time, stay as they were.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, active);
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, scheduled);
        values.put(DataProviderContract.NOTIFICATION_REPEAT_COLUMN, repeats);
        values.put(DataProviderContract.NOTIFICATION_TIME_COLUMN, time);

        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }
    }

    /**
     * The boolean is stored in the showed-counter column, so the counter becomes 1 for true or 0
     * for false instead of being incremented. A 1 makes the notification count as shown in the
     * queries' counter = 0 checks. Unlike addNotification, this does not deactivate the
     * dependencies on it.
     */
    public void updateNotificationSetShowed(String name,boolean showed){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN, showed);
        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }
    }

    /**
     * Matches on cmn's name, which therefore cannot be changed here. The id, name and last-shown
     * time are not written, and the timestamp is reset to now.
     */
    public void updateNotification(CustomNotification cmn){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_TITLE_COLUMN, cmn.getTitle());
        values.put(DataProviderContract.NOTIFICATION_MESSAGE_COLUMN, cmn.getMessage());
        values.put(DataProviderContract.NOTIFICATION_TICKER_TEXT_COLUMN, cmn.getTickerText());
        values.put(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN, cmn.isExactTime()?1:0);
        values.put(DataProviderContract.NOTIFICATION_TIME_COLUMN, cmn.getTime());
        values.put(DataProviderContract.NOTIFICATION_PRIORITY_COLUMN, cmn.getPriorityInt());
        values.put(DataProviderContract.NOTIFICATION_REPEAT_COLUMN, cmn.getRepeats());
        values.put(DataProviderContract.NOTIFICATION_REPEAT_TIME_COLUMN, cmn.getRepeatTime());
        values.put(DataProviderContract.NOTIFICATION_ICON_NAME_COLUMN, cmn.getIconName());
        values.put(DataProviderContract.NOTIFICATION_SOUND_NAME_COLUMN, cmn.getSoundName());
        values.put(DataProviderContract.NOTIFICATION_VIBRATION_PATTERN_COLUMN,longArrayToString(cmn.getVibrationPattern()));
        values.put(DataProviderContract.NOTIFICATION_COLOR_COLUMN, cmn.getColor());
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, cmn.isActive());
        values.put(DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN, cmn.getShowedCounter());
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, cmn.isScheduled());
        values.put(DataProviderContract.NOTIFICATION_TIMESTAMP_COLUMN, System.currentTimeMillis());

        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { cmn.getName() };

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }
    }

    /**
     * Scheduled rows that were never shown get scheduled = 0 and active = 1, which puts them back
     * into the results of getNotificationsToShow.
     */
    public void rescheduleNotifications(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, 0);
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, 1);

        // LIKE compares the integer columns as text, and "1" and "0" carry no wildcards, so only
        // the exact values 1 and 0 match.
        String selection = DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN + " LIKE ? AND " + DataProviderContract.NOTIFICATION_SHOWED_COUNTER_COLUMN + " LIKE ?";
        String[] selectionArgs = { "1" ,  "0" };
        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs
        );

        // An update of zero rows, for example when nothing is scheduled, is logged as an error but
        // causes no other action.
        if (count == 0)
            Log.d(TAG,"DB update error! no notifications updated for reschedule");
        else{
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }
    }

    /**
     * Sets only the scheduled flag to 1. That removes the row from getNotificationsToShow and,
     * while it is active, adds it to getScheduledNotifications, until rescheduleNotifications or
     * updateNotificationSentData clears the flag.
     */
    public void updateNotificationToShowLater(CustomNotification not) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, 1);

        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = {not.getName()};

        int count = db.update("NOTIFICATIONS",values,selection,selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
        }

    }

    /**
     * exactTime is compared with the exact-time column (1 for now, 0 for later) and is
     * concatenated into the SQL as an int, not bound as a parameter.
     */
    public Vector<CustomNotification> getNotificationsToShow(int exactTime) {

        Vector<CustomNotification> aux = new Vector<CustomNotification>();
        SQLiteDatabase db;
        // If the database cannot be opened, an empty vector is returned instead of an exception
        // being thrown.
        try{
            db = dbHelper.getReadableDatabase();
        }catch (SQLiteException e){
            return aux;
        }

        // Active, unscheduled notifications of the given kind that are pending (not shown or still repeating)
        // and either have no active dependency or every notification they depend on is already done
        String sql = "SELECT * FROM NOTIFICATIONS a "
                + "WHERE a." + NOTIFICATION_ACTIVE_COLUMN + " = 1 "
                + " AND " + NOTIFICATION_EXACT_TIME_COLUMN + " = " + exactTime
                + " AND ("
                    + "a." + NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 OR "
                    + "a." + NOTIFICATION_REPEAT_COLUMN + " > 0 ) "
                + " AND a." + NOTIFICATION_SCHEDULED_COLUMN + " = 0 "
                + " AND (a."
                    + NOTIFICATION_ID_NAME_COLUMN + " IN ( SELECT distinct "
                    + ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES b "
                    + "WHERE b." + DEPENDENCY_ACTIVE + " = 1 "
                    + "AND NOT EXISTS ( SELECT * FROM NOTIFICATIONS c WHERE ("
                        + "c." + NOTIFICATION_SCHEDULED_COLUMN + " = 1 OR "
                        + "c." + NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 OR "
                        + "c." + NOTIFICATION_REPEAT_COLUMN + " > 0) "
                    + " AND c." + NOTIFICATION_ACTIVE_COLUMN + " = 1 "
                    + "AND c." + NOTIFICATION_ID_NAME_COLUMN + " IN (SELECT "
                        + ID_NOTIFICATION_DEPENDS_ON_COLUMN + " FROM DEPENDENCIES"
                        + " d WHERE d." + ID_NOTIFICATION_COLUMN + " = b." + ID_NOTIFICATION_COLUMN
                        + " )))"
                    + "  OR a." + NOTIFICATION_ID_NAME_COLUMN + " NOT IN (SELECT distinct "
                    + ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES e "
                    + "WHERE e.ACTIVE = 1))";

        // The full query text goes to the debug log on every call.
        Log.d(TAG, sql);

        // Example: A depends on B through an active row. While B is active and scheduled, unshown
        // or repeating, A is filtered out. Once B has a counter above 0, repeats of 0 and
        // scheduled = 0, or once B is made inactive, A passes.
        Cursor c = db.rawQuery(sql, null);
        CustomNotification cm;
        // Each row is mapped exactly as in getNotificationsList, so a change to the constructor
        // must be made in all four places that build notifications from a cursor.
        if (c.getCount() > 0){
            c.moveToFirst();

            do{
                cm = new CustomNotification(
                        c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TITLE_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_MESSAGE_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TICKER_TEXT_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN))==1),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIME_COLUMN)),
                        CustomNotification.getPriorityFromInt(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_PRIORITY_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_COLUMN)),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_TIME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_ICON_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_SOUND_NAME_COLUMN)),
                        stringToLongArray(c.getString(c.getColumnIndexOrThrow(NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_COLOR_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ACTIVE_COLUMN)))==1,
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SCHEDULED_COLUMN)))==1,
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SHOWED_COUNTER_COLUMN)));
                cm.setId(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ID_COLUMN)));
                cm.setTimestamp(c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIMESTAMP_COLUMN)));
                aux.add(cm);
            }while(c.moveToNext());

        }
        c.close();
        return aux;
    }

    /**
     * Get notifications to show that are not set to an exact time
     * @return notifications to show later
     */
    public Vector<CustomNotification> getNotificationsToShowLater() {
        // Exact-time 0 selects the notifications that are not tied to an exact time.
        return getNotificationsToShow(0);
    }

    /**
     * The table name is concatenated into the SQL, so it must be a table name and not outside
     * text. The output is a "Table X:" header, then one "column: value" line per column for each
     * row, with a blank line between rows.
     */
    public String getTableAsString(String tableName) {
        Log.d(TAG, "getTableAsString called");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableString = String.format("Table %s:\n", tableName);
        Cursor allRows  = db.rawQuery("SELECT * FROM " + tableName, null);
        // moveToFirst returns false on an empty table, so only the header is returned.
        if (allRows.moveToFirst() ){
            String[] columnNames = allRows.getColumnNames();
            do {
                for (String name: columnNames) {
                    // A NULL column comes back from getString as null, and String.format prints it
                    // as "null".
                    tableString += String.format("%s: %s\n", name,
                            allRows.getString(allRows.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (allRows.moveToNext());
        }
        allRows.close();
        return tableString;
    }

    public void dispose() {
        // Closes the helper and any database it has open.
        dbHelper.close();
    }

    /**
     * Changes the id of the row with this name; after that, getNotification(int) and
     * removeNotification(int) must use the new id.
     */
    public void updateNotificationId(String name, int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ID_COLUMN, id);
        String selection = NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };

        int count = db.update("NOTIFICATIONS",values,selection,selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
        }
    }

    /**
     * Applies the same active, pending and dependency test as getNotificationsToShow to one name,
     * but checks neither exact time nor scheduled = 0, so a scheduled notification can still pass.
     * It returns false when the database cannot be opened or when no row with this name qualifies.
     */
    public boolean canBeShowedFinally(String name) {
        SQLiteDatabase db;
        try{
            db = dbHelper.getReadableDatabase();
        }catch (SQLiteException e){
            return false;
        }

        String sql = "SELECT * FROM NOTIFICATIONS a "
                + "WHERE a." + NOTIFICATION_ID_NAME_COLUMN + " = ? "
                + "AND  a." + NOTIFICATION_ACTIVE_COLUMN + " = 1 "
                + " AND ("
                + "a." + NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 OR "
                + "a." + NOTIFICATION_REPEAT_COLUMN + " > 0 ) "
                + " AND (a."
                + NOTIFICATION_ID_NAME_COLUMN + " IN ( SELECT distinct "
                + ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES b "
                + "WHERE b." + DEPENDENCY_ACTIVE + " = 1 "
                + "AND NOT EXISTS ( SELECT * FROM NOTIFICATIONS c WHERE ("
                + "c." + NOTIFICATION_SCHEDULED_COLUMN + " = 1 OR "
                + "c." + NOTIFICATION_SHOWED_COUNTER_COLUMN + " = 0 OR "
                + "c." + NOTIFICATION_REPEAT_COLUMN + " > 0) "
                + " AND c." + NOTIFICATION_ACTIVE_COLUMN + " = 1 "
                + "AND c." + NOTIFICATION_ID_NAME_COLUMN + " IN (SELECT "
                + ID_NOTIFICATION_DEPENDS_ON_COLUMN + " FROM DEPENDENCIES"
                + " d WHERE d." + ID_NOTIFICATION_COLUMN + " = b." + ID_NOTIFICATION_COLUMN
                + " )))"
                + "  OR a." + NOTIFICATION_ID_NAME_COLUMN + " NOT IN (SELECT distinct "
                + ID_NOTIFICATION_COLUMN + " FROM DEPENDENCIES e "
                + "WHERE e.ACTIVE = 1))";

        Log.d(TAG, sql);

        // The name is bound as the query's single parameter.
        Cursor c = db.rawQuery(sql, new String[]{ name });

        if (c.getCount() > 0){
            c.close();
            return true;
        }

        c.close();
        return false;
    }

    /**
     * Returns every dependency row whose depends-on name is name, whatever its active flag, each
     * rebuilt with its time between notifications.
     */
    public  Vector<NotificationDependency> getUnlockedNotificationsBy(String name) {
        Vector<NotificationDependency> aux = new Vector<NotificationDependency>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM DEPENDENCIES WHERE " + ID_NOTIFICATION_DEPENDS_ON_COLUMN + " = ?";
        Log.d(TAG, "getUnlockedNotificationsBy: " + name + " query: " + sql);
        Cursor c = db.rawQuery(sql, new String[]{ name });
        NotificationDependency nd;

        if (c.getCount() > 0){
            c.moveToFirst();
            do{
                nd = new NotificationDependency(c.getString(c.getColumnIndexOrThrow(DataProviderContract.ID_NOTIFICATION_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(DataProviderContract.ID_NOTIFICATION_DEPENDS_ON_COLUMN)),
                        c.getLong(c.getColumnIndexOrThrow(DataProviderContract.TIME_BETWEEN_NOTIFICATIONS_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(DEPENDENCY_ACTIVE))==1));
                aux.add(nd);
            }while(c.moveToNext());
        }
        c.close();
        return aux;
    }

    /**
     * Selects rows that are both active and scheduled; updateNotificationToShowLater sets that
     * flag, and rescheduleNotifications or updateNotificationSentData clears it.
     */
    public Vector<CustomNotification> getScheduledNotifications() {
        Vector<CustomNotification> aux = new Vector<CustomNotification>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT * FROM NOTIFICATIONS a "
                + "WHERE a." + NOTIFICATION_ACTIVE_COLUMN + " = 1 "
                + "AND " + NOTIFICATION_SCHEDULED_COLUMN + " =  1";
        Cursor c = db.rawQuery(sql, null);
        CustomNotification cm;
        if (c.getCount() > 0){
            c.moveToFirst();
            do{
                cm = new CustomNotification(
                        c.getString(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_ID_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TITLE_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_MESSAGE_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_TICKER_TEXT_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(DataProviderContract.NOTIFICATION_EXACT_TIME_COLUMN))==1),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIME_COLUMN)),
                        CustomNotification.getPriorityFromInt(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_PRIORITY_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_COLUMN)),
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_REPEAT_TIME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_ICON_NAME_COLUMN)),
                        c.getString(c.getColumnIndexOrThrow(NOTIFICATION_SOUND_NAME_COLUMN)),
                        stringToLongArray(c.getString(c.getColumnIndexOrThrow(NOTIFICATION_VIBRATION_PATTERN_COLUMN))),
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_COLOR_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ACTIVE_COLUMN)))==1,
                        c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_LAST_TIME_SHOWED_COLUMN)),
                        (c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SCHEDULED_COLUMN)))==1,
                        c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_SHOWED_COUNTER_COLUMN)));
                cm.setId(c.getInt(c.getColumnIndexOrThrow(NOTIFICATION_ID_COLUMN)));
                cm.setTimestamp(c.getLong(c.getColumnIndexOrThrow(NOTIFICATION_TIMESTAMP_COLUMN)));
                aux.add(cm);
            }while(c.moveToNext());
        }
        c.close();
        return aux;
    }

    /**
     * Writes only the active and scheduled flags; the repeats and time values are left as they
     * are, unlike in the five-argument overload.
     */
    public void updateNotificationSentData(String name, boolean scheduled, boolean active) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DataProviderContract.NOTIFICATION_ACTIVE_COLUMN, active);
        values.put(DataProviderContract.NOTIFICATION_SCHEDULED_COLUMN, scheduled);

        String selection = DataProviderContract.NOTIFICATION_ID_NAME_COLUMN + " = ?";
        String[] selectionArgs = { name };

        int count = db.update(
                "NOTIFICATIONS",
                values,
                selection,
                selectionArgs);

        if (count != 1)
            Log.d(TAG,"DB update error!");
        else{
            Log.d(TAG,"DB update successfully!!");
            Log.d("Notifications",getTableAsString("NOTIFICATIONS"));
        }
    }
}
