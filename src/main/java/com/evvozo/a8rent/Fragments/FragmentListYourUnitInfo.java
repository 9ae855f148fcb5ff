package com.evvozo.a8rent.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvozo.a8rent.HelperClasses.TextViewListener;
import com.evvozo.a8rent.ListYourUnit;
import com.evvozo.a8rent.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the unit info step of listing a unit. Every choice is written to SharedPreferences as
 * soon as it changes, and is read back whenever the view is created.
 */
public class FragmentListYourUnitInfo extends Fragment
{

    /** Key used to remember the content of the aboutListing EditText */
    public static final String ABOUT_LISTING = "ABOUT_LISTING";

    /** Key used to remember the list of chosen furniture items */
    private static final String CHOSEN_FURNITURE = "CHOSEN_FURNITURE";

    /** Key used to remember whether the DEWA checkbox is checked */
    private static final String DEWA_IS_INCLUDED = "DEWA_IS_INCLUDED";

    /** Key used to remember whether the AC checkbox is checked */
    private static final String AC_IS_INCLUDED = "AC_IS_INCLUDED";

    /** Key used to remember whether the gas checkbox is checked */
    private static final String GAS_IS_INCLUDED = "GAS_IS_INCLUDED";

    /** Key used to remember whether the DU checkbox is checked */
    private static final String DU_IS_INCLUDED = "DU_IS_INCLUDED";

    /** Key used to remember the positions of the chosen furniture, stored as JSON */
    private static final String CHOSEN_POSITIONS = "CHOSEN_POSITIONS";

    /** Keys used to memorize correct state of the RadioButtons on the screen */
    private static final String KEY_RADIOBUTTON_INDEX_BEDROOMS = "SAVED_RADIO_BUTTON_INDEX_BEDROOMS";
    private static final String KEY_RADIOBUTTON_INDEX_BATHROOM = "SAVED_RADIO_BUTTON_INDEX_BATHROOM";
    private static final String KEY_RADIOBUTTON_INDEX_PARKING  = "SAVED_RADIO_BUTTON_INDEX_PARKING";


    /** Keys used to memorize RadioButton names on the screen */
    private static final String KEY_RADIOBUTTON_NAME_BEDROOMS = "SAVED_RADIO_BUTTON_NAME_BEDROOMS";
    private static final String KEY_RADIOBUTTON_NAME_BATHROOM = "SAVED_RADIO_BUTTON_NAME_BATHROOM";
    private static final String KEY_RADIOBUTTON_NAME_PARKING  = "SAVED_RADIO_BUTTON_NAME_PARKING";

    /** SharedPreferences used to save and restore the state of this screen */
    SharedPreferences mSettings;

    /** Application settings are stored in a special file of the device.
     *  APP_PREFERENCES is a name chosen for that file. */
    public static final String APP_PREFERENCES = "8set";

    /**
     * Holds the positions of the chosen furniture items, decoded from the JSON under
     * CHOSEN_POSITIONS. It is null when nothing has been saved, so code that reads it must check
     * for null.
     */
    ArrayList<Integer> mCheckedMap;

    /** Used to store the value for number of chosen furniture items */
    Integer mFurnitureCount;

    /**
     * Restores all saved values before attaching any listener, so restoring a value never writes
     * it back or triggers an adapter refresh. Moving a listener above its restore step would
     * change that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /** Open the named file for saving and loading SharedPreferences */
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        /** If positions of the chosen furniture have been saved, restore them back from JSON
         *  and count the number of chosen furniture items.
         *
         * 	If not, then mCheckedMap is null and the number of chosen items is set to zero.*/
        if (mSettings.contains(CHOSEN_POSITIONS))
        {
            Gson gson = new Gson();
            String json = mSettings.getString(CHOSEN_POSITIONS, "");

            // An anonymous TypeToken subclass keeps the generic type List<Integer>, which Gson
            // needs to decode the JSON array into Integers.
            Type type = new TypeToken<List<Integer>>(){}.getType();

            /** Get back mCheckedMap list from SharedPreferences*/
            mCheckedMap = gson.fromJson(json, type);

            /** Count how many furniture items have been chosen*/
            mFurnitureCount = mCheckedMap.size();

        }  else {

            // No saved positions means no furniture chosen, so the count shown is zero.
            mCheckedMap = null;
            mFurnitureCount = 0;

        }

