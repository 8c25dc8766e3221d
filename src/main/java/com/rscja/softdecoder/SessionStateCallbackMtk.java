/*
 * Camera capture-session callbacks for CwSoftDecoder. They keep the configured session only while
 * the camera device still exists, and they move the decoder's scanner into low-power mode when an
 * active session turns idle with no preview. StopPreviewTaskMtk clears previewRunning, which
 * onReady reads.
 */
package com.rscja.softdecoder;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Mirrors the camera session lifecycle into the decoder's sessionState: 3 while active, 2 once
 * ready, 0 after close.
 */
class SessionStateCallbackMtk extends CameraCaptureSession.StateCallback {
    final CwSoftDecoder decoder;
    
    SessionStateCallbackMtk(final CwSoftDecoder decoder) {
        this.decoder = decoder;
    }
    
    @Override
    public void onActive(final CameraCaptureSession cameraCaptureSession) {
        // Only the state is recorded; the scanner's low-power mode is not changed here.
        this.decoder.sessionState = 3;
        DecoderLog.debug("CW2DSoftDecoder_MTK", "CameraCaptureSession state: Active");
    }
    
    @Override
    public void onClosed(final CameraCaptureSession cameraCaptureSession) {
        // captureSession is not cleared on close.
        this.decoder.sessionState = 0;
        DecoderLog.debug("CW2DSoftDecoder_MTK", "CameraCaptureSession state: Closed");
    }
    
    @Override
    public void onConfigureFailed(final CameraCaptureSession cameraCaptureSession) {
        // Only logs; sessionState and captureSession are left as they were.
        DecoderLog.error("CW2DSoftDecoder_MTK", "Failed to configure camera.");
    }
    
    @Override
    public void onConfigured(final CameraCaptureSession mCameraCaptureSession) {
        // The device check and the session assignment share cameraStateLock, so a session
        // configured after the device was cleared is not stored.
        synchronized (this.decoder.cameraStateLock) {
            if (null == this.decoder.cameraDevice) {
                DecoderLog.debug("CW2DSoftDecoder_MTK", "CameraCaptureSession.StateCallback  null == mCameraDevice");
                return;
            }
            this.decoder.captureSession = mCameraCaptureSession;
            DecoderLog.debug("CW2DSoftDecoder_MTK", "mCameraDevice.createCaptureSession.");
        }
    }
    
    @Override
    public void onReady(final CameraCaptureSession cameraCaptureSession) {
        // Low-power mode is entered only when an active session becomes ready with no preview
        // running. sessionState is set to 2 after this check, so the check still sees the old
        // value.
        if (!this.decoder.previewRunning && this.decoder.sessionState == 3 && this.decoder.scanner != null) {
            this.decoder.scanner.lowpowerMode(true);
        }
        DecoderLog.debug("CW2DSoftDecoder_MTK", "CameraCaptureSession state: Ready");
        this.decoder.sessionState = 2;
    }
}
