// Stand-in for the Honeywell decoder engine SDK (hardware); not the vendor's code.
package com.hsm.barcode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes what is in view (system properties stubs.label, stubs.symbology = code id, default 'j').
 * Settings are stored and read back; the last image is a plain grey frame of the imager's size.
 */
public class Decoder {
    static final int TIMEOUT = 5, NO_IMAGE = 6, CANCELLED = 11, NOT_CONNECTED = 1;
    private static final int COLUMNS = 640, ROWS = 480, MIN_LENGTH = 1, MAX_LENGTH = 80;

    private volatile boolean connected;
    private DecoderListener listener;
    private byte[] barcode;
    private int length;
    private byte codeId;
    private byte[] lastImage;
    private final Map<Integer, SymbologyConfig> symbologies = new HashMap<>();
    private final Map<Integer, Integer> parameters = new HashMap<>();
    private final DecodeOptions options = new DecodeOptions();
    private final DecodeWindowing.DecodeWindow window = new DecodeWindowing.DecodeWindow();
    private int windowMode, showWindow, lightsMode;

    public Decoder() {
        window.LowerRightX = COLUMNS - 1;
        window.LowerRightY = ROWS - 1;
    }

    private void check() throws DecoderException {
        if (!connected) {
            throw new DecoderException(NOT_CONNECTED, "decoder not connected");
        }
    }

    public void connectDecoderLibrary() throws DecoderException {
        connected = true;
    }

    public void disconnectDecoderLibrary() throws DecoderException {
        check();
        connected = false;
    }

    public void setDecoderListeners(DecoderListener listener) throws DecoderException {
        this.listener = listener;
    }

