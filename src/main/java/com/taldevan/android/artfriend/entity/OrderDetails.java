package com.taldevan.android.artfriend.entity;

/**
 * One line of an invoice, as getOrderDetails and getAllOrdersDetails return it and the
 * OrderDetails table keeps it. Finished and Received hold "True" or "False".
 */
public class OrderDetails {
    /**
     * getAllOrdersDetails selects the lines by this invoice id.
     */
    public int OrderID;
    public int Q;
    public String Desc;
    public String Price;
    public String Total;
    public String Finished;
    public String Received;
    public String WillFinishedON;
}
