package com.mobydata;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MobyData scan-head hardware library (libhwtoevl); not the vendor's code.
 * Returns 1 on success as EvlScanner expects.
 */
public class NativeLib {

    public int scanEnable() {
        return 1;
    }

    public int scanDisable() {
        return 1;
    }

    /** Hands the engine its boot script and runtime resources: both files must exist. */
    public int SetLowLevelResourcesToEVL(Context context, String bootScript, String runtimeResources) {
        if (bootScript == null || runtimeResources == null
                || !new File(bootScript).isFile() || !new File(runtimeResources).isFile()) {
            return -1;
        }
        return 1;
    }
}
