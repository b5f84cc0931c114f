package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
        until(() -> ((EditText) d.findViewById(R.id.EditTxtComment_ActDetials)).getText().length() == 0);
        click(d, R.id.BtnComments_ActDetials);
        Intent i = started(d);
        assertEquals("select_comment", i.getStringExtra("action"));
        activity_my_comments c = TicketsTest.open(i);
        System.out.println("DBG vis0 " + c.getWindow().getDecorView().getWindowVisibility() + d.getWindow().getDecorView().getWindowVisibility());
        until(() -> texts(c).contains("نظرات سفر به ستاره‌ها - تعداد کل : 3"));
        System.out.println("DBG vis1 " + c.getWindow().getDecorView().getWindowVisibility() + d.getWindow().getDecorView().getWindowVisibility());
        String spoiler = c.getString(R.string.ad_spoiler), hidden = "در پایان فیلم فضانوردان به زمین برمی‌گردند.";
        assertTrue(texts(c).contains("کاربر نمونه\nجلوه‌های ویژه عالی بود"));
        assertTrue(texts(c).contains(spoiler));
        assertFalse(texts(c).contains(hidden));
        RecyclerView r = c.findViewById(R.id.Recycler_ActMyCom);
        android.view.View dv = r.getChildAt(1).findViewById(R.id.ItemComment_TxtDes);
        System.out.println("DBG " + dv.hasOnClickListeners() + " " + ((TextView) dv).getText());
        AppStart.run(3000);
        System.out.println("DBG after 3s count=" + r.getAdapter().getItemCount() + " pending=" + r.hasPendingAdapterUpdates() + " lr=" + r.isLayoutRequested() + " children=" + r.getChildCount());
        r.requestLayout(); AppStart.run(100);
        System.out.println("DBG after rl count=" + r.getAdapter().getItemCount() + " pending=" + r.hasPendingAdapterUpdates() + " lr=" + r.isLayoutRequested() + " children=" + r.getChildCount());
        System.out.println("DBG before click count=" + r.getAdapter().getItemCount() + " pending=" + r.hasPendingAdapterUpdates() + " lr=" + r.isLayoutRequested());
        System.out.println("DBG " + dv.performClick());
        System.out.println("DBG after click pending=" + r.hasPendingAdapterUpdates() + " lr=" + r.isLayoutRequested()+ " parentlr=" + ((android.view.View) r.getParent()).isLayoutRequested());
        AppStart.run(1000);
        System.out.println("DBG " + ((TextView) dv).getText() + r.getChildCount() + r.isLayoutRequested() + r.isComputingLayout());
        try { java.lang.reflect.Field f = r.getAdapter().getClass().getDeclaredField("uncovered"); f.setAccessible(true); System.out.println("DBG set " + f.get(r.getAdapter())); } catch (Exception e) { e.printStackTrace(); }
        System.out.println("DBG state " + r.isAttachedToWindow() + " " + r.getWindowVisibility() + " " + r.getHeight() + " " + c.getWindow().getDecorView().isLayoutRequested() + " " + r.getItemAnimator() + " " + r.hasPendingAdapterUpdates());
        for (String fn : new String[]{"mInterceptRequestLayoutDepth","mLayoutSuppressed","mFirstLayoutComplete","mLayoutOrScrollCounter","mDispatchScrollCounter","mLayoutWasDefered"}) try { java.lang.reflect.Field f = RecyclerView.class.getDeclaredField(fn); f.setAccessible(true); System.out.println("DBG " + fn + "=" + f.get(r)); } catch (Exception e) { System.out.println("DBG " + e); }
        Object vr = r.getRootView().getParent();
        System.out.println("DBG root " + vr);
        for (String fn : new String[]{"mInLayout","mLayoutRequesters","mStopped","mHandlingLayoutInLayoutRequest","mTraversalScheduled","mAppVisible","mViewVisibility"}) try { java.lang.reflect.Field f = vr.getClass().getDeclaredField(fn); f.setAccessible(true); System.out.println("DBG " + fn + "=" + f.get(vr)); } catch (Exception e) { System.out.println("DBG " + e); }
        r.getAdapter().notifyItemChanged(1);
        System.out.println("DBG after notify " + r.isLayoutRequested() + " " + r.hasPendingAdapterUpdates() + c.getWindow().getDecorView().isLayoutRequested());
        AppStart.run(500);
        System.out.println("DBG after run " + r.isLayoutRequested() + " " + r.hasPendingAdapterUpdates() + c.getWindow().getDecorView().isLayoutRequested());
        r.getAdapter().notifyDataSetChanged();
        System.out.println("DBG after dsc " + r.isLayoutRequested() + " " + r.hasPendingAdapterUpdates() + c.getWindow().getDecorView().isLayoutRequested());
        AppStart.run(500);
        System.out.println("DBG after run2 " + r.isLayoutRequested() + " " + r.hasPendingAdapterUpdates() + c.getWindow().getDecorView().isLayoutRequested());
        System.out.println("DBG vh " + ((TextView) r.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ItemComment_TxtDes)).getText() + (r.findViewHolderForAdapterPosition(1).itemView == dv.getParent()));
        System.out.println("TEXTS:" + texts(c) + r.getChildCount());
        assertTrue(texts(c).contains(hidden));
        // signed out, the box leads to login and keeps the text
        AppConfig.loginState = "F";
        ((EditText) d.findViewById(R.id.EditTxtComment_ActDetials)).setText("بعدا می‌نویسم");
        click(d, R.id.BtnSendComment_ActDetials);
        i = started(d);
        assertEquals(activity_login.class.getName(), i.getComponent().getClassName());
        assertEquals("بعدا می‌نویسم", i.getStringExtra("commentText"));
    }
}
