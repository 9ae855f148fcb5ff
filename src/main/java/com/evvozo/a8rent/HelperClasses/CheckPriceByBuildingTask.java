/*
 * Asks the server for the price of units with a given bedroom count in one building. It posts the
 * building id and the count with a bearer token on a background thread, then passes the price
 * string to a listener on the UI thread. The result is the "prbyunit" field only when the status
 * is 200 and "response" equals "SUCCESS"; every other path returns an empty string.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.evvozo.a8rent.Interface.CheckPriceByBuildingInterface;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPriceByBuildingTask extends AsyncTask<Void, Void, String> {

    private CheckPriceByBuildingInterface mListener;
    private String dbuid;
    private String bedroomsQTY;

    private String JWT_TOKEN;
    private static final String URL_AVG_BY_BDRM_QTY = "https://listings.example/wp-json/jwt-auth/v1/avg_by_bdrmqty_json";

    public CheckPriceByBuildingTask(String dbuid, String roomsQTY, String JWT_TOKEN, CheckPriceByBuildingInterface mListener) {

        this.dbuid      = dbuid;
        bedroomsQTY     = roomsQTY;
        this.JWT_TOKEN  = JWT_TOKEN;
        this.mListener  = mListener;

    }

    @Override
    public String doInBackground(Void... voids) {

        OkHttpClient client = new OkHttpClient();

        String token = "Bearer " + JWT_TOKEN;

        String result ="";

        // If the building id or the bedroom count is empty, no request is made and the listener
        // receives "". Both values must be non-null, because equals is called on them.
        if(!dbuid.equals("") && !bedroomsQTY.equals("")) {
            FormBody formBody = new FormBody.Builder()
                    .add("dbuid", dbuid)
                    .add("bdrm", bedroomsQTY)
                    .build();

            Request request = new Request.Builder()
                    .addHeader("Content-Type", "multipart/form-data")
                    .addHeader("Authorization", token)
                    .url(URL_AVG_BY_BDRM_QTY)
                    .post(formBody)
                    .build();

            Response responses = null;
            try {
                responses = client.newCall(request).execute();
                String jsonData = responses.body().string();
                Integer code = responses.code();

                //Getting data from server
                try {
                    JSONObject Jobject = new JSONObject(jsonData);

                    if (code != 200) {
                        return "";
                    } else {
                        if (Jobject.getString("response").equals("SUCCESS")) {
                            // A 200 reply whose "response" holds any value other than "SUCCESS"
                            // leaves result empty, the same as a failure.
                            result = Jobject.getString("prbyunit");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP uploading");
            }
        }

        return result;
    }

    /**
     * Left empty: a cancelled task never reaches onPostExecute, so the listener hears nothing.
     */
    @Override
    protected void onCancelled() {
        ;
    }

    @Override
    public void onPostExecute(String result) {
        if (mListener != null) {
            mListener.UploadResult(result);
        }
    }


}
