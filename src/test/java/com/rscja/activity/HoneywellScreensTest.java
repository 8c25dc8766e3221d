/*
 * Runs the HONYWELL head through the test screen and then its settings screen. A labelled scan and
 * a stopped empty scan are checked on the counters and the data box. The settings screen's two
 * Honeywell groups are then driven: the window group and the limits group. Each group's effect is
 * read back through the bound service's applyParams and, by reflection, from the decoder engine's
 * parameters map.
 */
package com.rscja.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

/** The HONYWELL head from the test screen (scan, stop) and the settings screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class HoneywellScreensTest {

    /**
     * Reads any TextView's current text as a plain string, so a counter or the data box can be
     * compared directly.
     */
    static String text(MainActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(BarcodeSetActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void scanStopThenSetWindowAndSetLimits() throws Exception {
        MainActivity main = AppStart.start("HONYWELL");
        AppStart.scan(main, "HELLO-42");
        assertEquals("HELLO-42\n", text(main, R.id.tvData));
        // An empty stub label makes the decode find nothing, so this scan can only end as a
        // failure.
        System.setProperty("stubs.label", "");
        main.findViewById(R.id.btScan).performClick();
        // Real time passes so the scan is under way before stop is pressed.
        Thread.sleep(200);
        main.findViewById(R.id.btnStop).performClick();
        // The failure is counted off the click's own call, so the fail counter is polled with
        // AppStart.await until it reads 1.
        assertTrue(AppStart.await(() -> text(main, R.id.tvFail).equals("1")));
        assertEquals("扫描失败\n", text(main, R.id.tvData));

        main.findViewById(R.id.btnBarcodeSet).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        BarcodeSetActivity screen = Robolectric.buildActivity(BarcodeSetActivity.class, next).setup().get();
        IBarcodeScanHoneywell service = ScanServiceConnection.getInstance().getHoneywellService();
        // Reaches from the service through its scanner field to its decoder, whose parameters map
        // records each limit the limits group writes.
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "scanner"), "decoder");
        Map<Integer, Integer> parameters = ReflectionHelpers.getField(engine, "parameters");

        // window: symbol id, mask, flags, min and max length; one field empty sends nothing, silently
        type(screen, R.id.etSymID, "8");
        type(screen, R.id.etMask, "7");
        type(screen, R.id.etFlags, "1");
        type(screen, R.id.etMinLen, "2");
        // The max length field is still empty, so the window is not sent and no toast appears.
        screen.findViewById(R.id.btnSetHoney).performClick();
        assertNull(ShadowToast.getLatestToast());
        type(screen, R.id.etMaxLen, "30");
        screen.findViewById(R.id.btnSetHoney).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        // applyParams fills a ScanParams2 chosen by its symbolId. Symbol 8 comes back with mask 7,
        // flags 1, min 2 and max 30, exactly as typed.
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
        // Only the id is filled, so the click toasts "fail" and the map holds nothing at 4097.
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertNull(parameters.get(4097));
        type(screen, R.id.etHoneyValue, "3");
        screen.findViewById(R.id.btnSetHoney2).performClick();
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        // With both fields filled the engine's parameters map stores 3 under id 4097.
        assertEquals(Integer.valueOf(3), parameters.get(4097));
    }
}
