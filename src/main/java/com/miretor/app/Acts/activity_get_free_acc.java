/*
 * Screen that shows the user's points balance and lets them claim a daily bonus, share an invite
 * link and convert points toward their account. On creation, GetData posts to the show_my_voites
 * endpoint, and its JSON reply fills the text views and sets three string fields (AllowConvert,
 * AllowRecive_voite_daily, InviteLink_my) that the click handlers read later. The convert button
 * and the daily row each post to their own endpoint only when their flag is "T", and those replies
 * refresh the balance and flags again. All three requests send the same session parameters from
 * AppConfig, re-decode the reply as UTF-8 and share one progress dialog field.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.CircleTransform;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * State lives in the fields below and is filled only by server replies, so until GetData's reply
 * arrives every flag is null and the handlers treat it as "F" or empty.
 */
public class activity_get_free_acc extends BaseActivitySave {

    /**
     * Replaced by each request method; each response or error listener dismisses whatever dialog
     * this field holds when it runs.
     */
    ProgressDialog progress;

    /**
     * TxtConvertVoite_AGFA both shows the conversion description and is the view passed to
     * AppUtils.showMessage for most server messages.
     */
    private TextView TxtDes_AGFA, TxtVoite_AGFA, TxtVoiteDaily_AGFA, TxtVoiteRef_AGFA, TxtDesRefVoite_AGFA, TxtConvertVoite_AGFA;
    /**
     * AllowConvert holds "T" or "F" from the last reply; InviteLink_my is the text shared by the
     * invite row and stays null until GetData succeeds.
     */
    private String AllowConvert, InviteLink_my;
    /**
     * Set from the reply's AllowRecive_voite_daily, but GetData forces it to "F" when the reply's
     * state is "F", so the daily row can be disabled by either value.
     */
    String AllowRecive_voite_daily;

