/*
 * Tests the main screen's drawer in three states. Signed out, account items are hidden, and login,
 * sign-up and the gated items lead to login with a refrens naming where to return. Signed in, the
 * account is refreshed from the server and the items open their screens. The title-language change
 * survives a refused and a malformed answer before restarting through the splash, and signing out
 * restores the signed-out items. Items open in any state, the update check, social links, share
 * and the night-mode switch are checked last.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.app.Acts.activity_account_list;
import com.miretor.app.Acts.activity_filters;
import com.miretor.app.Acts.activity_last_movie_view;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Acts.activity_my_comments;
import com.miretor.app.Acts.activity_search_cast;
import com.miretor.app.Acts.activity_settings_genre_country;
import com.miretor.app.Acts.activity_signup;
import com.miretor.app.Acts.activity_splash;
import com.miretor.app.Acts.activity_tikets;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DrawerTest extends AppTest {

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText() {
        // Returns "" until some popup exists, so until() can poll it before the first one opens.
        return popup() == null ? "" : ((TextView) popup().getContentView().findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString();
    }

    /** Taps the item and returns the screen it opened. */
    static Intent opens(activity_main main, int item, Class<?> screen) {
        click(main, item);
        Intent i = started(main);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static void shown(activity_main main, boolean shown, int... ids) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
        for (int id : ids) assertEquals(shown, main.findViewById(id).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signedOutItems() throws Exception {
        activity_main main = start(activity_main.class);
        shown(main, false, R.id.DrMenu_RelExitAcc, R.id.DrMenu_RelMyComment, R.id.DrMenu_RelBuyAcc, R.id.DrMenu_RelRefreshAcc);
        assertEquals("home", opens(main, R.id.DrMenu_RelLogin, activity_login.class).getStringExtra("refrens"));
        assertEquals("home", opens(main, R.id.DrMenu_RelRegister, activity_signup.class).getStringExtra("refrens"));
        // the items behind the login offer it in a popup
        int[] gated = {R.id.DrMenu_RelSupport, R.id.DrMenu_RelChangeMovieTitle, R.id.DrMenu_RelDisableGenreCountry};
        String[] refrens = {"tiket", "ChangeTitleLang", "DisableGenreCountry"};
        // gated[i] and refrens[i] go together: each item's popup OK must open login with its own
        // refrens.
        for (int i = 0; i < 3; i++) {
            click(main, gated[i]);
            popup().getContentView().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
            Intent login = started(main);
            assertEquals(activity_login.class.getName(), login.getComponent().getClassName());
            assertEquals(refrens[i], login.getStringExtra("refrens"));
        }
    }

    @Test
    public void signedInItems() throws Exception {
        signIn();
        AppConfig.statePlay = "T";
        activity_main main = start(activity_main.class);
        shown(main, false, R.id.DrMenu_RelLogin, R.id.DrMenu_RelRegister);
        shown(main, true, R.id.DrMenu_RelExitAcc, R.id.DrMenu_RelMyComment, R.id.DrMenu_RelBuyAcc, R.id.DrMenu_RelRefreshAcc);
        TextView name = main.findViewById(R.id.DrMenu_TxtName), time = main.findViewById(R.id.DrMenu_TxtTimeAcc);
        click(main, R.id.DrMenu_RelRefreshAcc);
        // The name shown is the server's name for the account, followed by USER in parentheses.
        until(() -> name.getText().toString().equals("کاربر نمونه (" + USER + ")"));
        assertEquals("فاقد اشتراک", time.getText().toString());
        opens(main, R.id.DrMenu_RelBuyAcc, activity_account_list.class);
        assertEquals("my-comments", opens(main, R.id.DrMenu_RelMyComment, activity_my_comments.class).getStringExtra("action"));
        opens(main, R.id.DrMenu_RelSupport, activity_tikets.class);
        opens(main, R.id.DrMenu_RelDisableGenreCountry, activity_settings_genre_country.class);
        // the title language: a refused change leaves the item usable; the server switches it, then
        // the app restarts through the splash
        AppConfig.token = "refused";
        click(main, R.id.DrMenu_RelChangeMovieTitle);
        until(() -> popupText().equals("ابتدا وارد حساب کاربری خود شوید"));
        // so does a malformed answer, which also closes the dialog
        String uf1 = activity_main.uf1;
        activity_main.uf1 = server.address() + "pay/request.php?do=";
        click(main, R.id.DrMenu_RelChangeMovieTitle);
        until(() -> main.getString(R.string.ErrorMsg).equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity_main.uf1 = uf1;
        AppConfig.token = TOKEN;
        click(main, R.id.DrMenu_RelChangeMovieTitle);
        // A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
        // a local.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = started(main)) != null);
        assertEquals(activity_splash.class.getName(), next[0].getComponent().getClassName());
        // The main screen finishes once the splash is started.
        assertTrue(main.isFinishing());

        // Signing out stores "" as username in MyPrefers and brings back the signed-out items.
        click(main, R.id.DrMenu_RelExitAcc);
        shown(main, true, R.id.DrMenu_RelLogin, R.id.DrMenu_RelRegister);
        shown(main, false, R.id.DrMenu_RelExitAcc, R.id.DrMenu_RelMyComment, R.id.DrMenu_RelBuyAcc, R.id.DrMenu_TxtTimeAcc);
        assertEquals(main.getString(R.string.NoSignup), name.getText().toString());
        assertEquals("", main.getSharedPreferences("MyPrefers", 0).getString("username", null));
    }

    @Test
    public void alwaysItems() throws Exception {
        // Night mode starts on, so the switch below turns it off.
        AppConfig.nightMode = "1";
        activity_main main = start(activity_main.class);
        opens(main, R.id.DrMenu_RelLastView, activity_last_movie_view.class);
        opens(main, R.id.DrMenu_RelSearchPro, activity_filters.class);
        assertEquals("SearchFilm", opens(main, R.id.DrMenu_RelSearchNormal, activity_filters.class).getStringExtra("RefrensFor"));
        opens(main, R.id.DrMenu_RelSearchCast, activity_search_cast.class);

        // update check: the server's version is the app's, then a newer one
        click(main, R.id.DrMenu_UpdateApp);
        until(() -> popupText().equals(main.getString(R.string.NoUpdate)));
        // Setting the server's version to "2" makes the same tap show a popup naming it.
        server.version = "2";
        click(main, R.id.DrMenu_UpdateApp);
        until(() -> popupText().contains("2"));

        // social links and share come with the showcase's first page
        until(() -> texts(main).contains("همسایه‌ها"));
        click(main, R.id.DrMenu_ImgTelegram);
        assertEquals("https://t.me/stub_channel", started(main).getDataString());
        click(main, R.id.DrMenu_ImgInsta);
        assertEquals("https://instagram.com/stub_page", started(main).getDataString());
        click(main, R.id.DrMenu_RelShare);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does; its text
        // carries the server address.
        Intent share = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.address()));

        // night mode: off, then the app restarts through the splash
        click(main, R.id.DrMenu_RelNightMood);
        // "0" is written right after the tap, before the restart is started.
        assertEquals("0", AppConfig.nightMode);
        Intent[] next = new Intent[1];
        until(() -> (next[0] = started(main)) != null);
        assertEquals(activity_splash.class.getName(), next[0].getComponent().getClassName());
    }
}
