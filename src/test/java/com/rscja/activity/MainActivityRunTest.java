/*
 * Covers the test screen's jobs beyond a single scan: auto runs, hardware trigger keys, comparing
 * reads, clearing, and opening the settings screen. The auto run scans repeatedly at the interval
 * typed until stop is pressed. Because its loops pace themselves with SystemClock.sleep, the class
 * swaps in a shadow whose sleep takes real time. Each test reads the screen's counters as ints,
 * and polls with AppStart.await wherever a value is written off the click's call.
 */
package com.rscja.activity;

import static com.rscja.AppStart.await;
import static com.rscja.AppStart.scan;
import static com.rscja.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rscja.AppStart;
import com.rscja.scanservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** The test screen's other jobs: auto run and stop, trigger keys, compare, clean, the settings button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityRunTest.RealSleep.class)
public class MainActivityRunTest {

    /** Host: SystemClock.sleep takes real time, as on a device, so the auto run's loops pace themselves. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            try {
                // A real sleep lets wall-clock time pass for a loop running on another thread, as
                // it would on a device.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the sleeping thread can still see it was asked
                // to stop.
                Thread.currentThread().interrupt();
            }
            // Also advances Robolectric's paused clock by the same amount, so elapsed times
            // measured with SystemClock agree with the real sleep.
            ShadowPausedSystemClock.sleep(millis);
        }
    }

    /**
     * Parses a counter's text; a blank counter would throw NumberFormatException rather than read
     * as zero.
     */
    static int count(MainActivity activity, int id) {
        return Integer.parseInt(text(activity, id));
    }

    @Test
    public void autoRunScansUntilStopped() {
        MainActivity activity = AppStart.start("Zebra");
        // with the interval field empty no run starts
        ((CheckBox) activity.findViewById(R.id.cbAuto)).setChecked(true);
        ((EditText) activity.findViewById(R.id.etInterval)).setText("");
        activity.findViewById(R.id.btScan).performClick();
        // With no interval the click starts no run, and the scan button stays enabled.
        assertTrue(activity.findViewById(R.id.btScan).isEnabled());
        autoRun(activity, "AUTO-1");
        // A running auto scan disables the scan button until it ends.
        assertFalse(activity.findViewById(R.id.btScan).isEnabled());
        assertTrue(await(() -> count(activity, R.id.tvCountTime) >= 1 && count(activity, R.id.tvTotal) >= 3));
        assertTrue(count(activity, R.id.tvSpeed) >= 1);
        // Every read carries a label, so total and success stay equal.
        assertEquals(count(activity, R.id.tvTotal), count(activity, R.id.tvSuccess));

        stop(activity);
        // After stop the auto checkbox is enabled again.
        assertTrue(activity.findViewById(R.id.cbAuto).isEnabled());
    }

    @Test
    public void triggerKeyStartsAScanAndStopsARun() {
        MainActivity activity = AppStart.start("Zebra");
        System.setProperty("stubs.label", "KEY-1");
        // Key 280 is a trigger key: one down event starts a single scan.
        activity.onKeyDown(280, new KeyEvent(KeyEvent.ACTION_DOWN, 280));
        assertTrue(await(() -> text(activity, R.id.tvData).equals("KEY-1\n")));
        // a repeated down event of a held key, or another key, starts nothing
        System.setProperty("stubs.label", "KEY-2");
        // changeTimeRepeat with repeat count 1 turns this into a held-key repeat, which starts
        // nothing.
        activity.onKeyDown(280, KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, 280), 0, 1));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // The await is expected to time out here, so this assertion waits its full span.
        assertFalse(await(() -> text(activity, R.id.tvData).equals("KEY-2\n")));
        // Key 139 also starts a scan.
        activity.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        assertTrue(await(() -> text(activity, R.id.tvData).equals("KEY-2\n")));

        ((CheckBox) activity.findViewById(R.id.cbAuto)).setChecked(true);
        // With auto checked, key 293 starts a run, as the disabled scan button shows; key 294
        // stops it.
        activity.onKeyDown(293, new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        assertFalse(activity.findViewById(R.id.btScan).isEnabled());
        activity.onKeyDown(294, new KeyEvent(KeyEvent.ACTION_DOWN, 294));
        assertTrue(await(() -> activity.findViewById(R.id.btScan).isEnabled()));
    }

    static void autoRun(MainActivity activity, String label) {
        // Sets the label every read in the coming run will return, then starts the run with
        // interval 10.
        System.setProperty("stubs.label", label);
        ((CheckBox) activity.findViewById(R.id.cbAuto)).setChecked(true);
        ((EditText) activity.findViewById(R.id.etInterval)).setText("10");
        activity.findViewById(R.id.btScan).performClick();
    }

    static void stop(MainActivity activity) {
        activity.findViewById(R.id.btnStop).performClick();
        // Waits for the run to end, since the scan button is enabled again only then.
        assertTrue(await(() -> activity.findViewById(R.id.btScan).isEnabled()));
    }

    @Test
    public void compareCountsReadsThatDifferFromTheFirst() {
        MainActivity activity = AppStart.start("Zebra");
        ((CheckBox) activity.findViewById(R.id.cbCompare)).setChecked(true);
        autoRun(activity, "REF-1");
        assertTrue(await(() -> count(activity, R.id.tvSuccess) >= 2));
        // With compare on, the first read is copied into etInitData as the reference for later
        // reads.
        assertEquals("REF-1", text(activity, R.id.etInitData));
        assertEquals(0, count(activity, R.id.tvError));
        // The label is changed mid-run, so the following reads differ from "REF-1" and raise the
        // error count.
        System.setProperty("stubs.label", "OTHER");
        assertTrue(await(() -> count(activity, R.id.tvError) >= 1));
        // the differing read still counts as a success
        assertTrue(count(activity, R.id.tvSuccess) >= 3);
        stop(activity);
    }

    @Test
    public void cleanAndTheLongDataBoxAreCleared() {
        MainActivity activity = AppStart.start("Zebra");
        // Each read adds 601 characters with its newline. Two reads make 1202, which is past 1000,
        // so the third read starts from an empty box. The box therefore never holds more than 2 *
        // 601.
        String label = "X".repeat(600);
        autoRun(activity, label);
        assertTrue(await(() -> count(activity, R.id.tvTotal) >= 4));
        stop(activity);
        // past 1000 characters the box is cleared before the next read is appended
        assertTrue(text(activity, R.id.tvData).length() <= 2 * (label.length() + 1));

        activity.findViewById(R.id.btnClean).performClick();
        assertEquals("", text(activity, R.id.tvData));
        // Clean resets every counter listed to 0 as well as emptying the data box.
        for (int id : new int[] {R.id.tvTotal, R.id.tvSuccess, R.id.tvFail, R.id.tvError, R.id.tvSpeed, R.id.tvDecodeTime}) {
            assertEquals(0, count(activity, id));
        }
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        MainActivity activity = AppStart.start("Zebra");
        activity.findViewById(R.id.btnBarcodeSet).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The settings button starts BarcodeSetActivity, checked by the recorded intent's class
        // name.
        assertEquals(BarcodeSetActivity.class.getName(), started.getComponent().getClassName());
    }
}
