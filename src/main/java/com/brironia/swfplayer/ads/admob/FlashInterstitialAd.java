/*
 * Keeps one process-wide AdMob interstitial that is loaded as soon as the holder is first created
 * and is reloaded each time a shown ad is closed. getInstance builds the holder lazily. The
 * constructor binds the ad to the application context and to the ad unit id from resources. It
 * then installs a listener that only logs events, apart from the reload on close, and fires the
 * first request.
 */
package com.brironia.swfplayer.ads.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.mozilla.gecko.GeckoApplication;
import org.mozilla.gecko.R;

public class FlashInterstitialAd {

    /**
     * Volatile so that the double-checked test in getInstance sees a fully built instance from any
     * thread.
     */
    private volatile static FlashInterstitialAd self;

    public static FlashInterstitialAd getInstance() {
        if (self == null) {
            synchronized (FlashInterstitialAd.class) {
                if (self == null) {
                    self = new FlashInterstitialAd();
                }
            }
        }
        return self;
    }

    public InterstitialAd mInterstitialAd;

    private FlashInterstitialAd() {
        Context context = GeckoApplication.get();
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.flash_exit_interstitial_ad_id));
        // A closed ad is used up, so onAdClosed requests a fresh one for the next show; a failed
        // load is only logged and is not retried here.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public final void onAdClosed() {
                Log.d("FlashInterstitialAd", "onAdClosed");
                requestNewInterstitial();
            }

            @Override
            public final void onAdFailedToLoad(int reason) {
                Log.d("FlashInterstitialAd", "onAdFailedToLoad reason:" + reason);
            }

            @Override
            public final void onAdLeftApplication() {
                Log.d("FlashInterstitialAd", "onAdLeftApplication");
            }

            @Override
            public final void onAdLoaded() {
                Log.d("FlashInterstitialAd", "onAdLoaded");
            }

            @Override
            public final void onAdOpened() {
                Log.d("FlashInterstitialAd", "onAdOpened");
            }
        });

        requestNewInterstitial();
    }

    public final void requestNewInterstitial() {
        // Skipped while a load is in flight or an ad is already waiting, so calls from both the
        // constructor and a close never start a second load.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
