// Stands in for Google Mobile Ads' com.google.android.gms.ads.MobileAds
// (com.google.android.gms:play-services-ads, not on Maven Central): start-up of the SDK, kept as a flag.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Only records whether a context was given, while Google's SDK starts its initialization
        // here.
        initialized = context != null;
    }
}
