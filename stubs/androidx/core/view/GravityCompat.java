// Stand-in for AndroidX core's GravityCompat (not served to this build).
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;

    private GravityCompat() {
    }
}
