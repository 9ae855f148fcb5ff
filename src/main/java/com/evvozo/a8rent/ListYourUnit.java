/*
 * Runs a three-step form for listing a rental unit: a ViewPager holds three fragment pages, and
 * three labels above it are restyled whenever the selected page changes. The pages and this
 * activity share one private SharedPreferences store. createListing reads every listing field from
 * that store and passes them, with the stored bearer token, to a CreateListingTask. Picked images
 * come back through onImagePicked: a single pick is uploaded as a title-deed file by an AsyncTask,
 * and a multi pick is handed to the third page. Each network task keeps its running instance in a
 * field that is cleared in onPostExecute or onCancelled, so a second start is refused until then.
 */
package com.evvozo.a8rent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvozo.a8rent.Adapter.ListingAttachmentPreviewAdapter;
import com.evvozo.a8rent.Fragments.FragmentListYourUnit;
import com.evvozo.a8rent.Fragments.FragmentListYourUnitFinal;
import com.evvozo.a8rent.Fragments.FragmentListYourUnitInfo;
import com.evvozo.a8rent.HelperClasses.ChooseFurnitureActivity;
import com.evvozo.a8rent.HelperClasses.CreateListingTask;
import com.evvozo.a8rent.Interface.ImgToServerInteface;
import com.quickblox.sample.core.utils.imagepick.ImagePickHelper;
import com.quickblox.sample.core.utils.imagepick.OnImagePickedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the image picker as the listener, so picked files, errors and closes all
 * arrive at the three callbacks below.
 */
public class ListYourUnit extends AppCompatActivity implements  OnImagePickedListener {
    /**
     * Name of the private preferences file. It is public so code outside this class can open the
     * same store, and the key constants below address values inside it.
     */
    public static final String APP_PREFERENCES = "8set";
    public static final String CURRENT_BLDG_ID = "CURRENT_BLDG_ID";
    private static final String PROP_TYPE_INDEX = "PROP_TYPE_INDEX";
    private static final String CHOSEN_FURNITURE = "CHOSEN_FURNITURE";
    public static final String BLDG_NAME = "BLDG_NAME";
    public static final String AREA_NAME = "AREA_NAME";
    public static final String BLDG_LAT = "BLDG_LAT";
    public static final String BLDG_LNG = "BLDG_LNG";
    public static final String BLDG_RENT_USD = "BLDG_RENT_USD";
    private static final String RENTAL_INDEX = "RENTAL_INDEX";
    private static final String PROP_TYPE = "PROP_TYPE";
    private static final String UNIT_NUMBER = "UNIT_NUMBER";
    private static final String DEWA_NUMBER = "DEWA_NUMBER";
    private static final String CHOSEN_POSITIONS = "CHOSEN_POSITIONS";
    private static final String DEWA_IS_INCLUDED = "DEWA_IS_INCLUDED";
    private static final String AC_IS_INCLUDED = "AC_IS_INCLUDED";
    private static final String DU_IS_INCLUDED = "DU_IS_INCLUDED";
    private static final String GAS_IS_INCLUDED = "GAS_IS_INCLUDED";
    private static final String FLOOR_SIZE_SQFT = "FLOOR_SIZE_SQFT";
    private static final String RENTAL_TYPE = "RENTAL_TYPE";
    private static final String FINAL_PRICE = "FINAL_PRICE";
    private static final String KEY_RADIOBUTTON_INDEX_BEDROOMS = "SAVED_RADIO_BUTTON_INDEX_BEDROOMS";
    private static final String KEY_RADIOBUTTON_INDEX_BATHROOM = "SAVED_RADIO_BUTTON_INDEX_BATHROOM";
    private static final String KEY_RADIOBUTTON_INDEX_PARKING = "SAVED_RADIO_BUTTON_INDEX_PARKING";
    private static final String KEY_RADIOBUTTON_NAME_BEDROOMS = "SAVED_RADIO_BUTTON_NAME_BEDROOMS";
    private static final String KEY_RADIOBUTTON_NAME_BATHROOM = "SAVED_RADIO_BUTTON_NAME_BATHROOM";
    private static final String KEY_RADIOBUTTON_NAME_PARKING = "SAVED_RADIO_BUTTON_NAME_PARKING";
    private static final String KEY_RADIOBUTTON_INDEX_CHEQUES = "KEY_RADIOBUTTON_INDEX_CHEQUES";
    private static final String KEY_RADIOBUTTON_QTY_CHEQUES = "KEY_RADIOBUTTON_QTY_CHEQUES";
    private static final String FINAL_RECOMMENDED_PRICE = "FINAL_RECOMMENDED_PRICE";
    /**
     * Fixes getCount at 3, which matches the three fragments added in setupViewPager, so adding a
     * page means changing both places.
     */
    final int NUM_PAGES = 3;

