/*
 * Shows every item of an Adapter as a child of this LinearLayout, with no scrolling and no view
 * recycling. setAdapter registers a data-set observer and fills the row, and each later change or
 * invalidation of the adapter's data clears the row and builds it again.
 */
package com.evvozo.a8rent.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A row that shows every item of its adapter and builds the row again whenever the adapter's data
 * changes.
 */
public class AttachmentPreviewAdapterView extends LinearLayout {
    private Adapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AttachmentPreviewAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter must not be null, because it is registered at once and populate reads it again
     * on every callback.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a new view for each position on
            // every rebuild.
            addView(adapter.getView(i, null, this));
        }
    }
}
