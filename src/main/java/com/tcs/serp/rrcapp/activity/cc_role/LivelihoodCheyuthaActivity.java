/*
 * Runs a screen where a cluster-level user picks a VO, then an SHG, then a member, reviews that
 * member's eligibility and recorded livelihood, chooses a present activity, sub-activity and loan
 * amount type, enters loan, sales and income figures, and posts them as JSON for the previous
 * month. Each spinner selection starts a RestService request whose success handler parses the
 * JSON, stores a list field and refills the next spinner. Every list is read at spinner position
 * minus one, because position 0 of each spinner is the prompt. Submission reads all of these lists
 * together with memberBean, so the VO, SHG, member, activity and sub-activity must all be loaded
 * and selected first.
 */
package com.tcs.serp.rrcapp.activity.cc_role;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.AasaraMemberBean;
import com.tcs.serp.rrcapp.model.ActivityBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onItemSelected handles all six spinners by switching on the view id. The sub-activity and
 * loan-type spinners have no case of their own, so their positions are only read when the form is
 * submitted.
 */
public class LivelihoodCheyuthaActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private TextView tvDistrict, tvMandal, tvRole, tvName, title, tv_cheyutha_eligibility, tv_livelihood, tv_surveyed_month;
    private EditText tv_loan_amount, tv_member_sales, tv_income_generated;
    private Button btn_submit;
    private LinearLayout members_layout;
    private Spinner sp_shg, sp_member, sp_activity_activity, sp_sub_activity_activity, sp_vo, sp_loan_amount_type;
    private UserDetailsBean userDetails;
    /**
     * Holds this activity so the anonymous ResponseListener callbacks can pass it as the Context,
     * since inside those callbacks "this" is the listener.
     */
    private LivelihoodCheyuthaActivity mActivity;
    /**
     * Starts empty, and an empty list is the signal that the activity master has not been fetched
     * yet, both after the VO list loads and when a member is shown. parseActivityMasterResponse
     * replaces it as a whole.
     */
    private ArrayList<ActivityBean> activityMasterList = new ArrayList<>();
    /**
     * Replaced on every sub-activity fetch and read when preselecting and when building the post
     * body.
     */
    private ArrayList<ActivityBean> subActivityMasterList = new ArrayList<>();
    /**
     * The member whose details are on screen. populateMemberData sets it, and the post body reads
     * the member id and eligibility from it.
     */
    private AasaraMemberBean memberBean;

    private String TAG = LivelihoodCheyuthaActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livelihood_cheyutha);
        mActivity = this;
        // The VO request later sends this user's MEMBER_ID as the cluster id, and submission sends
        // it as created_by.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        findViews();
    }

    private void findViews() {
        setHeaderValues();
        tv_cheyutha_eligibility = (TextView) findViewById(R.id.tv_cheyutha_eligibility);
        tv_livelihood = (TextView) findViewById(R.id.tv_livelihood);
        tv_loan_amount = (EditText) findViewById(R.id.tv_loan_amount);
        tv_member_sales = (EditText) findViewById(R.id.tv_member_sales);
        tv_income_generated = (EditText) findViewById(R.id.tv_income_generated);
        tv_surveyed_month = (TextView) findViewById(R.id.tv_surveyed_month);

        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_activity_activity = (Spinner) findViewById(R.id.sp_activity_activity);
        sp_sub_activity_activity = (Spinner) findViewById(R.id.sp_sub_activity_activity);
        sp_loan_amount_type = (Spinner) findViewById(R.id.sp_loan_amount_type);

        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // The VO list is the start of the whole chain. Its success handler fills sp_vo and, when
        // needed, starts the activity master fetch.
        callGetVOAData();

        // Each spinner gets the same listener. A selection then comes back to onItemSelected,
        // which tells the spinners apart by id.
        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_activity_activity.setOnItemSelectedListener(this);
        sp_sub_activity_activity.setOnItemSelectedListener(this);
        sp_loan_amount_type.setOnItemSelectedListener(this);
    }

    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.livelihood_module);

        // Reads the same application-held bean that onCreate stored. Only the header labels check
        // it for null.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // VO falls through to SHG and SHG to member, so dependent sections are reset too
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                // Position 0 is the prompt, so this runs only when a real VO is picked. It resets
                // SHG and member to the prompt, hides the form and submit button, and fetches the
                // SHGs of the chosen VO.
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    sp_member.setSelection(0);
                    members_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
            case R.id.sp_shg:
                // Reached on an SHG pick or after the VO case. Loads the members of the selected
                // SHG and hides the form until a member is chosen.
                if (sp_shg.getSelectedItemPosition() > 0) {
                    callGetMemberData();
                    members_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                }
            case R.id.sp_member:
                // A real member fills and shows the form. The prompt only hides the member section
                // and leaves the submit button as it is.
                if (sp_member.getSelectedItemPosition() > 0) {
                    populateMemberData();
                } else {
                    members_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_activity_activity:
                // Picking a real activity loads its sub-activities. The success handler then
                // preselects the member's stored sub-activity.
                if (sp_activity_activity.getSelectedItemPosition()>0){
                    callGetSubActivityMaster();
                }
                break;
        }

    }

    private void populateMemberData() {
        members_layout.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);
        // Spinner position 3 maps to memberDataList.get(2), because position 0 is the prompt.
        memberBean = memberDataList.get(sp_member.getSelectedItemPosition() - 1);
        tv_cheyutha_eligibility.setText(memberBean.getMEM_CURRENT_STATUS());
        // Shows the member's recorded livelihood as "activity name - sub-activity name", using the
        // names the member response supplied.
        tv_livelihood.setText(memberBean.getActivity_Name() + " - " + memberBean.getSubActivity_Name());
        // Both branches give the month before the current one as yyyy-MM. On API 26 and above
        // java.time is used, and older devices use Calendar. Run in January, both give December of
        // the previous year, because minusMonths and Calendar.add both roll the year back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            YearMonth previousMonth = YearMonth.now().minusMonths(1);
            String formattedDate = previousMonth.format(DateTimeFormatter.ofPattern("yyyy-MM"));
            tv_surveyed_month.setText(formattedDate);
        } else {
            Calendar now = Calendar.getInstance();
            now.add(Calendar.MONTH, -1);
            Date previousMonth = now.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String formattedDate = sdf.format(previousMonth);
            tv_surveyed_month.setText(formattedDate);
        }
        // If the activity master has not loaded, its fetch preselects the member's activity when
        // the response arrives. Otherwise the member's activity is selected now. Either way a
        // changed selection goes through onItemSelected and loads the sub-activities.
        if (activityMasterList.size() == 0) {
            callGetActivityMaster();
        } else {
            sp_activity_activity.setSelection(getPreviousActivity(memberBean.getActivity_CODE()));
        }
    }

    /**
     * Posts Cluster_Id form-encoded to the VO cluster method. The response goes to
     * parseVOADataResponse, and the first activity master fetch is chained after it. Errors are
     * logged and shown in an alert.
     */
    private void callGetVOAData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // An empty body is skipped but still logged, so sp_vo keeps its earlier contents.
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                    // Chains the activity master load after the VO list so activities are usually
                    // ready before a member is picked.
                    if (activityMasterList.size() == 0) {
                        callGetActivityMaster();
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_ALL_VO_CLUSTER, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Cluster_Id", userDetails.getMEMBER_ID());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }


    /*
     * Parses the VO list response and shows the VO names on the spinner
     * */
    private void parseVOADataResponse(String response) {
        try {
            // Replaced before parsing. After a parse error the list can hold only the entries read
            // before the failure.
            voaDataList = new ArrayList<>();

            JSONObject jsnRespnse = new JSONObject(response);
            // When the VO_Data key is missing, no dialog is shown and sp_vo is left unchanged.
            if (jsnRespnse.has("VOA_Data")) {
                JSONArray jsnarryTown = jsnRespnse.optJSONArray("VOA_Data");
                if (jsnarryTown == null || jsnarryTown.length() <= 0) {
                    // An empty or non-array VOA_Data shows a dialog and does not refill sp_vo.
                    Helper.displayDialog(mActivity, "No VO's available");
                } else {
                    for (int i = 0; i < jsnarryTown.length(); i++) {
                        JSONObject object = jsnarryTown.optJSONObject(i);
                        VOAData data = new VOAData();
                        // optString returns an empty string for a missing field, so a partial
                        // entry still becomes a VOAData object.
                        data.setDistrictID(object.optString("District_ID"));
                        data.setDistrictName(object.optString("District_Name"));
                        data.setMandalID(object.optString("Mandal_ID"));
                        data.setMandalName(object.optString("Mandal_Name"));
                        data.setVillageID(object.optString("Village_ID"));
                        data.setVillageName(object.optString("Village_Name"));
                        data.setVoID(object.optString("VO_ID"));
                        data.setVoaName(object.optString("VOA_Name"));
                        data.setVoaMobile(object.optString("VOA_Mobile"));
                        data.setDesignation(object.optString("Designation"));
                        voaDataList.add(data);
                    }
                    // Names are in the same order as voaDataList, so spinner position minus one
                    // maps back to the right VO.
                    ArrayList<String> voaNamesList = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voaNamesList, getString(R.string.select_item));
                }
            }
        } catch (Exception e) {
            // Any parsing exception is printed and swallowed, and no dialog is shown.
            e.printStackTrace();
        }
    }


    /**
     * Null until the first VO response is parsed. The SHG request and the post body index it
     * through sp_vo.
     */
    private ArrayList<VOAData> voaDataList;

    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> voaNames = new ArrayList<>();
        for (VOAData voaData : voaDataList) {
            voaNames.add(voaData.getVoaName());
        }
        return voaNames;
    }

    /**
     * Posts the VO_ID of the VO currently selected in sp_vo. Unlike the VO and sub-activity
     * requests, no content type is set here.
     */
    private void callGetSHGData(int voSelectedItemPosition) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_SHG_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        // Spinner index 1 is the first VO, so index 1 reads voaDataList.get(0).
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Null until an SHG response is parsed. The member request and the post body index it through
     * sp_shg.
     */
    private ArrayList<SHGBean> shgDataList;

    private void parseSHGDataResponse(String response) {
        try {
            // A fresh list on every VO change, so SHGs from the previous VO are dropped.
            shgDataList= new ArrayList<>();

            JSONObject jsnRespnse = new JSONObject(response);
            if (jsnRespnse.has("SHG_Data")) {
                JSONArray jsnarrySHGs = jsnRespnse.optJSONArray("SHG_Data");
                if (jsnarrySHGs != null && jsnarrySHGs.length() > 0) {
                    for (int i = 0; i < jsnarrySHGs.length(); i++) {
                        JSONObject object = jsnarrySHGs.optJSONObject(i);
                        SHGBean data = new SHGBean();
                        data.setShgId(object.optString("SHG_ID"));
                        data.setShgName(object.optString("SHG_Name"));
                        shgDataList.add(data);
                    }
                    ArrayList<String> shgNamesList = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgNamesList, getString(R.string.select_item));
                } else {
                    // An empty array clears sp_shg to the prompt alone before showing the dialog,
                    // so the previous VO's SHGs can no longer be picked.
                    Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
                    Helper.displayDialog(mActivity, "No SHG's available under this VO");
                }
            } else {
                // This dialog appears when the SHG_Data key itself is absent.
                Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
                Helper.displayDialog(mActivity, "No SHG's available under this VO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> shgNames = new ArrayList<>();
        for (SHGBean shgBean : shgDataList) {
            shgNames.add(shgBean.getShgName());
        }
        return shgNames;
    }

    /**
     * Posts the shg_id of the selected SHG. The response goes to parseMemberMasterDataResponse,
     * which fills sp_member.
     */
    private void callGetMemberData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_getMemberDetailByShg, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        // Index follows the same rule: spinner index minus one, so index 2 reads
        // shgDataList.get(1).
        params.put("shg_id", shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Null until a member response is parsed. The activity and sub-activity callbacks read it by
     * sp_member position minus one.
     */
    private ArrayList<AasaraMemberBean> memberDataList;

    private void parseMemberMasterDataResponse(String response) {
        try {
            memberDataList = new ArrayList<>();
            JSONObject jsonResult = new JSONObject(response);
            if (jsonResult.has("getMemberDetails")) {
                JSONArray jsnarry = jsonResult.optJSONArray("getMemberDetails");
                if (jsnarry == null || jsnarry.length() <= 0) {
                    // With no members, the form and submit button are hidden and sp_member is
                    // reset to the prompt alone, so a member from an earlier SHG cannot stay
                    // selected.
                    members_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    ArrayList<String> members = new ArrayList<>();
                    Helper.setSpinnerData(mActivity, sp_member, members, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                } else {
                    for (int i = 0; i < jsnarry.length(); i++) {
                        JSONObject jsonObj = jsnarry.optJSONObject(i);
                        AasaraMemberBean memberBean = new AasaraMemberBean();
                        memberBean.setSHG_ID(jsonObj.optString("shg_id"));
                        memberBean.setMember_ID(jsonObj.optString("member_id"));
                        memberBean.setMember_Name(jsonObj.optString("member_name"));

                        // livelihood_value is stored as the activity code. getPreviousActivity
                        // later matches it against Activity_CODE values from the activity master.
                        memberBean.setActivity_CODE(jsonObj.optString("livelihood_value"));
                        memberBean.setSubActivity_CODE(jsonObj.optString("subactivity_id"));
                        memberBean.setActivity_Name(jsonObj.optString("activity_name"));
                        memberBean.setSubActivity_Name(jsonObj.optString("sub_activity_name"));

                        // The eligibility text is both shown on screen and posted back unchanged
                        // as cheyutha_aasara_eligibility.
                        memberBean.setMEM_CURRENT_STATUS(jsonObj.optString("cheyutha_aasara_eligibility"));

                        memberDataList.add(memberBean);
                    }
                    ArrayList<String> membersList = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, membersList, getString(R.string.select_item));
                }

            } else {
                // A response without the getMemberDetails key is treated the same as an empty
                // member list.
                members_layout.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                ArrayList<String> members = new ArrayList<>();
                Helper.setSpinnerData(mActivity, sp_member, members, getString(R.string.select_item));
                Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<AasaraMemberBean> memberList) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (AasaraMemberBean memberBean : memberList) {
            memberNames.add(memberBean.getMember_Name());
        }
        return memberNames;
    }


    /**
     * Fetches the full activity master with no parameters. After parsing, it preselects the
     * activity recorded for the currently selected member.
     */
    private void callGetActivityMaster() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseActivityMasterResponse(response);
                    // memberDataList is still null when this response arrives through the VO chain
                    // before any SHG was chosen. In that case no preselection happens.
                    if (memberDataList != null) {
                        // A member with an empty activity code keeps the prompt selected.
                        if (!memberDataList.get(sp_member.getSelectedItemPosition() - 1).getActivity_CODE().equalsIgnoreCase("")) {
                            sp_activity_activity.setSelection(getPreviousActivity(memberDataList.get(sp_member.getSelectedItemPosition() - 1).getActivity_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Activity_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    // Spinner position of the matching code; position 0 is the "select" item
    private int getPreviousActivity(String activity_code) {
        // Matching ignores case. For codes [A, B, C] and code "b", the match is at i = 1 and the
        // method returns 2. With no match it returns 0, which is the prompt.
        int activityPosition = 0;
        for (int i = 0; i < activityMasterList.size(); i++) {
            if (activityMasterList.get(i).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(activity_code)) {
                activityPosition = i;
                activityPosition = activityPosition + 1;
                break;
            }
        }
        return activityPosition;
    }

    /**
     * Works the same way as getPreviousActivity over the sub-activity list, whose beans keep the
     * sub-activity code in the MAJOR_ACTIVITY_CODE field.
     */
    private int getPreviousSubActivity(String subactivity_code) {
        int activityPosition = 0;
        for (int i = 0; i < subActivityMasterList.size(); i++) {
            if (subActivityMasterList.get(i).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(subactivity_code)) {
                activityPosition = i;
                activityPosition = activityPosition + 1;
                break;
            }
        }
        return activityPosition;
    }

    private void parseActivityMasterResponse(String response) {
        try {
            // Replaced on every fetch. After an empty response it stays empty, so the next member
            // shown triggers another fetch.
            activityMasterList = new ArrayList<>();

            JSONObject jsnRespnse = new JSONObject(response);
            if (jsnRespnse.has("Activity_Master")) {
                JSONArray jsnarrySHGs = jsnRespnse.optJSONArray("Activity_Master");
                if (jsnarrySHGs == null || jsnarrySHGs.length() <= 0) {
                    // An empty array shows a dialog but leaves sp_activity_activity unchanged.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                } else {
                    for (int i = 0; i < jsnarrySHGs.length(); i++) {
                        JSONObject object = jsnarrySHGs.optJSONObject(i);
                        ActivityBean data = new ActivityBean();
                        // Activity_CODE goes into MAJOR_ACTIVITY_CODE, the field that
                        // getPreviousActivity and the post body read.
                        data.setMAJOR_ACTIVITY_CODE(object.optString("Activity_CODE"));
                        data.setMAJOR_ACTIVITY(object.optString("Activity_NAME"));
                        activityMasterList.add(data);
                    }
                    ArrayList<String> activityNamesList = getActivityNames(activityMasterList);
                    Helper.setSpinnerData(mActivity, sp_activity_activity, activityNamesList, getString(R.string.select_item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both activities and sub-activities, since both lists hold ActivityBean objects.
     */
    private ArrayList<String> getActivityNames(ArrayList<ActivityBean> activityMasterList) {
        ArrayList<String> activityNames = new ArrayList<>();
        for (ActivityBean majorActivity : activityMasterList) {
            activityNames.add(majorActivity.getMAJOR_ACTIVITY());
        }
        return activityNames;
    }

    /**
     * Posts the selected activity's code form-encoded. On success it parses the sub-activities and
     * preselects the member's stored sub-activity when that code is not empty.
     */
    private void callGetSubActivityMaster() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSubActivityMasterResponse(response);
                    // Reads the member at the current sp_member position, the same member
                    // populateMemberData placed in memberBean.
                    if (!memberDataList.get(sp_member.getSelectedItemPosition() -1).getSubActivity_CODE().equalsIgnoreCase("")){
                        sp_sub_activity_activity.setSelection(getPreviousSubActivity(memberDataList.get(sp_member.getSelectedItemPosition() -1).getSubActivity_CODE()));
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Sub_activity_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Activity_CODE", activityMasterList.get(Helper.getSpinnerIndex(sp_activity_activity) -1).getMAJOR_ACTIVITY_CODE());
        restService.setParams(params);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    private void parseSubActivityMasterResponse(String response) {
        try {
            subActivityMasterList = new ArrayList<>();
            // The spinner is cleared before parsing, so sub-activities of a previously chosen
            // activity disappear even when this response is empty or fails to parse.
            Helper.setSpinnerData(mActivity, sp_sub_activity_activity, new ArrayList<String>(), getString(R.string.select_item));

            JSONObject jsnRespnse = new JSONObject(response);
            if (jsnRespnse.has("SubActivity_Master")) {
                JSONArray jsnarrySHGs = jsnRespnse.optJSONArray("SubActivity_Master");
                if (jsnarrySHGs == null || jsnarrySHGs.length() <= 0) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                } else {
                    for (int i = 0; i < jsnarrySHGs.length(); i++) {
                        JSONObject object = jsnarrySHGs.optJSONObject(i);
                        ActivityBean data = new ActivityBean();
                        // SubActivity_CODE is kept in the MAJOR_ACTIVITY_CODE field so
                        // getActivityNames and getPreviousSubActivity can treat both lists alike.
                        data.setMAJOR_ACTIVITY_CODE(object.optString("SubActivity_CODE"));
                        data.setMAJOR_ACTIVITY(object.optString("SubActivity_NAME"));
                        subActivityMasterList.add(data);
                    }
                    ArrayList<String> activityNamesList = getActivityNames(subActivityMasterList);
                    Helper.setSpinnerData(mActivity, sp_sub_activity_activity, activityNamesList, getString(R.string.select_item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Only validated input reaches the insert. A failed check leaves the form as entered.
     */
    public void clickSubmit(View view) {
        if (validateEntries()) {
            insertLivelihoodCheyuthaData();
        }
    }

    /**
     * Checks run in order and stop at the first failure. Empty text fields get an inline error,
     * and spinners left on the prompt get an alert. A loan amount of "600000" is rejected, while
     * "500000" passes, because the limit is a strictly-greater test against 500000.
     */
    private boolean validateEntries() {
        if (Helper.getETValue(tv_loan_amount).equals("")) {
            Helper.setETError(tv_loan_amount, getString(R.string.please_enter) + " " + getString(R.string.loan_amount_availed));
            return false;
        } else if (Integer.parseInt(Helper.getETValue(tv_loan_amount)) > 500000) {
            Helper.setETError(tv_loan_amount, getResources().getString(R.string.cif_loan_should_be_more, "5,00,000"));
            return false;
        } else if (Helper.getETValue(tv_member_sales).equals("")) {
            Helper.setETError(tv_member_sales, getString(R.string.please_enter) + " " + getString(R.string.member_sales_label));
            return false;
        } else if (Helper.getETValue(tv_income_generated).equals("")) {
            Helper.setETError(tv_income_generated, getString(R.string.please_enter) + " " + getString(R.string.income_generated_label));
            return false;
        } else if (sp_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(LivelihoodCheyuthaActivity.this, getString(R.string.select_item) + " " + getString(R.string.present_activity));
            return false;
        } else if (sp_sub_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(LivelihoodCheyuthaActivity.this, getString(R.string.select_item) + " " + getString(R.string.present_sub_activity));
            return false;
        } else if (sp_loan_amount_type.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(LivelihoodCheyuthaActivity.this, getString(R.string.select_item) + " " + getString(R.string.type_of_amount));
            return false;
        }
        return true;
    }

    /**
     * The JSON body is built before the request. If building it throws, nothing is posted.
     */
    private void insertLivelihoodCheyuthaData() {
        // An empty string is how preparePostBodyDataString reports that it could not build the
        // body.
        String postBodyData = preparePostBodyDataString();
        if (postBodyData.equals("")) {
            Helper.AlertMsg(mActivity, "Unable to prepare the data, please select the details again");
            return;
        }

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // Success is recognised only when the word "Successfully" appears in the response.
                // Any other body is shown as it is, and the form is kept.
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
                    Helper.AlertMsg(LivelihoodCheyuthaActivity.this, response);
                    // Clears the form only after the server confirms success, so a failed post
                    // leaves the entries for a retry.
                    clearAll();
                } else {
                    Helper.AlertMsg(mActivity, response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_insertCheyutha_Aasara_App_Details, Constant.METHOD_POST, postBodyData, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Resets everything below the VO and leaves the VO and loan type selections in place, so
     * another SHG under the same VO can be picked next. The surveyed month is not cleared, because
     * populateMemberData rewrites it for the next member.
     */
    private void clearAll() {
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        tv_cheyutha_eligibility.setText("");
        tv_livelihood.setText("");
        tv_income_generated.setText("");
        tv_loan_amount.setText("");
        tv_member_sales.setText("");
        sp_activity_activity.setSelection(0);
        sp_sub_activity_activity.setSelection(0);
    }

    /**
     * Any exception while building the body is caught and leaves the empty string, for example an
     * index of -1 from a spinner still on its prompt.
     */
    private String preparePostBodyDataString() {
        String postBody = "";
        try {
            JSONObject postBodyObject = new JSONObject();
            postBodyObject.put("vo_id", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
            postBodyObject.put("shg_id", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
            postBodyObject.put("member_id", memberBean.getMember_ID());
            postBodyObject.put("cheyutha_aasara_eligibility", memberBean.getMEM_CURRENT_STATUS());
            // Activity and sub-activity codes are looked up by selected position minus one, the
            // same rule used for VO and SHG.
            postBodyObject.put("livelihood_activity_id", activityMasterList.get(sp_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            postBodyObject.put("subactivity_id", subActivityMasterList.get(sp_sub_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            postBodyObject.put("availed_monthly_loan_amount", Helper.getETValue(tv_loan_amount));
            postBodyObject.put("sales_production_generated_count", Helper.getETValue(tv_member_sales));
            postBodyObject.put("income_generated_monthly", Helper.getETValue(tv_income_generated));
            // Posts the yyyy-MM previous-month text that populateMemberData set.
            postBodyObject.put("surveyed_year_month", tv_surveyed_month.getText().toString());
            // The logged-in user's MEMBER_ID serves as created_by here and as Cluster_Id in the VO
            // request.
            postBodyObject.put("created_by", userDetails.getMEMBER_ID());
            postBodyObject.put("type_of_loan_amount", getLoanAmountType());

            postBody = postBodyObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postBody;
    }

    /**
     * Maps loan type positions 1, 2 and 3 to Loan_Amount, Own_Amount and Both. Any other position
     * gives an empty string, which validateEntries prevents by rejecting position 0.
     */
    private String getLoanAmountType() {
        if (sp_loan_amount_type.getSelectedItemPosition() == 1) {
            return "Loan_Amount";
        } else if (sp_loan_amount_type.getSelectedItemPosition() == 2) {
            return "Own_Amount";
        } else if (sp_loan_amount_type.getSelectedItemPosition() == 3) {
            return "Both";
        }
        return "";
    }
}
