/*
 * Relays the system screen-off and screen-on broadcasts as a local "BoostReceiver" broadcast whose
 * boostCMD extra is "screenOff" or "screenOn", so that in-app listeners can react without
 * registering for system events themselves.
 */
package com.evrolio.mobilebooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ScreenReceiver extends BroadcastReceiver {
    private String screenStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenStatus = "screenOff";
            Log.i("Screen Status", "is: OFF");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenStatus = "screenOn";
            Log.i("Screen Status", "is: ON");
        }

        // For any other action, screenStatus keeps the value from this instance's previous call,
        // or null on the first call.
        Intent broadcastIntent = new Intent("BoostReceiver");
        broadcastIntent.putExtra("boostCMD", screenStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        
    }
}
