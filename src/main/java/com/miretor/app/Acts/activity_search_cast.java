/*
 * Searches cast members by name and shows the results in a paged grid. A search from the button,
 * the keyboard's search action or a history entry goes through SearchKara. SearchKara resets the
 * list and the paging state, queues page 1 through SetDataSearchCast and adds the query to a
 * history kept in SharedPreferences. Later pages come when the adapter reports load-more: a null
 * placeholder row is appended, and after a delay SetDataSearchCast fetches the next page, removes
 * the placeholder and appends the results. The fields isEnd, page_loadProducts and loadItemIndex
 * carry the paging state between these calls, and RefreshList and SearchKara reset them before
 * page 1 is fetched again.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_search_cast extends BaseActivitySave {
    /**
     * Grid adapter over List_Genre; it also fires the load-more callback that drives paging and
     * accepts setLoading and loadFailed calls from the response handling.
     */
    private CaAdCasts_DubleList adapter_Genre;
    /**
     * Set once a page arrives with an empty movie_list; while true, SetDataSearchCast sends
     * nothing and only hides the loading bar, until a new search or refresh clears it.
     */
    boolean isEnd;
    /**
     * page_loadProducts is the last page requested, 0 before the first request; loadItemIndex is
     * the position of the null placeholder row, and 0 means there is no placeholder to remove.
     */
    int loadItemIndex, page_loadProducts;
    /**
     * Backing list shared with the adapter; entries are CastItem results, plus at most one null
     * used as the loading row during load-more.
     */
    private List<CastItem> List_Genre;
    /**
     * Cast_type is both stored in each CastItem and sent as the cast_type request parameter;
     * SearchKey is the query sent as "q" and saved to history.
     */
    String Cast_type, what, SearchKey;
    private SwipeRefreshLayout Swipe_ActSerachCast;
    private RecyclerView Recycler_ActSerachCast;
    private RelativeLayout RelLoadingMore, RelClosAds, RelClosAdsBtn;
    private EditText EditTxtSearch_ActSerachCast;
    private TextView TxtTitleToolbar_ActSerachCast, TxtHelp_ActSerachCast, TxtLastSearch_ActSearchCast,TxtDelLastSearch_ActSearchCast;
    private LinearLayout LinMain_ActSerachCast;
    private SharedPreferences sharedPreferences;
    private ListView ListV_ASFC;
    LinearLayout LinBtnsHistory, LinBtnClearSearch_ActSearchCastFilm;
    /**
     * Upper bound on the number of history entries SavePref keeps before it drops the oldest one.
     */
    int CountSaveItem;
    /**
     * Lets only the first network error of this activity show the disconnect popup; later errors
     * show a toast instead.
     */
    boolean First_Run;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cast);

        CountSaveItem = 100;
        // History lives under the single key "itemsList" in this private preferences file and
        // survives restarts of the activity.
        sharedPreferences = getSharedPreferences("SearchHistoryCast", Context.MODE_PRIVATE);
        page_loadProducts = 0;
        loadItemIndex = 0;
        isEnd = false;
        List_Genre = new ArrayList<CastItem>();
        Cast_type = "cast";
        what = "";
        SearchKey = "";
        First_Run = true;
        // Column count comes from a resource, so it can differ by screen configuration without
        // code changes.
        int SpanCount = getResources().getInteger(R.integer.SpanCount);
        RelativeLayout RelBack_ActSerachCast = (RelativeLayout) findViewById(R.id.RelBack_ActSerachCast);
        RelClosAds = (RelativeLayout) findViewById(R.id.RelClosAds);
        RelClosAdsBtn = (RelativeLayout) findViewById(R.id.RelClosAdsBtn);
        LinMain_ActSerachCast = (LinearLayout) findViewById(R.id.LinMain_ActSerachCast);
        EditTxtSearch_ActSerachCast = (EditText) findViewById(R.id.EditTxtSearch_ActSerachCast);
        TxtTitleToolbar_ActSerachCast = (TextView) findViewById(R.id.TxtTitleToolbar_ActSerachCast);
        TxtHelp_ActSerachCast = (TextView) findViewById(R.id.TxtHelp_ActSerachCast);
        Swipe_ActSerachCast = (SwipeRefreshLayout) findViewById(R.id.Swipe_ActSerachCast);
        Recycler_ActSerachCast = (RecyclerView) findViewById(R.id.Recycler_ActSerachCast);
        LinearLayout LinBtnSearch_ActSerachCast = (LinearLayout) findViewById(R.id.LinBtnSearch_ActSerachCast);
        RelLoadingMore = (RelativeLayout) findViewById(R.id.RelLoadingMore);
        TxtLastSearch_ActSearchCast = (TextView) findViewById(R.id.TxtLastSearch_ActSearchCast);
        TxtDelLastSearch_ActSearchCast = (TextView) findViewById(R.id.TxtDelLastSearch_ActSearchCast);
        ListV_ASFC = (ListView) findViewById(R.id.ListV_ASFC);
        ImageView ImgsearchASFC = (ImageView) findViewById(R.id.imgsearch_ASFC);
        ImageView ImgClearSearchASFC = (ImageView) findViewById(R.id.imgClearsearch_ASFC);
        LinBtnClearSearch_ActSearchCastFilm = (LinearLayout) findViewById(R.id.LinBtnClearSearch_ActSearchCastFilm);
        LinBtnsHistory = (LinearLayout) findViewById(R.id.LinBtnsHistory);

        AppUtils.tintBackground(activity_search_cast.this, RelBack_ActSerachCast, 0);
        AppUtils.tintBackground(activity_search_cast.this, LinBtnSearch_ActSerachCast, 0);
        AppUtils.tintBackground(activity_search_cast.this, LinBtnClearSearch_ActSearchCastFilm, 0);

        // Both history-clear controls get the same pressed-state drawable through
        // AppUtils.setTouchColor.
        AppUtils.setTouchColor(activity_search_cast.this, TxtDelLastSearch_ActSearchCast, getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(activity_search_cast.this, LinBtnClearSearch_ActSearchCastFilm, getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));


        // A null night-mode flag is treated as "0" here, so the equals check below cannot throw;
        // the value is written back to the shared AppConfig.
        if (AppConfig.nightMode == null)
            AppConfig.nightMode = "0";

        // In night mode ("1") the search and clear icons are swapped for orange variants; any
        // other value keeps the layout's icons.
        if (AppConfig.nightMode.equals("1")) {
            ImgsearchASFC.setImageResource(R.drawable.ic_search_orange);
            ImgClearSearchASFC.setImageResource(R.drawable.clear_orange);
        }

        EditTxtSearch_ActSerachCast.setFocusable(true);
        EditTxtSearch_ActSerachCast.requestFocus();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SpanCount);
        Recycler_ActSerachCast.setLayoutManager(gridLayoutManager);

        // The adapter receives the RecyclerView as well as the list, so it can watch scrolling and
        // call the load-more listener registered below.
        adapter_Genre = new CaAdCasts_DubleList(List_Genre, activity_search_cast.this, Recycler_ActSerachCast);
        Recycler_ActSerachCast.setAdapter(adapter_Genre);

        LinBtnSearch_ActSerachCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtHelp_ActSerachCast.setVisibility(View.GONE);
                // Appending "" turns the Editable into a String; an empty field shows a toast and
                // starts no search.
                String Key = EditTxtSearch_ActSerachCast.getText() + "";
                if (!Key.equals("")) {
                    SearchKey = Key;
                    SearchKara();
                } else {
                    Toast.makeText(activity_search_cast.this, "لطفا نام بازیگر را جهت جستجو وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });
        EditTxtSearch_ActSerachCast.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. Returning true consumes it after
                // the keyboard is hidden, and any other action returns false so the platform
                // handles it as usual.
                if (action == EditorInfo.IME_ACTION_SEARCH) {
                    EditTxtSearch_ActSerachCast.clearFocus();
                    (((InputMethodManager) activity_search_cast.this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(EditTxtSearch_ActSerachCast.getWindowToken(), 0);
                    String Key = EditTxtSearch_ActSerachCast.getText() + "";
                    if (!Key.equals("")) {
                        SearchKey = Key;
                        SearchKara();
                    } else {
                        Toast.makeText(activity_search_cast.this, "لطفا نام بازیگر را جهت جستجو وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
        EditTxtSearch_ActSerachCast.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the clear button only while the field holds text, so it disappears again after
            // the clear button empties the field.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    LinBtnClearSearch_ActSearchCastFilm.setVisibility(View.GONE);
                } else {
                    LinBtnClearSearch_ActSearchCastFilm.setVisibility(View.VISIBLE);
                }

            }
        });

        Swipe_ActSerachCast.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 of the current query; with no query yet it only
                // stops the spinner.
                RefreshList(activity_search_cast.this);
            }
        });

        adapter_Genre.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is the adapter's loading row. Its index is stored in
                // loadItemIndex, so the response handler can remove exactly that row before
                // appending the new page.
                RelLoadingMore.setVisibility(View.VISIBLE);
                //add null , so the adapter will check view_type and show progress bar at bottom
                List_Genre.add(null);
                loadItemIndex = List_Genre.size() - 1;
                adapter_Genre.notifyItemInserted(loadItemIndex);

                // The next page is requested only after a 2000 ms delay; the placeholder and the
                // loading bar stay visible meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataSearchCast(activity_search_cast.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });

        RelBack_ActSerachCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity_search_cast.this.onBackPressed();
            }
        });

        RelClosAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelClosAds.setVisibility(View.GONE);
            }
        });

        TxtLastSearch_ActSearchCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no saved history, a toast is shown and nothing else changes.
                if (sharedPreferences.contains("itemsList")) {
                    TxtHelp_ActSerachCast.setVisibility(View.GONE);
                    TxtLastSearch_ActSearchCast.setVisibility(View.GONE);
                    TxtDelLastSearch_ActSearchCast.setVisibility(View.GONE);
                    ListV_ASFC.setVisibility(View.VISIBLE);

                    // Entries are stored oldest first and joined by "**", so splitting on the
                    // escaped "\\*\\*" pattern gives them back in that order.
                    String[] items = sharedPreferences.getString("itemsList", "").split("\\*\\*");

                    // reverse list
                    for (int i = 0; i < items.length / 2; i++) {
                        String temp = items[i];
                        items[i] = items[items.length - 1 - i];
                        items[items.length - 1 - i] = temp;
                    }

                    ArrayAdapter adapter = new ArrayAdapter<String>(activity_search_cast.this, android.R.layout.simple_list_item_1, items);
                    ListV_ASFC.setAdapter(adapter);
                    ListV_ASFC.setBackgroundColor(getResources().getColor(R.color.BgListViewAc));
                    ListV_ASFC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            // The clicked position indexes the reversed array, which is the same
                            // order the ListView shows.
                            String selection = items[arg2];
                            SearchKey = selection;
                            SearchKara();
                        }
                    });
                } else {
                    Toast.makeText(activity_search_cast.this, getResources().getString(R.string.Txt341), Toast.LENGTH_LONG).show();
                }
            }
        });

        TxtDelLastSearch_ActSearchCast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key empties the whole history at once; apply() writes it
                // asynchronously.
                if (sharedPreferences.contains("itemsList")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("itemsList");
                    editor.apply();
                    Toast.makeText(activity_search_cast.this, getResources().getString(R.string.Txt340), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity_search_cast.this, getResources().getString(R.string.Txt341), Toast.LENGTH_LONG).show();
                }
            }
        });

        LinBtnClearSearch_ActSearchCastFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTxtSearch_ActSerachCast.setText("");
            }
        });

        requestAd();
    }

    /**
     * Only runs with a non-empty SearchKey. It clears the list, the views and the paging state,
     * then fetches page 1, the same reset SearchKara performs but without touching the history or
     * the toolbar title.
     */
    private void RefreshList(Context ThisActivity) {
        if (SearchKey.length() > 0) {
            List_Genre.clear();
            Recycler_ActSerachCast.removeAllViews();
            adapter_Genre.notifyDataSetChanged();
            // Paging state must be reset before SetDataSearchCast, because it increments
            // page_loadProducts and skips the request while isEnd is true.
            isEnd = false;
            page_loadProducts = 0;
            loadItemIndex = 0;
            SetDataSearchCast(ThisActivity);
        } else {
            Swipe_ActSerachCast.setRefreshing(false);
        }
    }

    // search history is kept as one string joined by "**", oldest entry first
    private void SavePref() {
        // Every '+' in the query becomes a space before it is stored, so the history can differ
        // from what was sent as "q".
        String val = SearchKey.replace('+', ' ');
        // Without an existing key, only the current query is written, which starts a new history
        // of one entry.
        if (sharedPreferences.contains("itemsList")) {
            String List = sharedPreferences.getString("itemsList", "");
            List += "**" + val;
            String[] parts = List.split("\\*\\*");
            // Appending can push the count past CountSaveItem by one. For example, 100 stored
            // entries plus the new one give 101 parts; the oldest (index 0) is dropped, leaving
            // 100 joined again by "**".
            if (parts.length > CountSaveItem) {
                String[] NList = new String[parts.length - 1];
                System.arraycopy(parts, 1, NList, 0, parts.length - 1);

                // this is new list to save
                val = TextUtils.join("**", NList);
            } else {
                val = List;
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("itemsList", val);
        editor.apply();
    }

    /**
     * Hides the history panel and help text and shows the refresh spinner, because the grid is
     * about to be refilled from page 1.
     */
    private void SearchKara() {
        LinBtnsHistory.setVisibility(View.GONE);
        ListV_ASFC.setVisibility(View.GONE);
        TxtHelp_ActSerachCast.setVisibility(View.GONE);
        Swipe_ActSerachCast.setRefreshing(true);
        List_Genre.clear();
        Recycler_ActSerachCast.removeAllViewsInLayout();
        adapter_Genre.notifyDataSetChanged();
        page_loadProducts = 0;
        loadItemIndex = 0;
        isEnd = false;
        // The toolbar title shows the raw query, including any '+' characters that SavePref
        // replaces.
        TxtTitleToolbar_ActSerachCast.setText(SearchKey);
        try {
            SetDataSearchCast(activity_search_cast.this);
            // History is saved right after the request is queued, not after it succeeds, so a
            // failed search is still recorded.
            SavePref();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetDataSearchCast(Context ThisActivity) {
        // When AppUtils.isRequestBlocked() returns true, nothing is sent; the loading row goes and
        // load-more may run again.
        if (!AppUtils.isRequestBlocked()) {
            if (!isEnd) {
                try {
                    // The page counter is advanced before sending, so the first request asks for
                    // page 1. A request that brings no page steps it back.
                    page_loadProducts += 1;
                    String GetId = "search_cast&pageno=" + page_loadProducts;
                    what = "all";
                    String url = activity_main.uf2 + GetId;
                    // POSTs to activity_main.uf2 with the page number in the query string; the
                    // search text and session values travel in the form body built by getParams.
                    AppUtils.requestQueue(ThisActivity).add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responsed) {
                            try {
                                // Takes the response bytes as ISO-8859-1 and decodes them again as
                                // UTF-8, so multibyte text in the body comes out as the server
                                // encoded it.
                                String response = new String(responsed.getBytes("ISO-8859-1"), "UTF-8");
                                // The loading row is removed before parsing, so it is gone whether
                                // the page succeeds or fails; after a reset loadItemIndex is 0 and
                                // nothing is removed.
                                if (loadItemIndex != 0) {
                                    List_Genre.remove(loadItemIndex);
                                    adapter_Genre.notifyItemRemoved(loadItemIndex);
                                }

                                JSONObject jr = new JSONObject(response);
                                // Only "T" counts as success. Any other state shows the server's
                                // "msg" text, leaves the list unchanged and asks for the page again
                                // on the next load-more.
                                if (jr.getString("state_all").equals("T")) {
                                    // movie_list is read as a string and then parsed as a JSON
                                    // array; the full response object is also passed to
                                    // CircleTransform.loadConfig.
                                    JSONArray jrArray = new JSONArray(jr.getString("movie_list"));

                                    CircleTransform.loadConfig(jr);

                                    int Count_JsonArray = jrArray.length();
                                    // An empty page marks the end of the results; any non-empty
                                    // page keeps paging open.
                                    if (Count_JsonArray == 0)
                                        isEnd = true;
                                    else
                                        isEnd = false;

                                    if (Count_JsonArray > 0) {
                                        for (int i = 0; i < jrArray.length(); i++) {
                                            // A malformed entry is skipped and the rest of the
                                            // page is still added; all four fields are required
                                            // for an item to be added.
                                            try {
                                                JSONObject jsonObject_get = jrArray.getJSONObject(i);
                                                String id = jsonObject_get.getString("id");
                                                String name = jsonObject_get.getString("name");
                                                String action_user = jsonObject_get.getString("action_user");
                                                String pic_url = jsonObject_get.getString("pic_url");
                                                CastItem item = new CastItem(id, name, pic_url, Cast_type, action_user);
                                                List_Genre.add(item);
                                            } catch (Exception ignored) {
                                                ignored.printStackTrace();
                                            }
                                        }
                                        adapter_Genre.notifyDataSetChanged();
                                    }
                                    Swipe_ActSerachCast.setRefreshing(false);
                                    // isEnd is passed to the adapter's setLoading once the page
                                    // has been added.
                                    adapter_Genre.setLoading(isEnd);
                                } else {
                                    String msg = jr.getString("msg");
                                    AppUtils.showMessage(ThisActivity, RelLoadingMore, msg);
                                    // Stepping the counter back means the next load-more asks for
                                    // the same page again instead of skipping it.
                                    page_loadProducts -= 1;
                                    loadFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Bad JSON or a missing field also rolls the page back, so the
                                // next attempt repeats it.
                                page_loadProducts -= 1;
                                loadFailed();
                            }
                            RelLoadingMore.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            RelLoadingMore.setVisibility(View.GONE);
                            // A network or HTTP error rolls the page back too; only the first
                            // error shows the retry popup, later ones show a toast.
                            page_loadProducts -= 1;
                            loadFailed();
                            if (First_Run) {
                                First_Run = false;
                                ShowMsgDisConnect(ThisActivity, RelClosAds);
                            } else {
                                Toast.makeText(ThisActivity, ThisActivity.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            params.put("body", AppConfig.body);
                            params.put("q", SearchKey);
                            params.put("an", AppConfig.appName);
                            params.put("langueg", AppConfig.language);
                            params.put("u_s", AppConfig.userStatus);
                            params.put("s_n", AppConfig.serialNumber);
                            params.put("cast_type", Cast_type);
                            return params;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // At the end of the results, no request is made and only the loading bar is
                // hidden.
                RelLoadingMore.setVisibility(View.GONE);
            }
        } else loadFailed();

        // Runs on every call, whatever the branch, and hides the loading bar 700 ms later, even if
        // the request is still pending.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RelLoadingMore.setVisibility(View.GONE);
            }
        }, 700);
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        // loadItemIndex is passed to the adapter's loadFailed; this activity does not reset
        // loadItemIndex here.
        adapter_Genre.loadFailed(loadItemIndex);
        Swipe_ActSerachCast.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }

    /**
     * Shows a full-screen retry popup centered over the given anchor view; Ok reloads page 1 of
     * the current query through RefreshList, and No only closes it.
     */
    private void ShowMsgDisConnect(final Context ThisActivity, View view) {
        LayoutInflater inflater = (LayoutInflater) ThisActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_show_disconnect, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Making the popup focusable lets it take touches and the back key while shown; update()
        // applies that change to the window.
        popupWindow.setFocusable(true);
        popupWindow.update();
        Button PopupShowDisConnect_BtnOk = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
        Button PopupShowDisConnect_BtnNo = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

        PopupShowDisConnect_BtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList(ThisActivity);
                popupWindow.dismiss();
            }
        });

        PopupShowDisConnect_BtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Runs once from onCreate and is independent of the search flow; its result never changes the
     * list.
     */
    private void requestAd() {
        // Users whose ad-free account and ad-free status are both "T" get ads and rewarded video
        // turned off in the shared AppConfig, which also affects later reads of those flags.
        if (AppConfig.adFreeUser.equals("T") && AppConfig.adFreeActive.equals("T")) {
            AppConfig.adsEnabled = "F";
            AppConfig.rewardedVideoEnabled = "F";
        }
        // A null flag counts as "F", so the equals check below cannot throw and no ad is
        // requested.
        if (AppConfig.rewardedVideoEnabled == null) AppConfig.rewardedVideoEnabled = "F";
        if (AppConfig.rewardedVideoEnabled.equals("T")) {
            TapsellPlus.requestRewardedVideoAd(this, AppConfig.rewardedZoneId, new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    // The response id from the ad request identifies which loaded ad the show call
                    // displays.
                    String responseId = tapsellPlusAdModel.getResponseId();
                    TapsellPlus.showInterstitialAd(activity_search_cast.this, responseId, new AdShowListener() {
                        @Override
                        public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onOpened(tapsellPlusAdModel);
                        }

                        @Override
                        public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                            super.onError(tapsellPlusErrorModel);
                        }

                        @Override
                        public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onClosed(tapsellPlusAdModel);
                        }

                        @Override
                        public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onRewarded(tapsellPlusAdModel);
                        }
                    });
                }

                @Override
                public void error(String s) {

                }
            });
        }
    }
}
