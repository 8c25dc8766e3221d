/*
 * Exercises CwSoftDecoder2 against a LocalLicenseServer whose URL is placed in sdc.license.server
 * before the service is hosted. The first test shows that init sends one licence request. When it
 * is refused, scanState settles at 0 and a scan then reports length -2. The second test makes a
 * step after the camera's open fail, and checks that init clears both the reader and the camera.
 * Every test gets a fresh server, and close() releases the decoder and the server.
 */
package com.rscja.softdecoder;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;

import com.rscja.AppStart;
import com.zebra.adc.decoder.sdc.LocalLicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy-camera decoder, which the factory picks on qualcomm terminals below API 30; the host
 * runs 35 only, so it is taken here directly, with the terminal's legacy camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CwSoftDecoder2Test {
    final Application app = RuntimeEnvironment.getApplication();
    final List<DecodeResult> results = new CopyOnWriteArrayList<>();
    /**
     * Counts licence requests and answers them; the URL it gives replaces the default one.
     */
    LocalLicenseServer licenceServer;
    CwSoftDecoder2 decoder;

    @Before
    public void terminal() throws IOException {
        licenceServer = new LocalLicenseServer();
        System.setProperty("sdc.license.server", licenceServer.url());
        AppStart.host("CW");
        decoder = CwSoftDecoder2.getInstance();
        // Every DecodeResult is collected, including refusals.
        decoder.setResultCallback(results::add);
    }

    @After
    public void close() {
        decoder.release();
        licenceServer.close();
    }

    @Test
    public void openIsRefusedALicenceThenTheEngineRefusesToDecode() {
        assertTrue(decoder.init(app));
        assertEquals(1, licenceServer.requests());
        // init returns before the licence answer, so the test waits until scanState reaches 0.
        assertTrue(await(() -> decoder.scanState == 0));
        assertTrue(decoder.startScan());
        assertTrue(await(() -> !results.isEmpty()));
        // A length of -2 is what a scan reports after the licence has been refused.
        assertEquals(-2, results.get(0).getLength());
    }

    @Test
    public void anOpenThatFailsAfterTheCameraOpenedReleasesReaderAndCamera() {
        // the camera offers no preview size near the reader's frame, so a step after its open fails
        Camera camera = Camera.open(0);
        camera.getParameters().set("preview-size-values", "4000x3000");
        // Released so that the decoder can open camera 0 itself.
        camera.release();
        assertFalse(decoder.init(app));
        // A failed init leaves neither field set, so nothing stays held.
        assertNull(decoder.camera);
        assertNull(decoder.barCodeReader);
    }
}
