package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.miretor.app.Acts.activity_off_filtershekan;
import com.miretor.app.Acts.activity_video_player;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;

public class OffScreenTest extends AppTest {

    @Test
    public void offScreenShowsItsListAndTrackingIdAndPlaysTrailers() throws Exception {
        AppConfig.offFilterUrl = server.address() + "off";
        activity_off_filtershekan a = start(activity_off_filtershekan.class);
        TextView id = a.findViewById(R.id.TxtPeygity);
        until(() -> id.getText().toString().startsWith("PEY-") && texts(a).contains("سفر به ستاره‌ها"));
        assertTrue(texts(a).contains("شب‌های تهران"));
        CastsTest.tapRow(a, R.id.Recycler_ActOff, 0);
        Intent play = started(a);
        assertEquals(activity_video_player.class.getName(), play.getComponent().getClassName());
        assertEquals(server.address() + "media/trailer1.mp4", play.getStringExtra("url"));
    }
}
