/*
 * Maps numeric symbology ids to display names through a fixed table built once in the private
 * constructor and shared through the eager singleton; lookups never return null.
 */
package com.rscja.core.barcode.zebra.symbology;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the symbology ids SymbologyRegistry gives, as EvlScanner.symbologyName names them;
 * any other id gives "UNKNOWN".
 */
public class SymbologyNames {
    /**
     * Created at class load, so getInstance needs no locking and the map is fully filled before
     * any caller sees it.
     */
    private static SymbologyNames instance = new SymbologyNames();

    private final Map<Integer, String> names = new HashMap<>();

    private SymbologyNames() {
        names.put(9900, "DATAMATRIX");
        names.put(9902, "PDF");
        names.put(9904, "CODE128");
        names.put(9906, "CODE39");
        names.put(9908, "CODE93");
        names.put(9910, "CODABAR");
        names.put(9912, "I25");
        names.put(9914, "EAN");
        names.put(9930, "QR");
        names.put(9932, "RSS_14");
        names.put(9944, "MAXICODE");
        names.put(9948, "AZTEC");
        names.put(9954, "CHINA_SENSIBLE");
        names.put(9960, "MSI");
        names.put(9966, "25IND");
        names.put(9970, "CODE11");
        names.put(9976, "PLESSEY");
        names.put(9982, "OCR");
        names.put(9983, "CODABLOCK_F");
        names.put(9988, "TELEPEN");
        names.put(9994, "DOTCODE");
    }

    public static SymbologyNames getInstance() {
        return instance;
    }

    /**
     * Plain map lookup; for example 9904 gives CODE128, while 9905 or a negative id gives UNKNOWN.
     */
    public String nameOf(int index) {
        String name = names.get(index);
        return name == null ? "UNKNOWN" : name;
    }
}
