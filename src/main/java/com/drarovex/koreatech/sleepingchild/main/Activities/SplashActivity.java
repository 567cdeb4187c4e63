/*
 * Shows a splash screen whose logo fades in, then opens MainActivity and tries to show an
 * interstitial ad on top of it. A Facebook interstitial from one of three placements, picked at
 * random, starts loading in onCreate; only if that load reports an error are an AdMob interstitial
 * and Unity Ads set up. When the delay ends, showFbAds tries Facebook first, then AdMob if loaded,
 * then Unity if its placement is ready, and shows nothing if none is available.
 */
package com.drarovex.koreatech.sleepingchild.main.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.SleepSoundsApplication;
import com.unity3d.ads.UnityAds;

import java.util.Random;

public class SplashActivity extends AppCompatActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    private ImageView backgroundImage;
    private ImageView imLogo;
    private TextView tvAppName;
    public Context context;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd fbInterstitialAd;

    private void initAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initFbAds() {
        // nextInt(3) gives 0 to 2, so randomAds is 1 to 3; a draw of 1 becomes 2 and picks the
        // second placement.
        int randomAds = new Random().nextInt(3) + 1;
        if (randomAds == 1) {
            fbInterstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1");
        } else if (randomAds == 2) {
            fbInterstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2");
        } else {
            fbInterstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_3");
        }
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            // A Facebook load error is the only path that starts the AdMob and Unity fallbacks, so
            // without it mInterstitialAd stays null.
            @Override
            public void onError(Ad ad, AdError adError) {
                initAds();
                initUnityAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    /**
     * Unity placement checked and shown by showUnityAds.
     */
    private String placementId = "video";

    private void initUnityAds() {
        UnityAds.initialize(this, unityGameID, testMode);
    }

    /**
     * Falls back to showAdsRandom when the Facebook ad is missing, not yet loaded, or invalidated.
     */
    private void showFbAds() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            if (fbInterstitialAd.isAdInvalidated()) {
                showAdsRandom();
            } else {
                fbInterstitialAd.show();
            }
        } else {
            showAdsRandom();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this);
        context = this;
        initFbAds();
        tvAppName = findViewById(R.id.tvAppName);
        tvAppName.setTypeface(Typeface.createFromAsset(getAssets(), "BlackChancery.ttf"));
        imLogo = findViewById(R.id.imLogo);
        Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_anim);
        // The fade starts 1500 ms in; after it ends a further 3000 ms pass before MainActivity
        // opens.
        animFadeIn.setStartOffset(1500);
        animFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A splash that was left or destroyed meanwhile opens nothing.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // MainActivity is started and the splash finished before the ad is shown,
                        // so closing the ad lands on the main screen.
                        Intent myIntent = new Intent(context, MainActivity.class);
                        SplashActivity.this.startActivity(myIntent);
                        finish();
                        showFbAds();
                        overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
                    }
                }, 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imLogo.startAnimation(animFadeIn);
    }


    /**
     * The Facebook ad is released before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SleepSoundsApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepSoundsApplication.activityResumed();
        // Full screen is reapplied on every resume, so it returns after the activity comes back to
        // the front.
        final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Tries the AdMob interstitial first and falls to Unity when it is null or not yet loaded.
     */
    public void showAdsRandom() {

        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                showUnityAds();
            }
        } else {
            showUnityAds();
        }

    }

    /**
     * Shows the Unity placement only when it reports ready; otherwise nothing is displayed.
     */
    public void showUnityAds() {
        if (UnityAds.isReady(placementId))
            UnityAds.show(this, placementId);
    }
}
