/*
 * Drives the ticket list, thread and send screens against the test server. The helpers read and
 * confirm the latest popup, build the activity that a recorded Intent names, post tickets straight
 * to the server, scroll a list to its end and point activity_main.uf4 at a failing or working
 * address. The tests cover paging while offline or failing, one page request at a time, closed and
 * open threads, and the checks made before a new ticket is sent.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_main;
import com.miretor.app.Acts.activity_send_tiket;
import com.miretor.app.Acts.activity_show_tiket;
import com.miretor.app.Acts.activity_tikets;
import com.miretor.app.Other.UrlBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class TicketsTest extends AppTest {

    /** The text of the popup shown last (the server's answer to a new ticket or an answer). */
    static String popup() {
        // Gives null both when no popup was ever shown and when the latest one was dismissed, so
        // waiting for a non-null result waits for a new answer. The cast assumes the popup's
        // content holds PopupShowMsg_TxtTitle.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : ((TextView) p.getContentView().findViewById(R.id.PopupShowMsg_TxtTitle)).getText().toString();
    }

    static void okPopup() {
        // Throws if no popup has been shown, so call it only after popup() returned text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.PopupShowMsg_BtnOk).performClick();
    }

    /** Starts the screen that an Intent the app started names. */
    @SuppressWarnings("unchecked")
    static <T extends android.app.Activity> T open(Intent i) {
        // The cast is unchecked, so a caller whose T does not match the Intent's activity fails
        // only when the result is assigned.
        return Robolectric.buildActivity((Class<T>) AppStart.activityClass(i), i).setup().get();
    }

    /** Sends the app's ticket request "what" (new, answer) for the data's user, past the app. */
    void post(String what, String form) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST. The body is joined by hand
        // without URL encoding and written in the platform charset, so form values must not
        // contain & or =.
        HttpURLConnection c = (HttpURLConnection) new URL(server.address() + "ticket?do=" + what).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_name=" + USER + "&" + form).getBytes());
        // Reading the response makes the request complete before the next post. An error status
        // throws here and fails the test.
        c.getInputStream().close();
    }

    /** Scrolls back a little and then to the end of the list, so that it asks for its next page. */
    static void toEnd(RecyclerView r) {
        r.scrollBy(0, -50);
        // The target is the adapter's count at the time of the call, so it includes a loading row
        // if one is shown.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
    }

    /** With true the ticket requests fail (their address answers 404); with false they reach the stand-in again. */
    void failing(boolean fail) {
        // uf4 is static and outlives the screen, so every failing(true) must be followed by
        // failing(false) before a request is expected to succeed.
        activity_main.uf4 = fail ? server.address() + "none?do=" : new UrlBuilder(server.address()).getTicketUrl();
    }

    @Test
    public void listPagesOnToTheThirdPageAndStopsThere() throws Exception {
        // 22 rows split into pages of 10, 10 and 2.
        for (int i = 0; i < 20; i++) post("new", "tit=t&des=d" + i); // with the data's two, 22 tickets in three pages
        signIn();
        activity_tikets a = start(activity_tikets.class);
        RecyclerView r = a.findViewById(R.id.Recycler_ActTiketss);
        // At least 10 rather than exactly 10, because a loading row may already follow the first
        // page.
        until(() -> r.getAdapter().getItemCount() >= 10);
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is kept so that it can be put back after the offline scroll.
        NetworkInfo up = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null); // a scroll offline sends nothing, and the page comes on a scroll online
        toEnd(r);
        AppStart.run(2500);
        net.setActiveNetworkInfo(up);
        failing(true); // a page that fails comes on the next scroll
        // The lambda scrolls on each evaluation as well as checking, so the scroll is repeated
        // until the error toast has been shown.
        until(() -> {
            toEnd(r);
            return ShadowToast.showedToast(a.getString(R.string.ErrorMsg));
        });
        failing(false);
        until(() -> {
            toEnd(r);
            return r.getAdapter().getItemCount() == 23; // 22 and the loading row
        });
        until(() -> r.getAdapter().getItemCount() == 22); // the fourth page is asked for
        // Scrolling up and back again after the empty fourth page must not bring back a loading
        // row. The count stays at 22.
        for (int k = 0; k < 4; k++) {
            AppStart.run(500);
            r.scrollBy(0, -50);
        }
        assertEquals(22, r.getAdapter().getItemCount()); // and no loading row after the last page
    }

    @Test
    public void aThreadAsksForOnePageAtATimeAndForAFailedOneAgain() throws Exception {
        // Posting with child_id=1 adds 20 answers to ticket 1 after the 2 messages it already has.
        for (int i = 0; i < 20; i++) post("answer", "child_id=1&des=m" + i); // ticket 1's thread: 22 messages in three pages
        signIn();
        activity_show_tiket t = start(activity_show_tiket.class, "id", "1", "stateopen", "T");
        RecyclerView r = t.findViewById(R.id.Recycler_ActShowTikets);
        // Exactly 10 here, so no loading row is showing yet.
        until(() -> r.getAdapter().getItemCount() == 10);
        failing(true);
        until(() -> {
            toEnd(r);
            return t.getString(R.string.ErrorMsg).equals(toast());
        });
        failing(false);
        // While the test holds the lock, the page requested by the first scroll gets no answer. A
        // second request sent meanwhile would show up as extra rows once the lock is released, so
        // the count must stay at 10 inside the block.
        synchronized (server) { // the stand-in holds its answer: no other page may be asked for meanwhile
            toEnd(r);
            AppStart.run(2300);
            toEnd(r);
            AppStart.run(200);
            assertEquals(10, r.getAdapter().getItemCount());
        }
        // Rows beyond the 10 arrive only after the lock is released.
        until(() -> r.getAdapter().getItemCount() >= 12);
        r.scrollToPosition(10);
        AppStart.run(100);
        // Position 10 is the first row of page two. With 2 existing messages before m0, it holds
        // m8 (2 + 8 = 10). A repeated first page would put a first-page message there instead.
        assertEquals("m8", ((TextView) r.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.ItemShowTiket_TxtDes)).getText().toString());
    }

    @Test
    public void aTicketsThreadTakesAnAnswerUnlessClosed() throws Exception {
        signIn();
        activity_tikets list = start(activity_tikets.class);
        RecyclerView r = list.findViewById(R.id.Recycler_ActTiketss);
        // getChildCount counts laid-out row views, not adapter items, which is enough for two
        // rows.
        until(() -> r.getChildCount() == 2); // newest first: the closed ticket 3, then ticket 1
        r.getChildAt(0).performClick();
        // Robolectric records the Intent of a started activity without launching it, so open
        // builds the next screen from started(list).
        activity_show_tiket closed = open(started(list));
        assertEquals(View.GONE, closed.findViewById(R.id.LinBtnSendAnswer_ActShowTiket).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.TxtMsgCloseTiket_ActShowTiket).getVisibility());
        // This row is opened through its view button rather than a click on the whole row, so both
        // ways of opening are covered.
        r.getChildAt(1).findViewById(R.id.ItemListTikets_LinBtnView).performClick();
        activity_show_tiket thread = open(started(list));
        until(() -> texts(thread).contains("لطفا کیفیت 720 را امتحان کنید."));
        assertTrue(texts(thread).contains("فیلم سفر به ستاره‌ها پخش نمی‌شود."));
        click(thread, R.id.LinBtnSendAnswer_ActShowTiket);
        activity_send_tiket send = open(started(thread));
        ((EditText) send.findViewById(R.id.EditTxtDes_ActSendTiket)).setText("کیفیت 720 هم پخش نمی‌شود");
        click(send, R.id.LinBtnSubmit_ActSendTiket);
        until(() -> popup() != null);
        assertEquals("پاسخ شما ثبت شد", popup());
        okPopup();
        // After OK, the send screen starts the thread again, and the new answer must be listed
        // there.
        activity_show_tiket back = open(started(send));
        until(() -> texts(back).contains("کیفیت 720 هم پخش نمی‌شود"));
    }

    @Test
    public void aNewTicketNeedsACategoryAndText() throws Exception {
        signIn();
        activity_tikets list = start(activity_tikets.class);
        RecyclerView r = list.findViewById(R.id.Recycler_ActTiketss);
        until(() -> r.getChildCount() == 2);
        click(list, R.id.LinBtnNewTiket_ActTikets);
        activity_send_tiket send = open(started(list));
        assertTrue(texts(send).contains("پاسخ تیکت‌ها حداکثر تا ۲۴ ساعت آینده داده می‌شود"));
        View submit = send.findViewById(R.id.LinBtnSubmit_ActSendTiket);
        // Pressing submit with neither field filled must show Txt351. Once text is entered, the
        // missing category is reported with Txt350.
        submit.performClick(); // neither category nor text
        AppStart.run(100);
        assertTrue(texts(send).contains(send.getString(R.string.Txt351)));
        ((EditText) send.findViewById(R.id.EditTxtDes_ActSendTiket)).setText("لطفا فیلم تازه اضافه کنید");
        submit.performClick();
        AppStart.run(100);
        assertTrue(texts(send).contains(send.getString(R.string.Txt350)));
        // Choosing the film-request category fills the remaining requirement, so the next submit
        // would send.
        click(send, R.id.TxtReqFilm_AST);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        net.setActiveNetworkInfo(null); // offline nothing is sent and the button stays usable
        submit.performClick();
        AppStart.run(2500);
        // Offline, the button stays enabled and no popup appears, so nothing was sent.
        assertTrue(submit.isEnabled());
        assertEquals(null, popup());
        net.setActiveNetworkInfo(up);
        server.stop(); // an error lets the user send again
        submit.performClick();
        until(() -> send.getString(R.string.ErrorMsg).equals(toast()));
        assertTrue(submit.isEnabled());
        // The server is started again, so the same button press now succeeds.
        startServer();
        submit.performClick();
        until(() -> popup() != null);
        assertEquals("تیکت شما ثبت شد", popup());
        okPopup();
        activity_tikets back = open(started(send));
        RecyclerView rows = back.findViewById(R.id.Recycler_ActTiketss);
        until(() -> rows.getChildCount() == 3);
        // The new ticket is listed first, and its title is the Txt346 string rather than text the
        // user typed.
        assertEquals(send.getString(R.string.Txt346), ((TextView) rows.getChildAt(0).findViewById(R.id.ItemListTikets_TxtTiketTitle)).getText().toString());
    }
}
