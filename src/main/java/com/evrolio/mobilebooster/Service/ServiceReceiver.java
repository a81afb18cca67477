package com.evrolio.mobilebooster.Service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.evrolio.mobilebooster.BoosterService;
import com.evrolio.mobilebooster.Functions;
import com.evrolio.mobilebooster.TinyDB;

/**
 * Repeating timing event defined in the class ServiceHandler kicks a Broadcast Receiver
 * which is this class and this class has the purpose to start BoosterService if it is
 * not working anymore
 *
 */
public class ServiceReceiver extends BroadcastReceiver {

    private TinyDB tinydb;
    private Functions function;
    public static final int ALARM_REQUEST_CODE = 7;


    @Override
    public void onReceive(final Context context, Intent intent) {

        // Created per broadcast because a receiver instance only lives for one onReceive call.
        tinydb = new TinyDB(context);
        function = new Functions(context);

        if (function.isMyServiceRunning(BoosterService.class)) {
            Log.i("MobileBooster Service", "Service Receiver: Active");
        }
        else {
            Log.i("MobileBooster Service", "Service Receiver: Inactive! -> Get information to start...");
            // Defaults to false, so the service is never restarted unless the setting was stored
            // as enabled.
            boolean enabled = tinydb.getBoolean("EnableService", false);
            if (enabled){
                // Bind to create the service, move it to the foreground, then unbind again
                final Context applicationContext = context.getApplicationContext();
                // Uses the application context because the receiver's context cannot bind services
                // and ends with onReceive.
                applicationContext.bindService(new Intent(context, BoosterService.class), new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Other binder types are ignored, but the connection is still released
                        // below.
                        if (service instanceof BoosterServiceBinder) {
                            BoosterService boosterService = ((BoosterServiceBinder) service).getService();
                            if (boosterService != null) {
                                boosterService.forceForeground();
                            }
                        }

                        // Unbinding right away means the service keeps running only if
                        // forceForeground started it.
                        applicationContext.unbindService(this);
                    }


                    @Override
                    public void onServiceDisconnected(ComponentName name) {}

                }, Context.BIND_AUTO_CREATE);
            }
        }

        Log.i("MobileBooster Service", "Verifying...");
    }
}
