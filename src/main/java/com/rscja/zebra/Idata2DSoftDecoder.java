/*
 * Adapts a native soft decoder to the BarcodeReader interface as one eagerly created, process-wide
 * instance. init builds a ScanHandler on the main looper, hands it to a new b_2, and enables the
 * reader only if b() returns true. startScan accepts a scan only while idle: it marks the reader
 * busy, posts a delayed timeout message and records the start time. ScanHandler turns each decode
 * message into a PacketInfo for the listener, or on timeout stops the scan and reports code 0.
 * init must succeed before startScan, stopScan or close have any effect on the decoder.
 */
package com.rscja.zebra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.idata.scanner.decoder.b_2;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class Idata2DSoftDecoder extends BarcodeReader {
    static String TAG = "Idata2DSoftDecoder";

    static {
        // The native library loads during class initialisation, before INSTANCE is built, so a
        // load failure surfaces as an error on first use of the class.
        Logger.info(TAG, "iSEdeocedApi begin!");
        System.loadLibrary("iSEdeocedApi");
        Logger.info(TAG, "iSEdeocedApi end!");
    }

    private static Idata2DSoftDecoder INSTANCE = new Idata2DSoftDecoder();
    /**
     * Created once in init and kept across close, so later init calls reuse the same main-thread
     * handler.
     */
    private ScanHandler handler = null;
    /**
     * Time-out in milliseconds. setTimeOut takes seconds from 1 to 10, so setTimeOut(3) stores 3000.
     */
    private int timeOut = 10 * 1000;
    static final int MSG_DECODE = 0x0FF0;
    static final int MSG_DECODE_TIMEOUT = 0x0FF1;
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * True while no scan is outstanding; startScan refuses to start while it is false.
     */
    private AtomicBoolean isIdle = new AtomicBoolean(true);
    private BlinkingLed feedbackHelper = null;
    private b_2 scanner;


    private Idata2DSoftDecoder() {

    }

    static Idata2DSoftDecoder getInstance() {
        return INSTANCE;
    }


    /**
     * Does nothing before init; called on every path that ends a scan so a stale timeout cannot
     * stop the next scan.
     */
    private void removeTimeOutMessages() {
        Logger.debug(TAG, "removeTimeOutMessages( )");
        if (handler != null)
            handler.removeMessages(MSG_DECODE_TIMEOUT);
    }

    /**
     * The delay is read when the message is posted, so changing timeOut later does not affect a
     * pending timeout.
     */
    private void sendTimeOutMessages() {
        Logger.debug(TAG, "sendTimeOutMessages()");
        if (handler != null)
            handler.sendEmptyMessageDelayed(MSG_DECODE_TIMEOUT, timeOut);

    }


    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        removeTimeOutMessages();
        if (scanner != null) {
            Logger.info(TAG, "scanner.doClose()");
            scanner.a();
            scanner = null;
        }
        isIdle.set(true);
        setEnabled(false);
        if (feedbackHelper != null)
            feedbackHelper.stop();
    }

    @Override
    public synchronized boolean init(Context context) {
        // A second init while enabled returns true without touching the scanner, handler or LED.
        if (isEnabled()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        Logger.info(TAG, "open()");

        if (context == null)
            return false;

        if (handler == null) {
            Logger.info(TAG, " mHandler = new ScanHandler())");
            handler = new ScanHandler(context.getMainLooper());
        }
        if (scanner == null) {
            Logger.info(TAG, "scanner = new iSEScannerManager()");
            this.scanner = new b_2(context, handler);
        }
        // If b() returns false the reader stays disabled, but scanner is kept and reused on the
        // next init.
        if (this.scanner.b()) {
            if (feedbackHelper == null)
                feedbackHelper = LedSelector.getInstance().getLed();
            if (feedbackHelper != null)
                feedbackHelper.init(context);
            setEnabled(true);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean setOption(int paramNum, int paramVal) {
        Logger.debug(TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Goes through the static field g rather than the scanner instance and reports success
        // only for a return of 0.
        int reuslt = b_2.g.setProperty(paramNum, paramVal);
        Logger.debug(TAG, "setParameter() reuslt=" + reuslt);
        if (reuslt == 0)
            return true;
        else
            return false;
    }

    private ScanListener scanCallbackListener = null;

    @Override
    public void setScanListener(ScanListener listener) {
        scanCallbackListener = listener;
    }

    @Override
    public void setTimeOut(int timeout) {
        Logger.debug(TAG, "setTimeOut timeOut=" + timeout);
        // Values outside 1..10 throw: 0 or 11 fail, while 10 stores 10000 ms.
        if (timeout < 1 || timeout > 10)
            throw new IllegalArgumentException("invalid argument!");

        this.timeOut = timeout * 1000;
    }


    @Override
    public synchronized boolean startScan() {
        Logger.debug(TAG, "idata startScan()");
        if (this.scanner != null) {
            if (isIdle.get()) {
                isIdle.set(false);
                // The timeout is posted before c() runs; if c() returns false it is removed and
                // idle is restored so the caller can retry.
                sendTimeOutMessages();
                decodeStartTime = System.currentTimeMillis();
                Logger.debug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                if (this.scanner.c()) {
                    return true;
                } else {
                    Logger.debug(TAG, "idata startScan() fail");
                    removeTimeOutMessages();
                    isIdle.set(true);
                    return false;
                }
            } else {
                Logger.debug(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + isIdle.get());
                return false;
            }

        } else
            return false;
    }

    @Override
    public synchronized void stopScan() {
        Logger.debug(TAG, "stopScan()");
        // Without a scanner (before init or after close) this is a no-op and the idle flag is left
        // as is.
        if (this.scanner != null) {
            removeTimeOutMessages();
            Logger.debug(TAG, "scanner.doStop()");
            this.scanner.d();
            isIdle.set(true);
        }
    }


    class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            //decodeTime
            long endTime = System.currentTimeMillis();
            // Elapsed time since the last startScan, for example a start at 1000 and a message at
            // 2234 give 1234 ms.
            int decodeTime = (int) (endTime - decodeStartTime);
            if (Logger.isDebugEnabled())
                Logger.debug(TAG, "handleMessage StartTime" + decodeStartTime + "  endTime=" + endTime + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_DECODE:
                    // Idle is restored before the listener runs, so the listener may call
                    // startScan again.
                    isIdle.set(true);

                    removeTimeOutMessages();
                    int dataLen = msg.arg1;
                    // A length of zero or less is treated as a failed decode and reported as code
                    // -2.
                    if (dataLen > 0) {
                        // Trims the message buffer to the reported length, for example a 256-byte
                        // buffer with arg1 of 13 yields 13 bytes.
                        byte[] data = Arrays.copyOf((byte[]) msg.obj, dataLen);
                        int type = msg.arg2;
                        if (Logger.isDebugEnabled())
                            Logger.debug(TAG, "handleMessage decode success" + " dataLen=" + dataLen + "  symbology=" + type + "  data=" + new String(data));
                        if (scanCallbackListener != null) {

                            if (feedbackHelper != null)
                                feedbackHelper.startBlink();
                            PacketInfo deviceInfo = new PacketInfo();
                            deviceInfo.setData(data);
                            // The label decodes the bytes with the platform default charset.
                            deviceInfo.setLabel(new String(data, 0, data.length));
                            deviceInfo.setCount(decodeTime);
                            deviceInfo.setType(1);
                            // arg2 carries the symbology and is stored as the index, while the
                            // type is fixed at 1.
                            deviceInfo.setIndex(type);
                            scanCallbackListener.onScanResult(deviceInfo);
                        } else
                            Logger.debug(TAG, "scanCallbackListener == null");
                    } else {
                        Logger.debug(TAG, "handleMessage decode fail ");

                        if (scanCallbackListener != null) {
                            PacketInfo deviceInfo = new PacketInfo(-2, decodeTime);
                            scanCallbackListener.onScanResult(deviceInfo);
                        } else
                            Logger.debug(TAG, "scanCallbackListener == null");
                    }
                    break;

                case MSG_DECODE_TIMEOUT:
                    // No result within the time-out: stop the running scan and report the timeout
                    Logger.debug(TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                    // stopScan is synchronized. It clears the idle flag, so the next scan start is
                    // accepted.
                    stopScan();
                    // Timeout is reported with code 0, distinct from the -2 used for a failed
                    // decode.
                    if (scanCallbackListener != null)
                        scanCallbackListener.onScanResult(new PacketInfo(0, decodeTime));
                    break;
            }
        }
    }

    /**
     * Returns the raw value from g's getProperty with no success check, unlike setOption.
     */
    public int getParameter(int paramNum, int paramVal) {
        Logger.debug(TAG, "getParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        int reuslt = b_2.g.getProperty(paramNum, paramVal);
        Logger.debug(TAG, "getParameter() reuslt=" + reuslt);
        return reuslt;
    }


}
