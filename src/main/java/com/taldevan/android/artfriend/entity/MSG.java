package com.taldevan.android.artfriend.entity;

/**
 * A message from the shop, as getAllMessages returns it, a push message brings it and the MSGS
 * table keeps it. AddDate holds the date numbers separated by commas (year, month, day, ...).
 */
public class MSG {
    public int MSGID;
    public String Subject;
    public String MSG;
    public int Typ;
    public String MediaURL;
    /**
     * This may be null or empty; NotificationDetailsActivity then shows no date.
     */
    public String AddDate;
}
