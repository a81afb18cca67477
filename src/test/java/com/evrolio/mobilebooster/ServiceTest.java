/*
 * Drives BoosterService under Robolectric and checks its ongoing notification with memory figures.
 * The refresh runs every 2 s while the app is open and every 60 s once it is closed. Other tests
 * cover screen off and on, zero or negative delays being refused, the boot broadcast and the alarm
 * watchdog. Time moves only when the main looper is idled, so idleFor decides which delayed
 * refreshes run. Phone.setUp prepares the device before each test, and tinydb writes the
 * preferences the service and receivers read.
 */
package com.evrolio.mobilebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrolio.mobilebooster.Service.ServiceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Used to set switches such as EnableService before the code under test reads them.
     */
    private TinyDB tinydb;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        tinydb = new TinyDB(Phone.app());
    }

    /**
     * Returns the notification posted with id 1, or null when none has been posted yet.
     */
    private static Notification notification() {
        return shadowOf((NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway parent, so one view's text can be
     * read as the user would see it.
     */
    private static String shown(int id) {
        FrameLayout parent = new FrameLayout(Phone.app());
        return ((TextView) notification().contentView.apply(Phone.app(), parent).findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock and runs every message that falls due in that span, so
     * delayed refreshes fire without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void notificationShowsMemoryAndRefreshes() {
        BoosterService service = Robolectric.buildService(BoosterService.class).create().startCommand(0, 1).get();
        service.forceForeground();
        // The ongoing flag keeps the foreground notification from being swiped away.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Free and used memory add up to 4 GB. Since 2.5 of 4 is 62.5%, the expected "62" means
        // the fraction is dropped.
        idleFor(4);
        assertEquals("62", shown(R.id.textInfoPercent));
        assertEquals("1.5 GB", shown(R.id.textInfoFreeGB));
        assertEquals("2.5 GB", shown(R.id.textInfoUsedGB));
        // No custom colour has been chosen, so the notification keeps the default colour.
        assertEquals(Notification.COLOR_DEFAULT, notification().color);
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // The app is open: every 2 s
        Functions function = new Functions(Phone.app());
        // While the app is marked open, a change in free memory must show within 2 s.
        function.openAppStatus(true);
        Phone.setRam(Phone.TOTAL_RAM, 2_000_000_000L);
        idleFor(2);
        assertEquals("2 GB", shown(R.id.textInfoFreeGB));

        // The app is closed: every 60 s
        function.openAppStatus(false);
        // Once the app is closed, the new figure must not show after 59 s but must show at 60 s.
        Phone.setRam(Phone.TOTAL_RAM, 1_000_000_000L);
        idleFor(59);
        assertEquals("2 GB", shown(R.id.textInfoFreeGB));
        idleFor(1);
        assertEquals("1 GB", shown(R.id.textInfoFreeGB));
    }

    @Test
    public void screenOffStopsTheRefreshAndScreenOnRestartsIt() {
        // Screen off comes before the first refresh, so no notification is posted in 120 s. After
        // screen on, one appears within 4 s.
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(120);
        assertNull(notification());

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleFor(4);
        assertNotNull(notification());
    }

    @Test
    public void aDelayOfZeroOrLessIsRefused() {
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        Functions function = new Functions(Phone.app());
        // Delays of zero or less must not start a refresh: after 3 s nothing is posted. The delay
        // of 500 is accepted, and a post follows within a second.
        function.updateServiceDelay(0);
        function.updateServiceDelay(-5);
        idleFor(3);
        assertNull(notification());
        function.updateServiceDelay(500);
        idleFor(1);
        assertNotNull(notification());
    }

    @Test
    public void bootBringsTheServiceToTheForegroundWhenEnabled() {
        // With EnableService set, the boot broadcast must end with the service in the foreground.
        tinydb.putBoolean("EnableService", true);
        ServiceController<BoosterService> service = Phone.bindableService();
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void bootWithTheServiceOffStopsIt() {
        // With EnableService off, the boot broadcast must stop BoosterService.
        tinydb.putBoolean("EnableService", false);
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BoosterService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void watchdogRestartsTheServiceOnlyWhenItIsDownAndEnabled() {
        tinydb.putBoolean("EnableService", true);
        // Schedules the watchdog alarm, which the test then fires by hand twice.
        new ServiceHandler(Phone.app()).setAlarm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE));

        // Running: nothing to do
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(Phone.app(), BoosterService.class);
        ActivityManager activityManager = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        ServiceController<BoosterService> service = Phone.bindableService();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Phone.app()).getBoundServiceConnections().isEmpty());

        // Down: brought back
        shadowOf(activityManager).setServices(Collections.emptyList());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
