/*
 * Loads one interstitial ad in the background and keeps it in a static field that every AdManager
 * instance shares. getAd returns null until the load callback fires, and it returns null again
 * once the ad is dismissed or fails to show. createAd has to run before getAd can return an ad.
 */
package com.evrolio.mobilebooster;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdManager {

    private Context ctx;
    /**
     * Static, so an ad loaded through one AdManager is returned by getAd on any other; null means
     * no ad is ready.
     */
    static InterstitialAd ad;
    public static AdRequest adRequest;

    public AdManager(Context ctx) {
        this.ctx = ctx;
    }

    public void createAd() {
        Log.i("Interstitial", "create ad");

        adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: createAd returns before either callback runs, so a getAd call
        // straight afterwards still returns null.
        InterstitialAd.load(ctx, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                //Interstitial Ad loaded.
                ad = interstitialAd;
                Log.i("NewInterstitial", "is loaded");
                // Clearing the shared field after a dismissal or a show failure means getAd never
                // hands back an ad that has already been used.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        ad = null;
                        Log.i("NewInterstitial", "is dismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        ad = null;
                        Log.i("NewInterstitial", "failed to load");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        Log.i("NewInterstitial", "Showed full screen");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves the shared field null, so callers see no ad.
                ad = null;
            }
        });
    }

    /**
     * Reads the shared static field, so the result depends on which load callback has already run.
     */
    public InterstitialAd getAd() {
        Log.i("Interstitial", "Get ads");
        return ad;
    }
}
