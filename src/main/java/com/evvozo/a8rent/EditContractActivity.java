/*
 * Lets the user pick contract terms from a checkable list and send them to a tenant as a draft.
 * onCreate reads the tid and pid extras and the stored token, then hands three string arrays to
 * ContractTermsAdapter. A tap on a list row toggles one term and moves the radio group to the
 * custom option, while the other radio options change the whole selection at once. The send button
 * starts SendDraftContractToTenantTask with the adapter's current slug lists and opens MyContracts
 * or shows an error, depending on the result string.
 */
package com.evvozo.a8rent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvozo.a8rent.Adapter.ContractTermsAdapter;
import com.evvozo.a8rent.HelperClasses.SendDraftContractToTenantTask;
import com.evvozo.a8rent.Interface.CheckPriceByBuildingInterface;

public class EditContractActivity extends AppCompatActivity {

    ContractTermsAdapter mChooseTermsAdapter;
    String[] mTermsNames;
    String[] short_terms_slugs;
    String[] long_terms_slugs;
    ListView choiceList;
    Button btnSendToTenant;
    String tid,pid;
    /**
     * Filled from preferences in onCreate; if no token was ever stored, the empty default is what
     * the task receives.
     */
    String JWT_TOKEN = "";
    RadioGroup mRadioGroup;
    RadioButton mAddAll, mRecom, mClear, mCustom;
    /**
     * Same preferences file name and token key that LauncherActivity reads and clears, so both
     * screens see one stored token.
     */
    public static final String APP_PREFERENCES = "8set";
    String APP_PREFERENCES_TOKEN = "8token";
    SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_contract);
        Intent i = getIntent();
        // Either extra is null when the starting Intent lacks it, and is passed to the task
        // unchanged.
        tid = i.getStringExtra("tid");
        pid = i.getStringExtra("pid");
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        JWT_TOKEN = mSettings.getString(APP_PREFERENCES_TOKEN, "");
        // The three arrays go into the adapter together, so the terms list and the two slug lists
        // are handled side by side by position.
        mTermsNames = getResources().getStringArray(R.array.contract_terms);
        short_terms_slugs = getResources().getStringArray(R.array.short_terms_slugs);
        long_terms_slugs = getResources().getStringArray(R.array.long_terms_slugs);

        choiceList = findViewById(R.id.listView1);
        mCustom = findViewById(R.id.radioCustom);
        mRadioGroup = findViewById(R.id.group1);
        mClear=findViewById(R.id.radioRemoveAll);
        mRecom=findViewById(R.id.radioRecommended);
        mAddAll=findViewById(R.id.radioSelectAll);
        btnSendToTenant = findViewById(R.id.btnSendDraft);

        mChooseTermsAdapter = new ContractTermsAdapter(this, R.layout.contract_terms_single_item, android.R.id.text1, mTermsNames, short_terms_slugs, long_terms_slugs);
        choiceList.setAdapter(mChooseTermsAdapter);
        choiceList.setOnItemClickListener(myOnItemClickListener);
        mRadioGroup.setOnCheckedChangeListener(mRadioGroupOnCheckedListener);
        btnSendToTenant.setOnClickListener(mBtnSendListener);
    }

    AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        /* Внимание из аргументов доступна позиция */
        public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                long id) {
            mChooseTermsAdapter.toggleChecked(position);
            // Checking the custom option fires mRadioGroupOnCheckedListener with radioCustom,
            // which has no case in its switch, so the toggle just made is kept.
            mCustom.setChecked(true);
        }
    };

    View.OnClickListener mBtnSendListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabled before the task starts so a second tap cannot send the same draft twice; a
            // failed send enables it again.
            view.setEnabled(false);
            // The slug lists are read at tap time, so the draft carries whatever is selected at
            // that moment.
            SendDraftContractToTenantTask asynctask = new SendDraftContractToTenantTask(tid,
                    pid,
                    JWT_TOKEN,
                    mChooseTermsAdapter.getShortTermsSlugs(),
                    mChooseTermsAdapter.getLongTermsSlugs(),
                    new CheckPriceByBuildingInterface() {
                        @Override
                        public void UploadResult(String result) {
                            // Only the exact string SUCCESS counts as success; any other result
                            // re-enables the button so the user can retry.
                            if(result.equals("SUCCESS")){
                                Intent i = new Intent(EditContractActivity.this, MyContracts.class);
                                startActivity(i);
                            }
                            else {
                                System.out.println("Result is not successful");
                                btnSendToTenant.setEnabled(true);
                                Toast.makeText(getApplicationContext(),
                                        "Some Error, Try Later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            asynctask.execute();
        }
    };

    RadioGroup.OnCheckedChangeListener mRadioGroupOnCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // radioCustom has no case, so choosing it leaves the current selection as it is
            // instead of resetting it.
            switch(checkedId) {
                case R.id.radioRemoveAll:
                    mChooseTermsAdapter.unselectAll();
                    break;
                case R.id.radioRecommended:
                    mChooseTermsAdapter.selectRecommended();
                    break;
                case R.id.radioSelectAll:
                    mChooseTermsAdapter.selectAll();
                    break;

            }
        }

    };
}
