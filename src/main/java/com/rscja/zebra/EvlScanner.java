/*
 * Drives a barcode engine through the EVL library and reports each decode to a ScanListener as a
 * PacketInfo. init creates the engine with this object as observer, registers a result manager and
 * an event manager, fetches the command manager and builds a ScanHandler on the main looper; scan
 * and property calls do nothing useful until it has succeeded. The engine calls
 * NotificationCallback, which only posts a message, and the handler then drains pending results or
 * events on the looper thread. startScan turns the phase on and arms a delayed timeout message,
 * and the session ends on DECODE_COMPLETE, on the timeout or on stopScan, each of which sets the
 * idle flag back to true.
 */
package com.rscja.zebra;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnozo.iptech.evl.EvlManager;
import com.belnozo.iptech.evl.IEvlObserver;
import com.belnozo.iptech.evl.command.EvlCommandManager;
import com.belnozo.iptech.evl.command.EvlProperty;
import com.belnozo.iptech.evl.event.EvlEventManager;
import com.belnozo.iptech.evl.event.EvlEventRegistrationParams;
import com.belnozo.iptech.evl.result.EvlResult;
import com.belnozo.iptech.evl.result.EvlResultManager;
import com.belnozo.iptech.evl.result.EvlResultRegistrationParams;
import com.belnozo.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.scanner.barcode.BarcodeReader;
import com.rscja.led.BlinkingLed;
import com.rscja.led.LedSelector;
import com.rscja.core.log.FileUtils;
import com.rscja.log.Logger;
import com.rscja.core.protocol.PacketInfo;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one instance exists: the static initializer builds it after loading the native library, and
 * the private constructor keeps other code from creating more.
 */
public class EvlScanner extends BarcodeReader implements IEvlObserver {
    static String TAG = "MobyDataDecoder";
    private static EvlScanner instance = null;
    /**
     * Private message codes for ScanHandler; event notifications use code 1, so these two must
     * stay distinct from 1 and from each other.
     */
    private final static int DECODE_COMPLETE = 4080;
    private final static int DECODE_TIMEOUT = 4081;
    /**
     * Latest event id drained by ScanHandler that was not a hardware failure; it is -1 until one
     * arrives and each startScan resets it to -1.
     */
    private int lastEvent = -1;
    /**
     * Separate native bridge used by enableScan, disableScan and setLowLevelResources; all other
     * engine calls go through evlManager and its managers.
     */
    NativeLib nativeLib = new NativeLib();
    /**
     * Start of the current session; startScan resets it, and both the result path and the timeout
     * path subtract it from the current time to fill the PacketInfo count.
     */
    private long decodeStartTime = System.currentTimeMillis();
    /**
     * Decode timeout in ms. setTimeOut replaces it with mode seconds, e.g. mode 5 gives 5000.
     */
    private int timeoutMs = 1000 * 10;
    /**
     * These three managers stay null until init succeeds; the public methods check commandManager
     * for null before using it.
     */
    private EvlResultManager resultManager = null;
    private EvlCommandManager commandManager = null;
    private EvlEventManager eventManager = null;
    private EvlManager evlManager = EvlManager.getEvlInstance();

    private ScanListener scanCallback = null;
    /**
     * Created once, in the first successful init, and kept across close and later inits; each post
     * helper above does nothing while it is null.
     */
    private ScanHandler handler = null;
    /**
     * True while no decode session is running. startScan sets it false when a session starts, so
     * a second start during a session is refused.
     */
    private AtomicBoolean idle = new AtomicBoolean(true);
    /**
     * Bounded to 1024 entries; init clears it first, even when the context turns out to be null.
     */
    protected LinkedBlockingQueue<PacketInfo> resultQueue = new LinkedBlockingQueue<>(1024);

    /**
     * Taken from LedSelector on the first successful init, blinked once per delivered result and
     * stopped by close.
     */
    BlinkingLed led = null;

