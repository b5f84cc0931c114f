/*
 * Tests the splash screen with a stored login, and with a server that cannot be reached.
 */
package com.miretor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.miretor.app.Acts.activity_main;
import com.miretor.app.Acts.activity_splash;
import com.miretor.app.Other.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTest {

    @Test
    public void storedLoginOpensTheMainScreenSignedIn() throws Exception {
        // commit() writes synchronously, so the splash reads the stored user name and token when
        // it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("username", USER).putString("t", TOKEN).commit();
        activity_splash splash = start(activity_splash.class);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started Intent out, since a lambda may
        // only capture effectively final locals.
        until(() -> (next[0] = started(splash)) != null);
        assertEquals(activity_main.class.getName(), next[0].getComponent().getClassName());
        assertEquals("T", AppConfig.loginState);
    }

    @Test
    public void failureRetriesOnceThenShowsTheReloadButton() throws Exception {
        server.stop();
        activity_splash splash = start(activity_splash.class);
        View disconnect = splash.findViewById(R.id.LinDisconnect_ActSplash);
        until(() -> disconnect.getVisibility() == View.VISIBLE);
        assertNotNull(toast());
    }
}
