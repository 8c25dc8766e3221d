/*
 * Base type for the scanner decoders: subclasses supply init, scanning, parameters, timeouts and
 * release, while it keeps the enabled flag, a log tag and an optional raw-image callback that
 * starts null.
 */
package com.rscja.softdecoder;

import android.content.Context;

public abstract class AbstractDecoder {
    protected ImageDataCallback callback;
    boolean enabled;
    String tag;
    
    public AbstractDecoder() {
        this.tag = "Decoder";
        this.enabled = false;
        this.callback = null;
    }
    
    public abstract boolean init(final Context context);
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public abstract boolean startScan();
    
    public abstract void release();
    
    public abstract boolean setParameter(final int key, final int value);
    
    public abstract void setResultCallback(final ResultCallback resultCallback);
    
    /**
     * Enabling logs the version string before the flag is set; disabling only clears the flag.
     */
    protected void setEnabled(final boolean enabled) {
        if (enabled) {
            DecoderLog.info(this.tag, "api version: " + this.getVersion());
        }
        this.enabled = enabled;
    }
    
    public abstract void setTimeOut(final int mode);
    
    public abstract void stopDecode();
    
    public String getVersion() {
        return "V1.06-GIT4e74475-20230620";
    }
}
