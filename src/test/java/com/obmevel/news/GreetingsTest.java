/*
 * Checks the greetings side of the app: MainActivity1 with its category list and drawer,
 * GreetingsMessageActivity's message list mixed with ad rows, the about and news pages, and
 * AdManager's banner fallback. AdManager.versionFlag is a static that must be set before
 * MainActivity1 launches, because it decides whether the drawer offers More, so openMain does
 * both. Drawer taps go through the home menu item, which must leave navView visible first.
 * AdManager's static fields persist across calls, which the banner test relies on when it sets
 * bannerShown.
 */
package com.obmevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.mexeco.news.R;
import com.obmevel.news.activity.LoginActivity;
import com.obmevel.news.helper.AdManager;
import com.obmevel.news.helper.UserSession;
import com.obmevel.news.news.MainActivity1;
import com.obmevel.news.news.NewsExplore;
import com.obmevel.news.news.about_dev;
import com.obmevel.news.quotes.GreetingsMessageActivity;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.NetworkInterface;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GreetingsTest extends AppTestSupport {

    private MainActivity1 openMain(String versionFlag) {
        // The flag is a String; the tests use true and false.
        AdManager.versionFlag = versionFlag;
        return launch(MainActivity1.class, new Intent());
    }

    private void openDrawerAndTap(MainActivity1 main, String title) {
        // The home item opens the drawer. Asserting visibility first gives a clear failure before
        // findText searches it.
        shadowOf(main).clickMenuItem(android.R.id.home);
        View drawer = main.findViewById(R.id.navView);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        findText(drawer, title).performClick();
    }

    @Test
    public void categoryOpensItsGreetings() {
        MainActivity1 main = openMain("true");
        View list = main.findViewById(R.id.listView_greetingcategory);
        assertNotNull(findText(list, "Friendship"));
        // Tapping a category passes its key, display name and card drawable as extras to
        // GreetingsMessageActivity.
        findText(list, "Good Morning").performClick();
        Intent intent = awaitStarted(main, GreetingsMessageActivity.class);
        assertEquals("morning", intent.getStringExtra("categorykey"));
        assertEquals("Good Morning", intent.getStringExtra("categoryname"));
        assertEquals(R.drawable.c2, intent.getIntExtra("cards", 0));
    }

    @Test
    public void moreShowsOnlyWithStatusTrueAndLeadsToLogin() {
        MainActivity1 hidden = openMain("false");
        shadowOf(hidden).clickMenuItem(android.R.id.home);
        // With false, the More entry is absent from the drawer altogether.
        assertNull(findText(hidden.findViewById(R.id.navView), "More"));

        MainActivity1 main = openMain("true");
        // More opens login and finishes the main screen.
        openDrawerAndTap(main, "More");
        awaitStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsRateAboutShareAndOthers() {
        // The third session value stored here must reappear at the start of the shared text.
        new UserSession(app()).createSession("u1", "9000000001", "ASHA01");
        MainActivity1 main = openMain("true");
        openDrawerAndTap(main, "Rate");
        Intent rate = shadowOf(main).getNextStartedActivity();
        // Rate opens the store page for the app's own package as the intent data.
        assertEquals(Uri.parse("market://details?id=com.mexeco.news"), rate.getData());

        openDrawerAndTap(main, "Share");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here is my referal code : ASHA01."));

        openDrawerAndTap(main, "Home");
        // Home only toasts its title.
        assertEquals("Home", ShadowToast.getTextOfLatestToast());

        openDrawerAndTap(main, "About");
        awaitStarted(main, about_dev.class);
    }

    private static Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity1 main = openMain("true");
        // Back shows a dialog: stay closes it and keeps the screen, exit finishes the screen.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    private GreetingsMessageActivity openGreetings() {
        // The three extras mirror what a category tap sends.
        Intent intent = new Intent()
                .putExtra("categorykey", "birthday")
                .putExtra("categoryname", "Birthday")
                .putExtra("cards", R.drawable.c1);
        return launch(GreetingsMessageActivity.class, intent);
    }

    @Test
    public void greetingsListHasAdRowsAndCardImage() {
        GreetingsMessageActivity greetings = openGreetings();
        RecyclerView.Adapter adapter =
                ((RecyclerView) greetings.findViewById(R.id.recycler_view_wishes_messages)).getAdapter();
        // seven greetings: ad, 1-5, ad, 6, 7
        assertEquals(9, adapter.getItemCount());
        // View type 1 is an ad row and 0 a message row, checked at both ad positions and at the
        // messages just before and after them.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(5));
        assertEquals(1, adapter.getItemViewType(6));
        assertEquals(0, adapter.getItemViewType(8));
        // The header image shows the cards drawable passed in the intent.
        assertEquals(R.drawable.c1, shadowOf(((android.widget.ImageView) greetings.findViewById(R.id.images))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void greetingCopyAndShare() {
        GreetingsMessageActivity greetings = openGreetings();
        View row = findText(greetings.findViewById(R.id.recycler_view_wishes_messages),
                "Happy birthday! May your day be full of joy.");
        // The copy and share icons sit beside the message text, so they are found from its parent.
        View rowLayout = (View) row.getParent();
        rowLayout.findViewById(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) greetings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Happy birthday! May your day be full of joy.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text copied", ShadowToast.getTextOfLatestToast());

        rowLayout.findViewById(R.id.iv_share).performClick();
        // Share sends only the message text.
        Intent share = shadowOf(greetings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Happy birthday! May your day be full of joy.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void greetingsBackKeyAndIconReturnToMain() throws Exception {
        GreetingsMessageActivity greetings = openGreetings();
        // The back key and the back icon both return to MainActivity1, and the icon also finishes
        // the screen.
        greetings.onBackPressed();
        awaitStarted(greetings, MainActivity1.class);

        GreetingsMessageActivity again = openGreetings();
        again.findViewById(R.id.back).performClick();
        awaitStarted(again, MainActivity1.class);
        assertTrue(again.isFinishing());

        // with a VPN no ad is asked for, and both still leave the screen
        NetworkInterface vpn = mock(NetworkInterface.class);
        when(vpn.isUp()).thenReturn(true);
        when(vpn.getName()).thenReturn("tun0");
        try (MockedStatic<NetworkInterface> interfaces = mockStatic(NetworkInterface.class)) {
            interfaces.when(NetworkInterface::getNetworkInterfaces)
                    .thenAnswer(call -> Collections.enumeration(Collections.singletonList(vpn)));
            GreetingsMessageActivity byKey = openGreetings();
            byKey.onBackPressed();
            // No await is needed here: without an ad request, the start is already queued when
            // back returns.
            assertEquals(MainActivity1.class.getName(),
                    shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
            GreetingsMessageActivity byIcon = openGreetings();
            byIcon.findViewById(R.id.back).performClick();
            assertEquals(MainActivity1.class.getName(),
                    shadowOf(byIcon).getNextStartedActivity().getComponent().getClassName());
            assertTrue(byIcon.isFinishing());
        }
    }

    @Test
    public void aboutAndNewsPages() {
        about_dev about = launch(about_dev.class, new Intent());
        // The about page holds exactly one view in li_ads.
        assertEquals(1, ((ViewGroup) about.findViewById(R.id.li_ads)).getChildCount());

        NewsExplore news = launch(NewsExplore.class, new Intent().putExtra("newsUrl", "https://news.example/a"));
        WebView webView = news.findViewById(R.id.webView);
        assertEquals("https://news.example/a", shadowOf(webView).getLastLoadedUrl());
        // The client returns true, keeping the link inside the WebView, and loads it itself, as
        // the last loaded URL shows.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                new android.webkit.WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse("https://news.example/b"); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return true; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return null; }
                }));
        assertEquals("https://news.example/b", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bannerFallsBackToFacebookAndSkipsWhenShown() {
        Context context = app();
        LinearLayout container = new LinearLayout(context);
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 320);
        AdManager.showAds(context, container, size);
        // An AdMob AdView is added first, and await then sees it replaced by a com.facebook.ads
        // AdView, while bannerShown stays false.
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        await(() -> container.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertFalse(AdManager.bannerShown);

        LinearLayout other = new LinearLayout(context);
        AdManager.bannerShown = true;
        // With bannerShown set, showAds adds nothing to the new container.
        AdManager.showAds(context, other, size);
        assertEquals(0, other.getChildCount());
    }
}
