/*
 * Runs an entry screen where the user picks a VO, a bank and a branch, is shown eligible and
 * received counts for PMJJBY, PMSBY and both, types submitted counts and posts them all as XML.
 * Startup fills the VO spinner from the application object and fetches the bank master. Picking a
 * VO fetches eligible counts, whose success then fetches received counts and reveals the count
 * sections and submit button. Picking a bank fetches its branches, and picking a branch shows its
 * IFSC code. The VO, bank and branch lists are read with the spinner position minus one, so
 * position 0 is the prompt and is never a real entry.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.databinding.ActivityPmjjbypmsbyentryBinding;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the item-selected listener for all three spinners and tells them apart by view id in
 * onItemSelected.
 */
public class PMJJBYPMSBYEntryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Self reference used as the Context inside the anonymous ResponseListener and Helper
     * callbacks, where plain this would mean the listener.
     */
    private PMJJBYPMSBYEntryActivity mActivity;
    private String TAG = PMJJBYPMSBYEntryActivity.class.getCanonicalName();
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private UserDetailsBean userDetails;
    private ActivityPmjjbypmsbyentryBinding binding;
    /**
     * List entry i matches spinner position i+1 because the spinner adds a prompt row first; for
     * example, spinner position 3 reads index 2.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    /**
     * Rebuilt on each bank master parse; holds bank_code as the id and bank_name as the name, in
     * spinner order after the prompt.
     */
    private ArrayList<ReasonMaster> bankMastersList;
    /**
     * Rebuilt on each branch parse; holds ifsc_code as the id and branch_name as the name, and is
     * replaced whenever another bank is picked.
     */
    private ArrayList<ReasonMaster> branchMastersList;
    /**
     * Raw strings from the first row of the eligible-count response, as shown in the disabled
     * eligible fields.
     */
    private String pmjjbyPmsbyCount, pmjjbyCount, pmsbyCount;
    /**
     * Raw strings from the first row of the received-count response, as shown in the received
     * fields.
     */
    private String receivedPmjjbyPmsbyCount, receivedPmjjbyCount, receivedPmsbyCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews and every network call, since all of them read
        // or write views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_pmjjbypmsbyentry);
        // Set before any RestService is built, because the constructors and callbacks below pass
        // mActivity as their context.
        mActivity = this;
        initViews();
        //Get Banks Master
        callGetBanksService();
    }

    /**
     * Sends a GET with the selected VO's member id added to the path. A success always moves on to
     * the received-count call, even with an empty body. An error shows an alert and ends the
     * chain, so the count sections stay hidden.
     */
    private void callGetPMJJBYPMSBYDetails() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int RESPONSE_CODE, String response) {
                // An empty body skips parsing, which leaves the eligible fields as they were, but
                // the received call below still runs.
                if (!response.equalsIgnoreCase("")) {
                    parsePMJJBYPMSBYDetailsResponse(response);
                }
                Log.d(TAG, "Response :" + response);
                //Get Received Applications
                callReceivedPMJJBYPMSBYDetails();
            }

            @Override
            public void onError(int RESPONSE_ERROR_CODE, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_getpmjby_pmsby_both + "/" + voDetailsList.get(Helper.getSpinnerIndex(binding.spVo) - 1).getMEMBER_ID(), Constant.METHOD_GET, true,
                getResources().getString(R.string.please_wait));
        restService.execute();
    }

    //parse pmjjby,pmsby,both details data
    private void parsePMJJBYPMSBYDetailsResponse(String response) {
        // Parses the eligible-count reply and fills the three eligible fields. A reply without the
        // expected key shows a generic dialog and changes nothing.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("getpmjby_pmsby_both")) {
                JSONArray jsonArray = jsonObject.optJSONArray("getpmjby_pmsby_both");

                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first element is read; any later elements are ignored.
                    JSONObject eligibleObject = jsonArray.optJSONObject(0);
                    pmjjbyCount = eligibleObject.optString("PMJBY_COUNT");
                    pmsbyCount = eligibleObject.optString("PMSBY_COUNT");
                    pmjjbyPmsbyCount = eligibleObject.optString("PMSJBY_PMSBY_COUNT");

                    binding.etPmjjbyEligible.setText(pmjjbyCount);
                    binding.etPmsbyEligible.setText(pmsbyCount);
                    binding.etBothEligible.setText(pmjjbyPmsbyCount);

                    // Disabled so the user cannot change the counts that came from the server.
                    binding.etPmjjbyEligible.setEnabled(false);
                    binding.etPmsbyEligible.setEnabled(false);
                    binding.etBothEligible.setEnabled(false);
                } else {
                    // An empty or absent array is shown as zero for each category, not as blank
                    // fields.
                    binding.etPmjjbyEligible.setText("0");
                    binding.etPmsbyEligible.setText("0");
                    binding.etBothEligible.setText("0");
                    binding.etPmjjbyEligible.setEnabled(false);
                    binding.etPmsbyEligible.setEnabled(false);
                    binding.etBothEligible.setEnabled(false);

                }
            } else {
                Helper.displayDialog(mActivity, getResources().getString(R.string.unable_to_process_your_request));
            }
        } catch (Exception e) {
            // A malformed body is only printed to the log, with no dialog, so the fields keep
            // their earlier values.
            e.printStackTrace();
        }

    }


    //Get Received PMJJBY,PMSBY,BOTH Applications
    private void callReceivedPMJJBYPMSBYDetails() {
        // Second request in the VO chain; it uses the same member-id path form as the eligible
        // call but reads received counts.
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int RESPONSE_CODE, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseReceivedPMJJBYPMSBYDetailsResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int RESPONSE_ERROR_CODE, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_recievedpmjby_pmsby + "/" + voDetailsList.get(Helper.getSpinnerIndex(binding.spVo) - 1).getMEMBER_ID(), Constant.METHOD_GET, true,
                getResources().getString(R.string.please_wait));
        restService.execute();
    }

    private void parseReceivedPMJJBYPMSBYDetailsResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("recievedpmjby_pmsby")) {
                JSONArray jsonArray = jsonObject.optJSONArray("recievedpmjby_pmsby");

                // Both branches make the eligible, received and submitted sections and the submit
                // button visible. The form only appears after this reply has been parsed with its
                // key present.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject receivedObject = jsonArray.optJSONObject(0);
                    receivedPmjjbyCount = receivedObject.optString("RECIEVEDPMJBY_COUNT");
                    receivedPmsbyCount = receivedObject.optString("RECIEVEDPMSBY_COUNT");
                    receivedPmjjbyPmsbyCount = receivedObject.optString("RECIEVEDPMSJBY_PMSBY_COUNT");

                    binding.etPmjjbyReceived.setText(receivedPmjjbyCount);
                    binding.etPmsbyReceived.setText(receivedPmsbyCount);
                    binding.etBothReceived.setText(receivedPmjjbyPmsbyCount);

                    binding.llEligible.setVisibility(View.VISIBLE);
                    binding.llApplicationsReceived.setVisibility(View.VISIBLE);
                    binding.llApplicationsSubmitted.setVisibility(View.VISIBLE);
                    binding.btnSubmit.setVisibility(View.VISIBLE);
                } else {
                    // Zeros are shown when no received row exists, which lets validateDetails pass
                    // for these fields without any typing.
                    binding.etPmjjbyReceived.setText("0");
                    binding.etPmsbyReceived.setText("0");
                    binding.etBothReceived.setText("0");

                    binding.llEligible.setVisibility(View.VISIBLE);
                    binding.llApplicationsReceived.setVisibility(View.VISIBLE);
                    binding.llApplicationsSubmitted.setVisibility(View.VISIBLE);
                    binding.btnSubmit.setVisibility(View.VISIBLE);
                }

            } else {
                // A reply without the key leaves the sections hidden, so nothing can be submitted
                // for this VO.
                Helper.displayDialog(mActivity, getResources().getString(R.string.unable_to_process_your_request));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void clickSubmit(View view) {
        // Nothing is sent unless every check in validateDetails passes.
        if (validateDetails()) {
            insertPMSJJBYPMSBYCountDetails();
        }
    }


    //Insert PMJJBY,PMSBY,BOTH Count Details
    private void insertPMSJJBYPMSBYCountDetails() {
        // The XML is built here, at click time, so it reflects the spinner selections and field
        // text as they are when submitting.
        String insertXml = preparePMSJJBYPMSBYCountString();
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int RESPONSE_CODE, String response) {

                // Success is decided only by the text "Successfully" appearing in the body; any
                // other reply, including an empty one, is shown as a plain alert and the form
                // keeps its data.
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            // The form is reset only after the user confirms the success alert,
                            // not when the reply arrives.
                            clearAll();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Helper.AlertMsg(mActivity, response);
                }

            }

            @Override
            public void onError(int RESPONSE_ERROR_CODE, String message) {
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_INSERTPMJBYPMSBYCOUNTS,
                Constant.METHOD_POST, insertXml, true, mActivity.getResources().getString(R.string.please_wait));
        // Set before execute so the request goes out with this content type.
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    // Escapes a value for use as XML element text
    private static String escapeXml(Object value) {
        // String.valueOf turns null into the text "null" instead of failing, and htmlEncode
        // replaces markup characters with entities, for example "A&B" becomes "A&amp;B", so a
        // value cannot break the XML structure.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds one DETAILS element from the current selections and the six received and submitted
     * fields. It needs all three spinners past position 0, which validateDetails checks; at
     * position 0 the minus-one index would be -1 and the list lookup would throw.
     */
    private String preparePMSJJBYPMSBYCountString() {
        String insertXml = "<INSERTPMJBYPMSBYCOUNTS><DETAILS>" +
                "<VOID>" + escapeXml(voDetailsList.get(Helper.getSpinnerIndex(binding.spVo) - 1).getMEMBER_ID()) + "</VOID>" +
                "<VONAME>" + escapeXml(voDetailsList.get(Helper.getSpinnerIndex(binding.spVo) - 1).getMNC_NAME()) + "</VONAME>" +
                "<BANKNAME>" + escapeXml(bankMastersList.get(binding.spBankName.getSelectedItemPosition() - 1).getReasonName()) + "</BANKNAME>" +
                "<BANKCODE>" + escapeXml(bankMastersList.get(binding.spBankName.getSelectedItemPosition() - 1).getReasonID()) + "</BANKCODE>" +
                "<BRANCHNAME>" + escapeXml(branchMastersList.get(binding.spBranchName.getSelectedItemPosition() - 1).getReasonName()) + "</BRANCHNAME>" +
                "<IFSCCODE>" + escapeXml(branchMastersList.get(binding.spBranchName.getSelectedItemPosition() - 1).getReasonID()) + "</IFSCCODE>" +
                "<RECIEVEDPMJBYCOUNT>" + escapeXml(Helper.getETValue(binding.etPmjjbyReceived)) + "</RECIEVEDPMJBYCOUNT>" +
                "<RECIEVEDPMSBYCOUNT>" + escapeXml(Helper.getETValue(binding.etPmsbyReceived)) + "</RECIEVEDPMSBYCOUNT>" +
                "<RECIEVEDPMSBYPMJBYCOUNT>" + escapeXml(Helper.getETValue(binding.etBothReceived)) + "</RECIEVEDPMSBYPMJBYCOUNT>" +
                "<SUBMITTEDPMJBYCOUNT>" + escapeXml(Helper.getETValue(binding.etPmjjbySubmitted)) + "</SUBMITTEDPMJBYCOUNT>" +
                "<SUBMITTEDPMSBYCOUNT>" + escapeXml(Helper.getETValue(binding.etPmsbySubmitted)) + "</SUBMITTEDPMSBYCOUNT>" +
                "<SUBMITTEDPMSBYPMJBYCOUNT>" + escapeXml(Helper.getETValue(binding.etBothSubmitted)) + "</SUBMITTEDPMSBYPMJBYCOUNT>" +
                "</DETAILS></INSERTPMJBYPMSBYCOUNTS>";
        return insertXml;
    }

    /**
     * Returns the screen to its startup state after a successful insert.
     */
    private void clearAll() {
        // Any selection callback for position 0 starts no request, because onItemSelected only
        // acts on positions above 0.
        binding.spVo.setSelection(0);
        binding.spBankName.setSelection(0);
        binding.spBranchName.setSelection(0);
        binding.tvIfscCode.setText("");
        binding.etPmjjbyEligible.setText("");
        binding.etPmsbyEligible.setText("");
        binding.etBothEligible.setText("");
        binding.etPmjjbyReceived.setText("");
        binding.etPmsbyReceived.setText("");
        binding.etBothReceived.setText("");
        binding.etPmjjbySubmitted.setText("");
        binding.etPmsbySubmitted.setText("");
        binding.etBothSubmitted.setText("");

        // Hidden again so the counts of the next VO are only shown after its two fetches finish.
        binding.llEligible.setVisibility(View.GONE);
        binding.llApplicationsReceived.setVisibility(View.GONE);
        binding.llApplicationsSubmitted.setVisibility(View.GONE);
        binding.btnSubmit.setVisibility(View.GONE);
    }

    /**
     * Checks fields in screen order and stops at the first failure. Spinners get an alert and text
     * fields get an inline error. For example, with a VO chosen but the bank spinner on its
     * prompt, only the bank alert appears and the fields are not checked. The disabled eligible
     * fields are not checked.
     */
    private boolean validateDetails() {
        if (binding.spVo.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.vo));
            return false;
        } else

            if (binding.spBankName.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
            return false;
        } else if (binding.spBranchName.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
            return false;
        } else if (Helper.getETValue(binding.etPmjjbyReceived).equals("")) {
            Helper.setETError(binding.etPmjjbyReceived, getString(R.string.please_enter) + " " + getString(R.string.pmjjby_18_50_yrs));
            return false;
        } else if (Helper.getETValue(binding.etPmsbyReceived).equals("")) {
            Helper.setETError(binding.etPmsbyReceived, getString(R.string.please_enter) + " " + getString(R.string.pmsby_18_70_yrs));
            return false;
        } else if (Helper.getETValue(binding.etBothReceived).equals("")) {
            Helper.setETError(binding.etBothReceived, getString(R.string.please_enter) + " " + getString(R.string.both_18_70_yrs));
            return false;
        } else if (Helper.getETValue(binding.etPmjjbySubmitted).equals("")) {
            Helper.setETError(binding.etPmjjbySubmitted, getString(R.string.please_enter) + " " + getString(R.string.pmjjby_18_50_yrs));
            return false;
        } else if (Helper.getETValue(binding.etPmsbySubmitted).equals("")) {
            Helper.setETError(binding.etPmsbySubmitted, getString(R.string.please_enter) + " " + getString(R.string.pmsby_18_70_yrs));
            return false;
        } else if (Helper.getETValue(binding.etBothSubmitted).equals("")) {
            Helper.setETError(binding.etBothSubmitted, getString(R.string.please_enter) + " " + getString(R.string.both_18_70_yrs));
            return false;
        }
        return true;
    }

    //Get All Banks Master
    private void callGetBanksService() {
        // Runs once from onCreate; the bank spinner has no entries until this reply is parsed.
        RestService restService = new RestService(mActivity, new com.tcs.aponline.serpmobilelibrary.network.ResponseListener() {
            @Override
            public void onSuccess(int RESPONSE_CODE, String response) {

                // An empty body is ignored, so the bank spinner stays unfilled.
                if (!response.equalsIgnoreCase("")) {
                    parseBanksMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int RESPONSE_ERROR_CODE, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_getBankMaster, Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }


    private void parseBanksMasterResponse(String response) {
        try {
            // Replaced before parsing, so a failed parse leaves an empty list and not the entries
            // of an earlier reply.
            bankMastersList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            // A reply without BankData shows no dialog and leaves the bank spinner unfilled.
            if (jsonObject.has("BankData")) {
                JSONArray jsonArray = jsonObject.optJSONArray("BankData");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(k);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        reasonMaster.setReasonID(jsonObject1.optString("bank_code"));
                        reasonMaster.setReasonName(jsonObject1.optString("bank_name"));
                        bankMastersList.add(reasonMaster);
                    }
                    ArrayList<String> banksList = getBankNames(bankMastersList);
                    // Filled with the prompt first, so bank names start at position 1.
                    Helper.setSpinnerData(mActivity, binding.spBankName, banksList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.unable_to_process_your_request));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the count parsers, a parse failure here also shows a dialog.
            Helper.displayDialog(mActivity, getResources().getString(R.string.unable_to_process_your_request));
        }

    }


    private ArrayList<String> getBankNames(ArrayList<ReasonMaster> bankMastersList) {
        // Keeps list order so that spinner position k+1 maps to bankMastersList index k.
        ArrayList<String> banks = new ArrayList<>();
        for (ReasonMaster reasonMaster : bankMastersList) {
            banks.add(reasonMaster.getReasonName());
        }
        return banks;
    }

    //Get Bank Branch Master
    private void callGetBranchService() {
        // Fetches branches for the selected bank, adding its bank code to the path. Picking
        // another bank sends a new request and replaces the branch list.
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int RESPONSE_CODE, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseBranchsMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int RESPONSE_ERROR_CODE, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_getBankBranchMaster + "/" + bankMastersList.get(binding.spBankName.getSelectedItemPosition() - 1).getReasonID(),
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }


    private void parseBranchsMasterResponse(String response) {
        try {
            branchMastersList = new ArrayList<>();
            // The branch spinner is emptied before parsing, so branches of the previously picked
            // bank cannot stay selectable if this reply fails.
            Helper.setSpinnerData(mActivity, binding.spBranchName, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("BankBranchMaster")) {
                JSONArray jsonArray = jsonObject.optJSONArray("BankBranchMaster");

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(k);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        // The IFSC code is stored as the id; picking a branch shows it, and the
                        // submit XML sends it.
                        reasonMaster.setReasonID(jsonObject1.optString("ifsc_code"));
                        reasonMaster.setReasonName(jsonObject1.optString("branch_name"));
                        branchMastersList.add(reasonMaster);
                    }
                    ArrayList<String> branchesList = getBranchNames(branchMastersList);
                    Helper.setSpinnerData(mActivity, binding.spBranchName, branchesList, getString(R.string.select_item));
                } else {
                    Helper.setSpinnerData(mActivity, binding.spBranchName, new ArrayList<String>(), getString(R.string.select_item));
                    // An empty branch array shows this literal message and leaves only the prompt
                    // in the spinner.
                    Helper.displayDialog(mActivity, "No branches available");
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the spinner stays as emptied above.
            e.printStackTrace();
        }
    }


    private ArrayList<String> getBranchNames(ArrayList<ReasonMaster> branchMastersList) {
        // Same order as branchMastersList, which keeps the minus-one position mapping.
        ArrayList<String> branches = new ArrayList<>();
        for (ReasonMaster reasonMaster : branchMastersList) {
            branches.add(reasonMaster.getReasonName());
        }
        return branches;
    }

    private ArrayList<String> getReasons(ArrayList<ReasonMaster> bankMastersList) {
        // Returns the names in list order, the same way as getBankNames.
        ArrayList<String> banks = new ArrayList<>();
        for (ReasonMaster reasonMaster : bankMastersList) {
            banks.add(reasonMaster.getReasonName());
        }
        return banks;
    }

    private void initViews() {
        // Sets the title and header before the spinners so the top of the screen is filled first.
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.pmjjby_and_pmsby_entry));
        setHeaderValues();
        // The VO list comes from the application object; if it is null or empty, the VO spinner is
        // not filled and no VO chain can start.
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();
        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> orgsList = getVoNames(voDetailsList);
            Helper.setSpinnerData(this, binding.spVo, orgsList, getString(R.string.select_item));
        }

        // Hidden until parseReceivedPMJJBYPMSBYDetailsResponse reveals them.
        binding.llEligible.setVisibility(View.GONE);
        binding.llApplicationsReceived.setVisibility(View.GONE);
        binding.llApplicationsSubmitted.setVisibility(View.GONE);
        binding.btnSubmit.setVisibility(View.GONE);

        // All three spinners send their selections to this activity's onItemSelected.
        binding.spVo.setOnItemSelectedListener(this);
        binding.spBankName.setOnItemSelectedListener(this);
        binding.spBranchName.setOnItemSelectedListener(this);
    }

    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> list) {
        // Names follow voDetailsList order, so VO spinner position k+1 matches list index k.
        ArrayList<String> vos = new ArrayList<>();
        for (UserDetailsBean userDetailsBean : list) {
            vos.add(userDetailsBean.getMNC_NAME());
        }
        return vos;
    }

    private void setHeaderValues() {
        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);

        // Header data comes from the user bean stored on the application; if it is null the header
        // views keep their layout text.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the spinner's view id; each case ignores position 0, the prompt.
        switch (parent.getId()) {
            case R.id.sp_vo:
                if (binding.spVo.getSelectedItemPosition() > 0) {
                    // Starts the eligible-then-received chain for the chosen VO.
                    callGetPMJJBYPMSBYDetails();
                }
                break;
            case R.id.sp_bank_name:
                if (binding.spBankName.getSelectedItemPosition() > 0) {
                    // Loads branches for the chosen bank; the branch spinner is rebuilt when the
                    // reply is parsed.
                    callGetBranchService();
                }
                break;
            case R.id.sp_branch_name:
                if (binding.spBranchName.getSelectedItemPosition() > 0) {
                    // Shows the IFSC code stored as the id of the chosen branch.
                    binding.tvIfscCode.setText(branchMastersList.get(binding.spBranchName.getSelectedItemPosition() - 1).getReasonID());
                }
                break;
        }
    }

    /**
     * Left empty: clearing a selection changes no state and sends no request.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
