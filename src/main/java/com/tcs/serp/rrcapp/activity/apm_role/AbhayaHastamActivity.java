/*
 * Screen where the signed-in user picks a VO from a spinner and then works through that VO's
 * member records, either dismissing each one or opening it for pension verification. onCreate
 * fills the header from the application's user details, wires the spinner and list, registers a
 * result launcher, and POSTs for the VO list using the user's mobile number as cc_id. Picking a
 * real spinner entry fetches rejection remarks while remarksList is still empty and then the
 * members, or the members alone otherwise. The adapter, the click handler and the result callback
 * all index membersList by adapter position, so they must stay in step.
 */
package com.tcs.serp.rrcapp.activity.apm_role;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.adapters.HastamVerificationAdapter;
import com.tcs.serp.rrcapp.adapters.OnClickListener;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity listens for spinner selection itself and passes itself to the adapter as the row
 * click listener.
 */
public class AbhayaHastamActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, OnClickListener {
    private String TAG = AbhayaHastamActivity.class.getCanonicalName();
    /**
     * Holds this activity so the anonymous listeners can pass it as the Context.
     */
    private AbhayaHastamActivity mActivity;
    private Spinner sp_vo;
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private UserDetailsBean userDetails;
    /**
     * The spinner shows these names after a placeholder entry, so spinner position p maps to index
     * p - 1 here.
     */
    private ArrayList<VOAData> voaDataList;
    /**
     * This stays null until the first member response arrives, and it is replaced on each load;
     * removals by position act on the same list the adapter was given.
     */
    private ArrayList<MemberDetailsBean> membersList;
    /**
     * Starts as an empty list rather than null so the size check in onItemSelected works before
     * any fetch.
     */
    private ArrayList<ReasonMaster> remarksList = new ArrayList<>();
    private HastamVerificationAdapter verificationAdapter;
    private RecyclerView rv_verification_info;
    private ActivityResultLauncher<Intent> pensionVerificationResultLauncher;
    private LinearLayout members_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abhaya_hastam);
        mActivity = this;
        // This must run before callGetVOData, which reads userDetails for the request parameter.
        setHeaderValues();
        initViews();
        // registerForActivityResult has to be called while the activity is being created, before
        // it starts, so this cannot move into the click handler.
        setActivityResultLauncher();
        callGetVOData();
    }

    private void setActivityResultLauncher() {
        // When the verification screen returns RESULT_OK with IS_SUBMITTED true, the row at the
        // POSITION it sent back is removed. For example, opening row 3 sends POSITION 3, and a
        // submit removes row 3. A missing POSITION falls back to 0.
        pensionVerificationResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        boolean isSubmitted = data.getBooleanExtra("IS_SUBMITTED", false);
                        int position = data.getIntExtra("POSITION", 0);
                        if (isSubmitted) {
                            membersList.remove(position);
                            verificationAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the VO list request as a form-encoded POST with request code 200 and a progress
     * message. Errors are logged and shown in an alert, while an empty success body is logged but
     * not parsed.
     */
    private void callGetVOData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String SuccessResponse) {
                if (!SuccessResponse.equalsIgnoreCase("")) {
                    parseVODataResponse(SuccessResponse);
                }
                Log.d(TAG, "Response :" + SuccessResponse);
            }

            @Override
            public void onError(int requestCode, String ErrorResponse) {
                Log.d(TAG, "error :" + ErrorResponse);
                Helper.AlertMsg(mActivity, ErrorResponse);
            }
        }, 200,Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_getVosByCC_Abhayahastam, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // The mobile number from the user details is sent as the cc_id value.
        params.put("cc_id", userDetails.getMobileNo());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Rebuilds voaDataList from the GetVosByCCForABHAYAHASTAM array and fills the spinner with the
     * names. If that key is absent nothing is shown, and if the array is empty a dialog says no
     * VOs are available. Parse errors are only printed.
     */
    private void parseVODataResponse(String responseString) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("GetVosByCCForABHAYAHASTAM")) {
                JSONArray getVosByCCForABHAYAHASTAM = jsonObject.optJSONArray("GetVosByCCForABHAYAHASTAM");
                if (getVosByCCForABHAYAHASTAM != null && getVosByCCForABHAYAHASTAM.length() > 0) {
                    for (int i = 0; i < getVosByCCForABHAYAHASTAM.length(); i++) {
                        JSONObject object = getVosByCCForABHAYAHASTAM.optJSONObject(i);
                        VOAData voaData = new VOAData();
                        voaData.setVoID(object.optString("vo_id"));
                        voaData.setVoaName(object.optString("vo_name"));
                        voaDataList.add(voaData);
                    }
                    ArrayList<String> vONames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, vONames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "No VO's available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the order of voaDataList so the spinner entries line up with its indices.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> vONames = new ArrayList<>();
        for (VOAData voaData : voaDataList) {
            vONames.add(voaData.getVoaName());
        }
        return vONames;
    }

    /**
     * GETs the member master data by appending "/" and the selected VO's id to the method path.
     */
    private void callGetMemberMaster() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String SuccessResponse) {
                if (!SuccessResponse.equalsIgnoreCase("")) {
                    parseMemberMasterResponse(SuccessResponse);
                }
                Log.d(TAG, "Response :" + SuccessResponse);
            }

            @Override
            public void onError(int requestCode, String ErrorResponse) {
                Log.d(TAG, "error :" + ErrorResponse);
                Helper.AlertMsg(mActivity, ErrorResponse);
            }
        }, 200,Constant.ABHYA_HASTHAM_URL,
                Constant.METHOD_getMemberMasterDataForAPM + "/" + voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoID(), Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Builds a fresh membersList from the MemberMaster array and hands it to the adapter, showing
     * the list section. An empty array hides the section and shows a dialog instead.
     */
    private void parseMemberMasterResponse(String responseString) {
        try {
            membersList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("MemberMaster")) {
                JSONArray memberMasterArray = jsonObject.optJSONArray("MemberMaster");
                if (memberMasterArray != null && memberMasterArray.length() > 0) {
                    for (int i = 0; i < memberMasterArray.length(); i++) {
                        JSONObject object = memberMasterArray.optJSONObject(i);
                        MemberDetailsBean memberDetailsBean = new MemberDetailsBean();
                        memberDetailsBean.setMemberID(object.optString("mem_id"));
                        memberDetailsBean.setMemberName(object.optString("mem_name"));
                        memberDetailsBean.setFatherName(object.optString("father_name"));
                        memberDetailsBean.setCaste(object.optString("caste"));
                        memberDetailsBean.setRationCardNo(object.optString("ration_card_no"));
                        memberDetailsBean.setLicStatus(object.optString("lic_status"));
                        memberDetailsBean.setDateOfBirth(object.optString("date_of_birth"));
                        memberDetailsBean.setUid(object.optString("uid"));
                        memberDetailsBean.setEid(object.optString("eid"));
                        memberDetailsBean.setHouseholdID(object.optString("Household_id"));
                        membersList.add(memberDetailsBean);
                    }
                    // The adapter receives the new list object, so later removals from membersList
                    // show up in the adapter.
                    verificationAdapter.setList(membersList);
                    verificationAdapter.notifyDataSetChanged();
                    members_layout.setVisibility(View.VISIBLE);
                } else {
                    members_layout.setVisibility(View.GONE);
                    Helper.displayDialog(mActivity, "No members available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Both the success and the error path go on to callGetMemberMaster, so the members still load
     * when the remarks request fails.
     */
    private void callGetRejectionRemarksMaster() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String SuccessResponse) {
                if (!SuccessResponse.equalsIgnoreCase("")) {
                    parseRejectionRemarksMasterResponse(SuccessResponse);
                }
                Log.d(TAG, "Response :" + SuccessResponse);
                callGetMemberMaster();
            }

            @Override
            public void onError(int requestCode, String ErrorResponse) {
                Log.d(TAG, "error :" + ErrorResponse);
                Helper.AlertMsg(mActivity, ErrorResponse);
                callGetMemberMaster();
            }
        }, 200,Constant.ABHYA_HASTHAM_URL,Constant.METHOD_getRejectionRemarksMaster, Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Parses RejectionRemarksMaster into remarksList and stores it both in the application object
     * and in the adapter. If the array is missing or empty, remarksList stays empty and the next
     * VO selection asks for the remarks again.
     */
    private void parseRejectionRemarksMasterResponse(String responseString) {
        try {
            remarksList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("RejectionRemarksMaster")) {
                JSONArray rejectionRemarksMaster = jsonObject.optJSONArray("RejectionRemarksMaster");
                if (rejectionRemarksMaster != null && rejectionRemarksMaster.length() > 0) {
                    for (int i = 0; i < rejectionRemarksMaster.length(); i++) {
                        JSONObject object = rejectionRemarksMaster.optJSONObject(i);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        // category_id and category_name are stored as the reason id and reason
                        // name.
                        reasonMaster.setReasonID(object.optString("category_id"));
                        reasonMaster.setReasonName(object.optString("category_name"));
                        remarksList.add(reasonMaster);
                    }
                    ((RRCApplication) getApplication()).setRemarksMasterList(remarksList);
                    verificationAdapter.setRemarksList(remarksList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter is created here while membersList is still null; parseMemberMasterResponse
     * supplies the real list later through setList. The list section stays hidden until members
     * arrive.
     */
    private void initViews() {
        sp_vo = findViewById(R.id.sp_vo);
        sp_vo.setOnItemSelectedListener(this);
        rv_verification_info = findViewById(R.id.rv_verification_info);
        members_layout = findViewById(R.id.members_layout);
        members_layout.setVisibility(View.GONE);
        verificationAdapter = new HastamVerificationAdapter(mActivity, membersList, remarksList, this);
        rv_verification_info.setHasFixedSize(true);
        rv_verification_info.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_verification_info.setAdapter(verificationAdapter);
    }

    /**
     * Sets the screen title and copies district, mandal, role and name from the user details held
     * by the application. If there are no user details, the header fields are left blank.
     */
    private void setHeaderValues() {
        TextView title = findViewById(R.id.title);
        setTitle(title, getString(R.string.abhaya_hastam));
        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int view1, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                // Position 0 is the placeholder, so selecting it triggers no request.
                if (sp_vo.getSelectedItemPosition() > 0) {
                    // Remarks master is fetched once, before the first member list load
                    if (remarksList.size() == 0) {
                        callGetRejectionRemarksMaster();
                    } else {
                        callGetMemberMaster();
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClickListener(int position, boolean isDelete) {
        // A delete only removes the row from the local list and refreshes the adapter; no request
        // is made here.
        if (isDelete) {
            membersList.remove(position);
            verificationAdapter.notifyDataSetChanged();
        }else {
            // The member's uid must pass the Aadhaar check before the verification screen opens.
            // Otherwise a dialog shows the uid in the not-valid message.
            if (Helper.isValidaAadharNumber(membersList.get(position).getUid())) {
                Intent intent = new Intent(mActivity, PensionVerificationActivity.class);
                // The position goes with the member so the result callback can remove the same row
                // after a submit.
                intent.putExtra("MEMBER_DETAILS", membersList.get(position));
                intent.putExtra("POSITION", position);
                pensionVerificationResultLauncher.launch(intent);
            } else {
                Helper.displayDialog(mActivity, getResources().getString(R.string.not_valid_aadhar_no, membersList.get(position).getUid()));
            }
        }
    }

    /**
     * Resets the spinner to the placeholder, which onItemSelected ignores, and hides the member
     * list section.
     */
    private void clearAll() {
        sp_vo.setSelection(0);
        members_layout.setVisibility(View.GONE);
    }
}
