/*
 * The login screen: it posts the mobile number and password as JSON to the server's login
 * endpoint. On success it stores the returned member locally and moves to LoadingDataActivity. The
 * register and forgot-password buttons open their screens without finishing this one, so Back
 * returns here. The login listener checks the fields, hides the keyboard, and sends the request
 * through AsyncHttpClient. Its handler opens a progress dialog in onStart, reads the reply in
 * onSuccess, shows a toast in onFailure, and closes the dialog in onFinish, sharing the
 * progressDialog field.
 */
package com.taldevan.android.artfriend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.taldevan.android.artfriend.util.AlertDialogManager;
import com.taldevan.android.artfriend.util.ApplicationConstants;
import com.taldevan.android.artfriend.view.FloatLabeledEditText;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Created in onStart and dismissed in onFinish of the login request's handler.
     */
    ProgressDialog progressDialog;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or Android throws.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_login);

        final TextView btnLogin = (TextView) findViewById(R.id.btnLogin);
        final TextView btnRegister = (TextView) findViewById(R.id.btnRegister);
        final TextView btnForgetPassword = (TextView) findViewById(R.id.btnForgetPassword);

        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // This screen is not finished, so Back from the forgot-password screen returns to
                // login.
                LoginActivity.this.startActivity(i);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegisterPageActivity.class);
                LoginActivity.this.startActivity(i);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both fields are looked up again on every tap.
                final FloatLabeledEditText etMobile = (FloatLabeledEditText) findViewById(R.id.etMobile);
                final FloatLabeledEditText txtPassword = (FloatLabeledEditText) findViewById(R.id.txtPassword);
                // Both fields must be non-empty before the length check; otherwise the else branch
                // at the end flags each empty field.
                if(etMobile.getText().toString().length() > 0 &&  txtPassword.getText().toString().length() > 0) {
                    // Only the length is checked, not the characters: 10 characters are rejected
                    // and 11 or more pass. The password has no format rule.
                    if (etMobile.getText().length() < 11) {
                        etMobile.setError("Invalid Mobile number");
                    }
                    else{
                        String mobile = etMobile.getText().toString();
                        String password = txtPassword.getText().toString();
                        AsyncHttpClient client = new AsyncHttpClient();
                        String url = ApplicationConstants.BASE_API_URL + "MemberInfo/UserLogin";
                        InputMethodManager imm;
                        // The keyboard is hidden before the progress dialog; a failure is only
                        // logged and the request still goes out.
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
                            jsonParams.put("Password", password);
                            passdata = new StringEntity(jsonParams.toString(), "UTF-8");
                        } catch (JSONException e) {
                            alert.showAlertDialog(getApplicationContext(), "jsonParams Error", e.toString(), false);
                        } catch (UnsupportedEncodingException e) {
                            System.out.println("Login UnsupportedEncodingException Error:" +  e.toString());
                        }

                        // The credentials are posted as UTF-8 JSON. The callbacks run on the UI
                        // thread that created the handler, so they may show toasts and start
                        // activities.
                        client.post(getApplicationContext(), url, passdata, "application/json", new AsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                // called before request is started
                                super.onStart();
                                // The dialog is indeterminate and uses the activity as its
                                // context, because a dialog needs an activity window.
                                progressDialog = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name),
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
                                    Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                                    return;
                                }

                                try {
                                    // The same rule as the forgot-password screen: a JSON null
                                    // (read as "null") or an empty "error" means success. Any
                                    // other value shows a fixed toast, not the server's text.
                                    if (!"null".equals(obj.getString("error")) && !"".equals(obj.getString("error"))) {
                                        Toast toast = Toast.makeText(getApplicationContext(), "اسم المستخدم او كلمة المرور غير صحيحة!", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    else{
                                        // The member is filled from the reply. A missing key among
                                        // MemberID, Name, Mobile, CoName, Credit and Pic throws
                                        // here, so nothing is stored and the screen stays.
                                        Member  user = new Member();
                                        user.MemberID = obj.getInt("MemberID");
                                        user.Name = obj.getString("Name");
                                        user.Mobile = obj.getString("Mobile");
                                        user.CoName = obj.getString("CoName");
                                        user.Credit = obj.getString("Credit");
                                        user.Pic = obj.getString("Pic");

                                        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());
                                        try {
                                            // A failed insert is only logged; the app still moves
                                            // on to the loading screen.
                                            dbHandler.addMember(user);
                                        }catch (Exception e){
                                            System.out.println("Login Err: " + e.toString());
                                        }

                                        Intent i = new Intent(LoginActivity.this, LoadingDataActivity.class);
                                        i.putExtra("GetData", "Yes");
                                        LoginActivity.this.startActivity(i);
                                        // finish() removes the login screen, so Back from the next
                                        // screen does not return to it.
                                        LoginActivity.this.finish();
                                    }

                                } catch (JSONException e) {
                                    // Reached when a key is missing; it is only logged, and the
                                    // user sees only the progress dialog closing.
                                    System.out.println("JSONException3 Error" + e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // A network error or error status shows a generic toast; onFinish
                                // still closes the dialog.
                                Toast.makeText(getApplicationContext(), R.string.error_message, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after success or failure, so the dialog is closed in both
                                // cases.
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
                    if(txtPassword.getText().toString().length() <= 0)
                        txtPassword.setError("Password required");
                }
            }
        });
    }
}
