package com.rscja.softdecoder;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rscja.AppStart;
import com.zebra.adc.decoder.sdc.LocalLicenseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The legacy-camera decoder, which the factory picks on qualcomm terminals below API 30; the host
 * runs 35 only, so it is taken here directly, with the terminal's legacy camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CwSoftDecoder2Test {

    @Test
    public void openIsRefusedALicenceThenTheEngineRefusesToDecode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.host("CW");
        CwSoftDecoder2 decoder = CwSoftDecoder2.getInstance();
        List<DecodeResult> results = new CopyOnWriteArrayList<>();
        decoder.setResultCallback(results::add);
        try (LocalLicenseServer licenceServer = new LocalLicenseServer()) {
            System.setProperty("sdc.license.server", licenceServer.url());
            assertTrue(decoder.init(app));
            assertEquals(1, licenceServer.requests());
            assertTrue(await(() -> decoder.scanState == 0));
            assertTrue(decoder.isReady());
            assertTrue(await(() -> !results.isEmpty()));
            assertEquals(-2, results.get(0).getLength());
        } finally {
            decoder.release();
        }
    }
}
