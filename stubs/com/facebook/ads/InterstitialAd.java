// Stand-in for Facebook Audience Network: see AudienceNetworkAds.fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * Answers at once from AudienceNetworkAds.fill without a request, whereas the real library
     * loads over the network and calls back later.
     */
    public void loadAd(LoadConfig config) {
        listener = config.listener;
        loaded = AudienceNetworkAds.fill;
        if (loaded) listener.onAdLoaded(this);
        else listener.onError(this, new AdError("No fill"));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Displays the ad; the user's dismissal comes later, from the main thread's queue. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialDismissed(this));
    }

    public static class LoadConfig {
        private InterstitialAdListener listener;

        public LoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
