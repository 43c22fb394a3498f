package com.taldevan.android.artfriend;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.taldevan.android.artfriend.entity.DropDownItem;
import com.taldevan.android.artfriend.fragment.NotificationsFragment;
import com.taldevan.android.artfriend.fragment.OrdersFragment;
import com.taldevan.android.artfriend.fragment.SplashScreensFragment;
import com.taldevan.android.artfriend.managers.DatabaseHandler;

import java.util.ArrayList;

/**
 * Main screen: hosts the splash, invoices and messages pages in one frame; its menu switches
 * pages, opens the profile and starts a new order for a stored product.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Push messages are broadcast while they are stored, so an open messages page reloads from
     * the database.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the messages page reacts to the broadcast; when another page fills the frame,
            // the message is just stored and shown the next time that page opens.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
            if (fragment instanceof NotificationsFragment) {
                ((NotificationsFragment) fragment).getAllitems();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a restore the frame already holds the page that was open.
        if (savedInstanceState == null) {
            showFragment(SplashScreensFragment.newInstance());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops the page already in the frame, so the frame always holds exactly one page.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_order:
                showProducts();
                return true;
            case R.id.action_orders:
                // Each menu tap builds a new page, so the page loads its list again.
                showFragment(new OrdersFragment());
                return true;
            case R.id.action_notifications:
                showFragment(new NotificationsFragment());
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Lists every stored product by title, group by group; a tap opens the order form for it.
     */
    private void showProducts() {
        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());
        // The group ids are read first because getAllProducts closes the database.
        ArrayList<Integer> groupIDs = new ArrayList<Integer>();
        SQLiteDatabase db = dbHandler.getReadableDatabase();
        // DISTINCT with ORDER BY yields each group once, in ascending id, so the dialog lists
        // products group by group.
        Cursor cursor = db.rawQuery("SELECT DISTINCT GroupID FROM Products ORDER BY GroupID", null);
        while (cursor.moveToNext()) {
            groupIDs.add(cursor.getInt(0));
        }
        cursor.close();
        db.close();

        // Final so the click listener can read it. Its indexes line up with titles.
        final ArrayList<DropDownItem> products = new ArrayList<DropDownItem>();
        for (int groupID : groupIDs) {
            products.addAll(dbHandler.getAllProducts(groupID));
        }
        // titles[i] is products.get(i), so the 'which' index from the dialog picks the matching
        // product.
        String[] titles = new String[products.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = products.get(i).Name;
        }

        new AlertDialog.Builder(this)
                .setTitle("طلب جديد")
                .setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, AddOrderActivity.class);
                        // AddOrderActivity parses the id from a String extra.
                        intent.putExtra("ProductID", Integer.toString(products.get(which).ID));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in front. Each onResume pairs with the unregister in
        // onPause, and unregistering a receiver that is not registered throws.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onPause();
    }
}
