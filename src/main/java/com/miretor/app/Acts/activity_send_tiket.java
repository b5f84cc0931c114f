/*
 * Lets a signed-in user open a new support ticket or reply to an existing one, then posts it to
 * the server. onCreate copies the intent extras into fields and wires up four category buttons
 * that set Title_New_Tiket. It also wires the submit button, which checks the input and calls
 * postvolley. postvolley shows a progress dialog, waits two seconds, then sends a Volley POST to
 * activity_main.uf4 plus a suffix. On success the server's reply appears in a popup whose OK
 * button leaves the screen; on failure sending is enabled again. onBackPressed picks where to
 * return from action, so action must come from the intent before any button is used.
 */
package com.miretor.app.Acts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.miretor.app.R;

import java.util.HashMap;
import java.util.Map;

public class activity_send_tiket extends BaseActivitySave {
    ProgressDialog progress;
    LinearLayout LinBtnSubmit_ActSendTiket, LinTitle_ActSendTiket;
    EditText EditTxtDes_ActSendTiket;
    ImageView ImgTxt2_ActSendTiket;
    TextView TxtToolBar_ActSendTiket;
    /**
     * Set by the submit handler when a validation message was shown, so that tap sends nothing; it
     * is cleared again at the end of every tap.
     */
    boolean ShowToast = false;
    String Address;
    /**
     * All but Title_New_Tiket are filled from the intent extras in onCreate. action is compared
     * against "New" and "Answer", and Tiket_Id and stateopen matter only on the Answer path.
     */
    String Title_New_Tiket, action, Tiket_Id, stateopen,allow_req_film,allow_req_film_msg,mg_in_send_tiket;
    /**
     * Guards postvolley against a second request while one is pending: it is cleared when a
     * request is scheduled and set back to true only by the error listener.
     */
    private boolean AloowSendMsg;

