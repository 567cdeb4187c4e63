// Stand-in for the Unity Ads SDK, which is not rebuilt here: no ad network is reachable, so no
// placement is ever ready and nothing is shown.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public static void initialize(Activity activity, String gameId, boolean testMode) {
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
