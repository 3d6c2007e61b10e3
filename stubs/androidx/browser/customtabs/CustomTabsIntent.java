// Stand-in for AndroidX browser's CustomTabsIntent (not served to this build): the intent that
// opens a page in a browser tab, with its title, colours, action button and animations as extras.
package androidx.browser.customtabs;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class CustomTabsIntent {
    /**
     * These keys are not the library's, which use android.support.customtabs.extra names, so a
     * browser reads none of these options.
     */
    private static final String EXTRA_SHOW_TITLE = "customtabs.SHOW_TITLE";
    private static final String EXTRA_TOOLBAR_COLOR = "customtabs.TOOLBAR_COLOR";
    private static final String EXTRA_SECONDARY_TOOLBAR_COLOR = "customtabs.SECONDARY_TOOLBAR_COLOR";
    private static final String EXTRA_HIDE_URL_BAR = "customtabs.HIDE_URL_BAR";
    private static final String EXTRA_ACTION_BUTTON = "customtabs.ACTION_BUTTON";
    private static final String EXTRA_EXIT_ANIMATION = "customtabs.EXIT_ANIMATION";

    public final Intent intent;
    public final Bundle startAnimationBundle;

    private CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private Bundle startAnimations;

        public Builder setShowTitle(boolean showTitle) {
            // Stores a boolean here, whereas the library stores an int title-visibility state.
            intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
            return this;
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setSecondaryToolbarColor(int color) {
            intent.putExtra(EXTRA_SECONDARY_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setUrlBarHidingEnabled(boolean enabled) {
            intent.putExtra(EXTRA_HIDE_URL_BAR, enabled);
            return this;
        }

        public Builder setActionButton(Bitmap icon, String description, PendingIntent pendingIntent,
                boolean tint) {
            Bundle button = new Bundle();
            button.putParcelable("icon", icon);
            button.putString("description", description);
            button.putParcelable("pending_intent", pendingIntent);
            button.putBoolean("tint", tint);
            intent.putExtra(EXTRA_ACTION_BUTTON, button);
            return this;
        }

        public Builder setStartAnimations(Context context, int enterResId, int exitResId) {
            startAnimations = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle();
            return this;
        }

        public Builder setExitAnimations(Context context, int enterResId, int exitResId) {
            intent.putExtra(EXTRA_EXIT_ANIMATION,
                    ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent, startAnimations);
        }
    }
}
