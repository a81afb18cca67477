/*
 * Runs the app's home screen: on creation it applies one-time stored settings, schedules the
 * service alarm, binds the views and fonts, and wires the menu, boost and cooler buttons. Memory
 * figures come from ActivityManager and are refreshed every memUpdateInt milliseconds by
 * memStatusChecker between onResume and onPause, with an animated arc on the first reading. Each
 * onResume also reruns LoadApplications, which rebuilds the shared applist of launchable user apps
 * off the main thread and then shows its count and a horizontal list. Flags kept in TinyDB and
 * GlobalClass decide whether a boost may start and whether leaving the screen counts as closing
 * the app.
 */
package com.evrolio.mobilebooster;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrolio.mobilebooster.Service.ServiceHandler;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Main-thread handler that carries the repeating memStatusChecker; stopMemUpdate removes its
     * pending posts.
     */
    private Handler mHandler;
    private TextView textTop, textAvailable, textUsed, textTotal, textNumApps,
            textNumAppsDesc, textLogoMobile, textLogoBooster, titleAvailable,
            titleUsed, titleTotal;
    private RippleView rippleMenu;
    private ArcProgress arcProgress;
    private LinearLayout viewA;
    private Button btnOptimize;
    private FloatingActionButton floatButton, floatMenu, floatCooling, floatBoost;
    private ProgressDialog progress;

    /**
     * Shared between LoadApplications and checkForLaunchIntent: cleared on the main thread in
     * onPreExecute, filled in the background, then handed to the adapter in onPostExecute.
     */
    private ArrayList<ApplicationInfo> applist;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private PackageManager pm;
    /**
     * Delay in milliseconds between memory refreshes while the screen is resumed.
     */
    private int memUpdateInt = 2000;
    /**
     * cpbFirst is true only until the first memoryInfo call, which animates the arc instead of
     * setting it directly.
     */
    private boolean cpbFirst = true, isFABOpen = false;
    private Typeface robotoLight, robotoThin, robotoRegular, robotoCRegular, robotoCLight, robotoMedium;
    private ActivityManager.MemoryInfo memInfo;
    private ActivityManager activityManager;
    private Functions function;
    private TinyDB tinydb;
    private GlobalClass globalClass;
    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        function = new Functions(this);
        tinydb = new TinyDB(this);
        globalClass = (GlobalClass) getApplicationContext();
        pm = getPackageManager();
        applist = new ArrayList<>();

        //first configuration
        if (tinydb.getBoolean("firstConfig", true)) {
            tinydb.putBoolean("firstConfig", false);
            Log.i("First Configuration", "this is the first configuration");
            tinydb.putBoolean("EnableService", true);
        }

        // One-time reset of the recent-boost flag
        if (tinydb.getBoolean("updateCfg297", true)) {
            tinydb.putBoolean("BoostRecently",false);
            tinydb.putBoolean("updateCfg297",false);
        }

        // Runs on every onCreate, not only on the first configuration.
        ServiceHandler serviceHandler = new ServiceHandler(getApplicationContext());
        serviceHandler.setAlarm();

        function.checkBoosterService();

        //status bar transparency · required: API 19 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The toolbar is padded down by the status bar height so its content is not drawn
            // under the tinted status bar.
            int statusHeight = function.getStatusBarHeight();
            toolbar.setPadding(0, statusHeight, 0, 0);
            Log.i("Status Bar Height", "Equal= " + statusHeight);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            // A mostly transparent black tint in ARGB form, applied to both the status and
            // navigation bars.
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        mHandler = new Handler();
        // Typefaces are loaded once here and reused later, including by showAbout.
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        arcProgress = findViewById(R.id.arcProgress);
        rippleMenu = findViewById(R.id.rippleMenu);
        textTop = findViewById(R.id.textTop);
        textLogoMobile = findViewById(R.id.textLogoMobile);
        textLogoBooster = findViewById(R.id.textLogoBooster);
        titleAvailable = findViewById(R.id.titleAvailable);
        textAvailable = findViewById(R.id.textAvailable);
        titleUsed = findViewById(R.id.titleUsed);
        textUsed = findViewById(R.id.textUsed);
        titleTotal = findViewById(R.id.titleTotal);
        textTotal = findViewById(R.id.textTotal);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textNumApps = findViewById(R.id.textNumApps);
        textNumAppsDesc = findViewById(R.id.textNumAppsDesc);
        btnOptimize = findViewById(R.id.btnOptimize);
        floatButton = findViewById(R.id.floatButton);
        floatMenu = findViewById(R.id.floatMenu);
        floatCooling = findViewById(R.id.floatCooling);
        floatBoost = findViewById(R.id.floatBoost);
        progressBar = findViewById(R.id.progressBar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        viewA = findViewById(R.id.viewA);

        textTop.setTypeface(robotoCRegular);
        textLogoMobile.setTypeface(robotoCRegular);
        textLogoBooster.setTypeface(robotoCLight);
        titleAvailable.setTypeface(robotoCLight);
        titleUsed.setTypeface(robotoCLight);
        titleTotal.setTypeface(robotoCLight);
        textAvailable.setTypeface(robotoCRegular);
        textUsed.setTypeface(robotoCRegular);
        textTotal.setTypeface(robotoCRegular);
        textNumApps.setTypeface(robotoRegular);
        textNumAppsDesc.setTypeface(robotoCRegular);

        // First call, while cpbFirst is still true, so the arc animates up from zero and the total
        // is written.
        memoryInfo();

        //RateDialog code
        if (tinydb.getInt("rateInt", 0) == 4) {
            tinydb.putInt("rateInt", 0);
            function.appRate();
        }
        if (tinydb.getInt("rateInt", 0) == 9) {
            Log.i("Rate Intent", "Ok!");
        } else {
            tinydb.putInt("rateInt", tinydb.getInt("rateInt", 0) + 1);
            Log.i("Rate Intent", "N: " + tinydb.getInt("rateInt", 0));
        }

        rippleMenu.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                new DroppyMenuPopup.Builder(MainActivity.this, rippleView).fromMenu(R.menu.menu_main).triggerOnAnchorClick(false)
                        .setOnClick(new DroppyClickCallbackInterface() {
                            @Override
                            public void call(View v, int id) {
                                // Branches on the id of the clicked popup view: 0 opens
                                // ManagerActivity, 1 opens SetupActivity, 2 shows the about
                                // dialog, and any other id does nothing.
                                int idView = v.getId();

                                Log.d("Id:", "Num: " + idView + " Info: " + id);

                                if (idView == 0) {
                                    Intent intent = new Intent(MainActivity.this, ManagerActivity.class);
                                    startActivity(intent);
                                    // Marks the move to another screen of the app, so the check in
                                    // onPause does not report the app as closed.
                                    function.tranAppStatus(true);
                                }

                                if (idView == 1 ) {
                                    Intent intent = new Intent(MainActivity.this, SetupActivity.class);
                                    startActivity(intent);
                                    function.tranAppStatus(true);
                                }

                                if (idView == 2) {
                                    showAbout();
                                }
                            }
                        }).setPopupAnimation(new DroppyFadeInAnimation())
                        .setXOffset(5)
                        .setYOffset(5)
                        .build().show();
            }
        });

        //btnOptimize code
        optimizeButtonAnim();
        btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A ParseException here is only logged; the BoostRecently check below still runs
                // on the stored flag.
                try {
                    function.compareBoostTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The default of false means a missing flag allows a boost.
                if (tinydb.getBoolean("BoostRecently", false) == false) {
                    Intent intent = new Intent(MainActivity.this, BoostActivity.class);
                    startActivity(intent);
                    function.tranAppStatus(true);

                } else {
                    Log.i("Boost Recently", "The smartphone is recently boosted");
                    function.toastMessage(getResources().getString(R.string.toast_recently_boosted));
                }
            }
        });

        //Floating Action Button
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike btnOptimize, this reads the stored flag without calling compareBoostTime
                // first.
                if (tinydb.getBoolean("BoostRecently", false) == false) {
                    Intent intent = new Intent(MainActivity.this, BoostActivity.class);
                    startActivity(intent);
                    function.tranAppStatus(true);

                } else {
                    Log.i("Boost Recently", "The smartphone is recently boosted");
                    function.toastMessage(getResources().getString(R.string.toast_recently_boosted));
                }
            }
        });

        floatCooling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CoolerActivity.class);
                startActivity(intent);
                function.tranAppStatus(true);
            }
        });

        // The completion callback is empty, so nothing here waits on ad initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    /**
     * Reads the current memory figures and writes them to the text views and arc. Example:
     * availMem 1,500,000,000 and totalMem 4,000,000,000 give usedMemory 2,500,000,000,
     * availablePer 37 (37.5 truncated by long division) and usedPer 62.
     */
    public void memoryInfo() {
        //Memory code
        memInfo = new ActivityManager.MemoryInfo();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        long availableMemory = memInfo.availMem;
        final long usedMemory = memInfo.totalMem - memInfo.availMem;
        final long totalMemory = memInfo.totalMem;
        final long availablePer = memInfo.availMem * 100 / memInfo.totalMem;
        final long usedPer = (100 * usedMemory) / memInfo.totalMem;

        Log.i("Memory", "Available: " + function.sizeFormat(availableMemory) + " " + "Percent: " + availablePer);
        Log.i("Memory", "Used: " + function.sizeFormat(usedMemory) + " " + "Percent: " + usedPer);
        Log.i("Memory", "Total: " + function.sizeFormat(totalMemory));
        textAvailable.setText(function.sizeFormat(availableMemory));
        textUsed.setText(function.sizeFormat(usedMemory));
        // Only the first call animates from 0 and writes the total, which is read once; the
        // repeating calls from memStatusChecker set the arc straight to the new percentage.
        if (cpbFirst) {
            arcProgress.setProgress(0);
            progressUpdate((int) usedPer);
            textTotal.setText(function.sizeFormat(totalMemory));

            cpbFirst = false;
        } else {
            arcProgress.setProgress((int) usedPer);
        }
    }

    /**
     * Steps the arc from 0 up to level, one point per 18 ms on a worker thread, so a level of 62
     * takes about 1.1 s; a level of 0 or less returns at once.
     */
    public void progressUpdate(final int level) {
        // A one-element array so the anonymous runnables can change the count they share.
        final int[] progressStatus = {0};
        // Created on the calling thread, which here is the main thread from onCreate, so the
        // posted updates touch the view on the UI thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus[0] < level) {
                    progressStatus[0] += 1;
                    // Step the arc progress up towards the target level
                    try {
                        Thread.sleep(18);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The posted runnable reads the count when it runs, not when posted, so it
                    // shows the latest value.
                    handler.post(new Runnable() {
                        public void run() {
                            arcProgress.setProgress(progressStatus[0]);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu; the toolbar menu is the Droppy popup on
        // rippleMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Started anew on each onResume: onPreExecute clears the list and shows the spinner,
     * doInBackground filters installed apps into applist, and onPostExecute shows the count and
     * sets a new adapter.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            List<ApplicationInfo> apps;
            apps = checkForLaunchIntent(pm.getInstalledApplications(PackageManager.GET_META_DATA));
            final int max = apps.size();
            int count = 0;

            for (ApplicationInfo appInfo : apps)
            {
                // Percentage of apps walked so far, only logged; for 3 of 12 it gives 25.0. With
                // no apps the loop does not run, so max is never a zero divisor.
                float result = ((float)count/(float)max) * 100.0f;

                Log.i("PROGRESS", "Total: " + result);
                count++;

            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            textNumApps.setText(applist.size()+"");
            textNumAppsDesc.setText(getResources().getString(R.string.text_numapps_desc));
            recyclerView.setAdapter(new RecyclerAdapter(MainActivity.this, applist));
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            applist.clear();
            textNumApps.setText("");
            textNumAppsDesc.setText(getResources().getString(R.string.text_numapps_desc_calc));
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Appends to the shared applist field rather than a new list, and returns that field sorted by
     * label. Kept: apps with a launch intent that are not system or updated system apps and whose
     * package does not start with "com.google" or "com.evrolio".
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        PackageManager pm = getPackageManager();
        // An exception for one package is logged and that app skipped; the rest of the list is
        // still checked.
        for (ApplicationInfo info : list) {
            try {
                // A package needs a launch intent, neither system flag, and no excluded prefix;
                // for example a package starting with com.google is dropped even if launchable.
                if (null != pm.getLaunchIntentForPackage(info.packageName) && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && !info.packageName.startsWith("com.google") && !info.packageName.startsWith("com.evrolio")) {
                    applist.add(info);
                    Log.e("Other App", " " + info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorts the whole shared list by label from the package manager.
        Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(pm));
        return applist;
    }

    private void fabAnim() {
        // Rotates to an absolute 360 degrees over 3 s with a strong overshoot; once the view is at
        // 360, a further call turns it no more.
        ViewCompat.animate(floatButton).rotation(360.0F).withLayer().setDuration(3000L).setInterpolator(new OvershootInterpolator(15)).start();
    }

    /**
     * Damped cosine easing: f(t) = 1 − e^(−t/amplitude)·cos(frequency·t), so f(0) = 0 and the
     * wobble fades as t nears 1.
     */
    class mBounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        mBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * Example with amplitude 0.2 and frequency 20 at t = 1: e^(−5) ≈ 0.0067 and cos(20) ≈
         * 0.408, giving about 0.997, close to the end value.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    private void optimizeButtonAnim() {
        final Animation floatAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Smaller amplitude makes the wobble die out faster; 0.2 decays it by e^(−5) by the end.
        final double animAmplitude = 0.2;
        final double animFrequency = 20.0;
        floatAnim.setInterpolator(new mBounceInterpolator(animAmplitude, animFrequency));
        // Starts the bounce 100 ms after posting on the button's own message queue.
        btnOptimize.postDelayed(new Runnable() {
            public void run() {
                btnOptimize.startAnimation(floatAnim);
            }
        }, 100);
    }

    private void floatMenuAnim() {
        final Animation floatAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final double animAmplitude = 0.2;
        final double animFrequency = 20.0;
        floatAnim.setInterpolator(new mBounceInterpolator(animAmplitude, animFrequency));
        floatMenu.postDelayed(new Runnable() {
            public void run() {
                floatMenu.startAnimation(floatAnim);
            }
        }, 100);
    }

    private void floatMenuPress() {
        final Animation floatAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_press);
        // Amplitude 0.4 lets the wobble last longer than in the other bounce animations, and it
        // starts after 50 ms.
        final double animAmplitude = 0.4;
        final double animFrequency = 20.0;
        floatAnim.setInterpolator(new mBounceInterpolator(animAmplitude, animFrequency));
        floatMenu.postDelayed(new Runnable() {
            public void run() {
                floatMenu.startAnimation(floatAnim);
            }
        }, 50);
    }

    /**
     * Refreshes the memory views and reposts itself, so once started it repeats every memUpdateInt
     * ms until stopMemUpdate removes it.
     */
    Runnable memStatusChecker = new Runnable() {
        @Override
        public void run() {
            memoryInfo();
            mHandler.postDelayed(memStatusChecker, memUpdateInt);
        }
    };

    public void startMemUpdate() {
        // Runs the first refresh at once on the calling thread; later ones come through mHandler.
        memStatusChecker.run();
    }

    public void stopMemUpdate() {
        mHandler.removeCallbacks(memStatusChecker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the repeating refresh so it does not run while the screen is paused.
        stopMemUpdate();
        // When the pause is not a move to another screen of the app, the app is reported as
        // closed.
        if (globalClass.getTranAppStatus() == false) {
            function.openAppStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with stopMemUpdate in onPause, so only one refresh chain runs at a time.
        startMemUpdate();
        function.openAppStatus(true);
        // Clears the transition flag set when another screen of the app was opened, so the next
        // pause is judged afresh.
        function.tranAppStatus(false);
        // Reloads the list on every resume so apps installed or removed meanwhile show up.
        new LoadApplications().execute();

        try {
            function.compareBoostTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        MainActivity.this.finish();
        super.onBackPressed();
    }

    public void showAbout() {
        // Inflated with no parent, as the dialog supplies its own container.
        View messageView = getLayoutInflater().inflate(R.layout.about, null, false);

        TextView titleText = messageView.findViewById(R.id.titleText);
        TextView versionText = messageView.findViewById(R.id.versionText);
        TextView descText = messageView.findViewById(R.id.descText);
        TextView footText = messageView.findViewById(R.id.footText);

        versionText.setText("Version 2.9.7");
        titleText.setTypeface(robotoCRegular);
        versionText.setTypeface(robotoCRegular);
        descText.setTypeface(robotoLight);
        footText.setTypeface(robotoLight);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(messageView);
        // A null listener leaves the button to just close the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }

}
