/*
 * Adapts a generic BarcodeReader to the IBarcodeScanCW binder stub, forwarding each remote call to
 * the reader with a log line. It needs no decoder-specific cast. Numeric parameters go through
 * setOption/getOption, scan results flow through the shared BarcodeCallback relay, and the two
 * lock/busy queries give fixed answers.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IBarcodeScanCW;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.util.DebugLog;

public class CwBarcodeScanner extends IBarcodeScanCW.Stub {
    private String logTag = "BarcodeScanCW";
    private BarcodeReader scanner;
    // relays decoder results to the registered client callback
    private BarcodeCallback callbackRelay = new BarcodeCallback();
    private Context context;

    public CwBarcodeScanner(BarcodeReader scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    /**
     * Writes numeric option paramNum with paramVal and returns the reader's success flag.
     */
    @Override
    public boolean setParameter3(int paramNum, int paramVal) {
        DebugLog.printInfo(logTag, "setParameter()");
        return scanner.setOption(paramNum,paramVal);
    }

    /**
     * Attaches the relay, not the client listener, to the reader, so every result passes through
     * BarcodeCallback.
     */
    @Override
    public void setCallback(IScanCallbackListener cb) {
        DebugLog.printInfo(logTag, "setScanCallback()");
        callbackRelay.setListener(cb);
        scanner.setScanListener(callbackRelay);
    }

    /**
     * Starts a scan and returns startScan's boolean; it does not query the running state.
     */
    @Override
    public boolean isRunning() {
        DebugLog.printInfo(logTag, "startScan()");
        return scanner.startScan();
    }

    @Override
    public boolean close() {
        DebugLog.printInfo(logTag, "close()");
        scanner.close();
        return true;
    }

    @Override
    public void reset() {
        DebugLog.printInfo(logTag, "stopScan()");
        scanner.stopScan();
    }

    /**
     * Sets the scan timeout and returns true for any value.
     */
    @Override
    public boolean isSymbologyEnabled(int timeOut) {
        DebugLog.printInfo(logTag, "setTimeOut()");
        scanner.setTimeOut(timeOut);
        return true;
    }

    /**
     * This and isBusy return a fixed false without touching the reader; the log line is their only
     * effect.
     */
    @Override
    public boolean isLocked() {
        DebugLog.printInfo(logTag, "startHandsFree()");
        return false;
    }

    @Override
    public boolean isBusy() {
        DebugLog.printInfo(logTag, "stopHandsFree()");
        return false;
    }

    /**
     * Reads back a numeric option, the counterpart of setParameter3.
     */
    @Override
    public int getParameter(int paramNum) {
        DebugLog.printInfo(logTag, "getNumParameter()");
        return scanner.getOption(paramNum);
    }

    @Override
    public boolean isAvailable() {
        DebugLog.printInfo(logTag, "isOpen()");
        return scanner.isEnabled();
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(logTag, "open()");
        return scanner.init(context);
    }
}
