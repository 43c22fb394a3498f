/*
 * Collects name, company, mobile, email and password, checks them locally, and registers the
 * member by POSTing JSON to the MemberInfo/UserRegister API. All checks run in the button's click
 * listener, which marks every failing field before deciding. Only when all checks pass is the
 * keyboard hidden and the request sent. The response handler either stores the returned member in
 * the local database and opens LoadingDataActivity, or shows the server's error text in a dialog.
 * A progress dialog spans the request from onStart to onFinish.
 */
package com.taldevan.android.artfriend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.managers.DatabaseHandler;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.view.FloatLabeledEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPageActivity extends AppCompatActivity {

    public static final String REGISTER_TRAVEL = "Register travel";
    /**
     * A field so that onStart can create the dialog and onFinish can dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, which is why it comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_register);

        TextView btnRegister = (TextView) findViewById(R.id.btnRegister);

        final FloatLabeledEditText txtName = (FloatLabeledEditText) findViewById(R.id.txtName);
        final FloatLabeledEditText txtCompanyName = (FloatLabeledEditText) findViewById(R.id.txtCompanyName);
        final FloatLabeledEditText txtMobile = (FloatLabeledEditText) findViewById(R.id.txtMobile);
        final FloatLabeledEditText txtEmail = (FloatLabeledEditText) findViewById(R.id.txtEmail);
        final FloatLabeledEditText txtPassword = (FloatLabeledEditText) findViewById(R.id.txtPassword);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts true, and each failing check clears it. The checks do not stop early, so
                // every bad field shows its error at once.
                boolean isSuccess = true;

                // An empty field gets the required message. The name then needs at least 5
                // characters, so a 3-letter name gets the second message.
                if (txtName.getText().toString().length() <= 0) {
                    txtName.setError("مطلوب");
                    isSuccess = false;
                } else if (txtName.getText().toString().length() < 5) {
                    txtName.setError("ادخل الاسم بشكل صحيح");
                    isSuccess = false;
                }
                // The company needs at least 4 characters.
                if (txtCompanyName.getText().toString().length() <= 0) {
                    txtCompanyName.setError("مطلوب");
                    isSuccess = false;
                } else if (txtCompanyName.getText().toString().length() < 4) {
                    txtCompanyName.setError("ادخل الشركة بشكل صحيح");
                    isSuccess = false;
                }
                // The mobile needs at least 11 characters. Its content is not checked, so a
                // 10-digit number fails while any 11 characters pass.
                if (txtMobile.getText().toString().length() <= 0) {
                    txtMobile.setError("مطلوب");
                    isSuccess = false;
                } else if (txtMobile.getText().toString().length() < 11) {
                    txtMobile.setError("ادخل المحمول بشكل صحيح");
                    isSuccess = false;
                }
                // The email needs at least 6 characters before its format is checked.
                if (txtEmail.getText().toString().length() <= 0) {
                    txtEmail.setError("مطلوب");
                    isSuccess = false;
                } else if (txtEmail.getText().toString().length() < 6) {
                    txtEmail.setError("ادخل البريد الالكتروني بشكل صحيح");
                    isSuccess = false;
                }

                // The format regex runs only if name, company, mobile and email all passed. A
                // short name therefore hides a malformed email until the name is fixed.
                if(isSuccess){
                    if (!validateEmailAddress(txtEmail.getText().toString())) {
                        txtEmail.setError("ادخل البريد الالكتروني بشكل صحيح");
                        isSuccess = false;
                    }
                }
                // The password is checked regardless of earlier results and must be at least 6
                // characters long.
                if (txtPassword.getText().toString().length() <= 0) {
                    txtPassword.setError("مطلوب");
                    isSuccess = false;
                } else if (txtPassword.getText().toString().length() < 6) {
                    txtPassword.setError("كلمة المرور اقل من 6 احرف");
                    isSuccess = false;
                }

                if(isSuccess){
                    // A new client is created for each submit.
                    AsyncHttpClient client = new AsyncHttpClient();
                    String baseInfoApiUrl = ApplicationConstants.BASE_API_URL + "MemberInfo/UserRegister";

                    try
                    {
                        // Failing to hide the keyboard is only logged and does not stop
                        // registration.
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {
                        System.out.println("Login Hide Input Error Error:"+e.toString());
                    }
                    JSONObject jsonParams = null;
                    try {
                        // The request body uses the key CompnyName for the company, while the
                        // success response is read back under CoName.
                        jsonParams = new JSONObject();
                        jsonParams.put("Name", txtName.getText().toString());
                        jsonParams.put("CompnyName", txtCompanyName.getText().toString());
                        jsonParams.put("Mobile", txtMobile.getText().toString());
                        jsonParams.put("Email", txtEmail.getText().toString());
                        jsonParams.put("Password", txtPassword.getText().toString());
                        // The body is encoded as UTF-8. This constructor can throw
                        // UnsupportedEncodingException, which is handled by the catch further
                        // down.
                        StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");

                        client.post(getApplicationContext(), baseInfoApiUrl, entity, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog is shown when the request starts. It is cleared in
                                // onFinish, which runs after both success and failure.
                                progressDialog = ProgressDialog.show(RegisterPageActivity.this, getString(R.string.app_name), getString(R.string.authenticating_message), true);
                            }

                            @Override
                            public void onSuccess(int statusCode, String serverResponse) {
                                super.onSuccess(statusCode, serverResponse);
                                JSONObject jSonResponse = null;
                                try {
                                    jSonResponse = new JSONObject(serverResponse);
                                } catch (JSONException e) {
                                    System.out.println("LoginJSONException:" + e.toString());
                                    // An unparsable response is shown as an error. onFinish still
                                    // dismisses the dialog.
                                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                try {
                                    // An "error" value that is empty, or the text "null", counts
                                    // as success. Android's org.json getString turns a JSON null
                                    // into "null", so a null error is also a success.
                                    if ("null".equals(jSonResponse.getString("error")) || "".equals(jSonResponse.getString("error"))) {
                                        Member _member = new Member();
                                        // A missing or mistyped field throws JSONException and
                                        // lands in the catch below, which only logs. The user sees
                                        // no message, and onFinish still dismisses the dialog.
                                        _member.MemberID = jSonResponse.getInt("MemberID");
                                        _member.Name = jSonResponse.getString("Name");
                                        _member.Mobile = jSonResponse.getString("Mobile");
                                        _member.CoName = jSonResponse.getString("CoName");
                                        _member.Credit = jSonResponse.getString("Credit");
                                        _member.Pic = jSonResponse.getString("Pic");

                                        // A failed database insert is only logged, and the user is
                                        // still moved on to LoadingDataActivity.
                                        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());


                                        try {
                                            databaseHandler.addMember(_member);
                                        } catch (Exception exp) {
                                            System.out.println("Login Err: " + exp.toString());
                                        }


                                        Intent intent = new Intent(RegisterPageActivity.this, LoadingDataActivity.class);
                                        // The extra GetData is set to "Yes" for
                                        // LoadingDataActivity.
                                        intent.putExtra("GetData", "Yes");
                                        startActivity(intent);

                                        // Close current activity
                                        finish();


                                    } else {
                                        // The server's error text is shown in a dialog that cannot
                                        // be cancelled. OK only closes it, leaving the user on the
                                        // form.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterPageActivity.this);
                                        builder.setMessage(jSonResponse.getString("error"))
                                                .setCancelable(false)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                    }
                                                });

                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } catch (JSONException e) {
                                    System.out.println("JSONException3 Error" + e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                // Any network or HTTP failure shows the generic error toast.
                                super.onFailure(error, content);
                                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after both success and failure, so the dialog opened in
                                // onStart is always dismissed here.
                                progressDialog.dismiss();
                            }
                        });
                    } catch (JSONException e) {
                        // A failure to build the JSON or the entity is only logged, and no request
                        // is sent.
                        System.out.println("jsonParams Error" + e.toString());
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        System.out.println("Login UnsupportedEncodingException Error:" + e.toString());

                    }
                }

            }
        });

    }

    private boolean validateEmailAddress(String emailAddress) {
        String emailRegex = "^[\\w\\-]([\\.\\w])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pat = Pattern.compile(emailRegex, Pattern.CASE_INSENSITIVE);
        Matcher mat = pat.matcher(emailAddress);

        // if match is true means email is correct. otherwise wrong email format
        return mat.matches();
    }

}
