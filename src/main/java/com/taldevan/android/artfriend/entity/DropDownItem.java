package com.taldevan.android.artfriend.entity;

/**
 * A product as a drop-down shows it: its id, title and main image.
 */
public class DropDownItem {
    /**
     * MainActivity sends this id as the String extra "ProductID".
     */
    public int ID;
    /**
     * This is the title shown in the new-order list.
     */
    public String Name;
    public String MainIMG;
}
