/*
 * Keeps a store of custom notifications and their dependencies, and turns incoming intents into
 * work on that store: showing notifications or setting AlarmManager alarms that broadcast to
 * NotificationPublisher. receiveCommands dispatches each intent's action to an add, remove,
 * update, configure or show handler. After that it usually flushes the "now" and "later" lists
 * through SendExactTimeNotification, which either displays a notification or schedules it.
 * Displaying one can unlock dependent notifications, and rescheduleDependencyNotification then
 * sends or re-arms them with the dependency's delay. The active flag and the alarm mode live in
 * default shared preferences and are reloaded on create. Static flags shared with the inner
 * WaitToProgramExit task decide which side disposes the manager.
 */
package com.galvenor.notifications.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvenor.notifications.BuildConfig;
import com.galvenor.notifications.common.CustomNotification;
import com.galvenor.notifications.common.CustomNotificationFactory;
import com.galvenor.notifications.common.NotificationDependency;
import com.galvenor.notifications.common.NotificationDependencyFactory;
import com.galvenor.notifications.common.Tools;
import com.galvenor.notifications.common.intent.StartServiceAfterReboot;
import com.galvenor.notifications.common.receivers.ConfigurationsProperties;
import com.galvenor.notifications.common.receivers.NotificationPublisher;
import com.galvenor.notifications.receiver.BootCompletedReceiver;
import com.galvenor.notifications.receiver.ShutDownBootReceiver;
import com.galvenor.notifications.storage.NotificationsManager;
import com.galvenor.notifications.wrapper.AbstractNotificationsWrapper;

import java.util.Vector;

/**
 * IntentService delivers each intent to onHandleIntent on one worker thread in arrival order, so
 * the handlers below never run concurrently with each other; onStartCommand is overridden only to
 * log and return START_STICKY.
 */
public class NotificationsService extends IntentService {

    /**
     * Doubles as the worker thread name passed to the IntentService constructor and as the log tag
     * for every message here.
     */
    public static final String TAG = "Notifications";
    /**
     * Preference key for the persisted active flag, written by setSetServiceActive and read by
     * isServiceActive and onCreate.
     */
    private static final String NOTIFICATION_SERVICE_ACTIVE_KEY = "NOTIFICATION_SERVICE_ACTIVE";

    /**
     * Together with realTimeAlarm this picks one of four alarm types in scheduleNotification: real
     * time selects ELAPSED_REALTIME, otherwise RTC, and wake-up adds the _WAKEUP variant.
     */
    private boolean wakeUpAlarm = false;
    private boolean realTimeAlarm = false;




    ////////////////////////////////////////////
    //////////////////////////////////////////// Properties
    private static boolean serviceStarted = false;

    /**
     * Created in onCreate whenever this instance has none; onDestroy disposes it only when no
     * WaitToProgramExit task is pending, otherwise the task's callbacks do it.
     */
    private NotificationsManager manager = null;
    /**
     * Static so it outlives a single service instance; it is true from the moment
     * showInexactNotificationsAsync starts a task until that task's doInBackground finishes.
     */
    private static boolean taskStarted = false;



    /**
     * In-memory copy of the persisted active flag. It gates sendNotificationsWaitingToSendNow,
     * sendNow and SendInexactNotifications, while showNotification(Intent) reads the preference
     * directly.
     */
    private static boolean serviceActive = false;
    private static int sendNotificationID = 1;
    /**
     * Polling period for WaitToProgramExit; the default of 5 makes the loop sleep 5000 ms between
     * checks of whether the app is running.
     */
    private static long secondsToFindGameState = 5;

    /**
     * Static, so a task started by one service instance is still seen, reused or cancelled by the
     * next one.
     */
    private static WaitToProgramExit task = null;
    ////////////////////////////////////////////
    //////////////////////////////////////////// Lifecycle


    public NotificationsService() {
        super(TAG);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The field starts as null on every new instance, so this block runs once per created
        // service object and reloads state from preferences.
        if(manager == null) {
            Log.d(TAG, "On Create. Library Version: " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")");

            // the service is stopped and want to start now
            manager = new NotificationsManager(getApplicationContext());
            // The active flag and the alarm configuration are read from shared preferences so they
            // survive process restarts.
            serviceActive= isServiceActive(getApplicationContext());
            // Both flags default to false when never configured, which leads scheduleNotification
            // to use RTC alarms without wake-up.
            wakeUpAlarm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(ConfigurationsProperties.WAKEUP.toString(), false);
            realTimeAlarm = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(ConfigurationsProperties.REAL_TIME.toString(), false);
        }

        // Must run after the manager exists, because it reads the stored scheduled notifications
        // and may re-arm them.
        recoveryFromCrash();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);



