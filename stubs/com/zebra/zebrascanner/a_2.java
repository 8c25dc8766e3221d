// Stand-in for the Zebra soft-decode SDK's symbology name table (obfuscated name a_2); not the
// vendor's code. Numbers as this stand-in's engine reports them; others give "UNKNOWN".
package com.zebra.zebrascanner;

/**
 * Names only four symbology numbers.
 */
public class a_2 {

    public a_2() {
    }

    public String a(int symbology) {
        switch (symbology) {
            case 1:
                return "CODE39";
            case 3:
                return "CODE128";
            case 11:
                return "EAN13";
            case 27:
                return "QRCODE";
            default:
                return "UNKNOWN";
        }
    }
}
