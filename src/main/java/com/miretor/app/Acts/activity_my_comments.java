/*
 * Shows a paged list of comments in a single-column RecyclerView with pull-to-refresh and
 * load-more; the action extra selects either the user's own comments (my-comments) or another list
 * for a video. SetDataComments asks for the next page by POSTing AppConfig's session fields to
 * activity_main.uf2 plus the action and a page number, appends the returned items and updates the
 * toolbar count. The page counter, loadItemIndex and isEnd are shared by the refresh listener, the
 * load-more listener and the Volley callbacks. Load-more adds a null placeholder row that the next
 * reply removes, and a failed load undoes the page increment so the same page is asked for again.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdComment;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;

import h.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_my_comments extends BaseActivitySave {

    RecyclerView Recycler_ActMyCom;
    SwipeRefreshLayout Swipe_ActMyCom;

    /**
     * action is both the request path and the mode switch. ShowControlBox becomes Yes for
     * my-comments, No for select_comment and stays empty otherwise, and is given to every Comment.
     */
    private String action, videoid , ShowControlBox , Title_Act;

    private CaAdComment adapter_Commnet;
    private TextView TxtTitleToolbar_ActMyCom;

    private List<Comment> List_Commnet;

    private RelativeLayout RelLoadingMore;
    /**
     * Position of the null placeholder row added by load-more; 0 means no row was added, which is
     * also the value before the first page.
     */
    int loadItemIndex;

    /**
     * Last page requested. It is raised before each request and lowered on any failure: if page 3
     * fails, the counter drops back to 2 and the next attempt asks for page 3 again.
     */
    int page_loadProducts;
    /**
     * Set when a page comes back with no items; from then on SetDataComments sends nothing until a
     * refresh clears it.
     */
    boolean isEnd;

    private void SetDataComments(final Context context) {
        // When requests are blocked nothing is sent and the page counter is left alone; loadFailed
        // still clears the placeholder row and the spinners.
        boolean requestBlocked = AppUtils.isRequestBlocked();
        if (!requestBlocked) {
            if (!isEnd) {
                try {
                    // The counter is raised before the URL is built, so the first call asks for
                    // page 1.
                    page_loadProducts++;

                    // For example, action my-comments with the counter at 2 appends
                    // my-comments&pageno=2 to uf2.
                    String urlend = action + "&pageno=" + page_loadProducts;
                    String url = activity_main.uf2 + "" + urlend;
                    RequestQueue requestQueue = AppUtils.requestQueue(context);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            RelLoadingMore.setVisibility(View.GONE);
                            try {
                                // The placeholder row is removed before new items are added, so it
                                // never sits between two pages; index 0 is taken to mean there is
                                // no row.
                                if (loadItemIndex != 0) {
                                    List_Commnet.remove(loadItemIndex);
                                    adapter_Commnet.notifyItemRemoved(loadItemIndex);
                                }

                                String KEY_ARRAY = "all";
                                String KEY_counts = "counts";
                                // Re-decodes Volley's ISO-8859-1 text as UTF-8, the same way the
                                // login screen does.
                                JSONObject json = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                                String FindState = json.getString("state_all");
                                // state_all T means a page came back. Any other value shows the
                                // server's msg and counts the page as not loaded.
                                if (FindState.equals("T")) {

                                    String jsonResponse = json.getString(KEY_ARRAY);
                                    String counts = "" + json.getString(KEY_counts);

                                    // The whole reply object is also passed to
                                    // CircleTransform.loadConfig before the items are read.
                                    CircleTransform.loadConfig(json);

                                    TxtTitleToolbar_ActMyCom.setText(Title_Act + " - تعداد کل : " + counts);

                                    JSONArray jsonArray = new JSONArray(jsonResponse);
                                    int JsonArrayLength = jsonArray.length();

                                    // An empty page marks the end; any item on the page keeps
                                    // loading open.
                                    if (JsonArrayLength == 0) {
                                        isEnd = true;
                                    } else {
                                        isEnd = false;
                                    }

                                    if (JsonArrayLength > 0) {

                                        for (int count = 0; count < JsonArrayLength; count++) {

                                            // Each item is parsed in its own try, so a malformed
                                            // item is skipped while the rest of the page is still
                                            // added.
                                            try {
                                                JSONObject jb = jsonArray.getJSONObject(count);
                                                String id = jb.getString("id");
                                                String user_name = jb.getString("name");
                                                String des = jb.getString("des");
                                                String des_admin = jb.getString("des_admin");
                                                String date = jb.getString("sal");

                                                String Spoyl = "";
                                                String NameTitle2_Comment = "";
                                                // The like fields are always sent empty from this
                                                // screen.
                                                String stete_like = "";
                                                String loglike = "";

                                                // Rows of the user's own comments put the video
                                                // title in the name slot and have no spoiler value;
                                                // other actions show the commenter's name and the
                                                // spoyl field.
                                                if (action.equals("my-comments")) {

                                                    NameTitle2_Comment = jb.getString("video_title");
                                                    Spoyl = "";

                                                } else {
                                                    NameTitle2_Comment = user_name;
                                                    Spoyl = jb.getString("spoyl");
                                                }

                                                List_Commnet.add(new Comment(id, des, date, NameTitle2_Comment, stete_like, loglike, des_admin, ShowControlBox,Spoyl));
                                                adapter_Commnet.notifyDataSetChanged();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                        }

                                    }

                                    // Called once after all items are in, with the end flag as its
                                    // argument; the refresh spinner stops at the same time.
                                    adapter_Commnet.setLoading(isEnd);
                                    Swipe_ActMyCom.setRefreshing(false);


                                }else {
                                    // The page counter is lowered so that the next scroll asks for
                                    // the same page again.
                                    String Msg = json.getString("msg");
                                    AppUtils.showMessage(context,RelLoadingMore,Msg);
                                    page_loadProducts--;
                                    loadFailed();

                                }
                            } catch (Exception ex) {
                                // A bad reply is treated like a failed load: generic toast, page
                                // counter lowered, placeholder row and spinners cleared.
                                ex.printStackTrace();
                                Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                page_loadProducts--;
                                loadFailed();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Swipe_ActMyCom.setRefreshing(false);
                            Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            RelLoadingMore.setVisibility(View.GONE);
                            // The loading row goes, and the next scroll asks for the same page again.
                            page_loadProducts--;
                            loadFailed();

                        }
                    }) {
                        // The parameters are read at send time, so they use the AppConfig session
                        // that is current then; video_id is empty when the intent carried none.
                        @Override
                        protected Map<String, String> getParams() {
                            final String KEY_userName = "user_name";
                            final String KEY_token = "token";
                            final String KEY_body = "body";
                            final String KEY_videoid = "video_id";

                            final String KEY_an = "an";
                            final String KEY_langueg = "langueg";
                            final String KEY_u_s = "u_s";
                            final String KEY_s_n = "s_n";

                            Map<String, String> params = new HashMap<>();

                            params.put(KEY_userName, AppConfig.userName);
                            params.put(KEY_token, AppConfig.token);
                            params.put(KEY_body, AppConfig.body);
                            params.put(KEY_videoid, videoid);

                            params.put(KEY_an, AppConfig.appName);
                            params.put(KEY_langueg, AppConfig.language);
                            params.put(KEY_u_s, AppConfig.userSource);
                            params.put(KEY_s_n, AppConfig.sessionName);

                            return params;
                        }
                    };

                    //Adding request to request queue
                    requestQueue.add(stringRequest);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // At the end of the list no request is made; only the loading bar is hidden.
                RelLoadingMore.setVisibility(View.GONE);
            }
        } else loadFailed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        // loadItemIndex is passed as it is, including 0 when no placeholder row was added.
        adapter_Commnet.loadFailed(loadItemIndex);
        Swipe_ActMyCom.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);

        RelLoadingMore = (RelativeLayout) findViewById(R.id.RelLoadingMore);
        RelativeLayout RelBack = (RelativeLayout) findViewById(R.id.RelBack_ActMyCom);
        TxtTitleToolbar_ActMyCom = (TextView) findViewById(R.id.TxtTitleToolbar_ActMyCom);
        // Starts empty so that the toolbar text has a prefix even when the intent has no extras.
        Title_Act = "";

        RelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AppUtils.tintBackground(this,RelBack,0);

        // The paging state starts fresh here and again on every refresh.
        page_loadProducts = 0;
        loadItemIndex = 0;
        isEnd = false;

        List_Commnet = new ArrayList<>();
        action = "";
        videoid = "";
        ShowControlBox = "";
        Swipe_ActMyCom = findViewById(R.id.Swipe_ActMyCom);
        // The spinner is shown before the first page is requested and is stopped by whichever
        // callback ends that load.
        Swipe_ActMyCom.setRefreshing(true);

        Recycler_ActMyCom = (RecyclerView) findViewById(R.id.Recycler_ActMyCom);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            // The toolbar later shows this title followed by the total count taken from the reply.
            Title_Act = "نظرات " + bundle.getString("title");
            action = bundle.getString("action");
            videoid = bundle.getString("videoid");
            if (videoid == null) videoid = "";


            // The action chooses the control-box flag that is passed to every Comment on this
            // screen.
            if (action.equals("select_comment")) {
                ShowControlBox = "No";
            } else if (action.equals("my-comments")) {
                ShowControlBox = "Yes";
            }

            //region تعداد ستون های لیست
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity_my_comments.this, 1);
            // A grid with a span count of 1 lays the comments out as a plain vertical list.
            Recycler_ActMyCom.setLayoutManager(gridLayoutManager);
            //endregion

            adapter_Commnet = new CaAdComment(List_Commnet, activity_my_comments.this, Recycler_ActMyCom);
            Recycler_ActMyCom.setAdapter(adapter_Commnet);

            // Requests page 1 as soon as the adapter is attached.
            SetDataComments(activity_my_comments.this);


            //region  Swipe
            Swipe_ActMyCom.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh empties the list and resets the page counter, the placeholder index
                    // and the end flag, then asks for page 1 again.
                    List_Commnet.clear();
                    Recycler_ActMyCom.removeAllViews();
                    adapter_Commnet.notifyDataSetChanged();
                    page_loadProducts = 0;
                    loadItemIndex = 0;
                    isEnd = false;
                    SetDataComments(activity_my_comments.this);
                }
            });
            //endregion

            adapter_Commnet.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Shows the loading bar and adds a null placeholder at the end, keeping its
                    // index so that the reply can remove it; the fetch itself runs 2000 ms later.
                    RelLoadingMore.setVisibility(View.VISIBLE);
                    List_Commnet.add(null);
                    loadItemIndex = List_Commnet.size() - 1;
                    adapter_Commnet.notifyItemInserted(loadItemIndex);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SetDataComments(activity_my_comments.this);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 2000);
                }
            });
        }
    }

}
