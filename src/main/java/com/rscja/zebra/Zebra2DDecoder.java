/*
 * Wraps a native BarCodeReader as one shared barcode reader. Loading the class first runs a static
 * block that loads native libraries chosen by scanner model and Android version. init then opens a
 * reader and registers the decode callback, and startScan and stopScan drive decode sessions whose
 * results return through DecodeCompleteListener to the registered ScanListener as PacketInfo
 * objects. The isIdle flag is the shared gate: startScan, takePicture and the preview and video
 * calls check it, and the decode and picture callbacks set it back to true. Most reader-backed
 * calls only log or return false, -1 or null until init has opened a reader.
 */
package com.rscja.zebra;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.rscja.callback.DataListener;
import com.rscja.callback.FrameListener;
import com.rscja.callback.ReaderApi;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.scanner.barcode.impl.head.ScanHeadInfo;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * zebra 2D class.
 */
public class Zebra2DDecoder extends BarcodeReader implements ReaderApi {
    private static String TAG = "Zebra2DDecoder";
    /**
     * Created eagerly during class initialization, so the first call to getInstance also triggers
     * the static block that loads the native libraries.
     */
    private static Zebra2DDecoder INSTANCE = new Zebra2DDecoder();
    private BarCodeReader reader = null;
    /**
     * True when no decode or picture request is pending; startScan and takePicture set it false,
     * their callbacks set it true, and close leaves it false until the next successful init.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);
    private ScanListener scanListener = null;
    private DataListener pictureListener = null;
    private FrameListener videoListener = null;

    /**
     * These callback objects are created once and reused for every reader that init opens.
     */
    private DecodeCompleteListener decodeCallback = new DecodeCompleteListener();
    private PictureTakenListener pictureCallback = new PictureTakenListener();
    private VideoFrameListener videoCallback = new VideoFrameListener();

    /**
     * Starts at construction time and is restamped only by startScan, so decode times are measured
     * from the latest startScan.
     */
    private long lastScanTime = System.currentTimeMillis();

    /**
     * Fetched lazily on the first successful init and kept across close and later init calls.
     */
    private BlinkingLed led = null;

    static {
        Logger.info(TAG, "IAL  library");
        // Picks the native decoder pair by scanner model, with a separate pair for the DP variant
        // of one model; any other or unknown model gets the default IAL and SDL pair.
        if ("SE4850".equals(ScanHeadInfo.getInstance().getScannerModel())) {
            //IAL4850 library
            Log.d(TAG, "2D------------- library  IAL4850 being");
            System.loadLibrary("IAL4850");
            System.loadLibrary("SDL4850");
        } else if ("SE4750".equals(ScanHeadInfo.getInstance().getScannerModel())) {
            if ("DP".equals(ScanHeadInfo.getInstance().getScannerVariant())) {
                Logger.info(TAG, "2D------------- library  4750 dp");
                System.loadLibrary("SDL4750DP");
                System.loadLibrary("IAL4750DP");
            } else {
                Logger.info(TAG, "2D------------- library  4750 sr、mr");
                System.loadLibrary("IAL");
                System.loadLibrary("SDL");
            }
        } else {
            System.loadLibrary("IAL");
            System.loadLibrary("SDL");
        }
        // Exactly one reader library is loaded per SDK range: above 29 gets the Cam2 library, 26
        // to 29 the 80 library, 24 to 25 the 70 library, 19 to 23 the 44 library, 18 the 43
        // library, and anything lower the plain one. For example, SDK 28 loads barcodereader80.
        if (Build.VERSION.SDK_INT > 29) {
            Logger.info(TAG, "2D------------- library  barcodereaderCam2 being");
            System.loadLibrary("barcodereaderCam2");
            Logger.info(TAG, "2D------------- library  barcodereaderCam2 end");
        } else if (Build.VERSION.SDK_INT >= 28) {
            Logger.info(TAG, "2D------------- library  barcodereader80 being");
            System.loadLibrary("barcodereader80");
            Logger.info(TAG, "2D------------- library  barcodereader80 end");

        } else if (Build.VERSION.SDK_INT >= 26) {
            System.loadLibrary("barcodereader80");
        } else if (Build.VERSION.SDK_INT >= 24) {
            System.loadLibrary("barcodereader70");
        } else if (Build.VERSION.SDK_INT >= 19) {
            System.loadLibrary("barcodereader44");
        } else if (Build.VERSION.SDK_INT >= 18) {
            System.loadLibrary("barcodereader43");
        } else {
            System.loadLibrary("barcodereader");
        }
    }

