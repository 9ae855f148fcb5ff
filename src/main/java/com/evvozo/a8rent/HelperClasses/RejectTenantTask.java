/*
 * Runs on a background thread and reports on the main thread. The listener gets "" after a network
 * error, a non-200 status, or a body that is not a JSON object with a "response" key.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.evvozo.a8rent.Interface.ReturnStringInterface;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts pid, tid and the landlord's reason to the reject endpoint and passes the server's
 * "response" string to the listener.
 */
public class RejectTenantTask extends AsyncTask<Void, Void, String> {


    private String tid, pid, start_time, reason;
    private String JWT_TOKEN;
    private static final String URL_REJECT_TENANT = "https://listings.example/wp-json/jwt-auth/v1/reject_tenant_rest";
    private ReturnStringInterface mListener;


    /**
     * The argument order is pid, then tid; the form sends them under those same names.
     */
    public RejectTenantTask(String pid, String tid, String reason, String token, ReturnStringInterface listener) {
        this.pid = pid;
        this.tid = tid;
        this.reason = reason;
        JWT_TOKEN = token;
        mListener = listener;
    }

    @Override
    public String doInBackground(Void... params) {
        // Every failure path returns this empty string unchanged.
        String result = "";

        OkHttpClient client = new OkHttpClient();

        // An empty token still yields "Bearer " followed by nothing.
        String Header = "Bearer " + JWT_TOKEN;



        FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("pid", pid);
            bodyBuilder.add("tid", tid);
            bodyBuilder.add("reason", reason);




        RequestBody formBody = bodyBuilder.build();

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Content-Type","multipart/form-data");
        builder.addHeader("Authorization", Header);


        Request request = builder.url(URL_REJECT_TENANT).post(formBody).build();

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

            // A non-200 body must still parse as JSON, but its content is ignored and the result
            // stays "".
            if(resCode != 200){
                System.out.println("restricted or error");
            } else{ // 200
                result = obj.getString("response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onPostExecute(String response) {

        // With no listener, the result is dropped.
        if(mListener != null){
            mListener.GetResult(response);
        }
    }

}
