package com.taldevan.android.artfriend.entity;

/**
 * A standard size offered for a product (ProductSizes table); Size is its name and Width the
 * text shown after it.
 */
public class ProductSize {
    public int ProductSizeID;
    public int SizeID;
    public int ProductID;
    public String Size;
    /**
     * Here Width is text, unlike ProductWidth.Width, which is an int.
     */
    public String Width;
}
