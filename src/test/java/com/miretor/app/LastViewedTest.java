/*
 * A Robolectric test of the last-viewed screen, which builds its list from ids stored in the
 * LastViews preferences. It covers the toast for an empty list, the order of the titles loaded for
 * those ids, a failed next page, and clearing the list.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_last_movie_view;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LastViewedTest extends AppTest {

    @Test
    public void lastViewedNewestFirstAndCleared() throws Exception {
        activity_last_movie_view none = start(activity_last_movie_view.class);
        // With no stored ids, the screen only shows Txt365.
        assertEquals(none.getString(R.string.Txt365), toast());

        SharedPreferences views = RuntimeEnvironment.getApplication().getSharedPreferences("LastViews", 0);
        // The ids are stored in one string separated by "**".
        views.edit().putString("itemsList", "1**5**9").commit();
        activity_last_movie_view a = start(activity_last_movie_view.class);
        until(() -> texts(a).contains("سفر به ستاره‌ها"));
        String t = texts(a);
        // The three titles must appear in exactly this order on screen.
        assertTrue(t.indexOf("شهر بی‌خواب") < t.indexOf("دره‌ی سایه‌ها") && t.indexOf("دره‌ی سایه‌ها") < t.indexOf("سفر به ستاره‌ها"));
        server.stop(); // a next page that fails leaves no loading row
        // Three seconds of scheduler time give the failing page request time to finish before the
        // check.
        AppStart.run(3000);
        noLoadingRowAtTheEnd(a.findViewById(R.id.Recycler_ALMV));

        click(a, R.id.RelDelList_ALMV);
        assertEquals(a.getString(R.string.Txt364), toast());
        // Clearing removes the preference key entirely and empties the adapter.
        assertFalse(views.contains("itemsList"));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.Recycler_ALMV)).getAdapter().getItemCount());
        click(a, R.id.RelDelList_ALMV);
        // Once cleared, the delete button shows the same Txt365 as an empty start.
        assertEquals(a.getString(R.string.Txt365), toast());
    }
}
