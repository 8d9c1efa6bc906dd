/*
 * Lets a field user raise a new loan request for one group member: it shows the user's and
 * member's details, fills the activity and purpose spinners from a master-data call, validates the
 * amount and the checkboxes, and then posts the request as JSON. A request can only be submitted
 * after biometric authentication. Capture first needs a location from GPSActivity, then a device
 * chooser launches a registered-device capture intent, and the returned PID XML is parsed into
 * pidDataHashmap. That data is wrapped in an XML auth body, encrypted and posted; a success sets
 * isBioAuthenticated and stores the RRN that goes into the loan request. On creation and on USB
 * attach, installed RD service apps are asked for their INFO one at a time, chained through
 * onActivityResult, to learn readiness and the device serial number. The selected device kind, GPS
 * string, PID map and RRN live in fields, so a capture must finish before submit can succeed.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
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
import com.tcs.serp.rrcapp.model.ItemBean;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.MemberLoanDetailsBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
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
 * Acts as its own spinner listener for all three spinners, but onItemSelected reacts only to
 * sp_activity; the project and purpose spinners fall through the switch.
 */
public class NewLoanRequestActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private TextView tvDistrict;
    private TextView tvMandal;
    private TextView tvRole;
    private TextView tvName;
    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners and callbacks,
     * where this would mean the inner object.
     */
    private NewLoanRequestActivity mActivity;
    private String TAG = NewLoanRequestActivity.class.getCanonicalName();
    private UserDetailsBean userDetails;
    private Spinner sp_project, sp_activity, sp_purpose;
    private TextView tv_vo, tv_shg, tv_member;
    private EditText et_loan_amt;
    private EditText et_aadhar_no;
    private ImageView iv_fingerprint;
    private TextView tv_fingerprint_status;
    /**
     * Member handed over by the launching screen under KEY_SELECTED_MEMBER; initialiseViews and
     * both request builders read it without a null check, so that extra must be present.
     */
    private MemberDetailsBean memberDetailsBean;
    /**
     * Lists filled by parseLoanMasterDataResponse. The code treats spinner index 0 as the
     * select_item prompt, so spinner index n maps to list element n-1 everywhere they are read.
     */
    private ArrayList<ItemBean> projectTypeList;
    private ArrayList<ItemBean> purposeList;
    private ArrayList<ItemBean> activityList;
    /**
     * Purposes filtered for the currently chosen activity; sp_purpose index n maps to element n-1
     * here, which prepareLoanRequestDataString reads for Loan_Purpose_ID.
     */
    private ArrayList<ItemBean> selectedPurposelist;
    private CheckBox shg_resolution_copy;
    private CheckBox vo_resolution_copy;
    private CheckBox cb_biometric_consent_message;
    /**
     * Text values of the string elements in a SOAP auth reply, rebuilt on each parseAuthResponse
     * call; index 1 is read as the status code and index 2 as the message.
     */
    private ArrayList<String> fingerPrintStatusList;
    /**
     * Remaining amount from the caller, 0 when the extra is absent; it decides which activities
     * are offered and caps the amount for activities other than 05 and 06.
     */
    private float mRemainingLoanAmount;
    /**
     * When true, the activity with id 05 (emergency) or 06 (health) is left out of activityList,
     * as traced in parseLoanMasterDataResponse.
     */
    private boolean isEmergencyLoanTaken;
    private boolean isHealthLoanTaken;


    //Capture FingerPrint
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Index of the RD service package currently being asked for INFO; reset to 0 by ScanRDServices
     * and advanced by one for each 8000 or 9000 reply.
     */
    private int listCount = 0;
    /**
     * ResolveInfo results for the fingerprint and iris INFO intents, kept so onActivityResult can
     * launch the next package in the chain.
     */
    private List list = null, listIrish = null;
    /**
     * storeOpened suppresses back-to-back install toasts: set when one is shown, cleared in
     * SearchPackageName. isRDReady holds the READY or NOTREADY answer from the latest INFO reply.
     */
    private boolean storeOpened = false, isRDReady;
    /**
     * Size of the list being chained; the chain stops once listCount reaches it. resultCodeRet is
     * not read anywhere in this class.
     */
    private int foundPackCount = 0, resultCodeRet = 0;
    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Fields from the latest PID capture. A new map replaces the old one on each parse, and a
     * parse exception sets it to null; prepareAuthRequestBody and getPIDValues read it.
     */
    private HashMap<String, String> pidDataHashmap;
    /**
     * Set to true only by a successful auth reply and never set back to false here, so a later
     * failed capture keeps an earlier success; validateEntries blocks submission until it is true.
     */
    private boolean isBioAuthenticated = false;
    /**
     * Starts true and is not changed in this class; if it were false, prepareLoanRequestDataString
     * would return the empty string and submission would stop with an alert.
     */
    private boolean isAadharValid = true;
    /**
     * Which chooser button was pressed: 1 to 3 for the three fingerprint buttons and 4 for iris, 0
     * before any choice. It selects the error text, the SOAP method and the sertype in the auth
     * body.
     */
    private int IsStarTekDeviceSelected = 0;
    private UsbManager manager;
    /**
     * Request codes for startActivityForResult. Either GPS code leads to the device chooser;
     * capture replies use 2, fingerprint INFO uses 9000 and iris INFO uses 8000.
     */
    private int CAMERA_REQUEST_CODE = 50, GPS_LOCATION_REQUEST_CODE = 51, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    private String image_PATH = "";
    /**
     * Location string from GPSActivity. While it is empty, clickCaptureFingerprint asks for GPS
     * first; prepareAuthRequestBody splits it at the first '-', so "17.4-78.5" gives lat 17.4 and
     * lon 78.5.
     */
    private String gpsData = "";
    /**
     * Registered in initialiseRDService and unregistered in onDestroy. On detach of vendor 3018
     * with product 33318, 33312 or 33317 it shows a disconnect toast; on any attach it rescans RD
     * services, and for those ids it first checks for the companion package.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int prodcutID = usbDevice.getProductId();
                    int vendorID = usbDevice.getVendorId();
                    if ((prodcutID == 33318 || prodcutID == 33312 || prodcutID == 33317) && vendorID == 3018) {
                        Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // Locks on the receiver instance, since this inside the anonymous class is the
                    // BroadcastReceiver and not the activity.
                    synchronized (this) {
                        UsbDevice usbDevice1 = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (usbDevice1 != null) {
                            int prodcutID1 = usbDevice1.getProductId();
                            int vendorID1 = usbDevice1.getVendorId();
                            if ((prodcutID1 == 33318 || prodcutID1 == 33312 || prodcutID1 == 33317) && vendorID1 == 3018) {
                                SearchPackageName();
                            }
                            // Runs for every attached device, not only the listed ids, and
                            // restarts the INFO chain from the first package.
                            ScanRDServices();
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the device or scanning is only printed; the broadcast
                // then has no further effect.
                e.printStackTrace();
            }
        }
    };

    private ProgressDialog progressDialog;
    /**
     * Fix time from the gps_time extra, stored together with its formatted text whenever a GPS
     * result arrives.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;

    /**
     * Serial read from the first additional_info Param of an INFO reply's DeviceInfo and sent as
     * biometric_dev_id. It is cleared before each parse, so a failed parse leaves it empty.
     */
    private String DEVICE_SERIAL_NO = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_loan_request);
        mActivity = NewLoanRequestActivity.this;
        if (getIntent().hasExtra(Constant.KEY_SELECTED_MEMBER)) {
            memberDetailsBean = (MemberDetailsBean) getIntent().getSerializableExtra(Constant.KEY_SELECTED_MEMBER);
            // When absent, the amount defaults to 0. Under the >= 0 rule in parsing, this shows
            // every activity except those flagged as already taken.
            mRemainingLoanAmount = getIntent().getFloatExtra(Constant.KEY_SELECTED_MEMBER_LOAN_REMAINING_AMOUNT, 0);
            isEmergencyLoanTaken = getIntent().getBooleanExtra(Constant.KEY_IS_EMERGENCY_LOAN_TAKEN,false);
            isHealthLoanTaken = getIntent().getBooleanExtra(Constant.KEY_IS_HEALTH_LOAN_TAKEN,false);
        }

        // Views must exist before callGetLoanMasterData, because its callback fills the spinners
        // bound here.
        initialiseViews();
        callGetLoanMasterData();
        // Registers the USB receiver that onDestroy unregisters, so both run once per instance.
        initialiseRDService();
    }

    /**
     * Binds the form views and shows the member's VO, SHG, name and masked Aadhar. The full number
     * stays in memberDetailsBean for the auth and loan requests.
     */
    private void initialiseViews() {
        TextView tvHeader = (TextView) findViewById(R.id.title);
        setTitle(tvHeader, getResources().getString(R.string.new_loan_request_heading));
        setHeaderValues();
        tv_vo = (TextView) findViewById(R.id.tv_vo);
        tv_shg = (TextView) findViewById(R.id.tv_shg);
        tv_member = (TextView) findViewById(R.id.tv_member);
        et_loan_amt = (EditText) findViewById(R.id.et_loan_amt);
        et_aadhar_no = (EditText) findViewById(R.id.et_aadhar_no);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);

        tv_vo.setText(memberDetailsBean.getVoName());
        tv_shg.setText(memberDetailsBean.getShgName());
        tv_member.setText(memberDetailsBean.getMemberName());
        et_aadhar_no.setText(Helper.getMaskedAadharNo(memberDetailsBean.getAadhar()));

        sp_project = (Spinner) findViewById(R.id.sp_project);
        sp_activity = (Spinner) findViewById(R.id.sp_activity);
        sp_purpose = (Spinner) findViewById(R.id.sp_purpose);

        // All three spinners share this listener, but only sp_activity changes trigger work.
        sp_project.setOnItemSelectedListener(this);
        sp_activity.setOnItemSelectedListener(this);
        sp_purpose.setOnItemSelectedListener(this);
        shg_resolution_copy = (CheckBox) findViewById(R.id.shg_resolution_copy);
        vo_resolution_copy = (CheckBox) findViewById(R.id.vo_resolution_copy);
        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);
    }

    /**
     * Fills the header from the user bean held by the application object. If that bean is null,
     * prepareLoanRequestDataString later fails on it and submission ends in the unable-to-process
     * alert.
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
     * Posts to the master-data method with a progress message. A non-empty body is parsed into the
     * lists and spinners; an error shows its text. An empty body leaves the spinners unfilled, so
     * validation stops at the activity check.
     */
    private void callGetLoanMasterData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseLoanMasterDataResponse(result);

                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int responseCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VOA_MASTER_DATA , Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    private void parseLoanMasterDataResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonMaster = jsonObject.optJSONObject("Master_Data");
            // optJSONObject returns null when Master_Data is missing; the next call then throws
            // and the catch leaves the spinners unfilled.
            JSONArray projectTypes = jsonMaster.optJSONArray("CIF_Project_Type");
            if (projectTypes != null && projectTypes.length() > 0) {
                projectTypeList = new ArrayList<>();
                for (int i = 0; i < projectTypes.length(); i++) {
                    JSONObject jsonObj = projectTypes.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObj.optString("Project_Type_ID"));
                    itemBean.setITEM_NAME(jsonObj.optString("Project_Type_Description"));
                    projectTypeList.add(itemBean);
                }
            }

            JSONArray loanPurpose = jsonMaster.optJSONArray("CIF_Loan_Purpose");
            if (loanPurpose != null && loanPurpose.length() > 0) {
                purposeList = new ArrayList<>();
                for (int i = 0; i < loanPurpose.length(); i++) {
                    JSONObject jsonObj = loanPurpose.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObj.optString("Loan_Purpose_ID"));
                    itemBean.setITEM_NAME(jsonObj.optString("Loan_Purpose_Description"));
                    // IS_ACTIVE carries the parent activity id here, not an active flag;
                    // getPurposeList matches it against the chosen activity's ITEM_ID.
                    itemBean.setIS_ACTIVE(jsonObj.optString("Activity_ID"));
                    purposeList.add(itemBean);
                }
            }

            JSONArray activity = jsonMaster.optJSONArray("CIF_Activity");
            if (loanPurpose != null && activity.length() > 0) {
                activityList = new ArrayList<>();
                for (int i = 0; i < activity.length(); i++) {
                    JSONObject jsonObj = activity.optJSONObject(i);
                    ItemBean itemBean = new ItemBean();
                    itemBean.setITEM_ID(jsonObj.optString("Activity_ID"));
                    itemBean.setITEM_NAME(jsonObj.optString("Activity_Description"));
                    // At a remaining amount of 0 or above, every activity is kept except 05 when
                    // an emergency loan is taken and 06 when a health loan is taken. Below 0, only
                    // 05 and 06 remain, each only if not yet taken. Example: remaining -500 with
                    // the emergency loan taken and no health loan leaves only 06.
                    if(mRemainingLoanAmount >= 0.0f) {
                        if ((isEmergencyLoanTaken && itemBean.getITEM_ID().equals("05")) ||
                                (isHealthLoanTaken && itemBean.getITEM_ID().equals("06"))) {

                        } else {
                            activityList.add(itemBean);
                        }
                    } else if(mRemainingLoanAmount != 0.0f) {
                        if (!isEmergencyLoanTaken && itemBean.getITEM_ID().equals("05")) {
                            activityList.add(itemBean);
                        } else if(!isHealthLoanTaken && itemBean.getITEM_ID().equals("06")) {
                            activityList.add(itemBean);
                        }
                    }
                }
            }

            // Purposes are not shown yet; sp_purpose gets its entries only after an activity is
            // chosen.
            ArrayList<String> projectList = new ArrayList<>();
            projectList = getWorkNames(projectTypeList);
            ArrayList<String> mActivityList = getWorkNames(activityList);

            // set activity data and project data
            Helper.setSpinnerData(mActivity, sp_activity, mActivityList, getString(R.string.select_item));
            Helper.setSpinnerData(mActivity, sp_project, projectList, getString(R.string.select_item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps items to display names in list order, so list index n lines up with spinner index n+1.
     * Both language branches return ITEM_NAME. A null list, such as a section missing from master
     * data, throws, and the calling catch handles it.
     */
    private ArrayList<String> getWorkNames(ArrayList<ItemBean> typeOfWorkList1) {
        ArrayList<String> workNames = new ArrayList<>();
        for (ItemBean item : typeOfWorkList1) {
            if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                workNames.add(item.getITEM_NAME());
            } else {
                workNames.add(item.getITEM_NAME());
            }
        }
        return workNames;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only activity changes are handled. Choosing the prompt (index 0) keeps whatever purpose
        // list was shown before.
        switch (parent.getId()) {
            case R.id.sp_activity:
                if (sp_activity.getSelectedItemPosition() > 0) {
                    // Rebuilds selectedPurposelist and replaces sp_purpose's entries, which resets
                    // its selection to the prompt, so a purpose must be picked again after each
                    // activity change.
                    selectedPurposelist = getPurposeList(sp_activity.getSelectedItemPosition());
                    ArrayList<String> purposeNames = getWorkNames(selectedPurposelist);
                    Helper.setSpinnerData(mActivity, sp_purpose, purposeNames, getString(R.string.select_item));
                }
                break;
        }
    }

    /**
     * Keeps purposes whose stored activity id equals the ITEM_ID of activityList at position minus
     * one. Example: position 2 picks activityList[1]; if its id is 03, only purposes with
     * IS_ACTIVE 03 are kept, in master-data order. The result is empty if none match.
     */
    private ArrayList<ItemBean> getPurposeList(int selectedItemPosition) {
        ArrayList<ItemBean> purposeTempList = new ArrayList<>();
        for (int i = 0; i < purposeList.size(); i++) {
            ItemBean item = purposeList.get(i);
            if ((activityList.get(selectedItemPosition - 1).getITEM_ID()).equals(item.getIS_ACTIVE())) {
                purposeTempList.add(item);
            }
        }
        return purposeTempList;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Bound as the submit button's click handler; nothing is sent unless every check in
     * validateEntries passes.
     */
    public void clickSubmit(View view) {
        if (validateEntries()) {
            insertLoanRequestData();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Spinner, checkbox and biometric
     * failures show an alert; amount failures set an error on the amount field.
     */
    private boolean validateEntries() {
        if (sp_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.activity));
            return false;
        } else if (sp_purpose.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.purpose));
            return false;
        } else if (Helper.getETValue(et_loan_amt).equals("")) {
            Helper.setETError(et_loan_amt, getString(R.string.please_enter) + " " + getString(R.string.loan_amount));
            return false;
        } else if (Integer.parseInt(Helper.getETValue(et_loan_amt)) <= 0) {
            Helper.setETError(et_loan_amt, getString(R.string.cif_loan_should_be_less));
            return false;
        } else if(activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("05")
        && (Integer.parseInt(Helper.getETValue(et_loan_amt)) > 10000)) {
            Helper.setETError(et_loan_amt, getResources().getString(R.string.cif_loan_should_be_more, "10,000"));
            return false;
        } else if(activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("06")
                && (Integer.parseInt(Helper.getETValue(et_loan_amt)) > 40000)) {
            Helper.setETError(et_loan_amt, getResources().getString(R.string.cif_loan_should_be_more, "40,000"));
            return false;
        } else if(Integer.parseInt(Helper.getETValue(et_loan_amt)) > 100000) {
            Helper.setETError(et_loan_amt, getResources().getString(R.string.cif_loan_should_be_more, "1,00,000"));
            return false;
        } else if (!shg_resolution_copy.isChecked() || !vo_resolution_copy.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_shg_resolution_copy));
            return false;
        } else if (!cb_biometric_consent_message.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
            return false;
        } else if (!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
            return false;
        } else if ((Integer.parseInt(Helper.getETValue(et_loan_amt)) > mRemainingLoanAmount) && ((!activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("05")) && (!activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("06")))) {
            Helper.setETError(et_loan_amt, getString(R.string.loan_amount_validation));
            return false;
        }
        return true;
    }

    /**
     * Builds the JSON body and posts it to the insert method. An empty body means building failed,
     * so it stops with a generic alert before any network call.
     */
    private void insertLoanRequestData() {
        String requestData = prepareLoanRequestDataString();
        if (requestData.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String result) {
                // Any response containing Success counts as accepted. Its text is shown, and
                // confirming the alert sends a summary back to the caller.
                if (result.contains("Success")) {
                    Helper.alert(mActivity, result, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            // Describes the new loan to the caller. Outstanding equals the
                            // requested amount and monthly repayment is 0; purpose is 5 or 6 for
                            // those activities and empty otherwise.
                            Intent mIntent = new Intent();
                            MemberLoanDetailsBean bean = new MemberLoanDetailsBean();
                            bean.setMember_id(memberDetailsBean.getMemberID());
                            bean.setMember_name(memberDetailsBean.getMemberName());
                            bean.setLoan_type("NA");
                            if (activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("05")) {
                                bean.setPurpose("5");
                            } else if (activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID().equals("06")) {
                                bean.setPurpose("6");
                            } else {
                                bean.setPurpose("");
                            }
                            bean.setLoan_amount(Helper.getETValue(et_loan_amt));
                            bean.setLoan_outstanding(Helper.getETValue(et_loan_amt));
                            bean.setMonthlyRepayment("0");
                            mIntent.putExtra("NEW_LOAN_REQUEST_BEAN", bean);
                            // -1 equals Activity.RESULT_OK, so the caller receives a successful
                            // result carrying NEW_LOAN_REQUEST_BEAN, and finish returns control to
                            // it.
                            setResult(-1, mIntent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    Helper.AlertMsg(mActivity, result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int responseCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Insert_New_Loan_Request, Constant.METHOD_POST, requestData, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Assembles the loan request from the user's district and mandal, the member ids, the selected
     * activity and purpose, the amount, the checkboxes, the device serial and the RRN from
     * biometric auth. Any exception leaves the empty string, which the caller treats as failure.
     */
    private String prepareLoanRequestDataString() {
        String requestData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (isAadharValid) {
                MemberDetailsBean memberDetailsBean = this.memberDetailsBean;
                jsonObject.put("District_ID", userDetails.getDist_id());
                jsonObject.put("Mandal_ID", userDetails.getMandal_id());
                jsonObject.put("VO_ID", memberDetailsBean.getVoID());
                jsonObject.put("SHG_ID", memberDetailsBean.getShgID());
                jsonObject.put("Member_ID", memberDetailsBean.getMemberID());
                // Project_Type_ID is always sent empty, so the sp_project choice does not reach
                // the request.
                jsonObject.put("Project_Type_ID", "");
                jsonObject.put("Activity_ID", activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID());
                // Relies on sp_purpose having been filled from selectedPurposelist for the current
                // activity, which onItemSelected does on each activity change.
                jsonObject.put("Loan_Purpose_ID", selectedPurposelist.get(sp_purpose.getSelectedItemPosition() - 1).getITEM_ID());
                // Sends the field text as typed; the numeric checks in validateEntries ran on
                // Helper.getETValue of the same field.
                jsonObject.put("Loan_Amount", et_loan_amt.getText().toString());
                jsonObject.put("Approval_Status", "1");
                jsonObject.put("Member_Biometric", "Y");
                jsonObject.put("biometric_dev_id", DEVICE_SERIAL_NO);
                jsonObject.put("mem_uid", memberDetailsBean.getAadhar());
                jsonObject.put("VO_Declaration", vo_resolution_copy.isChecked() ? "Y" : "N");
                jsonObject.put("SHG_Declaration", shg_resolution_copy.isChecked() ? "Y" : "N");
                // Holds the rrn stored by parseBiometricResponse after a successful auth; it is
                // empty until then.
                jsonObject.put("RRN",BIOMETRIC_RRN);
                requestData = jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }

    /**
     * Capture needs a location first. Without GPS data it opens GPSActivity for the GPS provider,
     * and that result opens the device chooser; once GPS data exists, the chooser opens directly.
     */
    public void clickCaptureFingerprint(View view) {
        if(gpsData == null || gpsData.equals("")) {
            Intent mIntent = new Intent(this, GPSActivity.class);
            mIntent.putExtra("PROVIDER", LocationManager.GPS_PROVIDER);
            startActivityForResult(mIntent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        } else {
            callDeviceSelector();
        }
    }

    /**
     * Each button stores its device kind in IsStarTekDeviceSelected before starting capture,
     * because error texts, the SOAP method and the auth sertype read that field later. Dismissing
     * the dialog without a choice changes nothing.
     */
    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button btnDeviceOne = (Button) dialog.findViewById(R.id.starttek_device);
        Button btnDeviceTwo = (Button) dialog.findViewById(R.id.myntra_device);
        Button btnNextDevice = (Button) dialog.findViewById(R.id.next_device);
        Button btnIrishDevice = (Button) dialog.findViewById(R.id.irish_device);

        btnDeviceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        btnDeviceTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });

        btnNextDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });
        btnIrishDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 4;
                captureIrishieldData();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //region --------------------------------------------Finger Print Capture Code-----------------------------------------------------------
    private void captureFingerPrint() {
        try {
            Intent fingerIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            fingerIntent.putExtra("PID_OPTIONS", createPidOptXML());
            this.startActivityForResult(fingerIntent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Same capture flow, but with options serialized from PidOptions and Opts. The second and
     * third buttons share this path and differ only in the error text.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent fingerIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            fingerIntent.putExtra("PID_OPTIONS", getPIDOptions());
            this.startActivityForResult(fingerIntent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    private void captureNextFingerPrint() {
        try {
            Intent fingerIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            fingerIntent.putExtra("PID_OPTIONS", getPIDOptions());
            this.startActivityForResult(fingerIntent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the iris capture action and iris options; the reply still returns on request code 2 and
     * takes the same parsing path.
     */
    private void captureIrishieldData() {
        try {
            Intent fingerIntent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            fingerIntent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            this.startActivityForResult(fingerIntent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Serializes options for one fingerprint (fCount 1, fType 2) with no iris or face capture,
     * format 0, PID version 2.0, a 10000 ms timeout and the environment from Constant. On a
     * serialization error it returns null, which is then put into the extra unchanged.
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
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;
            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            // The Simple XML Persister writes the object graph using the annotations on PidOptions
            // and Opts, so those bean classes set the element and attribute names.
            serializer.write(pidOptions, writer);
            String pidOptionsContent = writer.toString();
            return pidOptionsContent;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Iris variant: iCount 1 and fCount 0, with an empty wadh; the other fields and the 10000 ms
     * timeout match getPIDOptions.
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
            opts.wadh = "";
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptionsContent = writer.toString();

            return pidOptionsContent;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((Activity.RESULT_OK == resultCode) && (null != data)) {
            try {
                super.onActivityResult(requestCode, resultCode, data);

                if (resultCode == RESULT_OK) {
                    // Either GPS code stores the location and time and then opens the chooser, so
                    // a successful GPS result always leads straight to device selection.
                    if ((GPS_LOCATION_REQUEST_CODE == requestCode) || (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode)) {
                        gpsData = data.getExtras().getString("gps_data");
                        dateTimeFromGPS = data.getExtras().getLong("gps_time");
                        dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0);

                        callDeviceSelector();
                    } else if (requestCode == 9000) {
                        // READY is a substring of NOTREADY, so NOTREADY must be tested first; a
                        // reply without either word leaves isRDReady unchanged.
                        String info = data.getStringExtra("RD_SERVICE_INFO");
                        if (info != null && info.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (info != null && info.contains("READY")) {
                            isRDReady = true;
                        }
                        String DeviceInfo = data.getStringExtra("DEVICE_INFO");
                        // Each INFO reply overwrites DEVICE_SERIAL_NO, so the last package in the
                        // chain that answers decides the serial.
                        getDeviceSerialNo(DeviceInfo);
                        // Advances the chain and, while packages remain, launches the next one's
                        // INFO activity with the same code. Example: three handlers give three
                        // 9000 replies, listCount becomes 1, 2 and 3, and the chain stops at 3.
                        listCount = listCount + 1;

                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent riItent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            riItent.setPackage(foundPackName);
                            startActivityForResult(riItent, 9000);
                        }

                    } else if (requestCode == 8000) {
                        String info = data.getStringExtra("RD_SERVICE_INFO");
                        if (info != null && info.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (info != null && info.contains("READY")) {
                            isRDReady = true;
                        }
                        String DeviceInfo = data.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(DeviceInfo);
                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent riItent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            riItent.setPackage(foundPackName);
                            startActivityForResult(riItent, 8000);
                        } else {
                            if (!isRDReady) {
                                if (IsStarTekDeviceSelected == 1) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
                                } else if (IsStarTekDeviceSelected == 2) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
                                } else if (IsStarTekDeviceSelected == 3) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
                                } else if (IsStarTekDeviceSelected == 4) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
                                }
                            }
                        }
                    } else if (requestCode >= 100) {
                        String info = data.getStringExtra("RD_SERVICE_INFO");
                        if (info != null)
                            showMessageDialogue(info, "RD SERVICE INFO XML");
                        else
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        String DeviceInfo = data.getStringExtra("DEVICE_INFO");
                        if (DeviceInfo != null)
                            showMessageDialogue(DeviceInfo, "DEVICE INFO XML");
                        else
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");

                    } else if (requestCode == 2) {
                        String pid_data = data.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(pid_data);
                    } else if (requestCode == 3) {
                    } else if (requestCode == 13) {
                        String claimResult = data.getStringExtra("CLAIM");
                        if (claimResult != null)
                            showMessageDialogue(claimResult, "INTERFACE CLAIM RESULT");
                    } else if (requestCode == 14) {
                        String releaseResult = data.getStringExtra("RELEASE");
                        if (releaseResult != null)
                            showMessageDialogue(releaseResult, "INTERFACE RELEASE RESULT");
                    } else if (requestCode == 15) {
                        String setRegResult = data.getStringExtra("SET_REG");
                        if (setRegResult != null)
                            showMessageDialogue(setRegResult, "REGISTRATION FLAG SET RESULT");
                    } else if (requestCode == 16) {
                        String getRegResult = data.getStringExtra("GET_REG");
                        if (getRegResult != null)
                            showMessageDialogue(getRegResult, "REGISTRATION FLAG GET RESULT");
                    } else if (requestCode == 17) {
                        String revokeRegResult = data.getStringExtra("REVOKEREG");
                        if (revokeRegResult != null)
                            showMessageDialogue(revokeRegResult, "REGISTRATION FLAG REVOKE RESULT");
                    } else if (requestCode == 19) {
                        String setLinkResult = data.getStringExtra("SETLINKS");
                        if (setLinkResult != null)
                            showMessageDialogue(setLinkResult, "SET LINK RESULT");
                    }
                } else if (resultCode == 0) {
                    // Handle Abort or No return
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses the INFO reply's DeviceInfo and takes the value attribute of the first Param under
     * additional_info as the serial. Any parse failure, missing element or null input is
     * swallowed, leaving the empty string set at the start.
     */
    private void getDeviceSerialNo(String deviceInfoXml) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(deviceInfoXml));
            Document propDoc = builder.parse(source);
            NodeList items = propDoc.getElementsByTagName("DeviceInfo");
            // Only the first DeviceInfo element is examined, and the break ends the loop once it
            // is handled.
            for (int i = 0; i < items.item(0).getNodeType(); i++) {
                if (items.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    Element node = (Element) items.item(0);
                    String serialNoNumberStr = node.getAttribute("mi");
                    Element additionalElement = (Element) node.getElementsByTagName("additional_info").item(0);
                    Element mElement = (Element) additionalElement.getElementsByTagName("Param").item(0);
                    DEVICE_SERIAL_NO = mElement.getAttribute("value");
                    break;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the capture reply. On SUCCESS it moves on to the encrypted auth request; otherwise it
     * shows the returned error info followed by the hint for the chosen device.
     */
    private void callFingerPrintAuthService(String status) {
        final String pid_data = status;
        String respStatus = parsePIDXMLData(pid_data);

        // The toast shows the parse status before branching, including plain SUCCESS.
        Helper.showToast(mActivity, "status ::" + respStatus);
        if (respStatus.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(this, respStatus + ". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(this, respStatus + ". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(this, respStatus + ". " + getResources().getString(R.string.error_connect_device_next));
            } else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(this, respStatus + ". " + getResources().getString(R.string.error_connect_device_irish));
            }

        }
        // Runs for both outcomes, so failed captures are written to the file as well.
        savePIDDataToFile(pid_data);
    }

    /**
     * Overwrites PIDData.txt in the app's private files directory with the latest PID XML, because
     * FileOutputStream truncates an existing file. Errors are only logged.
     */
    private void savePIDDataToFile(String pid_data) {
        try {
            File file_PIDData = new File(getFilesDir(), "PIDData.txt");
            file_PIDData.createNewFile();
            FileOutputStream fos = new FileOutputStream(file_PIDData);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.append(pid_data);
            osw.close();
            fos.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Copies Data, its type, Skey with its ci, Hmac and the DeviceInfo attributes into a fresh
     * pidDataHashmap and returns SUCCESS. A non-zero Resp errCode returns errInfo instead. An
     * exception, including null input, nulls the map and returns the message text, which can be
     * the word null.
     */
    private String parsePIDXMLData(String pid_data) {

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(pid_data));

            Document propDoc = builder.parse(source);
            NodeList pidDataItem = propDoc.getElementsByTagName("PidData");

            for (int i = 0; i < pidDataItem.item(0).getNodeType(); i++) {
                if (pidDataItem.item(0).getNodeType() == Node.ELEMENT_NODE) {
                    // The new map replaces the old one before the error check, so a failed capture
                    // leaves an empty map rather than the previous capture's values.
                    pidDataHashmap = new HashMap<>();
                    Element node = (Element) pidDataItem.item(0);

                    Element rdsID = (Element) node.getElementsByTagName("Resp").item(0);
                    String pidDataStr = rdsID.getAttribute("errCode");

                    // Only errCode "0" passes. Any other value, including a missing attribute
                    // (which DOM returns as empty), returns errInfo. Example: errCode 1 returns
                    // that reply's errInfo text.
                    if (!pidDataStr.equals("0")) {
                        pidDataStr = rdsID.getAttribute("errInfo");
                        return pidDataStr;
                    }
                    // getNodeValue returns the empty string for a missing tag, while the direct
                    // getElementsByTagName lookups below throw and land in the catch.
                    String pidDataStrValue = getNodeValue("Data", node);
                    pidDataHashmap.put("Data", pidDataStrValue);

                    rdsID = (Element) node.getElementsByTagName("Data").item(0);
                    pidDataStr = rdsID.getAttribute("type");

                    pidDataHashmap.put("type", pidDataStr);
                    pidDataStrValue = getNodeValue("Skey", node);
                    pidDataHashmap.put("Skey", pidDataStrValue);

                    pidDataStrValue = getNodeValue("Hmac", node);
                    pidDataHashmap.put("Hmac", pidDataStrValue);

                    rdsID = (Element) node.getElementsByTagName("Skey").item(0);
                    pidDataStr = rdsID.getAttribute("ci");

                    pidDataHashmap.put("ci", pidDataStr);

                    rdsID = (Element) node.getElementsByTagName("DeviceInfo").item(0);
                    pidDataStr = rdsID.getAttribute("dpId");

                    pidDataHashmap.put("dpId", pidDataStr);
                    pidDataStr = rdsID.getAttribute("rdsId");

                    pidDataHashmap.put("rdsId", pidDataStr);
                    pidDataStr = rdsID.getAttribute("rdsVer");

                    pidDataHashmap.put("rdsVer", pidDataStr);
                    pidDataStr = rdsID.getAttribute("dc");

                    pidDataHashmap.put("dc", pidDataStr);
                    pidDataStr = rdsID.getAttribute("mi");

                    pidDataHashmap.put("mi", pidDataStr);
                    pidDataStr = rdsID.getAttribute("mc");

                    pidDataHashmap.put("mc", pidDataStr);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            pidDataHashmap = null;
            return String.valueOf(ex.getMessage());
        }
        return "SUCCESS";
    }

    /**
     * SOAP path: sends the getPIDKeys and getPIDValues pairs to the auth service, using the iris
     * method when IsStarTekDeviceSelected is 4, and passes any reply to parseAuthResponse. Keys
     * and values are paired by position, so both arrays must keep the same order and length of 15.
     */
    private void checkFingerprintAuthentication() {
        String[] nameSpaceKeys = getPIDKeys();
        String[] nameSpaceValues = getPIDValues();
        SoapService service;
        if(IsStarTekDeviceSelected == 4){
            service = new SoapService(this, new ResponseListener() {
                @Override
                public void onSuccess(int responseCode, String result) {
                    parseAuthResponse(result);
                }

                @Override
                public void onError(int responseCode, String error) {
                    // The listener reads IsStarTekDeviceSelected when the error arrives, not when
                    // it was built, so the message follows the device kind current at that moment.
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
            }, 200,
                    Constant.FINGERPRINT_AUTHSERVICE_URL, Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, nameSpaceKeys, nameSpaceValues, true, getString(R.string.fingerprint_checking));
        }else{
            service = new SoapService(this, new ResponseListener() {
                @Override
                public void onSuccess(int responseCode, String result) {
                    parseAuthResponse(result);
                }

                @Override
                public void onError(int responseCode, String error) {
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
            }, 200,
                    Constant.FINGERPRINT_AUTHSERVICE_URL, Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, nameSpaceKeys, nameSpaceValues, true, getString(R.string.fingerprint_checking));
        }

        service.execute();
    }

    /**
     * Collects the text of every string element in document order; a match needs index 1 to equal
     * 0 and index 2 to equal Success, case-insensitive. Example: [x, 0, Success] authenticates,
     * while [x, 300, Failed] shows that status and message. Fewer than three values throw into the
     * catch and leave the flag unchanged.
     */
    private void parseAuthResponse(String result) {
        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(result));

            Document propDoc = builder.parse(source);
            NodeList responseItem = propDoc.getElementsByTagName("string");

            for (int i = 0; i < responseItem.getLength(); i++) {
                Node currentItem = responseItem.item(i);
                if (currentItem.getNodeType() == Node.ELEMENT_NODE) {
                    Element responEle = (Element) currentItem;
                    String responValue = getChildNodeValue(responEle);
                    fingerPrintStatusList.add(responValue);
                }
            }
            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(this, (IsStarTekDeviceSelected == 4) ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint_status.setVisibility(View.VISIBLE);
                } else {
                    tv_fingerprint_status.setVisibility(View.GONE);
                    Helper.AlertMsg(this, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1) + "\nMessage:" + fingerPrintStatusList.get(2));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the first descendant with the tag and returns the first text node among its direct
     * children. If the tag is absent or has no text child, it returns the empty string.
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null && node.hasChildNodes()) {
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
     * Returns the value of the element's first child only when that child is text. Example: a
     * leading comment or child element yields the empty string.
     */
    protected String getChildNodeValue(Element element) {
        Node node = element.getChildNodes().item(0);
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Values matching getPIDKeys by position. The udc slot (index 8) is sent empty, and uid,
     * agency name and code lead the array. A null pidDataHashmap throws here.
     */
    private String[] getPIDValues() {
        return new String[]{memberDetailsBean.getAadhar(), Constant.AGENCY_NAME, Constant.AGENCY_CODE, pidDataHashmap.get("Data"),
                pidDataHashmap.get("Skey"), pidDataHashmap.get("Hmac"), pidDataHashmap.get("ci"), pidDataHashmap.get("type"), "", pidDataHashmap.get("rdsId"),
                pidDataHashmap.get("rdsVer"), pidDataHashmap.get("dpId"), pidDataHashmap.get("dc"), pidDataHashmap.get("mi"), pidDataHashmap.get("mc")};
    }

    /**
     * Builds PID options with DOM. Opts asks for one fingerprint with a 20000 ms timeout, empty
     * iris, face, otp and wadh values, and env from Constant; the document also gets an empty Demo
     * and a CustOpts Param named ValidationKey with an empty value. On exception a dialog shows
     * the message and the empty string is returned.
     */
    private String createPidOptXML() {
        String pidOptString = "";
        try {
            String pidType = Constant.BIOMETRIC_PID_ENVIRONMENT;
            String pidEnv = Constant.BIOMETRIC_PID_ENVIRONMENT;

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            docFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document document = docBuilder.newDocument();
            document.setXmlStandalone(true);
            Element rootElement = document.createElement("PidOptions");
            document.appendChild(rootElement);

            Element childElement = document.createElement("Opts");
            rootElement.appendChild(childElement);

            Attr attr = document.createAttribute("fCount");
            attr.setValue(String.valueOf(1));
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("fType");
            attr.setValue("2");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("iCount");
            attr.setValue("0");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("iType");
            attr.setValue("");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("pCount");
            attr.setValue("0");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("pType");
            attr.setValue("");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("format");
            attr.setValue("0");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("pidVer");
            attr.setValue("2.0");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("timeout");
            attr.setValue("20000");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("otp");
            attr.setValue("");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("env");
            attr.setValue(pidEnv);
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("wadh");
            attr.setValue("");
            childElement.setAttributeNode(attr);

            attr = document.createAttribute("posh");
            attr.setValue("UNKNOWN");
            childElement.setAttributeNode(attr);

            childElement = document.createElement("Demo");
            childElement.setTextContent("");
            rootElement.appendChild(childElement);

            childElement = document.createElement("CustOpts");
            rootElement.appendChild(childElement);

            Element childNested = document.createElement("Param");
            childElement.appendChild(childNested);

            attr = document.createAttribute("name");
            attr.setValue("ValidationKey");
            childNested.setAttributeNode(attr);

            attr = document.createAttribute("value");
            attr.setValue("");
            childNested.setAttributeNode(attr);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // The standalone declaration goes with setXmlStandalone above; the output is one XML
            // document string put into the capture extra.
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource domSource = new DOMSource(document);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(domSource, result);
            StringBuffer sb = writer.getBuffer();
            pidOptString = sb.toString();
            // Line breaks are removed so the options travel as a single line; the regex matches
            // each newline or carriage return on its own.
            pidOptString = pidOptString.replaceAll("\n|\r", "");
            // Un-escapes angle brackets and collapses nested Demo tags. With the values set here,
            // no text contains markup, so these steps leave the output as is.
            pidOptString = pidOptString.replaceAll("&lt;", "<").replaceAll("&gt;", ">");

            // Replacing the whole string with its edited copy has the same effect as assigning the
            // edited copy directly.
            pidOptString = pidOptString.replace(pidOptString, pidOptString.replace("<Demo><Demo", "<Demo"));
            pidOptString = pidOptString.replace(pidOptString, pidOptString.replace("</Demo></Demo>", "</Demo>"));
        } catch (Exception ex) {
            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
            return "";
        }
        return pidOptString;
    }

    /**
     * Non-cancellable alert whose single OK button closes it; used for diagnostic XML, claim and
     * registration results, and exceptions.
     */
    private void showMessageDialogue(String message, String title) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers for USB attach and detach, walks the connected devices looking for the listed
     * vendor and product pairs, and then scans RD services whatever the walk found.
     */
    private void initialiseRDService() {
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            int prodcutID = device.getProductId();
            int vendorID = device.getVendorId();
            if ((prodcutID == 33312 && vendorID == 3018)
                    || (prodcutID == 33312 && vendorID == 2873)
                    || (prodcutID == 33296 && vendorID == 2873)
                    || (prodcutID == 33317 && vendorID == 3018)
            ) {
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Queries activities in selectedPackage with an action-less intent. If none resolve and no
     * toast was flagged, it shows the install prompt and sets storeOpened. Every other case clears
     * the flag, so repeated misses alternate between prompting and staying silent.
     */
    private void SearchPackageName() {
        PackageManager manager = getPackageManager();
        List<ResolveInfo> infoList;
        Intent intent = new Intent();
        intent.setPackage(selectedPackage);
        infoList = manager.queryIntentActivities(intent, 0);
        if (infoList.size() <= 0 && !storeOpened) {
            storeOpened = true;
            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

        } else {
            storeOpened = false;
        }
    }

    /**
     * Resets the chain state, finds the fingerprint and iris INFO handlers, and starts one chain.
     * It uses fingerprint whenever any fingerprint handler exists and iris only when none does;
     * with no handlers at all it shows the install prompt once.
     */
    private void ScanRDServices() {
        PackageManager pm = getPackageManager();
        // search for the rd service list
        Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        list = pm.queryIntentActivities(i, 0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;

        //irish
        Intent iris = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pm.queryIntentActivities(iris, 0);
        if (list.size() > 0) {
            for (Object info : list) {
                if (((ResolveInfo) info).activityInfo.applicationInfo.packageName.trim().contains("com.pritetec" + ".registersdk")) {
                    break;
                }
            }
            foundPackCount = list.size();
            // start intent for the first service, then rest yet to be processed
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent riItent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                riItent.setPackage(foundPackName);
                startActivityForResult(riItent, 9000);
            } else {
                for (Object res2 : list) {
                    foundPackName = ((ResolveInfo) res2).activityInfo.applicationInfo.packageName.trim();
                    Intent riItent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    riItent.setPackage(foundPackName);
                    startActivityForResult(riItent, 9000);
                }
            }
        } else if (listIrish.size() > 0) {
            // foundPackCount takes the iris list size so the 8000 chain knows when to stop and
            // report readiness.
            foundPackCount = listIrish.size();
            // start intent for the first service, then rest yet to be processed
            if (listIrish.size() > 0) {
                foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent riItent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                riItent.setPackage(foundPackName);
                startActivityForResult(riItent, 8000);
            }
        } else if (!storeOpened) {
            storeOpened = true;
            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    // endregion --------------------------------------------Finger Print Capture Code-----------------------------------------------------------

        //region --------------------------------------------Syntizen Authentication Code--------------------------------
    private String BIOMETRIC_RRN = "";
    /**
     * Builds the XML auth body, encrypts it with AESCrypto, wraps it as a data field and posts it.
     * A SUCCESS parse sets isBioAuthenticated and swaps the fingerprint icon for the status text.
     * Exceptions while building, such as gpsData without a '-' or a null pidDataHashmap, end in an
     * alert with the exception text.
     */
    private void checkSyntizenBiometricService() {
        try {

            String requestBody = prepareAuthRequestBody();
            String encryptedRequestBody = AESCrypto.encrypt(requestBody);
            String payload = prepareSyntizenRequest(encryptedRequestBody);
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int responseCode, String result) {
                    // parseBiometricResponse also stores BIOMETRIC_RRN on success, before the flag
                    // is set here.
                    String responseStr = parseBiometricResponse(result);
                    if(responseStr.equalsIgnoreCase("SUCCESS")){
                        Helper.AlertMsg(mActivity,(IsStarTekDeviceSelected == 4)?getString(R.string.irish_matched):getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint_status.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(mActivity,responseStr);
                    }
                }

                @Override
                public void onError(int responseCode, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BASE_URL , Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN , Constant.METHOD_POST, payload, true, getResources().getString(R.string.please_wait));
            restService.execute();
        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Wraps the ciphertext under the data key; it returns the empty string if building the JSON
     * fails.
     */
    private String prepareSyntizenRequest(String encryptedRequestBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", encryptedRequestBody);
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Strips CRLF pairs and reads the reply as JSON. ret "y" or err "000" counts as success and
     * stores rrn. Otherwise it returns a status and message text built from err and errdesc, and
     * unparsable text returns the exception message.
     */
    private String parseBiometricResponse(String authResponse) {
        String authStatus = "";
        try {
            JSONObject jsonObject = new JSONObject(authResponse.replaceAll("\r\n", ""));
            // Either condition alone is enough. Example: err 000 with ret "n" still succeeds,
            // while err 300 with ret "n" reports status 300 and the errdesc text.
            if(jsonObject.optString("ret").equals("y") || jsonObject.optString("err").equals("000")) {
                authStatus = "SUCCESS";
                BIOMETRIC_RRN = jsonObject.optString("rrn");
            } else {
                authStatus = "Auth Response : \nStatus:" + jsonObject.optString("err") + "\nMessage:" + jsonObject.optString("errdesc");
            }
        } catch (Exception e) {
            authStatus = e.getMessage();
        }
        return authStatus;
    }

    /**
     * Builds the auth XML. The root attributes carry the location split from gpsData, fixed device
     * fields, sertype, the member uid, the key from Constant, and today's date as rrn and ref.
     * Meta takes the captured DeviceInfo attributes, followed by Skey with its ci, Data and Hmac
     * from pidDataHashmap.
     */
    private String prepareAuthRequestBody() {
        StringBuilder authBody = new StringBuilder();
        // substring throws when gpsData has no '-', because indexOf returns -1. Example:
        // "17.4-78.5" gives lat 17.4 here and lon 78.5 on the next line.
        authBody.append("<SynAuth lat=\"" + gpsData.substring(0,gpsData.indexOf("-")) + "\"");
        authBody.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        authBody.append(" devmacid=\"11:22:33:44:55\"");
        authBody.append(" devid=\"11:22:33:44:55\"");
        authBody.append(" devsrno=\"MFS1002938945\"");
        authBody.append(" rc=\"Y\"");
        authBody.append(" shrc=\"Y\"");
        authBody.append(" ver=\"2.5\"");
        // Iris captures (device kind 4) use sertype 03, and all fingerprint kinds use 24.
        if(IsStarTekDeviceSelected == 4){
            authBody.append(" sertype=\"03\"");
        } else {
            authBody.append(" sertype=\"24\"");
        }
        authBody.append(" env=\"2\"");
        authBody.append(" uid=\"" + memberDetailsBean.getAadhar() + "\"");
        authBody.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        // rrn and ref both come from Helper.getTodayDate, so their uniqueness depends on that
        // helper's format.
        authBody.append(" rrn=\"" + Helper.getTodayDate() +"\"");
        authBody.append(" ref=\"" + Helper.getTodayDate() +"\"");
        authBody.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        authBody.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        authBody.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        authBody.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        authBody.append(" udc=\"MFS1002938945\"");
        authBody.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        authBody.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
        authBody.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        // Data type is fixed as X here, while the type captured from the PID reply is used only by
        // the SOAP path.
        authBody.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        authBody.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        authBody.append("</SynAuth>");

        return authBody.toString();
    }

    /**
     * SOAP parameter names for checkFingerprintAuthentication, in the same order as getPIDValues,
     * so a change to one array must be mirrored in the other.
     */
    private String[] getPIDKeys() {
        return new String[]{"uid_num",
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
    //endregion --------------------------------------------Syntizen Authentication Code--------------------------------
}
