/*
 * Backs a list in which each furniture entry shows an icon and a display name beside a check mark,
 * and records which entries are checked. Check state sits in a SparseBooleanArray keyed by
 * position, seeded in the constructor; toggleChecked flips a position and refreshes the list. The
 * getters then read the map back as positions, as the parallel "real" names, or as the map itself.
 * The real-name, display-name and icon arrays are indexed by the same position and must have
 * matching lengths.
 */
package com.evvozo.a8rent.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evvozo.a8rent.R;

import java.util.ArrayList;

public class ChooseFurnitureAdapter extends ArrayAdapter<String> {
    private LayoutInflater mLayoutInflater;
    /**
     * Names returned by the checked-item getters; the display names in mFurnitureNiceNames are the
     * ones shown.
     */
    private String[] mFurnitureRealNames;
    private String[] mFurnitureNiceNames;
    private Integer[] mIcons;
    /**
     * Position-to-checked map; the constructor fills keys 0 to length-1, so key i stands for row
     * i.
     */
    private SparseBooleanArray mCheckedMap = new SparseBooleanArray();

    public ChooseFurnitureAdapter(Context context, int resource, int textViewResId, String[] FurnitureRealNames, String[] FurnitureNiceNames, Integer[] icons, ArrayList<Integer>checkedItems) {
        // The superclass gets the display names, but getCount below uses mFurnitureRealNames, so
        // the two arrays must be the same length.
        super(context, resource, textViewResId, FurnitureNiceNames);
        mLayoutInflater = LayoutInflater.from(context);
        this.mFurnitureRealNames = FurnitureRealNames;
        this.mFurnitureNiceNames = FurnitureNiceNames;
        this.mIcons = icons;
         // Every row starts unchecked, then the positions in checkedItems are set to true; null
         // means nothing is pre-checked, and a repeated position just sets true again.
         for (int i=0 ; i< FurnitureNiceNames.length; i++) {
             mCheckedMap.put(i, false);
         }
         if (checkedItems != null ){
             for (int i=0 ; i< checkedItems.size(); i++) {

                 mCheckedMap.put(checkedItems.get(i), true);
             }
         }
    }

    @Override
    public int getCount() {
        return this.mFurnitureRealNames.length;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.choose_furniture_single_item, parent, false);
        }

        ImageView imageView = convertView.findViewById(R.id.imageView);
        imageView.setImageResource(mIcons[position]);

        CheckedTextView checkedTextView = convertView.findViewById(R.id.checkedTextView);
        checkedTextView.setText(mFurnitureNiceNames[position]);
        // SparseBooleanArray.get returns a primitive false for a missing key, so the check state
        // is always re-applied, which clears any state left over on a recycled row.
        Boolean value = mCheckedMap.get(position);
        if (value != null) {
            checkedTextView.setChecked(value);
        }
        return convertView;
    }

    String getString(int position) {
        return mFurnitureNiceNames[position];
    }

    public void toggleChecked(int position) {
        // A position with no entry reads as false and becomes true after the toggle;
        // notifyDataSetChanged makes the visible rows redraw their check marks.
        final Boolean value = mCheckedMap.get(position);
        if (value) {
            mCheckedMap.put(position, false);
        } else {
            mCheckedMap.put(position, true);
        }
        notifyDataSetChanged();
    }

    public ArrayList<Integer> getCheckedItemPositions() {
        ArrayList<Integer> checkedItemPositions = new ArrayList<>();
        // Walks keys 0 to size-1 by value, not by storage slot; for example, with 4 rows and
        // positions 1 and 3 checked it returns [1, 3].
        for (int i = 0; i < mCheckedMap.size(); i++) {
            if(mCheckedMap.get(i)) {
                checkedItemPositions.add(i);
            }
        }
        return checkedItemPositions;
    }
    /**
     * Hands out the adapter's own map, so changes made through it show on the next redraw.
     */
    public SparseBooleanArray getCheckedItemSparseArray(){
        return mCheckedMap;
    }

    /**
     * Same walk as getCheckedItemPositions, but it maps each checked position to its real name.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<>();
        for (int i = 0; i < mCheckedMap.size(); i++) {
            if(mCheckedMap.get(i)) {
                checkedItems.add(mFurnitureRealNames[i]);
            }
        }
        return checkedItems;
    }

    public String[] getCheckedItemsArray() {
        ArrayList<String> allChecked = new ArrayList<>();
        for (int i = 0; i < mCheckedMap.size(); i++) {
            if(mCheckedMap.get(i)) {
                allChecked.add(mFurnitureRealNames[i]);
            }
        }
        // The array is sized to the result count, so toArray fills it and returns it with no extra
        // trailing slots.
        String[] checkedItems = new String[allChecked.size()];
        checkedItems = allChecked.toArray(checkedItems);
        return checkedItems; // array of strings
    }
}
