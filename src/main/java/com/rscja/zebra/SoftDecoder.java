/*
 * Wraps a native soft decoding engine as a single shared barcode reader. init starts the engine
 * service, registers a scan callback and prepares an optional LED, after which startScan and
 * stopScan drive scans guarded by an atomic flag. The engine callback splits each decoded buffer
 * into an AIM id and a payload and posts them as message 1 to a private handler thread. The same
 * handler is also passed to the engine at init and receives the status codes from sendMsg, and it
 * turns every message into a PacketInfo for the listener. Call init before startScan; close
 * deinitialises the engine and allows a later init.
 */
package com.rscja.zebra;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.RequiresApi;

import com.dawn.decoderapijni.ServiceTools;
import com.dawn.decoderapijni.SoftEngine;
import com.dawn.decoderapijni.bean.AttrHelpBean;
import com.dawn.decoderapijni.bean.CodeEnableBean;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.core.barcode.zebra.symbology.SymbologyNames;
import com.rscja.core.barcode.zebra.symbology.SymbologyRegistry;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.log.HexUtils;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = 21)
public class SoftDecoder extends BarcodeReader {
    /**
     * LED blinked on each successful decode; stays null if the selector returns none, and every
     * use checks for that.
     */
    private BlinkingLed helper = null;
    private String logTag = "DL2DSoftDecoder_qcom";
    /**
     * Receives every PacketInfo from the handler thread; while it is null, results and status
     * reports are dropped.
     */
    private ScanListener listener = null;
    /**
     * Atomic because the caller's thread, the engine callback and the handler thread all set or
     * clear it.
     */
    private AtomicBoolean scanning = new AtomicBoolean(false);

    private long decodeStartTime = System.currentTimeMillis();

    /**
     * All messages run one at a time on this single looper thread, so listener calls never overlap
     * each other.
     */
    private HandlerThread handlerThread = null;
    private Handler handler = null;

    // 单例模式
    private static volatile SoftDecoder instance;

