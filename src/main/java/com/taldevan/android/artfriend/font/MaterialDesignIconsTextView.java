package com.taldevan.android.artfriend.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Material Design Icons font from assets/fonts, so that its text (one of the
 * R.string.material_icon_* code points) draws as an icon.
 */
public class MaterialDesignIconsTextView extends TextView {

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each view loads the font from assets again. createFromAsset throws if the file is not at
        // this path, so the view then fails to inflate.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/materialdesignicons-webfont.ttf"));
    }
}
