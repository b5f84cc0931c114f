/*
 * Plays one video URL, optionally with a side-loaded SubRip subtitle, in a full-screen ExoPlayer
 * view with custom buttons, audio and subtitle track pickers and optional touch gestures. onCreate
 * wires the views, builds the player and track selector, and starts playback through startPlayer.
 * It then registers a listener that fills the track lists once tracks arrive and seeks to a resume
 * position. That position comes from the saved instance state or from a per-item time that
 * BackAndSaveTiem stores in shared preferences on exit. When AppConfig.gestureMode is 1,
 * onTouchEvent turns horizontal drags into seeks and vertical drags into brightness (left half) or
 * volume (right half) changes.
 */
package com.miretor.app.Acts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Adapter.AudioAdapter;
import com.miretor.app.Adapter.SubtitleAdapter;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;
import com.google.common.collect.ImmutableList;

import model.SubtitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are shared by onCreate, the player listener, the button handlers and the touch
 * handler. The gesture fields hold raw screen coordinates in pixels and are reset on each
 * ACTION_DOWN.
 */
public class activity_video_player extends BaseActivitySave {

    /**
     * Bundle key under which onSaveInstanceState stores the playback position in milliseconds,
     * read back in onCreate.
     */
    private static final String POSITION = "position";

    /**
     * Current playback speed factor. onCreate sets it to 1 and the speed button steps it through a
     * fixed cycle.
     */
    float Play_Speed;
    private PlayerView playerView;
    private ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private ProgressBar pb;
    private TextView tvAudio, tvSubtitle;
    private SubtitleAdapter subtitleAdapter;
    private AudioAdapter audioAdapter;
    private RecyclerView rvAudio, rvSubtitle;
    /**
     * Subtitle rows handed to SubtitleAdapter. Row 0 is a disabled entry, so real text tracks
     * start at index 1.
     */
    private List<SubtitleItem> subList = new ArrayList<>();
    private List<SubtitleItem> audioList = new ArrayList<>();
    /**
     * Resume position in milliseconds. 0 means none is known, which lets the stored per-item time
     * be applied in onCreate.
     */
    private long positionStore = 0;
    private SharedPreferences my_shPref_time, my_shPref;
    RelativeLayout RelBright, RelSound, RelSeekMy, RelSpeed;
    TextView TxtRelBright, TxtRelSound, TxtRelSeekMy, TxtRelSpeed;
    /**
     * StateTouch is "Left", "Right" or empty, fixed at ACTION_DOWN. StateMovie names the last drag
     * direction, such as "M_X_Right" or "M_Y_Up", and SetVolBrig reads both.
     */
    String StateTouch, StateMovie,
            Type_movie, Link_Id;
    WindowManager.LayoutParams layoutParams;
    boolean in_swipe_Y;
    /**
     * Display size in pixels. It is read in onCreate and again after screenRotate so that Half_W
     * splits the screen at the current width.
     */
    int Size_W, Size_H, Half_W, Half_H;
    /**
     * dX and dY are the down point. The *_old_plus and *_old_minez fields are moving thresholds
     * 100 px either side of the first move point, and a drag only counts once it passes them.
     */
    float dX, dY, dX_move, dY_move, dX_move_old_plus, dX_move_old_minez,
            dY_move_old_plus, dY_move_old_minez;
    /**
     * Volume and brightness as percentages from 0 to 100, divided by 100 before they reach the
     * player or the window.
     */
    int VolSound, VolBright;
    boolean in_swipe_X, first_movie = true;
    private static int Time_Between_Two_Back;
    private long TimeBackPressed;


    @SuppressLint("SourceLockedOrientationActivity")
    @OptIn(markerClass = UnstableApi.class)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Each system UI visibility change reapplies immersive mode with the navigation bar
        // hidden, so bars shown by the system are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int flags) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                });

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initViews must run before the next lines, which use playerView, pb and the recycler
        // views.
        initViews();


        // Routes the dispatcher's back event to the onBackPressed override, which saves the resume
        // time through BackAndSaveTiem.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);


        my_shPref = getSharedPreferences("MyPrefers", MODE_PRIVATE);
        Play_Speed = 1;
        Time_Between_Two_Back = 1200;