        /** Inflate the layout for this fragment */
        View view = inflater.inflate(R.layout.fragment_list_your_unit_info, container, false);

        /** Link variables with the xml elements
         *
         *  txtFurnQty displays a summary message about the number of chosen furniture*/
        TextView txtFurnQty = view.findViewById(R.id.txtFurnQty);
        RadioGroup bedroomsGroup = view.findViewById(R.id.radioGroup);
        RadioGroup bathroomsGroup = view.findViewById(R.id.radioGroup3);
        RadioGroup parkingGroup = view.findViewById(R.id.radioGroup4);
        CheckBox dewaCheckBox = view.findViewById(R.id.checkBox);
        CheckBox acCheckBox = view.findViewById(R.id.checkBox2);
        CheckBox gasCheckBox = view.findViewById(R.id.checkBox3);
        CheckBox duCheckBox = view.findViewById(R.id.checkBox4);

        // The saved text is put into the EditText before the text listener is attached, so
        // restoring it does not trigger a save.
        EditText etAboutListing = view.findViewById(R.id.aboutListing);

        /** Restore the saved text into the EditText*/
        etAboutListing.setText(mSettings.getString(ABOUT_LISTING, ""));

        /** Restore the saved states of the checkboxes, unchecked by default */
        dewaCheckBox.setChecked(mSettings.getBoolean(DEWA_IS_INCLUDED, false));
        acCheckBox.setChecked(mSettings.getBoolean(AC_IS_INCLUDED, false));
        duCheckBox.setChecked(mSettings.getBoolean(DU_IS_INCLUDED, false));
        gasCheckBox.setChecked(mSettings.getBoolean(GAS_IS_INCLUDED, false));

        /** This set of lines is used to save a String entered in the aboutListing Edittext*/
        etAboutListing.addTextChangedListener(new TextViewListener()
        {
            @Override
            protected void onTextChanged(String before, String oldText, String changed, String after)
            {
                // The whole current text is rebuilt from the three parts, and that full value is
                // what gets stored.
                String text = before + changed + after;

                // startUpdates and endUpdates always surround the save as a pair.
                startUpdates();
                // apply writes in the background and does not report failures, so each keystroke
                // costs no blocking disk write.
                mSettings.edit()
                        .putString(ABOUT_LISTING, text)
                        .apply();
                endUpdates();
            }
        });

        // These are click listeners, not checked-change listeners, so the setChecked calls above
        // do not fire them. Only a user click saves a checkbox.
        dewaCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new editor is used for each click, so a click commits only its own key.
                SharedPreferences.Editor editor = mSettings.edit();

