// Stand-in for Google Mobile Ads: see MobileAds.fill.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {}

    /**
     * Takes loaded from MobileAds.fill with no network request, unlike the real library.
     */
    public void loadAd(AdRequest request) {
        loaded = MobileAds.fill;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays the ad through: opened, reward earned, closed. */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) return;
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() {});
        callback.onRewardedAdClosed();
    }
}
