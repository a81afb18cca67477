/*
 * Sets up a simulated device for the Robolectric tests through shadows of the system services. It
 * provides fixed RAM figures, installed packages backed by real APK files, and a binder for
 * BoosterService. It also has helpers that play a ripple tap or wait for a condition on the main
 * looper. All members are static, and tests call setUp in their @Before, since Robolectric builds
 * a fresh application for each test.
 */
package com.evrolio.mobilebooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.andexert.library.RippleView;
import com.evrolio.mobilebooster.Service.BoosterServiceBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The simulated phone that hosts the app: what Android and the device give it. */
final class Phone {
    /**
     * 4 GB total, of which FREE_RAM is available; the screen shows the other 2.5 GB as used.
     */
    static final long TOTAL_RAM = 4_000_000_000L;
    static final long FREE_RAM = 1_500_000_000L;

    private Phone() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Replaces the MemoryInfo that the ActivityManager shadow returns; later reads see the new
     * values.
     */
    static void setRam(long total, long available) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = total;
        memoryInfo.availMem = available;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    /** Installs a package with a 3 MB APK; with a launcher activity when launchable. */
    static void install(String packageName, String label, int flags, boolean launchable) throws IOException {
        // A real file, so size reads on sourceDir find it; it is removed when the JVM exits.
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // 3 × 1,048,576 bytes, which the app shows as 3.00MB.
            file.setLength(3 * 1048576);
        }
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // A plain label with no resource lookup, which the list and the sort read.
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        // Only a package with a MAIN/LAUNCHER activity gets a launch intent, which the app's
        // filter requires.
        if (launchable) {
            ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
    }

    /** 4 GB of RAM, 1.5 GB of it free, and three user apps. */
    static void setUp() throws IOException {
        setRam(TOTAL_RAM, FREE_RAM);
        install("org.example.notes", "Notes", 0, true);
        install("org.example.calculator", "Calculator App", 0, true);
        install("net.example.weather", "Weather", 0, true);
    }

    /** Hands BoosterService to the app when it binds it, created at the first bind as Android would. */
    static ServiceController<BoosterService> bindableService() {
        final ServiceController<BoosterService> controller = Robolectric.buildService(BoosterService.class);
        BoosterServiceBinder binder = new BoosterServiceBinder() {
            // Guards create, so repeated binds reuse one service instance.
            private boolean created;

            @Override
            public BoosterService getService() {
                if (!created) {
                    created = true;
                    controller.create();
                }
                return controller.get();
            }
        };
        // Any bind to BoosterService now gets this binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BoosterService.class), binder);
        return controller;
    }

    /** Taps a ripple: the screen draws its animation frame by frame until it completes. */
    static void tap(RippleView ripple) {
        // Starts the ripple at the top-left corner.
        ripple.animateRipple(0, 0);
        // An off-screen canvas the size of the ripple, to draw the frames into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        // 100 frames, each followed by 10 ms of looper time, give the animation a second to finish
        // and fire its listener.
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper's due tasks until the condition holds, or fails after ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeps 20 ms of real time between passes, then runs the looper's due tasks before
            // checking again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
