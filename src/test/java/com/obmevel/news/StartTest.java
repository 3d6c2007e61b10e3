/*
 * Robolectric tests that drive SplashActivity through its startup paths and check where it ends
 * up. When the shared backend is up, when it is stopped, and when a server from answering(500, "",
 * 0) is running, the splash must still start MainActivity1. Settings loaded from the backend must
 * land in AdManager's static fields. With no active network, the splash must show a toast and
 * start nothing. The store-version test reuses that no-network splash, so nothing moves on by
 * itself, then passes version text straight to the splash's check by reflection.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.mexeco.news.R;
import com.obmevel.news.activity.SplashActivity;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.news.MainActivity1;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashLoadsSettingsAndReachesMainScreen() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        awaitStarted(splash, MainActivity1.class);
        assertEquals("admob-interstitial-001", AdManager.admobInterstitialId);
        assertEquals("fb-interstitial-001", AdManager.fbInterstitialId);
        assertEquals("true", AdManager.versionFlag);
    }

    @Test
    public void splashWithoutBackendStillReachesMainScreen() {
        // Stopping the backend first makes the splash's settings request fail, so this test covers
        // the fallback path to the main screen.
        backend.stop();
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        awaitStarted(splash, MainActivity1.class);
        // A null flag shows that no settings were applied on this run.
        assertNull(AdManager.versionFlag);
    }

    @Test
    public void splashWithErrorStatusStillReachesMainScreen() throws Exception {
        HttpServer failing = answering(500, "", 0);
        try {
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            awaitStarted(splash, MainActivity1.class);
        } finally {
            // The server is stopped in finally, with no delay, so it is gone even when
            // awaitStarted fails.
            failing.stop(0);
        }
    }

    private static SplashActivity splashWithoutNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes the splash see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        return launch(SplashActivity.class, new Intent());
    }

    @Test
    public void splashWithoutNetworkStays() {
        SplashActivity splash = splashWithoutNetwork();
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        // With no started activity recorded, the splash stayed put after its toast.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Hands the store's version text to the splash's version check, as its page fetch does. */
    private static void storeVersion(SplashActivity splash, String online) throws Exception {
        // The nested task type is looked up by name and made accessible because the test cannot
        // name it directly. onPostExecute is then called with the given text, so no page fetch
        // takes place.
        Constructor<?> task = Class.forName(SplashActivity.class.getName() + "$VersionCheckTask")
                .getDeclaredConstructor(SplashActivity.class);
        task.setAccessible(true);
        Method result = task.getDeclaringClass().getDeclaredMethod("onPostExecute", String.class);
        result.setAccessible(true);
        result.invoke(task.newInstance(splash), online);
    }

    @Test
    public void storeVersionComparedNumberByNumber() throws Exception {
        // The installed version is set to 1.9, so the store text is compared against it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.mexeco.news").versionName = "1.9";
        // The no-network splash starts nothing on its own, so any dialog or start that follows
        // comes from storeVersion.
        SplashActivity older = splashWithoutNetwork();
        // Comparing 1.10 with 1.9 gives 1 = 1, then 10 > 9, so the store version is newer and the
        // update dialog must show. A plain text comparison would rank 1.10 below 1.9.
        storeVersion(older, "1.10");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnyes));
        assertNull(shadowOf(older).getNextStartedActivity());

        SplashActivity current = splashWithoutNetwork();
        // Store text that is not a version must not block the user, so the splash goes on to the
        // main screen.
        storeVersion(current, "Varies with device");
        awaitStarted(current, MainActivity1.class);
    }
}
