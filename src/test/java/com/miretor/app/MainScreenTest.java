/*
 * Robolectric tests of activity_main's five tabs, each held in a static fragment of activity_main.
 * They switch tabs from the bottom bar and the drawer, load a tab once the network returns, page
 * its grid, follow the favourites tab through login, logout and a removal, and leave the screen
 * with a double back. showing is the shared check: exactly one tab is added and visible, and it
 * shows the expected text.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.app.Acts.activity_detials_video;
import com.miretor.app.Acts.activity_main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class MainScreenTest extends AppTest {

    static RecyclerView grid(Fragment f) {
        return f.getView().findViewById(R.id.Recycler_FrTab);
    }

    /** Waits until the tab is the only one shown and shows the text. */
    static void showing(activity_main main, Fragment tab, String text) throws Exception {
        until(() -> tab.isAdded() && !tab.isHidden() && texts(main).contains(text));
        // Only the expected tab may be added and not hidden; the other four must be absent or
        // hidden.
        for (Fragment f : new Fragment[]{activity_main.fr_vitrinn, activity_main.fr_seriee, activity_main.fr_cinemaa,
                activity_main.fr_sekanss, activity_main.fr_favss})
            assertEquals(f == tab, f.isAdded() && !f.isHidden());
    }

    @Test
    public void theFiveTabsFromTheBottomBarAndTheDrawer() throws Exception {
        activity_main main = start(activity_main.class);
        Fragment[] tabs = {activity_main.fr_seriee, activity_main.fr_cinemaa, activity_main.fr_sekanss, activity_main.fr_favss,
                activity_main.fr_vitrinn};
        int[] bar = {R.id.mu_serie, R.id.mu_cinema, R.id.mu_sekans, R.id.mu_favs, R.id.mu_vitrin};
        int[] drawer = {R.id.DrMenu_RelSerie, R.id.DrMenu_RelCinema, R.id.DrMenu_RelSekons, R.id.DrMenu_RelFavs, R.id.DrMenu_RelVitrin};
        // newest first: the showcase and the series open on the last series, the films on the last film
        String[] first = {"همسایه‌ها", "بعد از باران", "پشت صحنه‌ی سفر به ستاره‌ها", main.getString(R.string.scr_favs_signed_out), "کالکشن‌ها"};
        showing(main, activity_main.fr_vitrinn, "همسایه‌ها");
        for (int i = 0; i < 5; i++) {
            click(main, bar[i]);
            showing(main, tabs[i], first[i]);
        }
        for (int i = 0; i < 5; i++) {
            click(main, drawer[i]);
            showing(main, tabs[i], first[i]);
            // the bottom bar marks it too, else a tap on the tab it marked before does nothing
            assertEquals(bar[i], activity_main.bv.getSelectedItemId());
        }
    }

    @Test
    public void aTabLoadsWhenTheNetworkIsBackAndPagesOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the first load is skipped, which leaves an empty grid and no
        // spinner.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity_main main = start(activity_main.class);
        RecyclerView grid = grid(activity_main.fr_vitrinn);
        SwipeRefreshLayout swipe = activity_main.fr_vitrinn.getView().findViewById(R.id.Swipe_FrTab);
        AppStart.run(300);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The refresh listener is private, so reflection calls onRefresh directly, as a pull-down
        // would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        // The first page holds ten titles.
        until(() -> grid.getAdapter().getItemCount() == 10);
        // scrolling to the end brings page 2: the last two titles, the oldest last
        grid.scrollBy(0, 5000);
        // Page 2 adds the remaining two titles, 10 + 2 = 12, and position 11 must then have view
        // type 1.
        until(() -> grid.getAdapter().getItemCount() == 12 && grid.getAdapter().getItemViewType(11) == 1);
        grid.scrollToPosition(11);
        until(() -> texts(main).contains("سفر به ستاره‌ها"));
    }

    @Test
    public void favouritesSignedOutThenSignedIn() throws Exception {
        ActivityController<activity_main> screen = Robolectric.buildActivity(activity_main.class).setup();
        activity_main main = screen.get();
        String out = main.getString(R.string.scr_favs_signed_out), fav = "سفر به ستاره‌ها";
        click(main, R.id.mu_favs);
        showing(main, activity_main.fr_favss, out);
        // logging in from the drawer fills the tab, logging out empties it
        click(main, R.id.DrMenu_RelLogin);
        Activity login = AppStart.next(main);
        ((EditText) login.findViewById(R.id.EditTxtUser_ActLogin)).setText(USER);
        ((EditText) login.findViewById(R.id.EditTxtPass_ActLogin)).setText(PASS);
        click(login, R.id.BtnLogin_ActLogin);
        // The login activity finishes and the favourites tab fills without reopening main.
        until(() -> login.isFinishing() && texts(main).contains(fav));
        assertFalse(texts(main).contains(out));
        // a favourite removed on its details screen is gone when the tab is in view again
        screen.pause().stop();
        activity_detials_video details = DetailsTest.open("1");
        Button remove = details.findViewById(R.id.BtnFav_ActDetials);
        remove.performClick();
        // The button's label flips to scr_fav_add once the removal succeeds.
        until(() -> details.getString(R.string.scr_fav_add).equals(remove.getText().toString()));
        screen.restart().resume();
        until(() -> !texts(main).contains(fav));
        // Logging out from the drawer brings the signed-out message back.
        click(main, R.id.DrMenu_RelExitAcc);
        until(() -> texts(main).contains(out));
        assertFalse(texts(main).contains(fav));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        activity_main main = start(activity_main.class);
        activity_main.OpenDrMenu();
        // Even with the drawer open, the first back only shows the exit toast and leaves the
        // activity running.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("به منظور خروج دوباره کلیک کنید", toast());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
