/*
 * Uploads one image file with its building and unit names as a multipart POST, authenticated by a
 * bearer token, and reports the stored filename back to a listener. doInBackground makes the
 * blocking network call on AsyncTask's worker thread and returns the filename, or an empty string
 * on any failure. AsyncTask then passes that string to onPostExecute on the main thread, which
 * forwards it to the listener if one was given.
 */
package com.evvozo.a8rent.HelperClasses;

import android.os.AsyncTask;

import com.evvozo.a8rent.Interface.ImgToServerInteface;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgToServerTask extends AsyncTask<Void, Void, String> {
    private static final String URL_UPLOAD_REST =
            "https://listings.example/wp-json/jwt-auth/v1/listing_img_upload";


    private File file;
    private String bldgname;
    private String unitNumber;

    private String JWT_TOKEN;

    private ImgToServerInteface mListener;

    public UploadImgToServerTask(File file, String bldgname, String unitNumber,  String JWT_TOKEN, ImgToServerInteface mListener){
        this.file = file;
        this.bldgname = bldgname;
        this.unitNumber = unitNumber;
        this.JWT_TOKEN = JWT_TOKEN;

        this.mListener = mListener;

    }

    @Override
    public String doInBackground(Void... params) {
        Response response = null;
        // Stays "" unless the call, the status check and the JSON checks all succeed, so callers
        // only need to test for emptiness.
        String img_url = "";
        String responseS = "";
        Integer responseCode = 500;
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
        //! create upload file request params
        final String auth_token = "Bearer "+JWT_TOKEN;

        // The file bytes go in the part "ibenic_file_upload" under the file's own name, and
        // "element" is always sent as "allimg".
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("ibenic_file_upload", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file))
                .addFormDataPart("element", "allimg")
                .addFormDataPart("unit", unitNumber)
                .addFormDataPart("bldg", bldgname)
                .build();

        Request.Builder rbuilder = new Request.Builder();
        rbuilder.addHeader("Content-Type", "multipart/form-data");
        rbuilder.addHeader("Authorization", auth_token);

        Request request = rbuilder
                .url(URL_UPLOAD_REST)
                .post(requestBody)
                .build();


        try {
            response = okHttpClient.newCall(request).execute();
            // string() reads the whole body and closes it, so the body can be read only once.
            responseS = response.body().string();
            responseCode = response.code();
            System.out.println(responseS);
        } catch (IOException iox) {
            iox.printStackTrace();
            System.out.println("something went wrong on HTTP uploading");
            return "";
        }

        try
        {
            // The JSON is parsed before the status code is checked, so a non-JSON error body
            // throws here and ends in the catch with "" returned.
            JSONObject mJson =new JSONObject(responseS);
            if(responseCode != 200)
            {
                System.out.println("restricted or error");
            }
            else
            {
                // getString throws JSONException when "response" or "filename" is missing; the
                // catch below then leaves img_url as "".
                if(mJson.getString("response").equals("SUCCESS"))
                {
                    img_url = mJson.getString("filename");
                }
            }
        } catch (JSONException jx)
        {
            jx.printStackTrace();
        }


        return img_url;

    }
    @Override
    public void onPostExecute(String Img_url) {
        // The listener is optional; with null, the result is only logged.
        if (mListener != null) {
            mListener.UploadResult(Img_url);
        }

        if(!Img_url.equals("")) {
            System.out.println("success uploading allimg");
        } else {
            System.out.println("something went wrong");
        }

    }

}
