/*
 * Runs the app end to end without a device. StubServer is started, its address is written under
 * server_url in MyPrefers, and the splash screen is launched. waitNext and next then follow each
 * activity the current one starts, while run lets answers from Volley's background threads reach
 * the main looper in between. Once no new screen appears, the last one is laid out at a fixed
 * size, drawn to a PNG and walked by texts to print what it shows.
 */
package com.miretor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.miretor.app.Acts.activity_splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: runs the app in its host (Robolectric) against the server stand-in. It starts the server on a
 * free loopback port, points the app at it, launches the launcher activity and follows the screens it
 * opens, then writes target/screen.png and prints the texts on screen.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Runs the main looper for the given time, letting network answers (on Volley's threads) arrive. */
    public static void run(long millis) throws InterruptedException {
        // Each step sleeps 25 ms of real time so Volley's threads can answer, then advances the
        // paused main looper by 50 ms; run(3000) is 60 steps, about 1.5 s of wall time.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the activity that the given one started last, or returns null. */
    public static Activity next(Activity from) {
        // Robolectric removes the intent it returns from the activity's record, so a second call
        // does not relaunch the same screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        // setup() takes the new activity through create, start, resume and visible, so its own
        // startup requests go out at once.
        return Robolectric.buildActivity(activityClass(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent i) {
        try {
            // Only explicit intents work here; a class that cannot be loaded becomes an unchecked
            // exception that fails the run.
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void texts(View v, StringBuilder out) {
        // A hidden or gone view is skipped along with all its children, so only what is visible is
        // printed; empty texts add no line.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and server.address() then gives the URL to use.
        StubServer server = StubServer.start(0);
        // commit() writes synchronously, so the value is in place before the splash activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", Context.MODE_PRIVATE).edit()
                .putString("server_url", server.address()).commit();
        Activity screen = Robolectric.buildActivity(activity_splash.class).setup().get();
        // Follows the chain of started screens until one starts nothing within waitNext's window.
        for (Activity n; (n = waitNext(screen)) != null; ) screen = n;
        run(3000);
        View root = screen.getWindow().getDecorView();
        // No real window lays the views out, so measure and layout are forced to exactly 1080 by
        // 1920 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (FileOutputStream f = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        StringBuilder out = new StringBuilder(screen.getClass().getSimpleName() + " at " + server.address() + "\n");
        texts(root, out);
        System.out.println(out);
        server.stop();
    }

    static Activity waitNext(Activity from) throws InterruptedException {
        // Twenty rounds of run(500) give each screen up to 10 s of looper time to start the next
        // one.
        for (int i = 0; i < 20; i++) {
            run(500);
            Activity n = next(from);
            if (n != null) return n;
        }
        return null;
    }
}
