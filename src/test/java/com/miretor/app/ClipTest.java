/*
 * Opens a clip's news screen with its title, text, link and picture. It then checks that play
 * starts the video player with that link and that download hands the same link to DownloadManager.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.miretor.app.Acts.activity_show_news;
import com.miretor.app.Acts.activity_video_player;

import org.junit.Test;

public class ClipTest extends AppTest {

    @Test
    public void clipPlaysAndDownloadsItsLink() {
        String link = server.address() + "media/clip1.mp4";
        activity_show_news a = start(activity_show_news.class, "Refrens", "Learn", "title", "clip one", "des", "about it", "link", link, "pic", server.address() + "img/k1.png");
        assertTrue(texts(a).contains("clip one"));
        click(a, R.id.Relplay_off);
        Intent i = started(a);
        assertEquals(activity_video_player.class.getName(), i.getComponent().getClassName());
        assertEquals(link, i.getStringExtra("url"));
        click(a, R.id.Reldown_off);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // The DownloadManager shadow keeps the enqueued requests; request 0 is the first, and its
        // URI must be the link unchanged.
        assertEquals(link, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }
}
