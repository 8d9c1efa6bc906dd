/*
 * Runs the loan-request screen. The user picks a VO, then an SHG, then a member, the member's
 * activity, purpose and amount are filled in, the member is checked by fingerprint or iris, and
 * the request is posted. Each pick starts a REST call whose reply fills the next spinner, and
 * every spinner shows its list after a prompt at position 0, so code reads list index position
 * minus one. Biometric capture needs a GPS fix first, then a device choice, then an RD CAPTURE
 * intent. Its PID XML is parsed into pidDataHashmap, encrypted and posted, and a success sets
 * isBioAuthenticated, which validateEntries requires before submit. At start a USB receiver is
 * registered and installed RD service apps are asked for their info and readiness.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.tcs.aponline.serpmobilelibrary.network.SoapService;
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
import java.util.Iterator;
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
 * The activity is its own OnItemSelectedListener; onItemSelected tells the spinners apart by view
 * id, so all four share one handler.
 */
public class LoanRequestActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{
    private String TAG = LoanRequestActivity.class.getCanonicalName();
    private LoanRequestActivity mActivity;
    private Spinner sp_vo,sp_shg,sp_member,sp_project;
    private EditText et_aadhar_no;
    private LinearLayout members_layout;
    private Button btn_submit;
    private ImageView iv_fingerprint;
    private TextView tv_fingerprint_status,tv_activity,tv_purpose,tv_loan_amount;
    private CheckBox cb_biometric_consent_message,shg_resolution_copy,vo_resolution_copy;
    private ArrayList<String> fingerPrintStatusList;
    private ArrayList<ItemBean> selectedPurposelist;

    /**
     * Time reported with the GPS fix; a formatted copy goes into dateTimeFromGPSString when a GPS
     * result arrives.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    /*device selection*/
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Index into list or listIrish of the RD service package being queried; ScanRDServices resets
     * it to 0 and each 9000 or 8000 result moves it on by one.
     */
    private int listCount = 0;
    /**
     * Activities answering the fingerprint RD INFO action, found through PackageManager in
     * ScanRDServices.
     */
    private List list = null;
    /**
     * Activities answering the iris RD INFO action; used only when list is empty.
     */
    private List listIrish = null;
    /**
     * Keeps the install-service toast from repeating on later scans until SearchPackageName resets
     * it.
     */
    private boolean storeOpened = false;
    /**
     * Number of RD packages in the info chain; the chain in onActivityResult stops once listCount
     * reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    /**
     * Package of the RD service most recently sent an INFO request.
     */
    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Readiness taken from the last RD_SERVICE_INFO received; checked when the iris info chain
     * ends.
     */
    private boolean isRDReady;
    private UsbManager manager;

    /**
     * Set only after a successful authentication reply. validateEntries blocks submit until it is
     * true, and choosing another member clears it.
     */
    private boolean isBioAuthenticated = false;
    /**
     * prepareLoanRequestDataString builds a payload only while this is true; otherwise it returns
     * an empty string.
     */
    private boolean isAadharValid = true;
    /**
     * Button pressed in the device dialog: 1 to 4 in button order, 4 being the iris button, and 0
     * before any choice. Later it picks the device error message, the sertype of the auth request
     * and the matched message.
     */
    private int IsStarTekDeviceSelected = 0;


    private int CAMERA_REQUEST_CODE = 50;
    /**
     * Both GPS request codes are handled alike in onActivityResult: the fix is stored and the
     * device dialog opens.
     */
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    private String image_PATH = "";
    /**
     * Location text returned by GPSActivity under gps_data. It stays empty until the first fix,
     * and while empty clickCaptureFingerprint asks for GPS first. prepareAuthRequestBody splits it
     * at its first hyphen.
     */
    private String gpsData = "";
    /**
     * Fields of the last parsed PID block (Data, type, Skey, Hmac, ci and the DeviceInfo
     * attributes), filled by parsePIDXMLData and read when the auth request is built.
     */
    private HashMap<String, String> pidDataHashmap;

    /**
     * Serial number from the last DEVICE_INFO XML; cleared before each parse.
     */
    private String DEVICE_SERIAL_NO = "";
    /**
     * Reference number (rrn) kept from a successful authentication reply.
     */
    private String BIOMETRIC_RRN = "";
    private ProgressDialog progressDialog;
    private UserDetailsBean userDetails;
    /**
     * Filled from the master data; each purpose keeps the ID of its activity in IS_ACTIVE.
     */
    private ArrayList<ItemBean> projectTypeList,purposeList,activityList;
    /**
     * VO, SHG and member lists appear in their spinners in the same order after the prompt, so a
     * selected position p maps to index p - 1.
     */
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<ArogyaMemberData> memberDataList;
    /**
     * Activity rows of the selected member; only the first row is shown on screen.
     */
    private ArrayList<MemberActivityBean> memberActivityList;
    private ArrayList<UserDetailsBean> voDetailsList;
    private double loanAmt,bankLinkage;

