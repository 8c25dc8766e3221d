/*
 * Covers the MOBYDATA head in two ways. The first is through MainActivity, started by
 * AppStart.start, reading the data, fail and success TextViews. The second is directly through the
 * EvlScanner singleton with a three-second timeout. There a notification with an unknown id is
 * shown to produce no result and not to end the scan, while a notification that delivers a read
 * gives type 1 with label, index and name. Looper time drives the timeouts, and await covers
 * results that arrive in real time.
 */
package com.rscja.zebra;

import static com.rscja.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.rscja.AppStart;
import com.rscja.activity.MainActivity;
import com.rscja.core.protocol.PacketInfo;
import com.rscja.scanservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The MOBYDATA head from the test screen, and how EvlScanner reads the engine's notifications. */
@RunWith(RobolectricTestRunner.class)
public class EvlScannerTest {

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void testScreenReadsALabelFailsWithNothingInViewThenReadsAgain() {
        MainActivity activity = AppStart.start("MOBYDATA");
        AppStart.scan(activity, "SCREEN-1");
        // Each read appears in tvData followed by a newline.
        assertEquals("SCREEN-1\n", text(activity, R.id.tvData));
        System.setProperty("stubs.label", "");
        activity.findViewById(R.id.btScan).performClick();
        // Ten seconds with nothing in view lets the timeout count one failure.
        idleFor(10000);
        assertEquals("1", text(activity, R.id.tvFail));
        // each press starts the counters afresh
        System.setProperty("stubs.label", "SCREEN-2");
        activity.findViewById(R.id.btScan).performClick();
        // tvSuccess reads "1" rather than counting on from the earlier read.
        assertTrue(await(() -> text(activity, R.id.tvSuccess).equals("1")));
        assertEquals("SCREEN-2\n", text(activity, R.id.tvData));
    }

    @Test
    public void notificationsAreDispatchedByManagerId() throws InterruptedException {
        List<PacketInfo> results = new CopyOnWriteArrayList<>();
        EvlScanner scanner = EvlScanner.getInstance();
        assertTrue(scanner.init(RuntimeEnvironment.getApplication()));
        scanner.setScanListener(results::add);
        // A three-second timeout, so the checks below can straddle it.
        scanner.setTimeOut(3);

        // the event manager's notice (acquisition running) is drained as an event: the scan goes on
        System.setProperty("stubs.label", "");
        assertTrue(scanner.startScan());
        // Real time lets the engine's acquisition notice be drained before looper time moves.
        Thread.sleep(200);
        // 2,900 ms is under the 3,000 ms timeout, so nothing has been reported yet.
        idleFor(2900);
        assertTrue(results.isEmpty());
        scanner.NotificationCallback(-7); // no manager has this id
        // 200 ms more passes 3,000 ms. The single type 0 report is the timeout, so the -7 notice
        // delivered nothing.
        idleFor(200);
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getType());

        // the result manager's notice: its results are read and delivered
        System.setProperty("stubs.label", "DISPATCH");
        System.setProperty("stubs.symbology", "9930");
        assertTrue(scanner.startScan());
        assertTrue(await(() -> results.size() == 2));
        assertEquals(1, results.get(1).getType());
        assertEquals("DISPATCH", results.get(1).getLabel());
        // With stubs.symbology set to 9930, the index carries 9930 and the name is QR.
        assertEquals(9930, results.get(1).getIndex());
        assertEquals("QR", results.get(1).getName());
    }
}
