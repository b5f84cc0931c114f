package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_main;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    static RecyclerView grid(Fragment f) {
        return f.getView().findViewById(R.id.Recycler_FrTab);
    }

    /** Waits until the tab is the only one shown and shows the text. */
    static void showing(activity_main main, Fragment tab, String text) throws Exception {
        until(() -> tab.isAdded() && !tab.isHidden() && texts(main).contains(text));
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
    public void backTwiceLeaves() throws Exception {
        activity_main main = start(activity_main.class);
        activity_main.OpenDrMenu();
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("به منظور خروج دوباره کلیک کنید", toast());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
