/*
 * Checks the IBarcodeScanZebra binder that ScanService returns on model x.8953.p80. The binder
 * from onBind goes straight to asInterface, so calls reach the service object without parcelling,
 * and exceptions are thrown directly. Setup opens the head and registers a callback that stores
 * each result map. In these tests a result follows each isScanning() call, and also the
 * isBeepEnabled() call. scan() builds on this: it sets the label, triggers a read and returns the
 * next map.
 */
package com.rscja.scanservice.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.rscja.AppStart;
import com.rscja.scanservice.IBarcodeScanZebra;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;
import com.rscja.zebra.ScannerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Zebra head on a model with no Zebra branch of its own: Zebra2DDecoder behind the binder. */
@RunWith(RobolectricTestRunner.class)
public class ZebraBarcodeScannerTest {
    private final List<Map> results = new CopyOnWriteArrayList<>();
    private IBarcodeScanZebra zebra;

    @Before
    public void bind() throws Exception {
        // Set before the service is hosted, so the service starts with this model.
        ShadowSystemProperties.override("ro.cw.model", "x.8953.p80");
        ScanService service = AppStart.host("Zebra");
        zebra = IBarcodeScanZebra.Stub.asInterface(service.onBind(new Intent(RuntimeEnvironment.getApplication(), ScanService.class)));
        assertTrue(zebra.open());
        zebra.registerCallback(new IScanCallbackListener.Stub() {
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
        // Index 1 is accepted; engineSettings shows that 0 and 11 are rejected.
        assertTrue(zebra.isSymbologyEnabled(1));
    }

    private Map scan(String label) throws Exception {
        System.setProperty("stubs.label", label);
        // The count is taken before the trigger, so a fast result cannot be missed or mistaken for
        // an older one.
        int before = results.size();
        assertTrue(zebra.isScanning());
        AppStart.await(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void scanTimeoutStopAndClose() throws Exception {
        Map map = scan("4006381333931");
        assertEquals(1, map.get("ResultCode"));
        assertEquals("4006381333931", map.get("BarcodeData"));
        // The EAN label gives BarcodeCode 3, and its 13 digits give 13 bytes.
        assertEquals(3, map.get("BarcodeCode"));
        assertEquals(13, ((byte[]) map.get("BarcodeByteData")).length);

        // An empty label gives ResultCode 0, meaning nothing was read.
        assertEquals(0, scan("").get("ResultCode"));

        System.setProperty("stubs.label", "");
        assertTrue(zebra.isScanning());
        // stop() during a read with nothing in view gives ResultCode -1, which is distinct from
        // the 0 of a timeout.
        zebra.stop();
        AppStart.await(() -> results.size() == 3);
        assertEquals(-1, results.get(2).get("ResultCode"));
        // After stop(), a new read still works.
        assertEquals(1, scan("HELLO-42").get("ResultCode"));

        assertTrue(zebra.isReady());
        // close() clears both the ready and the scanning state.
        assertTrue(zebra.close());
        assertFalse(zebra.isReady());
        assertFalse(zebra.isScanning());
    }

    @Test
    public void engineSettings() throws Exception {
        // Reads 10 both before and after the rejected indexes, so a rejected call leaves this
        // option unchanged.
        assertEquals(10, zebra.getOption(136));
        for (int bad : new int[]{0, 11}) {
            try {
                zebra.isSymbologyEnabled(bad);
                fail();
            } catch (IllegalArgumentException e) {
                // Thrown across the binder with this exact message, because the binder is local.
                assertEquals("invalid argument!", e.getMessage());
            }
        }
        assertEquals(10, zebra.getOption(136));
        // setOption stores the value, and getOption reads back the same value.
        assertTrue(zebra.setOption(300, 7));
        assertEquals(7, zebra.getOption(300));
        assertEquals("STANDIN-2D", zebra.getSymbologyName(1));

        System.setProperty("stubs.label", "HANDS-FREE");
        // This call starts a read, and the result carrying the label follows.
        assertTrue(zebra.isBeepEnabled());
        AppStart.await(() -> results.size() == 1);
        assertEquals("HANDS-FREE", results.get(0).get("BarcodeData"));
        // After that read, the light reports on and option 138 reads 0.
        assertTrue(zebra.isLightOn());
        assertEquals(0, zebra.getOption(138));

        File firmware = File.createTempFile("firmware", ".bin");
        Files.write(firmware.toPath(), new byte[]{1, 2, 3});
        // Returns 0 for an existing file and -1 once the file has been deleted.
        assertEquals(0, zebra.setConfig(firmware.getPath(), false, true));
        firmware.delete();
        assertEquals(-1, zebra.setConfig(firmware.getPath(), false, true));
    }

    @Test
    public void firmwareUpdateOnADecoderWithoutReaderApiSaysMinusOne() {
        // model C60_6765_110 puts ScannerWrapper, which has no ReaderApi, behind this binder
        assertEquals(-1, new ZebraBarcodeScanner(ScannerWrapper.getInstance(), null).setConfig("fw.bin", false, true));
    }
}
