/*
 * Runs a long-lived service that polls the device's memory state and shows it in an ongoing
 * notification with a boost button. onCreate creates the Handler, registers a screen on/off
 * receiver and schedules memStatusChecker. memStatusChecker calls memoryInfo and then reposts
 * itself: every 2 s while globalClass reports the app open, every 60 s otherwise. memoryInfo reads
 * ActivityManager.MemoryInfo, stores percentage and size strings in fields, and hands them to
 * updateForegroundNotification, which rebuilds the RemoteViews and reposts the notification; it
 * calls forceForeground instead when the channel is not enabled. Local broadcasts named
 * BoostReceiver start, stop, refresh or reschedule the polling.
 */
package com.evrolio.mobilebooster;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrolio.mobilebooster.Service.BoosterServiceBinder;

public class BoosterService extends Service {

    private GlobalClass globalClass;
    private Functions function;
    private TinyDB tinydb;

    /**
     * Returned from onBind; BootReceiver casts the binder it receives to this type and calls
     * getService() to reach the running service.
     */
    private BoosterServiceBinder boostServiceBinder = new BoosterServiceBinder();

    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memInfo;

    private BroadcastReceiver screenReceiver;
    private RemoteViews contentView;

    /**
     * Latest formatted memory values, written by memoryInfo and read by forceForeground on O and
     * later; they stay null until the first poll.
     */
    private String memoryInfoNotify, memoryGBUsed, memoryGBFree, memoryPercentUsed, memoryPercentFree;

    private int memUpdateInt = 2000;

    /**
     * mNotificationManager is looked up lazily and shared by forceForeground,
     * updateForegroundNotification and removeNotification.
     */
    private Notification mNotification, mNotificationOld;
    private NotificationManager mNotificationManager;
    /**
     * The package name doubles as the channel ID; forceForeground creates the channel under it and
     * updateForegroundNotification checks it through isNotificationChannelEnabled.
     */
    private static final String CHANNEL_ONE_ID = "com.evrolio.mobilebooster";
    private static final String CHANNEL_ONE_NAME = "C1";
    private static final int START_FOREGROUND_ID = 1;
    private Handler mHandler;

    int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
    private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
    private int customNotifyColor;

