package com.taldevan.android.artfriend.entity;

/**
 * An invoice of the member, as getAllOrders returns it and the Orders table keeps it. Money
 * values are kept as text.
 */
public class Order {
    public int OrderID;
    public int Quantity;
    public String OrderDate;
    /**
     * Total, PaidValue, Credit and Change are text; parse them before computing.
     */
    public String Total;
    public String PaidValue;
    public String Credit;
    public String Change;
    public String Status;
    public String WillFinishedON;
    public int StatusID;
}
