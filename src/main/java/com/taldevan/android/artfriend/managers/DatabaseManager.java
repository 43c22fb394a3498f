/*
 * Gives the app one shared entry point to local storage. Member, message, order, order-detail and
 * product-image records go through a DatabaseHandler, while the push registration id is kept in
 * SharedPreferences. getInstance creates the single instance on its first call and returns that
 * instance afterwards. The other data methods hand their arguments to the handler and return its
 * result unchanged.
 */
package com.taldevan.android.artfriend.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.entity.Member;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.entity.ProductImage;
import com.taldevan.android.artfriend.util.ApplicationConstants;

import java.util.ArrayList;

public class DatabaseManager {
    /**
     * Created lazily and only assigned inside the synchronized block in getInstance.
     */
    private static DatabaseManager manager = null;
    /**
     * Built once with the first caller's context and shared by every user of the singleton.
     */
    private DatabaseHandler dbHandler;
    private Context context;

    private DatabaseManager() {

    }

    private DatabaseManager(Context context) {
        this.dbHandler = new DatabaseHandler(context);
        this.context = context;
    }

    public static DatabaseManager getInstance(Context context) {
        // Locking on the class keeps two threads calling at the same time from each creating an
        // instance.
        synchronized (DatabaseManager.class) {
            if (manager == null) {
                // Only the first caller's context is kept; contexts passed on later calls are
                // ignored.
                manager = new DatabaseManager(context);
            }
        }
        return manager;
    }

    /**
     * return current user (current login user) return Member object
     */
    public Member getCurrentUser() {
        return dbHandler.getCurrentUser();
    }

    public void setRegistrationId(String idRegistration) {
        // commit() writes synchronously, so the value can be read back as soon as this returns.
        SharedPreferences pref = context.getSharedPreferences(ApplicationConstants.USER_DEFAULT_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ApplicationConstants.USER_DEFAULT_REGISTRATION_ID, idRegistration);
        editor.commit();
        dbHandler.getCurrentUser();
    }

    /***
     * Get Registration id from local storage
     */
    public String getRegistrationId() {
        SharedPreferences pref = context.getSharedPreferences(ApplicationConstants.USER_DEFAULT_NAME, Context.MODE_PRIVATE);
        // Reads the same preferences file and key that setRegistrationId writes, with an empty
        // default when nothing has been stored yet.
        String registrationId = pref.getString(ApplicationConstants.USER_DEFAULT_REGISTRATION_ID, "");
        return registrationId;
    }

    public ArrayList<ProductImage> getAllProductImages(int productID) {
        return dbHandler.getAllProductImages(productID);
    }

    public ArrayList<MSG> getAllMSGS() {
        // The notifications screen treats a null result as nothing to show and keeps its current
        // list.
        return dbHandler.getAllMSGS();
    }

    public ArrayList<Order> getAllOrders() {
        return dbHandler.getAllOrders();
    }

    public ArrayList<OrderDetails> getAllOrdersDetails(int OrderID) {
        // Returns only the detail rows for the given order id.
        return dbHandler.getAllOrdersDetails(OrderID);
    }

    public boolean delAllProductImages() {
        return dbHandler.delAllProductImages();
    }

    public boolean delMembers() {
        return dbHandler.delMembers();
    }

    public boolean delAllMSGS() {
        return dbHandler.delAllMSGS();
    }

    public MSG getMSGByID(int MID) {
        return dbHandler.getMSGByID(MID);
    }

    public boolean delAllOrders() {
        return dbHandler.delAllOrders();
    }

    public boolean delAllOrdersDetails() {
        return dbHandler.delAllOrdersDetails();
    }

    public boolean addProductImage(ProductImage productImage) {
        return dbHandler.addProductImage(productImage);
    }

    public boolean addMSG(MSG msg) {
        return dbHandler.addMSG(msg);
    }

    public boolean addOrder(Order order) {
        return dbHandler.addOrder(order);
    }

    public boolean addOrderDetails(OrderDetails orderDetails) {
        return dbHandler.addOrderDetails(orderDetails);
    }

}
