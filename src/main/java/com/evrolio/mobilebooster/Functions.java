/*
 * Wraps the app's device-level helpers around one Context: killing background processes,
 * snapshotting RAM usage around a boost, freeing storage through reflection, showing the rate
 * dialog, custom toasts and a colour picker, and managing the booster service. Before-and-after
 * RAM figures, the chosen colour, the rate and service flags, and boost timestamps are kept in
 * TinyDB, so preBoostParams, the kill, then postBoostParams and compareBoostParams must run in
 * that order across calls. Short-lived app state (open, transition, service running) lives in the
 * GlobalClass application object, and changes to the refresh delay or notification are sent to the
 * "BoostReceiver" local broadcast.
 */
package com.evrolio.mobilebooster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evrolio.mobilebooster.Service.BoosterServiceBinder;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Functions {
    ActivityManager activityManager;
    PackageManager packageManager;
    ActivityManager.MemoryInfo memInfo;
    TinyDB tinydb;
    /**
     * Tick-marked button in the colour picker; as an instance field it outlives a single dialog
     * and is replaced on each tap or when a stored selection matches on opening.
     */
    private ImageButton lastColorPickerSelected = null;
    /**
     * TinyDB key under which the picked button's view id is saved; only colorPicker(1) sets it, to
     * "notifyColor", so other type values reuse whatever key this instance already holds.
     */
    private String customColor = "";
    ArrayList<ApplicationInfo> applist;
    Context mContext;
    GlobalClass globalClass;

    private Typeface robotoCRegular;
    private Typeface robotoCLight;
    private Typeface robotoThin;
    private Typeface robotoLight;
    private Typeface robotoRegular;
    private Typeface robotoMedium;


    /**
     * The application context must be a GlobalClass, or the cast throws; all six typefaces load
     * from assets here, so every instance pays that cost once up front.
     */
    public Functions(Context c) {
        mContext = c;
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = mContext.getPackageManager();
        tinydb = new TinyDB(c);
        globalClass = (GlobalClass) mContext.getApplicationContext();

        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");

        applist = new ArrayList<>();
    }

    /**
     * Kills every running process except those whose name starts with "com.evrolio" or
     * contains the current home launcher's package name, and skips empty names.
     */
    public void killProcess(){
        // Each entry gives a process name and pid; the loop index, not a count, is what gets saved
        // below.
        List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();

        //Get current launcher
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // The default home activity's package is found so any process whose name contains it is
        // left running.
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        Log.e("Current launcher:", currentHomePackage);

        //Killing processes and store last killed index in tinydb
        for (int i = 0; i < pids.size(); i++) {
            String processName = pids.get(i).processName;
            int pid = pids.get(i).pid;
            if (!processName.isEmpty()) {
                if (!processName.startsWith("com.evrolio")) { //Skip my apps from being killed
                    if (!processName.contains(currentHomePackage)) { //Skip launcher from being killed
                        Log.i("Task List", "Name: " + processName + "Number:" + i);
                        // Overwritten on each kill, so afterwards it holds the list index of the
                        // last process killed, not the number of kills.
                        tinydb.putInt("totalProcessKilled", i);
                        // Asks the system to kill by package name, then also sends a kill signal
                        // to the pid itself.
                        activityManager.killBackgroundProcesses(processName);
                        Process.killProcess(pid);
                    }
                }
            }
        }

    }


    /**
     * Uses base-1000 units; returns "0" with no unit for zero or negative sizes, and the largest
     * long gives exp about 6.3, so every positive value picks one of the seven units.
     */
    public static String sizeFormat(long size) {

        String hrSize;

        if (size<=0) {
            hrSize = "0";
            return  hrSize;
        }

        String[] units = new String[]{"B","KB","MB","GB","TB","PB","EB"};

        // Example: 2,345,678 gives log10 6.37 / 3 = 2.12, cast to 2, so "MB" and 2.345678
        // formatted with "#,##0" as "2 MB"; 3,200,000,000 gives exp 3 and "3.2 GB" with one
        // decimal.
        double exp = Math.log10(size) / Math.log10(1000);

        if (units[(int)exp].equals("B")){
            DecimalFormat dec = new DecimalFormat("#,##0.#");
            hrSize = dec.format(size / Math.pow(1000, (int)exp)) + " " + units[(int)exp];
        }else if (units[(int)exp].equals("KB")){
            DecimalFormat dec = new DecimalFormat("#,##0");
            hrSize = dec.format(size / Math.pow(1000, (int)exp)) + " " + units[(int)exp];
        }else if (units[(int)exp].equals("MB")){
            DecimalFormat dec = new DecimalFormat("#,##0");
            hrSize = dec.format(size / Math.pow(1000, (int)exp)) + " " + units[(int)exp];
        }else {
            DecimalFormat dec = new DecimalFormat("#,##0.#");
            hrSize = dec.format(size / Math.pow(1000, (int)exp)) + " " + units[(int)exp];
        }

        return  hrSize;
    }

    public void clearCacheApps() {
        // The method is searched among the runtime PackageManager class's declared methods and the
        // first one named freeStorageAndNotify is called; if none exists, nothing happens.
        Method[] methods = packageManager.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorageAndNotify")) {
                try {
                    // Requests Long.MAX_VALUE bytes with a null observer; any failure, including a
                    // signature that does not take two arguments, is swallowed.
                    m.invoke(packageManager, Long.MAX_VALUE, null);
                } catch (IllegalArgumentException ignored) {

                } catch (Exception ignored) {

                }
                break;
            }
        }
    }

    /**
     * Snapshot before a boost; postBoostParams writes the same three values under "post" keys for
     * compareBoostParams.
     */
    public void preBoostParams(){
        memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        long availableMegs = memInfo.availMem;
        // Used RAM is derived as total minus available, all in bytes.
        long usedMegs = memInfo.totalMem - memInfo.availMem;
        long totalMem = memInfo.totalMem;

        tinydb.putLong("preAvailableRam", availableMegs);
        tinydb.putLong("preUsedRam", usedMegs);
        tinydb.putLong("preTotalRam", totalMem);
    }

    public void postBoostParams(){
        memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        long availableMegs = memInfo.availMem;
        long usedMegs = memInfo.totalMem - memInfo.availMem;
        long totalMem = memInfo.totalMem;

        tinydb.putLong("postAvailableRam", availableMegs);
        tinydb.putLong("postUsedRam", usedMegs);
        tinydb.putLong("postTotalRam", totalMem);
    }

    public void compareBoostParams(){
        // Example: pre used 3,000,000,000 and post used 2,400,000,000 give 600,000,000, logged as
        // "600 MB"; a rise in usage gives a negative value, which sizeFormat shows as "0".
        long memBoosted = tinydb.getLong("preUsedRam", 0) - tinydb.getLong("postUsedRam", 0);
        Log.i("RAM Boost", "Freeable: " + sizeFormat(memBoosted));
    }

    //Get status bar height
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimension.
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void appRate(){
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network only logs; an active but unconnected network does nothing at all.
        if (networkInfo != null) {
            int networkType = networkInfo.getType();
            String networkTypeName = networkInfo.getTypeName();
            if (networkInfo.isConnected()) {
                // Connected to the internet. Do something

                Log.i("Rate App", "Connected: " + networkType + " Name: " + networkTypeName);

                LayoutInflater inflater = LayoutInflater.from(mContext);
                @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.rate, null, false);

                //Text Fields
                TextView titleText = view.findViewById(R.id.titleText);
                TextView desctTitleText = view.findViewById(R.id.desctTitleText);
                TextView descText = view.findViewById(R.id.descText);

                //Setting fonts
                titleText.setTypeface(robotoCRegular);
                desctTitleText.setTypeface(robotoCRegular);
                descText.setTypeface(robotoLight);

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

                alert.setView(view);
                alert.setCancelable(false);

                alert.setNegativeButton(mContext.getResources().getString(R.string.rate_button_later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        Log.i("Rate App", "Later");
                        // "rateInt" becomes 0 on Later and 9 on OK; callers read it elsewhere.
                        tinydb.putInt("rateInt", 0);
                    }
                });

                alert.setPositiveButton(mContext.getResources().getString(R.string.rate_button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.i("Rate App", "Yes");
                        tinydb.putInt("rateInt", 9);

                        String packageName = mContext.getApplicationContext().getPackageName();
                        try {
                            // Tries the Play Store app URI first and falls back to the web page
                            // when no activity handles it.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (android.content.ActivityNotFoundException e) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();

                // Buttons are fetched after show(), since the dialog creates them only then, and
                // are recoloured from app colour resources.
                Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                nbutton.setTextColor(mContext.getResources().getColor(R.color.alertdialog_negative_button));
                pbutton.setTextColor(mContext.getResources().getColor(R.color.alertdialog_positive_button));

            }
        }else{
            Log.i("Rate App", "Disconnected");
        }
    }

    public void toastMessage(String message){

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.custom_toastmsg, null);

        // set a message
        TextView text = layout.findViewById(R.id.text);
        text.setTypeface(robotoLight);
        text.setText(message);

        // Toast...
        Toast toast = new Toast(mContext);
        // Custom-view toast anchored to the bottom, raised 40 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public void checkBoosterService(){
        //Bind the service to bring it to foreground, or stop it when disabled
        Log.i("Check Service", "Checking service for start");
        final Intent intent = new Intent(mContext, BoosterService.class);
        // Decides from the "EnableService" setting and the GlobalClass service flag, not from
        // isMyServiceRunning; when both agree, nothing is done.
        if (tinydb.getBoolean("EnableService", false) && !globalClass.getServiceStatus()){
            Log.i("Check Service", "Starting...");
            // BIND_AUTO_CREATE creates the service if needed so it can be pushed to the
            // foreground, and the connection unbinds itself once connected.
            mContext.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    if (iBinder instanceof BoosterServiceBinder){
                        BoosterService boosterService = ((BoosterServiceBinder) iBinder).getService();
                        if (boosterService != null) {
                            boosterService.forceForeground();
                        }
                    }
                    mContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {

                }
            }, Context.BIND_AUTO_CREATE);
        }else if (!tinydb.getBoolean("EnableService", false) && globalClass.getServiceStatus()){
            mContext.stopService(intent);
        }
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void colorPicker(final int typeColor){

        if (typeColor == 1){
            customColor = "notifyColor";
        }

        //Buttons Array
        final int[] colorButtonIds = new int[]{R.id.btnColor1, R.id.btnColor2, R.id.btnColor3, R.id.btnColor4, R.id.btnColor5,
                R.id.btnColor6, R.id.btnColor7, R.id.btnColor8, R.id.btnColor9, R.id.btnColor10, R.id.btnColor11, R.id.btnColor12,
                R.id.btnColor13, R.id.btnColor14, R.id.btnColor15, R.id.btnColor16, R.id.btnColor17, R.id.btnColor18, R.id.btnColor19,
                R.id.btnColor20};

        // Colour values pair by index with colorButtonIds, so the array needs at least 20 entries.
        final int[] colorVals = mContext.getResources().getIntArray(R.array.colorpicker);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.color_picker, null);
        Context c = new ContextThemeWrapper(mContext, R.style.Theme_AppCompat_Light_Dialog);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();

        final List<ImageButton> buttons = new ArrayList<>();

        TextView titleText = view.findViewById(R.id.titleText);
        titleText.setTypeface(robotoCRegular);

        for (int id : colorButtonIds) {

            final ImageButton colorButton = view.findViewById(id);
            colorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Saves the button's view id, not its index; buttons 13 and 20 get the black
                    // tick, all others the standard tick.
                    if (lastColorPickerSelected == null) {
                        lastColorPickerSelected = colorButton;
                        colorButton.setImageDrawable(mContext.getResources().getDrawable(v.getId() != R.id.btnColor20 && v.getId() != R.id.btnColor13 ? R.drawable.ic_action_tick : R.drawable.ic_action_tick_black));
                        Log.i("Position", "is: " + v.getId());
                        tinydb.putInt(customColor, v.getId());
                    } else {
                        // Clears the previous tick by setting a transparent drawable before
                        // marking the new button.
                        lastColorPickerSelected.setImageDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
                        lastColorPickerSelected = colorButton;
                        if (v.getId() != R.id.btnColor20 && v.getId() != R.id.btnColor13) {
                            colorButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_action_tick));
                        } else {
                            colorButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_action_tick_black));
                        }
                        Log.i("Position", " is: " + v.getId());
                        tinydb.putInt(customColor, v.getId());
                    }

                }
            });
            buttons.add(colorButton);

        }

        // Each button's background must be a GradientDrawable; its fill is set from colorVals[i].
        for (int i = 0; i < buttons.size(); i++) {
            GradientDrawable drawable = (GradientDrawable) buttons.get(i).getBackground();
            drawable.setColor(colorVals[i]);

            // Restores the tick on the button whose id matches the stored value; the default 1 is
            // compared with view ids.
            if (tinydb.getInt(customColor, 1) == buttons.get(i).getId()) {
                if (buttons.get(i).getId() != R.id.btnColor20 && buttons.get(i).getId() != R.id.btnColor13) {
                    buttons.get(i).setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_action_tick));
                    lastColorPickerSelected = buttons.get(i);
                    Log.i("Color:", "is: " + lastColorPickerSelected.getBackground());
                }else{
                    buttons.get(i).setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_action_tick_black));
                    lastColorPickerSelected = buttons.get(i);
                }

            }

        }

        Button btnAccept = view.findViewById(R.id.btnAccept);
        btnAccept.setTypeface(robotoCRegular);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (typeColor == 1){
                    // With type 1 the context must be a SetupActivity, or the cast throws.
                    final SetupActivity setupActivity = (SetupActivity) mContext;
                    ImageButton btnCustomColor = setupActivity.findViewById(R.id.btnCustomColor);

                    GradientDrawable drawable = (GradientDrawable) btnCustomColor.getBackground();

                    // The stored id is mapped back to its index to colour the setup button and
                    // save that index as "customColorNumber".
                    for (int i = 0; i < buttons.size(); i++) {
                        if (tinydb.getInt(customColor, 1) == buttons.get(i).getId()) {
                            drawable.setColor(colorVals[i]);
                            tinydb.putInt("customColorNumber", i); //Keep number of arrays color picker
                        }
                    }

                    // The notification icon is refreshed only when both the service and custom
                    // colour are enabled.
                    if (tinydb.getBoolean("EnableService", false) && tinydb.getBoolean("EnableCustomColor", false)) {
                        setupActivity.updateNotifyIcon();//Update Notify's service icon
                    }
                }
                Log.i("Custom Color", "Accepted");

            }
        });

        dialog.show();
    }

    public void openAppStatus(boolean status){
        if (status == true){
            globalClass.setOpenAppStatus(true);
        }
        // A false status clears the open flag only when no transition is in progress; true always
        // sets it.
        if (status == false && globalClass.getTranAppStatus() == false){
            globalClass.setOpenAppStatus(false);
        }
        Log.i("Open App", "is:" + globalClass.getOpenAppStatus());
        // Every call re-sends the refresh delay to match the current open flag.
        setServiceDelay();
    }

    public void tranAppStatus(boolean status){
        globalClass.setTranAppStatus(status);

    }

    public void setServiceDelay() {
        // Example: app open gives 2000 ms, otherwise 60000 ms.
        if (globalClass.getOpenAppStatus()) {
            updateServiceDelay(2000); //If opened update each 2 seconds
        } else {
            updateServiceDelay(60000); //Otherwise update each 60 seconds
        }
    }

    /**
     * Zero or negative times are only logged; positive ones go to the local "BoostReceiver" as an
     * "updateMemDelay" command with "memDelay" in milliseconds.
     */
    public void updateServiceDelay(int time) { //Sending number to BoostReceiver via inetnt to vary its time
        if (time > 0) {
            Intent intent = new Intent("BoostReceiver");
            intent.putExtra("boostCMD", "updateMemDelay");
            intent.putExtra("memDelay", time);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else {
            Log.i("updateServiceDelay", "Please, set a delay");
        }
    }

    public void updateNotifyService(){
        // Sends the "updateNotify" command to the same local "BoostReceiver" action.
        Intent intent = new Intent("BoostReceiver");
        intent.putExtra("boostCMD", "updateNotify");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void isDeviceCN(){ //Store whether the manufacturer is in the list
        String[] deviceCN = { "samsung" , "huawei", "motorola"};
        String vendor = Build.MANUFACTURER;

        int count =0;

        // The flag is rewritten on every pass but count never drops, so the final value is true if
        // any name matched; for "HUAWEI" the lowercase name matches on the second pass.
        for (String value : deviceCN) {
            if (vendor.toLowerCase(Locale.ENGLISH).contains(value)) {
                Log.e("DEVICE", "is in list " + vendor.toLowerCase(Locale.ENGLISH) + " " + vendor.toLowerCase(Locale.ENGLISH).contains(value));
                count++;
                Log.i("Count Devices", "total: " + count);
            }

            if (count > 0)
            {
                tinydb.putBoolean("isDeviceCN", true);
            }else{
                tinydb.putBoolean("isDeviceCN", false);
            }
        }
    }

    public static String minNowBoost(){
        Calendar c = Calendar.getInstance();

        // Same pattern as minAgoBoost parses; the time uses the default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        Log.i("Minues NOW", "are: " + formattedDate);

        return formattedDate;
    }

    /**
     * Throws ParseException when prevDate does not match "yyyy/MM/dd HH:mm:ss".
     */
    public static int minAgoBoost(String prevDate)throws ParseException {

        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        Date cStart = df.parse(prevDate);
        c.setTime(cStart);

        Calendar cal = Calendar.getInstance();

        // Whole seconds, then whole minutes, truncated: 10:00:00 to 10:02:59 is 179 s and 2
        // minutes; a future date gives a negative value.
        long diff = ((cal.getTimeInMillis()) - (c.getTimeInMillis())) / 1000;

        int diffMin = (int) (diff/60);

        Log.i("Minues COMPARE", "boosted in: "  + prevDate + " minutes are: " + diffMin);

        return diffMin;

    }

    public void compareBoostTime() throws ParseException {

        try {
            Log.e("Boost Time", "passed: " + minAgoBoost(tinydb.getString("minutesBoost")));
            // The stored time is parsed twice, once to log and once to test; after at least one
            // minute the "BoostRecently" flag is cleared, and parse errors are caught here.
            if (minAgoBoost(tinydb.getString("minutesBoost")) >= 1) { //Otherwise it reset tag because time = 0
                Log.e("Boost Time", "Reset BoostRecently");
                tinydb.putBoolean("BoostRecently", false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
