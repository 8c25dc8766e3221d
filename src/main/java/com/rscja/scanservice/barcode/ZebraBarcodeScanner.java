/*
 * Exposes a BarcodeReader to remote clients through the generated stub, logging each call before
 * forwarding it. Open, close, start, stop, timeout, readiness and callback registration work with
 * any BarcodeReader. Firmware update, numeric options, string properties and hands-free mode also
 * need the reader to implement ReaderApi; otherwise they return a fixed fallback of -1, false or
 * null. The client listener is wrapped in a single BarcodeCallback holder that is passed to the
 * decoder.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.rscja.callback.ReaderApi;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IBarcodeScanZebra;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.util.DebugLog;

public class ZebraBarcodeScanner extends IBarcodeScanZebra.Stub {
    private String tag = "BarcodeScanZebra";
    private BarcodeReader decoder;
    private Context context;

    public ZebraBarcodeScanner(BarcodeReader d, Context context) {
        this.decoder = d;
        this.context = context;
    }

    // Firmware update.
    @Override
    public int setConfig(String path, boolean updataConfig, boolean updateFirmware) {
        DebugLog.printInfo(tag, "fWUpdate()");
        // -1 for a decoder without ReaderApi, as for a failed update.
        if (decoder instanceof ReaderApi)
            return ((ReaderApi) decoder).updateFirmware(path, updataConfig, updateFirmware);
        return -1;
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(tag, "Zebra open()");

        return decoder.init(context);
    }


    @Override
    public void registerCallback(IScanCallbackListener callback) {
        DebugLog.printInfo(tag, "Zebra setScanCallback()");
        // The holder field is declared further down, but field initializers run before the
        // constructor body, so it is never null here.
        scanCallbackHolder.setListener(callback);
        decoder.setScanListener(scanCallbackHolder);
    }

    @Override
    public boolean close() {
        DebugLog.printInfo(tag, "Zebra close()");
        // Always returns true after close(), whatever the decoder did.
        decoder.close();
        return true;
    }


    // Sets the scan timeout.
    @Override
    public boolean isSymbologyEnabled(int timeOut) {
        DebugLog.printInfo(tag, "Zebra setTimeOut() timeOut=" + timeOut);
        // Always returns true. timeOut goes to setTimeOut as is.
        decoder.setTimeOut(timeOut);
        return true;
    }


    @Override
    public boolean setOption(int paramNum, int paramVal) {
        DebugLog.printInfo(tag, "Zebra setParameter() paramNum=" + paramNum + "   paramVal=" + paramVal);
        // False both when the reader lacks ReaderApi and when setOption itself fails, so callers
        // cannot tell the two cases apart.
        if (decoder instanceof ReaderApi)
            return ((ReaderApi) decoder).setOption(paramNum, paramVal);
        return false;
    }

    @Override
    public int getOption(int paramNum) {
        // -1 is the fallback when the reader lacks ReaderApi, so a parameter whose real value is
        // -1 looks the same to callers.
        if (decoder instanceof ReaderApi) {
            int value = ((ReaderApi) decoder).getNumParameter(paramNum);
            DebugLog.printInfo(tag, "Zebra getNumParameter() paramNum=" + paramNum + "   ,value=" + value);
            return value;
        } else {
            DebugLog.printInfo(tag, "Zebra getNumParameter() paramNum=" + paramNum);
        }
        return -1;
    }

    // Starts a scan.
    @Override
    public boolean isScanning() {
        DebugLog.printInfo(tag, "Zebra startScan()");
        // The result is logged before it is returned, so a failed start shows up in the log.
        boolean result = decoder.startScan();
        DebugLog.printInfo(tag, "startScan() reuslt=" + result);
        return result;
    }

    // Stops hands-free mode.
    @Override
    public boolean isLightOn() {
        // The log text names setTimeOut, but this path only calls stopHandsFree; isBeepEnabled
        // follows the same pattern with startHandsFree.
        if (decoder instanceof ReaderApi) {
            DebugLog.printInfo(tag, "Zebra setTimeOut() stopHandsFree()");
            return ((ReaderApi) decoder).stopHandsFree();
        }
        return false;
    }

    // Starts hands-free mode.
    @Override
    public boolean isBeepEnabled() {
        if (decoder instanceof ReaderApi) {
            DebugLog.printInfo(tag, "Zebra setTimeOut() startHandsFree()");
            return ((ReaderApi) decoder).startHandsFree();
        }
        return false;
    }

    @Override
    public String getSymbologyName(int paramNum) {
        if (decoder instanceof ReaderApi) {
            String value = ((ReaderApi) decoder).getStrProperty(paramNum);
            DebugLog.printInfo(tag, "Zebra getStrProperty() paramNum=" + paramNum + "   ,value=" + value);
            return value;
        } else {
            DebugLog.printInfo(tag, "Zebra getStrProperty() paramNum=" + paramNum);
        }
        // Null means the decoder does not implement ReaderApi, or getStrProperty returned null.
        return null;
    }

    /**
     * One holder serves every registerCallback call, and each call only swaps the listener inside
     * it.
     */
    private BarcodeCallback scanCallbackHolder = new BarcodeCallback();

    @Override
    public boolean isReady() {
        DebugLog.printInfo(tag, "Zebra isOpen()");
        // Readiness is the decoder's isEnabled state; this class keeps no state of its own for it.
        return decoder.isEnabled();
    }

    // Stops the current scan.
    @Override
    public void stop() {
        DebugLog.printInfo(tag, "Zebra stopScan()");
        decoder.stopScan();
    }
}
