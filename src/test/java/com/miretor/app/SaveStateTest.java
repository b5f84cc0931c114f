package com.miretor.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.miretor.app.Acts.activity_main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SaveStateTest extends AppTest {

    @Test
    public void explore() throws Exception {
        ActivityController<activity_main> c = Robolectric.buildActivity(activity_main.class).setup();
        until(() -> texts(c.get()).contains("همسایه‌ها"));
        click(c.get(), R.id.mu_serie);
        AppStart.run(1000);
        c.recreate();
        AppStart.run(2000);
        System.out.println("AFTER\n" + texts(c.get()) + "\n" + c.get().getSupportFragmentManager().getFragments() + " " + (activity_main.bv.getSelectedItemId()==R.id.mu_vitrin));
    }
}
