/*
 * Runs the app under Robolectric from SplashActivity to MainActivity1, against the backend that
 * AppTestSupport starts. It prints each step and asserts nothing beyond which screen comes next.
 */
package com.obmevel.news;

import android.app.Activity;
import android.content.Intent;

import com.obmevel.news.activity.SplashActivity;
import com.obmevel.news.helper.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the backend stand-in on a free loopback port, SplashActivity
 * launched, the main looper run until the app reaches MainActivity1, whose texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        System.out.println("Backend stand-in at " + backend.url());
        Activity screen = launch(SplashActivity.class, new Intent());
        System.out.println("Started " + screen.getClass().getSimpleName());
        // Robolectric records the started intent without creating the activity, so MainActivity1
        // is launched by hand from that intent.
        Intent next = awaitStarted(screen, com.obmevel.news.news.MainActivity1.class);
        // Printed after the splash screen has moved on, so these hold whatever the settings answer
        // set.
        System.out.println("Settings: interstitial " + AdManager.admobInterstitialId + ", versionFlag " + AdManager.versionFlag);
        screen = launch(com.obmevel.news.news.MainActivity1.class, next);
        System.out.println("Reached " + screen.getClass().getSimpleName() + " showing:");
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
