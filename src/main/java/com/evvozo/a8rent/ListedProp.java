/*
 * Shows the signed-in user's listed properties, fetched from a web endpoint with the stored JWT
 * token. onCreate reads the token and posts the first load; a getListedProp task POSTs off the
 * main thread, parses the JSON into its own list, then on the main thread appends those rows to
 * items and builds a new adapter, or shows the empty-message view. The mListedPropTask field is
 * the shared gate: it is non-null while a fetch runs, it blocks new fetches, and onPostExecute or
 * onCancelled reset it. A swipe or onRejected clears items before fetching again.
 */
package com.evvozo.a8rent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvozo.a8rent.Adapter.ListPropAdapter;
import com.evvozo.a8rent.Interface.ILoadMore;
import com.evvozo.a8rent.Model.ListedPropItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListedProp extends AppCompatActivity {

    SwipeRefreshLayout mSwipeRefreshLayout;
    ListPropAdapter adapter;
    RecyclerView recyclerView;
    TextView mTxtEmptyMsg;

    public static final String APP_PREFERENCES = "8set";
    SharedPreferences mSettings;

    String APP_PREFERENCES_NAME = "8token";
    String APP_PREFERENCES_USER_TYPE = "userType";
    String APP_PREFERENCES_QBID = "qbid";
    String APP_PREFERENCES_ISEMAIL = "isemail";
    String APP_PREFERENCES_TOKEN = "8token";
    /**
     * Stays empty when no token is stored, so the Authorization header then becomes "Bearer " with
     * nothing after it.
     */
    String JWT_TOKEN = "";

    private View mProgressView;

    /**
     * Non-null exactly while a fetch is in flight. Both start paths check it, and only the task's
     * own callbacks set it back to null.
     */
    private getListedProp mListedPropTask = null;

    /**
     * Only the main thread touches this list. Each new adapter is given this same list object, and
     * onSwipeRefresh empties it in place.
     */
    List<ListedPropItem> items = new ArrayList<>();

    private static final String URL_LISTED_PROP = "https://listings.example/wp-json/jwt-auth/v1/listed-prop/";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listed_prop);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        mTxtEmptyMsg = findViewById(R.id.txtEmptyMSG);

        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onSwipeRefresh();
                    }
                }
        );

        // Configure the refreshing colors
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // Reads the token only once, at creation, so a token stored later is picked up only when
        // the screen is recreated.
        if (mSettings.contains(APP_PREFERENCES_TOKEN)) {

            System.out.println("have token");
            JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");

        } else {

            System.out.println("not have token");

        }

        // Posted so it runs after onCreate returns, once the layout is attached. The spinner is
        // started here because loadListedProp does not start it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {

                mSwipeRefreshLayout.setRefreshing(true);
                loadListedProp();
            }
        });

    }


    /**
     * Called on every successful load. It replaces the layout manager and the adapter, so the list
     * is rebuilt from the top rather than updated in place.
     */
    private void setupAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new ListPropAdapter(recyclerView,this, items, this, JWT_TOKEN);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // Paging is not used; all items arrive in one response
            }
        });
    }

    /**
     * Unlike onSwipeRefresh, this neither clears items nor starts the spinner. It relies on its
     * only caller here, the posted runnable in onCreate, to have done that.
     */
    private void loadListedProp() {

        if (mListedPropTask != null) {
            return;
        }

        mListedPropTask = new getListedProp();
        mListedPropTask.execute((Void) null);

    }

    /**
     * Public entry that reruns the full refresh path: clear the list, then fetch again if no fetch
     * is running.
     */
    public void onRejected() {
        onSwipeRefresh();
    }

    private void onSwipeRefresh() {

        // onPostExecute only appends to items, so the list must be emptied before each reload, or
        // every refresh would repeat the rows.
        items.clear();
        showEmptyMSG(false);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Same one-fetch-at-a-time rule as loadListedProp. The list is cleared above even when this
        // returns early.
        if (mListedPropTask != null) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);

        mListedPropTask = new getListedProp();
        mListedPropTask.execute((Void) null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and acts like
        // the back button.
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    public class getListedProp extends AsyncTask<Void, Void, String> {

        // Filled off the main thread; onPostExecute adds these rows to items.
        List<ListedPropItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {

            // The token is the only data sent; the POST body built below has no fields.
            String auth = "Bearer " + JWT_TOKEN;
            String json = "";

            FormBody body = new FormBody.Builder().build();

            Integer statusCode;
            String returnValue = "";

            OkHttpClient client = new OkHttpClient();

            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", auth);

            Request request = builder
                    .url(URL_LISTED_PROP)
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is read and logged before the status check, so error pages also reach
                // the log.
                json = (response.body().string());
                statusCode = response.code();

                System.out.println(json);

                // Any status other than 200, such as 401 or 500, ends as "ERROR" without parsing,
                // and the rows on screen stay as they were.
                if (statusCode != 200) {
                    return "ERROR";
                }

            } catch (IOException e) {
                e.printStackTrace();//something went wrong
                return "ERROR";
            }


            try {

                JSONObject results = new JSONObject(json);

                // Throws JSONException if the key is missing. That is caught below and turned into
                // "ERROR".
                String response = results.getString("response");

                // "EMPTY" returns before "data" is read, so an empty answer needs no data array.
                if (response.equals("EMPTY")) {

                    returnValue = response;
                    return returnValue;

                }

                JSONArray docs = results.getJSONArray("data");

                // Rows keep server order. For example, a data array of three objects yields three
                // ListedPropItem entries at loaded indexes 0 to 2.
                for (int i = 0; i < docs.length(); i++) {

                    JSONObject jsonObject = docs.getJSONObject(i);
                    // Each getString/getBoolean throws JSONException if its key is missing. The
                    // whole call then ends as "ERROR", and no row is shown.
                    String prop_status = jsonObject.getString("prop_status");
                    Boolean is_room_rent = jsonObject.getBoolean("is_room_rent");
                    String bedroom_qty = jsonObject.getString("bedroom_qty");
                    String bathroom_qty = jsonObject.getString("bathroom_qty");
                    String bedrooms = jsonObject.getString("bedrooms");
                    String tenant_id= jsonObject.getString("tenant_id");
                    String cheques_qty= jsonObject.getString("cheques_qty");
                    String rating_total= jsonObject.getString("rating_total");
                    String bname = jsonObject.getString("bname");
                    String price = jsonObject.getString("price");
                    String area = jsonObject.getString("area");
                    String image= jsonObject.getString("image");
                    String unit_id= jsonObject.getString("unit_id");
                    Boolean is_unit_rented = jsonObject.getBoolean("is_unit_rented");
                    Boolean is_unit_booked = jsonObject.getBoolean("is_unit_booked");
                    Boolean is_contract_sent = jsonObject.getBoolean("is_contract_sent");
                    String idf = jsonObject.getString("idf");
                    String idb = jsonObject.getString("idb");
                    String vip = jsonObject.getString("vip");
                    String std = jsonObject.getString("std");
                    String rentedById = jsonObject.getString("rentedById");
                    String resultTxt = jsonObject.getString("resultTxt");
                    String unit_number= jsonObject.getString("unit_number");


                    // The last six constructor arguments are fixed defaults ("", three false
                    // values, "", ""), not values from the response.
                    ListedPropItem item = new ListedPropItem(prop_status, is_room_rent, bedroom_qty, bathroom_qty, bedrooms,
                            tenant_id, is_unit_booked, cheques_qty, rating_total, bname, area, price, image, unit_id,
                            is_unit_rented, is_contract_sent, idf, idb, vip, std, rentedById, resultTxt, unit_number,
                            "", false,  false, false, "", "");

                    loaded.add(item);

                }

                // The server's own "response" value is passed on as is. onPostExecute builds the
                // list only for "SUCCESS", so any other value is handled like an error even if
                // rows were parsed.
                returnValue = response;

            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON");
                returnValue = "ERROR";
            }

            return returnValue;

        }

        @Override
        protected void onPostExecute(final String returnValue) {

            // Cleared first, so a refresh started from any of the branches below is not blocked.
            mListedPropTask = null;

            mSwipeRefreshLayout.setRefreshing(false);

            if (returnValue.equals("SUCCESS")) {

                // Appended, not replaced. The list starts empty on the first load and is emptied
                // by onSwipeRefresh, so this normally holds exactly the fetched rows.
                items.addAll(loaded);
                showEmptyMSG(false);
                setupAdapter();

            }
            else if (returnValue.equals("EMPTY")) {

                // The previous rows are not cleared here. After a swipe they were already cleared;
                // after the first load there were none.
                showEmptyMSG(true);

            } else {

                // On error the empty message is hidden and the list view is shown. After a refresh
                // that list holds no rows.
                showEmptyMSG(false);
                System.out.println("something went wrong");

            }

        }

        @Override
        protected void onCancelled() {
            // After cancel, AsyncTask calls this instead of onPostExecute, so the parsed rows in
            // loaded are dropped and items is left as it was.
            mListedPropTask = null;
            mSwipeRefreshLayout.setRefreshing(false);

        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch still running must not reach this screen's views once it is gone.
        if (mListedPropTask != null) {
            // cancel(true) also interrupts the worker thread. A blocked network call may then
            // fail, but its result is not delivered to onPostExecute.
            mListedPropTask.cancel(true);
        }
    }

    /**
     * Keeps the two views exclusive: true shows only the message, false shows only the list.
     */
    private void showEmptyMSG(boolean isEmpty) {
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTxtEmptyMsg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }


}
