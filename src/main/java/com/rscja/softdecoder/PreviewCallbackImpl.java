/*
 * Handles one camera preview frame at a time. During an active scan (scanState 1) the frame goes
 * to the barcode reader and the optional image callback, and every frame's average brightness goes
 * to the scanner. It then registers itself again as a one-shot callback, unless the camera is null
 * or the decoder is closed.
 */
package com.rscja.softdecoder;

import android.hardware.Camera;

class PreviewCallbackImpl implements Camera.PreviewCallback {
    final CwSoftDecoder2 decoder;

    PreviewCallbackImpl(CwSoftDecoder2 cwSoftDecoder2) {
        this.decoder = cwSoftDecoder2;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoder.barCodeReader != null && decoder.scanState == 1) {

            // send image data to sdk
            decoder.barCodeReader.sendImageData(data);

            // callback of image data
            if (decoder.callback != null) {
                decoder.callback.onImage(data);
            }
        }

        // average brightness of a 640x400 window in the frame
        long lt = 0;
        // Samples rows 200 to 599 and columns 320 to 959, reading 1280 bytes per row, so index 599
        // * 1280 + 959 must lie inside the frame. The sum of 640 x 400 = 256000 samples is then
        // divided into an average from 0 to 255.
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 640; x++) {
                int src = (y + 200) * 1280 + (x + 320);
                lt = lt + (data[src] & 0xFF);
            }
        }
        lt = lt / 256000;

        if (decoder.cwScanner != null) {
            decoder.cwScanner.onPreviewFrame(data, (int) lt, decoder.scanState);
        }

        if (decoder.camera != null && decoder.scanState != -1) {
            decoder.camera.setOneShotPreviewCallback(this);
        }
    }
}
