package com.taldevan.android.artfriend.entity;

/**
 * A material offered for a product (ProductMaterials table). CanSolvan is "1" when the material
 * takes solvent printing.
 */
public class ProductMaterial {
    public int ProductMaterialID;
    public int ProductID;
    public int MaterialID;
    public String Material;
    /**
     * This is text, so compare it with "1" rather than reading it as a number.
     */
    public String CanSolvan;
}
