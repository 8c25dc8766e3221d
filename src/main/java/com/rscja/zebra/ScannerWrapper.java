/*
 * Wraps another BarcodeReader, fetched on the first getInstance, and forwards each call to it
 * while adding LED handling and a rewrite of each scan result. setScanListener keeps the caller's
 * listener and gives the delegate a ResultForwarder, which rebuilds every packet by type before
 * passing it on.
 */
package com.rscja.zebra;

import android.content.Context;

import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.core.protocol.PacketInfo;

public class ScannerWrapper extends BarcodeReader {
    private static BarcodeReader delegate;
    private static ScannerWrapper instance;

    private ScanListener scanCallback = null;
    private ResultForwarder callbackForwarder = new ResultForwarder();
    private BlinkingLed led = null;

    public static ScannerWrapper getInstance() {
        // The delegate is set before the wrapper is created, so the first instance already has
        // something to forward to.
        if (ScannerWrapper.delegate == null) {
            ScannerWrapper.delegate = ZebraSoftDecoder.getInstance();
        }

        if (instance == null) {
            synchronized (CwBarcode2D.class) {
                if (instance == null) {
                    instance = new ScannerWrapper();
                }
            }
        }

        return instance;
    }
    private ScannerWrapper() { }

    @Override
    public boolean setOption(int key, int value) {
        return delegate.setOption(key, value);
    }

    @Override
    public boolean init(Context context) {
        // The LED is prepared only when the delegate's init succeeds, and it is switched off right
        // after its own init.
        boolean result = delegate.init(context);
        if (result) {
            if (led == null) {
                led = LedSelector.getInstance().getLed();
            }
            if (led != null) {
                led.init(context);
                led.off();
            }
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        if (led != null) led.stop();
        delegate.close();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public void setScanListener(ScanListener scanCallback) {
        this.scanCallback = scanCallback;
        // The delegate always receives the forwarder, so with a null listener the results are
        // dropped inside ResultForwarder.
        delegate.setScanListener(callbackForwarder);
    }

    @Override
    public void setTimeOut(int timeOut) {
        delegate.setTimeOut(timeOut);
    }

    @Override
    public boolean startScan() {
        return delegate.startScan();
    }

    @Override
    public void stopScan() {
        delegate.stopScan();
    }

    class ResultForwarder implements ScanListener {
        @Override
        public void onScanResult(PacketInfo info) {
            if (scanCallback != null) {
                // Types 1, 0 and -1 keep their type and any other type is reported as -2, with the
                // count copied in every case; e.g. a type 5 packet with count 300 becomes type -2
                // with count 300.
                if (info.getType() == 1) {
                    if (led != null) led.startBlink();
                    PacketInfo forwarded = new PacketInfo();
                    forwarded.setType(1);
                    // The symbology index is not copied.
                    forwarded.setLabel(info.getLabel());
                    forwarded.setCount(info.getCount());
                    forwarded.setData(info.getData());
                    scanCallback.onScanResult(forwarded);
                } else if (info.getType() == 0) {
                    PacketInfo forwarded = new PacketInfo(0, info.getCount());
                    scanCallback.onScanResult(forwarded);
                }else if (info.getType() == -1) {
                    PacketInfo forwarded = new PacketInfo(-1, info.getCount());
                    scanCallback.onScanResult(forwarded);
                }else{
                    PacketInfo forwarded = new PacketInfo(-2, info.getCount());
                    scanCallback.onScanResult(forwarded);
                }
            }
        }
    }


}
