// Stand-in for the Android support library's AppCompatActivity (not on Maven Central): a framework
// Activity whose support action bar hands on to the window's own action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    /**
     * Never null here; the support library returns null when there is no action bar.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