    /**
     * Private so the only instance is the one returned by getInstance.
     */
    private Zebra2DDecoder() {
    }

    static Zebra2DDecoder getInstance() {
        return INSTANCE;
    }

    /**
     * Searches the readers from the highest id down for one whose preview sizes match a known scanner profile.
     * Returns -1 if none matches.
     */
    private int findScannerId(Context context) {
        int numberOfReaders = 0;
        // If counting the readers throws, the count stays 0, the loop below never runs and -1 is
        // returned.
        try {
            numberOfReaders = BarCodeReader.getNumberOfReaders();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "all bcr Number=" + numberOfReaders);
        BarCodeReader candidate = null;
        BarCodeReader.Parameters parameters = null;
        int mScannerId = -1;
        // Walks ids from the highest down, so the highest matching id wins; with 3 readers it
        // tries 2, then 1, then 0.
        int readerId = numberOfReaders - 1;
        for (; readerId > -1; readerId--) {
            try {
                // A reader that fails to open is skipped and the search goes on with the next
                // lower id.
                candidate = BarCodeReader.open(readerId, context);
            } catch (Exception e) {
                e.printStackTrace();
                candidate = null;
            }
            if (null != candidate) {
                // The reference profile is parsed once, through the first reader that opens, and
                // reused for all later candidates.
                if (null == parameters) {
                    parameters = candidate.getParametersFromString("picture-size-values=752x480,720x480,640x480,352x288,320x240,176x144,160x120;preferred-preview-size-for-video=752x480;preview-size=752x480;preview-size-values=752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;raw-size=752x480;supported-live-snapshot-sizes=752x480,720x480,640x480,352x288,320x240,176x144,160x120;video-size=752x480;video-size-values=752x480,720x480,640x480,480x360,352x288,320x240,176x144,160x120");
                }
                BarCodeReader.Parameters readerParams = candidate.getParameters();
                // The match is an exact string comparison of the preview-size list; a
                // first-profile mismatch falls back to the second profile string.
                boolean matches = parameters.get("preview-size-values").equals(readerParams.get("preview-size-values"));
                if (!matches) {
                    BarCodeReader.Parameters second = candidate.getParametersFromString("preview-size-values=1360x960,1360x800,1280x960,1280x720,864x480,800x480,768x432,752x480,720x480,640x480,576x432,480x360,384x288,352x288,320x240,240x160,176x144,160x120,144x176;preferred-preview-size-for-video=1360x960");
                    matches = second.get("preview-size-values").equals(readerParams.get("preview-size-values"));
                }
                // Each candidate is released before the next open, whether or not it matched, so
                // only init's own open holds a reader afterwards.
                candidate.release();
                if (matches) {
                    mScannerId = readerId;
                    break;
                }
            }
        }
        Logger.debug(TAG, "scannerid=" + mScannerId);
        return mScannerId;
    }

