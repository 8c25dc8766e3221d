/*
 * Ends an active preview: if previewActive is set, it records the current time in lastStartTime,
 * puts the scanner into low power mode and clears the flag, so later runs do nothing until preview
 * is marked active again.
 */
package com.rscja.softdecoder;


class StopPreviewRunnable implements Runnable {
    final CwSoftDecoder2 cwSoftDecoder2;

    StopPreviewRunnable(CwSoftDecoder2 cwSoftDecoder2) {
        this.cwSoftDecoder2 = cwSoftDecoder2;
    }

    @Override
    public void run() {
        CwSoftDecoder2.traceCallback();
        DecoderLog.debug("CW2DSoftDecoder", new StringBuilder("runnable_stoppreview  preview_status=").append(this.cwSoftDecoder2.previewActive).toString());
        if (this.cwSoftDecoder2.previewActive) {
            this.cwSoftDecoder2.lastStartTime = System.currentTimeMillis();
            // put the scanner into low power mode
            this.cwSoftDecoder2.cwScanner.lowpowerMode(true);
            this.cwSoftDecoder2.previewActive = false;
        }
    }
}
