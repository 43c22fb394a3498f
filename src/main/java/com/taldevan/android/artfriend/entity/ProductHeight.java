package com.taldevan.android.artfriend.entity;

/**
 * A height a custom-size product can be printed at (ProductsHeights table).
 */
public class ProductHeight {
    public int HeightId;
    public int ProductID;
    public int Height;
}
