/*
 * Logs each error code the barcode reader reports, under the same tag the decoder's other
 * callbacks use.
 */
package com.rscja.softdecoder;

import com.zebra.adc.decoder.sdc.BarCodeReader;

class ErrorCallbackImpl implements BarCodeReader.ErrorCallback {

    ErrorCallbackImpl(CwSoftDecoder2 cwSoftDecoder2) {
    }

    @Override
    public void onError(int error, BarCodeReader reader) {
        CwSoftDecoder2.traceCallback();
        DecoderLog.error("CW2DSoftDecoder", "ErrorCallback  error ==" + error);
    }
}
