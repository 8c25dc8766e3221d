/*
 * Drives a camera-based 2D decode engine through the BarcodeReader calls. init opens the engine
 * and the feedback LED. startScan claims the single scan slot, posts a time-out and starts
 * decoding. ScanHandler, on the main looper, turns either the decoded bytes or the time-out into a
 * PacketInfo for the listener. isIdle, the time-out message and decodeStartTime are shared by
 * these steps, and every path that ends a scan resets isIdle.
 */
package com.rscja.zebra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.imagealgorithmlab.barcode.ScanEngine;
import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reader over the CoAsia engine. The engine answers a decode on its own thread; results and
 * time-outs are handled on the main looper, as in Idata2DSoftDecoder.
 */
public class CoAsia2DDecoder extends BarcodeReader {
    static String TAG = "CoAsia2DDecoder";

    /**
     * Created when the class loads; the private constructor keeps it the only instance, so the
     * handler and time-out survive close and a later init.
     */
    private static CoAsia2DDecoder INSTANCE = new CoAsia2DDecoder();
    private ScanHandler handler = null;
    /**
     * Time-out in milliseconds. setTimeOut takes seconds from 1 to 10, so setTimeOut(3) stores 3000.
     */
    private int timeOut = 10 * 1000;
    static final int MSG_DECODE = 0x0FF0;
    static final int MSG_DECODE_TIMEOUT = 0x0FF1;
    /**
     * Set when a scan starts and read by ScanHandler for every message, so the reported count is
     * the elapsed milliseconds; for example, a result handled 850 ms after startScan reports 850.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True while no scan runs. startScan flips it to false, and the result, the time-out,
     * stopScan, close or a failed start set it back.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);
    private BlinkingLed feedbackHelper = null;
    private ScanEngine scanner;
    private ScanListener scanCallbackListener = null;

    // Runs on the engine's thread: hands the result to the main looper.
    private final ScanEngine.DecodeCallback decodeCallback = new ScanEngine.DecodeCallback() {
        @Override
        public void onDecoded(byte[] data, int length, int symbology) {
            // Results are dropped until init has created the handler.
            if (handler != null)
                handler.obtainMessage(MSG_DECODE, length, symbology, data).sendToTarget();
        }
    };

    private CoAsia2DDecoder() {

    }

    public static CoAsia2DDecoder getInstance() {
        return INSTANCE;
    }

    private void removeTimeOutMessages() {
        if (handler != null)
            handler.removeMessages(MSG_DECODE_TIMEOUT);
    }

    private void sendTimeOutMessages() {
        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_DECODE_TIMEOUT, timeOut);
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        removeTimeOutMessages();
        if (scanner != null) {
            scanner.close();
            scanner = null;
        }
        isIdle.set(true);
        setEnabled(false);
        if (feedbackHelper != null)
            feedbackHelper.stop();
    }

    @Override
    public synchronized boolean init(Context context) {
        // While enabled, returns true without reopening; close clears the flag so init can open
        // again.
        if (isEnabled()) {
            Logger.info(TAG, "open() already open");
            return true;
        }
        Logger.info(TAG, "open()");
        if (context == null)
            return false;
        // The handler is built once on the main looper and kept across close and reopen, so
        // results are always handled on the main thread.
        if (handler == null)
            handler = new ScanHandler(context.getMainLooper());
        ScanEngine engine = ScanEngine.getInstance();
        // On failure scanner keeps its previous null value and the reader stays disabled, so
        // startScan keeps returning false.
        if (!engine.open(context)) {
            Logger.info(TAG, "open() fail");
            return false;
        }
        scanner = engine;
        if (feedbackHelper == null)
            feedbackHelper = LedSelector.getInstance().getLed();
        if (feedbackHelper != null)
            feedbackHelper.init(context);
        setEnabled(true);
        return true;
    }

    @Override
    public void setScanListener(ScanListener listener) {
        scanCallbackListener = listener;
    }

    @Override
    public void setTimeOut(int timeout) {
        Logger.debug(TAG, "setTimeOut timeOut=" + timeout);
        // Seconds outside 1 to 10 throw. A valid change applies from the next startScan, when the
        // time-out message is posted.
        if (timeout < 1 || timeout > 10)
            throw new IllegalArgumentException("invalid argument!");
        this.timeOut = timeout * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        Logger.debug(TAG, "startScan()");
        // Only one scan may run at a time.
        if (scanner == null || !isIdle.compareAndSet(true, false))
            return false;
        // The time-out is posted before decoding starts, so a quick result handled on the main
        // looper always finds and removes it, instead of leaving it to stop a later scan.
        sendTimeOutMessages();
        decodeStartTime = System.currentTimeMillis();
        if (scanner.startDecode(decodeCallback))
            return true;
        Logger.debug(TAG, "startScan() fail");
        // A refused start undoes both the time-out and the claim, so the next startScan can try
        // again.
        removeTimeOutMessages();
        isIdle.set(true);
        return false;
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(TAG, "stopScan()");
        // While closed, nothing is done and isIdle is not touched.
        if (scanner != null) {
            removeTimeOutMessages();
            scanner.stopDecode();
            isIdle.set(true);
        }
    }

    public synchronized void setTorch(boolean torch) {
        Logger.debug(TAG, "setTorch torch=" + torch);
        if (scanner != null)
            scanner.setTorch(torch);
    }

    public synchronized void setAimer(boolean aimer) {
        Logger.debug(TAG, "setAimer aimer=" + aimer);
        if (scanner != null)
            scanner.setAimer(aimer);
    }

    /**
     * Activates the engine licence with the given key; a refusal is logged and returned, and
     * changes nothing else.
     */
    public synchronized boolean initLicense(Context context, String license) {
        // Returns false while closed, without calling the engine.
        boolean result = scanner != null && scanner.activateLicense(context, license);
        Logger.info(TAG, "activateLicense result=" + result);
        return result;
    }

    /**
     * Turns the symbology with this name on (1) or off (0).
     */
    public synchronized boolean setCodeTypeOnAndOff(String barcodeType, int onOff) {
        boolean result = scanner != null && scanner.setSymbology(barcodeType, onOff);
        Logger.debug(TAG, "setCodeTypeOnAndOff barcodeType=" + barcodeType + " onOff=" + onOff + " result=" + result);
        return result;
    }

    /**
     * The engine's symbologies with their type and state; null while closed.
     */
    public synchronized SymbologySettingItem[] getCodeTypeList() {
        return scanner != null ? scanner.getSymbologySettings() : null;
    }

    class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);
            switch (msg.what) {
                case MSG_DECODE:
                    isIdle.set(true);
                    removeTimeOutMessages();
                    // The copy keeps only arg1 bytes; with length 13, a 64-byte buffer yields 13
                    // bytes. The label is built with the platform's default charset.
                    byte[] data = Arrays.copyOf((byte[]) msg.obj, msg.arg1);
                    if (feedbackHelper != null)
                        feedbackHelper.startBlink();
                    PacketInfo result = new PacketInfo();
                    result.setData(data);
                    result.setLabel(new String(data));
                    result.setCount(decodeTime);
                    result.setType(1);
                    // The symbology number from the engine callback, carried in arg2.
                    result.setIndex(msg.arg2);
                    if (scanCallbackListener != null)
                        scanCallbackListener.onScanResult(result);
                    break;

                case MSG_DECODE_TIMEOUT:
                    // No result within the time-out: stop the running scan and report the timeout.
                    stopScan();
                    if (scanCallbackListener != null)
                        scanCallbackListener.onScanResult(new PacketInfo(0, decodeTime));
                    break;
            }
        }
    }
}
