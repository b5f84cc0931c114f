/*
 * Shows a grid of movie items fetched with a single POST to AppConfig.offFilterUrl and offers
 * pull-to-refresh. Each response carries an "id_pey" value, shown in TxtPeygity, and a JSON array
 * of movies. SetDataTr appends these movies to list_Films, the list the adapter holds, and then
 * notifies it. A refresh clears that list before fetching again. The adapter's load-more callback
 * fetches again after a delay. Tapping the toolbar title or the back area shows a support message
 * built from Txt28.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdFilm_NoConnection;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.R;

import model.MovieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class activity_off_filtershekan extends AppCompatActivity {
    private SwipeRefreshLayout Swipe_ActOff;
    private RecyclerView Recycler_ActOff;
    private TextView TxtPeygity;

    private List<MovieItem> list_Films;
    private CaAdFilm_NoConnection adapter_Films;

    /**
     * app_verion and android_id are set in onCreate before the first request and are read in
     * getParams each time a request is sent.
     */
    String ulddd,pendingText,app_verion ,android_id,placeholderText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_filtershekan);
        ulddd = "";
        pendingText = "";

        TextView TxtTitleToolbar_ActOff = findViewById(R.id.TxtTitleToolbar_ActOff);
        RelativeLayout RelBack_ActOff = findViewById(R.id.RelBack_ActOff);

        Swipe_ActOff = findViewById(R.id.Swipe_ActOff);
        Recycler_ActOff = findViewById(R.id.Recycler_ActOff);
        TxtPeygity = findViewById(R.id.TxtPeygity);

        // The spinner stays on until a response is parsed far enough to read "id_pey", or the load fails.
        Swipe_ActOff.setRefreshing(true);


        list_Films = new ArrayList<>();
        int SpanCount = getResources().getInteger(R.integer.SpanCount);
        app_verion = getResources().getString(R.string.version_sp2);
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Falls back to an empty string so the value put into the request params is never null.
        if (android_id == null) android_id = "";

        GridLayoutManager layoutManager = new GridLayoutManager(this, SpanCount);
        Recycler_ActOff.setLayoutManager(layoutManager);
        adapter_Films = new CaAdFilm_NoConnection(list_Films, this,Recycler_ActOff);
        Recycler_ActOff.setAdapter(adapter_Films);
        // The fetch starts once adapter_Films is assigned, since the request and its response use
        // that field.
        SetDataTr(this);

        Swipe_ActOff.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // SetDataTr appends rather than replaces, so the list is emptied first; without
                // this a refresh would show every movie twice.
                list_Films.clear();
                Recycler_ActOff.removeAllViews();
                adapter_Films.notifyDataSetChanged();

                Swipe_ActOff.setRefreshing(true);
                SetDataTr(activity_off_filtershekan.this);
            }
        });

        adapter_Films.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The no-argument Handler posts to the main thread's looper here, so the fetch
                // starts 2000 ms later on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataTr(activity_off_filtershekan.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000 * 1);
            }
        });


        TxtTitleToolbar_ActOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getResources().getString(R.string.Txt28);
                final String placeholder = "Filmapp_sup";
                // A null supportId is replaced by an empty string so the equals check below cannot
                // throw.
                if (AppConfig.supportId == null) {
                    AppConfig.supportId = "";
                }
                // replaceAll treats the placeholder as a regex and supportId as a replacement
                // pattern, so a '$' or '\' in supportId is interpreted. For example, with
                // supportId "abc", every "Filmapp_sup" in Txt28 becomes "abc"; an empty id leaves
                // the text unchanged.
                String result = !AppConfig.supportId.equals("") ? text.replaceAll(placeholder,
                        AppConfig.supportId) : text;
                AppUtils.showMessage(activity_off_filtershekan.this, Recycler_ActOff, result);
            }
        });

        RelBack_ActOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows Txt28 without replacing the placeholder, and does not close the screen.
                String text = getResources().getString(R.string.Txt28);
                AppUtils.showMessage(activity_off_filtershekan.this, Recycler_ActOff, text);
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds and queues the request; the response handlers run later, touch the views and
     * list_Films, and report failures with a toast.
     */
    private void SetDataTr(final Context context) {
        try {
            RequestQueue queue = AppUtils.requestQueue(context);
            Request<String> request = new StringRequest(Request.Method.POST, AppConfig.offFilterUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // StringRequest decodes with ISO-8859-1 when the response names no
                        // charset. Re-encoding as ISO-8859-1 restores the raw bytes, which are
                        // then read as UTF-8. For example, the two chars decoded from bytes D8 A7
                        // become the single Arabic letter those bytes encode.
                        final String reResq = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        JSONObject jsonObject = new JSONObject(reResq);
                        // A missing "all" or "id_pey" key throws, which jumps to the outer catch:
                        // the spinner stops and the error toast shows.
                        String All = jsonObject.getString("all");
                        String id_peygiri = jsonObject.getString("id_pey");
                        TxtPeygity.setText(id_peygiri);
                        Swipe_ActOff.setRefreshing(false);

                        // "all" is read as text and parsed again here as a JSON array.
                        JSONArray jsonArray_Categories = new JSONArray(All);
                        int ItemCount = jsonArray_Categories.length();
                        // An empty array leaves the list as it is and skips the adapter notify.
                        if (ItemCount > 0) {
                            for (int i = 0; i < ItemCount; i++) {
                                // The per-item try skips only a malformed entry; the other movies
                                // are still added and the adapter is notified once after the loop.
                                try {
                                    JSONObject object_Movie = jsonArray_Categories.getJSONObject(i);

                                    String movieId = object_Movie.getString("videos_id");
                                    String title = object_Movie.getString("title");
                                    String description = object_Movie.getString("description");
                                    String thumbnailUrl = object_Movie.getString("thumbnail_url");
                                    String trailerUrl = object_Movie.getString("trailer_url");
                                    String year = object_Movie.getString("year");

                                    String placeholder = "\u0627\u06cc\u0631\u0627\u0646";
                                    // Every occurrence of this fixed text is removed from the
                                    // description before the item is built.
                                    description = description.replaceAll(placeholder, "");

                                    // The type is always "movie", and the fields the response does
                                    // not supply are empty strings.
                                    MovieItem movieItem = new MovieItem(movieId, title, description, trailerUrl,
                                            thumbnailUrl, "", "movie", year, "");

                                    list_Films.add(movieItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter_Films.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Swipe_ActOff.setRefreshing(false);
                        Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the list is left unchanged; only the spinner
                    // stops and a toast appears.
                    Swipe_ActOff.setRefreshing(false);
                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg),
                            Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends these as a form-encoded POST body.
                    Map<String, String> params = new HashMap<>();
                    String username = "in";
                    String password = "dr";
                    String urgent = "De";

                    params.put("user_name", username);
                    params.put("token", password);
                    params.put("body", urgent);

                    params.put("android_id", android_id);
                    params.put("app_verion", app_verion);


                    return params;
                }

            };
            queue.add(request);
            int socketTimeout = 50000;
            // Allows one retry, and the multiplier of 1.0 doubles the timeout on that retry: 50000
            // ms on the first try, 100000 ms on the second.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            request.setRetryPolicy(policy);

            // The list comes whole, with no pages, so load-more stays off and only a refresh asks
            // for it again.
            adapter_Films.setLoading(true);
        } catch (Exception e) {
            // A failure while building or queueing is only logged, and no toast is shown.
            e.printStackTrace();
        }
    }


}