    static {
        // Runs once at class initialization, before the instance is built; if the library cannot
        // be loaded, System.loadLibrary throws UnsatisfiedLinkError and the class fails to
        // initialize.
        Logger.info(TAG, "System.loadLibrary(hwtoevl) being");
        System.loadLibrary("hwtoevl");
        Logger.info(TAG, "System.loadLibrary(hwtoevl) end");
        instance = new EvlScanner();
    }

    static EvlScanner getInstance() {
        return instance;
    }

    private EvlScanner() {
    }

    /**
     * Removes a pending timeout so that it can no longer call stopScan or send a timeout packet to
     * the listener.
     */
    private void cancelTimeout() {
        if (this.handler != null) this.handler.removeMessages(DECODE_TIMEOUT);
    }

    /**
     * Message code 1 tells ScanHandler to drain the event manager.
     */
    private void postEventMessage() {
        if (this.handler != null) this.handler.sendEmptyMessage(1);
    }

    private void postDecodeComplete() {
        if (this.handler != null) this.handler.sendEmptyMessage(DECODE_COMPLETE);
    }

    /**
     * timeoutMs is read when the message is posted, so setTimeOut affects only sessions started
     * after it.
     */
    private void scheduleTimeout() {
        if (this.handler != null) this.handler.sendEmptyMessageDelayed(DECODE_TIMEOUT, timeoutMs);
    }

