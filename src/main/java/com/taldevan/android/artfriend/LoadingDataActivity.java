/*
 * The startup screen that loads the app's configuration for the logged-in member before opening
 * MainActivity. onCreate reads the current user from DatabaseManager. With no user it opens
 * LoginActivity; with a user but no connection it only shows a toast and stays; otherwise it
 * starts ConfigBackgroundOperation. That task calls RequestsManager.getAppConfigurations off the
 * UI thread and records any failure in the exception field. When it completes, it either opens
 * MainActivity or passes the exception to Utils.exceptionRecieved.
 */
package com.taldevan.android.artfriend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.font.RobotoTextView;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;
import com.taldevan.android.artfriend.util.ApplicationCustomException;
import com.taldevan.android.artfriend.util.ConnectionDetector;
import com.taldevan.android.artfriend.util.Utils;
import com.taldevan.android.artfriend.view.ProgressWheel;

public class LoadingDataActivity extends AppCompatActivity {
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Static, and replaced on every onCreate; the inner task reads it through the outer class.
     */
    private static DatabaseManager databaseManager;
    private static RequestsManager requestsManager;
    Member currentUser;
    ConnectionDetector connectionDetector;
    ProgressWheel progressWheel;
    RobotoTextView tvLoadingMessage;
    private ProgressBar mProgress;
    private int mProgressStatus = 0;

    private Handler mHandler = new Handler();
    /**
     * Written by doInBackground and read by onPostExecute. It starts null, and a non-null value
     * after the task means the load failed.
     */
    private Exception exception = null;


    private static final int PROGRESS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getSupportActionBar().hide();
        setContentView(R.layout.activity_loading_data);

        progressWheel = (ProgressWheel) findViewById(R.id.progress_bar);
        mProgress = (ProgressBar) findViewById(R.id.linear_progress_bar);
        tvLoadingMessage = (RobotoTextView) findViewById(R.id.tvLoadingMessage);

        requestsManager = new RequestsManager(getApplicationContext());
        databaseManager = DatabaseManager.getInstance(getApplicationContext());
        currentUser = databaseManager.getCurrentUser();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        if(currentUser != null){
            // With no connection the screen just stays with a toast; nothing in this class
            // retries.
            if(!connectionDetector.isConnectingToInternet()){
                Toast.makeText(getApplicationContext(),R.string.alert_network_error_message, Toast.LENGTH_LONG).show();
            }
            else{
                // Get App Configs
                new ConfigBackgroundOperation().execute(null, null);
            }
        }
        else{
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(i);
            // finish() keeps Back from returning to this screen from the login screen.
            LoadingDataActivity.this.finish();
        }
    }

    private class ConfigBackgroundOperation extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Checked again on the worker thread; when not connected, the network error message
            // becomes the exception.
            if (requestsManager.isConnected()) {
                try {
                    return getConfig();
                } catch (Exception e) {
                    System.out.println("getSoresItemsBackgroundOperation:::doInBackground:: " + e.toString());
                    // Stored so onPostExecute shows it instead of moving on.
                    exception = e;
                    // Returns null rather than false. onPostExecute tests exception first, and the
                    // && stops before !result, so this null is never unboxed.
                    return null;
                }
            } else{
                exception = new ApplicationCustomException(getString(R.string.alert_network_error_message));
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            progressWheel.setVisibility(View.VISIBLE);
            tvLoadingMessage.setVisibility(View.VISIBLE);
            progressWheel.spin();

            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // The spinner stops whatever the outcome.
            progressWheel.stopSpinning();
            // A false result (the configuration was not loaded) is shown as an error too.
            if (exception == null && !result)
                exception = new ApplicationCustomException(getString(R.string.error_message));
            // Only a null exception means the load succeeded, so MainActivity is opened and this
            // screen finished.
            if (exception == null) {

                Intent intent = new Intent(LoadingDataActivity.this, MainActivity.class);
                startActivity(intent);
                LoadingDataActivity.this.finish();
            }
            else {
                // Every failure path, including a false result, ends here with the stored
                // exception.
                Utils.exceptionRecieved(exception, LoadingDataActivity.this, false);
            }
            super.onPostExecute(result);
        }
    }

    private boolean getConfig() throws Exception{
        // currentUser was set in onCreate and is not null whenever this task is started.
        return requestsManager.getAppConfigurations(currentUser.MemberID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
