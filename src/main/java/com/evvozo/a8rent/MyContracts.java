/*
 * Loads the signed-in user's contracts from the server and lists them. onCreate reads the stored
 * token and triggers the first refresh. Each refresh, whether from a swipe or on start, clears the
 * list and runs one getMyContracts task. That task posts an empty form with the bearer token and
 * parses the reply into its own loaded list on a worker thread. onPostExecute then moves those
 * items into the shared items list and builds a new adapter. mContractsTask is both the running
 * task and the guard that keeps loads from overlapping.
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

import com.evvozo.a8rent.Adapter.MyContractsAdapter;
import com.evvozo.a8rent.Model.ContractItem;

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
 * The user's contracts, each with its request, owner approval and signing steps.
 */
public class MyContracts extends AppCompatActivity {

    SwipeRefreshLayout mSwipeRefreshLayout;
    MyContractsAdapter adapter;
    RecyclerView recyclerView;
    TextView mTxtEmptyMsg;

    /**
     * This is the same preferences file and token key that SignInTypeActivity writes after a
     * successful sign-in.
     */
    public static final String APP_PREFERENCES = "8set";
    SharedPreferences mSettings;

    String APP_PREFERENCES_TOKEN = "8token";
    String JWT_TOKEN = "";

    /**
     * Non-null only while a load runs; onPostExecute and onCancelled set it back to null.
     */
    private getMyContracts mContractsTask = null;

    /**
     * Backing list handed to the adapter; it is changed only on the main thread, in onSwipeRefresh
     * and onPostExecute.
     */
    List<ContractItem> items = new ArrayList<>();

    private static final String URL_MY_CONTRACTS = "https://listings.example/wp-json/jwt-auth/v1/my-contracts/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contracts);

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

        // Runs the first load after the layout's queued work, so setRefreshing(true) acts on an
        // attached view.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                onSwipeRefresh();
            }
        });

    }

    /**
     * Called after each successful load; it builds a fresh layout manager and a fresh adapter over
     * the items list.
     */
    private void setupAdapter(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyContractsAdapter(recyclerView, this, items, this);
        recyclerView.setAdapter(adapter);
    }

    private void onSwipeRefresh() {

        // A swipe while a load is running is ignored, and the spinner stays up until that load
        // ends.
        if (mContractsTask != null) {
            return;
        }

        // Clearing and notifying first makes the old rows disappear at once instead of staying
        // until the reply arrives.
        items.clear();
        showEmptyMSG(false);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setRefreshing(true);

        mContractsTask = new getMyContracts();
        mContractsTask.execute((Void) null);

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

    /**
     * Result strings: "ERROR" for a network, status or parse failure, "EMPTY" when the server
     * reports it, and otherwise the server's own response value.
     */
    public class getMyContracts extends AsyncTask<Void, Void, String> {

        /**
         * Filled on the worker thread and merged into items only in onPostExecute, so the
         * adapter's list is only changed on the main thread.
         */
        List<ContractItem> loaded = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {

            String json = "";

            FormBody body = new FormBody.Builder().build();

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .addHeader("accept", "application/json")
                    .addHeader("Authorization", "Bearer " + JWT_TOKEN)
                    .url(URL_MY_CONTRACTS)
                    .post(body)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The body is read before the status check, so a non-200 reply is printed as well.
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
                String response = results.getString("response");
                if (response.equals("EMPTY")) {
                    return response;
                }

                JSONArray docs = results.getJSONArray("data");

                for (int i = 0; i < docs.length(); i++) {

                    JSONObject jsonObject = docs.getJSONObject(i);

                    // Every key is required. One missing or mistyped field in any entry throws,
                    // and the whole load reports "ERROR" with nothing added.
                    ContractItem item = new ContractItem(jsonObject.getString("request_date"),
                            jsonObject.getString("contract_ready_date"), jsonObject.getString("contract_signed"),
                            jsonObject.getString("unit_name"), jsonObject.getString("tenant_id"),
                            jsonObject.getString("owner_id"), jsonObject.getString("owner_name"),
                            jsonObject.getString("tenant_name"), jsonObject.getString("unit_id"),
                            jsonObject.getInt("percentage"), jsonObject.getBoolean("is_rejected"),
                            jsonObject.getBoolean("is_ready_contract"), jsonObject.getBoolean("is_landlord"));

                    loaded.add(item);

                }

                // Returns the server's word rather than a fixed "SUCCESS"; only that exact value
                // fills the list in onPostExecute.
                return response;

            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON");
                return "ERROR";
            }

        }

        @Override
        protected void onPostExecute(final String returnValue) {

            mContractsTask = null;

            mSwipeRefreshLayout.setRefreshing(false);

            if (returnValue.equals("SUCCESS")) {

                items.addAll(loaded);
                showEmptyMSG(false);
                setupAdapter();

            } else {

                // For "ERROR" or any other word, showEmptyMSG(false) keeps the now empty list
                // visible and the message hidden; only "EMPTY" shows the message.
                showEmptyMSG(returnValue.equals("EMPTY"));

            }

        }

        @Override
        protected void onCancelled() {
            // Clearing the task here lets the next swipe start a new load.
            mContractsTask = null;
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    private void showEmptyMSG(boolean isEmpty) {
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTxtEmptyMsg.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

}