        // In gesture mode 1 the built-in controller starts disabled. A tap with no swipe in
        // onTouchEvent re-enables and shows it.
        if (AppConfig.gestureMode == 1) playerView.setUseController(false);

        playerView.setControllerVisibilityListener(
                new PlayerView.ControllerVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // When the controller hides in gesture mode, it is disabled again and the
                        // speed overlay goes with it, so the next tap goes back to onTouchEvent.
                        if (visibility == View.GONE && AppConfig.gestureMode == 1) {
                            playerView.setUseController(false);
                            RelSpeed.setVisibility(View.GONE);
                        }
                    }
                });


        RelBright = findViewById(R.id.RelBright);
        RelSound = findViewById(R.id.RelSound);
        RelSeekMy = findViewById(R.id.RelSeekMy);
        RelSpeed = findViewById(R.id.RelSpeed);
        TxtRelBright = findViewById(R.id.TxtRelBright);
        TxtRelSound = findViewById(R.id.TxtRelSound);
        TxtRelSeekMy = findViewById(R.id.TxtRelSeekMy);
        TxtRelSpeed = findViewById(R.id.TxtRelSpeed);
        TextView btnHelp = (TextView) findViewById(R.id.LinBtnHelpBright);
        LinearLayout LinHelp = (LinearLayout) findViewById(R.id.LinHelpBright);
        String temp_FirstShowHelp = AppUtils.getPref(my_shPref, "FirstShowHelp");
        // A missing "FirstShowHelp" is treated as not yet shown, so the help overlay appears on
        // the first launch.
        if (temp_FirstShowHelp == null) temp_FirstShowHelp = "T";
        Log.d("fdsoifodsif", "temp_FirstShowHelp: " + temp_FirstShowHelp);
        if (temp_FirstShowHelp.equals("F")) {
            LinHelp.setVisibility(View.GONE);
        } else {
            LinHelp.setVisibility(View.VISIBLE);
            // The flag is written 1.5 s after showing the overlay, so later launches hide the help
            // even if the user never taps it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.putPref(my_shPref, "FirstShowHelp", "F");
                }
            }, 1500);
        }
        LinHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinHelp.setVisibility(View.GONE);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinHelp.setVisibility(View.GONE);
            }
        });


        String temp_Sound = AppUtils.getPref(my_shPref, "Sound");
        String temp_Brigh = AppUtils.getPref(my_shPref, "Brigh");
        ///////////////////////////// Brgiht. && Sound /////////////////////////////
        layoutParams = getWindow().getAttributes();


        // The "Filmju" preferences hold the "PORTRAIT" flag that screenRotate writes and the
        // orientation check below reads.
        editor = getSharedPreferences("Filmju", Context.MODE_PRIVATE).edit();
        prefs = getSharedPreferences("Filmju", Context.MODE_PRIVATE);


        // The same track selector is passed to both adapters, so picking a row there changes the
        // tracks the player uses.
        trackSelector = new DefaultTrackSelector(this);
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);


        try {
            TextView TxtTitleFilm = (TextView) findViewById(R.id.TxtTitleFilm);
            if (getIntent().getExtras().getString("title") != null)
                TxtTitleFilm.setText(getIntent().getExtras().getString("title"));

            // A one-element array lets the anonymous listener flip this local flag, since Java
            // captures only effectively final locals.
            final boolean[] showing = {false};
            ImageView btnFullScreen = findViewById(R.id.btn_full_screen);
            btnFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showing[0]) {
                        showing[0] = true;
                        btnFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.full_screen_exit));
                        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    } else {
                        showing[0] = false;
                        btnFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.full_screen));
                        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

                    }
                }
            });


            ImageView btnSpeed = findViewById(R.id.btn_speed);
            btnSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speed steps 1 → 1.25 → 1.5 → 1.75 → 2 → 2.5 → 3, then wraps to 0.5 →
                    // 0.75 → 1.
                    if (Play_Speed == 1)
                        Play_Speed = 1.25f;
                    else if (Play_Speed == 1.25f)
                        Play_Speed = 1.5f;
                    else if (Play_Speed == 1.5f)
                        Play_Speed = 1.75f;
                    else if (Play_Speed == 1.75f)
                        Play_Speed = 2f;
                    else if (Play_Speed == 2f)
                        Play_Speed = 2.5f;
                    else if (Play_Speed == 2.5f)
                        Play_Speed = 3f;
                    else if (Play_Speed == 3f)
                        Play_Speed = .5f;
                    else if (Play_Speed == .5f)
                        Play_Speed = .75f;
                    else if (Play_Speed == .75f)
                        Play_Speed = 1f;

                    String speed = "";
                    // A speed of 1 gets a fixed label. Other speeds append the number, so 1.25 is
                    // shown as "1.25".
                    if (Play_Speed == 1)
                        speed = "سرعت پخش : عادی";
                    else
                        speed = "سرعت پخش : " + Play_Speed;

                    speed = speed.replace("f", "");


                    // The speed is applied at once, and the overlay label stays visible until the
                    // controller hides in gesture mode.
                    player.setPlaybackSpeed(Play_Speed);
                    RelSpeed.setVisibility(View.VISIBLE);
                    TxtRelSpeed.setText(speed);
                }
            });

            AppUtils.tintBackground(this, TxtTitleFilm, 0);
            ImageView btnRewind = findViewById(R.id.btn_rewind);
            ImageView btnPlay = findViewById(R.id.btn_play);
            ImageView btnForward = findViewById(R.id.btn_forward);
            ImageView btnBack = findViewById(R.id.btn_back);
            ImageView btnSizeReduce = findViewById(R.id.btn_size_reduce);
            ImageView btnSizeEnlarge = findViewById(R.id.btn_size_enlarge);
            ImageView btnScreenRotate = findViewById(R.id.btn_screen_rotate);
            ImageView btnBackSubtitles = findViewById(R.id.btn_back_subtitles);
            ImageView btnBackAudio = findViewById(R.id.btn_back_audio);
            LinearLayout btnAudio = findViewById(R.id.btn_audio);
            LinearLayout btnSubtitles = findViewById(R.id.btn_subtitles);
            AppUtils.tintBackground(this, btnRewind, 0);
            AppUtils.tintBackground(this, btnPlay, 0);
            AppUtils.tintBackground(this, btnForward, 0);
            AppUtils.tintBackground(this, btnBack, 0);
            AppUtils.tintBackground(this, btnSizeReduce, 0);
            AppUtils.tintBackground(this, btnSizeEnlarge, 0);
            AppUtils.tintBackground(this, btnScreenRotate, 0);
            AppUtils.tintBackground(this, btnFullScreen, 0);
            AppUtils.tintBackground(this, btnSpeed, 0);
            AppUtils.tintBackground(this, btnAudio, 0);
            AppUtils.tintBackground(this, btnSubtitles, 0);
            AppUtils.tintBackground(this, btnBackSubtitles, getResources().getColor(R.color.BgDrMenu));
            AppUtils.tintBackground(this, btnBackAudio, getResources().getColor(R.color.BgDrMenu));
        } catch (Exception e) {
            e.printStackTrace();
        }


        String textLink = getIntent().getExtras().getString("url");
        String textSub = getIntent().getExtras().getString("sub_title");

        // Playback starts before the listener below is added, so the tracks listener relies on the
        // track callback arriving after onCreate returns.
        startPlayer(textLink, textSub);

        // Once-only flags: [0] builds the subtitle list, [1] builds the audio list, and [2]
        // applies the resume seek. A Boolean array lets the listener clear them.
        Boolean[] isPrepare = {true, true, true};
        player.addListener(new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // The spinner shows during buffering and is hidden again on READY, on the
                        // first non-empty tracks, or on an error.
                        pb.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_IDLE:
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_READY:
                        // Hide the pb once the player is ready to play
                        playerView.findViewById(R.id.layout_play).setVisibility(View.VISIBLE);
                        // The play button icon is synced to the actual play state each time the
                        // player becomes ready.
                        if (player.isPlaying()) {
                            ((ImageView) playerView.findViewById(R.id.btn_play)).setImageResource(R.drawable.ic_pause);
                        } else {
                            ((ImageView) playerView.findViewById(R.id.btn_play)).setImageResource(R.drawable.ic_play);
                        }
                        pb.setVisibility(View.GONE);
                        break;

                }
            }


            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // On a playback error the spinner is hidden and only a toast is shown. The
                // activity stays open.
                pb.setVisibility(View.GONE);
                Toast.makeText(activity_video_player.this, "خطا در پخش! با پخش کننده دیگری امتحان کنید", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onTracksChanged(@NonNull Tracks tracks) {
                if (!tracks.isEmpty()) {
                    playerView.findViewById(R.id.layout_play).setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);

                    if (isPrepare[2]) {
                        // positionStore is filled further down in onCreate, from the saved bundle
                        // or from the stored per-item time, so this seek restores it once the
                        // media has tracks.
                        player.seekTo(positionStore);
                        isPrepare[2] = false;
                    }
                }

                // onTracksChanged can fire many times, for example after a track selection, but
                // the list is built only on the first call, so rows are not duplicated.
                if (isPrepare[0]) {
                    subtitleAdapter = new SubtitleAdapter(trackSelector);
                    rvSubtitle.setAdapter(subtitleAdapter);
                    SubtitleItem subItem = new SubtitleItem();
                    subItem.setLanguage("");
                    subItem.setLabel("غیرفعال");
                    // Slot 0 is a "disabled" entry with an empty language. Real text tracks follow
                    // it in group order, and the default one is selected at the row it takes.
                    subList.add(0, subItem);
                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_TEXT) {
                            for (int i = 0; i < group.length; i++) {
                                // Only the default flag on its own matches. A track
                                // flagged default together with another flag does not match here.
                                if (group.getTrackFormat(i).selectionFlags == C.SELECTION_FLAG_DEFAULT) {
                                    subtitleAdapter.setItemSelected(subList.size());
                                }
                                SubtitleItem subItem2 = new SubtitleItem();
                                subItem2.setLanguage(group.getTrackFormat(i).language);
                                subItem2.setLabel(group.getTrackFormat(i).label);
                                subItem2.setTrackGroup(group.getMediaTrackGroup());
                                subList.add(subItem2);
                            }
                        }
                    }
                    // With one side-loaded SubRip track the list has 2 rows, so the button shows
                    // and the count label reads 1. With no text tracks only the disabled row is
                    // left and the button is hidden.
                    if (subList.size() > 1) {
                        findViewById(R.id.btn_subtitles).setVisibility(View.VISIBLE);
                        tvSubtitle.setText((subList.size() - 1) + " زیر نویس");
                    } else {
                        findViewById(R.id.btn_subtitles).setVisibility(View.GONE);
                    }
                    subtitleAdapter.updateItems(subList);
                    isPrepare[0] = false;
                }

                // Audio has no disabled row, so the default track's row index is its zero-based
                // position in audioList.
                if (isPrepare[1]) {
                    audioAdapter = new AudioAdapter(trackSelector);
                    rvAudio.setAdapter(audioAdapter);
                    for (Tracks.Group group : tracks.getGroups()) {
                        if (group.getType() == C.TRACK_TYPE_AUDIO) {
                            for (int i = 0; i < group.length; i++) {
                                if (group.getTrackFormat(i).selectionFlags == C.SELECTION_FLAG_DEFAULT) {
                                    audioAdapter.setItemSelected(audioList.size());
                                }
                                SubtitleItem audioItem = new SubtitleItem();
                                audioItem.setLanguage(group.getTrackFormat(i).language);
                                audioItem.setLabel(group.getTrackFormat(i).label);
                                audioItem.setTrackGroup(group.getMediaTrackGroup());
                                audioList.add(audioItem);
                            }
                        }
                    }
                    // The audio picker appears only when there are at least two audio tracks to
                    // choose from, and the count shown is the full list size.
                    if (audioList.size() > 1) {
                        findViewById(R.id.btn_audio).setVisibility(View.VISIBLE);
                        tvAudio.setText(audioList.size() + " صوت");
                    } else {
                        findViewById(R.id.btn_audio).setVisibility(View.GONE);
                    }
                    audioAdapter.updateItems(audioList);
                    isPrepare[1] = false;
                }
            }
        });

        // Each panel's back button only hides its own panel. The player keeps running.
        findViewById(R.id.layout_audio).findViewById(R.id.btn_back_audio).setOnClickListener(view -> findViewById(R.id.layout_audio).setVisibility(View.GONE));
        findViewById(R.id.layout_subtitles).findViewById(R.id.btn_back_subtitles).setOnClickListener(view -> findViewById(R.id.layout_subtitles).setVisibility(View.GONE));
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            BackAndSaveTiem();
        });


        // A restored position from a configuration change wins over the stored per-item time,
        // because that seek below needs positionStore to be 0.
        if (savedInstanceState != null) {
            positionStore = savedInstanceState.getLong(POSITION);
        }

        if (prefs != null) {
            // Landscape is the default. Portrait is used only after screenRotate has stored
            // "PORTRAIT" as true.
            if (!prefs.getBoolean("PORTRAIT", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // Raw pixel sizes used by the touch handler. Half_W decides which half controls brightness
        // and which controls volume.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Size_H = metrics.heightPixels;
        Size_W = metrics.widthPixels;
        Half_W = Size_W / 2;
        Half_H = Size_H / 2;

        // Stored levels are percent strings from 0 to 100, so "80" becomes 0.8. An empty value or
        // "0" falls back to half volume or half brightness, where the gestures then start.
        if (temp_Sound.equals("") || temp_Sound.equals("0")) {
            VolSound = 50;
            player.setVolume(0.5f);
        } else {
            VolSound = Integer.parseInt(temp_Sound);
            player.setVolume(VolSound / 100f);
        }
        playerView.setPlayer(player);

        if (temp_Brigh.equals("") || temp_Brigh.equals("0")) {
            VolBright = 50;
            layoutParams.screenBrightness = 0.5f;
        } else {
            VolBright = Integer.parseInt(temp_Brigh);
            layoutParams.screenBrightness = VolBright / 100f;
        }
        getWindow().setAttributes(layoutParams);


        try {

            // Resume times are kept only when a "type_movie" extra is present. Its value names the
            // preferences file and "Link_Id" is the key in it.
            if (getIntent().getExtras().getString("type_movie") != null) {
                Type_movie = getIntent().getExtras().getString("type_movie");
                Link_Id = getIntent().getExtras().getString("Link_Id");


                if (Type_movie == null) Type_movie = "";
                if (Link_Id == null) Link_Id = "";


                my_shPref_time = getSharedPreferences(Type_movie, MODE_PRIVATE);

                String temp_time = AppUtils.getPref(my_shPref_time, Link_Id);
                // The stored time is a millisecond count saved as a string by BackAndSaveTiem, so
                // Long.parseLong restores it. A parse failure lands in the catch and is only
                // logged.
                if (!temp_time.equals("")) {
                    long temp_time_intiger = Long.parseLong(temp_time);
                    // A stored 0 or a position already restored from the bundle skips this seek.
                    // The assignment also sets positionStore for the later track-based seek.
                    if (temp_time_intiger > 0 && positionStore == 0)
                        player.seekTo(positionStore = temp_time_intiger);

                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }


    @OptIn(markerClass = UnstableApi.class)
    private void startPlayer(String url, String sub) {
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        // A null subtitle or URL is replaced with an empty string, so an empty subtitle attaches
        // nothing.
        if (sub == null) {
            sub = "";
        }
        if (url == null) {
            url = "";
        }

        if (!sub.isEmpty()) {
            // The side-loaded track carries exactly the default flag, so the tracks listener marks
            // it as the selected subtitle row.
            mediaItem.setSubtitleConfigurations(ImmutableList.of(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub))
                            .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                            .setLanguage("fa")
                            .setLabel("unknown")
                            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        mediaItem.setUri(Uri.parse(url));
        player.setMediaItem(mediaItem.build());
        // prepare loads the item, and play-when-ready starts it as soon as enough is buffered.
        player.prepare();
        player.setPlayWhenReady(true);
        if (!player.isPlaying()) {
            player.play();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are handled only in mode 1. In other modes every event returns true without
        // doing anything.
        if (AppConfig.gestureMode == 1)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StateTouch = "";
                    StateMovie = "";
                    first_movie = true;
                    in_swipe_X = false;
                    in_swipe_Y = false;
                    dX = event.getRawX();
                    dY = event.getRawY();


                    // The down point fixes the half for the whole gesture. A press exactly at
                    // Half_W or at x 0 sets neither side, so vertical drags then change nothing.
                    if (dX > 0 && dX < Half_W) {
                        StateTouch = "Left";
                    }

                    if (dX > Half_W && dX < Size_W + 800) {
                        StateTouch = "Right";
                    }


                    break;
                case MotionEvent.ACTION_UP:
                    RelBright.setVisibility(View.GONE);
                    RelSound.setVisibility(View.GONE);
                    RelSeekMy.setVisibility(View.GONE);
                    // Levels are saved only after a vertical drag, as percent strings that
                    // onCreate parses on the next launch.
                    if (in_swipe_Y) {
                        if (VolSound >= 0) AppUtils.putPref(my_shPref, "Sound", VolSound + "");
                        if (VolBright >= 0) AppUtils.putPref(my_shPref, "Brigh", VolBright + "");
                    }
                    // A touch with no drag on either axis counts as a tap and brings back the
                    // controller.
                    if (in_swipe_X == false && in_swipe_Y == false) {
                        playerView.setUseController(true);
                        playerView.showController();
                    }


                    in_swipe_X = false;
                    in_swipe_Y = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dX_move = event.getRawX();
                    dY_move = event.getRawY();

                    //first
                    if (first_movie) {
                        first_movie = false;
                        dX_move_old_plus = dX_move + 100;
                        dY_move_old_plus = dY_move + 100;
                        dX_move_old_minez = dX_move - 100;
                        dY_move_old_minez = dY_move - 100;
                    }


                    // The seek scale depends on screen width: 2400 px gives 0.2, 1500 gives 0.5,
                    // 1080 gives 0.3 and 720 gives 1.3.
                    double temp_mul_width = 0.2;
                    if (Size_W < 2300) temp_mul_width = 0.5;
                    if (Size_W < 1300) temp_mul_width = 0.3;
                    if (Size_W < 800) temp_mul_width = 1.3;


                    // Whichever axis passes its threshold first locks out the other axis until
                    // ACTION_UP resets both flags.
                    if (dX_move > dX_move_old_plus && in_swipe_Y == false) {
                        in_swipe_X = true;
                        StateMovie = "M_X_Right";
                        // The step grows with the finger's absolute x, not with the drag distance.
                        // At x 700 on a 1080 px wide screen, each qualifying move event seeks 700
                        // × 0.3 = 210 ms ahead.
                        int temp = (int) ((dX_move) * temp_mul_width);

                        Long myTemp = player.getCurrentPosition() + temp;
                        RelSeekMy.setVisibility(View.VISIBLE);
                        player.seekTo(myTemp);
                        // The label pairs the sign with the new absolute position, formatted by
                        // ChangeTime.
                        TxtRelSeekMy.setText("+ " + ChangeTime(myTemp));
                        HideControll();


                        // Each step moves both thresholds 5 px in the drag direction, so the seek
                        // repeats on each move event while the finger stays past the moving
                        // threshold.
                        if (dX_move_old_plus < Size_W) {
                            dX_move_old_plus += 5;
                            dX_move_old_minez += 5;
                        }
                    } else if (dX_move < dX_move_old_minez && in_swipe_Y == false) {
                        in_swipe_X = true;
                        StateMovie = "M_X_Left";
                        int temp = (int) (dX_move * temp_mul_width);
                        Long myTemp = player.getCurrentPosition() - temp;
                        player.seekTo(myTemp);
                        RelSeekMy.setVisibility(View.VISIBLE);
                        TxtRelSeekMy.setText("- " + ChangeTime(myTemp));
                        HideControll();
                        if (dX_move_old_minez > 5) {
                            dX_move_old_minez -= 5;
                            dX_move_old_plus -= 5;
                        }
                    }

                    // Moving down the screen (y growing) lowers the level, and moving up raises
                    // it. SetVolBrig applies one percent per qualifying event.
                    if (dY_move > dY_move_old_plus && in_swipe_X == false) {
                        in_swipe_Y = true;
                        StateMovie = "M_Y_Down";
                        SetVolBrig();

                        if (dY_move_old_plus < Size_H) {
                            dY_move_old_plus += 5;
                            dY_move_old_minez += 5;
                        }
                    } else if (dY_move < dY_move_old_minez && in_swipe_X == false) {
                        in_swipe_Y = true;
                        StateMovie = "M_Y_Up";
                        SetVolBrig();
                        if (dY_move_old_minez > 5) {
                            dY_move_old_minez -= 5;
                            dY_move_old_plus -= 5;
                        }
                    }
                    break;
                default:
                    return false;

            }
        return true;
    }

    /**
     * Steps brightness or volume by one percent for the current drag, chosen by the side fixed at
     * ACTION_DOWN. Null states are treated as empty, so no branch runs.
     */
    private void SetVolBrig() {
        if (StateMovie == null) StateMovie = "";
        if (StateTouch == null) StateTouch = "";
        if (StateTouch.equals("Left")) {
            HideControll();
            RelBright.setVisibility(View.VISIBLE);
            if (StateMovie.equals("M_Y_Down")) {
                // Levels are clamped to 0..100 by returning early at the bounds. Brightness 37
                // becomes screenBrightness 0.37.
                if (VolBright <= 0) return;
                VolBright -= 1;
                int temp_brigh = VolBright / 1;
                layoutParams.screenBrightness = (VolBright) / 100f;
                TxtRelBright.setText(temp_brigh + "");
                getWindow().setAttributes(layoutParams);

            } else if (StateMovie.equals("M_Y_Up")) {
                if (VolBright >= 100) return;
                VolBright += 1;
                int temp_brigh = VolBright / 1;
                layoutParams.screenBrightness = (VolBright) / 100f;
                TxtRelBright.setText(temp_brigh + "");
                getWindow().setAttributes(layoutParams);
            }
        } else if (StateTouch.equals("Right")) {
            HideControll();
            RelSound.setVisibility(View.VISIBLE);
            if (StateMovie.equals("M_Y_Up")) {
                // Volume uses the same 0..100 range. A level of 50 gives the player a volume of
                // 0.5.
                if (VolSound >= 100) return;
                VolSound += 1;
                int temp_sound = VolSound / 1;
                player.setVolume((float) (VolSound) / 100);
                playerView.setPlayer(player);
                TxtRelSound.setText(temp_sound + "");

            } else if (StateMovie.equals("M_Y_Down")) {
                if (VolSound <= 0) return;
                VolSound -= 1;
                int temp_sound = VolSound / 1;
                player.setVolume((float) VolSound / 100);
                playerView.setPlayer(player);
                TxtRelSound.setText(temp_sound + "");
            }
        }
    }

    /**
     * Hiding alone is not enough in gesture mode. Disabling the controller keeps the drag from
     * reopening it.
     */
    private void HideControll() {

        playerView.hideController();
        playerView.setUseController(false);
    }

    /**
     * Formats milliseconds as h:m:s, or m:s under an hour, without zero padding. 90000 ms gives
     * "1:30", and 5400000 ms gives x = 5400 and temp = 90, so "1:30:0".
     */
    private String ChangeTime(long time) {
        double x = time / 1000;
        double temp = x / 60;
        int sec, min, hour = 0;

        if (temp > 59) {
            int temp2 = (int) temp / 60;
            double temp3 = (temp / 60 - temp2) * 60;
            min = (int) temp3;
            sec = (int) ((temp3 - min) * 60);
            hour = temp2;
        } else {
            min = (int) temp;
            sec = (int) ((temp - min) * 60);
        }


        return (hour == 0 ? "" : "" + hour + ":") + min + ":" + sec;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the activity leaves the foreground, and play resumes only through
        // the play button.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The player is released here and is not used again after destruction. Errors during
            // release are only logged.
            if (player != null) {
                player.pause();
                player.release();
            }
        } catch (Exception e) {
            Log.d("PlayerActivity", "onDestroy is Error: " + e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position saved here becomes positionStore in the recreated activity.
        outState.putLong(POSITION, player.getCurrentPosition());
    }

    /**
     * Offset in sp added to a 20 sp base: two enlarges give 22 sp, and one reduce from the start
     * gives 19 sp.
     */
    private float fontSize;

    public void sizeEnlarge(View v) {
        fontSize++;
        playerView.getSubtitleView().setFixedTextSize(Dimension.SP, 20 + fontSize);
    }

    public void sizeReduce(View v) {
        fontSize--;
        playerView.getSubtitleView().setFixedTextSize(Dimension.SP, 20 + fontSize);
    }

    /**
     * Both rewind and forward jump 10 seconds from the current position.
     */
    public void rewind(View v) {
        player.seekTo(player.getCurrentPosition() - 10000);
    }

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Flips the orientation from the current configuration and stores the choice, so onCreate
     * reapplies it the next time the activity is created.
     */
    public void screenRotate(View v) {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                editor.putBoolean("PORTRAIT", false);
                editor.apply();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                editor.putBoolean("PORTRAIT", true);
                editor.apply();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

        }
        // Screen sizes are read again so the left/right split in onTouchEvent follows the new
        // width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Size_H = metrics.heightPixels;
        Size_W = metrics.widthPixels;
        Half_W = Size_W / 2;
        Half_H = Size_H / 2;

        Log.d("fdosfids", "Size_H: " + Size_H + " -- Size_W: " + Size_W);
    }

    public void forward(View v) {
        player.seekTo(player.getCurrentPosition() + 10000);
    }

    /**
     * The audio panel toggles only once the player is ready and there are at least two audio
     * tracks.
     */
    public void audio(View v) {
        if (player.getPlaybackState() == Player.STATE_READY) {
            if (audioList.size() > 1) {
                int vis = findViewById(R.id.layout_audio).getVisibility();
                findViewById(R.id.layout_audio).setVisibility(vis == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void subtitle(View v) {
        if (player.getPlaybackState() == Player.STATE_READY) {
            // More than one row means at least one real subtitle beyond the disabled entry.
            if (subList.size() > 1) {
                int vis = findViewById(R.id.layout_subtitles).getVisibility();
                findViewById(R.id.layout_subtitles).setVisibility(vis == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Toggles playback and sets the icon to the action that the next tap will perform.
     */
    public void play(View v) {
        if (player.isPlaying()) {
            player.pause();
            ((ImageView) playerView.findViewById(R.id.btn_play)).setImageResource(R.drawable.ic_play);
        } else {
            player.play();
            ((ImageView) playerView.findViewById(R.id.btn_play)).setImageResource(R.drawable.ic_pause);
        }
    }

    @Override
    public void onBackPressed() {
        BackAndSaveTiem();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied whenever the window regains focus, for example after a
        // dialog or returning from another app.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Saves the resume time if this item has an identity, then closes the activity. It is reached
     * from the back button and from the back gesture.
     */
    private void BackAndSaveTiem() {

        if (Type_movie == null) {
            Type_movie = "";
        }
        if (Link_Id == null) {
            Link_Id = "";
        }


        // Without both a type and an id there is nowhere to store the time, so the activity closes
        // at once.
        if (Type_movie.equals("") || Link_Id.equals("")) {
            finish();
        } else {
            // my_shPref_time is set whenever Type_movie is non-empty, since both come from the
            // same branch in onCreate. The position is stored as a decimal string under Link_Id.
            long temp_time_movie = player.getCurrentPosition();
            AppUtils.putPref(my_shPref_time, Link_Id.toString(), temp_time_movie + "");
            AppUtils.putPref(my_shPref, "FirstShowHelp", "F");
            // Finishing 500 ms later gives the pending preference writes and the player time
            // before the activity is destroyed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    /**
     * Looks up the player, spinner, track lists and count labels, and shows the spinner until the
     * player reports ready or tracks arrive.
     */
    private void initViews() {
        rvAudio = findViewById(R.id.rv_audio_item);
        rvSubtitle = findViewById(R.id.rv_subtitles_item);
        playerView = findViewById(R.id.player_view);
        pb = findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        tvAudio = findViewById(R.id.audio_count);
        tvSubtitle = findViewById(R.id.subtitle_count);
    }
}
