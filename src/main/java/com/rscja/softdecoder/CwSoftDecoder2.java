/*
 * Singleton driver that decodes barcodes through a BarCodeReader engine on a legacy
 * android.hardware.Camera, with a CwScanner driving the aimer, illumination and low-power mode.
 * init opens the reader and camera on the highest camera id, matches a preview size to the
 * reader's frame size, starts the preview and schedules stopPreviewRunnable; release undoes this.
 * scanState ties the steps together: 0 is idle, 1 or 2 means a decode runs, 7 means license
 * activation is pending and -1 means closed. startScan only starts from 0, and resetState stops a
 * running decode. Results, errors and preview frames reach callback objects built from this
 * instance.
 */
package com.rscja.softdecoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import com.zebra.adc.decoder.sdc.BarCodeReader;
import com.zebra.adc.decoder.sdc.CwScanner;
import com.zebra.adc.decoder.sdc.LicenseServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;


/**
 * CW软解驱动
 */
class CwSoftDecoder2 extends AbstractDecoder {

    private static String TAG = "CW2DSoftDecoder";
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile CwSoftDecoder2 instance;
    BarCodeReader barCodeReader = null;
    Camera camera = null;
    CwScanner cwScanner = null;
    private DecodeCallbackImpl decodeCallback = new DecodeCallbackImpl(this);
    ResultCallback scanListener = null;

    private ErrorCallbackImpl errorCallback = new ErrorCallbackImpl(this);

    private PreviewCallbackImpl previewCallback = new PreviewCallbackImpl(this);
    /**
     * Offscreen texture used as the preview target, because the legacy camera needs a display or
     * texture before a preview can run.
     */
    private SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    Context context;
    /**
     * Value passed to illumEnable at each scan start; init sets 0x89 and parameter 9001 overrides
     * it.
     */
    private int illumLevel;
    long stopScanStartTime = System.currentTimeMillis();
    /**
     * Seconds the preview stays up after init before stopPreviewRunnable runs; init sets 3 and
     * parameter 9002 overrides it.
     */
    int previewTimeoutSec;

    static {
        DecoderLog.info(TAG, "IAL  library");
        // The native libraries load once, when the class is first initialised; a missing library
        // fails class initialisation, so getInstance cannot be used.
        System.loadLibrary("IAC");
        System.loadLibrary("SDC");
        System.loadLibrary("sdcbarcodereaderCam");

        System.loadLibrary("CwScanner");
    }

    /**
     * Set after init starts the preview and cleared by release after stopPreview.
     */
    boolean previewActive = false;
    long lastStartTime;
    /**
     * 0 idle, 1 or 2 decoding, 7 license activation pending, -1 closed.
     */
    int scanState = 0;
    LicenseServer.OnLicenseServerListener licenseListener = new LicenseListener(this);

    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so that
     * thread needs a looper, and stopPreviewRunnable runs on it.
     */
    Handler handler = new Handler();
    Runnable stopPreviewRunnable = new StopPreviewRunnable(this);

    private CwSoftDecoder2() {
    }

    /** Trace hook run first in each engine and camera callback. */
    static void traceCallback() {
        DecoderLog.verbose(TAG, "callback");
    }

