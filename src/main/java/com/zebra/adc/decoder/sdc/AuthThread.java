/*
 * Runs one license request off the calling thread by invoking the client's sendRequest, then
 * clears the client's authThread reference.
 */
package com.zebra.adc.decoder.sdc;

import com.rscja.softdecoder.DecoderLog;

import java.io.File;

class AuthThread extends Thread{
    final LicenseServer client;
    public AuthThread(final LicenseServer client){
        super();
        this.client = client;
        String requestFilePath = client.getStorageDir(client.context) + File.separator+client.requestFileName;
    }
    @Override
    public void run() {
        DecoderLog.debug(client.tag,"开始认证!");
        //执行文件发送请求
        client.sendRequest(client.context);
        // Cleared only after sendRequest returns, so authThread stays non-null for the whole
        // request.
        client.authThread = null;
    }
}