    @Override
    public void onCreate() {
        super.onCreate();
        function = new Functions(this);
        tinydb = new TinyDB(this);
        globalClass = (GlobalClass) getApplicationContext();

        // The Handler must exist before startMemUpdate, which otherwise only logs an error. It is
        // created in onCreate on the main thread, so memStatusChecker and every notification
        // update it triggers run there.
        mHandler = new Handler ();
        screenReceiver();
        startMemUpdate();
        globalClass.setServiceStatus(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Commands to this service arrive as local broadcasts with action BoostReceiver; onDestroy
        // unregisters this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, new IntentFilter("BoostReceiver"));

        // used to determine how the system restarts the service if its terminated
        return START_STICKY;
    }

    /**
     * Polls once and reschedules itself, forming a self-repeating chain on mHandler; stopMemUpdate
     * breaks it by removing the pending post. Example: with the app open the notification
     * refreshes every 2000 ms, with it closed every 60000 ms.
     */
    public Runnable memStatusChecker = new Runnable() {
        @Override
        public void run() {
            memoryInfo();
            if (globalClass.getOpenAppStatus()) {
                mHandler.postDelayed(memStatusChecker, 2000);
            } else {
                mHandler.postDelayed(memStatusChecker, 60000);
            }
        }
    };

    private BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // memDelay falls back to 5000 ms when absent and is only read by updateMemDelay.
            // Commands other than the four below are ignored.
            String serviceCMD = intent.getStringExtra("boostCMD");
            int delay = intent.getIntExtra("memDelay", 5000);
            Log.i("Status Receiver", "screen is: " + serviceCMD);

            // screenOn resumes polling after startMemUpdate's 4000 ms delay; screenOff cancels the
            // pending poll, so no refresh runs until polling is restarted.
            if (serviceCMD.equals("screenOn")) {
                startMemUpdate();
                Log.i("Service Boost", "got command start");
            }
            if (serviceCMD.equals("screenOff")) {
                stopMemUpdate();
                Log.i("Service Boost", "got command stop");
            }
            if (serviceCMD.equals("updateNotify")) {
                memoryInfo();
            }
            // The new delay applies only to the next run; memStatusChecker then reschedules itself
            // at 2000 or 60000 ms again.
            if (serviceCMD.equals("updateMemDelay")) {
                setMemDelay(delay);
                Log.i("Delay", "is: " + delay);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Hands this service to the binder before returning it, so a bound client can reach it.
        boostServiceBinder.onBind(this);
        return boostServiceBinder;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate and onStartCommand and cancels the poll chain,
        // so no callback reaches the destroyed service; stopForeground(true) also removes the
        // notification.
        unregisterReceiver(screenReceiver);
        globalClass.setServiceStatus(false);
        stopForeground(true);
        stopMemUpdate();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        Log.e("Boost Service", "Destroyed");
        super.onDestroy();
    }

    public void memoryInfo() {

        // The chosen notification colour, or the system's own while the custom colour is off
        if (tinydb.getBoolean("EnableCustomColor", false)) {
            // The stored index selects a colour from the colorpicker array resource and must lie
            // within that array's bounds.
            customNotifyColor = getResources().getIntArray(R.array.colorpicker)[tinydb.getInt("customColorNumber", 0)];
        } else {
            customNotifyColor = Notification.COLOR_DEFAULT;
        }
        // initialize activityManager
        memInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);

        // get mem in Bytes
        long availableMemory = memInfo.availMem;
        // Used memory is total minus available from the same snapshot, so used and available
        // always add up to the total.
        long usedMemory = memInfo.totalMem - memInfo.availMem;
        long totalMemory = memInfo.totalMem;

        // get mem in percentage
        long percentAvail = (memInfo.availMem * 100) / memInfo.totalMem;
        long percentUsed = (usedMemory * 100) / memInfo.totalMem;

        // log memory has GBs and Percent
        Log.i("Service Memory", "Available: " + function.sizeFormat(availableMemory) + " Percent: " + percentAvail);
        Log.i("Service Memory", "Used: " + function.sizeFormat(usedMemory) + " Percent: " + percentUsed);
        Log.i("Service Memory", "Total: " + function.sizeFormat(totalMemory));

        // set string info
        memoryInfoNotify = String.valueOf(percentUsed);
        memoryPercentUsed = String.valueOf(percentUsed);
        memoryPercentFree =String.valueOf(percentAvail);
        memoryGBFree = function.sizeFormat(availableMemory);
        memoryGBUsed = function.sizeFormat(usedMemory);

        // update notification
        if (memoryPercentUsed != null || memoryGBFree != null || memoryGBUsed != null) {
            // customNotifyColor was set at the top of this method, before this call, because
            // updateForegroundNotification applies it.
            updateForegroundNotification(memoryPercentUsed, memoryGBFree, memoryGBUsed);
        }
    }

    /**
     * Removing any pending memStatusChecker first keeps a single poll chain alive even when this
     * is called repeatedly; the first poll then runs 4000 ms later.
     */
    public void startMemUpdate() {
        if (mHandler != null) {
            mHandler.removeCallbacks(memStatusChecker);
            mHandler.postDelayed(memStatusChecker, 4000);
        } else {
            Log.e("Boost Service", "Handler doesnt exists");
        }
    }

    /**
     * Removes the pending memStatusChecker so the chain stops; startMemUpdate or setMemDelay
     * restarts it.
     */
    public void stopMemUpdate() {
        if (mHandler != null) {
            mHandler.removeCallbacks(memStatusChecker);
        } else {
            Log.e("Boost Service", "Handler doesnt exists");
        }
    }

