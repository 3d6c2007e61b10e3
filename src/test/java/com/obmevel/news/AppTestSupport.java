/*
 * Gives each test a fresh backend and fresh app state. It drives the app by running Robolectric's
 * paused main looper in short slices while OkHttp answers on its own threads. launch builds an
 * activity, awaitStarted waits for the next one it starts, and texts and findText inspect what is
 * shown. answering swaps in a server with one fixed reply, for error and timeout cases.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.obmevel.news.helper.AdManager;
import com.obmevel.news.helper.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in for each test and follows the app from screen to screen. */
public abstract class AppTestSupport {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(BackendServer.DATA);
        // Every ApiService made after this points at the new backend. The remaining resets clear
        // values that an earlier test may have left in AdManager and in the session file.
        AdManager.serverUrl = backend.url();
        AdManager.versionFlag = null;
        AdManager.bannerShown = false;
        new UserSession(RuntimeEnvironment.getApplication()).clearSession();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper, letting background work answer, until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // A 20-second limit, checked after the condition, so a condition met on the last pass
        // still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the tasks posted to the main looper, Retrofit callbacks included, and advances
            // its clock by 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The pause lets OkHttp's threads finish requests that have not yet posted
                // anything to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, checks which, and gives its intent. */
    protected static Intent awaitStarted(Activity activity, Class<?> expected) {
        // An array, because the lambda cannot assign a local variable; getNextStartedActivity also
        // removes the intent it returns.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Points the app at a server that gives every request this answer, after the delay. */
    protected static HttpServer answering(int status, String text, long delayMillis) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // The delay runs on the server's thread, so a delay over 30 seconds makes OkHttp's
                // read timeout fail the call.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            // An empty text gives length 0, which HttpServer sends as a chunked body with no
            // bytes.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The backend from startBackend keeps running; the caller stops this server when done.
        AdManager.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible; the idle pass then runs whatever those
        // posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return controller.get();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // GONE and INVISIBLE both cut off a whole subtree, such as a hidden list and its rows.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Searches depth-first and returns the first match; unlike texts, it also searches hidden
     * views. Returns null when nothing matches.
     */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
