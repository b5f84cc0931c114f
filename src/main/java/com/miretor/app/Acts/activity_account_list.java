/*
 * Shows four subscription price rows and a description loaded from the server, and opens a payment
 * URL in an external app when a row is tapped. onCreate binds the views, turns the refresh spinner
 * on and calls SetDataPrice. Its Volley POST reply fills the price fields, pay_url and the labels,
 * then stops the spinner; pull-to-refresh repeats that request. The row click handlers read those
 * shared price fields and pay_url, so a tap does nothing until a reply has set a non-empty price
 * for that row. When AppConfig.userName is empty or "0", a tap shows a toast instead. Both the
 * system back action and the on-screen back button go through RubBackFunc.
 */
package com.miretor.app.Acts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_account_list extends BaseActivitySave {

    SwipeRefreshLayout Swipe;
    /**
     * Labels for the four price rows plus the description, written only from the UI runnable
     * posted by SetDataPrice.
     */
    TextView Txt1_ActAccountList,Txt2_ActAccountList,Txt3_ActAccountList,Txt4_ActAccountList,TxtDes_ActAccountList;
    /**
     * Tappable rows, one per plan; each click handler checks its own price field and sends its own
     * post code, 1 to 4.
     */
    RelativeLayout Rel1_ActAccountList,Rel2_ActAccountList,Rel3_ActAccountList,Rel4_ActAccountList;

    /**
     * price1, price3, price6, price12, des and pay_url stay null, except pay_url, which onCreate
     * sets to "", until a price reply parses; the click handlers treat a null or empty price as
     * not loaded yet.
     */
    String DataMain,pay_url,price1,price3,price6,price12,des;
    /**
     * Shared exit path for the back gesture and the back button: asks activity_main to refresh its
     * account state with the application context, then closes this screen.
     */
    private void RubBackFunc(){
        activity_main.SetDataAccstate_MainAct(getApplicationContext());
        finish();
    }

    /**
     * Posts user_name and token to ReGetUserInfo, but only when AppUtils.isRequestBlocked() returns
     * false. Only a reply whose "check" is "T" updates AppConfig and the drawer menu. Any other
     * value, or a parse failure, leaves them unchanged without notice.
     */
    private void SetDataAccstate(final Context ctx)
    {
        if(!AppUtils.isRequestBlocked()) {
                    String Url = activity_main.uf1 + "ReGetUserInfo";
                    // Method code 1 is Volley's POST, so the map from getParams below is sent as a
                    // form body.
                    AppUtils.requestQueue(ctx).add(new StringRequest(1, Url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    String DataMain;

                                    try {
                                        // Volley's StringRequest decodes the body as ISO-8859-1
                                        // when the response names no charset; turning the string
                                        // back into those bytes and decoding them as UTF-8
                                        // recovers text sent as UTF-8.
                                        DataMain = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                        try {

                                            JSONArray jsonArray = new JSONArray(DataMain);
                                            try {
                                                JSONObject objt = jsonArray.getJSONObject(0);

                                                String check = objt.getString("check");

                                                if (check.equals("T")) {
                                                    String tosal = objt.getString("tosal");
                                                    String stete_account = objt.getString("stete_account");

                                                    AppConfig.expireDate = tosal;
                                                    AppConfig.stateAccount = stete_account;
                                                    // Called only after both AppConfig fields are
                                                    // assigned, so the drawer refresh reads the new
                                                    // expiry date and account state.
                                                    activity_main.SetAccDataDrMenu();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network or HTTP failure only shows the generic error
                                    // toast; AppConfig is left as it was.
                                    Toast.makeText(ctx, ctx.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_name", AppConfig.userName);
                            params.put("token", AppConfig.token);
                            return params;
                        }
                    });

        }
    }

    /**
     * Posts user_id to accountprice, only when AppUtils.isRequestBlocked() is false, and fills the four
     * price rows and the description. Every path through the response or error listener turns the
     * refresh spinner off.
     */
    public void SetDataPrice(final Context ctx){
        if (!AppUtils.isRequestBlocked()) {

            try {

                String url1= activity_main.uf5 +"accountprice";

                // Method code 1 is Volley's POST; the reply is expected to be a JSON array whose
                // first object holds the prices, the description and the payment base URL.
                AppUtils.requestQueue(ctx).add(new StringRequest(1, url1,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    // Same ISO-8859-1 to UTF-8 re-decode as in SetDataAccstate, so
                                    // the Persian description survives; the result is kept in the
                                    // DataMain field.
                                    DataMain = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                    // A body that is not a JSON array throws here and is caught by
                                    // the outer handler, so no field or label changes.
                                    JSONArray jsonArray = new JSONArray(DataMain);

                                    try {

                                        JSONObject objj = jsonArray.getJSONObject(0);

                                        // getString throws on the first missing key, and the
                                        // fields are assigned in this order. If "des" is missing,
                                        // price1 through price12 keep their new values, but des
                                        // and pay_url keep their old ones and the labels are not
                                        // updated.
                                        price1=objj.getString("price1");
                                        price3=objj.getString("price3");
                                        price6=objj.getString("price6");
                                        price12=objj.getString("price12");
                                        des=objj.getString("des");
                                        pay_url=objj.getString("url");

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Each price string goes through
                                                // PersianNumberUtils.formatWithCommas and then
                                                // toPersianDigits before it is placed in parentheses
                                                // inside its row's Persian label.
                                                Txt1_ActAccountList.setText("خرید اشتراک یک ماه ("+PersianNumberUtils.toPersianDigits(PersianNumberUtils.formatWithCommas(price1))+") تومان");
                                                Txt2_ActAccountList.setText("خرید اشتراک سه ماه ("+PersianNumberUtils.toPersianDigits(PersianNumberUtils.formatWithCommas(price3))+") تومان");
                                                Txt3_ActAccountList.setText("خرید اشتراک شش ماه ("+PersianNumberUtils.toPersianDigits(PersianNumberUtils.formatWithCommas(price6))+") تومان");
                                                Txt4_ActAccountList.setText("خرید اشتراک یک سال ("+PersianNumberUtils.toPersianDigits(PersianNumberUtils.formatWithCommas(price12))+") تومان");

                                                TxtDes_ActAccountList.setText(PersianNumberUtils.toPersianDigits(des));
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Placed after both catch blocks so the spinner stops on a parsed
                                // reply and on a parse failure alike.
                                Swipe.setRefreshing(false);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The spinner is stopped here too, so a failed request does not
                                // leave it spinning.
                                Swipe.setRefreshing(false);
                                Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // Sends AppConfig.userName under the user_id key; onCreate and the refresh
                        // listener call this without checking for a login, so the value may be ""
                        // or "0".
                        params.put("user_id", AppConfig.userName);
                        return params;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onBackPressed() {
        RubBackFunc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);


        // The enabled callback sends every dispatcher back event to onBackPressed, so the system
        // back gesture takes the same RubBackFunc path as the on-screen button.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);


        // pay_url starts empty rather than null; it only becomes usable once a price reply has set
        // it.
        pay_url="";

        Swipe=(SwipeRefreshLayout)findViewById(R.id.Swipe);
        // The spinner is turned on before the first request; only SetDataPrice's response and
        // error listeners turn it off.
        Swipe.setRefreshing(true);

        Rel1_ActAccountList = (RelativeLayout)findViewById(R.id.Rel1_ActAccountList);
        Rel2_ActAccountList = (RelativeLayout)findViewById(R.id.Rel2_ActAccountList);
        Rel3_ActAccountList = (RelativeLayout)findViewById(R.id.Rel3_ActAccountList);
        Rel4_ActAccountList = (RelativeLayout)findViewById(R.id.Rel4_ActAccountList);
        Txt1_ActAccountList = (TextView)findViewById(R.id.Txt1_ActAccountList);
        Txt2_ActAccountList = (TextView)findViewById(R.id.Txt2_ActAccountList);
        Txt3_ActAccountList = (TextView)findViewById(R.id.Txt3_ActAccountList);
        Txt4_ActAccountList = (TextView)findViewById(R.id.Txt4_ActAccountList);
        TxtDes_ActAccountList = (TextView)findViewById(R.id.TxtDes_ActAccountList);

        RelativeLayout RelBack_ActAccountList = (RelativeLayout)findViewById(R.id.RelBack_ActAccountList);

        // The back button is tinted with color 0, while the four plan rows below get the BgDrMenu
        // color.
        AppUtils.tintBackground(this,RelBack_ActAccountList,0);

        AppUtils.tintBackground(this,Rel1_ActAccountList,getResources().getColor(R.color.BgDrMenu));
        AppUtils.tintBackground(this,Rel2_ActAccountList,getResources().getColor(R.color.BgDrMenu));
        AppUtils.tintBackground(this,Rel3_ActAccountList,getResources().getColor(R.color.BgDrMenu));
        AppUtils.tintBackground(this,Rel4_ActAccountList,getResources().getColor(R.color.BgDrMenu));


        try {
            // SetDataPrice catches its own exceptions, so this outer try only guards the userName
            // check that follows.
            SetDataPrice(activity_account_list.this);

            if (!AppConfig.userName.equals("")) {
                AppConfig.userName.equals("0");
            }


        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Pull-to-refresh sends the same price request again; its listeners stop the spinner that
        // the gesture started.
        Swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SetDataPrice(activity_account_list.this);
            }
        });

        Rel1_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty userName or "0" counts as not logged in, so no payment URL is built.
                if(AppConfig.userName.equals("") || AppConfig.userName.equals("0"))
                {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }else {
                    // prices are null until the price request has answered
                    if(price1 != null && !price1.equals("")){

                        // With userName "42" this builds pay_url + "request.php?id=42&post=1".
                        // ACTION_VIEW hands that URI to whichever installed app handles it.
                        String url = pay_url+"request.php?id="+AppConfig.userName+"&post=1";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            }
        });

        Rel2_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.userName.equals("") || AppConfig.userName.equals("0"))
                {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }else {
                    // Same flow as the first row, gated on price3 and sending post=2.
                    if(price3 != null && !price3.equals("")){

                        String url = pay_url+"request.php?id="+AppConfig.userName+"&post=2";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            }
        });

        Rel3_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.userName.equals("") || AppConfig.userName.equals("0"))
                {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }else {
                    // Same flow, gated on price6 and sending post=3.
                    if(price6 != null && !price6.equals("")){

                        String url = pay_url+"request.php?id="+AppConfig.userName+"&post=3";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            }
        });

        Rel4_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppConfig.userName.equals("") || AppConfig.userName.equals("0"))
                {
                    Toast.makeText(activity_account_list.this, "جهت خرید اشتراک ابتدا باید وارد شوید", Toast.LENGTH_LONG).show();
                }else {
                    // Same flow, gated on price12 and sending post=4; for userName "42" the URL
                    // ends in request.php?id=42&post=4.
                    if(price12 != null && !price12.equals("")){

                        String url = pay_url+"request.php?id="+AppConfig.userName+"&post=4";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            }
        });

        // The on-screen back button skips the dispatcher and calls RubBackFunc directly, with the
        // same result as the system back action.
        RelBack_ActAccountList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RubBackFunc();
            }
        });

    }
}
