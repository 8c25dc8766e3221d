/*
 * Receives decode outcomes as DecodeResult objects, including status results for failures,
 * cancellations and timeouts.
 */
package com.rscja.softdecoder;

public interface ResultCallback {
    void onResult(DecodeResult decodeResult);
}
