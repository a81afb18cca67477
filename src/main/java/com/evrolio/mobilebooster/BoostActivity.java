/*
 * Runs a one-shot boost screen. On creation it advances a stored counter that decides when to
 * preload an interstitial ad, then starts a background task. That task gathers launchable
 * installed apps, asks ActivityManager to kill each one's background processes with a short pause
 * between apps, and shows percent progress. When the task completes, it records post-boost values
 * through Functions and opens ResultsActivity. The cancel button, onPause and the back key all end
 * the boost; because onPause finishes the activity, leaving this screen for any reason ends it.
 */
package com.evrolio.mobilebooster;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostActivity extends AppCompatActivity {

    private TextView textPercent,textBoost;
    private Button btnCancel;
    private Typeface robotoCLight,robotoCRegular,robotoLight,robotoRegular;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    private ArrayList<ApplicationInfo> applist;
    private Functions function,bFunctions;
    seekAndDestroy myTask = null;
    private GlobalClass globalClass;
    private TinyDB tinydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);


        function = new Functions(this);
        tinydb = new TinyDB(this);


        globalClass = (GlobalClass)getApplicationContext();

        //initializing activity manager
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        //initializing package manager
        packageManager = getPackageManager();

        bFunctions = new Functions(this);

        // Toolbar and status bar tinting are set up only on API 19 and above; the top padding
        // equal to the status bar height pushes the toolbar content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            final int statusBarHeight = bFunctions.getStatusBarHeight();
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            Log.i("Status Bar Height", "Equal= " + statusBarHeight);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        // This must exist before the task runs, because checkForLaunchIntent appends to this field
        // rather than to a new list.
        applist = new ArrayList<ApplicationInfo>();
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textPercent = findViewById(R.id.textPercent);
        textBoost = findViewById(R.id.textBoost);
        btnCancel = findViewById(R.id.btnCancel);


        textPercent.setTypeface(robotoRegular);
        textBoost.setTypeface(robotoCLight);
        btnCancel.setTypeface(robotoCLight);



        // The counter runs 0, 1, 2, 3. At 3 it is reset to 0, an ad is preloaded, and the else
        // branch below then raises it to 1, so after the first pass an ad is preloaded on every
        // third visit.
        if (tinydb.getInt("intAds",0) == 3) {
            tinydb.putInt("intAds",0);
            new AdManager(BoostActivity.this).createAd();
        }

        if (tinydb.getInt("intAds",0) == 4){
            tinydb.putInt("intAds",0);
        }else {
            tinydb.putInt("intAds",tinydb.getInt("intAds",0)+1);
            Log.i("Interstitial Intent","N: "+tinydb.getInt("intAds",0));
        }


        // An AsyncTask executes only once, so each activity instance boosts exactly once.
        myTask = new seekAndDestroy();
        myTask.execute();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker thread; haveASleep swallows the interrupt,
                // and the loop exits at its next isCancelled check.
                myTask.cancel(true);
                // When the flag is set, the user is sent to the home screen; that pauses this
                // activity, and onPause finishes it anyway.
                if(globalClass.getNotifyAppStatus()){
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startActivity(startMain);
                }else{
                    finish();
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_boost, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    //
    //** BACKGROUND TASK **
    //
    private class seekAndDestroy extends AsyncTask<Void, Integer, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected Void doInBackground(Void... urls) {

            // Pre-boost values are recorded before any process is killed; onPostExecute records
            // the post values and compares them, so this order has to be kept.
            bFunctions.preBoostParams();

            float result;

            //first we gather the launchable installed applications

            applist = (ArrayList<ApplicationInfo>) checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            // With no launchable apps the loop never runs and no progress is published, but
            // onPostExecute still shows 100%.
            int listSize = applist.size();
            for (int i = 0; i < listSize; i++) {
                if (isCancelled())
                    break;

                // A 30 ms pause per app, so for example 50 apps take at least 1.5 s.
                haveASleep(30);

                ApplicationInfo appInfo = applist.get(i);
                activityManager.killBackgroundProcesses(appInfo.packageName);

                // The float cast makes this a real division. Because i stops at listSize-1, the
                // value never reaches 100: with 10 apps it publishes 0, 10, …, 90, and
                // onPostExecute shows the final 100%.
                result=(float)i/listSize*100;
                Log.i("PROGRESS","Total: "+result);
                publishProgress((int) result);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            textBoost.setText(getResources().getString(R.string.text_boost_progress));
            textPercent.setText(progress[0]+ "%");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            bFunctions.postBoostParams();
            bFunctions.compareBoostParams();

            textBoost.setText(getResources().getString(R.string.text_boost_done));
            textPercent.setText("100%");

            resultsActivity();

        }

    }

    //
    //** FILTER LAUNCHABLE APPS, SKIPPING OWN AND GOOGLE THIRD PARTY PACKAGES **
    //
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {

        // The kept apps are those with a launch intent that are updated system apps, system apps,
        // or packages not starting with com.google or com.evrolio. If looking up an app throws,
        // the error is printed and that app is skipped.
        for (ApplicationInfo info : list) {
            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    //This checks if the system app was updated and if yes then it adds it to the list
                    if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        // Update to system app
                        Log.e("Flag Update System App", " " + info);
                        applist.add(info);

                    } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // System app, not installed from Market.
                        Log.e("Flag System App", " " + info);
                        applist.add(info);

                    } else if (info.packageName.startsWith("com.google") || info.packageName.startsWith("com.evrolio")){

                    }else {
                        applist.add(info);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sorts the apps by their display label, which sets the order in which processes are
        // killed.
        Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(packageManager));
        return applist;
    }

    @Override
    protected void onPause() {
        // Cancelling a task that has already finished has no effect. Finishing here means that
        // opening ResultsActivity also closes this screen, so Back from the results never returns
        // to it.
        myTask.cancel(true);
        finish();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * An interrupt, as raised by cancel(true), only cuts the sleep short and is logged; the caller
     * carries on.
     */
    public static void haveASleep(int x) {

        try {

            Thread.sleep(x);

        } catch (InterruptedException e) {

            Log.e("ERROR", "Sleep interrupted");

        }

    }

    /**
     * Runs only from onPostExecute, after the final 100% has been shown.
     */
    public void resultsActivity() {
        Intent intent = new Intent(this,ResultsActivity.class);
        startActivity(intent);
    }



}
