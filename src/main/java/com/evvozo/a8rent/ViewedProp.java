/*
 * Loads the units the signed-in tenant has viewed and lists them, using the same refresh cycle as
 * the contracts list. Only one getViewedProp task runs at a time; it parses the reply on a worker
 * thread into its own list, which onPostExecute moves into items. The adapter receives this
 * activity and the token. Booking goes from satrtDatepickerPopup to DatePickerFragment, which
 * reports back through onBooked, and that reloads the whole list.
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

import com.evvozo.a8rent.Adapter.ViewedPropAdapter;
import com.evvozo.a8rent.Fragments.DatePickerFragment;
import com.evvozo.a8rent.Model.ListedPropItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Units the tenant has viewed, with booking, contract and owner actions in each row.
 */
public class ViewedProp extends AppCompatActivity implements DatePickerFragment.OnUnitBooked {

    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewedPropAdapter adapter;
    RecyclerView recyclerView;
    TextView mTxtEmptyMsg;

    public static final String APP_PREFERENCES = "8set";
    SharedPreferences mSettings;

    String APP_PREFERENCES_TOKEN = "8token";
    /**
     * Read once in onCreate; a later sign-in does not change it in this instance.
     */
    String JWT_TOKEN = "";

    /**
     * Non-null only while a load runs, which keeps swipes and bookings from starting a second
     * load.
     */
    private getViewedProp mViewedPropTask = null;

    /**
     * Backing list handed to the adapter; it is cleared and refilled only on the main thread.
     */
    List<ListedPropItem> items = new ArrayList<>();

    private static final String URL_VIEWED_PROP = "https://listings.example/wp-json/jwt-auth/v1/viewed-prop/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewed_prop);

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

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");

        // Runs the first load after the layout's queued work, so the spinner is set on an attached
        // view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                onSwipeRefresh();
            }
        });

    }

    /**
     * Rebuilt after every successful load; the token passed here is the one read in onCreate.
     */
    private void setupAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ViewedPropAdapter(recyclerView, this, items, this, JWT_TOKEN);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter's book button: asks for a date, then DatePickerFragment books unit
     * unitId with owner ownerId and calls onBooked.
     */
    public void satrtDatepickerPopup(String unitId, String ownerId) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Bundle args = new Bundle();
        // The keys "pid" and "aid" carry the unit id and the owner id into the fragment.
        args.putString("pid", unitId);
        args.putString("aid", ownerId);
        newFragment.setArguments(args);
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onBooked() {
        onSwipeRefresh();
    }

    private void onSwipeRefresh() {

        if (mViewedPropTask != null) {
            return;
        }

        // Clearing and notifying before the request removes the old rows at once.
        items.clear();
        showEmptyMSG(false);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setRefreshing(true);

        mViewedPropTask = new getViewedProp();
        mViewedPropTask.execute((Void) null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class getViewedProp extends AsyncTask<Void, Void, String> {

        /**
         * Filled off the main thread and handed over only in onPostExecute.
         */
        List<ListedPropItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {

            String json = "";

            FormBody body = new FormBody.Builder().build();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .addHeader("accept", "application/json")
                    .addHeader("Authorization", "Bearer " + JWT_TOKEN)
                    .url(URL_VIEWED_PROP)
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is read and printed before the status is checked.
                json = response.body().string();
                System.out.println(json);
                if (response.code() != 200) {
                    return "ERROR";
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "ERROR";
            }

            try {

                JSONObject results = new JSONObject(json);
                // A reply without a response key throws here and ends as "ERROR".
                String response = results.getString("response");
                if (response.equals("EMPTY")) {
                    return response;
                }

                JSONArray docs = results.getJSONArray("data");

                for (int i = 0; i < docs.length(); i++) {

                    JSONObject jsonObject = docs.getJSONObject(i);

                    // Every key must be present with the expected type. One bad entry throws, and
                    // the whole load ends as "ERROR" with no rows added.
                    ListedPropItem item = new ListedPropItem(jsonObject.getString("prop_status"),
                            jsonObject.getBoolean("is_room_rent"), jsonObject.getString("bedroom_qty"),
                            jsonObject.getString("bathroom_qty"), jsonObject.getString("bedrooms"),
                            jsonObject.getString("tenant_id"), jsonObject.getBoolean("is_unit_booked"),
                            jsonObject.getString("cheques_qty"), jsonObject.getString("rating_total"),
                            jsonObject.getString("bname"), jsonObject.getString("area"),
                            jsonObject.getString("price"), jsonObject.getString("image"),
                            jsonObject.getString("unit_id"), jsonObject.getBoolean("is_unit_rented"),
                            jsonObject.getBoolean("is_contract_sent"), jsonObject.getString("idf"),
                            jsonObject.getString("idb"), jsonObject.getString("vip"),
                            jsonObject.getString("std"), jsonObject.getString("rentedById"),
                            jsonObject.getString("resultTxt"), jsonObject.getString("unit_number"),
                            jsonObject.getString("owner_id"), jsonObject.getBoolean("is_rejected"),
                            jsonObject.getBoolean("is_contract_prepared"),
                            jsonObject.getBoolean("is_contract_signed"),
                            jsonObject.getString("owner_qbid"), jsonObject.getString("contract_url"));

                    loaded.add(item);

                }

                // Only a server word of exactly "SUCCESS" gets these rows shown.
                return response;

            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON");
                return "ERROR";
            }

        }

        @Override
        protected void onPostExecute(final String returnValue) {

            mViewedPropTask = null;

            mSwipeRefreshLayout.setRefreshing(false);

            if (returnValue.equals("SUCCESS")) {

                items.addAll(loaded);
                showEmptyMSG(false);
                setupAdapter();

            } else {

                // Any result other than "EMPTY" leaves the list visible, now empty, with the
                // message hidden.
                showEmptyMSG(returnValue.equals("EMPTY"));

            }

        }

        @Override
        protected void onCancelled() {
            // Releasing the guard lets a later swipe or booking start a new load.
            mViewedPropTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Sets the list and the message to opposite visibilities, so exactly one of them shows after
     * each call.
     */
    private void showEmptyMSG(boolean isEmpty) {
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTxtEmptyMsg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

}