        // serviceStarted is static and reset only in onDestroy, so a second start command for a
        // live service takes the else branch.
        if(!serviceStarted) {
            serviceStarted = true;
            Log.d(TAG, "service starting");

        }else{
            Log.d(TAG, "service started before!");

        }
        // START_STICKY lets the system recreate the service after it is killed, in which case
        // onHandleIntent can receive a null intent.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // While the background task is pending, it still needs the manager for
        // SendInexactNotifications, so disposal is left to its cancel or post-execute callbacks.
        if(!taskStarted) {
            manager.dispose();
            manager = null;
        }
        // Cleared so the task callbacks see that the service is gone and dispose the manager
        // themselves.
        serviceStarted = false;

        Log.d(TAG, "service done");
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Methods


    @Override
    protected void onHandleIntent(Intent intent) {

        if (!serviceStarted)
            Log.d(TAG, "Initializing service..."); //Called every time you call startService(Intent);
        else
            Log.d(TAG, "The service is currently running, receiving new intent..");



        // A null intent, as delivered after a sticky restart, is skipped, so no flush happens for
        // it.
        if(intent!=null)
            receiveCommands(intent);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, " service going to " + level);
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Recovery

    private void recoveryFromCrash() {
        //Check alarms status
        Vector<CustomNotification> notifications = manager.getScheduledNotifications();
        // Any stored scheduled notification whose PendingIntent no longer exists is re-armed;
        // scheduleNotification also marks it scheduled again and saves it, and one such case turns
        // the logged result false.
        boolean everythingisfine = true;
        for (int i = 0; i < notifications.size(); i++) {
            if (!isAlarmWorking(notifications.get(i))) {
                scheduleNotification(notifications.get(i));
                everythingisfine = false;
            }
        }

        Log.d(TAG, "Everything is fine?: " + everythingisfine);
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Changes

    private void receiveCommands(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG,"Action: " + action);
        // An intent without an action does nothing at all, not even the flush of pending
        // notifications at the end.
        if (action != null) {
            Log.d(TAG, "Action service arrived: " + action);

            switch (action) {
                case "com.galvenor.notifications.CONFIGURE_SERVICE_ACTION":
                    configureService(intent);
                    break;

                case "com.galvenor.notifications.ACTIVATE_SERVICE_ACTION":
                    // Activation persists the flag and then falls through to the flush below, so
                    // notifications stored while inactive are sent right away.
                    setSetServiceActive(true);
                    break;

                case "com.galvenor.notifications.DEACTIVATE_SERVICE_ACTION":
                    setSetServiceActive(false);
                    return; //No se deberia ejecutar sendNotificationsWaitingToSendNow ni SendInexactNotifications


                case "com.galvenor.notifications.ADD_NOTIFICATION_ACTION":
                    addNotification(intent);
                    break;
                case "com.galvenor.notifications.REMOVE_NOTIFICATION_ACTION":
                    removeNotification(intent);
                    break;

                case "com.galvenor.notifications.ADD_NOTIFICATION_DEPENDENCY_ACTION":
                    addNotificationDependency(intent);
                    break;
                case "com.galvenor.notifications.REMOVE_NOTIFICATION_DEPENDENCY_ACTION":
                    removeNotificationDependency(intent);
                    break;

                case "com.galvenor.notifications.DEACTIVATE_NOTIFICATION_ACTION":
                    deactivateNotification(intent);
                    break;

                case "com.galvenor.notifications.UPDATE_NOTIFICATION_ACTION":
                    updateNotification(intent);
                    break;

                case "com.galvenor.notifications.SHOW_NOW_DELAYED_NOTIFICATION_ACTION":
                    // Displaying a delayed notification returns early, so an alarm broadcast does
                    // not also flush the now and later lists.
                    showNotification(intent);
                    return;
                case "com.galvenor.notifications.START_SERVICE_AFTER_REBOOT_ACTION":
                    checkStatus(intent);
                    break;
                // Unrecognised actions still reach the flush below.
                default:
                    //Action not recognized!!
                    break;

            }


            // Immediate notifications are processed before the later ones; both calls do nothing
            // while serviceActive is false.
            sendNotificationsWaitingToSendNow();

            SendInexactNotifications();

        }

    }



