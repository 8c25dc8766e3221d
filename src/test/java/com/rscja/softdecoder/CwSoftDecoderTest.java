/*
 * Checks the licence handling of the decoder that DecoderFactory creates for model mtk.6765.c60,
 * using a camera2 camera added to the host's CameraManager and a local licence server. While a
 * request is unanswered, state stays at 7: startScan is refused and stopDecode leaves the state
 * alone. After the server answers, the state reaches 0 and scans start. Licence files already on
 * disk are deleted, and exactly one new request is sent.
 */
package com.rscja.softdecoder;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraManager;

import com.rscja.AppStart;
import com.zebra.adc.decoder.sdc.LocalLicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The licence rules of the camera soft decoder on an MTK terminal (the decoder its model picks). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CwSoftDecoderTest.ShadowCaptureSession.class)
public class CwSoftDecoderTest {
    /** The host's capture session, which answers captures at once, so an abort has none in flight. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class ShadowCaptureSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected void abortCaptures() {
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    LocalLicenseServer licenceServer;
    CwSoftDecoder decoder;

    @Before
    public void terminal() throws IOException {
        licenceServer = new LocalLicenseServer();
        System.setProperty("sdc.license.server", licenceServer.url());
        // The model decides which decoder the factory builds, and the cast below fails for any
        // other.
        ShadowSystemProperties.override("ro.cw.model", "mtk.6765.c60");
        // Camera "0" with default characteristics gives the decoder a camera to open.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AppStart.host("CW");
        decoder = (CwSoftDecoder) DecoderFactory.getInstance().createDecoder();
    }

    @After
    public void close() {
        decoder.release();
        licenceServer.close();
        // Cleared so that later tests do not send requests to this closed server.
        System.clearProperty("sdc.license.server");
    }

    @Test
    public void whileTheRequestIsPendingTheDecoderWaitsInState7AndTheRefusalEndsIt() {
        // Keeps the request unanswered until answer() is called.
        licenceServer.hold();
        assertTrue(decoder.init(app));
        assertEquals(7, decoder.state);
        assertFalse(decoder.startScan());
        decoder.stopDecode();
        assertEquals(7, decoder.state);
        licenceServer.answer();
        // The refusal moves state from 7 to 0, after which a scan is allowed.
        assertTrue(await(() -> decoder.state == 0));
        assertTrue(decoder.startScan());
    }

    @Test
    public void licenceFilesFoundInvalidAreDeletedAndANewRequestSent() throws IOException {
        // One file sits in the external files directory and two in the internal one, all empty.
        // init must treat all three as invalid.
        File[] files = {new File(app.getExternalFilesDir(""), "zdfudshcfyf.asdc"),
                new File(app.getFilesDir(), "zebraSwDec_adyffufufufhj-0.bin"),
                new File(app.getFilesDir(), "zebraSwDec_gdfh23ehdss-0.bin")};
        for (File file : files) {
            new FileOutputStream(file).close();
        }
        assertTrue(decoder.init(app));
        for (File file : files) {
            assertFalse(file.getName(), file.exists());
        }
        // After the deletions, exactly one new request reaches the server.
        assertEquals(1, licenceServer.requests());
    }
}
