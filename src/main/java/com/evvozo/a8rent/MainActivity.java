/*
 * Shows rental listings fetched over HTTP in a background task, with a navigation drawer whose
 * items depend on the signed-in state stored in shared preferences. onCreate reads the stored
 * token and user type, hides drawer items to match, registers a local push receiver and queues the
 * first fetch. GetProductDetailsTask parses the JSON array off the main thread, and onPostExecute
 * appends the results to the shared items list before building a new adapter over it.
 * mListingsTask acts as a guard so only one fetch runs at a time. Drawer items open other screens,
 * a support popup that picks a payment amount by index, or a logout that clears stored keys and
 * ends the chat session before closing the screen.
 */
package com.evvozo.a8rent;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.evvozo.a8rent.Adapter.MyAdapter;
import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.Model.Item;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.evvozo.a8rent.utils.chat.ChatHelper;
import com.evvozo.a8rent.utils.qb.QbDialogHolder;
import com.evvozo.a8rent.utils.qb.callback.QBPushSubscribeListenerImpl;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.messages.services.SubscribeService;
import com.quickblox.sample.core.gcm.GooglePlayServicesHelper;
import com.quickblox.sample.core.utils.SharedPrefsHelper;
import com.quickblox.users.QBUsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {



    /**
     * Index of the chosen support amount, from 0 to 3 in the order of the four radio buttons. It
     * starts at 2 to match the button that supportButtonClick highlights by default.
     */
    int currentMoneyValue = 2;
    MyAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences mSettings;
    /**
     * Name of the private preferences file that onCreate opens and that logout edits.
     */
    public static final String APP_PREFERENCES = "8set";
    private GooglePlayServicesHelper googlePlayServicesHelper;
    /**
     * Keys into the preferences file. All nine keys here and the seven URL keys below, sixteen in
     * all, are removed on logout.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    String APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";
    String APP_PREFERENCES_USER_TYPE = "userType";
    String APP_PREFERENCES_QBID = "qbid";
    String APP_PREFERENCES_ISEMAIL = "isemail";
    String APP_PREFERENCES_EMAIL = "uemail";
    String APP_PREFERENCES_CELL = "phone";
    String APP_PREFERENCES_FNAME = "fname";
    String APP_PREFERENCES_LNAME = "lname";
    NavigationView navigationView;
    public String APP_PREFERENCES_URL_PFP = "url_pfp";
    public String APP_PREFERENCES_URL_IDF = "url_idf";
    public String APP_PREFERENCES_URL_IDB = "url_idb";
    public String APP_PREFERENCES_URL_PSI = "url_psi";
    public String APP_PREFERENCES_URL_POA = "url_poa";
    public String APP_PREFERENCES_URL_POA_PID = "url_poa_pid";
    public String APP_PREFERENCES_URL_POA_VIP = "url_poa_vip";

    //OkHTTP variables
    private GetProductDetailsTask mListingsTask = null;
    private View mProgressView;
    private View mRecycle;
    /**
     * The parser expects a top-level JSON array whose entries carry an "_embedded" object, which
     * this query asks for.
     */
    private static final String ALL_LISTINGS_URL = "https://homes.example/wp-json/wp/v2/listing?_embed";


    //PayPal
    private static final String URL_100_AED = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_100_AED_BUTTON_ID";
    private static final String URL_200_AED = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_200_AED_BUTTON_ID";
    private static final String URL_500_AED = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_500_AED_BUTTON_ID";
    private static final String URL_CUSTOM_AED = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_CUSTOM_AED_BUTTON_ID";



    /**
     * Filled in onCreate from preferences. IS_TOKEN_VALID becomes true when both the token key and
     * the validity key exist, whatever their stored values.
     */
    String JWT_TOKEN = "";
    Boolean IS_TOKEN_VALID = false;
    String USER_TYPE = "";


    /**
     * The one list the adapter shows. onPostExecute appends to it and onSwipeRefresh clears it; no
     * other code here replaces it.
     */
    List<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        mRecycle = findViewById(R.id.recyclerView);
        mProgressView = findViewById(R.id.login_progress);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // Must be read before setupMenuVisibility, which depends on USER_TYPE and IS_TOKEN_VALID.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        USER_TYPE = mSettings.getString(APP_PREFERENCES_USER_TYPE, "");

        if (mSettings.contains(APP_PREFERENCES_TOKEN_VALID) && mSettings.contains(APP_PREFERENCES_TOKEN)) {

           JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
           IS_TOKEN_VALID = true;
           // The drawer's first header view holds the greeting text.
           View headerLayout = navigationView.getHeaderView(0);

            String currentFname = mSettings.getString(APP_PREFERENCES_FNAME, "");
            TextView currentFnameView = headerLayout.findViewById(R.id.navUsername);
            currentFnameView.setText("Welcome, " + currentFname);


        } else {
            // For a signed-out user, JWT_TOKEN stays empty and IS_TOKEN_VALID stays false, so
            // every drawer item leads to sign-in.
            System.out.println("token is not valid");

        }
        // Runs after the token check because it hides items based on IS_TOKEN_VALID and USER_TYPE.
        setupMenuVisibility();

        googlePlayServicesHelper = new GooglePlayServicesHelper();

        // Paired with the unregister call in onDestroy.
        registerReceiver();


        // Queued on the view's message queue, so the spinner is set and the first fetch starts
        // after onCreate has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                loadListings();
            }
        });

        //Fab button opens the unit listing form; it is made visible for landlords
        FloatingActionButton fab = findViewById(R.id.fab);
        if (USER_TYPE.equals("landlord")) {
            fab.setVisibility(View.VISIBLE);
        }
        // The click handler is attached whatever the user type; only the visibility depends on it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent go = new Intent();
                go.setClass(getApplicationContext(), ListYourUnit.class);
                startActivity(go);

            }
        });






    }



    /**
     * Called after each successful fetch. It builds a new layout manager and adapter over the same
     * items list, so the view always reflects the whole list.
     */
    private void setupAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds a reference to items, so later clear() calls show up once it is
        // notified.
        adapter = new MyAdapter(recyclerView, this, items, getApplicationContext());
        recyclerView.setAdapter(adapter);


        adapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // No further pages are loaded
            }
        });
    }

    /**
     * Returns at once while a fetch is running, so at most one task fills items at a time.
     */
    private void loadListings() {
        if (mListingsTask != null) {
            return;
        }
        mListingsTask = new MainActivity.GetProductDetailsTask();
        // The result comes back in onPostExecute on the main thread.
        mListingsTask.execute((Void) null);
    }




    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back only closes the drawer; otherwise it is ignored
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The filter item opens its screen, and the item is still passed to the superclass, whose
        // result is returned.
        if (id == R.id.action_filter) {
            Intent go = new Intent();
            go.setClass(getApplicationContext(), FilterActivity.class);
            startActivity(go);
        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // When signed out, any drawer item opens the sign-in choice screen. Returning false leaves
        // the item unselected, and the drawer-closing code below is skipped.
        if (!IS_TOKEN_VALID) {


            Intent go = new Intent();
            go.setClass(getApplicationContext(), SignInTypeActivity.class);
            startActivity(go);

            return false;
        }

            // Each signed-in item starts its own screen; the chat item goes through
            // SplashActivity.
            if (id == R.id.nav_my_account) {

            Intent go = new Intent();
            go.setClass(getApplicationContext(), MyAccount.class);
            startActivity(go);

        } else if (id == R.id.nav_viewed_prop) {

            Intent go = new Intent();
            go.setClass(getApplicationContext(), ViewedProp.class);
            startActivity(go);

        } else if (id == R.id.nav_chat) {

            Intent go = new Intent();
            go.setClass(getApplicationContext(), SplashActivity.class);
            startActivity(go);

        } else if (id == R.id.nav_listed_prop) {
            Intent go = new Intent();
            go.setClass(getApplicationContext(), ListedProp.class);
            startActivity(go);

        } else if (id == R.id.nav_contracts) {
            Intent go = new Intent();
            go.setClass(getApplicationContext(), MyContracts.class);
            startActivity(go);

        } else if (id == R.id.nav_support) {



            // Shows the amount popup over this screen instead of starting a new one.
            supportButtonClick();

        } else if (id == R.id.nav_logout) {

            // Removes every stored user key. apply() writes in the background, so the next screen
            // may start before the file is saved.
            SharedPreferences.Editor editor = mSettings.edit();
            editor.remove(APP_PREFERENCES_TOKEN_VALID);
            editor.remove(APP_PREFERENCES_TOKEN);
            editor.remove(APP_PREFERENCES_USER_TYPE);
            editor.remove(APP_PREFERENCES_QBID);
            editor.remove(APP_PREFERENCES_ISEMAIL);
            editor.remove(APP_PREFERENCES_EMAIL);
            editor.remove(APP_PREFERENCES_CELL);
            editor.remove(APP_PREFERENCES_FNAME);
            editor.remove(APP_PREFERENCES_LNAME);
            editor.remove(APP_PREFERENCES_URL_PFP);
            editor.remove(APP_PREFERENCES_URL_IDF);
            editor.remove(APP_PREFERENCES_URL_IDB);
            editor.remove(APP_PREFERENCES_URL_PSI);
            editor.remove(APP_PREFERENCES_URL_POA);
            editor.remove(APP_PREFERENCES_URL_POA_PID);
            editor.remove(APP_PREFERENCES_URL_POA_VIP);
            editor.apply();


            Intent go = new Intent();
            go.setClass(getApplicationContext(), SignInTypeActivity.class);
            startActivity(go);
            // Signs out of chat and pushes too, and closes this signed-in screen.
            userLogoutChat();
        }

        // Reached for every signed-in selection, logout included, so the drawer closes before the
        // screen finishes.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }





    /**
     * The action string must match the one the push code broadcasts on; the receiver logs the same
     * name.
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(pushBroadcastReceiver,
                new IntentFilter("new-push-event"));
    }

    /**
     * Logout is hidden when signed out. A landlord loses the viewed-properties item and a tenant
     * loses the listed-properties item; any other type, including an empty one, keeps both.
     */
    private void setupMenuVisibility() {

        Menu nav_Menu = navigationView.getMenu();

        if (!IS_TOKEN_VALID) {
            nav_Menu.findItem(R.id.nav_logout).setVisible(false);
        }
        if (USER_TYPE.equals("landlord")) {
            nav_Menu.findItem(R.id.nav_viewed_prop).setVisible(false);
        }else if (USER_TYPE.equals("tenant")) {
            nav_Menu.findItem(R.id.nav_listed_prop).setVisible(false);
        }
    }



    /**
     * Builds and shows a full-size popup each time it is called. A fresh set of views and
     * listeners is made each time, and only currentMoneyValue is shared with the activity.
     */
    public void supportButtonClick() {

        final LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View vw = li.inflate(R.layout.popup_donate, null);
        final RadioButton hundredAED = vw.findViewById(R.id.hundredAED);
        final RadioButton twohundredAED = vw.findViewById(R.id.twohundredAED);
        final RadioButton fivehundredAED = vw.findViewById(R.id.fivehundredAED);
        final RadioButton customAED = vw.findViewById(R.id.customAED);
        RadioGroup rg = vw.findViewById(R.id.radioCheques);
        // The third child of the group is the default choice. It is checked before the listener is
        // attached at 399, so the listener doesn't fire and the five-hundred styling and index 2
        // are set by hand just above and below.
        RadioButton defaultAmountBtn = (RadioButton) rg.getChildAt(2);

        fivehundredAED.setBackgroundResource(R.drawable.transp_box_red_border);
        fivehundredAED.setTextColor(getResources().getColor(R.color.red8));
        defaultAmountBtn.setChecked(true);
        currentMoneyValue = 2;


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, and then nothing changes.
                if (checkedId != -1) {
                    switch (checkedId) {
                        case R.id.hundredAED:
                            // All four buttons go back to grey before the chosen one is
                            // highlighted, so only one button looks selected at a time.
                            UnsetRadioCheqButtons(hundredAED, twohundredAED, fivehundredAED, customAED);
                            hundredAED.setBackgroundResource(R.drawable.transp_box_red_border);
                            hundredAED.setTextColor(getResources().getColor(R.color.red8));
                            // For example, tapping the hundred button sets index 0, and OK then
                            // opens the 100 link.
                            currentMoneyValue = 0;

                            break;
                        case R.id.twohundredAED:
                            UnsetRadioCheqButtons(hundredAED, twohundredAED, fivehundredAED, customAED);
                            twohundredAED.setBackgroundResource(R.drawable.transp_box_red_border);
                            twohundredAED.setTextColor(getResources().getColor(R.color.red8));
                            currentMoneyValue = 1;
                            break;
                        case R.id.fivehundredAED:
                            UnsetRadioCheqButtons(hundredAED, twohundredAED, fivehundredAED, customAED);
                            fivehundredAED.setBackgroundResource(R.drawable.transp_box_red_border);
                            fivehundredAED.setTextColor(getResources().getColor(R.color.red8));
                            currentMoneyValue = 2;
                            break;
                        case R.id.customAED:
                            UnsetRadioCheqButtons(hundredAED, twohundredAED, fivehundredAED, customAED);
                            customAED.setBackgroundResource(R.drawable.transp_box_red_border);
                            customAED.setTextColor(getResources().getColor(R.color.red8));
                            currentMoneyValue = 3;
                            break;
                    }
                }
            }
        });


        int popupWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int popupHeight = LinearLayout.LayoutParams.MATCH_PARENT;

        // MATCH_PARENT in both directions makes the popup cover the window.
        final PopupWindow popupWindow = new PopupWindow(vw, popupWidth, popupHeight);

        ImageView closeButton = vw.findViewById(R.id.button_close);
        Button okButton = vw.findViewById(R.id.button_ok);
        Button noThanksButton = vw.findViewById(R.id.button_nothanks);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by any of the three buttons only dismisses the popup; currentMoneyValue
                // keeps its last value until the next open resets it.
                popupWindow.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // currentMoneyValue is set back to 2 whenever the popup opens. If it is outside 0
                // to 3, no link opens and the popup just closes.
                switch (currentMoneyValue) {
                    case (0):
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_100_AED)));
                        break;
                    case (1):
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_200_AED)));
                        break;
                    case (2):
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_500_AED)));
                        break;
                    case (3):
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_CUSTOM_AED)));
                        break;
                }
                popupWindow.dismiss();


            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // The offsets of 10 have little visible effect because the popup fills the window.
        popupWindow.showAtLocation(vw, Gravity.BOTTOM, 10, 10);

    }

    /**
     * Puts all four amount buttons back to the grey background and grey text.
     */
    private void UnsetRadioCheqButtons(RadioButton hundredAED, RadioButton twohundredAED, RadioButton fivehundredAED, RadioButton customAED) {
        hundredAED.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        hundredAED.setTextColor(getResources().getColor(R.color.grey));
        twohundredAED.setTextColor(getResources().getColor(R.color.grey));
        fivehundredAED.setTextColor(getResources().getColor(R.color.grey));
        customAED.setTextColor(getResources().getColor(R.color.grey));

        twohundredAED.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        fivehundredAED.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        customAED.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
    }




    /**
     * An inner class, so it reads and writes the activity's items, mListingsTask and
     * mSwipeRefreshLayout directly.
     */
    class GetProductDetailsTask extends AsyncTask<Void, Void, Boolean> {

        // Filled off the main thread; onPostExecute adds these listings to items.
        List<Item> loaded = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {
            Response response = null;
            String ResponseString = "";

            // A new client is made for each fetch.
            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();

            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");

            // With no method set, the builder sends a GET.
            Request request = builder.url(ALL_LISTINGS_URL).build();

            // rentType and unitType are set back to these defaults for each listing, and overwritten
            // only when that listing's array has at least one entry.
            String rentType = "24";
            String unitType = "";
            String price = "";
            String bedrooms = "";
            String bathrooms = "";
            String cheques = "";
            String area = "";
            String bldg = "";
            String total = "";
            String pid = "";
            String sqft = "";
            String latitude = "";
            String longitude = "";
            String parking = "";
            String toiletIn = "";
            String authorId = "";
            String authorQBId = "";
            String listingId = "";

            try {
                // Runs synchronously, which is allowed here because doInBackground runs off the
                // main thread.
                response = client.newCall(request).execute();

                // The status code is never checked. An error body goes on to the JSON parse and
                // returns false there if it is not a JSON array.
                ResponseString = response.body().string();



            } catch (IOException e) {
                // A network failure returns false, so onPostExecute stops the spinner and leaves
                // items as they are.
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                return false;
            }


            try {
                // If the body is not a JSON array, for example an object or an HTML page, this
                // throws, and the whole fetch returns false.
                JSONArray ja = new JSONArray(ResponseString);

                int len = ja.length();
                for (int i=0;i<len;i++){

                    ArrayList<String> features = new ArrayList<>();
                    ArrayList<String> services = new ArrayList<>();
                    ArrayList<String> facilities = new ArrayList<>();

                    // One listing that can't be read is skipped; the others are still shown.
                    try {
                        JSONObject jsonObject = ja.getJSONObject(i);
                        // Reset for each listing, so a listing with empty renttypes gets "24" and
                        // not the previous listing's value.
                        rentType = "24";
                        unitType = "";


                        // A listing without embedded featured media throws JSONException here, which
                        // skips that listing.
                        String featured_media = jsonObject.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0).getString("source_url");
                        // Each getString throws if its key is missing, which skips that listing too.
                        price = jsonObject.getString("_listing_price");
                        bedrooms = jsonObject.getString("_listing_bedrooms");
                        bathrooms = jsonObject.getString("_listing_bathrooms");
                        cheques = jsonObject.getString("_listing_cheques");
                        area = jsonObject.getString("_listing_area");
                        bldg = jsonObject.getString("_listing_bldg");
                        total = jsonObject.getString("_listing_r_total");
                        // pid and listingId both come from "id", so they always hold the same
                        // value.
                        pid = jsonObject.getString("id");
                        sqft = jsonObject.getString("_listing_sqft");
                        latitude = jsonObject.getString("_listing_latitude");
                        longitude = jsonObject.getString("_listing_longitude");
                        parking = jsonObject.getString("_listing_parking");

                        authorId = jsonObject.getString("real_author");
                        authorQBId = jsonObject.getString("_aqbid");
                        listingId = jsonObject.getString("id");
                        toiletIn = jsonObject.getString("_listing_toiletIn");

                        // A missing array throws here and skips the listing, but an empty array is
                        // accepted.
                        JSONArray renttypes = jsonObject.getJSONArray("renttypes");
                        JSONArray featuresJSONarray = jsonObject.getJSONArray("features");
                        JSONArray servicesJSONarray = jsonObject.getJSONArray("services");
                        JSONArray facilitiesJSONarray = jsonObject.getJSONArray("bldgfacility");
                        JSONArray unittypes = jsonObject.getJSONArray("unittype");

                        if (renttypes.length() > 0) {
                            // Only the first entry is used, so a listing with several rent types
                            // keeps the first.
                            rentType = renttypes.getString(0);
                        }
                        if (unittypes.length() > 0) {
                            unitType = unittypes.getString(0);
                        }

                        int ja_featuresJSONlen = featuresJSONarray.length();
                        for (int kk = 0; kk < ja_featuresJSONlen; kk++)
                        {
                            // get() followed by toString() accepts numbers and strings alike, so
                            // an entry of 5 becomes "5".
                            features.add(featuresJSONarray.get(kk).toString());
                        }

                        int ja_servicesJSONlen = servicesJSONarray.length();
                        for (int kk = 0; kk < ja_servicesJSONlen; kk++)
                        {
                            services.add(servicesJSONarray.get(kk).toString());
                        }

                        int ja_facilitiesJSONlen = facilitiesJSONarray.length();
                        for (int kk = 0; kk < ja_facilitiesJSONlen; kk++)
                        {
                            facilities.add(facilitiesJSONarray.get(kk).toString());
                        }


                        // The arguments are positional, so their order must match the Item
                        // constructor exactly.
                        Item item = new Item(featured_media, price, bedrooms, bathrooms, cheques, area, bldg, total, rentType, pid, sqft, latitude, longitude, parking, features, services, facilities, authorId, authorQBId, listingId, unitType, toiletIn);

                        // onPostExecute appends the loaded items to the shared list, which only
                        // onSwipeRefresh clears; the fetch itself never empties it.
                        loaded.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }





            }catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON");
                return false;
            }
            return true;

        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so a later swipe can start a new fetch whatever the result.
            mListingsTask = null;

            mSwipeRefreshLayout.setRefreshing(false);


            // On failure the spinner stops and the list is not rebuilt.
            if (success) {
                // Appends and does not replace. For example, if a swipe cleared items and this
                // fetch read 10 listings, items then holds 10; if nothing cleared it, the 10 are
                // added after the ones already there.
                items.addAll(loaded);
                // A new adapter is built over the updated list.
                setupAdapter();


            } else {
                System.out.println("something went wrong on Post execute");

            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task releases the guard and stops the spinner without touching items.
            mListingsTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreate so it no longer holds this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushBroadcastReceiver);
    }


    //Shows a notification for each received push
    private BroadcastReceiver pushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty extra is replaced, so the notification always has text.
            String message = intent.getStringExtra("message");
            if (TextUtils.isEmpty(message)) {
                message = "empty message";
            }
            System.out.println("Receiving event " + "new-push-event" + " with data: " + message);

            sendNotification(message);
        }
    };

    private void sendNotification(String data) {
        // Create an explicit content Intent that starts the main Activity
        Intent notificationIntent = new Intent(this, MainActivity.class);


        // CLEAR_TOP makes tapping the notification return to an existing MainActivity if one is on
        // the stack.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT: the pending intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)

                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.fcm_message))
                        .setContentText(data)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. Creating a channel again with the same values does
        // nothing, so calling this on every push is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 means each new push replaces the previous notification.
        notificationManager.notify(0, notificationBuilder.build() /* Notification ID */);

    }

    /**
     * The list is cleared and the adapter notified before the guard is checked. If a fetch is
     * already running, the list stays empty until that fetch's onPostExecute appends its results.
     */
    private void onSwipeRefresh() {

        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (mListingsTask != null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);

        // Starts the same task as loadListings; onPostExecute stops the spinner.
        mListingsTask = new MainActivity.GetProductDetailsTask();
        mListingsTask.execute((Void) null);

    }




    /**
     * Ends the chat session, unsubscribes from pushes and signs out, clears the stored chat user
     * and cached dialogs, then closes this screen. Sign-out finishes asynchronously, after
     * finish() has been called.
     */
    private void userLogoutChat() {
        ChatHelper.getInstance().destroy();
        logout();

        SharedPrefsHelper.getInstance().removeQbUser();
        QbDialogHolder.getInstance().clear();

        finish();
    }

    /**
     * When subscribed, sign-out waits until push unsubscription reports back. The listener removes
     * itself so it runs only once, and it signs out whether or not unsubscription succeeded.
     */
    private void logout() {
        boolean subscribedToPushes = QBPushManager.getInstance().isSubscribedToPushes();

        if (subscribedToPushes) {
            QBPushManager.getInstance().addListener(new QBPushSubscribeListenerImpl() {
                @Override
                public void onSubscriptionDeleted(boolean success) {
                    logoutREST();
                    QBPushManager.getInstance().removeListener(this);
                }
            });
            SubscribeService.unSubscribeFromPushes(this);
        } else {
            logoutREST();
        }
    }

    private void logoutREST() {
        // A null callback means the result of the sign-out request is not reported here.
        QBUsers.signOut().performAsync(null);
    }


}
