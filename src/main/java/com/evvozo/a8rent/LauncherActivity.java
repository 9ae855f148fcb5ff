/*
 * Chooses the first screen from the saved login token. If a token is stored, it clears the saved
 * validity flag and starts checkToken, which posts the token to the validate endpoint in the
 * background. onPostExecute opens MainActivity and saves "valid" only when the response code is
 * jwt_auth_valid_token; any other outcome opens SignInTypeActivity. With no stored token it goes
 * straight to sign-in, and mCheckTokenTask keeps two checks from running at once.
 */
package com.evvozo.a8rent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {
    SharedPreferences mSettings;
    String APP_PREFERENCES_TOKEN = "8token", APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";
    String JWT_TOKEN = "";
    public static final String APP_PREFERENCES = "8set";
    private static final String VALIDATE_URL = "https://rental.example/wp-json/jwt-auth/v1/token/validate";
    private checkToken mCheckTokenTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        if (mSettings.contains(APP_PREFERENCES_TOKEN)) {
            JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
            //Remove status of valid token for new check
            mSettings.edit().remove(APP_PREFERENCES_TOKEN_VALID).apply();
            checkingToken(); //проверка срока жизни токена. Если он валидный, то сразу пойти на главный экран
        } else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SignInTypeActivity.class);
            startActivity(intent);
        }
    }
    private void checkingToken() {
        // A check already in flight is not duplicated; the field is cleared in onPostExecute and
        // onCancelled.
        if (mCheckTokenTask != null) {
            return;
        }
        mCheckTokenTask = new checkToken();
        mCheckTokenTask.execute();
    }

    public class checkToken extends AsyncTask<Void, Void, String> {

        checkToken() {
        }

        @Override
        protected String doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            String token =  "Bearer " + JWT_TOKEN;
            // The bearer token goes both in this form field and in the Authorization header below.
            RequestBody formBody = new FormBody.Builder()
                    .add("Authorization", token)
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", token);
            Request requestWP = builder.url(VALIDATE_URL)
                    .post(formBody)
                    .build();
            try {//делаем запрос на wp, получаем ответ и код ответа
                Response responseWP = client.newCall(requestWP).execute();
                String respJson = responseWP.body().string();
                int statusCode = responseWP.code();
                // Only HTTP 200 is parsed; any other status returns an empty string, which
                // onPostExecute treats as invalid.
                if(statusCode==200){
                    JSONObject JObj = null;
                    try {
                        JObj = new JSONObject(respJson);
                        // getString throws JSONException when the code key is missing, which falls
                        // to the empty-string return.
                        String message = JObj.getString("code");
                        return message;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("something went wrong on JSON");
                        // Every failure path returns an empty string rather than null, so the
                        // equals call in onPostExecute always has a value and sends the user to
                        // sign-in.
                        return "";
                    }
                }
                else return "";

            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        @Override
        protected void onPostExecute(String code) {
            // Cleared first so checkingToken can start a new check later.
            mCheckTokenTask = null;
            // Compared against the endpoint's code value; a 200 response with any other code still
            // leads to sign-in.
            if (code.equals("jwt_auth_valid_token")) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_TOKEN_VALID, "valid");
                editor.apply();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SignInTypeActivity.class);
                startActivity(intent);
            }
        }

        @Override
        protected void onCancelled() {
            mCheckTokenTask = null;
        }
    }
}
