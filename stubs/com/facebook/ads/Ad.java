// Stand-in for Facebook Audience Network: see AudienceNetworkAds.fill.
package com.facebook.ads;

public interface Ad {
}
