/*
 * Shows the messages of one support ticket and lets the user answer it while the ticket is open.
 * onCreate sends users without a user name to login, sets up the list and reply controls from the
 * "id" and "stateopen" extras, and starts the first TicketLoadTask. Scrolling to the end adds a
 * null loading row and starts another TicketLoadTask two seconds later, which first removes that
 * row and then queues a Volley request for the next page. The task and its callbacks share
 * page_loadProducts, loadItemIndex, isEnd and the progress dialog with the activity.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Adapter.CaAdShowTikets;
import com.miretor.app.Adapter.OnLoadMoreListener;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import model.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_show_tiket extends BaseActivitySave {
    RecyclerView recycler;
    /**
     * page_loadProducts is the last page requested that did not fail. loadItemIndex is the position
     * of the null loading row added by onLoadMore, and 0 means the first load, which shows a dialog
     * instead.
     */
    int page_loadProducts, loadItemIndex;
    /**
     * Dialog shown only for a load with loadItemIndex 0; it is created in onPreExecute and
     * dismissed in onPostExecute.
     */
    ProgressDialog progress;
    String Tiket_id, stateopen;
    List<Ticket> List_ShowTiket;
    /**
     * Set when a page returns an empty array; the task then sends no more requests.
     */
    boolean isEnd;
    CaAdShowTikets adapter;
    /**
     * URL of the last page request, built in doInBackground and returned to onPostExecute as the
     * sign that a request was queued.
     */
    String Address;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the slide pair used when opening the answer screen.
        overridePendingTransition(R.anim.act_slide_in2, R.anim.act_slide_out2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_tiket);
        // The list is created before the login check, so it exists even when the screen closes at
        // once.
        List_ShowTiket = new ArrayList<>();
        Address = "";
        // Users without a user name are sent to login, and nothing below runs.
        if (AppConfig.userName.equals("")) {
            startActivity(new Intent(activity_show_tiket.this, activity_login.class));
            finish();
            return;
        }

        LinearLayout LinBtnSendAnswer_ActShowTiket = (LinearLayout) findViewById(R.id.LinBtnSendAnswer_ActShowTiket);
        RelativeLayout RelBack_ActShowNews = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        FloatingActionButton FloatSendTiket_ActShowTiket = (FloatingActionButton) findViewById(R.id.FloatSendTiket_ActShowTiket);
        TextView TxtMsgCloseTiket_ActShowTiket = (TextView) findViewById(R.id.TxtMsgCloseTiket_ActShowTiket);


        ImageView ImgAddNewMsg_AST = (ImageView) findViewById(R.id.ImgAddNewMsg_AST);


        AppUtils.tintBackground(this, RelBack_ActShowNews, 0);

        AppUtils.setTouchColor(this, LinBtnSendAnswer_ActShowTiket, this.getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));

        // In night mode both add buttons use the ic_add_w drawable instead of the icon from the
        // layout.
        if (AppConfig.nightMode.equals("1")) {
            ImgAddNewMsg_AST.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_w));
            FloatSendTiket_ActShowTiket.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_w));
        }


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Tiket_id = bundle.getString("id");
            stateopen = bundle.getString("stateopen");

            // "F" means closed: the reply controls are hidden and the closed message is shown. Any
            // other value shows the reply controls, and without extras they keep their layout
            // state.
            if (stateopen.equals("F")) {
                FloatSendTiket_ActShowTiket.hide();
                LinBtnSendAnswer_ActShowTiket.setVisibility(View.GONE);
                TxtMsgCloseTiket_ActShowTiket.setVisibility(View.VISIBLE);
            } else {
                FloatSendTiket_ActShowTiket.show();
                LinBtnSendAnswer_ActShowTiket.setVisibility(View.VISIBLE);
                TxtMsgCloseTiket_ActShowTiket.setVisibility(View.GONE);
            }

        }

        recycler = findViewById(R.id.Recycler_ActShowTikets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity_show_tiket.this);
        recycler.setLayoutManager(layoutManager);

        adapter = new CaAdShowTikets(List_ShowTiket, activity_show_tiket.this, recycler);


        recycler.setAdapter(adapter);


        // The first load runs with loadItemIndex 0, so the task shows the dialog instead of
        // removing a row.
        try {
            new TicketLoadTask(activity_show_tiket.this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null item shows the loading row until the next page arrives
                List_ShowTiket.add(null);
                loadItemIndex = List_ShowTiket.size() - 1;
                adapter.notifyItemInserted(loadItemIndex);
                // The loading row stays for two seconds before the task starts, and the task's
                // onPreExecute removes it before the request is sent. With 10 tickets the row goes
                // in at 10 and is removed from 10; if the list was empty it goes in at 0, and the
                // task then shows the dialog instead of removing it.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new TicketLoadTask(activity_show_tiket.this).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 2000);
            }
        });
        // Both reply controls open the send screen in answer mode with this ticket's id and state,
        // and finish this screen, so going back from the send screen does not return here.
        LinBtnSendAnswer_ActShowTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_show_tiket.this, activity_send_tiket.class);
                intent.putExtra("action", "Answer");
                intent.putExtra("id", Tiket_id);
                intent.putExtra("stateopen", stateopen);
                startActivity(intent);
                overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                finish();
            }
        });
        FloatSendTiket_ActShowTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_show_tiket.this, activity_send_tiket.class);
                intent.putExtra("action", "Answer");
                intent.putExtra("id", Tiket_id);
                intent.putExtra("stateopen", stateopen);
                startActivity(intent);
                overridePendingTransition(R.anim.act_slide_in, R.anim.act_slide_out);
                finish();
            }
        });

        RelBack_ActShowNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads one page of the ticket. Only the queuing of the request happens off the main thread;
     * the reply is handled in the Volley callbacks, separately from onPostExecute.
     */
    public class TicketLoadTask extends AsyncTask<Void, Void, String> {

        Context context;

        public TicketLoadTask(Context context) {
            this.context = context;

        }


        /**
         * Runs on the main thread before the request: a load-more call drops its loading row here,
         * while a load with loadItemIndex 0 opens the dialog.
         */
        @Override
        protected void onPreExecute() {
            try {
                if (loadItemIndex != 0) {
                    List_ShowTiket.remove(loadItemIndex);
                    adapter.notifyItemRemoved(loadItemIndex);
                } else {
                    progress = new ProgressDialog(context);
                    progress.setMessage("در حال بارگذاری");
                    progress.setCancelable(true);
                    progress.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Nothing is sent after the end or while requests are blocked, and null is returned so
            // that onPostExecute clears the loading flag.
            if (!isEnd && !AppUtils.isRequestBlocked()) {

                try {
                    // Raised before the request; only the network-error path lowers it again.
                    page_loadProducts++;
                    // The user name goes both in the URL and in the POST body; the page number
                    // goes only in the URL.
                    Address = activity_main.uf4 + "select_tiket&user_name=" + AppConfig.userName + "&pageno="
                            + page_loadProducts;
                    AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, Address,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Re-decode the body as UTF-8
                                        response = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        // The body is read as a bare JSON array, one object per
                                        // ticket.
                                        JSONArray array = new JSONArray(response);


                                        String id,
                                                user_name,
                                                tit,
                                                des,
                                                sal,
                                                state,
                                                child_id,
                                                StateOpen;
                                        int s = array.length();
                                        // An empty page marks the end; a page with any ticket
                                        // keeps paging open.
                                        if (s == 0) {
                                            isEnd = true;
                                        } else {
                                            isEnd = false;
                                        }
                                        for (int i = 0; i < s; i++) {

                                            // A missing key throws and stops the loop, and tickets
                                            // already added from this page stay in the list.
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            id = jsonObject.getString("id");
                                            user_name = jsonObject.getString("user_name");
                                            tit = jsonObject.getString("tit");
                                            des = jsonObject.getString("des");
                                            sal = jsonObject.getString("sal");
                                            state = jsonObject.getString("state");
                                            child_id = jsonObject.getString("child_id");
                                            StateOpen = jsonObject.getString("StateOpen");
                                            // The last constructor argument is always empty here.
                                            Ticket mm = new Ticket(
                                                    id,
                                                    user_name,
                                                    tit,
                                                    des,
                                                    sal,
                                                    state,
                                                    child_id,
                                                    StateOpen,
                                                    "");
                                            List_ShowTiket.add(mm);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        // A bad body is only logged; the page counter stays
                                        // raised, so the next load asks for the following page.
                                        e.printStackTrace();
                                    }
                                    // Runs after both a success and a parse error, letting the
                                    // next scroll load again.
                                    adapter.setLoading(false);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network error a toast is shown, and the page counter
                                    // goes back, so the next scroll asks for the same page.
                                    page_loadProducts--;
                                    adapter.setLoading(false);
                                    Toast.makeText(context, context.getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Only the user name and the ticket id are posted.
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("id", Tiket_id);
                            return params;
                        }
                    });
                    // A non-null result tells onPostExecute that a request is on its way.
                    return Address;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // With no page asked for, clearing the loading flag lets the adapter call onLoadMore
            // again when the user scrolls further. A page on its way clears it when it arrives.
            if (result == null) adapter.setLoading(false);
            adapter.notifyDataSetChanged();
            // The dialog closes once the request is queued, not when its reply arrives.
            progress.dismiss();
            super.onPostExecute(result);
        }
    }

}
