/*
 * Lets the user search towers by keyword and pick one. Each change of the search text starts a
 * getTowers task, which posts the keyword with the stored bearer token and parses the reply into
 * per-field lists. On success the task hands those lists to the activity, and the list view shows
 * towerNames through an ArrayAdapter. A tap reads the same index from every list, writes those
 * values to shared preferences under the BLDG_* keys, and opens ListYourUnit. JWT_TOKEN is loaded
 * in onCreate, and each task reads it when it runs.
 */
package com.evvozo.a8rent.HelperClasses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvozo.a8rent.ListYourUnit;
import com.evvozo.a8rent.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class OwUnitSearchActivity extends AppCompatActivity {

    /**
     * Holds the latest task; searchTowers overwrites it, and onPostExecute and onCancelled reset
     * it to null.
     */
    private getTowers mTowersTask = null;
    /**
     * Preference key whose value is sent as the bearer token.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    /**
     * Stays empty if the key is absent, so requests then carry the header "Bearer " with nothing
     * after it.
     */
    String JWT_TOKEN = "";
    private static final String TOWERS_GET_URL = "https://listings.example/wp-json/jwt-auth/v1/towers/";
    SharedPreferences mSettings;
    ArrayAdapter<String> adapter;
    /**
     * Name of the private preferences file that holds the token and receives the chosen tower's
     * values.
     */
    public static final String APP_PREFERENCES = "8set";

    /**
     * Keys under which a tap stores the chosen tower's fields.
     */
    public static final String BLDG_LAT = "BLDG_LAT";
    public static final String BLDG_LNG = "BLDG_LNG";
    public static final String BLDG_RENT_USD = "BLDG_RENT_USD";
    public static final String BLDG_RENT_AED = "BLDG_RENT_AED";
    public static final String AREA_NAME = "AREA_NAME";
    public static final String BLDG_NAME = "BLDG_NAME";
    public static final String CURRENT_BLDG_ID = "CURRENT_BLDG_ID";
    public static final String CURRENT_BLDG_FACILITIES = "CURRENT_BLDG_FACILITIES";

    /**
     * Parallel lists: index i in each one describes the same tower, in the order the server
     * returned it. towerNames backs the adapter, so it is refilled in place rather than
     * reassigned.
     */
    List<String> towerNames = new ArrayList<>();
    List<String> latitudes = new ArrayList<>();
    List<String> longitudes = new ArrayList<>();
    List<String> areaNames = new ArrayList<>();
    List<String> rentUSD = new ArrayList<>();
    List<String> rentAED = new ArrayList<>();
    List<String> bldgIDs = new ArrayList<>();
    List<String> bldgFacilities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ow_unit_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.contains(APP_PREFERENCES_TOKEN)) {
            JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
        } else {
            System.out.println("not have token");
        }

        // The list starts empty; rows appear only after the first successful search.
        setupAdapter();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menuSearch);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_view_hint));
        // Opens the field already expanded, so typing can begin without tapping the icon.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra here, because every text change has already
                // started a search.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke, including when the field is cleared and s is the empty
                // string.
                searchTowers(s);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void setupAdapter(){
        ListView towersView = findViewById(R.id.lv_towers);

        // Each row shows one tower name in the platform's one-line item layout.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, towerNames);

        towersView.setAdapter(adapter);

        towersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes every list. This holds because onPostExecute replaces all of
                // them before it notifies the adapter.
                String itemName = towerNames.get(position);
                String itemAreaName = areaNames.get(position);

                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(BLDG_LAT, latitudes.get(position));
                editor.putString(BLDG_LNG, longitudes.get(position));
                editor.putString(BLDG_RENT_USD, rentUSD.get(position));
                editor.putString(BLDG_RENT_AED, rentAED.get(position));
                editor.putString(AREA_NAME, itemAreaName);
                editor.putString(CURRENT_BLDG_ID, bldgIDs.get(position));
                editor.putString(BLDG_NAME, itemName);
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();

                // Only the name and area go as extras; the coordinates, rents and id go only into
                // preferences.
                Intent i= new Intent(getApplicationContext(), ListYourUnit.class);
                i.putExtra("bldg", itemName);
                i.putExtra("areaName", itemAreaName);
                startActivity(i);

            }
        });

    }

    private void searchTowers(String searchWord){
        // An AsyncTask runs once, so each query needs a new instance. The default execute runs
        // tasks one at a time in the order they were started, so results arrive in keystroke
        // order.
        mTowersTask = new getTowers(searchWord);
        mTowersTask.execute((Void) null);

    }

    /**
     * Fetches matches for one keyword. It returns true only when the reply is HTTP 200 and parses
     * fully.
     */
    public class getTowers extends AsyncTask<Void, Void, Boolean> {
        private final String searchWord;
        // The task's own lists, under the activity's names: doInBackground fills these, and
        // onPostExecute hands them to the activity on the main thread, where the list reads them.
        List<String> towerNames = new ArrayList<>(), latitudes = new ArrayList<>(), longitudes = new ArrayList<>(),
                areaNames = new ArrayList<>(), rentUSD = new ArrayList<>(), rentAED = new ArrayList<>(), bldgIDs = new ArrayList<>();

        getTowers(String name) {
            searchWord = name;
        }

        @Override
        protected Boolean doInBackground(Void... params) {


            OkHttpClient client = new OkHttpClient();

            // Reads the activity's token at run time, not when the task is created.
            String Header = "Bearer " + JWT_TOKEN;

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("keyword", searchWord);

            RequestBody formBody = bodyBuilder.build();


            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", Header);

            Request request = builder.url(TOWERS_GET_URL).post(formBody).build();

            String resStr;
            Integer resCode;

            try {
                Response response = client.newCall(request).execute();
                resStr = response.body().string();
                resCode = response.code();

                // A 403 fails before parsing, so the activity keeps its current rows.
                if(resCode == 403) return false;

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            try {
                // The reply must be an array of seven field arrays: 0 latitudes, 1 longitudes, 2
                // areas, 3 USD rents, 4 ids, 5 names, 6 AED rents. If any of them is missing, a
                // JSONException makes the task return false.
                JSONArray obj = new JSONArray(resStr);

                JSONArray title = obj.getJSONArray(5); //Names
                JSONArray area = obj.getJSONArray(2);
                JSONArray lat = obj.getJSONArray(0);
                JSONArray lng = obj.getJSONArray(1);
                JSONArray rentUsd = obj.getJSONArray(3);
                JSONArray uid = obj.getJSONArray(4);
                JSONArray rentAed = obj.getJSONArray(6);



                // The lists are replaced only on 200. Any other parsed code keeps the previous
                // results and returns false.
                if (resCode == 200){

                    towerNames.clear();
                    latitudes.clear();
                    longitudes.clear();
                    rentUSD.clear();
                    rentAED.clear();
                    areaNames.clear();
                    bldgIDs.clear();


                    // The length of the name array drives the loop. For example, with 3 names but
                    // 2 latitudes, lat.getString(2) throws at z=2. The task returns false, and
                    // only its own half-filled lists are dropped.
                    int length = title.length();

                    for(int z=0; z < length; z++){
                        String selTowerName = title.getString(z);
                        String selTowerLng = lng.getString(z);
                        String selTowerLat = lat.getString(z);
                        String selTowerRentUsd = rentUsd.getString(z);
                        String selTowerArea = area.getString(z);
                        String selTowerId = uid.getString(z);
                        String selTowerRentAed = rentAed.getString(z);


                        towerNames.add(selTowerName);
                        latitudes.add(selTowerLat);
                        longitudes.add(selTowerLng);
                        rentUSD.add(selTowerRentUsd);
                        rentAED.add(selTowerRentAed);
                        areaNames.add(selTowerArea);
                        bldgIDs.add(selTowerId);

                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON");
                return false;
            }

            // A parsed reply with any code other than 200 or 403 also ends here as false.
            return resCode == 200;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before success is checked, so a failed search also frees the slot.
            mTowersTask = null;

            if (success) {

                // These references now point at the task's lists; the finished task no longer
                // touches them.
                OwUnitSearchActivity.this.latitudes = latitudes;
                OwUnitSearchActivity.this.longitudes = longitudes;
                OwUnitSearchActivity.this.areaNames = areaNames;
                OwUnitSearchActivity.this.rentUSD = rentUSD;
                OwUnitSearchActivity.this.rentAED = rentAED;
                OwUnitSearchActivity.this.bldgIDs = bldgIDs;
                // The adapter holds the activity's towerNames itself, so that list is refilled in
                // place before the adapter redraws the new rows.
                OwUnitSearchActivity.this.towerNames.clear();
                OwUnitSearchActivity.this.towerNames.addAll(towerNames);
                // Redraws from the refilled towerNames, so the row count follows the new results.
                adapter.notifyDataSetChanged();


            } else {
                System.out.println("something went wrong");

            }
        }

        @Override
        protected void onCancelled() {
            mTowersTask = null;
        }
    }


}
