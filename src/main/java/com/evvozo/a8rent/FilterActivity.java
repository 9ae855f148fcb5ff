/*
 * Builds a filter screen with a toolbar that has up navigation and a menu, a set of image buttons
 * and a layout found by id, and two NumberPickers for bedrooms and bathrooms. onCreate sets the
 * content view before setupViews and setupPickers, because both look up views in that layout. Each
 * picker holds an index into its label array, and index 0 stands for Any.
 */
package com.evvozo.a8rent;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {

    ImageButton btnApartment, btnSharing, btnVilla, sharedRoomBtn, privateRoomBtn, btnMetro, btnBalcony, btnFurnitured,  btnGym;
    ConstraintLayout mRoomTypeLayout;

    String bath, bdrm;
    /**
     * A picker value is an index into this array: value 2 shows "1 bedroom", and value 0 shows
     * "Any".
     */
    String[] bedrooms = {"Any", "Studio","1 bedroom", "2 bedrooms", "3 bedrooms", "4 bedrooms", "5 bedrooms", "6 bedrooms"};
    String[] bathrooms = {"Any", "1 bathroom", "2 bathrooms", "3 bathrooms", "4 bathrooms", "5 bathrooms", "6 bathrooms" };
    String  mPrice, minPr, bldg_area,  bldg_area_type;
    ArrayList<String> minPrice = new ArrayList<>();
    ArrayList<String> maxPrice= new ArrayList<>();
    ArrayList<String> minPriceNotConverted= new ArrayList<>();
    ArrayList<String> maxPriceNotConverted= new ArrayList<>();

    /**
     * Starts at "Any", which matches the pickers' minimum value of 0.
     */
    String chosenBedrooms = bedrooms[0];
    String chosenBathrooms = bathrooms[0];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so setDisplayHomeAsUpEnabled has
        // an action bar to act on.
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("Filter");

        setupViews();
        setupPickers();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.filters_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Returning true marks the reset item as handled, so it does not reach the default
        // handling.
        if (id == R.id.action_reset)
        {
            return true;
        }
        else if (id==android.R.id.home)
        {
            Log.d("pressed","done");
            // The toolbar's up arrow behaves like the system back button and closes this screen.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupBtns(){

    }

    private void setupViews(){
        mRoomTypeLayout = findViewById(R.id.roomTypeLayout);
        btnApartment = findViewById(R.id.btnAptm);
        btnSharing = findViewById(R.id.btnShared);
        btnVilla = findViewById(R.id.btnVilla);
        sharedRoomBtn = findViewById(R.id.btnSharedRoom);
        privateRoomBtn = findViewById(R.id.btnPrivateRoom);
        btnMetro = findViewById(R.id.btnMetro);
        btnBalcony = findViewById(R.id.btnBalc);
        btnFurnitured = findViewById(R.id.btnFrnt);
        btnGym = findViewById(R.id.btnGym);

        mRoomTypeLayout = findViewById(R.id.roomTypeLayout);

    }
    private void setupPickers(){
        NumberPicker bedroomsPicker = findViewById(R.id.numberPicker);
        NumberPicker bathroomsPicker = findViewById(R.id.numberPicker1);

        bedroomsPicker.setMinValue(0);
        // With 8 labels the range is 0 to 7, so every value has a label.
        bedroomsPicker.setMaxValue(bedrooms.length-1);
        // Only the bedrooms picker gets this listener, so changing bathrooms raises no toast.
        bedroomsPicker.setOnValueChangedListener(onValueChangeListener);

        bathroomsPicker.setMinValue(0);
        bathroomsPicker.setMaxValue(bathrooms.length-1);
        // NumberPicker needs at least max minus min plus one displayed values; each array is
        // exactly that long here.
        bedroomsPicker.setDisplayedValues( bedrooms);
        bathroomsPicker.setDisplayedValues(bathrooms);

    }
    NumberPicker.OnValueChangeListener onValueChangeListener =
            new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal){
                    // Shows the index, not the label: choosing "1 bedroom" prints "selected number
                    // 2".
                    Toast.makeText(FilterActivity.this, "selected number " +picker.getValue(), Toast.LENGTH_SHORT).show();
                }
            };


}
