/*
 * Runs a screen that records a repayment against a member's CIF loan, and the member must pass a
 * biometric check first. On start it fetches loan master data and then the VO list. Choosing a VO
 * loads its SHGs, and choosing an SHG loads its members. The disbursed radio group then either
 * opens manual entry of the loan details or fetches the member's existing loan from the server. A
 * fingerprint or iris capture goes to an RD service app through intents; the PID XML that comes
 * back is parsed into pidDataHashmap, wrapped with GPS data, encrypted and posted for
 * authentication, and a match sets isBioAuthenticated, which submission requires before the
 * repayment is posted as JSON. A USB broadcast receiver and a chain of RD service INFO requests,
 * both ending in onActivityResult, track whether a capture service is installed and ready.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.tcs.serp.rrcapp.model.LoanRepaymentBean;
import com.tcs.serp.rrcapp.model.MemberBean;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * All form, cascade and biometric state lives in instance fields shared by the network callbacks
 * and onActivityResult. Each spinner is filled with a select_item prompt, and the code treats
 * position 0 as no choice and subtracts 1 to index the matching list, so every list must keep the
 * order in which its names were handed to the spinner.
 */
public class CIFLoanRepaymentActivity extends BaseActivity {
    /**
     * Assigned in onCreate and used as the Context inside anonymous listeners and callbacks, where
     * this would refer to the listener object rather than the activity.
     */
    private CIFLoanRepaymentActivity mActivity;
    private String TAG = CIFLoanRepaymentActivity.class.getCanonicalName();

    private LinearLayout member_details_layout, ll_project_type, ll_loan_date;
    private Spinner sp_vo, sp_shg, sp_member, sp_project, sp_purpose, sp_activity;
    private RadioButton rb_loan_disbursed_yes, rb_loan_disbursed_no;
    private CheckBox cb_biometric_consent_message;
    private RadioGroup rg_loan_disbursed;
    private EditText et_loan_outstanding, et_Loan_account_no, et_Loan_amount, et_installments, et_emi_amount, et_repayment_amount, et_loan_date;
    private LinearLayout ll_purpose, ll_activity, lyt_loan_account_no;
    private TextView tv_loan_outstanding, tv_Loan_account_no, tv_Loan_amount, tv_installments, tv_emi_amount, tv_aadhar_no, tv_activity, tv_purpose;
    private TextView tvDistrict, tvMandal, tvRole, tvName;

