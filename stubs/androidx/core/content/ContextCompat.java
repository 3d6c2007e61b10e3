// Stand-in for AndroidX core's ContextCompat (not served to this build).
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        // Needs API 23 here, whereas the library falls back to Resources.getColor on older
        // releases.
        return context.getColor(id);
    }
}
