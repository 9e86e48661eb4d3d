// Stand-in for the Google Mobile Ads start-up call: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
