// Stand-in for the Honeywell decoder engine SDK (hardware); not the vendor's code.
package com.hsm.barcode;

/** Asked by the engine while a decode runs; false ends the decode. */
public interface DecoderListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
