package com.rscja.activity;

import static com.rscja.AppStart.await;
import static com.rscja.AppStart.scan;
import static com.rscja.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rscja.AppStart;
import com.rscja.scanservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The test screen's other jobs: auto run and stop, trigger keys, compare, clean, the settings button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRunTest {

    static int count(MainActivity activity, int id) {
        return Integer.parseInt(text(activity, id));
    }

    @Test
    public void autoRunScansUntilStopped() {
        MainActivity activity = AppStart.start("Zebra");
        System.setProperty("stubs.label", "AUTO-1");
        ((CheckBox) activity.findViewById(R.id.cbAuto)).setChecked(true);
        ((EditText) activity.findViewById(R.id.etInterval)).setText("10");
        activity.findViewById(R.id.btScan).performClick();
        assertFalse(activity.findViewById(R.id.btScan).isEnabled());
        assertTrue(await(() -> count(activity, R.id.tvCountTime) >= 1 && count(activity, R.id.tvTotal) >= 3));
        assertTrue(count(activity, R.id.tvSpeed) >= 1);
        assertEquals(count(activity, R.id.tvTotal), count(activity, R.id.tvSuccess));

        activity.findViewById(R.id.btnStop).performClick();
        assertTrue(await(() -> activity.findViewById(R.id.btScan).isEnabled()));
        assertTrue(activity.findViewById(R.id.cbAuto).isEnabled());
    }

    @Test
    public void triggerKeyStartsAScanAndStopsARun() {
        MainActivity activity = AppStart.start("Zebra");
        System.setProperty("stubs.label", "KEY-1");
        activity.onKeyDown(280, new KeyEvent(KeyEvent.ACTION_DOWN, 280));
        assertTrue(await(() -> count(activity, R.id.tvTotal) == 1));
        // a repeated down event of a held key, or another key, starts nothing
        activity.onKeyDown(280, KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, 280), 0, 1));
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(await(() -> count(activity, R.id.tvTotal) > 1));
        activity.onKeyDown(139, new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        assertTrue(await(() -> count(activity, R.id.tvTotal) == 2));

        ((CheckBox) activity.findViewById(R.id.cbAuto)).setChecked(true);
        activity.onKeyDown(293, new KeyEvent(KeyEvent.ACTION_DOWN, 293));
        assertFalse(activity.findViewById(R.id.btScan).isEnabled());
        activity.onKeyDown(294, new KeyEvent(KeyEvent.ACTION_DOWN, 294));
        assertTrue(await(() -> activity.findViewById(R.id.btScan).isEnabled()));
    }

    @Test
    public void compareCountsReadsThatDifferFromTheFirst() {
        MainActivity activity = AppStart.start("Zebra");
        ((CheckBox) activity.findViewById(R.id.cbCompare)).setChecked(true);
        scan(activity, "REF-1");
        assertEquals("REF-1", text(activity, R.id.etInitData));
        scan(activity, "REF-1");
        scan(activity, "OTHER");
        assertEquals(1, count(activity, R.id.tvError));
        assertEquals(3, count(activity, R.id.tvSuccess));
    }

    @Test
    public void cleanAndTheLongDataBoxAreCleared() {
        MainActivity activity = AppStart.start("Zebra");
        scan(activity, "X".repeat(1001));
        scan(activity, "AFTER");
        assertEquals("AFTER\n", text(activity, R.id.tvData));
        assertEquals(2, count(activity, R.id.tvTotal));

        activity.findViewById(R.id.btnClean).performClick();
        assertEquals("", text(activity, R.id.tvData));
        for (int id : new int[] {R.id.tvTotal, R.id.tvSuccess, R.id.tvFail, R.id.tvError, R.id.tvSpeed, R.id.tvDecodeTime}) {
            assertEquals(0, count(activity, id));
        }
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() {
        MainActivity activity = AppStart.start("Zebra");
        activity.findViewById(R.id.btnBarcodeSet).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeSetActivity.class.getName(), started.getComponent().getClassName());
    }
}
