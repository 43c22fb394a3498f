package com.taldevan.android.artfriend.entity;

/**
 * A width a custom-size product can be printed at (ProductWidths table).
 */
public class ProductWidth {
    public int WidthID;
    public int ProductID;
    /**
     * This is an int, unlike the text Width of ProductSize.
     */
    public int Width;
}
