/*
 * Shows as a grid the building facilities listed on the Item passed in the launching intent. Each
 * facility index in the Item selects an icon from allBfacility and a name from the bfacilityList
 * string array. These fill two arrays whose positions match, and both go to the AllFurniture
 * adapter.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvozo.a8rent.Adapter.AllFurniture;
import com.evvozo.a8rent.Model.Item;
import com.evvozo.a8rent.R;

import java.util.ArrayList;

public class ShowBfacilitiesAvtivity extends AppCompatActivity {

    GridView gridview;
    Item item;
    ArrayList<Integer> availBfacilities;
    Integer[] bfacilityForAdapter;
    String[] bfacilityNamesForAdapter;
    String[] availNames;

    /**
     * The position here gives each facility index its meaning, and it must line up with
     * R.array.bfacilityList. For example, index 3 gives ico_gym and the fourth name. An index of 9
     * or more throws ArrayIndexOutOfBoundsException.
     */
    private Integer[] allBfacility = {
            R.drawable.ico_chgame,
            R.drawable.ico_coffee,
            R.drawable.ico_garden,
            R.drawable.ico_gym,
            R.drawable.ico_massage,
            R.drawable.ico_pool,
            R.drawable.ico_sauna,
            R.drawable.ico_security,
            R.drawable.ico_balkony,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bfacilities_avtivity);



        // The launching intent must carry the Item under the key "Item".
        item = getIntent().getParcelableExtra("Item");


        availNames = getApplicationContext().getResources().getStringArray(R.array.bfacilityList);

        availBfacilities = item.getAvailBfacilities();
        System.out.println(availBfacilities);

        // Both arrays must be filled before the adapter is built, since it receives them directly.
        getBfacilityDrawables();
        getBfacilityNames();


        gridview = findViewById(R.id.gridView);
        gridview.setAdapter(new AllFurniture(this, bfacilityForAdapter, bfacilityNamesForAdapter));

    }


    private void getBfacilityDrawables(){
        // Sized to the index count, so an empty facility list gives an empty grid. Duplicate
        // indices show the same icon twice.
        bfacilityForAdapter = new Integer[availBfacilities.size()];

        for(int i=0; i < availBfacilities.size(); i++){
            bfacilityForAdapter[i] = allBfacility[availBfacilities.get(i)];
        }

    }

    private void getBfacilityNames(){
        bfacilityNamesForAdapter = new String[availBfacilities.size()];
        for(int i=0; i < availBfacilities.size(); i++){
            bfacilityNamesForAdapter[i] = availNames[availBfacilities.get(i)];
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
