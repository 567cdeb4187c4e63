/*
 * Lists the user's saved sound mixes and lets them save the set currently loaded in
 * MainActivity.totalSoundList under a name, replay a mix, or delete one. Mixes live in
 * SharedPreferences as two parallel JSON arrays: one of mixes, each a list of string-valued maps,
 * and one of names, so index i in both refers to the same mix. onCreate snapshots the current
 * sounds into soundMaps, loads both arrays and hands the same list objects to FavoriteListAdapter,
 * which removes entries itself and then calls back here to persist. Replaying converts a mix back
 * to SoundList objects and passes it to PlaySoundService and to a broadcast.
 */
package com.drarovex.koreatech.sleepingchild.main.Activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.drarovex.koreatech.sleepingchild.R;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandFactory;
import com.drarovex.koreatech.sleepingchild.main.Service.CommandSender;
import com.drarovex.koreatech.sleepingchild.main.Service.PlaySoundService;
import com.drarovex.koreatech.sleepingchild.main.SleepSoundsApplication;
import com.drarovex.koreatech.sleepingchild.main.SoundUtils.SoundList;

import java.util.ArrayList;

public class FavoriteActivity extends AppCompatActivity implements View.OnClickListener, FavoriteListAdapter.DeleteItemListener, FavoriteListAdapter.ClickItemListener {
    /**
     * Preference key holding the JSON array of mixes; FAVORITES_DB_NAME holds the names in the
     * same order.
     */
    public final static String FAVORITES_DB = "com.drarovex.koreatech.sleepingchild.defaultvalues.favorites.db";
    public final static String FAVORITES_DB_NAME = "com.drarovex.koreatech.sleepingchild.defaultvalues.favorites.db.name";
    ListView listView;
    View layoutAddFav;
    EditText edtMixName;
    TextView tvNothing;
    Button btnAddFav;
    View layoutRate;
    private CommandFactory commandFactory;
    private CommandSender commandSender;
    /**
     * Parallel to favoriteNames and shared by reference with the adapter, so removals made there
     * are seen here.
     */
    ArrayList<ArrayList<LinkedTreeMap>> favorites = new ArrayList<>();
    /**
     * Snapshot of the sounds loaded when this screen opened; built once in onCreate and saved as a
     * whole by the add button.
     */
    ArrayList<LinkedTreeMap> soundMaps = new ArrayList<>();
    ArrayList<String> favoriteNames = new ArrayList<>();

    /**
     * Reverses castingToGsonLinkedTreeMap: every value must be a string under the same keys, so a
     * map lacking one of them makes Integer.parseInt throw NumberFormatException on null.
     */
    private ArrayList<SoundList> castingGsonLinkedTreeMapToSoundList(ArrayList<LinkedTreeMap> maps) {
        ArrayList<SoundList> soundList = new ArrayList<>();
        for (int i = 0; i < maps.size(); i++) {
            LinkedTreeMap linkedMapSound = maps.get(i);
            SoundList mSound = new SoundList();
            mSound.setIdWithinCategory(Integer.parseInt((String) linkedMapSound.get("idWithinCategory")));
            mSound.setTitle((String) linkedMapSound.get("title"));
            mSound.setIcon(Integer.parseInt((String) linkedMapSound.get("icon_id")));
            mSound.setSoundResId(Integer.parseInt((String) linkedMapSound.get("soundResId")));
            mSound.setFilePath((String) linkedMapSound.get("filePath"));
            mSound.setVolume(Integer.parseInt((String) linkedMapSound.get("volume")));
            mSound.setSoundCategory(Integer.parseInt((String) linkedMapSound.get("soundCategory")));
            soundList.add(mSound);
        }
        return soundList;
    }

