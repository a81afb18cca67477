/*
 * Shows a scrolling list of the phone's user-installed, launchable apps. onCreate sets up the
 * toolbar and bar tint on KitKat and above, and wires the back ripple to close the screen. It then
 * asks the PackageManager for every installed application, filters and sorts them in
 * checkForLaunchIntent, and hands the result to RecyclerAdapter. The filtered list lives in the
 * applist field, which onCreate creates empty just before the filter fills it.
 */
package com.evrolio.mobilebooster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App manager: lists the user-installed launchable apps, as the main screen counts them, with
 * their icon, label and size.
 */
public class ManagerActivity extends AppCompatActivity {

    private RippleView rippleBack;
    private RecyclerView recyclerView;
    private Functions function;
    private ArrayList<ApplicationInfo> applist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        function = new Functions(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar returns the toolbar installed on the line before, so it is not
            // null here.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            int statusHeight = function.getStatusBarHeight();
            // Top padding equal to the status bar height keeps the toolbar's content below the
            // status bar.
            toolbar.setPadding(0, statusHeight, 0, 0);
            Log.i("Status Bar Height", "Equal= " + statusHeight);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            // An ARGB colour: black at alpha 0x20, a light shade laid over both bars.
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        rippleBack = findViewById(R.id.rippleBack);
        // The listener runs when the ripple animation ends, not on touch, so the screen closes
        // only after the ripple has played.
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        applist = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Filtering runs once, on the main thread, before the adapter is attached; GET_META_DATA
        // also loads each app's meta-data bundle.
        recyclerView.setAdapter(new RecyclerAdapter(this,
                checkForLaunchIntent(getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA))));
    }

    /**
     * The main screen's rule: apps with a launch intent that are not system or updated system apps
     * and whose package does not start with "com.google" or "com.evrolio", sorted by label.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : list) {
            // All five tests must pass. For example, com.google.maps is dropped, and so is any app
            // with FLAG_SYSTEM. A package with no launcher activity gets a null launch intent and
            // is dropped too.
            if (null != pm.getLaunchIntentForPackage(info.packageName) && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && !info.packageName.startsWith("com.google") && !info.packageName.startsWith("com.evrolio")) {
                applist.add(info);
            }
        }
        // Sorts in place by the label PackageManager shows, so Calculator App, Notes and Weather
        // come in that order.
        Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(pm));
        return applist;
    }
}
