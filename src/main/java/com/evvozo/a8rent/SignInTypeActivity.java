/*
 * Validation in attemptSignIn runs first. Only a login and a password that are both non-empty
 * start a signIn task, and mSignInTask blocks a second task until onPostExecute or onCancelled
 * clears it. The task's doInBackground does the request and every preference write and returns
 * only a success flag. onPostExecute then just chooses between opening MainActivity and showing a
 * failure toast.
 */
package com.evvozo.a8rent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with an e-mail or phone number and a password, stores the user in "8set" and opens
 * MainActivity. The user can also go on without signing in.
 */
public class SignInTypeActivity extends AppCompatActivity {
    SharedPreferences mSettings;
    /**
     * The token and qbid keys below are read back from this file by MyContracts, ViewedProp and
     * SplashActivity.
     */
    public static final String APP_PREFERENCES = "8set";
    String APP_PREFERENCES_TOKEN = "8token";
    String APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";
    String APP_PREFERENCES_USER_TYPE = "userType";
    String APP_PREFERENCES_QBID = "qbid";
    String APP_PREFERENCES_ISEMAIL = "isemail";
    String APP_PREFERENCES_EMAIL = "uemail";
    String APP_PREFERENCES_CELL = "phone";
    String APP_PREFERENCES_FNAME = "fname";
    String APP_PREFERENCES_LNAME = "lname";
    private static final String TOKEN_URL = "https://rental.example/wp-json/jwt-auth/v1/token";
    private signIn mSignInTask = null;
    EditText mLogin, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_type);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mLogin = findViewById(R.id.signin_login);
        mPassword = findViewById(R.id.signin_password);

        Button btnSignIn = findViewById(R.id.signin_button);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSignIn();
            }
        });

        Button btnSkip = findViewById(R.id.signin_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity without touching preferences and leaves this screen on the
                // back stack.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void attemptSignIn() {
        // A tap while a request is running is ignored.
        if (mSignInTask != null) {
            return;
        }
        // Only the login is trimmed; the password is sent exactly as typed, spaces included.
        String login = mLogin.getText().toString().trim();
        String password = mPassword.getText().toString();
        // An error is shown on the first empty field only; the password is checked only once the
        // login is filled.
        if (login.isEmpty()) {
            mLogin.setError(getString(R.string.signin_field_required));
            return;
        }
        if (password.isEmpty()) {
            mPassword.setError(getString(R.string.signin_field_required));
            return;
        }
        mSignInTask = new signIn(login, password);
        mSignInTask.execute();
    }

    public class signIn extends AsyncTask<Void, Void, Boolean> {

        String login, password;

        signIn(String login, String password) {
            this.login = login;
            this.password = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            // Sent as a form-encoded body with username and password fields and no Authorization
            // header.
            RequestBody formBody = new FormBody.Builder()
                    .add("username", login)
                    .add("password", password)
                    .build();
            Request request = new Request.Builder()
                    .url(TOKEN_URL)
                    .post(formBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                String respJson = response.body().string();
                System.out.println(respJson);
                // Any non-200 status counts as a failure, whatever the body says.
                if (response.code() != 200) {
                    return false;
                }
                JSONObject user = new JSONObject(respJson);
                // Nothing is stored until apply. If any key is missing, getString throws before
                // apply runs, and nothing from this reply is kept.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_TOKEN, user.getString("token"));
                editor.putString(APP_PREFERENCES_TOKEN_VALID, "valid");
                editor.putString(APP_PREFERENCES_USER_TYPE, user.getString("userType"));
                editor.putString(APP_PREFERENCES_QBID, user.getString("qbid"));
                // Derived from the typed login, not from the reply: "name@host" stores true, while
                // a phone number stores false.
                editor.putBoolean(APP_PREFERENCES_ISEMAIL, login.contains("@"));
                editor.putString(APP_PREFERENCES_EMAIL, user.getString("user_email"));
                editor.putString(APP_PREFERENCES_CELL, user.getString("phone"));
                editor.putString(APP_PREFERENCES_FNAME, user.getString("fname"));
                editor.putString(APP_PREFERENCES_LNAME, user.getString("lname"));
                // apply writes to disk asynchronously, but the in-memory preferences already hold
                // these values when MainActivity starts.
                editor.apply();
                return true;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean signedIn) {
            // Cleared first so that a failed attempt can be retried.
            mSignInTask = null;
            if (signedIn) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), R.string.signin_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            mSignInTask = null;
        }
    }
}