                if(((CheckBox) v).isChecked()) {

                    editor.putBoolean(DEWA_IS_INCLUDED, true)
                       .apply();

                } else {

                    /** Unchecked is the default, so the key is removed instead of saving false */
                    editor.remove(DEWA_IS_INCLUDED)
                          .apply();
                }
            }
        });

        gasCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = mSettings.edit();

                if(((CheckBox) v).isChecked()) {

                    editor.putBoolean(GAS_IS_INCLUDED, true)
                            .apply();

                } else {

                    /** Unchecked is the default, so the key is removed instead of saving false */
                    editor.remove(GAS_IS_INCLUDED)
                            .apply();
                }
            }
        });

        duCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = mSettings.edit();

                if(((CheckBox) v).isChecked()) {

                    editor.putBoolean(DU_IS_INCLUDED, true)
                            .apply();

                } else {

                    /** Unchecked is the default, so the key is removed instead of saving false */
                    editor.remove(DU_IS_INCLUDED)
                            .apply();
                }
            }
        });

        acCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = mSettings.edit();

                if(((CheckBox) v).isChecked()) {

                    editor.putBoolean(AC_IS_INCLUDED, true)
                            .apply();

                } else {

                    /** Unchecked is the default, so the key is removed instead of saving false */
                    editor.remove(AC_IS_INCLUDED)
                            .apply();
                }
            }
        });

        /** This block of code recreates the saved bedrooms RadioButton choice
         *
         *  A saved index of -1 means nothing was chosen, so the selection is cleared.*/
        int bedroomsIndex = this.mSettings.getInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, -1);

        // The saved index is used as a child position in the group, so the layout's RadioButtons
        // must be direct children in the same order as the indices written by the listener below.
        // An index with no matching child makes getChildAt return null, and setChecked then
        // throws.
        if(bedroomsIndex == -1)
        {
            bedroomsGroup.clearCheck();
        }
        else
        { RadioButton bedroomsButton = (RadioButton) bedroomsGroup.getChildAt(bedroomsIndex);
            // This runs before bedroomsGroup has its listener, so the restored check does not re-save
            // the choice or call refreshAdapter.
            bedroomsButton.setChecked(true);
        }

        /** This block of code recreates the saved bathrooms RadioButton choice*/
        int bathroomsIndex = this.mSettings.getInt(KEY_RADIOBUTTON_INDEX_BATHROOM, -1);
        // Bathroom indices start at 0 for onebth, so a saved index of 2 means child 2 ("three"),
        // not two bathrooms.
        if(bathroomsIndex == -1) {

            /** Nothing saved, so reset the RadioButton selection to the un-selected view*/
            bathroomsGroup.clearCheck();
        }
        else
        {  RadioButton bathroomsButton = (RadioButton) bathroomsGroup.getChildAt(bathroomsIndex);
            bathroomsButton.setChecked(true);
        }

        /** This block of code recreates the saved parking RadioButton choice*/
        int parkingIndex = this.mSettings.getInt(KEY_RADIOBUTTON_INDEX_PARKING, -1);
        if(parkingIndex == -1)
        {
            /** Nothing saved, so reset the RadioButton selection to the un-selected view*/
            parkingGroup.clearCheck();
        }
        else
        {
            // Parking indices 0 to 4 match the child order zeroprk to fourprk.
            RadioButton parkingButton = (RadioButton) parkingGroup.getChildAt(parkingIndex);
            parkingButton.setChecked(true);
        }

        /** Here the TextView summary message about the number of chosen furniture is displayed*/
        if (mFurnitureCount == 9) {

            txtFurnQty.setText(getResources().getString(R.string.fully_furnitured));

        } else if (mFurnitureCount == 0) {

            txtFurnQty.setText(getResources().getString(R.string.none));

        } else if (mFurnitureCount < 9 && mFurnitureCount > 0) {

            txtFurnQty.setText(getResources().getString(R.string.partially_furnitured));
        }

        /** This block of code saves the bedrooms choice of bedroomsGroup*/
        bedroomsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences.Editor editor = mSettings.edit();

                // A checkedId that matches no case falls through with nothing saved, but
                // refreshAdapter is still called below.
                switch(checkedId) {

                    // A checkedId of -1 arrives when the selection is cleared. Removing both keys
                    // makes the next restore read the -1 default and clear the group.
                    case -1:

                        /** The selection was cleared, so the saved index and name are removed*/
                        editor.remove(KEY_RADIOBUTTON_INDEX_BEDROOMS)
                                .apply();
                        editor.remove(KEY_RADIOBUTTON_NAME_BEDROOMS)
                                .apply();
                        break;

                    // The index saved in each case must equal this button's child position,
                    // because the restore code uses it with getChildAt.
                    case R.id.zero:

                        /** Save the index of the chosen RadioButton and its name*/
                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 0);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "zero");

                        editor.apply();
                        break;

                    case R.id.onebr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 1);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "one");

                        editor.apply();
                        break;

                    case R.id.twobr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 2);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "two");

                        editor.apply();
                        break;

                    case R.id.threebr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 3);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "three");

                        editor.apply();
                        break;

                    case R.id.fourbr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 4);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "four");

                        editor.apply();
                        break;

                    case R.id.fivebr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 5);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "five");

                        editor.apply();
                        break;

                    case R.id.sixbr:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BEDROOMS, 6);
                        editor.putString(KEY_RADIOBUTTON_NAME_BEDROOMS, "six");

                        editor.apply();
                        break;

                } // the end of switch operator

                /** Ask the hosting ListYourUnit activity to refresh its adapter*/
                ((ListYourUnit) getActivity()).refreshAdapter();

            } // the end of onCheckedChanged method

        }); // the end of bedroomsGroup CheckedChangeListener


        /** This block of code saves the bathrooms choice of bathroomsGroup*/
        bathroomsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This bathroom listener saves values only and never asks the activity to refresh.
                SharedPreferences.Editor editor = mSettings.edit();

                switch(checkedId){

                    case -1:

                        /** The selection was cleared, so the saved index and name are removed*/
                        editor.remove(KEY_RADIOBUTTON_INDEX_BATHROOM)
                                .apply();
                        editor.remove(KEY_RADIOBUTTON_NAME_BATHROOM)
                                .apply();

                        break;

                    case R.id.onebth:

                        /** Save the index of the chosen RadioButton and its name*/
                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 0);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "one");

                        editor.apply();
                        break;

                    case R.id.twobth:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 1);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "two");

                        editor.apply();
                        break;

                    case R.id.threebth:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 2);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "three");

                        editor.apply();
                        break;

                    case R.id.fourbth:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 3);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "four");

                        editor.apply();
                        break;

                    case R.id.fivebth:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 4);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "five");

                        editor.apply();
                        break;

                    case R.id.sixbth:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_BATHROOM, 5);
                        editor.putString(KEY_RADIOBUTTON_NAME_BATHROOM, "six");

                        editor.apply();
                        break;

                } // the end of switch operator

            } // the end of onCheckedChanged method

        }); // the end of bathroomsGroup CheckedChangeListener

        /** This block of code saves the parking choice of parkingGroup*/
        parkingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This parking listener also only saves values and never refreshes the activity.
                SharedPreferences.Editor editor = mSettings.edit();

                switch(checkedId) {

                    case -1:
                        /** The selection was cleared, so the saved index and name are removed*/
                        editor.remove(KEY_RADIOBUTTON_INDEX_PARKING)
                                .apply();
                        editor.remove(KEY_RADIOBUTTON_NAME_PARKING)
                                .apply();

                        break;

                    case R.id.zeroprk:

                        /** Save the index of the chosen RadioButton and its name*/
                        editor.putInt(KEY_RADIOBUTTON_INDEX_PARKING, 0);
                        // Parking names are saved as digit strings, unlike the word names saved
                        // for bedrooms and bathrooms.
                        editor.putString(KEY_RADIOBUTTON_NAME_PARKING, "0");

                        editor.apply();
                        break;

                    case R.id.oneprk:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_PARKING, 1);
                        editor.putString(KEY_RADIOBUTTON_NAME_PARKING, "1");

                        editor.apply();
                        break;

                    case R.id.twoprk:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_PARKING, 2);
                        editor.putString(KEY_RADIOBUTTON_NAME_PARKING, "2");

                        editor.apply();
                        break;

                    case R.id.threeprk:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_PARKING, 3);
                        editor.putString(KEY_RADIOBUTTON_NAME_PARKING, "3");

                        editor.apply();
                        break;

                    case R.id.fourprk:

                        editor.putInt(KEY_RADIOBUTTON_INDEX_PARKING, 4);
                        editor.putString(KEY_RADIOBUTTON_NAME_PARKING, "4");

                        editor.apply();
                        break;

                } // the end of switch operator

            } // the end of onCheckedChanged method

        }); // the end of parkingGroup CheckedChangeListener

        // The returned view already shows every restored choice and has all of its listeners
        // attached.
        return view;
    }
}
