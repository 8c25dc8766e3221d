/*
 * Drives the settings screen's Zebra parameter group from start to finish. A Zebra head starts on
 * a terminal with a set model code. The intent recorded when the settings button is clicked
 * becomes a real BarcodeSetActivity. Its parameter and value fields are then filled before the set
 * and get buttons are clicked. A set reports through a toast, "ok" or "fail", and a get writes its
 * answer back into the value field.
 */
package com.rscja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.rscja.AppStart;
import com.rscja.scanservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's Zebra group, opened from the test screen on a Zebra head. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeSetZebraTest {

    @Test
    public void setThenGetParameter() {
        ShadowSystemProperties.override("ro.cw.model", "x.8953.p80");
        MainActivity main = AppStart.start("Zebra");
        main.findViewById(R.id.btnBarcodeSet).performClick();
        // Under Robolectric the click only records the intent, so the screen is built from that
        // intent and gets whatever it carries.
        BarcodeSetActivity screen = Robolectric.buildActivity(BarcodeSetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText param = screen.findViewById(R.id.etParamNum);
        EditText value = screen.findViewById(R.id.etParamVal);

        // Both fields are needed: with no value nothing is sent and no toast shows.
        param.setText("301");
        value.setText("");
        screen.findViewById(R.id.btnSetParamZebra).performClick();
        // The value field is empty, so nothing reaches the head and no toast is raised.
        assertNull(ShadowToast.getLatestToast());

        param.setText("300");
        value.setText("7");
        screen.findViewById(R.id.btnSetParamZebra).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        value.setText("");
        screen.findViewById(R.id.btnGetParamZebra).performClick();
        // The get clears nothing itself: the field was emptied first, so "7" can only have come
        // back from parameter 300.
        assertEquals("7", value.getText().toString());

        param.setText("301");
        screen.findViewById(R.id.btnGetParamZebra).performClick();
        // Parameter 301 was never stored, because the earlier empty-value click sent nothing, so
        // the get answers "-1".
        assertEquals("-1", value.getText().toString());

        // a group whose vendor has no service on this head says "fail"
        ((EditText) screen.findViewById(R.id.etIdataVal)).setText("1");
        ((EditText) screen.findViewById(R.id.etIdataParamNum)).setText("2");
        // The iData group's set fails on a Zebra head even with both fields filled.
        screen.findViewById(R.id.btIdataSet).performClick();
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
    }
}
