/*
 * Sets up every Robolectric test of the app. Before each test it puts every static, non-final
 * field of AppConfig back to its first captured value and sets the night mode. It then starts a
 * StubServer and writes its address into the preferences and into activity_main's static request
 * bases. Subclasses open screens with start, tap with click and wait with until, then read results
 * back through texts, toast and started.
 */
package com.miretor.app;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.app.Acts.activity_main;
import com.miretor.app.Other.AppConfig;
import com.miretor.app.Other.UrlBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the app's tests: a fresh server stand-in per test, the app pointed at it, AppConfig as at start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "09120000001", PASS = "123456", TOKEN = "tok09120000001stub";
    /**
     * Maps each static, non-final AppConfig field to its captured value; being static, it outlives
     * single tests.
     */
    private static Map<Field, Object> defaults;
    protected StubServer server;

    @Before
    public void setUpServer() throws Exception {
        // Captured only while still null, because a later capture would hold what the previous
        // test left, such as loginState "T" from signIn.
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : AppConfig.class.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) defaults.put(f, f.get(null));
        }
        // Restores every captured value, undoing signIn, a changed token, nightMode or statePlay.
        for (Map.Entry<Field, Object> e : defaults.entrySet()) e.getKey().set(null, e.getValue());
        // the dark mode that the server's data asks for, so that no test starts in the mode an earlier one left
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        startServer();
    }

    /** Starts a stand-in server and points the stored address and the request bases at it. */
    protected void startServer() {
        server = StubServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("server_url", server.address()).commit();
        // The uf fields are static and would keep the last server's address unless rebuilt here;
        // this also undoes a test that pointed uf1 or uf2 at another path.
        UrlBuilder u = new UrlBuilder(server.address());
        activity_main.uf1 = u.getProfileUrl();
        activity_main.uf2 = u.getVideoUrl();
        activity_main.uf3 = u.getFavsUrl();
        activity_main.uf4 = u.getTicketUrl();
        activity_main.uf5 = u.getMsgsUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The state a device login of the data's active user leaves. */
    protected static void signIn() {
        AppConfig.userName = USER;
        AppConfig.token = TOKEN;
        AppConfig.loginState = "T";
    }

    /**
     * Extras come as key, value pairs, so start(c, "id", "3") puts "id" = "3"; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads), at most 15 s. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 50 ms give the 15 s limit; a condition already true returns at once.
        for (int t = 0; t < 300; t++) {
            if (done.getAsBoolean()) return;
            AppStart.run(50);
        }
        throw new AssertionError("timed out");
    }

    /** Scrolls a paging list to its end until well past its last page: no loading row may stay there. */
    protected static void noLoadingRowAtTheEnd(RecyclerView r) throws InterruptedException {
        for (int k = 0; k < 10; k++) {
            // Each round jumps to the last row, waits a second, then moves back 50 px so the next
            // jump moves the list again.
            r.scrollToPosition(r.getAdapter().getItemCount() - 1);
            AppStart.run(1000);
            r.scrollBy(0, -50);
        }
        // View type 2 is what this check takes for the loading row.
        assertNotEquals(2, r.getAdapter().getItemViewType(r.getAdapter().getItemCount() - 1));
    }

    protected static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        AppStart.texts(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started(Activity a) {
        // Robolectric hands out each started intent once and null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
