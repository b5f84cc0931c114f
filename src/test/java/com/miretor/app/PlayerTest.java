/*
 * Robolectric tests of activity_video_player, the ExoPlayer screen the links screen opens for link
 * 101. open stores a resume point and starts the screen, and field reads private members of the
 * activity and of ExoPlayer. tracksChanged feeds made-up Tracks to the screen's own listener so
 * the audio and subtitle panels can be checked without real media. The second test plays real
 * media to check speed, seeking, subtitle size, rotation, the volume gesture, and the resume point
 * that back stores.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableList;
import com.miretor.app.Acts.activity_video_player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class PlayerTest extends AppTest {
    activity_video_player a;
    ExoPlayer player;

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // The loop walks up the superclasses until the field is found, so inherited private fields
        // are reachable too.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // The search stops at Object and rethrows, so a wrong name fails the test.
                if (c == Object.class) throw e;
            }
    }

    /** The player as the links screen opens it for link 101 of a film, with a stored resume point. */
    void open(String resume, String media) throws Exception {
        // The screen reads the resume point stored under link id 101 in "movie" and seeks to it
        // when it opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("101", resume).commit();
        a = start(activity_video_player.class, "url", server.address() + media, "stream", "film",
                "title", "t", "sub_title", "", "type_movie", "movie", "Link_Id", "101");
        player = field(a, "player");
    }

    /** Hands the tracks to the screen's Player.Listener, as the player does once the media is read. */
    void tracksChanged(Tracks t) throws Exception {
        // This reads ExoPlayer's private listener set, whose holders each wrap one
        // Player.Listener.
        for (Object h : (Iterable<?>) field(field(player, "listeners"), "listeners")) {
            Player.Listener l = field(h, "listener");
            // The prefix also matches the activity's inner and anonymous classes, so only the
            // screen's own listeners get the tracks.
            if (l.getClass().getName().startsWith(activity_video_player.class.getName())) l.onTracksChanged(t);
        }
    }

    static Tracks.Group group(Format... f) {
        // A group built this way is not adaptive, and every track has a support value of 0 and is
        // not selected.
        return new Tracks.Group(new TrackGroup(f), false, new int[f.length], new boolean[f.length]);
    }

    static Format format(String mime, String lang, int flags) {
        // The label is the language, so rows show "en" or "fa".
        return new Format.Builder().setSampleMimeType(mime).setLanguage(lang).setLabel(lang).setSelectionFlags(flags).build();
    }

    /** The rows of a track panel, shown as its button shows it. */
    RecyclerView rows(int panel, int list) {
        // The panel is made visible as its button would, and idling lets the list bind its rows.
        a.findViewById(panel).setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(list);
    }

    @Test
    public void tracksKeepTheResumePointListAndChoose() throws Exception {
        open("90000", "none.mp4"); // a link the stand-in does not serve: only the tracks handed here reach the screen
        Tracks.Group audio = group(format(MimeTypes.AUDIO_AAC, "en", 0), format(MimeTypes.AUDIO_AAC, "fa", C.SELECTION_FLAG_DEFAULT));
        Tracks.Group text = group(format(MimeTypes.TEXT_VTT, "fa", 0));
        tracksChanged(new Tracks(ImmutableList.of(audio, text)));
        // The stored 90000 ms becomes the start position.
        assertEquals(90000, player.getCurrentPosition());
        assertEquals("2 صوت", ((TextView) a.findViewById(R.id.audio_count)).getText().toString());
        assertEquals("1 زیر نویس", ((TextView) a.findViewById(R.id.subtitle_count)).getText().toString());

        RecyclerView rv = rows(R.id.layout_audio, R.id.rv_audio_item);
        int red = a.getColor(R.color.app_red);
        assertEquals(2, rv.getChildCount());
        assertNotEquals(red, ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getCurrentTextColor());
        // The row in the app's red is the audio track that carries the default flag, row 1 "fa".
        assertEquals(red, ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getCurrentTextColor());
        DefaultTrackSelector selector = field(a, "trackSelector");
        rv.getChildAt(0).performClick();
        assertTrue(selector.getParameters().overrides.containsKey(audio.getMediaTrackGroup()));

        rv = rows(R.id.layout_subtitles, R.id.rv_subtitles_item);
        // One subtitle track gives two rows, because row 0 turns subtitles off.
        assertEquals(2, rv.getChildCount());
        rv.getChildAt(1).performClick();
        assertTrue(selector.getParameters().overrides.containsKey(text.getMediaTrackGroup()));
        rv.getChildAt(0).performClick();
        // Row 0 disables renderer 2, the one the screen uses for subtitles.
        assertTrue(selector.getParameters().getRendererDisabled(2));
    }

    @Test
    public void controlsGesturesAndBackStoringTheResumePoint() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        // An empty resume point means playback starts at 0.
        open("", "media/1-720.mp4");
        player.pause(); // the audio sink plays the tone out at once here: hold it at the start for the positions below
        player.seekTo(0);
        until(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null);
        assertNull(player.getPlayerError());
        click(a, R.id.btn_speed);
        // One tap on the speed button sets the speed to 1.25.
        assertEquals(1.25f, player.getPlaybackParameters().speed, 0);
        assertEquals("سرعت پخش : 1.25", ((TextView) a.findViewById(R.id.TxtRelSpeed)).getText().toString());
        a.forward(null);
        a.forward(null);
        a.rewind(null);
        // Two forwards and one rewind from 0 leave the position at 10000 ms.
        assertEquals(10000, player.getCurrentPosition());
        a.sizeEnlarge(null);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21, a.getResources().getDisplayMetrics());
        // After sizeEnlarge, the subtitle view's default size is 21 sp in pixels.
        assertEquals(px, (float) field(((PlayerView) a.findViewById(R.id.player_view)).getSubtitleView(), "defaultTextSize"), 0.01);

        a.screenRotate(null);
        // Rotating from landscape stores PORTRAIT in "Filmju" and requests portrait.
        assertTrue(a.getSharedPreferences("Filmju", 0).getBoolean("PORTRAIT", false));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
        float volume = player.getVolume();
        // A vertical drag of 120 px upward at three quarters of the width, on the right side,
        // raises the volume.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, h / 2}, {MotionEvent.ACTION_MOVE, h / 2}, {MotionEvent.ACTION_MOVE, h / 2 - 120}, {MotionEvent.ACTION_UP, h / 2 - 120}})
            a.onTouchEvent(MotionEvent.obtain(0, 0, e[0], w * 3 / 4f, e[1], 0));
        assertTrue(player.getVolume() > volume);

        a.onBackPressed();
        // Back stores the position, 10000, as a string under link 101 for the next visit.
        assertEquals("10000", a.getSharedPreferences("movie", 0).getString("101", ""));
    }
}
