// Stand-in for the NEWLAND soft decode engine SDK (hardware); not the vendor's code.
package com.dawn.decoderapijni;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts and stops the engine and its decodes. A decode reads what is in view (system properties
 * stubs.label and stubs.symbology, an AIM id such as "]C0") and answers once on the engine's
 * thread: a label through the scanning call-back (event 1, the AIM id zero-terminated at the
 * start of the buffer, the label at offset 128); nothing in view gives message 4 (timeout) to the
 * handler from startInit when the timeout runs out; a stop while decoding gives 2 (cancel); a
 * start while the engine is closed gives 0 (failure).
 */
public class ServiceTools {
    /** Symbologies: name, full name, list (1D, 2D, OTHER). */
    static final String[][] CODES = {
            {"CODE128", "Code 128", "1D"}, {"EAN13", "EAN-13", "1D"}, {"CODE39", "Code 39", "1D"},
            {"QR", "QR Code", "2D"}, {"DM", "Data Matrix", "2D"}, {"PDF417", "PDF417", "2D"},
            {"OCR", "OCR", "OTHER"}};
    /** Attributes of each symbology: name, Chinese name, type, default, value text. */
    static final String[][] ATTRS = {
            {"Enable", "使能", "bool", "1", "0:off,1:on"},
            {"MinLen", "最小长度", "int", "1", "1-127"},
            {"MaxLen", "最大长度", "int", "127", "1-127"}};

    private static final ServiceTools instance = new ServiceTools();

    private final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "SoftEngine");
        t.setDaemon(true);
        return t;
    });
    private Handler handler;
    private ScheduledFuture<?> decode;
    volatile boolean initialized;

    public static ServiceTools getInstance() {
        return instance;
    }

    public synchronized void startInit(Context context, String dir, boolean debug, Handler handler) {
        this.handler = handler;
        initialized = new File(dir).isDirectory();
        SoftEngine.getInstance().open = initialized;
    }

    public synchronized void deInit() {
        if (decode != null) {
            decode.cancel(false);
            decode = null;
        }
        initialized = false;
        SoftEngine.getInstance().open = false;
        handler = null;
    }

    public synchronized void startScan() {
        if (!initialized || decode != null) {
            return;
        }
        if (!SoftEngine.getInstance().open) {
            handler.sendEmptyMessage(0);
            return;
        }
        String label = System.getProperty("stubs.label", "");
        if (label.isEmpty()) {
            decode = engine.schedule(() -> finish(4), SoftEngine.getInstance().scanTimeout, TimeUnit.MILLISECONDS);
            return;
        }
        byte[] aim = System.getProperty("stubs.symbology", "]C0").getBytes(StandardCharsets.US_ASCII);
        byte[] data = label.getBytes(StandardCharsets.UTF_8);
        byte[] buffer = new byte[128 + data.length];
        System.arraycopy(aim, 0, buffer, 0, Math.min(aim.length, 127));
        System.arraycopy(data, 0, buffer, 128, data.length);
        decode = engine.schedule(() -> {
            if (finish(-1)) {
                SoftEngine.ScanningCallback callback = SoftEngine.getInstance().scanningCallback;
                if (callback != null) {
                    callback.onScanningCallback(1, data.length, buffer, buffer.length);
                }
            }
        }, 50, TimeUnit.MILLISECONDS);
    }

    /** Ends the current decode; a message of 0 or more goes to the handler. */
    private synchronized boolean finish(int what) {
        if (decode == null) {
            return false;
        }
        decode = null;
        if (what >= 0 && handler != null) {
            handler.sendEmptyMessage(what);
        }
        return true;
    }

    public synchronized void stopScan() {
        if (decode != null && decode.cancel(false)) {
            finish(2);
        }
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return codeEnableList("1D");
    }

    public List<CodeEnableBean> get2DCodeEnableList() {
        return codeEnableList("2D");
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return codeEnableList("OTHER");
    }

    private List<CodeEnableBean> codeEnableList(String type) {
        List<CodeEnableBean> list = new ArrayList<>();
        for (String[] code : CODES) {
            if (code[2].equals(type)) {
                list.add(new CodeEnableBean(ATTRS[0][0], code[0] + " " + ATTRS[0][0], ATTRS[0][2], code[0],
                        SoftEngine.getInstance().ScanGet(code[0], ATTRS[0][0]), code[1], ATTRS[0][4], type));
            }
        }
        return list;
    }

    public List<AttrHelpBean> getAttrHelpsBeans(String id) {
        List<AttrHelpBean> list = new ArrayList<>();
        for (String[] code : CODES) {
            if (code[0].equals(id)) {
                for (String[] attr : ATTRS) {
                    list.add(new AttrHelpBean(attr[1], attr[0], SoftEngine.getInstance().ScanGet(id, attr[0]), attr[2], attr[4]));
                }
            }
        }
        return list;
    }

    /** Sends the firmware in 1 KB blocks, reporting (bytes sent, total); 0 when done. */
    public int scanUpdate(byte[] data, int type) {
        if (!initialized || data == null || data.length == 0) {
            return -1;
        }
        for (int sent = Math.min(1024, data.length); ; sent = Math.min(sent + 1024, data.length)) {
            SoftEngine.UpgradeProgressCallback callback = SoftEngine.getInstance().upgradeCallback;
            if (callback != null) {
                try {
                    callback.onUpgradeCallback(sent, data.length);
                } catch (RemoteException e) {
                    return -1;
                }
            }
            if (sent == data.length) {
                return 0;
            }
        }
    }
}
