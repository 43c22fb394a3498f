package com.taldevan.android.artfriend.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window keeps the aspect
 * ratio when it is fixed (else the image's own proportions), starts centred at WINDOW_FRACTION of
 * the largest size that fits, and moves when dragged, never leaving the image. The area outside
 * the window is dimmed; with Guidelines.ON the window is split in thirds. The window is kept in
 * image pixels, so getCroppedImage cuts exactly what it covers.
 */
public class CropImageView extends View {

    public enum Guidelines {
        OFF, ON
    }

    /** The window is a rectangle (a square with a 1:1 fixed ratio). */
    public enum CropShape {
        RECTANGLE
    }

    /**
     * The window's share of the largest fitting size. With a 1000x600 image and a free ratio, the
     * window is 800x480 at (100, 60).
     */
    private static final float WINDOW_FRACTION = 0.8f;

    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixAspectRatio;

    // Crop window in image pixels.
    private final RectF cropWindow = new RectF();

    // How the image is drawn: view x = offsetX + image x * scale (same for y).
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    private boolean dragging;
    private float lastX;
    private float lastY;

    /**
     * Filtering smooths the bitmap when the fit scale shrinks or enlarges it.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Alpha 140 of 255 darkens the image outside the window by a little over half.
        dimPaint.setColor(Color.argb(140, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(Color.argb(170, 255, 255, 255));
        guidelinePaint.setStrokeWidth(density);
    }

    /**
     * Placement comes before the reset. A null bitmap leaves the old window in place, and drawing
     * and touches are then skipped.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateImagePlacement();
        resetCropWindow();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    /**
     * The window is reset here even while the ratio is not fixed, so any earlier drag is lost.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetCropWindow();
    }

    /**
     * The part of the image under the crop window, in the image's own pixels; null with no image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Rounding can push the window a pixel past the bitmap. Clamping keeps left and top at 0
        // or more.
        int left = Math.max(0, Math.round(cropWindow.left));
        int top = Math.max(0, Math.round(cropWindow.top));
        // The width is capped so left + width stays inside the bitmap, and kept at 1 or more
        // because createBitmap takes no empty region.
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropWindow.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropWindow.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetCropWindow() {
        if (bitmap == null) {
            return;
        }
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float width = imageWidth;
        float height = imageHeight;
        // A zero or negative ratio part falls back to the image's own proportions, so there is
        // never a division by zero.
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // Fit by width first, then by height. For a 1000x600 image with 1:1, the height is
            // 1000, which is more than 600, so the result is 600x600; after WINDOW_FRACTION it is
            // 480x480 at (260, 60).
            height = imageWidth * aspectRatioY / aspectRatioX;
            if (height > imageHeight) {
                height = imageHeight;
                width = imageHeight * aspectRatioX / aspectRatioY;
            }
        }
        width *= WINDOW_FRACTION;
        height *= WINDOW_FRACTION;
        float left = (imageWidth - width) / 2;
        float top = (imageHeight - height) / 2;
        cropWindow.set(left, top, left + width, top + height);
        invalidate();
    }

    private void updateImagePlacement() {
        // Before layout the view is 0x0. Skipping here avoids a zero scale, and onSizeChanged runs
        // this again once there is a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio fits the whole image. A 2000x1000 bitmap in a 1080x1920 view gets
        // scale 0.54, is drawn 1080x540, and offsetY is 690.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    /**
     * Only the placement changes on resize. The window is in image pixels and keeps its place on
     * the image.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImagePlacement();
    }

    // The crop window in view coordinates.
    private RectF windowOnView() {
        return new RectF(offsetX + cropWindow.left * scale, offsetY + cropWindow.top * scale,
                offsetX + cropWindow.right * scale, offsetY + cropWindow.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(offsetX, offsetY,
                offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);

        RectF window = windowOnView();

        // Dim the image around the window: above, below, left and right of it.
        canvas.drawRect(image.left, image.top, image.right, window.top, dimPaint);
        canvas.drawRect(image.left, window.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, image.right, window.bottom, dimPaint);

        if (guidelines == Guidelines.ON) {
            float thirdWidth = window.width() / 3;
            float thirdHeight = window.height() / 3;
            for (int i = 1; i <= 2; i++) {
                float x = window.left + thirdWidth * i;
                float y = window.top + thirdHeight * i;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }

        // RECTANGLE is the only shape.
        if (cropShape == CropShape.RECTANGLE) {
            canvas.drawRect(window, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts inside the window drags it. Returning false on a down
                // lets the parent have the rest of the gesture.
                dragging = windowOnView().contains(x, y);
                lastX = x;
                lastY = y;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // Finger movement is divided by scale to turn view pixels into image pixels. At
                // scale 0.5, a 10 px move shifts the window 20 image pixels.
                moveCropWindow((x - lastX) / scale, (y - lastY) / scale);
                // The last point advances even when the move was clamped, so the window follows
                // again at once when the finger turns back.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
            default:
                // Other actions, such as a second finger, stay consumed while a drag is on.
                return dragging;
        }
    }

    // Moves the window by dx, dy image pixels, stopping at the image's edges.
    private void moveCropWindow(float dx, float dy) {
        // The left edge is kept within 0 and imageWidth minus windowWidth. When the window is
        // wider than the image, 0 wins.
        float left = Math.max(0, Math.min(bitmap.getWidth() - cropWindow.width(), cropWindow.left + dx));
        float top = Math.max(0, Math.min(bitmap.getHeight() - cropWindow.height(), cropWindow.top + dy));
        // offsetTo moves the window without changing its size.
        cropWindow.offsetTo(left, top);
        invalidate();
    }
}
