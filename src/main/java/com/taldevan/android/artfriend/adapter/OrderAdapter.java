/*
 * Shows a list of Order records as list_order_row rows with a status icon and label, an invoice
 * number, a trimmed total, a quantity and a date. getView reuses recycled rows and rewrites every
 * label for the current position, so no value from a previous order stays on screen. A switch maps
 * StatusID to a label and a material icon string resource, and OrderDate is passed through
 * GetCurrentDeffDate.getDefDate.
 */
package com.taldevan.android.artfriend.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldevan.android.artfriend.R;
import com.taldevan.android.artfriend.entity.Order;
import com.taldevan.android.artfriend.font.MaterialDesignIconsTextView;
import com.taldevan.android.artfriend.util.GetCurrentDeffDate;

import java.util.List;

public  class OrderAdapter  extends BaseAdapter {
    private int mItemSelected = -1;
    private final LayoutInflater mInflater;
    private final List<Order> mItems;


    /**
     * Holds the caller's list, not a copy, so its current size drives getCount.
     */
    public OrderAdapter(Activity activity, List<Order> items) {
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
        // Ids are positions, not order numbers.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this.mInflater.inflate(R.layout.list_order_row, parent, false);
        }

        MaterialDesignIconsTextView ico = (MaterialDesignIconsTextView)view.findViewById(R.id.ico);
        TextView lblNo = (TextView)view.findViewById(R.id.lblNo);
        TextView lblStatus = (TextView)view.findViewById(R.id.lblStatus);
        TextView lblDate = (TextView)view.findViewById(R.id.lblDate);
        TextView lblPrice = (TextView)view.findViewById(R.id.lblPrice);
        TextView lblQ = (TextView)view.findViewById(R.id.lblQ);

        Order item =mItems.get(position);


          // These are the fallbacks for a StatusID outside 1 to 6. In that case the label keeps
          // its initial text, which is the same as status 1's, and the default branch picks the
          // printer icon. So StatusID 0 or 7 shows status 1's label next to the printer icon.
          int stid=item.StatusID;
         String stat="انتظار";
         int sticonNo=R.string.material_icon_ok;
        switch (stid){
            case 1:
                stat="انتظار";
                sticonNo = R.string.material_icon_wait;
                break;
            case 2:
                stat="موافقة";
                sticonNo = R.string.material_icon_ok;
                break;
            case 3:
                stat="جاري الطباعة";
                sticonNo = R.string.material_icon_printer;
                break;
            case 4:
                stat="انتهي";
                sticonNo = R.string.material_icon_check;
                break;
            // Status 5 reuses the status 2 icon, so those two rows differ only in their label
            // text.
            case 5:
                stat="تم التسليم";
                    sticonNo = R.string.material_icon_ok;
                break;
            case 6:
                stat="ملغي";
                sticonNo = R.string.material_icon_close_circle;
                break;
            default:
                sticonNo = R.string.material_icon_printer;
                break;


        }
        // setText with an int takes a string resource id, so the icon shown is the glyph stored in
        // that resource.
        ico.setText(sticonNo);
        lblStatus.setText(stat);
        lblNo.setText("فاتورة رقم "+item.OrderID);
        String t=item.Total;
        // Totals longer than six characters keep their first six; "1234567.0" shows as
        // "123456". Total must be non-null or length() throws.
        lblPrice.setText(""+ (t.length()>6?t.substring(0,6):t));
        lblQ.setText("الكمية: "+item.Quantity);


        String date=item.OrderDate;

        // As in the notification rows, no date empties the recycled lblDate.
        if(date!=null && !date.isEmpty()){
            lblDate.setText(new GetCurrentDeffDate().getDefDate(date));
        } else {
            lblDate.setText("");
        }
        return view;
    }


}
