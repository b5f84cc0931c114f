/*
 * Signs a user in by posting an 11-character username, a password, the device's ANDROID_ID and the
 * app version string to the server through Volley. On success it copies the returned account
 * fields into AppConfig's static fields and SharedPreferences. onCreate wires the views, keeps the
 * video extras from a launching intent whose "refrens" is ActDetialsVideo, and prefills a saved
 * username. The login button opens a ProgressDialog before calling PostLogin, so the response
 * path, the error path and the blocked path can all dismiss it. On success onBackPressed closes
 * the screen and, for that referrer, reopens the video details screen; the signup and
 * forgot-password links forward the same extras and finish this activity.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.ActivatePopupHelper;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;
import com.miretor.app.fragments.fr_favs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_login extends BaseActivitySave {

    EditText EditTxtUser_ActLogin, EditTxtPass_ActLogin;
    /**
     * Set once in onCreate and sent with every login request; android_id is replaced by an empty
     * string when Settings returns null, so getParams never puts null for it.
     */
    private String android_id, app_verion;
    Button BtnLogin_ActLogin;
    TextView TxtSignup_ActLogin;
    /**
     * A new dialog is created on each valid login click, just before PostLogin, because every exit
     * of PostLogin calls progress.dismiss().
     */
    ProgressDialog progress;
    SharedPreferences shPref;
    TextView TxtTele_FrLoginFrg1;
    TextView TxtForgetPass_FrLoginFrg1;
    /**
     * Referrer tag from the launching intent. Only the value ActDetialsVideo changes behaviour: it
     * makes back, signup and forgot-password carry the video fields below.
     */
    String refrens;
    /**
     * Copied from the launching intent only for the ActDetialsVideo referrer; otherwise they stay
     * null and are passed on as they are.
     */
    String videoid , title_Bundel ,des_Bundel , poster_Bundel , comment_Bundel,what;

    /**
     * Posts the credentials, and the server's reply is handled in the Volley listeners. When
     * AppUtils.isRequestBlocked() is true, no request is sent and only the dialog is dismissed, so
     * the button can be pressed again.
     */
    public void PostLogin(String PostUrl, final String bodyuser, final String bodypass) {
        boolean requestBlocked = AppUtils.isRequestBlocked();
        if (requestBlocked == false) {
            RequestQueue requestQueue = AppUtils.requestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PostUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String KEY_ARRAY = "infos";
                        // Volley's StringRequest decodes the body as ISO-8859-1 when the response
                        // names no charset. Turning the text back into those bytes and decoding
                        // them as UTF-8 recovers the server's UTF-8 text.
                        JSONObject jsonObject = new JSONObject(new String(response.getBytes("ISO-8859-1"), "UTF-8"));
                        // The result arrives as a string under the key infos that holds a JSON
                        // array, and only its first element is read. An empty array throws and
                        // ends in the catch with the generic error toast.
                        String jsonResponse = jsonObject.getString(KEY_ARRAY);
                        JSONArray jsonArray = new JSONArray(jsonResponse);

                        JSONObject jb = jsonArray.getJSONObject(0);

                        String state_login = jb.getString("login");
                        String loginmsg = jb.getString("msg");

                        // The login field is a status code: T means success, E leads to the
                        // activation popup with the server message, and any other value only shows
                        // msg.
                        if (state_login.equals("T")) {

                            // Each getString throws if its key is missing. A success reply lacking
                            // one of these keys jumps to the catch before the token and the other
                            // session fields are stored.
                            String tosal = jb.getString("tosal");
                            String stete_account = jb.getString("stete_account");
                            String user_name = jb.getString("name");
                            String sal = jb.getString("sal");
                            String token = jb.getString("token");

                            String msg = jb.getString("msg");
                            String state_user = jb.getString("state_user");
                            AppConfig.userName = jb.getString("user_name");
                            String uptime = jb.getString("uptime");

                            // These static fields hold the session for the rest of the app; for
                            // example, the comments screen reads userName and token from here when
                            // it builds its request.
                            AppConfig.token = token;
                            AppConfig.expireDate = tosal;
                            AppConfig.stateAccount = stete_account;
                            AppConfig.accountName = user_name;
                            AppConfig.sal = sal;
                            AppConfig.stateUser = state_user;
                            AppConfig.loginState = "T";
                            AppConfig.upTime = uptime;

                            // Only the username is kept for prefill on the next visit; any stored
                            // password is removed in the same edit.
                            SharedPreferences.Editor editor = shPref.edit();

                            editor.putString("username", bodyuser);
                            editor.remove("pass");
                            editor.apply();

                            // The same preferences file is also passed to AppUtils.saveLogin,
                            // together with the username and the new token.
                            AppUtils.saveLogin(shPref, bodyuser, token);

                            // Tells the main screen, through a static call, to show its profile
                            // button instead of the register one.
                            activity_main.ShowRegOrProfileBtn("ShowProfile");

                            // The check for a length above 1 skips empty and one-character
                            // messages, so nothing is shown for them.
                            if (msg.length() > 1) {
                                AppUtils.showMessage(activity_login.this, BtnLogin_ActLogin, msg);
                            }

                            // When activity_main's FirstRun_Frg1 flag is set, the favourites list
                            // is emptied and refilled now that a token is stored.
                            if (activity_main.FirstRun_Frg1 == true) {
                                fr_favs.EmptyList_Frg5();
                                fr_favs.SetDataFavs(activity_login.this);
                            }

                            // Closing goes through onBackPressed so that the ActDetialsVideo
                            // referrer is honoured after a successful login as well.
                            onBackPressed();

                        } else if (state_login.equals("E")) {
                            // In this state only the username is stored in AppConfig; the token
                            // and the other session fields are left as they were.
                            AppConfig.userName = jb.getString("user_name");
                            ActivatePopupHelper.showActivatePopup(activity_login.this, BtnLogin_ActLogin, loginmsg);
                        } else {
                            if (loginmsg.length() > 1) {
                                AppUtils.showMessage(activity_login.this, BtnLogin_ActLogin, loginmsg);
                            }
                        }

                    } catch (Exception e) {
                        // A parse failure, a missing key or an encoding error all end here with
                        // the same toast; the dialog is still dismissed below.
                        e.printStackTrace();
                        Toast.makeText(activity_login.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                    // Runs after every reply that reached this listener, including those that
                    // failed in the try block.
                    progress.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error nothing in AppConfig or the preferences changes;
                    // the screen shows only the toast.
                    progress.dismiss();
                    Toast.makeText(activity_login.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                }
            }) {
                // Builds the form-encoded POST body from the two final arguments of PostLogin and
                // from the two fields set in onCreate.
                @Override
                protected Map<String, String> getParams() {
                    final String KEY_USER = "user_name";
                    final String KEY_pass = "pass";
                    final String KEY_androidId = "android_id";
                    final String KEY_appVERSON = "app_verion";

                    Map<String, String> params = new HashMap<>();

                    params.put(KEY_USER, bodyuser);
                    params.put(KEY_pass, bodypass);
                    params.put(KEY_androidId, android_id);
                    params.put(KEY_appVERSON, app_verion);

                    return params;
                }
            };

            // With caching turned off, every attempt goes to the server instead of being answered
            // from a stored reply.
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);

        } else progress.dismiss();
    }

    /**
     * Shared by the back key, the back bar and a successful login. super runs first; then, for the
     * ActDetialsVideo referrer, the details screen is started with the saved extras, and the
     * activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(refrens != null)
        {
            if (refrens.equals("ActDetialsVideo")) {
                Intent intent = new Intent(activity_login.this, activity_detials_video.class);
                intent.putExtra("videoid", videoid);
                intent.putExtra("title", title_Bundel);
                intent.putExtra("poster", poster_Bundel);
                intent.putExtra("commentText", comment_Bundel);
                intent.putExtra("what", what);
                startActivity(intent);
            }
        }

        activity_login.this.finish();
    }

    /**
     * Uses the login button's window token, so the keyboard is hidden whichever field has focus;
     * BtnLogin_ActLogin must already be set by onCreate.
     */
    void HidKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(BtnLogin_ActLogin.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // MyPrefers is the file that PostLogin writes the username to and that the clear button
        // empties, so prefill, save and clear all act on the same keys.
        shPref = getSharedPreferences("MyPrefers", MODE_PRIVATE);
        final ImageView ImageUsers_ActLogin = (ImageView) findViewById(R.id.imguser_ActLogin);
        ImageView ImagePass_ActLogin = (ImageView) findViewById(R.id.imgpass_ActLogin);
        EditTxtUser_ActLogin = (EditText) findViewById(R.id.EditTxtUser_ActLogin);
        EditTxtPass_ActLogin = (EditText) findViewById(R.id.EditTxtPass_ActLogin);
        BtnLogin_ActLogin = (Button) findViewById(R.id.BtnLogin_ActLogin);
        TxtSignup_ActLogin = (TextView) findViewById(R.id.TxtSignup_ActLogin);
        RelativeLayout RelBackActLogin = (RelativeLayout) findViewById(R.id.RelBackActLogin);
        final RelativeLayout RelClear_ALogin = (RelativeLayout) findViewById(R.id.RelClear_ALogin);
        ImageView ImgRelClear_ALogin = (ImageView) findViewById(R.id.ImgRelClear_ALogin);
        TxtTele_FrLoginFrg1 = (TextView) findViewById(R.id.TxtTele_FrLoginFrg1);
        TxtForgetPass_FrLoginFrg1 = (TextView) findViewById(R.id.TxtForgetPass_FrLoginFrg1);

        AppUtils.tintBackground(activity_login.this,RelBackActLogin,0);
        AppUtils.tintBackground(activity_login.this,TxtSignup_ActLogin,0);
        AppUtils.tintBackground(activity_login.this,TxtForgetPass_FrLoginFrg1,0);
        AppUtils.tintBackground(activity_login.this,TxtTele_FrLoginFrg1,0);
        // Only the login button gets a real tint colour; the other views are passed 0.
        AppUtils.tintBackground(activity_login.this,BtnLogin_ActLogin,getResources().getColor(R.color.TxtLogin));


        // Extras are optional. Without them, or with another referrer, refrens and the video
        // fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String refrensIntent = extras.getString("refrens");
            refrens = refrensIntent;
            if((refrensIntent !=null) &&(refrensIntent.equals("ActDetialsVideo")))
            {
                videoid = extras.getString("videoid");
                title_Bundel = extras.getString("title");
                des_Bundel = extras.getString("des");
                poster_Bundel = extras.getString("poster");
                what = extras.getString("what");
                comment_Bundel = extras.getString("commentText");

            }
        }

        // The device ID is sent in every login request; an empty string is sent when none is
        // available.
        android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        if (android_id == null) android_id = "";

        app_verion = getResources().getString(R.string.version_sp2);

        // A nightMode value of 1 selects the night icon set; any other value selects the day set.
        if (AppConfig.nightMode.equals("1")) {
            ImageUsers_ActLogin.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_night));
            ImagePass_ActLogin.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_night));

        } else {
            ImageUsers_ActLogin.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_day));
            ImagePass_ActLogin.setImageDrawable(getResources().getDrawable(R.drawable.ic_userpass_day));

        }

        EditTxtUser_ActLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SetFocusTxt(EditTxtUser_ActLogin,hasFocus);
            }
        });

        EditTxtPass_ActLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SetFocusTxt(EditTxtPass_ActLogin,hasFocus);
            }
        });


        // A null nightMode is set to 0, so the equals check below always has a value.
        if (AppConfig.nightMode == null) {
            AppConfig.nightMode = "0";
        }

        if (AppConfig.nightMode.equals("1")) {

            ImgRelClear_ALogin.setImageResource(R.drawable.clear_orange);
        }

        //region get user name & pass
        try {
            // Both fields are filled, and the clear button is shown, only when a username is
            // stored. The stored password is normally empty because a successful login removes it.
            String user = shPref.getString("username", "");
            String pass = shPref.getString("pass", "");

            if (user == null) {
                user = "";
            }
            if (pass == null) {
                pass = "";
            }

            if (!user.equals("")) {


                EditTxtUser_ActLogin.setText(user);
                EditTxtPass_ActLogin.setText(pass);
                RelClear_ALogin.setVisibility(View.VISIBLE);

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //endregion


        RelClear_ALogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hides itself, empties both fields and deletes the stored username and password,
                // so the next visit starts blank.
                RelClear_ALogin.setVisibility(View.GONE);
                EditTxtUser_ActLogin.setText("");
                EditTxtPass_ActLogin.setText("");

                if (shPref.contains("username")) {

                    SharedPreferences.Editor editor = shPref.edit();
                    editor.remove("username");
                    editor.remove("pass");
                    editor.apply();

                }
            }
        });


        //region BtnLogin_ActLogin
        BtnLogin_ActLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Appending the text to "" turns the Editable into a String and never yields null.
                String user = "" + EditTxtUser_ActLogin.getText();
                String pass = "" + EditTxtPass_ActLogin.getText();

                String Url = activity_main.uf1 + "login";

                // Only an entry of exactly 11 characters passes: 11 digits go on, while 10 show
                // the error toast. The password only has to be non-empty.
                if (user.length() == 11)
                {
                    if (pass.length() > 0)
                    {
                        // The dialog cannot be cancelled, so it blocks further taps until a
                        // callback or the blocked path dismisses it.
                        progress = new ProgressDialog(activity_login.this);
                        progress.setMessage("لطفا شکیبا باشید!");
                        progress.setCancelable(false);
                        progress.show();
                        PostLogin(Url, user, pass);
                    } else {
                        Toast.makeText(activity_login.this, "لطفا تمام بخش را وارد نمایید", Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    Toast.makeText(activity_login.this, "شماره موبایل خود را صحیح وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });
//endregion

        //region TxtSignup_ActLogin
        TxtSignup_ActLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;

                // A null referrer becomes an empty string so that equals can be called on it.
                if (refrens == null) {
                    refrens = "";
                }

                // For the video referrer, the signup screen gets the referrer and all the video
                // extras, so it can lead back to the same video.
                if (refrens.equals("ActDetialsVideo")) {
                    intent = new Intent(activity_login.this, activity_signup.class);
                    intent.putExtra("refrens", "ActDetialsVideo");
                    intent.putExtra("videoid", videoid);
                    intent.putExtra("title", title_Bundel);
                    intent.putExtra("des", des_Bundel);
                    intent.putExtra("poster", poster_Bundel);
                    intent.putExtra("commentText", comment_Bundel);
                    intent.putExtra("what", what);
                } else {
                    intent = new Intent(activity_login.this, activity_signup.class);
                }

                startActivity(intent);
                // Finishing here removes the login screen from the back stack, so going back from
                // signup does not return to it.
                activity_login.this.finish();
            }
        });
//endregion

        //region  TxtTele
        TxtTele_FrLoginFrg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tosal_txt;
                // The ContactTel string holds a placeholder token that is replaced by
                // AppConfig.supportId when that is non-empty. replaceAll reads the token as a
                // regular expression, and it matches literally because it contains no special
                // characters.
                String tel = getResources().getString(R.string.ContactTel);

                if (AppConfig.supportId == null) {
                    AppConfig.supportId = "";
                }

                if (!AppConfig.supportId.equals("")) {
                    tosal_txt = tel.replaceAll("Filmapp_sup", AppConfig.supportId);
                } else {
                    tosal_txt = tel;
                }

                AppUtils.showMessage(activity_login.this, view, tosal_txt);
            }
        });
        //endregion

        //region  TxtForgetPass_FrLoginFrg1
        TxtForgetPass_FrLoginFrg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resedPass = null;

                if (refrens == null) {
                    refrens = "";
                }

                // Same forwarding as signup: for the video referrer the forgot-password screen
                // receives the referrer and the video extras, and the login screen is then
                // finished.
                if (refrens.equals("ActDetialsVideo")) {
                    resedPass = new Intent(activity_login.this, activity_forgetpass.class);
                    resedPass.putExtra("refrens", "ActDetialsVideo");
                    resedPass.putExtra("videoid", videoid);
                    resedPass.putExtra("title", title_Bundel);
                    resedPass.putExtra("des", des_Bundel);
                    resedPass.putExtra("poster", poster_Bundel);
                    resedPass.putExtra("commentText", comment_Bundel);
                    resedPass.putExtra("what", what);
                } else {
                    resedPass = new Intent(activity_login.this, activity_forgetpass.class);
                }

                startActivity(resedPass);
                activity_login.this.finish();

            }
        });
        //endregion

        //region RelBackActLogin
        RelBackActLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Takes the same path as the back key, including the return to the video details
                // screen.
                onBackPressed();
            }
        });
        //endregion


    }

    private void SetFocusTxt(TextView textView , boolean hasFocus)
    {

    }

}
