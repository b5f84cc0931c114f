/*
 * A Robolectric test of the screen the splash routes to when the server reports allow "F". The off
 * screen shows a tracking id and a trailer list that comes in one piece, and a tapped row opens
 * the video player. A second instance, started from the same intent while the server is down,
 * checks that its spinner stops.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.app.Acts.activity_off_filtershekan;
import com.miretor.app.Acts.activity_splash;
import com.miretor.app.Acts.activity_video_player;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffScreenTest extends AppTest {

    @Test
    public void offScreenShowsItsListAndTrackingIdAndPlaysTrailers() throws Exception {
        // With allow set to "F", the splash starts activity_off_filtershekan instead of its usual
        // next screen.
        server.allow = "F";
        activity_splash splash = start(activity_splash.class);
        Intent[] next = new Intent[1];
        // The array element lets the lambda keep the intent it polled for.
        until(() -> (next[0] = started(splash)) != null);
        assertEquals(activity_off_filtershekan.class.getName(), next[0].getComponent().getClassName());
        activity_off_filtershekan a = Robolectric.buildActivity(activity_off_filtershekan.class, next[0]).setup().get();
        TextView id = a.findViewById(R.id.TxtPeygity);
        // The tracking id begins with "PEY-".
        until(() -> id.getText().toString().startsWith("PEY-") && texts(a).contains("سفر به ستاره‌ها"));
        assertTrue(texts(a).contains("شب‌های تهران"));
        // the list comes whole: scrolling to its end asks for nothing more
        RecyclerView r = a.findViewById(R.id.Recycler_ActOff);
        r.scrollToPosition(5);
        AppStart.run(3000);
        // Scrolling to the end and waiting adds no rows, so the count stays at six.
        assertEquals(6, r.getAdapter().getItemCount());
        CastsTest.tapRow(a, R.id.Recycler_ActOff, 0);
        Intent play = started(a);
        assertEquals(activity_video_player.class.getName(), play.getComponent().getClassName());
        // Row 0 plays its trailer URL in activity_video_player.
        assertEquals(server.address() + "media/trailer1.mp4", play.getStringExtra("url"));

        server.stop(); // a failed load stops the spinner
        activity_off_filtershekan failed = Robolectric.buildActivity(activity_off_filtershekan.class, next[0]).setup().get();
        // Once the failed load ends, the spinner is turned off.
        until(() -> !((SwipeRefreshLayout) failed.findViewById(R.id.Swipe_ActOff)).isRefreshing());
    }
}
