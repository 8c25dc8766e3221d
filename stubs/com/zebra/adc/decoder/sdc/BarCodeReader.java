// Stand-in for the camera soft-decoder engine SDK (sdc, native; hardware); not the vendor's code.
// It holds no licence: none it could find is valid here, a decode started without one is refused
// (licence event, then a failed decode), and a licence request goes out through the project's
// LicenseServer to the server that setting names.
package com.zebra.adc.decoder.sdc;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps parameters and the preview size in maps but never decodes: sendImageData ignores frames
 * and isThereAValidLicense always returns false. Each startDecode ends on its own thread after 200
 * ms with a licence-missing event and then a completion of length -2. If stopDecode or release
 * ends the session first, nothing is sent for that decode, and only stopDecode reports length -1.
 * The session counter lets end() close each decode once.
 */
public class BarCodeReader {
    /** Licence event: no licence file present (0x91000001). */
    static final int EVENT_LICENSE_NOT_PRESENT = 0x91000001;
    /** Decode status of a decode refused for want of a licence. */
    static final int STATUS_NO_LICENSE = -2;
    static final int STATUS_CANCELLED = -1;

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface ErrorCallback {
        void onError(int error, BarCodeReader reader);
    }

    private final Map<Integer, Integer> params = new HashMap<>();
    /** Properties 4 and 5: the frame width and height the engine works on. */
    private final Map<Integer, Integer> properties = new HashMap<>();
    private volatile DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean open = true;
    private int session;
    private boolean decoding;

    private BarCodeReader() {
        properties.put(4, 1280);
        properties.put(5, 800);
    }

    /** Readers are the terminal's cameras; null when there is no such camera. */
    public static BarCodeReader open(int cameraId, Context context) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return null;
        }
        return new BarCodeReader();
    }

    /** Nothing to load: the stand-in is given no licence for any key. */
    public static void initializeLicenseManager(String key, Context context) {
    }

    /** A licence would have to be signed for this engine; the stand-in can check no signature, so none is valid. */
    public static boolean isThereAValidLicense(Context context) {
        return false;
    }

    /** Writes the request (feed) file and hands it to the licence server, which answers the listener. */
    public static void sendLicenseRequestToLicenseManager(Context context, LicenseServer.OnLicenseServerListener listener) {
        LicenseServer server = new LicenseServer();
        File feed = new File(server.getStorageDir(context), server.requestFileName);
        try (FileOutputStream out = new FileOutputStream(feed)) {
            out.write(("licence request " + context.getPackageName() + " " + Build.MODEL).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            listener.onFailure();
            return;
        }
        server.authenticate(context, listener);
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public synchronized void setPreviewSize(int width, int height) {
        properties.put(4, width);
        properties.put(5, height);
    }

    public synchronized int getNumProperty(int property) {
        Integer value = properties.get(property);
        return value == null ? -1 : value;
    }

    public synchronized int setParameter(int num, int value) {
        if (!open) {
            return -1;
        }
        params.put(num, value);
        return 0;
    }

    /** Without a valid licence the decode is refused, on the engine's thread, after a short delay. */
    public synchronized void startDecode() {
        if (!open) {
            throw new IllegalStateException("reader released");
        }
        decoding = true;
        int started = ++session;
        new Thread(() -> {
            sleep(200);
            if (end(started)) {
                DecodeCallback callback = decodeCallback;
                if (callback != null) {
                    callback.onEvent(EVENT_LICENSE_NOT_PRESENT, 0, new byte[0], this);
                    callback.onDecodeComplete(0, STATUS_NO_LICENSE, new byte[0], this);
                }
            }
        }, "sdc-decode").start();
    }

    /** Cancels a running decode (reported as cancelled); does nothing when none runs. */
    public synchronized void stopDecode() {
        if (end(session)) {
            new Thread(() -> {
                DecodeCallback callback = decodeCallback;
                if (callback != null) {
                    callback.onDecodeComplete(0, STATUS_CANCELLED, new byte[0], this);
                }
            }, "sdc-decode").start();
        }
    }

    /** Frames are not decoded without a licence. */
    public void sendImageData(byte[] frame) {
    }

    public synchronized void release() {
        open = false;
        decoding = false;
        decodeCallback = null;
    }

    /** Ends the given decode session; false when it already ended. */
    private synchronized boolean end(int id) {
        if (!decoding || id != session) {
            return false;
        }
        decoding = false;
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
