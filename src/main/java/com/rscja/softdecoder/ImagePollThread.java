/*
 * Background loop that runs until the decoder is closed. While the decoder's state is 1, it pulls
 * raw frames from the scanner, feeds each frame to the barcode reader and then hands it to any
 * registered image callback.
 */
package com.rscja.softdecoder;

class ImagePollThread extends Thread {
    final CwSoftDecoder decoder;
    
    ImagePollThread(final CwSoftDecoder decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public void run() {
        while (!this.decoder.closed) {
            if (this.decoder.barCodeReader != null && this.decoder.scanner != null && this.decoder.state == 1) {
                // A fresh 1,024,000-byte buffer for each frame means the reader and the callback
                // each get an array that the loop never reuses.
                final byte[] image = new byte[1024000];
                if (this.decoder.scanner.getRawImage(image)) {
                    this.decoder.barCodeReader.sendImageData(image);
                    // Copying the field to a local keeps a concurrent reset to null from slipping
                    // in between the check and the call.
                    final ImageDataCallback imageCallback = this.decoder.callback;
                    if (imageCallback != null) {
                        imageCallback.onImage(image);
                    }
                }
            }
            // The 5 ms sleep keeps the loop from spinning. An interrupt is only printed, so closed
            // is the only way out of the loop.
            try {
                Thread.sleep(5L);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