    /**
     * Answering returns to activity_show_tiket with the same ticket id and open state; any other
     * action returns to the ticket list. The final finish() keeps this form off the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        if (action.equals("Answer")) {
            intent = new Intent(this, activity_show_tiket.class);
            intent.putExtra("id", Tiket_Id);//send ticket_id
            intent.putExtra("stateopen", stateopen);
        } else {
            intent = new Intent(this, activity_tikets.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.act_slide_in2, R.anim.act_slide_out2);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tiket);

        // True = send access - False not send access
        AloowSendMsg = true;

        Title_New_Tiket = "";

        // A null user name is turned into an empty string so the equals check below cannot throw;
        // with an empty name the activity is asked to finish.
        if (AppConfig.userName == null) {
            AppConfig.userName = "";
        }
        if (AppConfig.userName.equals("")) {
            finish();
        }

        EditTxtDes_ActSendTiket = (EditText) findViewById(R.id.EditTxtDes_ActSendTiket);
        LinBtnSubmit_ActSendTiket = (LinearLayout) findViewById(R.id.LinBtnSubmit_ActSendTiket);
        LinTitle_ActSendTiket = (LinearLayout) findViewById(R.id.LinTitle_ActSendTiket);
        RelativeLayout rel_back = (RelativeLayout) findViewById(R.id.RelBack_ActShowNews);
        ImgTxt2_ActSendTiket = (ImageView) findViewById(R.id.ImgTxt2_ActSendTiket);
        TxtToolBar_ActSendTiket = (TextView) findViewById(R.id.TxtToolBar_ActSendTiket);
        final TextView txt_req_film = (TextView) findViewById(R.id.TxtReqFilm_AST);
        final TextView txt_acc = (TextView) findViewById(R.id.TxtAcc_AST);
        final TextView txt_problem = (TextView) findViewById(R.id.TxtProblem_AST);
        final TextView txt_other = (TextView) findViewById(R.id.TxtOther_AST);
        TextView txt_allMsg = (TextView) findViewById(R.id.TxtMsgAll_AST);


        AppUtils.tintBackground(this, rel_back, 0);

        AppUtils.setTouchColor(this, txt_req_film,
                getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this, txt_acc,
                getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this, txt_problem,
                getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this, txt_other,
                getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
        AppUtils.setTouchColor(this, LinBtnSubmit_ActSendTiket,
                getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));

        // The four category buttons act like a radio group: each tap stores its own title string
        // in Title_New_Tiket and gives only the tapped button the selected background.
        txt_req_film.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing extra counts as allowed, so this option is refused only when the
                // intent passed a value other than "T". A refusal shows allow_req_film_msg and
                // leaves the current selection unchanged.
                if(allow_req_film==null){allow_req_film="T";}

                if(allow_req_film_msg==null){allow_req_film_msg="";}

                if(allow_req_film.equals("T")) {
                    Title_New_Tiket = getResources().getString(R.string.Txt346);
                    txt_req_film.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected));
                    txt_acc.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                    txt_problem.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                    txt_other.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                }else{
                    AppUtils.showMessage(activity_send_tiket.this, LinBtnSubmit_ActSendTiket, allow_req_film_msg);
                }
            }
        });

        txt_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Title_New_Tiket = getResources().getString(R.string.Txt347);
                txt_req_film.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                txt_acc.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected));
                txt_problem.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                txt_other.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
            }
        });

        txt_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Title_New_Tiket = getResources().getString(R.string.Txt348);
                txt_req_film.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                txt_acc.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                txt_problem.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected));
                txt_other.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
            }
        });

        txt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Title_New_Tiket = getResources().getString(R.string.Txt349);
                txt_req_film.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters));
                txt_acc.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters ));
                txt_problem.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters ));
                txt_other.setBackground(getResources().getDrawable(R.drawable.radius_bg_btn_act_filters_selected));
            }
        });

        //retrieve ticket data passed in the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action");
            Tiket_Id = extras.getString("id");
            stateopen = extras.getString("stateopen");
            allow_req_film=extras.getString("allow_req_film");
            allow_req_film_msg=extras.getString("allow_req_film_msg");

            mg_in_send_tiket=extras.getString("mg_in_send_tiket");
            // The text passed in as mg_in_send_tiket is shown unchanged above the form.
            txt_allMsg.setText(mg_in_send_tiket);

            // When answering, the category row is hidden because a reply has no title; postvolley
            // then gets an empty tit.
            if (action.equals("Answer")) {
                TxtToolBar_ActSendTiket.setText("پاسخ به پیام");
                LinTitle_ActSendTiket.setVisibility(View.GONE);
            }
        }

        LinBtnSubmit_ActSendTiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string turns the Editable into a String.
                String DesTicket = EditTxtDes_ActSendTiket.getText() + "";

                // Both checks always run. A new ticket with no category and an empty text shows
                // both messages and leaves ShowToast true, which blocks the send below.
                if (action.equals("New") && Title_New_Tiket.length() < 1) {
                    AppUtils.showMessage(activity_send_tiket.this,LinBtnSubmit_ActSendTiket, getResources().getString(R.string.Txt350));
                    ShowToast = true;
                }

                if (DesTicket.length() < 1) {
                    AppUtils.showMessage(activity_send_tiket.this,LinBtnSubmit_ActSendTiket, getResources().getString(R.string.Txt351));
                    ShowToast = true;
                }

                // Address is read again from activity_main.uf4 on every tap.
                Address = activity_main.uf4;

                // The button is disabled before sending. Only the error listener, or being offline, enables it again.
                // The endpoint suffix ("new" or "answer") is appended to activity_main.uf4.
                if (!ShowToast && action.equals("New")) {
                    LinBtnSubmit_ActSendTiket.setEnabled(false);
                    // A new ticket sends an empty child_id; an answer sends an empty title and
                    // passes the ticket id as child_id.
                    String REQUEST_URLER = Address + "new";
                    postvolley(activity_send_tiket.this, REQUEST_URLER, AppConfig.userName, Title_New_Tiket, DesTicket, "");
                } else if (!ShowToast && action.equals("Answer")) {
                    LinBtnSubmit_ActSendTiket.setEnabled(false);
                    String REQUEST_URLER = Address + "answer";
                    postvolley(activity_send_tiket.this, REQUEST_URLER, AppConfig.userName, "", DesTicket, Tiket_Id);
                }

                // Reset so the next tap is judged only by its own input.
                ShowToast = false;

            }
        });

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Sends one ticket or reply. Nothing is queued if AppUtils.isRequestBlocked() returns true or
     * another send is still pending. In the pending case the button disabled by the tap stays
     * disabled until that earlier request fails or its popup closes the screen.
     */
    public void postvolley(final Context context, String url, final String user_name, final String tit, final String des, final String child_id) {
        if (!AppUtils.isRequestBlocked()) {
            if (AloowSendMsg) {
                // The dialog is cancelable, so the user can close it while the request still runs;
                // both listeners call dismiss on it regardless.
                progress = new ProgressDialog(this);
                progress.setMessage("در حال بارگذاری");
                progress.setCancelable(true);
                progress.show();
                AloowSendMsg = false;

                // send the request after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // The Handler belongs to the thread that called postvolley, so this body
                        // runs on that thread 2000 ms later.
                        RequestQueue rq = AppUtils.requestQueue(context);
                        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The raw response body becomes the popup title and the second
                                // text line is hidden, so whatever the server returns is the
                                // user's only confirmation.
                                progress.dismiss();

                                LayoutInflater inflater = (LayoutInflater) activity_send_tiket.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                                View popupView = inflater.inflate(R.layout.popup_show_msg, null);
                                // The popup fills the screen and takes focus, so it keeps input
                                // until OK is pressed.
                                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                popupWindow.setFocusable(true);
                                popupWindow.update();
                                Button btnOk = (Button) popupView.findViewById(R.id.PopupShowMsg_BtnOk);
                                TextView TitlePopu = (TextView) popupView.findViewById(R.id.PopupShowMsg_TxtTitle);
                                TextView TxtPopu = (TextView) popupView.findViewById(R.id.PopupShowMsg_Txt2);
                                TitlePopu.setText(response);
                                TxtPopu.setVisibility(View.GONE);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK leaves through onBackPressed, which navigates
                                        // according to action and finishes this activity, so
                                        // AloowSendMsg and the button are not restored here.
                                        onBackPressed();
                                        popupWindow.dismiss();
                                    }
                                });

                                popupWindow.showAtLocation(LinBtnSubmit_ActSendTiket, Gravity.CENTER, 0, 0);


                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failure restores both guards. The text is still in the field, so
                                // the user can simply tap submit again.
                                LinBtnSubmit_ActSendTiket.setEnabled(true);
                                AloowSendMsg = true;
                                progress.dismiss();
                                Toast.makeText(getApplicationContext(), getString(R.string.ErrorMsg), Toast.LENGTH_LONG).show();

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // All four fields are always sent, with empty strings for the ones
                                // the current action does not use.
                                Map<String, String> mParams = new HashMap<String, String>();
                                mParams.put("user_name", user_name);
                                mParams.put("tit", tit);
                                mParams.put("des", des);
                                mParams.put("child_id", child_id);
                                return mParams;
                            }
                        };

                        request.setShouldCache(false);
                        rq.add(request);
                        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

                    }
                }, 2000);

            }

        } else {
            // Offline nothing is sent, so the button the tap disabled is enabled again.
            LinBtnSubmit_ActSendTiket.setEnabled(true);
        }

    }
}
