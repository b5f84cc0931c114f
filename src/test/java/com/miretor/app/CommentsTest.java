/*
 * Checks the comments screens for a signed-in user. The drawer's list of their own comments shows
 * titles and the admin's answer, and a failed load shows the error toast. A title's comments list
 * a sent comment and keep a spoiler covered until it is tapped. A signed-out send opens login
 * carrying the typed text.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_detials_video;
import com.miretor.app.Acts.activity_login;
import com.miretor.app.Acts.activity_my_comments;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;

public class CommentsTest extends AppTest {

    @Test
    public void myCommentsFromTheDrawerShowTitlesAndAnswers() throws Exception {
        signIn();
        activity_my_comments a = start(activity_my_comments.class, "title", "من", "action", "my-comments");
        until(() -> texts(a).contains("نظرات من - تعداد کل : 2"));
        String t = texts(a);
        assertTrue(t.contains("شهر بی‌خواب\nفصل دوم عالی بود."));
        assertTrue(t.contains("سفر به ستاره‌ها\nفیلم بسیار خوبی بود."));
        assertTrue(t.contains("پاسخ مدیر: ممنون از نظر شما"));
        // The server stays stopped, so the next screen's load fails.
        server.stop();
        activity_my_comments failed = start(activity_my_comments.class, "title", "من", "action", "my-comments");
        until(() -> failed.getString(R.string.ErrorMsg).equals(toast()));
    }

    @Test
    public void aTitlesCommentsCoverSpoilersAndTakeANewOne() throws Exception {
        signIn();
        activity_detials_video d = start(activity_detials_video.class, "videoid", "1", "title", "سفر به ستاره‌ها", "poster", "", "what", "1");
        ((EditText) d.findViewById(R.id.EditTxtComment_ActDetials)).setText("جلوه‌های ویژه عالی بود");
        click(d, R.id.BtnSendComment_ActDetials);
        // The box is emptied once the comment is accepted, which is the signal to go on.
        until(() -> ((EditText) d.findViewById(R.id.EditTxtComment_ActDetials)).getText().length() == 0);
        click(d, R.id.BtnComments_ActDetials);
        Intent i = started(d);
        assertEquals("select_comment", i.getStringExtra("action"));
        activity_my_comments c = TicketsTest.open(i);
        // The count of 3 includes the comment sent above, listed under the account's name.
        until(() -> texts(c).contains("نظرات سفر به ستاره‌ها - تعداد کل : 3"));
        String spoiler = c.getString(R.string.ad_spoiler), hidden = "در پایان فیلم فضانوردان به زمین برمی‌گردند.";
        assertTrue(texts(c).contains("کاربر نمونه\nجلوه‌های ویژه عالی بود"));
        assertTrue(texts(c).contains(spoiler));
        assertFalse(texts(c).contains(hidden));
        RecyclerView r = c.findViewById(R.id.Recycler_ActMyCom);
        AppStart.run(2500); // the empty second page ends the list
        r.scrollBy(0, 10); // a touch: the list applies what its load-more changed during a layout
        // Row 1 holds the covered comment; tapping its text uncovers it.
        r.getChildAt(1).findViewById(R.id.ItemComment_TxtDes).performClick();
        AppStart.run(100);
        assertTrue(texts(c).contains(hidden));
        // signed out, the box leads to login and keeps the text
        AppConfig.loginState = "F";
        ((EditText) d.findViewById(R.id.EditTxtComment_ActDetials)).setText("بعدا می‌نویسم");
        click(d, R.id.BtnSendComment_ActDetials);
        i = started(d);
        assertEquals(activity_login.class.getName(), i.getComponent().getClassName());
        // The typed text travels to login as commentText.
        assertEquals("بعدا می‌نویسم", i.getStringExtra("commentText"));
    }
}
