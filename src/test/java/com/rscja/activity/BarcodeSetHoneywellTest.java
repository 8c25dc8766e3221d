package com.rscja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rscja.AppStart;
import com.rscja.scanservice.IBarcodeScanHoneywell;
import com.rscja.scanservice.R;
import com.rscja.scanservice.ScanParams2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The settings screen's HONYWELL buttons, opened from the test screen, with the real service. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeSetHoneywellTest {

    static void type(BarcodeSetActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void setWindowAndSetLimitsReachTheEngine() {
        MainActivity main = AppStart.start("HONYWELL");
        main.findViewById(R.id.btnBarcodeSet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        BarcodeSetActivity screen = Robolectric.buildActivity(BarcodeSetActivity.class, next).setup().get();
        IBarcodeScanHoneywell service = ScanServiceConnection.getInstance().getHoneywellService();
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "scanner"), "decoder");
        Map<Integer, Integer> parameters = ReflectionHelpers.getField(engine, "parameters");

        // window: symbol id, mask, flags, min and max length; one field empty sends nothing, silently
        type(screen, R.id.etSymID, "8");
        type(screen, R.id.etMask, "7");
        type(screen, R.id.etFlags, "1");
        type(screen, R.id.etMinLen, "2");
        screen.findViewById(R.id.btnSetHoney).performClick();
        assertNull(ShadowToast.getLatestToast());
        type(screen, R.id.etMaxLen, "30");
        screen.findViewById(R.id.btnSetHoney).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        ScanParams2 config = new ScanParams2();
        config.symbolId = 8;
        service.applyParams(config);
        assertEquals(7, config.mask);
        assertEquals(1, config.flags);
        assertEquals(2, config.minLength);
        assertEquals(30, config.maxLength);

        // limits: decode parameter id and value; an empty field says "fail" and sends nothing
        type(screen, R.id.etHoneyId, "4097");
        screen.findViewById(R.id.btnSetHoney2).performClick();
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertNull(parameters.get(4097));
        type(screen, R.id.etHoneyValue, "3");
        screen.findViewById(R.id.btnSetHoney2).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(3), parameters.get(4097));
    }
}
