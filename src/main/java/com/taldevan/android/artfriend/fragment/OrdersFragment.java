/*
 * Lists the user's locally stored orders and refreshes them from the server on a pull-down
 * gesture. The view setup creates the request and database helpers and registers the refresh
 * listener. After the activity is created, getAllitems loads the orders from the database into an
 * OrderAdapter. A refresh runs SyncData in the background to request the current member's orders;
 * afterwards the list is rebuilt from the database and the spinner stops. Choosing a row opens
 * OrderDeailsActivity for that order.
 */
package com.taldevan.android.artfriend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taldevan.android.artfriend.OrderDeailsActivity;
import com.taldevan.android.artfriend.R;
import com.taldevan.android.artfriend.adapter.OrderAdapter;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.managers.DatabaseManager;
import com.taldevan.android.artfriend.managers.RequestsManager;
import com.taldevan.android.artfriend.util.ConnectionDetector;

import java.util.ArrayList;

public class OrdersFragment extends Fragment {
    private Activity mAct;
    /************ ListView Controls ************/
    private ArrayList<Order> orderList = new ArrayList<>();
    private ListView listView = null;
    private OrderAdapter orderListAdapter = null;
    /************ ListView Controls ************/
    Boolean isLoading = false;
    /**
     * Assigned in onViewCreated before onActivityCreated runs, so loading and refreshing can rely
     * on it.
     */
    RequestsManager requestsManager;
    DatabaseManager databaseManager;
    /**
     * Loaded once with the view; its MemberID identifies the user in the orders request.
     */
    Member currentUser;
    SwipeRefreshLayout swipeToRefresh;
    private View footerView;
    private LinearLayout ll;
    ConnectionDetector cd;
    Exception exception;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is returned unattached; the fragment manager places it in the container.
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("الفواتير");
        requestsManager = new RequestsManager(getActivity());
        databaseManager = DatabaseManager.getInstance(getActivity());
        currentUser = databaseManager.getCurrentUser();
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setColorSchemeColors(getResources().getColor(R.color.main_color_500));
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Without a connection no task runs, so the spinner the gesture started is stopped
                // here after the toast.
                if (requestsManager.isConnected()) {
                    try {
                        // Runs asynchronously; SyncData.onPostExecute ends the refresh animation.
                        new SyncData().execute(null, null);
                    } catch (Exception ex) {
                        System.out.println(ex.toString());
                        // A failed start leaves no task to stop the spinner, so it is stopped in
                        // the catch.
                        swipeToRefresh.setRefreshing(false);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.alert_network_error_message, Toast.LENGTH_LONG).show();
                    swipeToRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mAct = getActivity();
        // The view exists by now because onViewCreated ran first.
        getAllitems();
    }

    /**
     * get all orders
     */
    public void getAllitems() {
        // Each call swaps in a fresh adapter and click listener, so a refresh shows the full
        // reloaded list instead of adding rows.
        listView = (ListView) getView().findViewById(R.id.listOrders);
        databaseManager = DatabaseManager.getInstance(getActivity());
        orderList = databaseManager.getAllOrders();
        // A null list from the database leaves the current adapter untouched and skips showing and
        // animating the list.
        if (orderList != null) {
            orderListAdapter = new OrderAdapter(getActivity(), orderList);
            listView.setAdapter(orderListAdapter);
            // listener on ListView to show order details
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Order order = (Order) parent.getItemAtPosition(position);

                    Intent intent = new Intent(getActivity(), OrderDeailsActivity.class);
                    // Sent as a string under the "OID" key; the detail screen must read it the
                    // same way.
                    intent.putExtra("OID", Integer.toString(order.OrderID));
                    startActivity(intent);

                }
            });
            listView.setVisibility(View.VISIBLE);
            // Applied on every reload, so rows animate in again after each refresh.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.list_layout_controller);
            listView.setLayoutAnimation(controller);
        }
    }

    /**********************
     * Get data from server
     **********************/
    private class SyncData extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Re-checked because connectivity can change after the gesture and before this
            // background step.
            if (requestsManager.isConnected())
            {
                try {
                    // onPostExecute does not use this value; it rereads the database.
                    return requestsManager.getAllOrders(currentUser.MemberID);
                } catch (Exception ex) {
                    System.out.println("doInBackground Exp:" + ex.toString());
                    // Even on failure onPostExecute runs, showing the current local orders and
                    // ending the refresh.
                    return null;
                }
            }
            return null;
        }

        protected void onPostExecute(Boolean result) {
            // Reloads from the database on the UI thread, because getAllOrders is expected to have
            // stored the orders locally.
            // A page left meanwhile has no view; it reloads the list when it is shown again.
            if (getView() == null) return;
            getAllitems();
            swipeToRefresh.setRefreshing(false);
        }
    }
}
