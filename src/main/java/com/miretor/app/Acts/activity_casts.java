/*
 * Shows one cast member, with the name and picture from the Intent extras above a grid of their
 * movies loaded page by page by POST. onCreate wires the grid and listeners and asks for page 1
 * through SetDataGenre. Pull-to-refresh and the OK button of the disconnect popup clear the list,
 * reset the paging fields and ask again. Reaching the end of the grid appends a null loading row
 * and asks for the next page two seconds later. ResponseListener handles each reply by writing
 * into this activity's package-visible fields. Network errors, error replies and blocked requests
 * end in loadFailed.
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
import android.widget.ImageView;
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

import com.miretor.app.Adapter.CaAdFilm_DubleList;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.R;
import com.squareup.picasso.Picasso;

import model.MovieItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class activity_casts extends BaseActivitySave {

    RecyclerView Recycler_ActCountry;
    SwipeRefreshLayout Swipe_ActGenre;
    TextView TxtTitleToolbar_ActCountry;
    RelativeLayout RelClosAds,RelBtnMore_ActGenre,RelLoadingMore;
    /**
     * True until the first network error. That error shows the disconnect popup, and later errors
     * show only a toast.
     */
    boolean First_Run;


    CaAdFilm_DubleList adapter_Genre;
    /**
     * Shared with the adapter as is. A null entry is the loading row added by onLoadMore.
     */
    List<MovieItem> List_Genre;
    /**
     * page_loadProducts is the last page asked for, 0 before any request. loadItemIndex is the
     * position of the current loading row, 0 when there is none.
     */
    int page_loadProducts, loadItemIndex;
    /**
     * Set once a page comes back empty. While it is true, SetDataGenre sends no request.
     */
    boolean isEnd;

    /**
     * what is set to "all" before each request and copied into every MovieItem. Cast_Id and
     * Cast_type come from the extras and go into each request body.
     */
    String what,Cast_Id,Cast_type;





    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casts);

        // Paging starts from zero, so the first SetDataGenre turns the counter to 1.
        page_loadProducts = 0; loadItemIndex = 0; isEnd = false;
        List_Genre = new ArrayList<>();
        Cast_Id = ""; Cast_type = ""; what = ""; First_Run = true;

        int spanCount = getResources().getInteger(R.integer.SpanCount);
        Swipe_ActGenre = (SwipeRefreshLayout)findViewById(R.id.Swipe_ActGenre);
        // The spinner is on from the start, and the first reply or loadFailed turns it off.
        Swipe_ActGenre.setRefreshing(true);
        RelClosAds = (RelativeLayout)findViewById(R.id.RelClosAds);
        RelativeLayout RelClosAdsBtn = (RelativeLayout)findViewById(R.id.RelClosAdsBtn);
        RelBtnMore_ActGenre = (RelativeLayout)findViewById(R.id.RelBtnMore_ActGenre);
        RelLoadingMore = (RelativeLayout)findViewById(R.id.RelLoadingMore);
        Recycler_ActCountry = (RecyclerView)findViewById(R.id.Recycler_ActCountry);
        TxtTitleToolbar_ActCountry = (TextView)findViewById(R.id.TxtTitleToolbar_ActCountry);
        RelativeLayout RelBack_ActCountry = (RelativeLayout)findViewById(R.id.RelBack_ActCountry);
        TextView TxtCatName_ActGenre = (TextView)findViewById(R.id.TxtCatName_ActGenre);
        final ImageView ImgCast_ActGenre = (ImageView)findViewById(R.id.ImgCast_ActGenre);

        AppUtils.tintBackground(this, RelBack_ActCountry,0);

        Bundle extras = getIntent().getExtras();
        // Without extras, no adapter or grid listeners are set up and nothing is loaded. Only the
        // back and close buttons below get wired.
        if(extras!=null)
        {
            Cast_Id = extras.getString("id");
            String name = extras.getString("title");
            Cast_type = extras.getString("Cast_type");
            final String picUrl = extras.getString("pic_url");

            TxtTitleToolbar_ActCountry.setText(name);
            TxtCatName_ActGenre.setText(name);
            // An empty pic_url shows the placeholder drawable. Otherwise Picasso loads the URL
            // through CircleTransform.
            if(picUrl.length()==0){
                ImgCast_ActGenre.setImageDrawable( getResources().getDrawable( R.drawable.placeholder ) );
            }else {
                Picasso.with(this).load(picUrl).transform(new CircleTransform()).into(ImgCast_ActGenre);
            }

            // Tapping the picture opens activity_show_img with the same URL under "picurl".
            ImgCast_ActGenre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent nextInt = new Intent(activity_casts.this, activity_show_img.class);
                    nextInt.putExtra("picurl", picUrl);
                    startActivity(nextInt);
                }
            });



            GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
            Recycler_ActCountry.setLayoutManager(mLayoutManager);
            // The adapter holds List_Genre itself, so every add or remove on the list is followed
            // by a notify call.
            adapter_Genre = new CaAdFilm_DubleList(List_Genre, this, Recycler_ActCountry);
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

                    SetDataGenre(activity_casts.this);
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
                                SetDataGenre(activity_casts.this);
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



    }


    /**
     * Sends the POST for the next page. If AppUtils.isRequestBlocked() is true, loadFailed runs
     * instead. If isEnd is set, only the footer spinner is hidden. Replies go to ResponseListener
     * and network errors go to the inline error listener.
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

                    // Example: the third call since a reset sends show_movie_cast&pageno=3,
                    // appended to activity_main.uf2.
                    String url = "show_movie_cast"+"&pageno="+String.valueOf(page_loadProducts);
                    what = "all"; url = activity_main.uf2 + url;


                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, url,
                            new ResponseListener(this, context),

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
                        // are read at send time, not when the request is queued.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> param = new HashMap<String, String>();
                            param.put("user_name", AppConfig.userName);
                            param.put("token", AppConfig.token);
                            param.put("body", AppConfig.body);
                            param.put("cast_id", Cast_Id);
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
            }else {
                // At the end no request goes out, and only the footer spinner is hidden.
                RelLoadingMore.setVisibility(View.GONE);
            }
        } else loadFailed();
    }

    /** Ends a load that brought no page: drops its loading row and stops the spinners; a scroll may load again. */
    void loadFailed() {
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
                SetDataGenre(activity_casts.this);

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
