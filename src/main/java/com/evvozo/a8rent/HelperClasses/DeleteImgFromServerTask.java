/*
 * Asks the server to delete one listing image, named by its file name together with the building
 * and unit it belongs to. These values are posted with a bearer token on a background thread. The
 * server's "response" string goes to the listener on the UI thread. A status other than 200, a
 * body that is not JSON, or a network error all deliver an empty string instead.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.evvozo.a8rent.Interface.ImgToServerInteface;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteImgFromServerTask extends AsyncTask<Void, Void, String> {

    private ImgToServerInteface mListener;
    private String unitNumber;
    private String filename;
    private String bldgname;

    private String JWT_TOKEN;
    private static final String URL_DELETE_IMG = "https://listings.example/wp-json/jwt-auth/v1/listing_img_delete";

    /**
     * The first three parameters are filename, bldgname and unitNumber in that order; all are
     * plain strings, so callers must keep that order.
     */
    public DeleteImgFromServerTask(String filename, String bldgname,
                                   String unitNumber,
                                   String JWT_TOKEN,
                                   ImgToServerInteface mListener) {

        this.bldgname =   bldgname;
        this.unitNumber = unitNumber;
        this.JWT_TOKEN  = JWT_TOKEN;
        this.mListener  = mListener;
        this.filename = filename;

    }

    @Override
    public String doInBackground(Void... voids) {

        String dataToReturn = "";
        OkHttpClient client = new OkHttpClient();

        String token = "Bearer " + JWT_TOKEN;

        // The source field is fixed to "allimg" for every request; unit, bldg and filename pick
        // out the image.
        FormBody formBody = new FormBody.Builder()
                .add("source", "allimg")
                .add("unit", unitNumber)
                .add("bldg", bldgname)
                .add("filename", filename)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("Authorization", token)
                .url(URL_DELETE_IMG)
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

                // A status other than 200 is logged and dataToReturn stays "", even though the
                // body was already parsed.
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
        if (mListener != null) {
            mListener.UploadResult(result);
        }
    }

}
