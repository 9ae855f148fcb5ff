/*
 * Shows a date picker that opens on today and blocks earlier dates, then books a unit for the
 * picked date. onCreateDialog takes the booking ids from the fragment arguments and the token from
 * shared preferences. onDateSet formats the date and hands everything to BookUnitTask, whose
 * string result is reported to the hosting activity through OnUnitBooked, taken from the context
 * in onAttach.
 */
package com.evvozo.a8rent.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.DatePicker;

import com.evvozo.a8rent.HelperClasses.BookUnitTask;
import com.evvozo.a8rent.Interface.ReturnStringInterface;
import com.evvozo.a8rent.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * Assigned in onAttach by casting the context, so a host that does not implement OnUnitBooked
     * causes a ClassCastException there.
     */
    OnUnitBooked mListener;

    SharedPreferences mSettings;
    public static final String APP_PREFERENCES = "8set";
    /**
     * Key under which the token is read from the 8set preferences file.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    String JWT_TOKEN = "";
    String pid;
    String aid;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
        // Expects the caller to have set arguments holding the pid and aid strings.
        pid = getArguments().getString("pid");
        aid = getArguments().getString("aid");

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialogpicker = new DatePickerDialog(getActivity(), R.style.CustomDialog, this, year, month, day);
        // Passing the current time as the minimum keeps earlier days out of the picker.
        dialogpicker.getDatePicker().setMinDate(System.currentTimeMillis());
        dialogpicker.setTitle(getResources().getString(R.string.choose_date));

        return dialogpicker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Book the unit for the date chosen by the user

        Calendar cal = Calendar.getInstance();
        // The month is zero-based both as DatePicker reports it and as Calendar expects it, so it
        // passes through unchanged; the time of day is kept from now but dropped by the format.
        cal.set(year, month, day);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; day 5 of month index 2
        // is written as 05/03 followed by the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String choosedDate = dateFormat.format(cal.getTime());

        // The booking result comes back only through the GetResult callback, after onDateSet has
        // returned.
        BookUnitTask bookUnitTask = new BookUnitTask(pid, aid, JWT_TOKEN, choosedDate, new ReturnStringInterface() {
            @Override
            public void GetResult(String result) {
                // Notify the listener once the booking succeeded
                if (result.equals("SUCCESS")) {
                    // Only the exact string SUCCESS counts; any other result just prints to
                    // standard output.
                    if(mListener != null) {
                        mListener.onBooked();
                    }
                    else
                    {
                        System.out.println("Listener is null");
                    }
                }
                else
                {
                    System.out.println("Result is not successful");
                }
            }
        });
        bookUnitTask.execute();
    }

    /**
     * Implemented by the hosting activity so it learns that a booking succeeded.
     */
    public interface OnUnitBooked {
        void onBooked();
    }

    public interface OnUnitBooked2 {
        void onBooked2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnUnitBooked) context;
    }

}
