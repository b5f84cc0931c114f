/*
 * Drives a filter and text-search screen for movies and series. It loads genre and country options
 * from the server, lets the user set filters through popups or type a search text, and posts them
 * to a paged filter_search endpoint whose results fill a grid. interface_state decides which of
 * three panels shows (filter form, loading, results) and what back does. First loads,
 * pull-to-refresh and scroll-triggered load-more all share the paging state page_loadProducts,
 * loadItemIndex and isEnd, and ResetResult must run before each fresh search. Search texts are
 * kept in SharedPreferences as one "**"-joined string of at most 100 entries and listed newest
 * first.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.res.ResourcesCompat;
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
import com.miretor.app.Other.FilterItemClickListener;
import com.miretor.app.R;

import model.MovieItem;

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

/**
 * Everything here runs on the main thread: Volley delivers its callbacks there, and the Handlers
 * are created in onCreate, so their delayed runnables also run on the main looper.
 */
public class activity_filters extends BaseActivitySave {

    private RecyclerView Recycler_ActFilter;
    private CaAdFilm_DubleList adapter_Genre;
    /**
     * Backing list for the grid, shared with the adapter. A null entry is the load-more
     * placeholder row that onLoadMore appends and the next successful page removes.
     */
    private List<MovieItem> List_Genre;
    private SwipeRefreshLayout Swipe_ActFilter;

    /**
     * Filter values that SetDataSearch posts as request params. They come from intent extras or
     * the popups and hold "" when unset, because ResetInputs and ResetInputs_null turn missing
     * values into empty strings. Genre_ActFilters and Country_ActFilters hold comma-joined ids
     * such as "3,7".
     */
    public String type_ActFilters;
    public String Dub_ActFilters;
    public String Genre_ActFilters;
    public String Country_ActFilters;
    public String Imdb_ActFilters;
    public String YearFrom_ActFilters;
    public String YearTo_ActFilters;
    public String Sort_ActFilters;
    /**
     * Optional starting page from the extras. ResetResult parses it into page_loadProducts, so "2"
     * makes the first request ask for pageno 3.
     */
    public String page_ActFilters;
    public String StateSerie;

    /**
     * Title restored when the user returns to the form or searches with no text. It defaults to
     * TxtFilter12 and is replaced by the toolbar_title extra, even when that extra is null.
     */
    String toolbar_title;
    /**
     * Bottom bar shown while a further page loads. It also anchors server messages, and
     * HidKeyboard uses its window token.
     */
    private static RelativeLayout RelLoadingMore;
    private LinearLayout LinResult_ActFilter,LinFilters_ActFilter,LinLoading_ActFilter;
    LinearLayout LinSearchBox_Af;
    private TextView TxtTitleToolbar_ActFilters;
    private EditText EditTxtSearch_AF,EditTxtSearch_ActSearchFilm;
    private TextView TxtLastSearch_ActSearch,TxtDelLastSearch_ActSearch;
    private ListView ListV_ASF;
    private TextView TxtListGenre,TxtListCountry;

    ImageView Icon1_ActFilters,Icon2_ActFilters,Icon3_ActFilters,Icon4_ActFilters,Icon5_ActFilters,
            Icon6_ActFilters,Icon7_ActFilters,Icon8_ActFilters,Icon50_ActFilters;

    Button buttonShowListGenre,buttonShowListCountry;

    private SharedPreferences sharedPreferences;

    String run_dispach;

    /**
     * Largest number of history entries SavePref keeps before dropping the oldest.
     */
    private int CountSaveItem;
    /**
     * "T" lets the next SetDataSearch with non-empty text save that text to history and show it as
     * the title. SetDataSearch sets it back to "F" right away, so later pages of the same search
     * save nothing.
     */
    private String FirstRunSave;
    /**
     * Mode extra. "SearchFilm" opens the text-search layout; any other bundle runs a filtered
     * search straight from the extras.
     */
    private String RefrensFor;

    /**
     * Both the legacy back path and the on-screen back button end in BackFunction.
     */
    @Override
    public void onBackPressed() {
        BackFunction();
    }

    /**
     * Maps the current panel to its back action. States 1 and 4 leave the screen, while states 2
     * and 3 return to the filter form as state 1.
     */
    private void BackFunction(){

        // The load-more bar is hidden first so it never stays visible over the form or over a
        // closing screen.
        RelLoadingMore.setVisibility(View.GONE);

        // State 4 is a search opened straight from extras, with no form filled in behind it, so
        // back finishes the screen just as it does from the form.
        if(interface_state == 1 || interface_state == 4 ){
            finish();
            return;
        }
        // Backing out of a search that is still loading only switches panels. A response that
        // arrives later will still switch the screen to the results panel.
        if(interface_state == 2){

            LinResult_ActFilter.setVisibility(View.GONE);
            LinLoading_ActFilter.setVisibility(View.GONE);
            LinFilters_ActFilter.setVisibility(View.VISIBLE);

            interface_state = 1;
        }
        else if(interface_state == 3){

            LinResult_ActFilter.setVisibility(View.GONE);
            LinLoading_ActFilter.setVisibility(View.GONE);
            LinFilters_ActFilter.setVisibility(View.VISIBLE);

            interface_state = 1;
            // Only leaving results puts the default title back, replacing any search text that
            // SetDataSearch showed there.
            TxtTitleToolbar_ActFilters.setText(toolbar_title);
        }
    }

