/*
 * Receives the license server's result on behalf of a CwSoftDecoder. On success it checks for a
 * valid license and, if one is found, waits 100 ms and backs up the license files.
 */
package com.rscja.softdecoder;

import android.os.SystemClock;

import com.zebra.adc.decoder.sdc.BarCodeReader;
import com.zebra.adc.decoder.sdc.LicenseServer.OnLicenseServerListener;

/**
 * Success and failure both return state to 0, which ends the state-7 block on scanning.
 */
class LicenseListenerMtk implements OnLicenseServerListener {
    LicenseListenerMtk(CwSoftDecoder decoder) {
        this.owner = decoder;
    }
    final CwSoftDecoder owner;
    @Override
    public void onFailure() {
        owner.state =0;
    }

    @Override
    public void onSuccess() {

        // An onSuccess without a valid license skips the backup but still resets state.
        if (BarCodeReader.isThereAValidLicense(owner.context)) {
            DecoderLog.debug("CW2DSoftDecoder_MTK","activate succeed. 激活成功");
            SystemClock.sleep(100);
            LicenseFileUtils.backupLicenseFiles(owner.context);
        }
        owner.state =0;
    }
}
