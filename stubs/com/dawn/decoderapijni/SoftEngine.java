// Stand-in for the NEWLAND soft decode engine SDK (hardware); not the vendor's code.
package com.dawn.decoderapijni;

import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The engine's settings, call-backs and versions; ServiceTools runs its decodes and updates. */
public class SoftEngine {

    public interface ScanningCallback {
        int onScanningCallback(int event, int param1, byte[] data, int length);
    }

    public interface UpgradeProgressCallback {
        void onUpgradeCallback(int progressValue, int totalValue) throws RemoteException;
    }

    private static final SoftEngine instance = new SoftEngine();

    /** Settings by "section.option"; the symbologies' attributes start at the engine's defaults. */
    final Map<String, String> settings = new ConcurrentHashMap<>();
    volatile ScanningCallback scanningCallback;
    volatile UpgradeProgressCallback upgradeCallback;
    volatile int scanTimeout = 3000;
    volatile boolean open;

    private SoftEngine() {
        for (String[] code : ServiceTools.CODES) {
            for (String[] attr : ServiceTools.ATTRS) {
                settings.put(code[0] + "." + attr[0], attr[3]);
            }
        }
    }

    public static SoftEngine getInstance() {
        return instance;
    }

    public String getDecodeVersion() {
        return "SoftEngine stand-in decoder 1.0";
    }

    public String getScannerVersion() {
        return "SoftEngine stand-in firmware 1.0";
    }

    public void setScanningCallback(ScanningCallback callback) {
        scanningCallback = callback;
    }

    public void setUpgradeCallback(UpgradeProgressCallback callback) {
        upgradeCallback = callback;
    }

    public void setScanTimeout(int ms) {
        scanTimeout = ms;
    }

    public String ScanGet(String id, String param1) {
        return settings.get(id + "." + param1);
    }

    public int ScanSet(String id, String param1, String param2) {
        if (!ServiceTools.getInstance().initialized || id == null || param1 == null || param2 == null) {
            return -1;
        }
        settings.put(id + "." + param1, param2);
        return 0;
    }

    public void setFocusDecodeEnable(int enable) {
        settings.put("FOCUS.Enable", String.valueOf(enable));
    }

    public void setFocusDecodeCalibration() {
        settings.put("FOCUS.Calibration", "1");
    }

    public boolean Open() {
        open = ServiceTools.getInstance().initialized;
        return open;
    }

    public boolean Close() {
        boolean wasOpen = open;
        open = false;
        return wasOpen;
    }
}