    private void configureService(Intent  i){
        wakeUpAlarm = i.getBooleanExtra(ConfigurationsProperties.WAKEUP.toString(), false);
        realTimeAlarm = i.getBooleanExtra(ConfigurationsProperties.REAL_TIME.toString(), false);
        // Alarms already set are not re-armed here; the new mode applies only to
        // scheduleNotification calls made afterwards, and the values are saved so onCreate
        // restores them.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(ConfigurationsProperties.WAKEUP.toString(), wakeUpAlarm).putBoolean(ConfigurationsProperties.REAL_TIME.toString(), realTimeAlarm).apply();
    }

    private void sendNotificationsWaitingToSendNow() {
        if (serviceActive) {
            Vector<CustomNotification> cml = manager.getNotificationsToShowNow();
            for (int i = 0; i < cml.size(); i++) {
                CustomNotification not = cml.get(i);
                if (not != null) {
                    // An extra delay of 0 means each notification is shown or scheduled purely
                    // from its own time and timestamp.
                    SendExactTimeNotification(not,0);
                }
            }
        }
    }

    /**
     * Used by the dependency path, where extraTimeDifference is the dependency's timeBetween and
     * acts as a minimum delay.
     */
    private void sendNow(CustomNotification not, long extraTimeDifference) {
        if (serviceActive && not != null) {
            SendExactTimeNotification(not,extraTimeDifference);
        }
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Scheduling notifications

    //Waits in the background until the app is closed and then sends the inexact notifications
    @Deprecated
    private void showInexactNotificationsAsync() {

        // taskStarted allows only one wait at a time. A finished task is discarded and replaced,
        // an idle unfinished one is cancelled and replaced, and one already inside doInBackground
        // is left running.
        if(!taskStarted){
            taskStarted = true;
            if(task!=null){
                if(task.getStatus().equals(AsyncTask.Status.FINISHED)){
                    task = null;
                }
            }
            if(task == null) {
                task = new WaitToProgramExit(this);
                // doInBackground ignores its parameters, so the two strings carry no meaning.
                task.execute(new String[]{"", ""});
            }else if(!task.isWorking()){
                task.cancel(true);
                task = null;
                task = new WaitToProgramExit(this);
                task.execute(new String[]{"", ""});
            }
        }
    }






    /**
     * Inner, non-static class, so it reads and disposes the enclosing service's manager and calls
     * its SendInexactNotifications from a background thread.
     */
    public class WaitToProgramExit extends AsyncTask<String, Void, String> {

        private String result;
        private Context context;
        /**
         * True only while doInBackground is executing, which showInexactNotificationsAsync uses to
         * decide whether an existing task may be replaced.
         */
        private boolean isWorking = false;
        public boolean isWorking(){
            return isWorking;
        }

        public WaitToProgramExit(Context c){
            context = c;
        }
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);

            // Disposes only when the service has already been destroyed, because onDestroy skipped
            // disposal while taskStarted was set.
            if(!serviceStarted && manager != null) {
                manager.dispose();
                manager = null;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if(!serviceStarted && manager != null) {
                manager.dispose();
                manager = null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread after a normal finish, with the same rule as cancellation:
            // the manager is disposed only if the service is no longer started.
            if(!serviceStarted && manager != null)
                manager.dispose();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "showInexactNotificationsAsync");
            try {

                isWorking = true;
                // With the default period, the app's running state is checked every 5000 ms, and
                // the task stays in this loop for as long as Tools.isAppRunning reports true.
                while (Tools.isAppRunning(context)) {
                    Thread.sleep(1000*secondsToFindGameState);
                }
                Log.d(TAG, "APP closed.");

                // Reached only after the app stops running, so the later notifications are sent
                // once the app is no longer in use.
                SendInexactNotifications();

                Log.d(TAG, "showInexactNotificationsAsync task closed");
                result = "Executed";

            } catch (InterruptedException e) {
                // Thrown by Thread.sleep when cancel(true) interrupts the worker thread.
                taskStarted = false;
                isWorking = false;
                Log.d(TAG, "showInexactNotificationsAsync task interrupted!! " + e.getMessage());
                result = "Interrupted";
            }catch(IllegalStateException ie){
                Log.d(TAG, "IllegalStateException: " + ie.getMessage());
                result = "Interrupted";
            }catch(RuntimeException re){
                Log.d(TAG, "RuntimeException: " + re.getMessage());
                result = "Interrupted";
            }
            finally {
                // Any result other than "Executed" restarts the service with a
                // StartServiceAfterReboot intent when it is not running, so its restart handling
                // through checkStatus runs again.
                taskStarted = false;
                isWorking = false;
                if(!result.equals("Executed")) {
                    if(!serviceStarted)
                        NotificationsService.this.startService(new StartServiceAfterReboot(context));
                }
                return result;
            }

        }

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is swiped away, a one-shot ELAPSED_REALTIME alarm restarts the
        // service 1000 ms later. That alarm type does not wake the device, so it fires at the next
        // wake after that second. setPackage keeps the restart intent inside this app.
        Log.d(TAG, "Task Removed!");
        //Restart the service one second after the task is removed
        try {
            Intent restartServiceTask = new StartServiceAfterReboot(getApplicationContext());
            restartServiceTask.setPackage(getPackageName());
            PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 999, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            myAlarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartPendingIntent);
        } catch (Exception e) {
            Log.e("TAG", e.getMessage());
        }
        super.onTaskRemoved(rootIntent);
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Alarm Check

