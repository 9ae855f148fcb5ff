/*
 * Creates a rental listing by posting all its details as form fields with a bearer token on a
 * background thread: building, location, unit facts, prices and cheque count. The constructor only
 * stores the values. doInBackground builds the form, sends it, and returns the server's "response"
 * string when the status is 200. For any other status, a body that is not JSON, or a network
 * error, it returns an empty string. onPostExecute then hands that string to the listener on the
 * UI thread.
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

public class CreateListingTask extends AsyncTask<Void, Void, String> {

    private ImgToServerInteface mListener;
    private String dbuid;
    private String bedroomsQTY;
    private String latitude;
    private String longitude;
    private String dewaNumber;
    private String areaName;
    private String bldgName;
    private String amenities;
    private String includedsrv;
    private String propType;
    private String bathQTY;
    private String parkQTY;
    private String unitNumber;
    private String descript;
    private String rentalType;
    private String unitSize;
    private String unitPrice;
    private String recPrice;
    private String chequesQTY;
    private String reidingBldgID;

    private String JWT_TOKEN;
    private static final String URL_CREATE_LISTING = "https://listings.example/wp-json/jwt-auth/v1/createListing_json";

    /**
     * The twenty string arguments are positional, starting with bldgName, dewaNumber and areaName,
     * and their order differs from the field order above. A swapped pair still compiles, but its
     * values are posted under the wrong form keys.
     */
    public CreateListingTask(
            String bldgName,
            String dewaNumber,
            String areaName,
            String latitude,
            String longitude,
            String roomsQTY,
            String JWT_TOKEN,
            String amenities,
            String includedsrv,
            String propType,
            String parkQTY,
            String bathQTY,
            String unitNumber,
            String descript,
            String rentalType,
            String unitSize,
            String unitPrice,
            String recPrice,
            String chequesQTY,
            String reidingBldgID,
            ImgToServerInteface mListener) {

        bedroomsQTY     = roomsQTY;
        this.JWT_TOKEN  = JWT_TOKEN;
        this.latitude   = latitude;
        this.longitude  = longitude;
        this.dewaNumber = dewaNumber;
        this.areaName   = areaName;
        this.bldgName   = bldgName;
        this.amenities  = amenities;
        this.includedsrv = includedsrv;
        this.propType   = propType;
        this.parkQTY   = parkQTY;
        this.bathQTY   = bathQTY;
        this.unitNumber   = unitNumber;
        this.descript   = descript;
        this.rentalType   = rentalType;
        this.unitSize   = unitSize;
        this.unitPrice   = unitPrice;
        this.recPrice   = recPrice;
        this.chequesQTY   = chequesQTY;
        this.reidingBldgID = reidingBldgID;
        this.mListener  = mListener;

    }

    @Override
    public String doInBackground(Void... voids) {

        OkHttpClient client = new OkHttpClient();

        String token = "Bearer " + JWT_TOKEN;


        // These form keys are what the server reads, so renaming one changes the request. The
        // bedroom count is sent twice, as numberOfBedRoom and as bdrm.
        FormBody formBody = new FormBody.Builder()
                .add("latitude", latitude)
                .add("longitude", longitude)
                .add("dewaNumber", dewaNumber)
                .add("areaName", areaName)
                .add("bldgName", bldgName)
                .add("amenities", amenities)
                .add("includedsrv", includedsrv)
                .add("propType", propType)
                .add("numberOfBathRoom", bathQTY)
                .add("numberOfBedRoom", bedroomsQTY)
                .add("numberOfParking", parkQTY)
                .add("unitNumber", unitNumber)
                .add("description", descript)
                .add("rentalType", rentalType)
                .add("size", unitSize)
                .add("unitPrice", unitPrice)
                .add("recPrice", recPrice)
                .add("chequesQTY", chequesQTY)
                .add("reidingID", reidingBldgID)
                .add("bdrm", bedroomsQTY)
                .build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("Authorization", token)
                .url(URL_CREATE_LISTING)
                .post(formBody)
                .build();

        Response responses = null;
        try {
            responses = client.newCall(request).execute();
            String jsonData = responses.body().string();
            Integer code = responses.code();
            // Prints the raw body to standard output before parsing it, whatever the status code.
            System.out.println(jsonData);
            //Getting data from server
            try {
                JSONObject Jobject = new JSONObject(jsonData);

                // A reply other than 200 returns "" even when its body parses. A JSON error falls
                // through to the final return, which is also "", so callers cannot tell these
                // failures apart.
                if (code != 200) {
                    return "";
                } else {
                    return Jobject.getString("response");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("something went wrong on HTTP uploading");
        }


        return "";
    }

    /**
     * Left empty: when the task is cancelled, onPostExecute is skipped and the listener receives
     * no result.
     */
    @Override
    protected void onCancelled() {
        ;
    }

    /**
     * Runs on the UI thread; if there is no listener, the result is discarded.
     */
    @Override
    public void onPostExecute(String result) {
        if (mListener != null) {
            mListener.UploadResult(result);
        }
    }


}
