/*
 * Drives a camera2-based software barcode scanner as a lazily created singleton. init checks the
 * license, opens the BarCodeReader and the camera on the last camera index, and starts a repeating
 * preview into a RAW10 ImageReader. Each frame reaches processImage, which copies it into a packed
 * byte array, hands it to the decoder while a scan is active, and passes it with a brightness
 * estimate to CwScanner whenever that exists. scanState gates startScan and stopDecode, and
 * stateLock guards the session, reader and background handler shared with the camera thread. The
 * cameraLock permit orders opening against closeCamera, and release undoes init.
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
import com.zebra.adc.decoder.sdc.LicenseServer.OnLicenseServerListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class SoftDecoderAndroid11 extends  AbstractDecoder {

    private static String TAG="CW2DSoftDecoderAndroid11";
    private static volatile SoftDecoderAndroid11 instance;

    static {
        // Runs once when the class is first loaded. If any of these four native libraries is
        // missing, System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        DecoderLog.info(TAG, "IAL  library");
        System.loadLibrary("IAC");
        System.loadLibrary("SDC");
        System.loadLibrary("sdcbarcodereaderCam");
        System.loadLibrary("CwScanner");
    }

    Context context;
    /**
     * Illumination level passed to CwScanner.illumEnable at each startScan. init sets it to 137
     * and parameter 9001 overrides it.
     */
    private int illumLevel;
    /**
     * Delay in seconds before the stopPreviewRunnable that init posts runs. init sets 3, giving
     * 3000 ms, and parameter 9002 overrides it.
     */
    int previewTimeoutSeconds;
    BarCodeReader bcr = null;
    CwScanner cwScanner = null;
    ResultCallback scanCallback = null;
    DecodeListener decodeCallback = new DecodeListener(this);
    long lastScanTime = System.currentTimeMillis();
    /**
     * True while the repeating preview request is meant to be active; startScan restarts the
     * preview only when this is false.
     */
    boolean previewRunning = false;
    /**
     * 0 is idle and the only state startScan accepts, 1 is decoding, 7 is set while the license
     * server is asked, and -1 is released; resetScanState also treats 2 as decoding.
     */
    int scanState = 0;
    OnLicenseServerListener licenseListener = new LicenseActivationListener(this);

    /**
     * Prepares license files and the license manager. With activate true it sets the activation
     * property, reads it back, and copies the license and decoder data files from assets only if
     * the read-back is "1". With false it sets the property to "0" and restores the license files
     * when only the persist copy exists.
     */
    public void activateLicense(boolean activate)
    {
        if (context == null) {
            DecoderLog.info(TAG, "activateLicense == null");
            return;
        }
        String activation;
        if (activate) {
            // The boolean result is not checked here; the read-back below decides whether the
            // files are copied.
            setSystemProperty("persist.sys.cwScanner.activation", "1");
            try {
                // Read through reflection on the hidden SystemProperties class. Any failure leaves
                // activation null, so no files are copied.
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                activation = (String) systemPropertiesClass.getDeclaredMethod("get", String.class)
                        .invoke(systemPropertiesClass, "persist.sys.cwScanner.activation");
            } catch (Exception e) {
                DecoderLog.info(TAG, "get persist.sys.cwScanner.activation fail: " + e.toString());
                activation = null;
            }
            if ("1".equals(activation)) {
                // copy the license file and the decoder data files from the assets
                try {
                    String licenseDir = LicenseFileUtils.getLicenseDir(context);
                    String separator = File.separator;
                    String licensePath = licenseDir + separator + "zdfudshcfyf.asdc";
                    LicenseFileUtils.copyStream(context.getAssets().open("zdfudshcfyf.asdc"), licensePath);
                    String decoderPath1 = context.getFilesDir() + separator + "zebraSwDec_adyffufufufhj-0.bin";
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_adyffufufufhj-0.bin"), decoderPath1);
                    String decoderPath2 = context.getFilesDir() + separator + "zebraSwDec_gdfh23ehdss-0.bin";
                    LicenseFileUtils.copyStream(context.getAssets().open("zebraSwDec_gdfh23ehdss-0.bin"), decoderPath2);
                    DecoderLog.info(TAG, "set persist.sys.cwScanner to 1...2.");
                } catch (IOException e) {
                    DecoderLog.info(TAG, "create persist.sys.cwScanner.cpy fail: " + e.toString());
                }
            }
        } else {
            setSystemProperty("persist.sys.cwScanner.activation", "0");
            File licenseFile = new File(LicenseFileUtils.getLicenseDir(context) + File.separator + "zdfudshcfyf.asdc");
            File persistLicenseFile = new File("/mnt/vendor/persist/sdc_files/zdfudshcfyf.asdc");
            // Restores only when the app's license copy is missing and the persist copy exists, so
            // restoreLicenseFiles is not called while an app copy is present.
            if (!licenseFile.exists() && persistLicenseFile.exists()) {
                LicenseFileUtils.restoreLicenseFiles(context);
            }
            activation = "0";
        }
        SystemClock.sleep(10);
        BarCodeReader.initializeLicenseManager("LICENSE-KEY-PLACEHOLDER", context);
        // activation.equals is reached only when activate is false, where activation was set to
        // "0". A null read-back in the activate branch therefore cannot reach it, and this block
        // runs only for the deactivating call with no valid license.
        if (!BarCodeReader.isThereAValidLicense(context) && !activate && activation.equals("0")) {
            // no valid license: drop stale license files, retry and ask the license server
            scanState = 7;
            // scanState is now 7, which startScan refuses and resetScanState leaves unchanged, so
            // scanning stays blocked until scanState is set back to 0.
            String separator = File.separator;
            File licenseFile = new File(LicenseFileUtils.getLicenseDir(context) + separator + "zdfudshcfyf.asdc");
            File decoderFile1 = new File(context.getFilesDir() + separator + "zebraSwDec_adyffufufufhj-0.bin");
            File decoderFile2 = new File(context.getFilesDir() + separator + "zebraSwDec_gdfh23ehdss-0.bin");
            // Decoder data files are deleted only together with an existing license file. The
            // manager is then re-initialized and checked once more before the server request.
            if (licenseFile.exists()) {
                licenseFile.delete();
                if (decoderFile1.exists()) {
                    decoderFile1.delete();
                }
                if (decoderFile2.exists()) {
                    decoderFile2.delete();
                }
                DecoderLog.error(TAG, "initializeLicenseManager failed, del licenseFile and init again.");
                BarCodeReader.initializeLicenseManager("LICENSE-KEY-PLACEHOLDER", context);
                BarCodeReader.isThereAValidLicense(context);
            }
            // Sent whether or not files were deleted; licenseListener receives the server's
            // outcome.
            BarCodeReader.sendLicenseRequestToLicenseManager(context, licenseListener);
        }
    }

    /**
     * Resumes the repeating preview on the existing session. It polls sessionState for the value 2
     * up to 100 times at 10 ms, about one second, and then proceeds even if 2 never arrived.
     * Camera errors are only printed, so startScan still marks the preview as running afterwards.
     */
    private void restartPreview()
    {
        if(cameraDevice==null)
            return;
        try {
            DecoderLog.debug(TAG, "restartPreview()");
            for (int i = 0 ; i < 100 ; i++)
            {
                if(sessionState==2)
                {
                    SystemClock.sleep(1);
                    break;
                }
                SystemClock.sleep(10);
                DecoderLog.error(TAG, "start_preview waiting session ready i: " + i);
            }
            cwScanner.lowpowerMode(false);
            // The session and builder are used under stateLock so closeCamera cannot close the
            // session during the call.
            synchronized (stateLock) {
                captureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback,backgroundHandler);
            }
        }
        catch (CameraAccessException e) {
            e.printStackTrace();
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    /**
     * Lets the camera looper finish queued messages via quitSafely, then drops the thread and,
     * under stateLock, the handler that other methods read under the same lock.
     */
    private void stopBackgroundThread()
    {
        DecoderLog.debug(TAG, "stopBackgroundThread() mBackgroundThread.quitSafely();");
        if(backgroundThread!=null)
        {
            backgroundThread.quitSafely();
        }
        try {
            backgroundThread = null;
            synchronized (stateLock) {
                backgroundHandler = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ensures an ImageReader exists and routes its frames to imageListener on the background
     * handler, so startBackgroundThread must run first. Returns false when the camera service is
     * unavailable or the characteristics query throws CameraAccessException.
     */
    private boolean setUpCameraOutputs()
    {
        DecoderLog.debug(TAG, "setUpCameraOutputs");
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (null == manager) {
            return false;
        }
        try {
            manager.getCameraCharacteristics(cameraId);
            synchronized (stateLock) {

                RefCountedCloseableAndroid11<ImageReader> reference = imageReaderHolder;
                // A reader whose acquire still succeeds is kept. Otherwise a new one is made at
                // the preview size, format RAW10, with at most 5 images.
                if (reference == null || reference.acquire() == null) {
                    imageReaderHolder = new RefCountedCloseableAndroid11<ImageReader>(ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.RAW10, 5));
                }
                // The listener is set again even on a kept reader, so it follows the current
                // backgroundHandler, which each openCamera recreates.
                imageReaderHolder.getWrapped().setOnImageAvailableListener(imageListener, backgroundHandler);
            }
            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
    private SoftDecoderAndroid11()
    {

    }
    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * fully constructed object visible to threads that skip the lock.
     */
    static SoftDecoderAndroid11 getInstance()
    {
        if (instance == null) {
            synchronized (SoftDecoderAndroid11.class) {
                if (instance == null) {
                    instance = new SoftDecoderAndroid11();
                }
            }
        }

        return instance;
    }

    private HandlerThread backgroundThread;
    /**
     * Handler on backgroundThread's looper, used for the camera state callback, the session
     * callbacks and the image listener.
     */
    private Handler backgroundHandler;
    /**
     * Camera id as a string, taken from the index that init passes to openCamera.
     */
    private String cameraId;
    /**
     * Fixed at 1280x800 by openCamera and cleared by closeCamera; the brightness window in
     * processImage assumes this 1280 width.
     */
    private Size previewSize;
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        synchronized (stateLock) {
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }
    /**
     * Opens the camera asynchronously and waits for the state callback. Beforehand it starts the
     * background thread, prepares the reader and takes the cameraLock permit, waiting at most 2500
     * ms. cameraState is set to 4 and then polled every 10 ms up to 100 times: 1 returns true, 0
     * returns false, and still 4 after about a second also returns false. Access and interrupt
     * failures are rethrown as RuntimeException.
     */
    private boolean openCamera(Context context,int id)
    {
        cameraId = String.valueOf(id);
        previewSize =new Size(1280,800);
        DecoderLog.debug(TAG, "openCamera() begin");
        startBackgroundThread();
        if (!setUpCameraOutputs())
        {
            DecoderLog.error(TAG, "!setUpCameraOutputs()");
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // The permit is held from here until the camera state callback releases it.
            // closeCamera waits on the same permit.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // backgroundHandler is written under stateLock by startBackgroundThread and
            // stopBackgroundThread, so it is read under the same lock.
            Handler tmpHandler ;
            synchronized (stateLock) {
                 tmpHandler= backgroundHandler;
            }
            // 4 marks an open in progress and differs from the 1 and 0 that end the loop below, so
            // a state left over from an earlier open cannot end the wait early.
            cameraState=4;
            manager.openCamera(cameraId, cameraStateCallback, tmpHandler);

            for (int k = 0; k < 100; k++) {
                Thread.sleep(10);
                if( cameraState==1)
                {
                    DecoderLog.debug(TAG, "openCamera k=" + k + "   camera_state=" + cameraState);
                    return  true;
                }
                else if(cameraState==0)
                    return false;
            }
            return false;

        } catch (CameraAccessException e) {
                throw new RuntimeException("CameraAccessException", e);
        } catch (InterruptedException e) {
                throw new RuntimeException("InterruptedException.", e);
        }

    }

    /**
     * Calls the hidden SystemProperties.set through reflection, statically with a null receiver.
     * Any exception, such as a missing class or method, is logged and gives false.
     */
    public static boolean setSystemProperty(String key, String value) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method setMethod = systemPropertiesClass.getMethod("set", String.class, String.class);
            setMethod.invoke(null, key, value);
            DecoderLog.info(TAG, "111set persist.sys.cwScanner to " + value);
            return true;
        } catch (Exception e) {
            DecoderLog.info(TAG, "create persist.sys.cwScanner.activation fail: " + e.toString());
            return false;
        }
    }

    /**
     * Tears down under the cameraLock permit and stateLock. The pending stopPreviewRunnable is
     * cancelled, then the session, device and image reader are closed before the background thread
     * stops. Taking the permit first makes this wait until an open in progress has released it
     * through its callback.
     */
    private          void closeCamera()
    {
                {
                    try {
                        DecoderLog.debug(TAG, "closeCamera() begin");
                        cameraLock.acquire();
                        DecoderLog.debug(TAG, "closeCamera() 11111111");
                        synchronized (stateLock) {
                          mainHandler.removeCallbacks(stopPreviewRunnable);
                            DecoderLog.debug(TAG, "closeCamera() mCameraStateLock");
                            if (captureSession != null) {
                                captureSession.close();
                                captureSession = null;
                            }
                            DecoderLog.debug(TAG, "closeCamera() mCaptureSession close");
                            previewRunning=false;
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
                            // Called while holding stateLock; Java monitors are reentrant, so the
                            // synchronized block inside stopBackgroundThread does not block.
                            stopBackgroundThread();
                            DecoderLog.debug(TAG, "closeCamera() stopBackgroundThread();");
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
                    } finally {
                        cameraLock.release();
                        DecoderLog.debug(TAG, "closeCamera mCameraOpenCloseLock.release()");
                    }
                    // Cleared after close, so the preview size must be set again by openCamera
                    // before the next session.
                    previewSize=null;
                }
            DecoderLog.debug(TAG, "closeCamera() end");

    }
    /**
     * Stops the repeating request but keeps the session open, so restartPreview can resume it
     * without building a new session.
     */
    final void stopPreview()
    {
        if(cameraDevice==null)
            return;
        try {
            DecoderLog.debug(TAG, "stopPreview()");
            synchronized (stateLock) {
                if(captureSession!=null)
                    captureSession.stopRepeating();
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a preview request targeting only the reader's surface and asks for a session on that
     * surface, with session events going to SessionStateCallbackAndroid11 on the background
     * handler. cameraDevice, previewSize and imageReaderHolder must already be set, as each is
     * dereferenced; the session itself arrives later through the callback.
     */
    final void createCameraPreviewSession() {
        try {
            DecoderLog.debug(TAG, "createCameraPreviewSessionLocked");
            SurfaceTexture texture = new SurfaceTexture(11);
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(imageReaderHolder.getWrapped().getSurface());
            cameraDevice.createCaptureSession(Arrays.asList(imageReaderHolder.getWrapped().getSurface()),
                    new SessionStateCallbackAndroid11(this), backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Single permit taken by openCamera and closeCamera and given back by the camera state
     * callback, so an open and a close are ordered against each other.
     */
    final Semaphore cameraLock = new Semaphore(1);
    /**
     * Guards backgroundHandler, captureSession, imageReaderHolder and the frame copy in
     * processImage.
     */
    final Object stateLock = new Object();
    CameraDevice cameraDevice;
    private CaptureRequest.Builder captureRequestBuilder;
    RefCountedCloseableAndroid11<ImageReader> imageReaderHolder;
    CameraCaptureSession captureSession;
    /**
     * restartPreview waits for the value 2 here before resuming the preview.
     */
    int sessionState = 0;
    /**
     * Set to 4 by openCamera, which then polls it for 1 or 0.
     */
    int cameraState=0;
    
    private final CameraDevice.StateCallback cameraStateCallback = new CameraStateCallback(this);
    int frameCount = 0;
    private final ImageReader.OnImageAvailableListener imageListener = new ImageAvailableListener(this);
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so the
     * first getInstance call must come from a thread with a Looper; stopPreviewRunnable runs on
     * that thread.
     */
    Handler mainHandler = new Handler();
    Runnable stopPreviewRunnable=new StopPreviewTask(this);
    private CameraCaptureSession.CaptureCallback captureCallback = new CaptureCallback(this);




    /**
     * Runs under stateLock, so closeCamera cannot close the reader while a frame is being copied.
     */
    final void processImage(RefCountedCloseableAndroid11<ImageReader> holder) {
        synchronized (stateLock) {
            if (holder == null || holder.acquire() == null) {
                DecoderLog.error(TAG,
                        "Paused the activity before we could save the image, ImageReader already closed.");
                return;
            }
            try {
                // acquireLatestImage takes the newest frame and discards older queued ones, so a
                // slow copy skips frames instead of filling the reader's five-image queue.
                Image image = holder.getWrapped().acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    byte[] data;
                    byte[] row_data;

                    int width = image.getWidth();
                    int height = image.getHeight();
                    // One byte per pixel: for the 1280x800 preview this is 1,024,000 bytes.
                    data = new byte[width * height];
                    // The largest row stride of all planes sizes row_data, so a padded row of any
                    // plane fits.
                    int rowStride = planes[0].getRowStride();
                    for (int i = 0; i < planes.length; i++) {
                        if (rowStride < planes[i].getRowStride())
                            rowStride = planes[i].getRowStride();
                    }
                    row_data = new byte[rowStride];
                    int channelOffset = 0;
                    int outputStride = 1;
                    for (int i = 0; i < planes.length; i++) {
                        ByteBuffer buffer = planes[i].getBuffer();
                        int planeRowStride = planes[i].getRowStride();
                        int pixelStride = planes[i].getPixelStride();
                        // getBitsPerPixel(RAW10) is 10, so integer division by 8 gives 1 byte per
                        // pixel.
                        int bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.RAW10) / 8;
                        // Plane 0 is copied at full size and any further plane at half width and
                        // height, e.g. 1280x800 becomes 640x400.
                        int shift = (i == 0) ? 0 : 1;
                        int w = width >> shift;
                        int h = height >> shift;

                        for (int row = 0; row < h; row++) {
                            int length;
                            // Packed case: a row's pixels are contiguous, so they are read in one
                            // bulk get and the padding up to the row stride is skipped.
                            if (pixelStride == bytesPerPixel) {
                                length = w * bytesPerPixel;
                                buffer.get(data, channelOffset, length);
                                // Padding is skipped on every row but the last, whose buffer may
                                // end right after the pixels; moving past the limit would throw.
                                if (row < h - 1) {
                                    buffer.position(buffer.position() + planeRowStride - length);
                                }
                                channelOffset += length;
                            } else {
                                // Strided case: at most one row stride, or what remains, is read
                                // into row_data, and then every pixelStride-th byte is taken; e.g.
                                // pixelStride 2 picks bytes 0, 2, 4 and so on.
                                length = (buffer.remaining() < planeRowStride) ? buffer.remaining() : planeRowStride;
                                buffer.get(row_data, 0, length);
                                if (pixelStride < 1) {
                                    System.arraycopy(row_data, 0, data, channelOffset, w);
                                    channelOffset += w;
                                } else {
                                    for (int col = 0; col < w; col++) {
                                        data[channelOffset] = row_data[col * pixelStride];
                                        channelOffset += outputStride;
                                    }
                                }
                            }
                        }

                    }
                      {
                          long u0 = 0;
                          // The frame goes to the decoder, and to the image callback, only while
                          // scanState is 1.
                          if (bcr != null&&scanState==1) {
                              bcr.sendImageData(data);
                              if (callback != null) {
                                  callback.onImage(data);
                              }
                          }
                        // average brightness of the 640x400 centre region of the 1280-wide frame
                        for (int i = 200; i < 600; i++) {
                            for (int k = 0; k < 640; k++) {
                                u0 += data[i * 1280 + 320 + k] & 0x00FF;
                            }
                        }
                        // Rows 200 to 599 and columns 320 to 959 give 400 x 640 = 256,000 samples,
                        // each masked so bytes read as unsigned 0..255; the integer mean is
                        // therefore also 0..255.
                        u0 = u0 / (400 * 640);
                          if(cwScanner!=null)
                          {
                              // CwScanner receives every copied frame with its brightness and the
                              // current scanState, whether or not a scan is running.
                              cwScanner.onPreviewFrame(data, (int) u0, scanState);
                          }
                    }
                    // Closing the image returns its buffer to the reader, which holds at most
                    // five.
                    image.close();
                }
            }catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // gives back the reference acquired above, so closeCamera can close the reader
                holder.close();
            }

        }
    }
    /**
     * Ends a scan and reports which state it ended. -1 and 7 are left as they are and returned; 1
     * or 2 become 0 after bcr.stopDecode and are returned; any other value becomes 0 and 0 is
     * returned. E.g. state 1 returns 1 with decoding stopped, and state 7 returns 7 unchanged.
     */
    private int resetScanState() {
        int saved_scanstate = this.scanState;
        if (saved_scanstate != -1 && saved_scanstate != 7) {
            this.scanState = 0;
            if (saved_scanstate == 1 || saved_scanstate == 2)
            {
                bcr.stopDecode();
            }
            else
            {
                saved_scanstate = 0;
            }
        }
        return saved_scanstate;
    }

    /**
     * Undoes init in order: stop the preview, release the reader, deinitialize CwScanner, close
     * the camera, then clear the enabled flag. Each part is released only when its field is set,
     * so the failure paths of init can call this too.
     */
    @Override
    public synchronized void release() {
        DecoderLog.info(TAG, "close() begin");
        // Set first, so frames arriving during release are no longer fed to the decoder and
        // startScan refuses.
        scanState = -1;
        if(bcr != null){
            scanState=-1;
            if(previewRunning) {
                stopPreview();
                previewRunning=false;
            }
            bcr.release();
            bcr=null;
        }
        if(cwScanner != null){
            cwScanner.deinit();
            this.cwScanner =null;
        }
        closeCamera();
        setEnabled(false);
        DecoderLog.info(TAG, "close() end");
    }


    /**
     * Returns true at once if already enabled. Otherwise it resets scan settings, checks the
     * license with activateLicense(false), opens BarCodeReader and the camera on the same index,
     * wires the decode callback, starts the preview and schedules its stop. Any exception escaping
     * these steps is logged and gives false.
     */
    @Override
    public synchronized boolean init(Context context) {
        if (isEnabled()) {
            DecoderLog.info(TAG, "open() 扫描头已经打开!");
            return true;
        }
        DecoderLog.info(TAG, "open()");
        int id=-1;
        if (context == null)
            return false;
        this.scanState = 0;
        illumLevel =137;
        this.previewTimeoutSeconds =3;
        this.context = context;
        this.cwScanner =new CwScanner();
        try {

            activateLicense(false);
            int numberOfCameras = Camera.getNumberOfCameras();
            DecoderLog.info(TAG, "[open] all bcr Number1="+numberOfCameras);


            // The last camera index is used, e.g. two cameras give id 1 for both
            // BarCodeReader.open and openCamera.
            id=numberOfCameras-1;

            DecoderLog.debug(TAG, " open  id= "+id);
            bcr = BarCodeReader.open(id,context);
            if (bcr == null) {
                DecoderLog.error(TAG, "BarCodeReader.open failed, open back-facing camera failed");
                return false;
            }


            if(openCamera(context ,id))
            {
                bcr.setDecodeCallback(this.decodeCallback);
                // previewSize is read after openCamera has set it to 1280x800.
                bcr.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
                cwScanner.init(false);
                try {
                    // The preview starts here only if the session already exists; otherwise
                    // previewRunning stays false and startScan will call restartPreview.
                    if (!previewRunning && captureSession != null) {
                        previewRunning =true;
                        mainHandler.removeCallbacks(stopPreviewRunnable);
                        // The preview is stopped after previewTimeoutSeconds unless startScan
                        // cancels the stop first; with the default of 3 this is 3000 ms.
                        mainHandler.postDelayed(stopPreviewRunnable, this.previewTimeoutSeconds *1000);
                        DecoderLog.debug(TAG, "startPreview1 ");
                        synchronized (stateLock) {
                            captureSession.setRepeatingRequest(captureRequestBuilder.build(), captureCallback, backgroundHandler);
                        }
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    release();
                    return false;
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                    release();
                    return false;
                }
                // Enabled only on full success, so a later init call after a failure starts again
                // from the beginning.
                setEnabled(true);
                DecoderLog.error(TAG,"open success ");
                return true;
            }
            else {
                DecoderLog.error(TAG,"open fail ");
                // frees the reader, the scanner and what openCamera set up (a late-opened camera
                // once its callback gives back the permit), and clears their fields
                release();
            }
        } catch (Exception e) {
            DecoderLog.error(TAG, "OnResume: " + e);
        }
        return false;
    }

    @Override
    public  void setResultCallback(ResultCallback scanCallback){
        this.scanCallback=scanCallback;
    }



    /**
     * Routes a parameter: numbers above 10000, and 298 and 306, go to CwScanner; 9001 and 9002 set
     * illumLevel and previewTimeoutSeconds; 138 turns the aimer on for 14 and off for 0; all
     * others go to BarCodeReader, where a nonzero result gives false. Returns false whenever bcr
     * is null, even for parameters bcr does not handle.
     */
    @Override
    public  synchronized boolean setParameter( int paramNum,  int paramVal){
        DecoderLog.debug(TAG, "setParameter  paramNum="+paramNum +"  paramVal="+paramVal);

        if (bcr!=null) {

            // parameters above 10000, and 298/306, are handled by the CwScanner
            if(paramNum > 10000||paramNum==298||paramNum==306)
            {
               cwScanner.setParameter(paramNum, paramVal);
            }
            else if (paramNum == 9001) {
                illumLevel = paramVal;
            }
            else if (paramNum == 9002) {
                previewTimeoutSeconds =paramVal;
            }
            else if (paramNum == 138) {
                // Values other than 14 and 0 change nothing but still return true.
                if (paramVal == 14)
                    cwScanner.aimerEnable(true);
                else if (paramVal == 0)
                    cwScanner.aimerEnable(false);
            }
            else {
                if (bcr.setParameter(paramNum, paramVal) != 0)
                {
                    DecoderLog.debug(TAG, "setParameter()  fail");
                    return false;
                }
                DecoderLog.debug(TAG, "setParameter()  success");
            }
            return true;
        }
        else
            return false;
    }



    /**
     * Accepts 1 to 10 and writes ten times the value to parameter 136, e.g. 3 writes 30. Outside
     * that range it throws, and with no reader it does nothing.
     */
    @Override
    public  void setTimeOut( int timeOut) {
        DecoderLog.debug(TAG, "setTimeOut() timeOut= " + timeOut);
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        } else {
            if(bcr!=null)
                bcr.setParameter(136, timeOut * 10);
        }
    }

    /**
     * Starts one decode. It refuses unless bcr exists and scanState is 0, so a running scan, a
     * pending license (7) or a release (-1) blocks it. It enables aimer and illumination, cancels
     * the pending preview stop, restarts the preview if it was stopped, and starts decoding before
     * setting state 1. Any exception rolls the state back through resetScanState.
     */
    @Override
    public  boolean startScan()
    {
        if (bcr == null)
        {
            DecoderLog.info(TAG, "startScan()  bcr==null");
            return false;
        }
        if(scanState!=0)
        {
            DecoderLog.info(TAG, "扫描中 或 正在激活中 startScan()  state" + scanState);
            return false;
        }
        DecoderLog.debug(TAG, "cw startScan()");

        lastScanTime = System.currentTimeMillis();
        if(cwScanner!= null)
            cwScanner.aimerEnable(true);
        if(cwScanner!= null)
            cwScanner.illumEnable(illumLevel);
        DecoderLog.info(TAG, "startScan()  handler_stoppreview.removeCallbacks(runnable_stoppreview)");
        // Removes a stopPreviewRunnable still pending from init so it cannot stop the preview in
        // the middle of a scan.
        mainHandler.removeCallbacks(stopPreviewRunnable);

        try {
            if(!previewRunning)
            {
                restartPreview();
                previewRunning=true;
            }
            bcr.startDecode();
            scanState=1;
        } catch (Exception ex) {
            resetScanState();
            DecoderLog.error(TAG, "startScan ex: " + ex.toString());
            return false;
        }
        return true;
    }
    /**
     * Ends the scan through resetScanState, which calls bcr.stopDecode only in states 1 and 2 and
     * leaves states 7 and -1 unchanged.
     */
    @Override
    public void stopDecode() {
        DecoderLog.debug(TAG, "bcr.stopDecode()");
        if (bcr == null) {
            DecoderLog.info(TAG, "stopScan()  bcr==null");
            return;
        }
        resetScanState();
    }


}
