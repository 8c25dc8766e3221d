/*
 * Frame-ready listener for the camera's ImageReader. For each available image it bumps the owner's
 * counter, logs every 50th frame, and passes the owner's reader holder to releaseLatestImage.
 */
package com.rscja.softdecoder;

import android.media.ImageReader;

class ImageAvailableListenerMtk implements ImageReader.OnImageAvailableListener {
    ImageAvailableListenerMtk(CwSoftDecoder decoder) {
        this.owner = decoder;
    }
    final CwSoftDecoder owner;
    @Override
    public void onImageAvailable(ImageReader reader) {
        if(++owner.counter%50==0)
            DecoderLog.debug("CW2DSoftDecoder_MTK", "----------------------onImageAvailable------------k="+ owner.counter);
        owner.releaseLatestImage(owner.imageReaderHolder);
    }
}
