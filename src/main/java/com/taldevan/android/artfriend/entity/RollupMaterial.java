package com.taldevan.android.artfriend.entity;

/**
 * A roll-up material (RollupMaterials table); typ tells which roll-up kind it belongs to.
 */
public class RollupMaterial {
    public int RollupMaterialID;
    public int MaterialID;
    public String MaterialName;
    public int typ;
}
