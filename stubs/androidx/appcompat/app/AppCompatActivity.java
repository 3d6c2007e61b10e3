// Stand-in for AndroidX AppCompat's AppCompatActivity (not served to this build): the framework
// Activity, with the support action bar and fragment manager mapped onto the framework ones.
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;

import androidx.appcompat.widget.Toolbar;

/**
 * This class extends the framework Activity, whereas AppCompat's extends FragmentActivity and
 * returns AndroidX action bar and fragment manager types.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
