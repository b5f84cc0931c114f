/*
 * Starts the app by setting night mode from stored preferences, building a server address and
 * posting the stored login and device fields to it. A successful response fills shared settings in
 * AppConfig. After 2.5 s it then opens the main screen when the server allows it, or the
 * off-filter screen when it does not. The first failed request is retried once against main_m, and
 * a later failure shows the disconnect view, whose reload button sends the login post again.
 * currentUrl, main_m and try_connect are set in onCreate and read later by CheckUser and the error
 * listener.
 */
package com.miretor.app.Acts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.TextJoints;
import com.miretor.app.Other.TouchImageView;
import com.miretor.app.Other.UrlBounds;
import com.miretor.app.Other.UrlBuilder;
import com.miretor.app.Other.UrlInfix;
import com.miretor.app.Other.UrlSuffix;
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_splash extends BaseActivitySave {

    private SharedPreferences shPref;
    private String MyPref;

    LinearLayout LinMain_ActSplash, LinDisconnect_ActSplash;
    String Data;
    String currentUrl;
    String main_m;
    String token, channel_id_tmp, support_id_tmp, username;
    private String app_verion, android_id;
    /**
     * Counts failed login requests. At 0 the error listener still has its one retry left.
     */
    int try_connect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyPref = "MyPrefers";
        shPref = getSharedPreferences(MyPref, Context.MODE_PRIVATE);

        // The assignment inside the condition copies the saved value into AppConfig.nightModePref
        // only when the key exists. A stored "0" turns night mode off, and "1" or a missing key
        // turns it on. Any other stored value leaves the default mode as it is.
        if (shPref.contains("nightmode") && !(AppConfig.nightModePref = shPref.getString("nightmode", null)).equals("1")) {
            if (AppConfig.nightModePref.equals("0")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // Night mode is chosen before super.onCreate, so the first layout inflation already uses
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LinMain_ActSplash = (LinearLayout) findViewById(R.id.LinMain_ActSplash);
        LinDisconnect_ActSplash = (LinearLayout) findViewById(R.id.LinDisconnect_ActSplash);
        LinearLayout LinRload_ActSplash = (LinearLayout) findViewById(R.id.LinRload_ActSplash);
        // Read from a resource and forced to 0 on a television. The value is sent as is_mobile in
        // every login request.
        AppConfig.isMobile = getResources().getInteger(R.integer.is_movile);

        if (checkIsTelevision())
            AppConfig.isMobile = 0;
        try_connect = 0;
        main_m = "";

        final String txt804 = getResources().getString(R.string.Txt804);
        String Bu = UrlBounds.head + TouchImageView.Res;
        String Bu2 = Bu + TextJoints.urlJoint;

        username = "";
        token = "";
        channel_id_tmp = "";
        support_id_tmp = "";
        app_verion = getResources().getString(R.string.version_sp2);
        android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may come back null, and the empty string keeps the posted field non-null.
        if (android_id == null) android_id = "";
        String ans1 = getResources().getString(R.string.ans1);

        // Element 0 is the stored user name and element 1 the token. Both are sent by CheckUser.
        String[] r = AppUtils.loadLogin(shPref);
        username = r[0];
        token = r[1];
        String[] c = AppUtils.loadContactIds(shPref);
        channel_id_tmp = c[0];
        support_id_tmp = c[1];
        // Ids saved by an earlier successful response fill the placeholders in the disconnect
        // view's texts, so they can be shown even when this launch cannot connect.
        if (!channel_id_tmp.equals("")) {
            String txtshwCh = getResources().getString(R.string.Txt37).replaceAll("Filmaz_ch", channel_id_tmp);
            TextView TxtShowChId = (TextView) findViewById(R.id.TxtShowChId);
            TxtShowChId.setText(txtshwCh);
        }
        if (!support_id_tmp.equals("")) {
            String txtshwSup2 = getResources().getString(R.string.ContactNoConnction).replaceAll("Filmapp_sup", support_id_tmp);
            TextView TxtShowSupport = (TextView) findViewById(R.id.TxtShowSupport);
            TxtShowSupport.setText(txtshwSup2);
        }
        String Bu3 = Bu2 + AppUtils.beforeInfix + UrlInfix.value + txt804 + AppUtils.afterText + UrlSuffix.value;
        // main_m is the built-in address, joined from the pieces above. The error listener retries
        // against it even when a saved address was used first.
        main_m = Bu3 + AppUtils.beforeTail + UrlBounds.tail;
        // a saved address takes precedence; main_m stays the fallback for the retry
        String startUrl = main_m;
        String savedUrl = AppUtils.loadSavedUrl(shPref);
        // A saved value of 10 characters or fewer, empty included, is ignored, and main_m is used.
        if (savedUrl.length() > 10) {
            startUrl = savedUrl;
        }
//****************setting vars
        AppConfig.offFilterUrl = ans1 + getResources().getString(R.string.d87) + TextJoints.labelEnd;

        UrlBuilder urlBuilder = new UrlBuilder(startUrl);
        // The value from UrlBuilder is used only when the resource-built address above comes out
        // empty.
        if (AppConfig.offFilterUrl.isEmpty()) AppConfig.offFilterUrl = urlBuilder.getOffUrl();
        // CheckUser appends "login" to this primary address.
        currentUrl = urlBuilder.primaryUrl();
        AppConfig.secondaryUrl = urlBuilder.secondaryUrl();

//****************connect
        CheckUser(this);
        // Shows the splash view again and repeats the login post after 2.5 s. try_connect is not
        // reset here, so once the one retry has been used, a failed reload shows the disconnect
        // view again straight away.
        LinRload_ActSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinMain_ActSplash.setVisibility(View.VISIBLE);
                LinDisconnect_ActSplash.setVisibility(View.GONE);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CheckUser(activity_splash.this);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 2500);
            }
        });
    }

    /**
     * Posts the stored login and device fields to currentUrl + "login", on the app's one request
     * queue.
     */
    final void CheckUser(Context context) {
        try {
            String postpath = "login";
            String url = currentUrl + postpath;
            RequestQueue queue = AppUtils.requestQueue(context);
            // For a POST, Volley sends the map from getParams as form fields, and "apname" is
            // always "Fj". The fields are read when the request is sent, so they carry the values
            // the activity holds at that moment.
            Request<String> RequestData = new StringRequest(Request.Method.POST, url, new CheckUserListener(), new CheckUserErrorListener(this, context)) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("user_name", username);
                    data.put("token", token);
                    data.put("android_id", android_id);
                    data.put("app_verion", app_verion);
                    data.put("is_mobile", "" + AppConfig.isMobile);
                    data.put("apname", "Fj");
                    return data;
                }

            };
            // Caching is off, so every call reaches the server.
            RequestData.setShouldCache(false);
            queue.add(RequestData);
            // 50000 ms timeout and one retry. With a backoff multiplier of 1, Volley doubles the
            // timeout for that retry, so a silent server can take about 150 s before
            // onErrorResponse runs.
            RequestData.setRetryPolicy(
                    new DefaultRetryPolicy(50000,
                            1,
                            1f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Handles a successful login response. It reads the settings into AppConfig and then schedules
     * the next screen, or shows the disconnect view when parsing fails.
     */
    private class CheckUserListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                // the body arrives as ISO-8859-1 and is re-read as UTF-8
                Data = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                JSONObject ob = new JSONObject(Data);
                // getString throws when a key is missing, which skips the rest of the handler. In
                // that case neither activity is started and the disconnect view with its reload
                // button is shown.
                AppConfig.rewardedVideoEnabled = ob.getString("tapcell_enable_video");
                AppConfig.tapsellKey = ob.getString("tapcell_main_key");
                AppConfig.rewardedZoneId = ob.getString("tapcell_video_key");
                AppConfig.tapcellAnyBannerKey = ob.getString("tapcell_any_banner_key");
                AppConfig.adShowLimit = ob.getString("tapcell_count_show_video");
                AppConfig.tapcellEnableAnyBanner = ob.getString("tapcell_enable_any_banner");
                AppConfig.channelId = ob.getString("channel_id");
                AppConfig.supportId = ob.getString("support_id");

                if (AppConfig.channelId == null) AppConfig.channelId = "";
                if (AppConfig.supportId == null) AppConfig.supportId = "";

                // Stored here so the next launch can show them in the disconnect view, even when
                // it cannot connect.
                AppUtils.saveContactIds(shPref, AppConfig.channelId, AppConfig.supportId);

                // "infos" holds a JSON array as text. It is parsed only when "allow" is "T".
                final String info = ob.getString("infos");
                String Ch_Vp = ob.getString("ch_vp");
                AppConfig.q1 = ob.getString("q1");
                AppConfig.iirn = ob.getString("iirn");
                String forse = ob.getString("forse");
                String protocol = ob.getString("protocol");
                String unstall_laravel = ob.getString("dtile");
                String clean_cache = ob.getString("sim");
                String chart = ob.getString("chart");
                String aloow = ob.getString("allow");
                if (forse == null) forse = "F";
                // "TT" and "TF" both set serverConfig to the four strings joined in order, and
                // only "TT" also calls applyForce. For "TF", serverConfig is set and applyForce is
                // skipped. Any other value leaves serverConfig unchanged.
                if (forse.equals("TT") || forse.equals("TF")) {
                    AppConfig.serverConfig = protocol + unstall_laravel + clean_cache + chart;
                    if (forse.equals("TT")) {
                        AppUtils.applyForce(shPref);
                    }
                }


                // Only an exact "T" leads to the main screen. Any other value sends the user to
                // the off-filter screen.
                if (aloow.equals("T")) {
                    JSONArray jsonOb = new JSONArray(info);
                    // Only the first element of the infos array is read.
                    JSONObject C = jsonOb.getJSONObject(0);
                    final String login = C.getString("login");
                    AppConfig.stateDownload = C.getString("StateDownload");
                    AppConfig.statePlay = C.getString("StatePlay");
                    AppConfig.delayedPopupMsg = C.getString("MsgHome");
                    AppConfig.msgId = C.getString("MsgHomeId");
                    AppConfig.firstPopupMsg = C.getString("MsgFirstIn");
                    AppConfig.titleTdst = C.getString("TitleTdst");
                    AppConfig.tdst = C.getString("tdst");
                    AppConfig.auth = C.getString("auth");
                    AppConfig.msgStateble = C.getString("MsgStateble");

                    // Stays "F" unless login is "T" and every account key below is present.
                    AppConfig.loginState = "F";

                    if (login.equals("T")) {
                        String Tosal = C.getString("tosal");
                        String StateAcc = C.getString("stete_account");
                        String MsgAcc = C.getString("name");
                        String Sal = C.getString("sal");
                        // This local token hides the activity's token field, so the value
                        // CheckUser posts is not changed here.
                        final String token = C.getString("token");
                        String msg = C.getString("msg");
                        String state_user = C.getString("state_user");
                        String userName = C.getString("user_name");
                        String UpTime = C.getString("uptime");
                        AppConfig.unselectedGenres = C.getString("unselected_genres");
                        AppConfig.unselectedCountries = C.getString("unselected_countryes");
                        AppConfig.language = C.getString("langueg_title_movies");
                        AppConfig.userName = userName;
                        AppConfig.token = token;
                        AppConfig.expireDate = Tosal;
                        AppConfig.stateAccount = StateAcc;
                        AppConfig.accountName = MsgAcc;
                        AppConfig.sal = Sal;
                        AppConfig.stateUser = state_user;
                        AppConfig.loginState = "T";
                        AppConfig.upTime = UpTime;
                        if (userName == null)
                            userName = "";
                        if (token == null)
                            userName = "";
                        // Saved only when the name is longer than 5 characters and the token
                        // longer than 10. For example, a 5-character name is not stored, and the
                        // next launch sends the login saved before.
                        if (userName.length() > 5 && token.length() > 10) {
                            AppUtils.saveLogin(shPref, userName, token);
                        }
                    }
                    // These keys are read after the login block, so a missing one still skips
                    // navigation and shows the disconnect view.
                    AppConfig.q2 = ob.getString("q2");
                    AppConfig.nightMode = ob.getString("night_mode");
                    AppConfig.txSize = ob.getString("tx_size");
                    AppUtils.refreshSettings();
                    // chVp is only ever set to true here. Any other value leaves the earlier
                    // setting in place.
                    if (Ch_Vp.equals("T"))
                        AppConfig.chVp = true;

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The splash is finished after the next screen starts, so Back
                                // does not return to it.
                                Intent GoAct = new Intent(activity_splash.this, activity_main.class);
                                startActivity(GoAct);
                                finish();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 2500);
                } else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent GoAct = new Intent(activity_splash.this, activity_off_filtershekan.class);
                                startActivity(GoAct);
                                finish();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 2500);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A parsing failure does not change try_connect, so it uses no retry.
                LinMain_ActSplash.setVisibility(View.GONE);
                LinDisconnect_ActSplash.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * A non-static inner class, so it reaches the outer activity's views directly and its shared
     * fields through the activity reference.
     */
    private class CheckUserErrorListener implements Response.ErrorListener {
        final Context context;
        final activity_splash activity;

        CheckUserErrorListener(activity_splash activity, Context context) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

            // the first failure retries once from main_m, later ones show the disconnect view
            if (activity.try_connect == 0) {
                activity.try_connect++;
                // The retry ignores any saved address and uses the primary address built from
                // main_m.
                activity.currentUrl = new UrlBuilder(activity.main_m).primaryUrl();
                final Handler handler = new Handler();
                handler.postDelayed(new CheckUserErrorListener.Retry(), 1500);
            } else {
                LinMain_ActSplash.setVisibility(View.GONE);
                LinDisconnect_ActSplash.setVisibility(View.VISIBLE);
                // Shown only after the retry has also failed, or after a failed reload once the
                // retry is used up.
                Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
            }

        }

        private class Retry implements Runnable {
            @Override
            public void run() {
                // Builds a new request to the currentUrl that onErrorResponse just replaced.
                activity.CheckUser(context);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private boolean checkIsTelevision() {
        try {
            // Compares only the UI-mode type bits. Any exception counts as not a television, so
            // isMobile keeps its resource value.
            return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
