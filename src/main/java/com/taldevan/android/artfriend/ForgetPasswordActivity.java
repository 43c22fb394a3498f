/*
 * Shows a form that takes a mobile number and an email address, checks both on the device, and
 * posts them as JSON to the server's forgotten-password endpoint. The send button's listener does
 * the checks and, only when both pass, builds the request body and hands it to an AsyncHttpClient.
 * The response handler then drives the rest: onStart opens a progress dialog, onSuccess shows
 * either the server's error text or a fixed confirmation, onFailure shows a generic error, and
 * onFinish closes the dialog. The skip button goes back to LoginActivity.
 */
package com.taldevan.android.artfriend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldevan.android.artfriend.util.AlertDialogManager;
import com.taldevan.android.artfriend.util.ApplicationConstants;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {
    /**
     * Set in the handler's onStart and dismissed in its onFinish; the client calls onStart before
     * onFinish, so the field is not null by the time it is dismissed.
     */
    ProgressDialog progressDialog;
    /**
     * Shared helper for the error dialogs used when the body cannot be built, the reply is not
     * JSON, or the request fails.
     */
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The same thin font is applied to both input fields; createFromAsset throws if the asset
        // path is not in the APK.
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Thin.ttf");

        // Declared final so the anonymous click listeners below can read the fields when the user
        // taps.
        final EditText etMobile = (EditText) findViewById(R.id.etMobile);
        final EditText etEmail = (EditText) findViewById(R.id.etEmail);
        TextView btnSend = (TextView) findViewById(R.id.btnSend);
        TextView btnSkip = (TextView) findViewById(R.id.btnSkip);
        etMobile.setTypeface(type);
        etEmail.setTypeface(type);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                // finish() removes this screen, so pressing Back from the login screen does not
                // return here.
                Intent i = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                ForgetPasswordActivity.this.startActivity(i);
                ForgetPasswordActivity.this.finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields must be non-empty before any format check runs; otherwise the else
                // branch at the end flags the empty ones.
                if(etMobile.getText().toString().length() > 0 &&  etEmail.getText().toString().length() > 0) {
                    // Only the length is checked, not the characters: a 10-character entry is
                    // rejected and any entry of 11 or more passes. The mobile number is checked
                    // before the email, so at most one format error appears per tap.
                    if (etMobile.getText().length() < 11) {
                        etMobile.setError("Invalid Mobile number");
                    }
                    else if(!validateEmailAddress(etEmail.getText().toString())){
                        // Reached only when the mobile length passed; see validateEmailAddress for
                        // the accepted shapes.
                        etEmail.setError("Invalid Email format");
                    }
                    else{
                        String mobile = etMobile.getText().toString();
                        String email = etEmail.getText().toString();
                        AsyncHttpClient client = new AsyncHttpClient();
                        String url = ApplicationConstants.BASE_API_URL + "MemberInfo/UserForgetPassword";
                        InputMethodManager imm;
                        // The keyboard is hidden before the progress dialog appears. Any failure
                        // is only logged, so it cannot stop the request from being sent.
                        try {
                            imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etMobile.getWindowToken(), 0);
                        }catch (Exception e){
                            System.out.println("Login Hide Input Error Error:" +  e.toString());
                        }
                        // Stays null if building the JSON or the entity throws; the post below is
                        // still made.
                        StringEntity passdata = null;
                        try {
                            JSONObject jsonParams = new JSONObject();
                            jsonParams.put("Mobile", mobile);
                            jsonParams.put("Password", email);
                            // The JSON text is encoded as UTF-8, so non-ASCII input keeps its
                            // characters in the body.
                            passdata = new StringEntity(jsonParams.toString(), "UTF-8");
                        } catch (JSONException e) {
                            alert.showAlertDialog(getApplicationContext(), "jsonParams Error", e.toString(), false);
                        } catch (UnsupportedEncodingException e) {
                            System.out.println("Login UnsupportedEncodingException Error:" +  e.toString());
                        }

                        // The body is posted with the application/json content type. The handler
                        // was created on the UI thread, so its callbacks run there and may touch
                        // views and dialogs.
                        client.post(getApplicationContext(), url, passdata, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // called before request is started
                                super.onStart();
                                // The dialog is indeterminate and uses the activity as its
                                // context, because a dialog needs an activity window and cannot
                                // use the application context.
                                progressDialog = ProgressDialog.show(ForgetPasswordActivity.this, getString(R.string.app_name),
                                        getString(R.string.authenticating_message), true);
                            }

                            @Override
                            public void onSuccess(int statusCode, String response) {
                                super.onSuccess(statusCode, response);

                                JSONObject obj = null;
                                try {
                                    // A body that is not JSON, such as an HTML error page, is
                                    // shown as an error and nothing more is read from it.
                                    obj = new JSONObject(response);
                                } catch (JSONException e) {
                                    System.out.println("LoginJSONException:" + e.toString());
                                    alert.showAlertDialog(ForgetPasswordActivity.this, getString(R.string.app_name), getString(R.string.error_message), false);
                                    return;
                                }

                                try {
                                    // The reply's "error" field picks the branch. org.json reads a
                                    // JSON null as the text "null", so null and an empty string
                                    // both count as no error. For example, {"error":""} shows the
                                    // confirmation and {"error":"Not found"} shows "Not found". A
                                    // reply with no "error" key throws and ends in the catch
                                    // below.
                                    if (!"null".equals(obj.getString("error")) && !"".equals(obj.getString("error"))) {
                                        // The OK button only closes the dialog. Because
                                        // setCancelable(false) is set, Back does not close it.
                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ForgetPasswordActivity.this);
                                        dlgAlert.setMessage(obj.getString("error"))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }
                                                });
                                        // Inside this block the local name alert hides the
                                        // AlertDialogManager field of the same name.
                                        AlertDialog alert = dlgAlert.create();
                                        alert.show();
                                    }
                                    else{
                                        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ForgetPasswordActivity.this);
                                        // On success a fixed confirmation text is shown and the
                                        // screen stays open.
                                        dlgAlert.setMessage("تم ارسال كلمة المرور علي البريد الخاص بكم..")
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                    }
                                                });
                                        AlertDialog alert = dlgAlert.create();
                                        alert.show();
                                    }

                                } catch (JSONException e) {
                                    // A reply with no "error" key ends here; it is only logged,
                                    // and the user sees only the progress dialog closing.
                                    System.out.println("JSONException3 Error" + e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // Called when the network fails or the server returns an error
                                // status. onFinish still runs afterwards and closes the progress
                                // dialog.
                                alert.showAlertDialog(ForgetPasswordActivity.this, getString(R.string.app_name), getString(R.string.error_message), false);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after onSuccess or onFailure, so the dialog is closed in
                                // both cases.
                                progressDialog.dismiss();
                            }
                        });
                    }
                }
                else{
                    // Each empty field is checked on its own, so both can be flagged on the same
                    // tap.
                    if(etMobile.getText().toString().length() <= 0)
                        etMobile.setError("Mobile number required");
                    if(etEmail.getText().toString().length() <= 0)
                        etEmail.setError("Email required");
                }
            }
        });
    }

    private boolean validateEmailAddress(String email){
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[\\w\\-]([\\.\\w])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // The pattern is compiled again on every call.
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
