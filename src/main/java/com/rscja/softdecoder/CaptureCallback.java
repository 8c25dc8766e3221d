/*
 * Supplies the capture callback for the decoders' repeating preview request and keeps a reference
 * to the decoder that created it.
 */
package com.rscja.softdecoder;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Capture callback of the decoders' repeating preview request. The decoders' state is kept by the
 * camera, session and image callbacks, so nothing is done per capture.
 */
class CaptureCallback extends CameraCaptureSession.CaptureCallback {
    final AbstractDecoder owner;

    CaptureCallback(AbstractDecoder owner) {
        this.owner = owner;
    }
}
