/*
 * Shows one order's lines in two passes. The lines already in the local database appear at once.
 * When a network is available, a background task asks the server for the order's lines and then
 * reads the database again into a new adapter. Both passes use the order id that onCreate parses,
 * and SyncData also uses requestsManager, which onCreate creates before starting the task.
 */
package com.taldevan.android.artfriend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.taldevan.android.artfriend.adapter.OrderDetailsAdapter;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;

/**
 * Lists the stored lines of the invoice whose id comes as the String extra "OID", and, with a
 * connection, fetches them from the server and lists them again.
 */
public class OrderDeailsActivity extends AppCompatActivity {

    ListView listView;
    int orderID;
    RequestsManager requestsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be a decimal string, because Integer.parseInt throws on a missing or
        // non-numeric value, so this screen cannot open without it.
        orderID = Integer.parseInt(getIntent().getStringExtra("OID"));
        getSupportActionBar().setTitle("فاتورة رقم " + orderID);

        listView = (ListView) findViewById(R.id.listOrderDetails);
        // The stored lines are shown before any request, so the list is filled even offline or
        // while the sync is still running.
        showDetails();
        // This is assigned before SyncData starts because doInBackground reads it from the worker
        // thread.
        requestsManager = new RequestsManager(this);
        if (requestsManager.isConnected())
            new SyncData().execute();
    }

    /**
     * Each call builds a new adapter from the current database rows instead of updating the old
     * one, so a second call fully replaces what the list shows.
     */
    void showDetails() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(getApplicationContext());
        listView.setAdapter(new OrderDetailsAdapter(this, databaseManager.getAllOrdersDetails(orderID)));
    }

    /** Fetches this order's lines off the main thread, then lists the stored lines again. */
    private class SyncData extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Any exception becomes a null result. onPostExecute ignores the result, so a
                // failed fetch still just shows the stored lines again.
                return requestsManager.getOrderDetails(orderID);
            } catch (Exception ex) {
                System.out.println("doInBackground Exp:" + ex.toString());
                return null;
            }
        }

        /**
         * This runs on the main thread, where replacing the list's adapter is allowed.
         */
        protected void onPostExecute(Boolean result) {
            showDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
