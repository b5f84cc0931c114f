/*
 * Walks from the collection list into one collection and through its paging. It then checks that a
 * refresh of an unknown collection stops its spinner whether the server refuses, is down, or the
 * device is offline.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.app.Acts.activity_collection_list;
import com.miretor.app.Acts.activity_show_collection_movies;

import org.junit.Test;

import java.lang.reflect.Field;

public class CollectionsTest extends AppTest {

    @Test
    public void collectionOpensItsTitlesAndPagesOn() throws Exception {
        activity_collection_list list = start(activity_collection_list.class);
        until(() -> texts(list).contains("درام‌های ماندگار") && texts(list).contains("همه‌ی عنوان‌ها"));
        // a next page that fails leaves no loading row
        server.stop();
        AppStart.run(3000);
        startServer();
        noLoadingRowAtTheEnd(list.findViewById(R.id.Recycler_ASCM));
        // Row 2 is the third row, the collection whose toolbar title is checked next.
        CastsTest.tapRow(list, R.id.Recycler_ASCM, 2);
        Activity coll = AppStart.next(list);
        assertEquals(activity_show_collection_movies.class, coll.getClass());
        assertEquals("کالکشن همه‌ی عنوان‌ها", ((TextView) coll.findViewById(R.id.TxtTitleToolbar_ASCM)).getText().toString());
        until(() -> texts(coll).contains("همسایه‌ها"));
        // the 11th and 12th titles are on page 2, which scrolling to the end loads
        RecyclerView rv = coll.findViewById(R.id.Recycler_ASCM);
        // Scrolling inside the wait brings the last row back into view on every round until page 2
        // arrives.
        until(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return texts(coll).contains("سفر به ستاره‌ها");
        });
        noLoadingRowAtTheEnd(rv);

        // a refresh that is refused, fails or is offline stops the spinner
        activity_show_collection_movies none = start(activity_show_collection_movies.class, "id", "99", "title", "-");
        SwipeRefreshLayout swipe = none.findViewById(R.id.Swipe_ASCM);
        // No pull gesture is simulated. The listener held in SwipeRefreshLayout's private
        // mListener field is called directly, after the spinner is shown as a pull would show it.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        until(() -> !swipe.isRefreshing());
        // With the server stopped, the same refresh fails instead of being refused.
        server.stop();
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        until(() -> !swipe.isRefreshing());
        ConnectivityManager cm = (ConnectivityManager) none.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // Offline, the spinner must already be off when onRefresh returns, with no waiting.
        assertFalse(swipe.isRefreshing());
    }
}
