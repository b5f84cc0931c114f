package com.miretor.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_collection_list;
import com.miretor.app.Acts.activity_show_collection_movies;

import org.junit.Test;

public class CollectionsTest extends AppTest {

    @Test
    public void collectionOpensItsTitlesAndPagesOn() throws Exception {
        activity_collection_list list = start(activity_collection_list.class);
        until(() -> texts(list).contains("درام‌های ماندگار") && texts(list).contains("همه‌ی عنوان‌ها"));
        noLoadingRowAtTheEnd(list.findViewById(R.id.Recycler_ASCM));
        CastsTest.tapRow(list, R.id.Recycler_ASCM, 2);
        Activity coll = AppStart.next(list);
        assertEquals(activity_show_collection_movies.class, coll.getClass());
        assertEquals("کالکشن همه‌ی عنوان‌ها", ((TextView) coll.findViewById(R.id.TxtTitleToolbar_ASCM)).getText().toString());
        until(() -> texts(coll).contains("همسایه‌ها"));
        // the 11th and 12th titles are on page 2, which scrolling to the end loads
        RecyclerView rv = coll.findViewById(R.id.Recycler_ASCM);
        until(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return texts(coll).contains("سفر به ستاره‌ها");
        });
        noLoadingRowAtTheEnd(rv);
    }
}
