// Stand-in for the Facebook Audience Network SDK: the callbacks of an interstitial load.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
