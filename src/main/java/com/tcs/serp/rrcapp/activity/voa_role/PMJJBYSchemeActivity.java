/*
 * Collects a self-help-group member's PMJJBY and PMSBY enrolment details and posts them to a
 * server as one XML record. The selections cascade: a VO taken from the application object leads
 * to an SHG request, the SHG to a member request, the member to the bank master, and a bank to its
 * branches. Each level clears the levels below it, and each list stays aligned so that spinner
 * position p maps to list element p - 1. Radio buttons and checkboxes show or hide the policy
 * sections, and validateDetails reads that visibility to decide which fields are required. Each
 * photo takes a GPS fix first, then permissions, then the camera, and is then downscaled,
 * compressed and Base64-encoded. Submission posts at once, or, when an account number is typed,
 * validates it first and posts only after a Success reply; a reply containing Successfully clears
 * the form.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.ArogyaMemberData;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Spinner listeners, network replies and activity-result callbacks all call back into this one
 * instance, and its fields carry the form's state from one callback to the next.
 */
public class PMJJBYSchemeActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners can pass it as the Context for RestService,
     * dialogs and Intents, where a bare this would name the listener itself.
     */
    private PMJJBYSchemeActivity mActivity;

    private String TAG = PMJJBYSchemeActivity.class.getCanonicalName();

    private DatePickerDialog datePickerDialog;
    /**
     * Created in initialiseViews with the pattern dd-MM-yyyy and shared by both date pickers,
     * whose text goes into the XML after escaping.
     */
    private SimpleDateFormat dateFormatter;

    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private UserDetailsBean userDetails;

    private Spinner sp_vo, sp_shg, sp_member, sp_member_banks, sp_member_branchs;
    private TextView tv_member_name, tv_age, tv_aadhar_no, tv_ifsc_code;
    private EditText et_pmjjby_policy_no, et_pmsby_policy_no, et_pmjjby_policy_date, et_pmsby_policy_date, tv_member_account_no;

    /**
     * Each list keeps the same order as the names shown in its spinner. Position 0 of a spinner is
     * treated as nothing chosen, so position p reads element p - 1.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<ArogyaMemberData> memberDataList;
    /**
     * These start as empty lists and are replaced, not cleared, on each master reply, so branch
     * lookups only ever see the latest bank's branches.
     */
    private ArrayList<ReasonMaster> banksMasterList = new ArrayList<>();
    private ArrayList<ReasonMaster> branchMasterList = new ArrayList<>();

    private ArrayList<VOAData> voaDataList;

    private CheckBox cb_pmjjby_paid, cb_pmsby_paid;

    private RadioGroup rg_schemes;
    private RadioButton rb_pmjjby_scheme, rb_pmsby_scheme, rb_both;

    private ImageView iv_pmjjby_photo, iv_pmsby_photo;

    private LinearLayout member_details_layout, scheme_details, ll_pmjjby_policy, ll_pmsby_policy, ll_pmjjby_entry, ll_pmsby_entry, ifsc_code_layout;

    private Uri outputFileUri;
    /**
     * Both permissions are requested together after each successful GPS fix, and the capture goes
     * ahead only if every entry comes back granted.
     */
    private String[] permissions = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"};
    private final int CAMERA_REQUEST_CODE = 50;
    private final int GPS_LOCATION_REQUEST_CODE = 51;
    /**
     * Receives the absolute path of the last photo processed by either save method.
     */
    private String image_PATH = "";
    private String gpsData = "";
    /**
     * Holds the last compressed JPEG from either save method. Only the Base64 copies in
     * pmjjbyImage and pmsbyImage are sent.
     */
    private byte[] imageWorkSiteInByte;
    /**
     * These absolute paths are fixed by createImageFile before the camera launches and are read
     * back by the save methods after it returns.
     */
    private String imageFilePathPMJJBY, imageFilePathPMSBY;
    /**
     * Byte limit for each compressed photo. The quality loop stops at the first JPEG that is
     * strictly smaller than this limit.
     */
    private final int MAX_IMAGE_SIZE = 20000;
    /**
     * Base64 JPEG text placed in the XML. It stays empty until a capture succeeds, and
     * validateDetails treats empty as a missing photo.
     */
    private String pmjjbyImage = "", pmsbyImage = "";

    /**
     * Each scheme has its own chain of GPS launcher, permission launcher and camera launcher, so a
     * result always reaches that scheme's preview and fields.
     */
    private ActivityResultLauncher<String[]> requestMultiplePermissions1, requestMultiplePermissions2;
    private ActivityResultLauncher<Uri> pmjjbyPhotoLauncher, pmsbyPhotoLauncher;
    private ActivityResultLauncher<Intent> gpsActivityLauncher1, gpsActivityLauncher2;

    /**
     * Time reported with the GPS fix, in milliseconds and as dd-MM-yyyy text. Both are overwritten
     * by each successful GPS result.
     */
    private long dateTimeFromGPS;
    private String dateTimeFromGPSString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmjjbyscheme);
        mActivity = this;
        initialiseViews();

        // Despite its name, askPermissions only registers the activity-result launchers, and no
        // prompt appears until a photo is tapped. Registration has to happen during creation,
        // because AndroidX rejects registerForActivityResult once the activity has started.
        askPermissions();
    }

    /**
     * Posts the user's district and mandal IDs and fills sp_vo with the VOA names from the reply.
     * An empty body is only logged.
     */
    private void callGetVOAData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int responseCode, String message) {

                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VO_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> param = new HashMap<>();
        param.put("District_ID", userDetails.getDist_id());
        param.put("Mandal_ID", userDetails.getMandal_id());
        restService.setParams(param);
        restService.execute();
    }

    /**
     * Replaces voaDataList with one VOAData per VOA_Data row, and any missing key reads as empty
     * text through optString. A present but empty array shows an error dialog. A reply without the
     * key changes nothing on screen, and parse errors are only printed.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VOA_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("VOA_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.optJSONObject(i);
                        VOAData voaData = new VOAData();
                        voaData.setDistrictID(jObject.optString("District_ID"));
                        voaData.setDistrictName(jObject.optString("District_Name"));
                        voaData.setMandalID(jObject.optString("Mandal_ID"));
                        voaData.setMandalName(jObject.optString("Mandal_Name"));
                        voaData.setVillageID(jObject.optString("Village_ID"));
                        voaData.setVillageName(jObject.optString("Village_Name"));
                        voaData.setVoID(jObject.optString("VO_ID"));
                        voaData.setVoaName(jObject.optString("VOA_Name"));
                        voaData.setVoaMobile(jObject.optString("VOA_Mobile"));
                        voaData.setDesignation(jObject.optString("Designation"));
                        voaDataList.add(voaData);
                    }

                    // Names are added in list order, so spinner position p shows voaDataList
                    // element p - 1.
                    ArrayList<String> voaNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voaNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(this, "Error loading data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getVONames(ArrayList<VOAData> vodataList) {
        ArrayList<String> voNames = new ArrayList<>();
        for (VOAData data : vodataList) {
            voNames.add(data.getVoaName());
        }
        return voNames;
    }

    /**
     * The VO listener calls this only for a position above 0, which keeps the VO_ID lookup at
     * position minus one in range. The reply refills sp_shg.
     */
    private void callGetSHGData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int responseCode, String message) {

                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_SHG_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> param = new HashMap<>();
        param.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        restService.setParams(param);
        restService.execute();
    }

    /**
     * A response with no SHG rows leaves sp_shg with only its prompt and shows no message.
     */
    private void parseSHGDataResponse(String response) {
        try {
            // A fresh list on every reply keeps shgDataList in step with the spinner contents set
            // below, even when the SHG_Data key is absent.
            shgDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("SHG_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.optJSONObject(i);
                        SHGBean shg = new SHGBean();
                        shg.setShgId(jObject.optString("SHG_ID"));
                        shg.setShgName(jObject.optString("SHG_Name"));
                        shgDataList.add(shg);
                    }
                }
            }
            ArrayList<String> shgNames = getSHGNames(shgDataList);
            Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> shgNames = new ArrayList<>();
        for (SHGBean data : shgDataList) {
            shgNames.add(data.getShgName());
        }
        return shgNames;
    }

    /**
     * Builds a GET path of the form method/VO_ID/SHG_ID from the two current selections. For
     * example, a VO at position 2 and an SHG at position 1 read voDetailsList element 1 and
     * shgDataList element 0, so both spinners must be past their prompt.
     */
    private void callGetMemberData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getPmjbyPmsbyMemberData + "/" + voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID() + "/" + shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId(), Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    private void parseMemberMasterDataResponse(String response) {
        try {
            // This replaces the null left by the spinner listeners. If the request fails,
            // memberDataList stays null until the next successful reply.
            memberDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("getPmjbyPmsbyMemberData")) {
                JSONArray jArray = jsonObject.optJSONArray("getPmjbyPmsbyMemberData");
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.optJSONObject(i);
                        ArogyaMemberData memberData = new ArogyaMemberData();
                        memberData.setMemberID(jObject.optString("Member_id"));
                        memberData.setMemberName(jObject.optString("Member_name"));
                        memberData.setAge(jObject.optString("Age"));
                        memberData.setAadhar(jObject.optString("Aadhar_no"));
                        memberDataList.add(memberData);
                    }

                    ArrayList<String> memberNames = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                } else {
                    // An empty array still resets sp_member to only its prompt before the
                    // no-members dialog appears, so members from another SHG cannot stay
                    // selectable.
                    ArrayList<String> memberNames = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                    Helper.displayDialog(this, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<ArogyaMemberData> memberDataList) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (ArogyaMemberData data : memberDataList) {
            memberNames.add(data.getMemberName());
        }
        return memberNames;
    }

    /**
     * Reached only for positions above 0. Fills the read-only member fields, masks the Aadhaar
     * number through Helper, shows the details block and then reloads the bank master, which also
     * resets the bank spinner.
     */
    private void prepopulateMemberData() {
        ArogyaMemberData memberData = memberDataList.get(sp_member.getSelectedItemPosition() - 1);

        if (memberData != null) {
            tv_member_name.setText(memberData.getMemberName());
            tv_age.setText(memberData.getAge());
            tv_aadhar_no.setText(Helper.getMaskedAadharNo(memberData.getAadhar()));
            member_details_layout.setVisibility(View.VISIBLE);

            callGetBanksService();
        }
    }

    /**
     * Posts with no parameters. Each member choice runs this again, so banksMasterList and
     * sp_member_banks are rebuilt every time.
     */
    private void callGetBanksService() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseBanksMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int responseCode, String message) {

                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Bank_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        restService.execute();
    }

    private void parseBanksMasterResponse(String response) {
        try {
            banksMasterList = new ArrayList<>();
            // The list and spinner are emptied before parsing, so a bad reply leaves no banks
            // instead of a stale list. The branch spinner is not touched here; it is rebuilt when
            // a bank is picked.
            Helper.setSpinnerData(mActivity, sp_member_banks, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Bank_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Bank_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.optJSONObject(i);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        // ReasonMaster is reused as a code-and-name pair: BANK_CODE is kept as the
                        // ID and BANK_NAME as the display text.
                        reasonMaster.setReasonID(jObject.optString("BANK_CODE"));
                        reasonMaster.setReasonName(jObject.optString("BANK_NAME"));
                        banksMasterList.add(reasonMaster);
                    }
                    ArrayList<String> banksList = getReasons(banksMasterList);
                    Helper.setSpinnerData(mActivity, sp_member_banks, banksList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display names in list order, which keeps spinner position p tied to element p -
     * 1 for both the bank and branch lists.
     */
    private ArrayList<String> getReasons(ArrayList<ReasonMaster> reasonsMasterList) {
        ArrayList<String> reasonsList = new ArrayList<>();
        for (ReasonMaster data : reasonsMasterList) {
            reasonsList.add(data.getReasonName());
        }
        return reasonsList;
    }

    /**
     * Runs when a bank past the prompt is chosen. Sends that bank's BANK_CODE as BCODE,
     * form-encoded, and the reply refills the branch spinner.
     */
    private void callGetBranchService() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseBranchsMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int responseCode, String message) {

                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Branch_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> param = new HashMap<>();
        param.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
        restService.setParams(param);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    private void parseBranchsMasterResponse(String response) {
        try {
            branchMasterList = new ArrayList<>();
            // Clearing first means a newly chosen bank never leaves the previous bank's branches
            // selectable.
            Helper.setSpinnerData(mActivity, sp_member_branchs, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Branch_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Branch_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.optJSONObject(i);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        // IFSC is stored as the ID, so the IFSC shown on screen and the IFSC_CODE
                        // and Branch_code tags sent all come from this field.
                        reasonMaster.setReasonID(jObject.optString("IFSC"));
                        reasonMaster.setReasonName(jObject.optString("BRANCH_NAME"));
                        branchMasterList.add(reasonMaster);
                    }
                    ArrayList<String> branchsList = getReasons(branchMasterList);
                    Helper.setSpinnerData(mActivity, sp_member_branchs, branchsList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a bank code to its spinner position. Element i matches at position i + 1, so a match at
     * element 2 returns 3, and 0 (the prompt) means no match. The comparison is exact, and the
     * first match wins.
     */
    private int getMemberBank(String bankCode) {
        int indexOfBank = 0;
        for (int i = 0; i < banksMasterList.size(); i++) {
            if (bankCode.equals(banksMasterList.get(i).getReasonID())) {
                indexOfBank = i + 1;
                break;
            }
        }
        return indexOfBank;
    }

    /**
     * Same mapping for branches, keyed by IFSC. Returns 0 when branchMasterList holds no matching
     * code.
     */
    private int getMemberBranch(String branchCode) {
        int indexOfBranch = 0;
        for (int i = 0; i < branchMasterList.size(); i++) {
            if (branchCode.equals(branchMasterList.get(i).getReasonID())) {
                indexOfBranch = i + 1;
                break;
            }
        }
        return indexOfBranch;
    }

    /**
     * Posts the bank code, the branch IFSC and the typed account number, form-encoded, and shows
     * the raw reply as an alert without parsing it. Both bank and branch must be past their
     * prompt, since each lookup uses position minus one.
     */
    private void checkAccountNumber() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {
                Helper.AlertMsg(mActivity, response);
            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_AccountValidation_Non_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> param = new HashMap<>();
        param.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
        param.put("IFSC", branchMasterList.get(Helper.getSpinnerIndex(sp_member_branchs) - 1).getReasonID());
        param.put("Accno", Helper.getETValue(tv_member_account_no));
        restService.setParams(param);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Checks the typed account against the selected bank's code through a GET path of the form
     * method/BANK_CODE/account; the branch is not part of this request. validateDetails calls this
     * only after confirming a bank is chosen, and the try block prints any error raised while
     * building the request.
     */
    private void callValidateBankAccountNumber() {
        try {
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int successCode, String response) {

                    if (!response.equalsIgnoreCase("")) {
                        parseValidateBankAccountNumber(response);
                    }
                    Log.d(TAG, "Response :" + response);

                }

                @Override
                public void onError(int responseCode, String message) {

                    Log.d(TAG, "error :" + message);
                    Helper.AlertMsg(mActivity, message);
                }
            }, 200, Constant.FOOD_SURVEY_BASE_URL, Constant.METHOD_validateBankAccForSurvey + "/" + banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID() + "/" + Helper.getETValue(tv_member_account_no), Constant.METHOD_GET, true, getResources().getString(R.string.please_wait));
            restService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues to submission only when the first ValidateAccResponse entry has a message equal to
     * Success. Any other message becomes a toast, and focus returns to the account field. A reply
     * without that key, or with an empty array, ends the flow with no message.
     */
    private void parseValidateBankAccountNumber(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("ValidateAccResponse")) {
                JSONArray jArray = jsonObject.optJSONArray("ValidateAccResponse");
                if (jArray != null && jArray.length() > 0) {
                    JSONObject jsonObj = jArray.optJSONObject(0);
                    String messageString = jsonObj.optString("message");
                    // The comparison is exact and case-sensitive, so any other spelling is shown
                    // to the user as a failure message.
                    if (messageString.equals("Success")) {
                        insertPMSJJBYPMSBYSchemeDetails();
                    } else {
                        Helper.showToast(mActivity, messageString);
                        tv_member_account_no.requestFocus();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the XML string from preparePMSJJBYPMSBYSchemeString with a form-urlencoded content
     * type. Any error is shown as an alert.
     */
    private void insertPMSJJBYPMSBYSchemeDetails() {
        String schemeDetails = preparePMSJJBYPMSBYSchemeString();
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int successCode, String response) {
                // Both conditions must hold. An empty reply, or any text without Successfully,
                // goes to the plain alert and leaves the form filled for another attempt.
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            clearAll();
                        }

                        @Override
                        public void onCancel() {
                            clearAll();
                        }
                    });
                } else {
                    Helper.AlertMsg(mActivity, response);
                }
            }

            @Override
            public void onError(int responseCode, String message) {
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_PMJBY_PMSBY, Constant.METHOD_POST, schemeDetails, true, mActivity.getResources().getString(R.string.please_wait));
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    // Escapes user-entered text before it is placed inside the XML payload
    private String escapeXml(String value) {
        // TextUtils.htmlEncode turns ampersands, angle brackets and quotes into entities, so A&B
        // becomes A&amp;B. A null value passes through unchanged.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds one DETAILS record. Member data is read at the current spinner positions minus one,
     * so VO, SHG and member must all be chosen, and only the EditText values go through escapeXml.
     * Bank and branch fields fall back to empty text when their spinner is at position 0, and the
     * IFSC_CODE and Branch_code tags both carry the branch's IFSC.
     */
    private String preparePMSJJBYPMSBYSchemeString() {
        return "<MEMBER_SCHEME_DETAILS>" +
                "<DETAILS>" +
                "<DISTRICT_ID>" + userDetails.getDist_id() + "</DISTRICT_ID>" +
                "<MANDAL_ID>" + userDetails.getMandal_id() + "</MANDAL_ID>" +
                "<VO_ID>" + voDetailsList.get(sp_vo.getSelectedItemPosition() - 1).getMEMBER_ID() + "</VO_ID>" +
                "<SHG_ID>" + shgDataList.get(sp_shg.getSelectedItemPosition() - 1).getShgId() + "</SHG_ID>" +
                "<MEMBER_ID>" + memberDataList.get(sp_member.getSelectedItemPosition() - 1).getMemberID() + "</MEMBER_ID>" +
                "<MEMBER_NAME>" + memberDataList.get(sp_member.getSelectedItemPosition() - 1).getMemberName() + "</MEMBER_NAME>" +
                "<AGE>" + memberDataList.get(sp_member.getSelectedItemPosition() - 1).getAge() + "</AGE>" +
                "<AADHAR_NO>" + memberDataList.get(sp_member.getSelectedItemPosition() - 1).getAadhar() + "</AADHAR_NO>" +
                "<PMJJBY_POLICY_NO>" + escapeXml(Helper.getETValue(et_pmjjby_policy_no)) + "</PMJJBY_POLICY_NO>" +
                "<PMJJBY_POLICY_PAID_DATE>" + escapeXml(Helper.getETValue(et_pmjjby_policy_date)) + "</PMJJBY_POLICY_PAID_DATE>" +
                "<PMJJBY_ACKNOWLEDGEMENT_PHOTO>" + pmjjbyImage + "</PMJJBY_ACKNOWLEDGEMENT_PHOTO>" +
                "<PMSBY_POLICY_NO>" + escapeXml(Helper.getETValue(et_pmsby_policy_no)) + "</PMSBY_POLICY_NO>" +
                "<PMSBY_POLICY_PAID_DATE>" + escapeXml(Helper.getETValue(et_pmsby_policy_date)) + "</PMSBY_POLICY_PAID_DATE>" +
                "<PMSBY_ACKNOWLEDGEMENT_PHOTO>" + pmsbyImage + "</PMSBY_ACKNOWLEDGEMENT_PHOTO>" +
                "<Bank_name>" + (sp_member_banks.getSelectedItemPosition() == 0 ? "" : banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonName()) + "</Bank_name>" +
                "<Branch_name>" + (sp_member_branchs.getSelectedItemPosition() == 0 ? "" : branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonName()) + "</Branch_name>" +
                "<IFSC_CODE>" + (sp_member_branchs.getSelectedItemPosition() == 0 ? "" : branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID()) + "</IFSC_CODE>" +
                "<Account_no>" + escapeXml(Helper.getETValue(tv_member_account_no)) + "</Account_no>" +
                "<Bank_id>" + (sp_member_banks.getSelectedItemPosition() == 0 ? "" : banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID()) + "</Bank_id>" +
                "<Branch_code>" + (sp_member_branchs.getSelectedItemPosition() == 0 ? "" : branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID()) + "</Branch_code>" +
                "</DETAILS>" +
                "</MEMBER_SCHEME_DETAILS>";
    }

    /**
     * Runs after TakePicture reports success and reads the file whose path createImageFile stored.
     * Decodes it, undoes the EXIF rotation, stretches it to 640 by 480, previews it, then
     * compresses it under MAX_IMAGE_SIZE and keeps the Base64 result in pmjjbyImage.
     */
    private void saveAndPreviewPMJJBYCameraImage() {
        File imgFile = new File(imageFilePathPMJJBY);
        // If there is no file at the stored path, nothing changes, including the previous preview
        // and the Base64 text.
        if (imgFile.exists()) {
            image_PATH = imgFile.getAbsolutePath();
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imgFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Orientation is read from the saved file because the decoded bitmap is not rotated.
            // Orientations with no case here, such as normal or mirrored, are left as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    myBitmap = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    myBitmap = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    myBitmap = rotateImage(myBitmap, 270);
                    break;
            }

            // The result is stretched to the 640 by 480 target on both axes, so the original
            // aspect ratio is not kept.
            Bitmap scaled = scaleBitmap(myBitmap, 640, 480);

            // With a 640 by 480 target the width exceeds the height, so the second branch sets the
            // preview; a square bitmap would set none.
            if (scaled.getWidth() < scaled.getHeight()) {
                iv_pmjjby_photo.setImageDrawable(new BitmapDrawable(getResources(), scaled));
            } else if (scaled.getWidth() > scaled.getHeight()) {
                iv_pmjjby_photo.setImageDrawable(new BitmapDrawable(getResources(), scaled));
            }

            // Lower the JPEG quality step by step until the image fits the size limit
            int quality = 104;
            // Starting quality at 104 makes the first pass compress at 100, and each later pass
            // drops by 4. For example, 45000 bytes at 100, 30000 at 96 and 19000 at 92 stops the
            // loop with quality 92. Starting _size at the limit forces at least one pass.
            int _size = MAX_IMAGE_SIZE;
            while (_size >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                quality = quality - 4;
                Log.d("TAG", "Quality: " + quality);

                scaled.compress(Bitmap.CompressFormat.JPEG, quality, streamOut);
                byte[] byteArr = streamOut.toByteArray();
                _size = byteArr.length;
                Log.d("TAG", "Size: " + _size);
            }

            try {
                Bitmap b = new BitmapDrawable(getResources(), scaled).getBitmap();

                // Recompresses at the quality the loop settled on to produce the bytes that are
                // actually encoded, because the loop's own buffers are discarded.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                imageWorkSiteInByte = stream.toByteArray();
                // Only here is pmjjbyImage replaced. If compression throws, the previous value
                // stays and only a log line records it.
                pmjjbyImage = encodeImage(imageWorkSiteInByte);
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    /**
     * Same steps as the PMJJBY method for the second photo: reads imageFilePathPMSBY, previews in
     * iv_pmsby_photo and stores pmsbyImage. Rotation, 640 by 480 scaling and the quality loop
     * behave identically.
     */
    private void saveAndPreviewPMSBYCameraImage() {
        File imgFile = new File(imageFilePathPMSBY);
        if (imgFile.exists()) {
            image_PATH = imgFile.getAbsolutePath();
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imgFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    myBitmap = rotateImage(myBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    myBitmap = rotateImage(myBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    myBitmap = rotateImage(myBitmap, 270);
                    break;
            }

            Bitmap scaled = scaleBitmap(myBitmap, 640, 480);

            if (scaled.getWidth() < scaled.getHeight()) {
                iv_pmsby_photo.setImageDrawable(new BitmapDrawable(getResources(), scaled));
            } else if (scaled.getWidth() > scaled.getHeight()) {
                iv_pmsby_photo.setImageDrawable(new BitmapDrawable(getResources(), scaled));
            }

            // Lower the JPEG quality step by step until the image fits the size limit
            int quality = 104;
            // Same loop: the first pass is at 100, then 96, 92 and so on until the JPEG is under
            // 20000 bytes.
            int _size = MAX_IMAGE_SIZE;
            while (_size >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream streamOut = new ByteArrayOutputStream();
                quality = quality - 4;
                Log.d("TAG", "Quality: " + quality);

                scaled.compress(Bitmap.CompressFormat.JPEG, quality, streamOut);
                byte[] byteArr = streamOut.toByteArray();
                _size = byteArr.length;
                Log.d("TAG", "Size: " + _size);
            }

            try {
                Bitmap b = new BitmapDrawable(getResources(), scaled).getBitmap();

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                imageWorkSiteInByte = stream.toByteArray();
                pmsbyImage = encodeImage(imageWorkSiteInByte);
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    /**
     * Turns the compressed JPEG into text for the XML. With the DEFAULT flag the output is wrapped
     * with line breaks, and those go into the tag as they are.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Returns a new filtered bitmap rotated clockwise by the given degrees. A rotation of 90 or
     * 270 swaps the sides, so 4000 by 3000 becomes 3000 by 4000.
     */
    private Bitmap rotateImage(Bitmap img, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        return rotatedImg;
    }

    /**
     * Each scale factor is target over source for its own axis. For example, 4000 by 3000 gives
     * 0.16 on both axes, while 3000 by 4000 gives 0.2133 across and 0.12 down, and either ends at
     * about maxWidth by maxHeight.
     */
    private Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int inWidth = bm.getWidth();
        int inHeight = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) maxWidth / inWidth, (float) maxHeight / inHeight);
        return Bitmap.createBitmap(bm, 0, 0, inWidth, inHeight, matrix, false);
    }

    /**
     * Binds the views, hides the sections that are revealed later, and wires the cascading
     * spinner, date, checkbox and radio listeners. It then loads VO names from the application
     * object. setHeaderValues runs first so userDetails is set before any request reads district
     * or mandal IDs.
     */
    private void initialiseViews() {
        setTitle((TextView) findViewById(R.id.title), "PMJJBY & PMSBY Schemes");
        setHeaderValues();

        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_member_banks = (Spinner) findViewById(R.id.sp_member_banks);
        sp_member_branchs = (Spinner) findViewById(R.id.sp_member_branchs);
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_aadhar_no = (TextView) findViewById(R.id.tv_aadhar_no);
        tv_ifsc_code = (TextView) findViewById(R.id.tv_ifsc_code);
        et_pmjjby_policy_no = (EditText) findViewById(R.id.et_pmjjby_policy_no);
        et_pmsby_policy_no = (EditText) findViewById(R.id.et_pmsby_policy_no);
        et_pmjjby_policy_date = (EditText) findViewById(R.id.et_pmjjby_policy_date);
        et_pmsby_policy_date = (EditText) findViewById(R.id.et_pmsby_policy_date);
        tv_member_account_no = (EditText) findViewById(R.id.tv_member_account_no);
        cb_pmjjby_paid = (CheckBox) findViewById(R.id.cb_pmjjby_paid);
        cb_pmsby_paid = (CheckBox) findViewById(R.id.cb_pmsby_paid);

        rg_schemes = (RadioGroup) findViewById(R.id.rg_schemes);
        rb_pmjjby_scheme = (RadioButton) findViewById(R.id.rb_pmjjby_scheme);
        rb_pmsby_scheme = (RadioButton) findViewById(R.id.rb_pmsby_scheme);
        rb_both = (RadioButton) findViewById(R.id.rb_both);

        iv_pmjjby_photo = (ImageView) findViewById(R.id.iv_pmjjby_photo);
        iv_pmsby_photo = (ImageView) findViewById(R.id.iv_pmsby_photo);

        member_details_layout = (LinearLayout) findViewById(R.id.member_details_layout);
        scheme_details = (LinearLayout) findViewById(R.id.scheme_details);
        ll_pmjjby_policy = (LinearLayout) findViewById(R.id.ll_pmjjby_policy);
        ll_pmsby_policy = (LinearLayout) findViewById(R.id.ll_pmsby_policy);
        ll_pmjjby_entry = (LinearLayout) findViewById(R.id.ll_pmjjby_entry);
        ll_pmsby_entry = (LinearLayout) findViewById(R.id.ll_pmsby_entry);
        ifsc_code_layout = (LinearLayout) findViewById(R.id.ifsc_code_layout);

        // Scheme details appear on a radio choice, each entry block appears when its paid box is
        // ticked, and the IFSC row appears on a branch choice.
        scheme_details.setVisibility(View.GONE);
        ll_pmjjby_entry.setVisibility(View.GONE);
        ll_pmsby_entry.setVisibility(View.GONE);
        ifsc_code_layout.setVisibility(View.GONE);

        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                // Position 0 is the prompt and starts nothing, which is also why resetting a
                // spinner to 0 elsewhere does not trigger requests.
                if (position > 0) {
                    // Lower levels are reset before the SHG fetch so an SHG or member from the
                    // previous VO cannot stay selected. sp_shg keeps its old entries until the new
                    // reply replaces them.
                    sp_shg.setSelection(0);
                    sp_member.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    memberDataList = null;
                    Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
                    callGetSHGData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                if (position > 0) {
                    // Choosing an SHG empties the member list and spinner before fetching the
                    // members for the VO and SHG pair.
                    sp_member.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    memberDataList = null;
                    Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
                    callGetMemberData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                // prepopulateMemberData is reached only when a real member is selected, which
                // keeps its position-minus-one lookup in range.
                if (position > 0) {
                    prepopulateMemberData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sp_member_banks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                if (position > 0) {
                    // A new bank hides the previous IFSC, and the branch spinner is rebuilt by the
                    // reply.
                    ifsc_code_layout.setVisibility(View.GONE);
                    callGetBranchService();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        sp_member_branchs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long arg3) {
                if (position > 0) {
                    // The size check guards the position-minus-one lookup while branchMasterList
                    // is still empty.
                    if (branchMasterList != null && branchMasterList.size() > 0) {
                        ifsc_code_layout.setVisibility(View.VISIBLE);
                        // The IFSC shown is the branch's stored ID, the same value later sent as
                        // IFSC_CODE.
                        tv_ifsc_code.setText(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        et_pmjjby_policy_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                // Each tap builds a new dialog that opens on today. The shared datePickerDialog
                // field lets the callback dismiss the dialog it belongs to.
                datePickerDialog = new DatePickerDialog(mActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                datePickerDialog.dismiss();
                                final Calendar newDate = Calendar.getInstance();
                                // monthOfYear is zero-based, as Calendar.set expects, so month
                                // index 2 is written as 03 in the dd-MM-yyyy text.
                                newDate.set(year, monthOfYear, dayOfMonth);
                                et_pmjjby_policy_date.setText(dateFormatter.format(newDate.getTime()));
                            }

                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                // Capping the picker at the current moment blocks future payment dates.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        // Same behaviour for the PMSBY date field, sharing the same dialog field and formatter.
        et_pmsby_policy_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(mActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                datePickerDialog.dismiss();
                                final Calendar newDate = Calendar.getInstance();
                                newDate.set(year, monthOfYear, dayOfMonth);
                                et_pmsby_policy_date.setText(dateFormatter.format(newDate.getTime()));
                            }

                        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        // The premium questions name the span from the current year to the next, so a current year
        // Y reads Y-(Y+1). The text is fixed when the screen is built.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int nextYear = currentYear + 1;
        cb_pmjjby_paid.setText("Have you paid the premium amount of Rs. 330 for the year " +
                currentYear + "-" + nextYear + " for PMJJBY scheme?");
        cb_pmsby_paid.setText("Have you paid the premium amount of Rs. 12 for the year " +
                currentYear + "-" + nextYear + " for PMSBY scheme?");

        // The entry block is shown only while the box is ticked, and validateDetails uses that
        // visibility to decide whether the policy number, date and photo are required.
        cb_pmjjby_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_pmjjby_entry.setVisibility(View.VISIBLE);
                } else {
                    ll_pmjjby_entry.setVisibility(View.GONE);
                }
            }
        });

        cb_pmsby_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ll_pmsby_entry.setVisibility(View.VISIBLE);
                } else {
                    ll_pmsby_entry.setVisibility(View.GONE);
                }
            }
        });

        // Each radio listener acts only when its button becomes checked, and a button losing its
        // check does nothing. That is why each newly chosen button sets both policy sections
        // itself.
        rb_pmjjby_scheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    scheme_details.setVisibility(View.VISIBLE);
                    ll_pmjjby_policy.setVisibility(View.VISIBLE);
                    ll_pmsby_policy.setVisibility(View.GONE);
                }
            }
        });

        rb_pmsby_scheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    scheme_details.setVisibility(View.VISIBLE);
                    ll_pmjjby_policy.setVisibility(View.GONE);
                    ll_pmsby_policy.setVisibility(View.VISIBLE);
                }
            }
        });

        rb_both.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    scheme_details.setVisibility(View.VISIBLE);
                    ll_pmjjby_policy.setVisibility(View.VISIBLE);
                    ll_pmsby_policy.setVisibility(View.VISIBLE);
                }
            }
        });

        // VO names come from the application object in voDetailsList order, so sp_vo position p
        // maps to element p - 1. With a null or empty list the spinner is left as the layout
        // defines it.
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();
        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> voList = getVoNames(voDetailsList);
            Helper.setSpinnerData(this, sp_vo, voList, getString(R.string.select_item));
        }
    }

    /**
     * Runs after a successful submission. Keeps the VO choice and all fetched lists, resets the
     * lower selections and inputs to position 0 or empty text (which the listeners ignore), and
     * restores the camera placeholders. gpsData is not reset, so the next photo goes straight to
     * the camera.
     */
    private void clearAll() {
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        // The radio listeners react only to a button becoming checked, so clearCheck leaves the
        // policy sections' visibility as it was. validateDetails still stops at the scheme check
        // until a scheme is picked again.
        rg_schemes.clearCheck();
        // Unchecking fires the checkbox listeners, which hide both entry blocks.
        cb_pmjjby_paid.setChecked(false);
        cb_pmsby_paid.setChecked(false);
        et_pmjjby_policy_no.setText("");
        et_pmjjby_policy_date.setText("");
        et_pmsby_policy_no.setText("");
        et_pmsby_policy_date.setText("");
        pmjjbyImage = "";
        pmsbyImage = "";
        imageFilePathPMJJBY = "";
        imageFilePathPMSBY = "";

        iv_pmjjby_photo.setImageResource(android.R.drawable.ic_menu_camera);
        iv_pmsby_photo.setImageResource(android.R.drawable.ic_menu_camera);
        sp_member_banks.setSelection(0);
        sp_member_branchs.setSelection(0);
        ifsc_code_layout.setVisibility(View.GONE);
        tv_member_account_no.setText("");
        member_details_layout.setVisibility(View.GONE);
    }

    /**
     * Uses each UserDetailsBean's MNC_NAME as the VO label, in list order.
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsList) {
        ArrayList<String> voNames = new ArrayList<String>();
        for (UserDetailsBean user : voDetailsList) {
            voNames.add(user.getMNC_NAME());
        }
        return voNames;
    }

    /**
     * Reads the logged-in user's bean from the application object. If it is null the header stays
     * blank, though later requests and the XML read district and mandal IDs from it.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Takes a View so it can act as a click handler. A true result posts at once; a false result
     * means either a check failed or account validation has started and will post on success.
     */
    public void clickSubmit(View view) {
        if (validateDetails()) {
            insertPMSJJBYPMSBYSchemeDetails();
        }
    }

    /**
     * Checks run in screen order and stop at the first failure, each showing its own error.
     * Required fields are read from view visibility: ll_pmjjby_policy visible means PMJJBY or Both
     * was picked, and ll_pmjjby_entry visible means its paid box is ticked. getVisibility reports
     * a view's own flag, not whether a parent hides it.
     */
    private boolean validateDetails() {
        if (sp_vo.getSelectedItemPosition() == 0) {
            Helper.setSPError(mActivity, sp_vo);
            return false;
        }
        if (sp_shg.getSelectedItemPosition() == 0) {
            Helper.setSPError(mActivity, sp_shg);
            return false;
        }
        if (sp_member.getSelectedItemPosition() == 0) {
            Helper.setSPError(mActivity, sp_member);
            return false;
        }
        if (rg_schemes.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(mActivity, getString(R.string.select_the_scheme));
            return false;
        }

        // A visible policy section requires its paid box. Ticking it makes the entry block
        // visible, so the policy number, date and photo become mandatory.
        if (ll_pmjjby_policy.getVisibility() == View.VISIBLE && !cb_pmjjby_paid.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_the_checkbox));
            return false;
        }

        if (ll_pmjjby_entry.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_pmjjby_policy_no.getText().toString())) {
            Helper.setETError(et_pmjjby_policy_no, getString(R.string.enter_pmjjby_policy_no));
            return false;
        }

        if (ll_pmjjby_entry.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_pmjjby_policy_date.getText().toString())) {
            Helper.setETError(et_pmjjby_policy_date, getString(R.string.enter_pmjjby_policy_date));
            return false;
        }

        // pmjjbyImage is set only after a successful capture and compression, so an empty value
        // means there is no usable photo.
        if (ll_pmjjby_entry.getVisibility() == View.VISIBLE && pmjjbyImage.isEmpty()) {
            Helper.AlertMsg(mActivity, getString(R.string.capture_photo));
            iv_pmjjby_photo.requestFocus();
            return false;
        }

        if (ll_pmsby_policy.getVisibility() == View.VISIBLE && !cb_pmsby_paid.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_the_checkbox));
            return false;
        }

        if (ll_pmsby_entry.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_pmsby_policy_no.getText().toString())) {
            Helper.setETError(et_pmsby_policy_no, getString(R.string.enter_pmsby_policy_no));
            return false;
        }

        if (ll_pmsby_entry.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_pmsby_policy_date.getText().toString())) {
            Helper.setETError(et_pmsby_policy_date, getString(R.string.enter_pmsby_policy_date));
            return false;
        }

        if (ll_pmsby_entry.getVisibility() == View.VISIBLE && pmsbyImage.isEmpty()) {
            Helper.AlertMsg(mActivity, getString(R.string.capture_photo));
            iv_pmsby_photo.requestFocus();
            return false;
        }

        // An entered account number is validated first; submission follows on success
        if (!Helper.getETValue(tv_member_account_no).isEmpty()) {
            // A bank is required for the account check because its code forms part of the
            // validation path; the branch is not checked here.
            if (sp_member_banks.getSelectedItemPosition() == 0) {
                Helper.setSPError(mActivity, sp_member_banks);
                return false;
            }
            callValidateBankAccountNumber();
            return false;
        }

        // With no account number entered, bank details are optional, and the XML carries empty
        // bank fields for any spinner still at its prompt.
        return true;
    }

    /**
     * While gpsData is empty, a tap fetches a network-provider fix through GPSActivity, then
     * requests permissions and then opens the camera. Once a fix is stored, taps open the camera
     * directly and reuse picture_1.jpg.
     */
    public void clickCapturePMJJBYPhoto(View view) {
        if (gpsData.isEmpty()) {
            Intent gpsActivityIntent = new Intent(mActivity, GPSActivity.class);
            gpsActivityIntent.putExtra("PROVIDER", LocationManager.NETWORK_PROVIDER);
            gpsActivityLauncher1.launch(gpsActivityIntent);
        } else {
            createImageFileURI("picture_1.jpg", true);
            pmjjbyPhotoLauncher.launch(outputFileUri);
        }
    }

    /**
     * Same flow for the second photo with picture_2.jpg. gpsData is shared, so a fix taken for
     * either photo skips GPS for both.
     */
    public void clickCapturePMSBYPhoto(View view) {
        if (gpsData.isEmpty()) {
            Intent gpsActivityIntent = new Intent(mActivity, GPSActivity.class);
            gpsActivityIntent.putExtra("PROVIDER", LocationManager.NETWORK_PROVIDER);
            gpsActivityLauncher2.launch(gpsActivityIntent);
        } else {
            createImageFileURI("picture_2.jpg", false);
            pmsbyPhotoLauncher.launch(outputFileUri);
        }
    }

    /**
     * Registers six launchers forming two chains, one per scheme: GPS result, then permission
     * request, then TakePicture, then the save method.
     */
    private void askPermissions() {
        gpsActivityLauncher1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    // The gps_data and gps_time extras come from GPSActivity. A cancelled GPS
                    // result leaves gpsData empty, so the next tap tries GPS again.
                    gpsData = result.getData().getExtras().getString("gps_data");
                    dateTimeFromGPS = result.getData().getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L, "dd-MM-yyyy");
                    // Permissions are requested after every successful fix. Permissions already
                    // granted come back granted without showing a prompt.
                    requestMultiplePermissions1.launch(permissions);
                }
            }
        });

        gpsActivityLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    gpsData = result.getData().getExtras().getString("gps_data");
                    dateTimeFromGPS = result.getData().getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L, "dd-MM-yyyy");
                    requestMultiplePermissions2.launch(permissions);
                }
            }
        });

        // This result leads either to opening the PMJJBY camera with picture_1.jpg or to a
        // message when a permission is denied.
        requestMultiplePermissions1 = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new androidx.activity.result.ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // Starting from !isEmpty makes an empty result, as returned when the request is
                // interrupted, count as denied, and any single false entry also denies.
                boolean isGranted = !result.isEmpty();
                for (Map.Entry<String, Boolean> permission : result.entrySet()) {
                    if (!permission.getValue()) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    // createImageFileURI must run first, because it fixes imageFilePathPMJJBY and
                    // outputFileUri, which the camera writes to and the save method reads.
                    createImageFileURI("picture_1.jpg", true);
                    pmjjbyPhotoLauncher.launch(outputFileUri);
                } else {
                    Helper.AlertMsg(mActivity, "Camera and location permissions are required to capture the photo.");
                }
            }
        });

        requestMultiplePermissions2 = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new androidx.activity.result.ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                boolean isGranted = !result.isEmpty();
                for (Map.Entry<String, Boolean> permission : result.entrySet()) {
                    if (!permission.getValue()) {
                        isGranted = false;
                        break;
                    }
                }

                if (isGranted) {
                    // Same ordering for the PMSBY chain: the path and URI for picture_2.jpg are
                    // set before the camera launches.
                    createImageFileURI("picture_2.jpg", false);
                    pmsbyPhotoLauncher.launch(outputFileUri);
                } else {
                    Helper.AlertMsg(mActivity, "Camera and location permissions are required to capture the photo.");
                }
            }
        });

        // Preview and encoding happen only when TakePicture reports that a photo was saved.
        pmjjbyPhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new androidx.activity.result.ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                // Boolean.TRUE.equals treats a null result the same as false, so nothing is
                // previewed or encoded.
                if (Boolean.TRUE.equals(result)) {
                    saveAndPreviewPMJJBYCameraImage();
                }
            }
        });

        pmsbyPhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new androidx.activity.result.ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (Boolean.TRUE.equals(result)) {
                    saveAndPreviewPMSBYCameraImage();
                }
            }
        });
    }

    /**
     * Sets outputFileUri only when some app handles ACTION_IMAGE_CAPTURE and the file path was
     * built; otherwise outputFileUri keeps its earlier value. The intent is used only for this
     * check and is never started.
     */
    private void createImageFileURI(String fileName, boolean isForPMJJBY) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(fileName, isForPMJJBY);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the app-specific file into a content URI the camera app can
                // write to. The authority string must match a provider declared under that name in
                // the manifest.
                outputFileUri = FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", photoFile);
            }
        }
    }

    /**
     * Only builds the path in the app's external Pictures directory and records it for the
     * matching save method; no file is created here. The fixed name means each capture overwrites
     * the previous photo for that scheme.
     */
    private File createImageFile(String fileName, boolean isForPMJJBY) throws IOException {
        File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        if (isForPMJJBY)
            imageFilePathPMJJBY = image.getAbsolutePath();
        else
            imageFilePathPMSBY = image.getAbsolutePath();

        return image;
    }
}
