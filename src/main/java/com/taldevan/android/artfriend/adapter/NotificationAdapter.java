/*
 * Feeds a list view from a list of MSG items, one notification_row per entry showing a subject, a
 * body and a date. The list view calls getCount and getView; getView reuses a recycled row when it
 * is given one, then fills all three labels from the entry at that position, passing AddDate
 * through GetCurrentDeffDate.getDefDate.
 */
package com.taldevan.android.artfriend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.android.artfriend.R;
import com.taldevan.android.artfriend.entity.MSG;
import com.taldevan.android.artfriend.util.GetCurrentDeffDate;

import java.util.List;

public  class NotificationAdapter  extends BaseAdapter {
    private int mItemSelected = -1;
    private final LayoutInflater mInflater;
    private final List<MSG> mItems;


    /**
     * Keeps the caller's list itself rather than a copy, so adding or removing entries in it
     * changes what getCount and the rows report.
     */
    public NotificationAdapter(Activity activity, List<MSG> items) {
        this.mInflater = activity.getLayoutInflater();
        this.mItems=items;
    }
    public void setItemSelected(int pos) {
        mItemSelected = pos;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(final int position) {
        return mItems.get(position);
    }

    /**
     * The id is just the position, so it does not follow an item when the list is reordered.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Inflating with attachToRoot false leaves adding the row to the list view itself.
            view = this.mInflater.inflate(R.layout.notification_row, parent, false);
        }


        TextView lblTitle = (TextView)view.findViewById(R.id.lblTitle);
        TextView lblDate = (TextView)view.findViewById(R.id.lblDate);
        TextView lblBrief = (TextView)view.findViewById(R.id.lblBrief);

        MSG item =mItems.get(position);

        lblTitle.setText(item.Subject);
        lblBrief.setText(item.MSG);

        String date=item.AddDate;

        // A null or empty AddDate empties lblDate, so a recycled row keeps no other message's date.
        if(date!=null && !date.isEmpty()){
            lblDate.setText(new GetCurrentDeffDate().getDefDate(date));
        } else {
            lblDate.setText("");
        }
        return view;
    }


}