    /** Returns once a label is in view; throws 11 when the listener says stop, 5 when time runs out. */
    public void waitForDecode(int timeoutMs) throws DecoderException {
        check();
        barcode = null;
        length = 0;
        if (lastImage == null) {
            lastImage = new byte[COLUMNS * ROWS];
            Arrays.fill(lastImage, (byte) 128);
        }
        long start = System.currentTimeMillis();
        while (true) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new DecoderException(CANCELLED, "interrupted");
            }
            if (listener != null && !listener.onKeepGoingCallback()) {
                throw new DecoderException(CANCELLED, "decode cancelled");
            }
            String label = System.getProperty("stubs.label", "");
            if (!label.isEmpty()) {
                barcode = label.getBytes(StandardCharsets.UTF_8);
                length = barcode.length;
                codeId = (byte) Integer.parseInt(System.getProperty("stubs.symbology", "106"));
                return;
            }
            if (System.currentTimeMillis() - start >= timeoutMs) {
                throw new DecoderException(TIMEOUT, "decode timeout");
            }
        }
    }

    public byte[] getBarcodeByteData() throws DecoderException {
        return barcode;
    }

    public int getBarcodeLength() throws DecoderException {
        return length;
    }

    public byte getBarcodeCodeID() throws DecoderException {
        return codeId;
    }

    public byte[] getLastImage(ImageAttributes attributes) throws DecoderException {
        check();
        if (lastImage == null) {
            throw new DecoderException(NO_IMAGE, "no image");
        }
        return lastImage;
    }

    public int getImageWidth() throws DecoderException {
        return COLUMNS;
    }

    public int getImageHeight() throws DecoderException {
        return ROWS;
    }

    public void getImagerProperties(ImagerProperties props) throws DecoderException {
        check();
        props.FirmwareEngineID = 0x5354;
        props.Columns = COLUMNS;
        props.Rows = ROWS;
        props.AimerType = 1;
        props.Optics = 1;
    }

    public void getSymbologyConfigDefaults(SymbologyConfig config) throws DecoderException {
        config.Mask = 7;
        config.Flags = 1;
        config.MinLength = MIN_LENGTH;
        config.MaxLength = MAX_LENGTH;
    }

    public void getSymbologyConfig(SymbologyConfig config) throws DecoderException {
        SymbologyConfig stored = symbologies.get(config.symID);
        if (stored == null) {
            getSymbologyConfigDefaults(config);
            return;
        }
        config.Mask = stored.Mask;
        config.Flags = stored.Flags;
        config.MinLength = stored.MinLength;
        config.MaxLength = stored.MaxLength;
    }

    public void setSymbologyConfig(SymbologyConfig config) throws DecoderException {
        SymbologyConfig stored = new SymbologyConfig();
        stored.symID = config.symID;
        stored.Mask = config.Mask;
        stored.Flags = config.Flags;
        stored.MinLength = config.MinLength;
        stored.MaxLength = config.MaxLength;
        symbologies.put(config.symID, stored);
    }

    public int getSymbologyMinRange(int symID) throws DecoderException {
        return MIN_LENGTH;
    }

    public int getSymbologyMaxRange(int symID) throws DecoderException {
        return MAX_LENGTH;
    }

    public void getDecodeOptions(DecodeOptions o) throws DecoderException {
        o.DecAttemptLimit = options.DecAttemptLimit;
        o.MultiReadCount = options.MultiReadCount;
        o.VideoReverse = options.VideoReverse;
        o.CallbackWaitTimeout = options.CallbackWaitTimeout;
        o.DecodeMode = options.DecodeMode;
        o.LinearRange = options.LinearRange;
        o.PrintWeight = options.PrintWeight;
        o.SearchLimit = options.SearchLimit;
    }

    public void setDecodeOptions(DecodeOptions o) throws DecoderException {
        options.DecAttemptLimit = o.DecAttemptLimit;
        options.MultiReadCount = o.MultiReadCount;
        options.VideoReverse = o.VideoReverse;
        options.CallbackWaitTimeout = o.CallbackWaitTimeout;
        options.DecodeMode = o.DecodeMode;
        options.LinearRange = o.LinearRange;
        options.PrintWeight = o.PrintWeight;
        options.SearchLimit = o.SearchLimit;
    }

    public void setDecodeAttemptLimit(int limit) throws DecoderException {
        options.DecAttemptLimit = limit;
    }

    public void getDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        w.UpperLeftX = window.UpperLeftX;
        w.UpperLeftY = window.UpperLeftY;
        w.LowerRightX = window.LowerRightX;
        w.LowerRightY = window.LowerRightY;
    }

    public void setDecodeWindow(DecodeWindowing.DecodeWindow w) throws DecoderException {
        window.UpperLeftX = w.UpperLeftX;
        window.UpperLeftY = w.UpperLeftY;
        window.LowerRightX = w.LowerRightX;
        window.LowerRightY = w.LowerRightY;
    }

    public int getDecodeWindowMode() throws DecoderException {
        return windowMode;
    }

    public void setDecodeWindowMode(int mode) throws DecoderException {
        windowMode = mode;
    }

    public void setShowDecodeWindow(int mode) throws DecoderException {
        showWindow = mode;
    }

    public void setLightsMode(int mode) throws DecoderException {
        lightsMode = mode;
    }

    /** Declares no checked exception (the project calls it outside a try). */
    public void setDecodeParameter(int tag, int value) {
        parameters.put(tag, value);
    }

    public String getDecoderRevision() throws DecoderException {
        check();
        return "Decoder: stand-in 1.0;";
    }

    public String getControlLogicRevision() throws DecoderException {
        check();
        return "DCL: stand-in 1.0;";
    }

    public int getEngineID() throws DecoderException {
        return 0x5354;
    }

    public String getEngineSerialNumber() throws DecoderException {
        return "STANDIN0001";
    }

    public int getPSOCMajorRev() throws DecoderException {
        return 1;
    }

    public int getPSOCMinorRev() throws DecoderException {
        return 0;
    }

    public String getAPIRevision() throws DecoderException {
        return "stand-in 1.0";
    }

    public String getScanDriverRevision() throws DecoderException {
        return "stand-in 1.0";
    }
}
