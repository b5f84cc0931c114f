/*
 * Shows the user's recently viewed movies in a paged grid. The ids stored under "itemsList" in the
 * "LastViews" preferences are read once in onCreate, reversed, joined into one comma-separated
 * string and posted with every page request. SetDataFilms runs each load, whether it comes from
 * onCreate, a pull-to-refresh or the adapter's load-more callback, and its Volley callbacks append
 * the parsed MovieItem rows to List_Film. The fields page_load, isEnd and loadItemIndex hold the
 * paging state that these paths share, and the clear button deletes the stored key and empties the
 * list in place.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import model.MovieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_last_movie_view extends AppCompatActivity {
    private SwipeRefreshLayout Swipe_ALMV;
    private RecyclerView Recycler_ALMV;

    /**
     * Backing list of the adapter; besides movies it can hold one null entry that stands for the
     * loading row added by onLoadMore.
     */
    private List<MovieItem> List_Film;
    private CaAdFilm_DubleList adapter_Film;
    RelativeLayout RelLoadingMore;

    /**
     * page_load is the last page requested, counting from 1. loadItemIndex is the position of the
     * null loading row, and 0 is treated as no row to remove.
     */
    int loadItemIndex, page_load;
    boolean isEnd;
    /**
     * Comma-separated ids sent as video_id; an empty value makes SetDataFilms skip the network.
     */
    String ItemListMovie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_movie_view);
        Swipe_ALMV = findViewById(R.id.Swipe_ALMV);
        Recycler_ALMV = findViewById(R.id.Recycler_ALMV);
        RelativeLayout RelBack = findViewById(R.id.RelBack_ALMV);
        RelativeLayout RelDelList = findViewById(R.id.RelDelList_ALMV);
        RelLoadingMore = findViewById(R.id.RelLoadingMore);
        int SpanCount = getResources().getInteger(R.integer.SpanCount);
        page_load = 0;
        loadItemIndex = 0;
        isEnd = false;
        List_Film = new ArrayList<>();

        // The same prefs object is used later by the clear-list button.
        SharedPreferences prefs = getSharedPreferences("LastViews", MODE_PRIVATE);
        if (prefs.contains("itemsList")) {

            String StrItem = prefs.getString("itemsList","");
            // Stored entries are separated by "**", so "a**b**c" splits into ["a","b","c"].
            String[] ItemsArr = StrItem.split("\\*\\*");

            // Reverse the stored order
            for (int i=0; i < ItemsArr.length/2 ; i++){
                String a = ItemsArr[i];
                ItemsArr[i] = ItemsArr[ItemsArr.length-1 - i];
                ItemsArr[ItemsArr.length-1 - i] = a;
            }

            // With the example above this yields "c, b, a".
            ItemListMovie = String.join(", ", ItemsArr);
            Log.d("fodsifods","ItemListMovie : "+ItemListMovie);

        }
        else {
            Toast.makeText(activity_last_movie_view.this,getResources().getString(R.string.Txt365),Toast.LENGTH_LONG).show();
        }

        RelDelList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.contains("itemsList")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.remove("itemsList");
                    editor.apply();
                    // Setting isEnd stops any further load-more, and blanking ItemListMovie makes
                    // later refreshes show the empty-list toast instead of requesting.
                    Recycler_ALMV.removeAllViews();
                    isEnd=true;
                    List_Film.clear();
                    ItemListMovie = "";
                    adapter_Film.notifyDataSetChanged();
                    RelLoadingMore.setVisibility(View.GONE);
                    Toast.makeText(activity_last_movie_view.this,getResources().getString(R.string.Txt364),Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(activity_last_movie_view.this,getResources().getString(R.string.Txt365),Toast.LENGTH_LONG).show();
                }
            }
        });

        // When no list is stored the field is still null here; the empty string keeps the length
        // check in SetDataFilms from throwing.
        if (ItemListMovie ==null){
            ItemListMovie="";
        }

        GridLayoutManager gridLinearLayoutManager = new GridLayoutManager(activity_last_movie_view.this,SpanCount);
        Recycler_ALMV.setLayoutManager(gridLinearLayoutManager);
        adapter_Film = new CaAdFilm_DubleList(List_Film, activity_last_movie_view.this, Recycler_ALMV);
        Recycler_ALMV.setAdapter(adapter_Film);
        final Context context = activity_last_movie_view.this;

        SetDataFilms(context);

        // A refresh restarts paging from page 1 but reuses ItemListMovie as read in onCreate; the
        // preferences are not read again.
        Swipe_ALMV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                List_Film.clear();
                Recycler_ALMV.removeAllViews();
                adapter_Film.notifyDataSetChanged();
                page_load = 0;
                loadItemIndex = 0;
                isEnd = false;
                SetDataFilms(context);
            }
        });

        adapter_Film.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After the last page no loading row is added.
                if (isEnd)
                    return;
                RelLoadingMore.setVisibility(View.VISIBLE);
                // The null entry is the loading row; its index is kept so the response handler can
                // remove exactly that item.
                List_Film.add(null);
                loadItemIndex = List_Film.size() - 1;
                adapter_Film.notifyItemInserted(loadItemIndex);
                // The request starts two seconds after the loading row appears, on the thread that
                // created this Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataFilms(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },2000);
            }
        });

        RelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_last_movie_view.this.onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        // The index passed lets the adapter drop the loading row of this failed load.
        adapter_Film.loadFailed(loadItemIndex);
        Swipe_ALMV.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }

    /**
     * Requests the next page for the stored ids and appends it to List_Film. It only ends the load
     * while AppUtils reports requests as blocked. Once a page comes back empty, it only hides the
     * loading bar.
     */
    private void SetDataFilms(final Context context){
        if (ItemListMovie.length() > 0) {
            if (AppUtils.isRequestBlocked()){
                loadFailed();
                return;
            }
            if (!isEnd){
                try{
                    // The page is bumped before sending and every failure path steps it back, so a
                    // page 2 that fails is asked for again as page 2 on the next try.
                    page_load ++;
                    String postUrl = activity_main.uf2 + "last_view_movie"+"&pageno="+page_load;
                    StringRequest postRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                RelLoadingMore.setVisibility(View.GONE);
                                String ENCODING = "ISO-8859-1";
                                String DECODING = "UTF-8";
                                // Volley's StringRequest falls back to ISO-8859-1 when the
                                // response names no charset, so turning the text back into those
                                // bytes and reading them as UTF-8 restores multibyte characters.
                                String responce = new String(response.getBytes(ENCODING), DECODING);
                                JSONObject jObj = new JSONObject(responce);
                                String state_all = jObj.getString("state_all");
                                // Any state other than "T" is a server-side refusal: its msg is
                                // shown and the page counter is rolled back like a network
                                // failure.
                                if (!state_all.equals("T")) {
                                    String msg = jObj.getString("msg");
                                    AppUtils.showMessage(context,Recycler_ALMV,msg);
                                    page_load --;
                                    loadFailed();
                                }
                                else {
                                    String all = jObj.getString("all");
                                    JSONArray allArr = new JSONArray(all);

                                    CircleTransform.loadConfig(jObj);

                                    int count = allArr.length();
                                    String id = "",imdb = "", name = "", picture = "",year = "";

                                    // The loading row is removed before new items are appended, so
                                    // it never ends up in the middle of the list.
                                    if (loadItemIndex != 0){
                                        List_Film.remove(loadItemIndex);
                                        adapter_Film.notifyItemRemoved(loadItemIndex);
                                    }
                                    // A page with at least one entry keeps paging open; an empty
                                    // page sets isEnd, so later scrolls add no loading row and
                                    // SetDataFilms only hides the bar.
                                    if (count > 0) {
                                        isEnd = false;
                                        for (int i = 0; i < count; i++) {
                                            // If a field is missing, the exception is caught and
                                            // the item is skipped.
                                            try {
                                                JSONObject obj = allArr.getJSONObject(i);
                                                id = obj.getString("videos_id");
                                                name = obj.getString("title");
                                                picture = obj.getString("thumbnail_url");
                                                year = obj.getString("year");
                                                imdb = obj.getString("imdb");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }

                                            // Only id, title, thumbnail, year and imdb come from
                                            // this response; the other MovieItem fields stay empty
                                            // strings.
                                            List_Film.add(new MovieItem(
                                                    id,
                                                    name,
                                                    "",
                                                    "",
                                                    picture,
                                                    "",
                                                    "",
                                                    year,
                                                    imdb

                                            ));
                                            adapter_Film.notifyDataSetChanged();
                                        }
                                    } else {
                                        isEnd = true;
                                    }
                                    // Reached after every successful response, with or without
                                    // items, so the adapter's loading state and the refresh
                                    // spinner are reset either way.
                                    adapter_Film.setLoading(false);
                                    Swipe_ALMV.setRefreshing(false);
                                }
                            } catch (Exception e) {
                                // A malformed body, such as missing state_all or invalid JSON,
                                // lands here and is treated like a failed page.
                                e.printStackTrace();
                                page_load --;
                                loadFailed();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP errors roll back the page and end the load, then
                            // show the generic error text.
                            RelLoadingMore.setVisibility(View.GONE);
                            page_load --;
                            loadFailed();
                            Toast.makeText(context,context.getResources().getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Volley reads these when it builds the request body, so video_id
                            // carries the value ItemListMovie has at that moment.
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            params.put("body", AppConfig.body);
                            params.put("an", AppConfig.appName);
                            params.put("langueg", AppConfig.language);
                            params.put("u_s",AppConfig.uniqueSession);
                            params.put("s_n",AppConfig.serialNumber);
                            params.put("video_id",ItemListMovie);
                            return params;
                        }
                    };
                    // The request is added to the queue that AppUtils returns for this context;
                    // the callbacks above run later, once the response arrives.
                    AppUtils.requestQueue(context).add(postRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                RelLoadingMore.setVisibility(View.GONE);
            }
        }
        else {
            // Without stored ids no request is made; the spinner is stopped and the empty-list
            // message shown.
            Swipe_ALMV.setRefreshing(false);
            Toast.makeText(activity_last_movie_view.this,getResources().getString(R.string.Txt365),Toast.LENGTH_LONG).show();
        }
    }
}
