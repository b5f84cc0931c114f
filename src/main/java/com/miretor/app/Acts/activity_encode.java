/*
 * Checks the activation code sent to the user's number and completes login. onCreate wires the
 * screen, starts a 120-second countdown, asks for a new code right away when started with resend
 * "T", and keeps the username and pass extras. Submitting a non-empty code calls PostEncode. When
 * login is "T", PostEncode copies the returned account fields into the static AppConfig, saves the
 * login, refreshes the main screen and favourites, and closes the activity. ResendEncode2 asks the
 * server for a new code and restarts the countdown. Several views and one dialog are public
 * static, so the static RunTimerEnCode2 can reach them; they always point to the views of the most
 * recently created instance.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.R;
import com.miretor.app.fragments.fr_favs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class activity_encode extends BaseActivitySave {

    EditText EditTxtUser_FrEncode;
    /**
     * Static so RunTimerEnCode2 and the response callbacks can use it; it is set anew in each
     * onCreate.
     */
    public static Button BtnLogin_FrEncode;
    public static TextView TxtMsg_FrEncode;
    public static TextView TxtTimer_FrEncode;
    public static TextView TxtTimer2_FrEncode;
    /**
     * Used only by ResendEncode2; it is created there just before its request and dismissed in
     * both callbacks.
     */
    public static ProgressDialog progress_FrEncode;
    TextView TxtNumIsMisted_FrEncode;
    /**
     * Set from the username extra in onCreate, with "" when the key is absent. PostEncode writes
     * it to the Profile preferences after a successful login.
     */
    private String user_name_for_save;
    private String pass_for_save;
    /**
     * Used only by PostEncode, which dismisses it, so the click handler must create and show it
     * before calling PostEncode.
     */
    ProgressDialog progress;
    SharedPreferences shPref;
    /**
     * Name of the preferences file behind shPref, which AppUtils.saveLogin receives.
     */
    private String MyPref = "MyPrefers";

    /**
     * Counts down 120000 ms in 1000 ms ticks, showing whole seconds left. For example, 95000 ms
     * left shows 95. When it finishes, the countdown text is hidden and the clickable
     * TxtTimer2_FrEncode appears so a new code can be requested.
     */
    public static void RunTimerEnCode2() {
        TxtTimer_FrEncode.setVisibility(View.VISIBLE);
        TxtTimer2_FrEncode.setVisibility(View.GONE);
        new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                TxtTimer_FrEncode.setText("تا " + millisUntilFinished / 1000 + " ثانیه دیگر پیام کد تایید را دریافت خواهید کرد");
            }

            public void onFinish() {
                TxtTimer_FrEncode.setVisibility(View.GONE);
                TxtTimer2_FrEncode.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encode);
        shPref = getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        EditTxtUser_FrEncode = (EditText) findViewById(R.id.EditTxtUser_FrEncode);
        BtnLogin_FrEncode = (Button) findViewById(R.id.BtnLogin_FrEncode);
        TxtMsg_FrEncode = (TextView) findViewById(R.id.TxtMsg_FrEncode);
        TxtTimer_FrEncode = (TextView) findViewById(R.id.TxtTimer_FrEncode);
        TxtTimer2_FrEncode = (TextView) findViewById(R.id.TxtTimer2_FrEncode);
        TxtNumIsMisted_FrEncode = (TextView) findViewById(R.id.TxtNumIsMisted_FrEncode);
        AppUtils.tintBackground(activity_encode.this, TxtNumIsMisted_FrEncode, 0);
        AppUtils.setTouchColor(activity_encode.this, BtnLogin_FrEncode, getResources().getDrawable(R.drawable.radius_h7));
        // The countdown starts as soon as the screen opens, because a code has just been sent.
        RunTimerEnCode2();

        Bundle extras = getIntent().getExtras();
        // Without extras, no resend happens and the username and pass fields are not set.
        if (extras != null) {
            String resendEncode = extras.getString("resend");
            if (resendEncode == null) {
                resendEncode = "";
            }
            // A resend value of "T" asks the server for a new code at once; any other value, or a
            // missing one, does not.
            if (resendEncode.equals("T") == true) {
                ResendEncode2(activity_encode.this);
            }
            user_name_for_save = extras.getString("username");
            if (user_name_for_save == null) {
                user_name_for_save = "";
            }
            pass_for_save = extras.getString("pass");
            if (pass_for_save == null) {
                pass_for_save = "";
            }
        }

        // The number shown is AppConfig.userName, which must already be set when this screen
        // starts.
        TxtMsg_FrEncode.setText("کد فعال سازی به شماره " + AppConfig.userName + " ارسال گردید");

        BtnLogin_FrEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code only shows a toast; no dialog is opened and no request is sent.
                if (EditTxtUser_FrEncode.getText().toString().length() > 0) {
                    progress = new ProgressDialog(activity_encode.this);
                    progress.setMessage("در حال بررسی! لطفا شکیبا باشید");
                    progress.setCancelable(true);
                    progress.show();
                    String encode = EditTxtUser_FrEncode.getText().toString();
                    PostEncode(encode);
                } else {
                    Toast.makeText(activity_encode.this, "لطفا کد فعال سازی را وارد نمایید", Toast.LENGTH_LONG).show();
                }
            }
        });

        TxtTimer2_FrEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendEncode2(activity_encode.this);
            }
        });

        // Clears the typed code and AppConfig.userName, so later requests from this screen send an
        // empty user_name.
        TxtNumIsMisted_FrEncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTxtUser_FrEncode.setText("");
                AppConfig.userName = "";
            }
        });

    }

    /**
     * Uses the login button's window token, so the button must already be attached to the window.
     */
    void HidKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(BtnLogin_FrEncode.getWindowToken(), 0);
    }

    public void PostEncode(String encode) {
        // When AppUtils.isRequestBlocked() reports true, the dialog opened by the click handler is
        // closed and nothing is sent.
        if (AppUtils.isRequestBlocked()) {
            progress.dismiss();
        } else {
            final Context context = this;
            String RequestUrl = activity_main.uf1 + "enable";
            AppUtils.requestQueue(this).add(new StringRequest(Request.Method.POST, RequestUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            // The dialog is closed before parsing, so it closes even if the
                            // response cannot be read.
                            progress.dismiss();
                            try {
                                String stringRes = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                // The response is a JSON array, and only its first object is read.
                                JSONObject postItem = new JSONArray(stringRes).getJSONObject(0);
                                String login = postItem.getString("login");
                                String Msg = postItem.getString("msg");
                                // Only the exact value "T" means the code was accepted.
                                if (login.equals("T") == true) {
                                    // Every key below must be present; a missing one throws, and
                                    // the exception is only logged, with nothing copied into
                                    // AppConfig.
                                    String token = postItem.getString("token");
                                    String toSal = postItem.getString("tosal");
                                    String stateAccount = postItem.getString("stete_account");
                                    String name = postItem.getString("name");
                                    String sal = postItem.getString("sal");
                                    String stateUser = postItem.getString("state_user");
                                    String UserName = postItem.getString("user_name");
                                    String upTime = postItem.getString("uptime");

                                    // These static AppConfig fields are read by the other screens
                                    // and by later requests; the token replaces any earlier one.
                                    AppConfig.userName = UserName;
                                    AppConfig.expireDate = toSal;
                                    AppConfig.token = token;
                                    AppConfig.stateAccount = stateAccount;
                                    AppConfig.accountName = name;
                                    AppConfig.sal = sal;
                                    AppConfig.stateUser = stateUser;
                                    AppConfig.upTime = upTime;
                                    AppConfig.loginState = "T";
                                    // Saves the login in the MyPrefers file so it outlasts the
                                    // process.
                                    AppUtils.saveLogin(shPref, AppConfig.userName, token);
                                    HidKeyboard();
                                    // Only when a username extra was given: it is stored under
                                    // Profile, and any stored pass is removed.
                                    if (user_name_for_save.equals("") == false) {
                                        SharedPreferences sharedPref = getSharedPreferences("Profile", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("username", user_name_for_save);
                                        editor.remove("pass");
                                        editor.apply();
                                    }
                                    // Switches the main screen to its profile state. Favourites
                                    // are cleared and reloaded only when
                                    // activity_main.FirstRun_Frg1 is true.
                                    activity_main.ShowRegOrProfileBtn("ShowProfile");
                                    if (activity_main.FirstRun_Frg1 == true) {
                                        fr_favs.EmptyList_Frg5();
                                        fr_favs.SetDataFavs(context);
                                    }
                                    // The activity finishes only on success; a rejected code
                                    // leaves the screen open for another try.
                                    activity_encode.this.finish();
                                } else {
                                    Toast.makeText(activity_encode.this, Msg, Toast.LENGTH_LONG);
                                }
                                // The server's msg is shown on both success and failure.
                                AppUtils.showMessage(activity_encode.this, BtnLogin_FrEncode, Msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            progress.dismiss();
                            Toast.makeText(activity_encode.this, getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                        }
                    }) {
                // Only the user name and the typed code are sent; the token is not sent, because
                // it comes back in the response.
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("user_name", AppConfig.userName);
                    parameters.put("encode", encode);
                    return parameters;
                }
            });
        }
    }

    /**
     * Takes a Context so it can be called from onCreate and from the resend link with the activity
     * itself.
     */
    public void ResendEncode2(final Context context) {
        // When AppUtils.isRequestBlocked() reports true, the method does nothing: no dialog and no
        // request.
        if (AppUtils.isRequestBlocked()) {
        } else {
            progress_FrEncode = new ProgressDialog(context);
            progress_FrEncode.setMessage("لطفا شکیبا باشید!");
            // The dialog cannot be cancelled; only the response or error callback closes it.
            progress_FrEncode.setCancelable(false);
            progress_FrEncode.show();
            String RequestUrl = activity_main.uf1 + "resend_encode";
            AppUtils.requestQueue(context).add(new StringRequest(Request.Method.POST, RequestUrl,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            try {
                                String stringRes = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                                JSONObject postItem = new JSONArray(stringRes).getJSONObject(0);
                                String state = postItem.getString("state");
                                String msg = postItem.getString("msg");
                                // On success the server's text replaces the "code sent" message;
                                // otherwise it is shown as a message near the login button.
                                if (state.equals("T") == true) {
                                    activity_encode.TxtMsg_FrEncode.setText(msg);
                                } else {
                                    AppUtils.showMessage(context, BtnLogin_FrEncode, msg);
                                }
                                // The countdown restarts whenever the response parses, whether or
                                // not the resend was accepted.
                                RunTimerEnCode2();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Placed after the try block so the dialog closes even when parsing
                            // throws.
                            progress_FrEncode.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, context.getResources().getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            progress_FrEncode.dismiss();
                        }
                    }) {
                // Only the user name is sent; the server decides which number receives the new
                // code.
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("user_name", AppConfig.userName);
                    return parameters;
                }
            });
        }
    }
}
