package com.taldevan.android.artfriend.entity;

/**
 * A product of the catalogue, one field per column of the Products table. The int options
 * (Binding, CustomSize, Scale, ...) are 1 when the product offers them.
 */
public class Product {
    public int ProductID;
    /**
     * MainActivity lists products by ascending GroupID, calling getAllProducts once per group.
     */
    public int GroupID;
    public String Title;
    public int PaperCount;
    public int CustomSize;
    public int PrintColor;
    public int StandardSize;
    public int Binding;
    public int Scale;
    public int Folding;
    public int Solvan;
    /**
     * The other int options are flags, so check which meaning a field carries before testing it
     * for 1.
     */
    public int MinQuantity;
    public int PrintFaces;
    public int Cards;
    public int PVCCards;
    public int Folding2;
    public int WBColor;
    public int FullColor;
    public int PrinterGroupID;
    public int ProductTypeID;
    public String Recommendations;
    public String Guiding;
    public String MainIMG;
}
