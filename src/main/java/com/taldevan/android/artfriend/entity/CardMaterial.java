package com.taldevan.android.artfriend.entity;

/**
 * A card material (CardMaterials table); typ tells which card kind it belongs to.
 */
public class CardMaterial {
    public int CardMaterialID;
    public int MaterialID;
    public String MaterialName;
    public int typ;
}
