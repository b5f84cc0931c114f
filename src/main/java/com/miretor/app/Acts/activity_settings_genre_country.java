/*
 * Lets the user pick which genres and which countries to hide. On create it posts to
 * list_genre_country and fills three parallel arrays per list (ids, titles and "T"/"F" flags), and
 * it updates the two summary labels. Each select button opens a full-screen popup with a
 * multiple-choice list built from those arrays. Saving turns the unticked rows into a comma-joined
 * id string, stores it in AppConfig and calls SetDataChange, which posts both AppConfig filters to
 * set_filter_show_gc. The reset button sets both filters to "none" before the same call, and a
 * successful reply then clears them and ticks every row.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_settings_genre_country extends BaseActivitySave {

    /**
     * Summary labels for the hidden genres and countries; the reset button also serves as the
     * anchor for server messages while the lists load.
     */
    private TextView TxtGenre_ActSGC, TxtCountry_ActSGC, BtnReset_ActSGC;

    /**
     * Shared dialog, created and shown by the save and reset handlers just before SetDataChange,
     * which dismisses it on every outcome; it is null until one of them runs.
     */
    ProgressDialog progress;

    /**
     * Parallel arrays for the genre list: index i of titles, ids and checked describes the same
     * row, and checked holds "T" for shown or "F" for hidden. All three are allocated together
     * from a reply with at least one genre, and ShowListViewPop refuses to open while titles is
     * null.
     */
    String[] items_titles_genre;
    String[] items_ids_genre;
    String[] items_checked_genre;

    /**
     * Same layout and rules as the genre arrays, for countries.
     */
    String[] items_titles_country;
    String[] items_ids_country;
    String[] items_checked_country;

    /**
     * Last comma-joined ids and " - "-joined titles of unticked genres, written by the popup's OK
     * button.
     */
    String Ids_UnSelected_Genre;
    String Titles_UnSelected_Genre;

    /**
     * Country counterparts of the two genre strings above.
     */
    String Ids_UnSelected_Country;
    String Titles_UnSelected_Country;

    /**
     * Loads both lists, called once from onCreate. Nothing is sent while AppUtils reports requests
     * as blocked. On a reply accepted by the server, the genre and country arrays are rebuilt from
     * the JSON and the labels updated; failures are only logged. If the data cannot be read, the
     * arrays stay null and the popups show the error toast instead of opening.
     */
    private void GetDataGCLists(final Context context) {

        if (AppUtils.isRequestBlocked()) {
            return;
        }

        try {

            final String url = activity_main.uf2 + "list_genre_country";

            AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String c) {

                            try {

                                // Re-decode the response body as UTF-8
                                String decriptString = new String(c.getBytes("ISO-8859-1"), "UTF-8");
                                JSONObject jdecriptString = new JSONObject(decriptString);

                                // Any state_all other than "T" means a refusal: the reply's msg is
                                // shown and neither list is touched.
                                String state_all = jdecriptString.getString("state_all");

                                if (!state_all.equals("T")) {

                                    String msg = jdecriptString.getString("msg");
                                    AppUtils.showMessage(context, BtnReset_ActSGC, msg);
                                    return;
                                }

                                // genre and country arrive as strings that hold JSON arrays, so
                                // each is parsed again below.
                                String genre = jdecriptString.getString("genre");
                                String country = jdecriptString.getString("country");

                                CircleTransform.loadConfig(jdecriptString);

                                JSONArray jArrgenre = new JSONArray(genre);
                                int leng_jArrgenre = jArrgenre.length();

                                // An empty array allocates nothing, so the genre arrays stay as
                                // they were (null on first load).
                                if (leng_jArrgenre > 0) {
                                    items_titles_genre = new String[leng_jArrgenre];
                                    items_ids_genre = new String[leng_jArrgenre];
                                    items_checked_genre = new String[leng_jArrgenre];

                                    JSONObject json;

                                    for (int i = 0; i < leng_jArrgenre; i++) {

                                        try {

                                            json = jArrgenre.getJSONObject(i);
                                            String genre_id = json.getString("genre_id");
                                            String name = json.getString("name");
                                            // Only "F" unticks a row in the popup, so any other
                                            // value here counts as shown.
                                            String checked = json.getString("checked");

                                            items_ids_genre[i] = genre_id;
                                            items_titles_genre[i] = name;
                                            items_checked_genre[i] = checked;

                                            // The label lists the hidden titles in row order. For
                                            // example, titles A, B, C with flags T, F, F give "B -
                                            // " + "C - ", and the substring below cuts the last
                                            // three characters to "B - C". When nothing is hidden,
                                            // the label keeps its layout text.
                                            String Tx = "";
                                            for (int a = 0; a < items_checked_genre.length; a++) {

                                                if (items_checked_genre[a].equals("F")) {

                                                    Tx += items_titles_genre[a] + " - ";
                                                }
                                            }

                                            if (!Tx.equals("")) {

                                                Tx = Tx.substring(0, Tx.length() - 3);

                                                TxtGenre_ActSGC.setText(Tx);
                                            }

                                        } catch (Exception e) {
                                            // A bad row is logged and the loop goes on with the
                                            // next one.
                                            e.printStackTrace();
                                        }
                                    }
                                }


                                // Countries are handled exactly like genres, with country_id as
                                // the id field.
                                JSONArray jArrcountry = new JSONArray(country);

                                int leng_jArrcountry = jArrcountry.length();

                                if (leng_jArrcountry > 0) {
                                    items_titles_country = new String[leng_jArrcountry];
                                    items_ids_country = new String[leng_jArrcountry];
                                    items_checked_country = new String[leng_jArrcountry];

                                    JSONObject json;

                                    for (int i = 0; i < leng_jArrcountry; i++) {

                                        try {

                                            json = jArrcountry.getJSONObject(i);
                                            String country_id = json.getString("country_id");
                                            String name = json.getString("name");
                                            String checked = json.getString("checked");

                                            items_ids_country[i] = country_id;
                                            items_titles_country[i] = name;
                                            items_checked_country[i] = checked;

                                            String Tx = "";
                                            for (int a = 0; a < items_checked_country.length; a++) {

                                                if (items_checked_country[a].equals("F")) {

                                                    Tx += items_titles_country[a] + " - ";
                                                }
                                            }

                                            if (!Tx.equals("")) {

                                                Tx = Tx.substring(0, Tx.length() - 3);

                                                TxtCountry_ActSGC.setText(Tx);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors only show the generic error toast; the
                            // arrays and labels keep their previous state.
                            Toast.makeText(
                                    context,
                                    getString(R.string.ErrorMsg),
                                    Toast.LENGTH_LONG).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Besides the session fields, the current hidden-genre and hidden-country
                    // strings from AppConfig go with the load request as well.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);
                    params.put("body", AppConfig.body);
                    params.put("unselected_genres", AppConfig.unselectedGenres);
                    params.put("unselected_countryes", AppConfig.unselectedCountries);
                    params.put("an", AppConfig.appName);
                    params.put("u_s", AppConfig.userStatus);
                    params.put("s_n", AppConfig.serverName);

                    return params;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current AppConfig filters to set_filter_show_gc. Expects progress to be showing,
     * and dismisses it on success, on error and when the request is blocked.
     */
    private void SetDataChange(final Context context) {

        // Dismisses the dialog the caller already showed, so it does not stay on screen when no
        // request is made.
        if (AppUtils.isRequestBlocked()) {
            progress.dismiss();
            Toast.makeText(context, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            return;
        }

        try {

            final String url = activity_main.uf2 + "set_filter_show_gc";

            AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,

                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String c) {

                            try {

                                // Dismissed before parsing, so the dialog closes even when the
                                // body is not valid JSON.
                                progress.dismiss();

                                // Re-decode the response body as UTF-8
                                String decriptString = new String(c.getBytes("ISO-8859-1"), "UTF-8");
                                JSONObject jdecriptString = new JSONObject(decriptString);

                                String state_all = jdecriptString.getString("state_all");

                                if (!state_all.equals("T")) {

                                    String msg = jdecriptString.getString("msg");
                                    AppUtils.showMessage(context, BtnReset_ActSGC, msg);
                                    return;
                                }

                                String state_update = jdecriptString.getString("state_update");

                                String msg = jdecriptString.getString("msg");

                                CircleTransform.loadConfig(jdecriptString);

                                // A reply accepted by the server shows its msg, anchored to the
                                // genre label.
                                AppUtils.showMessage(context, TxtGenre_ActSGC, msg);


                                // Only the reset button sets "none". Once the server accepts it,
                                // the local filters become empty strings, so a later save compares
                                // against "" and both labels go back to the default text.
                                if (AppConfig.unselectedGenres.equals("none")) {

                                    AppConfig.unselectedGenres = "";
                                    AppConfig.unselectedCountries = "";

                                    TxtGenre_ActSGC.setText(getResources().getString(R.string.Txt323));
                                    TxtCountry_ActSGC.setText(getResources().getString(R.string.Txt323));
                                    // Nothing is hidden now, so the lists show every row ticked.
                                    Arrays.fill(items_checked_genre, "T");
                                    Arrays.fill(items_checked_country, "T");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the dialog is closed here; AppConfig keeps the values the
                            // caller assigned before the request.
                            progress.dismiss();

                            Toast.makeText(
                                    context,
                                    getString(R.string.ErrorMsg),
                                    Toast.LENGTH_LONG).show();
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    // Both filters are always sent, so saving one list also sends the other list's
                    // current value.
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("user_name", AppConfig.userName);
                    params.put("token", AppConfig.token);
                    params.put("body", AppConfig.body);
                    params.put("unselected_genres", AppConfig.unselectedGenres);
                    params.put("unselected_countryes", AppConfig.unselectedCountries);
                    params.put("an", AppConfig.appName);
                    params.put("u_s", AppConfig.userStatus);
                    params.put("s_n", AppConfig.serverName);

                    return params;
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens a full-screen popup centred over parent for type "genre" or "country", with one
     * checkbox row per loaded title, ticked unless its flag is "F", and Title in the header. OK
     * turns the unticked rows into the new filter and saves it only if it differs from AppConfig.
     * The close area dismisses without saving, although ticks changed in the list are dropped only
     * then.
     */
    void ShowListViewPop(final Context context, View parent, final String type, String Title) {
        if ((type.equals("genre") ? items_titles_genre : items_titles_country) == null) {
            Toast.makeText(context, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            return;
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popupView = inflate.inflate(R.layout.popup_show_listview, null);

        final PopupWindow popWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // Focusable so the popup receives touch and key input instead of the activity below it.
        popWindow.setFocusable(true);
        popWindow.update();

        final Button BtnOK = (Button) popupView.findViewById(R.id.PopupListV_BtnOk);
        RelativeLayout LinBtnClose = (RelativeLayout) popupView.findViewById(R.id.PopupListV_LinBtnClose);

        final ListView List_view = (ListView) popupView.findViewById(R.id.PopupListV_list_view);
        final TextView TxtGenre = (TextView) popupView.findViewById(R.id.PopupListV_TxtGenre);
        final TextView PopupListHelp_TxtGenre = (TextView) popupView.findViewById(R.id.PopupListHelp_TxtGenre);

        LinBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Tapping the help text hides it for this popup only; a new popup shows it again.
        PopupListHelp_TxtGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupListHelp_TxtGenre.setVisibility(View.GONE);
            }
        });

        List_view.setBackgroundColor(getResources().getColor(R.color.BgListViewAc));

        List_view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        if (type.equals("genre")) {

            PopupListHelp_TxtGenre.setText(getResources().getString(R.string.Txt330));

            ArrayAdapter adapter = new ArrayAdapter(activity_settings_genre_country.this,
                    android.R.layout.simple_list_item_multiple_choice, items_titles_genre);

            List_view.setAdapter(adapter);

            // Every row is set explicitly, first true and then false for "F", so each position has
            // an entry in the list's checked-state array that OK reads back.
            for (int i = 0; i < items_checked_genre.length; i++) {

                List_view.setItemChecked(i, true);

                if (items_checked_genre[i].equals("F")) {
                    List_view.setItemChecked(i, false);
                }
            }

        } else if (type.equals("country")) {

            PopupListHelp_TxtGenre.setText(getResources().getString(R.string.Txt331));

            ArrayAdapter adapter = new ArrayAdapter(activity_settings_genre_country.this,
                    android.R.layout.simple_list_item_multiple_choice, items_titles_country);

            List_view.setAdapter(adapter);

            for (int i = 0; i < items_checked_country.length; i++) {

                List_view.setItemChecked(i, true);

                if (items_checked_country[i].equals("F")) {
                    List_view.setItemChecked(i, false);
                }
            }
        }

        TxtGenre.setText(Title);
        // Replaces the layout's button label with a fixed text.
        BtnOK.setText("ذخیره");

        BtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type.equals("genre")) {

                    // Because each position was set when the popup opened, this array covers every
                    // row, and unticked rows appear with false values. Example: rows with ids 3,
                    // 5, 7 where only 5 stays ticked give ids "3,7," before trimming.
                    SparseBooleanArray checked = List_view.getCheckedItemPositions();

                    String ids = "";
                    String titles = "";

                    // Collect the entries the user unchecked
                    for (int i = 0; i < checked.size(); i++) {
                        int position = checked.keyAt(i);
                        // Kept, so that the list shows this choice when it is opened again.
                        items_checked_genre[position] = checked.valueAt(i) ? "T" : "F";

                        if (!checked.valueAt(i)) {

                            ids += String.valueOf(items_ids_genre[position]) + ",";
                            titles += String.valueOf(items_titles_genre[position]) + " - ";
                        }
                    }

                    if (!ids.equals("")) {

                        // Drops the trailing separators: ids "3,7," becomes "3,7" and titles "A -
                        // B - " becomes "A - B". When nothing is unchecked both stay "", and the
                        // label shows the default text, as after a reset.
                        ids = ids.substring(0, ids.length() - 1);
                        titles = titles.substring(0, titles.length() - 3);
                    }

                    // The label below is updated before the comparison, so it shows the popup's
                    // choice even when nothing is sent.
                    Ids_UnSelected_Genre = ids;
                    Titles_UnSelected_Genre = titles;

                    TxtGenre_ActSGC.setText(titles.equals("") ? getResources().getString(R.string.Txt323) : titles);

                    // An unchanged filter sends no request and shows no dialog. Rows keep the
                    // server's order, so the same selection always yields the same string.
                    if (Ids_UnSelected_Genre.equals(AppConfig.unselectedGenres)) {
                        popWindow.dismiss();
                        return;
                    }

                    AppConfig.unselectedGenres = Ids_UnSelected_Genre;

                    // Only created here; it gets its message and is shown after the branches, just
                    // before SetDataChange.
                    progress = new ProgressDialog(context);

                } else if (type.equals("country")) {

                    // Mirrors the genre branch step by step, using the country arrays, label and
                    // AppConfig field.
                    SparseBooleanArray checked = List_view.getCheckedItemPositions();

                    String ids = "";
                    String titles = "";

                    // Collect the entries the user unchecked
                    for (int i = 0; i < checked.size(); i++) {
                        int position = checked.keyAt(i);
                        items_checked_country[position] = checked.valueAt(i) ? "T" : "F";

                        if (!checked.valueAt(i)) {

                            ids += String.valueOf(items_ids_country[position]) + ",";
                            titles += String.valueOf(items_titles_country[position]) + " - ";
                        }
                    }

                    if (!ids.equals("")) {

                        ids = ids.substring(0, ids.length() - 1);
                        titles = titles.substring(0, titles.length() - 3);
                    }

                    Ids_UnSelected_Country = ids;
                    Titles_UnSelected_Country = titles;

                    TxtCountry_ActSGC.setText(titles.equals("") ? getResources().getString(R.string.Txt323) : titles);

                    if (Ids_UnSelected_Country.equals(AppConfig.unselectedCountries)) {
                        popWindow.dismiss();
                        return;
                    }

                    AppConfig.unselectedCountries = Ids_UnSelected_Country;

                    progress = new ProgressDialog(context);

                } else {
                    // Any other type closes the popup without saving.
                    popWindow.dismiss();
                    return;
                }

                // Shown before the request, since SetDataChange dismisses it on success, on error
                // and when blocked.
                progress.setMessage("در حال ذخیره کردن تغییرات ...");
                progress.setCancelable(true);
                progress.show();

                SetDataChange(context);

                // The popup closes at once; the outcome arrives later through SetDataChange's
                // listeners.
                popWindow.dismiss();
            }
        });

        popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_genre_country);

        final TextView BtnSelecteGenre = (TextView) findViewById(R.id.BtnSelecteGenre_ActSGC);
        final TextView BtnSelecteCountry = (TextView) findViewById(R.id.BtnSelecteCountry_ActSGC);

        TxtGenre_ActSGC = (TextView) findViewById(R.id.TxtGenre_ActSGC);
        TxtCountry_ActSGC = (TextView) findViewById(R.id.TxtCountry_ActSGC);

        BtnReset_ActSGC = (TextView) findViewById(R.id.BtnReset_ActSGC);

        RelativeLayout RelBack_ActSGC = (RelativeLayout) findViewById(R.id.RelBack_ActSGC);

        // Runs before the click handlers are attached; until its reply fills the arrays, the
        // select buttons only show the error toast.
        GetDataGCLists(activity_settings_genre_country.this);

        BtnSelecteGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored at the tapped button and titled from a string resource.
                ShowListViewPop(activity_settings_genre_country.this, BtnSelecteGenre, "genre", getResources().getString(R.string.Txt320));
            }
        });

        AppUtils.tintBackground(this, RelBack_ActSGC, 0);

        AppUtils.setTouchColor(this, BtnSelecteGenre, getResources().getDrawable(R.drawable.radius_h8));
        AppUtils.setTouchColor(this, BtnSelecteCountry, getResources().getDrawable(R.drawable.radius_h8));
        AppUtils.setTouchColor(this, BtnReset_ActSGC, getResources().getDrawable(R.drawable.radius_h8));

        BtnSelecteCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowListViewPop(activity_settings_genre_country.this, BtnSelecteCountry, "country", getResources().getString(R.string.Txt324));
            }
        });

        BtnReset_ActSGC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progress = new ProgressDialog(activity_settings_genre_country.this);

                progress.setMessage("در بازگشت به پیش فرض ...");
                progress.setCancelable(true);
                progress.show();

                // "none" marks a reset. SetDataChange sends it as both filters and, on success,
                // replaces it with empty strings and ticks every row.
                AppConfig.unselectedGenres = "none";
                AppConfig.unselectedCountries = "none";

                SetDataChange(activity_settings_genre_country.this);
            }
        });

        RelBack_ActSGC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
