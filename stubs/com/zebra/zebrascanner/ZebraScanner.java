// Stand-in for the Zebra soft-decode scanner SDK (hardware); not the vendor's code. It decodes what
// is "in front of" the head: Java system properties stubs.label (the code in view, none when
// empty) and stubs.symbology (the engine's symbology number, default 3).
package com.zebra.zebrascanner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Polls the stubs.label and stubs.symbology properties every 20 ms on daemon threads, and report
 * always sends a count callback of length -3 with symbology 1 before each result. Hands-free mode
 * reports a label again once it has changed, which includes going from a label to none and back. A
 * single decode waits up to param 136 tenths of a second, 50 when unset, so 5 s, and a stopDecode
 * cancel is seen at the next poll. The string properties are fixed texts.
 */
public class ZebraScanner {

    /**
     * Length -3 announces the number of results that follow (passed as the symbology); a positive
     * length is a result, 0 a timeout, -1 a cancel, -2 a failure.
     */
    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, ZebraScanner scanner);

        void onEvent(int event, int info, byte[] data, ZebraScanner scanner);
    }

    private final Map<Integer, Integer> numParams = new HashMap<>();
    private final Map<Integer, String> strParams = new HashMap<>();
    private volatile DecodeCallback callback;
    private volatile boolean open;
    private volatile boolean handsFree;
    private Decode current;

    public ZebraScanner() {
    }

    /** Library ids 0 to 2 (by camera count) open. */
    public synchronized int openScanner(int libId) {
        if (open || libId < 0 || libId > 2) {
            return -1;
        }
        open = true;
        return 0;
    }

    public synchronized int sdlApiClose() {
        if (!open) {
            return -1;
        }
        sdlApiStopDecode();
        open = false;
        return 0;
    }

    /** 1 model name, 2 serial number, 6 imaging kit version: the stand-in's own. */
    public String sdlApiGetStrProperty(int num) {
        switch (num) {
            case 1:
                return "STANDIN-SOFT";
            case 2:
                return "SN-STANDIN-0002";
            case 6:
                return "STANDIN-IMGKIT-1";
            default:
                return null;
        }
    }

    /** 4 and 5: the imager's width and height. */
    public int sdlApiGetNumProperty(int num) {
        return num == 4 ? 1280 : num == 5 ? 800 : -1;
    }

    /** A parameter never set reads -1. */
    public synchronized int sdlApiGetNumParameter(int num) {
        Integer value = numParams.get(num);
        return value == null ? -1 : value;
    }

    public synchronized int sdlApiSetNumParameter(int num, int value) {
        if (!open) {
            return -1;
        }
        numParams.put(num, value);
        return 0;
    }

    public synchronized String sdlApiGetStrParameter(int num) {
        return strParams.get(num);
    }

    public synchronized int sdlApiSetStrParameter(int num, String value) {
        if (!open) {
            return -1;
        }
        strParams.put(num, value);
        return 0;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    /** Each code that comes into view is reported once, until the decode is stopped. */
    public int sdlApiStartHandsfreeDecode(int mode) {
        if (!open) {
            return -1;
        }
        handsFree = true;
        start(() -> {
            String last = "";
            while (open && handsFree) {
                String label = label();
                if (!label.isEmpty() && !label.equals(last)) {
                    report(label);
                }
                last = label;
                pause(20);
            }
        });
        return 0;
    }

    /**
     * One decode, answered once: the code in view, a timeout (param 136 in 1/10 s; 5 s until it is
     * set) or a cancel.
     */
    public synchronized int sdlApiStartDecode() {
        if (!open || current != null) {
            return -1;
        }
        current = new Decode();
        start(current);
        return 0;
    }

    public synchronized int sdlApiStopDecode() {
        handsFree = false;
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
        return 0;
    }

    private class Decode implements Runnable {
        volatile boolean cancelled;

        public void run() {
            int timeout = sdlApiGetNumParameter(136);
            long end = System.currentTimeMillis() + 100L * (timeout < 0 ? 50 : timeout);
            String label;
            do {
                pause(20);
                label = label();
            } while (!cancelled && label.isEmpty() && System.currentTimeMillis() < end);
            synchronized (ZebraScanner.this) {
                if (current == this) {
                    current = null;
                }
            }
            DecodeCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (cancelled) {
                cb.onDecodeComplete(symbology(), -1, new byte[0], ZebraScanner.this);
            } else if (label.isEmpty()) {
                cb.onDecodeComplete(symbology(), 0, new byte[0], ZebraScanner.this);
            } else {
                report(label);
            }
        }
    }

    // The count of results (one code in view), then the result.
    private void report(String label) {
        DecodeCallback cb = callback;
        if (cb != null) {
            byte[] data = label.getBytes(StandardCharsets.UTF_8);
            cb.onDecodeComplete(1, -3, new byte[0], this);
            cb.onDecodeComplete(symbology(), data.length, data, this);
        }
    }

    private static String label() {
        return System.getProperty("stubs.label", "");
    }

    private static int symbology() {
        return Integer.parseInt(System.getProperty("stubs.symbology", "3"));
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work, "ZebraScanner");
        thread.setDaemon(true);
        thread.start();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