    /**
     * Each int is stored as its decimal string (volume 50 becomes "50"), so after a JSON round
     * trip Gson hands back a string that the String cast and parseInt above can read. Appends
     * without clearing, so it relies on being called only once per activity.
     */
    private void castingToGsonLinkedTreeMap() {
        for (int i = 0; i < MainActivity.totalSoundList.size(); i++) {
            SoundList mSound = MainActivity.totalSoundList.get(i);
            LinkedTreeMap lsound = new LinkedTreeMap();
            lsound.put("idWithinCategory", Integer.toString(mSound.getIdWithinCategory()));
            lsound.put("title", mSound.getTitle());
            lsound.put("icon_id", Integer.toString(mSound.getIcon()));
            lsound.put("soundResId", Integer.toString(mSound.getSoundResId()));
            lsound.put("filePath", mSound.getFilePath());
            lsound.put("volume", Integer.toString(mSound.getVolume()));
            lsound.put("soundCategory", Integer.toString(mSound.getSoundCategory()));
            soundMaps.add(lsound);
        }
    }

    private AdView fbAdView;
    private LinearLayout fbAdContainer;
    private ButtonStateUpdateReceiver mButtonStateUpdateReceiver;

    /**
     * The container is only made visible once an ad has loaded; an error leaves it as it was.
     */
    private void initFbBannerMain() {
        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        fbAdContainer = findViewById(R.id.fb_banner_container);
        fbAdContainer.addView(fbAdView);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Replaces the shared sound list with the chosen mix before broadcasting, so receivers of this
     * action read the new set.
     */
    private void playSoundsFromFavorite(ArrayList<SoundList> soundLists) {

        MainActivity.totalSoundList = soundLists;
        Intent intent = new Intent();
        intent.setAction("com.drarovex.koreatech.sleepingchild.defaultvalues.play.from.favorite");
        FavoriteActivity.this.sendBroadcast(intent);

    }

    /**
     * The position indexes favorites and favoriteNames alike. The mix is sent twice: as a
     * serializable extra in a service command and as the new MainActivity.totalSoundList announced
     * by broadcast.
     */
    @Override
    public void OnClickItem(int position) {
        ArrayList<SoundList> soundLists = castingGsonLinkedTreeMapToSoundList(favorites.get(position));
        Intent intent = commandFactory.createCommand(null, PlaySoundService.COMMAND_PLAY_SOUND_FROM_FAVORITE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.drarovex.koreatech.sleepingchild.service.bundle.from.favorite", soundLists);
        intent.putExtras(bundle);
        commandSender.send(intent);
        playSoundsFromFavorite(soundLists);
    }

    /**
     * Called by the adapter after it has already removed the entry from the shared lists, so here
     * both JSON strings are only rewritten and the empty-state view toggled; commit() writes
     * synchronously.
     */
    @Override
    public void OnDeleteItem(int position) {
        Gson gson = new Gson();
        String jsonText = gson.toJson(favorites);
        String jsonNames = gson.toJson(favoriteNames);
        SharedPreferences preferences = getSharedPreferences("com.drarovex.koreatech.sleepingchild.defaultvalues", Context.MODE_PRIVATE);
        preferences.edit().putString(FAVORITES_DB, jsonText).commit();
        preferences.edit().putString(FAVORITES_DB_NAME, jsonNames).commit();

        if (favorites.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNothing.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            tvNothing.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        // Appends the snapshot with the typed name, which may be empty, then rewrites both keys so
        // they stay the same length before rebuilding the list.
        switch (v.getId()) {
            case R.id.btnAddFav:
                String favName = edtMixName.getText().toString();
                favorites.add(soundMaps);
                favoriteNames.add(favName);
                Gson gson = new Gson();
                String jsonText = gson.toJson(favorites);
                String jsonNames = gson.toJson(favoriteNames);
                SharedPreferences preferences = getSharedPreferences("com.drarovex.koreatech.sleepingchild.defaultvalues", Context.MODE_PRIVATE);
                preferences.edit().putString(FAVORITES_DB, jsonText).commit();
                preferences.edit().putString(FAVORITES_DB_NAME, jsonNames).commit();
                refreshListView();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        //ads
        MobileAds.initialize(this);
        //typeface
        TextView tvFavTitle = findViewById(R.id.tvTitle);
        tvFavTitle.setTypeface(Typeface.createFromAsset(getAssets(), "BlackChancery.ttf"));
        TextView tvRate = findViewById(R.id.tvrate);
        tvRate.setTypeface(Typeface.createFromAsset(getAssets(), "BlackChancery.ttf"));
        mButtonStateUpdateReceiver = new ButtonStateUpdateReceiver();
        registerPlayerStateReceiver();
        listView = findViewById(R.id.flist);
        layoutAddFav = findViewById(R.id.layoutAddFav);
        layoutRate = findViewById(R.id.layout_rate);
        edtMixName = findViewById(R.id.edtMixName);
        edtMixName.setTypeface(Typeface.createFromAsset(getAssets(), "Netmuc.ttf"));
        tvNothing = findViewById(R.id.tvNothing);
        tvNothing.setTypeface(Typeface.createFromAsset(getAssets(), "Netmuc.ttf"));
        btnAddFav = findViewById(R.id.btnAddFav);
        btnAddFav.setTypeface(Typeface.createFromAsset(getAssets(), "Netmuc.ttf"));
        btnAddFav.setOnClickListener(this);
        // The add panel is offered only when sounds are loaded; the snapshot is taken only in that
        // case.
        if (MainActivity.totalSoundList.size() == 0) {
            layoutAddFav.setVisibility(View.GONE);
        } else {
            castingToGsonLinkedTreeMap();
            layoutAddFav.setVisibility(View.VISIBLE);
        }
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences("com.drarovex.koreatech.sleepingchild.defaultvalues", Context.MODE_PRIVATE);
        String jsonFavorites = preferences.getString(FAVORITES_DB, null);
        String jsonNames = preferences.getString(FAVORITES_DB_NAME, null);
        // Both keys must be present, otherwise the empty lists above are kept. With the raw
        // ArrayList class Gson returns nested lists of LinkedTreeMap and a list of strings.
        if (jsonFavorites != null && jsonNames != null) {
            favorites = gson.fromJson(jsonFavorites, ArrayList.class);
            favoriteNames = gson.fromJson(jsonNames, ArrayList.class);
        }

        // With no saved mixes no adapter is attached and the empty message is shown instead.
        if (favorites.size() > 0) {
            FavoriteListAdapter adapter = new FavoriteListAdapter(this, favorites, favoriteNames);
            adapter.setOnDeleteItemListener(this);
            adapter.setOnClickItemListener(this);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            tvNothing.setVisibility(View.VISIBLE);
        }
        // Created after the adapter, which is fine because item clicks can only arrive once
        // onCreate has returned.
        commandFactory = new CommandFactory(this);
        commandSender = new CommandSender(this);

        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeveloperPage();
            }
        });
        initFbBannerMain();
    }

    /**
     * Rebuilds the adapter over the same lists with both listeners, then fades out the add panel
     * so a mix is added at most once per visit unless the screen is reopened.
     */
    private void refreshListView() {
        FavoriteListAdapter adapter = new FavoriteListAdapter(this, favorites, favoriteNames);
        adapter.setOnDeleteItemListener(this);
        adapter.setOnClickItemListener(this);
        listView.setAdapter(adapter);
        refreshUI();
    }

    /**
     * Hides the add panel with a fade; it becomes GONE when the animation ends. Also used when all
     * sound stops, since there is then nothing left to save.
     */
    private void refreshUI() {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_anim);
        layoutAddFav.startAnimation(fadeOutAnim);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAddFav.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (favorites.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNothing.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            tvNothing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it reacts only to the stop-all-sound
     * action.
     */
    class ButtonStateUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.drarovex.koreatech.sleepingchild.defaultvalues.stop.allsound")) {
                    refreshUI();
                }
            }
        }
    }

    private void registerPlayerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarovex.koreatech.sleepingchild.defaultvalues.stop.allsound");
        registerReceiver(mButtonStateUpdateReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (mButtonStateUpdateReceiver != null) {
            unregisterReceiver(mButtonStateUpdateReceiver);
        }
    }

    /**
     * Reports pause and resume to the application so it can track whether an activity is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SleepSoundsApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SleepSoundsApplication.activityResumed();
    }

    /**
     * Opens the developer page through a VIEW intent; without an app to handle it a short toast is
     * shown.
     */
    private void openDeveloperPage() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FavoriteActivity.this, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
        }

    }
}
