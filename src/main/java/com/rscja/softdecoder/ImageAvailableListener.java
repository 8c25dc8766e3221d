/*
 * Image callback for the decoder's ImageReader: it counts every frame, logs the count on every
 * 50th, and passes the decoder's imageReaderHolder, not the reader it receives, to processImage.
 */
package com.rscja.softdecoder;

import android.media.ImageReader;


class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    final SoftDecoderAndroid11 decoder;

    ImageAvailableListener(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        decoder.frameCount++;
        if (decoder.frameCount % 50 == 0) {
            DecoderLog.debug("CW2DSoftDecoderAndroid11", new StringBuilder("----------------------onImageAvailable------------k=").append(decoder.frameCount).toString());
        }
        decoder.processImage(decoder.imageReaderHolder);
    }
}
