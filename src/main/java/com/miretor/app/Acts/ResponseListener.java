/*
 * Handles the server reply to one page request of the movie grid in activity_casts, and writes
 * straight into that activity's list, adapter, page counter and flags. On state "T" it sets isEnd
 * from whether movie_list is empty, shows or hides the bio button, appends a MovieItem for each
 * readable entry and re-arms load-more. On any other outcome it undoes the page step and calls
 * activity.loadFailed().
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;

import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.CircleTransform;

import model.MovieItem;

import org.json.JSONArray;
import org.json.JSONObject;

class ResponseListener implements Response.Listener<String> {
    /**
     * Package-visible so that BioClickListener can reach the activity's views and this context.
     */
    final activity_casts activity;
    final Context context;

    ResponseListener(activity_casts activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        String state_All;
        // Hidden first, so the footer spinner goes away on every outcome, parse failures included.
        activity.RelLoadingMore.setVisibility(View.GONE);

        try {
            // Volley decodes a reply without a charset header as ISO-8859-1. Turning the text back
            // into one byte per char and reading those bytes as UTF-8 restores multibyte
            // characters.
            String rtrnPrdct = new String(response.getBytes("ISO-8859-1"), "UTF-8");

            // Index 0 means there is no loading row, because the first page and refreshes set it
            // to 0. Otherwise the null row that onLoadMore appended is removed before parsing, so
            // it goes even if parsing fails. Example: after 20 items the row sits at 20, and the
            // new items then land from 20 on.
            if (activity.loadItemIndex != 0) {
                activity.List_Genre.remove(activity.loadItemIndex);
                activity.adapter_Genre.notifyItemRemoved(activity.loadItemIndex);
            }

            JSONObject jBase = new JSONObject(rtrnPrdct);
            state_All = jBase.getString("state_all");

            // Any state other than "T" is treated as an error and its msg is shown. The page is
            // asked for again on the next load-more.
            if (!state_All.equals("T")) {
                String msg = jBase.getString("msg");
                AppUtils.showMessage(context, activity.RelClosAds, msg);
                // Example: page 3 was asked for and failed, so the counter goes back to 2 and the
                // next SetDataGenre sends page 3 again.
                activity.page_loadProducts -= 1;
                activity.loadFailed();
            } else {
                String String_moveList = jBase.getString("movie_list");
                String bio = jBase.getString("bio");
                // Runs only on success and receives the whole reply object, not just the list.
                CircleTransform.loadConfig(jBase);

                JSONArray objMovies = new JSONArray(String_moveList);
                int Length_Movies = objMovies.length();

                // An empty page marks the end. After that, SetDataGenre sends nothing until a
                // refresh clears isEnd.
                if (Length_Movies == 0) {
                    activity.isEnd = true;
                } else {
                    activity.isEnd = false;
                }

                // Only a bio longer than 15 characters gets the more button, so a 10-character bio
                // hides it. A new listener replaces the old one on every successful page.
                if (bio.length() > 15) {
                    activity.RelBtnMore_ActGenre.setVisibility(View.VISIBLE);
                    activity.RelBtnMore_ActGenre.setOnClickListener(new BioClickListener(this, bio));
                } else {
                    activity.RelBtnMore_ActGenre.setVisibility(View.GONE);
                }

                if (Length_Movies > 0) {
                    String t_id = "";
                    String t_title = "";
                    String t_thumbnail = "";
                    String t_year = "";
                    String t_imdb = "";

                    // Each entry sets all five values before they are used. An entry with a
                    // missing key is logged and skipped, and the other entries still show.
                    for (int i = 0; i < Length_Movies; i++) {
                        try {
                            JSONObject objMoviesItem = objMovies.getJSONObject(i);
                            t_id = objMoviesItem.getString("videos_id");
                            t_title = objMoviesItem.getString("title");
                            t_thumbnail = objMoviesItem.getString("thumbnail_url");
                            t_year = objMoviesItem.getString("year");
                            t_imdb = objMoviesItem.getString("imdb");
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Empty strings fill fields that this reply does not carry. activity.what
                        // is "all", as set by SetDataGenre. The adapter is told to redraw
                        // everything after each add.
                        activity.List_Genre.add(new MovieItem(t_id, t_title, "", "", t_thumbnail, "", activity.what, t_year, t_imdb));
                        activity.adapter_Genre.notifyDataSetChanged();
                    }
                }

                activity.Swipe_ActGenre.setRefreshing(false);
                // Lets the adapter trigger load-more again, until the last page.
                activity.adapter_Genre.setLoading(activity.isEnd);
            }
        } catch (Exception e) {
            // Bad JSON, a missing top-level key or an unsupported charset ends here, and the page
            // step is undone as in the error-state branch.
            e.printStackTrace();
            activity.page_loadProducts -= 1;
            activity.loadFailed();
        }
    }
}
