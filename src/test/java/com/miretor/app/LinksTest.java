/*
 * Robolectric tests of activity_show_links, opened the way the details screen's links button opens
 * it. Rows are tapped through choose, and each test checks what the play and download choices
 * start. For a paid link that means the player or DownloadManager once a subscription is active,
 * and a buy popup otherwise. The series test switches sessions from a popup list.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_account_list;
import com.miretor.app.Acts.activity_detials_video;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_show_links;
import com.miretor.app.Acts.activity_video_player;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LinksTest extends AppTest {

    /** The links screen as the details screen's links button opens it. */
    static activity_show_links links(String id) throws Exception {
        activity_detials_video d = DetailsTest.open(id);
        click(d, R.id.BtnLinks_ActDetials);
        // The links activity is built from the intent the details screen started, so it gets the
        // same extras a real tap passes.
        return Robolectric.buildActivity(activity_show_links.class, started(d)).setup().get();
    }

    /** Taps row n of the links, then the choice with the given id. */
    static void choose(activity_show_links a, int n, int choice) {
        // Idling the main looper lets the RecyclerView lay out its rows before getChildAt reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) a.findViewById(R.id.RecyclerLinks_ADV)).getChildAt(n).performClick();
        // A row tap opens the play-option panel, and the choice is clicked inside it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelListPlayOption_ADV).getVisibility());
        click(a, choice);
    }

    @Test
    public void freeLinkPlaysAndDownloadsPaidLinkAsksForASubscription() throws Exception {
        signIn();
        // A resume point stored under link id 101 in the "movie" preferences is what marks that
        // link as watched.
        RuntimeEnvironment.getApplication().getSharedPreferences("movie", 0).edit().putString("101", "90000").commit();
        activity_show_links a = links("1");
        RecyclerView rows = a.findViewById(R.id.RecyclerLinks_ADV);
        assertEquals(2, rows.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle(); // the link the player kept a resume point for is marked
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ItemLink_TxtWatched).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ItemLink_TxtWatched).getVisibility());
        choose(a, 0, R.id.RelBtnPlay_ADV);
        Intent i = started(a);
        assertEquals(activity_video_player.class.getName(), i.getComponent().getClassName());
        assertEquals(server.address() + "media/1-720.mp4", i.getStringExtra("url"));
        assertEquals("101", i.getStringExtra("Link_Id"));
        choose(a, 0, R.id.RelBtnDownload_ADV);
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        // Download hands the same URL to DownloadManager as request 0.
        assertEquals(server.address() + "media/1-720.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        choose(a, 1, R.id.RelBtnPlay_ADV);
        // Without a subscription the paid row starts nothing and shows the buy popup instead.
        assertNull(started(a));
        View buy = DetailsTest.popup();
        assertTrue(((TextView) buy.findViewById(R.id.PopupBuyAcc_TxtMsg)).getText().toString().contains("اشتراک"));
        AppConfig.stateAccount = "T";
        choose(a, 1, R.id.RelBtnPlay_ADV);
        // With stateAccount "T", the paid link plays its URL with quality and source query
        // parameters added.
        assertEquals(server.address() + "media/1-1080.mp4?q=1080&s=mpp", started(a).getStringExtra("url"));
        choose(a, 0, R.id.RelBtnPlay_ADV);
        assertEquals(server.address() + "media/1-720.mp4", started(a).getStringExtra("url"));
        // When the account is active, the option panel also shows RelBtnPlayMx_ADV.
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelBtnPlayMx_ADV).getVisibility());
        buy.findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        // The buy popup's Ok opens the account list for a signed-in user.
        assertEquals(activity_account_list.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void signedOutPaidLinkOffersLogin() throws Exception {
        activity_show_links a = links("1");
        choose(a, 1, R.id.RelBtnDownload_ADV);
        DetailsTest.popup().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        Intent i = started(a);
        // Signed out, the buy popup's Ok opens login and passes the video id along.
        assertEquals(activity_login.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("videoid"));
        // The paid download never reaches DownloadManager.
        assertEquals(0, shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void seriesShowsItsSessionsAndSwitchesThem() throws Exception {
        signIn();
        AppConfig.stateAccount = "T";
        activity_show_links a = links("9");
        TextView session = a.findViewById(R.id.TxtTitleSession_ActDetialsVideo);
        RecyclerView list = a.findViewById(R.id.RecyclerLinks_ADV);
        // A series opens on its first session, and this one has two links.
        assertEquals("فصل اول", session.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        click(a, R.id.RelSelestSession_ActDetialsVideo);
        ListView sessions = (ListView) DetailsTest.popup();
        // The session list is the popup's content view itself, and row 1 selects the second
        // session.
        sessions.performItemClick(null, 1, 1);
        assertEquals("فصل دوم", session.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        choose(a, 0, R.id.RelBtnPlay_ADV);
        // The play URL now names the second session's link.
        assertEquals(server.address() + "media/9-2-1.mp4", started(a).getStringExtra("url"));
    }
}
