package com.bratelor.statussaverdemo.Utils;

import android.app.Activity;

import com.bratelor.statussaverdemo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The one rewarded ad that unlocks a locked feature; loaded anew after each one is shown.
 */
public class RewardAdsStatic {
    public static RewardedAd rewardedAd;

    public static void loadRewardedAd(Activity activity) {
        rewardedAd = new RewardedAd(activity, activity.getString(R.string.rewardedId));
        rewardedAd.loadAd(new AdRequest.Builder().build());
    }
}
