package com.rscja.softdecoder;

import common.util.text.builder.StringBuilderFactory;

class StopPreviewTask implements Runnable {
    final SoftDecoderAndroid11 decoder;


    StopPreviewTask(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void run() {
        DecoderLog.debug("CW2DSoftDecoderAndroid11", StringBuilderFactory.create("runnable_stoppreview  preview_status=").append(decoder.previewRunning).toString());

        if (decoder.previewRunning) {
            decoder.previewRunning = false;
            decoder.stopPreview();
        }
    }
}
