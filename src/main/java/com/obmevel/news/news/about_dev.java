/*
 * Shows the about screen with a banner ad. onCreate sets the layout, looks up the ad container
 * through findViewCached, sizes the banner with getAdSize, and hands both to AdManager.showAds.
 */
package com.obmevel.news.news;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.mexeco.news.R;
import com.obmevel.news.helper.AdManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class about_dev extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Caches each findViewById result by ID in a map created on first use. A missing view is
     * stored as null, so it is looked up again on the next call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (android.view.View)this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any lookup; otherwise findViewCached finds nothing and the
        // null check below throws.
        this.setContentView(R.layout.activity_about_dev);
        AdManager.bannerShown = false;
        LinearLayout adsLayout = (LinearLayout)this.findViewCached(R.id.li_ads);
        if (adsLayout == null) {
            Intrinsics.throwNpe();
        }

        AdSize adSize = this.getAdSize();
        if (adSize == null) {
            Intrinsics.throwNpe();
        }

        AdManager.showAds(this, adsLayout, adSize);
    }

    public final AdSize getAdSize() {
        WindowManager windowManager = this.getWindowManager();
        Intrinsics.checkExpressionValueIsNotNull(windowManager, "windowManager");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        LinearLayout container = (LinearLayout)this.findViewCached(R.id.li_ads);
        if (container == null) {
            Intrinsics.throwNpe();
        }

        // During onCreate the container is not yet laid out, so its width is 0 and the screen
        // width in pixels is used. Example: 720 pixels at density 2.0 gives 360 dp.
        float adWidthPixels = (float)container.getWidth();
        if (adWidthPixels == 0.0F) {
            adWidthPixels = (float)metrics.widthPixels;
        }

        int adWidth = (int)(adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize((about_dev)this, adWidth);
    }
}
