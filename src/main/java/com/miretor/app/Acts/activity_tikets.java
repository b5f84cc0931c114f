/*
 * Lists the signed-in user's support tickets one page at a time and loads the next page when the
 * list asks for more. SetDataTiketList posts the user name for a numbered page and appends the
 * returned tickets to a list shared with the adapter. While a page loads, the list holds a null
 * row at loadItemIndex. The new-ticket button opens the send screen only after a page response has
 * filled the permission strings it passes along.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdTikets;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;

import model.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_tikets extends BaseActivitySave {

    /**
     * Shared with the adapter. A null entry is the loading row that onLoadMore adds.
     */
    List<Ticket>  List_Tiket;
    CaAdTikets adapter;
    RecyclerView Recycler;
    /**
     * page_loadProducts is the last page requested. loadItemIndex stays 0 until the first
     * load-more, and SetDataTiketList takes 0 to mean the first load, showing the progress dialog
     * instead of removing a row.
     */
    int page_loadProducts, loadItemIndex;
    String Address;
    String user_name,allow_req_film,allow_req_film_msg,mg_in_send_tiket;
    ProgressDialog progress;
    /**
     * Set after a page comes back empty. From then on SetDataTiketList returns without sending
     * anything.
     */
    boolean isEnd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tikets);

        List_Tiket = new ArrayList<>();
        page_loadProducts = 0;
        Address = "";
        LinearLayout LinBtnNewTiket = (LinearLayout) findViewById(R.id.LinBtnNewTiket_ActTikets);
        RelativeLayout RelBack = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        ImageView ImgAddNewMsg = (ImageView) findViewById(R.id.ImgAddNewMsg_AT);
        allow_req_film = "";allow_req_film_msg = "";mg_in_send_tiket = "";
        isEnd = false;
        user_name = AppConfig.userName;
        // With no user name the screen closes, and no request is sent.
        if(user_name.equals("")){finish();return;}
        //******************** Design
        AppUtils.tintBackground(this, ImgAddNewMsg, 0);
        AppUtils.setTouchColor(this, LinBtnNewTiket, getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        // A nightModePref of "1" switches to the white add icon.
        if (AppConfig.nightModePref.equals("1")) {
            ImgAddNewMsg.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_w));
        }
        //******************** Recycler
        Recycler = (RecyclerView) findViewById(R.id.Recycler_ActTiketss);
        Recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CaAdTikets(List_Tiket, this, Recycler);
        Recycler.setAdapter(adapter);
        //********************LOAD Data
        SetDataTiketList(this);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null row's index is kept so that SetDataTiketList can remove it 2 s later,
                // before sending the request.
                List_Tiket.add(null);
                loadItemIndex = List_Tiket.size() - 1;
                adapter.notifyItemInserted(loadItemIndex);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SetDataTiketList(activity_tikets.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);

            }
        });
        LinBtnNewTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allow_req_film stays empty until a page response sets it. Until then, a press
                // only shows a toast asking the user to wait.
                if(allow_req_film == null)allow_req_film ="";
                if(!allow_req_film.equals("")){
                    Intent go = new Intent(activity_tikets.this, activity_send_tiket.class);
                    go.putExtra("action", "New");
                    go.putExtra("allow_req_film", allow_req_film);
                    go.putExtra("allow_req_film_msg", allow_req_film_msg);
                    go.putExtra("mg_in_send_tiket", mg_in_send_tiket);
                    startActivity(go);
                    overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                    // The send screen replaces this one rather than sitting above it.
                    finish();
                }else{
                    Toast.makeText(activity_tikets.this,"لطفا تا بارگذاری کامل صبر کنید ...",Toast.LENGTH_LONG).show();
                }
            }
        });
        RelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

    }

    private void SetDataTiketList(final Context context) {
        if(isEnd)return;
        // Blocked, nothing is sent: the loading row that onLoadMore added goes, and a later scroll
        // asks for the page again.
        if(AppUtils.isRequestBlocked()){
            if (loadItemIndex != 0) List_Tiket.remove(loadItemIndex);
            adapter.notifyDataSetChanged();
            adapter.setLoading(false);
            return;
        }


        try {
            // A load-more call removes its null row before sending. Only the first call creates
            // the dialog, and later responses dismiss that same dialog again.
            if (loadItemIndex != 0) {
                List_Tiket.remove(loadItemIndex);
                adapter.notifyItemRemoved(loadItemIndex);
            } else {
                progress = new ProgressDialog(this);
                progress.setMessage("در حال بارگذاری");
                progress.setCancelable(true);
                progress.show();
            }
            // The page number rises before the request, so the first one asks for pageno=1. A failed
            // request takes it back, so the next scroll asks for the same page.
            page_loadProducts++;
            // For example, the second page posts to activity_main.uf4 + "all&pageno=2", with
            // user_name in the body.
            Address =  activity_main.uf4 + "all&pageno=" + page_loadProducts;
            RequestQueue queue = AppUtils.requestQueue(context);
            Request<String> RequestData = new StringRequest(Request.Method.POST, Address, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The body is re-read as UTF-8, as in the splash login.
                        String Data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject object = new JSONObject(Data);
                            // "all" holds the ticket array as text and is parsed on its own.
                            String getAll = object.getString("all");
                            allow_req_film =  object.getString("allow_req_film");
                            allow_req_film_msg =  object.getString("allow_req_film_msg");
                            mg_in_send_tiket =  object.getString("mg_in_send_tiket");
                            JSONArray jsonOb_L = new JSONArray(getAll);
                            int dataLent = jsonOb_L.length();
                            // Only an empty page marks the end, so the last non-empty page still
                            // allows one more request.
                            if (dataLent == 0) {
                                isEnd = true;
                            } else {
                                isEnd = false;
                            }


                        for (int i = 0; i < dataLent; i++) {
                            final JSONObject c = jsonOb_L.getJSONObject(i);
                            final String id = c.getString("id");
                            final String user_name = c.getString("user_name");
                            final String tit = c.getString("tit");
                            final String des = c.getString("des");
                            final String sal = c.getString("sal");
                            final String state = c.getString("state");
                            final String child_id = c.getString("child_id");
                            final String StateOpen = c.getString("StateOpen");
                            final String StateAnswer = c.getString("StateAnswer");
                            List_Tiket.add(new Ticket(id, user_name, tit, des, sal,state,child_id,StateOpen,StateAnswer));
                            adapter.notifyDataSetChanged();

                            }
                        // Gets isEnd: false after a page with tickets, true after an empty one.
                        adapter.setLoading(isEnd);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after a parsing failure as well. The page number then stays raised, so
                    // the next scroll asks for the following page.
                    progress.dismiss();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the generic error message and then the Volley error text.
                    page_loadProducts--;
                    adapter.setLoading(false);
                    progress.dismiss();
                    Toast.makeText(activity_tikets.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<String, String>();
                    // This is the activity's user_name field. The user_name inside the response
                    // loop is a separate local.
                    data.put("user_name", user_name);
                    return data;
                }

            };
           queue.add(RequestData);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
