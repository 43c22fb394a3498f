package com.taldevan.android.artfriend;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.taldevan.android.artfriend.adapter.OrderDetailsAdapter;
import com.taldevan.android.artfriend.managers.DatabaseManager;

/**
 * Lists the stored lines of the invoice whose id comes as the String extra "OID".
 */
public class OrderDeailsActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String orderID = getIntent().getStringExtra("OID");
        getSupportActionBar().setTitle("فاتورة رقم " + orderID);

        listView = (ListView) findViewById(R.id.listOrderDetails);
        DatabaseManager databaseManager = DatabaseManager.getInstance(getApplicationContext());
        listView.setAdapter(new OrderDetailsAdapter(this, databaseManager.getAllOrdersDetails(Integer.parseInt(orderID))));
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
