/*
 * Hosts ScanServiceDL with ro.cw.scanhead set to NEWLAND. It takes the binder's local
 * BarcodeScanDL through queryLocalInterface, so calls go straight to the object. Creating the
 * service must publish the version name in Settings.System. One scan is then run, with the read
 * started by isStarted() and the result taken from a blocking queue. After destroy the scanner
 * reports uninitialised until open() is called again.
 */
package com.rscja.scanservice.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.rscja.AppContext;
import com.rscja.scanservice.IScanCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The second service: binds the NEWLAND binder, serves a scan, shuts the engine down on destroy. */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceDLTest {

    @Test
    public void bindsServesAndShutsTheEngineDown() throws Exception {
        ShadowSystemProperties.override("ro.cw.scanhead", "NEWLAND");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ScanServiceDL.class);
        // create() runs onCreate; the version-name check below depends on it.
        ServiceController<ScanServiceDL> controller = Robolectric.buildService(ScanServiceDL.class, intent).create();
        // The cast holds only because the descriptor matches and the service runs in this process.
        BarcodeScanDL scanner = (BarcodeScanDL) controller.get().onBind(intent)
                .queryLocalInterface("com.rscja.scanservice.dl.IBarcodeScanDL");
        assertEquals(AppContext.getVerName(), Settings.System.getString(app.getContentResolver(), "com.rscja.scanservice_verName"));

        // A blocking queue lets the test wait up to five seconds for the result; poll returns null
        // if none arrives, and the assertNotNull then fails.
        BlockingQueue<Map> results = new LinkedBlockingQueue<>();
        scanner.setCallback(new IScanCallbackListener.Stub() {
            @Override
            public void onScanResult(int barcodeCode, int codeLen, byte[] data, Map map) {
                results.add(map);
            }
        });
        assertTrue(scanner.open());
        System.setProperty("stubs.label", "4006381333931");
        // The symbology is given as "]E0", and the scanner reports it as EAN.
        System.setProperty("stubs.symbology", "]E0");
        assertTrue(scanner.isStarted());
        Map result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals("4006381333931", result.get("BarcodeData"));
        assertEquals("EAN", result.get("BarcodeName"));

        // Destroying the service closes the engine, so both state checks turn false.
        controller.destroy();
        assertFalse(scanner.isInitialized());
        // the engine is closed: enabling it needs a new open
        assertFalse(scanner.isRunning());
        assertTrue(scanner.open());
        assertTrue(scanner.isInitialized());
    }
}
