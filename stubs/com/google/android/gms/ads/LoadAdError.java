// Stand-in for Google Mobile Ads: see MobileAds.fill.
package com.google.android.gms.ads;

public class LoadAdError {
}
