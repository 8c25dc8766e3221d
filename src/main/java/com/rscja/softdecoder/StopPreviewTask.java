/*
 * Runnable that stops the decoder's preview once: it clears previewRunning before calling
 * stopPreview, so a later run while the flag is false does nothing.
 */
package com.rscja.softdecoder;


class StopPreviewTask implements Runnable {
    final SoftDecoderAndroid11 decoder;


    StopPreviewTask(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        DecoderLog.debug("CW2DSoftDecoderAndroid11", new StringBuilder("runnable_stoppreview  preview_status=").append(decoder.previewRunning).toString());

        if (decoder.previewRunning) {
            decoder.previewRunning = false;
            decoder.stopPreview();
        }
    }
}
