/*
 * Checks the mapping from an AIM identifier to a symbology id, and from that id to a name. The map
 * helper chains SymbologyRegistry.indexOf into SymbologyNames.nameOf. An identifier the registry
 * does not know therefore gives -1, and -1 names UNKNOWN.
 */
package com.rscja.core.barcode.zebra.symbology;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** AIM identifier -> symbology id -> name, as the other heads report them. */
public class SymbologyRegistryTest {

    /**
     * Joins the index and its name, so each case is one string such as "9904 CODE128".
     */
    static String map(String aimId) {
        int index = SymbologyRegistry.getInstance().indexOf(aimId);
        return index + " " + SymbologyNames.getInstance().nameOf(index);
    }

    @Test
    public void aimIdGivesIdAndNameWhateverTheModifier() {
        assertEquals("9904 CODE128", map("]C"));
        // Only the bracket and code character decide the id; a trailing modifier such as the 1 in
        // "]C1" changes nothing.
        assertEquals("9904 CODE128", map("]C1"));
        assertEquals("9914 EAN", map("]E4"));
        assertEquals("9930 QR", map("]Q1"));
        assertEquals("9900 DATAMATRIX", map("]d2"));
        assertEquals("9932 RSS_14", map("]e0"));
    }

    @Test
    public void unknownGivesMinusOneAndUnknown() {
        assertEquals("-1 UNKNOWN", map("]X0"));
        assertEquals("-1 UNKNOWN", map("]D1")); // the code character's case counts
        // An identifier without the leading bracket, a lone bracket, an empty string and null all
        // fall to -1.
        assertEquals("-1 UNKNOWN", map("C0"));
        assertEquals("-1 UNKNOWN", map("]"));
        assertEquals("-1 UNKNOWN", map(""));
        assertEquals("-1 UNKNOWN", map(null));
    }
}
