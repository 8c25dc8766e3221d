// Stand-in for the Honeywell decoder engine SDK (hardware); not the vendor's code.
package com.hsm.barcode;

/** An engine error with its code (5 timeout, 6 no image, 11 cancelled, as the project reads them). */
public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
