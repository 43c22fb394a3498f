package com.taldevan.android.artfriend.entity;

/**
 * One choice of a spinner: the id sent to the server and the title shown to the user.
 */
public class SpinnerNavItem {
    private String title;
    private int id;

    /**
     * This leaves the title null, so toString returns null until setTitle is called.
     */
    public SpinnerNavItem() {
    }

    public SpinnerNavItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    /**
     * Named getID while the setter is setId; both use the same field.
     */
    public int getID() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title, which is what an ArrayAdapter shows for the item.
     */
    @Override
    public String toString() {
        return title;
    }
}
