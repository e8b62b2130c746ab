/*
 * Starts Silt_androidActivity in a new task for any broadcast it receives, without checking the
 * intent's action.
 */
package com.melnelor.silt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    public BootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent startIntent = new Intent(context, Silt_androidActivity.class);
        // a receiver context has no task of its own
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
}
