package com.taldevan.android.artfriend.entity;

/**
 * A roll-up size (RollupSizes table); typ tells which roll-up kind it belongs to.
 */
public class RollupSize {
    public int RollupSizeID;
    public String RollupSizeName;
    public int typ;
}
