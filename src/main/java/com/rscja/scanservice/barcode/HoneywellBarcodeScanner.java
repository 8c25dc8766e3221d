/*
 * Exposes a Honeywell 2D decoder through the IBarcodeScanHoneywell binder stub. Lifecycle calls
 * (open, start, stop, timeout, close, version) work on any BarcodeReader. Configuration calls copy
 * fields between the ScanParams, ScanParams2 and ScanEvent objects and the decoder's
 * SymbologyConfig, DecodeWindow and DecodeOptions structs. Getter-style calls fill a fresh struct
 * from the decoder and copy it back into the caller's argument, so results travel out through that
 * argument. Most configuration calls do nothing on a non-Honeywell reader, but the decode-option
 * and image calls cast without a check and throw ClassCastException there.
 */
package com.rscja.scanservice.barcode;

import android.content.Context;

import com.hsm.barcode.DecodeOptions;
import com.hsm.barcode.DecodeWindowing;
import com.hsm.barcode.SymbologyConfig;
import com.rscja.scanservice.BarcodeCallback;
import com.rscja.scanservice.IBarcodeScanHoneywell;
import com.rscja.scanservice.IScanCallbackListener;
import com.rscja.scanservice.ScanParams;
import com.rscja.scanservice.ScanParams2;
import com.rscja.scanservice.ScanEvents.ScanEvent;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.zebra.Honeywell2DDecoder;
import com.rscja.util.DebugLog;

public class HoneywellBarcodeScanner extends IBarcodeScanHoneywell.Stub {
    private String logTag = "BarcodeScanHoneywell";
    private BarcodeReader scanner;
    // relays decoder results to the registered client callback
    private BarcodeCallback callbackRelay = new BarcodeCallback();
    private Context context;

