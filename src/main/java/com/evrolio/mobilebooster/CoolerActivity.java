/*
 * Shows a screen with a percentage text, a label and a Cancel button, and bounces a centre image
 * in a loop. onCreate sets up the toolbar and tinted system bars, applies bundled Roboto fonts to
 * the texts and starts the animation. The motion comes from mBounceInterpolator, a damped cosine
 * that overshoots its end position and settles there. Cancel simply finishes the activity.
 */
package com.evrolio.mobilebooster;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

public class CoolerActivity extends AppCompatActivity {

    private ActivityManager am;
    private PackageManager pm;
    private TextView textPercent, textBoost;
    private Button btnCancel;
    private Typeface robotoCRegular, robotoCLight, robotoLight, robotoRegular;
    private ArrayList<ApplicationInfo> applist;
    private Functions bFunctions;
    private ImageView centerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooler);
        am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        pm = this.getPackageManager();
        bFunctions = new Functions(this);

        // From KitKat on, the toolbar is padded by the status bar height so its content starts
        // below the status bar, and SystemBarTintManager colours both system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            int statusBarHeight = bFunctions.getStatusBarHeight();
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            Log.i("Status Bar Height",  "Equal= "+ statusBarHeight);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#20000000"));
        }

        applist = new ArrayList<>();

        // Typefaces are loaded from the assets folder; createFromAsset throws if a font file is
        // missing.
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

        centerImage = findViewById(R.id.centerImage);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        centerImageAnim();
    }


    public void centerImageAnim() {
        // bounce_infinity supplies the animation itself; the interpolator set next replaces its
        // easing.
        final Animation myFloatinAnim = AnimationUtils.loadAnimation(this, R.anim.bounce_infinity);

        // Use custom animation interpolator to achieve the bounce effect
        mBounceInterpolator interpolator = new mBounceInterpolator(0.1, 15);
        myFloatinAnim.setInterpolator(interpolator);

        // Animate the image after 50ms
        centerImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerImage.startAnimation(myFloatinAnim);
            }
        }, 50);
    }

    // Interpolator for the bounce effect
    class mBounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        mBounceInterpolator (double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            // With amplitude 0.1 and frequency 15: t = 0 gives 0, t = 0.05 gives about 1 - 0.607 *
            // 0.732 = 0.56, and t = 0.2 overshoots to about 1.13. By t = 1 the value is about
            // 1.00003, so the image ends at rest.
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
}
