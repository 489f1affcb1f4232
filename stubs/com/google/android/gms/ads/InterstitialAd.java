// Stand-in for Google Mobile Ads: see MobileAds.fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.fill;
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(new LoadAdError());
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the ad; the user's close comes later, from the main thread's queue. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
    }
}
