/*
 * Checks some of the app's small rules on a Robolectric-simulated Android: how a byte count is
 * written with a unit, how whole minutes since a boost are counted, when the stored "recently
 * boosted" flag is cleared, and where app labels in the list are cut. Each test calls the app code
 * directly and compares its output with fixed strings or numbers. The boost tests build their
 * timestamps with BoostTest.secondsAgo, so their results depend on the clock at the moment of the
 * call.
 */
package com.evrolio.mobilebooster;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void sizeFormatPicksTheUnitAndDecimals() {
        // Zero and negative sizes both expect a bare "0" with no unit.
        assertEquals("0", Functions.sizeFormat(0));
        assertEquals("0", Functions.sizeFormat(-1));
        // Units step by 1000, not 1024: 999 stays in bytes, and 1000 becomes "1 KB".
        assertEquals("999 B", Functions.sizeFormat(999));
        assertEquals("1 KB", Functions.sizeFormat(1000));
        // 12,345 bytes is 12.345 KB and is expected as "12 KB", with no decimal at this size.
        assertEquals("12 KB", Functions.sizeFormat(12_345));
        assertEquals("1 MB", Functions.sizeFormat(1_000_000));
        // 999,999,999 bytes is 999.999999 MB, so the unit stays MB and rounding gives 1,000,
        // written with a grouping comma.
        assertEquals("1,000 MB", Functions.sizeFormat(999_999_999));
        assertEquals("1 GB", Functions.sizeFormat(1_000_000_000));
        // In GB and TB one decimal is expected, as in 2.5 GB and 1.234 TB shown as 1.2, but a
        // whole 1 GB has none.
        assertEquals("2.5 GB", Functions.sizeFormat(2_500_000_000L));
        assertEquals("1.2 TB", Functions.sizeFormat(1_234_000_000_000L));
    }

    @Test
    public void boostTimeCountsWholeMinutes() throws ParseException {
        // 58 and 118 seconds sit just under a minute boundary and 120 sits on one, so the count
        // must drop leftover seconds rather than round.
        assertEquals(0, Functions.minAgoBoost(BoostTest.secondsAgo(58)));
        assertEquals(1, Functions.minAgoBoost(BoostTest.secondsAgo(118)));
        assertEquals(2, Functions.minAgoBoost(BoostTest.secondsAgo(120)));
    }

    @Test
    public void boostRecentlyClearsOnlyAfterAFullMinute() throws ParseException {
        TinyDB tinydb = new TinyDB(Phone.app());
        Functions function = new Functions(Phone.app());
        // Only 61 seconds, a full minute, may clear the flag. Thirty seconds, an empty string and
        // unparsable text must all leave it set.
        String[] times = {BoostTest.secondsAgo(30), "", "not a time", BoostTest.secondsAgo(61)};
        boolean[] stillRecent = {true, true, true, false};
        for (int i = 0; i < times.length; i++) {
            // The flag is set to true again before each case, so each case sees only its own
            // stored time.
            tinydb.putBoolean("BoostRecently", true);
            tinydb.putString("minutesBoost", times[i]);
            function.compareBoostTime();
            // The stored time string serves as the assertion message, so a failure names its case.
            assertEquals(times[i], stillRecent[i], tinydb.getBoolean("BoostRecently", false));
        }
    }

    @Test
    public void labelsAreCutAfterTenCharacters() {
        // A ten-character label stays whole, and an eleven-character one is cut to its first ten
        // characters plus "...".
        ApplicationInfo ten = new ApplicationInfo();
        ten.packageName = "org.example.ten";
        ten.nonLocalizedLabel = "Calculator";
        ApplicationInfo eleven = new ApplicationInfo();
        eleven.packageName = "org.example.eleven";
        eleven.nonLocalizedLabel = "Calculators";
        RecyclerAdapter adapter = new RecyclerAdapter(Phone.app(), Arrays.asList(ten, eleven));
        FrameLayout parent = new FrameLayout(Phone.app());
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each position gets a fresh holder from the adapter and is then bound, as a
            // RecyclerView would do.
            RecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            shown[i] = ((TextView) holder.itemView.findViewById(R.id.textLabelApp)).getText().toString();
        }
        assertEquals("Calculator", shown[0]);
        assertEquals("Calculator...", shown[1]);
    }
}
