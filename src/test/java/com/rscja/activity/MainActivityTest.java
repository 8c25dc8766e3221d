/*
 * Checks one press of the scan button on a Zebra head, starting from AppStart.start. Each press
 * clears the counters and data box. A press then appends the stub label, counts it as a success
 * and plays the beep. An empty label is counted as a failure instead, and the failure text is
 * shown in the data box.
 */
package com.rscja.activity;

import static com.rscja.AppStart.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.TextView;

import com.rscja.AppStart;
import com.rscja.scanservice.R;
import com.rscja.util.BeepPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** A single scan on the test screen, Zebra head (the factory's default), terminal with no model code. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachScanAppendsTheLabelAndCountsIt() {
        MainActivity activity = AppStart.start("Zebra");
        // AppStart.scan presses scan and returns once the read with this label has been shown.
        scan(activity, "4006381333931");
        assertEquals("4006381333931\n", text(activity, R.id.tvData));
        scan(activity, "HELLO-42");
        // each press starts from cleared counters and data box
        assertEquals("HELLO-42\n", text(activity, R.id.tvData));
        // Only the second press is counted, because the counters were cleared when it began.
        assertEquals("1", text(activity, R.id.tvTotal));
        assertEquals("1", text(activity, R.id.tvSuccess));
        assertEquals("0", text(activity, R.id.tvFail));
        assertNotEquals("", text(activity, R.id.tvDecodeTime));
        // Reads BeepPlayer's soundPool by reflection, so the shadow can report whether the beep
        // resource was played.
        SoundPool pool = ReflectionHelpers.getField(BeepPlayer.getInstance(activity), "soundPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.barcodebeep));

        scan(activity, "");
        // No label was decoded, so the data box shows the failure text and the press counts as a
        // failure.
        assertEquals("扫描失败\n", text(activity, R.id.tvData));
        assertEquals("1", text(activity, R.id.tvTotal));
        assertEquals("0", text(activity, R.id.tvSuccess));
        assertEquals("1", text(activity, R.id.tvFail));
    }
}
