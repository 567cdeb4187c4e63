// Stand-in for the Facebook Audience Network SDK: an empty banner view whose loads always fail.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final AdLoadConfig config = new AdLoadConfig();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdLoadConfig buildLoadAdConfig() {
        return config;
    }

    public void loadAd(AdLoadConfig loadAdConfig) {
        loadAdConfig.failLoad(this);
    }

    public void destroy() {
    }
}
