/*
 * Builds the whole screen in code from the extras that CropImage.ActivityBuilder.start writes,
 * then loads the source bitmap through the content resolver and waits for the single menu action.
 * onCreate has to set cropImageView before the menu is used, because cropAndFinish reads it. Both
 * answers it gives go through setResult and then finish: the file Uri on success, or
 * finishWithError on a failure.
 */
package com.taldevan.android.artfriend.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by CropImage.ActivityBuilder.start: shows the source image in a
 * CropImageView with the options from the intent. Its one menu action crops, scales the crop to
 * the requested size, writes it as JPEG into the cache dir and finishes with RESULT_OK and the
 * file's Uri as the data. When the image can't be read or the crop can't be written it finishes
 * with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the exception under EXTRA_ERROR.
 */
public class CropImageActivity extends Activity {

    private static final int MENU_CROP = Menu.FIRST;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        CharSequence title = intent.getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }

        cropImageView = new CropImageView(this);
        cropImageView.setBackgroundColor(Color.BLACK);
        // valueOf needs the enum names that ActivityBuilder.start writes with name(). A missing
        // extra or an unknown name throws here.
        cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(
                intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        cropImageView.setCropShape(CropImageView.CropShape.valueOf(
                intent.getStringExtra(CropImage.EXTRA_CROP_SHAPE)));
        // The defaults of 1 match the builder's defaults, so absent extras give a 1:1 ratio.
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
        cropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false));
        setContentView(cropImageView);

        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        try {
            // If the Uri can't be read (a SecurityException without storage permission, or an
            // IOException from loadBitmap), the screen ends with the error result instead of
            // showing an empty view.
            cropImageView.setImageBitmap(loadBitmap(source));
        } catch (IOException | SecurityException e) {
            finishWithError(e);
        }
    }

    /**
     * Decodes the full image at its own size. A null stream is treated like a decode failure, and
     * the finally block closes the stream whether or not decoding works.
     */
    private Bitmap loadBitmap(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open image: " + source);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, MENU_CROP, Menu.NONE,
                getIntent().getCharSequenceExtra(CropImage.EXTRA_MENU_TITLE));
        // 0 is the builder's default when no icon was set, and in that case the item keeps only
        // its title.
        int icon = getIntent().getIntExtra(CropImage.EXTRA_MENU_ICON, 0);
        if (icon != 0) {
            item.setIcon(icon);
        }
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CROP) {
            cropAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void cropAndFinish() {
        Bitmap cropped = cropImageView.getCroppedImage();
        int width = getIntent().getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int height = getIntent().getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        // Scaling happens only when both sizes are positive, so 300 by 0 keeps the crop's own
        // size. When it does scale, the crop is stretched to exactly width by height regardless of
        // its aspect ratio.
        if (width > 0 && height > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
        }
        // The file name is fixed, so a later crop overwrites this one in the cache dir.
        File file = new File(getCacheDir(), "cropped.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // Quality is 90 on the 0 to 100 scale. compress returns false instead of throwing,
                // so that case is turned into an IOException to share the same error path.
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Cannot write cropped image: " + file);
                }
            } finally {
                // Closed in finally so the file is released even when compress fails.
                out.close();
            }
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        // Uri.fromFile gives a file Uri, which CropImage.getActivityResult reads back with
        // getData.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * The exception is passed as a Serializable extra, which getActivityResult casts back to
     * Exception. Result code 204 tells the caller to read that extra instead of a Uri.
     */
    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
