/*
 * Launches MainActivity with the package's launch intent on a 360x740 dp screen using native
 * graphics. It waits until the app list has an adapter and the memory arc reads 62, and only then
 * reads the views. The texts of the available, used, total and app-count views are printed,
 * followed by the label of each attached list row. Finally the whole window is drawn into a bitmap
 * and written out as a PNG.
 */
package com.evrolio.mobilebooster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on a simulated phone, as its launcher icon does: run with
 * mvn -q test -Dtest=StartApp. Prints what the main screen shows and saves a screenshot of it to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        Phone.bindableService();
        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        final ArcProgress arc = main.findViewById(R.id.arcProgress);
        // Both conditions must hold before reading: the list gets its adapter and the arc gets its
        // percentage only after the data has loaded.
        Phone.waitFor(() -> list.getAdapter() != null && arc.getProgress() == 62);

        System.out.println("Available: " + text(main, R.id.textAvailable));
        System.out.println("Used:      " + text(main, R.id.textUsed) + " (" + arc.getProgress() + "%)");
        System.out.println("Total:     " + text(main, R.id.textTotal));
        System.out.println("Apps:      " + text(main, R.id.textNumApps) + " " + text(main, R.id.textNumAppsDesc));
        // Only rows attached to the RecyclerView are counted, so rows beyond the screen are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  - " + ((TextView) list.getChildAt(i).findViewById(R.id.textLabelApp)).getText());
        }

        View root = main.getWindow().getDecorView();
        // The decor view's size comes from the screen set in @Config, and ARGB_8888 keeps full
        // colour with alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or opening the stream fails.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Returns the text of the TextView with the given id on the main screen.
     */
    private static CharSequence text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText();
    }
}
