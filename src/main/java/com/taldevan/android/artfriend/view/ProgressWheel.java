/*
 * Draws a faint full ring with a white quarter-circle arc on it. While spinning, each onDraw
 * advances the arc by the time elapsed since the previous frame and asks for another frame. After
 * stopSpinning the angle is kept, so the arc stays where it last was.
 */
package com.taldevan.android.artfriend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white spinning ring, to show on the loading screen's main colour: a faint full circle with
 * an arc that turns around it while spin() is in effect and rests where it is after stopSpinning().
 */
public class ProgressWheel extends View {

    /**
     * Sweep of the arc in degrees, a quarter of the ring.
     */
    private static final float BAR_LENGTH = 90f;
    /**
     * At this rate one turn takes 360 / 270 ≈ 1.33 seconds, whatever the frame rate.
     */
    private static final float DEGREES_PER_SECOND = 270f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Only while this is set does onDraw advance the angle and schedule the next frame.
     */
    private boolean spinning;
    private float angle;
    /**
     * Uptime of the last frame, in milliseconds; the next advance is measured from it.
     */
    private long lastFrame;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.WHITE);
    }

    public void spin() {
        spinning = true;
        // Restarting the clock here keeps the time spent stopped from turning into one large jump
        // of the arc.
        lastFrame = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is the largest circle inside the padding, with room for the stroke.
        float half = barPaint.getStrokeWidth() / 2;
        // A stroke is centred on its path, so each edge is moved in by half its width to keep it
        // inside the view.
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float size = Math.min(right - left, bottom - top);
        // In a view too small for the ring nothing is drawn and no next frame is asked for, so the
        // spin pauses until something else invalidates the view.
        if (size <= 0)
            return;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        // A square is centred in the space left, so a wide or tall view still gets a circle.
        bounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);

        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // A 16 ms frame moves the arc 16 × 270 / 1000 = 4.32 degrees; % 360 keeps the angle
            // below one turn.
            angle = (angle + (now - lastFrame) * DEGREES_PER_SECOND / 1000f) % 360f;
            lastFrame = now;
        }
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Canvas angles start at three o'clock, so subtracting 90 puts angle 0 at twelve o'clock.
        canvas.drawArc(bounds, angle - 90, BAR_LENGTH, false, barPaint);
        if (spinning)
            postInvalidateOnAnimation();
    }
}
