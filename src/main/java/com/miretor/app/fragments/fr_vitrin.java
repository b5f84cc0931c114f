/*
 * Shows a paged grid of titles fetched by POST from activity_main.uf2 plus the endpoint, with the
 * page number added to the query. onCreateView binds the views, builds one list shared with the
 * adapter, resets paging with EmptyList and asks for page 1 through SetDataFilms. Pull-to-refresh
 * repeats that reset, and the adapter's load-more callback appends a null loading row before
 * asking for the next page. Each answer drops that row, appends the new items and marks the end
 * when a page comes back empty. Subclasses change only endpoint, and only "vitrin" gets the header
 * buttons and the page-1 settings.
 */
package com.miretor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Acts.activity_casts_list;
import com.miretor.app.Acts.activity_collection_list;
import com.miretor.app.Acts.activity_get_free_acc;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Adapter.CaAdFilm_DubleList;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import model.MovieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Showcase tab: a paged grid of the newest titles, with the drawer, collections, casts and free
 * account buttons above it. fr_serie, fr_cinema and fr_favs are this grid on another endpoint.
 */
public class fr_vitrin extends Fragment {
    /**
     * Set by subclass constructors, which run before onCreateView, so the first request already
     * uses the right endpoint; the value "vitrin" also turns on the header and the page-1
     * settings.
     */
    String endpoint = "vitrin";
    /**
     * page_load is the last page asked for (0 after EmptyList, so the next request is page 1);
     * loadItemIndex is where the null loading row sits, with 0 meaning none, which holds because
     * onLoadMore never adds that row to an empty list.
     */
    int page_load, loadItemIndex;
    /**
     * Set when a page returns no items; from then on both onLoadMore and SetDataFilms stop until
     * EmptyList clears it.
     */
    boolean isEnd;
    /**
     * The adapter holds this same list, so every change here must be followed by a notify call on
     * adapter_Film.
     */
    List<MovieItem> List_Film;
    CaAdFilm_DubleList adapter_Film;
    SwipeRefreshLayout Swipe_FrTab;
    RecyclerView Recycler_FrTab;
    RelativeLayout RelLoadingMore;
    TextView TxtMsg_FrTab;
    Button BtnFree_FrTab;

    String Url() {
        return activity_main.uf2 + endpoint;
    }

    /** The parameters every tab and the details screen send. */
    public static Map<String, String> Params() {
        // Built fresh on each call from AppConfig's current values, so a sign-in between requests
        // changes what the next request sends.
        Map<String, String> params = new HashMap<>();
        params.put("user_name", AppConfig.userName);
        params.put("token", AppConfig.token);
        params.put("body", AppConfig.body);
        params.put("an", AppConfig.appName);
        params.put("langueg", AppConfig.language);
        params.put("u_s", AppConfig.userSession);
        params.put("s_n", AppConfig.serialNumber);
        return params;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_tab, container, false);
        final Context context = getActivity();
        Swipe_FrTab = view.findViewById(R.id.Swipe_FrTab);
        Recycler_FrTab = view.findViewById(R.id.Recycler_FrTab);
        RelLoadingMore = view.findViewById(R.id.RelLoadingMore);
        TxtMsg_FrTab = view.findViewById(R.id.TxtMsg_FrTab);
        BtnFree_FrTab = view.findViewById(R.id.BtnFree_FrTab);

