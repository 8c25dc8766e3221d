/*
 * A bound service that hands each client a Binder matched to the scan head in the device. onCreate
 * builds one BarcodeReader from Barcode2DFactory. onBind reads the brand from ScanHeadInfo,
 * creates the matching scanner wrapper around that reader on first use, and returns it, so later
 * binds for that brand reuse the same object. For a Zebra head, the intent action chooses between
 * the photo wrapper and the barcode wrapper. Each bind also publishes the app version to system
 * settings.
 */
package com.rscja.scanservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.rscja.AppContext;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.Barcode2DFactory;
import com.rscja.scanner.barcode.impl.head.ScanHeadInfo;
import com.rscja.scanservice.barcode.CoAsiaBarcodeScanner;
import com.rscja.scanservice.barcode.CwBarcodeScanner;
import com.rscja.scanservice.barcode.DlBarcodeScanner;
import com.rscja.scanservice.barcode.HoneywellBarcodeScanner;
import com.rscja.scanservice.barcode.IdataBarcodeScanner;
import com.rscja.scanservice.barcode.MobyDataBarcodeScanner;
import com.rscja.scanservice.barcode.ZebraBarcodeScanner;
import com.rscja.scanservice.barcode.ZebraPhotoScanner;
import com.rscja.util.DebugLog;

public class ScanService extends Service {
    public String tag = "cwLog_ScanService";
    /**
     * Created in onCreate, which runs before onBind, and passed into every wrapper that onBind
     * builds.
     */
    public BarcodeReader scanner = null;
    /**
     * One wrapper per brand, created on demand and kept for the service's lifetime, so repeated
     * binds get the same object.
     */
    private CwBarcodeScanner cwBinder = null;
    private ZebraBarcodeScanner zebraBinder = null;// ZEBRA扫描设备Binder类
    private HoneywellBarcodeScanner honeywellBinder = null;// Honeywell扫描设备Binder类
    private IdataBarcodeScanner idataBinder = null;
    private CoAsiaBarcodeScanner coasiaBinder = null;// COASIA
    private ZebraPhotoScanner zebraPhotoBinder = null;// zebra photo扫描
    private DlBarcodeScanner newlandBinder;  // 纽朗扫码服务Binder类
    private MobyDataBarcodeScanner mobydataBinder = null;// MOBYDATA

    /**
     * 绑定服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(tag, "onBind 绑定服务 ScanService Version=" + AppContext.getVerName() + "   VersionCode="+ AppContext.getVerCode());
        if (intent != null) {
            DebugLog.printInfo(tag, "onBind intent.action=" + intent.getAction());
        }

        // Writes the version name and code under fixed system-settings keys, skipping a value of
        // -1. Settings.System writes need the write-settings permission, and without it they
        // throw.
        if (AppContext.getVerName() != "-1") {
            Settings.System.putString(getContentResolver(), "com.rscja.scanservice_verName", AppContext.getVerName());
        }
        if (AppContext.getVerCode() != -1) {
            Settings.System.putInt(getContentResolver(), "com.rscja.scanservice_verCode", AppContext.getVerCode());
        }

        //Honeywell
        if (ScanHeadInfo.getInstance().getBrand().equals("HONYWELL")) {
            // Brand checks use exact, case-sensitive equals, so a brand string that matches no
            // branch falls through to the null return at the end.
            if (honeywellBinder == null) {
                honeywellBinder = new HoneywellBarcodeScanner(scanner, this);
            }
            honeywellBinder.asBinder();
            return honeywellBinder;
        }
        //iData
        else if (ScanHeadInfo.getInstance().getBrand().equals("IDATA")) {
            if (idataBinder == null) {
                idataBinder = new IdataBarcodeScanner(scanner, this);
            }
            idataBinder.asBinder();
            return idataBinder;
        }
        //CoAsia
        else if (ScanHeadInfo.getInstance().getBrand().equals("COASIA")) {
            if (coasiaBinder == null) {
                coasiaBinder = new CoAsiaBarcodeScanner(scanner, this);
            }
            coasiaBinder.asBinder();
            return coasiaBinder;
        }
        //Zebra
        else if (ScanHeadInfo.getInstance().getBrand().equals("Zebra")) {
            // Only the exact action com.rscja.scanservice.BARCODE_PHOTO picks the photo wrapper. A
            // null intent or any other action gets the barcode wrapper, and both share the same
            // reader.
            if(intent != null && "com.rscja.scanservice.BARCODE_PHOTO".equals(intent.getAction())) {
                if(this.zebraPhotoBinder == null) {
                    this.zebraPhotoBinder = new ZebraPhotoScanner(scanner, this);
                }
                zebraPhotoBinder.asBinder();
                return this.zebraPhotoBinder;
            } else {
                if (zebraBinder == null) {
                    zebraBinder = new ZebraBarcodeScanner(scanner, this);
                }
                zebraBinder.asBinder();
                return zebraBinder;
            }

        }
        //CW
        else if (ScanHeadInfo.getInstance().getBrand().equals("CW")) {
            if (cwBinder == null) {
                cwBinder = new CwBarcodeScanner(scanner, this);
            }
            cwBinder.asBinder();
            return cwBinder;
        }
        // NEWLAND
        else if (ScanHeadInfo.getInstance().getBrand().equals("NEWLAND")) {
            if (newlandBinder == null) {
                newlandBinder = new DlBarcodeScanner(scanner, this);
            }
            newlandBinder.asBinder();
            return newlandBinder;
        }
        //MOBYDATA
        else if (ScanHeadInfo.getInstance().getBrand().equals("MOBYDATA")) {
            if (mobydataBinder == null) {
                mobydataBinder = new MobyDataBarcodeScanner(scanner, this);
            }
            mobydataBinder.asBinder();
            return mobydataBinder;
        } else {
            // A null binder leaves the client with no interface to call.
            DebugLog.printInfo(tag, "onBind 绑定服务失败，未知的扫描头类型");
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.getApplicationContext();
        // Built once per service instance; every wrapper created later holds this same reader.
        scanner = Barcode2DFactory.getInstance().createScanner();
        DebugLog.printInfo(tag, "onCreate！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.printInfo(tag, "onDestroy！");
        // Closes the reader shared by all wrappers when the service is destroyed.
        if (scanner != null) {
            scanner.close();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.printInfo(tag, "onUnbind 解除绑定！");
        // Returns the superclass result, false by default, so later binds do not trigger onRebind.
        return super.onUnbind(intent);
    }

}
