// Stand-in for the Honeywell decoder engine SDK (hardware); not the vendor's code.
package com.hsm.barcode;

public class DecodeWindowing {
    public static class DecodeWindow {
        public int UpperLeftX;
        public int UpperLeftY;
        public int LowerRightX;
        public int LowerRightY;
    }
}
