package com.taldevan.android.artfriend.entity;

/**
 * A binding kind (Tajlid table), as getAllBindings returns it.
 */
public class Tajlid {
    public int TajlidID;
    public String Title;
}
