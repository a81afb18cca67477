/*
 * Robolectric tests of the main screen, launched as the launcher would launch it. AsyncTask work
 * runs inline, Phone.setUp supplies the RAM figures and three user apps, and bindableService hands
 * the app a BoosterService when it binds one. The tests check the settings written on first launch
 * and the watchdog alarm. They also check the foreground notification, the RAM figures, the arc
 * and the app list. Finally they cover the menu's three entries, the rating prompt that depends on
 * a stored launch count and the network state, and the cooler screen.
 */
package com.evrolio.mobilebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.evrolio.mobilebooster.Service.ServiceReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ServiceController<BoosterService> service;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask body at once on the caller's thread instead of queueing it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Phone.setUp();
        service = Phone.bindableService();
    }

    private static MainActivity launch() {
        // The launcher's own intent, so MainActivity starts as it would from the home screen.
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsRamAndUserAppsAndStartsTheService() throws Exception {
        final MainActivity main = launch();
        TinyDB tinydb = new TinyDB(main);
        // The first launch turns the service setting on and leaves BoostRecently false.
        assertTrue(tinydb.getBoolean("EnableService", false));
        assertFalse(tinydb.getBoolean("BoostRecently", true));

        ShadowAlarmManager.ScheduledAlarm watchdog = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Repeats every 2 h, which is 7,200,000 ms, and targets ServiceReceiver.
        assertEquals(2 * 60 * 60 * 1000, watchdog.getIntervalMs());
        assertEquals(ServiceReceiver.class.getName(), shadowOf(watchdog.operation).getSavedIntent().getComponent().getClassName());
        // The bound service has posted its foreground notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        assertEquals("1.5 GB", text(main, R.id.textAvailable));
        // Used RAM is total minus free: 4 GB − 1.5 GB.
        assertEquals("2.5 GB", text(main, R.id.textUsed));
        assertEquals("4 GB", text(main, R.id.textTotal));
        final ArcProgress arc = main.findViewById(R.id.arcProgress);
        // 2.5 of 4 GB is 62.5%, shown as 62. The arc animates toward it, so the test polls until
        // it arrives.
        Phone.waitFor(() -> arc.getProgress() == 62);

        assertEquals("3", text(main, R.id.textNumApps));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Calculator App sorts first, and its row shortens the label to Calculator...
        assertEquals("Calculator...", ((TextView) list.getChildAt(0).findViewById(R.id.textLabelApp)).getText().toString());
        assertEquals("Notes", ((TextView) list.getChildAt(1).findViewById(R.id.textLabelApp)).getText().toString());
        // Each APK from Phone.install is 3 × 1,048,576 bytes, shown as 3.00MB.
        assertEquals("3.00MB", ((TextView) list.getChildAt(1).findViewById(R.id.textSizeApp)).getText().toString());

        Phone.setRam(Phone.TOTAL_RAM, 2_000_000_000L);
        // Two seconds of looper time are enough for the screen to show the new free RAM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2 GB", text(main, R.id.textAvailable));
    }

    @Test
    public void onlyLaunchableUserAppsAreListed() throws Exception {
        // Each package fails one rule: the system flag, the updated-system flag, the com.google
        // prefix, the com.evrolio prefix, or no launcher activity. So the count stays at
        // Phone.setUp's three.
        Phone.install("org.example.system", "System", ApplicationInfo.FLAG_SYSTEM, true);
        Phone.install("org.example.updated", "Updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
        Phone.install("com.google.maps", "Maps", 0, true);
        Phone.install("com.evrolio.other", "Other", 0, true);
        Phone.install("org.example.service", "No launcher", 0, false);
        MainActivity main = launch();
        assertEquals("3", text(main, R.id.textNumApps));
    }

    @Test
    public void menuOpensManagerSettingsAndAbout() {
        MainActivity main = launch();
        // The menu's entries use view ids 0, 1 and 2: manager, then settings, then about, tested
        // below.
        int[] entries = {0, 1};
        Class<?>[] screens = {ManagerActivity.class, SetupActivity.class};
        for (int i = 0; i < entries.length; i++) {
            openMenu(main);
            main.getWindow().getDecorView().findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        openMenu(main);
        main.getWindow().getDecorView().findViewById(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog shows the version string.
        assertEquals("Version 2.9.7", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertEquals("OK", ((androidx.appcompat.app.AlertDialog) about).getButton(Dialog.BUTTON_POSITIVE).getText().toString());
    }

    private static void openMenu(MainActivity main) {
        // The menu opens only once the ripple's animation completes.
        Phone.tap((RippleView) main.findViewById(R.id.rippleMenu));
    }

    @Test
    public void fifthLaunchAsksForARatingWhenOnline() {
        TinyDB tinydb = new TinyDB(Phone.app());
        // Launches one to four show no dialog; the fifth shows the rating prompt.
        for (int i = 1; i <= 4; i++) {
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Declining resets the stored count to 0.
        rate.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tinydb.getInt("rateInt", -1));

        // Rate: no store app is installed, so the store's web page opens
        shadowOf(Phone.app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.evrolio.mobilebooster"));
        shadowOf(Phone.app().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // A count of 4 makes the next launch the fifth, which shows the prompt again.
        tinydb.putInt("rateInt", 4);
        MainActivity main = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores 9 and opens the store's web page.
        assertEquals(9, tinydb.getInt("rateInt", -1));
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void offlineLaunchOnlyCountsOn() {
        ConnectivityManager connectivity = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the launch counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TinyDB tinydb = new TinyDB(Phone.app());
        tinydb.putInt("rateInt", 4);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Starting from 4, an offline launch shows no prompt and leaves 1 stored.
        assertEquals(1, tinydb.getInt("rateInt", -1));
    }

    @Test
    public void coolingButtonOpensTheCoolerScreen() {
        MainActivity main = launch();
        main.findViewById(R.id.floatCooling).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CoolerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the clicked intent so the cooler screen gets its extras.
        CoolerActivity cooler = Robolectric.buildActivity(CoolerActivity.class, intent).setup().get();
        assertEquals(cooler.getString(R.string.text_cooling), ((TextView) cooler.findViewById(R.id.textBoost)).getText().toString());
        assertEquals(cooler.getString(R.string.button_cancel), ((TextView) cooler.findViewById(R.id.btnCancel)).getText().toString());
        ImageView centerImage = cooler.findViewById(R.id.centerImage);
        assertNotNull(centerImage.getDrawable());
        // After 60 ms of looper time, the centre image's animation has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertNotNull(centerImage.getAnimation());
        cooler.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the cooler screen.
        assertTrue(cooler.isFinishing());
    }
}
