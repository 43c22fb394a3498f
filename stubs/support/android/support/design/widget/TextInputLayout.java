// Stand-in for the Android design library's TextInputLayout (not on Maven Central): a vertical
// LinearLayout holding its text field.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Only lays out children; no floating hint or error text, unlike the design library's.
 */
public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
