package com.belnozo.iptech.evl.shadow;

import com.belnozo.iptech.evl.EvlManager;
import com.belnozo.iptech.evl.IEvlObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the EVL engine's native half (libEVL), as Robolectric shadows of the evl package's
 * native methods; not the vendor's code. This class holds the one engine: its observer and the ids
 * of the managers it made. The other Shadow* classes hold the managers' queues and the phases.
 */
@Implements(EvlManager.class)
public class ShadowEvlManager {
    static volatile IEvlObserver observer;
    static long nextId = 1;
    static long resultId;
    static long eventId;

    @Implementation
    protected int nativeInitEvl(IEvlObserver handler) {
        if (handler == null) return EvlManager.EVL_NATIVE_PARAM_NULL;
        if (observer != null) return EvlManager.EVL_CALLED_TWICE;
        observer = handler;
        return EvlManager.EVL_SUCCESS;
    }

    @Implementation
    protected int nativeDestroyEvl() {
        if (observer == null) return EvlManager.EVL_NOT_INIT;
        ShadowEvlCommandManager.phaseEnd(false);
        observer = null;
        ShadowEvlResultManager.results.clear();
        ShadowEvlEventManager.events.clear();
        return EvlManager.EVL_SUCCESS;
    }

    /** Tells the observer, from the caller's (engine) thread, which manager has something to read. */
    static void notify(long managerId) {
        IEvlObserver o = observer;
        if (o != null) o.NotificationCallback(managerId);
    }

    static <T> T newManager(Class<T> type, long id) {
        try {
            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor(long.class);
            c.setAccessible(true);
            return c.newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