    /**
     * Keys in the same store for the token and its validity flag; only the token key is read in
     * this class.
     */
    String APP_PREFERENCES_TOKEN = "8token";
    String APP_PREFERENCES_TOKEN_VALID = "8tokenvalid";

    public static final String ABOUT_LISTING = "ABOUT_LISTING";

    /**
     * These statics outlive any one activity instance. Of them, only bldgname, areaName,
     * mChosenFurniture and mFurnitureCount are assigned here, each in onCreate.
     */
    public static String propType;
    public static String rentalType;
    public static ArrayList<String> includedServices;
    public static ArrayList<String> mChosenFurniture;
    public static String areaName;
    public static String bldgname;
    public static Integer mFurnitureCount;
    public static String[] mChosenFurnitArray;

    private static final String URL_UPLOAD_REST = "https://listings.example/wp-json/jwt-auth/v1/listing_img_upload";
    private static final String URL_DELETE_DOCS = "https://listings.example/wp-json/jwt-auth/v1/listing_img_delete";
    private static final String URL_GET_DOCS = "https://listings.example/wp-json/jwt-auth/v1/get_uploaded_docs";
    private static final String URL_GET_UPLOAD_DIR = "https://listings.example/wp-json/jwt-auth/v1/get_user_upload_dir";

    /**
     * Request codes given to the picker and echoed back in onImagePicked to route the file: 729
     * uploads a single title-deed image, and 730 adds the file to the photos page.
     */
    private static final int REQUEST_CODE_MULTI_IMAGE = 730;
    private static final int REQUEST_CODE_SINGLE_IMAGE = 729;

    private ViewPager mViewPager;
    /**
     * Assigned in onCreate and read by the inner tasks. deletePhotoFromServer reads it in a field
     * initializer, so it must be set before any task object is built.
     */
    static SharedPreferences mSettings;
    /**
     * Holds the three pages in order. Several methods cast getFragment(2) to
     * FragmentListYourUnitFinal, so that class must stay at index 2.
     */
    SectionsPagerAdapter sadapter;
    private ListingAttachmentPreviewAdapter attachmentPreviewAdapter;

    ArrayList<Integer> mCheckedMap;
    int pageNumber;
    /**
     * Each task field is non-null only while its task runs. deletePhoto and uploadFile return
     * early when theirs is set, so a tap made during a request is dropped.
     */
    private GetUploadedDocs mDocsTask = null;
    private deletePhotoFromServer mDeleteTask = null;
    private uploadPhotoToServer mUploadTask = null;
    ArrayList<String> doc_links_array = new ArrayList<>();
    ArrayList<String> doc_type_array = new ArrayList<>();
    /**
     * Stays empty until onCreate reads the stored token; if none is stored, requests carry "Bearer
     * " with nothing after it.
     */
    String JWT_TOKEN = "";
    SectionsPagerAdapter mSectionsPagerAdapter;

    TextView mTxtPG1, mTxtPG2,mTxtPG3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_your_unit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSettings = getSharedPreferences(ListYourUnit.APP_PREFERENCES, Context.MODE_PRIVATE);

        JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");

        // The chosen positions are kept as a JSON list of integers. For example "[0,3,5]" decodes
        // to three entries, so mFurnitureCount becomes 3; if the key is absent, the list is null
        // and the count is 0.
        if (mSettings.contains(CHOSEN_POSITIONS))
        {
            mCheckedMap = new Gson().fromJson(mSettings.getString(CHOSEN_POSITIONS, ""),new TypeToken<List<Integer>>() {}.getType());
            mFurnitureCount = mCheckedMap.size();
        } else
        {
            mCheckedMap = null;
            mFurnitureCount = 0;
        }
        setTitle("List You Property");

