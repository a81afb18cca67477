/*
 * Holds four process-wide boolean flags on the application object, reached by casting the
 * application context; they are plain fields, start false and are not persisted.
 */
package com.evrolio.mobilebooster;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class GlobalClass extends Application {

    private boolean serviceStatus;
    private boolean openAppStatus;
    private boolean tranAppStatus;
    private boolean notifyAppStatus;

    public boolean getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public boolean getOpenAppStatus() {
        return openAppStatus;
    }

    public void setOpenAppStatus(boolean openAppStatus) {
        this.openAppStatus = openAppStatus;
    }


    public boolean getTranAppStatus() {
        return tranAppStatus;
    }

    public void setTranAppStatus(boolean tranAppStatus) {
        this.tranAppStatus = tranAppStatus;
    }

    public boolean getNotifyAppStatus() {
        return notifyAppStatus;
    }

    public void setNotifyAppStatus(boolean notifyAppStatus) {
        this.notifyAppStatus = notifyAppStatus;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex right after the base context is attached, before other app code runs.
        MultiDex.install(this); // Multidex support
    }
}
