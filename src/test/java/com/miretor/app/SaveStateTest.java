/*
 * Checks that app state survives a killed process and a recreated main screen. The first test
 * fills AppConfig statics and three activity_main statics, then saves an activity_account_list
 * into a Bundle. It resets every static to its default, restores from that Bundle and expects each
 * value back. The second test recreates activity_main after a tab switch and expects a single
 * showcase fragment.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.miretor.app.Acts.activity_account_list;
import com.miretor.app.Acts.activity_main;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

public class SaveStateTest extends AppTest {

    @Test
    public void valuesComeBackAfterTheProcessWasKilled() throws Exception {
        // Each row is a public static String field of AppConfig and the value it holds before
        // saving. The same table drives the set, reset and assert loops, so a new field needs only
        // a new row. A field that is not public makes getField throw, and one that is not a String
        // makes set throw.
        String[][] kept = {{"userName", USER}, {"token", TOKEN}, {"loginState", "T"}, {"language", "EN"}, {"nightMode", "1"},
                {"unselectedGenres", "1,2"}, {"unselectedCountries", "3"}, {"accountName", "کاربر نمونه"}, {"expireDate", "2030-01-01"},
                {"stateAccount", "T"}, {"statePlay", "T"}, {"msgFreeBtn", "امتیاز"}, {"tapsellKey", "key"}, {"adShowLimit", "5"}};
        for (String[] k : kept) AppConfig.class.getField(k[0]).set(null, k[1]);
        // These two are not Strings, so they are set, reset and checked outside the table.
        AppConfig.adShowCount = 3;
        AppConfig.checkWatched = true;
        Field[] bases = {activity_main.class.getField("uf1"), activity_main.class.getField("uf2"), activity_main.class.getField("uf5")};
        // The uf values are whatever the statics hold now. They are only compared by equality
        // after the restore.
        Object[] ufs = {bases[0].get(null), bases[1].get(null), bases[2].get(null)};
        ActivityController<activity_account_list> c = Robolectric.buildActivity(activity_account_list.class).setup();
        Bundle saved = new Bundle();
        // The calls follow the lifecycle order, so the Bundle receives what the activity writes on
        // saving state. destroy ends this instance before the second one is built.
        c.pause().stop().saveInstanceState(saved).destroy();

        // a killed process starts again with the statics at their first values
        for (String[] k : kept) AppConfig.class.getField(k[0]).set(null, "");
        AppConfig.adShowCount = 0;
        AppConfig.checkWatched = false;
        for (Field f : bases) f.set(null, null);
        // setup(saved) hands the Bundle to the new activity, which is now the only place the reset
        // values can come back from.
        activity_account_list again = Robolectric.buildActivity(activity_account_list.class).setup(saved).get();
        for (String[] k : kept) assertEquals(k[1], AppConfig.class.getField(k[0]).get(null));
        assertEquals(3, AppConfig.adShowCount);
        assertTrue(AppConfig.checkWatched);
        for (int i = 0; i < 3; i++) assertEquals(ufs[i], bases[i].get(null));
        // so the screen's request reaches the server again
        TextView price = again.findViewById(R.id.Txt1_ActAccountList);
        // The price is shown only after the restored screen's request is answered. The expected
        // text uses Persian digits.
        until(() -> price.getText().toString().contains("۴۹,۰۰۰"));
    }

    @Test
    public void theRecreatedMainScreenShowsOneShowcase() throws Exception {
        ActivityController<activity_main> c = Robolectric.buildActivity(activity_main.class).setup();
        click(c.get(), R.id.mu_serie);
        until(() -> activity_main.fr_seriee.isAdded());
        c.recreate();
        activity_main main = c.get();
        until(() -> texts(main).contains("کالکشن‌ها"));
        // One fragment means the recreated activity did not add a second showcase beside the one
        // restored by the fragment manager.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertEquals(R.id.mu_vitrin, activity_main.bv.getSelectedItemId());
        click(main, R.id.mu_serie);
        until(() -> activity_main.fr_seriee.isAdded() && !texts(main).contains("کالکشن‌ها"));
    }
}
