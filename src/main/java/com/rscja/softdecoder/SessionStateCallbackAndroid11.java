/*
 * Camera capture-session callbacks for SoftDecoderAndroid11. They write the decoder's
 * sessionState, store the configured session under the decoder's stateLock, and switch its
 * CwScanner to low-power mode when an active session falls idle with no preview running. The
 * decoder owns all these fields; this class only updates them.
 */
package com.rscja.softdecoder;

import android.hardware.camera2.CameraCaptureSession;

import com.zebra.adc.decoder.sdc.CwScanner;

class SessionStateCallbackAndroid11 extends CameraCaptureSession.StateCallback {
    final SoftDecoderAndroid11 decoder;

    SessionStateCallbackAndroid11(SoftDecoderAndroid11 decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onActive(CameraCaptureSession session) {
        // sessionState: 3 active, 2 ready, 0 closed.
        decoder.sessionState = 3;
        DecoderLog.debug("CW2DSoftDecoderAndroid11", "CameraCaptureSession state: Active");
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        // Only the state changes; captureSession keeps the closed session object.
        decoder.sessionState = 0;
        DecoderLog.debug("CW2DSoftDecoderAndroid11", "CameraCaptureSession state: Closed");
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        // Only logs; captureSession keeps its previous value.
        DecoderLog.error("CW2DSoftDecoderAndroid11", "Failed to configure camera.");
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        synchronized (decoder.stateLock) {
            // Drops the session if the device closed while configuring.
            if (decoder.cameraDevice == null) {
                DecoderLog.debug("CW2DSoftDecoderAndroid11", "CameraCaptureSession.StateCallback  null == mCameraDevice");
            } else {
                // The check and the store happen under one lock, so code that clears cameraDevice
                // under stateLock cannot run between them.
                decoder.captureSession = session;
                DecoderLog.debug("CW2DSoftDecoderAndroid11", "mCameraDevice.createCaptureSession.");
            }
        }
    }

    @Override
    public void onReady(CameraCaptureSession session) {
        // An active session going idle while no preview runs puts CwScanner into low-power mode.
        // This only happens on the transition from 3, since the state becomes 2 afterwards.
        if (!decoder.previewRunning) {
            // Both fields are read once into locals, so the check and the lowpowerMode call use
            // the same values even if the decoder changes them meanwhile.
            int state = decoder.sessionState;
            CwScanner cwScanner = decoder.cwScanner;
            if (state == 3 && cwScanner != null) {
                cwScanner.lowpowerMode(true);
            }
        }
        DecoderLog.debug("CW2DSoftDecoderAndroid11", "CameraCaptureSession state: Ready");
        decoder.sessionState = 2;
    }
}
