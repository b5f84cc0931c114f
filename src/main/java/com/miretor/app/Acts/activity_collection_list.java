/*
 * Shows a paged grid of collections from the server, adding one page per request to a list that
 * the adapter also holds. onCreate builds the grid and asks for the first page. It also wires
 * pull-to-refresh, which resets the paging fields and starts over, and the adapter's load-more
 * callback, which adds a null placeholder row and asks for the next page after a delay.
 * SetDataFilms raises page_load before sending, and every failure path lowers it again and calls
 * loadFailed, so the next attempt asks for the same page. An empty page sets isEnd, which stops
 * further requests until a refresh clears it.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdCollection_DubleList;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;
import model.FilmItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_collection_list extends BaseActivitySave {

    /**
     * page_load is the last page number asked for, 0 before any request. loadItemIndex is the
     * position of the null placeholder row in List_Film, and 0 means no placeholder has been
     * added.
     */
    int page_load, loadItemIndex;
    private RecyclerView Recycler_ASCM;
    RelativeLayout RelLoadingMore;
    private SwipeRefreshLayout Swipe_ASCM;
    /**
     * The same list instance is handed to the adapter, so every add, remove or clear here must be
     * followed by a notify call on adapter_Film.
     */
    private List<FilmItem> List_Film;
    private CaAdCollection_DubleList adapter_Film;
    /**
     * Becomes true once the server returns an empty page; while true, SetDataFilms sends nothing
     * and onLoadMore adds no row.
     */
    boolean isEnd;

    /**
     * Asks for page page_load + 1 and, on success, appends its items to List_Film after removing
     * any placeholder row; every failure ends in loadFailed.
     */
    private void SetDataFilms(final Context context) {
        if (AppUtils.isRequestBlocked()) {
            loadFailed();
        } else {
            // Past the last page no request is sent and only the footer spinner is hidden.
            if (isEnd == false) {
                try {

                    // Raised before sending so the URL carries the new number. For example, after
                    // pages 1 and 2 have loaded, page_load is 2, this asks for pageno=3, and a
                    // failure lowers it back to 2.
                    page_load = page_load + 1;
                    String RequestUrl = activity_main.uf2 + "collection_list&pageno=" + page_load;
                    // The page number travels in the query string, while the account fields travel
                    // in the POST form body built by getParams.
                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, RequestUrl,
                            new Response.Listener<String>() {
                                public void onResponse(String response) {
                                    try {
                                        RelLoadingMore.setVisibility(View.GONE);

                                        // re-decode the response body as UTF-8
                                        String stringRes = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        JSONObject s = new JSONObject(stringRes);

                                        String state = s.getString("state_all");
                                        // Only the exact value "T" counts as success; anything
                                        // else shows the server's msg and is treated as a failed
                                        // load.
                                        if (state.equals("T") == true) {
                                            String listfilm = s.getString("list");
                                            JSONArray arrayFilms = new JSONArray(listfilm);
                                            CircleTransform.loadConfig(s);
                                            int lenFilmsArray = arrayFilms.length();  // get size of array
                                            // Removes the placeholder that onLoadMore added so new
                                            // items follow the real ones. This is skipped while
                                            // loadItemIndex is 0, as on the first load and after a
                                            // refresh, when no placeholder exists.
                                            if (loadItemIndex != 0) {
                                                List_Film.remove(loadItemIndex);
                                                adapter_Film.notifyItemRemoved(loadItemIndex);
                                            }

                                            if (lenFilmsArray > 0) {
                                                isEnd = false;
                                                // An entry missing id, title or thumbnail_url is
                                                // logged and skipped, and the rest of the page is
                                                // still added.
                                                for (int i = 0; i < lenFilmsArray; i++) {
                                                    try {
                                                        JSONObject FilmObj = arrayFilms.getJSONObject(i);
                                                        String film_id = FilmObj.getString("id");
                                                        String film_title = FilmObj.getString("title");
                                                        String film_thumb = FilmObj.getString("thumbnail_url");
                                                        List_Film.add(new FilmItem(film_id, film_title, film_thumb));
                                                        adapter_Film.notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                // An empty page is taken as the end of the
                                                // collection.
                                                isEnd = true;
                                            }

                                            // Clears the adapter's loading flag so its load-more
                                            // callback can fire again on the next scroll.
                                            adapter_Film.setLoading(false);
                                            Swipe_ASCM.setRefreshing(false);
                                        } else {
                                            String msg = s.getString("msg");
                                            AppUtils.showMessage(context, Recycler_ASCM, msg);
                                            // Lowers page_load so the rejected page is asked for
                                            // again next time.
                                            page_load = page_load - 1;
                                            loadFailed();
                                        }
                                    } catch (Exception e) {
                                        // Any parse error, including a missing state_all or list
                                        // key, is handled like a rejected page.
                                        e.printStackTrace();
                                        page_load = page_load - 1;
                                        loadFailed();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                // On a network or HTTP error a generic error toast is shown and
                                // page_load is lowered the same way.
                                public void onErrorResponse(VolleyError error) {
                                    RelLoadingMore.setVisibility(View.GONE);
                                    Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                    page_load = page_load - 1;
                                    loadFailed();
                                }
                            }) {
                        // Volley calls this when it builds the form body, so the values are read
                        // from the static AppConfig fields at send time rather than when the
                        // request was queued.
                        protected Map<String, String> getParams() {
                            Map<String, String> parameters = new HashMap<>();
                            parameters.put("user_name", AppConfig.userName);
                            parameters.put("token", AppConfig.token);
                            parameters.put("body", AppConfig.body);
                            parameters.put("an", AppConfig.appName);
                            parameters.put("langueg", AppConfig.language);
                            parameters.put("u_s", AppConfig.userSession);
                            parameters.put("s_n", AppConfig.serialNumber);
                            return parameters;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                RelLoadingMore.setVisibility(View.GONE);
            }
        }
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        adapter_Film.loadFailed(loadItemIndex);
        Swipe_ASCM.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }

    /**
     * Only defers to the default back handling; the back button in the layout calls this.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        Swipe_ASCM = (SwipeRefreshLayout) findViewById(R.id.Swipe_ASCM);
        Recycler_ASCM = (RecyclerView) findViewById(R.id.Recycler_ASCM);
        RelativeLayout RelBack_ASCM = (RelativeLayout) findViewById(R.id.RelBack_ASCM);
        RelLoadingMore = (RelativeLayout) findViewById(R.id.RelLoadingMore);

        RelBack_ASCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppUtils.tintBackground(activity_collection_list.this, RelBack_ASCM, 0);

        // The column count comes from a resource, so it can differ between screen configurations.
        int SpanCount = getResources().getInteger(R.integer.SpanCountCollection);
        // Paging state must be set before the first SetDataFilms call, which reads all three
        // fields.
        page_load = 0;
        loadItemIndex = 0;
        isEnd = false;
        List_Film = new ArrayList<>();
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity_collection_list.this, SpanCount);
        Recycler_ASCM.setLayoutManager(mLayoutManager);
        // The adapter gets the same List_Film instance and the RecyclerView.
        adapter_Film = new CaAdCollection_DubleList(List_Film, activity_collection_list.this, Recycler_ASCM);
        Recycler_ASCM.setAdapter(adapter_Film);
        // The first page is asked for at once, without a placeholder row, which is why
        // loadItemIndex stays 0 here.
        SetDataFilms(activity_collection_list.this);

        Swipe_ASCM.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops every item and clears the grid before asking for page 1 again.
                List_Film.clear();
                Recycler_ASCM.removeAllViews();
                adapter_Film.notifyDataSetChanged();
                // With these reset, the next request is pageno=1, no placeholder is removed, and
                // the end flag no longer blocks loading.
                page_load = 0;
                loadItemIndex = 0;
                isEnd = false;
                SetDataFilms(activity_collection_list.this);
            }
        });

        adapter_Film.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After the last page no loading row is added.
                if (isEnd)
                    return;
                RelLoadingMore.setVisibility(View.VISIBLE);
                // null item acts as the loading placeholder
                List_Film.add(null);
                // The placeholder is always the last row; for example, with 20 items loaded it
                // sits at index 20, and that index is what onResponse and loadFailed remove.
                loadItemIndex = List_Film.size() - 1;
                adapter_Film.notifyItemInserted(loadItemIndex);
                // The next page is asked for 2000 ms later. The Handler is created on the UI
                // thread, so the request is queued from there as well.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataFilms(activity_collection_list.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });
    }

}
