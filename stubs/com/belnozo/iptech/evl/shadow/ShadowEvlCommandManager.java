package com.belnozo.iptech.evl.shadow;

import com.belnozo.iptech.evl.EvlManager;
import com.belnozo.iptech.evl.command.EvlCommandManager;
import com.belnozo.iptech.evl.command.EvlProperty;
import com.belnozo.iptech.evl.event.EvlEventManager;
import com.belnozo.iptech.evl.result.EvlResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the EVL engine's command manager (native); not the vendor's code. PhaseOn starts an
 * acquisition on the engine's own thread: after a short delay the code in view (system property
 * stubs.label, symbology id stubs.symbology, default 9904) is queued as a result and the observer
 * told; with nothing in view it says nothing until PhaseOff. Properties are stored per id and
 * instance, set only inside OpenConfig/CloseConfig.
 */
@Implements(EvlCommandManager.class)
public class ShadowEvlCommandManager {
    private static final Object lock = new Object();
    private static boolean phaseOn;
    private static int session;
    private static boolean configOpen;
    private static final Map<String, EvlProperty> properties = new HashMap<>();

    static {
        properties.put(152 + "/" + EvlProperty.PROPERTY_INSTANCE_UNDEFINED, new EvlProperty(152, "EVL stand-in 1.0"));
        properties.put(17011 + "/" + EvlProperty.PROPERTY_INSTANCE_UNDEFINED, new EvlProperty(17011, "decoder stand-in 1.0"));
    }

    @Implementation
    protected static EvlCommandManager nativeGetCommandManager() {
        if (ShadowEvlManager.observer == null) return null;
        try {
            java.lang.reflect.Constructor<EvlCommandManager> c = EvlCommandManager.class.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static int nativePhaseOn(int mode) {
        final String label = System.getProperty("stubs.label", "");
        final int symbology = Integer.parseInt(System.getProperty("stubs.symbology", "9904"));
        final int mine;
        synchronized (lock) {
            if (ShadowEvlManager.observer == null) return EvlManager.EVL_NOT_INIT;
            if (phaseOn) return EvlManager.EVL_ALREADY_STARTED;
            phaseOn = true;
            mine = ++session;
        }
        new Thread(() -> {
            ShadowEvlEventManager.raise(EvlEventManager.EVL_EVENT_ACQUISITION_RUNNING);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            if (label.isEmpty()) return;
            synchronized (lock) {
                if (!phaseOn || session != mine) return;
                EvlResult result = new EvlResult();
                result.stringValue = label.getBytes(StandardCharsets.UTF_8);
                result.stringLength = result.stringValue.length;
                result.symbology = symbology;
                ShadowEvlResultManager.results.add(result);
            }
            ShadowEvlManager.notify(ShadowEvlManager.resultId);
            phaseEnd(true);
        }, "evl-engine").start();
        return EvlManager.EVL_SUCCESS;
    }

    @Implementation
    protected static int nativePhaseOff(int mode) {
        if (ShadowEvlManager.observer == null) return EvlManager.EVL_NOT_INIT;
        phaseEnd(true);
        return EvlManager.EVL_SUCCESS;
    }

    /** Ends a running acquisition, telling the event manager when asked to. */
    static void phaseEnd(boolean tell) {
        synchronized (lock) {
            if (!phaseOn) return;
            phaseOn = false;
        }
        if (tell) ShadowEvlEventManager.raise(EvlEventManager.EVL_EVENT_ACQUISITION_TERMINATED);
    }

    @Implementation
    protected static int nativeOpenConfig() {
        synchronized (lock) {
            if (ShadowEvlManager.observer == null) return EvlManager.EVL_NOT_INIT;
            if (configOpen) return EvlManager.EVL_ALREADY_STARTED;
            configOpen = true;
            return EvlManager.EVL_SUCCESS;
        }
    }

    @Implementation
    protected static int nativeCloseConfig() {
        synchronized (lock) {
            if (!configOpen) return EvlManager.EVL_BAD_API_CALL;
            configOpen = false;
            return EvlManager.EVL_SUCCESS;
        }
    }

    @Implementation
    protected static int nativeSetProperty(EvlProperty property) {
        return nativeSetProperties(new EvlProperty[]{property});
    }

    @Implementation
    protected static int nativeSetProperties(EvlProperty[] props) {
        synchronized (lock) {
            if (!configOpen) return EvlManager.EVL_BAD_API_CALL;
            for (EvlProperty p : props) {
                if (p == null) return EvlManager.EVL_NATIVE_PARAM_NULL;
                EvlProperty copy = new EvlProperty(p.GetId(), p.GetInstance());
                if (p.GetType() == EvlProperty.PROPERTY_TYPE_INT) copy.SetIntVal(p.GetIntVal());
                else copy.SetStringVal(p.GetStringVal());
                properties.put(p.GetId() + "/" + p.GetInstance(), copy);
            }
            return EvlManager.EVL_SUCCESS;
        }
    }

    @Implementation
    protected static int nativeGetProperty(EvlProperty property) {
        return nativeGetProperties(new EvlProperty[]{property});
    }

    /** Fills each property in place; one never set comes back undefined. */
    @Implementation
    protected static int nativeGetProperties(EvlProperty[] props) {
        synchronized (lock) {
            if (ShadowEvlManager.observer == null) return EvlManager.EVL_NOT_INIT;
            for (EvlProperty p : props) {
                if (p == null) return EvlManager.EVL_NATIVE_PARAM_NULL;
                EvlProperty stored = properties.get(p.GetId() + "/" + p.GetInstance());
                if (stored != null && stored.GetType() == EvlProperty.PROPERTY_TYPE_INT) p.SetIntVal(stored.GetIntVal());
                else p.SetStringVal(stored == null ? null : stored.GetStringVal());
            }
            return EvlManager.EVL_SUCCESS;
        }
    }

    @Implementation
    protected static int nativeAimStart() {
        return ShadowEvlManager.observer == null ? EvlManager.EVL_NOT_INIT : EvlManager.EVL_SUCCESS;
    }

    @Implementation
    protected static int nativeAimStop() {
        return ShadowEvlManager.observer == null ? EvlManager.EVL_NOT_INIT : EvlManager.EVL_SUCCESS;
    }
}
