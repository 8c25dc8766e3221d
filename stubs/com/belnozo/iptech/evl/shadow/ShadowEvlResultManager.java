package com.belnozo.iptech.evl.shadow;

import com.belnozo.iptech.evl.result.EvlResult;
import com.belnozo.iptech.evl.result.EvlResultManager;
import com.belnozo.iptech.evl.result.EvlResultRegistrationParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the EVL engine's result manager (native); not the vendor's code. Results decoded
 * by ShadowEvlCommandManager wait here until GetResult reads them.
 */
@Implements(EvlResultManager.class)
public class ShadowEvlResultManager {
    static final ConcurrentLinkedQueue<EvlResult> results = new ConcurrentLinkedQueue<>();

    @Implementation
    protected static EvlResultManager nativeCreateResultManager(EvlResultRegistrationParams params) {
        if (ShadowEvlManager.observer == null || params == null) return null;
        ShadowEvlManager.resultId = ShadowEvlManager.nextId++;
        return ShadowEvlManager.newManager(EvlResultManager.class, ShadowEvlManager.resultId);
    }

    /** The oldest result not read yet, or null when none is left. */
    @Implementation
    protected EvlResult nativeGetResult() {
        return results.poll();
    }
}
