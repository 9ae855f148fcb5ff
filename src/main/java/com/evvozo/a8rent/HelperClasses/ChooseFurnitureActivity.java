/*
 * Lets the user tick furniture items in a list and carries the choice back into the listing flow.
 * On start it restores the last checked positions, stored as a JSON list in shared preferences. It
 * hands them, with the two name arrays and the icons, to the adapter, which owns the checked state
 * from then on; each tap only toggles a row there. The toolbar's up arrow saves both the checked
 * positions and the checked names as JSON, then opens ListYourUnit with those names and a page
 * number of 1.
 */
package com.evvozo.a8rent.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvozo.a8rent.Adapter.ChooseFurnitureAdapter;
import com.evvozo.a8rent.ListYourUnit;
import com.evvozo.a8rent.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseFurnitureActivity extends AppCompatActivity {

    ListView choiceList;
    ChooseFurnitureAdapter mChooseFurnitureAdapter;

    ArrayList<Integer> mCheckedMap;
    ArrayList<String> resultArrayOfFurniture;

    String[] resultArrayOfFurnitureString;
    String[] mFurnitureRealNames;
    String[] mFurnitureNiceNames;

    //SHARED PREFERENCES
    SharedPreferences mSettings;
    /**
     * Public, so other code can open the same preference file. The two keys below hold the JSON
     * written in onOptionsItemSelected.
     */
    public static final String APP_PREFERENCES = "8set";
    private static final String CHOSEN_POSITIONS = "CHOSEN_POSITIONS";
    private static final String CHOSEN_FURNITURE = "CHOSEN_FURNITURE";

    /**
     * 13 icon ids, passed to the adapter together with the real-name and display-name arrays.
     */
    Integer[] mThumbIds = {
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
            R.drawable.ico_stove,
            R.drawable.ico_balkony

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_furniture);

        //////****** TOOLBAR CODE START ******//////
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //////****** TOOLBAR CODE END ****** //////

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        String checkedMap;
        //Get positions array
        if (mSettings.contains(CHOSEN_POSITIONS)) {
            checkedMap = mSettings.getString(CHOSEN_POSITIONS, "");
            Gson gson = new Gson();
            mCheckedMap = gson.fromJson(checkedMap, new TypeToken<List<Integer>>() {}.getType());
        } else {
            mCheckedMap = null;
        }

        mFurnitureRealNames  = getResources().getStringArray(R.array.furnitureListRealNames);

        mFurnitureNiceNames  = getResources().getStringArray(R.array.furnitureListNiceNames);

        choiceList = findViewById(R.id.listView1);

        mChooseFurnitureAdapter = new ChooseFurnitureAdapter(this,
                R.layout.choose_furniture_single_item,
                android.R.id.text1,
                mFurnitureRealNames,
                mFurnitureNiceNames,
                mThumbIds,
                mCheckedMap);

        choiceList.setAdapter(mChooseFurnitureAdapter);

        choiceList.setOnItemClickListener(myOnItemClickListener);



    }

    // OnItemClick Listener

    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mChooseFurnitureAdapter.toggleChecked(position);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {

                // Both lists are read from the adapter before anything is stored, so the saved
                // positions and names describe the same selection.
                resultArrayOfFurniture  = mChooseFurnitureAdapter.getCheckedItems();
                mCheckedMap             = mChooseFurnitureAdapter.getCheckedItemPositions();

                SharedPreferences.Editor editor = mSettings.edit();
                Gson gson = new Gson();
                String positionsJson = gson.toJson(mCheckedMap);
                String furnitureJson = gson.toJson(resultArrayOfFurniture);
                // Each remove is applied on its own, and the new JSON strings are then put and
                // applied together, so after this block both keys hold only the current selection.
                editor.remove(CHOSEN_POSITIONS).apply();
                editor.remove(CHOSEN_FURNITURE).apply();
                editor.putString(CHOSEN_POSITIONS, positionsJson);
                editor.putString(CHOSEN_FURNITURE, furnitureJson);
                editor.apply();

                // Returns by starting ListYourUnit rather than finishing this screen. It passes
                // pageNumber 1 and the chosen names as the chosenFurnit string list.
                Intent aIntent = new Intent();
                aIntent.putExtra("pageNumber",1);
                aIntent.putStringArrayListExtra("chosenFurnit",resultArrayOfFurniture);
                aIntent.setClass(getApplicationContext(),ListYourUnit.class);
                startActivity(aIntent);

                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