    private TextView tvDistrict,tvMandal,tvRole,tvName;
    public static final String mypreference = "mypref" ;
    private String resultMsg,mobileNo;
    SharedPreferences sharedpreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_request);
        mActivity = LoanRequestActivity.this;
        // Views and listeners must exist before the master-data reply arrives, because that reply
        // fills sp_project and then starts the VO request.
        initialiseViews();
        callGetLoanMasterData();
        // Registers the USB receiver and starts the RD service scan; onDestroy unregisters the
        // receiver.
        initialiseRDService();
    }

    /**
     * Posts the master-data request. A non-empty reply is parsed and only then is the VO list
     * requested, so the two loads run one after the other. An empty reply ends the chain with no
     * message, and a network error is shown as an alert.
     */
    private void callGetLoanMasterData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseLoanMasterDataResponse(response);
                    callGetVOAData();
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_VOA_MASTER_DATA,Constant.METHOD_POST,true,getResources().getString(R.string.please_wait)
        );
        restService.execute();
    }


    /**
     * Reads the project types, loan purposes and activities under Master_Data into ItemBean lists
     * of ID and name, then lists the project names in sp_project after the prompt. A missing array
     * leaves its list as it was (null on first load). Any exception, such as a missing Master_Data
     * object or a null list reaching getWorkNames, is printed and leaves the spinner unfilled.
     */
    private void parseLoanMasterDataResponse(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("Master_Data");
            JSONArray jsonArray = data.optJSONArray("CIF_Project_Type");
            if(jsonArray != null && jsonArray.length() > 0){
                projectTypeList = new ArrayList<>();
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObject1.optString("Project_Type_ID"));
                    itemBean.setITEM_NAME(jsonObject1.optString("Project_Type_Description"));
                    projectTypeList.add(itemBean);
                }
            }
            JSONArray jsonArray1 = data.optJSONArray("CIF_Loan_Purpose");
            if(jsonArray1 != null && jsonArray1.length() > 0){
                purposeList = new ArrayList<>();
                for(int i=0; i<jsonArray1.length(); i++){
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObject1.optString("Loan_Purpose_ID"));
                    itemBean.setITEM_NAME(jsonObject1.optString("Loan_Purpose_Description"));
                    // IS_ACTIVE holds the purpose's Activity_ID here, the link from a purpose to
                    // its activity.
                    itemBean.setIS_ACTIVE(jsonObject1.optString("Activity_ID"));
                    purposeList.add(itemBean);
                }
            }
            JSONArray jsonArray2 = data.optJSONArray("CIF_Activity");
            if(jsonArray2 != null && jsonArray2.length() > 0){
                activityList = new ArrayList<>();
                for(int i=0; i<jsonArray2.length(); i++){
                    JSONObject jsonObject1 = jsonArray2.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObject1.optString("Activity_ID"));
                    itemBean.setITEM_NAME(jsonObject1.optString("Activity_Description"));
                    activityList.add(itemBean);
                }
            }
            ArrayList<String> projectTypes = getWorkNames(projectTypeList);
            getWorkNames(activityList);
            Helper.setSpinnerData(mActivity,sp_project,projectTypes,getString(R.string.select_item));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns each bean's ITEM_NAME in list order, so spinner position p, counted after the
     * prompt, matches list index p - 1.
     */
    private ArrayList<String> getWorkNames(ArrayList<ItemBean> arrayList){
        ArrayList<String> strings = new ArrayList<>();
        for (ItemBean itemBean:arrayList){
            if(PrefManger.getSharedPreferencesString(mActivity,Constant.KEY_LANGUAGE,"en").equals("en"))
                strings.add(itemBean.getITEM_NAME());
            else {
                strings.add(itemBean.getITEM_NAME());
            }
        }
        return strings;
    }

    /**
     * Looks up the views and sends every spinner's selection events to onItemSelected; the REST
     * replies write into these fields, so this runs first.
     */
    private void initialiseViews() {
        TextView title =  (TextView) findViewById(R.id.title);
        setTitle(title,getResources().getString(R.string.cif_loan_request));
        setHeaderValues();
        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_project = (Spinner) findViewById(R.id.sp_project);
        et_aadhar_no = (EditText) findViewById(R.id.et_aadhar_no);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_purpose = (TextView) findViewById(R.id.tv_purpose);
        tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
        shg_resolution_copy = (CheckBox) findViewById(R.id.shg_resolution_copy);
        vo_resolution_copy = (CheckBox) findViewById(R.id.vo_resolution_copy);
        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);

        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_project.setOnItemSelectedListener(this);
    }

    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> arrayList){
        ArrayList<String> strings = new ArrayList<>();
        for(UserDetailsBean bean:arrayList){
            strings.add(bean.getMNC_NAME());
        }
        return strings;
    }

    /**
     * Shows the signed-in user's district, mandal, role and name, taken from the application
     * object, and leaves the header blank when no user is stored. userDetails also supplies
     * District_ID and Mandal_ID to later requests.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        userDetails = ((RRCApplication)getApplication()).getmUserDetailsBean();
        if(userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Sends the request only when every check in validateEntries passes.
     */
    public void clickSubmit(View view){
        if(validateEntries()){
            insertLoanRequestData();
        }
    }

    /**
     * Builds the JSON payload and posts it; an empty payload means building failed, so an error is
     * shown and nothing is sent.
     */
    private void insertLoanRequestData() {
        String dataString = prepareLoanRequestDataString();
        if(dataString.equals("")){
            Helper.AlertMsg(mActivity,getString(R.string.error_unable_to_process));
            return;
        }
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // Substring test: any reply containing "Success" counts as accepted and is shown
                // with a dialog whose confirm closes the screen; any other reply is shown as an
                // error.
                if(response.contains("Success")){
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                else {
                    Helper.AlertMsg(mActivity,response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Insert_CIF_Loan_Data,Constant.METHOD_POST,
                dataString,true,getResources().getString(R.string.please_wait)
        );
        restService.execute();
    }

    /**
     * Collects the selected member's VO, SHG and member IDs, the selected project type, the IDs
     * matching the shown activity and purpose, the shown amount and the user's district and
     * mandal. Returns an empty string when isAadharValid is false or any step throws, for instance
     * an index error with nothing selected.
     */
    private String prepareLoanRequestDataString() {
        String dataString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if(isAadharValid){
                // Position minus one skips the prompt: the third member name sits at position 3
                // and gives memberDataList.get(2).
                ArogyaMemberData arogyaMemberData = memberDataList.get(sp_member.getSelectedItemPosition()-1);
                // VO and SHG IDs come from the member record, which parseMemberMasterDataResponse
                // stamped with the VO and SHG selected when the members loaded.
                jsonObject.put("VO_ID",arogyaMemberData.getVoID());
                jsonObject.put("SHG_ID",arogyaMemberData.getShgID());
                jsonObject.put("Member_ID",arogyaMemberData.getMemberID());
                jsonObject.put("Project_Type_ID",projectTypeList.get(sp_project.getSelectedItemPosition()-1).getITEM_ID());
                jsonObject.put("Loan_Purpose_ID",getPurposeId());
                jsonObject.put("Activity_ID",getActivityId());
                // The amount is sent as the text on screen, which prepopulateMemberData copied
                // from the activity data.
                jsonObject.put("Loan_Amount",tv_loan_amount.getText().toString());
                // Approval and Member_Biometric are fixed values; validateEntries has already
                // required the biometric match.
                jsonObject.put("Approval","1");
                jsonObject.put("Member_Biometric","Y");
                jsonObject.put("District_ID",userDetails.getDist_id());
                jsonObject.put("Mandal_ID",userDetails.getMandal_id());
                dataString = jsonObject.toString();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return dataString;
    }

    /**
     * Maps the shown activity name back to its ID by an exact, case-sensitive match against
     * activityList. With entries (A1, "X") and (A2, "Y") and "Y" on screen, it returns "A2"; with
     * no match it returns an empty string, which is then sent as is.
     */
    private String getActivityId(){
        String s = tv_activity.getText().toString();
        for(ItemBean itemBean:activityList){
            if(itemBean.getITEM_NAME().equals(s)){
                return itemBean.getITEM_ID();
            }
        }
        return "";
    }

    /**
     * Same lookup against purposeList for the shown purpose; its text comes from the member's
     * SUB_ACTIVITY, so a name that differs in case or spacing from the master data gives an empty
     * ID.
     */
    private String getPurposeId(){
        String s = tv_purpose.getText().toString();
        for(ItemBean itemBean:purposeList){
            if(itemBean.getITEM_NAME().equals(s)){
                return itemBean.getITEM_ID();
            }
        }
        return "";
    }

    /**
     * Requests the VOs for the user's district and mandal; it runs only after the master data has
     * loaded, and a non-empty reply fills sp_vo.
     */
    private void callGetVOAData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_CIF_VO_Master_Data,Constant.METHOD_POST,true,getResources().getString(R.string.please_wait)
        );
        HashMap<String,String> params = new HashMap<>();
        params.put("District_ID",userDetails.getDist_id());
        params.put("Mandal_ID",userDetails.getMandal_id());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Replaces voaDataList, reads each VOA_Data row into a VOAData and lists the VOA names in
     * sp_vo after the prompt. An empty array shows an error dialog, and a reply without VOA_Data
     * leaves the spinner as it was. Parse errors are printed.
     */
    private void parseVOADataResponse(String response) {
        try{
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("VOA_Data")){
                JSONArray jsonArray = jsonObject.optJSONArray("VOA_Data");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObjectData = jsonArray.optJSONObject(i);
                        VOAData voaData = new VOAData();
                        voaData.setDistrictID(jsonObjectData.optString("District_ID"));
                        voaData.setDistrictName(jsonObjectData.optString("District_Name"));
                        voaData.setMandalID(jsonObjectData.optString("Mandal_ID"));
                        voaData.setMandalName(jsonObjectData.optString("Mandal_Name"));
                        voaData.setVillageID(jsonObjectData.optString("Village_ID"));
                        voaData.setVillageName(jsonObjectData.optString("Village_Name"));
                        voaData.setVoID(jsonObjectData.optString("VO_ID"));
                        voaData.setVoaName(jsonObjectData.optString("VOA_Name"));
                        voaData.setVoaMobile(jsonObjectData.optString("VOA_Mobile"));
                        voaData.setDesignation(jsonObjectData.optString("Designation"));
                        voaDataList.add(voaData);
                    }
                    // Spinner order equals list order, which callGetSHGData and callGetMemberData
                    // rely on to map the VO position back to an entry.
                    ArrayList<String> voaNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity,sp_vo,voaNames,getString(R.string.select_item));
                }
                else {
                    Helper.displayDialog(mActivity,"Error loading data");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Names in voaDataList order, one per entry.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> arrayList){
        ArrayList<String> strings = new ArrayList<>();
        for(VOAData bean:arrayList){
            strings.add(bean.getVoaName());
        }
        return strings;
    }


    /**
     * Checks run in screen order and stop at the first failure, showing its message. Each spinner
     * must be past its prompt at position 0, both resolution boxes and the consent box must be
     * ticked, and the biometric match must have succeeded. Returns true only when all pass.
     */
    private boolean validateEntries() {
        if(sp_vo.getSelectedItemPosition() == 0){
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.select_item)+" "+getString(R.string.vo));
            return false;
        }
        if(sp_shg.getSelectedItemPosition() == 0){
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.select_item)+" "+getString(R.string.shg));
            return false;
        }
        if(sp_member.getSelectedItemPosition() == 0){
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.select_item)+" "+getString(R.string.member));
            return false;
        }
        if(sp_project.getSelectedItemPosition() == 0){
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.select_item)+" "+getString(R.string.project_type));
            return false;
        }

        if(sp_project.getSelectedItemPosition() == 0){
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.select_item)+" "+getString(R.string.project_type));
            return false;
        }

        // Both resolution copies are required; if either box is clear, one shared message is
        // shown.
        if(!(shg_resolution_copy.isChecked() && vo_resolution_copy.isChecked())){
            Helper.AlertMsg(mActivity,getString(R.string.select_shg_resolution_copy));
            return false;
        }
        if(!cb_biometric_consent_message.isChecked()){
            Helper.AlertMsg(mActivity,getString(R.string.select_consent));
            return false;
        }

        // Checked last, so form errors are reported before the user is asked for a biometric.
        if(!isBioAuthenticated) {
            Helper.AlertMsg(LoanRequestActivity.this, getString(R.string.capture_biometric));
            return false;
        }
        return true;
    }

    /**
     * Capture begins with a GPS fix. With no location yet, GPSActivity is started and its result
     * opens the device dialog from onActivityResult. Once a location is stored, later taps go
     * straight to the dialog and reuse it.
     */
    public void clickCaptureFingerprint(View view){
        if(gpsData == null || gpsData.equals("")){
            Intent getLocation = new Intent(LoanRequestActivity.this, GPSActivity.class);
            getLocation.putExtra("PROVIDER", "gps");
            startActivityForResult(getLocation, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
        else {
            callDeviceSelector();
        }
    }

    /**
     * Shows a dialog with four device buttons. Each records its choice in IsStarTekDeviceSelected
     * before launching its capture and dismissing the dialog, so the value is set by the time the
     * capture result returns.
     */
    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button startek = (Button) dialog.findViewById(R.id.starttek_device);
        Button mantra = (Button) dialog.findViewById(R.id.myntra_device);
        Button next = (Button) dialog.findViewById(R.id.next_device);
        Button irish = (Button) dialog.findViewById(R.id.irish_device);
        startek.setOnClickListener(new View.OnClickListener() {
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
     * Launches STARTEK finger print device and receives pidData
     */
    private void captureFingerPrint(){
        try {
            // Fires the RD fingerprint CAPTURE action with options from createPidOptXML; the PID
            // XML comes back to onActivityResult under request code 2, which every device shares.
            Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent1.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent1, 2);
        }
        catch (Exception e){
            // Reached when starting the intent throws, for example when no installed app handles
            // the action.
            Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device));
        }


    }

    /**
     * Launches mantra finger print device and receives pidData
     */
    private void captureMantraFingerPrint(){
        try {
            Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            // Same request as captureFingerPrint, but with the options from getPIDOptions.
            intent1.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent1, 2);
        }
        catch (Exception e){
            Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_mantra));
        }

    }

    /**
     * Launches next finger print device and receives pidData
     */
    private void captureNextFingerPrint(){
        try {
            Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            // Same intent and options as captureMantraFingerPrint; only the error message differs.
            intent1.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent1, 2);
        }
        catch (Exception e){
            Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_next));
        }

    }


    /**
     * Launches irish device and receives pidData
     */
    private void captureIrishieldData(){
        try {
            // Uses the iris CAPTURE action and iris options, yet returns under the same request
            // code 2 as fingerprint.
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        }
        catch (Exception e){
            Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_irish));
        }

    }

    /**
     * Serialises a PidOptions bean with Simple XML's Persister. It asks for fCount 1 with fType 2,
     * iCount and pCount 0, PID version 2.0, a 10000 ms timeout and the environment from Constant.
     * Returns null on any serialisation error, and that null is then passed as the PID_OPTIONS
     * extra.
     */
    private String getPIDOptions() {
        try {

            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            opts.fType = String.valueOf(2);
            opts.iCount = "0";

            opts.iType =  "0";
            opts.pCount = "0";

            opts.pType =  "0";
            opts.format = String.valueOf(0);
            opts.pidVer =  "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = env;


            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions,writer);
            return writer.toString();

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }


    /**
     * Same bean as getPIDOptions but with fCount 0 and iCount 1, so a single iris capture is asked
     * for, plus an empty wadh; returns null on error.
     */
    private String getIrishPIDOptions() {
        try {

            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = String.valueOf(0);
            opts.iCount = "1";

            opts.iType =  "0";
            opts.pCount = "0";

            opts.pType =  "0";
            opts.format = String.valueOf(0);
            opts.pidVer =  "2.0";
            opts.timeout = "10000";
            opts.wadh = "";
            opts.posh = "UNKNOWN";
            opts.env = env;


            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions,writer);
            return writer.toString();

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Handles result returned from Fingerprint and Iris devices and received encrypted pidData
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes in use: 51 and 52 for GPS, 9000 and 8000 for the fingerprint and iris info chains,
        // 2 for captures, 13 to 19 for other RD results, and 100 or more for info dialogs.
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; any other result returns without a
        // message.
        if(RESULT_OK==resultCode && data!=null) {
            try {
                super.onActivityResult(requestCode, resultCode, data);
                switch (resultCode) {
                    case RESULT_OK:

                        // A GPS result for either code stores the fix and its time, then opens the
                        // device dialog, so a first capture tap carries on once the location
                        // arrives.
                        if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                            //Get the gps coordinates here and store
                            gpsData = data.getExtras().getString("gps_data");
                            dateTimeFromGPS = data.getExtras().getLong("gps_time");

                            dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                            callDeviceSelector();

                        }

                        else if (requestCode == 9000) {
                            String authServerInfo = data.getStringExtra("RD_SERVICE_INFO");
                            // NOTREADY is tested first because it contains READY; tested the other
                            // way round, a NOTREADY status would mark the service ready.
                            if (authServerInfo != null && authServerInfo.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (authServerInfo != null && authServerInfo.contains("READY")) {
                                isRDReady = true;
                            }
                            String deviceInfo = data.getStringExtra("DEVICE_INFO");
                            getDeviceSerialNo(deviceInfo);
                            // Moves to the next package. With three services found, the first two
                            // results start INFO calls for entries 1 and 2, and the third result
                            // ends the chain.
                            listCount++;
                            if (listCount < foundPackCount) {
                                // setPackage aims the next INFO request at that one app only.
                                foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                                Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                                rdServiceIntent.setPackage(foundPackName);
                                startActivityForResult(rdServiceIntent, 9000);
                            }
                        } else if (requestCode == 8000) {
                            String authServerInfo = data.getStringExtra("RD_SERVICE_INFO");
                            if (authServerInfo != null && authServerInfo.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (authServerInfo != null && authServerInfo.contains("READY")) {
                                isRDReady = true;
                            }
                            String deviceInfo = data.getStringExtra("DEVICE_INFO");
                            getDeviceSerialNo(deviceInfo);
                            listCount++;
                            if (listCount < foundPackCount) {
                                foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                                Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                                rdServiceIntent.setPackage(foundPackName);
                                startActivityForResult(rdServiceIntent, 8000);
                            } else {
                                if (!isRDReady) {
                                    if(IsStarTekDeviceSelected == 1){
                                        Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device));
                                    }
                                    else if(IsStarTekDeviceSelected == 2){
                                        Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_mantra));
                                    }
                                    else if(IsStarTekDeviceSelected == 3){
                                        Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_next));
                                    }
                                    else if(IsStarTekDeviceSelected == 4){
                                        Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_irish));
                                    }

                                }
                            }
                        } else if (requestCode >= 100) {
                            String authRequestResponse = data.getStringExtra("RD_SERVICE_INFO");
                            if (authRequestResponse != null) {
                                showMessageDialogue(authRequestResponse, "RD SERVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                            }

                            String authServerInfo = data.getStringExtra("DEVICE_INFO");
                            if (authServerInfo != null) {
                                showMessageDialogue(authServerInfo, "DEVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                            }
                        }
                        // 2 - capture result from any selected device
                        else if (requestCode == 2) {
                            String result = data.getStringExtra("PID_DATA");
                            callFingerPrintAuthService(result);
                        } else if (requestCode == 3) {

                        } else if (requestCode == 13) {
                            String result = data.getStringExtra("CLAIM");
                            if (result != null) {
                                showMessageDialogue(result, "INTERFACE CLAIM RESULT");
                            }
                        } else if (requestCode == 14) {
                            String result = data.getStringExtra("RELEASE");
                            if (result != null) {
                                showMessageDialogue(result, "INTERFACE RELEASE RESULT");
                            }
                        } else if (requestCode == 15) {
                            String result = data.getStringExtra("SET_REG");
                            if (result != null) {
                                showMessageDialogue(result, "REGISTRATION FLAG SET RESULT");
                            }
                        } else if (requestCode == 16) {
                            String result = data.getStringExtra("GET_REG");
                            if (result != null) {
                                showMessageDialogue(result, "REGISTRATION FLAG GET RESULT");
                            }
                        } else if (requestCode == 17) {
                            String result = data.getStringExtra("REVOKEREG");
                            if (result != null) {
                                showMessageDialogue(result, "REGISTRATION FLAG REVOKE RESULT");
                            }
                        } else if (requestCode == 19) {
                            String result = data.getStringExtra("SETLINKS");
                            if (result != null) {
                                showMessageDialogue(result, "SET LINK RESULT");
                            }
                        }
                        break;
                    case RESULT_CANCELED:
                        showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                        break;
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses DEVICE_INFO XML and stores the value attribute of the first Param under the first
     * additional_info of DeviceInfo. The field is cleared first, so a null string or a missing
     * element, whose exception is swallowed, leaves it empty instead of holding the previous
     * serial.
     */
    private void getDeviceSerialNo(String sxml){
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(sxml));
            Document doc = builder.parse(inputSource);
            NodeList itemList = doc.getElementsByTagName("DeviceInfo");
            Node itemNode = itemList.item(0);
            if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                Element deviceInfo = (Element) itemList.item(0);
                deviceInfo.getAttribute("mi");
                Element additionalInfo = (Element) deviceInfo.getElementsByTagName("additional_info").item(0);
                Element params = (Element) additionalInfo.getElementsByTagName("Param").item(0);
                DEVICE_SERIAL_NO = params.getAttribute("value");
            }
        }
        catch (Exception e){}
    }


    /**
     * Parses PIDxml data from Fingerprint and Iris devices respectively
     * @param pidData
     */
    private void callFingerPrintAuthService(String pidData) {
        // parsePIDXMLData returns "SUCCESS", the device's errInfo text, or an exception string,
        // and the toast shows it in every case.
        String parseStatus = parsePIDXMLData(pidData);
        Helper.showToast(mActivity, "status ::" + parseStatus);
        // Only a clean parse goes on to authentication, which reads pidDataHashmap.
        if(parseStatus.equals("SUCCESS")){
            checkSyntizenBiometricService();
        }
        else {
            // The alert pairs the parse message with the connection hint for the device chosen in
            // the dialog.
            if(IsStarTekDeviceSelected == 1){
                Helper.AlertMsg(LoanRequestActivity.this, parseStatus+". "+getResources().getString(R.string.error_connect_device));
            }
            else if(IsStarTekDeviceSelected == 2){
                Helper.AlertMsg(LoanRequestActivity.this, parseStatus+". "+getResources().getString(R.string.error_connect_device_mantra));
            }
            else if(IsStarTekDeviceSelected == 3){
                Helper.AlertMsg(LoanRequestActivity.this, parseStatus+". "+getResources().getString(R.string.error_connect_device_next));
            }
            else if(IsStarTekDeviceSelected == 4){
                Helper.AlertMsg(LoanRequestActivity.this, parseStatus+". "+getResources().getString(R.string.error_connect_device_irish));
            }
        }
        // The raw PID XML is written to the file whether or not parsing succeeded.
        savePIDDataToFile(pidData);
    }

    /**
     * Writes the string to PIDData.txt in the app's internal files directory. FileOutputStream
     * opened without append truncates, so the file holds only the latest capture. Errors are
     * logged and ignored.
     */
    private void savePIDDataToFile(String data){
        try {File file = new File(getFilesDir(), "PIDData.txt");
            file.createNewFile();
            FileOutputStream fileOutput = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput);
            outputStreamWriter.append(data);
            outputStreamWriter.close();
            fileOutput.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Parses the PidData XML from the RD service. A Resp errCode other than "0" returns errInfo.
     * Otherwise the encrypted Data and its type, Skey and its ci, Hmac and the DeviceInfo
     * attributes are copied into a new pidDataHashmap and "SUCCESS" is returned. Any exception,
     * such as null input or a missing element, returns the exception text.
     */
    private String parsePIDXMLData(String pidData){
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(pidData));
            Document doc = builder.parse(inputSource);
            NodeList itemList = doc.getElementsByTagName("PidData");
            Node itemNode = itemList.item(0);

            if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                // The map is replaced before the error check, so a device error leaves an empty
                // map rather than values from an earlier capture.
                pidDataHashmap = new HashMap<String, String>();
                Element pidDatanode = (Element) itemList.item(0);
                Element Resp = (Element) pidDatanode.getElementsByTagName("Resp").item(0);
                String respCode = Resp.getAttribute("errCode");
                // errCode is compared as text, so only the exact string "0" counts as success.
                if(!respCode.equals("0")){
                    String errInfo = Resp.getAttribute("errInfo");
                    return errInfo;
                }
                String encryptedPid = getNodeValue("Data",pidDatanode);
                pidDataHashmap.put("Data",encryptedPid);
                Element Data = (Element) pidDatanode.getElementsByTagName("Data").item(0);
                String type = Data.getAttribute("type");
                pidDataHashmap.put("type",type);
                String encSessionKey = getNodeValue("Skey",pidDatanode);
                pidDataHashmap.put("Skey",encSessionKey);
                String encHmac = getNodeValue("Hmac",pidDatanode);
                pidDataHashmap.put("Hmac",encHmac);
                Element Skey = (Element) pidDatanode.getElementsByTagName("Skey").item(0);
                String certificateIdentifier = Skey.getAttribute("ci");
                pidDataHashmap.put("ci",certificateIdentifier);
                Element DeviceInfo = (Element) pidDatanode.getElementsByTagName("DeviceInfo").item(0);
                String dpId = DeviceInfo.getAttribute("dpId");
                String rdsId = DeviceInfo.getAttribute("rdsId");
                String rdsVer = DeviceInfo.getAttribute("rdsVer");
                String dc = DeviceInfo.getAttribute("dc");
                String mi = DeviceInfo.getAttribute("mi");
                String mc = DeviceInfo.getAttribute("mc");
                pidDataHashmap.put("dpId",dpId);
                pidDataHashmap.put("rdsId",rdsId);
                pidDataHashmap.put("rdsVer",rdsVer);
                pidDataHashmap.put("dc",dc);
                pidDataHashmap.put("mi",mi);
                pidDataHashmap.put("mc",mc);
            }

        }
        catch (Exception e){
            e.printStackTrace();
            return e.toString();
        }
        return "SUCCESS";
    }

    private void checkFingerprintAuthentication(){

        String methodName = IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE;
        String[] keys = getPIDKeys();
        String[] values = getPIDValues();

        SoapService soapService = new SoapService(this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                parseAuthResponse(response);
            }

            @Override
            public void onError(int requestCode, String error) {
                if(IsStarTekDeviceSelected == 1){
                    Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device));
                }
                else if(IsStarTekDeviceSelected == 2){
                    Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_mantra));
                }
                else if(IsStarTekDeviceSelected == 3){
                    Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_next));
                }
                else if(IsStarTekDeviceSelected == 4){
                    Helper.AlertMsg(LoanRequestActivity.this, getResources().getString(R.string.error_connect_device_irish));
                }
            }
        }, 200,Constant.FINGERPRINT_AUTHSERVICE_URL,methodName,Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE,keys,values,true,getString(R.string.fingerprint_checking));
        soapService.execute();
    }

    private void parseAuthResponse(String response){
        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            InputSource inputSource = new InputSource();
            inputSource.setCharacterStream(new StringReader(response));
            Document doc = builder.parse(inputSource);
            NodeList itemList = doc.getElementsByTagName("string");
            for (int i = 0; i < itemList.getLength(); i++) {
                Node itemNode = itemList.item(i);
                if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element firstNameElement = (Element) itemNode;
                    String value = getChildNodeValue(firstNameElement);
                    fingerPrintStatusList.add(value);
                }
            }
            if(fingerPrintStatusList != null && fingerPrintStatusList.size()>0){
                if(fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")){
                    Helper.AlertMsg(this,IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint_status.setVisibility(View.VISIBLE);
                }
                else {
                    tv_fingerprint_status.setVisibility(View.GONE);
                    Helper.AlertMsg(LoanRequestActivity.this,"Auth Response : \nStatus:"+fingerPrintStatusList.get(1)
                            +"\nMessage:"+fingerPrintStatusList.get(2));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first text child of the first descendant with the given tag, so <Hmac>abc</Hmac>
     * gives "abc"; an absent tag, an empty element or one with no text child gives an empty
     * string.
     */
    protected String getNodeValue( String tag, Element element ) {
        Node node = element.getElementsByTagName( tag ).item(0);
        if(node != null && node.hasChildNodes()){
            for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling()){
                if ( child.getNodeType() == Node.TEXT_NODE  ){
                    return child.getNodeValue();
                }
            }
        }
        return "";

    }

    protected String getChildNodeValue( Element element ) {
        NodeList nodes = element.getChildNodes();
        Node node = (Node) nodes.item(0);
        if ( node != null && node.getNodeType() == Node.TEXT_NODE  ){
            return node.getNodeValue();
        }
        return "";
    }

    private String[] getPIDKeys(){
        return new String[] {"uid_num","agency_name","agency_code","encryptedPid",
                "encSessionKey","encHmac","certificateIdentifier","dataType","udc",
                "rdsId","rdsVer","dpId","dc","mi","mc"};
    }

    private String[] getPIDValues(){
        String AadharNumber = memberDataList.get(sp_member.getSelectedItemPosition()-1).getAadhar();

        return new String[] {AadharNumber,Constant.AGENCY_NAME,Constant.AGENCY_CODE,pidDataHashmap.get("Data"),
                pidDataHashmap.get("Skey"),pidDataHashmap.get("Hmac"),pidDataHashmap.get("ci"),pidDataHashmap.get("type"),"",
                pidDataHashmap.get("rdsId"),pidDataHashmap.get("rdsVer"),pidDataHashmap.get("dpId"),pidDataHashmap.get("dc"),
                pidDataHashmap.get("mi"),pidDataHashmap.get("mc")};

    }

    /**
     * generates pid option xml request data for fingerprint
     * @return
     */
    private String createPidOptXML() {
        // Both locals read the same constant; only envForPiddata is written into the env
        // attribute.
        String xmlString = "";
        String env = Constant.BIOMETRIC_PID_ENVIRONMENT;
        String envForPiddata = Constant.BIOMETRIC_PID_ENVIRONMENT;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.setXmlStandalone(true);

			/* building the PidOpts part */
            Element rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);
            Element opts = doc.createElement("Opts");
            rootElement.appendChild(opts);
            Attr fcount = doc.createAttribute("fCount");
            fcount.setValue(String.valueOf(1));
            opts.setAttributeNode(fcount);
            Attr fType = doc.createAttribute("fType");
            fType.setValue("2");
            opts.setAttributeNode(fType);
            Attr iCount = doc.createAttribute("iCount");
            iCount.setValue("0");
            opts.setAttributeNode(iCount);
            Attr iType = doc.createAttribute("iType");
            iType.setValue("");
            opts.setAttributeNode(iType);
            Attr pCount = doc.createAttribute("pCount");
            pCount.setValue("0");
            opts.setAttributeNode(pCount);
            Attr pType = doc.createAttribute("pType");
            pType.setValue("");
            opts.setAttributeNode(pType);
            Attr format = doc.createAttribute("format");
            format.setValue("0");
            opts.setAttributeNode(format);
            Attr pidVer = doc.createAttribute("pidVer");
            pidVer.setValue("2.0");
            opts.setAttributeNode(pidVer);
            Attr timeout = doc.createAttribute("timeout");
            // Timeout here is 20000 ms, twice the 10000 in getPIDOptions.
            timeout.setValue("20000");
            opts.setAttributeNode(timeout);
            Attr otp = doc.createAttribute("otp");
            otp.setValue("");
            opts.setAttributeNode(otp);
            Attr env1 = doc.createAttribute("env");
            env1.setValue(envForPiddata);
            opts.setAttributeNode(env1);
            Attr wadh = doc.createAttribute("wadh");
            wadh.setValue("");
            opts.setAttributeNode(wadh);
            Attr posh = doc.createAttribute("posh");
            posh.setValue("UNKNOWN");
            opts.setAttributeNode(posh);

            Element demo = doc.createElement("Demo");
            demo.setTextContent("");
            rootElement.appendChild(demo);
            // CustOpts carries one Param named ValidationKey with an empty value.
            Element cOpt = doc.createElement("CustOpts");
            rootElement.appendChild(cOpt);
            Element Param = doc.createElement("Param");
            cOpt.appendChild(Param);
            Attr nameParam = doc.createAttribute("name");
            nameParam.setValue("ValidationKey");
            Param.setAttributeNode(nameParam);
            Attr valueParam = doc.createAttribute("value");
            valueParam.setValue("");
            Param.setAttributeNode(valueParam);

            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The output declaration is marked standalone, matching setXmlStandalone on the
            // document.
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter(); // output string
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);

            StringBuffer sb = writer.getBuffer(); // output is stored in this string buffer

            /* String manipulation */
            xmlString = sb.toString();
            // Afterwards line breaks are removed so the options are sent on one line, escaped
            // angle brackets are turned back into literal ones, and a Demo element nested directly
            // in another Demo collapses into one.
            xmlString = xmlString.replaceAll("\n|\r", "");
            xmlString = xmlString.replaceAll("&lt;", "<");
            xmlString = xmlString.replaceAll("&gt;", ">");
            xmlString = xmlString.replace("<Demo><Demo", "<Demo");
            xmlString = xmlString.replace("</Demo></Demo>", "</Demo>");
        }
        catch (Exception e) {
            // On failure the exception is shown in a dialog and the empty string is returned and
            // sent as the options.
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
        }
        return xmlString;
    }


    /**
     * Shows an alert that can't be cancelled by back or outside touch and closes only through OK.
     */
    private void showMessageDialogue(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.show();
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initialiseRDService; the two calls stay paired in
        // onCreate and onDestroy because unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers USBRecevicer for attach and detach broadcasts, goes over the attached USB devices,
     * then starts the RD service scan.
     */
    private void initialiseRDService(){
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        registerReceiver(USBRecevicer, filter);

        for (UsbDevice usbDevice: manager.getDeviceList().values()) {
            int productId = usbDevice.getProductId();
            int vendorId = usbDevice.getVendorId();
            if((productId == 33312 && vendorId == 3018) || (productId == 33312 && vendorId == 2873)
                    || (productId == 33296 && vendorId == 2873) || (productId == 33317 && vendorId == 3018)){
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Finds installed RD service apps by querying activities for the fingerprint and iris INFO
     * actions, and resets the chain counters. Fingerprint services come first: if any exist, INFO
     * requests start with code 9000 and onActivityResult walks the rest. Otherwise the first iris
     * service is asked with 8000, and with neither an install hint is toasted once.
     */
    private void ScanRDServices() {
        final PackageManager packageManager = getPackageManager();
        {
            Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
            list = packageManager.queryIntentActivities(rdServiceIntent, 0);
            foundPackCount = 0;
            foundPackName = "";
            processedCount = 0;
            listCount = 0;

            Intent rdServiceIrisIntent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
            listIrish = packageManager.queryIntentActivities(rdServiceIrisIntent, 0);

            if (list.size() > 0) {
                Iterator itrATemp = list.iterator();
                ResolveInfo infoTemp;
                while (itrATemp.hasNext()) {
                    infoTemp = (ResolveInfo) itrATemp.next();
                    String currentPack = infoTemp.activityInfo.applicationInfo.packageName.trim();
                    if (currentPack.contains("com.pritetec.registersdk")) {
                        break;
                    }
                }
                // This count drives the chain in onActivityResult, which stops once listCount
                // reaches it.
                foundPackCount = list.size();

                // With several services only the first is called here; the others follow one by
                // one as results come back.
                if (list.size() > 1) {
                    foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();

                    Intent rdServiceIntent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    rdServiceIntent1.setPackage(foundPackName);
                    startActivityForResult(rdServiceIntent1, 9000);
                }
                else {
                    // With exactly one service this loop sends its single INFO request.
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ResolveInfo next = (ResolveInfo) it.next();
                        foundPackName = next.activityInfo.applicationInfo.packageName.trim();

                        Intent rdServiceIntent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                        rdServiceIntent1.setPackage(foundPackName);
                        startActivityForResult(rdServiceIntent1, 9000);
                    }
                }
            }
            else if (listIrish.size() > 0) {
                // The inner size test repeats the outer one, so the first iris package is always
                // queried here.
                foundPackCount = listIrish.size();

                if (listIrish.size() > 0) {
                    foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();

                    Intent rdServiceIntent1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                    rdServiceIntent1.setPackage(foundPackName);
                    startActivityForResult(rdServiceIntent1, 8000);
                }
            }
            else {
                // storeOpened stops repeated scans, such as those after USB attach events, from
                // showing the toast again.
                if (!storeOpened) {
                    storeOpened = true;
                    Toast toast = Toast.makeText(LoanRequestActivity.this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
            }
        }
    }

    /**
     * Checks whether any activity is registered for the RD package set below. If one is, or the
     * hint has already been shown, storeOpened is cleared; otherwise it is set and the install
     * hint is toasted.
     */
    private void SearchPackageName() {
        final PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        intent.setPackage("com.pritetec.registersdk");
        if (packageManager.queryIntentActivities(intent, 0).size() > 0 || storeOpened)
        {
            storeOpened = false;
        }
        else
        {
            storeOpened = true;
            Toast toast = Toast.makeText(this,getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Reacts to USB attach and detach broadcasts. A detach of a listed device shows a disconnected
     * toast. An attach of a non-null device rescans RD services, and for a listed device first
     * checks that the service package is installed. Exceptions, such as a detach broadcast with no
     * device, are printed.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int productId = usbDevice.getProductId();
                    int vendorId = usbDevice.getVendorId();
                    // Only the listed vendor and product pairs produce the toast; other devices
                    // are ignored.
                    if((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018){

                        Toast toast = Toast.makeText(mActivity,getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null) {
                            int productId = usbDevice.getProductId();
                            int vendorId = usbDevice.getVendorId();
                            if((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018){
                                SearchPackageName();
                            }
                            // Every attach rescans, which resets listCount and starts a fresh INFO
                            // chain, so readiness follows the newly attached device.
                            ScanRDServices();
                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it as the data field of a JSON
     * body and posts it. When parseBiometricResponse returns "SUCCESS" the member counts as
     * authenticated and the fingerprint icon gives way to the status text; any other result or
     * network error is shown. Exceptions while building, such as a gpsData without a hyphen, are
     * logged and shown and nothing is sent.
     */
    private void checkSyntizenBiometricService(){
        try {
            String encryptedString = AESCrypto.encrypt(prepareAuthRequestBody());
            String dataString = prepareSyntizenRequest(encryptedString);
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    String msg = parseBiometricResponse(response);
                    if(msg.equalsIgnoreCase("SUCCESS")){
                        Helper.AlertMsg(mActivity,IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        // This is the flag validateEntries requires; onItemSelected clears it when
                        // the member changes.
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint_status.setVisibility(View.VISIBLE);
                    }
                    else {
                        Helper.AlertMsg(mActivity, msg);
                    }
                }

                @Override
                public void onError(int requestCode, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity,error);
                }
            }, 200,Constant.BASE_URL,Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN,Constant.METHOD_POST,
                    dataString,true,getResources().getString(R.string.please_wait)
            );
            restService.execute();
        }
        catch (Exception e){
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Wraps the encrypted text as the data field of a JSON object; returns an empty string if the
     * put fails.
     */
    private String prepareSyntizenRequest(String encryptedString){
        String requestString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data",encryptedString);
            requestString = jsonObject.toString();
        }
        catch (Exception e){

        }
        return requestString;
    }

    /**
     * Removes CRLF pairs before parsing the JSON reply. Either ret "y" or err "000" is enough for
     * success, and then rrn is kept in BIOMETRIC_RRN. Otherwise, say ret "n" and err "E1", the
     * reply becomes "Auth Response :" followed by "Status:E1" and the errdesc on separate lines. A
     * parse failure returns the exception message.
     */
    private String parseBiometricResponse(String response){
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(response.replaceAll("\r\n", ""));
            String ret = jsonObject.optString("ret");
            String err_code = jsonObject.optString("err");
            if(ret.equals("y") || err_code.equals("000")){
                message = "SUCCESS";
                BIOMETRIC_RRN = jsonObject.optString("rrn");
            }
            else {
                message = "Auth Response : \nStatus:" + jsonObject.optString("err")
                        + "\nMessage:" + jsonObject.optString("errdesc");
            }
        }
        catch (Exception e){
            message = e.getMessage();
        }
        return message;
    }

    /**
     * Builds the SynAuth XML by string concatenation. The root carries location, device and
     * request attributes, the service type, the member's Aadhaar number, the slk constant and
     * date-based rrn and ref. Meta, Skey, Data and Hmac are filled from pidDataHashmap.
     */
    private String prepareAuthRequestBody(){
        StringBuilder builder = new StringBuilder();
        // gpsData is split at its first hyphen: "17.4-78.5" gives lat "17.4" and lon "78.5". With
        // no hyphen, indexOf returns -1 and substring throws, which checkSyntizenBiometricService
        // catches.
        builder.append("<SynAuth lat=\""+gpsData.substring(0,gpsData.indexOf("-"))+"\"");
        builder.append(" lon=\""+gpsData.substring(gpsData.indexOf("-")+1)+"\"");
        builder.append(" devmacid=\""+"11:22:33:44:55"+"\"");
        builder.append(" devid=\""+"11:22:33:44:55"+"\"");
        builder.append(" devsrno=\""+"MFS1002938945"+"\"");
        builder.append(" rc=\""+"Y"+"\"");
        builder.append(" shrc=\""+"Y"+"\"");
        builder.append(" ver=\""+"2.5"+"\"");
        // sertype is 03 for the iris button (choice 4) and 24 for every fingerprint choice.
        if(IsStarTekDeviceSelected == 4){
            builder.append(" sertype=\""+"03"+"\"");
        }
        else {
            builder.append(" sertype=\""+"24"+"\"");
        }
        builder.append(" env=\""+"2"+"\"");

        // The full Aadhaar number comes from the member list, not from et_aadhar_no, which shows a
        // masked copy.
        String aadharNo = memberDataList.get(sp_member.getSelectedItemPosition()-1).getAadhar();
        builder.append(" uid=\""+aadharNo+"\"");
        builder.append(" slk=\""+Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION+"\"");

        // rrn and ref both take the value of Helper.getTodayDate().
        builder.append(" rrn=\""+Helper.getTodayDate()+"\"");
        builder.append(" ref=\""+Helper.getTodayDate()+"\"");

        builder.append("><Meta dc=\""+pidDataHashmap.get("dc")+"\"");
        builder.append(" rdsId=\""+pidDataHashmap.get("rdsId")+"\"");
        builder.append(" rdsVer=\""+pidDataHashmap.get("rdsVer")+"\"");
        builder.append(" dpId=\""+pidDataHashmap.get("dpId")+"\"");
        builder.append(" udc=\""+"MFS1002938945"+"\"");
        builder.append(" mi=\""+pidDataHashmap.get("mi")+"\"");
        builder.append(" mc=\""+pidDataHashmap.get("mc")+"\"/>");

        // Skey, Data and Hmac pass the device's encrypted values through unchanged.
        builder.append("<Skey ci=\""+pidDataHashmap.get("ci")+"\">"+pidDataHashmap.get("Skey")+"</Skey>");
        builder.append("<Data type=\"X\">"+pidDataHashmap.get("Data")+"</Data>");
        builder.append("<Hmac>"+pidDataHashmap.get("Hmac")+"</Hmac>");
        builder.append("</SynAuth>");

        return builder.toString();
    }


    /**
     * Drives the cascade. A VO choice resets the SHG spinner and loads that VO's SHGs, and an SHG
     * choice loads its members. A member choice clears the biometric state and loads that member's
     * activity data, while picking the member prompt hides the form and submit button. The project
     * spinner has no branch; its position is read at submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.sp_member) {
            if(sp_member.getSelectedItemPosition()>0){
                // The new member must authenticate again, so a match for the previous member can't
                // be submitted for this one.
                isBioAuthenticated = false;
                iv_fingerprint.setVisibility(View.VISIBLE);
                tv_fingerprint_status.setVisibility(View.GONE);
                callGetActivityData();
            }
            else {
                members_layout.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
            }
        }
        else if (viewId == R.id.sp_shg) {
            if(sp_shg.getSelectedItemPosition()>0){
                callGetMemberData();
            }
        }
        else if (viewId == R.id.sp_vo) {
            if(sp_vo.getSelectedItemPosition()>0){
                // The SHG spinner goes back to its prompt before the new list arrives, so an SHG
                // of the old VO can't drive a member request.
                sp_shg.setSelection(0);
                callGetSHGData(sp_vo.getSelectedItemPosition());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private ArrayList<ItemBean> getPurposeList(int position){
        ArrayList<ItemBean> strings = new ArrayList<>();
        for(int i=0; i<purposeList.size(); i++){
            ItemBean itemBean =  purposeList.get(i);
            if(activityList.get(position-1).getITEM_ID().equals(itemBean.getIS_ACTIVE())){
                strings.add(itemBean);
            }
        }
        return strings;
    }

    /**
     * Fills the form from the first activity row: activity, purpose (SUB_ACTIVITY) and loan amount
     * as text, plus the member's Aadhaar masked on screen with the full number kept in the field's
     * tag. clearPreviousValues runs first, so the project type has to be picked again for each
     * member.
     */
    private void prepopulateMemberData(){
        clearPreviousValues();
        MemberActivityBean memberActivityBean = memberActivityList.get(0);
        tv_activity.setText(memberActivityBean.getMAJOR_ACTIVITY());
        tv_purpose.setText(memberActivityBean.getSUB_ACTIVITY());
        tv_loan_amount.setText(memberActivityBean.getLoan_Amount());
        ArogyaMemberData arogyaMemberData = memberDataList.get(sp_member.getSelectedItemPosition()-1);
        et_aadhar_no.setText(Helper.getMaskedAadharNo(arogyaMemberData.getAadhar()));
        et_aadhar_no.setTag(arogyaMemberData.getAadhar());
    }

    /**
     * Resetting sp_project to its prompt makes validateEntries fail until a project is chosen for
     * the current member.
     */
    private void clearPreviousValues(){
        et_aadhar_no.setText("");
        sp_project.setSelection(0);
    }

    /**
     * Requests the SHGs of the selected VO; the VO comes from the index given by
     * Helper.getSpinnerIndex, less one for the prompt.
     */
    private void callGetSHGData(int position) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_SHG_MCP_Data,Constant.METHOD_POST,true,getResources().getString(R.string.please_wait)
        );
        HashMap<String,String> params = new HashMap<>();
        params.put("VO_ID",voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Empties shgDataList and resets sp_shg to the prompt before parsing, so the previous VO's
     * SHGs disappear even when the reply has none. SHG_Data rows then fill both again in the same
     * order.
     */
    private void parseSHGDataResponse(String response) {
        try{
            shgDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity,sp_shg,new ArrayList<String>(),getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("SHG_Data")){
                JSONArray jsonArray = jsonObject.optJSONArray("SHG_Data");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObjectData = jsonArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(jsonObjectData.optString("SHG_ID"));
                        shgBean.setShgName(jsonObjectData.optString("SHG_Name"));
                        shgDataList.add(shgBean);
                    }
                    ArrayList<String> shgNames = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity,sp_shg,shgNames,getString(R.string.select_item));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * SHG names in shgDataList order.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> arrayList){
        ArrayList<String> strings = new ArrayList<>();
        for(SHGBean bean:arrayList){
            strings.add(bean.getShgName());
        }
        return strings;
    }

    /**
     * Sends the selected VO and SHG IDs; both spinners must be past their prompts.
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
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_CIF_Member_Data,Constant.METHOD_POST,true,getResources().getString(R.string.please_wait)
        );
        HashMap<String,String> params = new HashMap<>();
        params.put("VO_ID",voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        params.put("SHG_ID",shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Clears the member list and spinner, then reads Member_Data. When the first row's Status_Code
     * is exactly "100", its Status text is shown and no members are listed; otherwise every row
     * becomes a member. An empty array shows the no-members message.
     */
    private void parseMemberMasterDataResponse(String response) {
        try{
            memberDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity,sp_member,new ArrayList<String>(),getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("Member_Data")){
                JSONArray jsonArray = jsonObject.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0){
                    if(jsonArray.optJSONObject(0).optString("Status_Code") !=null && !jsonArray.optJSONObject(0).optString("Status_Code").equals("100")){
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject jsonObjectData = jsonArray.optJSONObject(i);
                            ArogyaMemberData arogyaMemberData = new ArogyaMemberData();
                            arogyaMemberData.setMemberID(jsonObjectData.optString("Member_ID"));
                            arogyaMemberData.setMemberName(jsonObjectData.optString("Member_Name"));
                            arogyaMemberData.setAadhar(jsonObjectData.optString("Aadhar"));
                            arogyaMemberData.setAge(jsonObjectData.optString("Age"));
                            arogyaMemberData.setMobile(jsonObjectData.optString("Mobile"));
                            // Each member is stamped with the VO and SHG selected now, and these
                            // IDs are later sent with the loan request.
                            arogyaMemberData.setVoID(voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
                            arogyaMemberData.setShgID(shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
                            memberDataList.add(arogyaMemberData);
                        }
                        ArrayList<String> members = getMemberNames(memberDataList);
                        Helper.setSpinnerData(mActivity,sp_member,members,getString(R.string.select_item));
                    }
                    else {
                        Helper.displayDialog(mActivity,jsonArray.optJSONObject(0).optString("Status"));
                    }
                }
                else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Member names in memberDataList order.
     */
    private ArrayList<String> getMemberNames(ArrayList<ArogyaMemberData> arrayList){
        ArrayList<String> strings = new ArrayList<>();
        for(ArogyaMemberData bean:arrayList){
            strings.add(bean.getMemberName());
        }
        return strings;
    }

    /**
     * Requests the activity data for the selected member's ID.
     */
    private void callGetActivityData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberActivityDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity,error);
            }
        }, 200,Constant.BIOMETRIC_URL,Constant.METHOD_Get_CIF_Activities_Data,Constant.METHOD_POST,true,getResources().getString(R.string.please_wait)
        );
        HashMap<String,String> params = new HashMap<>();
        params.put("Member_ID",memberDataList.get(Helper.getSpinnerIndex(sp_member)-1).getMemberID());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * Reads every Member_Data row, then reveals the form and submit button and fills them from the
     * first row. An empty array shows the no-members message and leaves the form as it was, and a
     * reply without Member_Data changes nothing on screen.
     */
    private void parseMemberActivityDataResponse(String response) {
        try{
            memberActivityList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("Member_Data")){
                JSONArray jsonArray = jsonObject.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i<jsonArray.length(); i++){
                        JSONObject jsonObjectData = jsonArray.optJSONObject(i);
                        MemberActivityBean memberActivityBean = new MemberActivityBean();
                        memberActivityBean.setMember_ID(jsonObjectData.optString("Member_ID"));
                        memberActivityBean.setMAJOR_ACTIVITY(jsonObjectData.optString("MAJOR_ACTIVITY"));
                        memberActivityBean.setSUB_ACTIVITY(jsonObjectData.optString("SUB_ACTIVITY"));
                        memberActivityBean.setLoan_Amount(jsonObjectData.optString("Loan_Amount"));
                        memberActivityList.add(memberActivityBean);
                    }
                    members_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    prepopulateMemberData();
                }
                else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
