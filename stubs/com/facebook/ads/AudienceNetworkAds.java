// Stand-in for Facebook Audience Network: see AudienceNetworkAds.fill.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** No ad server exists here: a load answers no fill unless a test's own call sets this. */
    public static boolean fill;

    public static void initialize(Context context) {}
}
