/*
 * Robolectric tests drive activity_filters against the test server: they open the form, pick
 * options from popup lists, search, and read the titles in the result RecyclerView. The helpers
 * wrap the steps each test repeats. popup reads the last popup the application shadow recorded, so
 * it has to be called after the click that shows it. form and results poll until the form panel or
 * the result panel becomes visible before a test touches it. The last test starts the same
 * activity with extras that switch it to its film search by text, and checks the search history
 * list.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_filters;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FiltersTest extends AppTest {

    /**
     * This is the latest popup of the whole application, not of one activity, so right after a
     * click it is the popup that click opened.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens a dropdown of the form and taps its row. */
    static void pick(activity_filters a, int button, int row) {
        click(a, button);
        ListView l = (ListView) popup().getContentView();
        // The row's view comes from the adapter itself, and row is passed as both position and id,
        // the way a real tap on the list reports it.
        l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
    }

    static activity_filters form() throws InterruptedException {
        activity_filters a = start(activity_filters.class);
        // The options are loaded before the form is shown: failedOptionsOfferARetry reaches this
        // state only once the options request succeeds.
        until(() -> a.findViewById(R.id.LinFilters_ActFilter).getVisibility() == View.VISIBLE);
        return a;
    }

    static RecyclerView results(activity_filters a) throws InterruptedException {
        // The result panel replaces the form when a search returns titles, so its visibility marks
        // the end of the search.
        until(() -> a.findViewById(R.id.LinResult_ActFilter).getVisibility() == View.VISIBLE);
        return a.findViewById(R.id.Recycler_ActFilter);
    }

    @Test
    public void optionsFromTheServerFilterTheSearch() throws Exception {
        activity_filters a = form();
        click(a, R.id.buttonShowListGenre);
        ListView genres = popup().getContentView().findViewById(R.id.PopupListV_list_view);
        // Six genres come from the server, and row 1 is the one checked below.
        assertEquals(6, genres.getAdapter().getCount());
        assertEquals("درام", genres.getAdapter().getItem(1));
        genres.setItemChecked(1, true);
        // OK copies the checked labels onto TxtListGenre, which is the text asserted next.
        popup().getContentView().findViewById(R.id.PopupListV_BtnOk).performClick();
        assertEquals("درام", ((TextView) a.findViewById(R.id.TxtListGenre)).getText().toString());
        pick(a, R.id.buttonShowDropDown_5, 2);
        assertEquals("سریال", ((Button) a.findViewById(R.id.buttonShowDropDown_5)).getText().toString());
        pick(a, R.id.buttonShowDropDown_3, 4); // the single-choice country list: South Korea
        click(a, R.id.TxtBtnSearch_ActFilter);
        RecyclerView r = results(a);
        // Genre, type and country together match exactly one title.
        until(() -> r.getChildCount() == 1);
        assertTrue(texts(a).contains("خانه‌ی کنار دریا"));
        // Back swaps the result panel for the form inside the same activity.
        click(a, R.id.RelBack_ActFilters);
        assertEquals(View.VISIBLE, a.findViewById(R.id.LinFilters_ActFilter).getVisibility());
        // no filters: twelve titles in two pages
        activity_filters all = form();
        click(all, R.id.TxtBtnSearch_ActFilter);
        RecyclerView r2 = results(all);
        until(() -> {
            // Scrolling to the last row on every poll is what makes the adapter ask for the next
            // page, so the poll keeps paging until the count holds.
            r2.scrollToPosition(r2.getAdapter().getItemCount() - 1);
            return r2.getAdapter().getItemCount() == 13; // 12 and the loading row
        });
        // Once page three comes back empty, the loading row is removed and only the twelve titles
        // stay.
        until(() -> r2.getAdapter().getItemCount() == 12); // the third page was empty
        r2.scrollBy(0, -50);
        assertEquals(12, r2.getAdapter().getItemCount()); // and no loading row after the last page
    }

    @Test
    public void theYearRangeIsChecked() throws Exception {
        activity_filters a = form();
        click(a, R.id.buttonShowDropDown_7);
        View p = popup().getContentView();
        EditText from = p.findViewById(R.id.EditTxtYearFrom_PopupShowMsg), to = p.findViewById(R.id.EditTxtYearTo_PopupShowMsg);
        // From 2020 to 2010 is a reversed range, rejected with Txt11.
        from.setText("2020");
        to.setText("2010");
        p.findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertEquals(a.getString(R.string.Txt11), toast());
        // A three-digit year fails the next check, with Txt9, and the popup stays open for another
        // try.
        from.setText("999");
        p.findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertEquals(a.getString(R.string.Txt9), toast());
        assertTrue(popup().isShowing());
        from.setText("1990");
        to.setText("1999");
        p.findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertFalse(popup().isShowing());
        // A valid range with no titles returns to the form and shows Txt327 there instead of an
        // empty list.
        click(a, R.id.TxtBtnSearch_ActFilter); // no title from those years: back to the form
        until(() -> a.findViewById(R.id.LinFilters_ActFilter).getVisibility() == View.VISIBLE);
        assertTrue(texts(a).contains(a.getString(R.string.Txt327)));
        click(a, R.id.buttonShowDropDown_7);
        // The fields found earlier are reused, so this relies on the dropdown showing the same
        // content view again.
        from.setText("2015");
        to.setText("2018");
        p.findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertEquals("از : 2015 - تا : 2018", ((Button) a.findViewById(R.id.buttonShowDropDown_7)).getText().toString());
        click(a, R.id.TxtBtnSearch_ActFilter);
        RecyclerView r = results(a);
        until(() -> r.getChildCount() == 4);
        String t = texts(a);
        for (String title : new String[]{"شب‌های تهران", "بعد از باران", "شهر بی‌خواب", "ماموریت مریخ"}) assertTrue(t.contains(title));
    }

    @Test
    public void failedOptionsOfferARetry() throws Exception {
        // The server is down before the activity starts, so the options request fails and a
        // disconnect popup appears.
        server.stop();
        activity_filters a = start(activity_filters.class);
        until(() -> popup() != null);
        // The server is up again before Ok is tapped, so the retry loads the options and the form
        // appears.
        startServer();
        popup().getContentView().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        until(() -> a.findViewById(R.id.LinFilters_ActFilter).getVisibility() == View.VISIBLE);
    }

    @Test
    public void filmSearchByTextKeepsItsHistory() throws Exception {
        // These extras switch the screen to film search by text.
        activity_filters a = start(activity_filters.class, "RefrensFor", "SearchFilm", "toolbar_title", "جستجوی فیلم و سریال");
        EditText q = a.findViewById(R.id.EditTxtSearch_ActSearchFilm);
        // An empty query is refused with a toast and no request is sent.
        click(a, R.id.LinBtnSearch_ActSearchFilm);
        assertEquals("لطفا متنی جهت جستجو وارد نمایید", toast());
        // With no searches yet, the history button only shows Txt341.
        click(a, R.id.TxtLastSearch_ActSearch);
        assertEquals(a.getString(R.string.Txt341), toast());
        q.setText("شب");
        click(a, R.id.LinBtnSearch_ActSearchFilm);
        RecyclerView r = results(a);
        until(() -> r.getChildCount() == 1);
        assertTrue(texts(a).contains("شب‌های تهران"));
        click(a, R.id.RelBack_ActFilters);
        q.setText("robot");
        click(a, R.id.LinBtnSearch_ActSearchFilm);
        until(() -> texts(a).contains("ربات کوچک"));
        click(a, R.id.RelBack_ActFilters);
        click(a, R.id.TxtLastSearch_ActSearch);
        ListView h = a.findViewById(R.id.ListV_ASF);
        assertEquals(View.VISIBLE, h.getVisibility());
        // The history lists the newest search first: "robot", then the earlier query.
        assertEquals("robot", h.getAdapter().getItem(0));
        assertEquals("شب", h.getAdapter().getItem(1));
        // Tapping history row 1 runs that older query again.
        h.performItemClick(null, 1, 1);
        until(() -> texts(a).contains("شب‌های تهران"));
        // Deleting the history is confirmed with Txt340.
        click(a, R.id.TxtDelLastSearch_ActSearch);
        assertEquals(a.getString(R.string.Txt340), toast());
    }
}