    /**
     * Double-checked locking on the volatile field; the first call builds the instance and so
     * starts the handler thread.
     */
    public static SoftDecoder getInstance() {
        if (null == instance) {
            synchronized (SoftDecoder.class) {
                if (null == instance) {
                    instance = new SoftDecoder();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the engine's thread and only copies the result into a Message, leaving listener work
     * to the handler thread.
     */
    class ScanCallback implements SoftEngine.ScanningCallback {
        @Override
        public int onScanningCallback(int event, int param1, byte[] data, int lable_size) {
            Logger.debug(logTag, "onScanningCallback  eventCode=" + event + "  length=" + lable_size);

            // The flag is cleared on every callback, before any check, so a failed, empty or
            // null-data event still lets the next startScan call start a new scan.
            scanning.set(false);

            if (data == null) {
                sendMsg("onScanningCallback data==null eventCode=" + event, -1);
                return 0;
            }

            // Only event 1 with a non-empty buffer counts as a decode; every other event is
            // reported to the handler as code -1.
            if (event == 1 && data.length > 0) {
                Logger.debug(logTag, "原始数据 param2 =" + HexUtils.toHexString(data, lable_size));

                // The AIM id is a zero-terminated string at the start of the buffer
                int pos = 0;

                // Scans up to the first zero byte; for a buffer starting 'Q', '1', 0 the loop ends
                // with pos 2 and the AIM id is "Q1".
                while (data[pos] != 0) {
                    pos++;
                }

                // Milliseconds since decodeStartTime, which startScan sets just before starting the
                // scan; a start at 1000 and a callback at 1350 give 350.
                int decodeTime = (int) (System.currentTimeMillis() - decodeStartTime);

                String aimId = new String(data, 0, pos);
                // The barcode data starts at a fixed offset of 128 bytes
                byte[] msgBytes = Arrays.copyOfRange(data, 128, lable_size);

                Message message = new Message();
                Bundle bundle = new Bundle();

                bundle.putInt("decodeTime", decodeTime);
                bundle.putString("aimId", aimId);
                bundle.putByteArray("msgBytes", msgBytes);

                message.setData(bundle);
                message.what = 1;
                // Code 1 is the decode case in the handler's switch, which reads back the three
                // keys put above.
                handler.sendMessage(message);

            } else {
                sendMsg("onScanningCallback event code:" + event, -1);
            }
            return 0;
        }

    }

    /**
     * Private so that only getInstance builds it; the thread is started before the Handler is
     * bound to its looper, because getLooper needs a running thread.
     */
    private SoftDecoder() {
        handlerThread = new HandlerThread("UhfBase-handler-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The engine's timeout (4) and failure (0, 3, 5, 6) reports end its scan, so the
                // next startScan may start one; its cancel (2) follows stopScan, which cleared it.
                if (msg.what == 0 || (msg.what >= 3 && msg.what <= 6)) {
                    scanning.set(false);
                }
                // PacketInfo size carries the status code and type carries its class: -1, 0, 3, 5
                // and 6 give type -2; the cancel (2) gives type -1; the timeout (4) gives type 0;
                // a decode gives type 1.
                switch (msg.what) {
                    case -1:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            // msg.what is -1 in this case, so the size reported is -1.
                            info.setSize(msg.what);
                            info.setType(-2);
                            listener.onScanResult(info);
                        }
                        break;
                    case 0:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(0);
                            info.setType(-2);
                            listener.onScanResult(info);
                        }
                        break;
                    case 2:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(2);
                            info.setType(-1);
                            listener.onScanResult(info);
                        }
                        break;
                    case 3:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(3);
                            info.setType(-2);
                            listener.onScanResult(info);
                        }
                        break;
                    case 4:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(4);
                            info.setType(0);
                            listener.onScanResult(info);
                        }
                        break;
                    case 5:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(5);
                            info.setType(-2);
                            listener.onScanResult(info);
                        }
                        break;
                    case 6:
                        if (null != listener) {
                            PacketInfo info = new PacketInfo();
                            info.setSize(6);
                            info.setType(-2);
                            listener.onScanResult(info);
                        }
                        break;
                    case 1:
                        // The LED blinks before the listener is called, and it blinks even when no
                        // listener is set.
                        if (null != helper) {
                            helper.startBlink();
                        }

                        byte[] msgBytes = msg.getData().getByteArray("msgBytes");
                        String aimId = msg.getData().getString("aimId");
                        int decodeTime = msg.getData().getInt("decodeTime");

                        // Decoded with the platform default charset; the raw bytes are passed on
                        // as well, so a listener can decode them another way.
                        String barcode = new String(msgBytes);
                        Logger.debug(logTag, "aimId:" + aimId + " data:" + barcode);

                        if (listener != null) {
                            PacketInfo deviceInfo = new PacketInfo();
                            deviceInfo.setType(1);
                            deviceInfo.setLabel(barcode);
                            deviceInfo.setData(msgBytes);
                            // The AIM id is mapped to a symbology index, and that index to a name;
                            // version carries the AIM id and count carries the decode time in
                            // milliseconds.
                            deviceInfo.setIndex(SymbologyRegistry.getInstance().indexOf(aimId));
                            deviceInfo.setName(SymbologyNames.getInstance().nameOf(deviceInfo.getIndex()));
                            deviceInfo.setVersion(aimId);
                            deviceInfo.setCount(decodeTime);

                            listener.onScanResult(deviceInfo);
                        }
                        break;
                    // Codes not listed above are only logged, and the scanning flag stays as it
                    // was.
                    default:
                        Logger.debug(logTag, "handleMessage msg.what =" + msg.what);
                        break;
                }
            }
        };
    }


    @Override
    public void close() {
        Logger.debug(logTag, "close()");
        if (helper != null) {
            helper.stop();
        }
        // The LED is stopped first, then the engine is deinitialised and the flag cleared, so a
        // later startScan can start again after init.
        ServiceTools.getInstance().deInit();
        setEnabled(false);
        scanning.set(false);
    }

    @Override
    public String getVersion() {
        Logger.debug(logTag, "getDecoderSVersionInfo()");
        return SoftEngine.getInstance().getDecodeVersion();
    }

    @Override
    public boolean init(Context context) {
        // The engine gets an app-private directory path and this reader's handler, so its status
        // messages go through the same switch as decodes.
        ServiceTools.getInstance().startInit(context, context.getDir("nlscan", Context.MODE_PRIVATE).getAbsolutePath(), false, handler);
        Logger.debug(logTag, "open()");
        setEnabled(true);
        // Registered after setEnabled(true), so scanEnable and scanDisable work from this point
        // on.
        SoftEngine.getInstance().setScanningCallback(new ScanCallback());

        // The LED is fetched once and reused by later init calls; off sets its state at start.
        if (null == helper) {
            helper = LedSelector.getInstance().getLed();
        }

        if (null != helper) {
            helper.init(context);
            helper.off();
        }

        // Returns true in every case; the engine's own start status arrives later as a handler
        // message.
        return true;
    }

    @Override
    public void setScanListener(ScanListener l) {
        listener = l;
    }

    @Override
    public void setTimeOut(int timeOut) {
        Logger.debug(logTag, "setTimeOut()  timeOut=" + timeOut);
        // The argument is in seconds and the engine takes milliseconds, so 5 becomes 5000.
        SoftEngine.getInstance().setScanTimeout(timeOut * 1000);
    }

    @Override
    public boolean startScan() {
        // Returns false without starting anything while a scan is in progress; the flag is cleared
        // by stopScan, close, any engine callback or the engine's timeout and failure reports.
        if (scanning.get()) {
            Logger.debug(logTag, "startScan()  还在扫描中");
            return false;
        }
        // Stamped before the engine is asked to scan, so the decode time includes the engine's
        // start-up delay.
        decodeStartTime = System.currentTimeMillis();

        // Set before the engine call, so a callback that arrives quickly clears it after this
        // point and not before.
        scanning.set(true);
        ServiceTools.getInstance().startScan();
        Logger.debug(logTag, "startScan()");
        return true;
    }


    @Override
    public void stopScan() {
        Logger.debug(logTag, "stopScan()");
        // A cancel report (2) that may follow reaches the listener as type -1 but no longer
        // affects the flag, which is cleared here.
        ServiceTools.getInstance().stopScan();
        scanning.set(false);
    }

    /**
     * Posts a status code to the handler so that errors reach the listener on the same thread and
     * in the same order as decodes; the switch reads only what.
     */
    private void sendMsg(String msg, int what) {
        Logger.debug(logTag, "sendMsg  data=" + msg);
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("msg_str", msg);
        m.setData(b);
        m.what = what;
        handler.sendMessage(m);
    }


    /**
     * The three list getters and getAttrHelpBeans pass straight through to the engine service and
     * return its lists as they are.
     */
    public List<CodeEnableBean> get2DCodeEnableList() {
        return ServiceTools.getInstance().get2DCodeEnableList();
    }

    public List<CodeEnableBean> get1DCodeEnableList() {
        return ServiceTools.getInstance().get1DCodeEnableList();
    }

    public List<CodeEnableBean> getOtherCodeEnableList() {
        return ServiceTools.getInstance().getOtherCodeEnableList();
    }

    public List<AttrHelpBean> getAttrHelpBeans(String id) {
        return ServiceTools.getInstance().getAttrHelpsBeans(id);
    }

    /**
     * Passes the query to the engine and returns its string unchanged.
     */
    public String ScanGet(String id, String param1) {
        Logger.debug(logTag, "ScanGet  Id=" + id + "  Param1=" + param1);
        return SoftEngine.getInstance().ScanGet(id, param1);
    }

    public boolean ScanSet(String ID, String param1, String param2) {
        Logger.debug(logTag, "ScanSet  Id=" + ID + "  Param1=" + param1 + "  Param2=" + param2);
        // The engine returns a negative code on failure; zero or any positive code becomes true.
        int nRet = SoftEngine.getInstance().ScanSet(ID, param1, param2);
        return nRet >= 0;
    }

    public boolean scanUpdate(byte[] file_name, int update_type) {
        Logger.debug(logTag, "scanUpdate()  data=" + update_type);
        // Only a result of exactly 0 counts as success; every other code returns false.
        int nRet = ServiceTools.getInstance().scanUpdate(file_name, update_type);
        Logger.debug(logTag, "scanUpdate() result=" + nRet);
        return nRet == 0;
    }

    public void setFocusDecodeCalibration() {
        Logger.debug(logTag, "setFocusDecodeCalibration");
        SoftEngine.getInstance().setFocusDecodeCalibration();
    }

    public void setFocusDecodeEnable(boolean enable) {
        Logger.debug(logTag, "setFocusDecodeEnable =" + enable);
        // The engine takes an int flag, so true is sent as 1 and false as 0.
        SoftEngine.getInstance().setFocusDecodeEnable(enable ? 1 : 0);
    }

    public boolean scanDisable() {
        // Refuses without calling the engine unless init has enabled the reader and close has not
        // yet disabled it.
        if (!isEnabled()) {
            Logger.info(logTag, "scanDisable()   isOpen()=false");
            return false;
        }
        Logger.info(logTag, "scanDisable() begin ");
        boolean nRet = SoftEngine.getInstance().Close();
        Logger.info(logTag, "scanDisable() end nRet: " + nRet);
        return nRet;
    }


    public boolean scanEnable() {

        // Uses the same enabled check as scanDisable; the result is the engine's own Open status.
        if (!isEnabled()) {
            Logger.info(logTag, "scanEnable()   isOpen()=false");
            return false;
        }
        Logger.info(logTag, "scanEnable() begin ");
        boolean nRet = SoftEngine.getInstance().Open();

        Logger.info(logTag, "scanEnable() end reuslt: " + nRet);
        return nRet;
    }
}
