/*
 * Shows the signed-in member's stored details, lets the user pick and crop a square profile image,
 * and uploads that image when they save. onSelectImageClick opens the chooser. onActivityResult
 * then either asks for storage read permission first, keeping the URI in mCropImageUri for
 * onRequestPermissionsResult, or goes straight to the cropper. The crop result is decoded into the
 * shared bitmap field and shown in ivProfile. The save button checks connectivity and runs
 * ImageUploadTask, which reads that bitmap and the member loaded in onCreate, posts them, and on
 * success replaces this screen with MainActivity.
 */
package com.taldevan.android.artfriend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.font.RobotoTextView;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.model.FloatingActionButton;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.util.ConnectionDetector;
import com.taldevan.android.artfriend.util.CropImage;
import com.taldevan.android.artfriend.util.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Set in onCreate from DatabaseManager.getInstance and used there to load the current member.
     */
    private static DatabaseManager databaseManager;

    /**
     * Used by the save button to refuse to start the upload while there is no connection.
     */
    ConnectionDetector cd;



    EditText etName, etCompany, etMobile, etEmail;
    TextInputLayout etNameLayout,
            etCompanyLayout, etMobileLayout,
            etEmailLayout;
    /**
     * Loaded once in onCreate and may be null, in which case the fields keep their layout values.
     * The upload task reads its MemberID.
     */
    Member currentUser;
    RobotoTextView btnSave;
    FloatingActionButton btnEditImage;
    ImageView ivProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout direction on the window's decor view, so the whole screen lays out
        // right-to-left where the API allows it.
        forceRTLIfSupported();
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("بياناتي");

        cd = new ConnectionDetector(getApplicationContext());

        etName = (EditText) findViewById(R.id.etName);
        etCompany = (EditText) findViewById(R.id.etCompany);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etEmail = (EditText) findViewById(R.id.etEmail);
        btnSave = (RobotoTextView) findViewById(R.id.btnSave);

        //Text Layout
        etNameLayout = (TextInputLayout) findViewById(R.id.etNameLayout);
        etCompanyLayout = (TextInputLayout) findViewById(R.id.etCompanyLayout);
        etMobileLayout = (TextInputLayout) findViewById(R.id.etMobileLayout);
        etEmailLayout = (TextInputLayout) findViewById(R.id.etEmailLayout);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast is shown and no task is started.
                if (!cd.isConnectingToInternet()) {

                    Toast.makeText(getApplicationContext(), R.string.alert_network_error_message, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // A fresh task is created on each click because an AsyncTask instance can be
                    // executed only once.
                    new ImageUploadTask().execute();
                }

            }
        });

        btnEditImage = (FloatingActionButton) findViewById(R.id.btnEditImage);

        ivProfile = (ImageView) findViewById(R.id.ivProfile);



        //Get Current Member
        databaseManager = DatabaseManager.getInstance(getApplicationContext());
        currentUser = databaseManager.getCurrentUser();
        // Only name, company and mobile are filled from the member. etEmail keeps whatever the
        // layout gives it.
        if (currentUser != null) {
            etName.setText(currentUser.Name);
            etCompany.setText(currentUser.CoName);
            etMobile.setText(currentUser.Mobile);
        }

    }

    /**
     * Takes a View so it can serve as a click handler. It starts the chooser, whose result comes
     * back to onActivityResult with PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    /**
     * The cropped image, null until a crop succeeds. ImageUploadTask reads it on its background
     * thread, and it decides whether anything is uploaded.
     */
    private Bitmap bitmap;

    /**
     * Lint's NewApi check is suppressed for the requestPermissions call in this method.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // image picked
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Resolves the picked image's URI from the chooser's result intent.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            boolean requirePermissions = false;
            // When permission is needed, cropping is deferred. The URI is kept in mCropImageUri
            // and the crop is started from onRequestPermissionsResult. The request code 0 is not
            // checked there.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
            if (!requirePermissions) {
                startCropImageActivity(imageUri);
            }

        }

        // crop finished
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before the resultCode check so that the error branch can report
            // result.getError().
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {

                try {
                    // If opening or decoding fails, bitmap is not reset, so the previous image (or
                    // null) is shown and later uploaded.
                    InputStream in = getContentResolver().openInputStream(result.getUri());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ivProfile.setImageBitmap(bitmap);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged. Any other non-OK code is ignored.
                System.out.println("Cropping failed: " + result.getError());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cropping resumes only if a URI was saved and the first grant was given. An empty
        // grantResults array counts as a refusal and shows the cancel toast.
        if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Configures a fixed 1:1 rectangle crop with output resized to 400 by 400. The result arrives
     * in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle("My Profile Image")
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setCropMenuCropButtonTitle("Done")
                .setAspectRatio(1, 1)
                .setRequestedSize(400, 400)
                .setFixAspectRatio(true)
                .setCropMenuCropButtonIcon(R.drawable.ic_crop)
                .start(this);
    }

    /**
     * Holds the picked image URI across the permission request.
     */
    private Uri mCropImageUri;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow enabled in onCreate simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the cropped bitmap to a private file, sets it on a newly inflated drawer-header image
     * view, then posts it as multipart to the profile-picture service. It returns null when the
     * upload fails, so onPostExecute shows the failure and stays on this screen.
     */
    class ImageUploadTask extends AsyncTask<Void, Void, String> {

        /**
         * Created together with the task and bound to this activity. It is shown in onPreExecute
         * and dismissed in onPostExecute.
         */
        private ProgressDialog dialog = new ProgressDialog(ProfileActivity.this);

        /**
         * The endpoint is APPLICATION_URL followed by the service path.
         */
        private String webAddressToPost = ApplicationConstants.APPLICATION_URL +
                "ChangeProfilePic.asmx/chProfilePic";


        @Override
        protected void onPreExecute() {
            dialog.setMessage("جاري حفظ البيانات...");
            dialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // With no cropped bitmap, nothing is written or posted and the method falls
                // through to return "", which onPostExecute treats as success.
                if (bitmap != null) {

                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    // app-private "profile" directory
                    File directory = cw.getDir("profile", Context.MODE_PRIVATE);
                    if (!directory.exists())
                        directory.mkdir();

                    // The same file name is reused, so each save overwrites the previous local
                    // copy.
                    File mypath = new File(directory, "MyProfile.jpg");

                    // A failure while writing the local copy is only logged. The upload below
                    // still runs.
                    FileOutputStream fos = null;
                    try {

                        fos = new FileOutputStream(mypath);

                        // Use the compress method on the BitMap object to write image to the OutputStream
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                        LayoutInflater ly = getLayoutInflater();
                        View v = ly.inflate(R.layout.header_navigation_drawer_media, null, false);

                        ImageView ivProfilePic = (ImageView) v.findViewById(R.id.header_navigation_drawer_media_image);
                        ivProfilePic.setImageDrawable(Drawable.createFromPath(mypath.toString()));
                    } catch (Exception e) {
                        System.out.println("SAVE_IMAGE: "+e.getMessage());
                    }

                    // The bitmap is compressed a second time, at quality 100, into memory for the
                    // request body, independently of the file written above.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] byte_arr = baos.toByteArray();

                    // Create http client object to send request to server
                    HttpClient client = new DefaultHttpClient();

                    // Create POST request
                    HttpPost httpPost = new HttpPost(webAddressToPost);

                    // The request carries two parts: the JPEG bytes under "file" and the member id
                    // as text under "MemberID".
                    ByteArrayBody bab = new ByteArrayBody(byte_arr, "MyCropedImage.jpg");
                    MultipartEntity reqEntity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    reqEntity.addPart("file", bab);
                    // MemberID is sent as a text part. A null currentUser makes this throw, and
                    // the outer catch makes it a failed upload.
                    reqEntity.addPart("MemberID", new StringBody("" + currentUser.MemberID));

                    httpPost.setEntity(reqEntity);

                    // Get the response from server and handle it
                    HttpResponse response = client.execute(httpPost);
                    HttpEntity resEntity = response.getEntity();

                    // The whole response body is read as a string, then parsed as XML.
                    final String response_str = EntityUtils.toString(resEntity);

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response_str));

                    Document doc = db.parse(is);
                    // Stays "empty" when no matching element exists. With several matches, the
                    // last one's trimmed text wins. It is only logged and does not affect the
                    // return value.
                    String sResponse = "empty";
                    NodeList nl = doc.getElementsByTagName("PofilePic");

                    for (int i = 0; i < nl.getLength(); i++) {

                        if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) nl.item(i);
                            Node child = element.getFirstChild();
                            sResponse = child.getNodeValue().trim();
                        }

                    }

                    System.out.println("Response: " + sResponse);
                }

            } catch (Exception e) {
                // Every network or parsing failure ends here and is shown by onPostExecute.
                System.out.println("UploadErr: " + e.toString());
                // null tells onPostExecute that the upload failed.
                return null;
            }
            // An empty string means success, both after a completed upload and when there was no
            // bitmap to send.
            return "";
        }


        /**
         * Dismisses the dialog; on a failed upload shows the error and stays, otherwise shows the
         * saved message and replaces this screen with MainActivity.
         */
        protected void onPostExecute(final String success) {
            // The dialog is dismissed on both the failure and success paths.
            dialog.dismiss();
            if (success == null) {
                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "تم حفظ البيانات..", Toast.LENGTH_LONG).show();
            // MainActivity is started and this screen is finished, so back does not return here.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so it is guarded at runtime. @TargetApi
        // keeps lint quiet about the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
