/*
 * Shows the movies of one collection in a grid and loads them a page at a time from the server.
 * onCreate reads the collection id and title from the extras, wires the adapter to List_Film and
 * asks for page 1 through SetDataFilms. The adapter's load-more callback appends a null item as a
 * loading row and asks for the next page, while pull-to-refresh clears everything and starts again
 * from page 1. SetDataFilms and its Volley callbacks share page_load, loadItemIndex and isEnd with
 * these listeners; a failed request steps page_load back, and each failed load ends through
 * loadFailed.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdFilm_DubleList;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import model.MovieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_show_collection_movies extends BaseActivitySave {
    private SwipeRefreshLayout Swipe_ASCM;
    private RecyclerView Recycler_ASCM;
    /**
     * Number of the last page asked for. It is raised before each request and lowered again when
     * the request fails, so after a failed first load it is back to 0 and the retry asks for page
     * 1.
     */
    int page_load;
    /**
     * Position of the null loading row added by onLoadMore, or 0 before any such row, in which
     * case a reply has no row to remove. With 20 movies shown, the row goes in at 20 and this
     * becomes 20.
     */
    int loadItemIndex;
    /**
     * Set when a page comes back with an empty list; onLoadMore then stops adding rows and
     * SetDataFilms sends nothing more until a refresh clears it.
     */
    boolean isEnd;
    private String coll_id;
    private CaAdFilm_DubleList adapter_Film;
    private List<MovieItem> List_Film;
    RelativeLayout RelLoadingMore;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_collection_movies);

        Swipe_ASCM = (SwipeRefreshLayout) findViewById(R.id.Swipe_ASCM);
        Recycler_ASCM = (RecyclerView) findViewById(R.id.Recycler_ASCM);
        TextView TxtTitleToolbar_ASCM = (TextView) findViewById(R.id.TxtTitleToolbar_ASCM);
        RelativeLayout RelBack_ASCM = (RelativeLayout) findViewById(R.id.RelBack_ASCM);
        RelLoadingMore = (RelativeLayout) findViewById(R.id.RelLoadingMore);


        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is set up besides the back button: no adapter, no request and no
        // listeners.
        if (bundle != null) {
            coll_id = bundle.getString("id");
            // The toolbar shows the passed title after a fixed prefix.
            TxtTitleToolbar_ASCM.setText("کالکشن " + bundle.getString("title"));

            // The column count comes from a resource, so it can differ per screen configuration.
            int SpanCount = getResources().getInteger(R.integer.SpanCount);
            page_load = 0;
            loadItemIndex = 0;
            isEnd = false;
            List_Film = new ArrayList<>();
            GridLayoutManager mLayoutManager_NewsInfo = new GridLayoutManager(this, SpanCount);
            Recycler_ASCM.setLayoutManager(mLayoutManager_NewsInfo);
            adapter_Film = new CaAdFilm_DubleList(List_Film, this, Recycler_ASCM);
            Recycler_ASCM.setAdapter(adapter_Film);
            // The first page is asked for before the load-more listener is set and while
            // loadItemIndex is still 0, so its reply removes nothing from the list.
            SetDataFilms(this);
            adapter_Film.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // After the last page no loading row is added.
                    if (isEnd)
                        return;
                    RelLoadingMore.setVisibility(View.VISIBLE);
                    // The null entry is what the adapter shows as the loading row; its index is
                    // kept so the reply, or loadFailed, can take it out again.
                    List_Film.add(null);
                    loadItemIndex = List_Film.size() - 1;
                    adapter_Film.notifyItemInserted(loadItemIndex);
                    SetDataFilms(activity_show_collection_movies.this);
                }
            });

            Swipe_ASCM.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh starts over: the list is emptied and the counters reset, so the next
                    // request is page 1 and its reply has no loading row to remove.
                    List_Film.clear();
                    Recycler_ASCM.removeAllViews();
                    adapter_Film.notifyDataSetChanged();
                    page_load = 0;
                    loadItemIndex = 0;
                    isEnd = false;
                    SetDataFilms(activity_show_collection_movies.this);
                }
            });
        }
        RelBack_ASCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requests the next page of the collection and appends its movies. When offline it only ends
     * the load. When isEnd is set it only hides the loading row.
     */
    private void SetDataFilms(final Context context) {
        // When AppUtils.isRequestBlocked() is true no request is made and the load ends at once
        // through loadFailed.
        if (!AppUtils.isRequestBlocked()) {
            if (!isEnd) {
                try {
                    // The page number is raised before the request is built, so the failure paths
                    // below lower it back to ask for the same page again.
                    page_load = page_load + 1;
                    // The page number travels in the URL, while the collection id and account
                    // fields go in the POST body built by getParams.
                    String Address = activity_main.uf2 + "collection_show&pageno=" + page_load;
                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, Address,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // The loading view is hidden as soon as any reply arrives,
                                        // before its content is checked.
                                        RelLoadingMore.setVisibility(View.GONE);
                                        // Re-decode the body as UTF-8
                                        response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        final JSONObject json = new JSONObject(response);
                                        // The list is read only when state_all is "T". Any other
                                        // value shows the server's msg in a snackbar and ends the
                                        // load, so the page is asked for again.
                                        if (json.getString("state_all").equals("T")) {
                                            String result = json.getString("list");
                                            JSONArray ja = new JSONArray(result);
                                            // The whole response object, not just the list, is
                                            // handed to CircleTransform.loadConfig before the
                                            // items are read.
                                            CircleTransform.loadConfig(json);

                                            String videos_id = "",
                                                    title = "",
                                                    thumbnail_url = "",
                                                    year = "",
                                                    imdb_rate = "";


                                            int l = ja.length();
                                            // The loading row is taken out before new movies are
                                            // appended, so it does not end up between the old and
                                            // new items.
                                            if (loadItemIndex != 0) {
                                                List_Film.remove(loadItemIndex);
                                                adapter_Film.notifyItemRemoved(loadItemIndex);
                                            }
                                            // An empty list marks the end of the collection; a
                                            // non-empty one keeps paging open.
                                            if (l > 0) {
                                                isEnd = false;
                                                for (int i = 0; i < l; i++) {
                                                    // An item with a missing key is skipped.
                                                    try {
                                                        JSONObject jsonObject = ja.getJSONObject(i);
                                                        videos_id = jsonObject.getString("videos_id");
                                                        title = jsonObject.getString("title");
                                                        thumbnail_url = jsonObject.getString("thumbnail_url");
                                                        year = jsonObject.getString("year");
                                                        imdb_rate = jsonObject.getString("imdb");

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        continue;
                                                    }
                                                    // Fields this endpoint does not send are passed as
                                                    // empty strings.
                                                    MovieItem f = new MovieItem(
                                                            videos_id,
                                                            title,
                                                            "",
                                                            "",
                                                            thumbnail_url,
                                                            "",
                                                            "",
                                                            year,
                                                            imdb_rate);
                                                    List_Film.add(f);
                                                    adapter_Film.notifyDataSetChanged();


                                                }
                                            } else {
                                                isEnd = true;
                                            }
                                            // Clears the adapter's loading flag so a later scroll
                                            // can trigger onLoadMore again, and stops the refresh
                                            // spinner if this load came from a pull.
                                            adapter_Film.setLoading(false);
                                            Swipe_ASCM.setRefreshing(false);
                                        } else {
                                            String res_msg = json.getString("msg");
                                            AppUtils.showMessage(context, Recycler_ASCM, res_msg);
                                            // Lowered so the next attempt asks for the same page
                                            // again; for example, a refused page 3 leaves
                                            // page_load at 2.
                                            page_load = page_load - 1;
                                            loadFailed();
                                        }
                                    } catch (Exception e) {
                                        // A parse failure ends the load like a refused page.
                                        e.printStackTrace();
                                        page_load = page_load - 1;
                                        loadFailed();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network failure shows a generic error toast instead of a
                                    // server message, then rolls back the page the same way.
                                    RelLoadingMore.setVisibility(View.GONE);
                                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                    page_load = page_load - 1;
                                    loadFailed();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            params.put("body", AppConfig.body);
                            params.put("video_id", coll_id);
                            params.put("an", AppConfig.appName);
                            params.put("langueg", AppConfig.language);
                            params.put("u_s", AppConfig.userSystem);
                            params.put("s_n", AppConfig.serialNumber);
                            return params;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With isEnd set no request is made; only the loading view is hidden.
                RelLoadingMore.setVisibility(View.GONE);
            }
        } else loadFailed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        // Reached from the refused, unparsable, network-error and blocked paths of SetDataFilms.
        adapter_Film.loadFailed(loadItemIndex);
        Swipe_ASCM.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }

}
