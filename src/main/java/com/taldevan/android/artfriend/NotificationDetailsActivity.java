package com.taldevan.android.artfriend;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.util.GetCurrentDeffDate;

/**
 * Shows one stored message, whose id comes as the String extra "MID": subject, text and how long
 * ago it was sent.
 */
public class NotificationDetailsActivity extends AppCompatActivity {

    TextView lblTitle, lblDate, lblBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblDate = (TextView) findViewById(R.id.lblDate);
        lblBody = (TextView) findViewById(R.id.lblBody);

        DatabaseManager databaseManager = DatabaseManager.getInstance(getApplicationContext());
        // parseInt throws NumberFormatException when "MID" is missing or not a decimal number, so
        // every caller must pass it.
        MSG msg = databaseManager.getMSGByID(Integer.parseInt(getIntent().getStringExtra("MID")));
        // A push message whose insert failed still raises a notification, so the id may not be
        // stored; the fields then stay empty.
        if (msg != null) {
            lblTitle.setText(msg.Subject);
            lblBody.setText(msg.MSG);
            // A null or empty date leaves the date label as the layout sets it.
            if (msg.AddDate != null && !msg.AddDate.isEmpty()) {
                lblDate.setText(new GetCurrentDeffDate().getDefDate(msg.AddDate));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up just finishes, returning to whichever screen opened this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
