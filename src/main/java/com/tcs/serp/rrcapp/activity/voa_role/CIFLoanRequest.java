/*
 * Runs the CIF loan request screen. The user picks a VO, SHG and member from cascading spinners
 * filled by POST requests, chooses an activity and purpose, and enters an amount. The member's
 * fingerprint or iris is then captured through an installed RD service, and the request is
 * submitted as JSON. Master data loads first and then the VO list; SHG and member lists load from
 * onItemSelected as selections change. Position 0 of each spinner is treated as no choice, so each
 * list is indexed by position minus one; these lists, pidDataHashmap and isBioAuthenticated form
 * the state read at submit. A capture needs a GPS fix, then a device choice, then a PID result,
 * which is parsed and sent as an encrypted auth request that alone lets validateEntries pass.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.ArogyaMemberData;
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.MemberActivityBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Acts as the OnItemSelectedListener for all five spinners itself, so onItemSelected tells them
 * apart by view id rather than by separate listener objects.
 */
public class CIFLoanRequest extends BaseActivity implements AdapterView.OnItemSelectedListener{

    private String TAG = CIFLoanRequest.class.getCanonicalName();
    private Spinner sp_vo, sp_shg, sp_member, sp_activity, sp_purpose;
    private EditText et_aadhar_no, et_loan_amt;
    private LinearLayout members_layout;
    private Button btn_submit;
    private TextView tvDistrict, tvMandal, tvRole, tvName,tv_member_name, tv_age, tv_phone_no, tv_vo_loan_amount,
            tv_shg_loan_amount, tv_fingerprint_status;
    private UserDetailsBean userDetails;
    private ImageView iv_fingerprint;
    private CheckBox cb_biometric_consent_message;
    /**
     * Holds this activity for use as a Context inside anonymous listener classes, where this would
     * refer to the listener; it is set in onCreate before any request is sent.
     */
    private CIFLoanRequest mActivity;

    private ArrayList<String> fingerPrintStatusList;
    private ArrayList<ItemBean> projectTypeList, purposeList, activityList;
    /**
     * The purposes filtered for the chosen activity. The purpose spinner is filled from this list
     * in onItemSelected, so purpose position minus one indexes here, not into purposeList.
     */
    private ArrayList<ItemBean> selectedPurposelist;
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<ArogyaMemberData> memberDataList;

    /**
     * Filled by parsePIDXMLData and read by prepareAuthRequestBody and getPIDValues. It stays null
     * until a capture is parsed, and a capture whose Resp carries a nonzero errCode leaves a
     * fresh, empty map, because the map is created before that check.
     */
    private HashMap<String, String> pidDataHashmap;
    private ArrayList<MemberActivityBean> memberActivityList;
    private UsbManager manager;

    /**
     * Capture time returned by GPSActivity under gps_time; dateTimeFromGPSString holds it
     * formatted by Helper.getDate with a second argument of 0.
     */
    long dateTimeFromGPS;

    String dateTimeFromGPSString;
    /**
     * Readiness reported by the RD service that answered an INFO query last; each reply that
     * contains READY or NOTREADY overwrites it, so with several services it reflects the last one
     * queried.
     */
    private boolean isRDReady;

    /**
     * Package name checked by SearchPackageName when a matching USB device is attached.
     */
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Index into list or listIrish of the RD service currently asked for INFO; ScanRDServices
     * resets it to 0 and each INFO reply in onActivityResult advances it by one.
     */
    private int listCount = 0;
    /**
     * ResolveInfo results for the fingerprint and iris INFO intents, replaced on every
     * ScanRDServices call.
     */
    private List list = null;
    private List listIrish = null;

    /**
     * Keeps the install prompt toast from repeating. It is set when the prompt shows and read by
     * both SearchPackageName and ScanRDServices.
     */
    private boolean storeOpened = false;

    /**
     * Count of RD services in the list being walked: the fingerprint list if it is non-empty, else
     * the iris list. onActivityResult stops sending INFO requests when listCount reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";

    private int processedCount = 0;

    /**
     * The final gate in validateEntries. Only a SUCCESS parse of the auth response sets it.
     * Picking a member, clearMemberDetails and clearAll reset it, so a match never carries over to
     * another member.
     */
    private boolean isBioAuthenticated = false;
    private boolean isAadharValid = true;
    /**
     * Records which device button was pressed: 0 before any choice, then 1 to 4. It later picks
     * the device error message and, for 4, the iris service type in the auth request.
     */
    private int IsStarTekDeviceSelected = 0;

