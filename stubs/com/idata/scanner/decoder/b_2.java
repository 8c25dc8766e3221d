// Stand-in for the iData soft-decoder engine SDK (hardware, obfuscated class b_2); not the vendor's code.
package com.idata.scanner.decoder;

import android.content.Context;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the code in view (Java property stubs.label, symbology stubs.symbology) once per start,
 * on its own thread, and posts the result to the Handler it was given: what 0x0FF0, arg1 = valid
 * length, arg2 = symbology, obj = the engine's buffer. Nothing in view: it says nothing.
 */
public class b_2 {
    static final int MSG_DECODE = 0x0FF0;
    static final int BUFFER_SIZE = 2048;
    static final long DECODE_DELAY_MS = 100;

    /** Engine properties: set values are stored and read back. */
    public static final PropertyTable g = new PropertyTable();

    private final Handler handler;
    private boolean opened;
    /** A started decode answers only while it is still the current one (no stop, close or restart). */
    private volatile int session;

    public b_2(Context context, Handler handler) {
        this.handler = handler;
    }

    /** open */
    public synchronized boolean b() {
        opened = true;
        return true;
    }

    /** start one decode */
    public synchronized boolean c() {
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
            if (label.isEmpty() || session != mine) {
                return;
            }
            byte[] data = label.getBytes(StandardCharsets.UTF_8);
            int symbology = Integer.getInteger("stubs.symbology", 3);
            handler.obtainMessage(MSG_DECODE, data.length, symbology,
                    Arrays.copyOf(data, Math.max(BUFFER_SIZE, data.length))).sendToTarget();
        }, "iSEScanner").start();
        return true;
    }

    /** stop the running decode */
    public synchronized void d() {
        session++;
    }

    /** close */
    public synchronized void a() {
        session++;
        opened = false;
    }

    public static class PropertyTable {
        private final Map<Integer, Integer> values = new HashMap<>();

        /** @return 0 on success */
        public synchronized int setProperty(int num, int value) {
            values.put(num, value);
            return 0;
        }

        /** @return the stored value of num, or value when num was never set */
        public synchronized int getProperty(int num, int value) {
            Integer stored = values.get(num);
            return stored != null ? stored : value;
        }
    }
}
