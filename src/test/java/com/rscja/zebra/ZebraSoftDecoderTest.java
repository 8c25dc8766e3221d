/*
 * Checks ZebraSoftDecoder in three ways. It goes through the Zebra binder, with the model property
 * chosen so that the service creates this decoder, and checks that a read label and an empty scan
 * come back as callback maps. It times a code that appears a second after the scan starts. It also
 * calls onDecodeComplete directly to follow a sequence where a count comes first and the data
 * follows. Results through the binder arrive as maps, and direct calls reach the listener as
 * PacketInfo.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rscja.AppStart;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.scanservice.IBarcodeScanZebra;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Model code P80_8786_130: ZebraSoftDecoder behind the Zebra binder. */
@RunWith(RobolectricTestRunner.class)
public class ZebraSoftDecoderTest {

    @Test
    public void scanThroughBinder() throws Exception {
        ShadowSystemProperties.override("ro.cw.model", "x.8786.p80");
        ScanService service = AppStart.host("Zebra");
        IBarcodeScanZebra zebra = IBarcodeScanZebra.Stub.asInterface(service.onBind(new Intent()));
        // Confirms that the model code led the service to ZebraSoftDecoder, so the rest of the
        // test exercises that class.
        assertEquals(ZebraSoftDecoder.class, service.scanner.getClass());
        assertTrue(zebra.open());
        List<Map> results = new CopyOnWriteArrayList<>();
        zebra.registerCallback(new IScanCallbackListener.Stub() {
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
        assertTrue(zebra.isSymbologyEnabled(1));
        System.setProperty("stubs.label", "4006381333931");
        assertTrue(zebra.isScanning());
        AppStart.await(() -> results.size() == 1);
        assertEquals("4006381333931", results.get(0).get("BarcodeData"));
        // With no symbology set, the label comes back named CODE128 with code 3.
        assertEquals("CODE128", results.get(0).get("BarcodeName"));
        assertEquals(3, results.get(0).get("BarcodeCode"));

        // With the label cleared, this scan ends on its own, and its ResultCode is 0 rather than
        // the -1 a stop gives.
        System.setProperty("stubs.label", "");
        assertTrue(zebra.isScanning());
        AppStart.await(() -> results.size() == 2);
        assertEquals(0, results.get(1).get("ResultCode"));
        assertTrue(zebra.close());
    }

    /** Right after open a scan waits 3 s: a code brought into view after 1 s is still read. */
    @Test
    public void openScanWaitsThreeSeconds() throws Exception {
        ShadowSystemProperties.override("ro.cw.model", "x.8786.p80");
        IBarcodeScanZebra zebra = IBarcodeScanZebra.Stub.asInterface(AppStart.host("Zebra").onBind(new Intent()));
        assertTrue(zebra.open());
        List<Map> results = new CopyOnWriteArrayList<>();
        zebra.registerCallback(new IScanCallbackListener.Stub() {
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
        System.setProperty("stubs.label", "");
        assertTrue(zebra.isScanning());
        // This is real time, not a looper clock: the scan thread must still be waiting when the
        // label is set one second in.
        Thread.sleep(1000);
        System.setProperty("stubs.label", "LATE");
        AppStart.await(() -> !results.isEmpty());
        // Closing before results are read shuts the scanner down whatever the assertion then
        // finds.
        assertTrue(zebra.close());
        assertEquals("LATE", results.get(0).get("BarcodeData"));
    }

    /** A -3 callback announces how many results follow; the scan ends with the last of them. */
    @Test
    public void countThenData() {
        ShadowSystemProperties.override("ro.cw.model", "x.8786.p80");
        // Uses the singleton directly, without open; each callback runs on the test thread, one
        // after another.
        ZebraSoftDecoder decoder = ZebraSoftDecoder.getInstance();
        List<PacketInfo> results = new CopyOnWriteArrayList<>();
        decoder.setScanListener(results::add);
        // A length of -3 marks a count, and the first argument, 2, is how many results follow.
        decoder.onDecodeComplete(2, -3, new byte[0], null);
        // Each data call uses up one of the announced results. Code 3 gives CODE128 and code 1
        // gives CODE39, as asserted below.
        decoder.onDecodeComplete(3, 3, "ONE".getBytes(), null);
        decoder.onDecodeComplete(1, 3, "TWO".getBytes(), null);
        // No count pending: not reported.
        decoder.onDecodeComplete(1, 5, "THREE".getBytes(), null);
        // THREE arrives after the announced count is used up, so only ONE and TWO reach the
        // listener.
        assertEquals(2, results.size());
        assertEquals("ONE", results.get(0).getLabel());
        assertEquals("CODE128", results.get(0).getName());
        assertEquals("TWO", results.get(1).getLabel());
        assertEquals("CODE39", results.get(1).getName());
    }
}