    /**
     * Row holding TxtDesRefVoite_AGFA; GetData hides it whenever the reply's des_refed_voite is
     * empty.
     */
    LinearLayout RelTxtDesRefVoite_AGFA;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_get_free_acc);



        TxtDes_AGFA = findViewById(R.id.TxtDes_AGFA);
        TxtVoite_AGFA = findViewById(R.id.TxtVoite_AGFA);
        TxtVoiteDaily_AGFA = findViewById(R.id.TxtVoiteDaily_AGFA);
        TxtVoiteRef_AGFA = findViewById(R.id.TxtVoiteRef_AGFA);

        TxtDesRefVoite_AGFA = findViewById(R.id.TxtDesRefVoite_AGFA);
        TxtConvertVoite_AGFA = findViewById(R.id.TxtConvertVoite_AGFA);
        final RelativeLayout btnConvert = findViewById(R.id.RelBtnConvertVTA);
        final RelativeLayout layout1 = findViewById(R.id.RelTxtVoiteDaily_AGFA);
        RelativeLayout back = findViewById(R.id.RelBack_AGFA);
        final RelativeLayout layout2 = findViewById(R.id.RelTxtVoiteRef_AGFA);
        RelTxtDesRefVoite_AGFA = findViewById(R.id.RelTxtDesRefVoite_AGFA);

        // Styling only: the back button gets a tint, and the three tappable rows get a touch color
        // from their rounded drawables.
        AppUtils.tintBackground(this,back,0);
        AppUtils.setTouchColor(this,btnConvert,getResources().getDrawable(R.drawable.radius_h7));
        AppUtils.setTouchColor(this,layout1,getResources().getDrawable(R.drawable.radius_h8));
        AppUtils.setTouchColor(this,layout2,getResources().getDrawable(R.drawable.radius_h8));

        // Load starts at once, so the three click handlers may run before any flag is set; their
        // null checks cover that gap.
        GetData(activity_get_free_acc.this);


        btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null flag (no reply yet, or a failed one) becomes "F", so a tap before data
                // arrives shows the Txt336 toast instead of sending a conversion request.
                if (AllowConvert==null) AllowConvert="F";
                if (AllowConvert.equals("T")) {
                    ConvertVTA(activity_get_free_acc.this);
                } else
                    Toast.makeText(activity_get_free_acc.this, getResources().getString(R.string.Txt336), Toast.LENGTH_LONG).show();
            }
        });
        btnConvert.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                SetFocusRel(btnConvert, b,2);
            }
        });



        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard for the daily bonus: only an exact "T" from the server sends the
                // claim request; null or any other value shows Txt337.
                if (AllowRecive_voite_daily==null) AllowRecive_voite_daily="F";
                if(AllowRecive_voite_daily.equals("T")) {
                    SetData(activity_get_free_acc.this);
                }
                else Toast.makeText(activity_get_free_acc.this,getResources().getString(R.string.Txt337),Toast.LENGTH_LONG).show();
            }
        });
        layout1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                SetFocusRel(layout1, b,1);
            }
        });


        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing invite link makes the tap do nothing at all, with no toast.
                if (InviteLink_my==null) InviteLink_my="";
                if (!InviteLink_my.equals("")) {
                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.TitleMsg24));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, InviteLink_my);
                        // The chooser lets the user pick any app that accepts plain text; any
                        // failure to start it is swallowed, so the tap then has no visible effect.
                        startActivity(Intent.createChooser(sharingIntent, "choose one"));
                    }catch (Exception e){}
                }
            }
        });
        layout2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                SetFocusRel(layout2, b,1);
            }
        });


        // Routes through onBackPressed, so the back button and the system back key take the same
        // path.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Posts a conversion request; on success it refreshes the balance and AllowConvert, and when
     * the reply carries a non-empty account state it copies it and the expiry date into AppConfig
     * and asks activity_main to redraw its menu data.
     */
    private void ConvertVTA(final Context context){
        // When AppUtils reports requests blocked, nothing is sent and no dialog is shown, so the
        // tap has no visible effect.
        final boolean requestBlocked = AppUtils.isRequestBlocked();
        if (!requestBlocked) {
            // Non-cancelable dialog blocks the screen until a response or error listener dismisses
            // it, which keeps the user from starting a second request meanwhile.
            progress = new ProgressDialog(context);
            progress.setMessage("لطفا شکیبا باشید!");
            progress.setCancelable(false);
            progress.show();
            try {
                // Endpoint name is appended to the base held in activity_main.uf2.
                String url = activity_main.uf2 + "ConvertVoiteToAcc";
                RequestQueue requestQueue = AppUtils.requestQueue(context);
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Volley's StringRequest decodes as ISO-8859-1 when the response names
                            // no charset; turning the text back into those bytes and decoding them
                            // as UTF-8 recovers multi-byte characters, e.g. one Persian letter
                            // that arrived as two Latin-1 characters becomes one character again.
                            String encode = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(encode);
                            // JSONObject.getString throws when a key is missing, which jumps to
                            // the catch and skips every later update in this block; the dialog is
                            // still dismissed because dismiss sits outside the try.
                            String state_all = jsonObject.getString("state_all");

                            // Any state_all other than "T" only shows the server's msg and leaves
                            // the screen and flags unchanged.
                            if (!state_all.equals("T")) {
                                String msg = jsonObject.getString("msg");
                                AppUtils.showMessage(context,TxtDes_AGFA,msg);
                            } else {
                                String voite = jsonObject.getString("voite");
                                String stete_account = jsonObject.getString("stete_account");
                                String tosal_date = jsonObject.getString("tosal_date");
                                String msg = jsonObject.getString("msg");
                                // Updated on every successful conversion, so a reply of "F" makes
                                // later taps show the Txt336 toast without contacting the server.
                                AllowConvert = jsonObject.getString("AllowConvert");


                                // Each successful reply in this screen is also passed to
                                // CircleTransform.loadConfig before the views are updated.
                                CircleTransform.loadConfig(jsonObject);

                                if (stete_account==null) stete_account="";
                                if (tosal_date==null) tosal_date="";
                                // AppConfig and the main screen menu are touched only when the
                                // server sends a non-empty account state; otherwise the stored
                                // expiry date is kept.
                                if (!stete_account.equals("")){
                                    AppConfig.expireDate=tosal_date;
                                    AppConfig.stateAccount=stete_account;
                                    activity_main.SetAccDataDrMenu();
                                }

                                if (msg==null) msg="";
                                if (!msg.equals("")) {
                                    AppUtils.showMessage(context,TxtConvertVoite_AGFA,msg);
                                }

                                // Only the balance view is refreshed here; the daily, invite and
                                // description texts keep the values GetData set.
                                TxtVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(voite));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        // Runs after success, failure state or a parse error alike, so the dialog
                        // never stays open after a response.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts end here after the retry policy is used up;
                        // fields and views stay as they were.
                        progress.dismiss();
                        Toast.makeText(context, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    // Volley calls this when building the POST body, so it reads AppConfig at send
                    // time, not when the request object is made.
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> Params = new HashMap<String, String>();
                        Params.put("user_name", AppConfig.userName);
                        Params.put("token", AppConfig.token);
                        Params.put("body", AppConfig.body);
                        Params.put("an", AppConfig.appName);
                        Params.put("langueg", AppConfig.language);
                        Params.put("u_s", AppConfig.userSession);
                        Params.put("s_n", AppConfig.serialNumber);


                        return Params;
                    }
                };
                requestQueue.add(stringRequest);
                // Timeout of 35000 ms, one retry, backoff multiplier 1: a silent server keeps the
                // dialog up for about 70 seconds before the error toast.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(35000, 1, 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }
    /**
     * Initial load: fills every text view, sets all three flags and decides whether the referral
     * description row is visible.
     */
    private void GetData(final Context context){
        final boolean requestBlocked = AppUtils.isRequestBlocked();
        if (!requestBlocked) {
            progress = new ProgressDialog(context);
            progress.setMessage("در حال بارگذاری ...");
            progress.setCancelable(false);
            progress.show();
            try {
                String url = activity_main.uf2 + "show_my_voites";
                RequestQueue requestQueue = AppUtils.requestQueue(context);
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String encode = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(encode);
                            String state_all = jsonObject.getString("state_all");

                            // On a failure state no flag is set, so all three actions stay
                            // disabled or inert until another successful reply.
                            if (!state_all.equals("T")) {
                                String msg = jsonObject.getString("msg");
                                AppUtils.showMessage(context,TxtConvertVoite_AGFA,msg);
                            } else {
                                String voite = jsonObject.getString("voite");
                                // Read before the state check below so that it can still be
                                // overridden by state.
                                AllowRecive_voite_daily = jsonObject.getString("AllowRecive_voite_daily");
                                String voite_daily = jsonObject.getString("voite_daily");
                                String voite_ref = jsonObject.getString("voite_ref");
                                String des = jsonObject.getString("des");
                                String des_convert = jsonObject.getString("des_convert");
                                String msg = jsonObject.getString("msg");
                                String des_refed_voite = jsonObject.getString("des_refed_voite");
                                String state = jsonObject.getString("state");
                                AllowConvert = jsonObject.getString("AllowConvert");
                                InviteLink_my = jsonObject.getString("InviteLink_my");

                                CircleTransform.loadConfig(jsonObject);

                                // Example: state "F" with AllowRecive_voite_daily "T" still yields
                                // "F", so the row shows Txt337 and a tap shows the toast instead
                                // of claiming.
                                if (state==null) state="F";
                                if (state.equals("F")) AllowRecive_voite_daily="F";
                                // When claiming is allowed, the row text includes the daily amount
                                // converted to Persian digits.
                                if (AllowRecive_voite_daily.equals("F")){
                                    TxtVoiteDaily_AGFA.setText(getResources().getString(R.string.Txt337));
                                } else {
                                    TxtVoiteDaily_AGFA.setText("دریافت " + PersianNumberUtils.toPersianDigits(voite_daily) + " امتیاز");
                                }

                                TxtDes_AGFA.setText(PersianNumberUtils.toPersianDigits(des));
                                TxtVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(voite));
                                TxtVoiteRef_AGFA.setText("دعوت و دریافت " + PersianNumberUtils.toPersianDigits(voite_ref) + " امتیاز");
                                if (des_convert==null) des_convert="";
                                TxtConvertVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(des_convert));

                                if (msg==null) msg="";
                                if (!msg.equals("")) {
                                    AppUtils.showMessage(context,TxtConvertVoite_AGFA,msg);
                                }

                                // Visibility is set on both branches, so a later reply with an
                                // empty value hides a row shown earlier.
                                if (des_refed_voite==null) des_refed_voite="";
                                if (!des_refed_voite.equals("")) {
                                    TxtDesRefVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(des_refed_voite));
                                    RelTxtDesRefVoite_AGFA.setVisibility(View.VISIBLE);
                                } else {
                                    RelTxtDesRefVoite_AGFA.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        // Dismissed after success, failure state or parse error alike.
                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(context, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> Params = new HashMap<String, String>();
                        Params.put("user_name", AppConfig.userName);
                        Params.put("token", AppConfig.token);
                        Params.put("body", AppConfig.body);
                        Params.put("an", AppConfig.appName);
                        Params.put("langueg", AppConfig.language);
                        Params.put("u_s", AppConfig.userSession);
                        Params.put("s_n", AppConfig.serialNumber);

                        return Params;
                    }
                };
                requestQueue.add(stringRequest);
                // Same 35000 ms timeout with one retry as the other two requests.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(35000, 1, 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }
    /**
     * Claims the daily bonus; a successful reply refreshes the balance and both flags, so once the
     * server returns "F" further taps show the toast without a request.
     */
    private void SetData(final Context context){
        final boolean requestBlocked = AppUtils.isRequestBlocked();
        if (!requestBlocked) {
            progress = new ProgressDialog(context);
            progress.setMessage("لطفا شکیبا باشید!");
            progress.setCancelable(false);
            progress.show();
            try {
                String url = activity_main.uf2 + "set_daily_voite";
                RequestQueue requestQueue = AppUtils.requestQueue(context);
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String encode = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                            JSONObject jsonObject = new JSONObject(encode);
                            String state_all = jsonObject.getString("state_all");

                            if (!state_all.equals("T")) {
                                String msg = jsonObject.getString("msg");
                                // On failure the message is passed with the referral description
                                // view rather than the conversion text view.
                                AppUtils.showMessage(context,TxtDesRefVoite_AGFA,msg);
                            } else {
                                String voite = jsonObject.getString("voite");
                                // Overwritten straight from the reply; unlike GetData there is no
                                // state field to force it to "F".
                                AllowRecive_voite_daily = jsonObject.getString("AllowRecive_voite_daily");

                                String des_convert = jsonObject.getString("des_convert");
                                String msg = jsonObject.getString("msg");
                                AllowConvert = jsonObject.getString("AllowConvert");

                                CircleTransform.loadConfig(jsonObject);

                                if (msg==null) msg="";
                                if (!msg.equals("")) {
                                    AppUtils.showMessage(context,TxtConvertVoite_AGFA,msg);
                                }

                                // Only the disabled case changes the row text; a "T" reply leaves
                                // the label GetData set.
                                if (AllowRecive_voite_daily.equals("F")){
                                    TxtVoiteDaily_AGFA.setText(getResources().getString(R.string.Txt337));
                                }

                                TxtVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(voite));
                                if (des_convert==null) des_convert="";
                                // Unlike GetData, an empty des_convert keeps the previous
                                // conversion text instead of clearing it.
                                if (!des_convert.equals("")) TxtConvertVoite_AGFA.setText(PersianNumberUtils.toPersianDigits(des_convert));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        progress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(context, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> Params = new HashMap<String, String>();
                        Params.put("user_name", AppConfig.userName);
                        Params.put("token", AppConfig.token);
                        Params.put("body", AppConfig.body);
                        Params.put("an", AppConfig.appName);
                        Params.put("langueg", AppConfig.language);
                        Params.put("u_s", AppConfig.userSession);
                        Params.put("s_n", AppConfig.serialNumber);

                        return Params;
                    }
                };
                requestQueue.add(stringRequest);
                // Same 35000 ms timeout with one retry as the other two requests.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(35000, 1, 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }
    /**
     * Focus listeners pass 2 for the convert button and 1 for the daily and invite rows; the body
     * does nothing with these arguments.
     */
    private void SetFocusRel(RelativeLayout layout, boolean b,int move){
    }

}
