/*
 * Robolectric tests of the boost flow, from the button press to the results screen. Each test
 * starts from Phone.setUp, which gives 4 GB of RAM with 1.5 GB free and three user apps. Setup
 * also swaps AsyncTask's executor for the background list, so no background work runs until a test
 * takes a Runnable from it and runs it. Tests then step or idle the main looper so the activities
 * post their progress. They check the settings TinyDB holds, the activities started, and any
 * toasts, alarms and notifications. The keys BoostRecently and minutesBoost decide whether a new
 * boost is allowed: a boost recorded under a minute ago shows a toast instead.
 */
package com.evrolio.mobilebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /**
     * Runnables queued by AsyncTask, in the order they were submitted; a test runs one only by
     * removing it.
     */
    private final List<Runnable> background = new ArrayList<>();
    private TinyDB tinydb;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Phone.setUp();
        // Shares the app's default preferences, so values put here are the ones the activities
        // read.
        tinydb = new TinyDB(Phone.app());
    }

    private static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Formats a time the given number of seconds back, in the pattern the tests store under
     * minutesBoost. For example, secondsAgo(61) is just over a minute old. The 1000L keeps the
     * multiplication in long.
     */
    static String secondsAgo(int seconds) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    /** Starts a boost from the main screen's button and runs it to its end. */
    private BoostActivity boost() {
        MainActivity main = launchMain();
        main.findViewById(R.id.btnOptimize).performClick();
        // The click must start BoostActivity rather than show the recent-boost toast; its intent
        // is reused so the new activity gets the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), intent.getComponent().getClassName());
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();
        // Runs the most recently queued Runnable, which is the background task of the
        // BoostActivity set up just above.
        background.remove(background.size() - 1).run();
        return boost;
    }

    @Test
    public void boostClosesEachAppsProcessesThenOpensResults() {
        BoostActivity boost = boost();
        List<String> shown = new ArrayList<>();
        // Runs one looper task at a time and records each new percentage, so a value shown only
        // briefly is still caught.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String percent = text(boost, R.id.textPercent);
            if (!shown.contains(percent)) {
                shown.add(percent);
            }
        }
        // Three apps give steps of a third: 1/3 and 2/3 show as 33% and 66%, truncated rather than
        // rounded.
        assertEquals(Arrays.asList("0%", "33%", "66%", "100%"), shown);
        assertEquals(boost.getString(R.string.text_boost_done), text(boost, R.id.textBoost));
        ActivityManager activityManager = (ActivityManager) boost.getSystemService(Context.ACTIVITY_SERVICE);
        // getBackgroundPackage holds the last package killed. Weather sorts last of the three
        // labels, so its processes are closed last.
        assertEquals("net.example.weather", shadowOf(activityManager).getBackgroundPackage());
        // Used RAM before the boost: 4 GB total minus 1.5 GB free.
        assertEquals(2_500_000_000L, tinydb.getLong("preUsedRam", 0));
        assertEquals(ResultsActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recentBoostShowsTheToastInsteadOfBoosting() {
        tinydb.putBoolean("updateCfg297", false);
        tinydb.putBoolean("BoostRecently", true);
        // A boost time of now, zero minutes ago, so both buttons must refuse.
        tinydb.putString("minutesBoost", Functions.minNowBoost());
        MainActivity main = launchMain();
        for (int id : new int[]{R.id.btnOptimize, R.id.floatButton}) {
            main.findViewById(id).performClick();
            // Null means the click started no activity.
            assertNull(shadowOf(main).getNextStartedActivity());
            View toast = ShadowToast.getLatestToast().getView();
            assertEquals(main.getString(R.string.toast_recently_boosted), ((TextView) toast.findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void cancelStopsTheBoostAndClosesTheScreen() {
        // Built without an intent, so cancel here only closes the screen.
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        boost.findViewById(R.id.btnCancel).performClick();
        assertTrue(boost.isFinishing());
        // The task queued by this launch runs only after cancel. The percentage staying at 0% and
        // no ResultsActivity starting show that cancel stopped the boost.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", text(boost, R.id.textPercent));
        assertNull(shadowOf(boost).getNextStartedActivity());

        // A boost from the notification goes back home
        ((GlobalClass) Phone.app()).setNotifyAppStatus(true);
        boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        boost.findViewById(R.id.btnCancel).performClick();
        // Cancel now starts an intent in the home category.
        assertTrue(shadowOf(boost).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void everyFourthBoostAsksForAnInterstitialAd() {
        for (int i = 1; i <= 4; i++) {
            // Reset before each launch so only that launch's request is seen.
            AdManager.adRequest = null;
            Robolectric.buildActivity(BoostActivity.class).setup();
            // Launches one to three make no request and the fourth does, since the launch count
            // carries over between activities within the test.
            assertEquals(i == 4, AdManager.adRequest != null);
        }
    }

    @Test
    public void resultsShowTheReleasedRamAndHoldBoostingForAMinute() throws Exception {
        // BoosterService is started first; notification 1 is expected below.
        Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        tinydb.putLong("preUsedRam", 2_500_000_000L);
        tinydb.putLong("postUsedRam", 1_500_000_000L);
        // Read before the results screen sets its alarm, so the trigger time minus now is the
        // alarm's delay.
        long now = SystemClock.elapsedRealtime();
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // 1 GB released, plus the code's 100 MB to 300 MB
        String released = text(results, R.id.textRamSize);
        // Shown to one decimal place, so 1.1, 1.2 and 1.3 GB all pass.
        assertTrue(released, released.matches("1\\.[123] GB"));
        assertTrue(tinydb.getBoolean("BoostRecently", false));
        // The results screen has just written minutesBoost, so it is zero minutes old.
        assertEquals(0, Functions.minAgoBoost(tinydb.getString("minutesBoost")));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) results.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Integer division of the millisecond gap gives 60 s, the hold on boosting.
        assertEquals(60, (alarm.getTriggerAtMs() - now) / 1000);
        assertEquals(BoostRecentlyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(shadowOf((NotificationManager) results.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        // The native-ad progress view ends up hidden.
        assertEquals(View.GONE, results.findViewById(R.id.progressNative).getVisibility());

        results.findViewById(R.id.btnManager).performClick();
        assertEquals(ManagerActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
        // The back ripple acts only when its animation ends, so Phone.tap plays it through.
        Phone.tap((RippleView) results.findViewById(R.id.rippleBack));
        assertTrue(results.isFinishing());
    }

    @Test
    public void aReadyInterstitialCoversTheResultsWithoutClosingThem() {
        final List<Activity> shownOver = new ArrayList<>();
        // A fake ad that records the activities it is shown over and ignores the callback, so
        // dismissal never fires on its own.
        AdManager.ad = new InterstitialAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { }

            @Override
            public void show(Activity activity) {
                shownOver.add(activity);
            }
        };
        ActivityController<ResultsActivity> controller = Robolectric.buildActivity(ResultsActivity.class).setup();
        // The ad is shown exactly once, over the results screen, while that screen is set up.
        assertEquals(Arrays.asList(controller.get()), shownOver);
        controller.pause();
        // A pause caused by the ad covering the screen must not close the results.
        assertFalse(controller.get().isFinishing());

        // Dismissed: the results show again, and leaving them closes them
        AdManager.ad = null;
        controller.resume().pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void boostRunsAgainAfterAMinute() {
        // The alarm that the results screen set
        ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) results.getSystemService(Context.ALARM_SERVICE));
        // Fires the 60 s alarm now; the idle delivers it to BoostRecentlyReceiver, which clears
        // BoostRecently.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tinydb.getBoolean("BoostRecently", true));

        // Or the boost time, read when the button is pressed
        tinydb.putBoolean("updateCfg297", false);
        tinydb.putBoolean("BoostRecently", true);
        // 61 seconds back, just past the one-minute hold.
        tinydb.putString("minutesBoost", secondsAgo(61));
        MainActivity main = launchMain();
        // Set again after launch, so the click is decided by the age of minutesBoost and not by
        // any change the launch made to the flag.
        tinydb.putBoolean("BoostRecently", true);
        main.findViewById(R.id.btnOptimize).performClick();
        assertEquals(BoostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationButtonStartsABoostUnlessRecentlyBoosted() {
        // The broadcast the notification's button sends, with id 100.
        Intent button = new Intent(Phone.app(), NotificationReceiver.class).putExtra("notificationId", 100);
        Phone.app().sendBroadcast(button);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as a receiver.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The receiver marks the boost as coming from the notification, which is what sends cancel
        // home.
        assertTrue(((GlobalClass) Phone.app()).getNotifyAppStatus());

        tinydb.putBoolean("BoostRecently", true);
        // With a boost recorded just now, the receiver must show the toast and start nothing.
        tinydb.putString("minutesBoost", Functions.minNowBoost());
        Phone.app().sendBroadcast(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        assertEquals(Phone.app().getString(R.string.toast_recently_boosted),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }
}
