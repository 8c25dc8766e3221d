/*
 * Serves one scan head's binder interface by forwarding each call to the BarcodeReader given at
 * construction and logging every call. setScanCallback routes decoder results through a single
 * BarcodeCallback relay. open initialises the reader with the stored Context. setLowLevelResources
 * works only when that reader is an EvlScanner.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.mobydata.BarcodeScanMobyData;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.EvlScanner;
import com.rscja.util.DebugLog;

/**
 * Binder for the MOBYDATA head, over EvlScanner.
 */
public class MobyDataBarcodeScanner extends BarcodeScanMobyData.Stub {
    private String logTag = "BarcodeScanMobyData";
    private BarcodeReader scanner;
    // relays decoder results to the registered client callback
    private BarcodeCallback callbackRelay = new BarcodeCallback();
    private Context context;

    public MobyDataBarcodeScanner(BarcodeReader scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    @Override
    public boolean setLowLevelResources(String bootScript, String runtimeResources) {
        DebugLog.printInfo(logTag, "MobyData setLowLevelResources() " + bootScript + "," + runtimeResources);
        // The cast throws ClassCastException when the reader given to the constructor is not an
        // EvlScanner; the stored context is passed along with both file names.
        return ((EvlScanner) scanner).setLowLevelResources(context, bootScript, runtimeResources);
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(logTag, "MobyData open()");
        return scanner.init(context);
    }

    @Override
    public void setScanCallback(IScanCallbackListener l) {
        DebugLog.printInfo(logTag, "MobyData setScanCallback()");
        // The relay object never changes; each call only swaps its listener, so registering again
        // replaces the earlier client.
        callbackRelay.setListener(l);
        scanner.setScanListener(callbackRelay);
    }

    @Override
    public boolean startScan() {
        DebugLog.printInfo(logTag, "MobyData startScan()");
        boolean isStart = scanner.startScan();
        DebugLog.printInfo(logTag, "startScan() result=" + isStart);
        return isStart;
    }

    @Override
    public void stopScan() {
        DebugLog.printInfo(logTag, "MobyData stopScan()");
        scanner.stopScan();
    }
}
