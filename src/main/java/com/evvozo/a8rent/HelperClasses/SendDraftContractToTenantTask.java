/*
 * Sends a draft contract from the owner for property pid to tenant tid. The two term arrays are
 * each turned into JSON text with Gson and posted as form fields next to the ids, under the
 * caller's bearer token. The reply is reduced to a single status string and reported through the
 * listener's UploadResult on the main thread.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.evvozo.a8rent.Interface.CheckPriceByBuildingInterface;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the ids plus two term arrays sent as JSON text. The listener gets "SUCCESS" only for a 200
 * whose "response" is exactly "SUCCESS"; in every other case it gets "".
 */
public class SendDraftContractToTenantTask extends AsyncTask<Void, Void, String> {


    private String tid, pid;
    private String JWT_TOKEN;
    private static final String URL_SEND_DRAFT_CONTRACT = "https://listings.example/wp-json/jwt-auth/v1/owner_send_draft_contract";
    private CheckPriceByBuildingInterface mListener;
    private String[] mShortTerms;
    private String[] mLongTerms;


    /**
     * The argument order is tid, then pid, the reverse of the form-field order below.
     */
    public SendDraftContractToTenantTask(String tid, String pid, String token,  String[] shortTerms, String[] longTerms, CheckPriceByBuildingInterface listener) {
        this.pid = pid;
        this.tid = tid;

        mShortTerms = shortTerms;
        mLongTerms = longTerms;

        JWT_TOKEN = token;
        mListener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        // result stays "" and is returned on every failure; returnStatus becomes "SUCCESS" only on
        // an exact match.
        String result = "";
        String returnStatus = "";

        OkHttpClient client = new OkHttpClient();

        String Header = "Bearer " + JWT_TOKEN;

        Gson gson = new Gson();

        // Gson turns a String array into JSON array text, so {"a","b"} becomes ["a","b"]. A null
        // array becomes the text null.
        String shArray = gson.toJson(mShortTerms);
        String lArray = gson.toJson(mLongTerms);


        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("pid", pid);
        bodyBuilder.add("tid", tid);
        // The short terms go under "terms" and the long terms under "terms2".
        bodyBuilder.add("terms", shArray);
        bodyBuilder.add("terms2", lArray);




        RequestBody formBody = bodyBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-Type","multipart/form-data");
        builder.addHeader("Authorization", Header);


        Request request = builder.url(URL_SEND_DRAFT_CONTRACT).post(formBody).build();

        String resStr;
        Integer resCode;

        try {
            Response response = client.newCall(request).execute();
            resStr = response.body().string();
            resCode = response.code();
            System.out.println(resStr);

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("something went wrong on HTTP uploading");
            return result;
        }

        try {
            JSONObject obj = new JSONObject(resStr);

            // A non-200 reply returns "" once its body parses, without its content being read.
            if(resCode != 200){
                return result;
            } else{
                String succR = obj.getString("response");

                // The match is exact and case-sensitive, so "success" or "SUCCESS " both yield "".
                if(succR.equals("SUCCESS")){
                    returnStatus = "SUCCESS";
                }

                return returnStatus;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }


    }


    @Override
    public void onPostExecute(String result) {

        if(mListener != null){
            // The listener gets the status string unchanged: "SUCCESS" or "".
            mListener.UploadResult(result);
        }
    }

}
