/*
 * Runs the main screen of a sleep-sound player: a ViewPager of seven sound-category fragments
 * above a bottom navigation bar whose items drive play/pause, a sleep timer, favorites, system
 * volume and charging settings. Playback is never handled here directly; user choices become
 * command Intents built by CommandFactory and delivered by CommandSender to PlaySoundService. The
 * service reports back through broadcasts that ButtonStateUpdateReceiver turns into icon,
 * timer-title and pager refreshes. State is shared through the static totalSoundList, whose
 * emptiness gates play and timer actions, and through flags in the DEFAULT_VALUPREF preferences
 * file. Interstitial and banner ads load at startup and are shown on navigation and on back press,
 * where the exit path ends in a rating dialog.
 */
package com.drarovex.koreatech.sleepingchild.main.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargeSettingActivity;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargingCommandFactory;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargingCommandSender;
import com.drarovex.koreatech.sleepingchild.main.Charging.ChargingService;
import com.drarovex.koreatech.sleepingchild.main.Databases.SoundDb;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandFactory;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandSender;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.drarovex.koreatech.sleepingchild.main.SleepSoundsApplication;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.ColorNoiseFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.CountrySideSoundFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.InstrumentFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.NightFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.OceanSoundFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.OrientalSoundFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundFragments.RainSoundFragment;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as its own listener for both the bottom navigation bar and every button in the timer and
 * custom-timer dialogs, so onClick has to tell them apart by view id alone.
 */
