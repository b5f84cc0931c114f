/*
 * Checks the plans screen against StubServer through helpers inherited from AppTest. When signed
 * in, the drawer opens the plans, the prices arrive, and tapping a plan fires a browser intent for
 * the payment URL. When signed out or without loaded prices, a tap opens nothing.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miretor.app.Acts.activity_account_list;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AccountPlansTest extends AppTest {

    static String text(activity_account_list a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesThenThePaymentPageThenStillUnpaid() throws Exception {
        signIn();
        AppConfig.statePlay = "T";
        activity_main main = start(activity_main.class);
        click(main, R.id.DrMenu_RelBuyAcc);
        activity_account_list plans = (activity_account_list) AppStart.next(main);
        // until waits because the prices arrive over the network after the screen is built.
        until(() -> text(plans, R.id.Txt1_ActAccountList).equals("خرید اشتراک یک ماه (۴۹,۰۰۰) تومان"));
        assertEquals("خرید اشتراک یک سال (۴۲۹,۰۰۰) تومان", text(plans, R.id.Txt4_ActAccountList));
        assertTrue(text(plans, R.id.TxtDes_ActAccountList).startsWith("با خرید اشتراک"));

        click(plans, R.id.Rel3_ActAccountList);
        Intent pay = started(plans);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The third row sends post=3, with the signed-in user name as id.
        assertEquals(server.address() + "pay/request.php?id=" + USER + "&post=3", pay.getDataString());
        // the browser shows the billing stand-in's page, then the person comes back
        assertTrue(new String(new URL(pay.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("پرداخت انجام نشد"));
        plans.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(plans.isFinishing());
        TextView time = main.findViewById(R.id.DrMenu_TxtTimeAcc);
        // After going back, the main screen's drawer must end up showing the no-plan text.
        until(() -> time.getText().toString().equals("فاقد اشتراک"));
    }

    @Test
    public void nothingOpensSignedOutOrWithoutPrices() throws Exception {
        activity_account_list plans = start(activity_account_list.class);
        until(() -> text(plans, R.id.Txt1_ActAccountList).contains("۴۹,۰۰۰"));
        // Both an empty name and "0" count as signed out: each tap must toast the sign-in message
        // and start no activity.
        for (String user : new String[]{"", "0"}) {
            AppConfig.userName = user;
            // Reset so that toast() sees only this click's message.
            ShadowToast.reset();
            click(plans, R.id.Rel2_ActAccountList);
            assertEquals("جهت خرید اشتراک ابتدا باید وارد شوید", toast());
            assertNull(started(plans));
        }

        signIn();
        // With the server stopped, the price request fails: the error toast appears, the spinner
        // stops, and with no prices a plan tap starts nothing.
        server.stop();
        activity_account_list failed = start(activity_account_list.class);
        until(() -> failed.getString(R.string.ErrorMsg).equals(toast()));
        assertFalse(((SwipeRefreshLayout) failed.findViewById(R.id.Swipe)).isRefreshing());
        click(failed, R.id.Rel1_ActAccountList);
        assertNull(started(failed));
    }
}
