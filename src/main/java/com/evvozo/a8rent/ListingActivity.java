/*
 * Shows one rental listing passed in as a parcelable Item extra. onCreate copies the listing's
 * fields into labels, hides furniture icons and marks excluded services, reads a stored token from
 * preferences, and wires buttons that open sign-in, chat, furniture, building facilities or the
 * maps app. Three AsyncTasks do the network work off the main thread: one fetches image URLs and
 * then builds the pager and its dots, one posts the unit id with a bearer token and shows a popup
 * with viewing details, and one converts the price. Each task is held in a field that its starter
 * checks and that onPostExecute or onCancelled resets to null, so at most one of each kind runs at
 * a time through these starters. Apart from the currency result, data passes from background to UI
 * through shared activity fields rather than return values.
 */
package com.evvozo.a8rent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evvozo.a8rent.Adapter.ViewPagerAdapter;
import com.evvozo.a8rent.Fragments.MapFragment;
import com.evvozo.a8rent.HelperClasses.AvailFurnitActivity;
import com.evvozo.a8rent.HelperClasses.ShowBfacilitiesAvtivity;
import com.evvozo.a8rent.Model.Item;
import com.evvozo.a8rent.ui.activity.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingActivity extends AppCompatActivity {

    String title;
    String descr;
    /**
     * URL of the attachment list requested by GetImagesFromServer, taken from the Item.
     */
    String link;
    ViewPager mViewPager;
    TextView bedsN, bathN, cheqN, parkN, priceN, sizeN;
    TextView acIncl, dewaIncl, gasIncl, duIncl;
    /**
     * Display strings built in onCreate, each a number from the Item followed by a localized unit
     * word, for example 3 and the beds string; priceqty is the price followed by AED.
     */
    String bedsqty, bathqty, chequeqty, parkingqty, priceqty, sizeqty;
    /**
     * Coordinates are kept as strings and joined into a geo URI; aqbid is handed to the chat
     * screen and unitID is posted to the viewing endpoint.
     */
    String lat, lng, aqbid, unitID;
    TextView descrTView, titleTView;
    ImageView mBed, mBath, mWasher, mTV, mAc, mDwasher, mStove, mDrawer, mFridge, mDining, mSofa, mOven;
    /**
     * is_all_docs and the timing and house_type strings are written by GetViewedUnit in the
     * background and read in its onPostExecute; house_type chooses which popup layout is shown.
     */
    Boolean is_all_docs;
    String house_type, timing, timing_start, timing_day;
    /**
     * Image URLs appended by GetImagesFromServer and then handed to ViewPagerAdapter in
     * setupAdapter.
     */
    ArrayList<String> links = new ArrayList<>();
    /**
     * One indicator per adapter page; onPageSelected indexes dots by page position, so the array
     * length must match the adapter count.
     */
    private int dotscount;
    private ImageView[] dots;
    LinearLayout sliderDotspanel;
    /**
     * Name of the private preferences file from which onCreate reads the session values.
     */
    public static final String APP_PREFERENCES = "8set";
    SharedPreferences mSettings;
    ArrayList<String> mFacilities;
    private ScrollView mListingLayout;
    private View mProgressView;
    Button btnAskOwner, btnViewUnit;
    /**
     * Preference keys; of these only the token, the token-valid flag and the user type are read
     * here.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    String APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";
    String APP_PREFERENCES_USER_TYPE = "userType";
    String APP_PREFERENCES_QBID = "qbid";
    String APP_PREFERENCES_ISEMAIL = "isemail";
    /**
     * Base query for the currency service; GetCurrencyTask appends the target code and a compact
     * flag, so USD gives the base followed by USD&compact=y.
     */
    String CURRENCY_CHANGE_LINK = "https://free.currencyconverterapi.com/api/v5/convert?q=AED_";
    /**
     * Endpoint that receives the unit id by POST and answers with the viewing details parsed in
     * GetViewedUnit.
     */
    String GET_VIEW_PROPERTY = "https://rentals.example/wp-json/jwt-auth/v1/get_unit_for_view/";
    String bldgName, areaName, unitNumber;
    /**
     * Each task field is non-null while that task runs; the starter returns early when it is set,
     * and the task clears it when it finishes or is cancelled.
     */
    private GetImagesFromServer mImagesTask = null;
    private GetCurrencyTask mCurrencyTask = null;
    private GetViewedUnit mViewedUnitTask = null;
    /**
     * IS_TOKEN_VALID depends only on both token keys being present, not on their stored values,
     * and stays as set in onCreate for the activity's life.
     */
    String JWT_TOKEN = "";
    Boolean IS_TOKEN_VALID = false;
    String USER_TYPE = "";
    /**
     * The listing this screen shows, forwarded unchanged to the furniture and facilities screens.
     */
    Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be bound before getFurniture and the setText calls below, which use the
        // fields initViews fills.
        initViews();
        // The caller must put an Item under the key Item; every later step dereferences it.
        item = getIntent().getParcelableExtra("Item");
        //get prop details
        bldgName = item.getOnlyBldgName();
        areaName = item.getOnlyAreaName();
        link = item.getAttachmentLink();
        descr = item.getDescr();
        title = item.getTitle();
        // For example 2 bedrooms give 2, a space and the localized beds string.
        bedsqty = item.getBdrmNumber()+" "+getResources().getString(R.string.beds);
        bathqty = item.getBathNumber()+" "+getResources().getString(R.string.bath);
        chequeqty = item.getCheques()+" "+getResources().getString(R.string.cheques_short);
        parkingqty = item.getParking()+" "+getResources().getString(R.string.parking);
        priceqty = item.getPrice()+" AED";
        sizeqty = item.getUnitSize()+" "+getResources().getString(R.string.sqft);
        lat = item.getLat();
        lng = item.getLng();
        aqbid = item.getAqbid();
        unitID = item.getUnitID();
        getFurniture(item);

        descrTView.setText(descr);
        titleTView.setText(title);
        bedsN.setText(bedsqty);
        bathN.setText(bathqty);
        cheqN.setText(chequeqty);
        priceN.setText(priceqty);
        parkN.setText(parkingqty);
        sizeN.setText(sizeqty);

        // The token is read before any click handler can run, since the ask-owner and view-unit
        // handlers branch on IS_TOKEN_VALID.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        USER_TYPE = mSettings.getString(APP_PREFERENCES_USER_TYPE, "");
        // When either key is missing, JWT_TOKEN stays empty and the flag false, so both buttons
        // route to sign-in.
        if (mSettings.contains(APP_PREFERENCES_TOKEN_VALID) && mSettings.contains(APP_PREFERENCES_TOKEN)) {
            JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
            IS_TOKEN_VALID = true;
        }

        btnAskOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatWithOwner(view);
            }
        });

        // Without a token, viewing goes to sign-in instead of the network request.
        btnViewUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IS_TOKEN_VALID) {
                    getViewUnit(unitID);
                }
                else {
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), SignInTypeActivity.class);
                    startActivity(i);
                }
            }
        });

        TextView getAllFurn = findViewById(R.id.getFurn);
        getAllFurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("Item", item);
                i.setClass(getApplicationContext(), AvailFurnitActivity.class);
                startActivity(i);
            }
        });

        // The included-services block and its divider toggle together from either the arrow icon
        // or its label, so both always flip in step.
        final LinearLayout ln = findViewById(R.id.inclServWrap);
        final View divider2 = findViewById(R.id.divider2);
        ImageView inclBtn = findViewById(R.id.inclBtn);
        TextView inclText = findViewById(R.id.inclServTxt);
        inclBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(ln);
                toggleView(divider2);
            }
        });
        inclText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView(ln);
                toggleView(divider2);
            }
        });

        TextView seeOnMap = findViewById(R.id.seegmap);
        seeOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example lat 25.2 and lng 55.3 give geo:25.2,55.3; the intent is pinned to
                // the maps app package and only started if some activity resolves it, so nothing
                // happens when that app is absent.
                Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });

        TextView getBfAcility = findViewById(R.id.getBfaclt);
        getBfAcility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
                i.putExtra("Item", item);
                i.setClass(getApplicationContext(), ShowBfacilitiesAvtivity.class);
                startActivity(i);
            }
        });

        // The map fragment comes from the layout; when found it receives the coordinates as
        // strings.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfr);
        if (mapFragment != null) {
            mapFragment.sendData(lat, lng);
        }

        // Image loading starts last; the pager is only built once the task reports success.
        loadImages();
    }

    /**
     * Called from GetImagesFromServer.onPostExecute after links is filled; builds the pager over
     * links and one dot per page, with the first dot marked active.
     */
    private void setupAdapter() {
        mViewPager = findViewById(R.id.viewPager);
        sliderDotspanel = findViewById(R.id.SliderDots);
        ViewPagerAdapter adapter = new ViewPagerAdapter(ListingActivity.this, links);
        mViewPager.setAdapter(adapter);

        dotscount = adapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.innactive_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 8 on each side of every dot.
            params.setMargins(8, 0, 8, 0);
            sliderDotspanel.addView(dots[i], params);
        }
        // With no pages there is no dot to mark, so the first-dot highlight is skipped.
        if (dotscount > 0) {
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset and then the selected one set, so moving to page 2 of 4
                // leaves only dots[2] active.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.innactive_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns at once if a load is already running; otherwise starts one image fetch.
     */
    private void loadImages(){
        if (mImagesTask != null) {
            return;
        }
        mImagesTask = new GetImagesFromServer();
        mImagesTask.execute((Void) null);
    }

    /**
     * Same single-task guard for currency conversion; the target code is the task's only
     * parameter.
     */
    private void changeCurrency(String to_currency){
        if (mCurrencyTask != null) {
            return;
        }
        mCurrencyTask = new GetCurrencyTask();
        mCurrencyTask.execute(to_currency);
    }

    /**
     * Hides the listing behind the progress view before posting; GetViewedUnit restores it in
     * onPostExecute or onCancelled.
     */
    private void getViewUnit(String unitid){
        if (mViewedUnitTask != null) {
            return;
        }
        showProgress(true);
        mViewedUnitTask = new GetViewedUnit();
        mViewedUnitTask.execute(unitid);
    }

    // Hides the icons of furniture whose facility id the unit lacks and marks services not included
    private void getFurniture(Item item){
        // Each check hides one icon when its id string is absent, so an empty list hides all
        // twelve icons; ids are compared as strings, not numbers.
        ArrayList<String> mFacilities = item.getOrigFacilities();
        System.out.println(mFacilities);
        if (!mFacilities.contains("17")){
            mBath.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("26")){
            mAc.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("29")){
            mBed.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("28")){
            mDrawer.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("31")){
            mDining.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("18")){
            mDwasher.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("25")){
            mFridge.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("32")){
            mOven.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("33")){
            mSofa.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("34")){
            mStove.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("30")){
            mTV.setVisibility(View.GONE);
        }
        if (!mFacilities.contains("27")){
            mWasher.setVisibility(View.GONE);
        }
        // A service label keeps its layout text when the service is included; otherwise it gets
        // the not-included string in red.
        if (!item.isAcIncluded()){
            acIncl.setText(getResources().getString(R.string.srv_not_incl));
            acIncl.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red8));
        }
        if (!item.isDewaIncluded()){
            dewaIncl.setText(getResources().getString(R.string.srv_not_incl));
            dewaIncl.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red8));
        }
        if (!item.isGasIncluded()){
            gasIncl.setText(getResources().getString(R.string.srv_not_incl));
            gasIncl.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red8));
        }
        if (!item.isDuIncluded()){
            duIncl.setText(getResources().getString(R.string.srv_not_incl));
            duIncl.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red8));
        }
    }

    /**
     * Opens SplashActivity with aqbid when a token was stored, otherwise the sign-in choice
     * screen.
     */
    public void chatWithOwner(View view) {
        if (IS_TOKEN_VALID) {
            Intent i = new Intent();
            i.putExtra("aqbid", aqbid);
            i.setClass(getApplicationContext(), SplashActivity.class);
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.setClass(getApplicationContext(), SignInTypeActivity.class);
            startActivity(i);
        }
    }

    /**
     * Swaps between GONE and VISIBLE; a view that is INVISIBLE is left unchanged.
     */
    public void toggleView(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        } else if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the progress UI and hides the listing.
     */
    private void showProgress(final boolean show) {
        // With false the roles swap, hiding the spinner and restoring the listing.
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mListingLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The toolbar up arrow enabled in onCreate acts as back rather than navigating to a
            // parent screen.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the unit id with the bearer token and stores the viewing details in activity fields;
     * returns false on a network or JSON failure, so onPostExecute only reads those fields after a
     * complete parse.
     */
    class GetViewedUnit extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            Response response = null;
            OkHttpClient client = new OkHttpClient();
            // The view-unit button only starts this task when a token was stored, so JWT_TOKEN is
            // normally non-empty here.
            String auth = "Bearer " + JWT_TOKEN;

            //RequestBody is for POST
            RequestBody formbody = new FormBody.Builder()
                    .add("unitID", unitID)
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("accept", "application/json")
                    .addHeader("Authorization", auth)
                    .url(GET_VIEW_PROPERTY)
                    .post(formbody)
                    .build();

            try {
                response = client.newCall(request).execute();
                JSONObject resultJson;
                /**parse the response*/
                String responseStr = response.body().string();

                try {
                    // A missing key throws JSONException, which returns false while fields parsed
                    // before it stay set.
                    resultJson = new JSONObject(responseStr);
                    house_type = resultJson.getString("house_type");
                    timing = resultJson.getString("timing");
                    timing_start = resultJson.getString("timing_start");
                    timing_day = resultJson.getString("timing_day");
                    is_all_docs = resultJson.getBoolean("is_all_docs");
                    unitNumber = resultJson.getString("unit_number");
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("something went wrong on JSON");
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clears the guard first so a later tap can start a new request, then brings the
            // listing back.
            mViewedUnitTask = null;
            showProgress(false);

            if (result) {

                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout;
                // Private selects the plain popup; any other value uses the open-house layout
                // filled with day, time, area, building and unit number.
                if (house_type.equals("Private")) {
                    layout = inflater.inflate(R.layout.popup_view_prop, null);
                }
                else {
                    layout = inflater.inflate(R.layout.popup_view_prop_open, null);
                    TextView dayText = layout.findViewById(R.id.day_text);
                    TextView timeText = layout.findViewById(R.id.time_text);
                    TextView area = layout.findViewById(R.id.oh_area);
                    TextView bldg = layout.findViewById(R.id.oh_bldg);
                    TextView unit = layout.findViewById(R.id.oh_unit);
                    // The day is inserted into a string resource that has a placeholder.
                    dayText.setText(getString(R.string.timing_day, timing_day));
                    timeText.setText(timing);
                    area.setText(areaName);
                    bldg.setText(bldgName);
                    unit.setText(unitNumber);
                    TextView gmaps = layout.findViewById(R.id.oh_maps);
                    gmaps.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + lng);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            }
                        }
                    });
                }

                // The popup fills the whole window.
                final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ImageView close = layout.findViewById(R.id.button_close);
                Button ok = layout.findViewById(R.id.button_allok);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            popupWindow.dismiss();

                    }
                });
                // The ok button gets a dismiss listener only in the open-house layout; in the
                // Private layout only the close icon dismisses here.
                if (!house_type.equals("Private")) {
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                }
                // The popup is anchored on its own layout view at the bottom with a 10 pixel
                // offset.
                popupWindow.showAtLocation(layout, Gravity.BOTTOM, 10, 10);

            } else {
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mViewedUnitTask = null;
            showProgress(false);
        }
    }


    /**
     * Fetches the AED to target rate, multiplies the price by it and rounds to the nearest whole
     * number; on a network or JSON failure it returns priceqty so the label keeps the AED text.
     */
    class GetCurrencyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String toCur = params[0];
            Response response = null;
            OkHttpClient client = new OkHttpClient();
            String url = CURRENCY_CHANGE_LINK + toCur + "&compact=y";
            // Response key matching the query pair, for example AED_USD, under which the rate
            // object holds its value in val.
            String cur = "AED" + "_" + toCur;

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("accept", "application/json")
                    .url(url)
                    .build();

            try {
                response = client.newCall(request).execute();
                JSONObject resultJson;
                /**parse the response*/
                String responseStr = response.body().string();


                try {
                    resultJson = new JSONObject(responseStr);
                    JSONObject rate = resultJson.getJSONObject(cur);
                    String rateStr = rate.getString("val");
                    int rateint = Integer.parseInt(priceqty);
                    float ratef = Float.parseFloat(rateStr);

                    // For example 1000 times a rate of 0.2723 is 272.3, which Math.round turns
                    // into 272.
                    float floatres = rateint*ratef;
                    int result = Math.round(floatres);
                    return(Integer.toString(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("something went wrong on JSON while currency");
                    return(priceqty);
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                return(priceqty);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The returned text replaces the price label, whether converted or the fallback.
            mCurrencyTask = null;
                priceN.setText(result);
        }

        @Override
        protected void onCancelled() {
            mCurrencyTask = null;
        }
    }

    /**
     * Requests the listing's attachment URL and appends each element's source_url to links;
     * onPostExecute builds the pager only when this returns true.
     */
    class GetImagesFromServer  extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... Unused) {
            Response response = null;
            OkHttpClient client = new OkHttpClient();
            String auth = "Bearer " + JWT_TOKEN;

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("accept", "application/json")
                    .url(link)
                    .build();

            try {
                response = client.newCall(request).execute();
                JSONArray resultJson;
                JSONObject arr;

                /**parse the response*/
                String responseStr = response.body().string();
                Integer code = response.code();

                try {
                    resultJson = new JSONArray(responseStr);
                    // URLs are added only for status 200; with another status a body that parses
                    // as an array still returns true with nothing added, and setupAdapter runs
                    // with links unchanged.
                    if (code==200) {

                        for (int i = 0; i < resultJson.length(); i++) {
                            arr = resultJson.getJSONObject(i);
                            // Each element must hold source_url; a missing key ends the loop and
                            // returns false, with earlier URLs already added.
                            String ellinkstr = arr.getString("source_url");
                            // links is only appended to, never cleared; the task runs once from
                            // onCreate, guarded by loadImages.
                            links.add(ellinkstr);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("something went wrong on JSON");
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clears the guard before building the pager so loadImages could start a new fetch.
            mImagesTask = null;

            if (result) {

                setupAdapter();

            } else {
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mImagesTask = null;
        }
    }

    /**
     * Binds the widget fields used by onCreate, getFurniture and showProgress; it must run after
     * setContentView, since each lookup searches the inflated activity_listing layout.
     */
    private void initViews(){
        btnAskOwner = findViewById(R.id.btn_askOwner);
        btnViewUnit = findViewById(R.id.btn_visitUnit);
        mListingLayout = findViewById(R.id.mainListingView);
        mProgressView = findViewById(R.id.login_progress1);

        descrTView = findViewById(R.id.lDescr);
        titleTView = findViewById(R.id.lTitle);

        bedsN = findViewById(R.id.bedsN);
        bathN = findViewById(R.id.bathN);
        cheqN = findViewById(R.id.cheqN);
        parkN = findViewById(R.id.parkN);
        priceN = findViewById(R.id.priceN);
        sizeN = findViewById(R.id.sizeN);

        mBed = findViewById(R.id.ico_bed_listing);
        mBath = findViewById(R.id.ico_bath_listing);
        mAc = findViewById(R.id.ico_ac_listing);
        mWasher = findViewById(R.id.ico_washer_listing);
        mDwasher = findViewById(R.id.ico_dwasher_listing);
        mStove = findViewById(R.id.ico_stove_listing);
        mDrawer = findViewById(R.id.ico_drawer_listing);
        mFridge = findViewById(R.id.ico_fridge_listing);
        mTV = findViewById(R.id.ico_tv_listing);
        mDining = findViewById(R.id.ico_tableset_listing);
        mSofa = findViewById(R.id.ico_sofa_listing);
        mOven = findViewById(R.id.ico_oven_listing);

        dewaIncl = findViewById(R.id.dewa_included);
        acIncl = findViewById(R.id.ac_included);
        gasIncl = findViewById(R.id.gas_included);
        duIncl = findViewById(R.id.du_included);
    }

}
