/*
 * Restores the booster service after the device boots when the stored EnableService preference is
 * on, and stops it when the preference is off. Binding with BIND_AUTO_CREATE creates the service,
 * the connection callback calls forceForeground, and the binding is then released.
 */
package com.evrolio.mobilebooster;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrolio.mobilebooster.Service.BoosterServiceBinder;

public class BootReceiver extends BroadcastReceiver {

    private Functions function;
    private TinyDB tinydb;

    @Override
    public void onReceive(Context context, Intent intent) {
        tinydb = new TinyDB(context);

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (tinydb.getBoolean("EnableService", false)) {
                final Context applicationContext = context.getApplicationContext();
                final ServiceConnection serviceConnection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        if (iBinder instanceof BoosterServiceBinder) {
                            BoosterService mBoostService = ((BoosterServiceBinder)iBinder).getService();

                            if (mBoostService != null) {
                                // forceForeground also starts the service, so it stays alive once
                                // the binding is released just below.
                                mBoostService.forceForeground();
                            }
                        }

                        // unbind service
                        applicationContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) { }

                };

                //bind service
                context.getApplicationContext().bindService(new Intent(context,
                        BoosterService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            } else {
                if (!tinydb.getBoolean("EnableService", false)) {
                    // Stops any instance that is already running.
                    context.stopService(new Intent(context, BoosterService.class));
                }
            }
        }
    }
}
