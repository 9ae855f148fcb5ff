/*
 * Shows the signed-in user's account screen: profile details read from shared preferences, links
 * to other screens, a logout action, and two image slots (profile and ID front) whose documents
 * are fetched from, uploaded to and deleted on a server. onCreate reads the stored token and user
 * type, builds the views and starts GetUploadedDocs, whose result fills the slots through
 * showUploadedImages. An upload goes from a button tap through the image picker to onImagePicked
 * and then uploadPhotoToServer, and a delete goes from the same button to deletePhotoFromServer.
 * Both end in showProgress, which sets each slot's image, spinner, placeholder text and button.
 * Each background task sends the stored token as a Bearer header, and one field per task kind
 * keeps at most one of each kind running at a time.
 */
package com.evvozo.a8rent;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvozo.a8rent.ui.activity.BaseActivity;
import com.evvozo.a8rent.ui.activity.SplashActivity;
import com.quickblox.sample.core.utils.imagepick.ImagePickHelper;
import com.quickblox.sample.core.utils.imagepick.OnImagePickedListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives picked images through OnImagePickedListener; the request code given to the picker
 * arrives as iBtnId and selects the slot to update.
 */
public class MyAccount extends BaseActivity implements OnImagePickedListener {

    static final String APP_PREFERENCES = "8set"; //Общие настройки сохраненные
    static final int REQUEST_GALLERY = 100;
    /**
     * Keys into the APP_PREFERENCES store; onCreate reads the token, user type, email, phone and
     * names under them, and the logout branch of goToSelectedLink removes them.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    String APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";
    String  APP_PREFERENCES_NAME= "8token";
    String APP_PREFERENCES_USER_TYPE = "userType";
    String APP_PREFERENCES_QBID = "qbid";
    String APP_PREFERENCES_ISEMAIL = "isemail";
    String APP_PREFERENCES_EMAIL = "uemail";
    String APP_PREFERENCES_CELL = "phone";
    String APP_PREFERENCES_FNAME = "fname";
    String APP_PREFERENCES_LNAME = "lname";

    /**
     * Keys under which saveFileUrlToPreferences stores a document path, one for each source prefix
     * that getUploadSource can return.
     */
    public String APP_PREFERENCES_URL_PFP = "url_pfp";
    public String APP_PREFERENCES_URL_IDF = "url_idf";
    public String APP_PREFERENCES_URL_IDB = "url_idb";
    public String APP_PREFERENCES_URL_PSI = "url_psi";
    public String APP_PREFERENCES_URL_POA = "url_poa";
    public String APP_PREFERENCES_URL_POA_PID = "url_poa_pid";
    public String APP_PREFERENCES_URL_POA_VIP = "url_poa_vip";

    String justPath;
    private static final String URL_GET_UPLOAD_DIR = "https://app.example/wp-json/jwt-auth/v1/get_user_upload_dir";
    private static final String URL_UPLOAD_REST = "https://app.example/wp-json/jwt-auth/v1/andr_upload";
    private static final String URL_GET_DOCS = "https://app.example/wp-json/jwt-auth/v1/get_uploaded_docs";
    private static final String URL_DELETE_DOCS = "https://app.example/wp-json/jwt-auth/v1/andr_delete_doc";
    String user_upload_url = "";
    SharedPreferences mSettings;
    /**
     * Read once in onCreate and prefixed with Bearer in every request; when no token is stored, it
     * stays empty and the header holds only the prefix.
     */
    String JWT_TOKEN = "";
    TextView txtUserName, txtEmail, txtMobile, txtUserType, txtNoPFP, txtNoIDF, txtNoIDB;
    ProgressBar pbPFP, pbIDF, pbIDB;
    Button btnPFP, btnIDF, btnIDB, btnPOA, btnVIP;
    ImageView mPFPImage, mIDFImage, mIDBImage;
    /**
     * Request codes handed to the image picker that also serve as slot ids: showProgress switches
     * on them, and getUploadSource maps each one to the server's source prefix.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 721;
    private static final int REQUEST_CODE_PFP = 722;
    private static final int REQUEST_CODE_IDF = 723;
    private static final int REQUEST_CODE_IDB = 724;
    private static final int REQUEST_CODE_PSI = 725;
    private static final int REQUEST_CODE_POA = 726;
    private static final int REQUEST_CODE_POA_PID = 727;
    private static final int REQUEST_CODE_POA_VIP = 728;
    private Uri selectedFileUri;
    private Uri mOriginalUri;
    private Uri mFromPathUri;
    private String mConvertedPath;
    /**
     * One reference per background task kind. While it is non-null, a task of that kind is
     * running, and getDocs, deletePhoto and uploadFile return early; the task clears it in
     * onPostExecute or onCancelled.
     */
    private GetUploadedDocs mDocsTask = null;
    private deletePhotoFromServer mDeleteTask = null;
    private uploadPhotoToServer mUploadTask = null;
    /**
     * Parallel lists filled by GetUploadedDocs: index i in both refers to the same server entry,
     * so entries must always be added to both together.
     */
    ArrayList<String> doc_links_array = new ArrayList<String>();
    ArrayList<String> doc_type_array = new ArrayList<String>();
    String userType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar becomes the action bar here, so the next call enables the Up arrow on this
        // toolbar.
        setSupportActionBar(toolbar);

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


// Общие настройки
    //считываем данные с локального хранилища
    mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
    // Both values are read before initViews, which branches on userType; the empty defaults still
    // let the screen build.
    JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
    userType = mSettings.getString(APP_PREFERENCES_USER_TYPE, "");
        initViews();

