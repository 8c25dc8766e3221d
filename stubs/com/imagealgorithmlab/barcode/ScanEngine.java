// Stand-in for the CoAsia scan engine SDK (hardware); not the vendor's code.
package com.imagealgorithmlab.barcode;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The terminal's one CoAsia engine. A started decode reads the code in view (Java property
 * stubs.label, symbology id stubs.symbology, an index into the symbology table) and answers once,
 * on its own thread, if that symbology is on; nothing in view: it says nothing. Torch, aimer and
 * symbology states are stored and read back; licence activation always refuses.
 */
public class ScanEngine {
    public interface DecodeCallback {
        void onDecoded(byte[] data, int length, int symbology);
    }

    static final long DECODE_DELAY_MS = 100;
    private static final String[] NAMES = {"CODE128", "CODE39", "EAN13", "EAN8", "UPCA", "CODABAR",
            "QRCODE", "DATAMATRIX", "PDF417", "AZTEC"};
    private static final ScanEngine INSTANCE = new ScanEngine();

    private boolean opened;
    private boolean torch;
    private boolean aimer;
    /** name -> 1 on / 0 off, in table order */
    private final Map<String, Integer> states = new LinkedHashMap<>();
    /** A started decode answers only while it is still the current one (no stop, close or restart). */
    private volatile int session;

    private ScanEngine() {
        for (String name : NAMES) {
            states.put(name, name.equals("CODABAR") ? 0 : 1);
        }
    }

    public static ScanEngine getInstance() {
        return INSTANCE;
    }

    public synchronized boolean open(Context context) {
        opened = context != null;
        return opened;
    }

    public synchronized void close() {
        session++;
        opened = false;
        torch = false;
        aimer = false;
    }

    public synchronized boolean startDecode(final DecodeCallback callback) {
        if (!opened) {
            return false;
        }
        final int mine = ++session;
        new Thread(() -> {
            try {
                Thread.sleep(DECODE_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
            String label = System.getProperty("stubs.label", "");
            int symbology = Integer.getInteger("stubs.symbology", 0);
            synchronized (ScanEngine.this) {
                if (label.isEmpty() || session != mine || symbology < 0 || symbology >= NAMES.length
                        || states.get(NAMES[symbology]) == 0) {
                    return;
                }
            }
            byte[] data = label.getBytes(StandardCharsets.UTF_8);
            callback.onDecoded(data, data.length, symbology);
        }, "CoAsiaEngine").start();
        return true;
    }

    public synchronized void stopDecode() {
        session++;
    }

    public synchronized boolean setTorch(boolean on) {
        torch = opened && on;
        return opened;
    }

    public synchronized boolean setAimer(boolean on) {
        aimer = opened && on;
        return opened;
    }

    /** No key is accepted here. */
    public synchronized boolean activateLicense(Context context, String key) {
        return false;
    }

    /** @return false for an unknown name or a state other than 0 or 1 */
    public synchronized boolean setSymbology(String name, int state) {
        if (!opened || !states.containsKey(name) || (state != 0 && state != 1)) {
            return false;
        }
        states.put(name, state);
        return true;
    }

    public synchronized SymbologySettingItem[] getSymbologySettings() {
        SymbologySettingItem[] items = new SymbologySettingItem[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            items[i] = new SymbologySettingItem(i < 6 ? 1 : 2, NAMES[i], states.get(NAMES[i]));
        }
        return items;
    }
}
