/*
 * Runs a member verification screen that first confirms the member's identity by biometric capture
 * and then collects pension eligibility, bank and officer details to submit. onCreate reads the
 * member passed by the caller, registers a USB receiver, probes the installed capture services and
 * shows a modal dialog. A capture needs a location whose geocoded state matches a fixed name. The
 * returned PID XML is then parsed into a shared map, encrypted and posted for eKYC. A successful
 * eKYC fills the identity panel and starts a chained load of SSP types, banks and panchayats;
 * picking a bank loads branches and picking a panchayat loads villages. Submitting validates the
 * form, may check the account number on the server, posts an XML record and returns the list
 * position to the caller.
 */
package com.tcs.serp.rrcapp.activity.apm_role;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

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
 * Listens to its own spinners through onItemSelected. Many fields below are state shared between
 * asynchronous network and activity-result callbacks, so the order in which those callbacks
 * complete decides what later methods can read.
 */
public class PensionVerificationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private String TAG = PensionVerificationActivity.class.getCanonicalName();
    private PensionVerificationActivity mActivity;
    private TextView tvDistrict, tvMandal, tvRole, tvName,tv_memberId,tv_memberName,tv_fatherName,tv_memberDateOfBirth;
    private TextView tv_caste,tv_ifsc,tv_uid,tv_name,tv_gender,tv_dateOfBirth,tv_district,tv_mandal,tv_village,tv_eKycStatus,tv_aadhar;
    private EditText et_date,et_officerName,et_designation,et_department,et_accountNo,et_mobileNo,et_ssp_id;
    private EditText tv_rationCard;
    private int position=0;
    private int backpress;
    private Uri outputFileUri;
    private ImageView iv_aadharPhoto;
    private LinearLayout main_layout,aadhar_layout,members_layout,verification_layout,ssp_layout;
    private LinearLayout bank_details_layout,eligible_no_layout;
    private Spinner sp_eligible,sp_bank,sp_branch,sp_panchayat,sp_remark,sp_village,sp_sspType;
    private RadioButton rb_ssp_yes,rb_ssp_no;
    private RadioGroup rg_ssp_available;
    private Button btn_verify;
    public SimpleDateFormat dateFormatter;
    private UserDetailsBean userDetails;
    private MemberDetailsBean   memberDetailsBean;
    private ArrayList<VOAData> panchayatList,villageList;
    private ArrayList<ReasonMaster> bankMastersList,branchMastersList,remarksList,sspTypeMasterList;
    private Dialog biometricDialog;
    private UsbManager manager;
    /**
     * Activities that handle the fingerprint and iris INFO actions, as found by ScanRDServices.
     * onActivityResult walks them by listCount, asking each installed package in turn.
     */
    private List list = null;
    private List listIrish = null;
    /**
     * Stops the install-service toast from repeating. It is set when the toast is shown and
     * cleared by SearchPackageName once a matching package is found.
     */
    private boolean storeOpened = false;
    /**
     * Number of packages in whichever list is being probed. The 9000 and 8000 probe chains in
     * onActivityResult stop once listCount reaches this value.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Set to true only in the success callbacks of the eKYC and auth requests.
     */
    private boolean isBioAuthenticated=false;
    private boolean isAadharValid = true;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches
     * GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC to receive the location that gates capture.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE =51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC=52;
    private String  image_PATH="";
    /**
     * Location text from GPSActivity, split at its first hyphen into latitude and longitude. For
     * example, "17.38-78.48" gives latitude 17.38 and longitude 78.48. Capture is allowed only
     * when this is non-empty.
     */
    private  String gpsData = "";
    /**
     * State name (geocoder admin area) for gpsData. clickCaptureFingerprint and onActivityResult
     * compare it, ignoring case, with a fixed state name before opening the device selector.
     */
    private String LOCATION_STATE;
    private String LOCATION_ADDRESS = "";
    /**
     * Filled by parsePIDXMLData from the capture result and read by both request-body builders. It
     * is replaced on every parse and set to null if parsing throws.
     */
    private HashMap<String, String> pidDataHashmap;
    private ArrayList<String> fingerPrintStatusList;
    private int MAX_IMAGE_SIZE = 20000;
    private String DEVICE_MODEL,DEVICE_MACID,DEVICE_SERIAL_NO,imageStr = "";
    /**
     * Device choice from callDeviceSelector, 1 to 4. It selects which connect-error text is shown,
     * and choice 4 also switches the auth service type to the iris value.
     */
    private int IsStarTekDeviceSelected=0;
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    /**
     * Readiness from the most recent INFO probe. A status holding neither READY nor NOTREADY
     * leaves the previous value.
     */
    private boolean isRDReady;
    /**
     * On detach, shows a toast only when both the product and vendor ids match the listed values.
     * On attach of any non-null device it rescans the capture services, and for the listed ids it
     * also checks the fixed package first. Any exception, such as a detach intent with no device
     * extra, is printed and dropped.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int pID = usbDevice.getProductId();
                    int vID = usbDevice.getVendorId();
                    if ((pID == 33318) || (pID == 33312) || (pID == 33317)) {
                        if(vID == 3018) {
                            Toast toast = Toast.makeText(mActivity,getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        }
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    synchronized (this) {
                        UsbDevice usbDevice = (UsbDevice) intent
                                .getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice != null) {
                            int pID = usbDevice.getProductId();
                            int vID = usbDevice.getVendorId();
                            if ((pID == 33318) || (pID == 33312) || (pID == 33317)) {
                                if(vID == 3018) {
                                    SearchPackageName();
                                }
                            }
                            // Runs for every attached device, not only the listed ids, so plugging
                            // in any USB device restarts the whole service probe and resets its
                            // counters.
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
     * Index into list or listIrish of the package whose INFO result is expected next. It is reset
     * to 0 by ScanRDServices and incremented on each probe result.
     */
    private int listCount = 0;
    private byte[] imageWorkSiteInByte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pension);
        mActivity = this;
        // The header must come first: setHeaderValues loads userDetails, and the panchayat and
        // village URLs later read the district and mandal ids from it.
        setHeaderValues();
        initViews();

        // Registers the USB receiver and starts the capture-service probe. The matching
        // unregisterReceiver is in onDestroy.
        initialiseRDService();

        Intent mIntent = this.getIntent();
        // The member must be read before biometricDialog runs, because the dialog masks the
        // member's UID for display. POSITION is echoed back to the caller after a successful
        // submit.
        memberDetailsBean = (MemberDetailsBean) mIntent.getSerializableExtra("MEMBER_DETAILS");
        position = mIntent.getIntExtra("POSITION",0);

        biometricDialog();
    }
    /**
     * Fills the member panel after eKYC succeeds and reveals the form sections. It does nothing
     * when no member was passed in, so the sections stay hidden.
     */
    private void prepopulateMemberDetails() {
        if(memberDetailsBean !=null) {
            tv_memberId.setText(memberDetailsBean.getMemberID());
            tv_memberName.setText(memberDetailsBean.getMemberName());
            tv_fatherName.setText(memberDetailsBean.getFatherName());
            tv_memberDateOfBirth.setText(memberDetailsBean.getDateOfBirth());
            tv_caste.setText(memberDetailsBean.getCaste());
            // A non-empty ration card from the member record is shown read-only. An empty or null
            // one leaves the field editable with the focused background, and validate then
            // requires the user to type it.
            if(memberDetailsBean.getRationCardNo() !=null && !memberDetailsBean.getRationCardNo().equals("")){
                tv_rationCard.setText(memberDetailsBean.getRationCardNo());
                tv_rationCard.setEnabled(false);
            }else{
                tv_rationCard.setBackgroundResource(R.drawable.et_focussed);
                tv_rationCard.setEnabled(true);
            }

            // Remarks come from an application-wide master list rather than a network call. They
            // feed the not-eligible path, where spinner position minus one indexes remarksList at
            // submit time.
            remarksList = ((RRCApplication)getApplication()).getRemarksMasterList();
            ArrayList<String> banksList = getBankNames(remarksList);
            Helper.setSpinnerData(mActivity,sp_remark,banksList,getString(R.string.select_item));

            // These sections stay hidden from initViews until this point, so the form cannot be
            // filled before identity is confirmed.
            main_layout.setVisibility(View.VISIBLE);
            aadhar_layout.setVisibility(View.VISIBLE);
            members_layout.setVisibility(View.VISIBLE);
            verification_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First of three chained master loads. Success and error both move on to banks, and banks move
     * on to panchayats, so one failing service does not stop the rest. An empty body skips parsing
     * but the chain still continues.
     */
    private void callGetSSPTypeMasterData() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("")) {
                    parseSSPTypeMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
                callGetBanksService();
            }
            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
                callGetBanksService();
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getSSPTypeMaster,
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Rebuilds sspTypeMasterList from the SSPTypeMaster array, storing ssp_name as the name and
     * ssp_id as the ID, and fills sp_sspType in the same order, so spinner position p maps to list
     * element p-1. A missing key leaves the list empty and the spinner untouched. Malformed JSON
     * is printed and ignored.
     */
    private void parseSSPTypeMasterDataResponse(String response) {
        try{
            sspTypeMasterList = new ArrayList<>();
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("SSPTypeMaster")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("SSPTypeMaster");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length(); i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        ReasonMaster reasonMaster = new ReasonMaster();
                        reasonMaster.setReasonName(object.optString("ssp_name"));
                        reasonMaster.setReasonID(object.optString("ssp_id"));
                        sspTypeMasterList.add(reasonMaster);
                    }
                    ArrayList<String> banksList = getBankNames(sspTypeMasterList);
                    Helper.setSpinnerData(mActivity,sp_sspType,banksList,getString(R.string.select_item));
                }else{
                    // An empty array leaves the SSP type spinner as it was and only shows this
                    // message.
                    Helper.displayDialog(mActivity,"No SSP types available");
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second link in the master chain. It continues to panchayats whether the bank request
     * succeeds or fails.
     */
    private void callGetBanksService() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("")) {
                    parseBanksMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
                callGetPanchayatMasterData();
            }
            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
                callGetPanchayatMasterData();
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getBankMaster,
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Stores bank_code as the ID and bank_name as the name. The bank code at sp_bank position
     * minus one is later used in the branch URL, the account-check body and the submitted record.
     */
    private void parseBanksMasterResponse(String response) {
        try{
            bankMastersList = new ArrayList<>();
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("BankData")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("BankData");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length(); i++){
                        JSONObject bankObj = jsonArray.optJSONObject(i);
                        ReasonMaster bankMaster = new ReasonMaster();
                        bankMaster.setReasonID(bankObj.optString("bank_code"));
                        bankMaster.setReasonName(bankObj.optString("bank_name"));
                        bankMastersList.add(bankMaster);
                    }
                    ArrayList<String> banksList = getBankNames(bankMastersList);
                    Helper.setSpinnerData(mActivity,sp_bank,banksList,getString(R.string.select_item));

                }else{
                    // An empty bank array shows a message from a shared string resource and leaves
                    // the bank spinner unchanged.
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts display names in list order. It is reused for banks, SSP types and remarks, so each
     * spinner row lines up with its master list offset by the prompt row.
     */
    private ArrayList<String> getBankNames(ArrayList<ReasonMaster> bankMastersList) {
        ArrayList<String> banksList = new ArrayList<>();
        for(ReasonMaster bankMaster : bankMastersList){
            banksList.add(bankMaster.getReasonName());
        }
        return banksList;
    }

    /**
     * Called only from onItemSelected once a real bank is chosen. The URL appends the bank code at
     * spinner position minus one; for example, position 2 uses bankMastersList element 1. Nothing
     * is chained after it.
     */
    private void callGetBranchService() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("")) {
                    parseBranchsMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }
            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getBankBranchMaster+"/"+bankMastersList.get(sp_bank.getSelectedItemPosition()-1).getReasonID(),
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Stores ifsc_code as the ID and branch_name as the name. That ID is what onItemSelected shows
     * in tv_ifsc and what the submission sends as IFSC.
     */
    private void parseBranchsMasterResponse(String response) {
        try{
            branchMastersList = new ArrayList<>();
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("BankBranchMaster")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("BankBranchMaster");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length(); i++){
                        JSONObject bankObj = jsonArray.optJSONObject(i);
                        ReasonMaster bankMaster = new ReasonMaster();
                        bankMaster.setReasonID(bankObj.optString("ifsc_code"));
                        bankMaster.setReasonName(bankObj.optString("branch_name"));
                        branchMastersList.add(bankMaster);
                    }
                    ArrayList<String> banksList = getBranchNames(branchMastersList);
                    Helper.setSpinnerData(mActivity,sp_branch,banksList,getString(R.string.select_item));

                }else{
                    // Clearing the spinner on an empty array keeps branches from a previously
                    // chosen bank from staying selectable.
                    Helper.setSpinnerData(mActivity,sp_branch,new ArrayList<String>(),getString(R.string.select_item));
                    Helper.displayDialog(mActivity,"No branches available");
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same name extraction as getBankNames, applied to the branch list so branch spinner rows
     * match branchMastersList.
     */
    private ArrayList<String> getBranchNames(ArrayList<ReasonMaster> bankMastersList) {
        ArrayList<String> banksList = new ArrayList<>();
        for(ReasonMaster bankMaster : bankMastersList){
            banksList.add(bankMaster.getReasonName());
        }
        return banksList;
    }

    /**
     * Last link in the master chain. The path adds the logged-in user's district and mandal ids
     * from userDetails.
     */
    private void callGetPanchayatMasterData() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("")) {
                    parsePanchayatMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }
            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getPanchayatMaster+"/"+userDetails.getDist_id()+"/"+userDetails.getMandal_id(),
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Stores panchayat_id as VoID and panchayat_name as the name. The village request and the
     * submitted record read the panchayat at position minus one.
     */
    private void parsePanchayatMasterResponse(String response) {
        try{
            panchayatList = new ArrayList<>();
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("PanchayatData")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("PanchayatData");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length(); i++){
                        JSONObject bankObj = jsonArray.optJSONObject(i);
                        VOAData bankMaster = new VOAData();
                        bankMaster.setVoID(bankObj.optString("panchayat_id"));
                        bankMaster.setVoaName(bankObj.optString("panchayat_name"));
                        panchayatList.add(bankMaster);
                    }
                    ArrayList<String> panchayatsList = getVONames(panchayatList);
                    Helper.setSpinnerData(mActivity,sp_panchayat,panchayatsList,getString(R.string.select_item));

                }else{
                    Helper.displayDialog(mActivity,"No Panchayats available");
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Names in list order for panchayat and village spinners, keeping rows aligned with their
     * lists after the prompt row.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> vhpList) {
        ArrayList<String> vhpNamesList = new ArrayList<>();
        for (VOAData vhpObj : vhpList) {
            vhpNamesList.add(vhpObj.getVoaName());
        }
        return vhpNamesList;
    }

    /**
     * The path is district id, mandal id, then the ID of the panchayat at spinner position minus
     * one. It runs from onItemSelected only for positions above 0.
     */
    private void callGetVillageByPanchayatData() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("")) {
                    parseGetVillageByPanchayatResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }
            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_getVillageByPanchayat+"/"+userDetails.getDist_id()+"/"+userDetails.getMandal_id()
                        +"/"+panchayatList.get(sp_panchayat.getSelectedItemPosition() - 1).getVoID(),
                Constant.METHOD_GET, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Rebuilds villageList from village_id and village_name. An empty array clears the spinner so
     * villages from the previous panchayat cannot be submitted.
     */
    private void parseGetVillageByPanchayatResponse(String response) {
        try{
            villageList = new ArrayList<>();
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("VillageData")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("VillageData");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i=0;i<jsonArray.length(); i++){
                        JSONObject bankObj = jsonArray.optJSONObject(i);
                        VOAData bankMaster = new VOAData();
                        bankMaster.setVoID(bankObj.optString("village_id"));
                        bankMaster.setVoaName(bankObj.optString("village_name"));
                        villageList.add(bankMaster);
                    }
                    ArrayList<String> panchayatsList = getVONames(villageList);
                    Helper.setSpinnerData(mActivity,sp_village,panchayatsList,getString(R.string.select_item));
                }else{
                    Helper.setSpinnerData(mActivity,sp_village,new ArrayList<String>(),getString(R.string.select_item));
                    Helper.displayDialog(mActivity,"No villages available");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the rules in a fixed order and stops at the first failure, flagging that field.
     * Eligibility position 1 needs an account, bank, branch, panchayat and village; position 2
     * needs a remark. SSP ID and type are needed only when Yes is checked. It returns true only
     * when eligibility is at a position other than 0 or 1.
     */
    private boolean validate() {
        // Fails if there are fewer than 10 characters or if Helper's mobile check rejects the
        // field.
        if(et_mobileNo.getText().toString().length() < 10 || !Helper.isValidMobile(et_mobileNo)){
            Helper.setETError(et_mobileNo,getString(R.string.please_enter)+" "+getString(R.string.phone_no));
            return false;
        }else if(TextUtils.isEmpty(tv_rationCard.getText().toString())){
            Helper.setETError(tv_rationCard,getString(R.string.please_enter)+" "+getString(R.string.ration_card));
            return false;
        }else if(rg_ssp_available.getCheckedRadioButtonId() == -1){
            Helper.AlertMsg(this,getString(R.string.please_select_ssp_id));
            return false;
        }else if(rb_ssp_yes.isChecked() && TextUtils.isEmpty(et_ssp_id.getText().toString())){
            Helper.setETError(et_ssp_id,getString(R.string.please_enter_ssp));
            return false;
        }else if(rb_ssp_yes.isChecked() && sp_sspType.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_sspType);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_eligible);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && TextUtils.isEmpty(et_accountNo.getText().toString())){
            Helper.setETError(et_accountNo,getString(R.string.please_enter_account_no));
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && sp_bank.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_bank);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && sp_branch.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_branch);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && sp_panchayat.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_panchayat);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && sp_village.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_village);
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==2 && sp_remark.getSelectedItemPosition()==0){
            Helper.setSPError(this,sp_remark);
            return false;
        }else if(TextUtils.isEmpty(et_officerName.getText().toString())){
            Helper.setETError(et_officerName,getString(R.string.enter_officer_name));
            return false;
        }else if(TextUtils.isEmpty(et_designation.getText().toString())){
            Helper.setETError(et_designation,getString(R.string.enter_officer_design));
            return false;
        }else if(TextUtils.isEmpty(et_department.getText().toString())){
            Helper.setETError(et_department,getString(R.string.enter_officer_depart));
            return false;
        }else if(sp_eligible.getSelectedItemPosition()==1 && !TextUtils.isEmpty(et_accountNo.getText().toString())){
            checkAccountNumber();
            return  false;
        }

        return true;
    }

    /**
     * Posts the account XML with a form-urlencoded content type. An exception while building the
     * request is printed and nothing is sent.
     */
    private void checkAccountNumber() {
        try{
            String requestStr = prepareValidateAccountNoBody();

            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int httpStatusCode, String response) {
                    // Compares against a JSON empty-string literal followed by a newline. A body
                    // of exactly that skips parsing, so the flow silently stops without
                    // submitting.
                    if(!response.equalsIgnoreCase("\"\"\n")) {
                        parseValidateBankAccountNo(response);
                    }
                }
                @Override
                public void onError(int httpStatusCode, String response) {
                    Log.d(TAG, "error :" + response);
                    Helper.AlertMsg(mActivity, response);
                }
            }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_validateBankAccNo,
                    Constant.METHOD_POST, requestStr,true, getResources().getString(R.string.please_wait));
            restService.setContentType("application/x-www-form-urlencoded");
            restService.execute();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The bank code comes from sp_bank position minus one, so it relies on validate having
     * rejected position 0 first.
     */
    private String prepareValidateAccountNoBody() {
        StringBuffer   sb = new StringBuffer();
        sb.append("<VALIDATE_BANK_ACCOUNT><DETAILS>");
        sb.append("<BANK_CODE>"+bankMastersList.get(sp_bank.getSelectedItemPosition()-1).getReasonID()+"</BANK_CODE>");
        sb.append("<ACCOUNT_NO>"+et_accountNo.getText().toString()+"</ACCOUNT_NO>");
        sb.append("</DETAILS></VALIDATE_BANK_ACCOUNT>");

        return sb.toString();
    }

    /**
     * Reads only the first element's message. Exactly "Success" (case-sensitive) triggers the
     * final submission, and any other text is shown to the user. A missing key or an empty array
     * does nothing.
     */
    private void parseValidateBankAccountNo(String response) {
        try{
            JSONObject  jsonObject = new JSONObject(response);
            if(jsonObject.has("ValidateAccResponse")) {
                JSONArray  jsonArray = jsonObject.optJSONArray("ValidateAccResponse");
                if(jsonArray != null && jsonArray.length() > 0) {
                    String message = jsonArray.optJSONObject(0).optString("message");
                    if(message.equals("Success")){
                        callCompleteVerificationForUID();
                    }else{
                        Helper.AlertMsg(mActivity,message);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Public with a single View parameter, the signature Android requires for a layout onClick
     * handler. It submits directly only when validate returns true, which is the not-eligible
     * path.
     */
    public void clickSubmit(View v) {
        if (validate()) {
            callCompleteVerificationForUID();
        }
    }

    /**
     * Treats a response as successful only if it contains "Successfully"; any other body, empty
     * ones included, is shown as an alert.
     */
    private void callCompleteVerificationForUID() {
        String requestBody = prepareVerificationForUIDString();

        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int httpStatusCode, String response) {
                if(!response.equalsIgnoreCase("") && response.indexOf("Successfully")!= -1) {
                    // The caller learns of the submission only after the user confirms the alert.
                    // The result carries IS_SUBMITTED and the original list POSITION, and then the
                    // activity finishes.
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("IS_SUBMITTED",true);
                            returnIntent.putExtra("POSITION",position);
                            setResult(Activity.RESULT_OK,returnIntent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }else{
                    Helper.AlertMsg(mActivity, response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int httpStatusCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.ABHYA_HASTHAM_URL, Constant.METHOD_completeVerificationForUID,
                Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Builds the submission XML by plain string concatenation. SSP fields are empty unless Yes is
     * checked, bank fields are empty unless eligibility is at position 1, and the remark only
     * appears at position 2. For example, position 2 with remark row 3 gives IS_PENSION N, empty
     * bank tags and the name of remarksList element 2.
     */
    private String prepareVerificationForUIDString() {
        StringBuffer   sb = new StringBuffer();
        sb.append("<MEMBER_VERIFICATION_DETAILS><DETAILS>");
        sb.append("<MEMBER_ID>" + memberDetailsBean.getMemberID() + "</MEMBER_ID>");
        sb.append("<SSP_YN>" +(rb_ssp_yes.isChecked() ? "Y" : "N") + "</SSP_YN>");
        sb.append("<SSP_ID>" + ( rb_ssp_yes.isChecked() ? et_ssp_id.getText().toString() : "") + "</SSP_ID>");
        // Sends the SSP type ID, not its name, from sp_sspType position minus one.
        sb.append("<SSP_TYPE>" + ( rb_ssp_yes.isChecked() ? sspTypeMasterList.get(sp_sspType.getSelectedItemPosition() - 1).getReasonID() : "") + "</SSP_TYPE>");
        sb.append("<IS_PENSION>" + (sp_eligible.getSelectedItemPosition() != 1 ? "N" : "Y") + "</IS_PENSION>");
        sb.append("<MOBILE_NO>" + et_mobileNo.getText().toString() + "</MOBILE_NO>");
        sb.append("<BANK_code>" + (sp_eligible.getSelectedItemPosition() == 1 ? bankMastersList.get(sp_bank.getSelectedItemPosition() - 1).getReasonID() : "") + "</BANK_code>");
        sb.append("<IFSC>" + (sp_eligible.getSelectedItemPosition() == 1 ? branchMastersList.get(sp_branch.getSelectedItemPosition() - 1).getReasonID() : "") + "</IFSC>");
        sb.append("<ACCOUNT_NO>" + (sp_eligible.getSelectedItemPosition() == 1 ? et_accountNo.getText().toString() : "") + "</ACCOUNT_NO>");
        sb.append("<PANCHAYAT>" + (sp_eligible.getSelectedItemPosition() == 1 ? panchayatList.get(sp_panchayat.getSelectedItemPosition() - 1).getVoID() : "") + "</PANCHAYAT>");
        sb.append("<VILLAGE>" + (sp_eligible.getSelectedItemPosition() == 1 ? villageList.get(sp_village.getSelectedItemPosition() - 1).getVoID() : "") + "</VILLAGE>");
        // Unlike the other master fields, the remark sends its name rather than its ID.
        sb.append("<REMARKS>" + (sp_eligible.getSelectedItemPosition() == 2 ? remarksList.get(sp_remark.getSelectedItemPosition() - 1).getReasonName() : "") + "</REMARKS>");
        sb.append("<OFFICER_NAME>" + et_officerName.getText().toString() + "</OFFICER_NAME>");
        sb.append("<OFFICER_DESG>" + et_designation.getText().toString() + "</OFFICER_DESG>");
        sb.append("<OFFICER_DEPT>" + et_department.getText().toString() + "</OFFICER_DEPT>");
        // The user name is the mobile number saved in preferences under KEY_MobileNo, or empty if
        // none is stored.
        sb.append("<USER_NAME>" + PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MobileNo, "") + "</USER_NAME>");
        sb.append("<ration>" + tv_rationCard.getText().toString() + "</ration>");
        sb.append("</DETAILS></MEMBER_VERIFICATION_DETAILS>");
        return sb.toString();
    }

    /**
     * Non-cancelable, so the back key cannot dismiss it. It closes only through the close icon,
     * which asks for confirmation and then finishes the activity, or through a successful eKYC in
     * parseEKYCDetails.
     */
    private void biometricDialog() {
        biometricDialog = new Dialog(mActivity);
        biometricDialog.setContentView(R.layout.cc_biometric_dialog);
        biometricDialog.setTitle("Title...");
        biometricDialog.setCancelable(false);

        tv_aadhar = (TextView) biometricDialog.findViewById(R.id.tv_aadhar);
        TextView title = (TextView) biometricDialog.findViewById(R.id.title);
        title.setText(getString(R.string.member_bio_auth));
        // Needs memberDetailsBean to be non-null, which is why onCreate reads the intent before
        // building this dialog.
        tv_aadhar.setText(Helper.getMaskedAadharNo(memberDetailsBean.getUid()));
        ImageView clost_button = (ImageView) biometricDialog.findViewById(R.id.clost_button);
        clost_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.displayConfirmationAlert(mActivity, getString(R.string.are_you_sure_to_exit), new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        biometricDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        ImageView scanButton = (ImageView) biometricDialog.findViewById(R.id.iv_fingerprint);
        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCaptureFingerprint();
            }
        });
        biometricDialog.show();
    }

    /**
     * Goes straight to device choice only when a location is already held and its geocoded state
     * matches the fixed name. Otherwise it requests a network-provider location, and
     * onActivityResult repeats the state check before opening the selector.
     */
    public void clickCaptureFingerprint() {
        if(gpsData !=null && !gpsData.equals("") && "Andhra Pradesh".equalsIgnoreCase(LOCATION_STATE)) {
            callDeviceSelector();
        }else{
            Intent mIntent = new Intent(this, GPSActivity.class);
            mIntent.putExtra("PROVIDER", "network");
            startActivityForResult(mIntent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
    }

    /**
     * Each button records its choice in IsStarTekDeviceSelected before starting capture, because
     * the error text and, for choice 4, the auth service type depend on it later. Choices 2 and 3
     * send the same intent and options and differ only in their error message.
     */
    private void callDeviceSelector() {
        Dialog deviceDialog = new Dialog(mActivity);
        deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deviceDialog.setCancelable(true);
        deviceDialog.setContentView(R.layout.biometric_selection_dialog);
        Button starttek_device = (Button) deviceDialog.findViewById(R.id.starttek_device);
        Button myntra_device = (Button) deviceDialog.findViewById(R.id.myntra_device);
        Button next_device = (Button) deviceDialog.findViewById(R.id.next_device);
        Button irish_device = (Button) deviceDialog.findViewById(R.id.irish_device);

        starttek_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected=1;//StartTeck Scanner...
                captureFingerPrint();
                deviceDialog.dismiss();
            }
        });
        myntra_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected=2;
                captureMantraFingerPrint();
                deviceDialog.dismiss();
            }
        });
        next_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected=3;
                captureNextFingerPrint();
                deviceDialog.dismiss();
            }
        });
        irish_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected=4;
                captureIrishieldData();
                deviceDialog.dismiss();
            }
        });
        deviceDialog.show();
    }

    /**
     * Starts the fingerprint CAPTURE action with options from getPIDOptions under request code 2.
     * If no installed app handles the action, startActivityForResult throws, and the catch shows
     * this device's connect message.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String pidOptions = getPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    /**
     * Same intent and options as captureMantraFingerPrint; only the failure message differs.
     */
    private void captureNextFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String pidOptions = getPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the iris CAPTURE action with iris options but the same request code 2, so
     * onActivityResult handles fingerprint and iris captures through one path.
     */
    private void captureIrishieldData() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            String pidOptions = getIrishPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Serialises PidOptions through the Simple XML Persister. It asks for one finger (fCount 1) of
     * type 2, no iris or other modality, PID version 2.0 and a 10000 ms timeout. It returns null
     * on failure, and that null is then put in the intent extra.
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
            opts.format = String.valueOf(0);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            // The same fixed wadh value appears in all three option builders; keep them in step.
            opts.wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
            opts.posh = "UNKNOWN";
            // The environment comes from a shared constant, so every capture path targets the same
            // environment.
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;
            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }

    /**
     * Differs from getPIDOptions only in the counts: fCount 0 and iCount 1 request a single iris
     * capture instead of a finger.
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
            opts.format = String.valueOf(0);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;
            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }

    /**
     * Unlike the other device paths, the options come from createPidOptXML, which builds the XML
     * with DOM and uses a 20000 ms timeout. A build failure there returns an empty string that is
     * still sent.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String PIDOPTS = createPidOptXML();
            intent.putExtra("PID_OPTIONS", PIDOPTS);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Handles four kinds of result: the location for capture (52), capture-service probes (9000
     * fingerprint, 8000 iris), capture itself (2), and diagnostic codes that only show dialogs.
     * The second block runs for every result too; a location result passes through it harmlessly
     * because 52 matches none of its branches. All exceptions are printed and dropped.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (Activity.RESULT_OK == resultCode && data != null) {
                if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                    // Stores both the location and the GPS time; the time is also formatted
                    // through Helper.getDate.
                    gpsData = data.getExtras().getString("gps_data");
                    dateTimeFromGPS = data.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS,0);

                    String[] permissions = new String[]{};
                    askCompactPermissions(permissions, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // Splits gpsData at the first hyphen into latitude and longitude and
                            // geocodes them to a state name. The inner requestCode test repeats
                            // the outer one.
                            LOCATION_STATE = getCompleteAddressString(Double.parseDouble(gpsData.substring(0, gpsData.indexOf("-"))), Double.parseDouble(gpsData.substring(gpsData.indexOf("-") + 1)));
                            if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                                if(LOCATION_STATE.equalsIgnoreCase("Andhra Pradesh")){
                                    callDeviceSelector();
                                }else{
                                    Helper.displayDialog(mActivity,getResources().getString(R.string.cant_access_module_outside_ap));
                                }
                            }
                        }
                        @Override
                        public void permissionDenied() {
                            Helper.showToast(mActivity,getString(R.string.accept_camera_perm));
                        }
                        @Override
                        public void permissionForeverDenied() {
                            openSettingsApp(mActivity);
                        }
                    });
                }
            }
            // A null intent means the service returned nothing. Request 3 reports no change, and
            // any other request with RESULT_OK reports missing scan data. Cancelled results
            // without data show nothing.
            if (data == null) {
                if (requestCode == 3) {
                    showMessageDialogue("No change in setting!", "Message");
                } else {
                    if (resultCode == Activity.RESULT_OK) {
                        showMessageDialogue("Scan Data Missing!", "Message");
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 9000) {
                        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        // NOTREADY is tested first because it also contains READY; testing READY
                        // first would mark a not-ready service as ready.
                        if (null != rdServiceInfo && rdServiceInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (null != rdServiceInfo && (rdServiceInfo.contains("READY")))
                            isRDReady = true;
                        String deviceInfo = data.getStringExtra("DEVICE_INFO");

                        // Refreshes DEVICE_SERIAL_NO from this package's DEVICE_INFO, so after the
                        // chain ends it holds the last probed device's serial.
                        getDeviceSerialNo(deviceInfo);
                        // Moves to the next package found by ScanRDServices and probes it with the
                        // same code. For example, with three packages, results for indexes 0, 1
                        // and 2 arrive before listCount reaches 3 and the chain stops.
                        listCount += 1;
                        if (listCount < foundPackCount) {
                            ResolveInfo riMantra = (ResolveInfo) list.get(listCount);
                            foundPackName = riMantra.activityInfo.applicationInfo.packageName.trim();
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            intent.setPackage(foundPackName);
                            startActivityForResult(intent, 9000);
                        }
                    } else if (requestCode == 8000) {
                        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        if (null != rdServiceInfo && rdServiceInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (null != rdServiceInfo && (rdServiceInfo.contains("READY")))
                            isRDReady = true;
                        String deviceInfo = data.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(deviceInfo);
                        listCount += 1;
                        // The iris chain walks listIrish the same way, but only this chain shows a
                        // connect error at its end when the last probe was not ready.
                        if (listCount < foundPackCount) {
                            ResolveInfo riMantra = (ResolveInfo) listIrish.get(listCount);
                            foundPackName = riMantra.activityInfo.applicationInfo.packageName.trim();
                            Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            intent.setPackage(foundPackName);
                            startActivityForResult(intent, 8000);
                        } else {
                            if (!isRDReady) {
                                if (IsStarTekDeviceSelected == 1) {
                                    Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
                                } else if (IsStarTekDeviceSelected == 2) {
                                    Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
                                } else if (IsStarTekDeviceSelected == 3) {
                                    Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
                                } else if (IsStarTekDeviceSelected == 4) {
                                    Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
                                }
                            }
                        }
                    } else if (requestCode >= 100) {
                        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        if (null != rdServiceInfo) {
                            showMessageDialogue(rdServiceInfo, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }
                        String deviceInfo = data.getStringExtra("DEVICE_INFO");
                        if (null != deviceInfo) {
                            showMessageDialogue(deviceInfo, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                        }
                    } else if (requestCode == 2) {
                        // The PID_DATA XML from the capture service goes straight to parsing; a
                        // missing extra makes the parser throw, and that becomes an "Exception : "
                        // message.
                        String PIDXML = data.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(PIDXML);
                    } else if (requestCode == 3) {

                    } else if (requestCode == 13) {
                        String RegStatus = data.getStringExtra("CLAIM");
                        if (null != RegStatus) {
                            showMessageDialogue(RegStatus, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) {
                        String ReleaseStatus = data.getStringExtra("RELEASE");
                        if (null != ReleaseStatus) {
                            showMessageDialogue(ReleaseStatus, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) {
                        String RegStatus = data.getStringExtra("SET_REG");
                        if (null != RegStatus) {
                            showMessageDialogue(RegStatus, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) {
                        String RegStatus = data.getStringExtra("GET_REG");
                        if (null != RegStatus) {
                            showMessageDialogue(RegStatus, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) {
                        String RegStatus = data.getStringExtra("REVOKEREG");
                        if (null != RegStatus) {
                            showMessageDialogue(RegStatus, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) {
                        String SetLinkStatus = data.getStringExtra("SETLINKS");
                        if (null != SetLinkStatus) {
                            showMessageDialogue(SetLinkStatus, "SET LINK RESULT");
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the admin area (the state) of the first geocoded address and stores its first
     * address line in LOCATION_ADDRESS as a side effect. An empty result list throws on get(0)
     * and, like a geocoder failure, ends in the catch with an empty string, which never matches
     * the state check. A null admin area is appended as the text "null".
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geoCoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                if (returnedAddress != null) {
                    strReturnedAddress.append(returnedAddress.getAdminArea());
                    LOCATION_ADDRESS = returnedAddress.getAddressLine(0);
                }
                strAdd = strReturnedAddress.toString();
                Log.d(TAG, strReturnedAddress.toString());
            } else {
                Log.d(TAG, "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Canont get Address!");
        }
        return strAdd;
    }

    /**
     * Clears the serial first, so any parse failure, such as a missing additional_info or Param
     * element, returns with an empty serial. DEVICE_MODEL and DEVICE_MACID may still hold values
     * set before the failure.
     */
    private void getDeviceSerialNo(String deviceInfo) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(deviceInfo));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("DeviceInfo");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {

                Element element = (Element) nodes.item(0);
                DEVICE_MODEL = element.getAttribute("mi");
                DEVICE_MACID = element.getAttribute("dpId");

                NodeList additionalInfo = element.getElementsByTagName("additional_info");
                element = (Element) additionalInfo.item(0);
                // Takes the value of the first Param under additional_info as the serial, whatever
                // that Param is named.
                NodeList params = element.getElementsByTagName("Param");
                element = (Element) params.item(0);
                DEVICE_SERIAL_NO = element.getAttribute("value");
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * parsePIDXMLData returns either SUCCESS or error text, and only SUCCESS moves on to eKYC, so
     * pidDataHashmap is filled whenever a request body is built. On failure the text is joined to
     * a device-specific hint with ". ". A choice outside 1 to 4 shows nothing.
     */
    private void callFingerPrintAuthService(String PIDXML) {
        String result = parsePIDXMLData(PIDXML);
        if (result.equals("SUCCESS")) {
            callBiometricEKYCService();
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(mActivity, result + ". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(mActivity, result + ". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(mActivity, result + ". " + getResources().getString(R.string.error_connect_device_next));
            }else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(mActivity, result + ". " +getResources().getString(R.string.error_connect_device_irish));
            }
        }
    }

    /**
     * Order matters: build the plain XML, encrypt it, save the encrypted text to KYC_PidData.txt,
     * wrap it as a JSON data field, save that too, then POST to GetKYCOTP on BASE_URL. Any
     * exception before the request starts is logged and shown as an alert.
     */
    private void callBiometricEKYCService() {
        try {
            String requestStr = prepareBiometricKYCRequestBody();
            requestStr = AESCrypto.encrypt(requestStr);
            Helper.savePIDDataToFile(this, "KYC_PidData.txt", requestStr);
            requestStr = prepareSyntizenRequest(requestStr);
            Helper.savePIDDataToFile(this, "KYC_PidData_Encrypt.txt", requestStr);
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int httpStatusCode, String response) {
                    // On success, parseBiometricResponse has already filled the screen and
                    // dismissed the dialog; this callback only adds the alert and sets the flag.
                    String msg = parseBiometricResponse(response);
                    if (msg.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected==4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated=true;
                    } else {
                        Helper.AlertMsg(mActivity, msg);
                    }
                }
                @Override
                public void onError(int httpStatusCode, String response) {
                    Log.d(TAG, "error :" + response);
                    Helper.AlertMsg(mActivity, response);
                }
            }, 200, Constant.BASE_URL, "GetKYCOTP",
                    Constant.METHOD_POST, requestStr,true, getResources().getString(R.string.please_wait));
            restService.execute();
        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Builds the eKYC XML. Root attributes carry the location split from gpsData, fixed device
     * fields, service type 25, the member UID, a key constant, and today's date from Helper as
     * both rrn and ref. Meta, Skey, Data and Hmac are filled from pidDataHashmap keys of the same
     * names. Unlike prepareAuthRequestBody, the device serial fields here are fixed literals.
     */
    private String prepareBiometricKYCRequestBody() {
        StringBuffer sb = new StringBuffer();
        sb.append("<SynKyc lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        sb.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        sb.append(" devmacid=\"11:22:33:44:55\"");
        sb.append(" devid=\"11:22:33:44:55\"");
        sb.append(" devsrno=\"MFS1002938945\"");
        sb.append(" rc=\"Y\"");
        sb.append(" shrc=\"Y\"");
        sb.append(" lr=\"N\"");
        sb.append(" pfr=\"N\"");
        sb.append(" ver=\"2.5\"");
        sb.append(" sertype=\"25\"");
        sb.append(" env=\"2\"");
        sb.append(" uid=\"" + memberDetailsBean.getUid() + "\"");
        sb.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        sb.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        sb.append(" ref=\"" + Helper.getTodayDate() + "\"");

        sb.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        sb.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        sb.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        sb.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        sb.append(" udc=\"MFS1002938945\"");
        sb.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        sb.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");

        sb.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        sb.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        sb.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        sb.append("</SynKyc>");

        return sb.toString();
    }

    /**
     * Writes the text to PIDData.txt in the app's private files directory. FileOutputStream opened
     * without append truncates the file, so each call replaces the previous contents. The writer
     * uses the platform default charset, and failures are only logged.
     */
    private void savePIDDataToFile(String data) {
        try {
            File file = new File(getFilesDir(), "PIDData.txt");
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Parses the capture result XML. Any errCode other than the text "0" returns errInfo, leaving
     * pidDataHashmap as a new empty map. On success it copies Data, its type, Skey with its ci,
     * Hmac and the DeviceInfo attributes into the map. A missing element throws and returns
     * "Exception : " followed by the message.
     */
    private String parsePIDXMLData(String PIDXML) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(PIDXML));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                String rErrCode = "";
                String rErrInfo = "";
                pidDataHashmap = new HashMap<>();
                Element element = (Element) nodes.item(0);
                NodeList rData = element.getElementsByTagName("Resp");
                element = (Element) rData.item(0);
                rErrCode = element.getAttribute("errCode");
                rErrInfo = element.getAttribute("errInfo");
                if (!rErrCode.equals("0")) {
                    return rErrInfo;
                }
                // Takes the first text child of the first Data element under PidData through
                // getNodeValue.
                pidDataHashmap.put("Data", getNodeValue("Data", (Element) nodes.item(0)));

                element = (Element) nodes.item(0);
                rData = element.getElementsByTagName("Data");
                element = (Element) rData.item(0);
                pidDataHashmap.put("type", element.getAttribute("type"));

                pidDataHashmap.put("Skey", getNodeValue("Skey", (Element) nodes.item(0)));
                pidDataHashmap.put("Hmac", getNodeValue("Hmac", (Element) nodes.item(0)));
                element = (Element) nodes.item(0);
                rData = element.getElementsByTagName("Skey");
                element = (Element) rData.item(0);
                // The Skey ci attribute is kept separately because the request builders write it
                // back as Skey's attribute.
                pidDataHashmap.put("ci", element.getAttribute("ci"));
                element = (Element) nodes.item(0);
                // These DeviceInfo attributes become the Meta attributes in both request bodies.
                rData = element.getElementsByTagName("DeviceInfo");
                element = (Element) rData.item(0);
                pidDataHashmap.put("dpId", element.getAttribute("dpId"));
                pidDataHashmap.put("rdsId", element.getAttribute("rdsId"));
                pidDataHashmap.put("rdsVer", element.getAttribute("rdsVer"));
                pidDataHashmap.put("dc", element.getAttribute("dc"));
                pidDataHashmap.put("mi", element.getAttribute("mi"));
                pidDataHashmap.put("mc", element.getAttribute("mc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so that no partly filled map from a failed parse is left behind.
            pidDataHashmap = null;
            return "Exception : " + e.getMessage();
        }

        return "SUCCESS";
    }

    /**
     * Finds the first element with the tag anywhere under the given element and returns its first
     * TEXT_NODE child. For example, <Hmac>abc</Hmac> gives "abc". A missing tag, an element with
     * no children, or content that is only CDATA or nested elements gives an empty string.
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null && node.hasChildNodes()) {
            // return the first text child
            Node child = node.getFirstChild();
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
     * Looks only at the very first child. If that is not a text node, for instance a comment or an
     * element, it returns an empty string even when text follows.
     */
    protected String getChildNodeValue(Element element) {
        NodeList nodes = ((Element) element).getChildNodes();
        if (nodes != null && nodes.item(0) != null
                && nodes.item(0).getNodeType() == Node.TEXT_NODE) {
            Node node = (Node) nodes.item(0);
            return node.getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * Builds PidOptions with DOM. Opts carries one finger of type 2, empty iris and other types, a
     * 20000 ms timeout, an empty otp, the shared env, wadh and posh; there is also an empty Demo
     * element and a CustOpts ValidationKey Param with an empty value. It serialises the result as
     * standalone and then post-processes the text. On failure it shows an exception dialog and
     * returns an empty string.
     */
    private String createPidOptXML() {
        try {
            String environment = Constant.BIOMETRIC_PID_ENVIRONMENT;

            Document doc;
            Element rootElement,child,demo,custOpts,param;
            Attr attr;
            String tempString = "";
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness only changes how the builder is configured; no element here uses
            // a namespace.
            dbf.setNamespaceAware(true);
            DocumentBuilder builder;
            String st = "";
            builder = dbf.newDocumentBuilder();
            doc = builder.newDocument();
            doc.setXmlStandalone(true);
            //Create the root element node
            rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);

            child = doc.createElement("Opts");
            rootElement.appendChild(child);

            attr = doc.createAttribute("fCount");
            attr.setValue(String.valueOf(1));
            child.setAttributeNode(attr);

            attr = doc.createAttribute("fType");
            attr.setValue("2");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("iCount");
            attr.setValue("0");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("iType");
            attr.setValue("");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("pCount");
            attr.setValue("0");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("pType");
            attr.setValue("");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("format");
            attr.setValue("0");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("pidVer");
            attr.setValue("2.0");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("timeout");
            // 20000 ms here, versus 10000 ms in the Persister-based option builders.
            attr.setValue("20000");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("otp");
            attr.setValue("");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("env");
            attr.setValue(environment);
            child.setAttributeNode(attr);

            attr = doc.createAttribute("wadh");
            attr.setValue("E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=");
            child.setAttributeNode(attr);

            attr = doc.createAttribute("posh");
            attr.setValue("UNKNOWN");
            child.setAttributeNode(attr);

            demo = doc.createElement("Demo");
            demo.setTextContent("");
            rootElement.appendChild(demo);

            custOpts = doc.createElement("CustOpts");
            rootElement.appendChild(custOpts);

            param = doc.createElement("Param");
            custOpts.appendChild(param);

            attr = doc.createAttribute("name");
            attr.setValue("ValidationKey");
            param.setAttributeNode(attr);

            attr = doc.createAttribute("value");
            attr.setValue("");
            param.setAttributeNode(attr);

            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(domSource, result);
            tempString = writer.getBuffer().toString();
            // The regex removes every newline and carriage return, so the options go out as a
            // single line.
            tempString = tempString.replaceAll("\n|\r", "");
            // Turns escaped angle brackets back into real ones, so any markup placed in element
            // text would be emitted unescaped.
            st = tempString.replaceAll("&lt;", "<");
            st = st.replaceAll("&gt;", ">");
            // Collapses a doubled Demo wrapper, which could only appear if Demo text contained its
            // own Demo markup after unescaping.
            st = st.replace("<Demo><Demo", "<Demo");
            st = st.replace("</Demo></Demo>", "</Demo>");
            return st;

        } catch (Exception e) {
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
        }
        return "";
    }

    /**
     * Non-cancelable, so the user must press OK; the second argument becomes the dialog title.
     */
    private void showMessageDialogue(String message, String status) {
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(status)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initialiseRDService. It must run before super.onDestroy,
        // and without it the receiver would stay registered after the activity is gone.
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers for USB attach and detach, then probes the capture services regardless of which
     * devices are currently attached.
     */
    private void initialiseRDService() {
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);
        for (UsbDevice usbDevice : manager.getDeviceList().values()) {
            int pID = usbDevice.getProductId();
            int vID = usbDevice.getVendorId();
            if ((pID == 33312) && (vID == 3018) || (pID == 33312) && (vID == 2873)) {
                break;
            } else if ((pID == 33296) && (vID == 2873)) {
                break;
            } else if ((pID == 33317) && (vID == 3018)) {
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Checks whether any activity exists in the fixed package by querying with an intent that
     * carries only that package. If none is found and the toast has not been shown yet, it shows
     * an install prompt once. Finding one clears storeOpened, so a later absence prompts again.
     */
    private void SearchPackageName() {
        PackageManager packageManager = this.getPackageManager();
        Intent rdIntent = new Intent();
        rdIntent.setPackage("com.pritetec.registersdk");
        List list = packageManager.queryIntentActivities(rdIntent,
                0);
        if (list.size() <= 0 && !storeOpened) {
            storeOpened = true;
            Toast toast = Toast.makeText(mActivity,getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            storeOpened = false;
        }
    }

    /**
     * Resets the probe counters and looks up handlers for both the fingerprint INFO action and the
     * iris INFO action. Fingerprint services take precedence: iris services are probed with 8000
     * only when no fingerprint service exists. With neither installed, an install toast is shown
     * once.
     */
    private void ScanRDServices() {
        PackageManager packageManager = this.getPackageManager();
        Intent rdIntent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        ResolveInfo riMantra = null;
        list = packageManager.queryIntentActivities(rdIntent,
                0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;
        Intent rdIntentIrish = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = packageManager.queryIntentActivities(rdIntentIrish,
                0);
        if (list.size() > 0) {
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                riMantra = (ResolveInfo) it.next();
                String packageName = riMantra.activityInfo.applicationInfo.packageName
                        .trim();
                if (packageName.contains("com.pritetec.registersdk")) {
                    break;
                } else {
                    continue;
                }
            }
            // With more than one fingerprint service, only the first is probed here;
            // onActivityResult then uses listCount to probe the rest one by one under code 9000.
            foundPackCount = list.size();
            if (list.size() > 1) {
                riMantra = (ResolveInfo) list.get(0);
                String packageName = riMantra.activityInfo.applicationInfo.packageName.trim();
                foundPackName = packageName;
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                intent.setPackage(packageName);
                startActivityForResult(intent, 9000);

            } else {
                // This loop runs only when exactly one service was found, so it starts a single
                // probe.
                for (Iterator it = list.iterator(); it.hasNext(); ) {
                    riMantra = (ResolveInfo) it.next();
                    String packageName = riMantra.activityInfo.applicationInfo.packageName
                            .trim();
                    foundPackName = packageName;
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    intent.setPackage(packageName);
                    startActivityForResult(intent, 9000);
                }
            }
        } else if (listIrish.size() > 0) {// check for irish
            // foundPackCount is set to the iris list size so the 8000 chain in onActivityResult
            // knows when to stop.
            riMantra = null;
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                riMantra = (ResolveInfo) listIrish.get(0);
                String packageName = riMantra.activityInfo.applicationInfo.packageName.trim();
                foundPackName = packageName;
                Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                intent.setPackage(packageName);
                startActivityForResult(intent, 8000);

            }
        } else {
            if (!storeOpened) {
                storeOpened = true;
                Toast toast = Toast.makeText(mActivity, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }
    }


    // Check authenticate with syntizen network..
    private void checkSyntizenBiometricService() {
        // Same pipeline as callBiometricEKYCService, but it uses the auth body and the auth method
        // constant and saves no files. It dismisses the biometric dialog on both match and
        // mismatch. An exception while building the request ends with no message at all.
        try {
            String syntizenReq = prepareAuthRequestBody();
            syntizenReq = AESCrypto.encrypt(syntizenReq);
            syntizenReq = prepareSyntizenRequest(syntizenReq);
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int httpStatusCode, String response) {
                    String msg = parseBiometricResponse(response);
                    if (msg.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected==4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated=true;
                        biometricDialog.dismiss();
                    } else {
                        biometricDialog.dismiss();
                        Helper.AlertMsg(mActivity, msg);
                    }
                }
                @Override
                public void onError(int httpStatusCode, String response) {
                    Log.d(TAG, "error :" + response);
                    Helper.AlertMsg(mActivity, response);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN,
                    Constant.METHOD_POST, syntizenReq,true, getResources().getString(R.string.please_wait));
            restService.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Wraps the encrypted text as the single data field of a JSON object, with JSONObject escaping
     * it. For example, abc becomes {"data":"abc"}. It returns an empty string on failure.
     */
    private String prepareSyntizenRequest(String syntizenReq) {
        try {
            JSONObject object = new JSONObject();
            object.put("data", syntizenReq);
            return object.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Strips CRLF pairs before parsing. The response counts as a success when ret is "y" or err is
     * "000"; its base64 responseXML is then decoded as UTF-8 and handed to parseEKYCDetails, and
     * the result is SUCCESS unless that returned "Exception : " text. Otherwise the message is
     * built from err and errdesc. A JSON or decode failure returns the exception's message.
     */
    private String parseBiometricResponse(String response) {
        String message;
        try {
            JSONObject object = new JSONObject(response.replaceAll("\r\n", ""));
            if (object.optString("ret").equals("y") || object.optString("err").equals("000")) {
                byte[] bytes = Base64.decode(object.optString("responseXML"), Base64.DEFAULT);
                String xml = new String(bytes, "UTF-8");
                // CHECK EKYC STATUS...
                String ekycStatus = parseEKYCDetails(xml);
                message = ekycStatus.startsWith("Exception : ") ? ekycStatus : "SUCCESS";
            } else {
                byte[] bytes = Base64.decode(object.optString("responseXML"), Base64.DEFAULT);
                String xml = new String(bytes, "UTF-8");
                message = "Auth Response : \n"
                        + "Status:" + object.optString("err") + "\nMessage:" + object.optString("errdesc");
            }
        } catch (Exception e) {
            message = e.getMessage();
        }
        return message;
    }

    /**
     * Decodes the base64 kycRes text into the return value, then reads Poi, Poa, Pht and UidData
     * from the same outer document and fills the identity panel. After that it dismisses the
     * dialog and starts the form setup. Any missing element throws and returns "Exception : "
     * text, which leaves the dialog open. Callers only test the result for that prefix.
     */
    private String parseEKYCDetails(String xml) {
        String ekycStatus = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            Document doc = db.parse(is);
            String base64 = getNodeValue("kycRes", (Element) doc.getDocumentElement());
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

            ekycStatus = new String(bytes, "UTF-8");

            // Name, gender and date of birth come from the first Poi element's attributes.
            Element element = (Element) doc.getElementsByTagName("Poi").item(0);
            String dob = element.getAttribute("dob");
            String gender = element.getAttribute("gender");
            String name = element.getAttribute("name");

            // Several address parts are read, but only district and village reach the screen.
            element = (Element) doc.getElementsByTagName("Poa").item(0);
            String careOf = element.getAttribute("co");
            String country = element.getAttribute("country");
            String district = element.getAttribute("dist");
            String house = element.getAttribute("house");
            String homeStreet = element.getAttribute("loc");
            String pinCode = element.getAttribute("pc");
            String state = element.getAttribute("state");
            String village = element.getAttribute("vtc");

            String imageBase64 = doc.getElementsByTagName("Pht").item(0).getTextContent();

            element = (Element) doc.getElementsByTagName("UidData").item(0);
            String uid = element.getAttribute("uid");

            // Only a masked form of the returned UID is displayed.
            tv_uid.setText(Helper.getMaskedAadharNo(uid));
            tv_name.setText(name);
            tv_gender.setText(gender);
            tv_dateOfBirth.setText(dob);
            tv_district.setText(district);
            // Cleared because the address data carries no mandal attribute that is read here.
            tv_mandal.setText("");
            tv_village.setText(village);
            // SET LIVE..
            tv_eKycStatus.setText("Live");

            // BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
            // leaves the photo view empty rather than throwing.
            bytes = Base64.decode(imageBase64, Base64.DEFAULT);
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            iv_aadharPhoto.setImageBitmap(bm);
            main_layout.setVisibility(View.VISIBLE);
            aadhar_layout.setVisibility(View.VISIBLE);
            biometricDialog.dismiss();

            // Member fields and remarks are set before the master chain starts, so the form is
            // shown with the remark spinner ready while SSP types, banks and panchayats load in
            // order.
            prepopulateMemberDetails();
            callGetSSPTypeMasterData();


        } catch (Exception e) {
            e.printStackTrace();
            ekycStatus = "Exception : " + e.getMessage();
        }
        return ekycStatus;
    }

    /**
     * Differs from the eKYC body in three ways: the device serial comes from DEVICE_SERIAL_NO
     * (empty if the last device-info parse failed), the service type is 03 for choice 4 and 24
     * otherwise, and the lr and pfr attributes are left out.
     */
    private String prepareAuthRequestBody() {
        StringBuffer sb = new StringBuffer();
        sb.append("<SynAuth lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        sb.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        sb.append(" devmacid=\"11:22:33:44:55\"");
        sb.append(" devid=\"11:22:33:44:55\"");
        sb.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
        sb.append(" rc=\"Y\"");
        sb.append(" shrc=\"Y\"");
        sb.append(" ver=\"2.5\"");
        if (IsStarTekDeviceSelected == 4) {
            sb.append(" sertype=\"03\"");//IRISHIELD DEVICE...
        } else {
            sb.append(" sertype=\"24\"");
        }
        sb.append(" env=\"2\"");
        sb.append(" uid=\"" + memberDetailsBean.getUid() + "\"");
        sb.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        sb.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        sb.append(" ref=\"" + Helper.getTodayDate() + "\"");

        sb.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        sb.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        sb.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        sb.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        sb.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
        sb.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        sb.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");

        sb.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        sb.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        sb.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        sb.append("</SynAuth>");

        return sb.toString();
    }

    /**
     * Binds the views, registers this activity as the listener for all seven spinners, and hides
     * five sections until eKYC succeeds. The bank and not-eligible sections are switched by the
     * eligibility spinner instead.
     */
    private void initViews() {
        tv_memberId = (TextView) findViewById(R.id.tv_memberId);
        tv_memberName =  (TextView) findViewById(R.id.tv_memberName);
        tv_fatherName = findViewById(R.id.tv_fatherName);
        tv_memberDateOfBirth = findViewById(R.id.tv_memberDateOfBirth);
        tv_caste = (TextView) findViewById(R.id.tv_caste);
        tv_rationCard = (EditText) findViewById(R.id.tv_rationCard);
        tv_ifsc =  (TextView) findViewById(R.id.tv_ifsc);
        tv_uid = (TextView) findViewById(R.id.tv_uid);
        tv_name =  (TextView) findViewById(R.id.tv_name);
        tv_gender =  (TextView) findViewById(R.id.tv_gender);
        tv_dateOfBirth =  (TextView) findViewById(R.id.tv_dateOfBirth);
        tv_district =  (TextView) findViewById(R.id.tv_district);
        tv_mandal =  (TextView) findViewById(R.id.tv_mandal);
        tv_village=  (TextView) findViewById(R.id.tv_village);
        tv_eKycStatus =  (TextView) findViewById(R.id.tv_eKycStatus);

        et_mobileNo = (EditText) findViewById(R.id.et_mobileNo);
        et_ssp_id = (EditText) findViewById(R.id.et_ssp_id);
        et_accountNo = findViewById(R.id.et_accountNo);
        et_officerName = findViewById(R.id.et_officerName);
        et_designation = findViewById(R.id.et_designation);
        et_department = findViewById(R.id.et_department);
        et_date = findViewById(R.id.et_date);

        sp_eligible = findViewById(R.id.sp_eligible);
        sp_bank = findViewById(R.id.sp_bank);
        sp_branch = findViewById(R.id.sp_branch);
        sp_panchayat = findViewById(R.id.sp_panchayat);
        sp_village = findViewById(R.id.sp_village);
        sp_remark = findViewById(R.id.sp_remark);
        sp_sspType = findViewById(R.id.sp_sspType);
        sp_eligible.setOnItemSelectedListener(this);
        sp_bank.setOnItemSelectedListener(this);
        sp_branch.setOnItemSelectedListener(this);
        sp_panchayat.setOnItemSelectedListener(this);
        sp_village.setOnItemSelectedListener(this);
        sp_remark.setOnItemSelectedListener(this);
        sp_sspType.setOnItemSelectedListener(this);

        rg_ssp_available = findViewById(R.id.rg_ssp_available);
        rb_ssp_yes = findViewById(R.id.rb_ssp_yes);
        rb_ssp_no = findViewById(R.id.rb_ssp_no);
        iv_aadharPhoto =  (ImageView) findViewById(R.id.iv_aadharPhoto);
        btn_verify =  (Button) findViewById(R.id.btn_verify);
        main_layout =  (LinearLayout) findViewById(R.id.main_layout);
        aadhar_layout =  (LinearLayout) findViewById(R.id.aadhar_layout);
        members_layout =  (LinearLayout) findViewById(R.id.members_layout);
        verification_layout =  (LinearLayout) findViewById(R.id.verification_layout);
        ssp_layout =  (LinearLayout) findViewById(R.id.ssp_layout);
        bank_details_layout =  (LinearLayout) findViewById(R.id.bank_details_layout);
        eligible_no_layout =  (LinearLayout) findViewById(R.id.eligible_no_layout);

        main_layout.setVisibility(View.GONE);
        aadhar_layout.setVisibility(View.GONE);
        ssp_layout.setVisibility(View.GONE);
        members_layout.setVisibility(View.GONE);
        verification_layout.setVisibility(View.GONE);

        // Shows the SSP ID and type fields only while Yes is checked. validate checks the same
        // radio before requiring them.
        rg_ssp_available.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_ssp_yes){
                    ssp_layout.setVisibility(View.VISIBLE);
                }else{
                    ssp_layout.setVisibility(View.GONE);
                }
            }
        });

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar newCalendar = Calendar.getInstance();
                // Opens on today's date. The picker's month is zero-based, just like Calendar.set,
                // so it passes straight through. The US locale keeps the dd-MM-yyyy output in
                // ASCII digits.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        et_date.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.show();
            }
        });

    }

    /**
     * Loads the logged-in user from the application object. When it is null the header stays
     * blank, and the later panchayat and village URLs cannot be built.
     */
    private void setHeaderValues() {
        setTitle((TextView) findViewById(R.id.title),getString(R.string.pensioner_verif_screen));
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        userDetails = ((RRCApplication)getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch(adapterView.getId()) {
            case R.id.sp_eligible:
                // Position 1 shows the bank section and position 2 the not-eligible section.
                // Position 0 leaves both as they were.
                if(sp_eligible.getSelectedItemPosition()==1){
                    bank_details_layout.setVisibility(View.VISIBLE);
                    eligible_no_layout.setVisibility(View.GONE);
                }else if(sp_eligible.getSelectedItemPosition()==2){
                    bank_details_layout.setVisibility(View.GONE);
                    eligible_no_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.sp_bank:
                if(sp_bank.getSelectedItemPosition() >0){
                    callGetBranchService();
                }
                break;
            case R.id.sp_branch:
                if(sp_branch.getSelectedItemPosition() > 0){
                    // Shows the IFSC of the chosen branch, which parseBranchsMasterResponse stored
                    // as the branch ID.
                    tv_ifsc.setText(branchMastersList.get(sp_branch.getSelectedItemPosition()-1).getReasonID());
                }
                break;
            case R.id.sp_panchayat:
                if(sp_panchayat.getSelectedItemPosition() > 0){
                    callGetVillageByPanchayatData();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
