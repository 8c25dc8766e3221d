/*
 * Launches MainActivity in a new task each time this receiver gets any broadcast, logging the
 * event first.
 */
package com.rscja.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rscja.activity.MainActivity;
import com.rscja.util.DebugLog;

public class StartActivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.printDebug("StartReceiver","onReceive ==> StartActivityReceiver");
        Intent serviceIntent = new Intent(context, MainActivity.class);
        // A receiver's context is not an activity, so startActivity from here needs the new-task
        // flag or it throws.
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(serviceIntent);
    }
}
