/*
 * Shows the unit-listing screen, installs its toolbar as the action bar and turns on the
 * back-arrow indicator.
 */
package com.evvozo.a8rent.Model;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvozo.a8rent.R;

public class ListUnit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_unit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar-backed bar only because setSupportActionBar ran
        // first.
        final ActionBar actionBar = getSupportActionBar();

        // Set the action bar back button to look like an up button
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
