/*
 * Lets the user turn the booster's notification service on or off and choose its colour, keeping
 * each choice in TinyDB. Each switch is set from its stored key before its listener is attached,
 * so restoring the state when the screen opens writes nothing and starts nothing. Turning the
 * service switch writes EnableService and then asks Functions to start or stop BoosterService. The
 * colour switch writes EnableCustomColor and rebuilds the notification only while the service is
 * enabled. The colour button is painted with the stored colour and opens the picker in Functions.
 */
package com.evrolio.mobilebooster;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.andexert.library.RippleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Settings: the service notification on or off, and its custom colour.
 */
public class SetupActivity extends AppCompatActivity {

    private RippleView rippleBack;
    private SwitchCompat switchService, switchCustomColor;
    private ImageButton btnCustomColor;
    private Functions function;
    private TinyDB tinydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        function = new Functions(this);
        tinydb = new TinyDB(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            int statusHeight = function.getStatusBarHeight();
            toolbar.setPadding(0, statusHeight, 0, 0);
            Log.i("Status Bar Height", "Equal= " + statusHeight);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        rippleBack = findViewById(R.id.rippleBack);
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        switchService = findViewById(R.id.switchService);
        // A missing key reads as false, so on a fresh install the service switch starts off.
        switchService.setChecked(tinydb.getBoolean("EnableService", false));
        switchService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before checkBoosterService runs. apply updates the in-memory preferences
                // at once, so any read of EnableService in that call sees the new value.
                tinydb.putBoolean("EnableService", isChecked);
                function.checkBoosterService(); // Starts or stops BoosterService
            }
        });

        switchCustomColor = findViewById(R.id.switchCustomColor);
        switchCustomColor.setChecked(tinydb.getBoolean("EnableCustomColor", false));
        switchCustomColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tinydb.putBoolean("EnableCustomColor", isChecked);
                // With the service disabled the choice is only stored, and no notification is
                // rebuilt.
                if (tinydb.getBoolean("EnableService", false)) {
                    updateNotifyIcon();
                }
            }
        });

        btnCustomColor = findViewById(R.id.btnCustomColor);
        // The cast requires the button's background to be a GradientDrawable; any other drawable
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) btnCustomColor.getBackground();
        // customColorNumber indexes the colorpicker array, and the default 0 gives its first
        // colour; for example, 3 paints the fourth. An index past the array's end throws.
        drawable.setColor(getResources().getIntArray(R.array.colorpicker)[tinydb.getInt("customColorNumber", 0)]);
        btnCustomColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                function.colorPicker(1);
            }
        });
    }

    /**
     * Asks BoosterService to rebuild its notification, in the colour now chosen.
     */
    public void updateNotifyIcon() {
        // Delegates to Functions; this screen does not build the notification itself.
        function.updateNotifyService();
    }
}
