/*
 * Runnable that stops CwSoftDecoder's preview and clears previewRunning, the flag
 * SessionStateCallbackMtk.onReady reads before allowing low-power mode.
 */
package com.rscja.softdecoder;

/**
 * Does nothing if the preview is already stopped. The flag is cleared first so the next scan
 * restarts the preview.
 */
class StopPreviewTaskMtk implements Runnable {
    StopPreviewTaskMtk(CwSoftDecoder mtk) {
        owner =mtk;
    }
    final CwSoftDecoder owner;
    @Override
    public void run() {
        DecoderLog.debug("CW2DSoftDecoder_MTK", "runnable_stoppreview  preview_status="+owner.previewRunning);
        if (owner.previewRunning) {
            owner.previewRunning =false;
            owner.stopPreview();
        }

    }
}