    @Override
    public synchronized boolean init(Context context) {
        // A second init while enabled returns true without reopening or touching the LED.
        if (isEnabled()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        Logger.info(TAG, "open()");

        if (context == null) {
            return false;
        }

        try {
            // Above SDK 22 the id comes from the camera count: more than 2 opens id 2, exactly 2
            // opens id 1, one opens id 0, and zero leaves reader null so init returns false below.
            // For example, 3 cameras open id 2.
            if (Build.VERSION.SDK_INT > 22) {
                int numberOfReaders = Camera.getNumberOfCameras();
                Logger.info(TAG, "[open] all bcr Number1=" + numberOfReaders);
                if (numberOfReaders > 2) {
                    reader = BarCodeReader.open(2, context);
                } else {
                    if (numberOfReaders > 1) {
                        reader = BarCodeReader.open(1, context);
                    } else if (numberOfReaders == 1) {
                        reader = BarCodeReader.open(0, context);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= 21) {
                    // On SDK 21 and 22 the result of the profile search is passed straight to
                    // open, even when it is -1.
                    int mScannerId = findScannerId(context);
                    Logger.info(TAG, "mScannerId=" + mScannerId);
                    reader = BarCodeReader.open(mScannerId, context);
                } else if (Build.VERSION.SDK_INT >= 18) {
                    reader = BarCodeReader.open(context);
                } else {
                    reader = BarCodeReader.open();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "open() Exception=" + e.toString());
            return false;
        }

        if (reader == null) {
            Logger.info(TAG, "open() fail   bcr == null");
            return false;
        }

        // Decode results reach scanListener only through this callback, so it is set before init
        // reports success.
        reader.setDecodeCallback(decodeCallback);

        // Above SDK 29 the picture size is chosen by scanner model, and a fixed set of numeric
        // parameter values is then written to the reader.
        if (Build.VERSION.SDK_INT > 29) {
            Logger.info(TAG, "11 设置特殊参数");
            BarCodeReader.Parameters para = reader.getParameters();
            if ("SE4710".equals(ScanHeadInfo.getInstance().getScannerModel()) ||
                    "SE4850".equals(ScanHeadInfo.getInstance().getScannerModel())) {
                para.setPictureSize(1360, 800);
            } else if ("SE4750".equals(ScanHeadInfo.getInstance().getScannerModel())) {
                para.setPictureSize(1360, 960);
            }
            reader.setParameter(8600, 0x25);
            reader.setParameter(8601, 0x6e0);
            reader.setParameter(1895, 1);
            reader.setParameter(1896, 20);
            reader.setParameter(1894, 1);
            reader.setParameter(765, 0x0);
        }
        Logger.info(TAG, "open() succ");
        // The LED is looked up only once, but its init runs on every successful open.
        if (led == null) {
            led = LedSelector.getInstance().getLed();
        }
        if (led != null) {
            led.init(context);
        }
        // Resets the idle gate, which close leaves false, so scans can start again after a reopen.
        isIdle.set(true);
        setEnabled(true);
        return true;
    }

    @Override
    public synchronized boolean setOption(int paramNum, int paramVal) {
        Logger.debug(TAG, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (reader != null) {
            // Success is a return code of exactly 0; any other code, or a missing reader, yields
            // false.
            int nRet = reader.setParameter(paramNum, paramVal);
            if (nRet == 0) {
                Logger.debug(TAG, "setParameter()  success");
                return true;
            } else {
                Logger.debug(TAG, "setParameter()  fail");
            }
        }
        return false;
    }

    @Override
    public int getNumParameter(int paramNum) {
        Logger.debug(TAG, "getNumParameter  paramNum=" + paramNum);
        if (reader != null) {
            // Returns the reader's own value unchanged; -1 is returned only when no reader is
            // open.
            int value = reader.getNumParameter(paramNum);
            Logger.debug(TAG, "getNumParameter  value=" + value);
            return value;
        }
        return -1;
    }

    @Override
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public boolean startHandsFree() {
        int resultCode;

        Logger.debug(TAG, "startHandsFree()");
        if (reader != null) {
            // Hands-free decode is reported as started only when the reader returns 0; this call
            // does not change isIdle or lastScanTime.
            resultCode = reader.startHandsFreeDecode(0x07);
            Logger.debug(TAG, "startHandsFree ret= " + resultCode);
            return resultCode == 0;
        }
        return false;
    }

    @Override
    public boolean stopHandsFree() {
        Logger.debug(TAG, "stopHandsFree()");
        if (reader == null) {
            return false;
        }
        // Hands-free mode is ended by writing 0 to parameter 138 rather than by a stop call, and
        // success again means a return code of 0.
        int resultCode = reader.setParameter(138, 0);
        Logger.debug(TAG, "stopHandsFree ret= " + resultCode);
        return resultCode == 0;
    }


    @Override
    public String getStrProperty(int propNum) {
        Logger.debug(TAG, "getStrProperty() propNum=" + propNum);
        return reader != null ? reader.getStrProperty(propNum) : null;
    }

    @Override
    public int updateFirmware(String fileName, boolean erase, boolean extInfo) {
        // Passes the reader's update result through unchanged, or -1 when no reader is open.
        return reader != null ? reader.FWUpdate(fileName, erase, extInfo) : -1;
    }

    @Override
    public void setTimeOut(int timeOut) {
        Logger.debug(TAG, "setTimeOut() timeOut= " + timeOut);
        // Only 1 to 10 inclusive is accepted; any other value throws even when no reader is open.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        // The value is written only while idle and is scaled by ten, so 3 is written as 30; a call
        // during a pending decode is silently ignored.
        if (reader != null && isIdle.get()) {
            reader.setParameter(136, timeOut * 10);
        }
    }

    @Override
    public synchronized boolean startScan() {
        Logger.info(TAG, "startScan()");
        if (reader != null) {
            // Allows only one decode at a time, so a second startScan during a pending decode
            // returns false.
            if (isIdle.get()) {
                // The gate is claimed before startDecode, so a decode callback arriving early
                // still finds the flag in a consistent state.
                isIdle.set(false);
                Logger.debug(TAG, "moto scan()");
                // Stamped before startDecode so the reported decode time includes the start call
                // itself.
                lastScanTime = System.currentTimeMillis();
                int rvt = reader.startDecode();
                Logger.info(TAG, "startScan()  reuslt=" + rvt);
                if (rvt == 0) {
                    return true;
                }
                Logger.debug(TAG, "moto scan() fail");
                // A non-zero start result frees the gate again so a later startScan can retry.
                isIdle.set(true);
            } else {
                Logger.info(TAG, "startScan()  isIdle.get()=" + isIdle.get());
            }
        } else {
            Logger.info(TAG, "startScan()  bcr==null");
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        Logger.info(TAG, "stopScan()");
        if (reader != null) {
            Logger.debug(TAG, "bcr.stopDecode()");
            reader.stopDecode();
            // Marks the reader idle right after stopDecode, without waiting for a decode callback
            // and regardless of its outcome.
            isIdle.set(true);
        } else {
            Logger.info(TAG, "stopScan()  bcr==null");
        }
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        if (reader != null) {
            Logger.info(TAG, "close() being");
            // The reader is released and nulled before the flags change, so later calls see no
            // reader and take their null paths.
            reader.release();
            reader = null;
            isIdle.set(false);
            setEnabled(false);
            if (led != null) {
                led.stop();
            }
            Logger.info(TAG, "close() succ");
        } else {
            Logger.info(TAG, "close bcr == null");
        }
    }

    public void startPreview() {
        if (reader != null) {
            // Preview starts only while idle and does not claim the gate, so startScan can still
            // run during preview.
            if (isIdle.get()) {
                reader.startPreview();
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }
    }

    public void stopPreview() {
        if (reader != null) {
            if (isIdle.get()) {
                reader.stopPreview();
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "stopPreview()  bcr ==null");
        }
        // Runs on every path, so the gate is freed even when no preview was stopped or no reader
        // exists.
        isIdle.set(true);
    }

    public void takePicture(DataListener callback) {
        if (reader != null) {
            if (isIdle.get()) {
                // Claims the gate before the request, and the listener is replaced on each call;
                // the gate is freed again only in onPictureTaken.
                isIdle.set(false);
                pictureListener = callback;
                reader.takePicture(pictureCallback);
            } else {
                Logger.debug(TAG, "takePicture()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "takePicture()  bcr ==null");
        }
    }

    public void startVideo(FrameListener callback) {
        if (reader != null) {
            // Video capture checks the gate but does not claim it, so scans and pictures can still
            // start while frames are being delivered.
            if (isIdle.get()) {
                videoListener = callback;
                reader.startVideoCapture(videoCallback);
            } else {
                Logger.debug(TAG, "startVideo()  isIdle.get()==false");
            }
        } else {
            Logger.debug(TAG, "startVideo()  bcr ==null");
        }
    }

    class DecodeCompleteListener implements BarCodeReader.DecodeCallback {
        @Override
        public void onDecodeComplete(int symbology, int length, byte[] bytes, BarCodeReader barCodeReader) {
            Logger.debug(TAG, "onDecodeComplete()");
            // The gate is freed before any status check, so even the multi-decode count status
            // releases the reader.
            isIdle.set(true);
            if (length == -3) {
                Logger.debug(TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
                return;
            }

            if (scanListener != null) {
                // The elapsed time is in milliseconds since the last startScan: a start at
                // 1000 and a callback at 1350 give 350. Hands-free decodes do not restamp it.
                int decodeTime = (int) (System.currentTimeMillis() - lastScanTime);
                // Length selects the result: a positive length is a decoded barcode, 0 becomes
                // PacketInfo(0, time), -1 becomes PacketInfo(-1, time), and any other negative
                // value except -3 becomes PacketInfo(-2, time). For example, a length of -5 gives
                // PacketInfo(-2, time).
                if (length > 0) {
                    // Trims the callback buffer to the reported length, so bytes past it never
                    // reach the listener.
                    byte[] tmp = Arrays.copyOf(bytes, length);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        Logger.debug(TAG, "onDecodeComplete success barcodeData=" + new String(tmp));
                    }
                    if (led != null) {
                        led.startBlink();
                    }
                    PacketInfo barcodeEntity = new PacketInfo();
                    barcodeEntity.setData(tmp);
                    // The label decodes the same bytes with the platform default charset, while
                    // setData keeps the raw bytes.
                    barcodeEntity.setLabel(new String(tmp, 0, tmp.length));
                    // The count field carries the decode time in milliseconds, and the index field
                    // below carries the symbology code.
                    barcodeEntity.setCount(decodeTime);
                    barcodeEntity.setType(1);
                    barcodeEntity.setIndex(symbology);
                    scanListener.onScanResult(barcodeEntity);
                } else if (length == 0) {
                    Logger.debug(TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo barcodeEntity = new PacketInfo(0, decodeTime);
                    scanListener.onScanResult(barcodeEntity);
                } else if (length == -1) {
                    Logger.debug(TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo barcodeEntity = new PacketInfo(-1, decodeTime);
                    scanListener.onScanResult(barcodeEntity);
                } else {
                    Logger.debug(TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo barcodeEntity = new PacketInfo(-2, decodeTime);
                    scanListener.onScanResult(barcodeEntity);
                }
            } else {
                Logger.debug(TAG, "onDecodeComplete == null");
            }
        }

        @Override
        public void onEvent(int i, int i1, byte[] bytes, BarCodeReader barCodeReader) {

        }
    }


    class PictureTakenListener implements BarCodeReader.PictureCallback {
        @Override
        public void onPictureTaken(int format, int width, int height, byte[] pictureData, BarCodeReader barCodeReader) {
            Logger.debug(TAG, "onPictureTaken()  format =" + format);
            // The gate is freed before the listener runs, so the listener may request another
            // picture at once.
            isIdle.set(true);
            if (pictureListener != null) {
                pictureListener.onData(format, width, height, pictureData);
            }
        }
    }

    class VideoFrameListener implements BarCodeReader.VideoCallback {
        @Override
        public void onVideoFrame(int format, int width, int height, byte[] frameData, BarCodeReader barCodeReader) {
            Logger.debug(TAG, "onVideoFrame()  format =" + format);
            // Each frame is forwarded as delivered, with its format and size, and the idle gate is
            // left unchanged.
            if (videoListener != null) {
                videoListener.onFrame(format, width, height, frameData);
            }
        }
    }
}
