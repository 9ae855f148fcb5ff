/*
 * Shows a checkable list of contract terms and turns the checked rows into two lists of slugs. The
 * displayed names are laid out as all short terms first, followed by all long terms, so a row
 * position maps to a short slug when below the short count and to a long slug at position minus
 * that count otherwise. Check state is a SparseBooleanArray keyed by position. The toggle,
 * select-all, unselect-all and select-recommended calls edit that map and refresh the list, and
 * the two slug getters read it back.
 */
package com.evvozo.a8rent.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.evvozo.a8rent.R;

import java.util.ArrayList;

public class ContractTermsAdapter extends ArrayAdapter<String> {
    private LayoutInflater mLayoutInflater;
    private String[] mTermsNames;
    private String[] mShortTermsSlugs;
    private String[] mLongTermsSlugs;
    /**
     * Row positions checked by selectRecommended; each must be below the number of terms.
     */
    private int[] recommendedTerms = {1, 4,5,6,7};
    private SparseBooleanArray mCheckedMap = new SparseBooleanArray();

    private RadioButton mCustom;

    public ContractTermsAdapter(Context context, int resource, int textViewResId, String[] termsNames, String[] shortTerms
    , String[] longTerms) {
        // mTermsNames should hold exactly shortTerms.length plus longTerms.length entries, in that
        // order, for the slug getters to line up with the rows.
        super(context, resource, textViewResId, termsNames);
        mLayoutInflater = LayoutInflater.from(context);
        this.mTermsNames = termsNames;
        this.mShortTermsSlugs = shortTerms;
        this.mLongTermsSlugs = longTerms;

        // All rows start unchecked, so every position from 0 to length-1 has an entry.
        for (int i=0 ; i< mTermsNames.length; i++) {
            mCheckedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return this.mTermsNames.length;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.contract_terms_single_item, parent, false);
        }


        CheckedTextView checkedTextView = convertView.findViewById(R.id.checkedTextView);
        checkedTextView.setText(mTermsNames[position]);
        // SparseBooleanArray.get returns a primitive boolean, so the recycled row's check mark is
        // always overwritten with this position's state.
        Boolean value = mCheckedMap.get(position);
        if (value != null) {
            checkedTextView.setChecked(value);
        }
        return convertView;
    }

    String getString(int position) {
        return mTermsNames[position];
    }

    public void toggleChecked(int position) {
        // A position with no entry reads as false, so toggling it checks it.
        final Boolean value = mCheckedMap.get(position);
        if (value) {
            mCheckedMap.put(position, false);
        } else {
            mCheckedMap.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void unselectAll(){
        for (int i=0; i<mTermsNames.length;i++){
            mCheckedMap.put(i,false);
        }

        notifyDataSetChanged();
    }

    /**
     * Adds to the current selection without clearing it; call unselectAll first to end up with
     * only positions 1, 4, 5, 6 and 7 checked.
     */
    public void selectRecommended(){
        for (int i: recommendedTerms) {
            mCheckedMap.put(i, true);
        }
        notifyDataSetChanged();
    }


    public String[] getShortTermsSlugs() {
        ArrayList<String> checkedItems = new ArrayList<>();
        // short terms occupy the first positions of the list
        for (int i = 0; i < mShortTermsSlugs.length; i++) {
            // Row i maps directly to short slug i.
            if(mCheckedMap.get(i)) {
                checkedItems.add(mShortTermsSlugs[i]);
            }
        }
        // Sized to the result count, so toArray fills this array and returns it.
        String [] returnArray = new String[checkedItems.size()];
        returnArray = checkedItems.toArray(returnArray);
        return  returnArray;
    }

    public String[] getLongTermsSlugs() {
        // Counts through mLongTermsSlugs in step with the row index; with 3 short and 2 long
        // terms, rows 3 and 4 map to long slugs 0 and 1.
        int longIdx = 0;
        ArrayList<String> checkedItems = new ArrayList<>();
        // long terms follow right after the short ones
        int startLongIdx = mShortTermsSlugs.length;
        int endLongIdx = startLongIdx + mLongTermsSlugs.length;
        for (int i = startLongIdx; i < endLongIdx; i++) {
            if(mCheckedMap.get(i)) {
                checkedItems.add(mLongTermsSlugs[longIdx]);
            }
            // Advances on every row, checked or not, so the slug index stays aligned with the row.
            longIdx++;
        }
        String [] returnArray = new String[checkedItems.size()];
        returnArray = checkedItems.toArray(returnArray);
        return  returnArray;
    }

    /**
     * Checks every row of both groups.
     */
    public void selectAll() {
        for (int i=0; i<mTermsNames.length;i++){
            mCheckedMap.put(i,true);
        }
        notifyDataSetChanged();
    }


}
