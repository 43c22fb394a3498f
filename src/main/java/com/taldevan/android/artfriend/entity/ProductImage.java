package com.taldevan.android.artfriend.entity;

/**
 * An image of a product (ProductImages table).
 */
public class ProductImage {
    public int ImageID;
    public int ProductID;
    public int ImageTypeID;
    public String imgName;
}