    public HoneywellBarcodeScanner(BarcodeReader scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    /**
     * Starts a scan and returns startScan's boolean, logging it first.
     */
    @Override
    public boolean checkStatus() {
        DebugLog.printInfo(logTag, "Honeywell startScan()");
        boolean isStart = scanner.startScan();
        DebugLog.printInfo(logTag, "startScan() reuslt=" + isStart);
        return isStart;
    }

    @Override
    public void registerCallback(IScanCallbackListener l) {
        DebugLog.printInfo(logTag, "Honeywell setScanCallback()");
        callbackRelay.setListener(l);
        scanner.setScanListener(callbackRelay);
    }

    /**
     * Copy-in, copy-out: the struct is seeded from params, passed to getSymbologyConfigDefaults,
     * and every field is copied back. On return, params holds the decoder's default configuration.
     * The before and after debug logs let the two sets be compared. A non-Honeywell reader leaves
     * params untouched.
     */
    @Override
    public void setScanParams(ScanParams2 params) {
        DebugLog.printInfo(logTag, "getSymbologyConfigDefaults");
        if (scanner instanceof Honeywell2DDecoder) {
            SymbologyConfig config = new SymbologyConfig();
            config.symID = params.symbolId;
            config.Mask = params.mask;
            config.Flags = params.flags;
            config.MinLength = params.minLength;
            config.MaxLength = params.maxLength;
            DebugLog.printDebug(logTag, String.format("获取之前 getSymbologyConfigDefaults(%d,%d,%d,%d,%d)", config.symID, config.Mask, config.Flags, config.MinLength, config.MaxLength));
            ((Honeywell2DDecoder) scanner).getSymbologyConfigDefaults(config);
            params.symbolId = config.symID;
            params.mask = config.Mask;
            params.flags = config.Flags;
            params.minLength = config.MinLength;
            params.maxLength = config.MaxLength;
            DebugLog.printDebug(logTag, String.format("获取之后 getSymbologyConfigDefaults(%d,%d,%d,%d,%d)", config.symID, config.Mask, config.Flags, config.MinLength, config.MaxLength));
        }
    }

    /**
     * Reads the current decode window into params. valueOne and valueTwo receive the upper-left
     * corner, and valueThree and valueFour the lower-right.
     */
    @Override
    public void setSettings(ScanParams params) {
        if (scanner instanceof Honeywell2DDecoder) {
            DecodeWindowing.DecodeWindow dw = new DecodeWindowing.DecodeWindow();
            ((Honeywell2DDecoder) scanner).getDecodeWindow(dw);
            params.valueThree = dw.LowerRightX;
            params.valueFour = dw.LowerRightY;
            params.valueOne = dw.UpperLeftX;
            params.valueTwo = dw.UpperLeftY;
            DebugLog.printInfo(logTag, "getDecodeWindow()  dw.LowerRightX=" + dw.LowerRightX + ",dw.LowerRightY=" + dw.LowerRightY + ",dw.UpperLeftX=" + dw.UpperLeftX + ",dw.UpperLeftY=" + dw.UpperLeftY);
        }
    }

    /**
     * Builds a window from the two corners and applies it. For example, (100, 80, 540, 400) spans
     * 440 by 320 units. It is ignored on other readers.
     */
    @Override
    public void setRegion(int upperLeftX, int upperLeftY, int lowerRightX, int lowerRightY) {
        DebugLog.printInfo(logTag, "setDecodeWindow");
        if (scanner instanceof Honeywell2DDecoder) {
            DecodeWindowing.DecodeWindow dw = new DecodeWindowing.DecodeWindow();
            dw.UpperLeftX = upperLeftX;
            dw.UpperLeftY = upperLeftY;
            dw.LowerRightX = lowerRightX;
            dw.LowerRightY = lowerRightY;
            ((Honeywell2DDecoder) scanner).setDecodeWindow(dw);
        }
    }

    /**
     * Writes all eight decode options from the ScanEvent to the decoder in one struct. It has no
     * instanceof guard, so other readers make the cast throw.
     */
    @Override
    public void removeListener(ScanEvent params) {
        DebugLog.printInfo(logTag, "setDecodeOptions()");
        DecodeOptions dp = new DecodeOptions();
        dp.DecAttemptLimit = params.decodeAttemptLimit;
        dp.MultiReadCount = params.multiReadCount;
        dp.VideoReverse = params.videoReverse;
        dp.CallbackWaitTimeout = params.callbackWaitTimeout;
        dp.DecodeMode = params.decodeMode;
        dp.LinearRange = params.linearRange;
        dp.PrintWeight = params.printWeight;
        dp.SearchLimit = params.searchLimit;
        ((Honeywell2DDecoder) scanner).setDecodeOptions(dp);
    }

    /**
     * The mirror of removeListener: fills params with the decoder's current decode options. It
     * needs the same Honeywell2DDecoder reader.
     */
    @Override
    public void addListener(ScanEvent params) {
        DebugLog.printInfo(logTag, "getDecodeOptions()");
        DecodeOptions dp = new DecodeOptions();
        ((Honeywell2DDecoder) scanner).getDecodeOptions(dp);
        params.decodeAttemptLimit = dp.DecAttemptLimit;
        params.multiReadCount = dp.MultiReadCount;
        params.videoReverse = dp.VideoReverse;
        params.callbackWaitTimeout = dp.CallbackWaitTimeout;
        params.decodeMode = dp.DecodeMode;
        params.linearRange = dp.LinearRange;
        params.printWeight = dp.PrintWeight;
        params.searchLimit = dp.SearchLimit;
    }

    /**
     * Forwards the int to setDecodeWindowMode; it is ignored on other readers.
     */
    @Override
    public void setLight(int windowMode) {
        DebugLog.printInfo(logTag, "setDecodeWindowMode");
        if (scanner instanceof Honeywell2DDecoder) {
            ((Honeywell2DDecoder) scanner).setDecodeWindowMode(windowMode);
        }
    }

    /**
     * Forwards the int to setShowDecodeWindow; it is ignored on other readers.
     */
    @Override
    public void setBeep(int windowMode) {
        DebugLog.printInfo(logTag, "setShowDecodeWindow");
        if (scanner instanceof Honeywell2DDecoder) {
            ((Honeywell2DDecoder) scanner).setShowDecodeWindow(windowMode);
        }
    }

    /**
     * Returns the decode window mode. A reader that is not a Honeywell2DDecoder returns -1, so -1
     * marks an unsupported reader.
     */
    @Override
    public int getState() {
        if (scanner instanceof Honeywell2DDecoder) {
            int result = ((Honeywell2DDecoder) scanner).getDecodeWindowMode();
            DebugLog.printInfo(logTag, "getDecodeWindowMode()  return=" + result);
            return result;
        }
        DebugLog.printInfo(logTag, "getDecodeWindowMode()  return -1");
        return -1;
    }

    /**
     * Forwards the int to setLightsMode; it is ignored on other readers.
     */
    @Override
    public void setTrigger(int lightsMode) {
        DebugLog.printInfo(logTag, "setLightsMode");
        if (scanner instanceof Honeywell2DDecoder) {
            ((Honeywell2DDecoder) scanner).setLightsMode(lightsMode);
        }
    }

    /**
     * Sets one decoder parameter by id. It is ignored with no error on other readers, so callers
     * cannot tell whether it applied.
     */
    @Override
    public void setLimits(int param, int value) {
        DebugLog.printInfo(logTag, "setDecodeParameter id=" + param + "  value=" + value);
        if (scanner instanceof Honeywell2DDecoder) {
            ((Honeywell2DDecoder) scanner).setDecodeParameter(param, value);
        }
    }

    /**
     * Applies a symbology config built directly from the five ints, with no logging and no
     * read-back.
     */
    @Override
    public void setWindow(int symbolId, int mask, int flags, int minLength, int maxLength) {
        if (scanner instanceof Honeywell2DDecoder) {
            SymbologyConfig config = new SymbologyConfig();
            config.symID = symbolId;
            config.MinLength = minLength;
            config.MaxLength = maxLength;
            config.Mask = mask;
            config.Flags = flags;
            ((Honeywell2DDecoder) scanner).setSymbologyConfig(config);
        }
    }


    /**
     * Forwards the limit to setDecodeAttemptLimit; it is ignored on other readers.
     */
    @Override
    public void setMode(int limit) {
        DebugLog.printInfo(logTag, "setDecodeAttemptLimit");
        if (scanner instanceof Honeywell2DDecoder) {
            ((Honeywell2DDecoder) scanner).setDecodeAttemptLimit(limit);
        }
    }

    /**
     * Uses the same copy-in, copy-out as setScanParams, but reads the current configuration
     * through getSymbologyConfig instead of the defaults. Comparing the two shows which settings
     * differ from default.
     */
    @Override
    public void applyParams(ScanParams2 params) {
        if (scanner instanceof Honeywell2DDecoder) {
            SymbologyConfig config = new SymbologyConfig();
            config.symID = params.symbolId;
            config.Mask = params.mask;
            config.Flags = params.flags;
            config.MinLength = params.minLength;
            config.MaxLength = params.maxLength;
            DebugLog.printDebug(logTag, String.format("getSymbologyConfig() ==> 获取之前 symID= {%d},Mask={%d},Flags={%d},MinLength={%d},MaxLength={%d})", config.symID, config.Mask, config.Flags, config.MinLength, config.MaxLength));
            ((Honeywell2DDecoder) scanner).getSymbologyConfig(config);
            params.symbolId = config.symID;
            params.mask = config.Mask;
            params.flags = config.Flags;
            params.minLength = config.MinLength;
            params.maxLength = config.MaxLength;
            DebugLog.printDebug(logTag, String.format("getSymbologyConfig() ==> 获取之后 symID= {%d},Mask={%d},Flags={%d},MinLength={%d},MaxLength={%d})", config.symID, config.Mask, config.Flags, config.MinLength, config.MaxLength));
        }
    }


    /**
     * Returns the decoder's minimum length bound for the symbology, or -1 on other readers;
     * getOption returns the maximum.
     */
    @Override
    public int getParameter(int Symbology) {
        DebugLog.printInfo(logTag, "getSymbologyMinRange");
        if (scanner instanceof Honeywell2DDecoder) {
            return ((Honeywell2DDecoder) scanner).getSymbologyMinRange(Symbology);
        }
        return -1;
    }

    /**
     * Returns the decoder's maximum length bound for the symbology, or -1 on other readers.
     */
    @Override
    public int getOption(int Symbology) {
        DebugLog.printInfo(logTag, "getSymbologyMaxRange");
        if (scanner instanceof Honeywell2DDecoder) {
            return ((Honeywell2DDecoder) scanner).getSymbologyMaxRange(Symbology);
        }
        return -1;
    }

    /**
     * Works on any BarcodeReader, since getVersion needs no cast.
     */
    @Override
    public String getVersion() {
        DebugLog.printInfo(logTag, "getDecoderSVersionInfo()");
        return scanner.getVersion();
    }

    /**
     * Sets the scan timeout and returns true for any value.
     */
    @Override
    public boolean isSupported(int timeOut) {
        DebugLog.printInfo(logTag, "Honeywell setTimeOut() setTimeOut=" + timeOut);
        scanner.setTimeOut(timeOut);
        return true;
    }

    @Override
    public void release() {
        DebugLog.printInfo(logTag, "Honeywell stopScan()");
        scanner.stopScan();
    }

    @Override
    public boolean isReady() {
        DebugLog.printInfo(logTag, "Honeywell isOpen()");
        return scanner.isEnabled();
    }

    /**
     * Asks the decoder to save its last captured image to imagePath and returns its success flag.
     * The reader must be a Honeywell2DDecoder.
     */
    @Override
    public boolean checkCode(String imagePath) {
        return ((Honeywell2DDecoder) scanner).saveLastImage(imagePath);
    }

    /**
     * Always reports true; the result depends only on scanner.close not throwing.
     */
    @Override
    public boolean close() {
        DebugLog.printInfo(logTag, "Honeywell close()");
        scanner.close();
        return true;
    }

    @Override
    public boolean open() {
        DebugLog.printInfo(logTag, "Honeywell open()");
        return scanner.init(context);
    }
}