    /**
     * Screen state: 1 is the filter form, 2 is loading a search started on this screen, 3 shows
     * that search's results, and 4 shows results of a search started from extras. SetDataSearch
     * turns 2 into 3 on success, and BackFunction maps 2 and 3 back to 1.
     */
    int interface_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filters);

        // The screen starts able to save the first non-empty search text to history.
        FirstRunSave = "T";
        RefrensFor = "";
        CountSaveItem = 100;
        // History lives in the private "SearchHistory" preferences file under the single key
        // "itemsList".
        sharedPreferences = getSharedPreferences("SearchHistory", Context.MODE_PRIVATE);

        // Back gestures reach BackFunction through the dispatcher. The callback stays enabled, so
        // BackFunction alone decides when the screen finishes.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                BackFunction();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        final RelativeLayout RelShowMoreFilters_AF = (RelativeLayout) findViewById(R.id.RelShowMoreFilters_AF);
        final LinearLayout LinFiltersBtns_Af = (LinearLayout) findViewById(R.id.LinFiltersBtns_Af);

        final LinearLayout LinBtnHistory_AF = (LinearLayout) findViewById(R.id.LinBtnHistory_AF);
        final LinearLayout LinBtnSearch_ActSearchFilm = (LinearLayout) findViewById(R.id.LinBtnSearch_ActSearchFilm);
        final LinearLayout LinSearchBoxKuodesh_Af = (LinearLayout) findViewById(R.id.LinSearchBoxKuodesh_Af);
        LinSearchBox_Af = (LinearLayout) findViewById(R.id.LinSearchBox_Af);
        // Stored in a field because the load callbacks, loadFailed, BackFunction and HidKeyboard
        // all use this bar.
        RelLoadingMore = (RelativeLayout) findViewById(R.id.RelLoadingMore);

        TxtListGenre = (TextView) findViewById(R.id.TxtListGenre);
        TxtListCountry = (TextView) findViewById(R.id.TxtListCountry);

        EditTxtSearch_AF = (EditText) findViewById(R.id.EditTxtSearch_AF);
        EditTxtSearch_ActSearchFilm = (EditText)findViewById(R.id.EditTxtSearch_ActSearchFilm);
        final LinearLayout LinBtnClearSearch_ActSearchFilm = (LinearLayout)findViewById(R.id.LinBtnClearSearch_ActSearchFilm);
        TxtLastSearch_ActSearch = (TextView)findViewById(R.id.TxtLastSearch_ActSearch);
        TxtDelLastSearch_ActSearch = (TextView)findViewById(R.id.TxtDelLastSearch_ActSearch);
        ListV_ASF = (ListView)findViewById(R.id.ListV_ASF);

        ImageView imgClearsearch_ASF = (ImageView)findViewById(R.id.imgClearsearch_ASF);
        ImageView imgsearch_ASF = (ImageView)findViewById(R.id.imgsearch_ASF);

        // Both the check below and SetNightMode_Icons call equals on nightMode, so a null value is
        // replaced by "0" before either runs.
        if(AppConfig.nightMode == null){
            AppConfig.nightMode = "0";
        }

        // "1" swaps the search and clear icons for orange ones; any other value keeps the icons
        // from the layout.
        if(AppConfig.nightMode.equals("1")){
            imgsearch_ASF.setImageResource(R.drawable.ic_search_orange);
            imgClearsearch_ASF.setImageResource(R.drawable.clear_orange);
        }

        run_dispach = "F";
        // Start in the form state; the extras branch below may change it to 4.
        interface_state = 1;
        // Expands the filter section of the text-search layout. It hides this button, the search
        // button, the history buttons and the search box container, and shows the filter buttons.
        RelShowMoreFilters_AF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RelShowMoreFilters_AF.setVisibility(View.GONE);

                LinBtnSearch_ActSearchFilm.setVisibility(View.GONE);
                LinBtnHistory_AF.setVisibility(View.GONE);
                LinSearchBoxKuodesh_Af.setVisibility(View.GONE);

                LinFiltersBtns_Af.setVisibility(View.VISIBLE);
            }
        });


        // The grid's column count comes from an integer resource, so it can differ per screen
        // configuration.
        int SpanCount = getResources().getInteger(R.integer.SpanCount);

        // Every filter field starts as "" before extras or popups fill it. The equals checks in
        // PopUpSelectYear and ShowListViewPop depend on this.
        ResetInputs();

        Icon1_ActFilters = (ImageView)findViewById(R.id.Icon1_ActFilters);
        Icon2_ActFilters = (ImageView)findViewById(R.id.Icon2_ActFilters);
        Icon3_ActFilters = (ImageView)findViewById(R.id.Icon3_ActFilters);
        Icon4_ActFilters = (ImageView)findViewById(R.id.Icon4_ActFilters);
        Icon5_ActFilters = (ImageView)findViewById(R.id.Icon5_ActFilters);
        Icon6_ActFilters = (ImageView)findViewById(R.id.Icon6_ActFilters);
        Icon7_ActFilters = (ImageView)findViewById(R.id.Icon7_ActFilters);
        Icon8_ActFilters = (ImageView)findViewById(R.id.Icon8_ActFilters);
        Icon50_ActFilters = (ImageView)findViewById(R.id.Icon50_ActFilters);

        TxtTitleToolbar_ActFilters = (TextView)findViewById(R.id.TxtTitleToolbar_ActFilters);

        // Must come after the Icon lookups above, because it sets drawables on those views.
        SetNightMode_Icons();

        LinFilters_ActFilter = (LinearLayout)findViewById(R.id.LinFilters_ActFilter);
        LinLoading_ActFilter = (LinearLayout)findViewById(R.id.LinLoading_ActFilter);
        LinResult_ActFilter = (LinearLayout)findViewById(R.id.LinResult_ActFilter);
        Swipe_ActFilter = (SwipeRefreshLayout)findViewById(R.id.Swipe_ActFilter);
        Recycler_ActFilter = (RecyclerView)findViewById(R.id.Recycler_ActFilter);
        TextView TxtBtnSearch_ActFilter = (TextView)findViewById(R.id.TxtBtnSearch_ActFilter);
        RelativeLayout RelBack_ActFilters = (RelativeLayout)findViewById(R.id.RelBack_ActFilters);
        buttonShowListGenre = (Button)findViewById(R.id.buttonShowListGenre);
        buttonShowListCountry = (Button)findViewById(R.id.buttonShowListCountry);

        AppUtils.tintBackground(this,RelBack_ActFilters,0);

        AppUtils.tintBackground(this,LinBtnSearch_ActSearchFilm,0);
        AppUtils.tintBackground(this,LinBtnClearSearch_ActSearchFilm,0);

        AppUtils.tintBackground(this,RelShowMoreFilters_AF,0);

        AppUtils.setTouchColor(this,TxtLastSearch_ActSearch,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,TxtDelLastSearch_ActSearch,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));

        // The screen opens on the loading panel. SetDataFilter's delayed runnable later reveals
        // the form, or SetDataSearch reveals the results.
        LinResult_ActFilter.setVisibility(View.GONE);
        LinFilters_ActFilter.setVisibility(View.GONE);
        LinLoading_ActFilter.setVisibility(View.VISIBLE);

        List_Genre = new ArrayList<>();

        RecyclerView.LayoutManager manager = new GridLayoutManager(this, SpanCount);
        Recycler_ActFilter.setLayoutManager(manager);
        // The adapter holds List_Genre itself, so the grid changes only through edits to that list
        // followed by notify calls. The adapter asks for more items through the listener set
        // below.
        adapter_Genre = new CaAdFilm_DubleList(List_Genre, activity_filters.this, Recycler_ActFilter);
        Recycler_ActFilter.setAdapter(adapter_Genre);

        // listener
        adapter_Genre.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Load more shows the bottom bar, appends a null placeholder row and remembers its
                // index, so the response handler or loadFailed can remove that row.
                RelLoadingMore.setVisibility(View.VISIBLE);

                List_Genre.add(null);
                // For example, with 20 results loaded the placeholder sits at index 20, and the
                // next successful page removes index 20 before appending its items.
                loadItemIndex = List_Genre.size() - 1;
                adapter_Genre.notifyItemInserted(loadItemIndex);
                // The request starts 2000 ms later. Exceptions thrown by SetDataSearch are caught
                // and logged here, so a failed start leaves the placeholder in place instead of
                // crashing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataSearch(activity_filters.this);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        });

        // Pull-to-refresh restarts paging from page_ActFilters and reloads with the current
        // filters and text. It does not set FirstRunSave itself.
        Swipe_ActFilter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ResetResult();
                SetDataSearch(activity_filters.this);
            }
        });


        // The on-screen back arrow goes through onBackPressed, and from there to BackFunction.
        RelBack_ActFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The genre and country lists each start with one "all" entry in the label::id format, and
        // SetDataFilter appends the server's entries after it.
        dogsList_2 = new ArrayList<String>();
        dogsList_2.add("مهم نیست::all");

        dogsList_3 = new ArrayList<String>();
        dogsList_3.add("مهم نیست::all");

        // No dropdown has been opened yet; the Intilige click handler sets this to the number of
        // the list it shows.
        NumberListSelected = 0;

        // Searches with the current filter values. It shows the loading panel as state 2 until the
        // first page comes back.
        TxtBtnSearch_ActFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Lets this search's text, if there is any, be saved to history once.
                FirstRunSave = "T";

                // Clears old results and paging so the new search starts from its first page.
                ResetResult();

                interface_state = 2;
                LinLoading_ActFilter.setVisibility(View.VISIBLE);
                LinResult_ActFilter.setVisibility(View.GONE);
                LinFilters_ActFilter.setVisibility(View.GONE);

                SetDataSearch(activity_filters.this);
            }
        });

        LinBtnSearch_ActSearchFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirstRunSave = "T";

                // Prefixing "" turns the Editable into a String. Only a completely empty box is
                // refused, so a box holding just spaces still searches.
                String dd = "" + EditTxtSearch_ActSearchFilm.getText();

                if(!dd.equals("")){
                    SearchKara();
                }else{
                    Toast.makeText(activity_filters.this, "لطفا متنی جهت جستجو وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonShowListGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the full-screen multi-choice popup opens over the
                // form.
                HidKeyboard();
                ShowListViewPop(activity_filters.this,buttonShowListGenre,
                        "genre",getResources().getString(R.string.Txt320));
            }
        });

        buttonShowListCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HidKeyboard();
                ShowListViewPop(activity_filters.this,buttonShowListCountry,
                        "country",getResources().getString(R.string.Txt320));
            }
        });

        // Default title, used unless the extras supply toolbar_title.
        toolbar_title = getResources().getString(R.string.TxtFilter12);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null ) {

            // Bundle.getString returns null for missing keys, hence the null checks after these
            // reads.
            RefrensFor = bundle.getString("RefrensFor");

            toolbar_title = bundle.getString("toolbar_title");

            if(toolbar_title != null){
                TxtTitleToolbar_ActFilters.setText(toolbar_title);
            }

            if(RefrensFor == null){
                RefrensFor = "";
            }

            // Text-search mode shows the search box and hides the filter buttons until the user
            // expands them.
            if (RefrensFor.equals("SearchFilm")) {

                LinSearchBox_Af.setVisibility(View.VISIBLE);
                LinFiltersBtns_Af.setVisibility(View.GONE);

                // Filter options are still loaded in this mode, so the expandable filter section
                // has working dropdowns.
                SetDataFilter(this);

                EditTxtSearch_ActSearchFilm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's search action runs the same empty check as the search
                        // button.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            FirstRunSave = "T";
                            // Focus is dropped and the keyboard hidden before the search, so the
                            // loading and result panels are not covered.
                            EditTxtSearch_ActSearchFilm.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(EditTxtSearch_ActSearchFilm.getWindowToken(), 0);

                            String dd = "" + EditTxtSearch_ActSearchFilm.getText();
                            if(!dd.equals("")){
                                SearchKara();
                            }else{
                                Toast.makeText(activity_filters.this, "لطفا متنی جهت جستجو وارد نمایید", Toast.LENGTH_LONG).show();
                            }
                            // Returning true consumes the search action; any other action returns
                            // false and keeps its default handling.
                            return true;
                        }
                        return false;
                    }
                });

                EditTxtSearch_ActSearchFilm.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Show or hide the clear text button based on whether the search view is empty
                        if (s.toString().isEmpty()) {
                            LinBtnClearSearch_ActSearchFilm.setVisibility(View.GONE);
                        } else {
                            LinBtnClearSearch_ActSearchFilm.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Set click listener to clear the text
                LinBtnClearSearch_ActSearchFilm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Emptying the box also hides the clear button through the TextWatcher
                        // above.
                        EditTxtSearch_ActSearchFilm.setText("");
                    }
                });

                TxtLastSearch_ActSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read the stored data from SharedPreferences
                        if (sharedPreferences.contains("itemsList")) {
                            // Swaps the history and filter controls for the history list.
                            TxtLastSearch_ActSearch.setVisibility(View.GONE);
                            TxtDelLastSearch_ActSearch.setVisibility(View.GONE);
                            RelShowMoreFilters_AF.setVisibility(View.GONE);
                            ListV_ASF.setVisibility(View.VISIBLE);
                            String storedData = sharedPreferences.getString("itemsList", "");
                            // The stored string is split on the literal "**". A saved text that
                            // itself contains "**" therefore reads back as two entries.
                            final String[] ss = storedData.split("\\*\\*");

                            // newest search first
                            for(int i= 0; i<ss.length/2;i++){

                                // Swaps element i with its mirror for the first half of the array.
                                // With ["a","b","c"], only i=0 runs and gives ["c","b","a"]; the
                                // middle entry stays where it is.
                                String a1 = ss[i];
                                String a2 = ss[ss.length - 1 - i];

                                ss[ss.length - 1 - i] = a1;
                                ss[i] = a2;
                            }

                            // The adapter wraps the reversed array, so a list position indexes ss
                            // directly in the click handler.
                            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity_filters.this,
                                    android.R.layout.simple_list_item_1, ss);
                            ListV_ASF.setAdapter(adapter);
                            ListV_ASF.setBackgroundColor(getResources().getColor(R.color.BgListViewAc));
                            ListV_ASF.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                                    // The picked text goes into the search box that SetDataSearch
                                    // prefers, then the search runs. FirstRunSave is left alone,
                                    // so the entry is saved again only if FirstRunSave is still
                                    // "T" because no search has saved since it was last set.
                                    final String selection = ss[position];
                                    EditTxtSearch_ActSearchFilm.setText(selection);
                                    SearchKara();

                                }
                            });

                        } else {
                            // With no history key stored, only a message (Txt341) is shown.
                            Toast.makeText(activity_filters.this, getResources().getString(R.string.Txt341), Toast.LENGTH_LONG).show();
                        }
                    }
                });

                TxtDelLastSearch_ActSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sharedPreferences.contains("itemsList")) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Removing the key clears all history at once; apply writes it in the
                            // background.
                            editor.remove("itemsList");
                            editor.apply();

                            Toast.makeText(activity_filters.this, getResources().getString(R.string.Txt340) , Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity_filters.this, getResources().getString(R.string.Txt341), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }else {

                // Filtered search straight from extras: the form is skipped and results load on
                // their own.
                LinSearchBox_Af.setVisibility(View.GONE);
                LinFiltersBtns_Af.setVisibility(View.VISIBLE);

                type_ActFilters = bundle.getString("type");
                Dub_ActFilters = bundle.getString("dub");
                Genre_ActFilters = bundle.getString("genre");
                Country_ActFilters = bundle.getString("country");
                Imdb_ActFilters = bundle.getString("imdb");
                YearFrom_ActFilters = bundle.getString("year");
                YearTo_ActFilters = bundle.getString("yearto");
                Sort_ActFilters = bundle.getString("sort");
                page_ActFilters = bundle.getString("page");
                StateSerie = bundle.getString("StateSerie");
                // SearchKey goes into EditTxtSearch_AF, where SetDataSearch reads it as
                // search_text unless the other search box has text.
                String SearchKey = bundle.getString("SearchKey");

                EditTxtSearch_AF.setText(SearchKey);

                // This must run before the type comparison below, because a missing "type" extra
                // would otherwise make equals throw on null.
                ResetInputs_null();

                // The extra uses "1" and "0", while the request expects "movie" and "serie"; any
                // other value is sent unchanged.
                if (type_ActFilters.equals("1")) {
                    type_ActFilters = "movie";
                } else if (type_ActFilters.equals("0")) {
                    type_ActFilters = "serie";
                }

                interface_state = 4;

                LinFilters_ActFilter.setVisibility(View.GONE);
                LinResult_ActFilter.setVisibility(View.GONE);
                LinLoading_ActFilter.setVisibility(View.VISIBLE);
                // The refresh spinner shows at once, and SetDataSearch stops it when the page
                // arrives or fails.
                Swipe_ActFilter.setRefreshing(true);

                // After 1000 ms, paging is reset from the page extra and the first page is
                // requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        ResetResult();
                        SetDataSearch(activity_filters.this);
                    }
                }, 1000);

                interface_state = 4;
            }
        }else{

            // With no extras, only the filter options load and the form appears once they are
            // ready.
            SetDataFilter(this);
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try{
                    run_dispach = "T";

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, 2000);

        // Ads are requested after all the screen setup is done.
        requestAd();

    }

    /**
     * Parallel arrays filled by SetDataFilter. Index i of an id array belongs to index i of its
     * title array and to row i of the multi-choice popup.
     */
    String[] items_ids_genre;
    String[] items_titles_genre;
    String[] items_ids_country;
    String[] items_titles_country;

    /**
     * Any nightMode other than "0" gets the night icon set.
     */
    private void SetNightMode_Icons(){
        if(AppConfig.nightMode.equals("0")){

            Icon1_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_subtitles2));
            Icon2_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_genre));
            Icon3_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_country));
            Icon4_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_imdb));
            Icon5_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_movies));
            Icon6_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort));
            Icon7_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar));
            Icon8_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.state_show));

            Icon50_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.name_film));

        }else{

            Icon1_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_subtitles_night));
            Icon2_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_genre_night));
            Icon3_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_country_night));
            Icon4_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_imdb_night));
            Icon5_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_movies_night));
            Icon6_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_night));
            Icon7_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_night));
            Icon8_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.state_show_w));

            Icon50_ActFilters.setImageDrawable(getResources().getDrawable(R.drawable.name_film_w));
        }
    }

    /**
     * Requests the next page of results for the current filters and search text and appends it to
     * the grid. Every caller goes through here: the search buttons, refresh, load-more and the
     * extras path. A call does nothing once isEnd is set, until ResetResult clears it.
     */
    private void SetDataSearch(final Context context){

        String text_1 = "";
        // The text comes from EditTxtSearch_AF, but a non-empty EditTxtSearch_ActSearchFilm wins.
        // For example, "abc" in the first and "xyz" in the second sends "xyz".
        String SearchKey = "" + EditTxtSearch_AF.getText().toString();

        text_1 += SearchKey;

        String SearchKey2 = "" + EditTxtSearch_ActSearchFilm.getText().toString();

        if (SearchKey2.length() > 0){
            text_1 = SearchKey2;
        }


        if(text_1 == null){
            text_1 = "";
        }

        //"T" if can be save in list
        if( !(text_1.equals(""))  && FirstRunSave.equals("T")){

            // The flag is cleared before saving, so later load-more and refresh calls for the same
            // search skip both the save and the title change.
            FirstRunSave = "F";
            SavePref(text_1);
            TxtTitleToolbar_ActFilters.setText(text_1);
        }else{
            // With no text, the default title comes back. With text but the flag already "F", the
            // title is left as it is.
            if(text_1.equals("")){
                TxtTitleToolbar_ActFilters.setText(toolbar_title);
            }
        }


        //1) Check Online or Offline
        if (!AppUtils.isRequestBlocked()) {

            // Once an empty page has set isEnd, no request is sent and only the bar is hidden.
            if(!isEnd){

                try {

                    // The page number is advanced before the request and rolled back on any
                    // failure, so a retry asks for the same page. For example, 0 becomes 1 for the
                    // first request, and a failed request returns it to 0.
                    page_loadProducts +=1;

                    String url = activity_main.uf2 + "filter_search&pageno=" + page_loadProducts;

                    // The text is captured in a final local for getParams, which Volley calls when
                    // it sends the request. Later edits to the search boxes do not change this
                    // request.
                    final String finalText_ = text_1;
                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {

                                        RelLoadingMore.setVisibility(View.GONE);

                                        // StringRequest decodes the body with the charset in the
                                        // response headers, defaulting to ISO-8859-1. Encoding
                                        // back to ISO-8859-1 recovers the raw bytes, which are
                                        // then read as UTF-8.
                                        byte[] bytes = response.getBytes("ISO-8859-1");
                                        String uft8EncodedString = new String(bytes, "UTF-8");

                                        JSONObject jsonObject = new JSONObject(uft8EncodedString);

                                        String state_all = jsonObject.getString("state_all");
                                        // Only state_all "T" carries results. Any other value
                                        // carries a msg and counts as a failed page.
                                        if(state_all.equals("T")){

                                            String all = jsonObject.getString("all");
                                            String test = jsonObject.getString("test");

                                            CircleTransform.loadConfig(jsonObject);

                                            try{
                                                // loadItemIndex is 0 after ResetResult, so a first
                                                // page has no placeholder to remove. A removal error
                                                // is logged and the page is still added.
                                                if (loadItemIndex != 0) {
                                                    List_Genre.remove(loadItemIndex);
                                                    adapter_Genre.notifyItemRemoved(loadItemIndex);
                                                }

                                            }catch (Exception e){e.printStackTrace();}

                                            JSONArray jArray = new JSONArray(all);
                                            int lengthJsonArr = jArray.length();

                                            // An empty page marks the end of the results; a
                                            // non-empty one clears the mark.
                                            if(lengthJsonArr == 0){
                                                isEnd = true;
                                            }else{
                                                isEnd = false;
                                            }

                                            if(lengthJsonArr > 0){

                                                // These are declared outside the loop. An item whose
                                                // fields fail to parse is skipped.
                                                String videos_id = "";
                                                String title = "";
                                                String thumbnail_url = "";
                                                String year = "";
                                                String imdb = "";

                                                for(int i=0; i < lengthJsonArr; i++){

                                                    try{

                                                        JSONObject ob = jArray.getJSONObject(i);

                                                        videos_id = ob.getString("videos_id");
                                                        title = ob.getString("title");
                                                        thumbnail_url = ob.getString("thumbnail_url");
                                                        year = ob.getString("year");
                                                        imdb = ob.getString("imdb");

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                        continue;
                                                    }

                                                    // Fields this endpoint does not return are passed as
                                                    // empty strings.
                                                    MovieItem movieItem = new MovieItem(
                                                            videos_id,
                                                            title,
                                                            "",
                                                            "",
                                                            thumbnail_url,
                                                            "",
                                                            "",
                                                            year,
                                                            imdb
                                                    );
                                                    List_Genre.add(movieItem);
                                                }

                                                adapter_Genre.notifyDataSetChanged();
                                            }

                                            // isEnd is handed to the adapter's setLoading after
                                            // every successful page.
                                            adapter_Genre.setLoading(isEnd);
                                            Swipe_ActFilter.setRefreshing(false);

                                            // A state-4 search stays in state 4; any other
                                            // successful search becomes state 3, so that back
                                            // returns to the form.
                                            if(interface_state == 4){
                                                LinFilters_ActFilter.setVisibility(View.GONE);
                                                LinLoading_ActFilter.setVisibility(View.GONE);
                                                LinResult_ActFilter.setVisibility(View.VISIBLE);
                                            }else{
                                                LinFilters_ActFilter.setVisibility(View.GONE);
                                                LinLoading_ActFilter.setVisibility(View.GONE);
                                                LinResult_ActFilter.setVisibility(View.VISIBLE);
                                                interface_state = 3;
                                            }


                                            //Empty Message
                                            if(page_loadProducts == 1 && lengthJsonArr < 1){
                                                // Only a first page with no items counts. The
                                                // message is anchored to TxtListGenre and then back
                                                // runs, which turns state 3 into the form or
                                                // finishes the screen in state 4. With a page extra
                                                // of "2" the first request is page 3, so this check
                                                // does not fire.
                                                String msg = getResources().getString(R.string.Txt327);
                                                AppUtils.showMessage(context,TxtListGenre,msg);
                                                onBackPressed();
                                            }

                                        }else{

                                            // A server refusal shows its msg and rolls back the
                                            // page counter, so the same page can be asked for
                                            // again.
                                            String msg = jsonObject.getString("msg");
                                            AppUtils.showMessage(context,RelLoadingMore,msg);
                                            page_loadProducts -= 1;
                                            loadFailed();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A body that is not valid JSON, or lacks an expected key,
                                        // is handled like a refusal but shows no message.
                                        page_loadProducts -= 1;
                                        loadFailed();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // On a network error, a toast is shown and the page rolled back, then
                            // the panels change as below.
                            RelLoadingMore.setVisibility(View.GONE);

                            Toast.makeText(context,getString(R.string.ErrorMsg),Toast.LENGTH_LONG).show();

                            page_loadProducts -= 1;
                            loadFailed();

                            // State 4 keeps the results panel, which holds any pages already
                            // loaded; every other state returns to the filter form.
                            // interface_state itself does not change.
                            int dd = interface_state;

                            LinLoading_ActFilter.setVisibility(View.GONE);

                            if(dd == 4){

                                LinResult_ActFilter.setVisibility(View.VISIBLE);
                                LinFilters_ActFilter.setVisibility(View.GONE);
                            }else{
                                LinResult_ActFilter.setVisibility(View.GONE);
                                LinFilters_ActFilter.setVisibility(View.VISIBLE);
                            }
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            params.put("body", AppConfig.body);
                            params.put("type", type_ActFilters);
                            params.put("dub", Dub_ActFilters);
                            params.put("genre", Genre_ActFilters);
                            params.put("country", Country_ActFilters);
                            params.put("imdb", Imdb_ActFilters);
                            params.put("sort_by", Sort_ActFilters);
                            params.put("year_from", YearFrom_ActFilters);
                            params.put("year_to", YearTo_ActFilters);
                            params.put("an", AppConfig.appName);
                            params.put("langueg", AppConfig.language);
                            params.put("u_s", AppConfig.userSystem);
                            params.put("s_n", AppConfig.serialNumber);

                            params.put("StateSerie", StateSerie);
                            params.put("search_text", finalText_);
                            return params;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Reached after the end of results; only the bar is hidden.
                RelLoadingMore.setVisibility(View.GONE);
            }
        } else loadFailed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    private void loadFailed() {
        adapter_Genre.loadFailed(loadItemIndex);
        Swipe_ActFilter.setRefreshing(false);
        RelLoadingMore.setVisibility(View.GONE);
    }

    /**
     * Number of the last page requested; SetDataSearch increments it before each request.
     */
    int page_loadProducts = 0;
    /**
     * List index of the current load-more placeholder, or 0 when there is none.
     */
    int loadItemIndex;
    /**
     * Set after an empty page to stop further requests until ResetResult.
     */
    boolean isEnd = false;

    /**
     * Starts a text search from either search control, using the same steps as the filter search
     * button.
     */
    private void SearchKara(){

        ResetResult();

        interface_state = 2;
        LinLoading_ActFilter.setVisibility(View.VISIBLE);
        LinResult_ActFilter.setVisibility(View.GONE);
        LinFilters_ActFilter.setVisibility(View.GONE);

        SetDataSearch(this);
    }

    /**
     * Appends one search text to the "**"-joined history string and writes it back under
     * "itemsList".
     */
    private void SavePref(String text_){

        // A '+' in the text becomes a space before the text is saved.
        text_ = text_.replace('+',' ');

        if(sharedPreferences.contains("itemsList") ) {

            String storedData = sharedPreferences.getString("itemsList", "");

            storedData = storedData + "**" + text_;

            // The cap is checked after appending. With 100 entries stored, the new one makes 101,
            // so index 0 (the oldest) is dropped and 100 remain.
            String[] items = storedData.split("\\*\\*");
            int length = items.length;

            // drop the oldest entry once the limit is passed
            if(length > CountSaveItem){

                String[] newArray = new String[length - 1];
                System.arraycopy(items, 1, newArray, 0, length - 1);

                storedData = TextUtils.join("**", newArray);
            }

            // text_ now holds the whole list to write. Without any earlier history it is just the
            // single new entry.
            text_ = storedData;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("itemsList", text_);
        editor.apply();

    }

    /**
     * Sets every filter value to "" for the no-extras start.
     */
    private void ResetInputs(){
        type_ActFilters = "";
        Dub_ActFilters = "";
        Genre_ActFilters = "";
        Country_ActFilters = "";
        Imdb_ActFilters = "";
        YearFrom_ActFilters = "";
        YearTo_ActFilters = "";
        Sort_ActFilters = "";
        page_ActFilters = "";
        StateSerie = "";
    }
    /**
     * Turns each extra that was missing (null) into "" and leaves values that were given as they
     * are.
     */
    private void ResetInputs_null(){

        if(type_ActFilters == null){
            type_ActFilters = "";
        }
        if(Dub_ActFilters == null){
            Dub_ActFilters = "";
        }
        if(Genre_ActFilters == null){
            Genre_ActFilters = "";
        }
        if(Country_ActFilters == null){
            Country_ActFilters = "";
        }
        if(Imdb_ActFilters == null){
            Imdb_ActFilters = "";
        }
        if(YearFrom_ActFilters == null){
            YearFrom_ActFilters = "";
        }
        if(YearTo_ActFilters == null){
            YearTo_ActFilters = "";
        }
        if(Sort_ActFilters == null){
            Sort_ActFilters = "";
        }
        if(page_ActFilters == null){
            page_ActFilters = "";
        }
        if(StateSerie == null){
            StateSerie = "";
        }
    }
    /**
     * Empties the grid and resets paging, so the next SetDataSearch requests the first page again.
     */
    private void ResetResult(){

        List_Genre.clear();
        Recycler_ActFilter.removeAllViews();
        adapter_Genre.notifyDataSetChanged();

        isEnd = false;
        page_loadProducts = 0;
        loadItemIndex = 0;


        // A non-empty page extra sets the starting point; for example, "2" makes the next request
        // ask for pageno 3. Integer.parseInt throws on a value that is not a number.
        if (!"".equals(page_ActFilters)) {
            page_loadProducts = Integer.parseInt(page_ActFilters);
        }
    }

    /**
     * Loads the genre and country options from Filter_Option, builds the dropdown popups through
     * Intilige and reveals the form. A network error opens the reconnect popup, which can call
     * this method again.
     */
    private void SetDataFilter(final Context context){

        //1) Check Online or Offline
        if (!AppUtils.isRequestBlocked()) {

            try {

                String url = activity_main.uf2 + "Filter_Option";

                AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                String country = "";
                                String genre = "";

                                try {

                                    byte[] bytes = response.getBytes("ISO-8859-1");
                                    String uft8EncodedString = new String(bytes, "UTF-8");

                                    JSONObject jsonObject = new JSONObject(uft8EncodedString);

                                    String state_all = jsonObject.getString("state_all");
                                    if(state_all.equals("T")){

                                        // Both values are JSON arrays sent as strings, and each
                                        // one is parsed twice below.
                                        country = jsonObject.getString("country");
                                        genre = jsonObject.getString("genre");

                                        CircleTransform.loadConfig(jsonObject);

                                        if (!(genre.equals(""))){ //TEXT not null

                                            try {

                                                // First pass: each entry becomes "name::id" in the
                                                // list used by the genre dropdown. An entry missing
                                                // a key is skipped.
                                                JSONArray jArray = new JSONArray(genre);
                                                int lengthJsonArr = jArray.length();

                                                for(int i=0; i < lengthJsonArr; i++){

                                                    JSONObject ob = jArray.getJSONObject(i);

                                                    try{

                                                        String genre_id = ob.getString("genre_id");
                                                        String name = ob.getString("name");

                                                        dogsList_2.add(name + "::" + genre_id);

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (!genre.equals("")){ //TEXT not null

                                            // Second pass: the arrays are sized to the JSON length
                                            // and filled by index, so row i of the genre popup
                                            // matches items_ids_genre[i]. An entry that fails
                                            // leaves null at its index instead of shifting the
                                            // rest.
                                            JSONArray jArray = new JSONArray(genre);
                                            int length = jArray.length();

                                            if(length > 0){
                                                items_titles_genre = new String[length];
                                                items_ids_genre = new String[length];

                                                for(int i=0; i < length; i++){

                                                    try{

                                                        JSONObject ob = jArray.getJSONObject(i);

                                                        String genre_id = ob.getString("genre_id");
                                                        String name = ob.getString("name");

                                                        items_ids_genre[i] = genre_id;
                                                        items_titles_genre[i] = name;

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                        if (!(country.equals(""))){ //TEXT not null

                                            try {

                                                // Same first pass for countries, into the country
                                                // dropdown's list.
                                                JSONArray jArray = new JSONArray(country);
                                                int lengthJsonArr = jArray.length();

                                                for(int i=0; i < lengthJsonArr; i++){

                                                    JSONObject ob = jArray.getJSONObject(i);

                                                    try{

                                                        String country_id = ob.getString("country_id");
                                                        String name = ob.getString("name");

                                                        dogsList_3.add(name + "::" + country_id);

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (!country.equals("")){ //TEXT not null

                                            // Same indexed second pass for countries, filling
                                            // items_ids_country and items_titles_country.
                                            JSONArray jArray = new JSONArray(country);
                                            int length = jArray.length();

                                            if(length > 0){
                                                items_titles_country = new String[length];
                                                items_ids_country = new String[length];

                                                for(int i=0; i < length; i++){

                                                    try{

                                                        JSONObject ob = jArray.getJSONObject(i);

                                                        String country_id = ob.getString("country_id");
                                                        String name = ob.getString("name");

                                                        items_ids_country[i] = country_id;
                                                        items_titles_country[i] = name;

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }


                                        // After 1000 ms, Intilige builds the dropdowns and the
                                        // form replaces the loading panel.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                //FILTER
                                                Intilige();

                                                LinFilters_ActFilter.setVisibility(View.VISIBLE);
                                                LinLoading_ActFilter.setVisibility(View.GONE);

                                            }
                                        }, 1000);

                                    }else{

                                        // On a refusal only the message is shown, and the loading
                                        // panel stays visible.
                                        String msg = jsonObject.getString("msg");
                                        AppUtils.showMessage(context,RelLoadingMore,msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The reconnect popup is centered over the loading panel.
                        ShowMsgDisConnect(context,LinLoading_ActFilter);
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Same identification params as the search request, without any filter
                        // values.
                        Map<String, String> params = new HashMap<>();
                        params.put("user_name", AppConfig.userName);
                        params.put("token", AppConfig.token);
                        params.put("body", AppConfig.body);
                        params.put("an", AppConfig.appName);
                        params.put("langueg",AppConfig.language);
                        params.put("u_s", AppConfig.userSystem);
                        params.put("s_n", AppConfig.serialNumber);
                        return params;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the single-choice dropdowns. Every entry must be in "label::id" form, because
     * getView reads both parts of the split.
     */
    private ArrayAdapter<String> dogsAdapter(String[] popUpContents) {

        ArrayAdapter<String> dogsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, popUpContents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // setting the ID and text for every items in the list
                String item = getItem(position);
                // For "all" entries, for example, the part before "::" is shown and "all" is the
                // id.
                String[] itemArr = item.split("::");
                String text = itemArr[0];
                String id = itemArr[1];

                // Each row is a new TextView styled in code; convertView is not reused.
                Typeface tf = ResourcesCompat.getFont(activity_filters.this, R.font.sans);

                // visual settings for the list item
                TextView listItem = new TextView(activity_filters.this);

                listItem.setText(text);
                listItem.setTypeface(tf);
                // The id travels in the row's tag, so a click handler can read the chosen value
                // without parsing the text again.
                listItem.setTag(id);
                listItem.setTextSize(17);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.WHITE);

                return listItem;
            }
        };

        return dogsAdapter;
    }

    /**
     * Entries for the genre and country single-choice dropdowns: a leading "all" entry, then the
     * server's entries.
     */
    List<String> dogsList_2;
    List<String> dogsList_3;

    /**
     * Number of the dropdown opened last, written before each popup shows.
     */
    public int NumberListSelected;

    /**
     * One popup per dropdown number. Number 7 has none because its button opens the year popup.
     */
    public PopupWindow popupWindowDogs_1;
    public PopupWindow popupWindowDogs_2;
    public PopupWindow popupWindowDogs_3;
    public PopupWindow popupWindowDogs_4;
    public PopupWindow popupWindowDogs_5;
    public PopupWindow popupWindowDogs_6;
    public PopupWindow popupWindowDogs_8;

    public Button buttonShowDropDown_1;
    public Button buttonShowDropDown_2;
    public Button buttonShowDropDown_3;
    public Button buttonShowDropDown_4;
    public Button buttonShowDropDown_5;
    public Button buttonShowDropDown_6;
    public Button buttonShowDropDown_7;
    public Button buttonShowDropDown_8;

    /**
     * Entry arrays backing the popups with the same suffix numbers.
     */
    String[] popUpContents_1;
    String[] popUpContents_2;
    String[] popUpContents_3;
    String[] popUpContents_4;
    String[] popUpContents_5;
    String[] popUpContents_6;
    String[] popUpContents_8;

    /**
     * Builds the entry lists for every dropdown, creates their popups and wires the dropdown
     * buttons. It runs after SetDataFilter has filled dogsList_2 and dogsList_3.
     */
    private void Intilige() {

        // Dropdown 1 entries; the ids are all, dub, sub and nosub.
        List<String> list = new ArrayList<String>();
        list.add("مهم نیست::all");
        list.add("دوبله::dub");
        list.add("زیرنویس::sub");
        list.add("زیرنویس جدا::nosub");
        String[] popUpContents = new String[list.size()];
        popUpContents = list.toArray(popUpContents);

        // Dropdown 4 entries: minimum score thresholds from 1.0 to 9.5 in steps of 0.5, with "all"
        // first.
        List<String> list2 = new ArrayList<String>();
        list2.add("مهم نیست::all");
        list2.add("حداقل امتیاز 1.0::1.0");
        list2.add("حداقل امتیاز 1.5::1.5");
        list2.add("حداقل امتیاز 2.0::2.0");
        list2.add("حداقل امتیاز 2.5::2.5");
        list2.add("حداقل امتیاز 3.0::3.0");
        list2.add("حداقل امتیاز 3.5::3.5");
        list2.add("حداقل امتیاز 4.0::4.0");
        list2.add("حداقل امتیاز 4.5::4.5");
        list2.add("حداقل امتیاز 5.0::5.0");
        list2.add("حداقل امتیاز 5.5::5.5");
        list2.add("حداقل امتیاز 6.0::6.0");
        list2.add("حداقل امتیاز 6.5::6.5");
        list2.add("حداقل امتیاز 7.0::7.0");
        list2.add("حداقل امتیاز 7.5::7.5");
        list2.add("حداقل امتیاز 8.0::8.0");
        list2.add("حداقل امتیاز 8.5::8.5");
        list2.add("حداقل امتیاز 9.0::9.0");
        list2.add("حداقل امتیاز 9.5::9.5");
        String[] popUpContents2 = new String[list2.size()];
        popUpContents2 = list2.toArray(popUpContents2);

        // Dropdown 5 entries; the ids movie and serie match what the type param expects.
        List<String> list3 = new ArrayList<String>();
        list3.add("مهم نیست::all");
        list3.add("سینمایی::movie");
        list3.add("سریال::serie");
        String[] popUpContents3 = new String[list3.size()];
        popUpContents3 = list3.toArray(popUpContents3);

        // Dropdown 6 entries; each id is a sort key such as YearNew or ImdbLager.
        List<String> list4 = new ArrayList<String>();
        list4.add("مهم نیست::all");
        list4.add("سال (جدیدترین)::YearNew");
        list4.add("سال (قدیمی ترین)::YearOld");
        list4.add("امتیاز (بیشترین)::ImdbLager");
        list4.add("امتیاز (کمترین)::ImdbSmall");
        list4.add("نمونه (جدیدترین)::NewMovie");
        list4.add("نمونه (قدیمی ترین)::OldMovie");
        String[] popUpContents4 = new String[list4.size()];
        popUpContents4 = list4.toArray(popUpContents4);

        // Dropdown 8 entries for series state; the ids are SerieEnd, SerieInPlay and SerieKansel.
        List<String> list5 = new ArrayList<String>();
        list5.add("مهم نیست::all");
        list5.add("پایان یافته::SerieEnd");
        list5.add("در حال پخش::SerieInPlay");
        list5.add("کنسل شده::SerieKansel");
        String[] popUpContents5 = new String[list5.size()];
        popUpContents5 = list5.toArray(popUpContents5);

        // The genre and country lists are copied into arrays as they stand now, so entries added
        // to the lists later do not reach these popups.
        String[] genreContents = new String[dogsList_2.size()];
        dogsList_2.toArray(genreContents);
        String[] countryContents = new String[dogsList_3.size()];
        dogsList_3.toArray(countryContents);

        // Suffix mapping: 1 dub, 2 genre, 3 country, 4 minimum score, 5 type, 6 sort, 8 series
        // state.
        this.popUpContents_1 = popUpContents;
        this.popUpContents_2 = genreContents;
        this.popUpContents_3 = countryContents;
        this.popUpContents_4 = popUpContents2;
        this.popUpContents_5 = popUpContents3;
        this.popUpContents_6 = popUpContents4;
        this.popUpContents_8 = popUpContents5;

        // the drop down list
        popupWindowDogs_1 = popupWindowDogs_1(popUpContents_1);
        // Each call builds a separate PopupWindow with its own list and adapter.
        popupWindowDogs_2 = popupWindowDogs_1(popUpContents_2);
        popupWindowDogs_3 = popupWindowDogs_1(popUpContents_3);
        popupWindowDogs_4 = popupWindowDogs_1(popUpContents_4);
        popupWindowDogs_5 = popupWindowDogs_1(popUpContents_5);
        popupWindowDogs_6 = popupWindowDogs_1(popUpContents_6);
        popupWindowDogs_8 = popupWindowDogs_1(popUpContents_8);

        // One shared handler for the dropdown buttons, switching on the view id. It records the
        // list number, then opens the matching popup just below the button.
        View.OnClickListener handler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    case R.id.buttonShowDropDown_1:
                        HidKeyboard();
                        NumberListSelected = 1;
                        // The -5 x offset shifts the dropdown slightly left of the button's edge.
                        popupWindowDogs_1.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_2:
                        HidKeyboard();
                        NumberListSelected = 2;
                        popupWindowDogs_2.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_3:
                        HidKeyboard();
                        NumberListSelected = 3;
                        popupWindowDogs_3.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_4:
                        HidKeyboard();
                        NumberListSelected = 4;
                        popupWindowDogs_4.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_5:
                        HidKeyboard();
                        NumberListSelected = 5;
                        popupWindowDogs_5.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_6:
                        HidKeyboard();
                        NumberListSelected = 6;
                        popupWindowDogs_6.showAsDropDown(v, -5, 0);
                        break;

                    case R.id.buttonShowDropDown_8:
                        HidKeyboard();
                        NumberListSelected = 8;
                        popupWindowDogs_8.showAsDropDown(v, -5, 0);
                        break;
                }
            }
        };

        buttonShowDropDown_1 = (Button)findViewById(R.id.buttonShowDropDown_1);
        buttonShowDropDown_1.setOnClickListener(handler);

        buttonShowDropDown_2 = (Button)findViewById(R.id.buttonShowDropDown_2);
        buttonShowDropDown_2.setOnClickListener(handler);

        buttonShowDropDown_3 = (Button)findViewById(R.id.buttonShowDropDown_3);
        buttonShowDropDown_3.setOnClickListener(handler);

        buttonShowDropDown_4 = (Button)findViewById(R.id.buttonShowDropDown_4);
        buttonShowDropDown_4.setOnClickListener(handler);

        buttonShowDropDown_5 = (Button)findViewById(R.id.buttonShowDropDown_5);
        buttonShowDropDown_5.setOnClickListener(handler);

        buttonShowDropDown_6 = (Button)findViewById(R.id.buttonShowDropDown_6);
        buttonShowDropDown_6.setOnClickListener(handler);

        buttonShowDropDown_7 = (Button)findViewById(R.id.buttonShowDropDown_7);
        // Button 7 opens the year range popup instead of a dropdown.
        buttonShowDropDown_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HidKeyboard();
                PopUpSelectYear(activity_filters.this , buttonShowDropDown_7);
            }
        });

        buttonShowDropDown_8 = (Button)findViewById(R.id.buttonShowDropDown_8);
        buttonShowDropDown_8.setOnClickListener(handler);

        // These buttons get the same pressed-state background as the history buttons.
        AppUtils.setTouchColor(this,buttonShowDropDown_5,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,buttonShowDropDown_1,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,buttonShowDropDown_8,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));

        AppUtils.setTouchColor(this,buttonShowListGenre,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,buttonShowListCountry,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));

        AppUtils.setTouchColor(this,buttonShowDropDown_4,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,buttonShowDropDown_7,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this,buttonShowDropDown_6,getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
    }

    /**
     * Wraps a ListView of label::id entries in a focusable popup. Item clicks go to a new
     * FilterItemClickListener.
     */
    public PopupWindow popupWindowDogs_1(String[] popUpContents) {

        PopupWindow popupWindow = new PopupWindow(activity_filters.this);
        ListView listViewDogs = new ListView(activity_filters.this);
        listViewDogs.setAdapter(dogsAdapter(popUpContents));
        listViewDogs.setOnItemClickListener(new FilterItemClickListener());
        popupWindow.setFocusable(true);
        // setWidth takes pixels, so the popup has the same pixel width on every screen density.
        popupWindow.setWidth(250);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listViewDogs);

        return popupWindow;
    }

    /**
     * Full-screen popup for choosing a year range. On OK it validates the two years, stores them
     * in YearFrom_ActFilters and YearTo_ActFilters, and updates the label on buttonShowDropDown_7.
     */
    private void PopUpSelectYear(final Context context, View view) {

        try {

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.popup_show_filter_year, null);

            // Focusable, so the EditTexts can take keyboard input.
            final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();

            Button PopupShowMsg_BtnOk = (Button) popupView.findViewById(R.id.PopupShowMsg_BtnOk);

            final EditText EditTxtYearFrom_PopupShowMsg = (EditText) popupView.findViewById(R.id.EditTxtYearFrom_PopupShowMsg);
            final EditText EditTxtYearTo_PopupShowMsg = (EditText) popupView.findViewById(R.id.EditTxtYearTo_PopupShowMsg);

            // Values chosen earlier are filled back into the boxes.
            if(!YearFrom_ActFilters.equals("")){
                EditTxtYearFrom_PopupShowMsg.setText(YearFrom_ActFilters);
            }
            if(!YearTo_ActFilters.equals("")){
                EditTxtYearTo_PopupShowMsg.setText(YearTo_ActFilters);
            }

            AppUtils.tintBackground(context,PopupShowMsg_BtnOk,context.getResources().getColor(R.color.TxtLogin));

            PopupShowMsg_BtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //vars
                    boolean isAlert = false;
                    int YearFrom = 0;
                    int YearTo = 0;

                    String TxtYearFrom_ActFilters = "";
                    String TxtYearTo_ActFilters = "";

                    String txt1 = EditTxtYearFrom_PopupShowMsg.getText().toString();
                    String txt2 = EditTxtYearTo_PopupShowMsg.getText().toString();

                    // An empty box clears its filter. A filled box must hold digits for parseInt.
                    if(txt1 != null && !(txt1.equals("")) ){

                        YearFrom = Integer.parseInt(txt1);
                        // Only four-digit years pass, from 1000 to 9999; a year like 850 shows
                        // Txt9 and keeps the popup open.
                        if(YearFrom > 9999 || YearFrom < 1000){
                            Toast.makeText(context,context.getResources().getString(R.string.Txt9),Toast.LENGTH_LONG).show();
                            isAlert = true;
                        }else{
                            TxtYearFrom_ActFilters = "از : "+txt1;
                            // Fields are written as each box passes its own range check, before
                            // the order check below runs.
                            YearFrom_ActFilters = txt1;
                        }
                    }else{
                        YearFrom_ActFilters = "";
                    }

                    if(txt2 != null && !(txt2.equals("")) ){

                        YearTo = Integer.parseInt(txt2);
                        if(YearTo > 9999 || YearTo < 1000){
                            Toast.makeText(context,context.getResources().getString(R.string.Txt9),Toast.LENGTH_LONG).show();
                            isAlert = true;
                        }else{
                            TxtYearTo_ActFilters = " - "+"تا : "+ txt2;
                            YearTo_ActFilters = txt2;
                        }

                    }else{
                        YearTo_ActFilters = "";
                    }

                    // The order check applies only when both years are set. For example, 2010 to
                    // 2005 shows Txt11 and the popup stays open.
                    if(YearFrom > 0 && YearTo > 0 && (YearFrom > YearTo)){

                        Toast.makeText(context,context.getResources().getString(R.string.Txt11),Toast.LENGTH_LONG).show();
                        isAlert = true;
                    }

                    if(!isAlert){

                        String TxtYearFilter = context.getResources().getString(R.string.Txt10);

                        // Label building: with a from-year the label starts with its part; without
                        // one it starts empty. A to-year part is then appended, and an empty
                        // result falls back to Txt10.
                        if(!YearFrom_ActFilters.equals("")){
                            TxtYearFilter = TxtYearFrom_ActFilters;
                        }

                        if(YearFrom_ActFilters.equals("") ){
                            TxtYearFilter = "";
                        }

                        if(!YearTo_ActFilters.equals("")){
                            TxtYearFilter += TxtYearTo_ActFilters;
                        }

                        if(TxtYearFilter.length() == 0){
                            TxtYearFilter = context.getResources().getString(R.string.Txt10);
                        }

                        buttonShowDropDown_7.setText(TxtYearFilter);

                        // The popup closes only after input that passes every check.
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //// show  disconnect
    private void ShowMsgDisConnect(final Context context, View view) {

        // Reconnect popup for a failed options load. OK retries SetDataFilter, and the other
        // button leaves the screen.
        try {

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.popup_show_disconnect, null);

            final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();

            Button PopupShowDisConnect_BtnOk = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnOk);
            Button PopupShowDisConnect_BtnNo = (Button) popupView.findViewById(R.id.PopupShowDisConnect_BtnNo);

            PopupShowDisConnect_BtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The retry sends a new request; the loading panel stays until it succeeds.
                    SetDataFilter(activity_filters.this);

                    popupWindow.dismiss();
                }
            });

            PopupShowDisConnect_BtnNo.setText("بازگشت");
            PopupShowDisConnect_BtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    finish();
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any view attached to the window supplies a usable token, so the load-more bar is used here.
     */
    void HidKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(RelLoadingMore.getWindowToken(), 0);
    }

    /**
     * Full-screen multi-choice popup for genres or countries, chosen by type. It pre-checks
     * current selections, and on OK writes comma-joined ids back to Genre_ActFilters or
     * Country_ActFilters and shows the chosen titles.
     */
    void ShowListViewPop(final Context context , View view ,final String type,String title) {

        try {

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View popupView = inflater.inflate(R.layout.popup_show_listview, null);

            final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.update();

            Button PopupListV_BtnOk = (Button) popupView.findViewById(R.id.PopupListV_BtnOk);
            RelativeLayout PopupListV_LinBtnClose = (RelativeLayout)popupView.findViewById(R.id.PopupListV_LinBtnClose);
            final ListView PopupListV_list_view = (ListView)popupView.findViewById(R.id.PopupListV_list_view);
            TextView PopupListV_TxtGenre = (TextView)popupView.findViewById(R.id.PopupListV_TxtGenre);
            TextView PopupListHelp_TxtGenre = (TextView)popupView.findViewById(R.id.PopupListHelp_TxtGenre);

            AppUtils.tintBackground(context,PopupListV_BtnOk,context.getResources().getColor(R.color.TxtLogin));

            String[] ss;

            PopupListV_LinBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            PopupListHelp_TxtGenre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupListHelp_TxtGenre.setVisibility(View.GONE);
                }
            });

            PopupListV_list_view.setBackgroundColor(getResources().getColor(R.color.BgListViewAc));
            // Multiple choice lets several rows stay checked at once; the parallel id arrays map
            // the checked positions back to ids.
            PopupListV_list_view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            if(type.equals("genre")){

                PopupListHelp_TxtGenre.setText(getResources().getString(R.string.Txt328));

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity_filters.this,
                        android.R.layout.simple_list_item_multiple_choice ,items_titles_genre);

                PopupListV_list_view.setAdapter(adapter);

                if(Genre_ActFilters == null){
                    Genre_ActFilters = "";
                }

                // check the genres already selected
                if(!(Genre_ActFilters.equals(""))){

                    // Every stored id is compared with each option's id, and matching rows are
                    // checked, so reopening the popup shows the earlier picks.
                    ss = Genre_ActFilters.split(",");

                    for (int j=0;j<items_ids_genre.length;j++){

                        for (int i=0;i<ss.length;i++){

                            if((items_ids_genre[j]).equals(ss[i])){
                                PopupListV_list_view.setItemChecked(j, true);
                            }
                        }
                    }
                }

            }else if(type.equals("country")){

                PopupListHelp_TxtGenre.setText(getResources().getString(R.string.Txt329));

                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity_filters.this,
                        android.R.layout.simple_list_item_multiple_choice ,items_titles_country);

                PopupListV_list_view.setAdapter(adapter);

                if(Country_ActFilters == null){
                    Country_ActFilters = "";
                }

                // check the countries already selected
                if(!(Country_ActFilters.equals(""))){

                    ss = Country_ActFilters.split(",");

                    for (int j=0;j<items_ids_country.length;j++){

                        for (int i=0;i<ss.length;i++){

                            if((items_ids_country[j]).equals(ss[i])){
                                PopupListV_list_view.setItemChecked(j, true);
                            }
                        }
                    }
                }
            }

            PopupListV_TxtGenre.setText(title);

            PopupListV_BtnOk.setText("تایید");
            PopupListV_BtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String dd2 = "";
                    String dd3 = "";
                    StringBuilder szChoiceText;

                    if(type.equals("genre")){

                        // getCheckedItemPositions can also hold rows that were unchecked again,
                        // with a false value, so only true entries are collected.
                        SparseBooleanArray sbArray = PopupListV_list_view.getCheckedItemPositions();

                        for (int i = 0; i < sbArray.size(); i++) {
                            int key = sbArray.keyAt(i);
                            if (sbArray.valueAt(i)){
                                String f = items_ids_genre[key];
                                dd2 += f;
                                dd2 += ',';

                                String ff = items_titles_genre[key];
                                dd3 += ff;
                                dd3 += " - ";
                            }
                        }
                        if(!(dd2.equals(""))){
                            // Trailing separators are cut: ids "3,7," become "3,7", and the titles
                            // lose their final " - ", which is three characters.
                            dd2 = dd2.substring(0,dd2.length()-1);
                            dd3 = dd3.substring(0,dd3.length()-3);

                            TxtListGenre.setVisibility(View.VISIBLE);
                            buttonShowListGenre.setText("انتخاب شده");
                        }else{
                            TxtListGenre.setVisibility(View.GONE);
                            buttonShowListGenre.setText(getResources().getString(R.string.TxtFilter2));
                        }

                        // An empty selection stores "", which clears the genre filter in the next
                        // request.
                        Genre_ActFilters = dd2;

                        szChoiceText = new StringBuilder().append(dd3);
                        TxtListGenre.setText(szChoiceText);


                    }else if(type.equals("country")){

                        SparseBooleanArray sbArray = PopupListV_list_view.getCheckedItemPositions();

                        for (int i = 0; i < sbArray.size(); i++) {
                            int key = sbArray.keyAt(i);
                            if (sbArray.valueAt(i)){
                                String f = items_ids_country[key];
                                dd2 += f;
                                dd2 += ',';

                                String ff = items_titles_country[key];
                                dd3 += ff;
                                dd3 += " - ";
                            }
                        }

                        if(!(dd2.equals(""))){
                            dd2 = dd2.substring(0,dd2.length()-1);
                            dd3 = dd3.substring(0,dd3.length()-3);

                            TxtListCountry.setVisibility(View.VISIBLE);
                            buttonShowListCountry.setText("انتخاب شده");
                        }else{
                            TxtListCountry.setVisibility(View.GONE);
                            buttonShowListCountry.setText(getResources().getString(R.string.TxtFilter2));
                        }

                        // Country ids are stored the same way and sent as the country param.
                        Country_ActFilters = dd2;

                        szChoiceText = new StringBuilder().append(dd3);
                        TxtListCountry.setText(szChoiceText);
                    }

                    popupWindow.dismiss();
                }
            });

            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from the AppConfig flags whether to fetch and show an ad with the ad SDK. A request
     * failure is ignored.
     */
    private void requestAd() {

        // With ads and rewarded both "T", the interstitial and rewarded-video flags are set to "F"
        // before the check below.
        if(AppConfig.adsEnabled.equals("T")){
            if(AppConfig.rewardedEnabled.equals("T")){
                AppConfig.interstitialEnabled = "F";
                AppConfig.rewardedVideoEnabled = "F";
            }
        }

        // A null flag is treated as "F", so equals below cannot throw.
        if(AppConfig.rewardedVideoEnabled == null){
            AppConfig.rewardedVideoEnabled = "F";
        }

        if(AppConfig.rewardedVideoEnabled.equals("T")){
            // The ad is requested for AppConfig.rewardedZoneId, and on response it is shown by the
            // response id it returns.
            TapsellPlus.requestRewardedVideoAd(this, AppConfig.rewardedZoneId, new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);

                    String TapsellPlusAdShow = tapsellPlusAdModel.getResponseId();

                    TapsellPlus.showInterstitialAd(activity_filters.this, TapsellPlusAdShow, new AdShowListener() {
                        // Each show callback only calls its super method, so the screen does not
                        // react to the ad's lifecycle.
                        @Override
                        public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onOpened(tapsellPlusAdModel);
                        }

                        @Override
                        public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onRewarded(tapsellPlusAdModel);
                        }

                        @Override
                        public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                            super.onClosed(tapsellPlusAdModel);
                        }

                        @Override
                        public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                            super.onError(tapsellPlusErrorModel);
                        }

                    });
                }

                // An ad request error is dropped silently, and the screen works the same without
                // an ad.
                @Override
                public void error(String s) {

                }
            });
        }

    }
}
