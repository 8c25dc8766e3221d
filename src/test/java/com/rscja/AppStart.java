/*
 * Runs the scan service and its demo activity under Robolectric. host fakes the scan-head property
 * and a camera, builds ScanService and registers its binder so that bindService from the activity
 * receives it. start brings up MainActivity, and scan sets the label property, clicks Scan and
 * polls the total counter. The run test does one scan per label from the labels property and
 * prints the activity's counters; remote lets a test force calls through the parcelling Proxy
 * path.
 */
package com.rscja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.TextView;

import com.rscja.activity.MainActivity;
import com.rscja.scanservice.R;
import com.rscja.scanservice.ScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app in its host, Robolectric, the way Android would. The host gives the
 * terminal its scan head (ro.cw.scanhead) and camera, creates ScanService and hands its binder to
 * the activity's bind; then Scan is pressed once for each label in view.
 * mvn -q test -Dtest=AppStart -Dscanhead=Zebra -Dlabels=4006381333931,HELLO-42
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Gives the terminal its scan head and camera, creates ScanService and serves its binds. */
    public static ScanService host(String scanHead) {
        // Set before the service is built, so anything reading the head during creation sees this
        // value.
        ShadowSystemProperties.override("ro.cw.scanhead", scanHead);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ScanService.class);
        // create() runs the service's onCreate; the binder from onBind is then what bindService
        // from the activity receives.
        ScanService service = Robolectric.buildService(ScanService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ScanService.class), binder);
        return service;
    }

    /**
     * A binder in "another process": it has no local interface and only forwards transactions to
     * the target, so asInterface gives the Proxy and every call is parcelled.
     */
    public static IBinder remote(IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    /** Brings up MainActivity on a terminal with this scan head, bound to the real service. */
    public static MainActivity start(String scanHead) {
        host(scanHead);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs work queued on the main looper during setup, such as delivering the service
        // connection, before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds, for
     * at most fifteen seconds.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Advancing the looper clock by 20 ms lets delayed messages such as decode time-outs
            // fire, and the real sleep gives other threads time to deliver results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Puts the label in view ("" for none), presses Scan and waits for the result to be counted. */
    public static void scan(MainActivity activity, String label) {
        // The label is passed on through the stubs.label system property.
        System.setProperty("stubs.label", label);
        TextView total = activity.findViewById(R.id.tvTotal);
        // each press starts from cleared counters
        activity.findViewById(R.id.btScan).performClick();
        // If the total never leaves "0", the wait gives up after fifteen seconds and scan returns
        // anyway.
        await(() -> !total.getText().toString().equals("0"));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        MainActivity activity = start(System.getProperty("scanhead", "Zebra"));
        System.out.println(activity.getTitle());
        // The -1 limit keeps trailing empty entries, so "a," gives a scan of a and then one with
        // no label in view.
        for (String label : System.getProperty("labels", "4006381333931,HELLO-42").split(",", -1)) {
            scan(activity, label);
            // Newlines in the data field are shown as | to keep each scan on one output line.
            System.out.println("scan '" + label + "': data=[" + text(activity, R.id.tvData).replace("\n", "|")
                    + "] total=" + text(activity, R.id.tvTotal) + " success=" + text(activity, R.id.tvSuccess)
                    + " fail=" + text(activity, R.id.tvFail) + " decodeTime=" + text(activity, R.id.tvDecodeTime));
        }
    }
}
