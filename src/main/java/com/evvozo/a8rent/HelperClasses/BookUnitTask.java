/*
 * Books a unit on a background thread by posting its pid, aid and start time, with a bearer token,
 * to a booking endpoint. The server's "response" string is then handed to a listener on the UI
 * thread. A status other than 200, a body that is not JSON, or a network error yields an empty
 * string instead, so callers must treat "" as failure.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.evvozo.a8rent.Interface.ReturnStringInterface;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BookUnitTask extends AsyncTask<Void, Void, String> {

    private ReturnStringInterface mListener;
    private String aid;
    private String pid;
    private String start_time;

    private String JWT_TOKEN;
    private static final String URL_BOOK_UNIT = "https://listings.example/wp-json/jwt-auth/v1/book_unit";

    /**
     * All arguments are positional strings, with pid before aid; swapping them would post each
     * value under the other's form key.
     */
    public BookUnitTask(String pid, String aid, String JWT_TOKEN, String start_time, ReturnStringInterface mListener) {

        this.pid            = pid;
        this.aid        = aid;
        this.start_time = start_time;
        this.JWT_TOKEN  = JWT_TOKEN;
        this.mListener  = mListener;

    }

    @Override
    public String doInBackground(Void... voids) {
        String dataToReturn = "";
        OkHttpClient client = new OkHttpClient();

        String token = "Bearer " + JWT_TOKEN;

        FormBody formBody = new FormBody.Builder()
                .add("pid", pid)
                .add("aid", aid)
                .add("start", start_time)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("Authorization", token)
                .url(URL_BOOK_UNIT)
                .post(formBody)
                .build();

        Response responses = null;
        try {
            responses = client.newCall(request).execute();
            String jsonData = responses.body().string();
            Integer code = responses.code();
            System.out.println(jsonData);
            //Getting data from server
            try {
                JSONObject Jobject = new JSONObject(jsonData);

                // A status other than 200 is only logged. The body has already been parsed but is
                // ignored, and dataToReturn stays empty.
                if(code != 200){
                    System.out.println("restricted or error");
                }else{
                    dataToReturn = Jobject.getString("response");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("something went wrong on HTTP uploading");
        }

        return dataToReturn;
    }

    @Override
    public void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground finishes; with no listener the result is
        // dropped.
        if (mListener != null) {
            mListener.GetResult(result);
        }
    }


}
