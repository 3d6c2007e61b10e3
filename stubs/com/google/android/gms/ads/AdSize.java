// Stand-in for the Google Mobile Ads SDK (no ad network here): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as asked, 15% as high, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the context, unlike the SDK, which reads the screen size through it to pick the
        // height.
        return new AdSize(width, Math.max(50, Math.min(90, width * 15 / 100)));
    }
}
