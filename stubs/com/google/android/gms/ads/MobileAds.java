// Stand-in for Google Mobile Ads (AdMob), which is not rebuilt here: no ad network is reachable.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
