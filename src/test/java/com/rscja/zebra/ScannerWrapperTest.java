/*
 * Binds ScanService as the Zebra host, with the model property set so that the service picks
 * ScannerWrapper. It then drives scans through the IBarcodeScanZebra binder and checks the maps
 * passed to the registered callback. In this test, calling isScanning is what starts each scan,
 * because results follow it. One scan reads a label; the second is stopped before any label is
 * read and is reported with ResultCode -1.
 */
package com.rscja.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rscja.AppStart;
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

/** Model code C60_6765_110: ScannerWrapper over its delegate behind the Zebra binder. */
@RunWith(RobolectricTestRunner.class)
public class ScannerWrapperTest {

    @Test
    public void scanThroughDelegate() throws Exception {
        // The model property is overridden before host is called, and the assertion below shows
        // the scanner class the service chose from it.
        ShadowSystemProperties.override("ro.cw.model", "x.6765.c60");
        ScanService service = AppStart.host("Zebra");
        IBarcodeScanZebra zebra = IBarcodeScanZebra.Stub.asInterface(service.onBind(new Intent()));
        assertEquals(ScannerWrapper.class, service.scanner.getClass());
        assertTrue(zebra.open());
        assertTrue(zebra.isReady());
        List<Map> results = new CopyOnWriteArrayList<>();
        zebra.registerCallback(new IScanCallbackListener.Stub() {
            public void onScanResult(int code, int len, byte[] data, Map map) {
                results.add(map);
            }
        });
        assertTrue(zebra.isSymbologyEnabled(1));
        // The label is set before the scan starts, so the decode reads it.
        System.setProperty("stubs.label", "4006381333931");
        assertTrue(zebra.isScanning());
        AppStart.await(() -> results.size() == 1);
        assertEquals(1, results.get(0).get("ResultCode"));
        assertEquals("4006381333931", results.get(0).get("BarcodeData"));

        // The label is cleared, so this scan runs until stop ends it.
        System.setProperty("stubs.label", "");
        assertTrue(zebra.isScanning());
        // Stopping a scan that is still running produces a callback with ResultCode -1, which is
        // the second map checked below.
        zebra.stop();
        AppStart.await(() -> results.size() == 2);
        assertEquals(-1, results.get(1).get("ResultCode"));
        // After close, the binder no longer reports the scanner as ready.
        assertTrue(zebra.close());
        assertFalse(zebra.isReady());
    }
}
