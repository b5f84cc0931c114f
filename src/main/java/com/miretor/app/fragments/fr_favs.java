/*
 * Reuses the fr_vitrin grid but builds its address from activity_main.uf3 and loads only while
 * AppConfig.loginState is "T". The latest constructed instance sits in a static field so other
 * screens can clear or reload it; those calls do nothing until its list exists. Being shown again,
 * or resumed after a pause, reloads the list from scratch.
 */
package com.miretor.app.fragments;

import android.content.Context;
import android.view.View;

import com.miretor.app.Acts.activity_main;
import com.miretor.app.Other.AppConfig;

/**
 * Favourites tab: the signed-in user's titles from the favourites base; signed out it says so.
 * The static methods act on the instance activity_main made last.
 */
public class fr_favs extends fr_vitrin {
    static fr_favs frg;

    public fr_favs() {
        endpoint = "list";
        frg = this;
    }

    @Override
    String Url() {
        return activity_main.uf3 + endpoint;
    }

    @Override
    void SetDataFilms(Context context) {
        boolean signedIn = "T".equals(AppConfig.loginState);
        TxtMsg_FrTab.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        if (signedIn) {
            super.SetDataFilms(context);
        } else {
            RelLoadingMore.setVisibility(View.GONE);
            // Signed out, no request is sent; the loading row and refresh spinner are cleared so
            // neither stays on screen.
            Swipe_FrTab.setRefreshing(false);
        }
    }

    boolean paused;

    // Titles added or removed on the details screen show when the tab comes back: shown again
    // among the tabs, or in view again once the screen over it closes.
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && List_Film != null) {
            EmptyList();
            SetDataFilms(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause reloads, and only while the tab is visible, so the
        // first resume does not fetch twice.
        if (paused)
            onHiddenChanged(isHidden());
    }

    public static void EmptyList_Frg5() {
        if (frg != null && frg.List_Film != null)
            frg.EmptyList();
    }

    public static void SetDataFavs(Context context) {
        if (frg != null && frg.List_Film != null)
            frg.SetDataFilms(context);
    }
}
