/*
 * Shows a grid of casts of one Cast_type, loaded page by page by POST and appended as CastItem
 * rows. A search button opens activity_search_cast. onCreate reads the title and Cast_type from
 * the extras, wires the grid and asks for page 1 through SetDataGenre, whose inline listener
 * parses each reply into List_Genre. Pull-to-refresh and the OK button of the disconnect popup
 * clear the list and paging fields before asking again. Reaching the end of the grid appends a
 * null loading row and asks for the next page two seconds later. Error replies, network errors and
 * blocked requests end in loadFailed.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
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

import com.miretor.app.Adapter.CaAdCasts_DubleList;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import model.CastItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_casts_list extends BaseActivitySave {

    RecyclerView Recycler_ActCountry;
    SwipeRefreshLayout Swipe_ActGenre;
    TextView TxtTitleToolbar_ActCountry;
    private RelativeLayout RelClosAds,RelLoadingMore;
    /**
     * True until the first network error. That error shows the disconnect popup, and later errors
     * show only a toast.
     */
    boolean First_Run;


    private CaAdCasts_DubleList adapter_Genre;
    /**
     * Shared with the adapter as is. A null entry is the loading row added by onLoadMore.
     */
    private List<CastItem> List_Genre;
    /**
     * page_loadProducts is the last page asked for, 0 before any request. loadItemIndex is the
     * position of the current loading row, 0 when there is none.
     */
    int page_loadProducts, loadItemIndex;
    /**
     * Set once a page comes back empty. While it is true, SetDataGenre does nothing.
     */
    boolean isEnd;

    /**
     * Cast_type comes from the extras and goes both into each request body and into every
     * CastItem. what is set to "all" before each request.
     */
    String what,Cast_type;




    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casts_list);

        // Paging starts from zero, so the first SetDataGenre turns the counter to 1.
        page_loadProducts = 0; loadItemIndex = 0; isEnd = false;
        List_Genre = new ArrayList<>();
        Cast_type = ""; what = ""; First_Run = true;

        int spanCount = getResources().getInteger(R.integer.SpanCount);
        Swipe_ActGenre = (SwipeRefreshLayout)findViewById(R.id.Swipe_ActGenre);
        // The spinner is on from the start, and the first reply or loadFailed turns it off.
        Swipe_ActGenre.setRefreshing(true);
        RelClosAds = (RelativeLayout)findViewById(R.id.RelClosAds);
        RelativeLayout RelClosAdsBtn = (RelativeLayout)findViewById(R.id.RelClosAdsBtn);
        RelativeLayout RelSearch_ActCastList = (RelativeLayout)findViewById(R.id.RelSearch_ActCastList);
        Recycler_ActCountry = (RecyclerView)findViewById(R.id.Recycler_ActCountry);
        TxtTitleToolbar_ActCountry = (TextView)findViewById(R.id.TxtTitleToolbar_ActCountry);
        RelativeLayout RelBack_ActCountry = (RelativeLayout)findViewById(R.id.RelBack_ActCountry);
        RelLoadingMore = (RelativeLayout)findViewById(R.id.RelLoadingMore);

        AppUtils.tintBackground(this, RelBack_ActCountry,0);

        Bundle extras = getIntent().getExtras();
        // Without extras, no adapter or grid listeners are set up and nothing is loaded. The back,
        // close and search buttons are still wired below.
        if(extras!=null)
        {
            String name = extras.getString("title");
            Cast_type = extras.getString("Cast_type");

            TxtTitleToolbar_ActCountry.setText(name);



            GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
            Recycler_ActCountry.setLayoutManager(mLayoutManager);
            // The adapter holds List_Genre itself, so every add or remove on the list is followed
            // by a notify call.
            adapter_Genre = new CaAdCasts_DubleList(List_Genre, this, Recycler_ActCountry);
            Recycler_ActCountry.setAdapter(adapter_Genre);

            // First page request. Only this branch sends it.
            SetDataGenre(this);

            Swipe_ActGenre.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Clearing the list and resetting the paging fields before the call makes
                    // SetDataGenre ask for page 1 with isEnd off, so a list that reached its end
                    // can load again.
                    List_Genre.clear();
                    Recycler_ActCountry.removeAllViews();
                    adapter_Genre.notifyDataSetChanged();

                    page_loadProducts = 0; loadItemIndex = 0; isEnd = false;

                    SetDataGenre(activity_casts_list.this);
                }
            });

            adapter_Genre.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    RelLoadingMore.setVisibility(View.VISIBLE);
                    // The null item is the loading row. Its position is saved so that the reply or
                    // loadFailed can remove it.
                    List_Genre.add(null);
                    loadItemIndex = List_Genre.size() - 1;
                    adapter_Genre.notifyItemInserted(loadItemIndex);

                    // The request goes out two seconds after the row appears. An exception inside
                    // is logged so that the posted task does not crash.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                SetDataGenre(activity_casts_list.this);
                            }catch(Exception e){e.printStackTrace();}
                        }
                    }, 2000);
                }
            });




        }


        RelBack_ActCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


        // Only hides RelClosAds, which is also the anchor for AppUtils.showMessage and the
        // disconnect popup.
        RelClosAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelClosAds.setVisibility(View.GONE);
            }
        });

        // Opens the cast search screen with no extras.
        RelSearch_ActCastList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent nextInt = new Intent(activity_casts_list.this, activity_search_cast.class);
                startActivity(nextInt);
            }
        });

    }


    /**
     * Sends the POST for the next page of casts and handles the reply inline. If
     * AppUtils.isRequestBlocked() is true, loadFailed runs instead. If isEnd is set, the call does
     * nothing.
     */
    private void SetDataGenre(final Context context) {

        if (!AppUtils.isRequestBlocked())
        {
            if(!isEnd)
            {
                try {

                    // The counter advances before sending; a request that brings no page steps it
                    // back.
                    page_loadProducts += 1;

                    // Example: the second call since a reset sends cast_list&pageno=2, appended to
                    // activity_main.uf2.
                    String url = "cast_list"+"&pageno="+String.valueOf(page_loadProducts);
                    what = "all"; url = activity_main.uf2 + url;


                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    // Hidden first, so the footer spinner goes away on every
                                    // outcome, parse failures included.
                                    RelLoadingMore.setVisibility(View.GONE);

                                    String state_All;
                                    try {
                                        // Volley decodes a reply without a charset header as
                                        // ISO-8859-1. Turning the text back into one byte per char
                                        // and reading those bytes as UTF-8 restores multibyte
                                        // characters.
                                        String rtrnPrdct = new String(response.getBytes("ISO-8859-1"), "UTF-8");

                                        // Index 0 means there is no loading row, because the first
                                        // page and refreshes set it to 0. Otherwise the null row
                                        // appended by onLoadMore is removed before parsing, so it
                                        // goes even if parsing fails. Example: after 20 casts the
                                        // row sits at 20, and the new casts land from 20 on.
                                        if (loadItemIndex != 0) {
                                            List_Genre.remove(loadItemIndex);
                                            adapter_Genre.notifyItemRemoved(loadItemIndex);
                                        }

                                        JSONObject jBase = new JSONObject(rtrnPrdct);

                                        state_All = jBase.getString("state_all");

                                        // Only state "T" carries a list. Any other state shows msg,
                                        // and the page is asked for again on the next load-more.
                                        if (state_All.equals("T")) {

                                            String String_moveList = jBase.getString("movie_list");
                                            // Runs only on success and receives the whole reply
                                            // object, not just the list.
                                            CircleTransform.loadConfig(jBase);

                                            JSONArray objMovies = new JSONArray(String_moveList);
                                            int Length_Movies = objMovies.length();

                                            // An empty page marks the end. After that,
                                            // SetDataGenre does nothing until a refresh clears
                                            // isEnd.
                                            if (Length_Movies == 0) {isEnd = true;} else {isEnd = false;}


                                            if (Length_Movies > 0)
                                            {
                                                String t_id = "";
                                                String t_title = "";
                                                String t_thumbnail = "";
                                                String t_action_user = "";

                                                JSONObject objMoviesItem;
                                                // Each entry sets all four values before they are
                                                // used. An entry with a missing key is logged and
                                                // skipped, so the other entries still show.
                                                for (int i = 0; i < Length_Movies; i++)
                                                {
                                                    try {
                                                        objMoviesItem = objMovies.getJSONObject(i);
                                                        t_id = objMoviesItem.getString("id");
                                                        t_title = objMoviesItem.getString("name");
                                                        t_action_user = objMoviesItem.getString("action_user");
                                                        t_thumbnail = objMoviesItem.getString("pic_url");


                                                    } catch (Exception e) {e.printStackTrace(); continue;}

                                                    // The list name is movie_list, but each entry is
                                                    // read as a cast with id, name, pic_url and
                                                    // action_user. The adapter is told to redraw
                                                    // everything after each add.
                                                    List_Genre.add(new CastItem(t_id, t_title, t_thumbnail, Cast_type,t_action_user));
                                                    adapter_Genre.notifyDataSetChanged();
                                                }
                                            }
                                            // Also stops the pull-to-refresh spinner when this
                                            // page was the first page after a refresh.
                                            Swipe_ActGenre.setRefreshing(false);
                                            // Lets the adapter trigger load-more again, until the last page.
                                            adapter_Genre.setLoading(isEnd);

                                        } else {
                                            String msg = jBase.getString("msg");
                                            AppUtils.showMessage(context, RelClosAds, msg);
                                            // Undoes the page step. Example: page 3 failed, so the
                                            // counter goes back to 2 and the next call sends 3
                                            // again. The catch below does the same for bad JSON, a
                                            // missing key or an unsupported charset.
                                            page_loadProducts -= 1;
                                            loadFailed();
                                        }
                                    } catch (Exception e) {e.printStackTrace(); page_loadProducts -= 1; loadFailed();}
                                }
                            },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    RelLoadingMore.setVisibility(View.GONE);
                                    // Undoes the page step, so the same page is asked for next
                                    // time.
                                    page_loadProducts -= 1;
                                    loadFailed();

                                    // Flipping First_Run here limits the popup to the first
                                    // failure of the activity's life.
                                    if(First_Run){First_Run = false;ShowMsgDisConnect(context,RelClosAds);
                                    }else {Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();}

                                }
                            }) {
                        // Volley calls getParams when it builds the POST body, so the field values
                        // are read at send time. Unlike the movie request, the body carries no
                        // cast_id.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("user_name", AppConfig.userName);
                            param.put("token", AppConfig.token);
                            param.put("body", AppConfig.body);
                            param.put("cast_type", Cast_type);
                            param.put("an", AppConfig.appName);
                            param.put("langueg", AppConfig.language);
                            param.put("u_s", AppConfig.userSource);
                            param.put("s_n", AppConfig.serverName);

                            return param;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else loadFailed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        adapter_Genre.loadFailed(loadItemIndex);
        Swipe_ActGenre.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }




    /**
     * Full-screen, focusable popup built from the disconnect layout and centred on the given view.
     * OK restarts from page 1 the way pull-to-refresh does, and No only closes the popup.
     */
    private void ShowMsgDisConnect(final Context context, final View vi) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( LAYOUT_INFLATER_SERVICE );
        View customView = layoutInflater.inflate( R.layout.popup_show_disconnect, null );

        final PopupWindow popupWindow = new PopupWindow( customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        popupWindow.setFocusable( true );
        popupWindow.update();

        Button PopupShowDisConnect_BtnOk = (Button) customView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button PopupShowDisConnect_BtnNo = (Button) customView.findViewById(R.id.PopupShowDisConnect_BtnNo);


        PopupShowDisConnect_BtnOk.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner goes on first, because the reset list stays empty until the reply
                // arrives.
                Swipe_ActGenre.setRefreshing(true);
                List_Genre.clear();
                Recycler_ActCountry.removeAllViews();
                adapter_Genre.notifyDataSetChanged();
                isEnd = false; page_loadProducts = 0; loadItemIndex = 0;
                SetDataGenre(activity_casts_list.this);

                popupWindow.dismiss();
            }
        } );

        PopupShowDisConnect_BtnNo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        } );

        popupWindow.showAtLocation(vi, Gravity.CENTER, 0, 0);

    }


}
