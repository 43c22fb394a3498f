package com.taldevan.android.artfriend.entity;

/**
 * A card kind (Cards table).
 */
public class Card {
    /**
     * Until filled from a row, CardID is 0 and CardName is null.
     */
    public int CardID;
    public String CardName;
}
