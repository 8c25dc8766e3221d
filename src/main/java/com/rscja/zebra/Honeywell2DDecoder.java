/*
 * Wraps the com.hsm.barcode imaging decoder as one shared BarcodeReader. init connects the native
 * library and starts a worker Runnable that sleeps on a lock. startScan wakes the worker, which
 * blocks in waitForDecode for up to the timeout and posts a status Message to a main-looper
 * Handler; the Handler turns it into a PacketInfo for the ScanListener. While a decode runs, the
 * library's callbacks read the worker's scanning flag, so stopScan and close can end it early. The
 * remaining public methods pass settings and queries straight to the Decoder, and saveLastImage
 * writes the last frame as a PNG.
 */
package com.rscja.zebra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.DecoderListener;
import com.hsm.barcode.ImageAttributes;
import com.hsm.barcode.ImagerProperties;
import com.hsm.barcode.SymbologyConfig;

import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Honeywell2DDecoder extends BarcodeReader {
    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way in and every
     * caller shares one Decoder, one worker and one listener.
     */
    private static Honeywell2DDecoder instance = new Honeywell2DDecoder();
    static String TAG = "Honeywell2DDecoder";
    /**
     * Native decoder handle used by the public setters, by the worker (waitForDecode and the
     * result getters) and by saveImage; init connects it and close disconnects it.
     */
    private Decoder decoder = new Decoder();
    /**
     * Created by init and cleared by close; while it is null, startScan returns false, stopScan
     * does nothing and the decoder callbacks return true.
     */
    private Honeywell2DDecoder.ScanThread scanThread = null;
    /**
     * Set by setScanListener and read on the main thread by the handler, which logs and drops a
     * result when this is null.
     */
    private BarcodeReader.ScanListener scanCallback = null;
    private Honeywell2DDecoder.DecoderCallback decoderListener = new Honeywell2DDecoder.DecoderCallback();
    /**
     * The default is 10000 ms, the same as the largest value setTimeOut accepts.
     */
    private int timeout = 10000;
    /**
     * Overwritten by the worker at the start of each decode and used for both decodeTime values,
     * e.g. a start at 1000 ms and a result at 1450 ms give 450.
     */
    private long scanStartTime = System.currentTimeMillis();
    /**
     * LED fetched once from LedSelector in init; it blinks on a successful read and close stops
     * it. A null value skips every LED step.
     */
    private BlinkingLed helper = null;

    private Honeywell2DDecoder() {
    }

    static Honeywell2DDecoder getInstance() {
        return instance;
    }

    /**
     * Writes data to filePath plus an extension chosen by expName: "raw" writes the bytes as they
     * are, "pgm" adds a binary graymap header and "png" converts them to a Bitmap; any other type
     * returns false. Width and height come from the decoder, so data must hold width*height 8-bit
     * gray pixels. It returns true only once the stream is flushed and closed.
     */
    private boolean saveImage(byte[] data, int quality, String filePath, String expName) {
        Logger.debug(TAG, "StoreByteImage filePath$name=" + filePath + "   expName=" + expName);
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        // Missing parent folders are created first; the mkdirs result is not checked, so a failure
        // here surfaces later as FileNotFoundException and a false return.
        if (parentFile != null && !parentFile.exists()) {
            Logger.debug(TAG, "创建父目录： " + parentFile.toString());
            parentFile.mkdirs();
        }

        BufferedOutputStream bos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // These calls can throw DecoderException, which is caught below as a false return
            // before any file is opened.
            int width = this.decoder.getImageWidth();
            int height = this.decoder.getImageHeight();
            if (expName.equals("raw")) {
                filePath = filePath + ".raw";
                FileOutputStream fos = new FileOutputStream(filePath);
                bos = new BufferedOutputStream(fos);
                bos.write(data);
                Logger.debug(TAG, "RAW file save success! filePath$name=" + filePath);
            } else if (expName.equals("pgm")) {
                filePath = filePath + ".pgm";
                FileOutputStream fos = new FileOutputStream(filePath);
                bos = new BufferedOutputStream(fos);
                // P5 header: the magic, a comment line, "width height", then the maximum gray
                // value 255, each followed by a newline; the pixel bytes come straight after it.
                bos.write("P5".getBytes());
                bos.write("\n".getBytes());
                bos.write("# last image sent to decoder".getBytes());
                bos.write("\n".getBytes());
                bos.write(Integer.toString(width).getBytes());
                bos.write(" ".getBytes());
                bos.write(Integer.toString(height).getBytes());
                bos.write("\n".getBytes());
                bos.write("255".getBytes());
                bos.write("\n".getBytes());
                bos.write(data);
                Logger.debug(TAG, "PGM file save success! filePath$name=" + filePath);
            } else {
                if (!expName.equals("png")) {
                    Logger.debug(TAG, "!! invalid image save type !!");
                    return false;
                }

                // RGB_565 keeps only 5 or 6 bits per channel, so setPixels reduces each 8-bit gray
                // value.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                int[] pixels = new int[width * height * 2];
                // j runs over the whole buffer while i counts rows and k counts columns, so pixel
                // (i, k) lands at j = i*width + k, which matches the row stride width given to
                // setPixels.
                int j = 0;
                int i = 0;
                labels:
                while (true) {
                    // Each pass of the do-while copies one row. After a row, i is nonzero, so the
                    // loop repeats until i reaches height; then the PNG is written and the
                    // labelled loop exits. With height 0 the first check writes an empty image at
                    // once.
                    do {
                        if (i >= height) {
                            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                            filePath = filePath + ".png";
                            FileOutputStream fos = new FileOutputStream(filePath);
                            bos = new BufferedOutputStream(fos);
                            // PNG is lossless, so quality has no effect on the output. compress
                            // reports a failed write only through its result.
                            if (!bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos)) {
                                throw new IOException("PNG not written");
                            }
                            break labels;
                        }

                        int k = 0;

                        while (true) {
                            if (k >= width) {
                                ++i;
                                break;
                            }

                            // copy the gray value (unsigned) into the R, G and B bytes, opaque
                            pixels[j] = 0xFF000000 | (data[k + i * width] & 0xFF) * 65793;
                            ++j;
                            ++k;
                        }
                    } while (i != 0);
                }
            }

            // Reached by the raw and pgm branches, and by the png branch after break labels; the
            // flush makes sure the buffered bytes reach the file before it is closed.
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Logger.debug(TAG, "Image save was unsuccessful FileNotFoundException =" + e.toString());
            return false;
        } catch (IOException e) {
            Logger.debug(TAG, "Image save was unsuccessful IOException =" + e.toString());
            try {
                bos.close();
            } catch (IOException ignored) {
            }
            return false;
        } catch (DecoderException e) {
            Logger.debug(TAG, "getLastImage error " + e.getErrorCode() + " - " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Returns the library's current window mode, or -1 when the decoder throws.
     */
    public int getDecodeWindowMode() {
        Logger.debug(TAG, "getDecodeWindowMode()");

        try {
            return this.decoder.getDecodeWindowMode();
        } catch (DecoderException e) {
            Logger.debug(TAG, "getDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Fills the caller's SymbologyConfig in place. On DecoderException the error is only logged,
     * and the object holds whatever the library left in it.
     */
    public void getSymbologyConfig(SymbologyConfig symIDConfig) {
        Logger.debug(TAG, "getSymbologyConfig");

        try {
            this.decoder.getSymbologyConfig(symIDConfig);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void getSymbologyConfigDefaults(SymbologyConfig symIDDefaults) {
        Logger.debug(TAG, "getSymbologyConfigDefaults");

        try {
            this.decoder.getSymbologyConfigDefaults(symIDDefaults);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getSymbologyConfigDefaults()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Returns -1 when the decoder throws.
     */
    public int getSymbologyMaxRange(int symID) {
        Logger.debug(TAG, "getSymbologyMaxRange()  symID=" + symID);

        try {
            return this.decoder.getSymbologyMaxRange(symID);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getSymbologyMaxRange()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns -1 when the decoder throws, the same as getSymbologyMaxRange.
     */
    public int getSymbologyMinRange(int symID) {
        Logger.debug(TAG, "getSymbologyMinRange()  symID=" + symID);

        try {
            return this.decoder.getSymbologyMinRange(symID);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getSymbologyMinRange()  DecoderException=" + e.toString());
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null or empty path, a DecoderException or a null image each returns false without touching
     * the disk; otherwise the frame goes through the png branch of saveImage.
     */
    public boolean saveLastImage(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            ImageAttributes imageAttribs = new ImageAttributes();

            byte[] image;
            try {
                image = this.decoder.getLastImage(imageAttribs);
            } catch (DecoderException e) {
                Logger.error(TAG, "getLastImage error " + e.getErrorCode() + " - " + e.getMessage());
                return false;
            }

            if (image == null) {
                Logger.error(TAG, "getLastImage image==null ");
                return false;
            } else {
                return this.saveImage(image, 100, filePath, "png");
            }
        } else {
            Logger.error(TAG, "filePath$name is null ");
            return false;
        }
    }

    /**
     * Like the other setters here, a DecoderException is logged and swallowed, so the caller gets
     * no sign that the library rejected the setting.
     */
    public void setDecodeAttemptLimit(int nLimit) {
        Logger.debug(TAG, "setDecodeAttemptLimit()  limit=" + nLimit);

        try {
            this.decoder.setDecodeAttemptLimit(nLimit);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setDecodeAttemptLimit()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void setDecodeOptions(DecodeOptions decodeOptions) {
        Logger.debug(TAG, "setDecodeOptions()");

        try {
            this.decoder.setDecodeOptions(decodeOptions);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Unlike the setters around it, this has no try block, so any exception the decoder call
     * throws reaches the caller unchanged.
     */
    public void setDecodeParameter(int menuTag, int value) {
        Logger.debug(TAG, "setDecodeParameter()  menutag=" + menuTag + "  value=" + value);
        this.decoder.setDecodeParameter(menuTag, value);
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow window) {
        Logger.debug(TAG, "setDecodeWindow(DecodeWindow window)");

        try {
            this.decoder.setDecodeWindow(window);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void setDecodeWindowMode(int nMode) {
        Logger.debug(TAG, "setDecodeWindowMode()  nMode=" + nMode);

        try {
            this.decoder.setDecodeWindowMode(nMode);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setDecodeWindowMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void setLightsMode(int eMode) {
        Logger.debug(TAG, "setLightsMode()  Mode=" + eMode);

        try {
            this.decoder.setLightsMode(eMode);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setLightsMode()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void setShowDecodeWindow(int nMode) {
        Logger.debug(TAG, "setShowDecodeWindow()  nMode=" + nMode);

        try {
            this.decoder.setShowDecodeWindow(nMode);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setShowDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void setSymbologyConfig(SymbologyConfig symIDConfig) {
        Logger.debug(TAG, "setSymbologyConfig");

        try {
            this.decoder.setSymbologyConfig(symIDConfig);
        } catch (DecoderException e) {
            Logger.debug(TAG, "setSymbologyConfig()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * The worker is told to exit before the library is disconnected. The poll waits for it to
     * leave run(), checking up to 100 times at 10 ms each, about 1 s. The thread reference is
     * dropped afterwards either way.
     */
    @Override
    public synchronized void close() {
        Logger.info(TAG, "close begin");
        if (this.scanThread != null) {
            // exitThread clears both flags and wakes the worker, so a waiting worker leaves at
            // once; a worker inside waitForDecode leaves once that call returns.
            this.scanThread.exitThread();

            for (int k = 0; k < 100; ++k) {
                Logger.info(TAG, "close   k =" + k);

                try {
                    if (this.scanThread.finished) {
                        break;
                    }

                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.scanThread = null;
        } else {
            Logger.info(TAG, "close threadScan == null");
        }

        if (this.decoder != null) {
            try {
                // Runs after the worker has been told to stop. A failure here is only logged, and
                // close still disables the reader and stops the LED.
                this.decoder.disconnectDecoderLibrary();
                Logger.info(TAG, "close() succ");
            } catch (DecoderException e) {
                Logger.error(TAG, e.getMessage());
            }
        } else {
            Logger.info(TAG, "close decoder == null");
        }

        // Clearing the enabled flag lets a later init reconnect, because init returns early only
        // while the reader is enabled.
        this.setEnabled(false);
        if (this.helper != null) {
            this.helper.stop();
        }

        Logger.info(TAG, "close end");
    }

    @Override
    public String getVersion() {
        // Builds a multi-line report of engine and revision details. Any exception, whether from
        // the library or from substring, is returned as text instead of thrown.
        try {
            String decoderVersion = this.decoder.getDecoderRevision();
            String controlLogicVersion = this.decoder.getControlLogicRevision();
            // Keeps the text after the first colon and drops the final character, e.g. "ab:1.2x"
            // gives "1.2". With no colon, indexOf returns -1, so the substring starts at index 0.
            decoderVersion = decoderVersion.substring(decoderVersion.indexOf(":") + 1, decoderVersion.length() - 1);
            controlLogicVersion = controlLogicVersion.substring(controlLogicVersion.indexOf(":") + 1, controlLogicVersion.length() - 1);
            Logger.debug(TAG, "Get imager props...");
            ImagerProperties props = new ImagerProperties();
            this.decoder.getImagerProperties(props);
            Log.d(TAG, "...Return from imager props");
            // FirmwareEngineID is shown in hex, e.g. 26 becomes "0x1a".
            return "== Engine Information ==\nEngineID: 0x" + Integer.toHexString(props.FirmwareEngineID) + "(" + this.decoder.getEngineID() + ")\nS/N: " + this.decoder.getEngineSerialNumber() + "\nPSoC Rev: " + this.decoder.getPSOCMajorRev() + "." + this.decoder.getPSOCMinorRev() + "\nCols: " + props.Columns + " Rows: " + props.Rows + "\nAimerType: " + props.AimerType + " Optics: " + props.Optics + "\n\n== Revision Information ==\nAPI: " + this.decoder.getAPIRevision() + "\nDecoder: " + decoderVersion + "\nDCL: " + controlLogicVersion + "\nScan Driver: " + this.decoder.getScanDriverRevision();
        } catch (Exception e) {
            return "getEngineAndVersionInfo ex:" + e.toString();
        }
    }

    @Override
    public synchronized boolean init(Context context) {
        // A second init while enabled returns true without reconnecting and without creating
        // another worker.
        if (this.isEnabled()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        } else if (context == null) {
            return false;
        } else {
            try {
                Logger.info(TAG, "open begin");
                // The connect comes first; if it throws, no worker is started and the catch below
                // returns false.
                this.decoder.connectDecoderLibrary();
                // A worker is created only when none exists. If a later step in this block fails,
                // the thread stays, and a retry of init reuses it.
                if (this.scanThread == null) {
                    // The worker needs the context to build a main-looper Handler, which is what
                    // makes the result callbacks run on the main thread.
                    this.scanThread = this.new ScanThread(context);
                    (new Thread(this.scanThread)).start();
                }

                Logger.info(TAG, "open ok");
                this.decoder.setDecoderListeners(this.decoderListener);
                // The worker checks isEnabled after each wake-up, so until this line a woken
                // worker skips decoding.
                this.setEnabled(true);
                if (this.helper == null) {
                    this.helper = LedSelector.getInstance().getLed();
                }

                if (this.helper != null) {
                    this.helper.init(context);
                }

                return true;
            } catch (Exception e) {
                this.setEnabled(false);
                Logger.error(TAG, e.getMessage());
                return false;
            }
        }
    }

    @Override
    public void setScanListener(BarcodeReader.ScanListener callback) {
        this.scanCallback = callback;
    }

    @Override
    public void setTimeOut(int timeOut) {
        Logger.debug(TAG, "setTimeOut()  timeOut=" + timeOut);
        // Takes seconds from 1 to 10 and stores milliseconds, e.g. 3 becomes 3000. A value of 0 or
        // 11 throws IllegalArgumentException and keeps the old timeout.
        if (timeOut >= 1 && timeOut <= 10) {
            this.timeout = timeOut * 1000;
        } else {
            throw new IllegalArgumentException("invalid argument!");
        }
    }

    /**
     * Returns true only when the reader is enabled and no scan is already running. The decode
     * itself runs on the worker thread.
     */
    @Override
    public synchronized boolean startScan() {
        if (this.scanThread != null) {
            Logger.debug(TAG, "startScan()");
            // triggerScan performs the enabled and busy checks; this method only guards against a
            // missing worker.
            return this.scanThread.triggerScan();
        } else {
            Logger.debug(TAG, "threadScan==null");
            return false;
        }
    }

    @Override
    public synchronized void stopScan() {
        if (this.scanThread != null) {
            Logger.debug(TAG, "stopScan()");
            // Only clears the scanning flag. A decode in progress stops when the library next
            // polls the callbacks, and the worker still posts a status message once waitForDecode
            // returns.
            this.scanThread.stopScanning();
        } else {
            Logger.debug(TAG, "threadScan==null");
        }

    }

    public void getDecodeOptions(DecodeOptions options) {
        Logger.debug(TAG, "getDecodeOptions()");

        try {
            this.decoder.getDecodeOptions(options);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getDecodeOptions()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow window) {
        Logger.debug(TAG, "getDecodeWindow(DecodeWindow window)");

        try {
            this.decoder.getDecodeWindow(window);
        } catch (DecoderException e) {
            Logger.debug(TAG, "getDecodeWindow()  DecoderException=" + e.toString());
            e.printStackTrace();
        }

    }

    static {
        Logger.info(TAG, "2D library being");
        // Picks the native libraries by API level: from 28 on a single library is loaded, and
        // below it three are loaded in the order listed.
        if (Build.VERSION.SDK_INT >= 28) {
            Logger.info(TAG, "HSMDecoderBAPI");
            System.loadLibrary("HSMDecoderBAPI");
        } else {
            System.loadLibrary("HsmKil");
            System.loadLibrary("HHPScanInterface");
            System.loadLibrary("HSMDecoderAPI");
        }

    }

    /**
     * The decoder calls these while a decode runs. They report the worker's scanning flag, so they
     * return false once stopScan(), close() or the end of decodeOnce clears it. With no worker
     * thread they return true.
     */
    private class DecoderCallback implements DecoderListener {
        private DecoderCallback() {
        }

        @Override
        public boolean onKeepGoingCallback() {
            if (Honeywell2DDecoder.this.scanThread != null) {
                Logger.debug(Honeywell2DDecoder.TAG, "getIsScaning()=" + Honeywell2DDecoder.this.scanThread.isScanning());
                return Honeywell2DDecoder.this.scanThread.isScanning();
            } else {
                return true;
            }
        }

        @Override
        public boolean onMultiReadCallback() {
            // Same rule as onKeepGoingCallback, applied to the library's multi-read polling.
            if (Honeywell2DDecoder.this.scanThread != null) {
                Logger.debug(Honeywell2DDecoder.TAG, "getIsScaning()=" + Honeywell2DDecoder.this.scanThread.isScanning());
                return Honeywell2DDecoder.this.scanThread.isScanning();
            } else {
                return true;
            }
        }
    }

    /**
     * Worker that owns the scan state. running keeps its loop alive, scanning marks a requested or
     * running decode, finished tells close that the loop has ended, and lock is the monitor for
     * wait and notify. Only one decode runs at a time, always on this thread, and its result
     * reaches the main thread as a Message.
     */
    private class ScanThread implements Runnable {
        private Context context;
        private volatile boolean running = false;
        private Handler handler;
        private volatile boolean scanning = false;
        private volatile boolean finished = false;
        private Object lock = new Object();

        public ScanThread(Context context) {
            this.context = context;
            this.running = true;
            this.scanning = false;
            // Built on the context's main looper, so handleMessage and every onScanResult call run
            // on the main thread. msg.what carries the status: 1 success, 0 timeout, -1 cancel, -2
            // failure; arg2 is the decode time in ms.
            this.handler = new Handler(this.context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    int decodeTime = msg.arg2;
                    PacketInfo result;
                    switch (msg.what) {
                        // what -2 (no image, no data or another engine error) is passed on as
                        // PacketInfo code -2, failure. Timeout and cancel keep 0 and -1.
                        case -2:
                            Logger.debug(TAG, "handler decode fail decodeTime=" + decodeTime);
                            if (Honeywell2DDecoder.this.scanCallback != null) {
                                result = new PacketInfo(-2, decodeTime);
                                Honeywell2DDecoder.this.scanCallback.onScanResult(result);
                            } else {
                                Logger.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        case -1:
                            Logger.debug(TAG, "handler decode cancel   decodeTime=" + decodeTime);
                            if (Honeywell2DDecoder.this.scanCallback != null) {
                                result = new PacketInfo(-1, decodeTime);
                                Honeywell2DDecoder.this.scanCallback.onScanResult(result);
                            } else {
                                Logger.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        case 1:
                            Logger.debug(TAG, "handler decode success");
                            if (Honeywell2DDecoder.this.scanCallback != null) {
                                // On success, obj is the library's byte array and arg1 is the code
                                // ID. The ID is sign-extended from a byte, so a value above 127
                                // arrives negative.
                                byte[] data = (byte[]) msg.obj;
                                int barcodeId = msg.arg1;
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "handler barcodeId =" + barcodeId);
                                    Logger.debug(TAG, "handler decodeTime =" + decodeTime);
                                    Logger.debug(TAG, "handler barcode =" + new String(data));
                                }

                                if (Honeywell2DDecoder.this.helper != null) {
                                    Honeywell2DDecoder.this.helper.startBlink();
                                }

                                result = new PacketInfo();
                                result.setData(data);
                                // The label decodes the bytes with the platform default charset,
                                // while setData keeps the raw bytes; setCount carries the decode
                                // time.
                                result.setLabel(new String(data, 0, data.length));
                                result.setCount(decodeTime);
                                result.setType(1);
                                result.setIndex(barcodeId);
                                Honeywell2DDecoder.this.scanCallback.onScanResult(result);
                            } else {
                                Logger.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        case 0:
                            Logger.debug(TAG, "handler decode fail timeOut   decodeTime=" + decodeTime);
                            if (Honeywell2DDecoder.this.scanCallback != null) {
                                result = new PacketInfo(0, decodeTime);
                                Honeywell2DDecoder.this.scanCallback.onScanResult(result);
                            } else {
                                Logger.debug(TAG, "handler scanCallbackListener ==  null");
                            }
                            break;
                        default:
                            break;
                    }

                }
            };
        }

        private void exitThread() {
            Logger.debug(TAG, "exitThread");
            // Both flags are cleared before the notify, so the woken worker sees running false and
            // leaves its loop. Clearing scanning also makes the decoder callbacks end a decode in
            // progress.
            this.scanning = false;
            this.running = false;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }

        /**
         * Returns false if the reader is disabled or a scan is already running. Otherwise scanning
         * is set before notifyAll: a worker that is not yet waiting sees the flag and skips the
         * wait, and a waiting one is woken. Because run checks the flag and waits while holding
         * lock, the trigger can't fall between the check and the wait.
         */
        private boolean triggerScan() {
            Logger.debug(TAG, "scanBarcode");
            if (!Honeywell2DDecoder.this.isEnabled()) {
                Logger.debug(TAG, "扫描头未打开");
                return false;
            } else if (this.scanning) {
                Logger.debug(TAG, "还在扫描中!");
                return false;
            } else {
                this.scanning = true;
                synchronized (this.lock) {
                    this.lock.notifyAll();
                    return true;
                }
            }
        }

        private void stopScanning() {
            Logger.debug(TAG, "stopBarcode");
            this.scanning = false;
        }

        /**
         * Runs one decode on the worker thread and posts one message: either a success carrying
         * the bytes or a status. If scanning was cleared before the call, nothing is decoded or
         * posted.
         */
        private void decodeOnce() {
            if (this.scanning) {
                // -2 is the result for any outcome not mapped below, including an error code
                // outside the three handled ones and a decode that returns no bytes.
                int status = -2;
                Message msg = null;

                try {
                    Logger.info(TAG, "decoder timeOut=" + Honeywell2DDecoder.this.timeout);
                    Honeywell2DDecoder.this.scanStartTime = System.currentTimeMillis();
                    // Blocks this thread for up to timeout ms; failures arrive as a
                    // DecoderException, whose codes are mapped in the catch below.
                    Honeywell2DDecoder.this.decoder.waitForDecode(Honeywell2DDecoder.this.timeout);
                    byte[] barcode = Honeywell2DDecoder.this.decoder.getBarcodeByteData();
                    int length = Honeywell2DDecoder.this.decoder.getBarcodeLength();
                    byte codeId = Honeywell2DDecoder.this.decoder.getBarcodeCodeID();
                    Logger.info(TAG, "scan resultLeng=" + length);
                    // Success needs both a positive reported length and a non-empty array;
                    // anything else falls through with msg still null.
                    if (length > 0 && barcode != null && barcode.length > 0) {
                        if (this.handler != null) {
                            int decodeTime = (int) (System.currentTimeMillis() - Honeywell2DDecoder.this.scanStartTime);
                            msg = this.handler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = codeId;
                            msg.arg2 = decodeTime;
                            msg.obj = barcode;
                            this.handler.sendMessage(msg);
                        } else {
                            Logger.debug(TAG, "handler==null");
                        }
                    }
                } catch (DecoderException e) {
                    Logger.error(TAG, "霍尼扫描头出现异常 DecoderException " + e.getErrorCode());
                    // error 5: timeout, 11: cancelled, 6: no image
                    if (e.getErrorCode() == 5) {
                        status = 0;
                    } else if (e.getErrorCode() == 11) {
                        status = -1;
                    } else if (e.getErrorCode() == 6) {
                        status = -2;
                        Logger.error(TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                    }
                }

                // msg stays null on every path except a sent success message. That covers an
                // exception and also a decode that returned no bytes, which keeps status at -2.
                if (msg == null && this.handler != null) {
                    int decodeTime = (int) (System.currentTimeMillis() - Honeywell2DDecoder.this.scanStartTime);
                    Message statusMsg = this.handler.obtainMessage();
                    statusMsg.what = status;
                    statusMsg.arg2 = decodeTime;
                    this.handler.sendMessage(statusMsg);
                }

                // Cleared on every path, success or failure, so the next startScan is accepted and
                // the decoder callbacks return false.
                this.scanning = false;
            } else {
                Logger.debug(TAG, "扫描中!");
            }

        }

        public boolean isScanning() {
            return this.scanning;
        }

        @Override
        public void run() {
            // The worker sleeps on lock until triggerScan or exitThread calls notifyAll, unless a
            // trigger came before it got here. The wait of Integer.MAX_VALUE ms is unbounded in
            // practice. After exitThread, scanning is already false, so decodeOnce does nothing
            // and the loop ends.
            while (this.running) {
                synchronized (this.lock) {
                    try {
                        if (this.running && !this.scanning) this.lock.wait(Integer.MAX_VALUE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Logger.info(TAG, "waitScanBarcode");
                // If close has already disabled the reader, the decode is skipped and the loop
                // re-checks running.
                if (Honeywell2DDecoder.this.isEnabled()) {
                    this.decodeOnce();
                } else {
                    Logger.debug(TAG, "扫描头未打开!");
                }
            }
            // Set after the loop has ended, so the poll in close can stop waiting.
            this.finished = true;
        }
    }
}
