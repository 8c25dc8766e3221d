package com.rscja.softdecoder;

import android.hardware.camera2.CameraDevice;

class CameraStateCallbackMtk extends  CameraDevice.StateCallback{
    CameraStateCallbackMtk(CwSoftDecoder decoder) {
        this.owner = decoder;
    }
    final CwSoftDecoder owner;

    /**
     * Each callback releases the permit taken by the camera-open code. Error and disconnect set
     * state 0, which ends its wait with false.
     */
    @Override
    public void onDisconnected(CameraDevice camera) {
        DecoderLog.error("CW2DSoftDecoder_MTK", "camera onDisconnected");
        synchronized (owner.cameraStateLock) {
            owner.cameraState=0;
            owner.cameraLock.release();
            camera.close();
            owner.cameraDevice = null;
        }
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        DecoderLog.error("CW2DSoftDecoder_MTK", "  Received camera device error: " + error );
        synchronized (owner.cameraStateLock) {
            owner.cameraState=0;
            owner.cameraLock.release();
            camera.close();
            owner.cameraDevice = null;
        }
    }

    @Override
    public void onOpened(CameraDevice camera) {
        DecoderLog.debug("CW2DSoftDecoder_MTK", "onOpened()");
        synchronized (owner.cameraStateLock) {
            owner.cameraDevice = camera;
            owner.createCameraPreviewSession();
            // Set only after the session has been requested, so the waiting opener sees 1 after
            // createCameraPreviewSession returns, and before the permit is released, so a waiter
            // on the permit reads this open's state.
            owner.cameraState=1;
            owner.cameraLock.release();
        }
        DecoderLog.debug("CW2DSoftDecoder_MTK", "onOpened() end");

    }
}