    public void setMemDelay(int delay) {
        // A zero or negative delay is rejected and leaves the current schedule untouched.
        if (mHandler != null && delay > 0) {
            mHandler.removeCallbacks(memStatusChecker);
            mHandler.postDelayed(memStatusChecker, delay);
            Log.e("Boost Service", "Memory refresh set to: " + delay);
        } else {
            Log.e("Boost Service", "Handler doesnt exists or incorrect delay");
        }
    }

    /**
     * SCREEN_ON and SCREEN_OFF are delivered only to receivers registered at runtime, so the
     * filter is registered here and removed in onDestroy.
     */
    private void screenReceiver() {
        // Set up a receiver to detect when the screen turns on
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        //add screen off action
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Puts the service in the foreground with its notification. Called from BootReceiver after
     * binding, and from updateForegroundNotification when the channel is reported disabled.
     */
    public void forceForeground() {
        // get notification manager
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        contentView = new RemoteViews(getPackageName(), R.layout.service_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // get notification manager
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            }

            Intent intentService = new Intent(this, BoosterService.class);

            // Starting through startForegroundService makes this a started service, so it keeps
            // running after the binding that triggered this call is released; the system then
            // expects startForeground to follow soon.
            ContextCompat.startForegroundService(this, intentService);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an ID that already exists does not add a second channel,
                // so this can run on every call.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, channelImportance);

                channel.enableLights(false);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }

                // broadcast to clear the memory on click
                Intent btnIntent = new Intent(this, NotificationReceiver.class);
                btnIntent.putExtra("notificationId",100);
                // Request code 100 and the same target intent are used in all three places, so
                // every build resolves to the same broadcast PendingIntent; both the linearBoost
                // area and imgButton fire it.
                PendingIntent btnPendingIntent = PendingIntent.getBroadcast(this, 100,btnIntent,0);
                contentView.setOnClickPendingIntent(R.id.linearBoost,btnPendingIntent);
                contentView.setOnClickPendingIntent(R.id.imgButton,btnPendingIntent);
                contentView.setTextViewText(R.id.textInfoPercent, memoryPercentUsed);
                contentView.setTextViewText(R.id.textInfoFreeGB, memoryGBFree);
                contentView.setTextViewText(R.id.textInfoUsedGB, memoryGBUsed);

                // ongoing so the user can't dismiss the notification
                mNotification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                        .setContentText("Booster Service")
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setSmallIcon(R.drawable.ic_notify_boost)
                        .build();

                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(channel);
                // The ID matches the one used by notify and cancel, so later updates replace this
                // foreground notification instead of adding a second one.
                startForeground(START_FOREGROUND_ID, mNotification);
            }
        } else {
            Intent intentService = new Intent(getApplicationContext(), BoosterService.class);
            this.startService(intentService);

            Intent btnIntent = new Intent(this, NotificationReceiver.class);
            btnIntent.putExtra("notificationId", 100);
            PendingIntent btnPendingIntent = PendingIntent.getBroadcast(this, 100, btnIntent, 0);
            contentView.setOnClickPendingIntent(R.id.linearBoost, btnPendingIntent);
            contentView.setOnClickPendingIntent(R.id.imgButton, btnPendingIntent);
            // Below O the notification starts with placeholder text until the first memoryInfo
            // call replaces it.
            contentView.setTextViewText(R.id.textInfoPercent, "0");
            contentView.setTextViewText(R.id.textInfoFreeGB, "0 GB");
            contentView.setTextViewText(R.id.textInfoUsedGB, "0 GB");

            // mBuilder is shared with updateForegroundNotification, so settings from earlier
            // builds, such as colour and content intent, carry over into this one.
            mBuilder.setSmallIcon(R.drawable.ic_notify_boost)
                    .setContentText("Booster Service")
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .build();

            startForeground(START_FOREGROUND_ID, mBuilder.build());
        }
    }

    /**
     * Reposts the notification with fresh texts and the current customNotifyColor. On O and later
     * it does so only while app notifications and CHANNEL_ONE_ID are enabled; otherwise it calls
     * forceForeground to recreate the channel and the foreground state.
     */
    public void updateForegroundNotification(String memInfoPercentUsed, String memInfoFreeGB, String memInfoUsedGB) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("Notification Channel", "is: " + isNotificationChannelEnabled(CHANNEL_ONE_ID));

            if (isNotificationChannelEnabled(CHANNEL_ONE_ID)) {
                contentView = new RemoteViews(getPackageName(), R.layout.service_notification);

                Intent btnIntent = new Intent(this, NotificationReceiver.class);
                btnIntent.putExtra("notificationId", 100);
                PendingIntent btnPendingIntent = PendingIntent.getBroadcast(this, 100, btnIntent, 0);
                contentView.setOnClickPendingIntent(R.id.linearBoost, btnPendingIntent);
                contentView.setOnClickPendingIntent(R.id.imgButton, btnPendingIntent);
                contentView.setTextViewText(R.id.textInfoPercent, memInfoPercentUsed);
                contentView.setTextViewText(R.id.textInfoFreeGB, memInfoFreeGB);
                contentView.setTextViewText(R.id.textInfoUsedGB, memInfoUsedGB);

                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front on a tap
                // instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

                mNotification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                        .setContentText("Booster Service")
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_notify_boost)
                        .setColor(customNotifyColor)
                        .build();

                // Same ID as startForeground, so this replaces the foreground notification in
                // place.
                mNotificationManager.notify(START_FOREGROUND_ID, mNotification);
            } else {
                forceForeground();
            }
        } else {
            // Below O there are no channels to check, so the notification is reposted on every
            // call.
            contentView = new RemoteViews(getPackageName(), R.layout.service_notification);

            Intent btnIntent = new Intent(this, NotificationReceiver.class);
            btnIntent.putExtra("notificationId",100);
            PendingIntent btnPendingIntent = PendingIntent.getBroadcast(this, 100, btnIntent,0);
            contentView.setOnClickPendingIntent(R.id.linearBoost, btnPendingIntent);
            contentView.setOnClickPendingIntent(R.id.imgButton, btnPendingIntent);
            contentView.setTextViewText(R.id.textInfoPercent, memInfoPercentUsed);
            contentView.setTextViewText(R.id.textInfoFreeGB, memInfoFreeGB);
            contentView.setTextViewText(R.id.textInfoUsedGB, memInfoUsedGB);

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            mBuilder.setSmallIcon(R.drawable.ic_notify_boost)
                    .setContentText("Booster Service")
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .setContentIntent(pendingIntent)
                    .setColor(customNotifyColor)
                    .build();

            //send notification
            mNotificationManager.notify(START_FOREGROUND_ID, mBuilder.build());
        }
    }


    /**
     * Relies on mNotificationManager having been set first by forceForeground or
     * updateForegroundNotification.
     */
    public void removeNotification(){
        // used to remove the notification without stopping the service
        mNotificationManager.cancel(START_FOREGROUND_ID);
    }

    /**
     * Below O this always returns false. Only channelId is compared against group IDs; channelId
     * and the varargs IDs are checked for importance.
     */
    public boolean isNotificationChannelEnabled(@NonNull String channelId, @NonNull String... otherChannelIds) {
        // App-wide notification blocking overrides any channel setting.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Querying whether a channel group is blocked needs P or later.
                for (NotificationChannelGroup notificationChannelGroup
                        : notificationManager.getNotificationChannelGroups()) {
                    if (TextUtils.equals(notificationChannelGroup.getId(), channelId)
                            && notificationChannelGroup.isBlocked()) {
                        return false;
                    }
                }
            }
            // A channel that has not been created yet returns null and counts as enabled; only
            // IMPORTANCE_NONE, which a channel gets when the user turns it off, counts as
            // disabled.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
            for (String id : otherChannelIds) {
                if (notificationManager.getNotificationChannel(id)
                        .getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Notification getActiveNotification(int notificationId) {
        final NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification statusBarNotification
                : notificationManager.getActiveNotifications()) {
            if (statusBarNotification.getId() == notificationId) {
                return statusBarNotification.getNotification();
            }
        }
        return null;
    }
}
