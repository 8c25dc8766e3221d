/*
 * Resolves an AIM prefix to a numeric symbology id by matching its first two characters against a
 * fixed table filled once in the eager singleton's constructor.
 */
package com.rscja.core.barcode.zebra.symbology;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the AIM identifier the NEWLAND engine puts before each label (e.g. "]C0") into the
 * symbology id the other scan heads report (the ids EvlScanner.symbologyName lists). Only the
 * flag character and the code character count; the modifier is ignored. Unknown gives -1.
 */
public class SymbologyRegistry {
    private static SymbologyRegistry instance = new SymbologyRegistry();

    /**
     * Keys are the bracket and the code character, compared case-sensitively, so ]E (EAN) and ]e
     * (RSS_14) map to different ids.
     */
    private final Map<String, Integer> ids = new HashMap<>();

    private SymbologyRegistry() {
        ids.put("]A", 9906); // CODE39
        ids.put("]B", 9988); // TELEPEN
        ids.put("]C", 9904); // CODE128
        ids.put("]d", 9900); // DATAMATRIX
        ids.put("]E", 9914); // EAN
        ids.put("]e", 9932); // RSS_14
        ids.put("]F", 9910); // CODABAR
        ids.put("]G", 9908); // CODE93
        ids.put("]H", 9970); // CODE11
        ids.put("]h", 9954); // CHINA_SENSIBLE
        ids.put("]I", 9912); // I25
        ids.put("]J", 9994); // DOTCODE
        ids.put("]L", 9902); // PDF
        ids.put("]M", 9960); // MSI
        ids.put("]O", 9983); // CODABLOCK_F
        ids.put("]o", 9982); // OCR
        ids.put("]P", 9976); // PLESSEY
        ids.put("]Q", 9930); // QR
        ids.put("]S", 9966); // 25IND
        ids.put("]U", 9944); // MAXICODE
        ids.put("]z", 9948); // AZTEC
    }

    public static SymbologyRegistry getInstance() {
        return instance;
    }

    /**
     * Trace for ]C0: length 3 passes the check, substring gives ]C and the map gives 9904; ]X1 or
     * a lone ] gives -1, and any text after the two-character prefix, even the label itself, is
     * ignored.
     */
    public int indexOf(String aimId) {
        if (aimId == null || aimId.length() < 2) {
            return -1;
        }
        Integer id = ids.get(aimId.substring(0, 2));
        return id == null ? -1 : id;
    }
}