    public boolean isAlarmWorking(CustomNotification cm) {
        boolean isWorking = false;
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent = CustomNotificationFactory.createIntentForNotification(cm, notificationIntent);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. A match needs the same
        // request code, here the notification id, and an equal intent by Intent.filterEquals,
        // which ignores extras.
        PendingIntent pi = PendingIntent.getBroadcast(this, cm.getId(), notificationIntent, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            isWorking = true;
        }

        Log.d(TAG, "alarm is " + (isWorking ? "" : "not") + " working...");
        return isWorking;
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Start sending notifications

    public void SendInexactNotifications() {

        // Later notifications go through the same exact-time path with no extra delay, so each one
        // is shown now or scheduled from its stored time.
        if (serviceActive) {
            Vector<CustomNotification> cml = manager.getNotificationsToShowLater();

            if (cml.isEmpty()) {
                Log.d(TAG, "No scheduled notifications to show");
            } else {
                for (int i = 0; i < cml.size(); i++) {
                    CustomNotification not = cml.get(i);

                    SendExactTimeNotification(not,0);
                    Log.d(TAG, "showInexactNotificationsAsync " + not.getName());
                }

            }
        }
    }






    ////////////////////////////////////////////
    //////////////////////////////////////////// Add/remove notifications

    private void addNotification(Intent intent) {
        CustomNotification cmn = CustomNotificationFactory.convertNotificationFromIntent(intent);
        // contains answers -1 for an unknown notification and otherwise its stored id; for example
        // 7 makes this an update under id 7, with the alarm of request code 7 cancelled first.
        int id = manager.contains(cmn);


        // An id of 0 counts as already stored, so the record is updated, but no alarm is cancelled
        // for it.
        if (id != -1) {
            //Si existe se actualiza
            cmn.setId(id);

            if (id > 0) {//La notificacion estaba programada para el AlarmManager, la paramos y la actualizamos.
                stopScheduledNotification(cmn);
            }

            manager.updateNotification(cmn);

        } else {

            manager.addNotification(cmn);

        }
    }


    private void removeNotification(Intent intent) {
        // The looked-up id, -1 when the name is not stored, becomes the alarm request code to
        // cancel.
        CustomNotification cmn = CustomNotificationFactory.convertNotificationFromIntent(intent);
        int id = manager.contains(cmn);
        cmn.setId(id);
        stopScheduledNotification(cmn);
        cmn.setActive(false);
        // The stored record changes only through this call by name with two false flags; setActive
        // above affects the decoded copy.
        manager.updateNotificationSentData(cmn.getName(), false, false);
    }



    private void addNotificationDependency(Intent intent) {
        // Dependencies are passed straight to the manager, so their uniqueness rules come from the
        // manager.
        NotificationDependency nd = NotificationDependencyFactory.convertNotificationFromIntent(intent);
        manager.addNotificationDependency(nd);
    }

    private void removeNotificationDependency(Intent intent) {
        NotificationDependency nd = NotificationDependencyFactory.convertNotificationFromIntent(intent);
        manager.removeNotificationDependency(nd);
    }

    private void deactivateNotification(Intent intent) {
        // Cancels the alarm first and then marks the stored record inactive by id, so a later
        // showNotification call skips it in the dependency path.
        CustomNotification cmn = CustomNotificationFactory.convertNotificationFromIntent(intent);
        int id = manager.contains(cmn);
        cmn.setId(id);
        stopScheduledNotification(cmn);
        manager.setNotificationsActive(cmn.getId(), false);
    }

    /**
     * Update and add share one path: a known notification is updated in place and an unknown one
     * is added.
     */
    private void updateNotification(Intent intent) {
        addNotification(intent);
    }

    public void SendExactTimeNotification(CustomNotification notification,long extraTimeDifference) {
        // Built before the delay is known, so a missing icon, title or message throws a
        // RuntimeException even for a notification that would only be scheduled.
        Notification noti = buildFrom(notification);
        long timeToShow = getTimeToShowNotification(notification,extraTimeDifference);
        // Show the notification
        if (timeToShow > 0) {
            notification.setTime(timeToShow);
            notification.setTimestamp(System.currentTimeMillis());
            scheduleNotification(notification);
            Log.d(TAG, "Scheduled notification to show in " + (timeToShow / 1000) + "s");
        } else {
            showNotification(notification, noti);
        }
    }

    public long getTimeToShowNotification(CustomNotification cm,long extraTime){
        long now = System.currentTimeMillis();
        // The remaining time is time plus timestamp minus now, raised to at least extraTime. With
        // time 60000 and timestamp 20000 ms ago, 40000 is left; an extraTime of 90000 gives 90000;
        // if it is 5000 overdue with extraTime 0, the result is 0 and it is shown at once.
        long timeToShow = Math.max(extraTime, cm.getTime() + cm.getTimestamp() - now);

        Log.d(TAG, "rescheduleDependencyNotification for:" + cm.getName() + " | now: " + now + " | ExtraTime: " + extraTime + " | TimeToShow: " + (timeToShow / 1000) + "s | oldTimestamp: " + cm.getTimestamp());
        return timeToShow;
    }

    private Notification buildFrom(CustomNotification notification) {

        String _iconName = "ic_launcher_round";

        // A null, empty or "-" icon name keeps the default drawable name.
        if (notification.getIconName() != null && !notification.getIconName().isEmpty() && !notification.getIconName().equals("-"))
            _iconName = notification.getIconName();
        int icon;
        try {
            icon = getResources().getIdentifier(_iconName, "drawable", getPackageName());
            // getIdentifier answers 0 for a missing drawable, so the fallback below takes it too.
            if (icon == 0) throw new Resources.NotFoundException(_iconName);

        } catch (Exception e) {
            // Falls back to a drawable named app_icon; if that also resolves to 0, the requirement
            // check below rejects the notification.
            icon = getResources().getIdentifier("app_icon", "drawable", getPackageName());
        }

        if (!checkRequirementsSatisfiedForNotification(icon,notification)) {
            throw new RuntimeException("Required resources missing for notifications!!");
        }


        CharSequence tickerText = notification.getTickerText();
        CharSequence contentTitle = notification.getTitle();
        CharSequence contentText = notification.getMessage();
        Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());

        // An id of 0 means none has been assigned yet, so the stored id is fetched by lookup and
        // written back under the notification's name.
        if (notification.getId() == 0) {
            notification.setId(manager.contains(notification));
            manager.updateNotificationId(notification.getName(),notification.getId());
        }

        notificationIntent.setType("text/plain");

        // The name extra lets the launched activity tell which notification opened it.
        notificationIntent.putExtra(AbstractNotificationsWrapper.OnStartActivityNotificationNameArgument, notification.getName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code equals the notification id, so each id has its own content PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces that one's extras with the current name.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notification.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int priority = notification.getPriorityInt();


        // Auto-cancel removes the notification when tapped, and only-alert-once keeps re-posts
        // under the same tag and id from sounding again.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setVibrate(notification.getVibrationPattern())
                .setColor(notification.getColor())
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setGroup(getApplicationContext().getApplicationInfo().name)
                .setPriority(priority)
                .setContentIntent(contentIntent);


        if (icon != 0)
            mBuilder.setSmallIcon(icon);


        if (notification.getSoundName() != null) {

            // The sound name is resolved as a res/raw resource of this package; a missing one
            // clears the sound URI, which then affects the defaults chosen below.
            int i = getResources().getIdentifier(notification.getSoundName(), "raw", getPackageName());
            if (i != 0) {
                Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/" + i);
                notification.setSoundUri(alarmSound);
                mBuilder.setSound(alarmSound);
            } else {
                notification.setSoundUri(null);
            }
        }

        // With neither a sound nor a vibration pattern, one set of builder defaults applies; with
        // a pattern but no sound, another applies; a resolved custom sound keeps the settings made
        // above.
        if (notification.getSoundUri() == null && notification.getVibrationPattern() == null) {
            mBuilder.setDefaults(23);
        } else {
            if (notification.getSoundUri() == null) {
                mBuilder.setDefaults(21);
            }
        }

        return mBuilder.build();
    }

    private boolean checkRequirementsSatisfiedForNotification(int icon,CustomNotification notification) {
        // Valid only with a non-zero icon and a non-null, non-empty title and message; the extra
        // equals("") checks repeat isEmpty.
        return !(icon == 0 ||
                notification.getTitle() == null || notification.getTitle().isEmpty() || notification.getTitle().equals("") ||
                notification.getMessage() == null || notification.getMessage().isEmpty() || notification.getMessage().equals(""));
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Display Notifications

    public void showNotification(Intent intent) {



        // Reads the persisted flag rather than serviceActive, so an alarm arriving in a freshly
        // created instance sees the saved state.
        if (isServiceActive(getApplicationContext())) {
            CustomNotification notif = CustomNotificationFactory.convertNotificationFromIntent(intent);

            CustomNotification notif2 = manager.getNotification(notif.getName());
            if (notif2 != null) {
                // A broadcast whose id differs from the stored record with the same name is
                // ignored.
                if (notif2.getId() == notif.getId()) {

                    // A non-repeating notification that has already been shown has its alarm
                    // cancelled and is not displayed again.
                    if (notif2.getRepeats() <= 0 && notif2.wasShowed()) {
                        stopScheduledNotification(notif2);

                    } else {
                        if (canBeShowedFinally(notif2.getName())) {
                            // The Notification is built from the decoded broadcast data, while the
                            // stored record supplies the tag, id and state that showNotification
                            // saves.
                            Notification notification = buildFrom(notif);
                            showNotification(notif2, notification);
                        } else {
                            // When the manager refuses it, the record is saved as unscheduled, so
                            // rescheduleDependencyNotification later treats it as not scheduled
                            // and sends it through its unscheduled branch.
                            notif2.setScheduled(false);
                            manager.updateNotificationSentData(notif2.getName(), notif2.isScheduled(), notif2.isActive(), notif2.getRepeats(), notif2.getTime());
                        }
                    }
                }
            }
        }
    }

    public boolean canBeShowed(String name) {

        // True when the name is in either the later or the now list; both lists are always fetched
        // from the manager.
        boolean ret = false;
        Vector<CustomNotification> cml = manager.getNotificationsToShowLater();
        Vector<CustomNotification> cml2 = manager.getNotificationsToShowNow();

        for (int i = 0; i < cml.size(); i++) {
            if (cml.get(i).getName().equals(name)) {
                ret = true;
                break;
            }
        }

        for (int j = 0; j < cml2.size(); j++) {
            if (cml2.get(j).getName().equals(name)) {
                ret = true;
                break;
            }
        }

        Log.d(TAG, "canBeShowed " + name + " " + ret);
        return ret;
    }

    public boolean canBeShowedFinally(String name) {
        // The decision is made by the manager; this wrapper only logs it.
        boolean ret = manager.canBeShowedFinally(name);
        Log.d(TAG, "canBeShowed " + name + " " + ret);
        return ret;
    }

    //Helper method to show a notification using the manager
    public void showNotification(CustomNotification notif, Notification notification) {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG, "Displaying notification " + notif.getName() + " ID:" + notif.getId());
        // The tag plus id pair identifies the posted notification, so posting again with the same
        // name and id replaces it on screen.
        mNotificationManager.notify(notif.getName(), notif.getId(), notification);
        // The record is saved as shown and unscheduled before dependents are checked, so the
        // dependency lookups below already see this state.
        notif.setScheduled(false);
        notif.setShowed(true);
        manager.updateNotification(notif);




        // An inactive notification has its alarm cancelled after this showing, which stops a
        // repeating alarm from firing again.
        if (!notif.isActive()) {
            stopScheduledNotification(notif);
        }

        // Showing a notification may unlock others that depend on it, so they are checked right
        // after it is displayed.
        rescheduleDependencyNotification(notif);

    }

    private void rescheduleDependencyNotification(CustomNotification notification) {

        //Get the ones dependent of this dependency
        Vector<NotificationDependency> unlockedNotif = manager.getUnlockedNotificationsBy(notification.getName());
        if (!unlockedNotif.isEmpty()) {

            for (int i = 0; i < unlockedNotif.size(); i++) {
                CustomNotification cm = manager.getNotification(unlockedNotif.get(i).getNotificationNameID());
                // Dependents that are missing, inactive or already shown are skipped.
                if (cm == null) continue;
                if (!cm.isActive()) continue;
                if (cm.wasShowed()) continue;

                //If not scheduled just send...
                if (!cm.isScheduled()) {
                    // An unscheduled exact-time dependent is sent only if it is in the now or
                    // later list, with timeBetween as its minimum delay; for example 30000 with
                    // 10000 overdue gives a 30000 ms alarm.
                    if(cm.isExactTime()) {
                        //Check if notification ready to be showed or if
                        // we have to wait for something else
                        if(canBeShowed(cm.getName())) {
                            sendNow(cm, unlockedNotif.get(i).getTimeBetween());
                        }

                    }else{

                        // An inexact dependent triggers a flush of the whole later list, not just
                        // this one notification.
                        SendInexactNotifications();

                    }
                } else {

                    if (cm.isScheduled()) {
                        //Stop it...
                        stopScheduledNotification(cm);
                        //Reschedule it...
                        Log.w(TAG, "rescheduleDependencyNotification");


                        // A scheduled dependent has its alarm cancelled and its delay recomputed
                        // with timeBetween as the minimum, then is re-armed or shown now. This
                        // branch does not check serviceActive.
                        long timeToShow = getTimeToShowNotification(cm,unlockedNotif.get(i).getTimeBetween());
                        if (timeToShow > 0) {
                            cm.setTime(timeToShow);
                            cm.setTimestamp(System.currentTimeMillis());
                            scheduleNotification(cm);
                            Log.d(TAG, "Scheduled notification to show in " + (timeToShow / 1000) + "s");
                        } else {
                            Notification noti = buildFrom(cm);
                            showNotification(cm, noti);
                        }

                    }
                }

            }
        }
    }

    private void checkStatus(Intent intent) {
        boolean rebooted = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(BootCompletedReceiver.BootCompletedKey, false);
        boolean shutdown = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(ShutDownBootReceiver.ShutDownReceivedKey, false);

        Log.d(TAG, "checkStatus: Rebooted: " + rebooted + " Shutdown: " + shutdown);

        // The boot and shutdown receivers set these preference flags; either one being set means
        // alarms may have been lost, so the manager reschedules everything.
        if (rebooted || shutdown) {
            rescheduleNotifications();
        }


        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Both flags are cleared after handling, so a later restart intent without a new boot or
        // shutdown does not reschedule again.
        editor.putBoolean(BootCompletedReceiver.BootCompletedKey, false);
        editor.putBoolean(ShutDownBootReceiver.ShutDownReceivedKey, false);
        editor.apply();
    }

    //Called when the device was rebooted or shut down
    private void rescheduleNotifications() {
        manager.rescheduleNotifications();
        Log.d(TAG, "rescheduled Notifications");
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Displayed notifications
    public Vector<CustomNotification> getActiveNotifications(String packagenamefilter) {
        Vector<CustomNotification> activeNotifications = new Vector<>();
        // NotificationManager.getActiveNotifications exists only from API 23, so older devices
        // always get an empty vector.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] onStatusBarNotifications = mNotificationManager.getActiveNotifications();
            for (int i = 0; i < onStatusBarNotifications.length; i++) {

                // A null filter accepts every status bar notification; otherwise only those whose
                // package name matches are looked up in the manager by id.
                if ((packagenamefilter == null) || (packagenamefilter != null && onStatusBarNotifications[i].getPackageName().equals(packagenamefilter))) {
                    activeNotifications.add(manager.getNotification(onStatusBarNotifications[i].getId()));
                }
            }

        }
        return activeNotifications;
    }

    ////////////////////////////////////////////
    //////////////////////////////////////////// Helper methods

    private void scheduleNotification(CustomNotification cm) {

        Log.d(TAG, "scheduleNotification: " + cm.getName() + "ID: " + cm.getId());
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent = CustomNotificationFactory.createIntentForNotification(cm, notificationIntent);

        // Request code equals the notification id, so scheduling the same id again replaces the
        // earlier PendingIntent's extras instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, cm.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // For elapsed-realtime alarms getTime() is read as a delay from now, e.g. a time of 60000
        // schedules the alarm one minute after the current uptime.
        long futureInMillis = SystemClock.elapsedRealtime() + cm.getTime();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeating notifications use inexact repeating alarms with getRepeatTime as the interval,
        // which the system may shift. One-shot notifications use set, which on newer platforms may
        // also be batched.
        if(realTimeAlarm && !wakeUpAlarm) {
            if (cm.getRepeats() > 0) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, futureInMillis, cm.getRepeatTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
            }
        }else if(realTimeAlarm && wakeUpAlarm){
            if (cm.getRepeats() > 0) {
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, cm.getRepeatTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
            }

        }else if(!realTimeAlarm && !wakeUpAlarm) {
            if (cm.getRepeats() > 0) {
                // RTC alarms take an absolute wall-clock time, timestamp plus time; for example
                // timestamp 1000000 and time 60000 fire at 1060000 ms since the epoch.
                alarmManager.setInexactRepeating(AlarmManager.RTC, cm.getTimestamp() + cm.getTime(), cm.getRepeatTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, cm.getTimestamp() + cm.getTime(), pendingIntent);
            }
        }
        else if(!realTimeAlarm && wakeUpAlarm) {
            if (cm.getRepeats() > 0) {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cm.getTimestamp() + cm.getTime(), cm.getRepeatTime(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, cm.getTimestamp() + cm.getTime(), pendingIntent);
            }
        }

        // The scheduled flag is saved after the alarm is set, which recoveryFromCrash and
        // stopSchedulingNotifications rely on to find it again.
        cm.setScheduled(true);
        manager.updateNotification(cm);

    }

