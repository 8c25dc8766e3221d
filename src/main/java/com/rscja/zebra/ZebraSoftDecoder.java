/*
 * Wraps a native barcode scanner object as a single shared reader that opens the device,
 * configures it, starts and stops decodes, and turns the scanner's asynchronous decode callbacks
 * into PacketInfo results for one listener. init must succeed before startScan works, because it
 * registers this object as the decode callback and marks the reader enabled. An atomic idle flag
 * keeps decodes from overlapping: startScan clears it, and stopScan or a failed start sets it
 * again. Results arrive in onDecodeComplete, which uses the static pendingDecodes counter to
 * decide when a multi-result session should stop. An optional blinking LED gives feedback on each
 * successful decode.
 */
package com.rscja.zebra;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;

import com.rscja.callback.ReaderApi;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.scanner.barcode.BarcodeReader;
import com.zebra.zebrascanner.ZebraScanner;
import com.zebra.zebrascanner.a_2;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZebraSoftDecoder extends BarcodeReader implements ZebraScanner.DecodeCallback, ReaderApi {
    private static ZebraSoftDecoder instance;
    private ZebraScanner scanner = new ZebraScanner();
    private a_2 symbologyNames = new a_2();
    /**
     * True while no decode is running; startScan refuses to start unless this is true, and close
     * sets it false so a closed reader cannot start scanning before init runs again.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Set at each startScan and used in onDecodeComplete to measure how long a decode took.
     */
    private long scanStartTime = SystemClock.elapsedRealtime();
    private ScanListener callback = null;
    private String logTag = "Zebra2DSoftDecoder_MTK_8786_qcom";
    private int motionEventCount = 0;
    private int scanModeEventCount = 0;
    // Number of decode results still expected, announced by a callback with length -3
    private static int pendingDecodes = 0;
    private BlinkingLed feedback = null;

    static {
        // Loads the native library when the class is loaded, before any scanner method is called.
        System.loadLibrary("native-lib");
    }

    private ZebraSoftDecoder() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static ZebraSoftDecoder getInstance() {
        if (instance == null) {
            instance = new ZebraSoftDecoder();
        }
        return instance;
    }

    @Override
    public void close() {
        // Closes the native scanner, then disables the reader and stops the LED; the close result
        // is only logged.
        int ret = this.scanner.sdlApiClose();
        Logger.debug(this.logTag, "close ret = " + ret);
        this.idle.set(false);
        this.setEnabled(false);
        if (this.feedback != null) {
            this.feedback.stop();
        }
    }

    @Override
    public String getVersion() {
        // Builds four newline-terminated lines from string properties 1, 2 and 6 and numeric
        // properties 4 and 5, which are joined as width X height.
        StringBuilder message = new StringBuilder();
        String modelStr = this.scanner.sdlApiGetStrProperty(1);
        String serialStr = this.scanner.sdlApiGetStrProperty(2);
        String imgKitStr = this.scanner.sdlApiGetStrProperty(6);
        int right = this.scanner.sdlApiGetNumProperty(4);
        int bottom = this.scanner.sdlApiGetNumProperty(5);
        message.append("Model:" + modelStr + "\n");
        message.append("Serial:" + serialStr + "\n");
        message.append("ImgKit:" + imgKitStr + "\n");
        message.append("Res:" + right + " X " + bottom + "\n");
        return message.toString();
    }

    @Override
    public int getOption(int paramNum) {
        Logger.debug(this.logTag, "getParameter() paramNum=" + paramNum);
        return this.scanner.sdlApiGetNumParameter(paramNum);
    }

    @Override
    public boolean init(Context context) {
        int ret;
        // When the reader is already enabled, returns true without reopening or reconfiguring the
        // scanner.
        if (this.isEnabled()) {
            Logger.info(this.logTag, "open() 扫描头已经打开!");
            return true;
        } else {
            int libId = 0;
            // Chooses the library id from the camera count: 0 or 1 cameras give 0, 2 cameras give
            // 1, and 3 or more give 2.
            int cameraCount = Camera.getNumberOfCameras();
            if (cameraCount <= 2) {
                if (cameraCount > 1) {
                    libId = 1;
                } else {
                    libId = 0;
                }
            } else {
                libId = 2;
            }
            Logger.debug(this.logTag, "[open] all bcr Number1=" + cameraCount + "  id=" + libId);
            ret = this.scanner.openScanner(libId);
            // Any non-zero open result leaves the reader disabled, with no callback and no LED set
            // up.
            if (ret != 0) {
                Logger.debug(this.logTag, "open mZebraScanner.sdlApiOpen = " + ret);
                this.setEnabled(false);
                return false;
            } else {
                this.scanner.sdlApiSetNumParameter(764, 5);
                // Parameter 136 starts at 30, the same value that setTimeOut(3) would write.
                this.scanner.sdlApiSetNumParameter(136, 30);
                // Parameter 686 is read before and after the writes below, so the log shows the
                // value change.
                String str = this.scanner.sdlApiGetStrParameter(686);
                Logger.debug(this.logTag, "open sdlApiGetStrParameter 686:" + str);
                this.scanner.sdlApiSetStrParameter(686, "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ<");
                this.scanner.sdlApiSetNumParameter(681, 1);
                this.scanner.sdlApiSetNumParameter(687, 4);
                this.scanner.sdlApiSetNumParameter(691, 3);
                String str2 = this.scanner.sdlApiGetStrParameter(686);
                Logger.debug(this.logTag, "open sdlApiGetStrParameter 686:" + str2);
                // Registers this object as the callback before enabling, so decode results reach
                // onDecodeComplete once scans can start.
                this.scanner.setDecodeCallback(this);
                this.setEnabled(true);
                this.idle.set(true);
                // The LED is fetched only once and kept across reopens, but it is re-initialised
                // with the context on every successful open.
                if (this.feedback == null) {
                    this.feedback = LedSelector.getInstance().getLed();
                }
                if (this.feedback != null) {
                    this.feedback.init(context);
                }
                return true;
            }
        }
    }

    @Override
    public boolean setOption(int paramNum, int paramVal) {
        Logger.debug(this.logTag, "setParameter  paramNum=" + paramNum + "  paramVal=" + paramVal);
        if (this.scanner != null) {
            // Only a return value of 0 from the native setter counts as success; any other code
            // gives false.
            int ret = this.scanner.sdlApiSetNumParameter(paramNum, paramVal);
            if (ret == 0) {
                Logger.debug(this.logTag, "setParameter()  success");
                return true;
            } else {
                Logger.debug(this.logTag, "setParameter()  fail");
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getNumParameter(int paramNum) {
        Logger.debug(this.logTag, "getNumParameter  paramNum=" + paramNum);
        if (this.scanner != null) {
            int value = this.scanner.sdlApiGetNumParameter(paramNum);
            Logger.debug(this.logTag, "getNumParameter  value=" + value);
            return value;
        } else {
            // Returns -1 when no scanner exists; otherwise it returns the native value unchanged.
            return -1;
        }
    }

    @Override
    public void setScanListener(ScanListener callback) {
        this.callback = callback;
    }


    @Override
    public boolean startHandsFree() {
        Logger.debug(this.logTag, "startHandsFree()");
        if (this.scanner != null) {
            // Starts hands-free decoding with mode argument 9; success is a return value of 0.
            int ret = this.scanner.sdlApiStartHandsfreeDecode(9);
            Logger.debug(this.logTag, "startHandsFree ret= " + ret);
            return ret == 0;
        }
        return false;
    }

    @Override
    public String getStrProperty(int propNum) {
        Logger.debug(this.logTag, "getStrProperty() propNum=" + propNum);
        return this.scanner.sdlApiGetStrProperty(propNum);
    }

    @Override
    public void setTimeOut(int timeOut) {
        Logger.debug(this.logTag, "setTimeOut() timeOut= " + timeOut);
        // Accepts 1 to 10 and scales by ten, so setTimeOut(3) writes 30 to parameter 136.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        // While a decode is running, the new value is skipped without any error, and the caller
        // gets no sign of it.
        if (this.scanner != null && this.idle.get()) {
            this.scanner.sdlApiSetNumParameter(136, timeOut * 10);
        }

    }

    @Override
    public int updateFirmware(String fileName, boolean erase, boolean extInfo) {
        // Firmware update is not supported here and always reports -1.
        return -1;
    }

    @Override
    public boolean startScan() {
        Logger.info(this.logTag, "startScan()");

        if (this.isEnabled()) {
            // Clears idle before calling the native start, so a second startScan made during a
            // decode returns false.
            if (this.idle.get()) {
                this.idle.set(false);

                Logger.debug(this.logTag, "moto scan()");
                this.scanStartTime = SystemClock.elapsedRealtime();


                int result = this.scanner.sdlApiStartDecode();
                Logger.info(this.logTag, "startScan()  reuslt=" + result);
                if (result == 0) {
                    return true;
                } else {
                    Logger.debug(this.logTag, "moto scan() fail");
                    // A failed native start restores idle so the next startScan can try again.
                    this.idle.set(true);
                    return false;
                }
            } else {
                Logger.info(this.logTag, "startScan()  isIdle.get()=" + this.idle.get());
                return false;
            }
        } else {
            Logger.info(this.logTag, "startScan()  isOpen is false");
            return false;
        }
    }

    @Override
    public boolean stopHandsFree() {
        // Hands-free mode cannot be stopped here; this always returns false.
        return false;
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, ZebraScanner scanner) {
        Logger.debug(this.logTag, "symbology=" + symbology + ",length=" + length);

        // Length -3 is not a result: its symbology argument carries how many results to expect,
        // for example 2.
        if (length == -3) {
            pendingDecodes = symbology;
        } else {
            // Elapsed time since the last startScan; a start at 1000 ms and a callback at 1350 ms
            // give 350.
            int decodeTime = (int) (SystemClock.elapsedRealtime() - this.scanStartTime);

            if (length > 0) {
                if (this.feedback != null) {
                    this.feedback.startBlink();
                }
                Logger.debug(this.logTag, "Decode Success ");
                // With 2 pending, the first result leaves 1 and returns without stopping, and the
                // second leaves 0, stops the scan and is then delivered. A result that arrives
                // while the count is 0 moves it to -1, and nothing is delivered or stopped.
                int previousPending = pendingDecodes;
                pendingDecodes = previousPending - 1;
                if (previousPending > 0) {
                    if (pendingDecodes == 0) {
                        this.stopScan();
                    }

                    // Trims the native buffer to the reported length before it is stored and
                    // decoded as text.
                    byte[] barcodeData = Arrays.copyOf(data, length);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(this.logTag, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        Logger.debug(this.logTag, "onDecodeComplete success barcodeData=" + new String(barcodeData));
                    }
                    PacketInfo result = new PacketInfo();
                    result.setData(barcodeData);
                    result.setLabel(new String(barcodeData, 0, barcodeData.length));
                    // The count field carries the decode time in milliseconds, and the index field
                    // carries the symbology number.
                    result.setCount(decodeTime);
                    result.setType(1);
                    result.setIndex(symbology);
                    result.setName(this.symbologyNames.a(symbology));
                    if(this.callback != null) {
                        this.callback.onScanResult(result);
                    }

                    // While more results are expected, the decode keeps running and idle stays
                    // false.
                    if (pendingDecodes != 0) {
                        return;
                    }
                }
            } else {
                // Any non-positive length ends the session first, so idle is already true when the
                // listener runs and it may call startScan again.
                this.stopScan();
                // Lengths -2, -1 and 0 each become a PacketInfo holding that code and the decode
                // time; any other negative length only stops the scan.
                if (length == -2) {
                    Logger.debug(this.logTag, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo result = new PacketInfo(-2, decodeTime);
                    if(this.callback != null) {
                        this.callback.onScanResult(result);
                    }
                } else if (length == -1) {
                    Logger.debug(this.logTag, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo result = new PacketInfo(-1, decodeTime);
                    if(this.callback != null) {
                        this.callback.onScanResult(result);
                    }
                } else if (length == 0) {
                    Logger.debug(this.logTag, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    PacketInfo result = new PacketInfo(0, decodeTime);
                    if(this.callback != null) {
                        this.callback.onScanResult(result);
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(int event, int info, byte[] data, ZebraScanner scanner) {
        // Events 5, 6 and 7 are only logged; the two counters belong to the instance and are never
        // reset.
        switch (event) {
            case 5:
                ++this.scanModeEventCount;
                Logger.debug(this.logTag, "Scan Mode Changed Event (#" + this.scanModeEventCount + ")");
                break;
            case 6:
                ++this.motionEventCount;
                Logger.debug(this.logTag, "Motion Detect Event (#" + this.motionEventCount + ")");
                break;
            case 7:
                Logger.debug(this.logTag, "Reset Event");
        }
    }

    @Override
    public void stopScan() {
        if (this.scanner != null) {
            Logger.debug(this.logTag, "bcr.stopDecode()");
            // Stops the native decode and then marks the reader idle; it is also called from
            // inside onDecodeComplete.
            this.scanner.sdlApiStopDecode();
            this.idle.set(true);
        } else {
            Logger.info(this.logTag, "stopScan()  bcr==null");
        }
    }
}
