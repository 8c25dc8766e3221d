package com.belnozo.iptech.evl.shadow;

import com.belnozo.iptech.evl.event.EvlEventManager;
import com.belnozo.iptech.evl.event.EvlEventRegistrationParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the EVL engine's event manager (native); not the vendor's code. The phase events
 * (acquisition running / terminated) wait here until GetEvent reads them.
 */
@Implements(EvlEventManager.class)
public class ShadowEvlEventManager {
    static final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<>();

    @Implementation
    protected static EvlEventManager nativeCreateEventManager(EvlEventRegistrationParams params) {
        if (ShadowEvlManager.observer == null || params == null) return null;
        ShadowEvlManager.eventId = ShadowEvlManager.nextId++;
        return ShadowEvlManager.newManager(EvlEventManager.class, ShadowEvlManager.eventId);
    }

    /** The oldest event not read yet, or EVL_EVENT_NO_EVENT (0). */
    @Implementation
    protected int nativeGetEvent() {
        Integer event = events.poll();
        return event == null ? EvlEventManager.EVL_EVENT_NO_EVENT : event;
    }

    static void raise(int event) {
        events.add(event);
        ShadowEvlManager.notify(ShadowEvlManager.eventId);
    }
}
