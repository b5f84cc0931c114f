/*
 * Robolectric tests of activity_settings_genre_country, where a signed-in user hides genres or
 * countries. Choices are made in the popup list and stored in AppConfig.unselectedGenres. A reset
 * clears them again. The second test checks that choosing is refused when there is no network.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.app.Acts.activity_settings_genre_country;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GenreCountryTest extends AppTest {

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String genres(activity_settings_genre_country a) {
        return ((TextView) a.findViewById(R.id.TxtGenre_ActSGC)).getText().toString();
    }

    @Test
    public void hideAGenreThenReset() throws Exception {
        signIn();
        activity_settings_genre_country a = start(activity_settings_genre_country.class);
        // The list is loaded asynchronously, so the button is tapped on each poll until it finally
        // opens a popup.
        until(() -> {
            click(a, R.id.BtnSelecteGenre_ActSGC);
            return popup() != null;
        });
        ListView list = popup().getContentView().findViewById(R.id.PopupListV_list_view);
        assertEquals("اکشن", list.getAdapter().getItem(0));
        // Every row starts ticked, and tapping row 0 unticks it, which marks that genre as hidden.
        list.performItemClick(null, 0, 0);
        popup().getContentView().findViewById(R.id.PopupListV_BtnOk).performClick();
        // The stored value holds what the server lists for that row, not its position.
        assertEquals("1", AppConfig.unselectedGenres);
        assertEquals("اکشن", genres(a));
        // Saving shows a progress dialog, and the popup can be reopened only once that dialog is
        // gone.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.BtnSelecteGenre_ActSGC); // the same visit's list shows the choice
        assertFalse(((ListView) popup().getContentView().findViewById(R.id.PopupListV_list_view)).isItemChecked(0));

        // A fresh visit reads the stored choice back from the server.
        activity_settings_genre_country again = start(activity_settings_genre_country.class);
        until(() -> genres(again).equals("اکشن"));
        click(again, R.id.BtnReset_ActSGC);
        // The reset finishes asynchronously, which is why the test polls for the empty string.
        until(() -> AppConfig.unselectedGenres.isEmpty());
        assertEquals(a.getString(R.string.Txt323), genres(again));
        // after the reset every row is ticked, and saving that keeps nothing hidden under the default label
        click(again, R.id.BtnSelecteGenre_ActSGC);
        assertTrue(((ListView) popup().getContentView().findViewById(R.id.PopupListV_list_view)).isItemChecked(0));
        popup().getContentView().findViewById(R.id.PopupListV_BtnOk).performClick();
        // Saving with every row ticked stores an empty string, so nothing stays hidden.
        assertEquals("", AppConfig.unselectedGenres);
        assertEquals(a.getString(R.string.Txt323), genres(again));
    }

    @Test
    public void choosingWithoutTheListsShowsAnError() throws Exception {
        signIn();
        // Without an active network the lists are never fetched.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity_settings_genre_country a = start(activity_settings_genre_country.class);
        click(a, R.id.BtnSelecteCountry_ActSGC);
        // The tap shows ErrorMsg and opens no popup.
        assertEquals(a.getString(R.string.ErrorMsg), toast());
        assertFalse(popup() != null && popup().isShowing());
    }
}
