// Stand-in for AndroidX's Fragment (not served to this build): the framework Fragment, with
// requireContext().
package androidx.fragment.app;

import android.content.Context;

/**
 * Extends the framework Fragment, which AndroidX's Fragment does not.
 */
public class Fragment extends android.app.Fragment {

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }
}
