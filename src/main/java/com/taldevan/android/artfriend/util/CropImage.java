package com.taldevan.android.artfriend.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * Entry points of the pick-and-crop flow: starts the system image picker (request 200), reads its
 * result, and opens CropImageActivity (request 203) with the options set on the builder. The crop
 * screen answers RESULT_OK with the cropped JPEG's file Uri as the intent data, or
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) with the exception under EXTRA_ERROR.
 */
public final class CropImage {

    /**
     * Callers tell the picker from the crop screen in onActivityResult by these request codes. 204
     * is a result code instead, and differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Intent extras read by CropImageActivity.
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    /**
     * ActivityBuilder.start writes these keys and CropImageActivity reads them; both sides must
     * use these constants.
     */
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_CROP_SHAPE = "CROP_IMAGE_EXTRA_CROP_SHAPE";
    static final String EXTRA_MENU_TITLE = "CROP_IMAGE_EXTRA_MENU_TITLE";
    static final String EXTRA_MENU_ICON = "CROP_IMAGE_EXTRA_MENU_ICON";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";

    // Result extra of the error code.
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    /**
     * Not instantiable; only the static members are used.
     */
    private CropImage() {
    }

    /**
     * Opens the system picker for any image; the answer comes to onActivityResult with request 200.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * The Uri the picker handed back, or null when it handed back nothing.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // When the picker returns no intent, as on cancel, the result is null.
        return data != null ? data.getData() : null;
    }

    /**
     * True when the Uri is a content Uri and the app does not hold READ_EXTERNAL_STORAGE. Before
     * API 23 the permission is granted at install time, so it is never required then.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // The SDK check comes first, so checkSelfPermission, an API 23 method, never runs on older
        // devices. A null or non-content Uri returns false even without the permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && uri != null
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A builder for the crop screen of the given image.
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The crop screen's answer from its result intent, or null when it gave none (cancelled).
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // A success intent carries data and no error, and an error intent carries the error and no
        // data, so exactly one of the two is null. A cancel that returns no intent gives null.
        return new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    /**
     * Collects the crop screen's options and starts it.
     */
    public static final class ActivityBuilder {

        private final Uri source;
        /**
         * Defaults: no guidelines, a rectangle, a 1:1 ratio that is not fixed, no title, no icon
         * and no requested size.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private CharSequence activityTitle;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private CharSequence cropMenuCropButtonTitle;
        /**
         * 0 means no icon; the crop screen then shows only the menu title.
         */
        private int cropMenuCropButtonIcon;
        private int aspectRatioX = 1;
        private int aspectRatioY = 1;
        private boolean fixAspectRatio;
        private int requestedWidth;
        private int requestedHeight;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            this.cropMenuCropButtonTitle = title;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            this.aspectRatioX = aspectRatioX;
            this.aspectRatioY = aspectRatioY;
            return this;
        }

        /**
         * Size in pixels the crop is scaled to; 0 keeps the crop's own size.
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            // Scaling applies only when both sides are above 0. For example, 300 by 0 keeps the
            // crop's own size.
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            this.cropMenuCropButtonIcon = drawableRes;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            // Enums are passed by name and turned back with valueOf on the crop screen.
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            // A null title is allowed; the crop screen then keeps its default title.
            intent.putExtra(EXTRA_TITLE, activityTitle);
            intent.putExtra(EXTRA_CROP_SHAPE, cropShape.name());
            intent.putExtra(EXTRA_MENU_TITLE, cropMenuCropButtonTitle);
            intent.putExtra(EXTRA_MENU_ICON, cropMenuCropButtonIcon);
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            intent.putExtra(EXTRA_REQUESTED_WIDTH, requestedWidth);
            intent.putExtra(EXTRA_REQUESTED_HEIGHT, requestedHeight);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * What the crop screen returned: the cropped image's Uri on success, the error otherwise.
     */
    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
