/*
 * Walks a user through a password reset in three steps: phone number, SMS code, then new password.
 * Each tap on the main button checks only the current step's field locally, then posts that step
 * to the change_pass endpoint through PostForgetPass. The shared Step field picks which check runs
 * on a tap and, in the response listener, which form row appears next. Step advances only on an
 * exact "T" reply, and reaching 4 opens the login screen. After step 1 a countdown reveals a
 * resend button that replays step 1 with the last submitted values.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.miretor.app.Other.BaseActivitySave;
import com.miretor.app.Other.PersianNumberUtils;
import com.miretor.app.Other.AppUtils;
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

public class activity_forgetpass extends BaseActivitySave {

    /**
     * This field and the five below it hold video details passed in by the caller, kept only so
     * onBackPressed can hand them to the login screen.
     */
    String videoid;
    String title_Bundel;
    String des_Bundel;
    String poster_Bundel;
    String what;
    String comment_Bundel;
    LinearLayout LinUser_ActForgetPassword;
    LinearLayout LinCode_ActForgetPassword;
    LinearLayout LinPass_ActForgetPassword;
    EditText EditTxtUser_ActForgetPassword;
    EditText EditTxtCode_ActForgetPassword;
    EditText EditTxtPass_ActForgetPassword;
    Button BtnLogin_ActForgetPassword;
    Button BtnNoGetSms_ActForgetPassword;
    TextView TxtTitleCode_ActForgetPassword;
    TextView TxtNoGetSms__ActForgetPassword;
    TextView TxtLogin__ActForgetPassword;

    /**
     * Current reset step, from 1 to 4. It advances only in PostForgetPass's success path, and the
     * failure paths may set it back to 2.
     */
    int Step = 1;
    ProgressDialog progress;
    /**
     * These four fields record the values from the most recent main-button tap, so the resend
     * button can post again without reading the form.
     */
    String TempUrl_BtnNoGetSms;
    String TempUser_BtnNoGetSms;
    String TempCode_BtnNoGetSms;
    String TempPass_BtnNoGetSms;
    String refrens;
    /**
     * Held in a field so onDestroy can cancel it.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpass);

        EditTxtUser_ActForgetPassword = (EditText) findViewById(R.id.EditTxtUser_ActForgetPassword);
        EditTxtCode_ActForgetPassword = (EditText) findViewById(R.id.EditTxtCode_ActForgetPassword);
        EditTxtPass_ActForgetPassword = (EditText) findViewById(R.id.EditTxtPass_ActForgetPassword);


        LinUser_ActForgetPassword = (LinearLayout) findViewById(R.id.LinUser_ActForgetPassword);
        LinCode_ActForgetPassword = (LinearLayout) findViewById(R.id.LinCode_ActForgetPassword);
        LinPass_ActForgetPassword = (LinearLayout) findViewById(R.id.LinPass_ActForgetPassword);

        BtnLogin_ActForgetPassword = (Button) findViewById(R.id.BtnLogin_ActForgetPassword);
        BtnNoGetSms_ActForgetPassword = (Button) findViewById(R.id.BtnNoGetSms_ActForgetPassword);

        TxtTitleCode_ActForgetPassword = (TextView) findViewById(R.id.TxtTitleCode_ActForgetPassword);
        TxtNoGetSms__ActForgetPassword = (TextView) findViewById(R.id.TxtNoGetSms__ActForgetPassword);
        TxtLogin__ActForgetPassword = (TextView) findViewById(R.id.TxtLogin__ActForgetPassword);


        RelativeLayout RelBackActForgetpass = (RelativeLayout) findViewById(R.id.RelBackActForgetpass);
        AppUtils.tintBackground(this, RelBackActForgetpass, 0);
        AppUtils.tintBackground(this, TxtLogin__ActForgetPassword, 0);
        AppUtils.tintBackground(this, BtnNoGetSms_ActForgetPassword, getResources().getColor(R.color.TxtLogin));

        Bundle extra_register = getIntent().getExtras();
        if (extra_register != null) {
            refrens = extra_register.getString("refrens");
            // The video extras are read only when the caller marks itself as the video details
            // screen; otherwise they stay null.
            if (refrens.equals("ActDetialsVideo")) {
                videoid = extra_register.getString("videoid");
                title_Bundel = extra_register.getString("title");
                des_Bundel = extra_register.getString("des");
                poster_Bundel = extra_register.getString("poster");
                what = extra_register.getString("what");
                comment_Bundel = extra_register.getString("commentText");

            }
        }


        BtnLogin_ActForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = EditTxtUser_ActForgetPassword.getText().toString();
                String code = EditTxtCode_ActForgetPassword.getText().toString();
                String pass = EditTxtPass_ActForgetPassword.getText().toString();


                // EditText.length() counts the characters typed, so the checks below measure raw
                // input length.
                int LenUser = EditTxtUser_ActForgetPassword.length();
                int LenCode = EditTxtCode_ActForgetPassword.length();
                int LenPass = EditTxtPass_ActForgetPassword.length();

                // The endpoint is the same for all three steps; the server tells steps apart by
                // the posted "step" value.
                String Url = activity_main.uf1 + "change_pass";
                // These are captured on every tap, before validation, so a resend uses whatever
                // was typed last, even if that tap failed its check.
                TempUrl_BtnNoGetSms = Url;
                TempUser_BtnNoGetSms = user;
                TempCode_BtnNoGetSms = code;
                TempPass_BtnNoGetSms = pass;
                // These three ifs run one after another in a single tap, but Step changes only in
                // the asynchronous response. Because of that, only the block that matches the
                // value at tap time can fire.
                if (Step == 1) {
                    // Step 1 needs exactly 11 characters in the phone field; for example, 10 or 12
                    // shows the toast and sends nothing.
                    if (LenUser != 11) {
                        Toast.makeText(activity_forgetpass.this, "شماره موبایل را صحیح وارد نمایید", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // Disabled until step 1 is answered, which keeps repeated taps from
                        // requesting several codes at once.
                        BtnLogin_ActForgetPassword.setEnabled(false);
                        progress = new ProgressDialog(activity_forgetpass.this);
                        progress.setMessage("در حال بررسی! لطفا شکیبا باشید");
                        progress.setCancelable(true);
                        progress.show();
                        // Step + "" turns the int into the string the server expects, for example
                        // "1". The code and password are sent too, even while still empty.
                        PostForgetPass(Url, user, Step + "", code, pass);
                    }
                }
                if (Step == 2) {
                    // Step 2 only needs a non-empty code; its format is left to the server.
                    if (LenCode == 0) {
                        Toast.makeText(activity_forgetpass.this, "کد تایید را وارد نمایید", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        progress = new ProgressDialog(activity_forgetpass.this);
                        progress.setMessage("در حال بررسی! لطفا شکیبا باشید");
                        progress.setCancelable(true);
                        progress.show();
                        PostForgetPass(Url, user, Step + "", code, pass);
                    }
                }
                if (Step == 3) {
                    // Step 3 needs at least 6 characters: 5 is rejected and 6 is sent.
                    if (LenPass < 6) {
                        Toast.makeText(activity_forgetpass.this, "رمز ورود جدید باید حداقل 6 رقم باشد", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        progress = new ProgressDialog(activity_forgetpass.this);
                        progress.setMessage("در حال بررسی! لطفا شکیبا باشید");
                        progress.setCancelable(true);
                        progress.show();
                        PostForgetPass(Url, user, Step + "", code, pass);
                    }
                }
            }
        });
        BtnNoGetSms_ActForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides at once so it can't be tapped again while the resend is
                // pending. It shows again only when a new countdown finishes.
                BtnNoGetSms_ActForgetPassword.setVisibility(View.GONE);
                progress = new ProgressDialog(activity_forgetpass.this);
                progress.setMessage("در حال بررسی! لطفا شکیبا باشید");
                // Unlike the main button's dialog, this one can't be cancelled, so the user waits
                // for the resend to finish.
                progress.setCancelable(false);
                progress.show();
                // Restart the flow from the first step to resend the code
                Step = 1;
                PostForgetPass(TempUrl_BtnNoGetSms, TempUser_BtnNoGetSms, Step + "", TempCode_BtnNoGetSms, TempPass_BtnNoGetSms);
            }
        });
        // Skips the reset and goes to the login screen, closing this one.
        TxtLogin__ActForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newact = new Intent(activity_forgetpass.this, activity_login.class);
                startActivity(newact);
                finish();
            }
        });
        RelBackActForgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // Sends the current step of the password reset flow and advances the UI when the server answers "T"
    public void PostForgetPass(final String url_register, final String dataurl_register
            , final String stepurl_register, final String codeurl_register, final String passurl_register) {
        // When AppUtils.isRequestBlocked() is true, nothing is sent. The UI is restored the same
        // way as after a failed request, so the user can tap again.
        if (AppUtils.isRequestBlocked()) {
            progress.dismiss();
            BtnLogin_ActForgetPassword.setEnabled(true);
            if (LinCode_ActForgetPassword.getVisibility() == View.VISIBLE) Step = 2;
        } else {
            StringRequest request = new StringRequest(Request.Method.POST, url_register, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Only the exact body "T" counts as success; any other text is treated as an
                    // error message from the server.
                    if (response.equals("T")) {
                        // The new value picks the UI change: 1 to 2 shows the code row, 2 to 3
                        // shows the password row, and 3 to 4 ends the flow.
                        Step = Step + 1;
                        if (Step == 2) {
                            // Here the button is enabled again, after being disabled in step 1. A
                            // resend that succeeds also lands here and runs this whole block
                            // again, including a fresh timer.
                            BtnLogin_ActForgetPassword.setEnabled(true);
                            String temputser = EditTxtUser_ActForgetPassword.getText().toString();
                            // The digits are converted only for the on-screen message; the value
                            // posted to the server is the raw text.
                            temputser = PersianNumberUtils.toPersianDigits(temputser);
                            TxtTitleCode_ActForgetPassword.setText("کد تایید برای شماره   " + temputser + " ارسال گردید" + "\n" + "کد تایید را وارد نمایید");
                            LinUser_ActForgetPassword.setVisibility(View.GONE);
                            LinCode_ActForgetPassword.setVisibility(View.VISIBLE);
                            BtnLogin_ActForgetPassword.setText("تایید");
                            TxtNoGetSms__ActForgetPassword.setVisibility(View.VISIBLE);
                            // Counts 130 seconds in 1-second ticks. Each tick shows the whole
                            // seconds left by integer division, so 45800 ms shows as 45.
                            timer = new CountDownTimer(130000, 1000) {
                                @Override
                                public void onTick(long timeInMilliseconds) {
                                    TxtNoGetSms__ActForgetPassword.setText("تا " + timeInMilliseconds / 1000 + " ثانیه دیگر پیام کد تایید را دریافت خواهید کرد");
                                }

                                @Override
                                public void onFinish() {
                                    // When the countdown ends, the hint changes to a "did not
                                    // receive" message and the resend button appears.
                                    TxtNoGetSms__ActForgetPassword.setText("پیامک را دریافت نکردم");
                                    BtnNoGetSms_ActForgetPassword.setVisibility(View.VISIBLE);
                                }
                            }.start();
                        }
                        if (Step == 3) {
                            // The resend controls are hidden once the code is accepted, so a step
                            // 1 resend can't be started from the password stage.
                            TxtNoGetSms__ActForgetPassword.setVisibility(View.GONE);
                            BtnNoGetSms_ActForgetPassword.setVisibility(View.GONE);
                            BtnLogin_ActForgetPassword.setText("تغییر رمز ورود");
                            LinCode_ActForgetPassword.setVisibility(View.GONE);
                            LinPass_ActForgetPassword.setVisibility(View.VISIBLE);
                        }
                        if (Step == 4) {
                            Toast.makeText(activity_forgetpass.this, "رمز ورود جدید با موفقیت ثبت گردید", Toast.LENGTH_LONG).show();

                            // Step is reset before leaving the screen, so the instance never keeps
                            // a value past 3.
                            Step = 1;
                            Intent newactview = new Intent(activity_forgetpass.this, activity_login.class);
                            startActivity(newactview);
                            finish();
                        }
                    } else {

                        // The server's reply text is shown to the user as it is.
                        Toast.makeText(activity_forgetpass.this, response, Toast.LENGTH_LONG).show();
                        BtnLogin_ActForgetPassword.setEnabled(true);
                        // a failed resend leaves the code field in view, so the next tap checks the code
                        if (LinCode_ActForgetPassword.getVisibility() == View.VISIBLE) Step = 2;
                    }
                    // The dialog closes on success and on failure alike, including the step 4 path
                    // that has already called finish().
                    progress.dismiss();
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP error keeps Step where it was. If the code row is
                            // in view, for example after a failed resend, Step goes back to 2 as
                            // in the non-"T" branch.
                            progress.dismiss();
                            BtnLogin_ActForgetPassword.setEnabled(true);
                            if (LinCode_ActForgetPassword.getVisibility() == View.VISIBLE) Step = 2;
                            Toast.makeText(activity_forgetpass.this, getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();
                            // Two toasts are queued: a general error message from resources, then
                            // the Volley error text.
                            Toast.makeText(activity_forgetpass.this, error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> MyData = new HashMap<String, String>();
                    MyData.put("user_name", dataurl_register);
                    MyData.put("step", stepurl_register);
                    MyData.put("code_forget", codeurl_register);
                    MyData.put("new_pass", passurl_register);
                    return MyData;
                }
            };
            // The request goes on the queue from AppUtils.requestQueue, and Volley delivers the
            // listeners above on the main thread.
            AppUtils.requestQueue(this).add(request);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to the views of a destroyed activity. timer
        // stays null if step 1 never succeeded.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The parent handler runs first, then a login screen with the saved video extras is
        // started for callers marked as the video details screen.
        super.onBackPressed();

        // refrens is null when the screen started without extras, and then only finish() runs.
        if (refrens != null) {
            if (refrens.equals("ActDetialsVideo")) {
                Intent i = new Intent(this, activity_login.class);
                i.putExtra("refrens", "ActDetialsVideo");
                i.putExtra("videoid", videoid);
                i.putExtra("title", title_Bundel);
                i.putExtra("des", des_Bundel);
                i.putExtra("poster", poster_Bundel);
                i.putExtra("commentText", comment_Bundel);
                i.putExtra("what", what);
                startActivity(i);
            }
        }
        finish();
    }
}
