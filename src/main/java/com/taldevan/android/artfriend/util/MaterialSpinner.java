package com.taldevan.android.artfriend.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A Spinner with a hint row at position 0 before the adapter's items, for adapters set in code
 * and for the one android:entries makes. The hint is the android:prompt text. Selection
 * positions count the hint row, so position 0 means nothing chosen and item n of the adapter is
 * position n + 1; a listener set with setOnItemSelectedListener gets the adapter's own index
 * instead (-1 for the hint row).
 */
public class MaterialSpinner extends Spinner {

    private static final int ERROR_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    // No initialisers: Spinner's constructor already calls setAdapter for android:entries, and an
    // initialiser would run after it and drop what it set.
    private HintAdapter hintAdapter;
    private CharSequence error;
    private Typeface typeface;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The android:entries adapter comes here twice while Spinner is built: first from
        // AbsSpinner, then again, already wrapped, once the popup exists.
        if (adapter != null && !(adapter instanceof HintAdapter))
            adapter = new HintAdapter(adapter);
        // Any non-null adapter has been wrapped by now, so the cast holds. Null clears
        // hintAdapter.
        hintAdapter = (HintAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The hint row reaches the listener as -1. The id is passed through unchanged, so
                // for the hint row it is INVALID_ROW_ID.
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /**
     * Shows the message in red on the hint row in place of the prompt; null shows the prompt
     * again.
     */
    public void setError(CharSequence error) {
        this.error = error;
        // With no adapter yet, the message is only stored. It shows once an adapter is set.
        if (hintAdapter != null)
            hintAdapter.notifyDataSetChanged();
    }

    /**
     * Font of the hint row and of the items whose views are TextViews.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (hintAdapter != null)
            hintAdapter.notifyDataSetChanged();
    }

    private View hintView(int layout, ViewGroup parent) {
        // A new view every time: the hint row is never recycled, so there is no convertView to
        // reuse.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
        if (error != null) {
            view.setText(error);
            view.setTextColor(ERROR_COLOR);
        } else {
            // With no prompt the hint row shows empty text.
            view.setText(getPrompt() != null ? getPrompt() : "");
            // The hint colour makes the row read as a hint rather than a chosen item.
            view.setTextColor(view.getHintTextColors());
        }
        if (typeface != null)
            view.setTypeface(typeface);
        return view;
    }

    private View itemView(View view) {
        // Item views that are not TextViews keep their own font.
        if (typeface != null && view instanceof TextView)
            ((TextView) view).setTypeface(typeface);
        return view;
    }

    /**
     * The given adapter with the hint row put before its items.
     */
    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // The count always includes the hint row, so an empty adapter still gives one row.
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? AdapterView.INVALID_ROW_ID : adapter.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        // The hint row is a view type of its own that is never recycled, so a hint view is never
        // handed to the wrapped adapter as convertView.
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            // The count stays the wrapped adapter's own, because IGNORE_ITEM_VIEW_TYPE is not
            // counted as a type.
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false while the hint row is disabled, or lists skip the isEnabled check.
            return false;
        }

        // The hint can't be picked from the list; code can still select it with setSelection(0).
        @Override
        public boolean isEnabled(int position) {
            if (position == 0)
                return false;
            // A plain SpinnerAdapter has no isEnabled, so all of its items count as enabled.
            return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0)
                return hintView(android.R.layout.simple_spinner_item, parent);
            // A recycled convertView here can only have come from the wrapped adapter's own view
            // types.
            return itemView(adapter.getView(position - 1, convertView, parent));
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0)
                return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
            return itemView(adapter.getDropDownView(position - 1, convertView, parent));
        }

        // Changes in the wrapped adapter reach the spinner too.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering on both lets notifyDataSetChanged from setError and setTypeface reach
            // the spinner as well.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            // Mirrors register, so the wrapped adapter keeps no observer after the spinner lets
            // go.
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
