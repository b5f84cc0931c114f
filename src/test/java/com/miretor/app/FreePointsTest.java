/*
 * A Robolectric test of the free points screen, reached from the main screen's free button once
 * signed in. It reads the server-side balance, claims the daily bonus once, converts points into a
 * subscription, and checks the invite text that is shared. Each step depends on the balance left
 * by the one before it.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miretor.app.Acts.activity_get_free_acc;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;

public class FreePointsTest extends AppTest {

    @Test
    public void balanceDailyClaimOnceConversionAndInvite() throws Exception {
        signIn();
        activity_main main = start(activity_main.class);
        View free = main.findViewById(R.id.BtnFree_FrTab);
        until(() -> free.getVisibility() == View.VISIBLE);
        free.performClick();
        activity_get_free_acc a = AccountTest.open(started(main), activity_get_free_acc.class);
        TextView balance = a.findViewById(R.id.TxtVoite_AGFA), daily = a.findViewById(R.id.TxtVoiteDaily_AGFA);
        // The balance is shown in Persian digits, so the polls compare against digit strings such
        // as "۱۲۰".
        until(() -> balance.getText().toString().equals("۱۲۰"));
        assertEquals("دریافت ۵ امتیاز", daily.getText().toString());

        click(a, R.id.RelTxtVoiteDaily_AGFA);
        // The daily claim adds five points, 120 becoming 125, and the button's label changes to
        // Txt337.
        until(() -> balance.getText().toString().equals("۱۲۵"));
        assertEquals(a.getString(R.string.Txt337), daily.getText().toString());
        click(a, R.id.RelTxtVoiteDaily_AGFA);
        // A second claim on the same day only repeats Txt337 as a toast.
        assertEquals(a.getString(R.string.Txt337), toast());

        click(a, R.id.RelBtnConvertVTA);
        // Converting takes 100 points (125 to 25), sets stateAccount to "T" and writes the expiry
        // into the main screen's drawer.
        until(() -> balance.getText().toString().equals("۲۵"));
        assertEquals("T", AppConfig.stateAccount);
        assertTrue(((TextView) main.findViewById(R.id.DrMenu_TxtTimeAcc)).getText().toString().endsWith(AppConfig.expireDate));
        click(a, R.id.RelBtnConvertVTA);
        // With 25 points left, a second conversion is refused with Txt336.
        assertEquals(a.getString(R.string.Txt336), toast());

        click(a, R.id.RelTxtVoiteRef_AGFA);
        // The share goes out wrapped in a chooser, and the share intent itself is its
        // EXTRA_INTENT.
        Intent share = started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite link is the server address plus a ref parameter carrying the signed-in user.
        assertEquals("دعوت به برنامه: " + server.address() + "?ref=" + USER, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
