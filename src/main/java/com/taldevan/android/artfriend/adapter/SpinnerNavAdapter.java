/*
 * All the work is left to ArrayAdapter. It inflates resource for each row and fills that row with
 * the item's toString, which for SpinnerNavItem is its title, so resource must be a layout that
 * ArrayAdapter can fill with text.
 */
package com.taldevan.android.artfriend.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.taldevan.android.artfriend.entity.SpinnerNavItem;

/**
 * Shows SpinnerNavItems in a spinner by their titles.
 */
public class SpinnerNavAdapter extends ArrayAdapter<SpinnerNavItem> {

    public SpinnerNavAdapter(Context context, int resource, SpinnerNavItem[] items) {
        super(context, resource, items);
    }
}
