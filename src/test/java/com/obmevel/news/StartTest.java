package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.obmevel.news.activity.SplashActivity;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.news.MainActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashLoadsSettingsAndReachesMainScreen() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        awaitStarted(splash, MainActivity1.class);
        assertEquals("admob-interstitial-001", AdManager.lastRequestBody);
        assertEquals("fb-interstitial-001", AdManager.lastRequestUrl);
        assertEquals("true", AdManager.statusText);
    }

    @Test
    public void splashWithoutBackendStillReachesMainScreen() {
        backend.stop();
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        awaitStarted(splash, MainActivity1.class);
        assertNull(AdManager.statusText);
    }

    @Test
    public void splashWithoutNetworkStays() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        assertEquals("Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