        //set user data to views
        txtEmail.setText(mSettings.getString(APP_PREFERENCES_EMAIL,""));
        // Any type other than exactly tenant, including the empty default, gets the landlord
        // label.
        if (userType.equals("tenant")) {
            txtUserType.setText(getResources().getString(R.string.tenant));
        } else {
            txtUserType.setText(getResources().getString(R.string.landlord));
        }
        txtMobile.setText(mSettings.getString(APP_PREFERENCES_CELL,""));
        // The two names are joined with one space, so when both are missing the view shows just
        // that space.
        txtUserName.setText(mSettings.getString(APP_PREFERENCES_FNAME,"") + " " + mSettings.getString(APP_PREFERENCES_LNAME,""));

        // Started after initViews so the slot views exist by the time the result is applied on the
        // UI thread.
        getDocs();



    }

    /**
     * Bound to the slot buttons. Both the delete call and the picker use the tapped slot's
     * REQUEST_CODE, so every later step updates that same slot.
     */
    public void uploadPFP(View v) {

        String strButtonText = ((Button) v).getText().toString();
        // The button's label decides the action. A label of exactly "DELETE" removes the stored
        // image, and any other label opens the picker. showUploadedImages and showProgress switch
        // the label between R.string.delete and R.string.upload, so those resources and this
        // literal must stay in step.
        if (strButtonText.equals("DELETE")) {
            // Only btnIDF and btnPFP are handled; a tap from any other view matches neither switch
            // and does nothing.
            switch (v.getId()) {
                case R.id.btnIDF:
                    deletePhoto("idf_", REQUEST_CODE_IDF);
                    break;
                case R.id.btnPFP:
                    deletePhoto("pfp_", REQUEST_CODE_PFP);
                    break;
            }
        } else {
            //Открываем окно выбора файла
            switch (v.getId()) {
                case R.id.btnIDF:
                    // REQUEST_CODE_IDF names the ID-front slot; the same constant later selects
                    // that slot in showProgress and the idf_ source in getUploadSource.
                    new ImagePickHelper().pickAnImage(this, REQUEST_CODE_IDF);
                    break;
                case R.id.btnPFP:
                    new ImagePickHelper().pickAnImage(this, REQUEST_CODE_PFP);
                    break;
            }
        }
    }

    /**
     * Opens the screen for the tapped row; a view id not listed here does nothing.
     */
    public void goToSelectedLink(View view) {
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.constrChat:
                intent.setClass(getApplicationContext(), SplashActivity.class);
                startActivity(intent);
                break;
            case R.id.constrListed:
                intent.setClass(getApplicationContext(), ListedProp.class);
                startActivity(intent);
                break;
            case R.id.constrViewed:
                System.out.println("Viewed clicked");
                intent.setClass(getApplicationContext(), ViewedProp.class);
                startActivity(intent);
                break;
            case R.id.constrLogout:
                // Clears the stored session and profile keys before opening the sign-in type
                // screen. apply writes to disk in the background, but later reads of mSettings in
                // this process already see the removals.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.remove(APP_PREFERENCES_TOKEN_VALID);
                editor.remove(APP_PREFERENCES_TOKEN);
                editor.remove(APP_PREFERENCES_USER_TYPE);
                editor.remove(APP_PREFERENCES_QBID);
                editor.remove(APP_PREFERENCES_ISEMAIL);
                editor.remove(APP_PREFERENCES_EMAIL);
                editor.remove(APP_PREFERENCES_CELL);
                editor.remove(APP_PREFERENCES_FNAME);
                editor.remove(APP_PREFERENCES_LNAME);
                editor.apply();
                intent.setClass(getApplicationContext(), SignInTypeActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes straight to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts GetUploadedDocs unless one is already running; a second call in that case is dropped,
     * not queued.
     */
    private void getDocs() {
        if (mDocsTask != null) {
            return;
        }
        mDocsTask = new GetUploadedDocs();
        mDocsTask.execute();

    }

    /**
     * strImgTypeId is the source prefix sent to the server and btnId the slot to reset on success;
     * a call made while a delete is running is ignored.
     */
    private void deletePhoto(String strImgTypeId, int btnId) {
        if (mDeleteTask != null) {
            return;
        }
        mDeleteTask = new deletePhotoFromServer(strImgTypeId, btnId);
        mDeleteTask.execute();

    }

    /**
     * Puts the slot into its loading state before the request starts, so the spinner shows while
     * uploadPhotoToServer runs. A file picked while an upload is running is dropped, and its slot
     * is left as it was.
     */
    private void uploadFile(File file, int iBtnId) {
        if (mUploadTask != null) {
            return;
        }
        showProgress(true, iBtnId, true, null);
        mUploadTask = new uploadPhotoToServer(file, iBtnId);
        mUploadTask.execute();
    }

    @Override
    public void onImagePicked(int iBtnId, File file) {
        uploadFile(file, iBtnId);

    }

    @Override
    public void onImagePickClosed(int iBtnId) {

    }

    @Override
    public void onImagePickError(int iBtnId, Exception e) {

    }

    /**
     * Applies the server's document list to the slots. Only two doctype values are mapped:
     * passport_front fills the profile slot and id_front fills the ID-front slot, and other types
     * are skipped. A match loads its URL with Picasso, hides the placeholder and spinner, and
     * turns the button into a red delete button. Example: types [id_front] with links [u1] load u1
     * into mIDFImage and relabel btnIDF as delete.
     */
    private void showUploadedImages(ArrayList<String> doc_links_array, ArrayList<String> doc_type_array) {
        for (int i = 0; i < doc_links_array.size(); i++) {
            String strDocType = doc_type_array.get(i);
            switch (strDocType) {
                case "passport_front":
                    Picasso.get().load(doc_links_array.get(i)).into(mPFPImage);
                    txtNoPFP.setVisibility(View.GONE);
                    pbPFP.setVisibility(View.GONE);
                    btnPFP.setBackgroundResource(R.drawable.red_box_red_border);
                    btnPFP.setTextColor(getResources().getColor(R.color.white));
                    btnPFP.setText(getResources().getString(R.string.delete));
                    mPFPImage.setVisibility(View.VISIBLE);
                    break;
                case "id_front":
                    Picasso.get().load(doc_links_array.get(i)).into(mIDFImage);
                    txtNoIDF.setVisibility(View.GONE);
                    pbIDF.setVisibility(View.GONE);
                    btnIDF.setBackgroundResource(R.drawable.red_box_red_border);
                    btnIDF.setTextColor(getResources().getColor(R.color.white));
                    btnIDF.setText(getResources().getString(R.string.delete));

                    mIDFImage.setVisibility(View.VISIBLE);

                    break;

            }

        }
    }

    /**
     * Fetches the uploaded documents with an empty POST and, on the background thread, appends
     * each entry's url and doctype to the parallel lists; onPostExecute then reads those lists on
     * the UI thread.
     */
    class GetUploadedDocs extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            OkHttpClient client = new OkHttpClient();

            FormBody body = new FormBody.Builder()
                    .build();

            String strToken = "Bearer " + JWT_TOKEN;
            String inputLine;
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("accept", "application/json")
                    .addHeader("Authorization", strToken)
                    .url(URL_GET_DOCS)
                    .post(body)
                    .build();

            Response response;
            try {
                response = client.newCall(request).execute();
                // The whole reply is read into a string, and any status code is accepted at this
                // point; a body that is not a JSON array fails in the parse below, and the task
                // returns false.
                inputLine = response.body().string();
                System.out.println(inputLine);

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                // Returning false skips showUploadedImages, so the slots keep the state set by the
                // layout.
                return false;
            }

            try {
                // Expects an array of objects that each hold url and doctype. A missing key
                // throws, and entries added before it stay in the lists but are not shown, because
                // the task returns false.
                JSONArray JsonArr = new JSONArray(inputLine);

                for (int i = 0, size = JsonArr.length(); i < size; i++) {
                    JSONObject objectInArray = JsonArr.getJSONObject(i);
                    String strDocURL = objectInArray.getString("url");
                    String strDocType = objectInArray.getString("doctype");
                    doc_links_array.add(strDocURL);
                    doc_type_array.add(strDocType);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("something went wrong on JSON while get docs");
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so a later getDocs call can start a new fetch, whether this one
            // succeeded or not.
            mDocsTask = null;

            if (success) {
                showUploadedImages(doc_links_array, doc_type_array);

            } else {
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mDocsTask = null;
        }
    }

    /**
     * Asks the server to delete the document for one source prefix, sent as the form field source;
     * for example, pfp_ targets the profile slot.
     */
    class deletePhotoFromServer extends AsyncTask<Void, Void, Boolean> {
        String source;
        int btnId;

        private deletePhotoFromServer(String strSource, int iBtnId) {
            source = strSource;
            btnId = iBtnId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("source", source);
            FormBody formBody = formBuilder.build();

            String strToken = "Bearer " + JWT_TOKEN;
            String inputLine;

            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", strToken);
            builder.url(URL_DELETE_DOCS);
            builder.post(formBody);
            Request request = builder.build();


            Response response;
            try {
                response = client.newCall(request).execute();
                inputLine = response.body().string();
                System.out.println(inputLine);

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP");
                return false;
            }

            // The response body is printed but never checked; a refused delete keeps the slot as
            // it is, since the document stays on the server.
            return response.code() == 200;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared before the UI update so the same button can start another delete or, once
            // reset, an upload.
            mDeleteTask = null;

            if (success) {
                //Очищаем imageView
                showProgress(false, btnId, false, null);

            } else {
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mDeleteTask = null;
        }
    }

    /**
     * Sets one slot's views for three states. With inProgress true, only the spinner shows. With
     * inProgress false and result true, the file is decoded from local storage and the button
     * turns into a red delete button. With result false, the placeholder text and a grey upload
     * button return. file is read only in the second state and must be non-null there. Codes other
     * than REQUEST_CODE_PFP and REQUEST_CODE_IDF change nothing.
     */
    private void showProgress(boolean inProgress, int btnId, boolean result, File file) {
        if (inProgress) {
            switch (btnId) {
                case REQUEST_CODE_PFP:
                    txtNoPFP.setVisibility(View.GONE);
                    pbPFP.setVisibility(View.VISIBLE);
                    mPFPImage.setVisibility(View.GONE);
                    break;
                case REQUEST_CODE_IDF:
                    txtNoIDF.setVisibility(View.GONE);
                    pbIDF.setVisibility(View.VISIBLE);
                    mIDFImage.setVisibility(View.GONE);
                    break;

            }
        } else {
            if (result) {
                switch (btnId) {
                    case REQUEST_CODE_PFP:
                        txtNoPFP.setVisibility(View.GONE);
                        pbPFP.setVisibility(View.GONE);
                        // If the local file is gone, the image view is still made visible, but it
                        // gets no new bitmap and the button keeps its current label.
                        if (file.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            mPFPImage.setImageBitmap(myBitmap);
                            btnPFP.setBackgroundResource(R.drawable.red_box_red_border);
                            btnPFP.setTextColor(getResources().getColor(R.color.white));
                            btnPFP.setText(getResources().getString(R.string.delete));


                        } else {
                            System.out.println("File not exist");
                        }
                        mPFPImage.setVisibility(View.VISIBLE);

                        break;
                    case REQUEST_CODE_IDF:
                        txtNoIDF.setVisibility(View.GONE);
                        pbIDF.setVisibility(View.GONE);
                        if (file.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            mIDFImage.setImageBitmap(myBitmap);
                            btnIDF.setBackgroundResource(R.drawable.red_box_red_border);
                            btnIDF.setTextColor(getResources().getColor(R.color.white));
                            btnIDF.setText(getResources().getString(R.string.delete));
                        } else {
                            System.out.println("File not exist");
                        }
                        mIDFImage.setVisibility(View.VISIBLE);

                        break;

                }

            } else {
                // This empty state follows both a failed upload and a successful delete; it resets
                // the label to upload, so the next tap on uploadPFP opens the picker.
                switch (btnId) {
                    case REQUEST_CODE_PFP:
                        txtNoPFP.setVisibility(View.VISIBLE);
                        pbPFP.setVisibility(View.GONE);
                        mPFPImage.setVisibility(View.GONE);
                        btnPFP.setBackgroundResource(R.drawable.grey_box_grey_border);
                        btnPFP.setTextColor(getResources().getColor(R.color.black));
                        btnPFP.setText(getResources().getString(R.string.upload));

                        break;
                    case REQUEST_CODE_IDF:
                        txtNoIDF.setVisibility(View.VISIBLE);
                        pbIDF.setVisibility(View.GONE);
                        mIDFImage.setVisibility(View.GONE);
                        btnIDF.setBackgroundResource(R.drawable.grey_box_grey_border);
                        btnIDF.setTextColor(getResources().getColor(R.color.black));
                        btnIDF.setText(getResources().getString(R.string.upload));

                        break;

                }

            }
        }
    }

    //Ресурсы
    private void initViews() {

        // Only the profile and ID-front slot views are looked up here; showProgress and
        // showUploadedImages update these fields.
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);
        txtUserName = findViewById(R.id.txtUserName);
        txtUserType = findViewById(R.id.txtUserType);

        btnPFP = findViewById(R.id.btnPFP);

        mPFPImage = findViewById(R.id.imgPFP);
        pbPFP = findViewById(R.id.pbPFP);
        txtNoPFP = findViewById(R.id.txtNoPFP);

        ConstraintLayout constrListed = findViewById(R.id.constrListed);
        ConstraintLayout constrViewed = findViewById(R.id.constrViewed);
        View divider_2 = findViewById(R.id.divider_2);
        View divider3 = findViewById(R.id.divider_my_acc);
        // Tenants see the viewed-properties row and lose divider_my_acc; every other type sees the
        // listed-properties row and loses divider_2. userType must already be set, which is why
        // onCreate reads it before calling this.
        if (userType.equals("tenant")) {
            constrListed.setVisibility(View.GONE);
            constrViewed.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.GONE);
        } else {
            constrListed.setVisibility(View.VISIBLE);
            constrViewed.setVisibility(View.GONE);
            divider_2.setVisibility(View.GONE);
        }

        mIDFImage = findViewById(R.id.imgIDF);
        btnIDF = findViewById(R.id.btnIDF);
        pbIDF = findViewById(R.id.pbIDF);
        txtNoIDF = findViewById(R.id.txtNoIDF);

    }

    /**
     * Stores a path under the key that matches a source prefix; for example, idf_ writes
     * APP_PREFERENCES_URL_IDF. A prefix not listed writes no key, though apply still runs.
     */
    private void saveFileUrlToPreferences(String strImagePath, String btnId) {
        SharedPreferences.Editor editor = mSettings.edit();
        switch (btnId) {
            case "pfp_":
                editor.putString(APP_PREFERENCES_URL_PFP, strImagePath);
                break;
            case "idf_":
                editor.putString(APP_PREFERENCES_URL_IDF, strImagePath);
                break;
            case "idb_":
                editor.putString(APP_PREFERENCES_URL_IDB, strImagePath);
                break;
            case "psi_":
                editor.putString(APP_PREFERENCES_URL_PSI, strImagePath);
                break;
            case "poa_":
                editor.putString(APP_PREFERENCES_URL_POA, strImagePath);
                break;
            case "poa_pid_":
                editor.putString(APP_PREFERENCES_URL_POA_PID, strImagePath);
                break;
            case "poa_vip_":
                editor.putString(APP_PREFERENCES_URL_POA_VIP, strImagePath);
                break;
        }
        editor.apply();
    }

    /**
     * Uploads one picked file as a multipart form, with the file in the part ibenic_file_upload
     * and the slot's source prefix in the part source.
     */
    class uploadPhotoToServer extends AsyncTask<Void, Void, Boolean> {
        File file;
        int btnId;

        private uploadPhotoToServer(File sourceFile, int iBtnType) {
            file = sourceFile;
            btnId = iBtnType;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            OkHttpClient client = new OkHttpClient();

                    // Resolved from the request code; for example, REQUEST_CODE_IDF (723) gives
                    // idf_, and an unlisted code sends an empty source.
                    String source = getUploadSource(btnId);

                    String strToken = "Bearer " + JWT_TOKEN;
                    String inputLine;
                    int iResponseCode;
                    MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("ibenic_file_upload", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file))
                            .addFormDataPart("source", source);
                    MultipartBody multipartBody = multipartBuilder.build();

                    Request.Builder builder = new Request.Builder();
                    builder.addHeader("Content-Type", "multipart/form-data");
                    builder.addHeader("Authorization", strToken);
                    builder.url(URL_UPLOAD_REST);
                    builder.post(multipartBody);
                    Request request = builder.build();
                    Response response;
                    try {
                        response = client.newCall(request).execute();
                        inputLine = response.body().string();

                        iResponseCode = response.code();
                        System.out.println(inputLine);

                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println("something went wrong on HTTP uploading");
                        return false;
                    }

                    try {
                        // Success needs all of these: the body parses as a JSON object, the status
                        // is 200, the keys url, response and source are present, and response
                        // equals SUCCESS. A missing key throws and is caught, so the method
                        // returns false. Other statuses print the body's code field.
                        JSONObject jsonObj = new JSONObject(inputLine);
                        switch (iResponseCode) {
                            case 200:
                                String url = jsonObj.getString("url");
                                String strResp = jsonObj.getString("response");
                                String strSource = jsonObj.getString("source");
                                if (strResp.equals("SUCCESS")) {
                                    return true;
                                }
                                break;
                            default:
                                System.out.println(jsonObj.getString("code"));

                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


            // Nothing was stored: a refused upload or a reply that can't be read.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so the slot can accept a new picked file once this result is shown.
            mUploadTask = null;

            if (success) {
                //Вывести imageView
                showProgress(false, btnId, true, file);

            } else {
                // This branch runs when nothing was stored, and it returns the slot to its empty
                // upload state.
                showProgress(false, btnId, false, null);
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mUploadTask = null;
        }
    }

    /**
     * Shows the tapped image full screen, so v must be an ImageView. The dialog is not cancelable,
     * so the back key does not close it, and tapping the preview is the way to dismiss it.
     */
    public void popupImageDialog(View v){
        final Drawable drawable = ((ImageView)v).getDrawable();

        final Dialog nagDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        nagDialog.setCancelable(false);
        nagDialog.setContentView(R.layout.full_screen_image_dialog);

        ImageView ivPreview = nagDialog.findViewById(R.id.iv_preview_image);
        ivPreview.setImageDrawable(drawable);

        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.dismiss();
            }
        });

        nagDialog.show();

    }

    @Override
    protected View getSnackbarAnchorView() {
        // This screen gives the base class no anchor view.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a request code to the source prefix that the server and saveFileUrlToPreferences use;
     * for example, REQUEST_CODE_POA_PID (727) gives poa_pid_. Any other code returns the initial
     * empty string.
     */
    private String getUploadSource(int btnId) {
        String source = "";
        switch (btnId) {
            case REQUEST_CODE_PFP:
                source = "pfp_";
                break;
            case REQUEST_CODE_IDF:
                source = "idf_";
                break;
            case REQUEST_CODE_IDB:
                source = "idb_";
                break;
            case REQUEST_CODE_PSI:
                source = "psi_";
                break;
            case REQUEST_CODE_POA:
                source = "poa_";
                break;
            case REQUEST_CODE_POA_PID:
                source = "poa_pid_";
                break;
            case REQUEST_CODE_POA_VIP:
                source = "poa_vip_";
                break;
        }
        return source;
    }

}
