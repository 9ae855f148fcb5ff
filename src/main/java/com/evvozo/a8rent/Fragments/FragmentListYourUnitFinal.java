/*
 * Shows a recommended yearly rent for a unit, lets the user move it on a seek bar and pick how
 * many cheques the rent is paid in, and hosts a title-deed upload area and an attachment preview.
 * onCreateView reads building, unit, token and bedroom values from the shared preferences file,
 * shows a local estimate from getRecPrice, then starts CheckPriceByBuildingTask, whose non-empty
 * result replaces that estimate and re-centres the seek bar. Seek bar moves and cheque changes
 * both call setEmoji, which compares the shown price with finalRecPriceInteger and picks the money
 * and happy images. The chosen price and cheque selection are written back to the same
 * preferences. showProgress and add are called from outside and rely on the views and adapter that
 * onCreateView assigns, so they must not run before it.
 */
package com.evvozo.a8rent.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvozo.a8rent.Adapter.ListingAttachmentPreviewAdapter;
import com.evvozo.a8rent.HelperClasses.CheckPriceByBuildingTask;
import com.evvozo.a8rent.Interface.CheckPriceByBuildingInterface;
import com.evvozo.a8rent.R;
import com.evvozo.a8rent.ui.widget.AttachmentPreviewAdapterView;

import java.io.File;

public class FragmentListYourUnitFinal extends Fragment {

    /**
     * Name of the preferences file shared by every read and write here. BLDG_NAME, UNIT_NUMBER,
     * CURRENT_BLDG_ID, BLDG_RENT_AED, FLOOR_SIZE_SQFT and the bedroom key are only read in this
     * class, so any that is absent when the view is created falls back to an empty string.
     */
    public static final String APP_PREFERENCES = "8set";
    final String APP_PREFERENCES_TOKEN = "8token";

    public final static String BLDG_RENT_AED = "BLDG_RENT_AED";
    private static final String FLOOR_SIZE_SQFT = "FLOOR_SIZE_SQFT";
    private static final String KEY_RADIOBUTTON_NAME_BEDROOMS = "SAVED_RADIO_BUTTON_NAME_BEDROOMS";

    private static final String KEY_RADIOBUTTON_INDEX_CHEQUES = "KEY_RADIOBUTTON_INDEX_CHEQUES";
    private static final String KEY_RADIOBUTTON_QTY_CHEQUES = "KEY_RADIOBUTTON_QTY_CHEQUES";
    private static final String FINAL_RECOMMENDED_PRICE = "FINAL_RECOMMENDED_PRICE";
    private static final String PRICE_BY_UNIT = "PRICE_BY_UNIT";
    private static final String UNIT_NUMBER = "UNIT_NUMBER";
    private static final String BLDG_NAME = "BLDG_NAME";
    public final static String CURRENT_BLDG_ID = "CURRENT_BLDG_ID";
    private static final String FINAL_PRICE = "FINAL_PRICE";
    SharedPreferences mSettings;
    Button btnGoRecommended;
    ImageView imgMoney;
    ImageView imgHappy;
    String bedroomNumber;
    /**
     * Cheque count handed to setEmoji from the seek bar listener. onCreateView sets it to 12, and
     * after that only the radio group listener changes it.
     */
    int currentChequesIntValue;
    /**
     * Reference price: the centre of the seek bar range and of the plus or minus 10% bands in
     * setEmoji. It starts from getRecPrice and is replaced when the task returns a non-empty
     * result.
     */
    Integer finalRecPriceInteger;
    String finalRecPriceString;
    String unitDBID;
    TextView txtFinalRecPrice;
    SeekBar mSeekBar;
    private LinearLayout attachmentPreviewContainerLayout;
    private ListingAttachmentPreviewAdapter attachmentPreviewAdapter;
    private String JWT_TOKEN;
    private String bldgname;
    private String unitNumber;
    private EditText messageEditText;
    private ProgressBar progressBar;
    TextView txtNoTdeed;
    Button btTdeed;
    ProgressBar pbTdeed;
    ImageView mTdeedIMG;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is dereferenced here and when the adapter is built, so the fragment must
        // be attached while the view is created.
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        bldgname = mSettings.getString(BLDG_NAME, "");
        unitNumber = mSettings.getString(UNIT_NUMBER, "");
        JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
        unitDBID = mSettings.getString(CURRENT_BLDG_ID, "");
        bedroomNumber = mSettings.getString(KEY_RADIOBUTTON_NAME_BEDROOMS, "");

