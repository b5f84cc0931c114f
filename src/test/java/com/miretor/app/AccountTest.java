/*
 * Covers login, activation and password reset against StubServer, using AppTest's start, click,
 * until, started and toast helpers plus the small ones defined here. Each test types into fields
 * and taps buttons, then waits with until for the network answer. It checks the result through
 * AppConfig, shared preferences, toasts, dialogs, the next started intent and server.lastCode,
 * which gives the last code issued for a number. Screens reached by an intent are built with open,
 * which first checks the intent's target.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.app.Acts.activity_encode;
import com.miretor.app.Acts.activity_forgetpass;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_signup;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Login, sign-up with the activation code, password reset. */
public class AccountTest extends AppTest {
    /**
     * NEW has no account before the sign-up test; SLEEPER exists but is not activated, which the
     * login tests rely on.
     */
    static final String NEW = "09120000003", SLEEPER = "09120000002";

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls started() until an intent appears; the one-slot array carries the value out of the
     * lambda, which cannot assign a local.
     */
    static Intent next(Activity a) throws InterruptedException {
        Intent[] i = new Intent[1];
        until(() -> (i[0] = started(a)) != null);
        return i[0];
    }

    /**
     * Fails on the wrong target before building, and passes the intent on so the screen gets its
     * extras.
     */
    static <T extends Activity> T open(Intent i, Class<T> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Starts login with the refrens extra set to home, fills both fields and taps login without
     * waiting for the answer.
     */
    static activity_login login(String user, String pass) {
        activity_login a = start(activity_login.class, "refrens", "home");
        type(a, R.id.EditTxtUser_ActLogin, user);
        type(a, R.id.EditTxtPass_ActLogin, pass);
        click(a, R.id.BtnLogin_ActLogin);
        return a;
    }

    /**
     * Used as the sign that a screen reacted to a tap by opening a dialog.
     */
    static boolean showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void loginWithPasswordSignsIn() throws Exception {
        // After success the user name is saved in MyPrefers and the login screen finishes.
        activity_login a = login(USER, PASS);
        until(a::isFinishing);
        assertEquals("T", AppConfig.loginState);
        assertEquals(TOKEN, AppConfig.token);
        assertEquals(USER, a.getSharedPreferences("MyPrefers", 0).getString("username", ""));
        // the password is kept nowhere; the next login screen offers the user name alone
        assertFalse(a.getSharedPreferences("MyPrefers", 0).contains("pass"));
        activity_login b = start(activity_login.class, "refrens", "home");
        assertEquals(USER, text(b, R.id.EditTxtUser_ActLogin));
        assertEquals("", text(b, R.id.EditTxtPass_ActLogin));
    }

    @Test
    public void notActivatedLeadsThroughThePopupToTheCodeScreen() throws Exception {
        // SLEEPER has the right password but is not activated, so a popup appears instead of the
        // login finishing.
        activity_login a = login(SLEEPER, PASS);
        PopupWindow[] p = new PopupWindow[1];
        until(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        View v = p[0].getContentView();
        assertEquals("حساب کاربری شما فعال نشده است؛ کد فعال سازی را وارد کنید",
                ((TextView) v.findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString());
        // Tapping OK finishes login and starts activity_encode, which asks for a new code on its
        // own; the server then holds a 5-digit code for SLEEPER.
        v.findViewById(R.id.PopupShowMsg_BtnOk).performClick();
        assertTrue(a.isFinishing()); // the code screen takes the login's place
        activity_encode e = open(started(a), activity_encode.class);
        until(() -> text(e, R.id.TxtMsg_FrEncode).equals("کد فعال سازی جدید به شماره " + SLEEPER + " ارسال شد"));
        assertEquals(5, server.lastCode(SLEEPER).length());
        assertFalse(e.isFinishing());
    }

    @Test
    public void loginFieldChecksSendNothing() throws Exception {
        // A 10-digit number is rejected before anything is sent, and so is an empty password;
        // run(500) gives any request that slipped out time to answer before checking that nothing
        // happened.
        activity_login a = login("0912000000", PASS);
        assertEquals("شماره موبایل خود را صحیح وارد نمایید", toast());
        type(a, R.id.EditTxtUser_ActLogin, USER);
        type(a, R.id.EditTxtPass_ActLogin, "");
        click(a, R.id.BtnLogin_ActLogin);
        assertEquals("لطفا تمام بخش را وارد نمایید", toast());
        AppStart.run(500);
        assertFalse(showing() || a.isFinishing());
    }

    @Test
    public void networkDownSendsNothingAndLeavesTheScreensUsable() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the screens treat the device as offline.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity_login a = login(USER, PASS);
        AppStart.run(1000);
        assertFalse(showing() || a.isFinishing());
        assertNotEquals("T", AppConfig.loginState);
        click(a, R.id.TxtForgetPass_FrLoginFrg1);
        activity_forgetpass f = open(started(a), activity_forgetpass.class);
        type(f, R.id.EditTxtUser_ActForgetPassword, USER);
        click(f, R.id.BtnLogin_ActForgetPassword);
        AppStart.run(1000);
        assertFalse(showing());
        assertTrue(f.findViewById(R.id.BtnLogin_ActForgetPassword).isEnabled());
        // No code was issued, which shows the forget-password request never reached the server.
        assertNull(server.lastCode(USER));
        activity_encode e = start(activity_encode.class, "username", SLEEPER);
        type(e, R.id.EditTxtUser_FrEncode, "12345");
        click(e, R.id.BtnLogin_FrEncode);
        assertFalse(showing());
    }

    @Test
    public void signUpThenTheCodeAndANewCodeOnRequest() throws Exception {
        activity_signup s = start(activity_signup.class, "refrens", "home");
        type(s, R.id.EditTxtUser_ActSignup, NEW);
        type(s, R.id.EditTxtPass_ActSignup, "abcdef");
        click(s, R.id.BtnSignup_ActSignup);
        activity_encode e = open(next(s), activity_encode.class);
        assertTrue(s.isFinishing());
        // Advances only the main looper's clock past the resend timer, so the resend text becomes
        // visible without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(View.VISIBLE, e.findViewById(R.id.TxtTimer2_FrEncode).getVisibility());
        String first = server.lastCode(NEW);
        click(e, R.id.TxtTimer2_FrEncode);
        until(() -> text(e, R.id.TxtMsg_FrEncode).equals("کد فعال سازی جدید به شماره " + NEW + " ارسال شد"));
        assertFalse(e.isFinishing());
        // The resend issued a different code, and only the latest one is typed in.
        assertNotEquals(first, server.lastCode(NEW));
        type(e, R.id.EditTxtUser_FrEncode, server.lastCode(NEW));
        click(e, R.id.BtnLogin_FrEncode);
        until(e::isFinishing);
        assertEquals("T", AppConfig.loginState);
        assertEquals(NEW, e.getSharedPreferences("MyPrefers", 0).getString("username", ""));
        // The password must also be absent from the Profile preferences.
        assertFalse(e.getSharedPreferences("Profile", 0).contains("pass"));
    }

    @Test
    public void wrongActivationCodeShowsTheServersTextAndKeepsTheScreen() throws Exception {
        AppConfig.userName = SLEEPER;
        // resend set to T makes the code screen request a new code as soon as it opens.
        activity_encode e = start(activity_encode.class, "username", SLEEPER, "resend", "T");
        until(() -> text(e, R.id.TxtMsg_FrEncode).contains("جدید"));
        type(e, R.id.EditTxtUser_FrEncode, "0");
        click(e, R.id.BtnLogin_FrEncode);
        // The server's own wrong-code text is expected somewhere on screen, with no dialog and the
        // screen still open.
        until(() -> texts(e).contains("کد فعال سازی اشتباه است"));
        assertFalse(showing() || e.isFinishing());
        assertNotEquals("T", AppConfig.loginState);
    }

    @Test
    public void passwordResetInThreeSteps() throws Exception {
        // Unknown number, wrong code, then the right code and a new password; the same button
        // drives every step, and the visible section shows which step the screen is in.
        activity_login a = start(activity_login.class, "refrens", "home");
        click(a, R.id.TxtForgetPass_FrLoginFrg1);
        activity_forgetpass f = open(started(a), activity_forgetpass.class);
        type(f, R.id.EditTxtUser_ActForgetPassword, "09129999999");
        click(f, R.id.BtnLogin_ActForgetPassword);
        until(() -> "کاربری با این شماره یافت نشد".equals(toast()));
        // After a failed lookup the button is enabled again for another try.
        assertTrue(f.findViewById(R.id.BtnLogin_ActForgetPassword).isEnabled());
        type(f, R.id.EditTxtUser_ActForgetPassword, USER);
        click(f, R.id.BtnLogin_ActForgetPassword);
        until(() -> f.findViewById(R.id.LinCode_ActForgetPassword).getVisibility() == View.VISIBLE);
        type(f, R.id.EditTxtCode_ActForgetPassword, "0");
        click(f, R.id.BtnLogin_ActForgetPassword);
        until(() -> "کد تایید اشتباه است".equals(toast()));
        type(f, R.id.EditTxtCode_ActForgetPassword, server.lastCode(USER));
        click(f, R.id.BtnLogin_ActForgetPassword);
        until(() -> f.findViewById(R.id.LinPass_ActForgetPassword).getVisibility() == View.VISIBLE);
        type(f, R.id.EditTxtPass_ActForgetPassword, "654321");
        click(f, R.id.BtnLogin_ActForgetPassword);
        // Saving the password opens the login screen, where the new password must sign in.
        activity_login l = open(next(f), activity_login.class);
        type(l, R.id.EditTxtUser_ActLogin, USER);
        type(l, R.id.EditTxtPass_ActLogin, "654321");
        click(l, R.id.BtnLogin_ActLogin);
        until(l::isFinishing);
        assertEquals("T", AppConfig.loginState);
    }
}
