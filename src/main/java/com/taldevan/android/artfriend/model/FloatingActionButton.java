package com.taldevan.android.artfriend.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round image button: its image (android:src) centred on a solid indigo circle. Clicks work as
 * on any ImageButton (android:onClick).
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The oval replaces any android:background set in XML, because it is applied after the
        // superclass reads the attributes.
        circle.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        setBackground(circle);
        // CENTER draws the image at its own size, unscaled, in the middle of the circle.
        setScaleType(ScaleType.CENTER);
    }
}