        View view = inflater.inflate(R.layout.fragment_list_your_unit_final, container, false);
        txtFinalRecPrice = view.findViewById(R.id.recPrice);
        mSeekBar = view.findViewById(R.id.seekBarPrice);
        btnGoRecommended = view.findViewById(R.id.goRecom);
        imgMoney = view.findViewById(R.id.imgMoney);
        imgHappy = view.findViewById(R.id.imgHappy);

        currentChequesIntValue = 12;

        // The local estimate is shown right away, so the screen has a price before the task
        // answers. It is 0 when the rent or floor size preference is missing.
        finalRecPriceInteger = getRecPrice();
        finalRecPriceString = String.valueOf(finalRecPriceInteger);
        txtFinalRecPrice.setText(finalRecPriceString);
        setupSeekBar();

        // The empty-string check in the callback is the only guard on the result, so any other
        // non-numeric reply makes Integer.valueOf throw.
        CheckPriceByBuildingTask PriceByBuildingTask = new CheckPriceByBuildingTask(unitDBID, bedroomNumber , JWT_TOKEN, new CheckPriceByBuildingInterface() {
            @Override
            public void UploadResult(String result) {
                if (!result.equals("")) {
                    // Rounded to the nearest thousand: "47800" becomes 48000. The result must be a
                    // plain integer string or Integer.valueOf throws.
                    finalRecPriceInteger =  Math.round(Integer.valueOf(result)/1000f)*1000;
                    finalRecPriceString = String.valueOf(finalRecPriceInteger);
                    SharedPreferences.Editor editor = mSettings.edit();
                    // PRICE_BY_UNIT keeps the raw reply, for example "47800", while
                    // FINAL_RECOMMENDED_PRICE below gets the rounded "48000".
                    editor.putString(PRICE_BY_UNIT, result);


                    editor.putString(FINAL_RECOMMENDED_PRICE, finalRecPriceString);
                    editor.apply();
                    txtFinalRecPrice.setText(finalRecPriceString);
                    // Called again so the seek bar range follows the new reference price.
                    // setupSeekBar registers a fresh listener, which replaces the one set before.
                    setupSeekBar();
                } else {
                    // With an empty reply the local estimate is stored instead, so
                    // FINAL_RECOMMENDED_PRICE is written in both branches.
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString(FINAL_RECOMMENDED_PRICE, finalRecPriceString);
                    editor.apply();
                }

            }
        });

        PriceByBuildingTask.execute();




        //Radio Group Cheques
        RadioGroup radioGroupCheques = view.findViewById(R.id.radioCheques);
        //RadioButtons Cheques Separately
        RadioButton mOnechq = view.findViewById(R.id.onechq);
        RadioButton mTwochq = view.findViewById(R.id.twochq);
        RadioButton mThreechq = view.findViewById(R.id.threechq);
        RadioButton mFourchq = view.findViewById(R.id.fourchq);
        RadioButton mSixchq = view.findViewById(R.id.sixchq);
        RadioButton mTwelvechq = view.findViewById(R.id.twelwechq);


        txtNoTdeed = view.findViewById(R.id.txtNoTdeed);
        btTdeed = view.findViewById(R.id.btntDeed);
        pbTdeed = view.findViewById(R.id.pbTdeed);
        mTdeedIMG = view.findViewById(R.id.imgTdeed);

        attachmentPreviewContainerLayout = view.findViewById(R.id.layout_attachment_preview_container);

        // The listener hides the whole preview container when the adapter reports zero attachments
        // and shows it again from one upward.
        attachmentPreviewAdapter = new ListingAttachmentPreviewAdapter(getActivity().getApplicationContext(), new ListingAttachmentPreviewAdapter.OnAttachmentCountChangedListener() {
            @Override
            public void onAttachmentCountChanged(int newCount) {
                attachmentPreviewContainerLayout.setVisibility(newCount == 0 ? View.GONE : View.VISIBLE);
            }
        }, bldgname, unitNumber, JWT_TOKEN);
        AttachmentPreviewAdapterView attachmentPreviewAdapterView = view.findViewById(R.id.adapter_view_attachment_preview);
        attachmentPreviewAdapterView.setAdapter(attachmentPreviewAdapter);


