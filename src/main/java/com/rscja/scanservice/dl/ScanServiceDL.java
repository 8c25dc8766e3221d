/*
 * Hosts the barcode scanner as a bound Android service. onCreate obtains a SoftDecoder from
 * Barcode2DFactory, onBind wraps it in one DlBarcodeScanner that later binds reuse, and onDestroy
 * shuts the decoder down.
 */
package com.rscja.scanservice.dl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rscja.AppContext;
import com.rscja.zebra.Barcode2DFactory;
import com.rscja.zebra.SoftDecoder;
import com.rscja.scanservice.barcode.DlBarcodeScanner;
import com.rscja.util.DebugLog;

public class ScanServiceDL extends Service {
    public String tag = "ScanServiceDL";

    public SoftDecoder scanner = null;

    private DlBarcodeScanner binder = null;

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.printInfo(tag, "onBind 绑定服务 ScanService Version=" + AppContext.getVerName() + "   VersionCode=" + AppContext.getVerCode());
        if(intent!=null){
            DebugLog.printInfo(tag, "onBind intent.action="+intent.getAction());
        }

        AppContext.syncVersionToSettings();
        // Android calls onCreate before onBind, so scanner is already set when the binder is first
        // built; every later bind returns that same binder.
        if (binder == null) {
            binder = new DlBarcodeScanner(scanner, this);
        }
        return binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
        scanner = (SoftDecoder) Barcode2DFactory.getInstance().createScanner();
        DebugLog.printInfo(tag, "onCreate！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.printInfo(tag, "onDestroy！");
        // Skipped when the factory produced no scanner; otherwise the decoder is disabled, closed
        // and told to stop scanning, in that order.
        if (scanner != null) {
            DebugLog.printInfo(tag, "onDestroy2222！");
            scanner.scanDisable();
            scanner.close();
            scanner.stopScan();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.printInfo(tag, "onUnbind 解除绑定！");
        return super.onUnbind(intent);
    }
}
