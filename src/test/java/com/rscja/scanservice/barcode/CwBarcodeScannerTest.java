/*
 * Drives the CW camera soft-decoder head through ScanService, with raw binder transactions built
 * by hand. Before each test the terminal gets a qualcomm model code and one camera. A local
 * licence server's URL is set as a system property, the service is bound, and a callback listener
 * is registered. After each test the head is closed and the server stopped. The call helper writes
 * the interface token and int arguments and rethrows any exception from the reply. Decoder
 * internals that no transaction shows are read by reflection.
 */
package com.rscja.scanservice.barcode;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.rscja.AppStart;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanService;
import com.rscja.softdecoder.DecoderFactory;
import com.rscja.softdecoder.RefCountedCloseableAndroid11;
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
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CW head (camera soft decoder of a qualcomm terminal, API 35) through ScanService, as a bound
 * client transacts with it; no licence can be had, so the jobs go as far as the refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class CwBarcodeScannerTest {
    /**
     * The interface token written first in every parcel; the service checks it before handling the
     * transaction.
     */
    static final String DESCRIPTOR = "com.rscja.scanservice.IBarcodeScanCW";
    /**
     * Raw transaction codes for the head's methods, used because the binder is transacted on
     * directly without a proxy.
     */
    static final int OPEN = 1, CLOSE = 2, START = 3, STOP = 4, CALLBACK = 5, SET_PARAMETER = 6,
            TIMEOUT = 8, IS_OPEN = 11;
    /**
     * Filled from the service's callback while the test polls, so a list safe for concurrent
     * access holds it.
     */
    final List<Map> results = new CopyOnWriteArrayList<>();
    LocalLicenseServer licenceServer;
    IBinder cw;

    /** The terminal: CW scan head, qualcomm model, its camera; the licence server on loopback. */
    @Before
    public void bind() throws Exception {
        licenceServer = new LocalLicenseServer();
        // The licence server's URL goes into a system property before the service is bound, so the
        // decoder's licence request reaches this server.
        System.setProperty("sdc.license.server", licenceServer.url());
        ShadowSystemProperties.override("ro.cw.model", "qualcomm.sm6115.c66p");
        Application app = RuntimeEnvironment.getApplication();
        // Registers camera "0" with the shadow CameraManager, so the soft decoder has a camera to
        // open.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        AppStart.host("CW");
        app.bindService(new Intent(app, ScanService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) { cw = service; }
            public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        // Running the main looper completes the bind and sets cw.
        shadowOf(Looper.getMainLooper()).idle();
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        // The listener travels as a strong binder after the token, and the service calls it with
        // each result map.
        data.writeStrongBinder(new IScanCallbackListener.Stub() {
            @Override
            public void onScanResult(int barcodeCode, int codeLen, byte[] bytes, Map map) {
                results.add(map);
            }
        });
        cw.transact(CALLBACK, data, Parcel.obtain(), 0);
    }

    @After
    public void close() throws RemoteException {
        call(CLOSE);
        // The server is stopped and its property cleared after the head is closed, so no later
        // test finds a stale URL.
        licenceServer.close();
        System.clearProperty("sdc.license.server");
    }

    /** One transaction: the ints in, the int answer (0 when there is none) out. */
    int call(int code, int... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (int arg : args) {
            data.writeInt(arg);
        }
        // Flags 0 make a two-way call, so the reply holds the exception header and any answer.
        cw.transact(code, data, reply, 0);
        // Rethrows an exception the service wrote, such as the IllegalArgumentException for a
        // timeout of 11.
        reply.readException();
        // A method with no int answer leaves the reply empty, which the helper turns into 0.
        return reply.dataAvail() > 0 ? reply.readInt() : 0;
    }

    /** A member of the head's decoder, SoftDecoderAndroid11 (package-private, so by reflection). */
    static Object decoder(String field) throws ReflectiveOperationException {
        // Reads the field from the decoder returned by DecoderFactory.createDecoder; setAccessible
        // opens the private member.
        Object decoder = DecoderFactory.getInstance().createDecoder();
        Field member = decoder.getClass().getDeclaredField(field);
        member.setAccessible(true);
        return member.get(decoder);
    }

    /**
     * Wraps START for await, whose lambda cannot throw RemoteException; a failure becomes an
     * AssertionError.
     */
    boolean starts() {
        try {
            return call(START) == 1;
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void openRequestsALicenceWhichIsRefusedAndOpensTheHead() throws RemoteException {
        assertEquals(1, call(OPEN));
        // Opening made exactly one licence request to the local server.
        assertEquals(1, licenceServer.requests());
        File feed = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "z97shdftf56eg8.asdc");
        // Open writes this file into the app's external files directory.
        assertTrue(feed.exists());
        assertEquals(1, call(IS_OPEN));
        // the refusal came back during open: the decoder no longer waits and a scan starts
        assertEquals(1, call(START));
    }

    @Test
    public void startScanIsRefusedWhileTheRequestIsPendingThenTheEngineRefusesToDecode() throws RemoteException {
        // hold keeps the server from answering, so the request stays pending through open.
        licenceServer.hold();
        assertEquals(1, call(OPEN));
        // START answers 0 while the licence answer is still awaited.
        assertEquals(0, call(START));
        licenceServer.answer();
        // Once the server answers, START is retried until it returns 1.
        assertTrue(await(this::starts));
        assertTrue(await(() -> !results.isEmpty()));
        // The engine declines to decode without a licence: one result, ResultCode -2.
        assertEquals(-2, results.get(0).get("ResultCode"));
        assertEquals(1, results.size());
    }

    @Test
    public void stopScanCancelsTheDecode() throws RemoteException {
        call(OPEN);
        assertEquals(1, call(START));
        call(STOP);
        assertTrue(await(() -> !results.isEmpty()));
        // A stopped scan reports ResultCode -1.
        assertEquals(-1, results.get(0).get("ResultCode"));
    }

    @Test
    public void closeFreesTheImageReaderFramesCameThrough() throws Exception {
        call(OPEN);
        // The reader the decoder opened, taken from its reference-counted holder.
        ImageReader reader = ((RefCountedCloseableAndroid11<ImageReader>) decoder("imageReaderHolder")).getWrapped();
        ((ImageReader.OnImageAvailableListener) decoder("imageListener")).onImageAvailable(reader);
        call(CLOSE);
        // only a closed reader refuses to be asked for a frame
        assertThrows(IllegalStateException.class, reader::acquireLatestImage);
    }

    /** A capture session whose camera errs: it takes no repeating request. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class ShadowFailingSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
            // Every repeating request fails with CAMERA_ERROR, so the preview can never start.
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR);
        }
    }

    @Test
    @Config(shadows = ShadowFailingSession.class)
    public void anOpenWhosePreviewFailsReleasesWhatItOpened() throws Exception {
        // Open answers 0, and the reader holder and bcr are both back to null.
        assertEquals(0, call(OPEN));
        assertNull(decoder("imageReaderHolder"));
        assertNull(decoder("bcr"));
    }

    @Test
    public void timeoutSetterTakesOneToTenSeconds() throws RemoteException {
        call(OPEN);
        // 10 is accepted; 11 makes the service throw IllegalArgumentException, which the reply
        // carries back.
        assertEquals(1, call(TIMEOUT, 10));
        assertThrows(IllegalArgumentException.class, () -> call(TIMEOUT, 11));
    }

    @Test
    public void parameterSetReachesTheEngineOnlyWhenOpen() throws RemoteException {
        // Before open the parameter set answers 0; after open the same set answers 1.
        assertEquals(0, call(SET_PARAMETER, 136, 30));
        call(OPEN);
        assertEquals(1, call(SET_PARAMETER, 136, 30));
    }

    @Test
    public void isOpenFollowsOpen() throws RemoteException {
        assertEquals(0, call(IS_OPEN));
        call(OPEN);
        assertEquals(1, call(IS_OPEN));
    }

    @Test
    public void closeShutsTheHead() throws RemoteException {
        call(OPEN);
        assertEquals(1, call(CLOSE));
        assertEquals(0, call(IS_OPEN));
        // After close, START answers 0 because the head is shut.
        assertEquals(0, call(START));
    }
}
