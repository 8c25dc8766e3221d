// Stand-in for the CW scan head controller (aimer, illumination, low power, raw frames; native
// hardware); not the vendor's code. It keeps the head's settings and gives plain grey frames.
package com.zebra.adc.decoder.sdc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Only records settings: getRawImage fills at most 1,024,000 bytes (1280 by 800) with 0x80
 * whatever the settings, and onPreviewFrame ignores the frame and scan state.
 */
public class CwScanner {
    private static final int FRAME = 1280 * 800;

    private final Map<Integer, Integer> params = new HashMap<>();
    private boolean open;
    private boolean lowPower;
    private boolean aimer;
    private int illumination;
    private int brightness;

    public synchronized void init(boolean lowPower) {
        open = true;
        this.lowPower = lowPower;
    }

    public synchronized void deinit() {
        open = false;
        aimer = false;
        illumination = 0;
    }

    public synchronized void aimerEnable(boolean on) {
        aimer = open && on;
    }

    public synchronized void illumEnable(int level) {
        illumination = open ? level : 0;
    }

    public synchronized void lowpowerMode(boolean enter) {
        lowPower = enter;
    }

    public synchronized void setParameter(int num, int value) {
        params.put(num, value);
    }

    /** Copies a grey 1280x800 frame into the buffer; false while closed or in low power. */
    public synchronized boolean getRawImage(byte[] buffer) {
        if (!open || lowPower) {
            return false;
        }
        Arrays.fill(buffer, 0, Math.min(buffer.length, FRAME), (byte) 0x80);
        return true;
    }

    /** Brightness feedback of each preview frame. */
    public synchronized void onPreviewFrame(byte[] frame, int meanLuma, int scanState) {
        brightness = meanLuma;
    }
}
