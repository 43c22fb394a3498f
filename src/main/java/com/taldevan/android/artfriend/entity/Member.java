package com.taldevan.android.artfriend.entity;

/**
 * The signed-in member, as the server's MemberInfo calls return it and as the Members table
 * keeps it. Credit is kept as the text the server sends.
 */
public class Member {
    public int MemberID;
    public String Name;
    public String Mobile;
    public String CoName;
    /**
     * This is text, so it must be parsed before any arithmetic.
     */
    public String Credit;
    public String Pic;
}
