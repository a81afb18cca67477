package com.evrolio.mobilebooster.Service;

import android.os.Binder;

import com.evrolio.mobilebooster.BoosterService;

import java.lang.ref.WeakReference;

/**
 * Binder returned from the main BoosterService. Allows activities to query the
 * actual instance of the service for more functionality.
 */
public class BoosterServiceBinder extends Binder {

    /**
     * Held weakly so the binder does not keep the service alive; once it is collected, getService
     * returns null.
     */
    private WeakReference<BoosterService> weakService;


    // Binds a given service to the binder in order to be returned later when
    // calling getService
    public void onBind(BoosterService service) {
        weakService = new WeakReference<>(service);
    }


    // Returns the service bound to this instance
    // @return The bound instance, or null if a service hasn't been bound in
    // the first place.
    public BoosterService getService() {
        if (weakService == null)
            return null;
        // May still be null after onBind if the service has already been garbage collected.
        return weakService.get();
    }
}
