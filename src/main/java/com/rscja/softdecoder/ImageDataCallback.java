/*
 * Receives raw image frames, such as the ones the image poll loop reads from the scanner.
 */
package com.rscja.softdecoder;

public interface ImageDataCallback {
    void onImage(byte[] bytes);
}