    private UserDetailsBean userDetails;
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<MemberBean> memberDataList;
    private ArrayList<LoanRepaymentBean> loanRepaymentList;
    /**
     * Filled by parseLoanMasterDataResponse in response order; sp_project, sp_purpose and
     * sp_activity show these names after the prompt, so spinner position p maps to list index p -
     * 1.
     */
    private ArrayList<ItemBean> projectTypeList, purposeList, activityList, selectedPurposelist;
    /**
     * Formats the date picker result as yyyy-MM-dd, and that text is sent unchanged as Loan_Date.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    private boolean isLoanVerification;

    /**
     * Set from the RD_SERVICE_INFO text of each INFO result; when several services are queried in
     * a chain, the last response decides the value.
     */
    private boolean isRDReady;
    /**
     * Package that SearchPackageName checks for when a matching USB device is attached.
     */
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Position in list or listIrish of the package whose INFO result is expected next;
     * ScanRDServices resets it to 0 and onActivityResult advances it once per INFO result.
     */
    private int listCount = 0;
    /**
     * Activities resolving the fingerprint INFO action, as found by the latest ScanRDServices
     * call.
     */
    private List list = null;
    /**
     * Activities resolving the iris INFO action; the code queries them only when no fingerprint
     * service is found.
     */
    private List listIrish = null;
    private UsbManager manager;
    /**
     * Keeps the install-service toast to a single showing; SearchPackageName clears it again once
     * the package resolves.
     */
    private boolean storeOpened = false;
    /**
     * Number of services in the INFO chain now running; the chain stops when listCount reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    private int processedCount = 0;

    private ArrayList<String> fingerPrintStatusList;
    /**
     * isBioAuthenticated becomes true only after the auth service reports a match, goes back to
     * false whenever a new member is picked, and validateEntries refuses to submit while it is
     * false.
     */
    private boolean isBioAuthenticated = false, isAadharValid = true;
    /**
     * Picks the device-specific error text in the 1 to 4 branches below, and a value of 4 switches
     * the auth request to the iris service type and the iris match message. The fingerprint button
     * path and the GPS result path always set 1.
     */
    private int IsStarTekDeviceSelected = 0;
    private int CAMERA_REQUEST_CODE = 50;
    /**
     * Both GPS request codes are handled the same way in onActivityResult: store the location,
     * then start a fingerprint capture.
     */
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    /**
     * Rebuilt from each captured PID XML by parsePIDXMLData and read by prepareAuthRequestBody;
     * its keys are the element and attribute names copied from that XML.
     */
    private HashMap<String, String> pidDataHashmap;
    private ImageView iv_fingerprint;
    private TextView tv_fingerprint_status;
    private String image_PATH = "";
    /**
     * Holds the location as latitude and longitude joined by a hyphen, which
     * prepareAuthRequestBody splits at the first hyphen. Empty means no location yet, so the next
     * capture first asks GPSActivity for one.
     */
    private String gpsData = "";
    private String DEVICE_SERIAL_NO = "";
    /**
     * Stored from the rrn field of a successful auth response.
     */
    private String BIOMETRIC_RRN = "";
    /**
     * GPS fix time taken from the GPSActivity result extras together with gpsData.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;

    // Watches biometric devices being plugged in or removed
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        // Reacts to USB attach and detach broadcasts while the activity is registered for them. On
        // detach it shows a disconnect toast for the listed product and vendor id pairs. On attach
        // it checks that the expected service package is installed, but only for those pairs, and
        // it rescans RD services for any attached device.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int productId = device.getProductId();
                    int vendorId = device.getVendorId();
                    // Only these product and vendor id combinations trigger the toast; any other
                    // device is detached silently.
                    if ((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018) {
                        Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // Locks on the receiver object itself, so two attach broadcasts handled by the
                    // same receiver cannot run the package check and the scan at the same time.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null) {
                            int productId = device.getProductId();
                            int vendorId = device.getVendorId();
                            if ((productId == 33318 || productId == 33312 || productId == 33317) && vendorId == 3018) {
                                SearchPackageName();
                            }
                            // Runs for every attached device, whether or not its ids matched, so
                            // plugging anything in restarts the INFO chain from its first package.
                            ScanRDServices();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * The views must be bound before the master data call, because its parser fills spinners.
     * initialiseRDService registers the USB receiver that onDestroy unregisters, so these two
     * calls must stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_i_f_loan_repayment);
        mActivity = this;
        initialiseViews();
        callGetLoanMasterData();
        initialiseRDService();
    }

    /**
     * Starts the data chain. The VO list is requested only from this success callback, after the
     * master data has been parsed, so the VO spinner stays empty if this call fails or returns an
     * empty body. Errors are logged and shown as an alert.
     */
    private void callGetLoanMasterData() {
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseLoanMasterDataResponse(response);
                    callVOMasterData();
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VOA_MASTER_DATA, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Reads the Master_Data object and builds the project type, purpose and activity lists from
     * their arrays. For purposes, the Activity_ID is kept in the item's IS_ACTIVE slot. A list is
     * created only when its array is present and not empty; if one stays null, getWorkNames throws
     * on it and the catch skips the spinner filling that follows.
     */
    private void parseLoanMasterDataResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.optJSONObject("Master_Data");
            JSONArray array = jsonObject.optJSONArray("CIF_Project_Type");
            if (array != null && array.length() > 0) {
                projectTypeList = new ArrayList<ItemBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ItemBean item = new ItemBean();
                    item.setITEM_ID(obj.optString("Project_Type_ID"));
                    item.setITEM_NAME(obj.optString("Project_Type_Description"));
                    projectTypeList.add(item);
                }
            }
            array = jsonObject.optJSONArray("CIF_Loan_Purpose");
            if (array != null && array.length() > 0) {
                purposeList = new ArrayList<ItemBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ItemBean item = new ItemBean();
                    item.setITEM_ID(obj.optString("Loan_Purpose_ID"));
                    item.setITEM_NAME(obj.optString("Loan_Purpose_Description"));
                    item.setIS_ACTIVE(obj.optString("Activity_ID"));
                    purposeList.add(item);
                }
            }
            array = jsonObject.optJSONArray("CIF_Activity");
            if (array != null && array.length() > 0) {
                activityList = new ArrayList<ItemBean>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    ItemBean item = new ItemBean();
                    item.setITEM_ID(obj.optString("Activity_ID"));
                    item.setITEM_NAME(obj.optString("Activity_Description"));
                    activityList.add(item);
                }
            }

            // The three spinners are filled only after all three lists are built; any exception
            // above leaves every one of them unfilled.
            ArrayList<String> projectTypeNames = getWorkNames(projectTypeList);
            ArrayList<String> purposeNames = getWorkNames(purposeList);
            ArrayList<String> activityNames = getWorkNames(activityList);
            Helper.setSpinnerData(mActivity, sp_activity, activityNames, getString(R.string.select_item));
            Helper.setSpinnerData(mActivity, sp_project, projectTypeNames, getString(R.string.select_item));
            Helper.setSpinnerData(mActivity, sp_purpose, purposeNames, getString(R.string.select_item));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns one display name per item in list order, which keeps spinner position p matched to
     * list index p - 1. The language preference is read for every item, and the name added is the
     * same either way.
     */
    private ArrayList<String> getWorkNames(ArrayList<ItemBean> workTypeList) {
        ArrayList<String> itemNames = new ArrayList<>();
        for (ItemBean item : workTypeList) {
            if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                itemNames.add(item.getITEM_NAME());
            } else {
                itemNames.add(item.getITEM_NAME());
            }
        }
        return itemNames;
    }

    /**
     * Binds all views and attaches the listeners that drive the cascade: the VO spinner loads
     * SHGs, the SHG spinner loads members, the member spinner resets the biometric state, and the
     * radio group chooses between manual entry and fetching the member's loan.
     */
    private void initialiseViews() {
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.cif_loan_repayment));
        setHeaderValues();
        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);
        member_details_layout = (LinearLayout) findViewById(R.id.member_details_layout);
        member_details_layout.setVisibility(View.GONE);
        sp_project = (Spinner) findViewById(R.id.sp_project);
        sp_activity = (Spinner) findViewById(R.id.sp_activity);
        sp_purpose = (Spinner) findViewById(R.id.sp_purpose);
        ll_project_type = (LinearLayout) findViewById(R.id.ll_project_type);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        ll_purpose = (LinearLayout) findViewById(R.id.ll_purpose);
        lyt_loan_account_no = (LinearLayout) findViewById(R.id.lyt_loan_account_no);
        ll_loan_date = (LinearLayout) findViewById(R.id.ll_loan_date);
        rg_loan_disbursed = (RadioGroup) findViewById(R.id.rg_loan_disbursed);
        rb_loan_disbursed_yes = (RadioButton) findViewById(R.id.rb_loan_disbursed_yes);
        rb_loan_disbursed_no = (RadioButton) findViewById(R.id.rb_loan_disbursed_no);
        tv_loan_outstanding = (TextView) findViewById(R.id.tv_loan_outstanding);
        tv_Loan_account_no = (TextView) findViewById(R.id.tv_Loan_account_no);
        tv_Loan_amount = (TextView) findViewById(R.id.tv_Loan_amount);
        tv_installments = (TextView) findViewById(R.id.tv_installments);
        tv_emi_amount = (TextView) findViewById(R.id.tv_emi_amount);
        tv_aadhar_no = (TextView) findViewById(R.id.tv_aadhar_no);
        et_loan_outstanding = (EditText) findViewById(R.id.et_loan_outstanding);
        et_Loan_account_no = (EditText) findViewById(R.id.et_Loan_account_no);
        et_Loan_amount = (EditText) findViewById(R.id.et_Loan_amount);
        et_installments = (EditText) findViewById(R.id.et_installments);
        et_repayment_amount = (EditText) findViewById(R.id.et_repayment_amount);
        et_emi_amount = (EditText) findViewById(R.id.et_emi_amount);
        et_loan_date = (EditText) findViewById(R.id.et_loan_date);
        // Locale.US keeps the digits and separators fixed whatever the device locale is, so the
        // server always gets yyyy-MM-dd.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        et_loan_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date already in the
                // field.
                final Calendar c = Calendar.getInstance();

                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker reports a zero-based month, and Calendar.set takes the same
                        // zero-based month, so no adjustment is needed: picking 5 March gives
                        // monthOfYear 2 and the text yyyy-03-05.
                        datePickerDialog.dismiss();
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        et_loan_date.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // The earliest date allowed is a fixed epoch-millisecond value, and the latest is
                // the current time, so a future loan date cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(Long.parseLong("1596220200000"));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);
        // Runs on every change of the disbursed choice. With no member chosen it only shows an
        // alert, and the radio stays checked. Yes opens the manual-entry layout at once; No
        // fetches the member's loan and fills the read-only fields when the response comes back.
        rg_loan_disbursed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (sp_member.getSelectedItemPosition() <= 0) {
                    Helper.AlertMsg(mActivity, getString(R.string.select_item) + " " + getString(R.string.member));
                } else if (checkId == R.id.rb_loan_disbursed_yes) {
                    // Needs a selected member, which the check above guarantees, because
                    // prepopulateLoanData reads that member's Aadhar by spinner position minus
                    // one.
                    prepopulateLoanData("Offline");
                } else {
                    callGetLoanRepaymentData(sp_member.getSelectedItemPosition());
                }
            }
        });
        // Ignores position 0, the prompt. A real VO choice first moves the SHG spinner back to its
        // prompt and then requests that VO's SHGs, whose arrival replaces the SHG spinner's items.
        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                if (position > 0) {
                    sp_shg.setSelection(0);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Same pattern one level down: a real SHG choice moves the member spinner back to its
        // prompt and requests members for the chosen VO and SHG.
        sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                if (position > 0) {
                    sp_member.setSelection(0);
                    callGetMemberData(sp_shg.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // A change of member hides the loan details and clears the biometric result, so a
        // fingerprint matched for one member can never be submitted with another. The fingerprint
        // button is shown again and the matched status is hidden.
        sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                if (position > 0) {
                    member_details_layout.setVisibility(View.GONE);
                    isBioAuthenticated = false;
                    iv_fingerprint.setVisibility(View.VISIBLE);
                    tv_fingerprint_status.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    /**
     * Fills the header from the user details held by the application object. When those details
     * are null the header stays blank, but the VO request and submission still read district and
     * mandal ids from userDetails, so they need it to be set.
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
     * Requests the VOs for the user's district and mandal. It is called only after the loan master
     * data has parsed, and on success its parser fills the VO spinner.
     */
    private void callVOMasterData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Repayment_VO_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> request = new HashMap<>();
        request.put("District_ID", userDetails.getDist_id());
        request.put("Mandal_ID", userDetails.getMandal_id());
        restService.setParams(request);
        restService.execute();
    }

    /**
     * Rebuilds voaDataList from the VOA_Data array and refills the VO spinner in the same order.
     * An empty or missing array shows an error dialog; without the VOA_Data key nothing is shown
     * and the spinner keeps whatever it held.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<VOAData>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VOA_Data")) {
                JSONArray array = jsonObject.optJSONArray("VOA_Data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        VOAData item = new VOAData();
                        item.setDistrictID(obj.optString("District_ID"));
                        item.setDistrictName(obj.optString("District_Name"));
                        item.setMandalID(obj.optString("Mandal_ID"));
                        item.setMandalName(obj.optString("Mandal_Name"));
                        item.setVillageID(obj.optString("Village_ID"));
                        item.setVillageName(obj.optString("Village_Name"));
                        item.setVoID(obj.optString("VO_ID"));
                        item.setVoaName(obj.optString("VOA_Name"));
                        item.setVoaMobile(obj.optString("VOA_Mobile"));
                        item.setDesignation(obj.optString("Designation"));
                        voaDataList.add(item);
                    }
                    ArrayList<String> voNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "Error loading data");
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the VOA_Name of each entry in list order; this is the text the VO spinner shows, and
     * its order sets the index mapping.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (VOAData item : voaDataList) {
            names.add(item.getVoaName());
        }
        return names;
    }

    /**
     * Sends the VO_ID of the VO selected in the spinner, using spinner index minus one into
     * voaDataList, so it must only run after a position above 0 is chosen.
     */
    private void callGetSHGData(int position) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Repayment_SHG_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> request = new HashMap<>();
        request.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        restService.setParams(request);
        restService.execute();
    }

    /**
     * Rebuilds shgDataList from SHG_Data and refills the SHG spinner.
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgDataList = new ArrayList<SHGBean>();
            // Clears the spinner down to its prompt before parsing, so an empty or failed response
            // never leaves the previous VO's SHGs selectable against a new list.
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray array = jsonObject.optJSONArray("SHG_Data");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        SHGBean item = new SHGBean();
                        item.setShgId(obj.optString("SHG_ID"));
                        item.setShgName(obj.optString("SHG_Name"));
                        shgDataList.add(item);
                    }
                    ArrayList<String> shgNames = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (SHGBean item : shgDataList) {
            names.add(item.getShgName());
        }
        return names;
    }

    /**
     * Sends the selected VO and SHG ids; both spinners must have a real choice, and both lists
     * must still match what the spinners show.
     */
    private void callGetMemberData(int position) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Repayment_Member_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> request = new HashMap<>();
        request.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        request.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        restService.setParams(request);
        restService.execute();
    }

    /**
     * Rebuilds memberDataList from Member_Data. The first element is checked for a status record
     * before any members are read.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            memberDataList = new ArrayList<>();
            // Clears the member spinner first, for the same reason the SHG spinner is cleared:
            // stale names must not stay selectable against a new list.
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray array = jsonObject.optJSONArray("Member_Data");
                if (array != null && array.length() > 0) {
                    JSONObject object = array.optJSONObject(0);
                    //Check for status code
                    if (!object.optString("Status_Code").equals("100")) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            MemberBean item = new MemberBean();
                            item.setMemberId(obj.optString("Member_ID"));
                            item.setMemberName(obj.optString("Member_Name"));
                            String adhar = obj.optString("Aadhar");
                            item.setAadhar(adhar);
                            memberDataList.add(item);
                        }
                        ArrayList<String> memberNames = getMemberNames(memberDataList);
                        Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                    } else {
                        Helper.displayDialog(mActivity, array.optJSONObject(0).optString("Status"));
                    }
                } else {
                    // An empty Member_Data array is shown as a no-members dialog; a response
                    // without the key leaves only the prompt.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (MemberBean item : memberDataList) {
            names.add(item.getMemberName());
        }
        return names;
    }

    /**
     * Requests the existing loan for the chosen VO, SHG and member; all three spinners must hold
     * real choices when this runs.
     */
    private void callGetLoanRepaymentData(int position) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseLoanRepaymentData(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Loan_Repayment_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> request = new HashMap<>();
        request.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        request.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        request.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId());
        restService.setParams(request);
        restService.execute();
    }

    /**
     * Only the first Member_Repayment_Data entry is kept, so loanRepaymentList has at most one
     * item, and the submit and projection code reads index 0.
     */
    private void parseLoanRepaymentData(String response) {
        try {
            loanRepaymentList = new ArrayList<LoanRepaymentBean>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Repayment_Data")) {
                JSONArray array = jsonObject.optJSONArray("Member_Repayment_Data");
                if (array != null && array.length() > 0) {
                    JSONObject obj = array.optJSONObject(0);
                    LoanRepaymentBean item = new LoanRepaymentBean();
                    item.setMember_ID(obj.optString("Member_ID"));
                    item.setProject_ID(obj.optString("Project_ID"));
                    item.setLoan_Type(obj.optString("Loan_Type"));
                    item.setLoan_Account_No(obj.optString("Loan_Account_No"));
                    item.setLoan_Amount(obj.optString("Loan_Amount"));
                    item.setInstallments(obj.optString("Installments"));
                    item.setOutstanding(obj.optString("Outstanding"));
                    item.setEmi_Amount(obj.optString("Emi_Amount"));
                    item.setActivity_ID(obj.optString("Activity_ID"));
                    item.setActivity_Description(obj.optString("Activity_Description"));
                    loanRepaymentList.add(item);
                    // The read-only Online layout is filled only after the record has been stored
                    // above.
                    prepopulateLoanData("Online");
                } else {
                    // With no loan returned, the details section is hidden and a dialog says so;
                    // loanRepaymentList is left empty.
                    member_details_layout.setVisibility(View.GONE);
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_loan_for_member));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the details section and the selected member's Aadhar in masked form. It then switches
     * between two layouts: Offline shows editable loan fields and the activity, purpose and date
     * rows, while Online shows read-only text views filled from the fetched loan and hides the
     * manual-only rows. Each branch sets every view's visibility, so switching back and forth
     * leaves no row from the other mode showing.
     */
    private void prepopulateLoanData(String type) {
        member_details_layout.setVisibility(View.VISIBLE);
        tv_aadhar_no.setText(Helper.getMaskedAadharNo(memberDataList.get(
                sp_member.getSelectedItemPosition() - 1).getAadhar()));
        if (type.equals("Offline")) {
            ll_activity.setVisibility(View.VISIBLE);
            ll_purpose.setVisibility(View.VISIBLE);
            lyt_loan_account_no.setVisibility(View.GONE);
            ll_loan_date.setVisibility(View.VISIBLE);
            tv_loan_outstanding.setVisibility(View.GONE);
            tv_Loan_account_no.setVisibility(View.GONE);
            tv_Loan_amount.setVisibility(View.GONE);
            tv_installments.setVisibility(View.GONE);
            tv_emi_amount.setVisibility(View.GONE);

            et_loan_outstanding.setVisibility(View.VISIBLE);
            et_Loan_account_no.setVisibility(View.VISIBLE);
            et_Loan_amount.setVisibility(View.VISIBLE);
            et_installments.setVisibility(View.VISIBLE);
            et_emi_amount.setVisibility(View.VISIBLE);
        } else {
            // The text views are filled only when a loan record exists; otherwise they keep their
            // earlier text.
            if (loanRepaymentList != null && loanRepaymentList.size() > 0) {
                LoanRepaymentBean loanBean = loanRepaymentList.get(0);
                // Selects the project spinner entry whose id matches the loan's Project_ID, or the
                // prompt when none matches, and validateEntries then rejects the form.
                sp_project.setSelection(getProjectPosition());
                tv_loan_outstanding.setText(loanBean.getOutstanding());
                tv_Loan_account_no.setText(loanBean.getLoan_Account_No());
                tv_Loan_amount.setText(loanBean.getLoan_Amount());
                tv_installments.setText(loanBean.getInstallments());
                tv_emi_amount.setText(loanBean.getEmi_Amount());
            }
            ll_activity.setVisibility(View.GONE);
            ll_purpose.setVisibility(View.GONE);
            lyt_loan_account_no.setVisibility(View.VISIBLE);
            ll_loan_date.setVisibility(View.GONE);
            tv_loan_outstanding.setVisibility(View.VISIBLE);
            tv_Loan_account_no.setVisibility(View.VISIBLE);
            tv_Loan_amount.setVisibility(View.VISIBLE);
            tv_installments.setVisibility(View.VISIBLE);
            tv_emi_amount.setVisibility(View.VISIBLE);

            et_loan_outstanding.setVisibility(View.GONE);
            et_Loan_account_no.setVisibility(View.GONE);
            et_Loan_amount.setVisibility(View.GONE);
            et_installments.setVisibility(View.GONE);
            et_emi_amount.setVisibility(View.GONE);
        }
    }

    /**
     * Its public signature with a View parameter is the form Android requires for a handler named
     * in a layout's onClick attribute. Nothing is sent unless every check in validateEntries
     * passes.
     */
    public void clickSubmit(View view) {
        if (validateEntries()) {
            insertLoanRepaymentData();
        }
    }

    /**
     * Builds the JSON body and posts it. An empty body means building it threw, and an error alert
     * is shown instead of sending.
     */
    private void insertLoanRepaymentData() {
        String requestBody = prepareLoanRepaymentDataString();
        if (requestBody.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The server's reply counts as success only if it contains the text Success; the
                // activity then closes after the user confirms the alert. Any other reply is shown
                // as it is, and the form stays open for another try.
                if (response.contains("Success")) {
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            finish();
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
            public void onError(int errorCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Insert_Loan_Repayment, Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait)).execute();
    }

    /**
     * Builds the repayment JSON from the current selections. The Yes radio takes loan details from
     * the spinners and edit texts and marks the loan Offline; otherwise they come from the fetched
     * loan record and the loan is marked Online. Any exception, such as no fetched record in
     * Online mode, returns an empty string, which the caller treats as failure.
     */
    private String prepareLoanRepaymentDataString() {
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("District_ID", userDetails.getDist_id());
            obj.put("Mandal_ID", userDetails.getMandal_id());
            // Spinner position minus one indexes the matching list, the same mapping used when the
            // request for each list was built.
            obj.put("VO_ID", voaDataList.get(sp_vo.getSelectedItemPosition() - 1).getVoID());
            obj.put("SHG_ID", shgDataList.get(sp_shg.getSelectedItemPosition() - 1).getShgId());
            obj.put("Member_ID", memberDataList.get(sp_member.getSelectedItemPosition() - 1).getMemberId());
            obj.put("mem_uid", memberDataList.get(sp_member.getSelectedItemPosition() - 1).getAadhar());

            // Only the Yes radio selects manual values; with neither radio checked the Online
            // branch runs and needs loanRepaymentList to hold a record.
            if (rb_loan_disbursed_yes.isChecked()) {
                obj.put("Project_Type_ID", projectTypeList.get(sp_project.getSelectedItemPosition() - 1).getITEM_ID());
                obj.put("Activity_ID", activityList.get(sp_activity.getSelectedItemPosition() - 1).getITEM_ID());
                obj.put("Loan_Purpose_ID", purposeList.get(sp_purpose.getSelectedItemPosition() - 1).getITEM_ID());
                obj.put("Loan_Amount", et_Loan_amount.getText().toString());
                obj.put("Member_Biometric", "Y");
                obj.put("biometric_dev_id", DEVICE_SERIAL_NO);
                obj.put("Loan_Disbursed", "Offline");
                // Loan_Type is sent as the project type id in this branch and in the Online one.
                obj.put("Loan_Type", projectTypeList.get(sp_project.getSelectedItemPosition() - 1).getITEM_ID());
                obj.put("Installments", et_installments.getText().toString());
                obj.put("Loan_Date", et_loan_date.getText().toString());
                obj.put("Loan_Outstanding", et_loan_outstanding.getText().toString());
                obj.put("EMI_Amount", et_emi_amount.getText().toString());

            } else {
                // The Online branch sends an empty Loan_Purpose_ID and Loan_Date because those
                // fields are not collected in that mode.
                LoanRepaymentBean loanRepaymentBean = loanRepaymentList.get(0);
                obj.put("Project_Type_ID", loanRepaymentBean.getProject_ID());
                obj.put("Activity_ID", loanRepaymentBean.getActivity_ID());
                obj.put("Loan_Purpose_ID", "");
                obj.put("Loan_Amount", loanRepaymentBean.getLoan_Amount());
                obj.put("Member_Biometric", "Y");
                obj.put("biometric_dev_id", DEVICE_SERIAL_NO);
                obj.put("Loan_Disbursed", "Online");
                obj.put("Loan_Type", loanRepaymentBean.getProject_ID());
                obj.put("Installments", loanRepaymentBean.getInstallments());
                obj.put("Loan_Date", "");
                obj.put("Loan_Outstanding", loanRepaymentBean.getOutstanding());
                obj.put("EMI_Amount", loanRepaymentBean.getEmi_Amount());
            }

            // These fields are sent in both modes; the declaration and awareness fields always go
            // as empty strings.
            obj.put("Repayment_Amount", et_repayment_amount.getText().toString());
            obj.put("VO_Declaration", "");
            obj.put("SHG_Declaration", "");
            obj.put("Loan_With_Own_Intrest", "");
            obj.put("Loan_Amount_Credited_SHG_Account", "");
            obj.put("Receive_Amount_From_SHG", "");
            obj.put("Aware_Of_Repayment_Process", "");
            str = obj.toString();

        } catch (Exception ex) {

            ex.printStackTrace();

        }
        return str;
    }

    private String getActivityId() {
        String activityName = tv_activity.getText().toString();
        for (ItemBean item : activityList) {
            if (item.getITEM_NAME().equals(activityName)) {
                return item.getITEM_ID();
            }
        }
        return "";
    }

    /**
     * Returns the spinner position for the loan's Project_ID: the list index plus one for the
     * prompt, or 0 when no id matches. Example: with ids 1, 2 and 4 and a Project_ID of 4, the
     * match is at i = 2 and the method returns 3.
     */
    private int getProjectPosition() {
        String projectId = loanRepaymentList.get(0).getProject_ID();
        for (int i = 0; i < projectTypeList.size(); i++) {
            ItemBean item = projectTypeList.get(i);
            if (item.getITEM_ID().equals(projectId)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure, as an alert or as an
     * error on the field. Manual loan fields are checked only when Yes is chosen. The repayment
     * amount, the consent box and a completed biometric match are required in both modes.
     */
    private boolean validateEntries() {
        boolean valid = true;
        if (sp_vo.getSelectedItemPosition() == 0) {
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.vo));
        } else if (sp_shg.getSelectedItemPosition() == 0) {
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.shg));
        } else if (sp_member.getSelectedItemPosition() == 0) {
            valid = false;

            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.member));
        } else if (sp_project.getSelectedItemPosition() == 0) {
            // This check runs in both modes; in Online mode the project spinner is set by
            // getProjectPosition, so a loan whose project id is not in the master list fails here.
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.project_type));
        } else if (rb_loan_disbursed_yes.isChecked() && sp_activity.getSelectedItemPosition() == 0) {
            // Activity and purpose are checked only for manual entry, since the Online layout
            // hides those rows.
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.activity));
        } else if (rb_loan_disbursed_yes.isChecked() && sp_purpose.getSelectedItemPosition() == 0) {
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.purpose));
        } else if (rb_loan_disbursed_yes.isChecked() && (et_loan_date.getText().toString() == null || et_loan_date.getText().toString().isEmpty())) {
            valid = false;
            Helper.AlertMsg(this, getString(R.string.select_item) + getString(R.string.loan_date));
        } else if (rb_loan_disbursed_yes.isChecked() && Helper.getETValue(et_Loan_amount).equals("")) {
            // The empty-amount check must come before the two cap checks, because they call
            // Integer.parseInt on the same text.
            valid = false;
            Helper.setETError(et_Loan_amount, getString(R.string.please_enter) + " " + getString(R.string.loan_amount));
        } else if (rb_loan_disbursed_yes.isChecked() && projectTypeList.get(sp_project.getSelectedItemPosition() - 1).getITEM_ID().equals("4") && Integer.parseInt(Helper.getETValue(et_Loan_amount)) > 10000) {
            // Project type id 4 caps the manual loan amount at 10000; any other type is capped at
            // 50000 by the next check. Example: 12000 fails under type 4 but passes under type 2,
            // while 60000 fails under both.
            valid = false;
            Helper.setETError(et_Loan_amount, getResources().getString(R.string.cif_loan_should_be_more, "10,0000"));
        } else if (rb_loan_disbursed_yes.isChecked() && Integer.parseInt(Helper.getETValue(et_Loan_amount)) > 50000) {
            valid = false;
            Helper.setETError(et_Loan_amount, getResources().getString(R.string.cif_loan_should_be_more, "50,0000"));
        } else if (rb_loan_disbursed_yes.isChecked() && Helper.getETValue(et_installments).equals("")) {
            valid = false;
            Helper.setETError(et_installments, getString(R.string.please_enter) + " " + getString(R.string.installments));
        } else if (rb_loan_disbursed_yes.isChecked() && Helper.getETValue(et_emi_amount).equals("")) {
            valid = false;
            Helper.setETError(et_emi_amount, getString(R.string.please_enter) + " " + getString(R.string.emi));
        } else if (rb_loan_disbursed_yes.isChecked() && Helper.getETValue(et_loan_outstanding).equals("")) {
            valid = false;
            Helper.setETError(et_loan_outstanding, getString(R.string.please_enter) + " " + getString(R.string.loan_outstanding));
        } else if (Helper.getETValue(et_repayment_amount).equals("")) {
            // The repayment amount is the one amount field required in both modes.
            valid = false;
            Helper.setETError(et_repayment_amount, getString(R.string.please_enter) + " " + getString(R.string.repayment_amount));
        } else if (!cb_biometric_consent_message.isChecked()) {
            valid = false;
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
        } else if (!isBioAuthenticated) {
            // Runs last, so the user sees form errors before being asked to capture a fingerprint.
            valid = false;
            Helper.AlertMsg(this, getString(R.string.capture_biometric));

        }
        return valid;
    }


    /**
     * The first capture needs a location: with none stored, GPSActivity is started with the GPS
     * provider, and its result starts the fingerprint capture. Once gpsData is set it is reused,
     * and each tap captures at once with device code 1.
     */
    public void clickCaptureFingerprint(View view) {
        if (gpsData == null || gpsData.equals("")) {
            Intent i = new Intent(this, GPSActivity.class);
            i.putExtra("PROVIDER", "gps");
            startActivityForResult(i, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        } else {
            IsStarTekDeviceSelected = 1;
            captureFingerPrint();
        }
    }

    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button starttek_device, mantra_device, next_device, irish_device;
        starttek_device = (Button) dialog.findViewById(R.id.starttek_device);
        mantra_device = (Button) dialog.findViewById(R.id.myntra_device);
        next_device = (Button) dialog.findViewById(R.id.next_device);
        irish_device = (Button) dialog.findViewById(R.id.irish_device);
        starttek_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });
        mantra_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });
        next_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });
        irish_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 4;
                captureIrishieldData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts the RD service fingerprint capture with the PID options XML from createPidOptXML.
     * Request code 2 sends the result to the PID_DATA branch of onActivityResult. If no app
     * handles the action, startActivityForResult throws and the fingerprint-device error is shown.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
        }
    }

    private void captureMantraFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String pidOptions = getPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    private void captureNextFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            String pidOptions = getPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    private void captureIrishieldData() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            String pidOptions = getIrishPIDOptions();
            intent.putExtra("PID_OPTIONS", pidOptions);
            startActivityForResult(intent, 2);
        } catch (Exception ex) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }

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
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }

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
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }

    /**
     * Routes every result this activity asks for: GPS fixes, RD service INFO chains, PID capture
     * results and several diagnostic results shown as dialogs. Only RESULT_OK with non-null data
     * is processed, so a cancelled capture or a cancelled GPS request changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && null != data) {
            try {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                        // The location and time are stored before the capture starts, because
                        // prepareAuthRequestBody reads gpsData when that capture comes back.
                        gpsData = data.getExtras().getString("gps_data");
                        dateTimeFromGPS = data.getExtras().getLong("gps_time");
                        dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                        IsStarTekDeviceSelected = 1;
                        captureFingerPrint();

                    } else if (requestCode == 9000) {
                        // Handles one fingerprint INFO result, then asks the next service in list,
                        // if any, for its INFO. The chain ends when listCount reaches
                        // foundPackCount.
                        String nmPoints = data.getStringExtra("RD_SERVICE_INFO");
                        // NOTREADY is tested before READY because the text NOTREADY also contains
                        // READY; in the other order a service that is not ready would count as
                        // ready.
                        if (nmPoints != null && nmPoints.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (nmPoints != null && nmPoints.contains("READY")) {
                            isRDReady = true;
                        }
                        // Example with two services, A and B: ScanRDServices asks A with listCount
                        // at 0; A's result raises it to 1, which is below 2, so B is asked; B's
                        // result raises it to 2 and the chain stops with B's state in isRDReady.
                        listCount++;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            intent.setPackage(foundPackName);
                            startActivityForResult(intent, 9000);
                        }
                    } else if (requestCode == 8000) {
                        // The iris chain works the same way over listIrish, and at its end it
                        // shows the device-specific error if the last service was not ready.
                        String nmPoints = data.getStringExtra("RD_SERVICE_INFO");
                        if (nmPoints != null && nmPoints.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (nmPoints != null && nmPoints.contains("READY")) {
                            isRDReady = true;
                        }
                        listCount++;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            intent.setPackage(foundPackName);
                            startActivityForResult(intent, 8000);
                        } else if (!isRDReady) {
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
                    } else if (requestCode >= 100) {
                        // Checked after 8000 and 9000, which are also at least 100, so only other
                        // codes of 100 and up reach here; it shows the RD service and device info
                        // XML, or a placeholder when an extra is missing.
                        String strRDServiceResult = data.getStringExtra("RD_SERVICE_INFO");
                        if (strRDServiceResult != null) {
                            showMessageDialogue(strRDServiceResult, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }
                        String strRDCertificationResult = data.getStringExtra("DEVICE_INFO");
                        if (strRDCertificationResult != null) {
                            showMessageDialogue(strRDCertificationResult, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                        }
                    } else if (requestCode == 2) {
                        // Request code 2 is the capture result; its PID XML goes straight into
                        // parsing and authentication.
                        String nmPoints = data.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(nmPoints);
                    } else if (requestCode == 3) {
                        // firmware result is not handled
                    } else if (requestCode == 13)//interface claim result
                    {
                        // Codes 13 to 19 each show the string extra named for that operation in a
                        // dialog, and nothing when the extra is absent.
                        String strClaimResult = data.getStringExtra("CLAIM");
                        if (strClaimResult != null) {
                            showMessageDialogue(strClaimResult, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) //interface release result
                    {
                        String strReleaseResult = data.getStringExtra("RELEASE");
                        if (strReleaseResult != null) {
                            showMessageDialogue(strReleaseResult, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) //set registration result
                    {
                        String strSetRegResult = data.getStringExtra("SET_REG");
                        if (strSetRegResult != null) {
                            showMessageDialogue(strSetRegResult, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) //get registration result
                    {
                        String strGetRegResult = data.getStringExtra("GET_REG");
                        if (strGetRegResult != null) {
                            showMessageDialogue(strGetRegResult, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) //revoke registration result
                    {
                        String strRevokeRegResult = data.getStringExtra("REVOKEREG");
                        if (strRevokeRegResult != null) {
                            showMessageDialogue(strRevokeRegResult, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) // set link result
                    {
                        String strSetLinkResult = data.getStringExtra("SETLINKS");
                        if (strSetLinkResult != null) {
                            showMessageDialogue(strSetLinkResult, "SET LINK RESULT");
                        }
                    }
                } else if (resultCode == 0) {
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void getDeviceSerialNo(String nmPoints) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(nmPoints));
            Document doc = builder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("DeviceInfo");
            if (nodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {
                Element nNode = (Element) nodeList.item(0);
                String mi = nNode.getAttribute("mi");
                Element DeviceInfo = (Element) nNode.getElementsByTagName("additional_info").item(0);
                Element deviceSerialNo = (Element) (DeviceInfo.getElementsByTagName("Param").item(0));
                DEVICE_SERIAL_NO = deviceSerialNo.getAttribute("value");

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Parses the captured PID XML. Only a result of SUCCESS goes on to the authentication request;
     * any other result, whether errInfo or exception text, is shown together with the
     * device-specific connection message. The raw PID XML is then written to a file on both paths.
     */
    private void callFingerPrintAuthService(String nmPoints) {
        String result = parsePIDXMLData(nmPoints);
        // The parse result is shown as a short toast on both paths, before the auth request or
        // error alert.
        Helper.showToast(mActivity, "status ::" + result);
        if (result.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(this, result + ". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(this, result + ". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(this, result + ". " + getResources().getString(R.string.error_connect_device_next));
            } else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(this, result + ". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }
        savePIDDataToFile(nmPoints);

    }

    /**
     * Writes the given text to PIDData.txt in the app's internal files directory. FileOutputStream
     * without append truncates the file, so each call replaces the previous contents;
     * createNewFile does nothing when the file already exists. Failures are logged only.
     */
    private void savePIDDataToFile(String data) {
        try {
            File myFile = new File(getFilesDir(), "PIDData.txt");
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(data);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Returns SUCCESS after copying the PID fields into pidDataHashmap, the device's errInfo when
     * errCode is not 0, or the exception text when parsing fails. getElementsByTagName yields only
     * elements, so the node-type test passes whenever a PidData element exists; with none, item(0)
     * is null, and the exception text is returned.
     */
    private String parsePIDXMLData(String nmPoints) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(nmPoints));
            Document doc = builder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("PidData");
            if (nodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {
                // The map is replaced before errCode is checked, so a failed capture also discards
                // the fields from any earlier capture.
                pidDataHashmap = new HashMap<>();
                Element nNode = (Element) nodeList.item(0);
                Element Resp = (Element) nNode.getElementsByTagName("Resp").item(0);
                String ErrCode = Resp.getAttribute("errCode");
                // errCode 0 marks a good capture here; any other value returns errInfo, which
                // callFingerPrintAuthService shows instead of sending a request.
                if (!ErrCode.equals("0")) {
                    return Resp.getAttribute("errInfo");
                }
                // Each node value is the first text child of the first matching descendant, or an
                // empty string when the element or its text is missing.
                pidDataHashmap.put("Data", getNodeValue("Data", nNode));
                Element dataElement = (Element) nNode.getElementsByTagName("Data").item(0);
                String dataType = dataElement.getAttribute("type");
                pidDataHashmap.put("type", dataType);
                pidDataHashmap.put("Skey", getNodeValue("Skey", nNode));
                pidDataHashmap.put("Hmac", getNodeValue("Hmac", nNode));
                Element Skey = (Element) nNode.getElementsByTagName("Skey").item(0);
                // The Skey ci attribute is stored under the key ci, and prepareAuthRequestBody
                // writes it back onto its Skey element.
                String ci = Skey.getAttribute("ci"); //certificateIdentifier
                pidDataHashmap.put("ci", ci);
                // The DeviceInfo attributes copied here become the Meta attributes of the auth
                // request; a missing attribute is stored as an empty string, since getAttribute
                // returns that for absent attributes.
                Element DeviceInfo = (Element) nNode.getElementsByTagName("DeviceInfo").item(0);
                pidDataHashmap.put("dpId", DeviceInfo.getAttribute("dpId"));
                pidDataHashmap.put("rdsId", DeviceInfo.getAttribute("rdsId"));
                pidDataHashmap.put("rdsVer", DeviceInfo.getAttribute("rdsVer"));
                pidDataHashmap.put("dc", DeviceInfo.getAttribute("dc"));
                pidDataHashmap.put("mi", DeviceInfo.getAttribute("mi"));
                pidDataHashmap.put("mc", DeviceInfo.getAttribute("mc"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.toString();
        }
        return "SUCCESS";
    }

    private void checkFingerprintAuthentication() {
        String[] parameterNames = getPIDKeys();
        String[] parameterValues = getPIDValues();
        SoapService service = null;
        service = new SoapService(this, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                parseAuthResponse(response);
            }

            @Override
            public void onError(int errorCode, String message) {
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
        }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL, IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, parameterNames, parameterValues, true, getString(R.string.fingerprint_checking));
        service.execute();
    }

    private void parseAuthResponse(String response) {
        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));

            Document doc = builder.parse(is);
            NodeList nodeList = doc.getElementsByTagName("string");

            for (int i = 0; i < nodeList.getLength(); i++) {

                Node node = nodeList.item(i);

                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) node;
                    fingerPrintStatusList.add(getChildNodeValue(elem));

                }
            }
            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint_status.setVisibility(View.VISIBLE);
                } else {
                    tv_fingerprint_status.setVisibility(View.GONE);
                    Helper.AlertMsg(this, "Auth Response : " + "\n" + "Status:" + fingerPrintStatusList.get(1) + "\nMessage:" + fingerPrintStatusList.get(2));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text content of the first node with the given tag name in
     * the context of the given parent node.
     *
     * @param tagName the name of the child node whose text content is
     *                desired
     * @param parent  the parent node for which the child is sought
     * @return the text content of the child node with the given tag name
     */
    protected String getNodeValue(String tagName, Element parent) {
        String result = "";

        // getElementsByTagName searches every descendant, not only direct children, so the first
        // match in document order wins. Only TEXT_NODE children count: a CDATA child is skipped,
        // and the method returns an empty string when no text child exists.
        NodeList nodeList = parent.getElementsByTagName(tagName);
        Node node = nodeList.item(0);
        if (node != null && node.hasChildNodes()) {
            Node child = node.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    result = child.getNodeValue();
                    return result;
                }
                child = child.getNextSibling();
            }
        }
        return result;
    }

    /**
     * Returns the text content of the given element's child node.
     *
     * @param parent the parent node
     * @return the text content of the first child node, if it is a text
     * node; else the empty string.
     */
    protected String getChildNodeValue(Element parent) {
        String result = "";
        Node child = parent.getChildNodes().item(0);

        if (child != null && child.getNodeType() == Node.TEXT_NODE) {
            result = child.getNodeValue();
        }
        return result;
    }

    private String[] getPIDValues() {
        String[] parameterValues = {memberDataList.get(sp_member.getSelectedItemPosition() - 1).getAadhar(),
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
                pidDataHashmap.get("mc"),
        };
        return parameterValues;
    }


    /**
     * Builds the fingerprint PidOptions XML with DOM: one finger of type 2, format 0, PID version
     * 2.0, timeout 20000 and the environment from Constant, plus an empty Demo element and one
     * CustOpts Param. The serialized string is what the RD service receives as PID_OPTIONS.
     */
    private String createPidOptXML() {
        String pidFormat = "0";
        String bioRequiredType = "2";
        String envValue = Constant.BIOMETRIC_PID_ENVIRONMENT;
        String envType = Constant.BIOMETRIC_PID_ENVIRONMENT;
        String value = "";
        try {
            bioRequiredType = String.valueOf(2);
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            // Namespace awareness and standalone mode affect only how the declaration and names
            // are written; the document uses no namespaces.
            docFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);

            // root element
            Element rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);

            Element optsChild = doc.createElement("Opts");
            rootElement.appendChild(optsChild);

            Attr attr1 = doc.createAttribute("fCount");
            attr1.setValue(String.valueOf(1));
            optsChild.setAttributeNode(attr1);

            Attr attr2 = doc.createAttribute("fType");
            attr2.setValue(bioRequiredType);
            optsChild.setAttributeNode(attr2);

            Attr attr3 = doc.createAttribute("iCount");
            attr3.setValue("0");
            optsChild.setAttributeNode(attr3);

            Attr attr4 = doc.createAttribute("iType");
            // Attributes such as iType, pType, otp and wadh are written with empty values, not
            // left out, so every Opts attribute appears in the output.
            attr4.setValue("");
            optsChild.setAttributeNode(attr4);

            Attr attr5 = doc.createAttribute("pCount");
            attr5.setValue("0");
            optsChild.setAttributeNode(attr5);

            Attr attr6 = doc.createAttribute("pType");
            attr6.setValue("");
            optsChild.setAttributeNode(attr6);

            Attr attr7 = doc.createAttribute("format");
            attr7.setValue(pidFormat);
            optsChild.setAttributeNode(attr7);

            Attr attr8 = doc.createAttribute("pidVer");
            attr8.setValue("2.0");
            optsChild.setAttributeNode(attr8);

            Attr attr9 = doc.createAttribute("timeout");
            attr9.setValue("20000");
            optsChild.setAttributeNode(attr9);

            Attr attr10 = doc.createAttribute("otp");
            attr10.setValue("");
            optsChild.setAttributeNode(attr10);

            Attr attr11 = doc.createAttribute("env");
            attr11.setValue(envType);
            optsChild.setAttributeNode(attr11);

            Attr attr12 = doc.createAttribute("wadh");
            attr12.setValue("");
            optsChild.setAttributeNode(attr12);

            Attr attr13 = doc.createAttribute("posh");
            attr13.setValue("UNKNOWN");
            optsChild.setAttributeNode(attr13);

            Element demoChild = doc.createElement("Demo");
            demoChild.setTextContent("");
            rootElement.appendChild(demoChild);

            Element customOptsChild = doc.createElement("CustOpts");
            rootElement.appendChild(customOptsChild);

            // CustOpts holds one Param named ValidationKey whose value is an empty string.
            Element paramChild = doc.createElement("Param");
            customOptsChild.appendChild(paramChild);

            Attr attrParamName = doc.createAttribute("name");
            attrParamName.setValue("ValidationKey");
            paramChild.setAttributeNode(attrParamName);

            Attr attrParamValue = doc.createAttribute("value");
            attrParamValue.setValue("");
            paramChild.setAttributeNode(attrParamValue);
            // STANDALONE yes puts standalone="yes" in the XML declaration, matching
            // setXmlStandalone above.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
            // Line breaks are removed so the options go to the capture app as a single line.
            value = sw.getBuffer().toString().replaceAll("\n|\r", "");
            // Turns escaped angle brackets back into markup and then folds a Demo element nested
            // inside another Demo into one; these are plain text replacements on the serialized
            // string.
            value = value.replaceAll("&lt;", "<");
            value = value.replaceAll("&gt;", ">");
            value = value.replace("<Demo><Demo", "<Demo");
            value = value.replace("</Demo></Demo>", "</Demo>");

        } catch (Exception ex) {
            // On failure a dialog shows the exception message and the method returns an empty
            // string, which captureFingerPrint still sends as PID_OPTIONS.
            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
        }
        return value;
    }

    /**
     * Shows a dialog that can only be closed with its OK button, since back and outside touches
     * are disabled.
     */
    private void showMessageDialogue(String message, String title) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Unregisters the receiver registered in initialiseRDService; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * matched.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers the USB receiver for attach and detach broadcasts, scans the connected devices for
     * the listed product and vendor ids, and then starts an RD service scan whatever the result of
     * that scan.
     */
    private void initialiseRDService() {
        manager = (UsbManager) getSystemService(USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);
        HashMap<String, UsbDevice> deviceList = null;
        UsbDevice mDevice = null;
        deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            if ((device.getProductId() == 33312 && device.getVendorId() == 3018) || (device.getProductId() == 33312 && device.getVendorId() == 2873)
                    || (device.getProductId() == 33296 && device.getVendorId() == 2873) || (device.getProductId() == 33317 && device.getVendorId() == 3018)) {
                mDevice = device;
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Asks the package manager for activities reachable by an intent limited to selectedPackage.
     * With none found, the install-service toast is shown once, guarded by storeOpened; any later
     * find clears the flag so the toast can show again.
     */
    private void SearchPackageName() {
        Intent intent;
        PackageManager pm = getPackageManager();
        intent = new Intent();
        intent.setPackage(selectedPackage);
        List<ResolveInfo> packs = pm.queryIntentActivities(intent, 0);
        int cnt = packs.size();
        if (cnt <= 0 && !storeOpened) {
            storeOpened = true;

            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            storeOpened = false;
        }
    }

    /**
     * Finds the installed RD services and starts an INFO request chain whose results land in
     * onActivityResult. Fingerprint services come first; iris services are queried only when no
     * fingerprint service exists. With neither, the install toast is shown once.
     */
    private void ScanRDServices() {
        Intent intent;
        PackageManager pm = getPackageManager();
        intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        list = pm.queryIntentActivities(intent, 0);
        // The chain counters are reset before the queries, so a new scan started by a USB attach
        // begins again from the first package.
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;
        intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pm.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            for (final Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                String s = ((ResolveInfo) iterator.next()).activityInfo.applicationInfo.packageName;
                if (!s.trim().contains("com.pritetec.registersdk"))
                    continue;
                break;
            }
            // foundPackCount is set to the full list size, and the 9000 branch stops the chain
            // when listCount reaches it.
            foundPackCount = list.size();
            // With more than one service, only the first is asked here and the rest follow one at
            // a time from onActivityResult.
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                intent1.setPackage(foundPackName);
                startActivityForResult(intent1, 9000);
            } else {
                // With exactly one service, this loop runs once and starts its single INFO
                // request.
                for (final Iterator iterator1 = list.iterator(); iterator1.hasNext(); ) {
                    foundPackName = ((ResolveInfo) iterator1.next()).activityInfo.applicationInfo.packageName.trim();
                    Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    intent2.setPackage(foundPackName);
                    startActivityForResult(intent2, 9000);
                }

            }
        } else if (listIrish.size() > 0) {
            // The iris chain starts at index 0 and goes on through listIrish in the 8000 branch.
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent intent1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                intent1.setPackage(foundPackName);
                startActivityForResult(intent1, 8000);
            }
        } else if (!storeOpened) {
            storeOpened = true;
            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it in a JSON data field and posts
     * it. A SUCCESS result shows the matched message for the device type, sets isBioAuthenticated
     * and swaps the fingerprint button for the status text. Other results are shown as alerts. A
     * failure while building or encrypting, such as gpsData without a hyphen, is logged and shown
     * as an alert, and no request is sent.
     */
    private void checkSyntizenBiometricService() {
        try {
            String originalString = prepareAuthRequestBody();
            String encryptedString = AESCrypto.encrypt(originalString);
            String requestBody = prepareSyntizenRequest(encryptedString);
            new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    String result = parseBiometricResponse(response);
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint_status.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(mActivity, result);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(TAG, "error :" + message);
                    Helper.AlertMsg(mActivity, message);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait)).execute();
        } catch (Exception ex) {
            Log.e(TAG, "Auth request failed", ex);
            Helper.AlertMsg(mActivity, ex.toString());
        }

    }

    /**
     * Returns the JSON object whose only field, data, holds the encrypted string, or an empty
     * string if building it fails.
     */
    private String prepareSyntizenRequest(String strEncyData) {
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("data", strEncyData);
            str = obj.toString();
        } catch (Exception ex) {
            str = "";
        }
        return str;
    }

    /**
     * Treats the response as a success when ret is y or err is 000, and then stores rrn. Otherwise
     * it returns a status and message line built from err and errdesc. CRLF pairs are removed
     * before parsing; if parsing fails, the exception message is returned and shown as the result.
     */
    private String parseBiometricResponse(String response) {
        String result = "";
        try {
            response = response.replaceAll("\r\n", "");
            JSONObject obj = new JSONObject(response);
            // Either condition is enough: a response with ret y passes whatever its err, and one
            // with err 000 passes whatever its ret.
            if (obj.optString("ret").equals("y") || obj.optString("err").equals("000")) {
                result = "SUCCESS";
                BIOMETRIC_RRN = obj.optString("rrn");
            } else {
                result = "Auth Response : " + "\n" + "Status:" + obj.optString("err") + "\nMessage:" + obj.optString("errdesc");
            }
        } catch (Exception ex) {
            result = ex.getMessage();
        }
        return result;
    }

    /**
     * Builds the SynAuth request XML by string concatenation: location and fixed attributes on the
     * root, then Meta, Skey, Data and Hmac filled from pidDataHashmap. A capture must have parsed
     * successfully first, so that the map holds every key.
     */
    private String prepareAuthRequestBody() {
        StringBuilder strRequest = new StringBuilder();
        // gpsData is split at its first hyphen: latitude is the text before it and longitude the
        // text after, so 17.385-78.486 gives lat 17.385 and lon 78.486. Without a hyphen, indexOf
        // returns -1 and substring throws, which the caller catches.
        strRequest.append("<SynAuth " + "lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        strRequest.append(" " + "lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        strRequest.append(" " + "devmacid=\"11:22:33:44:55\"");
        strRequest.append(" " + "devid=\"11:22:33:44:55\"");
        strRequest.append(" " + "devsrno=\"MFS1002938945\"");
        strRequest.append(" " + "rc=\"Y\"");
        strRequest.append(" " + "shrc=\"Y\"");
        strRequest.append(" " + "ver=\"2.5\"");
        // Device code 4 sends service type 03 and every other code sends 24, so this must change
        // together with the device code in IsStarTekDeviceSelected.
        if (IsStarTekDeviceSelected == 4) {
            strRequest.append(" " + "sertype=\"03\"");
        } else {
            strRequest.append(" " + "sertype=\"24\"");
        }
        strRequest.append(" " + "env=\"2\"");
        // The uid is the selected member's Aadhar, so the member spinner must still point at the
        // member whose finger was captured; changing members clears isBioAuthenticated for that
        // reason.
        strRequest.append(" " + "uid=\"" + memberDataList.get(sp_member.getSelectedItemPosition() - 1).getAadhar() + "\"");
        strRequest.append(" " + "slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        // rrn and ref both take the same value from Helper.getTodayDate.
        strRequest.append(" " + "rrn=\"" + Helper.getTodayDate() + "\"");
        strRequest.append(" " + "ref=\"" + Helper.getTodayDate() + "\"");
        strRequest.append(">");
        // Meta attributes come from the DeviceInfo attributes that parsePIDXMLData stored.
        strRequest.append("<Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        strRequest.append(" " + "rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        strRequest.append(" " + "rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        strRequest.append(" " + "dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        strRequest.append(" " + "udc=\"" + "MFS1002938945" + "\"");
        strRequest.append(" " + "mi=\"" + pidDataHashmap.get("mi") + "\"");
        strRequest.append(" " + "mc=\"" + pidDataHashmap.get("mc") + "\"");
        strRequest.append("/>");
        strRequest.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\"");
        strRequest.append(">");
        // Skey, Data and Hmac are copied as they were returned by the capture app, without
        // re-encoding.
        strRequest.append(pidDataHashmap.get("Skey"));
        strRequest.append("</Skey>");
        // The Data element is always written with type X; the type attribute stored from the
        // capture is not used here.
        strRequest.append("<Data type=\"X\"");
        strRequest.append(">");
        strRequest.append(pidDataHashmap.get("Data"));
        strRequest.append("</Data>");
        strRequest.append("<Hmac>");
        strRequest.append(pidDataHashmap.get("Hmac"));
        strRequest.append("</Hmac>");
        strRequest.append("</SynAuth>");
        return strRequest.toString();
    }

    private String[] getPIDKeys() {
        String[] parameters = {"uid_num", "agency_name", "agency_code", "encryptedPid", "encSessionKey", "encHmac", "certificateIdentifier", "dataType", "udc", "rdsId", "rdsVer", "dpId", "dc", "mi", "mc"
        };
        return parameters;
    }

}