        //RadioButton for CHeques
        btnGoRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects twelve cheques; the shown price and the seek bar are left where they
                // are.
                goRecommended(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq, radioGroupCheques);
            }
        });
        // The saved value is a child position from 0 to 5 in the radio group, not a view id. -1
        // means nothing is stored yet. The change listener is attached only further down, so the
        // setChecked calls in both branches do not trigger it: this block writes the defaults and
        // sets the highlight itself, and setEmoji is not called.
        int savedRadioCheques = mSettings.getInt(KEY_RADIOBUTTON_INDEX_CHEQUES, -1);
        if (savedRadioCheques == -1) {
            radioGroupCheques.clearCheck();
            UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
            mTwelvechq.setBackgroundResource(R.drawable.transp_box_red_border);
            ((RadioButton) radioGroupCheques.getChildAt(5)).setChecked(true);
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 5);
            editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "12");
            editor.apply();
        } else {
            ((RadioButton) radioGroupCheques.getChildAt(savedRadioCheques)).setChecked(true);
            // Every button is reset to grey first, so that restoreChequeBG leaves exactly one
            // highlighted.
            UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
            restoreChequeBG(savedRadioCheques, mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);

        }


        radioGroupCheques.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioCheques, int i) {
                int recMoney;

                // The text is always set from String.valueOf of an int, so it parses. It may be a
                // seek-bar value rather than the reference price.
                recMoney = Integer.valueOf(txtFinalRecPrice.getText().toString());
                SharedPreferences.Editor editor = mSettings.edit();
                switch (i) {
                    // -1 arrives when the check is cleared. Both keys are removed, while the
                    // images and currentChequesIntValue keep their last values.
                    case -1:
                        editor.remove(KEY_RADIOBUTTON_INDEX_CHEQUES).apply();
                        editor.remove(KEY_RADIOBUTTON_QTY_CHEQUES).apply();
                        break;
                    // Each case stores the child position (0 to 5) and the count as a string. The
                    // positions must match the button order in the layout, because the restore
                    // step above and goRecommended select a button by position.
                    case R.id.onechq:
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 0);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "1");
                        editor.apply();
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mOnechq.setBackgroundResource(R.drawable.transp_box_red_border);
                        // The displayed price is judged against the reference price with the newly
                        // chosen count, so images change without the seek bar moving.
                        setEmoji(recMoney, 1, finalRecPriceInteger);
                        currentChequesIntValue = 1;
                        break;
                    case R.id.twochq:
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mTwochq.setBackgroundResource(R.drawable.transp_box_red_border);
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 1);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "2");
                        editor.apply();
                        setEmoji(recMoney, 2, finalRecPriceInteger);
                        currentChequesIntValue = 2;
                        break;
                    case R.id.threechq:
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mThreechq.setBackgroundResource(R.drawable.transp_box_red_border);
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 2);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "3");
                        editor.apply();
                        setEmoji(recMoney, 3, finalRecPriceInteger);
                        currentChequesIntValue = 3;
                        break;

                    case R.id.fourchq:
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mFourchq.setBackgroundResource(R.drawable.transp_box_red_border);
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 3);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "4");
                        editor.apply();
                        setEmoji(recMoney, 4, finalRecPriceInteger);
                        currentChequesIntValue = 4;
                        break;

                    case R.id.sixchq:
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mSixchq.setBackgroundResource(R.drawable.transp_box_red_border);
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 4);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "6");
                        editor.apply();
                        setEmoji(recMoney, 6, finalRecPriceInteger);
                        currentChequesIntValue = 6;
                        break;
                    case R.id.twelwechq:
                        UnsetRadioCheqButtons(mOnechq, mTwochq, mThreechq, mFourchq, mSixchq, mTwelvechq);
                        mTwelvechq.setBackgroundResource(R.drawable.transp_box_red_border);
                        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 5);
                        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "12");
                        editor.apply();
                        setEmoji(recMoney, 12, finalRecPriceInteger);
                        currentChequesIntValue = 12;
                        break;
                }
            }

        });

        return view;
    }

    /**
     * There are three states. inProgress shows only the spinner. isFinished shows the picture and
     * turns the button into delete. Otherwise the upload prompt returns. image is read only in the
     * finished state.
     */
    public void showProgress(boolean inProgress, boolean isFinished, File image){

        if(inProgress){
            txtNoTdeed.setVisibility(View.GONE);
            pbTdeed.setVisibility(View.VISIBLE);
            mTdeedIMG.setVisibility(View.GONE);
        } else{
                if(isFinished){
                txtNoTdeed.setVisibility(View.GONE);
                pbTdeed.setVisibility(View.GONE);

                // image is dereferenced only on the finished path, so callers must pass a non-null
                // File there. If the file is missing, the button keeps its upload look but the
                // image view is still made visible with whatever bitmap it held.
                if (image.exists()) {

                    Bitmap myBitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

                    mTdeedIMG.setImageBitmap(myBitmap);
                    btTdeed.setBackgroundResource(R.drawable.red_box_red_border);
                    btTdeed.setTextColor(getResources().getColor(R.color.white));
                    btTdeed.setText(getResources().getString(R.string.delete));
                } else {
                    System.out.println("File not exist");
                }
                // Done outside the exists check, so the image view appears in the finished state
                // either way.
                mTdeedIMG.setVisibility(View.VISIBLE);

            } else {
                txtNoTdeed.setVisibility(View.VISIBLE);
                pbTdeed.setVisibility(View.GONE);

                mTdeedIMG.setVisibility(View.GONE);
                    btTdeed.setBackgroundResource(R.drawable.grey_box_grey_border);
                    btTdeed.setTextColor(getResources().getColor(R.color.black));
                    btTdeed.setText(getResources().getString(R.string.upload));
            }


        }
    }


    /**
     * Puts the grey background on all six buttons. Callers run it before highlighting one, and
     * reversing that order would clear the highlight just set.
     */
    private void UnsetRadioCheqButtons(RadioButton onechq, RadioButton twochq, RadioButton threechq, RadioButton fourchq, RadioButton sixchq, RadioButton twelwechq) {
        onechq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        twochq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        threechq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        fourchq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        sixchq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
        twelwechq.setBackgroundResource(R.drawable.grey_rounded_cheques_button);
    }
    /**
     * Forwards to the adapter assigned in onCreateView. Calling it earlier would hit a null field.
     */
    public void add(File file) {
        attachmentPreviewAdapter.add(file);
    }




    /**
     * Range is half to one and a half times the reference, each rounded to a thousand. For 47500:
     * 23750/1000 = 23.75 rounds to 24, so min is 24000, and 71250/1000 = 71.25 rounds to 71, so
     * max is 71000.
     */
    private void setupSeekBar() {
        int MinSeekBarPriceInt;
        int MaxSeekBarPriceInt;


        MinSeekBarPriceInt = (int) (Math.round(((finalRecPriceInteger - finalRecPriceInteger*0.5) / 1000))*1000);
        MaxSeekBarPriceInt = (int) (Math.round(((finalRecPriceInteger + finalRecPriceInteger*0.5) / 1000))*1000);
        if (finalRecPriceInteger != null) {
            mSeekBar.setMax(MaxSeekBarPriceInt);
            // SeekBar.setMin exists only from API 26. On older devices the minimum stays 0 and the
            // bar runs from 0 to the max.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mSeekBar.setMin(MinSeekBarPriceInt);
            }
            mSeekBar.incrementProgressBy(500);
            mSeekBar.setProgress(finalRecPriceInteger);

            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    int roundProgress;
                    // Integer division floors the progress to a multiple of 500: 48730 becomes
                    // 48500. That value is shown, rated by setEmoji, and stored as an int under
                    // FINAL_PRICE, unlike the string values stored elsewhere.
                    roundProgress = (i / 500) * 500;
                    txtFinalRecPrice.setText(String.valueOf(roundProgress));
                    setEmoji(roundProgress, currentChequesIntValue, finalRecPriceInteger);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt(FINAL_PRICE, roundProgress);
                    editor.apply();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }


    /**
     * Maps the stored position to its button: 0 is one cheque and 5 is twelve. Any other value
     * leaves every button grey.
     */
    private void restoreChequeBG(int savedRadioCheques, RadioButton onechq, RadioButton twochq, RadioButton threechq, RadioButton fourchq, RadioButton sixchq, RadioButton twelwechq) {
        switch (savedRadioCheques) {
            case 0:
                onechq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;
            case 1:
                twochq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;
            case 2:
                threechq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;

            case 3:
                fourchq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;
            case 4:
                sixchq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;
            case 5:
                twelwechq.setBackgroundResource(R.drawable.transp_box_red_border);
                break;
        }
    }

    /**
     * Yearly estimate = floor size × rent rate × 12, rounded to the nearest thousand. For 850 and
     * "47.3": 850 × 47.3 × 12 = 482460, /1000 = 482.46, which rounds to 482, giving 482000. Either
     * value missing gives 0. A floor size that is not an integer string makes parseInt throw.
     */
    private int getRecPrice() {
        String bldg_Rental = mSettings.getString(BLDG_RENT_AED, "");
        String floor_size = mSettings.getString(FLOOR_SIZE_SQFT, "");
        int recPrice;

        if (bldg_Rental.equals("") || floor_size.equals("")) {
            return 0;
        }
        recPrice = (int) Math.round((Integer.parseInt(floor_size) * Float.parseFloat(bldg_Rental) * 12) / 1000) * 1000;

        return recPrice;

    }


    /**
     * When twelve is not yet checked, setChecked fires the change listener, which also stores the
     * keys and calls setEmoji. When it is already checked no event fires, so the writes and
     * highlight here keep the preferences and look consistent in both cases.
     */
    private void goRecommended(RadioButton onechq, RadioButton twochq, RadioButton threechq, RadioButton fourchq, RadioButton sixchq, RadioButton twelwechq, RadioGroup radioCheques) {
        ((RadioButton) radioCheques.getChildAt(5)).setChecked(true);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(KEY_RADIOBUTTON_INDEX_CHEQUES, 5);
        editor.putString(KEY_RADIOBUTTON_QTY_CHEQUES, "12");
        editor.apply();
        UnsetRadioCheqButtons(onechq, twochq, threechq, fourchq, sixchq, twelwechq);
        twelwechq.setBackgroundResource(R.drawable.transp_box_red_border);
    }

    /**
     * Builds two scores. Money gets 2 above reference +10% and 1 inside the band; happy gets 1
     * inside the band and 2 below reference −10%. Then 4 cheques add 2 and 1, and 6 or 12 add 3
     * and 3. A score of 1 or less picks the small image, 2 to 3 picks medium, and above 3 keeps
     * big. Example with reference 48000 (band 43200 to 52800) and price 55000 at 12 cheques: money
     * 2+3=5 gives m_big, and happy 0+3=3 gives h_medium. With a reference of 0 the band collapses
     * to 0, so any positive price scores money 2.
     */
    private void setEmoji(int curMonQuantity, int curChequesQuantity, int finalRecMonValue) {
        int MoneyResourceM = R.drawable.m_big;
        int HappyResourceH = R.drawable.h_big;

        int curMoneyEmojiCode = 0;
        int curHappyEmojiCode = 0;

        if (curMonQuantity > finalRecMonValue + (finalRecMonValue * 0.1)) {
            curMoneyEmojiCode = 2;
        }
        if ((curMonQuantity <= finalRecMonValue + (finalRecMonValue * 0.1)) && (curMonQuantity >= finalRecMonValue - (finalRecMonValue * 0.1))) {
            curMoneyEmojiCode = 1;
            curHappyEmojiCode = 1;
        }
        if (curMonQuantity < finalRecMonValue - (finalRecMonValue * 0.1)) {
            curHappyEmojiCode = 2;
        }
        switch (curChequesQuantity) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                curMoneyEmojiCode = curMoneyEmojiCode + 2;
                curHappyEmojiCode = curHappyEmojiCode + 1;
                break;
            case 6:
                curMoneyEmojiCode = curMoneyEmojiCode + 3;
                curHappyEmojiCode = curHappyEmojiCode + 3;
                break;
            case 12:
                curMoneyEmojiCode = curMoneyEmojiCode + 3;
                curHappyEmojiCode = curHappyEmojiCode + 3;
                break;
        }
        if (curMoneyEmojiCode <= 1) {
            MoneyResourceM = R.drawable.m_small;
        } else if ((curMoneyEmojiCode >= 2) && (curMoneyEmojiCode <= 3)) {
            MoneyResourceM = R.drawable.m_medium;
        }
        if (curHappyEmojiCode <= 1) {
            HappyResourceH = R.drawable.h_small;
        } else if ((curHappyEmojiCode >= 2) && (curHappyEmojiCode <= 3)) {
            HappyResourceH = R.drawable.h_medium;
        }
        changeImage(MoneyResourceM, HappyResourceH, imgMoney, imgHappy);

    }

    /**
     * Resources are looked up through getActivity(), so this needs the fragment to be attached
     * when a listener calls it.
     */
    private void changeImage(int moneyResource, int happyResource, ImageView imgMoney, ImageView imgHappy) {
        imgMoney.setImageDrawable(getActivity().getResources().getDrawable(moneyResource));
        imgHappy.setImageDrawable(getActivity().getResources().getDrawable(happyResource));

    }

}
