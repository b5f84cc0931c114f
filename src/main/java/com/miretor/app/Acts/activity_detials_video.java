/*
 * Shows one title's details and leads on to its links, comments, login and favourite state.
 * onCreate reads the extras and fills what it can at once. It then records the view in the
 * last-viewed list, wires the buttons and sends "video_details". When the answer arrives, SetData
 * fills the rest and stores is_movie, IsMultiSession and links for the links button. Every server
 * call goes through Post, with Params supplying the shared fields plus video_id, and fav changes
 * only through SetFav after the server accepts a change.
 */
package com.miretor.app.Acts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdCasts_DubleList;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;
import com.miretor.app.fragments.fr_vitrin;
import com.squareup.picasso.Picasso;

import model.CastItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One title: poster, text, genres and casts from "video_details", with its links, comments, a
 * comment box and the favourite button. Opening it records the id in the last-viewed list.
 */
public class activity_detials_video extends BaseActivitySave {
    /**
     * The first four fields come from the extras; is_movie, IsMultiSession, links and fav come
     * from the details answer, and links stays null until that answer is read, which the links
     * button checks.
     */
    String videoid, title, poster, what, is_movie, IsMultiSession, links, fav;
    TextView TxtYear_ActDetials, TxtImdb_ActDetials, TxtDes_ActDetials;
    LinearLayout LinGenres_ActDetials;
    EditText EditTxtComment_ActDetials;
    CheckBox ChkSpoyl_ActDetials;
    Button BtnFav_ActDetials;
    /**
     * Backing list of the cast adapter; SetData appends to it and then notifies, so this same list
     * instance must stay shared with adapter_Cast.
     */
    List<CastItem> List_Cast = new ArrayList<>();
    CaAdCasts_DubleList adapter_Cast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detials_video);
        TxtYear_ActDetials = (TextView) findViewById(R.id.TxtYear_ActDetials);
        TxtImdb_ActDetials = (TextView) findViewById(R.id.TxtImdb_ActDetials);
        TxtDes_ActDetials = (TextView) findViewById(R.id.TxtDes_ActDetials);
        LinGenres_ActDetials = (LinearLayout) findViewById(R.id.LinGenres_ActDetials);
        EditTxtComment_ActDetials = (EditText) findViewById(R.id.EditTxtComment_ActDetials);
        ChkSpoyl_ActDetials = (CheckBox) findViewById(R.id.ChkSpoyl_ActDetials);
        BtnFav_ActDetials = (Button) findViewById(R.id.BtnFav_ActDetials);
        ImageView Img_ActDetials = (ImageView) findViewById(R.id.Img_ActDetials);
        RecyclerView RecyclerCasts_ActDetials = (RecyclerView) findViewById(R.id.RecyclerCasts_ActDetials);

        findViewById(R.id.RelBack_ActDetials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no extras the screen stops here: only back works, the other buttons get no
        // listeners, nothing is recorded and no details are requested.
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        // Bundle.getString with a default also returns the default for a missing or null value, so
        // these fields are never null after this point.
        videoid = extras.getString("videoid", "");
        title = extras.getString("title", "");
        poster = extras.getString("poster", "");
        what = extras.getString("what", "");
        // commentText is the extra this screen puts on the login intent when a logged-out user
        // tries to send a comment.
        EditTxtComment_ActDetials.setText(extras.getString("commentText", ""));
        ((TextView) findViewById(R.id.TxtTitleToolbar_ActDetials)).setText(title);
        ((TextView) findViewById(R.id.TxtTitle_ActDetials)).setText(title);
        // An empty poster is loaded as null so Picasso shows the placeholder instead of failing on
        // an empty path.
        Picasso.with(this).load(poster.isEmpty() ? null : poster)
                .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(Img_ActDetials);
        // Recorded as soon as the screen opens with extras, before any server answer, so a failed
        // detail load still counts as viewed.
        SaveLastView();

        // One-row horizontal grid; the cast adapter's paging casts this manager to
        // LinearLayoutManager, which GridLayoutManager extends.
        RecyclerCasts_ActDetials.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        adapter_Cast = new CaAdCasts_DubleList(List_Cast, this, RecyclerCasts_ActDetials);
        RecyclerCasts_ActDetials.setAdapter(adapter_Cast);

        Img_ActDetials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_detials_video.this, activity_show_img.class);
                intent.putExtra("picurl", poster);
                startActivity(intent);
            }
        });

        findViewById(R.id.BtnLinks_ActDetials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_movie and links come with the details answer.
                if (links == null)
                    return;
                // The links text is handed over in the static AppConfig.linksData while the
                // smaller fields travel as extras.
                AppConfig.linksData = links;
                Intent intent = new Intent(activity_detials_video.this, activity_show_links.class);
                intent.putExtra("videoid", videoid);
                intent.putExtra("is_movie", is_movie);
                intent.putExtra("title", title);
                intent.putExtra("poster", poster);
                intent.putExtra("IsMultiSession", IsMultiSession);
                startActivity(intent);
            }
        });

        findViewById(R.id.BtnComments_ActDetials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_detials_video.this, activity_my_comments.class);
                intent.putExtra("action", "select_comment");
                intent.putExtra("title", title);
                intent.putExtra("videoid", videoid);
                startActivity(intent);
            }
        });

        findViewById(R.id.BtnSendComment_ActDetials).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String des = EditTxtComment_ActDetials.getText().toString().trim();
                // Any login state other than "T" sends the user to login with everything needed to
                // rebuild this screen, including the unsent text, and closes this one; a logged-in
                // user with blank text after trim sends nothing.
                if (!"T".equals(AppConfig.loginState)) {
                    // Login comes back here through its back path with these extras.
                    Intent intent = new Intent(activity_detials_video.this, activity_login.class);
                    intent.putExtra("refrens", "ActDetialsVideo");
                    intent.putExtra("videoid", videoid);
                    intent.putExtra("title", title);
                    intent.putExtra("des", TxtDes_ActDetials.getText().toString());
                    intent.putExtra("poster", poster);
                    intent.putExtra("commentText", des);
                    intent.putExtra("what", what);
                    startActivity(intent);
                    finish();
                } else if (des.length() > 0) {
                    Map<String, String> params = Params();
                    params.put("des", des);
                    // The spoiler flag is sent as "T" or "F".
                    params.put("spoyl", ChkSpoyl_ActDetials.isChecked() ? "T" : "F");
                    Post(activity_main.uf2 + "send_comment", params, new Response.Listener<JSONObject>() {
                        public void onResponse(JSONObject json) {
                            // The box and the spoiler check are cleared only when the answer has
                            // state_all "T", so a refused comment stays for another try.
                            EditTxtComment_ActDetials.setText("");
                            ChkSpoyl_ActDetials.setChecked(false);
                        }
                    });
                }
            }
        });

        BtnFav_ActDetials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"T".equals(AppConfig.loginState)) {
                    AppUtils.showLoginRequired(activity_detials_video.this, BtnFav_ActDetials, "fav");
                    return;
                }
                // The new state is the opposite of the current one; a fav of null or anything but
                // "T" counts as not favourite, so the first tap adds. Since SetFav runs only in
                // the success callback, a failed call leaves both fav and the label as they were.
                final String next = "T".equals(fav) ? "F" : "T";
                Post(activity_main.uf3 + (next.equals("T") ? "add" : "remove"), Params(), new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject json) {
                        SetFav(next);
                    }
                });
            }
        });

        // The details request is sent last, after all listeners exist; a missing field in the
        // answer ends SetData early and the exception is only printed.
        Post(activity_main.uf2 + "video_details", Params(), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject json) {
                try {
                    SetData(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds video_id to the map from fr_vitrin.Params(), so every request of this screen names the
     * current title.
     */
    Map<String, String> Params() {
        Map<String, String> params = fr_vitrin.Params();
        params.put("video_id", videoid);
        return params;
    }

    /**
     * The one place where fav and the button label change together: "T" shows the remove label,
     * anything else the add label.
     */
    void SetFav(String state) {
        fav = state;
        BtnFav_ActDetials.setText("T".equals(fav) ? R.string.scr_fav_remove : R.string.scr_fav_add);
    }

    void SetData(JSONObject json) throws Exception {
        TxtDes_ActDetials.setText(json.getString("description"));
        // Year and IMDb values are converted to Persian digits and put after their label text with
        // a space between.
        TxtYear_ActDetials.setText(getString(R.string.scr_year) + " " + PersianNumberUtils.toPersianDigits(json.getString("year")));
        TxtImdb_ActDetials.setText(getString(R.string.scr_imdb) + " " + PersianNumberUtils.toPersianDigits(json.getString("imdb")));
        SetFav(json.getString("fav"));
        // These three are stored before the genre and cast parsing, so the links button works even
        // if those later fields are missing or malformed.
        is_movie = json.getString("is_movie");
        IsMultiSession = json.getString("IsMultiSession");
        links = json.getString("links");

        // genres and casts are read as text and parsed again as JSON arrays; each genre becomes a
        // tappable TextView that opens the filter screen for its genre_id with its name as the
        // toolbar title.
        JSONArray genres = new JSONArray(json.getString("genres"));
        for (int i = 0; i < genres.length(); i++) {
            final String genre_id = genres.getJSONObject(i).getString("genre_id");
            final String name = genres.getJSONObject(i).getString("name");
            TextView genre = new TextView(this);
            genre.setText(name);
            // setPadding takes pixels, not dp.
            genre.setPadding(16, 8, 16, 8);
            genre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity_detials_video.this, activity_filters.class);
                    intent.putExtra("genre", genre_id);
                    intent.putExtra("toolbar_title", name);
                    startActivity(intent);
                }
            });
            // Genre views are only appended, never cleared, so SetData expects to run once per
            // screen.
            LinGenres_ActDetials.addView(genre);
        }

        JSONArray casts = new JSONArray(json.getString("casts"));
        for (int i = 0; i < casts.length(); i++) {
            JSONObject c = casts.getJSONObject(i);
            // The fifth CastItem value is always empty text here.
            List_Cast.add(new CastItem(c.getString("id"), c.getString("name"), c.getString("pic_url"), c.getString("cast_type"), ""));
        }
        // One full refresh after all casts are added.
        adapter_Cast.notifyDataSetChanged();
    }

    /** Adds the id to "LastViews" (ids joined by "**", newest last), as activity_last_movie_view reads it. */
    void SaveLastView() {
        // Example: stored "12**30" and videoid "7" gives "12**30**7"; with videoid "12" it gives
        // "30**12". Because each id is removed before it is added, an id appears at most once and
        // a revisit moves it to the end.
        SharedPreferences prefs = getSharedPreferences("LastViews", MODE_PRIVATE);
        // split takes a regular expression, hence the escaped stars; an empty store splits to a
        // single empty entry, which the next line drops.
        List<String> ids = new ArrayList<>(Arrays.asList(prefs.getString("itemsList", "").split("\\*\\*")));
        ids.remove("");
        ids.remove(videoid);
        ids.add(videoid);
        prefs.edit().putString("itemsList", TextUtils.join("**", ids)).apply();
    }

    /** POSTs params; on state_all "T" hands the answer on. A non-empty msg is shown either way. */
    void Post(String url, final Map<String, String> params, final Response.Listener<JSONObject> done) {
        // When AppUtils.isRequestBlocked() is true the request is dropped with no message and the
        // callback never runs.
        if (AppUtils.isRequestBlocked())
            return;
        AppUtils.requestQueue(this).add(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            // The response text is turned back into its ISO-8859-1 bytes and
                            // decoded as UTF-8, so a UTF-8 body decoded as ISO-8859-1 reads
                            // correctly.
                            JSONObject json = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                            if (json.getString("state_all").equals("T")) {
                                // CircleTransform.loadConfig gets every accepted answer before the
                                // caller's listener runs.
                                CircleTransform.loadConfig(json);
                                done.onResponse(json);
                            }
                            // msg is checked outside the state test, so a server message shows on
                            // success and on refusal alike; optString gives empty text when msg is
                            // absent.
                            String msg = json.optString("msg");
                            if (msg.length() > 0)
                                AppUtils.showMessage(activity_detials_video.this, BtnFav_ActDetials, msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors show only the generic ErrorMsg toast and never
                        // reach the caller's listener.
                        Toast.makeText(activity_detials_video.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
            protected Map<String, String> getParams() {
                // The map given to Post is sent as the form body.
                return params;
            }
        });
    }
}