    /**
     * Request codes for startActivityForResult; both GPS codes are handled the same way in
     * onActivityResult.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;

    /**
     * gpsData is the gps_data extra from GPSActivity, split at its first '-' into latitude and
     * longitude by prepareAuthRequestBody. An empty value means no fix yet, which makes
     * clickCaptureFingerprint ask for one first.
     */
    private String image_PATH = "", gpsData = "";
    /**
     * Serial read from the additional_info Param of the last DEVICE_INFO reply. It is reset to
     * empty before each parse and sent as udc in the auth request's Meta element.
     */
    private String DEVICE_SERIAL_NO = "";
    /**
     * rrn value from the last successful auth response, kept by parseBiometricResponse.
     */
    private String BIOMETRIC_RRN = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cifloan_request);
        mActivity = this;

        // Must run before callGetLoanMasterData: setHeaderValues inside it assigns userDetails,
        // whose district and mandal ids the VO, SHG and member requests send.
        initialiseViews();

        // Starts the data chain: the master data reply triggers the VO request, and the SHG and
        // member requests follow from spinner selections.
        callGetLoanMasterData();
        // Registers the USB receiver and queries the installed RD services. The receiver
        // registered here is unregistered in onDestroy.
        initialiseRDService();
    }

    /*get loan master data from server*/
    private void callGetLoanMasterData() {
        // Posts to Constant.BIOMETRIC_URL with no params. An empty response body is only logged,
        // so neither the activity spinner nor the VO spinner gets filled in that case.
        RestService service = new RestService(mActivity,
                new ResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {

                        if (!response.equalsIgnoreCase("")) {
                            // Parsing comes before callGetVOAData so the activity spinner is set
                            // before the VO request goes out. The VO request is still sent when
                            // parsing fails, since parse errors are caught inside.
                            parseLoanMasterDataResponse(response);
                            callGetVOAData();
                        }
                        Log.d(TAG, "Response :" + response);
                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        Log.d(TAG, "error :" + errorMessage);
                        Helper.AlertMsg(mActivity, errorMessage);
                    }
                }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_CIF_NEW_LOAN_Master_Data,Constant.METHOD_POST,  true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Reads the three arrays under Master_Data into ItemBean lists. An array that is missing or
     * empty leaves its list as it was, which is null on first load. Only the activity spinner is
     * filled here; purposes wait for an activity choice.
     */
    private void parseLoanMasterDataResponse (String response) {
        try {
            JSONObject mainObj= new JSONObject(response);
            // If Master_Data is absent, mainObj becomes null and the next call throws a
            // NullPointerException. The catch below swallows it, leaving every spinner empty.
            mainObj = mainObj.optJSONObject("Master_Data");
            JSONArray projectArray = mainObj.optJSONArray("CIF_Project_Type");
            if (projectArray != null && projectArray.length() > 0) {
                projectTypeList = new ArrayList<>();
                for (int i=0; i<projectArray.length(); i++) {
                    JSONObject obj = projectArray.optJSONObject(i);
                    ItemBean bean = new ItemBean();
                    bean.setITEM_ID(obj.optString("Project_Type_ID"));
                    bean.setITEM_NAME(obj.optString("Project_Type_Description"));
                    projectTypeList.add(bean);
                }
            }
            JSONArray loanArray = mainObj.optJSONArray("CIF_Loan_Purpose");
            if (loanArray != null && loanArray.length() > 0) {
                purposeList = new ArrayList<>();
                for (int i=0; i<loanArray.length(); i++) {
                    JSONObject obj = loanArray.optJSONObject(i);
                    ItemBean bean = new ItemBean();
                    bean.setITEM_ID(obj.optString("Loan_Purpose_ID"));
                    bean.setITEM_NAME(obj.optString("Loan_Purpose_Description"));
                    // IS_ACTIVE is reused to carry the purpose's Activity_ID; getPurposeList
                    // matches on it to filter purposes by activity.
                    bean.setIS_ACTIVE(obj.optString("Activity_ID"));
                    purposeList.add(bean);
                }
            }
            JSONArray activityArray = mainObj.optJSONArray("CIF_Activity");
            if (activityArray != null && activityArray.length() > 0) {
                activityList = new ArrayList<>();
                for (int i=0; i<activityArray.length(); i++) {
                    JSONObject obj = activityArray.optJSONObject(i);
                    ItemBean bean = new ItemBean();
                    bean.setITEM_ID(obj.optString("Activity_ID"));
                    bean.setITEM_NAME(obj.optString("Activity_Description"));
                    activityList.add(bean);
                }
            }
            // If CIF_Activity was missing, activityList is still null and getWorkNames throws
            // inside this try, so the activity spinner stays unfilled.
            ArrayList<String> workNameList = getWorkNames(activityList);
            Helper.setSpinnerData(mActivity, sp_activity, workNameList, getString(R.string.select_item));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the purpose spinner from the whole purposeList, without filtering by activity.
     */
    private void setPurposeSpinner() {
            ArrayList<String> workNameList = getWorkNames(purposeList);
        Helper.setSpinnerData(mActivity, sp_purpose, workNameList, getString(R.string.select_item));
    }

    /**
     * Keeps the purposes whose IS_ACTIVE equals the ID of the activity at position minus one.
     * Example: with activities A1 and A2 and position 2, it compares against A2's ID and keeps
     * only purposes tagged with it; no match gives an empty list. Position 0 would index -1 and
     * throw, so only positions above 0 are passed.
     */
    private ArrayList<ItemBean> getPurposeList(int position) {
        ArrayList<ItemBean> list = new ArrayList<>();
        for (int i=0; i<purposeList.size(); i++) {
            ItemBean bean = purposeList.get(i);
            if (activityList.get(position-1).getITEM_ID().equals(bean.getIS_ACTIVE())) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Maps each ItemBean to its ITEM_NAME in list order, so spinner position minus one lines up
     * with the source list index. A null list throws.
     */
    private ArrayList<String> getWorkNames ( ArrayList<ItemBean> activityList) {
        ArrayList<String> list = new ArrayList<>();
        for ( ItemBean itemBean : activityList ) {
            if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                list.add(itemBean.getITEM_NAME());
            } else {
                list.add(itemBean.getITEM_NAME());
            }
        }
        return list;
    }

    /**
     * Sends District_ID and Mandal_ID from userDetails; a null userDetails throws a
     * NullPointerException here before anything is sent.
     */
    private void callGetVOAData() {
        RestService service = new RestService(mActivity,
                new ResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {

                        if (!response.equalsIgnoreCase("")) {
                            parseVOADataResponse(response);
                        }
                        Log.d(TAG, "Response :" + response);
                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        Log.d(TAG, "error :" + errorMessage);
                        Helper.AlertMsg(mActivity, errorMessage);
                    }
                }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_CIF_NEW_LOAN_VO_DATA,Constant.METHOD_POST,  true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        service.setParams(params);
        service.execute();
    }

    /**
     * Rebuilds voaDataList from VOA_Data and fills the VO spinner in the same order. An empty
     * array shows a dialog, while a missing VOA_Data key leaves the list empty with no message.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject obj = new JSONObject(response);
            if (obj.has("VOA_Data")) {
                JSONArray dataArray = obj.optJSONArray("VOA_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObj = dataArray.optJSONObject(i);
                        VOAData voaData = new VOAData();
                        voaData.setDistrictID(dataObj.optString("District_ID"));
                        voaData.setDistrictName(dataObj.optString("District_Name"));
                        voaData.setMandalID(dataObj.optString("Mandal_ID"));
                        voaData.setMandalName(dataObj.optString("Mandal_Name"));
                        voaData.setVillageID(dataObj.optString("Village_ID"));
                        voaData.setVillageName(dataObj.optString("Village_Name"));
                        voaData.setVoID(dataObj.optString("VO_ID"));
                        voaData.setVoaName(dataObj.optString("VOA_Name"));
                        voaData.setVoaMobile(dataObj.optString("VOA_Mobile"));
                        voaData.setDesignation(dataObj.optString("Designation"));
                        voaData.setVoCIFLoanAmount(dataObj.optString("VO_CIF_Loan_Amount"));
                        voaDataList.add(voaData);
                    }

                    ArrayList<String> upNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, upNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "No data found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display names in voaDataList order, keeping spinner position minus one aligned with the list
     * index.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList){
        ArrayList<String> list = new ArrayList<>();
        for ( VOAData voaData : voaDataList) {
            list.add(voaData.getVoaName());
        }
        return list;
    }

    /**
     * Reads the VO from the current sp_vo position minus one, so it needs a VO selected (position
     * above 0), as onItemSelected ensures before calling.
     */
    private void callGetSHGData(int position) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String response) {

                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int status, String errorMessage) {
                Log.d(TAG, "error :" + errorMessage);
                Helper.AlertMsg(mActivity, errorMessage);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_CIF_NEW_LOAN_SHG_DATA,Constant.METHOD_POST,  true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        service.setParams(params);
        service.execute();
    }

    /**
     * Empties the SHG spinner before parsing, so SHGs from a previously chosen VO disappear even
     * when the reply has no SHG_Data or fails to parse.
     */
    private void parseSHGDataResponse (String response) {
        try {
            shgDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject obj = new JSONObject(response);
            if (obj.has("SHG_Data")) {
                JSONArray shgArray = obj.optJSONArray("SHG_Data");
                if (shgArray != null && shgArray.length() > 0) {
                    for (int i = 0; i < shgArray.length(); i++) {
                        JSONObject shgObj = shgArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(shgObj.optString("SHG_ID"));
                        shgBean.setShgName(shgObj.optString("SHG_Name"));
                        shgBean.setSHG_Leader_Name(shgObj.optString("SHG_Leader_Name"));
                        shgBean.setSHG_Aadhar(shgObj.optString("SHG_Aadhar"));
                        shgBean.setIs_Eligible(shgObj.optString("Is_Eligible"));
                        shgBean.setSHG_Member_Count(shgObj.optString("mem_count"));
                        shgBean.setLoan_amount(shgObj.optString("loan_amount"));
                        shgDataList.add(shgBean);
                    }
                    ArrayList<String> shgnames = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgnames, getString(R.string.select_item));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList){
        ArrayList<String> list = new ArrayList<>();
        for ( SHGBean shgBean : shgDataList) {
            list.add(shgBean.getShgName());
        }
        return list;
    }

    /**
     * Needs both a VO and an SHG selected: both spinner positions minus one index their lists, and
     * a position of 0 would throw IndexOutOfBoundsException.
     */
    private void callGetMemberData() {
        RestService service = new RestService(mActivity,
                new ResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {

                        if (!response.equalsIgnoreCase("")) {
                            parseMemberMasterDataResponse(response);
                        }
                        Log.d(TAG, "Response :" + response);
                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        Log.d(TAG, "error :" + errorMessage);
                        Helper.AlertMsg(mActivity, errorMessage);
                    }
                }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_CIF_NEW_LOAN_MEMBER_DATA,Constant.METHOD_POST,  true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Clears the member spinner first, then handles three reply shapes. A Member_Data array fills
     * the member list. If the array's first entry has Status_Code 100, its Status text is shown
     * instead. A reply with no Member_Data but a Msg field shows that field as an alert.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            memberDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject obj = new JSONObject(response);
            if (obj.has("Member_Data")) {
                JSONArray dataArray = obj.optJSONArray("Member_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    // Only the first entry's Status_Code decides; when it is "100", no entry
                    // becomes a member.
                    if (dataArray.optJSONObject(0).optString("Status_Code") != null && !dataArray.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.optJSONObject(i);
                            ArogyaMemberData memberData = new ArogyaMemberData();
                            memberData.setMemberID(dataObj.optString("Member_ID"));
                            memberData.setMemberName(dataObj.optString("Member_Name"));
                            memberData.setAadhar(dataObj.optString("Aadhar"));
                            memberData.setAge(dataObj.optString("Age"));
                            memberData.setMobile(dataObj.optString("Mobile"));
                            memberData.setStatus(dataObj.optString("Status"));
                            memberData.setStatus_Code(dataObj.optString("Status_Code"));
                            memberData.setIs_Eligible(dataObj.optString("Is_Eligible"));
                            // The VO and SHG ids are stamped from the current selections onto each
                            // member, so prepareLoanRequestDataString sends the ids the members
                            // were fetched under.
                            memberData.setVoID(voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
                            memberData.setShgID(shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
                            memberDataList.add(memberData);
                        }

                        ArrayList<String> memberNames = getMemberNames(memberDataList);
                        Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                    } else {
                        Helper.displayDialog(mActivity, dataArray.optJSONObject(0).optString("Status"));
                    }
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            } else if (obj.has("Msg")) {
                Helper.AlertMsg(this, obj.optString("Msg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<ArogyaMemberData> memberDataList){
        ArrayList<String> list = new ArrayList<>();
        for ( ArogyaMemberData memberData : memberDataList) {
            list.add(memberData.getMemberName());
        }
        return list;
    }

    /**
     * Shows the chosen member's details and the VO and SHG CIF loan totals that validateEntries
     * later adds the new amount to. The Aadhar field shows only the masked form; the full number
     * stays in memberDataList for the requests.
     */
    private void prepopulateMemberData() {
        ArogyaMemberData member = memberDataList.get(sp_member.getSelectedItemPosition()-1);
        tv_member_name.setText(member.getMemberName());
        tv_age.setText(member.getAge());
        tv_phone_no.setText(member.getMobile());
        et_aadhar_no.setText(Helper.getMaskedAadharNo(member.getAadhar()));
        tv_vo_loan_amount.setText(voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoCIFLoanAmount());
        tv_shg_loan_amount.setText(shgDataList.get(sp_shg.getSelectedItemPosition()-1).getLoan_amount());
        // Reveals the fingerprint icon, details layout and submit button, which clearAll and
        // clearMemberDetails hide.
        iv_fingerprint.setVisibility(View.VISIBLE);
        members_layout.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);

    }
    /**
     * Resets the form after a successful submit. gpsData is also emptied, so the next capture asks
     * for a fresh GPS fix. Setting the VO spinner to position 0 does not reload anything, since
     * onItemSelected acts only on positions above 0.
     */
    private void clearAll(){
        sp_vo.setSelection(0);
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        sp_activity.setSelection(0);
        sp_purpose.setSelection(0);
        et_aadhar_no.setText("");
        et_loan_amt.setText("");
        cb_biometric_consent_message.setChecked(false);
        gpsData = "";
        isBioAuthenticated = false;
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one message at a
     * time. The spinner checks come before the age and amount checks, which index lists by those
     * positions. Example: an amount of 40000 passes the 50000 cap, but against an SHG total of
     * 270000 it gives 310000, which exceeds the 300000 SHG limit and is rejected.
     */
    private boolean validateEntries(){
        if (sp_vo.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.vo));
            return false;
        } else if (sp_shg.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.shg));
            return false;
        }else if (sp_member.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.member));
            return false;
        } else if (Integer.parseInt(tv_age.getText().toString()) > 65) {
            Helper.AlertMsg(this, getString(R.string.age_should_not_be));
            return false;
        } else if (sp_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.activity));
            return false;
        } else if (sp_purpose.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.purpose));
            return false;
        } else if (Helper.getETValue(et_loan_amt).equals("")) {
            Helper.setETError(et_loan_amt, getString(R.string.please_enter)+" "+getString(R.string.loan_amount));
            return false;
        } else if (Integer.parseInt(Helper.getETValue(et_loan_amt)) <= 0) {
            Helper.setETError(et_loan_amt, getString(R.string.cif_loan_should_be_less));
            return false;
        } else if (Integer.parseInt(Helper.getETValue(et_loan_amt)) > 50000) {
            Helper.setETError(et_loan_amt, getResources().getString(R.string.cif_loan_should_be_more, "50,000"));
            return false;
        } else if (Double.parseDouble(Helper.getETValue(et_loan_amt))
                + Double.parseDouble(shgDataList.get(sp_shg.getSelectedItemPosition()-1).getLoan_amount()) > 300000) {
            Helper.setETError(et_loan_amt, getString(R.string.cif_loan_should_be_less_than));
            return false;
        } else if (Double.parseDouble(Helper.getETValue(et_loan_amt))
                + Double.parseDouble(voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoCIFLoanAmount())> 500000) {
            Helper.setETError(et_loan_amt, getString(R.string.vo_cif_loan_should_be_less_than));
            return false;
        } else if (!cb_biometric_consent_message.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
            return false;
        } else if (!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
            return false;
        } else
            return true;
    }

    /**
     * Layout click handler; the request is built and sent only when validateEntries returns true.
     */
    public void clickSubmit(View v) {
        if (validateEntries()) {
            insertLoanRequestData();
        }
    }

    /**
     * An empty string from prepareLoanRequestDataString means the JSON could not be built, and
     * nothing is sent. A reply counts as success if it contains "Success" anywhere. The reply text
     * is shown either way, and the form is cleared only when the success alert's onSuccess fires.
     */
    private void insertLoanRequestData() {
        String jsonObject = prepareLoanRequestDataString();
        if (jsonObject.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity,
                new ResponseListener() {
                    @Override
                    public void onSuccess(int status, String response) {
                        if (response.contains("Success")) {
                            Helper.alert(mActivity, response, false, new Helper.IL() {
                                @Override
                                public void onSuccess() {
                                    clearAll();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            Helper.AlertMsg(mActivity, response);
                        }

                        Log.d(TAG, "Response :" + response);
                    }

                    @Override
                    public void onError(int status, String errorMessage) {
                        Log.d(TAG, "error :" + errorMessage);
                        Helper.AlertMsg(mActivity, errorMessage);
                    }
                }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Insert_CIF_New_Loan_Data,Constant.METHOD_POST, jsonObject,  true,
                getResources().getString(R.string.please_wait));
        service.execute();

    }

    /**
     * Builds the submit body from the current spinner positions. The member row gives the VO, SHG,
     * member and Aadhar values, the purpose position minus one indexes selectedPurposelist, and
     * the activity position minus one indexes activityList. Any exception yields an empty string,
     * which insertLoanRequestData treats as failure.
     */
    private String prepareLoanRequestDataString() {
        JSONObject obj = new JSONObject();
        String jsonString = "";
        try {
            if (isAadharValid) {
                ArogyaMemberData member = memberDataList.get(sp_member.getSelectedItemPosition()-1);
                obj.put("VO_ID", member.getVoID());
                obj.put("SHG_ID", member.getShgID());
                obj.put("Member_ID", member.getMemberID());
                obj.put("Project_Type_ID", "1"); //TODO project is hard coded
                obj.put("Loan_Purpose_ID", selectedPurposelist.get(sp_purpose.getSelectedItemPosition() - 1).getITEM_ID());
                obj.put("Activity_ID", activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID());
                // Loan_Amount is sent as the raw text, which validateEntries has already checked
                // parses as an int from 1 to 50000.
                obj.put("Loan_Amount", et_loan_amt.getText().toString());
                obj.put("Approval_Status", "1"); //TODO approval is hard coded
                obj.put("Member_Biometric", "Y"); // TODO should it be Y or N
                obj.put("Installments", "24");
                obj.put("Aadhar", member.getAadhar());
                obj.put("District_ID", userDetails.getDist_id());
                obj.put("Mandal_ID", userDetails.getMandal_id());
                jsonString = obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Looks up every view and hides the details layout and submit button until a member is picked.
     * Listeners are attached last, after setHeaderValues has set userDetails. A selection reported
     * at position 0 is ignored by onItemSelected.
     */
    private void initialiseViews() {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        setTitle(tvTitle, getResources().getString(R.string.cif_loan_request_));
        setHeaderValues();
        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_activity = (Spinner) findViewById(R.id.sp_activity);
        sp_purpose = (Spinner) findViewById(R.id.sp_purpose);
        et_aadhar_no = (EditText) findViewById(R.id.et_aadhar_no);
        et_loan_amt = (EditText) findViewById(R.id.et_loan_amt);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_phone_no = (TextView) findViewById(R.id.tv_phone_no);
        tv_vo_loan_amount = (TextView) findViewById(R.id.tv_vo_loan_amount);
        tv_shg_loan_amount = (TextView) findViewById(R.id.tv_shg_loan_amount);
        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);

        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_activity.setOnItemSelectedListener(this);
        sp_purpose.setOnItemSelectedListener(this);

    }


    /**
     * Copies the logged-in user from RRCApplication into userDetails. When it is null, the header
     * stays blank and the later requests that read userDetails throw.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        UserDetailsBean userDetailsBean = ((RRCApplication) getApplication()).getmUserDetailsBean();
        userDetails = userDetailsBean;
        if (userDetailsBean != null) {
            tvDistrict.setText(userDetailsBean.getDistrict_Name());
            tvMandal.setText(userDetailsBean.getMandal_name());
            tvRole.setText(userDetailsBean.getRole());
            tvName.setText(userDetailsBean.getMNC_NAME());
        }
    }


    /*******************************    FINGERPRINT   **********************************************/
    /**
     * Click for capture fingerprint
     * @param view
     */
    public void clickCaptureFingerprint(View view) {
        // A capture needs a GPS fix because prepareAuthRequestBody sends latitude and longitude.
        // Without one, GPSActivity runs first, and onActivityResult opens the device selector once
        // the fix arrives.
        if (gpsData != null && ! gpsData.equals("")) {
            callDeviceSelector();
        } else {
            Intent intent = new Intent(CIFLoanRequest.this, GPSActivity.class);
            intent.putExtra("PROVIDER", "network");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
    }

    /**
     * Each button stores its number in IsStarTekDeviceSelected before starting its capture,
     * because the capture result and error messages arrive later in onActivityResult and read that
     * value.
     */
    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button starttek = (Button) dialog.findViewById(R.id.starttek_device);
        Button mantra = (Button) dialog.findViewById(R.id.myntra_device);
        Button next = (Button) dialog.findViewById(R.id.next_device);
        Button irish = (Button) dialog.findViewById(R.id.irish_device);


        starttek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        mantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });

        irish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 4;
                captureIrishieldData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Button 1 path: sends the DOM-built options from createPidOptXML to the fingerprint CAPTURE
     * action under request code 2. If no app handles the action, startActivityForResult throws
     * ActivityNotFoundException and the connect error for this device is shown.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Buttons 2 and 3 share getPIDOptions and the same CAPTURE action; only the error message
     * differs. If getPIDOptions failed, a null PID_OPTIONS extra is sent.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    private void captureNextFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Iris capture uses the iris CAPTURE action with getIrishPIDOptions but the same request code
     * 2, so its PID data takes the same parse and auth path as a fingerprint.
     */
    private void captureIrishieldData() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }


    /**
     * Serialises a PidOptions bean with Simple XML's Persister. The options ask for one
     * fingerprint (fCount 1, fType 2), no iris or face, format 0 (XML, per the comment below) and
     * a timeout of 10000. Returns null if serialisation throws.
     */
    private String getPIDOptions() {
        try {

            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            opts.fType = String.valueOf(2);
            opts.iCount = "0";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = String.valueOf(0); // XML = 0, Protobuf = 1
            opts.pidVer = "2.0";
            opts.timeout = "" + 10000;
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();

            serializer.write(pidOptions, writer);
            String pidOptionsStr = writer.toString();
            return pidOptionsStr;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }
    /**
     * Same as getPIDOptions except that fCount and fType are 0 and iCount is 1, asking for one
     * iris, and wadh is set to an empty string.
     */
    private String getIrishPIDOptions() {
        try {

            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = String.valueOf(0);
            opts.iCount = "1";
            opts.iType = "0";
            opts.pCount = "0";
            opts.pType = "0";
            opts.format = String.valueOf(0); // XML = 0, Protobuf = 1
            opts.pidVer = "2.0";
            opts.timeout = "" + 10000;
            opts.wadh = "";
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();

            serializer.write(pidOptions, writer);
            String pidOptionsStr = writer.toString();
            return pidOptionsStr;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Handles every activity result: GPS fixes, RD service INFO replies under 9000 and 8000, other
     * codes of 100 and above, captures under 2, and codes 13 to 19. Results that are not RESULT_OK
     * or carry no Intent are ignored, and any exception inside is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (null != data) {
                try {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (resultCode == RESULT_OK) {
                        // Both GPS request codes store the fix and open the device selector, so
                        // the GPS step started by clickCaptureFingerprint ends with the selector
                        // showing.
                        if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                            gpsData = data.getExtras().getString("gps_data");
                            dateTimeFromGPS = data.getExtras().getLong("gps_time");
                            dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                            callDeviceSelector();
                        } else if (requestCode == 9000) {
                            String str = data.getStringExtra("RD_SERVICE_INFO");
                            // NOTREADY is tested first because it also contains READY; a reply
                            // containing neither leaves isRDReady unchanged.
                            if (str != null && str.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (str != null && str.contains("READY")) {
                                isRDReady = true;
                            }
                            String deviceXML = data.getStringExtra("DEVICE_INFO");
                            getDeviceSerialNo(deviceXML);


                            // Walks the remaining fingerprint services one INFO request at a time.
                            // Example: with three services, ScanRDServices queries index 0. Its
                            // reply moves listCount to 1 and queries index 1, the next reply moves
                            // it to 2 and queries index 2, and the third reply makes it 3, which
                            // ends the walk.
                            ++listCount;
                            //if there are more than 1 rd service, it will check every other rd service's status and info
                            if (listCount < foundPackCount) {
                                foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                                Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                                i.setPackage(foundPackName);
                                startActivityForResult(i, 9000);
                            }
                        } else if (requestCode == 8000) {
                            String str = data.getStringExtra("RD_SERVICE_INFO");
                            if (str != null && str.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (str != null && str.contains("READY")) {
                                isRDReady = true;
                            }
                            String deviceXML = data.getStringExtra("DEVICE_INFO");
                            getDeviceSerialNo(deviceXML);

                            ++listCount;
                            //if there are more than 1 rd service, it will check every other rd service's status and info
                            if (listCount < foundPackCount) {
                                foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                                Intent i = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                                i.setPackage(foundPackName);
                                startActivityForResult(i, 8000);
                            } else {
                                if (!isRDReady) {
                                    if (IsStarTekDeviceSelected == 1)
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
                                    else if (IsStarTekDeviceSelected == 2)
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
                                    else if (IsStarTekDeviceSelected == 3)
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
                                    else if (IsStarTekDeviceSelected == 4)
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
                                }
                            }
                        } else if (requestCode >= 100) {
                            String str = data.getStringExtra("RD_SERVICE_INFO");
                            if (str != null) {
                                showMessageDialogue(str, "RD SERVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                            }
                            String pidInfo = data.getStringExtra("DEVICE_INFO");
                            if (pidInfo != null) {
                                showMessageDialogue(pidInfo, "DEVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                            }
                        } else if (requestCode == 2) {
                            String str = data.getStringExtra("PID_DATA");
                            callFingerPrintAuthService(str);
                        } else if (requestCode == 13) {
                            String str = data.getStringExtra("CLAIM");
                            if (str != null) {
                                showMessageDialogue(str, "INTERFACE CLAIM RESULT");
                            }
                        } else if (requestCode == 14) {
                            String str = data.getStringExtra("RELEASE");
                            if (str != null) {
                                showMessageDialogue(str, "INTERFACE RELEASE RESULT");
                            }
                        } else if (requestCode == 15) {
                            String str = data.getStringExtra("SET_REG");
                            if (str != null) {
                                showMessageDialogue(str, "REGISTRATION FLAG SET RESULT");
                            }
                        } else if (requestCode == 16) {
                            String str = data.getStringExtra("GET_REG");
                            if (str != null) {
                                showMessageDialogue(str, "REGISTRATION FLAG GET RESULT");
                            }
                        } else if (requestCode == 17) {
                            String str = data.getStringExtra("REVOKEREG");
                            if (str != null) {
                                showMessageDialogue(str, "REGISTRATION FLAG REVOKE RESULT");
                            }
                        } else if (requestCode == 19) {
                            String str = data.getStringExtra("SETLINKS");
                            if (str != null) {
                                showMessageDialogue(str, "SET LINK RESULT");
                            }
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses DEVICE_INFO XML and takes the value attribute of the first Param inside
     * additional_info of the first DeviceInfo element. A missing element or a null string throws
     * inside the try, leaving DEVICE_SERIAL_NO empty.
     */
    private void getDeviceSerialNo(String pidInfo) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidInfo));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("DeviceInfo");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                Element ele = (Element) nodes.item(0);
                ele.getAttribute("mi");
                Element additional_info = (Element) ele.getElementsByTagName("additional_info").item(0);
                NodeList params = additional_info.getElementsByTagName("Param");
                Element param = (Element) params.item(0);
                DEVICE_SERIAL_NO = param.getAttribute("value");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the auth request only when parsing returns SUCCESS. Otherwise the status (the device's
     * errInfo or "Invalid PID data") is joined to the error message for the chosen device. The
     * toast shows the status in both cases.
     */
    private void callFingerPrintAuthService(String str) {
        String status = parsePIDXMLData(str);

        Helper.showToast(mActivity, "status ::" + status);
        if (status.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1)
                Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device));
            else if (IsStarTekDeviceSelected == 2)
                Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_mantra));
            else if (IsStarTekDeviceSelected == 3)
                Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_next));
            else if (IsStarTekDeviceSelected == 4)
                Helper.AlertMsg(this, status + ". " + getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Writes content to PIDData.txt in the app's internal files directory; FileOutputStream opens
     * without append, so earlier contents are replaced. Failures are only logged.
     */
    private void savePIDDataToFile(String content) {
        try {
            File root = new File(getFilesDir(), "PIDData.txt");
            root.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(root);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(content);
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Returns one of three results. When Resp errCode is not "0", it returns errInfo. After
     * copying the encrypted Data and its type, Skey with its ci, Hmac and the DeviceInfo
     * attributes into pidDataHashmap, it returns "SUCCESS". When the XML cannot be parsed or lacks
     * an expected element, it returns "Invalid PID data".
     */
    private String parsePIDXMLData(String pidDATA) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidDATA));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            // Without a PidData element, item(0) is null; the NullPointerException is caught and
            // the method returns "Invalid PID data".
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                pidDataHashmap = new HashMap<>();
                Element ele = (Element) nodes.item(0);

                Element respElement = (Element) ele.getElementsByTagName("Resp").item(0);
                // errCode is compared as text, so only exactly "0" passes.
                if (!respElement.getAttribute("errCode").equals("0")) {
                    return respElement.getAttribute("errInfo");
                }
                pidDataHashmap.put("Data", getNodeValue("Data", ele));
                Element dataElement = (Element) ele.getElementsByTagName("Data").item(0);
                pidDataHashmap.put("type", dataElement.getAttribute("type"));
                pidDataHashmap.put("Skey", getNodeValue("Skey", ele));
                pidDataHashmap.put("Hmac", getNodeValue("Hmac", ele));
                //get Skey element attribute ci
                Element sKeyElement = (Element) ele.getElementsByTagName("Skey").item(0);
                pidDataHashmap.put("ci", sKeyElement.getAttribute("ci"));
                //get DeviceInfo element attributes
                Element deviceElement = (Element) ele.getElementsByTagName("DeviceInfo").item(0);
                pidDataHashmap.put("dpId", deviceElement.getAttribute("dpId"));
                pidDataHashmap.put("rdsId", deviceElement.getAttribute("rdsId"));
                pidDataHashmap.put("rdsVer", deviceElement.getAttribute("rdsVer"));
                pidDataHashmap.put("dc", deviceElement.getAttribute("dc"));
                pidDataHashmap.put("mi", deviceElement.getAttribute("mi"));

                pidDataHashmap.put("mc", deviceElement.getAttribute("mc"));
                return "SUCCESS";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Invalid PID data";
    }

    /**
     * Returns the first text child of the first descendant named tag, skipping other child nodes.
     * A missing tag, or one without a text child, gives an empty string. Example: <Skey
     * ci="x">abc</Skey> gives "abc".
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null && node.hasChildNodes()) {
            Node child = node.getFirstChild();
            // return the first text child of the tag
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
                child = child.getNextSibling();
            }
        }
        return "";
    }

    /**
     * Looks only at the element's first child; if that child is not a text node, such as a nested
     * element, it returns an empty string even if text follows.
     */
    protected String getChildNodeValue(Element element) {
        Node node = element.getChildNodes().item(0);
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Key names paired by position with getPIDValues: entry i here names entry i there, so both
     * arrays must change together.
     */
    private String[] getPIDKeys() {
        return new String[]{
                "uid_num",
                "agency_name",
                "agency_code",
                "encryptedPid",
                "encSessionKey",
                "encHmac",
                "certificateIdentifier",
                "dataType",
                "udc",
                "rdsId",
                "rdsVer",
                "dpId",
                "dc",
                "mi",
                "mc"
        };
    }

    /**
     * Values for getPIDKeys in the same order, with udc as the empty string at index 8. Reads the
     * member at the current spinner position and pidDataHashmap, so it needs a selected member and
     * a parsed capture.
     */
    private String[] getPIDValues() {
        return new String[]{
                memberDataList.get(sp_member.getSelectedItemPosition()-1).getAadhar(),
                Constant.AGENCY_NAME,
                Constant.AGENCY_CODE,
                pidDataHashmap.get("Data"),
                pidDataHashmap.get("Skey"),
                pidDataHashmap.get("Hmac"),
                pidDataHashmap.get("ci"),
                pidDataHashmap.get("type"),
                "",
                pidDataHashmap.get("rdsId"),
                pidDataHashmap.get("rdsVer"),
                pidDataHashmap.get("dpId"),
                pidDataHashmap.get("dc"),
                pidDataHashmap.get("mi"),
                pidDataHashmap.get("mc")
        };
    }

    /**
     * Builds the PidOptions XML with DOM rather than Simple XML. It asks for one fingerprint with
     * a timeout of 20000, has empty iType, pType, otp and wadh attributes, an empty Demo element
     * and a CustOpts Param named ValidationKey. On any exception it shows the error in a dialog
     * and returns an empty string.
     */
    private String createPidOptXML() {
        String pidData = "";
        try {
            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document document = documentBuilder.newDocument();
            document.setXmlStandalone(true);

            //root element
            Element rootElement = document.createElement("PidOptions");
            document.appendChild(rootElement);


            Element opts = document.createElement("Opts");

            Attr fCount = document.createAttribute("fCount");
            fCount.setValue(String.valueOf(1));
            opts.setAttributeNode(fCount);

            Attr fType = document.createAttribute("fType");
            fType.setValue("2");
            opts.setAttributeNode(fType);

            Attr iCount = document.createAttribute("iCount");
            iCount.setValue("0");
            opts.setAttributeNode(iCount);

            Attr iType = document.createAttribute("iType");
            iType.setValue("");
            opts.setAttributeNode(iType);


            Attr pCount = document.createAttribute("pCount");
            pCount.setValue("0");
            opts.setAttributeNode(pCount);

            Attr pType = document.createAttribute("pType");
            pType.setValue("");
            opts.setAttributeNode(pType);

            Attr format = document.createAttribute("format");
            format.setValue("0");
            opts.setAttributeNode(format);

            Attr pidVer = document.createAttribute("pidVer");
            pidVer.setValue("2.0");
            opts.setAttributeNode(pidVer);

            Attr timeout = document.createAttribute("timeout");
            timeout.setValue("20000");
            opts.setAttributeNode(timeout);

            Attr otp = document.createAttribute("otp");
            otp.setValue("");
            opts.setAttributeNode(otp);

            Attr env_attr = document.createAttribute("env");
            env_attr.setValue(env);
            opts.setAttributeNode(env_attr);

            Attr wadh = document.createAttribute("wadh");
            wadh.setValue("");
            opts.setAttributeNode(wadh);

            Attr posh = document.createAttribute("posh");
            posh.setValue("UNKNOWN");
            opts.setAttributeNode(posh);

            rootElement.appendChild(opts);


            // Demo Element
            Element demo = document.createElement("Demo");
            demo.setTextContent("");
            rootElement.appendChild(demo);

            Element custOpts = document.createElement("CustOpts");
            rootElement.appendChild(custOpts);

            Element param = document.createElement("Param");
            custOpts.appendChild(param);

            Attr name = document.createAttribute("name");
            name.setValue("ValidationKey");
            param.setAttributeNode(name);

            Attr value = document.createAttribute("value");
            value.setValue("");
            param.setAttributeNode(value);


            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();

            StreamResult result = new StreamResult(stringWriter);
            transformer.transform(source, result);

            // The Transformer output is post-processed: newlines are removed so the options form
            // one line, escaped &lt; and &gt; become angle brackets again, and a doubled Demo
            // start or end tag is reduced to one.
            StringBuffer sb = stringWriter.getBuffer();
            pidData = sb.toString();
            pidData = pidData.replaceAll("\n|\r", "");
            pidData = pidData.replaceAll("&lt;", "<");
            pidData = pidData.replaceAll("&gt;", ">");
            pidData = pidData.replace("<Demo><Demo", "<Demo");
            pidData = pidData.replace("</Demo></Demo>", "</Demo>");
        } catch (Exception e) {
            pidData = "";
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
        }


        return pidData;
    }

    /**
     * A non-cancellable dialog that closes only through its OK button.
     */
    private void showMessageDialogue(String message, String title) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                })

                .show();
    }



    /**
     * Unregisters the receiver that initialiseRDService registers from onCreate.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * the two calls must stay paired.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers USBRecevicer for attach and detach broadcasts, loops over the attached USB devices
     * comparing them against fixed product and vendor id pairs, and then always runs
     * ScanRDServices.
     */
    private void initialiseRDService() {
        manager = (UsbManager) getSystemService(USB_SERVICE);
        IntentFilter usbFilterAttach = new IntentFilter();
        usbFilterAttach.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilterAttach.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, usbFilterAttach);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        for (UsbDevice device : deviceList.values()) {
            int productId = device.getProductId();
            int vendorId = device.getVendorId();
            if ((productId == 33312 && vendorId == 3018) || (productId == 33312 && vendorId == 2873)
                    || (productId == 33296 && vendorId == 2873) || (productId == 33317 && vendorId == 3018)) {
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Queries activities in selectedPackage using an intent that carries only a package name. If
     * none resolve and storeOpened is false, it shows the install prompt and sets storeOpened. In
     * every other case storeOpened is cleared, including when the package is still missing after a
     * prompt, so the call after that prompts again.
     */
    private void SearchPackageName() {
        String pkgname = selectedPackage;

        PackageManager pacMan = getPackageManager();
        Intent it = new Intent();
        it.setPackage(pkgname);

        List<ResolveInfo> lst = pacMan.queryIntentActivities(it, 0);

        boolean isfound = lst.size() > 0;

        if (!isfound && !storeOpened) {
            storeOpened = true;
            Toast msg = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            msg.setGravity(Gravity.TOP, 0, 0);
            msg.show();
        }
        else{
            storeOpened = false;
        }

    }

    /**
     * A detach of a device with vendor id 3018 and one of three listed product ids shows a
     * disconnected toast. Any attach that carries a device extra rescans the RD services, and a
     * device with that same id set first triggers SearchPackageName.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // A detach broadcast without the device extra throws here; the catch below
                    // only prints it.
                    int productId = device.getProductId();
                    int vendorId = device.getVendorId();

                    if ((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018) {
                        Toast tst = Toast
                                .makeText(mActivity, getString(R.string.device_disconnected),
                                        Toast.LENGTH_SHORT);
                        tst.setGravity(Gravity.BOTTOM, 0, 0);
                        tst.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (device != null) {
                            int productId = device.getProductId();
                            int vendorId = device.getVendorId();

                            if ((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018) {
                                SearchPackageName();
                            }

                            ScanRDServices();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets the walk counters and queries handlers for the fingerprint and iris INFO actions. If
     * any fingerprint service exists, the first one is asked for INFO under 9000 and
     * onActivityResult walks the rest. Iris services are queried under 8000 only when there is no
     * fingerprint service. With neither, the install prompt shows unless storeOpened is already
     * set.
     */
    private void ScanRDServices() {

        PackageManager pm = getPackageManager();

        Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        list = pm.queryIntentActivities(i, 0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;
        Intent ii = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pm.queryIntentActivities(ii, 0);

        if (list.size() > 0) {
            for (Object object : list) {
                ResolveInfo resolveInfo = (ResolveInfo) object;
                String pkgName = resolveInfo.activityInfo.applicationInfo.packageName.trim();
                if (pkgName.contains(selectedPackage)) {
                    break;
                }
            }
            foundPackCount = list.size();
            // With a single service, either branch starts exactly one INFO request, for list index
            // 0, which matches listCount 0.
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent i1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                i1.setPackage(foundPackName);
                startActivityForResult(i1, 9000);
            } else {
                for (Object object : list) {
                    ResolveInfo resolveInfo = (ResolveInfo) object;
                    foundPackName = resolveInfo.activityInfo.applicationInfo.packageName.trim();
                    Intent i1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    i1.setPackage(foundPackName);
                    startActivityForResult(i1, 9000);
                }
            }
        } else if (listIrish.size() > 0) {
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent i1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                i1.setPackage(foundPackName);
                startActivityForResult(i1, 8000);
            }
        } else {
            // Shares storeOpened with SearchPackageName, so this prompt shows only while that flag
            // is clear.
            if(!storeOpened) {
                storeOpened = true;
                Toast msg = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                msg.setGravity(Gravity.TOP, 0, 0);
                msg.show();
            }
        }
    }

    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto and wraps it as a JSON data field before
     * posting to BASE_URL. A SUCCESS reply marks the member authenticated and hides the
     * fingerprint icon. Any other reply, or a thrown exception such as a gpsData without '-', is
     * shown as an alert.
     */
    private void checkSyntizenBiometricService() {
        String requestBody = "", requestBodyEncrypted = "", requestBodyEncryptedFinal = "";
        try {
            requestBody = prepareAuthRequestBody();
            requestBodyEncrypted = AESCrypto.encrypt(requestBody);
            requestBodyEncryptedFinal = prepareSyntizenRequest(requestBodyEncrypted);

            RestService service = new RestService(mActivity,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(int status, String response) {
                            String result = parseBiometricResponse(response);
                            if (result.equalsIgnoreCase("SUCCESS")) {
                                Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) :getString(R.string.fingerprint_matched) );
                                isBioAuthenticated = true;
                                iv_fingerprint.setVisibility(View.GONE);
                            } else {
                                Helper.AlertMsg(mActivity,  result);
                            }
                        }

                        @Override
                        public void onError(int status, String errorMessage) {
                            Log.d(TAG, "error :" + errorMessage);
                            Helper.AlertMsg(mActivity,  errorMessage);
                        }
                    }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestBodyEncryptedFinal,  true,
                    getResources().getString(R.string.please_wait));
            service.execute();

        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Wraps the encrypted text as the single data field of a JSON object; an exception leaves the
     * empty string.
     */
    private String prepareSyntizenRequest(String requestData) {
        String finalBody = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", requestData);
            finalBody = obj.toString();

        } catch (Exception e) {

        }
        return finalBody;
    }

    /**
     * Strips CRLF pairs before parsing. Either ret equal to "y" or err equal to "000" counts as
     * success and stores rrn in BIOMETRIC_RRN. Otherwise it returns a three-line message built
     * from err and errdesc. A body that is not JSON returns the exception's message.
     */
    private String parseBiometricResponse(String response) {
        String status = "";

        try {
            JSONObject obj = new JSONObject(response.replaceAll("\r\n",""));

            if (obj.optString("ret").equals("y") || obj.optString("err").equals("000")) {
                status = "SUCCESS";
                BIOMETRIC_RRN = obj.optString("rrn");
            } else {
                status = "Auth Response : " + "\n" +
                        "Status:" + obj.optString("err") + "\n" +
                        "Message:" + obj.optString("errdesc");
            }

        } catch (Exception e) {
            status = e.getMessage();
        }
        return status;
    }

    /**
     * Assembles the SynAuth XML by string concatenation. The root attributes carry the location,
     * device and service settings and the member's Aadhar. Next come Meta, from the captured
     * DeviceInfo plus DEVICE_SERIAL_NO as udc, and then Skey, Data and Hmac from pidDataHashmap.
     */
    private String prepareAuthRequestBody() {
        String requestString = "";
        StringBuilder strBldr = new StringBuilder();

        // Example: gpsData "17.38-78.48" gives lat "17.38" and lon "78.48". With no '-', indexOf
        // returns -1 and substring throws, and checkSyntizenBiometricService catches that
        // exception.
        strBldr.append("<SynAuth lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        strBldr.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        strBldr.append(" devmacid=\"11:22:33:44:55\"");
        strBldr.append(" devid=\"11:22:33:44:55\"");
        strBldr.append(" devsrno=\"MFS1002938945\"");
        strBldr.append(" rc=\"Y\"");
        strBldr.append(" shrc=\"Y\"");
        strBldr.append(" ver=\"2.5\"");
        // sertype follows the device choice: 4, the iris button, sends "03", and any other value
        // sends "24".
        if (IsStarTekDeviceSelected == 4)
            strBldr.append(" sertype=\"03\"");
        else
            strBldr.append(" sertype=\"24\"");
        strBldr.append(" env=\"2\"");
        strBldr.append(" uid=\"" + memberDataList.get(sp_member.getSelectedItemPosition()-1).getAadhar()+ "\"");
        strBldr.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        // rrn and ref both carry the value of Helper.getTodayDate().
        strBldr.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        strBldr.append(" ref=\"" + Helper.getTodayDate() + "\">");

        //Meta Element
        strBldr.append("<Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        strBldr.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        strBldr.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        strBldr.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        strBldr.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
        strBldr.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        strBldr.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");

        //SKEY ELEMENT
        strBldr.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");

        strBldr.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        strBldr.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");

        strBldr.append("</SynAuth>");

        requestString = strBldr.toString();
        return requestString;
    }

    /**
     * Drives the cascade. A VO choice resets the SHG and member and fetches SHGs; an SHG choice
     * resets the member and fetches members. A member choice fills the details, and an activity
     * choice rebuilds the purpose spinner. Position 0 is ignored, and sp_purpose has no case
     * because its position is read only at submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    sp_member.setSelection(0);
                    // clearMemberDetails also nulls memberDataList and empties the member spinner,
                    // so no member from the old VO remains selectable while the new SHG list
                    // loads.
                    clearMemberDetails();
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
                break;
            case R.id.sp_shg:
                if (sp_shg.getSelectedItemPosition() > 0) {
                    sp_member.setSelection(0);
                    clearMemberDetails();
                    callGetMemberData();
                }
                break;
            case R.id.sp_member:
                if (sp_member.getSelectedItemPosition() > 0) {
                    // A new member needs their own biometric match, so any earlier match is
                    // discarded before the details show.
                    isBioAuthenticated = false;
                    prepopulateMemberData();
                }
                break;
            case R.id.sp_activity:
                if (sp_activity.getSelectedItemPosition() > 0) {
                    // selectedPurposelist is replaced here and the purpose spinner is rebuilt from
                    // it, keeping purpose positions aligned with the list that
                    // prepareLoanRequestDataString reads.
                    selectedPurposelist = getPurposeList(sp_activity.getSelectedItemPosition());
                    ArrayList<String> workNameList = getWorkNames(selectedPurposelist);
                    Helper.setSpinnerData(mActivity, sp_purpose, workNameList, getString(R.string.select_item));
                }
                break;
        }
    }

    /**
     * Resets everything below the SHG level, including the match flag. Unlike clearAll it keeps
     * gpsData, so another member can be captured without a new GPS fix.
     */
    private void clearMemberDetails(){
        sp_activity.setSelection(0);
        sp_purpose.setSelection(0);
        et_aadhar_no.setText("");
        et_loan_amt.setText("");
        cb_biometric_consent_message.setChecked(false);
        isBioAuthenticated = false;
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        memberDataList = null;
        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
    }

    /**
     * Required by the listener interface; nothing is reset when a spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
