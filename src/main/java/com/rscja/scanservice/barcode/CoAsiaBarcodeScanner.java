/*
 * Exposes a CoAsia barcode reader through the IBarcodeScanCoAsia binder stub, turning each remote
 * call into a logged call on one shared BarcodeReader. Clients open the reader with the stored
 * Context, register a listener that reaches the reader only through a single BarcodeCallback
 * relay, then start and stop scans. Torch, aimer, license and symbology calls cast the reader to
 * CoAsia2DDecoder. getBarcodes turns the decoder's symbology list into ScanResult entries.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.imagealgorithmlab.barcode.SymbologySettingItem;
import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IBarcodeScanCoAsia;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanResult;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.CoAsia2DDecoder;
import com.rscja.util.DebugLog;

public class CoAsiaBarcodeScanner extends IBarcodeScanCoAsia.Stub {
    private String logTag = "BarcodeScanCoAsia";
    private BarcodeReader scanner;
    // relays decoder results to the registered client callback
    private BarcodeCallback callbackRelay = new BarcodeCallback();
    /**
     * Kept from construction and passed to both init and initLicense.
     */
    private Context context;

    public CoAsiaBarcodeScanner(BarcodeReader scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    /**
     * Starts a scan rather than checking status, and returns startScan's boolean unchanged after
     * logging it.
     */
    @Override
    public boolean checkStatus() {
        DebugLog.printInfo(logTag, "CoAsia startScan()");
        boolean isStart = scanner.startScan();
        DebugLog.printInfo(logTag, "startScan() reuslt=" + isStart);
        return isStart;
    }

    /**
     * Switches the decoder's torch with the given flag. The reader must be a CoAsia2DDecoder, or
     * the cast throws ClassCastException.
     */
    @Override
    public void setSound(boolean torch) {
        DebugLog.printInfo(logTag, "setTorch  torch=" + torch);
        ((CoAsia2DDecoder) scanner).setTorch(torch);
    }

    /**
     * Passes the flag to setAimer, so it controls the aimer. The same CoAsia2DDecoder cast
     * requirement applies.
     */
    @Override
    public void setDebug(boolean setAE) {
        DebugLog.printInfo(logTag, "setAE  setAE=" + setAE);
        ((CoAsia2DDecoder) scanner).setAimer(setAE);
    }

    /**
     * The client listener goes into the one relay instance, and that relay is what the reader is
     * given, so results always pass through BarcodeCallback.
     */
    @Override
    public void registerCallback(IScanCallbackListener l) {
        DebugLog.printInfo(logTag, "CoAsia setScanCallback()");
        callbackRelay.setListener(l);
        scanner.setScanListener(callbackRelay);
    }

    /**
     * Treats the argument as a license string and activates it through initLicense with the stored
     * Context.
     */
    @Override
    public void setPrefix(String license) {
        DebugLog.printInfo(logTag, "activateLicense");
        ((CoAsia2DDecoder) scanner).initLicense(context,license);
    }

    /**
     * Turns one symbology, named by barcodeType, on or off, and returns the decoder's own success
     * flag.
     */
    @Override
    public boolean setConfig(String barcodeType, int OnOff) {
        DebugLog.printInfo(logTag, "setCodeTypeOnAndOff  barcodeType=" + barcodeType + "  OnOff=" + OnOff);
        return ((CoAsia2DDecoder) scanner).setCodeTypeOnAndOff(barcodeType, OnOff);
    }

    /**
     * Always reports true; the result depends only on scanner.close not throwing.
     */
    @Override
    public boolean close() {
        DebugLog.printInfo(logTag, "CoAsia close()");
        scanner.close();
        return true;
    }

    /**
     * Only calls stopScan; closing the reader is left to close.
     */
    @Override
    public void release() {
        DebugLog.printInfo(logTag, "CoAsia stopScan()");
        scanner.stopScan();

    }

    /**
     * Sets the scan timeout and returns true for any value.
     */
    @Override
    public boolean isSupported(int timeOut) {
        DebugLog.printInfo(logTag, "CoAsia setTimeOut() timeOut=" + timeOut);
        scanner.setTimeOut(timeOut);
        return true;
    }

    @Override
    public boolean isAvailable() {
        DebugLog.printInfo(logTag, "CoAsia isOpen()");
        return scanner.isEnabled();
    }

    @Override
    public ScanResult[] getBarcodes() {
        DebugLog.printInfo(logTag, "getCodeTypeList");
        SymbologySettingItem[] settinglist = ((CoAsia2DDecoder) scanner).getCodeTypeList();
        // A null or empty list returns null, not an empty array, so callers must check for null.
        if(settinglist!=null && settinglist.length>0){
            // Builds one ScanResult per setting item in the same order; for example, a 3-item list
            // yields a 3-element array.
            ScanResult[] results = new ScanResult[settinglist.length];
            for(int i=0;i<results.length;i++){
                results[i] = new ScanResult();
                results[i].codeLength=settinglist[i].getItemType(); //类型
                results[i].barcode=settinglist[i].getName();//码制名称
                results[i].codeType=settinglist[i].getValue();//码制状态
            }
            return results;
        }

        return null;
    }

    /**
     * Returns the result of initialising the reader with the stored Context.
     */
    @Override
    public boolean open() {
        DebugLog.printInfo(logTag, "CoAsia open()");
        return scanner.init(context);
    }
}
