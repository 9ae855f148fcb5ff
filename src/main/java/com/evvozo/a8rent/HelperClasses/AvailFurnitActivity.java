/*
 * Shows in a grid the furniture that one listing has, taking the listing as the parcelable "Item"
 * extra of the launching intent. The item's list of furniture indexes is mapped twice: once to
 * icons from a fixed table, and once to names from a string resource. The two arrays built this
 * way go to the grid adapter side by side. onCreate must load the names and the index list before
 * the two mapping methods run, because both methods read those fields.
 */
package com.evvozo.a8rent.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvozo.a8rent.Adapter.AllFurniture;
import com.evvozo.a8rent.Model.Item;
import com.evvozo.a8rent.R;

import java.util.ArrayList;

public class AvailFurnitActivity extends AppCompatActivity {

    Item item;
    GridView gridview;
    ArrayList<Integer> availFurnit;
    String[] availNames;
    Integer[] furnitureForAdapter;
    String[] furnitureNamesForAdapter;

    /**
     * Icon table read by furniture index. It has 12 entries, so every index in the item's list
     * must fall between 0 and 11.
     */
    private Integer[] allFurniture = {
            R.drawable.ico_bath,
            R.drawable.ico_bed,
            R.drawable.ico_fridge,
            R.drawable.ico_ac,
            R.drawable.ico_closet,
            R.drawable.ico_tv,
            R.drawable.ico_diningset,
            R.drawable.ico_sofa,
            R.drawable.ico_washer,
            R.drawable.ico_dwasher,
            R.drawable.ico_oven,
            R.drawable.ico_stove
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avail_furnit);
        //Get the bundle
        Intent aIntent = getIntent();
        item = aIntent.getParcelableExtra("Item");
        Context mContext = getApplicationContext();
        availNames = mContext.getResources().getStringArray(R.array.furnitureList);
        availFurnit = item.getAvailFurniture();
        getFurnitureDrawables();
        getFurnitureNames();
        gridview = findViewById(R.id.gridView);
        gridview.setAdapter(new AllFurniture(this, furnitureForAdapter, furnitureNamesForAdapter));
    }


    /**
     * Keeps the item's order: for indexes [1, 5] the result is {ico_bed, ico_tv}, and
     * getFurnitureNames yields availNames[1] and availNames[5], so grid cell i shows a matching
     * icon and name.
     */
    private void getFurnitureDrawables(){
        furnitureForAdapter = new Integer[availFurnit.size()];
        for (int i = 0; i < availFurnit.size(); i++){
            furnitureForAdapter[i] = allFurniture[availFurnit.get(i)];
        }
    }

    private void getFurnitureNames(){
        furnitureNamesForAdapter = new String[availFurnit.size()];
        for (int i = 0; i < availFurnit.size(); i++){
            furnitureNamesForAdapter[i] = availNames[availFurnit.get(i)];
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow works as the back button and returns to the previous screen.
        if(item.getItemId()==android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
