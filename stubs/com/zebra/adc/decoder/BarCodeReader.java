// Stand-in for the Zebra 2D imager engine SDK (hardware); not the vendor's code. It decodes what
// is "in front of" the head: Java system properties stubs.label (the code in view, none when
// empty) and stubs.symbology (the engine's symbology number, default 3).
package com.zebra.adc.decoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BarCodeReader {
    public static final int PARAM_MODEL_NAME = 1;

    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface PictureCallback {
        void onPictureTaken(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    public interface VideoCallback {
        void onVideoFrame(int format, int width, int height, byte[] data, BarCodeReader reader);
    }

    /** Camera-style "key=value;key=value" parameters. */
    public static class Parameters {
        private final Map<String, String> values = new HashMap<>();

        Parameters(String flat) {
            for (String pair : flat.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }

        public void setPictureSize(int width, int height) {
            values.put("picture-size", width + "x" + height);
        }

        int[] size(String key) {
            String[] wh = values.get(key).split("x");
            return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
        }
    }

    private final Parameters parameters = new Parameters("preview-size=752x480;picture-size=752x480;preview-size-values=752x480,640x480");
    private final Map<Integer, Integer> numParams = new HashMap<>();
    private volatile DecodeCallback decodeCallback;
    private volatile boolean open = true;
    private volatile boolean previewing;
    private Decode current;

    /** Readers are the terminal's cameras. */
    public static int getNumberOfReaders() {
        return Camera.getNumberOfCameras();
    }

    public static BarCodeReader open(int readerId, Context context) {
        if (readerId < 0 || readerId >= getNumberOfReaders()) {
            throw new RuntimeException("Fail to connect to reader " + readerId);
        }
        return new BarCodeReader();
    }

    public static BarCodeReader open(Context context) {
        return open(0, context);
    }

    public static BarCodeReader open() {
        return open(0, null);
    }

    public Parameters getParametersFromString(String flat) {
        return new Parameters(flat);
    }

    public Parameters getParameters() {
        return parameters;
    }

    public synchronized void release() {
        decodeCallback = null;
        open = false;
        previewing = false;
        stopDecode();
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public synchronized int setParameter(int num, int value) {
        if (!open) {
            return -1;
        }
        numParams.put(num, value);
        return 0;
    }

    /** A parameter never set reads -1. */
    public synchronized int getNumParameter(int num) {
        Integer value = numParams.get(num);
        return value == null ? -1 : value;
    }

    /** 1 model name, 2 serial number, 3 firmware version: the stand-in's own. */
    public String getStrProperty(int num) {
        // In this stub the model name, serial number and firmware version are fixed strings and
        // any other number gives null, whereas the real engine reports the values of the attached
        // scan head.
        switch (num) {
            case 1:
                return "STANDIN-2D";
            case 2:
                return "SN-STANDIN-0001";
            case 3:
                return "STANDIN-FW-1";
            default:
                return null;
        }
    }

    /** Reads the firmware file; a missing or empty file fails with -1. */
    public int FWUpdate(String file, boolean auto, boolean reprogram) {
        // This stub only checks that the file can be read and is not empty, and it ignores the
        // auto and reprogram flags; unlike the real update, it writes nothing to the engine.
        try {
            return open && Files.readAllBytes(new File(file).toPath()).length > 0 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Hands-free (trigger mode param 138): each code that comes into view is reported once. */
    public int startHandsFreeDecode(int mode) {
        if (setParameter(138, mode) != 0) {
            return -1;
        }
        start(() -> {
            String last = "";
            while (open && getNumParameter(138) != 0) {
                String label = label();
                if (!label.isEmpty() && !label.equals(last)) {
                    report(symbology(), label);
                }
                last = label;
                pause(20);
            }
        });
        return 0;
    }

    /**
     * One decode, answered once: the code in view, a timeout (param 136 in 1/10 s; 5 s until it is
     * set) or a cancel.
     */
    public synchronized int startDecode() {
        if (!open || current != null) {
            return -1;
        }
        current = new Decode();
        start(current);
        return 0;
    }

    public synchronized void stopDecode() {
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
    }

    public void startPreview() {
        previewing = open;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void takePicture(PictureCallback callback) {
        start(() -> {
            pause(50);
            int[] size = parameters.size("picture-size");
            callback.onPictureTaken(ImageFormat.Y8, size[0], size[1], grey(size), this);
        });
    }

    /** Preview frames while the preview runs. */
    public void startVideoCapture(VideoCallback callback) {
        start(() -> {
            while (open && previewing) {
                int[] size = parameters.size("preview-size");
                callback.onVideoFrame(ImageFormat.Y8, size[0], size[1], grey(size), this);
                pause(100);
            }
        });
    }

    private class Decode implements Runnable {
        volatile boolean cancelled;

        public void run() {
            int timeout = getNumParameter(136);
            long end = System.currentTimeMillis() + 100L * (timeout < 0 ? 50 : timeout);
            String label;
            do {
                pause(20);
                label = label();
            } while (!cancelled && label.isEmpty() && System.currentTimeMillis() < end);
            synchronized (BarCodeReader.this) {
                if (current == this) {
                    current = null;
                }
            }
            DecodeCallback callback = decodeCallback;
            if (callback == null) {
                return;
            }
            if (cancelled) {
                callback.onDecodeComplete(symbology(), -1, new byte[0], BarCodeReader.this);
            } else if (label.isEmpty()) {
                callback.onDecodeComplete(symbology(), 0, new byte[0], BarCodeReader.this);
            } else {
                report(symbology(), label);
            }
        }
    }

    private void report(int symbology, String label) {
        DecodeCallback callback = decodeCallback;
        if (callback != null) {
            byte[] data = format(symbology, label.getBytes(StandardCharsets.UTF_8));
            callback.onDecodeComplete(symbology, data.length, data, this);
        }
    }

    /**
     * 181: formatted data, a 5-byte header (message type 0), "[)>" RS, format "09" GS "BarCode" GS
     * compression GS length GS (a type byte and the label) RS, EOT. 153: multi-segment data, the
     * code's symbology, the segment count, then each segment as index, count, length and bytes.
     */
    private static byte[] format(int symbology, byte[] label) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (symbology == 181) {
            out.write(new byte[]{0, 0, 0, 0, 0, 0x5B, 0x29, 0x3E, 0x1E}, 0, 9);
            byte[] head = ("09\u001DBarCode\u001D0\u001D" + (label.length + 1) + "\u001D").getBytes(StandardCharsets.US_ASCII);
            out.write(head, 0, head.length);
            out.write(0);
            out.write(label, 0, label.length);
            out.write(0x1E);
            out.write(0x04);
        } else if (symbology == 153) {
            int half = (label.length + 1) / 2;
            out.write(3);
            out.write(2);
            for (int i = 0; i < 2; i++) {
                byte[] part = Arrays.copyOfRange(label, i == 0 ? 0 : half, i == 0 ? half : label.length);
                out.write(new byte[]{(byte) i, 2, (byte) part.length}, 0, 3);
                out.write(part, 0, part.length);
            }
        } else {
            return label;
        }
        return out.toByteArray();
    }

    private static String label() {
        return System.getProperty("stubs.label", "");
    }

    private static int symbology() {
        return Integer.parseInt(System.getProperty("stubs.symbology", "3"));
    }

    private static byte[] grey(int[] size) {
        // Every picture and preview frame in this stub is a uniform mid-grey image of the
        // configured size, not a frame captured by the imager.
        byte[] frame = new byte[size[0] * size[1]];
        Arrays.fill(frame, (byte) 0x80);
        return frame;
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work, "BarCodeReader");
        thread.setDaemon(true);
        thread.start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
