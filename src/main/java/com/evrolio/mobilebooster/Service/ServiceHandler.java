package com.evrolio.mobilebooster.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

/**
 * This class handles everything which is related to the Background Service
 *
 * Setting an repeating timing event for restarting the service if it
 * get turned off by any reason
 */
public class ServiceHandler {

    private Context context;
    /**
     * 2 h * 60 min * 60 s * 1000 ms = 7,200,000 ms, used both as first delay and repeat interval.
     */
    private static final long ALARM_CYCLE_TIME = 2 * 60 * 60 * 1000;

    public ServiceHandler(Context context){
        this.context = context;
    }

    //Sets an alarm for a period of 2 hours to restart the service running in the background if the service is not active anymore
    public void setAlarm(){
        Intent intent = new Intent(context, ServiceReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so calling setAlarm
        // again replaces the alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ServiceReceiver.ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime counts time spent asleep and the WAKEUP type wakes the device; inexact
        // lets the system batch the firing.
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_CYCLE_TIME, ALARM_CYCLE_TIME, pendingIntent);
        Log.i("Service Handler", "Setting Alarm for Service state");
    }
}
