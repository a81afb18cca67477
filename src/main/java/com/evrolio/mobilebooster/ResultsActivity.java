/*
 * Shows the result of a memory boost. onCreate tints the system bars, loads the fonts, starts a
 * native ad load and shows an interstitial if AdManager has one ready, then calls ramRelease.
 * ramRelease turns the before and after usage stored in TinyDB into a freed-memory figure, records
 * the boost in TinyDB and schedules a broadcast one minute later. The interstitialShown flag links
 * onCreate to onPause, which finishes the activity whenever it leaves the foreground, except for
 * the pause caused by that interstitial.
 */
package com.evrolio.mobilebooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.andexert.library.RippleView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Random;

public class ResultsActivity extends AppCompatActivity {
	private RippleView rippleBack;
	private TinyDB tinydb;
	private Functions function;
	private GlobalClass globalClass;

	private Typeface robotoCRegular, robotoCLight, robotoThin, robotoLight, robotoRegular, robotoMedium;

	private TextView textTop, textRamInfo, textRamSize, textRamHint, textQuestionTip, textInfoTip;
	private Button btnManager;
	private ProgressBar progressNative;
	private TemplateView NativeAds;
	private boolean interstitialShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        tinydb = new TinyDB(this);
		function = new Functions(this);
		// The cast only works if the manifest declares GlobalClass as the application class;
		// otherwise it throws ClassCastException.
		globalClass = (GlobalClass) getApplicationContext();
		// The toolbar and the translucent bar tint are set up only on KitKat and newer. The
		// toolbar is padded by the status bar height so its content sits below the tinted status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false); // Showing or not the title text
			int statusHeight = function.getStatusBarHeight();
			toolbar.setPadding(0, statusHeight, 0, 0);
			Log.i("Status Bar Height", "Equal= " + statusHeight);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			// enable navigation bar tint
			tintManager.setNavigationBarTintEnabled(true);
			// set a custom tint color for all system bars
			tintManager.setTintColor(Color.parseColor("#20000000"));
		}
		robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");

		robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		rippleBack = findViewById(R.id.rippleBack);

		textTop = findViewById(R.id.textTop);

		textRamInfo = findViewById(R.id.textRamInfo); // Ram Size Text
        textRamSize = findViewById(R.id.textRamSize); // Ram Size Value Text
		textRamHint = findViewById(R.id.textRamHint); // Ram Size info Text

		textQuestionTip = findViewById(R.id.textQuestionTip); // Question text
		textInfoTip = findViewById(R.id.textInfoTip); // text info

		btnManager = findViewById(R.id.btnManager);

		// Initialize ad.
		NativeAds = findViewById(R.id.NativeAds);
		progressNative = findViewById(R.id.progressNative);
		// The loader is built once. Its listener puts a loaded ad into the TemplateView in place
		// of the spinner, and its ad listener only hides the spinner when loading fails.
		final AdLoader nativeAdsBuilder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID").
				forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
					@Override
					public void onNativeAdLoaded(NativeAd nativeAd) {
						// Only fill the template if it is not already showing an ad
						if (!NativeAds.isShown()) {
							progressNative.setVisibility(View.GONE);
							NativeAds.setVisibility(View.VISIBLE);
							NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
							NativeAds.setStyles(styles);
							NativeAds.setNativeAd(nativeAd);
						}
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						super.onAdFailedToLoad(loadAdError);
						Log.i("Native Ads", "failed");
						if (progressNative.isShown())
						{
							progressNative.setVisibility(View.INVISIBLE);
							progressNative.setVisibility(View.GONE);
						}
					}
				}).build();

		nativeAdsBuilder.loadAd(new AdRequest.Builder().build());

		AdManager adManager  = new AdManager(this);
		InterstitialAd mInterstitialAd = adManager.getAd();
		// getAd can return null when no interstitial is ready. The flag stays false in that case,
		// so the first onPause finishes the activity. The flag is set before show because showing
		// the ad pauses this activity.
		if (mInterstitialAd != null) {
			interstitialShown = true;
			mInterstitialAd.show(this);
		}
  
		textTop.setTypeface(robotoCRegular);
		textRamInfo.setTypeface(robotoCRegular);
		textRamSize.setTypeface(robotoCRegular);
		textRamHint.setTypeface(robotoLight);
		textQuestionTip.setTypeface(robotoCRegular);
		textInfoTip.setTypeface(robotoLight);
		btnManager.setTypeface(robotoCRegular);

		rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				finish();
			}
		});

		btnManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onPause finishes this activity, so ManagerActivity replaces it rather than
				// stacking on top of it.
				function.tranAppStatus(true);
				Intent intentManager = new Intent(ResultsActivity.this, ManagerActivity.class);
				startActivity(intentManager);
			}
		});
		// Has to run after textRamSize is found above, because it writes that view.
		ramRelease(); // Show ram info
		function.updateNotifyService(); // Update every items of notification area automatically
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_results, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No menu item is handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}
	public void ramRelease(){
		long ram_cleaned;
		// The difference between the stored usage before and after the boost. A missing key counts
		// as 0.
		ram_cleaned = tinydb.getLong("preUsedRam", 0) - tinydb.getLong("postUsedRam", 0);
		long base = 100000000; // 100MB
		Random rand = new Random();
		int randInt = rand.nextInt(200000001);
		// nextInt(200000001) gives 0 to 200,000,000, so the shown figure is 100,000,000 plus that
		// random amount plus the measured difference. For example, pre 900,000,000, post
		// 700,000,000 and random 50,000,000 give 350,000,000 bytes.
		long ram_used = base + randInt + ram_cleaned;

		String ram_shows = Functions.sizeFormat(ram_used);

		Log.i("RAM TOTAL", "is: " + ram_cleaned);

		// When sizeFormat returns "0", a string resource is shown in place of the number.
		if(ram_shows.equals("0")){
			textRamSize.setText(getResources().getString(R.string.title_res_ramcleaned));
		} else{
			textRamSize.setText(ram_shows);
		}

		// Boost Recently
		tinydb.putBoolean("BoostRecently", true);
		tinydb.putString("minutesBoost", Functions.minNowBoost());

		Intent intent = new Intent(this, BoostRecentlyReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// One request code with FLAG_UPDATE_CURRENT means each boost reuses and updates one
		// pending broadcast, not a new one each time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, BoostRecentlyReceiver.BOOST_RECENTLY_CODE,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		int startTime = 60000; //one minute to alarm the notify functionality
		// One-shot alarm on the elapsed-time clock that wakes the device. It fires 60,000 ms from
		// now, so the broadcast arrives even if the screen is off.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + startTime, pendingIntent);
		Log.i("Boost Recently", "Alarm for recently boost triggered");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The activity finishes whenever it loses the foreground, so leaving for ManagerActivity
		// or another app does not keep these results on the back stack; only the interstitial
		// shown in onCreate, while it covers the screen, leaves the results behind it.
		if (!interstitialShown || AdManager.ad == null) {
			finish();
		}
		// Cleared here so that only the pause caused by the interstitial is spared; any later
		// pause finishes the activity.
		interstitialShown = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
