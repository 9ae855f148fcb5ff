/*
 * Supplies a grid (any AdapterView) with one cell per furniture entry: each cell shows a drawable
 * taken from one array and a caption taken from a second array at the same index. The adapter
 * keeps no state beyond the context and the two arrays, so every cell is rebuilt from them on each
 * getView call.
 */
package com.evvozo.a8rent.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvozo.a8rent.R;

public class AllFurniture extends BaseAdapter {

    private Context mContext;
    /**
     * Drawable resource ids, passed straight to setImageResource; its length sets the number of
     * cells.
     */
    private Integer[] availableFurniture;
    /**
     * Captions parallel to availableFurniture; it must hold at least as many entries, or getView
     * throws for the extra positions.
     */
    private String[] allFurnitureNames;

    public AllFurniture(Context mContext, Integer[] availableFurniture, String[] allFurnitureNames) {
        this.mContext = mContext;
        this.availableFurniture = availableFurniture;
        this.allFurnitureNames = allFurnitureNames;
    }

    @Override
    public int getCount() {
        return availableFurniture.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, not the caption.
        return availableFurniture[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        // Inflates only when the AdapterView has no recycled cell; passing parent with false gives
        // the cell the parent's layout params without attaching it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //noinspection ConstantConditions
            grid = inflater.inflate(R.layout.all_furnit_grid_item, parent, false);
        } else {
            grid = convertView;
        }
        ImageView imageView = grid.findViewById(R.id.imagepart);
        TextView textView = grid.findViewById(R.id.textpart);

        // Image and text are set on every call because a recycled cell still shows the previous
        // position's content.
        imageView.setImageResource(availableFurniture[position]);
        textView.setText(allFurnitureNames[position]);

        return grid;
    }
}
