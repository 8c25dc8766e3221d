/*
 * Receives decoded packets from the barcode reader, logs them, and passes each one to the
 * registered IScanCallbackListener. The listener gets the packet index, a payload length, the raw
 * bytes and a map of every packet field under a fixed key. With no listener set, results are only
 * logged and then dropped.
 */
package com.rscja.scanservice;

import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维扫码回调类
 */
public class BarcodeCallback implements BarcodeReader.ScanListener {
    String tag = "BarcodeCallback";
    /**
     * Stays null until setListener is called; while null, onScanResult only logs.
     */
    IScanCallbackListener listener = null;

    @Override
    public void onScanResult(PacketInfo result) {
        try {
            if(DebugLog.enabled) {
                DebugLog.printDebug(tag, "onDecodeComplete==> resultCode=" + result.getType() + ",DevviceAPI解码时间:" + result.getCount());
            }
            if (result.getLabel() != null) {
                DebugLog.printDebug(tag, "解码数据 onScanComplete==> data=" + result.getLabel());
            }
            if (listener != null) {
                // Only the type codes 1, -1, 0 and -2 get a log line (success, cancel, timeout,
                // failure). Any other value logs nothing here, and the result is still forwarded
                // below.
                switch (result.getType()) {
                    case 1:
                        DebugLog.printDebug(tag, "解码成功");
                        break;
                    case -1:
                        DebugLog.printDebug(tag, "解码取消");
                        break;
                    case 0:
                        DebugLog.printDebug(tag, "解码超时");
                        break;
                    case -2:
                        DebugLog.printDebug(tag, "解码失败");
                        break;
                }

                // -2 means no payload: a null or empty data array both give -2, while a 12-byte
                // array gives 12.
                int codeLen = -2;
                if (result.getData() != null && result.getData().length > 0) {
                    codeLen = result.getData().length;
                }
                // Listeners read fields by these keys, which do not match the getter names; for
                // example, DecodeTime comes from getCount and ErrCode from getSize.
                Map<String, Object> map = new HashMap<>();
                map.put("BarcodeByteData", result.getData());
                map.put("BarcodeData", result.getLabel());
                map.put("BarcodeName", result.getName());
                map.put("BarcodeCode", result.getIndex());
                map.put("DecodeTime", result.getCount());
                map.put("ResultCode", result.getType());
                map.put("AimId", result.getVersion());
                map.put("ErrCode", result.getSize());

                // The first argument is the packet index, the same value stored under BarcodeCode.
                listener.onScanResult(result.getIndex(), codeLen, result.getData(), map);
            }
        } catch (Exception ex) {
            // Exceptions from a malformed packet or from the listener call are logged here instead
            // of propagating to the reader.
            DebugLog.printDebug(tag, "onDecodeComplete==>" + ex.toString());
        }
    }

    public void setListener(IScanCallbackListener listener) {
        this.listener = listener;
    }
}
