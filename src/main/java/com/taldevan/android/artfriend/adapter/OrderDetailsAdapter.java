/*
 * Lists the line items of an order as list_order_details_row rows, each with a progress icon, an
 * HTML-rendered description, a trimmed total and a quantity. Finished and Received arrive as
 * strings and are turned into booleans that together pick the icon. The description is rendered as
 * HTML only after its break tags are flattened to spaces.
 */
package com.taldevan.android.artfriend.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.android.artfriend.R;
import com.taldevan.android.artfriend.entity.OrderDetails;
import com.taldevan.android.artfriend.font.MaterialDesignIconsTextView;

import java.util.List;

public  class OrderDetailsAdapter  extends BaseAdapter {
    private int mItemSelected = -1;
    private final LayoutInflater mInflater;
    private final List<OrderDetails> mItems;


    public OrderDetailsAdapter(Activity activity, List<OrderDetails> items) {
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

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this.mInflater.inflate(R.layout.list_order_details_row, parent, false);
        }

        MaterialDesignIconsTextView ico = (MaterialDesignIconsTextView)view.findViewById(R.id.ico);
        TextView lblDescription = (TextView)view.findViewById(R.id.lblDescription);
        TextView lblPrice = (TextView)view.findViewById(R.id.lblPrice);
        TextView lblQ = (TextView)view.findViewById(R.id.lblQ);

        OrderDetails item =mItems.get(position);

        // Boolean.valueOf gives true only for the text "true" in any letter case; null or any
        // other text counts as false.
        boolean isFinished =Boolean.valueOf(item.Finished);
        boolean isReceived =Boolean.valueOf(item.Received);
        // An unfinished item shows the printer icon, a finished but not received item the check
        // icon, and a finished and received item the ok icon. Finished "true" with Received
        // "false" gives the check icon, and Received has no effect while Finished is false.
        int icoNo=!isFinished?R.string.material_icon_printer: (!isReceived?R.string.material_icon_check:R.string.material_icon_ok);


        ico.setText(icoNo);
        // Only the exact tag "<br />" becomes a space before Html.fromHtml, so other spellings of
        // a break still render as line breaks. Desc must be non-null or replace throws.
        lblDescription.setText(Html.fromHtml(item.Desc.replace("<br />"," ")));
        String t=item.Total;
        // Same trimming as the order list: over six characters keeps the first six.
        lblPrice.setText(""+ (t.length()>6?t.substring(0,6):t));
        lblQ.setText("الكمية: "+item.Q);


        return view;
    }


}