        mViewPager = findViewById(R.id.container);
        // The adapter has to be attached before setCurrentItem at the end of onCreate, or the
        // requested start page would not be applied.
        setupViewPager(mViewPager);

        mTxtPG1 = findViewById(R.id.txtPG1);
        mTxtPG2 = findViewById(R.id.txtPG2);
        mTxtPG3 = findViewById(R.id.txtPG3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageSelected(int position) {
                selectDot(position);
            }
            @Override public void onPageScrollStateChanged(int state) {}
        });

        Intent intent = getIntent();
        bldgname = mSettings.getString(BLDG_NAME, "");
        areaName = mSettings.getString(AREA_NAME, "");
        // A caller can open a later step with the "pageNumber" extra, which defaults to 0;
        // "chosenFurnit" is null when the intent lacks that extra.
        pageNumber = intent.getIntExtra("pageNumber", 0);
        mChosenFurniture = intent.getStringArrayListExtra("chosenFurnit");
        // Called after the page listener is attached, so a start page other than 0 also restyles
        // the labels through onPageSelected.
        mViewPager.setCurrentItem(pageNumber);
    }

    /**
     * The label for the selected page gets the selected drawable and a numbered title, while the
     * other two show only their digit. For idx 1, label two reads "2. " plus features_info and
     * labels one and three show "1" and "3". Any index outside 0 to 2 falls back to the page-0
     * look.
     */
    public void selectDot(int idx) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.tab_indicator_selected);
        Drawable draw_inactive = res.getDrawable(R.drawable.tab_indicator_inactive);

        String mTitle_info = "1. "+res.getString(R.string.main_info);
        String mTitle_features = "2. "+res.getString(R.string.features_info);
        String mTitle_photo = "3. "+res.getString(R.string.price_photos);
        switch (idx)
        {
            case 0:
                mTxtPG1.setBackground(drawable);
                mTxtPG1.setText(mTitle_info);
                mTxtPG2.setBackground(draw_inactive);
                mTxtPG2.setText("2");
                mTxtPG3.setBackground(draw_inactive);
                mTxtPG3.setText("3");
                break;
            case 1:
                mTxtPG1.setBackground(draw_inactive);
                mTxtPG1.setText("1");
                mTxtPG2.setBackground(drawable);
                mTxtPG2.setText(mTitle_features);
                mTxtPG3.setBackground(draw_inactive);
                mTxtPG3.setText("3");
                break;
            case 2:
                mTxtPG1.setBackground(draw_inactive);
                mTxtPG1.setText("1");
                mTxtPG2.setBackground(draw_inactive);
                mTxtPG2.setText("2");
                mTxtPG3.setBackground(drawable);
                mTxtPG3.setText(mTitle_photo);
                break;
            default:
                mTxtPG1.setBackground(drawable);
                mTxtPG1.setText(mTitle_info);
                mTxtPG2.setBackground(draw_inactive);
                mTxtPG2.setText("2");
                mTxtPG3.setBackground(draw_inactive);
                mTxtPG3.setText("3");
                break;
        }
    }

    @Override
    public void onImagePicked(int requestCode, File file) {
        switch (requestCode) {
            case REQUEST_CODE_SINGLE_IMAGE: {
                uploadFile(file,requestCode);
                break;
            }
            case REQUEST_CODE_MULTI_IMAGE: {
                ((FragmentListYourUnitFinal) sadapter.getFragment(2)).add(file);
            }
        }
    }

    /**
     * A failed pick changes nothing: uploadFile only shows progress after a file arrives, so
     * nothing has to be undone here.
     */
    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }


    @Override
    public void onImagePickClosed(int requestCode) {


    }

    /**
     * The order of addFragment fixes the page index. Indices 0, 1 and 2 are what selectDot,
     * gonext1, gonext2 and getFragment(2) rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        sadapter = new SectionsPagerAdapter(getSupportFragmentManager());
        sadapter.addFragment(new FragmentListYourUnit());
        sadapter.addFragment(new FragmentListYourUnitInfo());
        sadapter.addFragment(new FragmentListYourUnitFinal());

        viewPager.setAdapter(sadapter);
    }

    /**
     * Hands back the fragment instances that are shown, so getFragment reaches the live page
     * object.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * The list index equals the page position, and instantiateItem overwrites entries with the
         * instances the FragmentManager returns.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls this when the FragmentManager has no fragment for
            // that position yet.
            return mFragmentList.get(position);
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Returns whatever instance was stored last. Before a page has been instantiated, that is
         * the unattached fragment added in setupViewPager.
         */
        public Fragment getFragment(int position) {return mFragmentList.get(position);}

        // After the activity is recreated the FragmentManager hands back the restored pages, not
        // the new ones added above, so the list keeps the pages that are really shown.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        // Forces the pages to be recreated on notifyDataSetChanged()
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Opens the furniture chooser without waiting for a result. This activity reads the choice
     * only in onCreate, from CHOSEN_POSITIONS and the "chosenFurnit" extra.
     */
    public void selectFurniture(View v) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ChooseFurnitureActivity.class);
        startActivity(intent);
    }

    /**
     * The button's text picks the action. Only the exact text "DELETE" deletes the stored "tideed"
     * file; any other text opens the picker with the single-image code, which leads to
     * onImagePicked and then uploadFile.
     */
    public void uploadTdeed(View v)
    {
        ImagePickHelper imagePickHelper;
        Button btn = (Button) v;
        String btntxt =  btn.getText().toString();
        if(btntxt.equals("DELETE"))
        {
            deletePhoto("tideed", REQUEST_CODE_SINGLE_IMAGE);

        }
        else
        {
            imagePickHelper = new ImagePickHelper();
            imagePickHelper.pickAnImage(this, REQUEST_CODE_SINGLE_IMAGE);
        }

    }
    /**
     * Starts one delete request for the named source, unless a delete is already running.
     */
    private void deletePhoto(String source, final int btnID) {
        if (mDeleteTask != null) {
            return;
        }
        mDeleteTask = new deletePhotoFromServer(source);
        mDeleteTask.execute((Void) null);
    }

    /**
     * Shows progress on page 2 before starting the task, and onPostExecute clears it. A file
     * picked while an upload runs is dropped without any message.
     */
    private void uploadFile(File file, final int btnID) {
        if (mUploadTask != null) {
            return;
        }
        ((FragmentListYourUnitFinal) sadapter.getFragment(2)).showProgress(true,true,null);
        mUploadTask = new uploadPhotoToServer(file,btnID);
        mUploadTask.execute((Void) null);
    }

    /**
     * Files picked here reach page 2 through onImagePicked and are not uploaded by this activity.
     */
    public void onUploadImagesClick(View v)
    {
        ImagePickHelper imagePickHelper;
        imagePickHelper = new ImagePickHelper();
        imagePickHelper.pickAnImage(this, REQUEST_CODE_MULTI_IMAGE);
    }

    /**
     * Shows the tapped image's drawable in a full-screen dialog. The dialog is not cancelable, so
     * the back key does not close it; only a tap on the image dismisses it.
     */
    public void zoomImg(View v)
    {
        ImageView pic = (ImageView)v;
        Drawable dr = pic .getDrawable();
        final Dialog nagDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(false);
        nagDialog.setContentView(R.layout.full_screen_image_dialog);
        ImageView ibPreview = nagDialog.findViewById(R.id.iv_preview_image);
        ibPreview.setImageDrawable(dr);
        ibPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nagDialog.dismiss();

            }
        });
        nagDialog.show();
    }

    /**
     * Because getItemPosition returns POSITION_NONE, this makes the pager detach and reattach
     * every page, which rebuilds their views.
     */
    public void refreshAdapter()
    {
        sadapter.notifyDataSetChanged();
    }

    /**
     * Posts an empty form to the documents endpoint and prints the reply. Any reply that arrives
     * counts as success whatever its HTTP status; only an IOException gives false.
     */
    class GetUploadedDocs extends AsyncTask<Void, Void, Boolean> {

        GetUploadedDocs() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            RequestBody DocsPostBody = new FormBody.Builder()
                    .build();

            String token = "Bearer "
                    + JWT_TOKEN;
            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", token);
            Request request = builder
                    .url(URL_GET_DOCS)
                    .post(DocsPostBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // string() reads the whole body into memory and closes it.
                String perfectResponse = response.body().string();
                System.out.println(perfectResponse);

                return true;

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Something went wrong
            System.out.println("something went wrong on HTTP");
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first, so another fetch can start whatever the outcome was.
            mDocsTask = null;

            if (success) {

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
     * unitNumber is read when the task object is built on the main thread, so the request sends
     * the value stored at tap time. Together with source and the building name, it identifies the
     * file to remove.
     */
    class deletePhotoFromServer extends AsyncTask<Void, Void, Boolean> {
        int btnId;
        String unitNumber =  mSettings.getString(UNIT_NUMBER, "");
        String source;

        private deletePhotoFromServer(String source) {
            this.source = source;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            RequestBody DocsPostBody = new FormBody.Builder()
                    .add("source", source)
                    .add("unit", unitNumber)
                    .add("bldg", bldgname)
                    .build();

            String token = "Bearer "
                    + JWT_TOKEN;
            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "application/json");
            builder.addHeader("accept", "application/json");
            builder.addHeader("Authorization", token);
            Request request = builder
                    .url(URL_DELETE_DOCS)
                    .post(DocsPostBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                String perfectResponse = response.body().string();
                System.out.println(perfectResponse);

                // A refused delete keeps the title deed on the page, as it stays on the server.
                return response.code() == 200;

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Something went wrong
            System.out.println("something went wrong on HTTP");
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mDeleteTask = null;

            // On success, page 2 gets showProgress with no file, the same call a failed upload
            // makes; on failure the page is left untouched.
            if (success) {
                    ((FragmentListYourUnitFinal) sadapter.getFragment(2)).showProgress(false,false,null);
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
     * Sends the picked file as the multipart part "ibenic_file_upload", labelled with element
     * "tideed" and the unit and building. btnId is stored, and the reply decides success.
     */
    class uploadPhotoToServer extends AsyncTask<Void, Void, Boolean> {
        File file;
        int btnId;
        private uploadPhotoToServer(File file, int btnId) {
            this.file = file;
            this.btnId=btnId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            OkHttpClient client = new OkHttpClient();
            String token = "Bearer "
                    + JWT_TOKEN;

            // Unlike the delete task, this reads the unit number on the background thread, when
            // the request is sent.
            String unitNumber =  mSettings.getString(UNIT_NUMBER, "");
            MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

            //Standard File upload with bearer authentication header
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("ibenic_file_upload", file.getName(),
                            RequestBody.create(MEDIA_TYPE_IMAGE, file))
                    .addFormDataPart("element", "tideed")
                    .addFormDataPart("unit", unitNumber)
                    .addFormDataPart("bldg", bldgname)
                    .build();


            Request.Builder builder = new Request.Builder();
            builder.addHeader("Content-Type", "multipart/form-data");
            builder.addHeader("Authorization", token);
            Request request = builder
                    .url(URL_UPLOAD_REST)
                    .post(requestBody)
                    .build();

            String perfectResponse;
            Integer code;
            try {
                Response response = client.newCall(request).execute();
                perfectResponse = response.body().string();
                code = response.code();
                System.out.println(perfectResponse);



            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("something went wrong on HTTP uploading");
                return false;
            }

            // A non-200 reply is expected to carry "code". A 200 reply carries "url", "response"
            // and "source". Only a 200 reply whose response is SUCCESS returns true.
            try
            {
                JSONObject resJSON = new JSONObject(perfectResponse);
                if(code!=200)
                {
                    // getString throws when "code" is missing, and that also ends in false through
                    // the JSONException handler.
                    System.out.println(resJSON.getString("code"));
                }else
                {
                    // Because getString throws on a missing key, a 200 reply that lacks url or
                    // source also returns false, even though those values are not used afterwards.
                    String url = resJSON.getString("url");
                    String resp = resJSON.getString("response");
                    String src = resJSON.getString("source");
                    if(resp.equals("SUCCESS"))
                    {
                        return true;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A rejected upload or a reply that can't be read leaves the page without the file.
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            mUploadTask = null;

            // Passing the file lets page 2 show the uploaded image; on failure null is passed and
            // progress is cleared.
            if (success) {
                    ((FragmentListYourUnitFinal) sadapter.getFragment(2)).showProgress(false,true,file);
            } else {
                ((FragmentListYourUnitFinal) sadapter.getFragment(2)).showProgress(false,false,null);
                System.out.println("something went wrong");
            }
        }

        @Override
        protected void onCancelled() {
            mUploadTask = null;

        }
    }

    /**
     * The button is disabled before the task starts so repeated taps can't post twice. It is
     * re-enabled only when the result is not "SUCCESS", so after a success it stays disabled. The
     * arguments are positional and must match the order of CreateListingTask's constructor
     * parameters. FINAL_PRICE is stored as an int and sent as text, so an unset price goes as "0",
     * while the other fields default to an empty string.
     */
    public void createListing(View v)
    {
        final Button postButton = (Button) v;
        v.setEnabled(false);
        String icludedServicesString = getIcludedServicesString();
        CreateListingTask clTask = new CreateListingTask(mSettings.getString(BLDG_NAME,""),mSettings.getString(DEWA_NUMBER,""),mSettings.getString(AREA_NAME,""),mSettings.getString(BLDG_LAT,""),mSettings.getString(BLDG_LNG,""),mSettings.getString(KEY_RADIOBUTTON_NAME_BEDROOMS,""),JWT_TOKEN,mSettings.getString(CHOSEN_FURNITURE,""),icludedServicesString,mSettings.getString(PROP_TYPE,""),mSettings.getString(KEY_RADIOBUTTON_NAME_PARKING,""),mSettings.getString(KEY_RADIOBUTTON_NAME_BATHROOM,""),mSettings.getString(UNIT_NUMBER,""),mSettings.getString(ABOUT_LISTING,""),mSettings.getString(RENTAL_TYPE,""),mSettings.getString(FLOOR_SIZE_SQFT,""),Integer.toString(mSettings.getInt(FINAL_PRICE,0)),mSettings.getString(FINAL_RECOMMENDED_PRICE,""),mSettings.getString(KEY_RADIOBUTTON_QTY_CHEQUES,""),mSettings.getString(CURRENT_BLDG_ID,""),new ImgToServerInteface() {
            @Override
            public void UploadResult(String result) {
                if(result.equals("SUCCESS")){
                    Toast.makeText(getApplicationContext(), "Unit Uploaded Sucessfully", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Error uploading, try later", Toast.LENGTH_LONG).show();
                    postButton.setEnabled(true);
                }
            }
        });
        clTask.execute((Void) null);
    }

    private void showUploadedImages(ArrayList<String> list, ArrayList<String> type)
    {
    }

    /**
     * Page-jump handlers; onPageSelected then restyles the labels.
     */
    public void gonext1(View v)
    {
        mViewPager.setCurrentItem(1);
    }

    public void gonext2(View v)
    {
        mViewPager.setCurrentItem(2);
    }

    /**
     * Builds a JSON array of the included service codes in a fixed order: dewa, ac, gas, du. A
     * flag that was never saved counts as false. For example, with DEWA and GAS set the result is
     * ["dewa","gas"], and with none set it is "[]". The local list hides the static
     * includedServices field, which this method leaves unchanged.
     */
    private String getIcludedServicesString()
    {
        ArrayList<String> includedServices = new ArrayList<>();

        if(mSettings.getBoolean(DEWA_IS_INCLUDED,false))
            includedServices.add("dewa");

        if(mSettings.getBoolean(AC_IS_INCLUDED,false))
            includedServices.add("ac");

        if(mSettings.getBoolean(GAS_IS_INCLUDED,false))
            includedServices.add("gas");

        if(mSettings.getBoolean(DU_IS_INCLUDED,false))
            includedServices.add("du");

        String includedServicesString = new Gson().toJson(includedServices);

        return includedServicesString;
    }
}
