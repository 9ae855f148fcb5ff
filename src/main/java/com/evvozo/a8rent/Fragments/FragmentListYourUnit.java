/*
 * Backs a form describing a unit to list, in which each field is saved to the 8set shared
 * preferences as soon as it changes, so the values are restored whenever the view is created
 * again. onCreateView fills the text views from stored values and attaches text and radio
 * listeners that write back. It then re-checks the saved radio choices by index. The tower button
 * opens OwUnitSearchActivity; this fragment only displays BLDG_NAME and AREA_NAME and never writes
 * them.
 */
package com.evvozo.a8rent.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvozo.a8rent.HelperClasses.OwUnitSearchActivity;
import com.evvozo.a8rent.HelperClasses.TextViewListener;
import com.evvozo.a8rent.R;

public class FragmentListYourUnit extends Fragment {

    /**
     * Same file name that DatePickerFragment reads its token from, so both screens share one
     * preferences store.
     */
    public static final String APP_PREFERENCES = "8set";
    public static final String BLDG_NAME = "BLDG_NAME";
    public static final String AREA_NAME = "AREA_NAME";
    private static final String DEWA_NUMBER = "DEWA_NUMBER";
    private static final String FLOOR_SIZE_SQFT = "FLOOR_SIZE_SQFT";
    private static final String PROP_TYPE = "PROP_TYPE";
    /**
     * The index keys hold the position of the checked button within its group, while PROP_TYPE and
     * RENTAL_TYPE hold the matching text value.
     */
    private static final String PROP_TYPE_INDEX = "PROP_TYPE_INDEX";
    private static final String RENTAL_TYPE = "RENTAL_TYPE";
    private static final String RENTAL_INDEX = "RENTAL_INDEX";
    private static final String UNIT_NUMBER = "UNIT_NUMBER";


    /**
     * Opened in onCreateView and used by each listener below.
     */
    SharedPreferences mSettings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Initialize SharedPreferences
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        String bname = mSettings.getString(BLDG_NAME, "");
        String areaname = mSettings.getString(AREA_NAME, "");

        View myView = inflater.inflate(R.layout.fragment_list_your_unit, container, false);

        RadioGroup propGroup = myView.findViewById(R.id.radioGroup1);
        RadioGroup rentalGroup = myView.findViewById(R.id.radioGroup2);
        ImageButton searchtowername = myView.findViewById(R.id.chooseTower);
        TextView name = myView.findViewById(R.id.bname);
        TextView area = myView.findViewById(R.id.areaname);
        TextView unumb = myView.findViewById(R.id.unumber);
        TextView sqftsize = myView.findViewById(R.id.sqftsize);
        TextView dwnumber = myView.findViewById(R.id.dwnumber);
        // The stored texts are set before the listeners are attached, so filling the fields does
        // not write them straight back.
        name.setText(bname);
        area.setText(areaname);
        unumb.setText(mSettings.getString(UNIT_NUMBER, ""));
        sqftsize.setText(mSettings.getString(FLOOR_SIZE_SQFT, ""));
        dwnumber.setText(mSettings.getString(DEWA_NUMBER, ""));

        // Add Text Change Listener
        /*
        Original onTextChanged callback receives values like - Charsequence s, int start, int before, int count
        when text is inserted:
        'start' is at the beginning of the inserted text and 'count' is the length of inserted text.
        when text is removed:
        'start' is at the beginning of the removed text and 'before' is the length of removed text.
        */

        unumb.addTextChangedListener(new TextViewListener() {
            @Override
            protected void onTextChanged(String before, String oldTextv, String newText, String after)
            {
                // The stored value is before + newText + after; with before 12, newText 5 and
                // after 3 it is 1253.
                String newString = before + newText + after;
                startUpdates();

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(UNIT_NUMBER, newString);
                // apply writes to disk asynchronously, so saving on every keystroke does not block
                // the UI thread.
                editor.apply();

                endUpdates();

            }

        });


        dwnumber.addTextChangedListener(new TextViewListener() {
            @Override
            protected void onTextChanged(String before, String oldTextv, String newText, String after)
            {
                // Same rebuild-and-save pattern as the unit number, stored under DEWA_NUMBER.
                String newString = before + newText + after;
                startUpdates();

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(DEWA_NUMBER, newString);
                editor.apply();

                endUpdates();

            }

        });


        sqftsize.addTextChangedListener(new TextViewListener() {

            @Override
            protected void onTextChanged(String before, String oldTextv, String insertedText, String after)
            {
                // Saved as typed text without parsing, so the stored size is whatever the field
                // holds.
                String newString = before + insertedText + after;
                startUpdates();

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(FLOOR_SIZE_SQFT, newString);
                editor.apply();

                endUpdates();

            }

        });


        propGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences.Editor editor = mSettings.edit();

                // The indices 0, 1 and 2 must match the child order in radioGroup1, because the
                // restore step looks the button up with getChildAt(index).
                switch (checkedId) {
                    case R.id.radioApart:
                        editor.putInt(PROP_TYPE_INDEX, 0);
                        editor.putString(PROP_TYPE, "apartment");
                        editor.apply();
                        break;
                    case R.id.radioVilla:
                        editor.putInt(PROP_TYPE_INDEX, 1);
                        editor.putString(PROP_TYPE, "villa");
                        editor.apply();
                        break;
                    case R.id.radioTownh:
                        editor.putInt(PROP_TYPE_INDEX, 2);
                        editor.putString(PROP_TYPE, "townhouse");
                        editor.apply();
                        break;
                    // clearCheck reports -1, so both keys are removed and a later restore sees no
                    // choice.
                    case -1:
                        // null condition
                        editor.remove(PROP_TYPE_INDEX).apply();
                        editor.remove(PROP_TYPE).apply();
                        break;
                }
            }
        });


        rentalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences.Editor editor = mSettings.edit();

                // Index 0 for unit and 1 for room must match the button order in radioGroup2 for
                // the same getChildAt restore.
                switch (checkedId) {
                    case R.id.radioUnit:
                        editor.putInt(RENTAL_INDEX, 0);
                        editor.putString(RENTAL_TYPE, "unit");
                        editor.apply();
                        break;
                    case R.id.radioRoom:
                        editor.putInt(RENTAL_INDEX, 1);
                        editor.putString(RENTAL_TYPE, "room");
                        editor.apply();
                        break;
                    case -1:
                        // null condition
                        editor.remove(RENTAL_INDEX).apply();
                        editor.remove(RENTAL_TYPE).apply();
                        break;
                }
            }
        });


        // Runs after the listeners are attached, so setChecked fires onCheckedChanged and rewrites
        // the same index and type; a missing index defaults to -1 and clears the group.
        int checkedPid = mSettings.getInt(PROP_TYPE_INDEX, -1);
        if(checkedPid == -1) {
            propGroup.clearCheck();
        } else {
            // A stored index of 1 picks child 1, which has to be the button whose listener case
            // wrote 1.
            RadioButton propButton = (RadioButton) propGroup.getChildAt(checkedPid);
            propButton.setChecked(true);
        }

        int checkedRid = mSettings.getInt(RENTAL_INDEX, -1);
        if(checkedRid == -1) {
            rentalGroup.clearCheck();
        } else {
            RadioButton rentalButton = (RadioButton) rentalGroup.getChildAt(checkedRid);
            rentalButton.setChecked(true);
        }


        // Starts OwUnitSearchActivity with an explicit intent, no extras and no result request;
        // the building and area texts here are set only when onCreateView runs again.
        searchtowername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), OwUnitSearchActivity.class);
                startActivity(intent);

            }});


        return myView;


    }

}