    /**
     * Runs on the looper passed in by init, so result and event draining and every listener
     * callback happen on that looper's thread, whatever thread called NotificationCallback.
     */
    class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // notification from the event manager
                case (1):
                    // Reads events until the manager reports none, so one message handles every
                    // event queued since the last notification; a later message for a queue that
                    // is already empty just finds NO_EVENT.
                    try {
                        int event = eventManager.GetEvent();
                        while (event != EvlEventManager.EVL_EVENT_NO_EVENT) {
                            Logger.debug(TAG, "handleMessage ==>evEventManager Event received: " + event);
                            // A hardware failure is only logged and leaves lastEvent unchanged.
                            if (event == EvlEventManager.EVL_EVENT_HARDWARE_FAILURE)
                            {
                                Logger.debug(TAG, "handleMessage ==>evEventManager Hardware failure");
                            } else {
                                // Logs the previous value, then overwrites it with the new event.
                                Logger.debug(TAG, "handleMessage ==>evEventManager lastEvent=" + lastEvent);
                                lastEvent = event;
                            }
                            event = eventManager.GetEvent();
                        }
                    } catch (EVLException ex) {
                        // An exception stops draining for this message; lastEvent keeps whatever
                        // it held at that point.
                        Logger.error(TAG, "handleMessage ==>evEventManager   EVLException  ex=" + ex.toString());
                    }
                    break;
                case (DECODE_COMPLETE):
                    Logger.debug(TAG, "handleMessage DECODE_COMPLETE ");
                    // Cancelled before reading results, so no timeout message follows a successful
                    // decode. The session is over, so the next start is accepted.
                    cancelTimeout();
                    idle.set(true);
                    try {
                        // Drains every queued result in one pass, so several results give several
                        // listener calls, each with its own elapsed time measured from the same
                        // decodeStartTime.
                        EvlResult result = resultManager.GetResult();
                        while (result != null) {
                            // Only the first stringLength bytes form the label, decoded with the
                            // platform default charset, while setData below receives the whole
                            // stringValue array.
                            String barcode = new String(result.stringValue, 0, result.stringLength);
                            Logger.debug(TAG, "handleMessage DECODE_COMPLETE barcode=" + barcode);
                            if (scanCallback != null) {
                                // Elapsed time since the session start set in startScan, e.g.
                                // 1500 ms after start gives count 1500.
                                int time = (int) (System.currentTimeMillis() - decodeStartTime);
                                // The LED blinks only when a listener is set, once for each
                                // result.
                                if (led != null) led.startBlink();

                                PacketInfo info = new PacketInfo();
                                info.setData(result.stringValue);
                                info.setLabel(barcode);
                                info.setCount(time);
                                // Type 1 marks a decoded barcode; the timeout path builds its
                                // packet with 0 as the first constructor argument instead.
                                info.setType(1);
                                // The index keeps the raw symbology id and the name keeps its text
                                // from symbologyName, e.g. id 9904 gives index 9904 and name
                                // CODE128.
                                info.setIndex(result.symbology);
                                info.setName(symbologyName(result.symbology));
                                scanCallback.onScanResult(info);
                            } else {
                                Logger.debug(TAG, "scanCallbackListener == null");
                            }
                            result = resultManager.GetResult();
                        }
                    } catch (EVLException ex) {
                        // By this point the timeout is cancelled and idle is already true, so an
                        // exception here only drops the results that were not yet read.
                        ex.printStackTrace();
                    }
                    break;
                case (DECODE_TIMEOUT):
                    Logger.debug(TAG, "handleMessage timeout ");
                    // Ends the session (PhaseOff, idle again) so the next start is accepted.
                    stopScan();
                    if (scanCallback != null) {
                        int time = (int) (System.currentTimeMillis() - decodeStartTime);
                        PacketInfo info = new PacketInfo(0, time);
                        scanCallback.onScanResult(info);
                    } else {
                        Logger.debug(TAG, "scanCallbackListener == null");
                    }
                    break;
            }
        }
    }

    /**
     * Returns true only when the native call returns 1; any other code, or a reader that is not
     * enabled, gives false. Unlike the scan methods, this is not synchronized.
     */
    public boolean enableScan() {
        if (!isEnabled()) {
            Logger.info(TAG, "scanEnable()   isOpen()=false");
            return false;
        }
        boolean result = false;
        Logger.info(TAG, "scanEnable() begin ");
        int nRet = nativeLib.scanEnable();
        Logger.info(TAG, "scanEnable() end nRet: " + nRet);
        if (nRet == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Mirrors enableScan: true only when the native call returns 1.
     */
    public boolean disableScan() {
        if (!isEnabled()) {
            Logger.info(TAG, "scanDisable()   isOpen()=false");
            return false;
        }
        boolean result = false;
        Logger.info(TAG, "scanDisable() begin ");
        int nRet = nativeLib.scanDisable();
        Logger.info(TAG, "scanDisable() end nRet: " + nRet);
        if (nRet == 1) {
            result = true;
        }
        return result;
    }

    @Override
    public synchronized void close() {
        Logger.info(TAG, "close()");
        try {
            int nRet = 0;
            if (evlManager != null) {
                nRet = evlManager.EVLDestroy();
                Logger.info(TAG, "close nRet= " + nRet);
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "close EVLException: " + ex.toString());
        }

        // Without this, a timeout still pending after close would send a timeout packet to the
        // listener later.
        cancelTimeout();
        idle.set(true);
        setEnabled(false);
        if (led != null) led.stop();
    }

    @Override
    public synchronized boolean init(Context context) {
        // Cleared before the null check, so a call with a null context still empties the queue.
        resultQueue.clear();
        if (context == null) return false;
        // A second init while enabled returns true without creating the engine again or
        // re-initialising the LED.
        if (this.isEnabled()) {
            Logger.info(TAG, "open() 扫描头已经打开!");
            return true;
        }

        try {
            // Registers this object as the observer that receives NotificationCallback; any return
            // other than 1 fails without calling EVLDestroy.
            int nRet = evlManager.EVLCreate(this);
            if (nRet != 1) {
                Logger.error(TAG, "EVLCreate returned: " + nRet);
                return false;
            }

            // Built only on the first init, so the looper from that first context is used for the
            // life of the instance.
            if (this.handler == null) {
                Logger.info(TAG, " mHandler = new ScanHandler())");
                this.handler = new ScanHandler(context.getMainLooper());
            }

            //Initialize result manager
            resultManager = evlManager.CreateResultManager(new EvlResultRegistrationParams());
            Logger.info(TAG, "ResultManager id is: " + resultManager.GetID());

            //Initialize event manager
            EvlEventRegistrationParams ereg = new EvlEventRegistrationParams();
            // Notifications for this manager's ID reach ScanHandler as message code 1.
            ereg.eventType = 224;
            eventManager = evlManager.CreateEventManager(ereg);
            Logger.info(TAG, "EventManager id is " + eventManager.GetID());

            //Get command manager instance
            commandManager = evlManager.GetCommandManager();

            // The two version reads only feed the log, but an EVLException from either one still
            // fails init and destroys the engine.
            EvlProperty prop = new EvlProperty(152);  //EVL version
            commandManager.GetProperty(prop);
            Logger.info(TAG, "EVL Version: " + prop.toString());

            prop = new EvlProperty(17011);   //decode lib version
            commandManager.GetProperty(prop);
            Logger.info(TAG, "Dec lib Version: " + prop.toString());

            if (led == null) {
                led = LedSelector.getInstance().getLed();
            }
            if (led != null) {
                led.init(context);
            }
            // Enabled is set last, so isEnabled turns true only after every manager has been
            // created and the LED prepared.
            setEnabled(true);
            Logger.info(TAG, "open() 成功!");
            return true;

        } catch (EVLException ex) {
            // An engine error destroys the engine again; an error from that destroy call is
            // ignored, and enabled stays false.
            Logger.error(TAG, "open EVL exception: " + ex.toString());
            try {
                evlManager.EVLDestroy();
            } catch (EVLException ignored) {
            }
        } catch (Exception ex) {
            // Other exceptions are only logged and skip EVLDestroy, so an engine created above
            // stays created while the reader reports failure.
            Logger.error(TAG, "open Exception: " + ex.toString());
        }
        Logger.error(TAG, "open() 失败!");
        return false;
    }

    /**
     * The write runs inside OpenConfig and CloseConfig, with CloseConfig in finally so the config
     * session closes even when SetProperty throws. Returns true only when SetProperty returns 1,
     * and false when commandManager is null or the engine throws.
     */
    public boolean setIllumination(boolean enable) {
        Logger.debug(TAG, "setIllumination() enable=" + enable);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                EvlProperty prop = new EvlProperty(7014 /*EVL_Illum*/, enable ? 1 : 0);
                int res;
                try {
                    res = commandManager.SetProperty(prop);
                } finally {
                    commandManager.CloseConfig();
                }
                if (res == 1) return true;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setIllumination EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * Follows the same open, set and close pattern as setIllumination, on property 19010 with 1 or
     * 0.
     */
    public boolean setPickListEnabled(boolean enable) {
        Logger.debug(TAG, "setPickListConfig() enable=" + enable);

        try {
            if (commandManager != null) {
                commandManager.OpenConfig();

                //Set picklist mode
                EvlProperty prop = new EvlProperty(19010, enable ? 1 : 0);  //EVL_PickListMode
                int res;
                try {
                    res = commandManager.SetProperty(prop);
                } finally {
                    commandManager.CloseConfig();
                }
                if (res == 1) return true;
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "SetPickListConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * Aiming uses direct commands with no config session; true means the AimStart or AimStop call
     * returned 1.
     */
    public boolean setAim(boolean enable) {
        Logger.debug(TAG, "setAIM() enable=" + enable);
        try {
            if (commandManager != null) {
                if (enable) {
                    int nRet = commandManager.AimStart();
                    if (nRet == 1)
                        return true;
                } else {
                    int nRet = commandManager.AimStop();
                    if (nRet == 1)
                        return true;
                }

            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "Catched exception " + ex.getMessage());
        }
        return false;
    }

    /**
     * Passes both paths straight to the native bridge without checking isEnabled or
     * commandManager, so it can run before init.
     */
    public boolean setLowLevelResources(Context context, String boot_script, String runtime_resources) {
        int res = nativeLib.SetLowLevelResourcesToEVL(context, boot_script, runtime_resources);
        Logger.info(TAG, "SetLowLevelResourcesToEVL path1=" + boot_script + "  ,path2=" + runtime_resources + "  nRet=" + res);
        return res == 1;
    }

    public boolean setLightLevel(int value) {
        // Writes the value as decimal text, e.g. 3 as "3", and returns what FileUtils.writeFile
        // reports.
        File file = new File("sys/devices/platform/scancontrol/lightlevel");
        return FileUtils.writeFile(file, "" + value, false);
    }

    @Override
    public void setScanListener(ScanListener scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void setTimeOut(int mode) {
        // mode counts seconds, and there is no range check: mode 0 gives a delay of 0, so the
        // timeout message is due as soon as the session starts.
        this.timeoutMs = mode * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        try {
            if (null != commandManager) {
                if (!isEnabled()) {
                    Logger.info(TAG, "startScan()   isOpen==false");
                    return false;
                }

                if (idle.get()) {
                    idle.set(false);
                    decodeStartTime = System.currentTimeMillis();
                    Logger.debug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                    // Clears the previous session's last event so that only events from this
                    // session are recorded.
                    lastEvent = -1;

                    Logger.info(TAG, "startScan()  PhaseOn begin ");
                    int nRet = commandManager.PhaseOn();
                    Logger.debug(TAG, "startScan() PhaseOn end nRet: " + nRet);
                    if (nRet == 1) {
                        // The timeout is armed only after PhaseOn has returned 1, e.g. with the
                        // default setting it fires 10000 ms later unless a decode or stopScan
                        // cancels it first.
                        scheduleTimeout();
                        return true;
                    }

                    Logger.debug(TAG, "idata startScan() fail");
                    // A failed PhaseOn gives the flag back, so the next startScan is accepted.
                    idle.set(true);
                } else {
                    Logger.debug(TAG, "还在扫描中,startScan不执行!");
                }
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "startScan() EVLException: " + ex.toString());
            idle.set(true);
            // An engine error during start tears the whole engine down through close(). The caller
            // must init again.
            this.close();
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        try {
            if (!isEnabled()) {
                Logger.debug(TAG, "stopScan()   isOpen==false");
                return;
            }
            if (commandManager != null) {
                // Cancelled even when no session is running, so no stale timeout can outlive this
                // call.
                cancelTimeout();
                if (!idle.get()) {
                    Logger.debug(TAG, "stopScan() PhaseOff  begin ");
                    int nRet = commandManager.PhaseOff();
                    Logger.debug(TAG, "stopScan() PhaseOff nRet: " + nRet);
                } else {
                    Logger.debug(TAG, "没有扫描所以stopScan()不执行");
                }

            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "stopScan EVLException: " + ex.toString());
            // The reader is torn down, and execution still continues to mark it idle below.
            this.close();
        }

        idle.set(true);
    }

    /**
     * Returns true only when SetProperty returns 1; a null commandManager or an engine error gives
     * false.
     */
    public boolean setBarcodeProperty(EvlProperty props) {
        Logger.debug(TAG, "setBarcodeConfig() Props=" + props);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                try {
                    return 1 == commandManager.SetProperty(props);
                } finally {
                    // The session is closed even when the engine throws.
                    commandManager.CloseConfig();
                }
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * Reads into the caller's object, as init does for the version reads; reads open no config
     * session.
     */
    public boolean getBarcodeProperty(EvlProperty props) {
        Logger.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {
                return 1 == commandManager.GetProperty(props);
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;

    }

    /**
     * Sends all properties in one SetProperties call inside a single config session; true only
     * when that call returns 1. The log line prints the array reference, not its contents.
     */
    public boolean setBarcodeProperties(EvlProperty[] props) {
        Logger.debug(TAG, "setBarcodeConfig() Props=" + props);
        try {
            if (commandManager != null) {
                commandManager.OpenConfig();
                try {
                    return 1 == commandManager.SetProperties(props);
                } finally {
                    // The session is closed even when the engine throws.
                    commandManager.CloseConfig();
                }
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "setConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * Fills every element of the caller's array in one GetProperties call; true only when that
     * call returns 1.
     */
    public boolean getBarcodeProperties(EvlProperty[] props) {
        Logger.debug(TAG, "getBarcodeConfig()");
        try {
            if (commandManager != null) {
                return 1 == commandManager.GetProperties(props);
            } else {
                Logger.error(TAG, "commandManager==null");
            }
        } catch (EVLException ex) {
            Logger.error(TAG, "getBarcodeConfig EVLException: " + ex.toString());
        }
        return false;
    }

    /**
     * @param result id of the manager that raised the notification
     */
    @Override
    public void NotificationCallback(long result) {
        // Only compares IDs and posts a message; the actual reads happen later in ScanHandler, and
        // IDs that match neither manager are logged and dropped.
        if (result == resultManager.GetID()) {
            postDecodeComplete();
        } else if (result == eventManager.GetID()) {
            postEventMessage();
        } else {
            Logger.error(TAG, "Arrived unmanaged event");
        }
    }


    /**
     * Maps the symbology id stored as PacketInfo index to a name, e.g. 9904 gives CODE128. Ids not
     * listed give "UNKNOWN".
     */
    public String symbologyName(int symbologyId) {
        String res = "UNKNOWN";

        // Plain lookup over fixed ids with no arithmetic, so supporting another symbology means
        // adding a case here; ids with no case keep the default.
        switch (symbologyId) {
            case 9700:
                res = "DIGIMARC_GENERIC_PAYLOAD_DATA";
                break;
            case 9702:
                res = "USER_SCRIPT_CUSTOM_PAYLOAD";
                break;
            case 9896:
                res = "ISBT";
                break;
            case 9898:
                res = "UCC_COMPOSITE";
                break;
            case 9900:
                res = "DATAMATRIX";
                break;
            case 9902:
                res = "PDF";
                break;
            case 9904:
                res = "CODE128";
                break;
            case 9906:
                res = "CODE39";
                break;
            case 9908:
                res = "CODE93";
                break;
            case 9910:
                res = "CODABAR";
                break;
            case 9912:
                res = "I25";
                break;
            case 9914:
                res = "EAN";
                break;
            case 9916:
                res = "POSTAL_CANADIAN";
                break;
            case 9918:
                res = "POSTAL_AUSTRALIAN";
                break;
            case 9920:
                res = "POSTAL_JAPANESE";
                break;
            case 9922:
                res = "POSTAL_PLANET";
                break;
            case 9924:
                res = "POSTAL_POSTNET";
                break;
            case 9926:
                res = "POSTAL_RM4SCC";
                break;
            case 9928:
                res = "POSTAL_KIX";
                break;
            case 9930:
                res = "QR";
                break;
            case 9932:
                res = "RSS_14";
                break;
            case 9934:
                res = "RSS_14_STACKED";
                break;
            case 9936:
                res = "RSS_LIMITED";
                break;
            case 9938:
                res = "RSS_EXPANDED";
                break;
            case 9940:
                res = "RSS_EXPANDED_STACKED";
                break;
            case 9942:
                res = "MICROPDF";
                break;
            case 9944:
                res = "MAXICODE";
                break;
            case 9946:
                res = "PHARMACODE";
                break;
            case 9948:
                res = "AZTEC";
                break;
            case 9950:
                res = "POSTAL_INTELLIGENT_MAIL";
                break;
            case 9952:
                res = "POSTAL_SWEDISH";
                break;
            case 9954:
                res = "CHINA_SENSIBLE";
                break;
            case 9956:
                res = "POSTAL_PORTUGAL";
                break;
            case 9960:
                res = "MSI";
                break;
            case 9962:
                res = "25STD";
                break;
            case 9964:
                res = "25MATRIX";
                break;
            case 9966:
                res = "25IND";
                break;
            case 9968:
                res = "DATALOGIC25";
                break;
            case 9970:
                res = "CODE11";
                break;
            case 9972:
                res = "CODE4";
                break;
            case 9974:
                res = "CODE5";
                break;
            case 9976:
                res = "PLESSEY";
                break;
            case 9978:
                res = "";
                break;
            case 9980:
                res = "TRIOPTIC";
                break;
            case 9982:
                res = "OCR";
                break;
            case 9983:
                res = "CODABLOCK_F";
                break;
            case 9988:
                res = "TELEPEN";
                break;
            case 9990:
                res = "CODE128_TASSIMO";
                break;
            case 9994:
                res = "DOTCODE";
                break;
        }
        return res;
    }


}