    /**
     * Calls the hidden android.os.SystemProperties.set by reflection; the class object is passed
     * as the receiver, which a static method ignores. Any exception, including a refused write, is
     * logged and turned into false.
     */
    public static boolean setSystemProperty(String key, String value) {
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method setMethod = systemPropertiesClass.getMethod("set", String.class, String.class);
            setMethod.invoke(systemPropertiesClass, key, value);
            DecoderLog.info("CW2DSoftDecoder", "111set persist.sys.cwScanner to " + value);
            return true;
        } catch (Exception e) {
            DecoderLog.info("CW2DSoftDecoder", new StringBuilder("create persist.sys.cwScanner.activation fail: ").append(e.toString()).toString());
            return false;
        }
    }

    /**
     * Returns the state from before the reset. For example, state 1 stops the decode, becomes 0
     * and returns 1, and state 0 returns 0. A state such as 3 is also set to 0 but reported as 0,
     * while -1 and 7 are returned unchanged.
     */
    private int resetState() {
        int pre_state = scanState;
        if (scanState == -1 || scanState == 7) {
            // 已关闭或正在激活中，不做处理
            return pre_state;
        }
        scanState = 0;
        if (pre_state == 1 || pre_state == 2) {
            barCodeReader.stopDecode();
        } else {
            pre_state = 0;
        }
        return pre_state;
    }

    /**
     * The unsynchronised first check skips locking once the instance exists; the second check,
     * inside the lock, stops two threads from each creating one.
     */
    static CwSoftDecoder2 getInstance() {
        if (instance == null) {
            synchronized (CwSoftDecoder2.class) {
                if (instance == null) {
                    instance = new CwSoftDecoder2();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean init(Context context) {
        if (isEnabled()) {
            DecoderLog.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        DecoderLog.info(TAG, "open()");

        if (context == null) {
            return false;
        }

        // Each open starts from fresh defaults and a new CwScanner, so settings from an earlier
        // session are not carried over.
        scanState = 0;
        illumLevel = 0x89;
        previewTimeoutSec = 3;
        this.context = context;
        cwScanner = new CwScanner();

        try {

            // Runs before the reader opens and may set scanState to 7 after it was reset to 0
            // above, which keeps startScan from starting until activation ends.
            activateLicense(false);

            int num = Camera.getNumberOfCameras();
            DecoderLog.info(TAG, "[open] all bcr Number1=" + num);
            // Both the reader and the Camera object are opened on this same id, the highest one
            // reported.
            int camera_id = num - 1;
            barCodeReader = BarCodeReader.open(camera_id, context);

            if (barCodeReader == null) {
                DecoderLog.error(TAG, "BarCodeReader.open failed, open back-facing camera failed");
                return false;
            }
            camera = Camera.open(camera_id);
            if (camera == null) {
                DecoderLog.error(TAG, "cameraZ == null");
                // release closes the reader opened above and deinitialises cwScanner before
                // failure is reported.
                release();
                return false;
            }
            barCodeReader.setDecodeCallback(decodeCallback);
            barCodeReader.setErrorCallback(errorCallback);


            Camera.Parameters parameter = camera.getParameters();
            List<Camera.Size> sizeList = parameter.getSupportedPreviewSizes();
            //   计算分辨率
            int min_pixels = 1000 * 1000;
            int readerWidth = barCodeReader.getNumProperty(4);
            int readerHeight = barCodeReader.getNumProperty(5);

            int min_index = -1;
            int readerPixels = readerWidth * readerHeight;
            for (int i = 0; i < sizeList.size(); i++) {
                Camera.Size size = sizeList.get(i);
                int dif = size.width * size.height - readerPixels;
                if (Math.abs(dif) <= min_pixels) {
                    min_pixels = Math.abs(dif);
                    min_index = i;
                }
            }
            DecoderLog.error(TAG, "Width: " + sizeList.get(min_index).width + "height : " + sizeList.get(min_index).height);

            parameter.setPreviewSize(sizeList.get(min_index).width, sizeList.get(min_index).height);
            // The reader gets the same size as the camera, so the frames it receives match the
            // dimensions it was told.
            barCodeReader.setPreviewSize(sizeList.get(min_index).width, sizeList.get(min_index).height);

            parameter.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameter);
            camera.setDisplayOrientation(90);

            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A one-shot callback fires once, so startScan re-arms it on every scan.
            camera.setOneShotPreviewCallback(previewCallback);

            // On a first open the preview starts here, and stopPreviewRunnable is scheduled for
            // previewTimeoutSec × 1000 ms (3 s gives 3000 ms) unless startScan removes it first.
            if (!previewActive) {
                camera.startPreview();
                previewActive = true;
                handler.postDelayed(stopPreviewRunnable, previewTimeoutSec * 1000);
                DecoderLog.debug("dbg", "startPreview1 ");
            }
            cwScanner.init(false);
            DecoderLog.error(TAG, "open  ok()");
            // The decoder is marked enabled only after every step succeeded, so the early return
            // at the top of init applies only to a fully opened decoder.
            this.setEnabled(true);
            return true;
        } catch (Exception ex) {
            DecoderLog.error(TAG, "OnResume: " + ex);
            // frees the reader and camera opened before the failing step
            release();
            return false;
        }
    }

    @Override
    public synchronized void release() {
        // The state is read, so a running decode (1 or 2) is stopped below, then marked closed;
        // resetState never overwrites -1. Repeated calls are harmless because each resource is
        // nulled once released.
        int pre_state = scanState;
        scanState = -1;
        // Removes a pending preview stop so it cannot run against a camera that is being released.
        handler.removeCallbacks(stopPreviewRunnable);
        if (barCodeReader != null) {
            scanState = -1;
            if (pre_state == 1 || pre_state == 2) {
                barCodeReader.stopDecode();
            }

            if (previewActive) {
                camera.stopPreview();
                previewActive = false;
            }
            barCodeReader.release();
            barCodeReader = null;
        }

        if (null != cwScanner) {
            cwScanner.deinit();
            cwScanner = null;
        }

        // The camera is released last, after the reader and scanner, and nulled so a second
        // release skips it.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        this.setEnabled(false);
        DecoderLog.info("CW2DSoftDecoder", "close()");
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        scanListener = callback;
    }

    @Override
    public void setTimeOut(int mode) {
        DecoderLog.debug("CW2DSoftDecoder", "setTimeOut() timeOut= " + mode);
        // Accepts 1 to 10 and passes mode × 10 to reader parameter 136; for example, 5 becomes 50.
        // Values out of range throw before the reader is touched, and with no reader open the
        // value is dropped.
        if (mode < 1 || mode > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        if (barCodeReader != null) {
            barCodeReader.setParameter(136, mode * 10);
        }
    }

    @Override
    public synchronized boolean setParameter(int num, int value) {
        DecoderLog.debug("CW2DSoftDecoder", "setParameter  paramNum=" + num + "  paramVal=" + value);

        if (barCodeReader != null) {
            // Routing by number: numbers above 10000, and 298 and 306, go to cwScanner; 9001 and
            // 9002 only store local values; 138 switches the aimer for values 14 and 0 and ignores
            // others. Every other number goes to the reader, where a return of 0 means success.
            // With a reader open, only that last path can return false.
            if (num > 10000 || num == 298 || num == 306) {
                cwScanner.setParameter(num, value);
            } else if (num == 9001) {
                illumLevel = value;
            } else if (num == 9002) {
                //单位秒
                this.previewTimeoutSec = value;
            } else if (num == 138) {
                if (value == 14) {
                    cwScanner.aimerEnable(true);
                } else if (value == 0) {
                    cwScanner.aimerEnable(false);
                }
            } else {
                if (barCodeReader.setParameter(num, value) == 0) {
                    DecoderLog.debug("CW2DSoftDecoder", "setParameter()  success");
                } else {
                    DecoderLog.debug("CW2DSoftDecoder", "setParameter()  fail");
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean startScan() {
        if (barCodeReader == null) {
            DecoderLog.info(TAG, "startScan()  bcr==null");
            return false;
        }
        // Only state 0 proceeds; a running decode (1, 2), pending activation (7) or a closed
        // decoder (-1) is refused.
        if (scanState != 0) {
            DecoderLog.info(TAG, new StringBuilder("扫描中 或 正在激活中 startScan()  state").append(scanState).toString());
            return false;
        }
        DecoderLog.debug(TAG, "cw startScan()");
        stopScanStartTime = System.currentTimeMillis();

        if (null != cwScanner) {
            cwScanner.aimerEnable(true);
        }

        if (null != cwScanner) {
            cwScanner.illumEnable(illumLevel);
        }

        DecoderLog.info(TAG, "startScan()  handler_stoppreview.removeCallbacks(runnable_stoppreview)");
        // Cancels the pending preview stop so the preview is not stopped during this scan.
        handler.removeCallbacks(stopPreviewRunnable);
        try {
            camera.setOneShotPreviewCallback(previewCallback);
            if (System.currentTimeMillis() - lastStartTime < 30) {
                SystemClock.sleep(10);
                DecoderLog.error(TAG, "start_preview waiting session ready ");
            }
            // If the preview flag was cleared, the scanner leaves low-power mode before decoding
            // and the flag is set again.
            if (!previewActive) {
                cwScanner.lowpowerMode(false);
                previewActive = true;
            }
            barCodeReader.startDecode();
            // The state becomes 1 only after startDecode returns, so if it throws, the state is
            // still 0 and resetState has no decode to stop.
            scanState = 1;
            return true;
        } catch (Exception e) {
            resetState();
            DecoderLog.error(TAG, new StringBuilder("startScan ex: ").append(e.toString()).toString());
        }
        return false;
    }

    @Override
    public void stopDecode() {
        DecoderLog.debug(TAG, "bcr.stopDecode()");
        if (barCodeReader == null) {
            DecoderLog.info(TAG, "stopScan()  bcr==null");
            return;
        }

        // resetState stops the engine only in state 1 or 2 and leaves -1 and 7 unchanged.
        resetState();
    }

    public void activateLicense(boolean activate) {
        if (context == null) {
            DecoderLog.info(TAG, "activateLicense == null");
            return;
        }
        String str_persist;
        String LICENSE_FIlE_NAME = "zdfudshcfyf.asdc";
        // The activate path sets the activation property to 1, reads it back, and copies three
        // license files from the app assets only when the read-back is "1".
        if (activate) {
            setSystemProperty("persist.sys.cwScanner.activation", "1");

            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                str_persist = (String) getMethod.invoke(systemPropertiesClass, "persist.sys.cwScanner.activation");
            } catch (Exception e) {
                DecoderLog.info(TAG, new StringBuilder("get persist.sys.cwScanner.activation fail: ").append(e.toString()).toString());
                str_persist = null;
            }
            // If the property write or the reflective read failed, str_persist is not "1" and
            // nothing is copied. A failed copy only logs and leaves any earlier copies in place.
            if ("1".equals(str_persist)) {
                try {
                    String license_in_dir = LicenseFileUtils.getLicenseDir(context) + File.separator + LICENSE_FIlE_NAME;
                    String data_licenseFile = context.getFilesDir() + File.separator + "zebraSwDec_adyffufufufhj-0.bin";
                    String data_licenseFiles1 = context.getFilesDir() + File.separator + "zebraSwDec_gdfh23ehdss-0.bin";

                    String licenseFile_out = license_in_dir;

                    LicenseFileUtils.copyStream(context.getAssets().open("zdfudshcfyf.asdc"), licenseFile_out);
                    String licenseFile_out1 = data_licenseFile;
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_adyffufufufhj-0.bin"), licenseFile_out1);
                    String licenseFile_out2 = data_licenseFiles1;
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_gdfh23ehdss-0.bin"), licenseFile_out2);

                    DecoderLog.info(TAG, "set persist.sys.cwScanner to 1...2.");
                } catch (IOException e2) {
                    DecoderLog.info(TAG, new StringBuilder("create persist.sys.cwScanner.cpy fail: ").append(e2.toString()).toString());
                }
            }
        } else {
            // The inactive path sets the property to 0 and restores license files only when the
            // local license file is missing and the persist copy exists.
            setSystemProperty("persist.sys.cwScanner.activation", "0");
            File licenseFile = new File(LicenseFileUtils.getLicenseDir(context) + File.separator + LICENSE_FIlE_NAME);
            File licenseFile_persist = new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc");
            if (!licenseFile.exists() && licenseFile_persist.exists()) {
                LicenseFileUtils.restoreLicenseFiles(context);
            }
            str_persist = "0";
        }
        SystemClock.sleep(10);

        // Both paths then initialise the license manager with the same key and check for a valid
        // license.
        BarCodeReader.initializeLicenseManager("YOUR_ACTIVATION_KEY", context);
        if (!BarCodeReader.isThereAValidLicense(context)) {
            // Returns whenever activate is true, and on any path where str_persist is not "0".
            // Since the inactive branch always sets "0", only a call with activate false goes on
            // to the request below. With activate true and a null read-back, the first operand
            // short-circuits, so equals is never called on null.
            if (activate || !str_persist.equals("0")) {
                return;
            }
            // State 7 makes startScan refuse scans and resetState leave the state as it is until the
            // license listener clears it.
            scanState = 7;
            String licenseFile_path = LicenseFileUtils.getLicenseDir(context) + File.separator + LICENSE_FIlE_NAME;
            String licenseFile_decoder = context.getFilesDir() + File.separator + "zebraSwDec_adyffufufufhj-0.bin";
            File licenseFile = new File(licenseFile_path);
            File licenseFile_decoder2 = new File(licenseFile_decoder);
            File licenseFile_decoder3 = new File(context.getFilesDir() + File.separator + "zebraSwDec_gdfh23ehdss-0.bin");
            // When a local license file exists but no valid license was found, it and both data
            // files are deleted and the manager is initialised again before the request is sent
            // through licenseListener.
            if (licenseFile.exists()) {
                licenseFile.delete();
                if (licenseFile_decoder2.exists()) {
                    licenseFile_decoder2.delete();
                }
                if (licenseFile_decoder3.exists()) {
                    licenseFile_decoder3.delete();
                }

                DecoderLog.error(TAG, "initializeLicenseManager failed, del licenseFile and init again.");
                BarCodeReader.initializeLicenseManager("YOUR_ACTIVATION_KEY", context);
                BarCodeReader.isThereAValidLicense(context);
            }
            BarCodeReader.sendLicenseRequestToLicenseManager(context, this.licenseListener);
        }
    }
}
