/*
 * Drives a camera-based barcode decoder as a single shared instance. init reads the license state,
 * opens a BarCodeReader and a camera2 device whose frames go to an ImageReader, starts a repeating
 * preview and a polling thread, and schedules the preview to stop after a delay. startScan turns
 * on the aimer and illumination, resumes the preview if it was stopped and starts decoding.
 * stopDecode goes through resetState, and release tears everything down. The state field gates
 * scans. cameraLock pairs openCamera with closeCamera, and cameraStateLock guards the session,
 * handler and image reader that the camera callbacks also use.
 */
package com.rscja.softdecoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import com.zebra.adc.decoder.sdc.BarCodeReader;
import com.zebra.adc.decoder.sdc.CwScanner;
import com.zebra.adc.decoder.sdc.LicenseServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class CwSoftDecoder extends AbstractDecoder {

    private static String TAG = "CW2DSoftDecoder_MTK";
    BarCodeReader barCodeReader = null;
    CwScanner scanner = null;
    ResultCallback resultListener = null;
    private Size previewSize;
    /**
     * Number of seconds init waits before posting stopPreviewRunnable; it is multiplied by 1000
     * for postDelayed, so 3 gives 3000 ms. init sets it to 3, and setParameter tag 9002 changes
     * it.
     */
    int previewDelay;
    /**
     * Reset on every accepted startScan.
     */
    long lastScanTime = System.currentTimeMillis();
    /**
     * True while the repeating request is meant to be running. startScan resumes the preview only
     * when it is false, and closeCamera and release clear it.
     */
    boolean previewRunning = false;
    /**
     * startScan accepts a scan only at 0 and sets 1. release sets -1 and activateLicense can set
     * 7; resetState never clears either of those.
     */
    int state = 0;
    /**
     * Passed to scanner.illumEnable on each startScan. init sets it to 137, and setParameter tag
     * 9001 overrides it.
     */
    private int illumination;
    LicenseServer.OnLicenseServerListener licenseListener = new LicenseListenerMtk(this);
    /**
     * Created on the thread that first calls getInstance, so stopPreviewRunnable runs on that
     * thread's Looper.
     */
    Handler mainHandler = new Handler();
    Runnable stopPreviewRunnable = new StopPreviewTaskMtk(this);
    /**
     * Held from just before openCamera, and released in the finally block of closeCamera.
     */
    final Semaphore cameraLock = new Semaphore(1);
    final Object cameraStateLock = new Object();
    /**
     * Reference-counted wrapper around the ImageReader. Callers treat a null from acquire as a
     * reader that is already closed.
     */
    RefCountedCloseable imageReaderHolder;
    /**
     * restartPreview waits for this to become 2 before it issues the repeating request.
     */
    int sessionState = 0;
    /**
     * openCamera sets this to 4, then treats 1 as opened and 0 as failed; any other value keeps
     * it polling.
     */
    int cameraState = 0;
    Context context;
    private String cameraId;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraCaptureSession.CaptureCallback captureCallback = new CaptureCallback(this);
    BarcodeDecodeCallback decodeCallback = new BarcodeDecodeCallback(this);

    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    private final CameraDevice.StateCallback cameraStateCallback = new CameraStateCallbackMtk(this);

    int counter = 0;

    private final ImageReader.OnImageAvailableListener imageListener = new ImageAvailableListenerMtk(this);
    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile CwSoftDecoder instance;
    /**
     * release sets this to true. init clears it before it starts the poll thread.
     */
    boolean closed = false;

    static {
        // The native libraries load once, when the class is initialised, before any instance
        // exists. If one is missing, class initialisation fails.
        DecoderLog.info(TAG, "IAL  library");
        System.loadLibrary("IAC");
        System.loadLibrary("SDC");
        System.loadLibrary("sdcbarcodereaderCam");
        System.loadLibrary("CwScanner");
    }


    @Override
    public synchronized void release() {
        DecoderLog.info(TAG, "close() begin");
        closed = true;
        state = -1;
        if (barCodeReader != null) {
            state = -1;
            if (previewRunning) {
                stopPreview();
                previewRunning = false;
            }
            barCodeReader.release();
            barCodeReader = null;
        }
        if (scanner != null) {
            scanner.deinit();
            scanner = null;
        }
        closeCamera();
        setEnabled(false);
        DecoderLog.info(TAG, "close() end");
    }

    /**
     * When activating, the property is set to "1" and read back, and the three asset files are
     * copied only if the read confirms it. When deactivating, the property is set to "0" and local
     * files are restored from the vendor copy if the local license is missing. In both cases the
     * license manager is then initialised and checked.
     */
    public void activateLicense(boolean activate) {

        if(context == null){
            DecoderLog.info(TAG, "activateLicense == null");
            return;
        }

        String licenseKey;
        String sysProperty;

        if (activate) {
            setSystemProperty("persist.sys.cwScanner.activation", "1");

            try {
                // SystemProperties is reached by reflection. get is static, so the receiver passed
                // to invoke is ignored.
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                sysProperty = (String) getMethod.invoke(systemPropertiesClass, "persist.sys.cwScanner.activation");
            } catch (Exception e) {
                DecoderLog.info(TAG, "get persist.sys.cwScanner.activation fail: " + e.toString());
                sysProperty = null;
            }

            if (sysProperty.equals("1")) {
                try {
                    // Copy license file
                    licenseKey = LicenseFileUtils.getLicenseDir(context) + File.separator + "zdfudshcfyf.asdc";
                    LicenseFileUtils.copyStream(context.getAssets().open("zdfudshcfyf.asdc"), licenseKey);

                    licenseKey = context.getFilesDir() + File.separator + "zebraSwDec_adyffufufufhj-0.bin";
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_adyffufufufhj-0.bin"), licenseKey);

                    licenseKey = context.getFilesDir() + File.separator + "zebraSwDec_gdfh23ehdss-0.bin";
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_gdfh23ehdss-0.bin"), licenseKey);

                    DecoderLog.info(TAG, "set persist.sys.cwScanner to 1...2.");
                } catch (IOException e) {
                    // Handle file not found or other IOException
                    DecoderLog.info(TAG, "create persist.sys.cwScanner.cpy fail: " + e.toString());
                }
            }

        } else {
            setSystemProperty("persist.sys.cwScanner.activation", "0");
            String file = LicenseFileUtils.getLicenseDir(context) + File.separator + "zdfudshcfyf.asdc";
            File licenseFile = new File(file);
            File vendorListLicenseFile_cpy = new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc");

            // Restore the license files from the vendor copy when the local one is missing
            if (!licenseFile.exists() && vendorListLicenseFile_cpy.exists()) {
                LicenseFileUtils.restoreLicenseFiles(context);
            }
            // Set here so the check after license initialisation sees "0" on this branch.
            sysProperty = "0";

        }
        SystemClock.sleep(10);
        BarCodeReader.initializeLicenseManager("YOUR-LICENSE-KEY", context);
        if (!BarCodeReader.isThereAValidLicense(context))
        {
            // sysProperty is always "0" on the deactivate branch, so in effect only the deactivate
            // path with an invalid license enters here.
            if (!activate && sysProperty.equals("0"))
            {
                // Setting 7 makes startScan refuse scans, and resetState will not clear it.
                state = 7;

                String file = LicenseFileUtils.getLicenseDir(context) + File.separator + "zdfudshcfyf.asdc";
                File licenseFile = new File(file);
                file = context.getFilesDir() + File.separator + "zebraSwDec_adyffufufufhj-0.bin";
                File mphFile = new File(file);
                file = context.getFilesDir() + File.separator + "zebraSwDec_gdfh23ehdss-0.bin";
                File statementFile = new File(file);

                // The three local files are deleted and the manager is re-initialised only when
                // the main license file exists. The result of the second validity check is not
                // used.
                if (licenseFile.exists()) {
                    licenseFile.delete();
                    if (mphFile.exists()) {
                        mphFile.delete();
                    }
                    if (statementFile.exists()) {
                        statementFile.delete();
                    }
                    DecoderLog.error(TAG, "initializeLicenseManager failed, del licenseFile and init again.");

                    BarCodeReader.initializeLicenseManager("YOUR-LICENSE-KEY", context);
                    BarCodeReader.isThereAValidLicense(context);
                }

                // The request is sent whenever this branch is taken, and licenseListener receives
                // the outcome.
                BarCodeReader.sendLicenseRequestToLicenseManager(context, licenseListener);
            }
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private CwSoftDecoder() {
    }

    static CwSoftDecoder getInstance() {
        if (instance == null) {
            synchronized (CwSoftDecoder.class) {//锁代码块
                if (instance == null) {
                    instance = new CwSoftDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * Polls sessionState up to 100 times at 10 ms intervals, about one second, waiting for 2.
     * After the timeout it still goes on and takes the scanner out of low-power mode. The
     * repeating request is issued under cameraStateLock, so closeCamera cannot close the session
     * during the call.
     */
    private void restartPreview() {
        if (cameraDevice == null) {
            return;
        }

        try {
            DecoderLog.debug(TAG, "restartPreview()");
            int i;
            for (i = 0; i < 100; i++) {
                if (sessionState == 2) {
                    SystemClock.sleep(1);
                    break;
                }
                SystemClock.sleep(10);
                DecoderLog.error(TAG, "start_preview waiting session ready i: " + i);
            }

            scanner.lowpowerMode(false);

            synchronized (cameraStateLock) {
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback,
                        backgroundHandler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // The camera is already closed
            e.printStackTrace();
        }
    }

    @Override
    public void setResultCallback(ResultCallback callback) {
        resultListener = callback;

    }

    /**
     * Returns false only when the reader is not open or BarCodeReader rejects the value. Tags
     * above 10000, and 298 and 306, go to CwScanner. 9001 stores the illumination used by the next
     * startScan, and 9002 stores the auto-stop preview delay in seconds.
     */
    @Override
    public synchronized boolean setParameter(int tag, int param) {
        DecoderLog.debug(TAG, "setParameter  paramNum=" + tag + "  paramVal=" + param);
        if (barCodeReader == null) {
            return false;
        }

        if (tag > 10000 || tag == 298 || tag == 306) {
            scanner.setParameter(tag, param);

        } else if (tag == 9001) {
            illumination = param;

        } else if (tag == 9002) {
            previewDelay = param;

        } else if (tag == 0x8A) {
            if (param == 0x0E) {
                scanner.aimerEnable(true);

            } else if (param == 0) {
                scanner.aimerEnable(false);
            }


        } else if (barCodeReader.setParameter(tag, param) != 0) {
            DecoderLog.debug(TAG, "setParameter()  fail");
            return false;
        } else {
            DecoderLog.debug(TAG, "setParameter()  success");
        }
        return true;
    }

    @Override
    public void setTimeOut(int timeOut) {
        DecoderLog.debug(TAG, "setTimeOut() timeOut= " + timeOut);
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        if (barCodeReader != null) {
            barCodeReader.setParameter(0x88, timeOut * 10);
        }
    }

    @Override
    public boolean startScan() {
        if (barCodeReader == null) {
            DecoderLog.info(TAG, "startScan()  bcr==null");
            return false;
        }
        if (state != 0) {
            DecoderLog.info(TAG, "扫描中 或 正在激活中 startScan()  state" + state);
            return false;
        }
        DecoderLog.debug(TAG, "cw startScan()");

        lastScanTime = System.currentTimeMillis();
        if (scanner != null) {
            scanner.aimerEnable(true);
        }
        if (scanner != null) {
            scanner.illumEnable(illumination);
        }
        DecoderLog.info(TAG, "startScan()  handler_stoppreview.removeCallbacks(runnable_stoppreview)");
        // Cancelled so the delayed stop cannot halt the preview in the middle of a scan.
        mainHandler.removeCallbacks(stopPreviewRunnable);
        try {
            if (!previewRunning) {
                // Called with a fresh 1,024,000-byte buffer each time the preview resumes; the
                // filled buffer is not used here.
                scanner.getRawImage(new byte[1024000]);

                restartPreview();
                previewRunning = true;


            }
            barCodeReader.startDecode();
            // state becomes 1 only after startDecode returns. If that call throws, resetState sees
            // 0 and only returns.
            state = 1;
        } catch (Exception e) {
            resetState();
            DecoderLog.error(TAG, "startScan ex: " + e.toString());
            return false;
        }
        return true;

    }

    @Override
    public void stopDecode() {
        DecoderLog.debug(TAG, "bcr.stopDecode()");
        if (barCodeReader == null) {
            DecoderLog.info(TAG, "stopScan()  bcr==null");
            return;
        }
        resetState();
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

        // Defaults restored on every fresh init, overriding earlier setParameter values for tags
        // 9001 and 9002.
        state = 0;
        illumination = 137;
        previewDelay = 3;

        this.context = context;

        scanner = new CwScanner();

		try
		{
            activateLicense(false);
            int bcrCount = Camera.getNumberOfCameras();
            DecoderLog.info(TAG, "[open] all bcr Number1=" + bcrCount);

            bcrCount = bcrCount - 1;
            DecoderLog.debug(TAG, " open  id= " + bcrCount);
            barCodeReader = BarCodeReader.open(bcrCount, context);

            if (barCodeReader == null) {
                DecoderLog.error(TAG, "BarCodeReader.open failed, open back-facing camera failed");
                return false;
            }
            if (openCamera(context, bcrCount) == false) {
                DecoderLog.error(TAG, "open fail ");
                // frees the reader, the scanner and what openCamera set up, and clears their fields
                release();
                return false;
            }

            barCodeReader.setDecodeCallback(decodeCallback);
            // previewSize is assigned inside openCamera, so this call must come after it.
            barCodeReader.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());

            scanner.init(false);

            try {
                // If captureSession is still null here, no preview starts and previewRunning stays
                // false, so the first startScan starts it.
                if (!previewRunning && captureSession != null) {
                    previewRunning = true;
                    mainHandler.removeCallbacks(stopPreviewRunnable);
                    mainHandler.postDelayed(stopPreviewRunnable, previewDelay * 1000);
                    DecoderLog.debug(TAG, "startPreview1 ");

                    synchronized (cameraStateLock) {
                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback,
                                backgroundHandler);
                    }
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                release();
                return false;
            } catch (IllegalStateException e) {
                // The camera is already closed
                e.printStackTrace();
                release();
                return false;
            }

            // Cleared before the poll thread starts, so the thread sees the decoder as open.
            closed = false;
            new ImagePollThread(this).start();
            setEnabled(true);

            DecoderLog.error(TAG, "open success ");

			return true;
		
		} catch (Exception e) {
            DecoderLog.error(TAG, "OnResume: " + e);
		}

		return false;
    }

    /**
     * Returns the previous state. -1 and 7 are left as they are. 1 or 2 stop decoding and set 0;
     * for example, 1 becomes 0 and the method returns 1. Any other value sets 0 and returns 0.
     */
    private int resetState() {

        int oldState = state;
        if (state == -1 || state == 7) {
            return oldState;
        }

        state = 0;
        switch (oldState) {
            case 1:// 扫描中
            case 2:
                barCodeReader.stopDecode();

                break;
            default:
                oldState = 0;
                break;
        }

        return oldState;
    }

    private boolean setUpCameraOutputs() {

        DecoderLog.debug(TAG, "setUpCameraOutputs");
        // Needs context and cameraId, so it only works after init and openCamera set them.
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // The characteristics are not used. The call only makes a bad id fail with
            // CameraAccessException, which returns false.
            manager.getCameraCharacteristics(cameraId);
            synchronized (cameraStateLock) {
                // An existing reader is reused when it can still be acquired. Otherwise a new
                // 1280x800 YUV_420_888 reader holding at most 5 images is created, which needs
                // previewSize to be set.
                if (imageReaderHolder == null || imageReaderHolder.acquire() == null) {
                    imageReaderHolder =
                            new RefCountedCloseable(ImageReader.newInstance(previewSize.getWidth(),
                                    previewSize.getHeight(), ImageFormat.YUV_420_888, 5));
                }
                ((ImageReader) imageReaderHolder.getResource()).setOnImageAvailableListener(imageListener, backgroundHandler);


            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    private void startBackgroundThread() {
        // The handler is published under cameraStateLock because camera callbacks and other
        // threads read it.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        synchronized (cameraStateLock) {
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        // quitSafely lets already-queued messages run, but the thread is not joined.
        DecoderLog.debug(TAG, "stopBackgroundThread() mBackgroundThread.quitSafely();");

        if (backgroundThread != null) {
            backgroundThread.quitSafely();
        }
        try {

            backgroundThread = null;
            synchronized (cameraStateLock) {
                backgroundHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the repeating request and aborts in-flight captures, but keeps the session open so
     * restartPreview can resume it.
     */
    final void stopPreview() {

        if (cameraDevice == null) {
            return;
        }

        try {
            DecoderLog.debug(TAG, "stopPreview()");
            synchronized (cameraStateLock) {
                if (captureSession != null) {
                    captureSession.stopRepeating();
                    captureSession.abortCaptures();

                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the newest frame, and acquireLatestImage also closes older queued ones. The acquire
     * and close on the holder are paired so the reader stays open while it is read.
     */
    final void releaseLatestImage(RefCountedCloseable holder) {
        synchronized (cameraStateLock) {
            if (holder == null || holder.acquire() == null) {
                DecoderLog.error(TAG, "Paused the activity before we could save the image, ImageReader already closed.");
                return;
            }
            try {
                Image image = ((ImageReader) holder.getResource()).acquireLatestImage();
                if (image != null) {
                    image.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // gives back the reference acquired above, so closeCamera can close the reader
                holder.close();
            }
        }
    }

    /**
     * Uses a fixed 1280x800 preview size and starts the background thread before the outputs are
     * set up. It takes cameraLock within 2.5 s, opens the device with callbacks on the background
     * handler, and polls cameraState 100 times at 10 ms intervals. Access and interrupt errors
     * become RuntimeException, which init's outer catch turns into false.
     */
    private boolean openCamera(Context context, int id) {
        this.cameraId = String.valueOf(id);
        previewSize = new Size(1280,800);
        DecoderLog.debug(TAG, "openCamera() begin");
        startBackgroundThread();
        if (!setUpCameraOutputs()) {
            DecoderLog.error(TAG, "!setUpCameraOutputs()");
            return false;
        }

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }

            Handler handler;
            synchronized (cameraStateLock) {
                handler = backgroundHandler;
            }

            int k;
            // Set before opening so a leftover 0 or 1 from an earlier open is not taken as this
            // result.
            cameraState = 4;
            manager.openCamera(this.cameraId, cameraStateCallback, handler);
            for (k = 0; k < 100; k++) {
                Thread.sleep(10);
                if (cameraState == 1) {  // camera open done
                    DecoderLog.debug(TAG, "openCamera k=" + k + "   camera_state=" + cameraState);
                    return true;
                } else if (cameraState == 0) {
                    return false;
                }
            }
            return false;

        } catch (CameraAccessException e) {
            throw new RuntimeException("CameraAccessException", e);
        } catch (InterruptedException e) {
            throw new RuntimeException("InterruptedException.", e);
        }
    }


    /**
     * Calls the static SystemProperties.set by reflection. Any failure is logged and returns
     * false.
     */
    public static boolean setSystemProperty(String key, String value) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method setMethod = systemPropertiesClass.getMethod("set", String.class, String.class);
            setMethod.invoke(systemPropertiesClass, key, value);

            DecoderLog.info(TAG, "111set persist.sys.cwScanner to " + value);
            return true;

        } catch (Exception e) {
            DecoderLog.info(TAG, "create persist.sys.cwScanner.activation fail: " + e.toString());
            return false;
        }
    }

    /**
     * The pending preview stop is cancelled first so it cannot run on a closed session. Then the
     * session, device, image reader and background thread are closed in that order. previewSize is
     * cleared, and openCamera sets it again.
     */
    private void closeCamera() {
        try {
            DecoderLog.debug(TAG, "closeCamera() begin");
            cameraLock.acquire();
            DecoderLog.debug(TAG, "closeCamera() 11111111");

            synchronized (cameraStateLock) {
                mainHandler.removeCallbacks(stopPreviewRunnable);
                DecoderLog.debug(TAG, "closeCamera() mCameraStateLock");
                if (captureSession != null) {
                    captureSession.close();
                    captureSession = null;
                }
                DecoderLog.debug(TAG, "closeCamera() mCaptureSession close");

                previewRunning = false;
                if (cameraDevice != null) {
                    cameraDevice.close();
                    cameraDevice = null;
                }

                DecoderLog.debug(TAG, "closeCamera() 22222222222");
                if (imageReaderHolder != null) {
                    imageReaderHolder.close();
                    imageReaderHolder = null;
                }
                DecoderLog.debug(TAG, "closeCamera() 333333333");
                // Stopped after the session, device and reader are closed, because their callbacks
                // were posted to its handler.
                stopBackgroundThread();
                DecoderLog.debug(TAG, "closeCamera() stopBackgroundThread();");

            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraLock.release();
            DecoderLog.debug(TAG, "closeCamera mCameraOpenCloseLock.release()");

        }

        previewSize = null;
        DecoderLog.debug(TAG, "closeCamera() end");
    }

    /**
     * Needs cameraDevice, imageReaderHolder and previewSize to be set. The request and the session
     * both target only the ImageReader surface, so every preview frame reaches imageListener. The
     * SurfaceTexture-backed surface is created but is not added as a target. Session events go to
     * SessionStateCallbackMtk on backgroundHandler.
     */
    final void createCameraPreviewSession() {
        try {
            DecoderLog.debug(TAG, "createCameraPreviewSessionLocked");

            SurfaceTexture texture = new SurfaceTexture(11);

            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            Surface surface = new Surface(texture);

            // We set up a CaptureRequest.Builder with the ImageReader surface as its target.
            previewRequestBuilder
                    = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(((ImageReader) imageReaderHolder.getResource()).getSurface());

            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{((ImageReader) imageReaderHolder.getResource()).getSurface()}),
                    new SessionStateCallbackMtk(this), backgroundHandler);

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
