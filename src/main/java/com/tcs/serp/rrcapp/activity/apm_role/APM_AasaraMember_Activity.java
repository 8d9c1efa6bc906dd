/*
 * Drives a three-step drill-down screen in which the logged-in user picks a VO, then an SHG, then
 * a member, with each list fetched from the server by a form-encoded POST, and then posts a
 * one-member "Y" or "R" status back as JSON. Control runs from onCreate through callGetVOAData and
 * parseVOADataResponse, after which each spinner selection in onItemSelected triggers the next
 * fetch and parse, and choosing a member fills the detail form. The lists voaDataList, shgList and
 * membersList are shared state kept aligned with their spinners: position 0 is the prompt, so list
 * entry i sits at position i+1. Choosing a higher level clears everything below it, and a
 * successful submit resets the form for the next member.
 */
package com.tcs.serp.rrcapp.activity.apm_role;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.RegistrationActivity;
import com.tcs.serp.rrcapp.model.AasaraMemberBean;
import com.tcs.serp.rrcapp.model.ActivityBean;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the item-selected listener for all three spinners, so the single onItemSelected handles
 * every selection by switching on the view ID.
 */
public class APM_AasaraMember_Activity extends BaseActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Holds this activity so that anonymous listeners and dialog callbacks can pass it as the
     * context.
     */
    private APM_AasaraMember_Activity mActivity;
    /**
     * Log tag for every response and error line this screen writes.
     */
    private String TAG = APM_AasaraMember_Activity.class.getCanonicalName();
    private UserDetailsBean userDetails;
    private TextView title, tvDistrict, tvRole, tvMandal,tvName;
    private Spinner sp_vo,sp_shg,sp_member;
    /**
     * Filled by parseVOADataResponse in server order; sp_vo position p maps to voaDataList index
     * p-1.
     */
    private ArrayList<VOAData> voaDataList;
    /**
     * Rebuilt on each VO selection; read at the SHG spinner position minus 1 when fetching members
     * and when building the submit JSON.
     */
    private ArrayList<SHGBean> shgList;
    /**
     * Rebuilt by each member parse and set to null by clearMemberDetails, so it holds entries only
     * after a member list has arrived for the current SHG.
     */
    private ArrayList<AasaraMemberBean> membersList;
    private LinearLayout buttons_layout;
    private LinearLayout members_layout;
    private LinearLayout ifsc_code_layout;
    private TextView tv_name;
    private EditText tv_aadhar;
    private EditText tv_phone_no;
    private EditText tv_member_account_no;
    private EditText tv_nominee_aadhar;
    private EditText tv_nominee_name;
    private EditText tv_nominee_phone_no;
    private TextView tv_ifsc_code;
    private EditText tv_amount;
    private EditText tv_member_status;
    private EditText tv_nominee_account_no;
    /**
     * Replaced in onCreate by the bank master data held by the application; getMemberBank searches
     * it.
     */
    private ArrayList<ReasonMaster> banksMasterList = new ArrayList<>();
    /**
     * Searched by getMemberBranch for a 1-based branch position.
     */
    private ArrayList<ReasonMaster> branchMasterList = new ArrayList<>();
    private LinearLayout nominee_shgleader_layout;
    private EditText tv_member_bank_name;
    private EditText tv_member_branch_name;
    private EditText et_search_aadhar;
    private EditText tv_member_activity;
    private EditText tv_member_sub_activity;
    private EditText tv_nominee_bank_name;
    private EditText tv_nominee_branch_name;
    private ArrayList<ActivityBean> activityMasterList =  new ArrayList<>();
    private ArrayList<ActivityBean> subActivityMasterList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apm_aasara_member);
        mActivity = this;

        // The logged-in user's details come from the application object, and the requests below
        // use its district, mandal and member IDs. For this reason the VO fetch runs only when the
        // bean is present.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        banksMasterList = ((RRCApplication) getApplication()).getBanksMasterData();
        // Views must be bound before the header is filled or any response handler touches the
        // spinners.
        findViews();
        if(userDetails != null){
            setHeaderValues();
            callGetVOAData();
        }else{
            // Without user details, confirming this dialog sends the user to RegistrationActivity;
            // cancelling leaves this screen open with empty spinners.
            Helper.displayDialog(mActivity, (String) getString(R.string.please_login_again), new Helper.IL() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(mActivity, RegistrationActivity.class);
                    // Passes the role name saved in shared preferences, or an empty string if none
                    // is stored.
                    intent.putExtra(Constant.KEY_ROLE_NAME, (String) PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, ""));
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back does not return
                    // to a screen that has no user.
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Binds every form field, layout and spinner once and wires the three spinners to this
     * activity's onItemSelected; it must run before setHeaderValues and before any network
     * callback touches a view.
     */
    private void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_aadhar = (EditText) findViewById(R.id.tv_aadhar);
        tv_phone_no = (EditText) findViewById(R.id.tv_phone_no);
        tv_member_account_no = (EditText) findViewById(R.id.tv_member_account_no);
        tv_nominee_aadhar = (EditText) findViewById(R.id.tv_nominee_aadhar);
        tv_nominee_name = (EditText) findViewById(R.id.tv_nominee_name);
        tv_nominee_phone_no = (EditText) findViewById(R.id.tv_nominee_phone_no);
        tv_ifsc_code = (TextView) findViewById(R.id.tv_ifsc_code);
        tv_amount = (EditText) findViewById(R.id.tv_amount);
        tv_member_status = (EditText) findViewById(R.id.tv_member_status);
        tv_nominee_account_no = (EditText) findViewById(R.id.tv_nominee_account_no);
        tv_member_bank_name = (EditText) findViewById(R.id.tv_member_bank_name);
        tv_member_branch_name = (EditText) findViewById(R.id.tv_member_branch_name);
        tv_member_activity = (EditText) findViewById(R.id.tv_member_activity);
        tv_member_sub_activity = (EditText) findViewById(R.id.tv_member_sub_activity);

        tv_nominee_bank_name = (EditText) findViewById(R.id.tv_nominee_bank_name);
        tv_nominee_branch_name = (EditText) findViewById(R.id.tv_nominee_branch_name);

        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        nominee_shgleader_layout = (LinearLayout) findViewById(R.id.nominee_shgleader_layout);
        ifsc_code_layout = (LinearLayout) findViewById(R.id.ifsc_code_layout);
        buttons_layout = (LinearLayout) findViewById(R.id.buttons_layout);

        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);

        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
    }

    /**
     * Fills the title, then the district, mandal, role and name header from the user bean read
     * again from the application; a null bean leaves the header texts unset.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        title = (TextView) findViewById(R.id.title);

        title.setText(R.string.apm_aasara_member_title);
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if(userDetails != null){
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }


    /**
     * Requests the VO list for the user's district and mandal. On success a non-empty body goes to
     * parseVOADataResponse; on error the server text is shown in an alert.
     */
    private void callGetVOAData(){
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                // An empty body is only logged, leaving sp_vo as it was.
                if(!response.equalsIgnoreCase("")){
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int resultCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        },200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_VO_Data_Aasara_APM,Constant.METHOD_POST,true, getResources().getString(R.string.please_wait));
        // District_ID and Mandal_ID are sent as URL-encoded form fields, matching the content type
        // set below.
        HashMap<String,String> params = new HashMap<>();
        params.put("District_ID",userDetails.getDist_id());
        params.put("Mandal_ID",userDetails.getMandal_id());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();

    }


    /**
     * Rebuilds voaDataList from the VOA_Data array and loads the VOA names into sp_vo under the
     * select prompt. If the key is absent, the list stays empty and the spinner is untouched; an
     * empty array shows a "No VO's available" dialog. Missing fields become empty strings through
     * optString. A failure before setSpinnerData is caught and printed, and it leaves sp_vo
     * unchanged.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<VOAData>();
            JSONObject mainObj = new JSONObject(response);
            if(mainObj.has("VOA_Data")) {

                JSONArray dataArray = mainObj.optJSONArray("VOA_Data");

                if(dataArray != null && dataArray.length() > 0) {
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        VOAData data = new VOAData();
                        data.setDistrictID(obj.optString("District_ID"));
                        data.setDistrictName(obj.optString("District_Name"));
                        data.setMandalID(obj.optString("Mandal_ID"));
                        data.setMandalName(obj.optString("Mandal_Name"));
                        data.setVillageID(obj.optString("Village_ID"));
                        data.setVillageName(obj.optString("Village_Name"));
                        data.setVoID(obj.optString("VO_ID"));
                        data.setVoaName(obj.optString("VOA_Name"));
                        data.setVoaMobile(obj.optString("VOA_Mobile"));
                        data.setDesignation(obj.optString("Designation"));
                        voaDataList.add(data);
                    }
                    // Names are taken in list order, so with three VOs the spinner holds the
                    // prompt at 0 and the names at positions 1 to 3, and position 2 maps to
                    // voaDataList.get(1).
                    ArrayList<String> vo_names = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, vo_names, getString(R.string.select_item));
                }else{
                    Helper.displayDialog(mActivity, "No VO's available");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Collects each VOAData's VOA name in list order; an empty list yields an empty list.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> list){
        ArrayList<String> strings = new ArrayList<>();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()){
            VOAData data = (VOAData) iterator.next();
            strings.add(data.getVoaName());
        }
        return strings;
    }




    /**
     * Requests the SHGs for the user's mandal and the selected VO, and passes a non-empty body to
     * parseSHGDataResponse; errors are shown as alerts.
     */
    private void callGetSHGDetails(int spinnerItemPosition){
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                if(!response.equalsIgnoreCase("")){
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int resultCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        },200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_SHG_Data_Aasara,Constant.METHOD_POST,true, getResources().getString(R.string.please_wait));
        HashMap<String,String> params = new HashMap<>();
        params.put("Mandal_ID",userDetails.getMandal_id());
        // As in prepareBiometricDataString, one is subtracted from the spinner index to step past
        // the prompt entry onto voaDataList.
        params.put("VO_ID",voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();

    }


    /**
     * When SHG_Data is missing or empty, shgList is cleared and the SHG spinner is reset to the
     * prompt.
     */
    private void parseSHGDataResponse(String response) {
        try {
            // Because the reset comes before parsing, a body that is not valid JSON also leaves
            // the SHG spinner holding only the prompt.
            shgList = new ArrayList<SHGBean>();
            Helper.setSpinnerData(mActivity, sp_shg, getSHGNames(shgList), getString(R.string.select_item));
            JSONObject mainObj = new JSONObject(response);
            if(mainObj.has("SHG_Data")) {

                JSONArray dataArray = mainObj.optJSONArray("SHG_Data");

                if(dataArray != null && dataArray.length() > 0) {
                    for(int i = 0; i < dataArray.length(); i++) {
                        JSONObject obj = dataArray.optJSONObject(i);
                        SHGBean data = new SHGBean();
                        data.setShgId(obj.optString("SHG_ID"));
                        data.setShgName(obj.optString("SHG_Name"));
                        data.setIs_Eligible(obj.optString("Is_Eligible"));
                        data.setSHG_Leader_Name(obj.optString("SHG_Leader_Name"));
                        data.setSHG_Aadhar(obj.optString("SHG_Aadhar"));
                        shgList.add(data);
                    }
                    ArrayList<String> shg_names = getSHGNames(shgList);
                    Helper.setSpinnerData(mActivity, sp_shg, shg_names, getString(R.string.select_item));
                }else{
                    Helper.displayDialog(mActivity, "No SHG's available");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Collects SHG names in list order, so sp_shg position p shows shgList entry p-1.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> list){
        ArrayList<String> strings = new ArrayList<>();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()){
            SHGBean data = (SHGBean) iterator.next();
            strings.add(data.getShgName());
        }
        return strings;
    }


    /**
     * Requests the members for the user's district and the selected SHG, and passes a non-empty
     * body to parseMemberMasterDataResponse.
     */
    private void callGetMemberData(){
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                if(!response.equalsIgnoreCase("")){
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int resultCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        },200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_Member_Data_Aasara_APM,Constant.METHOD_POST,true, getResources().getString(R.string.please_wait));
        HashMap<String,String> params = new HashMap<>();
        params.put("District_ID",userDetails.getDist_id());
        params.put("SHG_ID",shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();

    }

    /**
     * Rebuilds membersList from the Data_Member array and fills sp_member under the prompt. The
     * user sees one of three outcomes: a member list, a server status message when the first entry
     * carries Status_Code "100", or a no-members dialog when the array is empty. A missing
     * Data_Member key leaves membersList empty and sp_member unchanged.
     */
    private void parseMemberMasterDataResponse(String response){
        try {
            membersList = new ArrayList<>();
            JSONObject mainObj = new JSONObject(response);
            if(mainObj.has("Data_Member")) {

                JSONArray dataArray = mainObj.optJSONArray("Data_Member");

                if(dataArray != null && dataArray.length() > 0) {
                    // When the first element's Status_Code is "100", the array is treated as a
                    // status reply, not a member list. Its Status text is shown and the member
                    // spinner is reset to the prompt.
                    if(dataArray.optJSONObject(0).optString("Status_Code")!= null&& !dataArray.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.optJSONObject(i);
                            AasaraMemberBean data = new AasaraMemberBean();
                            data.setSHG_ID(obj.optString("SHG_ID"));
                            data.setMember_ID(obj.optString("Member_ID"));
                            data.setEKYCDoneby(obj.optString("EKYCDoneby"));
                            data.setMember_Name(obj.optString("Member_Name"));
                            data.setMobile(obj.optString("Mobile"));
                            data.setMEMBER_UID(obj.optString("MEMBER_UID"));
                            data.setMEMBER_BANK_CODE(obj.optString("MEMBER_BANK_CODE"));
                            data.setBank(obj.optString("Bank"));
                            data.setMEMBER_BRANCH_CODE(obj.optString("MEMBER_BRANCH_CODE"));
                            data.setMEMBER_ACCOUNT_NO(obj.optString("MEMBER_ACCOUNT_NO"));
                            data.setNOMINEE_Name(obj.optString("NOMINEE_Name"));
                            data.setNOMINEE_MOBILE_NUM(obj.optString("NOMINEE_MOBILE_NUM"));
                            data.setMEM_CURRENT_STATUS(obj.optString("MEM_CURRENT_STATUS"));
                            data.setMember_OS(obj.optString("Member_OS"));
                            data.setNOMINEE_UID(obj.optString("NOMINEE_UID"));
                            data.setNOMINEE_BANK_CODE(obj.optString("NOMINEE_BANK_CODE"));
                            data.setNOMINEE_BRANCH_CODE(obj.optString("NOMINEE_BRANCH_CODE"));
                            data.setNOMINEE_ACCOUNT_NO(obj.optString("NOMINEE_ACCOUNT_NO"));
                            data.setActivity_CODE(obj.optString("Activity_CODE"));
                            data.setSubActivity_CODE(obj.optString("SubActivity_CODE"));
                            data.setMEMBER_BRANCH_Name(obj.optString("MEMBER_BRANCH_Name"));
                            data.setNOMINEE_BANK_Name(obj.optString("NOMINEE_BANK_Name"));
                            data.setNOMINEE_BRANCH_name(obj.optString("NOMINEE_BRANCH_name"));
                            data.setStatus(obj.optString("Status"));
                            data.setActivity_Name(obj.optString("Activity_Name"));
                            data.setSubActivity_Name(obj.optString("SubActivity_Name"));

                            membersList.add(data);
                        }
                        ArrayList<String> member_names = getMemberNames(membersList);
                        Helper.setSpinnerData(mActivity, sp_member, member_names, getString(R.string.select_item));
                    }else {
                        // membersList is still empty here, so this call resets sp_member to just
                        // the prompt before the status text is shown.
                        Helper.setSpinnerData(mActivity, sp_member, getMemberNames(membersList), getString(R.string.select_item));
                        Helper.displayDialog(mActivity, dataArray.optJSONObject(0).optString("Status"));
                    }

                }else{
                    // Applies the same prompt-only reset for an empty array, followed by the
                    // string-resource message.
                    ArrayList<String> member_names = getMemberNames(membersList);
                    Helper.setSpinnerData(mActivity, sp_member, member_names, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Collects member names in list order, so sp_member position p shows membersList entry p-1.
     */
    private ArrayList<String> getMemberNames(ArrayList<AasaraMemberBean> list){
        ArrayList<String> strings = new ArrayList<>();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()){
            AasaraMemberBean data = (AasaraMemberBean) iterator.next();
            strings.add(data.getMember_Name());
        }
        return strings;
    }



    /**
     * Positions above 0 are real entries and position 0 is the prompt. The VO and SHG branches do
     * nothing at position 0, while the member branch hides the detail form.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                if(sp_vo.getSelectedItemPosition()>0){
                    // Resetting the SHG spinner and clearing the member area before the request
                    // keeps an old SHG or member from staying selected while the new VO's SHGs
                    // load.
                    sp_shg.setSelection(0);
                    clearMemberDetails();
                    callGetSHGDetails(sp_vo.getSelectedItemPosition());
                }
                break;
            case R.id.sp_shg:
                if(sp_shg.getSelectedItemPosition()>0){
                    // Resetting the member spinner and clearing the details keeps the previous
                    // SHG's member from showing while the new member list loads.
                    sp_member.setSelection(0);
                    clearMemberDetails();
                    callGetMemberData();
                }

                break;
            case R.id.sp_member:
                if(sp_member.getSelectedItemPosition()>0){
                    prepopulateMemberData();
                }else{
                    members_layout.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private ArrayList<String> getReasons(ArrayList<ReasonMaster> list){
        ArrayList<String> strings = new ArrayList<>();
        Iterator iterator = list.iterator();
        while(iterator.hasNext()){
            ReasonMaster data = (ReasonMaster) iterator.next();
            strings.add(data.getReasonName());
        }
        return strings;
    }

    /**
     * Hides the detail, nominee, IFSC and button layouts, drops membersList and empties sp_member
     * down to the prompt; membersList stays null until the next member response rebuilds it.
     */
    private void clearMemberDetails() {
        members_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        ifsc_code_layout.setVisibility(View.GONE);
        buttons_layout.setVisibility(View.GONE);
        membersList = null;
        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
    }


    private void prepopulateMemberData() {
        // Subtracting 1 skips the prompt: choosing the first member at position 1 reads
        // membersList.get(0).
        AasaraMemberBean memberData = membersList.get(sp_member.getSelectedItemPosition() - 1);

        if(memberData != null){
            tv_name.setText(memberData.getMember_Name());
            // The member's UID is shown in the form returned by Helper.getMaskedAadharNo, not as
            // stored in the bean.
            tv_aadhar.setText(Helper.getMaskedAadharNo(memberData.getMEMBER_UID()));
            tv_phone_no.setText(memberData.getMobile());
            tv_member_account_no.setText(memberData.getMEMBER_ACCOUNT_NO());
            // The Member_OS value is shown with a "Rs. " prefix, so a value of 5000 displays as
            // "Rs. 5000".
            tv_amount.setText("Rs. "+memberData.getMember_OS());
            tv_member_status.setText(memberData.getStatus());
            tv_member_bank_name.setText(memberData.getBank());
            tv_member_branch_name.setText(memberData.getMEMBER_BRANCH_Name());
            tv_member_activity.setText(memberData.getActivity_Name());
            tv_member_sub_activity.setText(memberData.getSubActivity_Name());

            // The member's branch code is the value placed in the IFSC field.
            tv_ifsc_code.setText(memberData.getMEMBER_BRANCH_CODE());

            // Only an exact, case-sensitive "Death" status shows and fills the nominee section;
            // any other status hides it and leaves its fields as last set.
            if(memberData.getStatus().equals("Death")){
                nominee_shgleader_layout.setVisibility(View.VISIBLE);
                tv_nominee_name.setText(memberData.getNOMINEE_Name());
                tv_nominee_phone_no.setText(memberData.getNOMINEE_MOBILE_NUM());
                tv_nominee_aadhar.setText(memberData.getNOMINEE_UID());
                tv_nominee_account_no.setText(memberData.getNOMINEE_ACCOUNT_NO());
                tv_nominee_bank_name.setText(memberData.getNOMINEE_BANK_Name());
                tv_nominee_branch_name.setText(memberData.getNOMINEE_BRANCH_name());
            }else{
                nominee_shgleader_layout.setVisibility(View.GONE);
            }
        }
        // The form and the buttons become visible even when the member entry is null.
        members_layout.setVisibility(View.VISIBLE);
        buttons_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the 1-based position of the first bank whose reason ID equals bankCode, or 0 when
     * none match, which lines up with a spinner whose prompt is at 0; a match at list index 2
     * returns 3. A null bankCode throws a NullPointerException when the list is non-empty.
     */
    private int getMemberBank(String bankCode) {
        int position = 0;
        for(int i=0; i<banksMasterList.size(); i++){
            if(bankCode.equals(banksMasterList.get(i).getReasonID())){
                position = i+1;
                break;
            }
        }
        return position;
    }

    /**
     * Runs the same 1-based search over branchMasterList by branch code; an empty list returns 0.
     */
    private int getMemberBranch(String branchCode) {
        int position = 0;
        for(int i=0; i<branchMasterList.size(); i++){
            if(branchCode.equals(branchMasterList.get(i).getReasonID())){
                position = i+1;
                break;
            }
        }
        return position;
    }

    /**
     * Runs the same 1-based search by major activity code over the list passed in, which shadows
     * the field of the same name.
     */
    private int getMemberActivity(ArrayList<ActivityBean> activityMasterList, String activityCode) {
        int position = 0;
        for(int i=0; i<activityMasterList.size(); i++){
            if(activityCode.equals(activityMasterList.get(i).getMAJOR_ACTIVITY_CODE())){
                position = i+1;
                break;
            }
        }
        return position;
    }


    /**
     * Submit button handler: posts the selected member with status "Y".
     */
    public void clickSubmit(View view){
        insertAPMMemberBiometricData("Y");
    }

    /**
     * Reject button handler: posts the selected member with status "R".
     */
    public void clickReject(View view){
        insertAPMMemberBiometricData("R");
    }



    /**
     * Sends the JSON from prepareBiometricDataString as the request body; unlike the fetches, it
     * sets no form params or content type. A reply counts as success only if it is non-empty and
     * contains "Successfully". That reply is shown in an alert whose callback then runs clearAll.
     * Any other reply, or an error, is shown as an alert and the form stays as it was.
     */
    private void insertAPMMemberBiometricData(String status){
        String memberString = prepareBiometricDataString(status);
        // An empty string means building the JSON failed, for example while a spinner sits on its
        // prompt, so no request is sent.
        if(memberString.equals("")){
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int resultCode, String response) {
                if(!response.equalsIgnoreCase("") && (response.indexOf("Successfully")!=-1)){
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            // Runs from the success alert's callback, so the form clears only
                            // after the reply has been shown.
                            clearAll();
                        }
                        @Override
                        public void onCancel() {}
                    });
                }else{
                    Helper
                            .AlertMsg(mActivity, response);}

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int resultCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        },200,Constant.BIOMETRIC_URL,Constant.METHOD_UpdateBiomtricMemberData_Aasara_APM,Constant.METHOD_POST,memberString,true, getResources().getString(R.string.please_wait));

        restService.execute();
    }




    /**
     * Builds a single JSON object with VO_ID, SHG_ID, Member_ID, Status and User_id for the
     * selected VO, SHG and member. It returns an empty string if any lookup or put throws, and
     * the caller then posts nothing.
     */
    private String prepareBiometricDataString(String status){
        String metricMemberString = "";
        try{
            AasaraMemberBean memberBean = membersList.get(sp_member.getSelectedItemPosition()-1);

            JSONObject memberObjet = new JSONObject();
            // Each ID is read at spinner position minus 1; a spinner left on its prompt gives
            // index -1, which throws and makes the method return an empty string.
            memberObjet.put("VO_ID",voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoID());
            memberObjet.put("SHG_ID",shgList.get(sp_shg.getSelectedItemPosition()-1).getShgId());
            memberObjet.put("Member_ID",membersList.get(sp_member.getSelectedItemPosition()-1).getMember_ID());
            memberObjet.put("Status",status);
            // User_id carries the logged-in user's member ID alongside the chosen member and
            // status.
            memberObjet.put("User_id",userDetails.getMEMBER_ID());

            metricMemberString = metricMemberString + memberObjet.toString();
            return metricMemberString;
        }catch (Exception e){
            e.printStackTrace();
        }catch (StackOverflowError s){

        }
        return metricMemberString;
    }



    /**
     * Clears the member text fields, returns the SHG and member spinners to the prompt and hides
     * the detail, nominee and button layouts. The VO selection stays, so another SHG can be chosen
     * without refetching VOs. The nominee fields keep their text but are hidden.
     */
    private void clearAll() {

        tv_name.setText("");
        tv_phone_no.setText("");
        tv_aadhar.setText("");
        tv_aadhar.setText("");
        tv_phone_no.setText("");
        tv_member_account_no.setText("");
        tv_amount.setText("");
        tv_member_status.setText("");
        tv_member_bank_name.setText("");
        tv_member_branch_name.setText("");
        tv_member_activity.setText("");
        tv_member_sub_activity.setText("");

        tv_ifsc_code.setText("");

        // Position 0 takes the no-request path for the SHG spinner and the hide path for the
        // member spinner whenever the listener fires.
        sp_shg.setSelection(0);
        sp_member.setSelection(0);

        members_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        buttons_layout.setVisibility(View.GONE);

    }



}
