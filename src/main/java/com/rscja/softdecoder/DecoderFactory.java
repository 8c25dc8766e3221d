/*
 * Chooses the decoder implementation for the device from the ro.cw.model system property, which it
 * reads through reflection on the hidden SystemProperties class. The first dot-separated segment
 * picks the platform, the third can mark a variant, and the SDK level further splits one platform.
 * The chosen class's getInstance result is returned. A single factory is created eagerly in the
 * static initializer and handed out by getInstance.
 */
package com.rscja.softdecoder;

import android.os.Build;
import android.util.Log;

import java.io.File;

public class DecoderFactory {
    private static DecoderFactory instance;
    String tag;
    
    private DecoderFactory() {
        this.tag = "DecoderFactory";
    }
    
    public static DecoderFactory getInstance() {
        return DecoderFactory.instance;
    }
    
    public AbstractDecoder createDecoder() {
        // The existence of this file alone turns on debug-level logging for the process.
        if (new File("/sdcard/sdc/debug.conf").exists()) {
            DecoderLog.setDebug(true);
        }
        int platform = -1;
        // Any reflection failure leaves platform at -1, and so does a null or empty model. For
        // example, qualcomm.x.c61 gives platform 1.
        try {
            final String model = (String)Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, "ro.cw.model");
            DecoderLog.verbose("DeviceInfo", "cw.model:" + model);
            if (model != null && !model.equals("")) {
                final String[] parts = model.split("\\.");
                if (parts[0].equals("mtk")) {
                    platform = 0;
                }
                else if (parts[0].equals("qualcomm")) {
                    platform = 1;
                }
                else {
                    platform = -1;
                }
            }
        }
        catch (Exception ex) {
            platform = -1;
        }
        int variant = -1;
        try {
            final String model = (String)Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, "ro.cw.model");
            DecoderLog.verbose("DeviceInfo", "cw.model:" + model);
            // A model with fewer than three segments throws ArrayIndexOutOfBoundsException, which
            // is swallowed and leaves variant at -1.
            if (model != null && !model.equals("") && model.split("\\.")[2].equals("c61")) {
                variant = 2;
            }
        }
        catch (Exception ignored) {}
        if (platform == 0) {
            DecoderLog.verbose(this.tag, "CW2DSoftDecoder_MTK");
            return CwSoftDecoder.getInstance();
        }
        // On this platform SDK 30 and above get SoftDecoderAndroid11; below that, CwSoftDecoder2
        // is returned.
        if (platform == 1) {
            if (Build.VERSION.SDK_INT >= 30) {
                DecoderLog.verbose(this.tag, "CW2DSoftDecoderAndroid11");
                return SoftDecoderAndroid11.getInstance();
            }
            if (variant == 2) {
                return CwSoftDecoder2.getInstance();
            }
            DecoderLog.verbose(this.tag, "CW2DSoftDecoder");
            return CwSoftDecoder2.getInstance();
        }
        else {
            // Unrecognised platforms log an error and fall back to CwSoftDecoder, the same class
            // that mtk gets.
            Log.e("cw_" + this.tag, "\u672a\u77e5\u8bbe\u5907!");
            return CwSoftDecoder.getInstance();
        }
    }
    
    static {
        DecoderFactory.instance = new DecoderFactory();
    }
}
