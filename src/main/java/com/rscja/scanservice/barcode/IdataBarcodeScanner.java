/*
 * Exposes an iData soft decoder through the IBarcodeScanIdata binder stub, logging each remote
 * call before forwarding it. Lifecycle calls use the generic BarcodeReader, and the listener
 * reaches the reader through a shared BarcodeCallback relay. Only the two parameter calls cast the
 * reader to Idata2DSoftDecoder.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IBarcodeScanIdata;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.Idata2DSoftDecoder;
import com.rscja.util.DebugLog;

public class IdataBarcodeScanner extends IBarcodeScanIdata.Stub {
    private String logTag = "BarcodeScanIdata";
    private BarcodeReader scanner;
    // relays decoder results to the registered client callback
    private BarcodeCallback callbackRelay = new BarcodeCallback();
    private Context context;

    public IdataBarcodeScanner(BarcodeReader scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    @Override
    public void registerCallback(IScanCallbackListener cb) {
        DebugLog.printInfo(logTag, "idata setScanCallback()");
        callbackRelay.setListener(cb);
        scanner.setScanListener(callbackRelay);
    }

    /**
     * The first argument is the value and the second the parameter number. They are passed to the
     * decoder as number then value, so setOption(1, 7) sets parameter 7 to 1.
     */
    @Override
    public boolean setOption(int paramVal, int paramNum) {
        DebugLog.printInfo(logTag, "idata setParameter paramNum=" + paramNum + "   paramVal=" + paramVal);
        return ((Idata2DSoftDecoder) scanner).setOption(paramNum, paramVal);
    }

    /**
     * Here the number comes first, and both go to the decoder in the same order. The reader must
     * be an Idata2DSoftDecoder.
     */
    @Override
    public int getParameter(int paramNum, int paramVal) {
        DebugLog.printInfo(logTag, "idata getParameter paramNum=" + paramNum + "   paramVal=" + paramVal);
        return ((Idata2DSoftDecoder) scanner).getParameter(paramNum, paramVal);
    }

    /**
     * Starts a scan and returns startScan's boolean; it does not query the scanning state.
     */
    @Override
    public boolean isScanning() {
        DebugLog.printInfo(logTag, "idata startScan()");
        boolean isStart = scanner.startScan();
        DebugLog.printInfo(logTag, "startScan() reuslt=" + isStart);
        return isStart;
    }

    /**
     * Sets the scan timeout and returns true for any value.
     */
    @Override
    public boolean setTimeOut(int timeOut) {
        DebugLog.printInfo(logTag, "idata setTimeOut() timeOut=" + timeOut);
        scanner.setTimeOut(timeOut);
        return true;
    }

    @Override
    public boolean isOpen() {
        DebugLog.printInfo(logTag, "idata isOpen()");
        return scanner.isEnabled();
    }

    @Override
    public void stop() {
        DebugLog.printInfo(logTag, "idata stopScan()");
        scanner.stopScan();
    }

    /**
     * Always reports true; the result depends only on scanner.close not throwing.
     */
    @Override
    public boolean close() {
        DebugLog.printInfo(logTag, "idata close()");
        scanner.close();
        return true;
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(logTag, "idata open()");
        return scanner.init(context);
    }
}
