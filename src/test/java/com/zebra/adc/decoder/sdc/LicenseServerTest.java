/*
 * Runs LicenseServer.authenticate against a local server, passing its URL through the
 * sdc.license.server system property. It checks that the listener hears exactly one failure and no
 * success, that the server received exactly one request, and that no licence file appears in the
 * app's external files directory.
 */
package com.zebra.adc.decoder.sdc;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LicenseServerTest {

    /** The request goes to the server the setting names; its refusal is reported, and no licence saved. */
    @Test
    public void aRefusedRequestIsReportedAsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger successes = new AtomicInteger();
        AtomicInteger failures = new AtomicInteger();
        try (LocalLicenseServer licenceServer = new LocalLicenseServer()) {
            // The property is set before authenticate, so the request goes to the local server.
            System.setProperty("sdc.license.server", licenceServer.url());
            // Creates an empty file under the app's external files directory before
            // authenticating; the refusal is expected with this file in place.
            new FileOutputStream(new File(app.getExternalFilesDir(""), "z97shdftf56eg8.asdc")).close();
            new LicenseServer().authenticate(app, new LicenseServer.OnLicenseServerListener() {
                public void onSuccess() { successes.incrementAndGet(); }
                public void onFailure() { failures.incrementAndGet(); }
            });
            // The listener may be called from another thread, so the test waits for either count
            // to move. This stays inside the try so the server is still open while the request is
            // served.
            assertTrue(await(() -> successes.get() + failures.get() > 0));
            // Exactly one request means the refusal was not retried.
            assertEquals(1, licenceServer.requests());
        }
        assertEquals(0, successes.get());
        assertEquals(1, failures.get());
        // Checked after the server is closed, so a late write would also be caught here.
        assertFalse(new File(app.getExternalFilesDir(""), "zdfudshcfyf.asdc").exists());
    }
}
