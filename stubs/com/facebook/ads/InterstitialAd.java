// Stand-in for the Facebook Audience Network SDK: an interstitial that never loads, so it is never
// shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdLoadConfig config = new AdLoadConfig();

    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return config;
    }

    public void loadAd() {
        config.failLoad(this);
    }

    public void loadAd(AdLoadConfig loadAdConfig) {
        loadAdConfig.failLoad(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
