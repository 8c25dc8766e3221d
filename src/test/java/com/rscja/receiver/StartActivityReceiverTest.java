/*
 * Checks two housekeeping jobs. A broadcast to StartActivityReceiver opens MainActivity. Starting
 * the app shows its version in the window title and writes the version name and code into
 * Settings.System under keys prefixed with the package name.
 */
package com.rscja.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.rscja.AppStart;
import com.rscja.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Housekeeping beside the scans: the start broadcast and the version in the title and Settings. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityReceiverTest {

    @Test
    public void broadcastOpensTheTestScreenInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit intent addressed to the receiver's class, so no action or filter is needed.
        app.sendBroadcast(new Intent(app, StartActivityReceiver.class));
        // Idling the main looper delivers the broadcast before the started intent is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A receiver is not an activity, and Android requires FLAG_ACTIVITY_NEW_TASK to start an
        // activity from a non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void versionShowsInTheTitleAndIsWrittenToSettingsOnBind() throws Exception {
        MainActivity activity = AppStart.start("Zebra");
        // The title ends with a space, "v" and the version name.
        assertTrue(activity.getTitle().toString().endsWith(" v1.0"));
        assertEquals("1.0", Settings.System.getString(activity.getContentResolver(), "com.rscja.scanservice_verName"));
        // The version code is stored as an int, so it is read back with getInt.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "com.rscja.scanservice_verCode"));
    }
}