public class MainActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Broadcast actions registered in registerPlayerStateReceiver; senders must use these exact
     * strings for ButtonStateUpdateReceiver to react.
     */
    public static final String BROADCAST_ACTION_PLAY_SOUND_FROM_FAVORITE = "com.drarovex.koreatech.sleepingchild.defaultvalues.play.from.favorite";
    public static final String BROADCAST_ACTION_STOP_ALL_SOUND = "com.drarovex.koreatech.sleepingchild.defaultvalues.stop.allsound";
    public static final String BROADCAST_ACTION_UPDATE_BTN = "com.drarovex.koreatech.sleepingchild.defaultvalues.updatebutton";
    public static final String BROADCAST_ACTION_UPDATE_TIMER = "com.drarovex.koreatech.sleepingchild.defaultvalues.updatetimer";
    /**
     * Keys read and written in the DEFAULT_VALUPREF preferences file; lookups default
     * CHARGE_ENABLE and IS_FIRST_LAUNCH to true and IS_PLAYING and IS_REFRESH_UI_NEEDED to false
     * when a key is absent.
     */
    public static final String CHARGE_ENABLE = "com.drarovex.koreatech.sleepingchild.defaultvalues.charge.enable";
    public static final String DEFAULT_VALUPREF = "com.drarovex.koreatech.sleepingchild.defaultvalues";
    public static final String IS_FIRST_LAUNCH = "com.drarovex.koreatech.sleepingchild.defaultvalues.first.launch";
    public static final String IS_PLAYING = "com.drarovex.koreatech.sleepingchild.defaultvalues.isplaying";
    public static final String IS_REFRESH_UI_NEEDED = "com.drarovex.koreatech.sleepingchild.defaultvalues.isrefresh.needed";

    /**
     * Shared list of selected sounds; play/pause and the timer item refuse to act while it is
     * empty, and refreshUI clears it. Because it is static, its contents are shared by every
     * instance of this activity.
     */
    public static ArrayList<SoundList> totalSoundList = new ArrayList<>();

    private ViewPager viewPager;
    private SoundDb sdb;
    private BottomNavigationView bottomNavigationView;
    private ButtonStateUpdateReceiver mButtonStateUpdateReceiver;
    private AudioManager audioManager = null;
    private Dialog systemVolumeDialog;
    private View adsSplit;

    private Context context;

    /**
     * AdMob interstitial; it stays null until initAds runs, which happens only after the Facebook
     * interstitial reports a load error.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Unity Ads game id and placement used by initUnityAds and showUnityAds; testMode false
     * requests live rather than test ads.
     */
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String placementId = "video";

    CommandFactory commandFactory;
    CommandSender commandSender;

    /**
     * Request code for the FavoriteActivity launch; onActivityResult only forwards to super, so no
     * result is acted on here.
     */
    public static int REQ_OPEN_FAVORITE = 69;
    /**
     * Preset timer dialog, built on the first showTimerDialog call and reused after that.
     */
    private Dialog dialog;

    private MenuItem mnPlayPause;

    private InterstitialAd fbInterstitialAd;
    private AdView fbAdView;
    private LinearLayout fbAdContainer;

    /**
     * Custom hour/minute timer dialog, built once in showCustomTimerDialog and reused so its
     * picker positions persist between openings.
     */
    private Dialog customTimerDialog;

    /**
     * Created at construction time, before onCreate; used only by startChargingService.
     */
    ChargingCommandFactory chargingCommandFactory = new ChargingCommandFactory(this);
    ChargingCommandSender chargingCommandSender = new ChargingCommandSender(this);

    /**
     * Loads an AdMob interstitial and reloads it after each close, so showAdsRandom can find a
     * ready ad on later calls.
     */
    private void initAds(){
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void initFbAds() {
        // nextInt(3) yields 0 to 2, so rand is 1 to 3 and each of the three placement ids has an
        // equal chance; for example nextInt returning 2 gives rand 3 and takes the final else
        // branch.
        int rand = new Random().nextInt(3) + 1;
        if (rand == 1) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this,
                    "YOUR_FB_INTERSTITIAL_ID_1");
        } else if (rand == 2) {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this,
                    "YOUR_FB_INTERSTITIAL_ID_2");
        } else {
            fbInterstitialAd = new com.facebook.ads.InterstitialAd(MainActivity.this,
                    "YOUR_FB_INTERSTITIAL_ID_3");
        }

        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after dismissal lets a later showFbAds or showAdsExitApp find
                // isAdLoaded true again.
                if (fbInterstitialAd != null) {
                    fbInterstitialAd.loadAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed Facebook load brings up the AdMob and Unity Ads fallbacks that
                // showAdsRandom draws on.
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
        }).build());
    }

    // Add banner ads for main screen
    private void initFbBannerMain()
    {
        // The container and divider are made visible only in onAdLoaded, so they keep their layout
        // visibility until a banner actually arrives.
        adsSplit = findViewById(R.id.viewAdsSplit);
        fbAdView = new AdView(this, "YOUR_FB_BANNER_ID", AdSize.BANNER_HEIGHT_90);
        fbAdContainer = findViewById(R.id.fb_banner_container);
        fbAdContainer.addView(fbAdView);
        fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbAdContainer.setVisibility(View.VISIBLE);
                adsSplit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Called only from the Facebook interstitial's onError handler.
     */
    private void initUnityAds() {
        UnityAds.initialize(this, unityGameID, testMode);
    }

    /**
     * Resets the main screen after all sounds stop: empties the shared selection, blanks the timer
     * title on the second navigation item, re-checks the first item and rebuilds the pager with
     * new fragments.
     */
    private void refreshUI() {
        if (totalSoundList.size() != 0) {
            totalSoundList.clear();
        }
        bottomNavigationView.getMenu().getItem(1).setTitle("");
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        setUpMainView();
        // commit() writes synchronously, so the flag is already false if onCreate runs again right
        // away.
        getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE).edit().putBoolean(IS_REFRESH_UI_NEEDED, false).commit();
    }

    /**
     * Must run after mButtonStateUpdateReceiver is created in onCreate; onDestroy unregisters the
     * same instance.
     */
    private void registerPlayerStateReceiver() {
        final IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(BROADCAST_ACTION_UPDATE_BTN);
        mIntentFilter.addAction(BROADCAST_ACTION_STOP_ALL_SOUND);
        mIntentFilter.addAction(BROADCAST_ACTION_PLAY_SOUND_FROM_FAVORITE);
        mIntentFilter.addAction(BROADCAST_ACTION_UPDATE_TIMER);
        registerReceiver(mButtonStateUpdateReceiver, mIntentFilter);
    }

    /**
     * Mirrors the IS_PLAYING flag, which is written outside this class, onto the play/pause icon;
     * it needs mnPlayPause, so onCreate calls it only after the menu lookup.
     */
    private void setStateOfButtons() {
        SharedPreferences prefs = getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE);
        boolean isPlaying = prefs.getBoolean(IS_PLAYING, false);
        if (isPlaying) {
            mnPlayPause.setIcon(R.drawable.nav_pause);
        } else {
            mnPlayPause.setIcon(R.drawable.nav_play);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this);

        commandFactory = new CommandFactory(this);
        commandSender = new CommandSender(this);

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // The action_one item is the play/pause toggle whose icon setStateOfButtons swaps.
        mnPlayPause = bottomNavigationView.getMenu().findItem(R.id.action_one);
        setStateOfButtons();

        mButtonStateUpdateReceiver = new ButtonStateUpdateReceiver();
        registerPlayerStateReceiver();

        viewPager = findViewById(R.id.pager);

        sdb = SoundDb.getInstance(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets music volume to two thirds of the maximum with integer division, e.g. a maximum of
        // 15 gives 15 * 2 / 3 = 10; flag 0 applies it without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 3, 0);

        // When a refresh is pending, refreshUI also clears the shared list and resets the flag
        // before building the pager.
        boolean isUiRefreshNeeded = getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE).getBoolean(IS_REFRESH_UI_NEEDED, false);

        if (!isUiRefreshNeeded) {
            setUpMainView();
        } else {
            refreshUI();
        }

        initFbAds();
        initFbBannerMain();

        // showDialog builds the rating dialog from this field, so it must be set before the
        // back-press path can run.
        context = this;

        // The first-launch notice clears its own flag, so it appears once.
        if (getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE).getBoolean(IS_FIRST_LAUNCH, true)) {
            showsAdvicesFirstTime();
        }

        // The charging service is started on every create unless CHARGE_ENABLE has been stored as
        // false.
        if (getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE).getBoolean(CHARGE_ENABLE, true)) {
            startChargingService();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases both Facebook ad objects and the receiver before handing off to
        // super.onDestroy.
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (mButtonStateUpdateReceiver != null) {
            unregisterReceiver(mButtonStateUpdateReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports pause and resume to the application class so it can track whether this activity
        // is in the foreground.
        SleepSoundsApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepSoundsApplication.activityResumed();
    }

    /**
     * Inner (non-static) receiver, so it can call the activity's private UI methods directly.
     */
    class ButtonStateUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored before getAction is read.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals(BROADCAST_ACTION_UPDATE_BTN)) {
                setStateOfButtons();
            } else if (action.equals(BROADCAST_ACTION_UPDATE_TIMER)) {
                // The remaining-time string extra from PlaySoundService becomes the title of the
                // timer navigation item.
                String remainingTime = intent.getStringExtra(PlaySoundService.REMAINING_TIME);
                updateTimerBottomView(remainingTime);
            } else if (action.equals(BROADCAST_ACTION_STOP_ALL_SOUND)) {
                refreshUI();
            } else if (action.equals(BROADCAST_ACTION_PLAY_SOUND_FROM_FAVORITE)) {
                // Favorite playback rebuilds the pager without clearing totalSoundList, unlike the
                // stop-all path through refreshUI.
                setUpMainView();
            }
        }

    }

    /**
     * Builds a new adapter on each call; every fragment gets the shared viewPager and SoundDb, and
     * pages appear in addFragment order, starting with rain and ending with night.
     */
    private void setUpMainView() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        adapter.addFragment(new RainSoundFragment(viewPager, sdb), getResources().getString(R.string.rain_fragment_title));
        adapter.addFragment(new OceanSoundFragment(viewPager, sdb), getResources().getString(R.string.ocean_fragment_title));
        adapter.addFragment(new CountrySideSoundFragment(viewPager, sdb), getResources().getString(R.string.country_fragment_title));
        adapter.addFragment(new OrientalSoundFragment(viewPager, sdb), getResources().getString(R.string.oriental_fragment_title));
        adapter.addFragment(new ColorNoiseFragment(viewPager, sdb), getResources().getString(R.string.noise_fragment_title));
        adapter.addFragment(new InstrumentFragment(viewPager, sdb), getResources().getString(R.string.instrument_fragment_title));
        adapter.addFragment(new NightFragment(viewPager, sdb), getResources().getString(R.string.night_fragment_title));
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_one:
                // COMMAND_PLAY_OR_PAUSE is sent only when at least one sound is in the shared list.
                if (totalSoundList.size() != 0) {
                    // The command carries no sound argument; the service acts on its current set
                    // of sounds.
                    Intent intent = commandFactory.createCommand(null, PlaySoundService.COMMAND_PLAY_OR_PAUSE);
                    commandSender.send(intent);
                } else {
                    Toast.makeText(this, getText(R.string.no_sounds_is_selected), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_two:
                // The timer dialog is offered only while at least one sound is selected.
                if (totalSoundList.size() != 0) {
                    showTimerDialog();
                } else {
                    Toast.makeText(this, getText(R.string.no_sounds_is_selected), Toast.LENGTH_SHORT).show();
                    // Blanking and unchecking the timer item keeps it from looking active when no
                    // timer could be set.
                    bottomNavigationView.getMenu().getItem(1).setTitle("");
                    bottomNavigationView.getMenu().getItem(1).setChecked(false);
                }
                break;
            case R.id.action_three:
                // Favorites open for a result, and an interstitial is then attempted over the new
                // screen.
                final Intent favoriteIntent = new Intent(this, FavoriteActivity.class);
                startActivityForResult(favoriteIntent, REQ_OPEN_FAVORITE);
                showFbAds();
                break;
            case R.id.action_four:
                showSystemVolumeControl();
                break;
            case R.id.action_five:
                // Any exception from showing the ad or starting the settings screen is swallowed,
                // leaving the main screen in place.
                try {
                    Intent chargingIntent = new Intent(this, ChargeSettingActivity.class);
                    showFbAds();
                    startActivity(chargingIntent);
                } catch (Exception ignored) {

                }
                break;
        }
        // Returning true tells the bottom navigation to show the tapped item as selected.
        return true;
    }

    /**
     * Builds a fresh volume dialog on every call; any exception leaves no dialog shown.
     */
    private void showSystemVolumeControl() {
        try {
            systemVolumeDialog = new Dialog(this);
            systemVolumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            systemVolumeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            systemVolumeDialog.setContentView(R.layout.custom_system_volume);

            SeekBar volumeBar = systemVolumeDialog.findViewById(R.id.systemVolumeSeekbar);
            // The seek bar spans 0 to the stream maximum and starts at the current volume, so each
            // progress step is one volume index applied immediately without system UI.
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            systemVolumeDialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the charging start command through the charging sender rather than the playback
     * CommandSender.
     */
    private void startChargingService() {
        Intent intent = chargingCommandFactory.createCommand(ChargingService.CHARGE_SERVICE_COMMAND_START);
        chargingCommandSender.send(intent);
    }

    /**
     * Builds the rating dialog; threshold 4 decides whether a rating leads to the store link or to
     * the feedback form.
     */
    private void showDialog() {
        RatingDialog ratingDialog = new RatingDialog.Builder(context)
                .threshold(4)
                .title(context.getString(R.string.rate_title2))
                .titleTextColor(R.color.colorRate)
                .positiveButtonText(context.getString(R.string.may_be_later))
                .positiveButtonTextColor(R.color.colorRate)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(context.getString(R.string.feedback_form))
                .formHint(context.getString(R.string.feedback_detail))
                .formSubmitText(context.getString(R.string.submit_btn))
                .formCancelText(context.getString(R.string.dialog_cancel))
                .ratingBarColor(R.color.colorRate)
                .playstoreUrl("http://play.google.com/store/apps/details?id=" + context.getPackageName())
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // A submitted form opens a chooser for a plain-text send Intent with the
                        // feedback as its body.
                        Intent mEmail = new Intent(Intent.ACTION_SEND);
                        mEmail.setType("plain/text");
                        mEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        mEmail.putExtra(Intent.EXTRA_SUBJECT, "MagiCall Feedback");
                        mEmail.putExtra(Intent.EXTRA_TEXT, feedback);
                        context.startActivity(Intent.createChooser(mEmail, "Send mail..."));
                    }
                })
                .build();

        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.setCancelable(true);
        ratingDialog.show();
        // "Not now" calls the superclass back handler directly, skipping this class's override,
        // which would otherwise route back into showAdsExitApp.
        ratingDialog.setNotNowListener(new RatingDialog.NotNowListener() {
            @Override
            public void onNotNowClick() {
                MainActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; it goes through showAdsExitApp and ends at the rating dialog.
        showAdsExitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With an ad loaded, shows it and immediately starts loading the next one with a listener that
     * opens the rating dialog once an ad is displayed or fails to load; otherwise the rating
     * dialog opens at once.
     */
    public void showAdsExitApp() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    showDialog();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (fbInterstitialAd != null) {
                        fbInterstitialAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    showDialog();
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
            }).build());
        } else {
            showDialog();
        }
    }

    /**
     * Prefers a loaded AdMob interstitial and otherwise falls back to Unity Ads, including while
     * mInterstitialAd is still null.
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
     * Shows nothing when the placement is not ready.
     */
    public void showUnityAds() {
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(this, placementId);
        }
    }

    /**
     * A loaded but invalidated Facebook ad is treated like a missing one and falls through to
     * showAdsRandom.
     */
    private void showFbAds() {
        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            if (fbInterstitialAd.isAdInvalidated()) {
                showAdsRandom();
            } else
                fbInterstitialAd.show();
        } else {
            showAdsRandom();
        }
    }

    private void showsAdvicesFirstTime() {

        // One span instance colours both the title and the message.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorBlueTick));

        // set title
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getText(R.string.notice_fisrt_time));
        // The span covers the whole string, from index 0 to its length.
        ssBuilder.setSpan(
                foregroundColorSpan,// span to add
                0, // start
                getText(R.string.notice_fisrt_time).length(), // end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // set message
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText(R.string.notice_fisrt_time_text));
        ssb.setSpan(
                foregroundColorSpan,// span to add
                0, // start
                getText(R.string.notice_fisrt_time_text).length(), // end
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        new AlertDialog.Builder(this)
                .setTitle(ssBuilder)
                .setMessage(ssb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .show();

        // The flag is cleared as soon as the dialog is shown, not when it is dismissed, so the
        // notice appears once even if the app closes with it open; apply() writes asynchronously.
        getSharedPreferences(DEFAULT_VALUPREF, MODE_PRIVATE).edit()
                .putBoolean(IS_FIRST_LAUNCH, false).apply();
    }

    /**
     * Last values chosen on the custom-timer pickers; they start at 0 and persist across openings
     * because the dialog is reused.
     */
    private int pickerHour = 0, pickerMinute = 0;

    @Override
    public void onClick(View v) {
        // Each preset sends its command and then closes the preset dialog; Cancel only closes it.
        switch (v.getId()) {
            case R.id.rbOff:
                // "Off" sends COMMAND_CANCEL_TIMER without a duration.
                Intent cancelTimer = commandFactory.createCommand(null, PlaySoundService.COMMAND_CANCEL_TIMER);
                commandSender.send(cancelTimer);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rb10min:
                Intent timer10m = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                // Preset timers send COMMAND_SET_TIMER with the duration in minutes: 10, 30, 60,
                // 120 or 180.
                timer10m.putExtra(PlaySoundService.TIMER_VALUE, 10);
                commandSender.send(timer10m);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rb30min:
                Intent timer30m = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                timer30m.putExtra(PlaySoundService.TIMER_VALUE, 30);
                commandSender.send(timer30m);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rb1hour:
                Intent timer1h = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                timer1h.putExtra(PlaySoundService.TIMER_VALUE, 60);
                commandSender.send(timer1h);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rb2hour:
                Intent timer2h = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                timer2h.putExtra(PlaySoundService.TIMER_VALUE, 120);
                commandSender.send(timer2h);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rb3hour:
                Intent timer3h = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                timer3h.putExtra(PlaySoundService.TIMER_VALUE, 180);
                commandSender.send(timer3h);

                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rbCancel:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.rbCustom:
                // The custom dialog is shown first, then the preset dialog is cancelled.
                showCustomTimerDialog();
                if (dialog != null) {
                    dialog.cancel();
                }
                break;
            case R.id.tcancel:
                if (customTimerDialog != null) {
                    customTimerDialog.cancel();
                }
                break;
            case R.id.tcustom:
                // A 0 h 0 min choice sends nothing; otherwise the duration goes out in minutes,
                // e.g. 1 h 30 min gives 1 * 60 + 30 = 90.
                if (pickerHour != 0 || pickerMinute != 0) {
                    Intent customTimer = commandFactory.createCommand(null, PlaySoundService.COMMAND_SET_TIMER);
                    customTimer.putExtra(PlaySoundService.TIMER_VALUE, pickerHour * 60 + pickerMinute);
                    commandSender.send(customTimer);
                }

                if (customTimerDialog != null) {
                    customTimerDialog.cancel();
                }
                break;
        }
    }

    private void showCustomTimerDialog() {
        // Built only once; later calls just re-show it with the pickers where the user left them.
        if (customTimerDialog == null) {
            customTimerDialog = new Dialog(this);
            customTimerDialog.setContentView(R.layout.input_custom_time_dialog);
            customTimerDialog.setCanceledOnTouchOutside(false);

            Button btnCustom = customTimerDialog.findViewById(R.id.tcustom);
            Button btnCancel = customTimerDialog.findViewById(R.id.tcancel);
            btnCustom.setOnClickListener(this);
            btnCancel.setOnClickListener(this);

            NumberPicker hourPicker = customTimerDialog.findViewById(R.id.numberPicker1);
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickerHour = newVal;
                }
            });

            NumberPicker minutePicker = customTimerDialog.findViewById(R.id.numberPicker2);
            minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    pickerMinute = newVal;
                }
            });

            // Ranges of 0–23 hours and 0–59 minutes cap a custom timer at 23 * 60 + 59 = 1439
            // minutes.
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);

            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
        }

        customTimerDialog.show();
    }

    /**
     * Built lazily once; every preset and button routes its clicks to this activity's onClick.
     */
    private void showTimerDialog() {
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.custom_timer_dialog);
            // The dialog closes only through its buttons, not by a tap outside.
            dialog.setCanceledOnTouchOutside(false);

            RadioButton rbOff = dialog.findViewById(R.id.rbOff);
            RadioButton rb10min = dialog.findViewById(R.id.rb10min);
            RadioButton rb30min = dialog.findViewById(R.id.rb30min);
            RadioButton rb1hour = dialog.findViewById(R.id.rb1hour);
            RadioButton rb2hour = dialog.findViewById(R.id.rb2hour);
            RadioButton rb3hour = dialog.findViewById(R.id.rb3hour);
            Button rbCustom = dialog.findViewById(R.id.rbCustom);
            Button rbCancel = dialog.findViewById(R.id.rbCancel);

            rbOff.setOnClickListener(this);
            rb10min.setOnClickListener(this);
            rb30min.setOnClickListener(this);
            rb1hour.setOnClickListener(this);
            rb2hour.setOnClickListener(this);
            rb3hour.setOnClickListener(this);
            rbCustom.setOnClickListener(this);
            rbCancel.setOnClickListener(this);
        }

        dialog.show();
    }

    /**
     * Checks the timer item if it is not already selected, then writes the remaining time as its
     * title; refreshUI or an empty-selection tap blanks the title again.
     */
    private void updateTimerBottomView(String remainingTime) {
        if (bottomNavigationView.getSelectedItemId() != R.id.action_two) {
            bottomNavigationView.getMenu().getItem(1).setChecked(true);
        }
        bottomNavigationView.getMenu().getItem(1).setTitle(remainingTime);
    }
}
