// Stands in for Meta Audience Network's com.facebook.ads.AudienceNetworkAds
// (com.facebook.android:audience-network-sdk): start-up of the SDK, kept as a flag.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only records whether a context was given, while Meta's SDK starts its own initialization
        // here.
        initialized = context != null;
    }
}
