// Stand-in for Google Mobile Ads: see MobileAds.fill.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
