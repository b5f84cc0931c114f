/*
 * Runs the app's main screen: a bottom navigation bar that switches among five content fragments,
 * plus a side drawer of account, search, settings and social-link rows. onCreate wires the views
 * and picks the server config that feeds the endpoint prefixes uf1 to uf5. It then loads saved
 * credentials, starts the ad SDK, shows the home fragment and binds every drawer row. The drawer
 * views, the fragment manager and the login state live in static fields and in AppConfig. This
 * lets the static helpers and the Volley callbacks update the drawer after account, update and
 * title-language requests return. Tabs are added to the container once, on first visit, and
 * afterwards only hidden or shown.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.ActivatePopupHelper;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.Other.HashUtils;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.Other.TouchImageView;
import com.miretor.app.Other.UrlBuilder;
import com.miretor.app.R;
import com.miretor.app.fragments.fr_cinema;
import com.miretor.app.fragments.fr_favs;
import com.miretor.app.fragments.fr_sekans;
import com.miretor.app.fragments.fr_serie;
import com.miretor.app.fragments.fr_vitrin;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_main extends BaseActivitySave {
    /**
     * Shared tab fragments. active always points at the fragment currently visible in
     * R.id.main_container; each GoXTab method hides it before showing or adding its own fragment,
     * then reassigns it.
     */
    public static Fragment fr_favss, fr_sekanss, fr_vitrinn, fr_seriee, fr_cinemaa, active;
    /**
     * Wall-clock time, in milliseconds, of the last back press that did not exit. onBackPressed
     * compares it with the current time.
     */
    private long TimeBackPressed;
    /**
     * Window for a double back press to exit. It stays 0 until onCreate sets it to 2000 ms.
     */
    private static int Time_Between_Two_Back;
    public static FragmentManager fm;
    /**
     * One flag per tab, true once that tab's fragment has been added to the container. The flags
     * map to the tags "1" (favs), "2" (sekans), "3" (vitrin), "4" (serie) and "5" (cinema). After
     * an add, later visits only hide or show the fragment.
     */
    public static boolean FirstRun_Frg1, FirstRun_Frg2, FirstRun_Frg3, FirstRun_Frg4, FirstRun_Frg5;
    private static DrawerLayout drawer_layout;
    private static FrameLayout right_drawer;
    /**
     * Drawer rows kept in static fields so that the static methods SetAccDataDrMenu,
     * ShowRegOrProfileBtn, SetDataSosialLinks and CloseDrMenu can reach them without an activity
     * instance. They refer to the views of the most recent onCreate.
     */
    private static RelativeLayout DrMenu_RelRegister, DrMenu_RelLogin, DrMenu_RelShare, DrMenu_RelFavs, DrMenu_RelLastView, DrMenu_RelExitAcc,
            DrMenu_RelDisableGenreCountry, DrMenu_RelNightMood, DrMenu_RelBuyAcc, DrMenu_RelRefreshAcc, DrMenu_RelSupport,
            DrMenu_RelVitrin, DrMenu_RelSerie, DrMenu_RelCinema, DrMenu_RelSekons, DrMenu_RelSearchPro, DrMenu_RelChangeMovieTitle, DrMenu_RelMyComment;
    private RelativeLayout DrMenu_RelNightMode, DrMenu_UpdateApp, DrMenu_RelSearchNormal, DrMenu_RelSearchCast;
    private static TextView DrMenu_TxtNightMood, DrMenu_TxtTimeAcc, DrMenu_TxtName, DrMenu_TxtChangeMovieTitle;
    private static ImageView DrMenu_ImgTelegram, DrMenu_ImgInsta;
    private LinearLayout DrMenu_LinItemFrag;
    /**
     * Single progress dialog shared by the refresh, update and title-language requests. Each flow
     * replaces it before showing it, so a callback dismisses whichever dialog was created last.
     */
    private static ProgressDialog progress;
    /**
     * Preferences file "MyPrefers". It holds the saved login ("username", "t"), the last seen home
     * message id ("msgid"), the first-launch marker ("avalinejra") and the value read by
     * AppUtils.loadSavedUrl.
     */
    private static SharedPreferences shPref;
    public static BottomNavigationView bv;
    /**
     * Set while a title-language request is in flight, so repeated taps do not queue more
     * requests.
     */
    boolean PressBtnChangeMovieTitle;

    /**
     * Endpoint prefixes filled in onCreate from UrlBuilder. uf1 is used for the account refresh
     * and title-language calls, and uf5 for the update check.
     */
    public static String uf, uf1, uf2, uf3, uf4, uf5, uf6;
    private String MyPref;


    /**
     * Exits only on a second press within Time_Between_Two_Back. For example, a press at t=10000
     * closes the drawer, shows the toast and stores 10000. A press at 11500 passes 10000+2000 >
     * 11500 and finishes. A press at 12500 would instead restart the window.
     */
    @Override
    public void onBackPressed() {
        if (TimeBackPressed + Time_Between_Two_Back > System.currentTimeMillis()) {
            finish();
        } else {
            CloseDrMenu();
            Toast.makeText(getBaseContext(), "به منظور خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
            TimeBackPressed = System.currentTimeMillis();
        }
    }


/**
 * Order matters here. shPref must be set before SetIconsNightMode, which reads the saved URL from
 * it. The uf fields must be built before any drawer row that sends a request can be tapped.
 * bv.setSelectedItemId runs before the selection listener is attached, so the vitrin fragment is
 * placed by the replace call and not by GoVitrinTab.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    // Route system back presses to onBackPressed
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBackPressed();
        }
    };

    // Registers the callback with this activity as lifecycle owner, so the dispatcher sends back
    // presses to onBackPressed while the activity is at least started.
    getOnBackPressedDispatcher().addCallback(this, callback);

    drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
    right_drawer = (FrameLayout) findViewById(R.id.right_drawer);
    DrMenu_TxtNightMood = (TextView) findViewById(R.id.DrMenu_TxtNightMood);
    DrMenu_RelNightMood = (RelativeLayout) findViewById(R.id.DrMenu_RelNightMood);
    DrMenu_RelBuyAcc = (RelativeLayout) findViewById(R.id.DrMenu_RelBuyAcc);
    DrMenu_RelRefreshAcc = (RelativeLayout) findViewById(R.id.DrMenu_RelRefreshAcc);
    DrMenu_RelRegister = (RelativeLayout) findViewById(R.id.DrMenu_RelRegister);
    DrMenu_RelLogin = (RelativeLayout) findViewById(R.id.DrMenu_RelLogin);
    DrMenu_RelExitAcc = (RelativeLayout) findViewById(R.id.DrMenu_RelExitAcc);
    DrMenu_RelMyComment = (RelativeLayout) findViewById(R.id.DrMenu_RelMyComment);
    DrMenu_RelSupport = (RelativeLayout) findViewById(R.id.DrMenu_RelSupport);
    DrMenu_RelChangeMovieTitle = (RelativeLayout) findViewById(R.id.DrMenu_RelChangeMovieTitle);
    DrMenu_RelDisableGenreCountry = (RelativeLayout) findViewById(R.id.DrMenu_RelDisableGenreCountry);
    String noticeMsg = getResources().getString(R.string.Txt804);
    // Concatenates three static string pieces from helper classes into the prefix of the fallback
    // config address that SetIconsNightMode assembles.
    String demo1 = ActivatePopupHelper.protocolPrefix + TouchImageView.Res + PersianNumberUtils.schemeSeparator;
    DrMenu_RelShare = (RelativeLayout) findViewById(R.id.DrMenu_RelShare);
    DrMenu_RelSearchPro = (RelativeLayout) findViewById(R.id.DrMenu_RelSearchPro);
    DrMenu_RelLastView = (RelativeLayout) findViewById(R.id.DrMenu_RelLastView);
    DrMenu_RelFavs = (RelativeLayout) findViewById(R.id.DrMenu_RelFavs);
    DrMenu_RelSekons = (RelativeLayout) findViewById(R.id.DrMenu_RelSekons);
    DrMenu_RelVitrin = (RelativeLayout) findViewById(R.id.DrMenu_RelVitrin);
    DrMenu_RelSerie = (RelativeLayout) findViewById(R.id.DrMenu_RelSerie);
    DrMenu_RelCinema = (RelativeLayout) findViewById(R.id.DrMenu_RelCinema);
    DrMenu_RelNightMode = (RelativeLayout) findViewById(R.id.DrMenu_RelNightMode);
    DrMenu_UpdateApp = (RelativeLayout) findViewById(R.id.DrMenu_UpdateApp);
    DrMenu_RelSearchNormal = (RelativeLayout) findViewById(R.id.DrMenu_RelSearchNormal);
    DrMenu_RelSearchCast = (RelativeLayout) findViewById(R.id.DrMenu_RelSearchCast);
    DrMenu_TxtTimeAcc = (TextView) findViewById(R.id.DrMenu_TxtTimeAcc);
    DrMenu_TxtName = (TextView) findViewById(R.id.DrMenu_TxtName);
    DrMenu_TxtChangeMovieTitle = (TextView) findViewById(R.id.DrMenu_TxtChangeMovieTitle);
    DrMenu_ImgTelegram = (ImageView) findViewById(R.id.DrMenu_ImgTelegram);
    DrMenu_ImgInsta = (ImageView) findViewById(R.id.DrMenu_ImgInsta);
    DrMenu_LinItemFrag = (LinearLayout) findViewById(R.id.DrMenu_LinItemFrag);

    // Every drawer row gets the same BgDrMenu tint, so a new row added to the drawer needs its own
    // tintBackground call to match.
    AppUtils.tintBackground(this, DrMenu_RelNightMood, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelBuyAcc, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelRefreshAcc, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelRegister, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelLogin, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelExitAcc, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelMyComment, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSupport, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelChangeMovieTitle, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelDisableGenreCountry, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelShare, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSearchPro, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelLastView, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelFavs, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSekons, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelVitrin, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSerie, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelCinema, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelNightMode, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_UpdateApp, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSearchNormal, getResources().getColor(R.color.BgDrMenu));
    AppUtils.tintBackground(this, DrMenu_RelSearchCast, getResources().getColor(R.color.BgDrMenu));
    MyPref = "MyPrefers";
    // MODE_PRIVATE keeps the file readable only by this app. The same name is used elsewhere in
    // this class whenever shPref is read or written.
    shPref = getSharedPreferences(MyPref, Context.MODE_PRIVATE);
    // Normalises AppConfig.language before use. The later check compares against "EN" and the
    // title-language toggle against the empty string, so both depend on the value resolveLanguage
    // returns.
    AppConfig.language = AppUtils.resolveLanguage(AppConfig.language);

    if (AppConfig.language.equals("EN")) {
        DrMenu_TxtChangeMovieTitle.setText(getResources().getString(R.string.Txt31));
    }

    // Resolves the config with this precedence: AppConfig.serverConfig if longer than 10
    // characters, else a saved URL longer than 10 characters (checked inside SetIconsNightMode),
    // else the assembled fallback.
    String effectiveConfig = SetIconsNightMode(demo1, noticeMsg);

    // Replaces null with an empty string so the length check below cannot throw.
    if (AppConfig.serverConfig == null) {
        AppConfig.serverConfig = "";
    }

    if (AppConfig.serverConfig.length() > 10) {
        effectiveConfig = AppConfig.serverConfig;
    }

    // Build URLs from the effective config
    UrlBuilder urls = new UrlBuilder(effectiveConfig);
    // All endpoint prefixes come from the same effective config, so changing the config source
    // changes every request this class sends.
    uf1 = urls.getProfileUrl();
    uf2 = urls.getVideoUrl();
    uf3 = urls.getFavsUrl();
    uf4 = urls.getTicketUrl();
    uf5 = urls.getMsgsUrl();

    HashUtils hu = new HashUtils();
    String version = getResources().getString(R.string.appversion);
    hu.buildToken(version, AppConfig.body);

    // Restores the saved credentials only when both keys exist. A logout saves empty strings
    // through AppUtils.saveLogin, so these keys may still be present with empty values.
    if (shPref.contains("username") && shPref.contains("t")) {
        AppConfig.userName = shPref.getString("username", null);
        AppConfig.token = shPref.getString("t", null);
    }

    // اجرای تپسل
    RunAdTapsell();

    // Fresh fragment instances are created on every onCreate, and the static first-run flags are
    // reset to match. Only the vitrin flag starts true, because it is placed into the container
    // just below.
    fr_favss = new fr_favs();
    fr_sekanss = new fr_sekans();
    fr_vitrinn = new fr_vitrin();
    fr_seriee = new fr_serie();
    fr_cinemaa = new fr_cinema();
    FirstRun_Frg1 = false;
    FirstRun_Frg2 = false;
    FirstRun_Frg3 = true;
    FirstRun_Frg4 = false;
    FirstRun_Frg5 = false;
    Time_Between_Two_Back = 2000;

    // Vitrin is the starting tab. active must match the fragment added by the replace call so the
    // first tab switch hides the right one.
    active = fr_vitrinn;
    fm = getSupportFragmentManager();
    bv = (BottomNavigationView) findViewById(R.id.bottom_navigation);
    bv.inflateMenu(R.menu.bottom_menu);
    // Called before the listener exists, so this only highlights the item and does not run
    // GoVitrinTab a second time.
    bv.setSelectedItemId(R.id.mu_vitrin);

    // Tag "3" matches the tag GoVitrinTab would use, keeping tags consistent whichever path first
    // added the vitrin fragment.
    fm.beginTransaction().replace(R.id.main_container, fr_vitrinn, "3").commit();

    // Maps each bottom item to its tab method. Returning true marks the item as selected; an
    // unknown id returns false and leaves the selection unchanged.
    bv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.mu_vitrin:
                    GoVitrinTab();
                    return true;

                case R.id.mu_serie:
                    GoSerieTab();
                    return true;

                case R.id.mu_cinema:
                    GoCinemaTab();
                    return true;

                case R.id.mu_sekans:
                    GoSekonsTab();
                    return true;

                case R.id.mu_favs:
                    GoFaveTab();
                    return true;
            }
            return false;
        }
    });

    // With a reselection listener set, BottomNavigationView calls it instead of the selection
    // listener when the current item is tapped again. The empty body therefore keeps GoXTab from
    // running twice for the same tab.
    bv.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
        @Override
        public void onNavigationItemReselected(@NonNull MenuItem item) {
            // No action needed on reselect
        }
    });

    // show home popup messages
    try {
        // Exceptions are caught here as well as inside SetDataMsgHome, so a failure while
        // scheduling the home popups never stops the rest of onCreate.
        SetDataMsgHome(this);
    } catch (Exception e) {
        e.printStackTrace();
    }

    // A null login state leaves the drawer rows as the layout defines them. "T" shows the profile
    // rows, and any other value shows the register and login rows.
    if (AppConfig.loginState != null) {
        if (AppConfig.loginState.equals("T")) {
            ShowRegOrProfileBtn("ShowProfile");
        } else {
            ShowRegOrProfileBtn("ShowRegister");
        }
    }


    // The "refrens" extra tells the signup screen it was opened from home; the login row below
    // passes the same value.
    DrMenu_RelRegister.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_signup.class);
            intent.putExtra("refrens", "home");
            startActivity(intent);
        }
    });

    DrMenu_RelLogin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_login.class);
            intent.putExtra("refrens", "home");
            startActivity(intent);
        }
    });

    DrMenu_RelBuyAcc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_account_list.class);
            startActivity(intent);
        }
    });

    DrMenu_RelRefreshAcc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is cancelable, so the user can dismiss it before the request returns.
            // SetDataAccstate_MainAct dismisses it on the paths where it reaches its dismiss
            // calls.
            progress = new ProgressDialog(activity_main.this);
            progress.setMessage("در حال بروزرسانی تاریخ اشتراک ...");
            progress.setCancelable(true);
            progress.show();
            SetDataAccstate_MainAct(activity_main.this);
        }
    });

    DrMenu_RelExitAcc.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Logout clears the saved credentials and the in-memory account fields, then rebuilds
            // the drawer. SetAccDataDrMenu no longer overwrites the expiry line, because
            // expireDate is now empty. The explicit name text and hidden expiry line set just
            // after cover what SetAccDataDrMenu leaves untouched.
            AppUtils.saveLogin(shPref, "", "");
            AppConfig.userName = "";
            AppConfig.accountName = "";
            AppConfig.expireDate = "";
            AppConfig.loginState = "F";
            ShowRegOrProfileBtn("ShowRegister");
            RefreshFaveTab();
            SetAccDataDrMenu();
            DrMenu_TxtName.setText(getResources().getString(R.string.NoSignup));
            DrMenu_TxtTimeAcc.setVisibility(View.GONE);

            // Also drops the "username" and "pass" entries from the separate "Profile" preferences
            // file; the file is edited only if "username" is present.
            try {
                SharedPreferences sp = getSharedPreferences("Profile", MODE_PRIVATE);
                if (sp.contains("username")) {
                    SharedPreferences.Editor ed = sp.edit();
                    ed.remove("username");
                    ed.remove("pass");
                    ed.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });

    DrMenu_RelMyComment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the comments screen in "my-comments" mode for a logged-in user; otherwise
            // AppUtils.showLoginRequired is called with the login row and the key "mycomment". A
            // null loginState would throw here, unlike the support row, which defaults it first.
            if (AppConfig.loginState.equals("T")) {
                Intent intent = new Intent(activity_main.this, activity_my_comments.class);
                intent.putExtra("title", "من");
                intent.putExtra("action", "my-comments");
                startActivity(intent);
            } else {
                AppUtils.showLoginRequired(activity_main.this, DrMenu_RelLogin, "mycomment");
            }
        }
    });

    DrMenu_RelSupport.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Treats an unknown login state as logged out, so the equals check cannot throw.
            if (AppConfig.loginState == null) {
                AppConfig.loginState = "F";
            }
            if (AppConfig.loginState.equals("T")) {
                Intent intent = new Intent(activity_main.this, activity_tikets.class);
                startActivity(intent);
            } else {
                AppUtils.showLoginRequired(activity_main.this, DrMenu_RelLogin, "tiket");
            }
        }
    });

    // This flag blocks a second title-language request while one is pending. A refused reply or an
    // error clears it; a successful reply finishes the activity instead.
    PressBtnChangeMovieTitle = false;

    DrMenu_RelChangeMovieTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppConfig.loginState != null) {
                if (AppConfig.loginState.equals("T")) {
                    // Starts one request at a time. A tap while a request is pending, or from a
                    // user who is not logged in, skips the return below and reaches the
                    // login-required popup. A null login state does nothing.
                    if (!PressBtnChangeMovieTitle) {
                        PressBtnChangeMovieTitle = true;
                        progress = new ProgressDialog(activity_main.this);
                        progress.setMessage("در حال تغییر عناوین ...");
                        // Not cancelable, so the dialog stays until the request code dismisses it
                        // or the activity finishes.
                        progress.setCancelable(false);
                        progress.show();

                        // Toggles the title language: an empty current language asks the server
                        // for "EN", and any other value asks for "Fa".
                        if (AppConfig.language.equals("")) {
                            SetLangueg_Title_Movies(activity_main.this, "EN");
                        } else {
                            SetLangueg_Title_Movies(activity_main.this, "Fa");
                        }
                        return;
                    }
                }
                AppUtils.showLoginRequired(activity_main.this, DrMenu_RelLogin, "ChangeTitleLang");
            }
        }
    });

    // A null login state does nothing here. "T" opens the genre and country settings, and any
    // other value shows the login-required popup.
    DrMenu_RelDisableGenreCountry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppConfig.loginState != null) {
                if (AppConfig.loginState.equals("T")) {
                    Intent intent = new Intent(activity_main.this, activity_settings_genre_country.class);
                    startActivity(intent);
                } else {
                    AppUtils.showLoginRequired(activity_main.this, DrMenu_RelLogin, "DisableGenreCountry");
                }
            }
        }
    });

    // Selecting the bottom item triggers the selection listener, which runs the matching GoXTab
    // method. Drawer taps and bottom taps therefore share one tab-switching path and stay in sync.
    DrMenu_RelFavs.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bv.setSelectedItemId(R.id.mu_favs);
            CloseDrMenu();
        }
    });

    DrMenu_RelSekons.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bv.setSelectedItemId(R.id.mu_sekans);
            CloseDrMenu();
        }
    });

    DrMenu_RelVitrin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bv.setSelectedItemId(R.id.mu_vitrin);
            CloseDrMenu();
        }
    });

    DrMenu_RelSerie.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bv.setSelectedItemId(R.id.mu_serie);
            CloseDrMenu();
        }
    });

    DrMenu_RelCinema.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bv.setSelectedItemId(R.id.mu_cinema);
            CloseDrMenu();
        }
    });

    // The drawer's list of tab shortcuts starts hidden in the layout; it is shown only when
    // AppConfig.fragMode is 0.
    if (AppConfig.fragMode == 0) {
        DrMenu_LinItemFrag.setVisibility(View.VISIBLE);
    }

    DrMenu_RelLastView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_last_movie_view.class);
            startActivity(intent);
        }
    });

    DrMenu_RelSearchPro.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_filters.class);
            startActivity(intent);
        }
    });

    // Reuses the filters screen with a "SearchFilm" mode extra and its own toolbar title, while
    // the advanced-search row above opens the same screen without extras.
    DrMenu_RelSearchNormal.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_filters.class);
            intent.putExtra("RefrensFor", "SearchFilm");
            intent.putExtra("toolbar_title", "جستجوی فیلم و سریال");
            startActivity(intent);
        }
    });

    DrMenu_RelSearchCast.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity_main.this, activity_search_cast.class);
            startActivity(intent);
        }
    });

    DrMenu_RelNightMood.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Flips the mode between "0" and "1"; any value other than "0" becomes "0". applyTheme
            // is then called with the new value.
            if (AppConfig.nightMode.equals("0")) {
                AppConfig.nightMode = "1";
            } else {
                AppConfig.nightMode = "0";
            }
            AppUtils.applyTheme(activity_main.this);

            // After 500 ms, restarts from the splash screen with FLAG_ACTIVITY_CLEAR_TOP and
            // finishes this activity. The new activity then runs SetIconsNightMode and the label
            // code below under the new mode.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(activity_main.this, activity_splash.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }
    });

    DrMenu_UpdateApp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckUpdate(activity_main.this);
        }
    });

    // Picks the drawer's night-mode label from the current mode, using Txt317 when it is "1" and
    // Txt316 otherwise.
    if (AppConfig.nightMode.equals("1")) {
        DrMenu_TxtNightMood.setText(getResources().getString(R.string.Txt317));
    } else {
        DrMenu_TxtNightMood.setText(getResources().getString(R.string.Txt316));
    }

    SetAccDataDrMenu();

    // A firstRunFlag of "F" shows the Txt361 popup, anchored on the register row, 2.5 seconds
    // after creation, once layout has had time to finish.
    if (AppConfig.firstRunFlag != null) {
        if (AppConfig.firstRunFlag.equals("F")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showPopup(activity_main.this, DrMenu_RelRegister, getResources().getString(R.string.Txt361));
                }
            }, 2500);
        }
    }
}

    /**
     * Writes the expiry line only when expireDate is non-empty: "T" in stateAccount shows the
     * date, and any other value shows the no-subscription text. The name line is set only when
     * logged in. For name N and user u1 it reads "N (u1)". A null stateAccount would throw once
     * expireDate is set.
     */
    public static void SetAccDataDrMenu() {
        if (AppConfig.expireDate != null) {
            if (!AppConfig.expireDate.equals("")) {
                if (AppConfig.stateAccount.equals("T")) {
                    DrMenu_TxtTimeAcc.setText("تاریخ اشتراک : " + AppConfig.expireDate);
                } else {
                    DrMenu_TxtTimeAcc.setText("فاقد اشتراک");
                }
            }
        }

        if (AppConfig.loginState != null) {
            if (AppConfig.loginState.equals("T")) {
                DrMenu_TxtName.setText(AppConfig.accountName + " (" + AppConfig.userName + ")");
            }
        }
    }


    /**
     * Starts TapsellPlus only when a key is configured; a null key is first turned into an empty
     * string so the check cannot throw. Both the success and failure results are only logged.
     */
    private void RunAdTapsell() {
        if (AppConfig.tapsellKey == null) {
            AppConfig.tapsellKey = "";
        }

        if (!AppConfig.tapsellKey.equals("")) {
            TapsellPlus.initialize(this, AppConfig.tapsellKey, new TapsellPlusInitListener() {
                @Override
                public void onInitializeSuccess(AdNetworks adNetworks) {
                    Log.d("onInitializeSuccess", adNetworks.name());
                }

                @Override
                public void onInitializeFailed(AdNetworks adNetworks,
                                               AdNetworkError adNetworkError) {
                    Log.e("onInitializeFailed", "ad network: " +
                            adNetworks.name() + ", error: " +
                            adNetworkError.getErrorMessage());
                }
            });

            // Passes consent as true to the ad SDK right after initialize is called, without
            // waiting for the init callbacks.
            TapsellPlus.setGDPRConsent(this, true);
        }
    }


    /**
     * A null link leaves its icon untouched. An empty link hides the icon, and a non-empty one
     * makes a tap open it through AppUtils.openLink. The share row gets a listener only for
     * non-empty share text.
     */
    public static void SetDataSosialLinks(Context context) {
        try {
            if (AppConfig.telegramLink != null) {
                if (!AppConfig.telegramLink.equals("")) {
                    DrMenu_ImgTelegram.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.openLink(context, AppConfig.telegramLink);
                        }
                    });
                } else {
                    DrMenu_ImgTelegram.setVisibility(View.GONE);
                }
            }

            if (AppConfig.instaLink != null) {
                if (!AppConfig.instaLink.equals("")) {
                    DrMenu_ImgInsta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtils.openLink(context, AppConfig.instaLink);
                        }
                    });
                } else {
                    DrMenu_ImgInsta.setVisibility(View.GONE);
                }
            }

            // The subject comes from TitleMsg24, and the body is always AppConfig.shareText, which
            // replaces the TitleMsg72 text read just before. Any failure while starting the
            // chooser is swallowed.
            if (AppConfig.shareText != null) {
                if (!AppConfig.shareText.equals("")) {
                    DrMenu_RelShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.TitleMsg24));
                                String shareMessage = context.getResources().getString(R.string.TitleMsg72);
                                shareMessage = AppConfig.shareText;
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                context.startActivity(Intent.createChooser(shareIntent, "choose one"));
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * First visit: hides the current fragment and adds favs with tag "1" in two separate commits.
     * Later visits hide the current fragment and show favs in one commit. For example, going from
     * vitrin to favs twice adds favs once, then only toggles visibility. The sekans, vitrin, serie
     * and cinema methods below follow the same pattern with tags "2" to "5".
     */
    private void GoFaveTab() {
        if (!FirstRun_Frg1) {
            fm.beginTransaction().hide(active).commit();
            fm.beginTransaction().add(R.id.main_container, fr_favss, "1").commit();
            FirstRun_Frg1 = true;
        } else {
            fm.beginTransaction().hide(active).show(fr_favss).commit();
        }
        active = fr_favss;
    }

    private void GoSekonsTab() {
        if (!FirstRun_Frg2) {
            fm.beginTransaction().hide(active).commit();
            fm.beginTransaction().add(R.id.main_container, fr_sekanss, "2").commit();
            FirstRun_Frg2 = true;
        } else {
            fm.beginTransaction().hide(active).show(fr_sekanss).commit();
        }
        active = fr_sekanss;
    }

    private void GoVitrinTab() {
        if (!FirstRun_Frg3) {
            fm.beginTransaction().hide(active).commit();
            fm.beginTransaction().add(R.id.main_container, fr_vitrinn, "3").commit();
            FirstRun_Frg3 = true;
        } else {
            fm.beginTransaction().hide(active).show(fr_vitrinn).commit();
        }
        active = fr_vitrinn;
    }

    private void GoSerieTab() {
        if (!FirstRun_Frg4) {
            fm.beginTransaction().hide(active).commit();
            fm.beginTransaction().add(R.id.main_container, fr_seriee, "4").commit();
            FirstRun_Frg4 = true;
        } else {
            fm.beginTransaction().hide(active).show(fr_seriee).commit();
        }
        active = fr_seriee;
    }

    private void GoCinemaTab() {
        if (!FirstRun_Frg5) {
            fm.beginTransaction().hide(active).commit();
            fm.beginTransaction().add(R.id.main_container, fr_cinemaa, "5").commit();
            FirstRun_Frg5 = true;
        } else {
            fm.beginTransaction().hide(active).show(fr_cinemaa).commit();
        }
        active = fr_cinemaa;
    }


    /**
     * Switches the drawer between the logged-out rows, chosen by "ShowRegister", and the profile
     * rows, chosen by "ShowProfile". Any other string changes no row but still refreshes the
     * account text. Exceptions are only printed.
     */
    public static void ShowRegOrProfileBtn(String MyState) {
        try {
            if (MyState.equals("ShowRegister")) {
                DrMenu_RelRegister.setVisibility(View.VISIBLE);
                DrMenu_RelLogin.setVisibility(View.VISIBLE);
                DrMenu_RelExitAcc.setVisibility(View.GONE);
                DrMenu_RelMyComment.setVisibility(View.GONE);
                DrMenu_RelBuyAcc.setVisibility(View.GONE);
                DrMenu_RelRefreshAcc.setVisibility(View.GONE);
            } else if (MyState.equals("ShowProfile")) {
                //visibily profile
                DrMenu_RelRegister.setVisibility(View.GONE);
                DrMenu_RelLogin.setVisibility(View.GONE);
                DrMenu_RelExitAcc.setVisibility(View.VISIBLE);
                DrMenu_RelMyComment.setVisibility(View.VISIBLE);

                // Purchase, refresh and expiry rows appear only when both flags are non-null and
                // playing or downloading is "T". Otherwise they keep their previous visibility.
                if (AppConfig.statePlay != null && AppConfig.stateDownload != null) {
                    if (AppConfig.statePlay.equals("T") || AppConfig.stateDownload.equals("T")) {
                        DrMenu_RelBuyAcc.setVisibility(View.VISIBLE);
                        DrMenu_RelRefreshAcc.setVisibility(View.VISIBLE);
                        DrMenu_TxtTimeAcc.setVisibility(View.VISIBLE);
                    }
                }
            }
            SetAccDataDrMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts user_name and token to uf1 + "refresh_acc" through AppUtils' request queue. The reply
     * updates the account fields in AppConfig and the drawer text.
     */
    public static void SetDataAccstate_MainAct(Context context) {
        String url = uf1 + "refresh_acc";

        RequestQueue queue = AppUtils.requestQueue(context);

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // تبدیل کدینگ پاسخ
                    String utf8String = new String(s.getBytes("ISO-8859-1"), "UTF-8");

                    // Expects an object whose "login" is "T" and whose "infos" is a string holding
                    // a JSON array. Only element 0 of that array is read.
                    JSONObject jsonObject = new JSONObject(utf8String);

                    String infosString = jsonObject.getString("infos");
                    String loginStatus = jsonObject.getString("login");

                    if (loginStatus.equals("T")) {
                        JSONArray infosArray = new JSONArray(infosString);
                        try {
                            // The inner login flag must also be "T" before the fields are copied.
                            // The server keys "tosal", "stete_account", "name", "sal",
                            // "state_user" and "uptime" map to the AppConfig fields assigned
                            // below, in that order.
                            JSONObject obj = infosArray.getJSONObject(0);
                            String userLoginStatus = obj.getString("login");

                            if (userLoginStatus.equals("T")) {
                                String expireDate = obj.getString("tosal");
                                String accountState = obj.getString("stete_account");
                                String accountName = obj.getString("name");
                                String balance = obj.getString("sal");
                                String userState = obj.getString("state_user");
                                String uptime = obj.getString("uptime");

                                AppConfig.expireDate = expireDate;
                                AppConfig.stateAccount = accountState;
                                AppConfig.accountName = accountName;
                                AppConfig.sal = balance;
                                AppConfig.stateUser = userState;
                                AppConfig.loginState = "T";
                                AppConfig.upTime = uptime;

                                SetAccDataDrMenu();
                            }

                            // Reached whether or not the inner login flag was "T", so the dialog
                            // closes in both cases once element 0 has been read.
                            if (progress != null)
                                progress.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (progress != null)
                            progress.dismiss();
                        // An outer login flag other than "T" closes the dialog and shows the
                        // not-signed-up toast.
                        Toast.makeText(context, context.getResources().getString(R.string.NoSignup), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show the generic error toast and close the dialog.
                Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();

                if (progress != null)
                    progress.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);
                return params;
            }
        };

        // Disables the response cache, so every tap fetches the current account state from the
        // server.
        request.setShouldCache(false); // Disable caching

        // Add a request to your RequestQueue.
        queue.add(request);
    }


    /**
     * Skips the request entirely when AppUtils.isRequestBlocked reports true; the dialog is
     * created only after that check.
     */
    private void CheckUpdate(Context context) {
        // اگر شبکه بطور کلی قطع است
        if (AppUtils.isRequestBlocked())
            return;

        try {
            progress = new ProgressDialog(context);
            progress.setMessage("لطفا شکیبا باشید!");
            progress.setCancelable(true);
            progress.show();

            // Posts user_name and token to uf5 + "appupdate". The reply is a JSON array, and only
            // its first element's "version" and "msg" are used.
            String url = uf5 + "appupdate";

            RequestQueue queue = AppUtils.requestQueue(context);

            Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // تبدیل کد‌صفحه برای پشتیبانی از زبان‌های مختلف
                        String decodedString = new String(s.getBytes("ISO-8859-1"), "UTF-8");

                        JSONArray jsonArray = new JSONArray(decodedString);
                        // Re-encoding and parsing work as in SetLangueg_Title_Movies. An empty
                        // array returns at once without showing a popup.
                        if (jsonArray.length() <= 0)
                            return;

                        JSONObject Obj = jsonArray.getJSONObject(0);

                        try {
                            String versionCode = Obj.getString("version");
                            String msg = Obj.getString("msg");

                            int MyVersionCode = AppConfig.versionCode;

                            // Compares the server version, parsed as an integer, with the local
                            // code. For example, server "42" against local 41 shows the server
                            // message, while "41" shows NoUpdate. A non-numeric version throws
                            // into the inner catch, and the dialog is still dismissed below.
                            if (Integer.parseInt(versionCode) > MyVersionCode) {
                                AppUtils.showPopup(context, DrMenu_RelBuyAcc, msg);
                            }
                            else {
                                // NO Update
                                AppUtils.showPopup(context, DrMenu_RelBuyAcc, context.getResources().getString(R.string.NoUpdate));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Kept in its own try so the dismiss still runs after a failure while
                            // parsing or showing the popup above.
                            progress.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();

                    progress.dismiss();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);

                    return params;
                }
            };
            // Add a request to your RequestQueue.
            queue.add(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the server to switch movie titles to langueg. Success restarts the app from the splash
     * screen; a refusal or error clears PressBtnChangeMovieTitle so the user can try again. When
     * requests are blocked, it clears the flag and the dialog at once.
     */
    private void SetLangueg_Title_Movies(final Context context, final String langueg) {
        // اگر شبکه بطور کلی قطع است
        if (AppUtils.isRequestBlocked()) {
            PressBtnChangeMovieTitle = false;
            progress.dismiss();
            return;
        }

        // Sends user_name, token, AppConfig.body and the requested language as POST form fields to
        // uf1 + "SetLanguegTitleMovies".
        String url = uf1 + "SetLanguegTitleMovies";

        RequestQueue queue = AppUtils.requestQueue(context);

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Volley decodes a body as ISO-8859-1 when the reply names no charset. Turning
                    // the string back into ISO-8859-1 bytes recovers the raw bytes, which are then
                    // decoded as UTF-8 so Persian text is read correctly.
                    String decodedString = new String(s.getBytes("ISO-8859-1"), "UTF-8");

                    // Expects a non-empty array. An empty or malformed one ends in the catch, which
                    // also closes the dialog and clears the flag.
                    JSONArray jsonArray = new JSONArray(decodedString);
                    JSONObject Obj = jsonArray.getJSONObject(0);

                    String msg = Obj.getString("msg");
                    String state = Obj.getString("state");

                    // State "T" means the server switched the titles. Restarting at the splash
                    // screen reloads content in the new language, and finishing removes this
                    // activity. Any other state shows the server's message if it is non-empty.
                    if (state.equals("T")) {
                        startActivity(new Intent(activity_main.this, activity_splash.class));
                        finish();
                    } else {
                        PressBtnChangeMovieTitle = false;
                        if (msg.length() > 0) {
                            AppUtils.showPopup(context, DrMenu_RelChangeMovieTitle, msg);
                        }
                    }

                    if (progress != null)
                        progress.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    PressBtnChangeMovieTitle = false;
                    if (progress != null)
                        progress.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure, the flag is cleared and Volley's error text is
                // shown in a toast using the application context.
                PressBtnChangeMovieTitle = false;
                if (progress != null)
                    progress.dismiss();
                Toast.makeText(activity_main.this.getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_name", AppConfig.userName);
                params.put("token", AppConfig.token);
                params.put("body", AppConfig.body);
                params.put("langueg", langueg);

                return params;
            }
        };
        queue.add(request);
        // Timeout of 50000 ms, one retry and a backoff multiplier of 1.0, so a single attempt can
        // wait up to about 50 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
    }


    /**
     * Swaps the drawer header background and icons to their white variants when night mode is "1";
     * a failed lookup is only printed. It then returns the server config for onCreate: a saved URL
     * longer than 10 characters, or else an address assembled from demo1, the notice string and
     * static pieces of helper classes.
     */
    private String SetIconsNightMode(String demo1, String noticeMsg) {
        try {
            LinearLayout H = (LinearLayout) findViewById(R.id.DrMenu_LinPoster);
            ImageView IcMoon = (ImageView) findViewById(R.id.DrMenuImg3054);
            ImageView IcAvatar = (ImageView) findViewById(R.id.DrMenuImg3);
            ImageView IcSupport = (ImageView) findViewById(R.id.DrMenuImg7);
            ImageView IcLang = (ImageView) findViewById(R.id.DrMenuImg110);
            ImageView IcGenre = (ImageView) findViewById(R.id.DrMenuImg11010);
            ImageView IcSearch = (ImageView) findViewById(R.id.DrMenuImg10);
            ImageView IcFilter = (ImageView) findViewById(R.id.DrMenuImg1087154);
            ImageView IcSearchMovie = (ImageView) findViewById(R.id.DrMenuImg11);
            ImageView IcSearchCast = (ImageView) findViewById(R.id.DrMenuImg120);
            ImageView IcNoti = (ImageView) findViewById(R.id.DrMenuImg9);
            ImageView IcShare = (ImageView) findViewById(R.id.DrMenuImg8);
            ImageView IcWallet = (ImageView) findViewById(R.id.DrMenuImg1);
            ImageView IcExit = (ImageView) findViewById(R.id.DrMenuImg2);
            ImageView IcComt = (ImageView) findViewById(R.id.DrMenuImg23);
            ImageView IcUser = (ImageView) findViewById(R.id.DrMenuImg4);
            ImageView IcUpdate = (ImageView) findViewById(R.id.DrMenuImg17614);
            ImageView IcFrg1 = (ImageView) findViewById(R.id.DrMenuImg7414497);
            ImageView IcFrg2 = (ImageView) findViewById(R.id.DrMenuImg962417);
            ImageView IcFrg3 = (ImageView) findViewById(R.id.DrMenuImg7458827);
            ImageView IcFrg4 = (ImageView) findViewById(R.id.DrMenuImg155727);
            ImageView IcFrg5 = (ImageView) findViewById(R.id.DrMenuImg7875415);

            if (AppConfig.nightMode.equals("1")) {
                H.setBackground(getResources().getDrawable(R.drawable.bg_dr_menu_dark));
                IcMoon.setImageDrawable(getResources().getDrawable(R.drawable.ic_moon_w));
                IcAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_signup_w));
                IcSupport.setImageDrawable(getResources().getDrawable(R.drawable.ic_support_w2));
                IcLang.setImageDrawable(getResources().getDrawable(R.drawable.ic_change_langueg_w));
                IcGenre.setImageDrawable(getResources().getDrawable(R.drawable.ic_disable_genre_country_w));
                IcSearch.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_pro));
                IcFilter.setImageDrawable(getResources().getDrawable(R.drawable.preview_w));
                IcSearchMovie.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_w));
                IcSearchCast.setImageDrawable(getResources().getDrawable(R.drawable.ic_search_w));
                IcNoti.setImageDrawable(getResources().getDrawable(R.drawable.ic_inbox_w));
                IcShare.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_w));
                IcWallet.setImageDrawable(getResources().getDrawable(R.drawable.ic_wallet_w));
                IcExit.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit_w));
                IcComt.setImageDrawable(getResources().getDrawable(R.drawable.ic_my_comments_w));
                IcUser.setImageDrawable(getResources().getDrawable(R.drawable.ic_signin_w));
                IcUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ic_update_day));
                IcFrg1.setImageDrawable(getResources().getDrawable(R.drawable.menu_frag_w));
                IcFrg2.setImageDrawable(getResources().getDrawable(R.drawable.menu_frag_w));
                IcFrg3.setImageDrawable(getResources().getDrawable(R.drawable.menu_frag_w));
                IcFrg4.setImageDrawable(getResources().getDrawable(R.drawable.menu_frag_w));
                IcFrg5.setImageDrawable(getResources().getDrawable(R.drawable.menu_frag_w));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assemble the default server config address
        String url = demo1 + AppUtils.separatorA + HashUtils.newMarker + noticeMsg + AppUtils.separatorB + CircleTransform.urlSuffix;

        url += AppUtils.separatorC + ActivatePopupHelper.suffixPart;

        // Prefer a stored server config when one is available
        String serverCfg = AppUtils.loadSavedUrl(shPref);
        // Only values longer than 10 characters count as a usable saved config. Shorter ones,
        // including an empty string, fall back to the assembled address.
        if (serverCfg.length() > 10)
            return serverCfg;
        else
            return url;
    }


    /**
     * The drawer is attached to right_drawer, so opening and closing always target that panel.
     * Both methods need onCreate to have set the static views first.
     */
    public static void CloseDrMenu() {
        drawer_layout.closeDrawer(right_drawer);
    }

    public static void OpenDrMenu() {
        drawer_layout.openDrawer(right_drawer);
    }


    /**
     * Detaching then attaching the favs fragment in two commits rebuilds its view so it reflects
     * the changed login state. Nothing happens if favs was never added.
     */
    public static void RefreshFaveTab() {
        if (FirstRun_Frg1) {
            fm.beginTransaction().detach(fr_favss).commit();
            fm.beginTransaction().attach(fr_favss).commit();
        }
    }


    /**
     * Schedules up to two popups on the bottom bar. One is for a new home message id, after 900
     * ms, and one is for the first launch, after 700 ms. Each is shown only when its text is
     * longer than one character.
     */
    private void SetDataMsgHome(Context context) {
        //Set data msg popup
        try {
            boolean firstRun = false;
            boolean musterRun = false;

            // A stored id that differs from AppConfig.msgId, or no stored id at all, saves the new
            // id and marks the message as unseen. A null AppConfig.msgId with a stored id throws
            // into the outer catch, and no popup is scheduled.
            if (shPref.contains("msgid")) {
                String SavEdId = shPref.getString("msgid", null);
                if (!AppConfig.msgId.equals(SavEdId)) {
                    SharedPreferences.Editor editor = shPref.edit();
                    editor.putString("msgid", AppConfig.msgId);
                    editor.apply();
                    musterRun = true;
                }
            } else {
                SharedPreferences.Editor editor = shPref.edit();
                editor.putString("msgid", AppConfig.msgId);
                editor.apply();
                musterRun = true;
            }

            // The "avalinejra" key is written on the first launch only, so its absence marks the
            // first launch and the first-run popup.
            if (!shPref.contains("avalinejra")) {
                SharedPreferences.Editor editor = shPref.edit();
                editor.putString("avalinejra", "false");
                editor.apply();
                firstRun = true;
            }


            // The message popup runs 200 ms after the first-run popup, so on a first launch with a
            // new message both popups are shown in that order.
            if (musterRun) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AppConfig.delayedPopupMsg.length() > 1) {
                                AppUtils.showPopup(context, bv, AppConfig.delayedPopupMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 900);
            }

            if (firstRun) {
                // show first-run popup
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (AppConfig.firstPopupMsg.length() > 1) {
                                AppUtils.showPopup(context, bv, AppConfig.firstPopupMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 700);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
