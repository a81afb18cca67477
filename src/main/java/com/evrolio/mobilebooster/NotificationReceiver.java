/*
 * Handles the broadcast sent from the app's notification, reading the notificationId extra, which
 * defaults to 0 when absent. Only id 100 acts: it closes the system dialogs, refreshes the boost
 * time, then either starts BoostActivity in a new task, marking that it came from a notification,
 * or shows the recently-boosted toast. Any other id is only logged.
 */
package com.evrolio.mobilebooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;

public class NotificationReceiver extends BroadcastReceiver {

    TinyDB tinydb;
    Functions function;
    GlobalClass globalClass;

    @Override
    public void onReceive(Context context, Intent intent) {

        globalClass = (GlobalClass) context.getApplicationContext();
        function = new Functions(context);
        tinydb = new TinyDB(context);

        int notificationId = intent.getIntExtra("notificationId", 0);
        Log.i("Service Intent", "is: " + notificationId);

        switch (notificationId) {
            case 100:
                // Closes open system dialogs so the opened screen or toast is not hidden behind
                // them.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                try {
                    function.compareBoostTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (tinydb.getBoolean("BoostRecently", false) == false) {
                    globalClass.setNotifyAppStatus(true);
                    Intent intentCall = new Intent(context, BoostActivity.class);
                    // Required to start an activity from a receiver's context, which is not an
                    // activity.
                    intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentCall);
                } else {
                    Log.i("Boost Recently", "The smartphone is recently boosted");
                    function.toastMessage(context.getResources().getString(R.string.toast_recently_boosted));
                }
                break;

            default:
                break;
        }
    }

}
