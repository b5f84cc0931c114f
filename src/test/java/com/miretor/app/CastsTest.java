/*
 * Checks the cast screens against the server's data. It covers a search by name with its paging
 * and stored history, and a list filtered by cast type that opens one cast's titles, bio popup and
 * photo. It also checks the spinner when a page is refused or malformed. Pages that failed while
 * offline or while the server was down must load once the network or a new server is back.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.app.Acts.activity_casts;
import com.miretor.app.Acts.activity_casts_list;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Acts.activity_search_cast;
import com.miretor.app.Acts.activity_show_img;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CastsTest extends AppTest {

    /** Taps the row at pos of the list with that id once it is laid out. */
    static void tapRow(Activity a, int list, int pos) throws Exception {
        RecyclerView rv = a.findViewById(list);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @Test
    public void searchShowsCastsAndKeepsHistory() throws Exception {
        activity_search_cast a = start(activity_search_cast.class);
        // The first tap is with an empty box, so no search runs and only a toast answers.
        click(a, R.id.LinBtnSearch_ActSerachCast);
        assertTrue(toast().contains("نام بازیگر"));
        ((EditText) a.findViewById(R.id.EditTxtSearch_ActSerachCast)).setText("Lena");
        click(a, R.id.LinBtnSearch_ActSerachCast);
        until(() -> texts(a).contains("لنا بروکس"));
        assertFalse(texts(a).contains("آرش رضایی"));
        // the next page, asked for offline, is asked for again once online
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after three seconds with none, while
        // the next page is due.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppStart.run(3000);
        shadowOf(cm).setActiveNetworkInfo(online);
        noLoadingRowAtTheEnd(a.findViewById(R.id.Recycler_ActSerachCast));

        // A new screen still lists the earlier query first, so the history outlives the screen
        // that made it.
        activity_search_cast b = start(activity_search_cast.class);
        click(b, R.id.TxtLastSearch_ActSearchCast);
        ListView history = b.findViewById(R.id.ListV_ASFC);
        assertEquals("Lena", history.getAdapter().getItem(0));
        // Tapping the first history row runs that search again.
        history.performItemClick(null, 0, 0);
        until(() -> texts(b).contains("لنا بروکس"));
        // so is one that failed, once the server answers again
        server.stop();
        AppStart.run(3000);
        // startServer runs a new server and writes its address into the preferences and the
        // request bases again.
        startServer();
        noLoadingRowAtTheEnd(b.findViewById(R.id.Recycler_ActSerachCast));
        click(b, R.id.TxtDelLastSearch_ActSearchCast);
        // After deleting, the history button answers with a different resource string than the
        // delete did.
        assertEquals(b.getString(R.string.Txt340), toast());
        click(b, R.id.TxtLastSearch_ActSearchCast);
        assertEquals(b.getString(R.string.Txt341), toast());
    }

    @Test
    public void castsByTypeOpenTheirTitlesBioAndPhoto() throws Exception {
        // Extras are key, value pairs: the toolbar title and the cast type that filters the list.
        activity_casts_list list = start(activity_casts_list.class, "title", "کارگردان‌ها", "Cast_type", "director");
        until(() -> texts(list).contains("دیوید مورن") && texts(list).contains("رضا امینی"));
        assertFalse(texts(list).contains("آرش رضایی"));
        noLoadingRowAtTheEnd(list.findViewById(R.id.Recycler_ActCountry));
        tapRow(list, R.id.Recycler_ActCountry, 0);
        Activity cast = AppStart.next(list);
        // The first row of the list carries id "5".
        assertEquals("5", cast.getIntent().getStringExtra("id"));
        until(() -> texts(cast).contains("دره‌ی سایه‌ها") && texts(cast).contains("شهر بی‌خواب"));
        noLoadingRowAtTheEnd(cast.findViewById(R.id.Recycler_ActCountry));
        View more = cast.findViewById(R.id.RelBtnMore_ActGenre);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        TextView bio = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.PopupShowMsg_TxtTitle);
        assertTrue(bio.getText().toString().startsWith("کارگردان و نویسنده"));

        click(cast, R.id.ImgCast_ActGenre);
        Intent photo = started(cast);
        assertEquals(activity_show_img.class.getName(), photo.getComponent().getClassName());
        // The photo address is the server address followed by img/c5.png for this cast.
        assertEquals(server.address() + "img/c5.png", photo.getStringExtra("picurl"));
        // started only returns the intent, so the photo screen is opened separately with the same
        // extra.
        activity_show_img img = start(activity_show_img.class, "picurl", photo.getStringExtra("picurl"));
        click(img, R.id.BtnBack_ShowPic);
        assertTrue(img.isFinishing());

        // a bio of 15 characters or fewer gets no "more" button
        activity_casts shortBio = start(activity_casts.class, "id", "3", "title", "مینا کریمی", "Cast_type", "cast", "pic_url", "");
        until(() -> texts(shortBio).contains("خنده‌های بی‌پایان"));
        assertEquals(View.GONE, shortBio.findViewById(R.id.RelBtnMore_ActGenre).getVisibility());

        // a refused or a malformed page stops the spinner
        activity_casts none = start(activity_casts.class, "id", "99", "title", "-", "Cast_type", "cast", "pic_url", "");
        until(() -> !((SwipeRefreshLayout) none.findViewById(R.id.Swipe_ActGenre)).isRefreshing());
        // uf2 now points at a path whose answer is not the expected list; the next test's setup
        // rebuilds it.
        activity_main.uf2 = server.address() + "pay/request.php?do=";
        activity_casts bad = start(activity_casts.class, "id", "3", "title", "-", "Cast_type", "cast", "pic_url", "");
        until(() -> !((SwipeRefreshLayout) bad.findViewById(R.id.Swipe_ActGenre)).isRefreshing());
    }
}
