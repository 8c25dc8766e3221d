/*
 * Adapts a software barcode decoder to the remote scanning interface it extends, logging each call
 * and then forwarding it to the SoftDecoder given at construction. setCallback puts the client
 * listener into one long-lived BarcodeCallback holder and hands that holder to the decoder, so
 * scan results reach the remote listener through it. Symbology lists from the decoder are copied
 * field by field into the service's BarcodeRecord and BarcodeTemplate types; a null or empty list
 * gives null. Firmware data goes through sendData, and upgrade progress is relayed to whatever
 * listener setUpgradeCallback2 last stored.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.SoftDecoder;
import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.dl.BarcodeRecord;
import com.rscja.scanservice.dl.BarcodeScanDL.BarcodeScanDLStub;
import com.rscja.scanservice.dl.BarcodeTemplate;
import com.rscja.scanservice.dl.UpgradeProgressCallback;
import com.rscja.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DlBarcodeScanner extends BarcodeScanDLStub {
    private String tag = "BarcodeScanNewDL";
    /**
     * Every interface call below is forwarded to this decoder.
     */
    private SoftDecoder decoder;
    private Context context;
    /**
     * Read by the engine progress listener that sendData installs; while it is null, progress is
     * only written to the log.
     */
    private UpgradeProgressCallback upgradeCallback = null;
    /**
     * One holder for the object's whole life: setCallback swaps the listener inside it, so the
     * decoder is handed the same object each time.
     */
    private BarcodeCallback scanCallbackHolder = new BarcodeCallback();

    public DlBarcodeScanner(BarcodeReader d, Context context) {
        // The cast throws ClassCastException at construction if d is any other kind of
        // BarcodeReader.
        this.decoder = (SoftDecoder) d;
        this.context = context;
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(tag, "IBarcodeScanDL open()");
        // Returns init's own result; nothing here records whether open succeeded, and
        // isInitialized asks the decoder instead.
        return decoder.init(context);
    }


    @Override
    public void setCallback(IScanCallbackListener callback) {
        DebugLog.printInfo(tag, "IBarcodeScanDL setScanCallback()");
        // The listener is placed in the holder before the holder is given to the decoder, so a
        // result that arrives right after registration already has a target.
        scanCallbackHolder.setListener(callback);
        decoder.setScanListener(scanCallbackHolder);
    }

    @Override
    public boolean close() {
        DebugLog.printInfo(tag, "IBarcodeScanDL close()");
        decoder.close();
        // Always reports true. Nothing from close() reaches the caller.
        return true;
    }

    // Disables scanning.
    @Override
    public boolean isScanning() {
        DebugLog.printInfo(tag, "IBarcodeScanDL scanDisable()");
        return decoder.scanDisable();
    }

    // Enables scanning.
    @Override
    public boolean isRunning() {
        DebugLog.printInfo(tag, "IBarcodeScanDL scanEnable()");
        return decoder.scanEnable();
    }


    @Override
    public String getVersion() {
        DebugLog.printInfo(tag, "ScanService getFirmwareVersion");
        // Comes from the engine singleton, not from the decoder field; getSerialNumber is the one
        // that asks the decoder for its version.
        String version = SoftEngine.getInstance().getScannerVersion();
        DebugLog.printInfo("CW_DL", "ScanService getFirmwareVersion=" + version);
        return version;
    }


    @Override
    public boolean setConfig(String type, String key, String value) {
        DebugLog.printInfo(tag, "ScanSet  Id=" + type + "  Param1=" + key + "  Param2=" + value);

        // The three strings are passed untouched, and the result is the decoder's own success
        // flag.
        return decoder.ScanSet(type, key, value);

    }

    @Override
    public String getParameter(String type, String key) {
        DebugLog.printInfo(tag, "ScanGet  Id=" + type + "  Param1=" + key);
        return decoder.ScanGet(type, key);
    }

    @Override
    public List<BarcodeRecord> getBarcodesByType(String type) {
        DebugLog.printInfo(tag, "getAttrHelpsBeans");
        List<AttrHelpBean> list = decoder.getAttrHelpBeans(type);
        // A null list and an empty list both give null, so callers must test for null rather than
        // for an empty list.
        if (null != list && list.size() > 0) {
            DebugLog.printInfo(tag, "getAttrHelpsBeans list.size=" + list.size());
            // Each AttrHelpBean becomes one BarcodeRecord with five fields copied, in the
            // decoder's order; for example, 3 beans give 3 records in the same sequence.
            List<BarcodeRecord> listInfo = new ArrayList<>();
            for (AttrHelpBean temp : list
            ) {
                BarcodeRecord info = new BarcodeRecord();
                info.cnName = temp.getCnName();
                info.name = temp.getName();
                info.saveValue = temp.getSaveValue();
                info.type = temp.getType();
                info.valueText = temp.getValueText();
                listInfo.add(info);
            }

            return listInfo;
        }
        return null;
    }


    @Override
    public boolean sendData(byte[] data, int length) {
        DebugLog.printInfo(tag, "scanUpdate length=" + length);
        // The engine callback is installed before scanUpdate starts, so progress from the first
        // chunk has a receiver. It reads upgradeCallback at each event, so setUpgradeCallback2
        // works before or during the upgrade.
        SoftEngine.getInstance().setUpgradeCallback(new SoftEngine.UpgradeProgressCallback() {
            @Override
            public void onUpgradeCallback(int progressValue, int totalValue) throws RemoteException {
                Log.d("CW_ScanServiceDL", "progressValue=" + progressValue + "   totalValue=" + totalValue);
                // Checked at each event: if no listener has been set, progress is only logged.
                if (upgradeCallback != null) {
                    // A RemoteException from the client is caught and printed here, so it is not
                    // thrown back into the engine even though the method signature allows it.
                    try {
                        upgradeCallback.onUpgradeCallback(progressValue, totalValue);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Each call installs a new engine listener before the data is sent, and the method returns
        // scanUpdate's result unchanged.
        return decoder.scanUpdate(data, length);


    }
    @Override
    public void setUpgradeCallback2(UpgradeProgressCallback upgradeProgressCallback){
        // Only stores the reference, which takes effect at the next progress event of an upgrade
        // started by sendData; passing null stops forwarding.
        upgradeCallback=upgradeProgressCallback;
    }
    /**
     * Copies the decoder's 1D enable list into BarcodeTemplate objects with eight fields each; a
     * null or empty list gives null.
     */
    @Override
    public List<BarcodeTemplate> getAllBarcodes() {
        DebugLog.printInfo(tag, "get1DCodeEnableList");
        List<CodeEnableBean> list = decoder.get1DCodeEnableList();
        if (null != list && list.size() > 0) {
            DebugLog.printInfo(tag, "get1DCodeEnableList list.size=" + list.size());
            List<BarcodeTemplate> listInfo = new ArrayList<>();
            for (CodeEnableBean temp : list
            ) {
                BarcodeTemplate info = new BarcodeTemplate();
                info.attrName = temp.getAttrName();
                info.attrNickName = temp.getAttrNickName();
                info.attrType = temp.getAttrType();
                info.codeName = temp.getCodeName();
                info.enableValue = temp.getEnableValue();
                info.fullCodeName = temp.getFullCodeName();
                info.propNote = temp.getPropNote();
                info.codeType = temp.getCodeType();
                listInfo.add(info);
            }
            DebugLog.printInfo(tag, "get1DCodeEnableList listInfo.size=" + listInfo.size());
            return listInfo;
        }
        return null;
    }

    /**
     * The same eight-field copy over getOtherCodeEnableList; its later log lines carry the 1D
     * label, so in the log only the first line tells this path apart.
     */
    @Override
    public List<BarcodeTemplate> getTemplates() {
        DebugLog.printInfo(tag, "getOtherCodeEnableList");
        List<CodeEnableBean> list = decoder.getOtherCodeEnableList();
        if (null != list && list.size() > 0) {
            DebugLog.printInfo(tag, "get1DCodeEnableList list.size=" + list.size());
            List<BarcodeTemplate> listInfo = new ArrayList<>();
            for (CodeEnableBean temp : list
            ) {
                BarcodeTemplate info = new BarcodeTemplate();
                info.attrName = temp.getAttrName();
                info.attrNickName = temp.getAttrNickName();
                info.attrType = temp.getAttrType();
                info.codeName = temp.getCodeName();
                info.enableValue = temp.getEnableValue();
                info.fullCodeName = temp.getFullCodeName();
                info.propNote = temp.getPropNote();
                info.codeType = temp.getCodeType();
                listInfo.add(info);
            }
            DebugLog.printInfo(tag, "get1DCodeEnableList listInfo.size=" + listInfo.size());
            return listInfo;
        }
        return null;
    }

    /**
     * The same eight-field copy over get2DCodeEnableList, with the same 1D labels in its later log
     * lines.
     */
    @Override
    public List<BarcodeTemplate> getRecentBarcodes() {
        DebugLog.printInfo(tag, "get2DCodeEnableList");
        List<CodeEnableBean> list = decoder.get2DCodeEnableList();
        if (null != list && list.size() > 0) {
            DebugLog.printInfo(tag, "get1DCodeEnableList list.size=" + list.size());
            List<BarcodeTemplate> listInfo = new ArrayList<>();
            for (CodeEnableBean temp : list
            ) {
                BarcodeTemplate info = new BarcodeTemplate();
                info.attrName = temp.getAttrName();
                info.attrNickName = temp.getAttrNickName();
                info.attrType = temp.getAttrType();
                info.codeName = temp.getCodeName();
                info.enableValue = temp.getEnableValue();
                info.fullCodeName = temp.getFullCodeName();
                info.propNote = temp.getPropNote();
                info.codeType = temp.getCodeType();
                listInfo.add(info);
            }
            DebugLog.printInfo(tag, "get1DCodeEnableList listInfo.size=" + listInfo.size());
            return listInfo;
        }
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        DebugLog.printInfo(tag, "setFocusDecodeEnable enable=" + enabled);
        decoder.setFocusDecodeEnable(enabled);
    }

    @Override
    public void resetScanner() {
        DebugLog.printInfo(tag, "setFocusDecodeCalibration");
        decoder.setFocusDecodeCalibration();
    }

    @Override
    public boolean isInitialized() {
        DebugLog.printInfo(tag, "IBarcodeScanDL isOpen()");
        // Reports the decoder's isEnabled state; no open flag is kept in this class.
        return decoder.isEnabled();
    }

    // Stops the current scan.
    @Override
    public void release() {
        DebugLog.printInfo(tag, "IBarcodeScanDL stopScan()");
        decoder.stopScan();
    }

    // Sets the scan timeout.
    @Override
    public boolean enableSymbology(int timeOut) {
        DebugLog.printInfo(tag, "IBarcodeScanDL setTimeOut()");
        // The int is passed to setTimeOut unchanged, and the result is always true.
        decoder.setTimeOut(timeOut);
        return true;
    }

    // Starts a scan.
    @Override
    public boolean isStarted() {
        DebugLog.printInfo(tag, "IBarcodeScanDL startScan()");
        return decoder.startScan();
    }

    @Override
    public String getSerialNumber() {
        DebugLog.printInfo(tag, "ScanService getDecoderSVersionInfo2");
        // Reports the decoder's version string, while getVersion asks the engine singleton for the
        // scanner version.
        return decoder.getVersion();
    }

}
