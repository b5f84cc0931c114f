/*
 * Opens a title's details screen and follows what it offers. Genre chips lead to the filter
 * screen, and there are the links screen and the comments list. The favourite button is toggled on
 * the server for a signed-in user and offers login to a signed-out one.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_detials_video;
import com.miretor.app.Acts.activity_filters;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_my_comments;
import com.miretor.app.Acts.activity_show_links;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailsTest extends AppTest {

    /**
     * The genre row fills only after the details arrive, so a child in it marks the screen as
     * loaded.
     */
    static activity_detials_video open(String id) throws Exception {
        activity_detials_video a = start(activity_detials_video.class, "videoid", id, "title", "t", "poster", "", "what", "");
        LinearLayout genres = a.findViewById(R.id.LinGenres_ActDetials);
        until(() -> genres.getChildCount() > 0);
        return a;
    }

    /** The content of the popup shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsTheTitleAndOpensGenreLinksCommentsAndTogglesTheFavourite() throws Exception {
        signIn();
        activity_detials_video a = open("1");
        assertTrue(texts(a).contains("۲۰۱۹"));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.RecyclerCasts_ActDetials)).getAdapter().getItemCount());
        TextView genre = (TextView) ((LinearLayout) a.findViewById(R.id.LinGenres_ActDetials)).getChildAt(0);
        genre.performClick();
        Intent i = started(a);
        assertEquals(activity_filters.class.getName(), i.getComponent().getClassName());
        // A genre chip passes its genre id, and its own label as the filter screen's toolbar
        // title.
        assertEquals("1", i.getStringExtra("genre"));
        assertEquals(genre.getText(), i.getStringExtra("toolbar_title"));

        click(a, R.id.BtnLinks_ActDetials);
        i = started(a);
        assertEquals(activity_show_links.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("is_movie"));
        // The links are left in AppConfig.linksData, not in the intent, which carries only
        // is_movie.
        assertTrue(AppConfig.linksData.contains("1-720.mp4"));

        click(a, R.id.BtnComments_ActDetials);
        i = started(a);
        assertEquals(activity_my_comments.class.getName(), i.getComponent().getClassName());
        assertEquals("select_comment", i.getStringExtra("action"));
        assertEquals("1", i.getStringExtra("videoid"));

        Button fav = a.findViewById(R.id.BtnFav_ActDetials);
        String remove = a.getString(R.string.scr_fav_remove), add = a.getString(R.string.scr_fav_add);
        // The title starts as a favourite of the signed-in user, so the button offers removal
        // first.
        assertEquals(remove, fav.getText().toString());
        fav.performClick();
        until(() -> add.equals(fav.getText().toString()));
        // Opening the title again shows the new state, so the server kept the change, not just the
        // button.
        assertEquals(add, ((Button) open("1").findViewById(R.id.BtnFav_ActDetials)).getText().toString());
        fav.performClick();
        until(() -> remove.equals(fav.getText().toString()));
    }

    @Test
    public void signedOutTheFavouriteOffersLogin() throws Exception {
        activity_detials_video a = open("1");
        click(a, R.id.BtnFav_ActDetials);
        // The popup's OK button leads to login with refrens "fav".
        popup().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        Intent i = started(a);
        assertEquals(activity_login.class.getName(), i.getComponent().getClassName());
        assertEquals("fav", i.getStringExtra("refrens"));
    }
}