        view.findViewById(R.id.BtnMenu_FrTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_main.OpenDrMenu();
            }
        });
        // Only this endpoint makes the header row visible and wires its buttons; subclass tabs
        // never set these listeners.
        if (endpoint.equals("vitrin")) {
            view.findViewById(R.id.LinVitrin_FrTab).setVisibility(View.VISIBLE);
            view.findViewById(R.id.BtnCollections_FrTab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, activity_collection_list.class));
                }
            });
            view.findViewById(R.id.BtnCasts_FrTab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, activity_casts_list.class);
                    intent.putExtra("title", getString(R.string.scr_casts));
                    intent.putExtra("Cast_type", "cast");
                    startActivity(intent);
                }
            });
            BtnFree_FrTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, activity_get_free_acc.class));
                }
            });
        }

        Recycler_FrTab.setLayoutManager(new GridLayoutManager(context, getResources().getInteger(R.integer.SpanCount)));
        // The list and adapter must exist before EmptyList, which clears one and notifies the
        // other.
        List_Film = new ArrayList<>();
        adapter_Film = new CaAdFilm_DubleList(List_Film, context, Recycler_FrTab);
        Recycler_FrTab.setAdapter(adapter_Film);
        EmptyList();
        // EmptyList has just set page_load to 0, so this first request asks for page 1.
        SetDataFilms(context);

        Swipe_FrTab.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1, clearing the grid and the end flag before the
                // new answer arrives.
                EmptyList();
                SetDataFilms(context);
            }
        });

        adapter_Film.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // An empty list is still waiting for page 1.
                if (isEnd || List_Film.isEmpty())
                    return;
                // A null item is the loading row; the answer removes it before adding the page.
                RelLoadingMore.setVisibility(View.VISIBLE);
                List_Film.add(null);
                // Recorded so the answer removes exactly this row; with 20 items shown, the null
                // goes to index 20.
                loadItemIndex = List_Film.size() - 1;
                adapter_Film.notifyItemInserted(loadItemIndex);
                SetDataFilms(context);
            }
        });
        return view;
    }

    /**
     * Resets the list and paging together; a caller that starts over must call this before
     * SetDataFilms, or the request would continue from the old page.
     */
    void EmptyList() {
        List_Film.clear();
        adapter_Film.notifyDataSetChanged();
        page_load = 0;
        loadItemIndex = 0;
        isEnd = false;
    }

    void SetDataFilms(final Context context) {
        // Nothing is sent while requests are blocked or the end was reached, but both spinners are
        // still hidden so the screen does not stay in a loading state.
        if (AppUtils.isRequestBlocked() || isEnd) {
            RelLoadingMore.setVisibility(View.GONE);
            Swipe_FrTab.setRefreshing(false);
            return;
        }
        // Incremented before sending and copied into a final local, so the answer knows which page
        // it was for even if page_load moves on.
        page_load++;
        final int page = page_load;
        AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, Url() + "&pageno=" + page,
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        RelLoadingMore.setVisibility(View.GONE);
                        Swipe_FrTab.setRefreshing(false);
                        try {
                            // Volley's StringRequest falls back to ISO-8859-1 when the answer
                            // names no charset; taking the bytes back in that charset and reading
                            // them as UTF-8 restores non-Latin text.
                            JSONObject json = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                            // A refusal shows the server's msg and returns before the list or the
                            // paging flags change.
                            if (!json.getString("state_all").equals("T")) {
                                AppUtils.showMessage(context, Recycler_FrTab, json.getString("msg"));
                                return;
                            }
                            CircleTransform.loadConfig(json);
                            // These settings are read only from the first showcase page: social
                            // links, share text and the free-account label, where an empty label
                            // hides the button.
                            if (endpoint.equals("vitrin") && page == 1) {
                                AppConfig.telegramLink = json.optString("telegram");
                                AppConfig.instaLink = json.optString("instagram");
                                AppConfig.shareText = json.optString("share_text");
                                AppConfig.msgFreeBtn = json.optString("msg_free_btn");
                                activity_main.SetDataSosialLinks(context);
                                BtnFree_FrTab.setText(AppConfig.msgFreeBtn);
                                BtnFree_FrTab.setVisibility(AppConfig.msgFreeBtn.equals("") ? View.GONE : View.VISIBLE);
                            }
                            JSONArray ja = new JSONArray(json.getString("all"));
                            // The loading row is dropped before the new items are added so it
                            // never ends up between two pages.
                            if (loadItemIndex != 0) {
                                List_Film.remove(loadItemIndex);
                                adapter_Film.notifyItemRemoved(loadItemIndex);
                                loadItemIndex = 0;
                            }
                            // An empty page marks the end; for example page 3 returning [] stops
                            // any further load-more requests.
                            isEnd = ja.length() == 0;
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject o = ja.getJSONObject(i);
                                // Only id, title, thumbnail, year and imdb come from the answer;
                                // the other four fields are left as empty strings.
                                List_Film.add(new MovieItem(o.getString("videos_id"), o.getString("title"), "", "",
                                        o.getString("thumbnail_url"), "", "", o.getString("year"), o.getString("imdb")));
                            }
                            adapter_Film.notifyDataSetChanged();
                            adapter_Film.setLoading(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        RelLoadingMore.setVisibility(View.GONE);
                        Swipe_FrTab.setRefreshing(false);
                        // A network failure hides both spinners and shows the generic error
                        // message, leaving the list as it was.
                        Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
            // Volley sends this map as the POST form body, so every page request carries the
            // shared session fields.
            protected Map<String, String> getParams() {
                return Params();
            }
        });
    }
}
