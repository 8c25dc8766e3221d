/*
 * Obtains a decoder licence from a licensing server. authenticate checks for a network and starts
 * an AuthThread. sendRequest posts the request file from the storage directory over HTTP, and
 * saveResponse writes the body of a 200 reply to the response file in the same directory. The
 * listener and context set by authenticate are used by the other two methods, so authenticate must
 * run first.
 */
package com.zebra.adc.decoder.sdc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rscja.softdecoder.DecoderLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 证书服务器
 */
public class LicenseServer {
    /** Told once per request: onSuccess after the server's licence is saved, onFailure otherwise. */
    public interface OnLicenseServerListener {
        void onSuccess();

        void onFailure();
    }

    private LicenseServer.OnLicenseServerListener listener = null;
    // The server's address is a setting, system property sdc.license.server; the default is below.
    private String serverUrl = System.getProperty("sdc.license.server", "https://licensing-server.example/flexnet/deviceservices");
    String tag = "LicenseServer";
    /**
     * Set on the first authenticate that finds a network. While it is non-null, later calls start
     * no thread and do not wait, though they still replace context and listener.
     */
    AuthThread authThread = null;
    Context context = null;
    String requestFileName = "z97shdftf56eg8.asdc";
    private String responseFileName = "zdfudshcfyf.asdc";

    /**
     * 检查网络后启动认证线程
     * */
    public void authenticate(final Context context, final LicenseServer.OnLicenseServerListener listener){
        this.context = context;
        this.listener = listener;
        // "connectivity" is the ConnectivityManager service name, the value of
        // Context.CONNECTIVITY_SERVICE.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        if(!(activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())){
            DecoderLog.debug(tag,"没有连接网络!");
            if(listener!=null)
                listener.onFailure();
            return;
        }

        if(authThread==null){
            authThread = new AuthThread(this);
            authThread.start();
            try {
                // The caller's thread is held for two seconds after the thread starts; an
                // interrupt only cuts the wait short.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //将回复写入文件
    private void saveResponse(InputStream inputStream){
        try {
            FileOutputStream savelicense = new FileOutputStream(new File(getStorageDir(context), responseFileName));
            byte[] buffer = new byte[1024];
            int len = 0;
            File file = new File("/mnt/vendor/persist/sdc_files");

            if (!file.exists()){
                file.mkdirs();
            }
            // Copies in blocks of up to 1024 bytes until read returns -1 or 0; a 2500-byte body is
            // written as 1024, 1024 and 452.
            do {
                len=inputStream.read(buffer);
                if (len<=0){
                    break;
                }
                savelicense.write(buffer, 0, len);
                DecoderLog.debug(tag, "License response file was created len1=" + len);
            } while (true);
            // The file is flushed and closed before onSuccess, so the listener sees a complete
            // file.
            savelicense.flush();
            savelicense.close();
            inputStream.close();
            DecoderLog.debug(tag,"写入认证文件完成!");
            if(listener!=null)
                listener.onSuccess();

        } catch (Exception e) {
            DecoderLog.debug(tag, "写入认证文件异常! ex=" + e.toString());
            if(listener!=null)
                listener.onFailure();
        }

    }

    //发送文件到证书服务器
    boolean sendRequest(Context context) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpPost post = new HttpPost(serverUrl);
        try {
            String filePath = getStorageDir(context);
            File file = new File(filePath, requestFileName);
            // Length -1 marks the body size as unknown, so the file is streamed rather than sized
            // up front. A missing request file throws FileNotFoundException, which is caught below
            // as an IOException.
            InputStreamEntity reqEntity = new InputStreamEntity(
                    new FileInputStream(file), -1);
            post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
            response.getStatusLine().getReasonPhrase();
            DecoderLog.debug(tag, response.toString());
            HttpEntity et = response.getEntity();
            // Only a 200 reply with a body is saved; any other status, or no body, falls through
            // to onFailure and false.
            if (et != null && response.getStatusLine().getStatusCode() == 200) {
                InputStream is = et.getContent();
                saveResponse(is);
                // True means a body was received; whether saving it worked reaches the caller only
                // through the listener.
                return true;
            } else {
                Log.d(tag, "no licence in the answer: " + response.getStatusLine());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(listener!=null)
            listener.onFailure();
        return false;
    }

    /**
     * From API level 29 the app's external files directory is used, and below that the shared
     * external storage root; the request and the response both live there.
     */
    final String getStorageDir(Context context) {
        String dir;
        if (Build.VERSION.SDK_INT >= 29) {
            dir = context.getExternalFilesDir("").getAbsolutePath();
        } else {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return dir;
    }

}
