package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.miretor.app.Acts.activity_off_filtershekan;
import com.miretor.app.Acts.activity_splash;
import com.miretor.app.Acts.activity_video_player;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OffScreenTest extends AppTest {

    @Test
    public void offScreenShowsItsListAndTrackingIdAndPlaysTrailers() throws Exception {
        server.allow = "F";
        activity_splash splash = start(activity_splash.class);
        Intent[] next = new Intent[1];
        until(() -> (next[0] = started(splash)) != null);
        assertEquals(activity_off_filtershekan.class.getName(), next[0].getComponent().getClassName());
        activity_off_filtershekan a = Robolectric.buildActivity(activity_off_filtershekan.class, next[0]).setup().get();
        TextView id = a.findViewById(R.id.TxtPeygity);
        until(() -> id.getText().toString().startsWith("PEY-") && texts(a).contains("سفر به ستاره‌ها"));
        assertTrue(texts(a).contains("شب‌های تهران"));
        CastsTest.tapRow(a, R.id.Recycler_ActOff, 0);
        Intent play = started(a);
        assertEquals(activity_video_player.class.getName(), play.getComponent().getClassName());
        assertEquals(server.address() + "media/trailer1.mp4", play.getStringExtra("url"));
    }
}
