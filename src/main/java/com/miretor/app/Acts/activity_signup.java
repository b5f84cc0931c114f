/*
 * Registers a new account from a mobile number and password. The sign-up button checks lengths
 * locally, then PostRegister posts to "register" while a wait dialog shows. On success it opens
 * the activation code screen with the credentials and closes itself. The start intent's extras are
 * kept so BackToLogin can pass them back whole, which lets a flow started from the details screen
 * return there; back takes that path only when refrens is "ActDetialsVideo".
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-up: mobile number and password go to "register"; on "T" the activation code screen opens.
 * Coming from the details screen, back and the login link return to login with the same extras.
 */
public class activity_signup extends BaseActivitySave {
    EditText EditTxtUser_ActSignup, EditTxtPass_ActSignup;
    Button BtnSignup_ActSignup;
    ProgressDialog progress;
    /**
     * Extras of the starting intent, possibly null; kept whole so BackToLogin can forward them
     * unchanged.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        EditTxtUser_ActSignup = (EditText) findViewById(R.id.EditTxtUser_ActSignup);
        EditTxtPass_ActSignup = (EditText) findViewById(R.id.EditTxtPass_ActSignup);
        BtnSignup_ActSignup = (Button) findViewById(R.id.BtnSignup_ActSignup);
        extras = getIntent().getExtras();

        BtnSignup_ActSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = EditTxtUser_ActSignup.getText().toString();
                String pass = EditTxtPass_ActSignup.getText().toString();
                // The number must be exactly 11 characters, so a 10-character entry shows
                // scr_wrong_mobile; the password needs at least 6, so 5 characters show
                // scr_short_pass. Only the first failing check shows, and since nothing is
                // trimmed, spaces count.
                if (user.length() != 11) {
                    Toast.makeText(activity_signup.this, getString(R.string.scr_wrong_mobile), Toast.LENGTH_LONG).show();
                } else if (pass.length() < 6) {
                    Toast.makeText(activity_signup.this, getString(R.string.scr_short_pass), Toast.LENGTH_LONG).show();
                } else {
                    PostRegister(user, pass);
                }
            }
        });
        findViewById(R.id.TxtLogin_ActSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackToLogin();
            }
        });
        findViewById(R.id.RelBack_ActSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only a flow that came from the details screen is rerouted to login; any other start uses
        // normal back.
        if (extras != null && "ActDetialsVideo".equals(extras.getString("refrens")))
            BackToLogin();
        else
            super.onBackPressed();
    }

    void BackToLogin() {
        Intent intent = new Intent(this, activity_login.class);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
        // finish takes sign-up off the stack, so back from login does not return here.
        finish();
    }

    void PostRegister(final String user, final String pass) {
        // When requests are blocked no dialog appears and nothing is sent.
        if (AppUtils.isRequestBlocked())
            return;
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.scr_wait));
        // The dialog can be cancelled, but the request still runs and its answer is still handled.
        progress.setCancelable(true);
        progress.show();
        AppUtils.requestQueue(this).add(new StringRequest(Request.Method.POST, activity_main.uf1 + "register",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progress.dismiss();
                        try {
                            // The answer is a JSON array whose first object holds state and msg,
                            // re-read from ISO-8859-1 bytes as UTF-8.
                            JSONObject item = new JSONArray(new String(response.getBytes("ISO-8859-1"), "UTF-8")).getJSONObject(0);
                            if (item.getString("state").equals("T")) {
                                // On "T" the user name is stored in AppConfig and the activation
                                // screen receives both username and pass.
                                AppConfig.userName = user;
                                Intent intent = new Intent(activity_signup.this, activity_encode.class);
                                intent.putExtra("username", user);
                                intent.putExtra("pass", pass);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other state shows the server's msg; a parse error is only
                                // printed, with the dialog already closed.
                                AppUtils.showMessage(activity_signup.this, BtnSignup_ActSignup, item.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(activity_signup.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_name", user);
                params.put("pass", pass);
                // The string concatenation sends a missing device id as the text "null".
                params.put("android_id", "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                params.put("app_verion", getString(R.string.version_sp2));
                return params;
            }
        });
    }
}
