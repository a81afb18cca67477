/*
 * Sets the stored BoostRecently flag to false in TinyDB each time this receiver gets a broadcast.
 */
package com.evrolio.mobilebooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BoostRecentlyReceiver extends BroadcastReceiver {

    public static final int BOOST_RECENTLY_CODE = 900;
    private TinyDB tinydb;
    private Functions bFunctions;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A TinyDB is built from the receiving context on each delivery.
        tinydb = new TinyDB(context);
        tinydb.putBoolean("BoostRecently",false);
        Log.i("Boost Recently","Setting boost recently boolean to false");
    }
}
