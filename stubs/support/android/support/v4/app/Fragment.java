// Stand-in for the Android support library's Fragment (not on Maven Central): the framework's
// android.app.Fragment does the work, hosted through Activity.getFragmentManager().
package android.support.v4.app;

/**
 * Unlike the support library's, this extends android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