    private void stopScheduledNotification(CustomNotification cm) {

        Log.d(TAG, "stopScheduledNotification: " + cm.getName());
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        // cancel removes alarms whose PendingIntent matches by request code and
        // Intent.filterEquals, so extras are not compared; the stored scheduled flag is left for
        // the caller to change.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, cm.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private void setSetServiceActive(boolean active) {
        serviceActive = active;
        // The flag is saved so isServiceActive and the next onCreate see it; deactivation also
        // cancels every alarm the manager lists as scheduled.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(NOTIFICATION_SERVICE_ACTIVE_KEY, serviceActive).apply();
        //If not active
        if (!serviceActive) {
            stopSchedulingNotifications();
        }
    }

    public static boolean isServiceActive(Context c) {
        // Static so other components can query it without a service instance; it defaults to
        // false, so nothing is sent until an activate action arrives.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(NOTIFICATION_SERVICE_ACTIVE_KEY, false);
    }

    public void stopSchedulingNotifications() {
        Vector<CustomNotification> nots = manager.getScheduledNotifications();
        // Each alarm is cancelled and its record saved as unscheduled, keeping its active flag,
        // repeats and time, so recoveryFromCrash will not re-arm it on the next create.
        for (CustomNotification c : nots) {
            stopScheduledNotification(c);
            c.setScheduled(false);
            manager.updateNotificationSentData(c.getName(), c.isScheduled(), c.isActive(), c.getRepeats(), c.getTime());
        }
    }

}
