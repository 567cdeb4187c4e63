// Stand-in for the Facebook Audience Network SDK: the load configuration and its builder in one,
// carrying the listener that a load reports to.
package com.facebook.ads;

public class AdLoadConfig {
    AdListener listener;

    public AdLoadConfig withAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    /** No ad network is reachable: every load fails at once. */
    void failLoad(Ad ad) {
        if (listener != null) {
            listener.onError(ad, new AdError());
        }
    }
}
