/*
 * Drives a loan verification screen. The user picks a VO, then an SHG, then a member from
 * cascading spinners, and each choice sends a REST call whose JSON fills the next spinner; the
 * member choice loads that member's loan, which is shown read-only. Before submission the member
 * must pass a biometric check: the screen gets a GPS fix, lets the user pick one of four capture
 * devices, sends PID_OPTIONS to an Aadhaar RD service app, parses the returned PID XML into
 * pidDataHashmap and posts an AES-encrypted auth request built from it. A USB broadcast receiver
 * and ScanRDServices probe the installed RD services through a chain of INFO results handled in
 * onActivityResult. Submission checks the answers and consent, then posts a JSON verdict built
 * from the first loan record, and separate OTP and e-KYC buttons reuse the same encrypt-and-post
 * path.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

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
import android.util.Base64;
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
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.MemberLoanBean;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.CIFLoanBean;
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
 * Keeps all screen state in mutable fields shared by the UI callbacks, the REST listeners and
 * onActivityResult, all of which run on the main thread of one activity instance.
 */
public class CIFLoanVerificationActivity extends BaseActivity {
    private TextView tvDistrict;
    private TextView tvMandal;
    private TextView tvRole;
    private TextView tvName;
    private ImageView iv_fingerprint;
    private TextView tv_fingerprint_status;
    private TextView tv_question_1;
    private TextView tv_question_2;
    private TextView tv_question_3;
    private Spinner sp_vo;
    private Spinner sp_shg;
    private Spinner sp_member;
    private TextView tv_Loan_Type;
    private TextView tv_Loan_amount;
    private TextView tv_installments;
    private TextView tv_activity;
    private TextView tv_interest;
    private TextView tv_livelyhood_activity;
    private TextView tv_loan_date;
    private LinearLayout member_details_layout;
    private TextView tv_question_4;
    private TextView tv_purpose;
    private TextView tv_loan_purpose;
    private TextView tv_insurance_amount;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormatter;
    private RadioGroup rg_did_you_applied;
    private RadioGroup rg_is_this_purpose_loan;
    private RadioGroup rg_are_you_aware_repayment;
    private RadioGroup rg_is_this_amount_applied;
    private CheckBox cb_biometric_consent_message;
    private UserDetailsBean userDetails;
    private ArrayList<UserDetailsBean> voDetailsList;
    /**
     * Each inner list is one row of strings: getNames reads index 1 as the display name, and
     * displayLoanDetails reads index 2 of a memList row as the Aadhaar number.
     */
    private ArrayList<ArrayList<String>> voList = new ArrayList<>();
    private ArrayList<ArrayList<String>> shgList = new ArrayList<>();
    private ArrayList<ArrayList<String>> memList = new ArrayList<>();
    private String TAG = CIFLoanVerificationActivity.class.getCanonicalName();
    private CIFLoanVerificationActivity mActivity;
    /**
     * Rebuilt by the parse methods in the order the server returns it, so spinner position p
     * corresponds to index p-1 here, because position 0 is the prompt row added by
     * Helper.setSpinnerData.
     */
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<MemberBean> memberDataList;
    /**
     * Only element 0 is ever read (display, submission payload, auth uid), so when the server
     * returns several loan records the first one is the one verified.
     */
    private ArrayList<CIFLoanBean> loanVerificationDataList;
    private ArrayList<MemberLoanBean> memberLoanList;
    private EditText tv_aadhar_no;
    private boolean isLoanVerification;
    /**
     * Package whose activities SearchPackageName looks up when a recognised USB scanner is
     * attached.
     */
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Index into list or listIrish of the RD service being queried; ScanRDServices resets it to 0
     * and each INFO result under code 9000 or 8000 advances it by one.
     */
    private int listCount = 0;
    /**
     * Activities that answer the fingerprint RD service INFO intent, captured by ScanRDServices
     * and walked by the code 9000 results.
     */
    private List list = null;
    /**
     * Activities that answer the iris RD service INFO intent, walked by the code 8000 results.
     */
    private List listIrish = null;
    /**
     * Stops the install-service toast from repeating on back-to-back scans; SearchPackageName and
     * ScanRDServices both set and clear it.
     */
    private boolean storeOpened = false;
    /**
     * Number of services in the current INFO chain; onActivityResult stops querying when listCount
     * reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    /**
     * Last READY or NOTREADY state reported by an RD service; each INFO result overwrites it, so
     * the last package queried decides its value.
     */
    private boolean isRDReady;
    private int processedCount = 0;
    /**
     * Gate checked by validateEntries; it becomes true only after a server authentication succeeds
     * and is cleared when a member is chosen or the form is reset.
     */
    private boolean isBioAuthenticated = false;
    /**
     * No code in this class reassigns it, so prepareLoanVerificationDataString builds the payload
     * whenever the loan list is filled.
     */
    private boolean isAadharValid = true;
    private ArrayList<String> fingerPrintStatusList;
    /**
     * Device code set by callDeviceSelector, 1 to 4 in button order. It stays 0 until a choice is
     * made, and then the error branches that switch on it show nothing. Value 4 also selects the
     * iris auth method and service type.
     */
    private int IsStarTekDeviceSelected = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult treats both GPS codes the same
     * way, reading gps_data and then opening the device selector.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    private String image_PATH = "";
    /**
     * Location string from GPSActivity. prepareAuthRequestBody splits it at its first hyphen into
     * lat and lon, and an empty value makes clickCaptureFingerprint fetch a location first.
     */
    private String gpsData = "";
    /**
     * Filled by getDeviceSerialNo from the DeviceInfo additional_info Param, or left empty when
     * that element is missing.
     */
    private String DEVICE_SERIAL_NO = "";
    /**
     * Fields of the last successful PID capture, keyed by the XML names read in parsePIDXMLData.
     * The auth and biometric e-KYC request builders read it, so a capture must have parsed
     * successfully before they run.
     */
    private HashMap<String, String> pidDataHashmap;
    /**
     * rrn from the last biometric response that parseBiometricResponse counted as a success.
     */
    private String BIOMETRIC_RRN = "";
    /**
     * txn from the last successful OTP response; prepareEKycRequestBody sends it back, so an OTP
     * request must succeed before the OTP e-KYC call means anything.
     */
    private String TXN = "";
    /**
     * GPS fix time from the GPS activity; Helper.getDate turns it into dateTimeFromGPSString.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    private UsbManager manager;
    /**
     * Reacts to USB attach and detach while the activity is alive; it is registered in
     * initialiseRDService and unregistered in onDestroy.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // On detach it only shows a toast, and only for the three product ID pairs under
                // vendor ID 3018 checked below; other devices pass silently.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int Product_ID = device.getProductId();
                    int Vendor_ID = device.getVendorId();

                    // && binds tighter than ||, so the unparenthesised first clause groups as
                    // (33318 and 3018), the same as the two bracketed ones.
                    if (Product_ID == 33318 && Vendor_ID == 3018 || (Product_ID == 33312 && Vendor_ID == 3018) || (Product_ID == 33317 && Vendor_ID == 3018)) {
                        Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();

                    }

                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                    // Locks the anonymous receiver object itself, since this here refers to the
                    // receiver rather than the activity.
                    synchronized (this) {

                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (device != null) {
                            int Product_ID = device.getProductId();
                            int Vendor_ID = device.getVendorId();

                            if (Product_ID == 33318 && Vendor_ID == 3018 || (Product_ID == 33312 && Vendor_ID == 3018) || (Product_ID == 33317 && Vendor_ID == 3018)) {
                                // For a recognised scanner, first check that the package in
                                // selectedPackage has activities, warning if it does not.
                                SearchPackageName();

                            }

                            // Any attached device, recognised or not, triggers a fresh RD service
                            // scan and so a new INFO chain through onActivityResult.
                            ScanRDServices();
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure, such as a missing EXTRA_DEVICE on detach, is only printed, so a
                // broadcast never crashes the activity.
                e.printStackTrace();

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initialiseViews sets userDetails through setHeaderValues, and
        // callVOMasterData reads it for District_ID and Mandal_ID; initialiseRDService comes last
        // and registers the USB receiver that onDestroy unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_verification);
        mActivity = this;
        initialiseViews();
        callVOMasterData();
        initialiseRDService();


    }

    /**
     * Loads the VOs for the logged-in user's district and mandal. Request type 200 is not
     * inspected by the listener; an empty body leaves sp_vo unchanged, and transport errors appear
     * in an alert.
     */
    private void callVOMasterData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestType, String response) {
                // Only non-empty bodies are parsed; the raw response is logged either way.
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestType, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_VOS_CIF_NEW_LOAN_BIOMETRIC, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        service.setParams(params);
        service.execute();
    }

    /**
     * Rebuilds voaDataList from VO_Data and fills sp_vo with the names in the same order behind a
     * prompt row. If VO_Data is present but empty a No data found dialog appears; if the key is
     * missing nothing visible happens. Parse errors are only printed, which can leave a partly
     * filled list.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VO_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("VO_Data");
                VOAData data;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.optJSONObject(i);
                        data = new VOAData();
                        data.setVoID(jObj.optString("VO_ID"));
                        data.setVoaName(jObj.optString("VO_NAME"));
                        voaDataList.add(data);
                    }
                    ArrayList<String> names = getVONames(voaDataList);
                    // The prompt text becomes position 0, which is why every later lookup
                    // subtracts one from the spinner index.
                    Helper.setSpinnerData(mActivity, sp_vo, names, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, "No data found");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each VOAData to its name, keeping order so names and beans stay index-aligned.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voDetailsList) {
        ArrayList<String> names = new ArrayList<>();
        for (VOAData bean : voDetailsList) {
            names.add(bean.getVoaName());
        }
        return names;
    }

    /**
     * Collects element 1 of every row, e.g. rows ["7","North"] and ["9","South"] give
     * ["North","South"]; a row with fewer than two entries throws IndexOutOfBoundsException.
     */
    private ArrayList<String> getNames(ArrayList<ArrayList<String>> lists) {
        ArrayList<String> names = new ArrayList<>();
        for (ArrayList<String> list : lists) {
            names.add(list.get(1));
        }
        return names;
    }

    /**
     * Binds every view and installs the cascade listeners. Each listener ignores position 0, the
     * prompt row, so resetting a spinner to 0 never starts a network call.
     */
    private void initialiseViews() {
        TextView title = (TextView) findViewById(R.id.title);
        setTitle(title, getResources().getString(R.string.loan_verification));
        setHeaderValues();
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        tv_Loan_Type = (TextView) findViewById(R.id.tv_Loan_Type);
        tv_Loan_amount = (TextView) findViewById(R.id.tv_Loan_amount);
        tv_installments = (TextView) findViewById(R.id.tv_installments);
        tv_interest = (TextView) findViewById(R.id.tv_interest);
        tv_livelyhood_activity = (TextView) findViewById(R.id.tv_livelyhood_activity);
        member_details_layout = (LinearLayout) findViewById(R.id.member_details_layout);
        tv_aadhar_no = (EditText) findViewById(R.id.tv_aadhar_no);
        tv_loan_date = (TextView) findViewById(R.id.tv_loan_date);
        tv_question_1 = (TextView) findViewById(R.id.tv_question_1);
        tv_question_2 = (TextView) findViewById(R.id.tv_question_2);
        tv_question_3 = (TextView) findViewById(R.id.tv_question_3);
        tv_question_4 = (TextView) findViewById(R.id.tv_question_4);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);
        tv_loan_purpose = (TextView) findViewById(R.id.tv_loan_purpose);
        rg_did_you_applied = (RadioGroup) findViewById(R.id.rg_did_you_applied);
        rg_is_this_purpose_loan = (RadioGroup) findViewById(R.id.rg_is_this_purpose_loan);
        rg_are_you_aware_repayment = (RadioGroup) findViewById(R.id.rg_are_you_aware_repayment);
        rg_is_this_amount_applied = (RadioGroup) findViewById(R.id.rg_is_this_amount_applied);
        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real VO resets the SHG spinner to its prompt and hides the loan panel
                // before fetching that VO's SHGs.
                if (i > 0) {
                    sp_shg.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a real SHG resets the member spinner and hides the loan panel before
                // fetching that SHG's members.
                if (i > 0) {
                    sp_member.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    callGetMemberData(sp_shg.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A new member invalidates any earlier authentication: the flag is cleared and the
                // fingerprint icon shown again, so validateEntries demands a fresh capture for
                // this member.
                if (i > 0) {
                    member_details_layout.setVisibility(View.GONE);
                    isBioAuthenticated = false;
                    iv_fingerprint.setVisibility(View.VISIBLE);
                    tv_fingerprint_status.setVisibility(View.GONE);
                    callGetCIFLoanMemberData(sp_member.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        setQuestions();
    }


    /**
     * Reads the logged-in user from the application object; the userDetails set here is what every
     * later REST call reads for District_ID and Mandal_ID, and a null user leaves the header
     * blank.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        UserDetailsBean userDetailsBean = ((RRCApplication) getApplication()).getmUserDetailsBean();
        userDetails = userDetailsBean;
        if (userDetails != null) {

            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            String name = userDetails.getMNC_NAME();
            tvName.setText(name);
        }
    }

    /**
     * Maps each UserDetailsBean to its MNC_NAME, keeping the list order.
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsData) {
        ArrayList<String> names = new ArrayList<>();
        for (UserDetailsBean bean : voDetailsData) {
            names.add(bean.getMNC_NAME());
        }
        return names;
    }

    /**
     * Question 1 keeps its layout text; only questions 2 to 4 are set from string resources.
     */
    private void setQuestions() {
        tv_question_2.setText(getResources().getString(R.string.is_this_you_applied));
        tv_question_3.setText(getResources().getString(R.string.are_you_aware));
        tv_question_4.setText(getResources().getString(R.string.is_this_purpose));
    }

    /**
     * Shows the first MemberLoanBean and a masked Aadhaar taken from column 2 of the memList row
     * at the member spinner position minus one, so memberLoanList and memList must both hold data
     * matching the spinner.
     */
    private void displayLoanDetails() {
        member_details_layout.setVisibility(View.VISIBLE);
        MemberLoanBean bean = memberLoanList.get(0);
        tv_Loan_Type.setText(bean.getLOAN_TYPE());
        tv_Loan_amount.setText(bean.getLoan_Amount());
        tv_installments.setText(bean.getNoOfInstallments());
        tv_insurance_amount.setText(bean.getINSURANCE_AMOUNT());
        tv_livelyhood_activity.setText(bean.getLoan_Purpose());
        tv_loan_date.setText(bean.getCreated_Date());
        tv_aadhar_no.setText(Helper.getMaskedAadharNo(memList.get(sp_member.getSelectedItemPosition() - 1).get(2)));
    }

    /**
     * The VO ID is taken from Helper.getSpinnerIndex(sp_vo) minus one, e.g. index 3 gives
     * voaDataList.get(2), so voaDataList must still match the items in sp_vo.
     */
    private void callGetSHGData(int position) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestType, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestType, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_SHGS_CIF_NEW_LOAN_BIOMETRIC, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        service.setParams(params);
        service.execute();
    }

    /**
     * Clears sp_shg to just the prompt before parsing, so a failed or empty response leaves no
     * SHGs from the previous VO. Unlike the VO and member parsers, an empty SHG_Data shows no
     * dialog.
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("SHG_Data");
                SHGBean data;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.optJSONObject(i);
                        data = new SHGBean();
                        data.setShgId(jObj.optString("SHG_ID"));
                        data.setShgName(jObj.optString("SHG_NAME"));
                        shgDataList.add(data);
                    }
                    ArrayList<String> names = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, names, getString(R.string.select_item));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (SHGBean bean : shgDataList) {
            names.add(bean.getShgName());
        }
        return names;
    }

    /**
     * Sends the selected VO and SHG IDs, each found by subtracting the prompt row from its spinner
     * index; both spinners must be past position 0, or get(-1) throws.
     */
    private void callGetMemberData(int position) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestType, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestType, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_MEMBERS_CIF_NEW_LOAN_BIOMETRIC, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Same pattern as the SHG parser: clear sp_member, rebuild memberDataList from MEMBER_Data and
     * refill the spinner; an empty array shows the no_members_for_shg_vprp dialog.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            memberDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("MEMBER_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("MEMBER_Data");
                MemberBean data;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.optJSONObject(i);
                        data = new MemberBean();
                        data.setMemberId(jObj.optString("MEMBER_ID"));
                        data.setMemberName(jObj.optString("MEMBER_NAME"));
                        memberDataList.add(data);
                    }
                    ArrayList<String> names = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, names, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (MemberBean bean : memberDataList) {
            names.add(bean.getMemberName());
        }
        return names;
    }

    /**
     * Fetches loans for the selected member using all three spinner selections, each mapped to its
     * list by subtracting the prompt row.
     */
    private void callGetCIFLoanMemberData(int position) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestType, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseLoanVerificationData(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int requestType, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_MEMBER_LOANS_CIF_NEW_LOAN_BIOMETRIC, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        params.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Builds one CIFLoanBean per MEMBER_LOAN_Data entry with optString, so a missing key becomes
     * an empty string, and then displays element 0. An empty array shows the same no-members
     * dialog used for the member list.
     */
    private void parseLoanVerificationData(String response) {
        try {
            loanVerificationDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("MEMBER_LOAN_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("MEMBER_LOAN_Data");
                CIFLoanBean data;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.optJSONObject(i);
                        data = new CIFLoanBean();
                        data.setMemberID(jObj.optString("MEMBER_ID"));
                        data.setMemberName(jObj.optString("MEMBER_NAME"));
                        data.setProjectType(jObj.optString("Project_Type"));
                        data.setActivityName(jObj.optString("Activity_Name"));
                        data.setSubactivityName(jObj.optString("SubActivity_Name"));
                        data.setLoanAmount(jObj.optString("Loan_Amount"));
                        data.setMCP_CC_ID(jObj.optString("MCP_CC_ID"));
                        data.setMCP_APM_ID(jObj.optString("MCP_APM_ID"));
                        data.setAadhar(jObj.optString("Member_Aadhar_ID"));
                        data.setNoOfInstallments(jObj.optString("NO_OF_INSTALLMENTS"));
                        data.setRateOfInterest(jObj.optString("RATE_OF_INTEREST"));
                        data.setGroundedDate(jObj.optString("GROUNDED_DATE"));
                        loanVerificationDataList.add(data);
                    }
                    prepopulateLoanData();
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the details panel from the first loan record only; the field shows the masked Aadhaar,
     * while the raw number stays in the bean for the auth requests.
     */
    private void prepopulateLoanData() {
        CIFLoanBean bean = loanVerificationDataList.get(0);
        member_details_layout.setVisibility(View.VISIBLE);
        tv_Loan_Type.setText(bean.getProjectType());
        tv_Loan_amount.setText(bean.getLoanAmount());
        tv_livelyhood_activity.setText(bean.getActivityName());
        tv_loan_purpose.setText(bean.getSubactivityName());
        tv_aadhar_no.setText(Helper.getMaskedAadharNo(bean.getAadhar()));
        tv_installments.setText(bean.getNoOfInstallments());
        tv_interest.setText(bean.getRateOfInterest());
        tv_loan_date.setText(bean.getGroundedDate());

    }

    /**
     * Bound from the layout; nothing is sent unless every check in validateEntries passes.
     */
    public void clickSubmit(View view) {
        if (validateEntries()) {
            insertLoanVerificationData();
        }
    }

    /**
     * Checks run in screen order and stop at the first failure, so only one alert appears. For
     * example, with all spinners chosen but no capture, the user sees capture_biometric even if
     * the questions are also blank. It returns true only when all nine checks pass.
     */
    private boolean validateEntries() {
        boolean validate = false;
        if (sp_vo.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.vo));
        } else if (sp_shg.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.shg));
        } else if (sp_member.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.member));
        } else if (!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
        } else if (rg_did_you_applied.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.did_you_applied));
        } else if (rg_is_this_amount_applied.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.is_this_you_applied));
        } else if (rg_are_you_aware_repayment.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.are_you_aware));
        } else if (rg_is_this_purpose_loan.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(this, getResources().getString(R.string.select_item) + " " + getResources().getString(R.string.is_this_purpose));
        } else if (!cb_biometric_consent_message.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
        } else {
            validate = true;
        }
        return validate;
    }

    private void insertLoanVerificationData() {
        String stringRequest = prepareLoanVerificationDataString();
        // An empty payload means prepareLoanVerificationDataString skipped or failed, so the
        // generic error is shown and no request goes out.
        if (stringRequest.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }

        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestType, String response) {
                // Success is detected by a case-sensitive substring match on the raw body; the
                // form is cleared only after the user confirms the success alert.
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
            public void onError(int requestType, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_UP_BIOMETRIC_CIF_New_Loan_Data_Member_Loan, Constant.METHOD_POST, stringRequest, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Produces JSON with the first loan's IDs, a fixed approval flag Y and one Y or N per
     * question, Y only when that group's yes button is checked. For example, answers yes, no, yes,
     * yes give Loan_With_Interest Y, Loan_Amount_Applied N, Loan_Repayment_Aware Y and
     * Loan_With_Purpose Y. Any exception, such as an empty loan list, returns an empty string.
     */
    private String prepareLoanVerificationDataString() {
        String verificationData = "";
        try {
            JSONObject modelObject = new JSONObject();
            if (isAadharValid) {
                CIFLoanBean bean = loanVerificationDataList.get(0);
                modelObject.put("MEMBER_ID", bean.getMemberID());
                modelObject.put("MCP_CC_ID", bean.getMCP_CC_ID());
                modelObject.put("MCP_APM_ID", bean.getMCP_APM_ID());
                modelObject.put("MEMBER_BIOMETRIC_CONFIRMATION_APM_APPROVED", "Y");

                modelObject.put("Loan_With_Interest", rg_did_you_applied.getCheckedRadioButtonId() == R.id.rb_did_you_applied_yes ? "Y" : "N");
                modelObject.put("Loan_Amount_Applied", rg_is_this_amount_applied.getCheckedRadioButtonId() == R.id.rb_is_this_you_applied_yes ? "Y" : "N");
                modelObject.put("Loan_Repayment_Aware", rg_are_you_aware_repayment.getCheckedRadioButtonId() == R.id.rb_are_you_aware_repayment_yes ? "Y" : "N");
                modelObject.put("Loan_With_Purpose", rg_is_this_purpose_loan.getCheckedRadioButtonId() == R.id.rb_is_this_purpose_loan_yes ? "Y" : "N");
                verificationData = modelObject.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return verificationData;
    }

    /**
     * Returns the form to its start state; setting the spinners to 0 fetches nothing because the
     * listeners skip the prompt row.
     */
    private void clearAll() {
        sp_vo.setSelection(0);
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        rg_are_you_aware_repayment.clearCheck();
        rg_did_you_applied.clearCheck();
        rg_is_this_amount_applied.clearCheck();
        rg_is_this_purpose_loan.clearCheck();
        cb_biometric_consent_message.setChecked(false);
        image_PATH = "";
        // Clearing gpsData means the next capture asks GPSActivity for a fresh location before the
        // device selector opens.
        gpsData = "";
        isBioAuthenticated = false;
        iv_fingerprint.setVisibility(View.VISIBLE);
        tv_fingerprint_status.setVisibility(View.GONE);
        member_details_layout.setVisibility(View.GONE);
    }


    /**
     * Capture needs a location first. With gpsData already set the device selector opens at once;
     * otherwise GPSActivity runs with the network provider, and onActivityResult opens the
     * selector when it returns.
     */
    public void clickCaptureFingerprint(View view) {
        if (gpsData != null && !gpsData.equals("")) {
            callDeviceSelector();
        } else {
            Intent intent = new Intent(this, GPSActivity.class);
            intent.putExtra("PROVIDER", "network");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }

    }

    /**
     * Each button records its device code 1 to 4 before starting capture. The dialog is
     * cancelable, so dismissing it leaves the previous code in place.
     */
    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button startTekDevice = (Button) dialog.findViewById(R.id.starttek_device);
        Button myntraDevice = (Button) dialog.findViewById(R.id.myntra_device);
        Button nextDevice = (Button) dialog.findViewById(R.id.next_device);
        Button irishDevice = (Button) dialog.findViewById(R.id.irish_device);
        startTekDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });
        myntraDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();

            }
        });
        nextDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });
        irishDevice.setOnClickListener(new View.OnClickListener() {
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
     * Starts the RD service fingerprint CAPTURE intent with the DOM-built options under request
     * code 2. If no app handles the intent, startActivityForResult throws and the first device's
     * connect error is shown.
     */
    private void captureFingerPrint() {
        try {

            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent2.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent2, 2);
        } catch (Exception e) {

            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));

        }
    }

    /**
     * Same capture as captureFingerPrint, but with options from getPIDOptions, which uses a 10000
     * ms timeout; the result also arrives as code 2.
     */
    private void captureMantraFingerPrint() {

        try {
            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent2.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent2, 2);
        } catch (Exception e) {

            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));

        }
    }

    /**
     * Uses the same intent and options as captureMantraFingerPrint; only the error text differs.
     */
    private void captureNextFingerPrint() {

        try {
            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent2.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent2, 2);

        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the iris CAPTURE action with iris options. The result shares request code 2 with the
     * fingerprint captures, and IsStarTekDeviceSelected set to 4 is what later selects the iris
     * service types.
     */
    private void captureIrishieldData() {
        try {
            Intent intent2 = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent2.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent2, 2);

        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Serialises PidOptions with the Simple XML Persister, asking for one finger (fCount 1, fType
     * 2), no iris or face, format 0, PID version 2.0 and a 10000 ms timeout. It returns null if
     * serialisation fails, and the capture intent then carries a null PID_OPTIONS.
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
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Iris counterpart of getPIDOptions: fCount and fType are 0, iCount is 1 and wadh is an empty
     * string, while the other options match.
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
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Central result handler for the GPS, RD service INFO and capture intents; any result that is
     * not RESULT_OK or has no data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && data != null) {
            try {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK) {
                    // Both GPS request codes store the location and its time and then open the
                    // device selector, so a capture always follows a location fix.
                    if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                        gpsData = data.getExtras().getString("gps_data");
                        dateTimeFromGPS = data.getExtras().getLong("gps_time");
                        dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                        callDeviceSelector();

                    } else if (requestCode == 9000) {
                        String RDResult = data.getStringExtra("RD_SERVICE_INFO");
                        // NOTREADY is tested first because it also contains READY as a substring.
                        if (RDResult != null && RDResult.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (RDResult != null && RDResult.contains("READY")) {
                            isRDReady = true;
                        }
                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            String packageName = ((ResolveInfo) this.list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            foundPackName = packageName;

                            Intent intentt = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            intentt.setPackage(packageName);
                            startActivityForResult(intentt, 9000);
                        }
                    } else if (requestCode == 8000) {
                        String RDResult = data.getStringExtra("RD_SERVICE_INFO");
                        if (RDResult != null && RDResult.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (RDResult != null && RDResult.contains("READY")) {
                            isRDReady = true;
                        }
                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            String packageName = ((ResolveInfo) this.listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            foundPackName = packageName;

                            Intent intentt = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            intentt.setPackage(packageName);
                            startActivityForResult(intentt, 8000);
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
                        String RDSERVICEINFO = data.getStringExtra("RD_SERVICE_INFO");
                        if (RDSERVICEINFO != null) {
                            showMessageDialogue(RDSERVICEINFO, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }
                        String DEVICEINFO = data.getStringExtra("DEVICE_INFO");
                        if (DEVICEINFO != null) {
                            showMessageDialogue(DEVICEINFO, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                        }

                    } else if (requestCode == 2) {
                        String pidData = data.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(pidData);
                    } else if (requestCode == 20) {
                        String pidStatus = parsePIDXMLData(data.getStringExtra("PID_DATA"));
                        if (pidStatus.equals("SUCCESS")) {
                            callBiometricEKYCService();
                        } else {
                            Helper.AlertMsg(mActivity, pidStatus);
                        }
                    } else if (requestCode == 13) {
                        String CLAIMSTATUS = data.getStringExtra("CLAIM");
                        if (CLAIMSTATUS != null) {
                            showMessageDialogue(CLAIMSTATUS, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) {
                        String RELEASESTATUS = data.getStringExtra("RELEASE");
                        if (RELEASESTATUS != null) {
                            showMessageDialogue(RELEASESTATUS, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) {
                        String SETREGSTATUS = data.getStringExtra("SET_REG");
                        if (SETREGSTATUS != null) {
                            showMessageDialogue(SETREGSTATUS, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) {
                        String GETREGSTATUS = data.getStringExtra("GET_REG");
                        if (GETREGSTATUS != null) {
                            showMessageDialogue(GETREGSTATUS, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) {
                        String REVOKEREGSTATUS = data.getStringExtra("REVOKEREG");
                        if (REVOKEREGSTATUS != null) {
                            showMessageDialogue(REVOKEREGSTATUS, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) {
                        String SETLINKSTATUS = data.getStringExtra("SETLINKS");
                        if (SETLINKSTATUS != null) {
                            showMessageDialogue(SETLINKSTATUS, "SET LINK RESULT");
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


    /**
     * Reads the value of the first Param under the first DeviceInfo's additional_info into
     * DEVICE_SERIAL_NO. The field is cleared first, so any parse failure or missing element leaves
     * it empty.
     */
    private void getDeviceSerialNo(String pidDataXML) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidDataXML));

            Document xmlDocument = db.parse(is);

            NodeList deviceInfo = xmlDocument.getElementsByTagName("DeviceInfo");
            Node nNode = deviceInfo.item(0);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                eElement.getAttribute("mi");
                Element element = (Element) eElement.getElementsByTagName("additional_info").item(0);
                Element paramElement = (Element) element.getElementsByTagName("Param").item(0);
                DEVICE_SERIAL_NO = paramElement.getAttribute("value");
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Parses the capture result and, on SUCCESS, sends the encrypted auth request; otherwise it
     * shows errInfo or the exception text with the chosen device's hint. A toast always shows the
     * parsed status first.
     */
    private void callFingerPrintAuthService(String pidData) {
        String PIDData = parsePIDXMLData(pidData);
        Helper.showToast(mActivity, "status ::" + PIDData);
        if (PIDData.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(this, PIDData + ". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(this, PIDData + ". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(this, PIDData + ". " + getResources().getString(R.string.error_connect_device_next));
            } else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(this, PIDData + ". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }
    }

    /**
     * Writes the XML to PIDData.txt in the app's internal files directory; a new FileOutputStream
     * truncates the file, so only the latest write is kept. Failures are logged, not thrown.
     */
    private void savePIDDataToFile(String pidXmlData) {
        try {
            File file = new File(getFilesDir(), "PIDData.txt");
            file.createNewFile();
            FileOutputStream fooStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fooStream);
            outputStreamWriter.append(pidXmlData);

            outputStreamWriter.close();
            fooStream.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Returns SUCCESS and refills pidDataHashmap when the Resp errCode of the first PidData is 0,
     * returns errInfo for any other code, and returns the exception text if parsing fails. A null
     * input or a missing PidData element, for which item(0) gives null, ends up as that exception
     * text. The map is replaced before errCode is checked, so a failed capture leaves it empty.
     */
    private String parsePIDXMLData(String pidXMLData) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidXMLData));

            Document xmlDocument = db.parse(is);
            NodeList pidDatas = xmlDocument.getElementsByTagName("PidData");
            Node nNode = pidDatas.item(0);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                pidDataHashmap = new HashMap<String, String>();
                Element eElement = (Element) nNode;
                Element respElement = (Element) eElement.getElementsByTagName("Resp").item(0);
                if (respElement.getAttribute("errCode").equals("0")) {
                    // Data, Skey and Hmac are read as element text, while type, ci and the
                    // DeviceInfo fields are attributes; these are the keys the request builders
                    // look up.
                    pidDataHashmap.put("Data", getNodeValue("Data", eElement));
                    Element dataElement = (Element) eElement.getElementsByTagName("Data").item(0);
                    pidDataHashmap.put("type", dataElement.getAttribute("type"));
                    pidDataHashmap.put("Skey", getNodeValue("Skey", eElement));
                    pidDataHashmap.put("Hmac", getNodeValue("Hmac", eElement));
                    Element skeyElement = (Element) eElement.getElementsByTagName("Skey").item(0);
                    pidDataHashmap.put("ci", skeyElement.getAttribute("ci"));
                    Element deviceInfoElement = (Element) eElement.getElementsByTagName("DeviceInfo").item(0);
                    pidDataHashmap.put("dpId", deviceInfoElement.getAttribute("dpId"));
                    pidDataHashmap.put("rdsId", deviceInfoElement.getAttribute("rdsId"));
                    pidDataHashmap.put("rdsVer", deviceInfoElement.getAttribute("rdsVer"));
                    pidDataHashmap.put("dc", deviceInfoElement.getAttribute("dc"));
                    pidDataHashmap.put("mi", deviceInfoElement.getAttribute("mi"));
                    pidDataHashmap.put("mc", deviceInfoElement.getAttribute("mc"));
                } else {
                    return respElement.getAttribute("errInfo");
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.toString();
        }
        return "SUCCESS";
    }

    /**
     * SOAP variant of the auth check. It sends the 15 parallel keys and values and picks the iris
     * method when device 4 is selected; any transport error shows the chosen device's connect
     * message.
     */
    private void checkFingerprintAuthentication() {
        String[] keys = getPIDKeys();
        String[] values = getPIDValues();

        SoapService service;
        service = new SoapService(this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                parseAuthResponse(response);
            }

            @Override
            public void onError(int requestCode, String error) {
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
        }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL, IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, keys, values, true, getString(R.string.fingerprint_checking));
        service.execute();
    }

    /**
     * Collects the text of every string element in order; index 1 is the status and index 2 the
     * message. For example, ["x","0","Success"] marks the member authenticated, while
     * ["x","1","Fail"] shows Status 1 and Message Fail. A list shorter than three entries reaches
     * a get that throws, and the exception is only printed.
     */
    private void parseAuthResponse(String response) {
        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));

            Document xmlDocument = db.parse(is);
            NodeList nodeList = xmlDocument.getElementsByTagName("string");

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node nNode = nodeList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) nNode;
                    fingerPrintStatusList.add(getChildNodeValue(element));
                }
            }
            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") &&
                        fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint_status.setVisibility(View.VISIBLE);
                } else {
                    tv_fingerprint_status.setVisibility(View.GONE);
                    Helper.AlertMsg(this, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1)
                            + "\nMessage:" + fingerPrintStatusList.get(2));
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first element named tag, scanning siblings until
     * it meets text or an element. An element child yields its node value, which the DOM defines
     * as null, and a missing tag or a childless element gives an empty string.
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null && node.hasChildNodes()) {
            Node child = node.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                    return child.getNodeValue();
                }
                child = child.getNextSibling();
            }
        }
        return "";
    }

    /**
     * Returns the first child's value only if that child is a text node, e.g. a string element
     * holding 0 gives 0; anything else gives an empty string.
     */
    protected String getChildNodeValue(Element element) {
        Node node1 = (Node) element.getChildNodes().item(0);
        if (node1 != null) {
            if (node1.getNodeType() == Node.TEXT_NODE) {
                return node1.getNodeValue();
            }
        }
        return "";
    }

    /**
     * Key order must match getPIDValues position by position, because SoapService receives the two
     * arrays in parallel.
     */
    private String[] getPIDKeys() {
        String uid_num = "uid_num";
        String agency_name = "agency_name";
        String agency_code = "agency_code";
        String encryptedPid = "encryptedPid";
        String encSessionKey = "encSessionKey";
        String encHmac = "encHmac";
        String certificateIdentifier = "certificateIdentifier";
        String dataType = "dataType";
        String udc = "udc";
        String rdsId = "rdsId";
        String rdsVer = "rdsVer";
        String dpId = "dpId";
        String dc = "dc";
        String mi = "mi";
        String mc = "mc";
        return new String[]{uid_num, agency_name, agency_code, encryptedPid, encSessionKey, encHmac, certificateIdentifier, dataType, udc, rdsId, rdsVer, dpId, dc, mi, mc};
    }

    /**
     * uid comes from the first loan record and the rest from pidDataHashmap, so parsePIDXMLData
     * must have succeeded first; udc is sent as an empty string.
     */
    private String[] getPIDValues() {
        String uid_num = loanVerificationDataList.get(0).getAadhar();
        String agency_name = Constant.AGENCY_NAME;
        String agency_code = Constant.AGENCY_CODE;
        String encryptedPid = pidDataHashmap.get("Data");
        String encSessionKey = pidDataHashmap.get("Skey");
        String encHmac = pidDataHashmap.get("Hmac");
        String certificateIdentifier = pidDataHashmap.get("ci");
        String dataType = pidDataHashmap.get("type");
        String udc = "";
        String rdsId = pidDataHashmap.get("rdsId");
        String rdsVer = pidDataHashmap.get("rdsVer");
        String dpId = pidDataHashmap.get("dpId");
        String dc = pidDataHashmap.get("dc");
        String mi = pidDataHashmap.get("mi");
        String mc = pidDataHashmap.get("mc");
        return new String[]{uid_num, agency_name, agency_code, encryptedPid, encSessionKey, encHmac, certificateIdentifier, dataType, udc, rdsId, rdsVer, dpId, dc, mi, mc};
    }

    /**
     * Builds PID options with the DOM API: one finger of type 2, empty iris and face types, PID
     * version 2.0, a 20000 ms timeout, empty otp and wadh, and an empty ValidationKey parameter.
     * Attributes go on Opts, followed by an empty Demo and a CustOpts with one Param. On failure
     * an exception dialog appears and an empty string is returned.
     */
    private String createPidOptXML() {
        String pidOpts = "";
        try {

            String timeout = "20000";
            String otp = "";
            String defaultPidVer = "2.0";
            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            String posh = "UNKNOWN";
            String wadh = "";
            int numFinger = 1;


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            org.w3c.dom.Document doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);
            org.w3c.dom.Element root = doc.createElement("PidOptions");
            doc.appendChild(root);
            org.w3c.dom.Element opts = doc.createElement("Opts");
            root.appendChild(opts);
            Attr attr_fCount = doc.createAttribute("fCount");
            attr_fCount.setValue(String.valueOf(numFinger));
            opts.setAttributeNode(attr_fCount);
            Attr attr_fType = doc.createAttribute("fType");
            attr_fType.setValue("2");
            opts.setAttributeNode(attr_fType);
            Attr attr_iCount = doc.createAttribute("iCount");
            attr_iCount.setValue("0");
            opts.setAttributeNode(attr_iCount);
            Attr attr_iType = doc.createAttribute("iType");
            attr_iType.setValue("");
            opts.setAttributeNode(attr_iType);
            Attr attr_pCount = doc.createAttribute("pCount");
            attr_pCount.setValue("0");
            opts.setAttributeNode(attr_pCount);
            Attr attr_pType = doc.createAttribute("pType");
            attr_pType.setValue("");
            opts.setAttributeNode(attr_pType);
            Attr attr_Format = doc.createAttribute("format");
            attr_Format.setValue("0");
            opts.setAttributeNode(attr_Format);
            Attr attr_pidVer = doc.createAttribute("pidVer");
            attr_pidVer.setValue(defaultPidVer);
            opts.setAttributeNode(attr_pidVer);
            Attr attr_Timeout = doc.createAttribute("timeout");
            attr_Timeout.setValue(timeout);
            opts.setAttributeNode(attr_Timeout);
            Attr attr_Otp = doc.createAttribute("otp");
            attr_Otp.setValue(otp);
            opts.setAttributeNode(attr_Otp);
            // The attribute name string, not the variable name, decides what is written: this
            // attribute is env with the environment constant, and the next one is wadh with the
            // empty string.
            Attr attr_posh = doc.createAttribute("env");
            attr_posh.setValue(env);
            opts.setAttributeNode(attr_posh);
            Attr attr_env = doc.createAttribute("wadh");
            attr_env.setValue(wadh);
            opts.setAttributeNode(attr_env);
            Attr attr_Posh = doc.createAttribute("posh");
            attr_Posh.setValue(posh);
            opts.setAttributeNode(attr_Posh);
            org.w3c.dom.Element demo = doc.createElement("Demo");
            demo.setTextContent("");
            root.appendChild(demo);
            org.w3c.dom.Element custOpts = doc.createElement("CustOpts");
            root.appendChild(custOpts);
            org.w3c.dom.Element param1 = doc.createElement("Param");
            custOpts.appendChild(param1);
            Attr attr_prm1_name = doc.createAttribute("name");
            attr_prm1_name.setValue("ValidationKey");
            param1.setAttributeNode(attr_prm1_name);
            Attr attr_prm1_value = doc.createAttribute("value");
            attr_prm1_value.setValue("");
            param1.setAttributeNode(attr_prm1_value);

            // Serialises with standalone set to yes, then strips line breaks, turns escaped angle
            // brackets back into literal ones and collapses a doubled Demo tag, so any markup
            // placed in Demo text would reach the RD service unescaped.
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource dso = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult so = new StreamResult(sw);
            tf.transform(dso, so);
            pidOpts = sw.getBuffer().toString()
                    .replaceAll("\n|\r", "")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replace("<Demo><Demo", "<Demo")
                    .replace("</Demo></Demo>", "</Demo>");

        } catch (java.lang.Exception ex) {

            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
        }

        return pidOpts;
    }

    /**
     * Non-cancelable dialog with a single OK button that closes it; it is used for INFO results,
     * capture failures and option-building exceptions.
     */
    private void showMessageDialogue(String DialogueMessage, String DialogueTitle) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(DialogueTitle)
                .setMessage(DialogueMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Undoes the receiver registration made from onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers the USB receiver for attach and detach, walks the devices already connected, then
     * starts an RD service scan whether or not a listed device is present.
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
            int Product_ID = device.getProductId();

            int Vendor_ID = device.getVendorId();
            if (Product_ID == 33312 && Vendor_ID == 3018) {
                break;
            } else if ((Product_ID == 33312 && Vendor_ID == 2873) || (Product_ID == 33296 && Vendor_ID == 2873) || (Product_ID == 33317 && Vendor_ID == 3018)) {
                break;
            }

        }
        ScanRDServices();
    }

    /**
     * If selectedPackage has no activities and storeOpened is false, the install toast shows and
     * storeOpened becomes true; every other case sets it back to false. So while the package stays
     * missing, the warning appears on every second call.
     */
    private void SearchPackageName() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(this.selectedPackage);
        List<ResolveInfo> listone = pm.queryIntentActivities(intent, 0);
        if (!(listone.size() > 0 || this.storeOpened)) {
            this.storeOpened = true;
            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            this.storeOpened = false;
        }
    }

    /**
     * Queries the fingerprint and iris RD service INFO activities, resets the chain counters and
     * starts querying. More than one fingerprint service starts with the first under code 9000 and
     * onActivityResult walks the rest, while exactly one is started directly. Iris services are
     * only queried when no fingerprint service exists, and with neither the install toast appears
     * once until storeOpened is reset.
     */
    private void ScanRDServices() {

        PackageManager pm = getPackageManager();

        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);

        this.list = pm.queryIntentActivities(intent, 0);

        foundPackCount = 0;
        foundPackName = "";

        processedCount = 0;
        listCount = 0;
        Intent intentIrish = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pm.queryIntentActivities(intentIrish, 0);
        if (this.list.size() > 0) {
            for (Object info : this.list) {
                if (!((ResolveInfo) info).activityInfo.applicationInfo.packageName.trim().contains(this.selectedPackage)) {
                    continue;
                } else {
                    break;
                }
            }
            // Bounds the chain that the code 9000 results walk in onActivityResult.
            foundPackCount = list.size();
            if (list.size() > 1) {
                String packageName = ((ResolveInfo) this.list.get(0)).activityInfo.applicationInfo.packageName.trim();
                foundPackName = packageName;

                Intent intentt = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                intentt.setPackage(packageName);
                startActivityForResult(intentt, 9000);
            } else {
                for (Object info : this.list) {
                    String packageName = ((ResolveInfo) info).activityInfo.applicationInfo.packageName.trim();
                    foundPackName = packageName;

                    Intent intentt = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    intentt.setPackage(packageName);
                    startActivityForResult(intentt, 9000);
                }
            }

        } else if (listIrish.size() > 0) {
            foundPackCount = listIrish.size();
            // Starts the iris chain at index 0; onActivityResult continues it under code 8000.
            if (listIrish.size() > 0) {
                String packageName = ((ResolveInfo) this.listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                foundPackName = packageName;

                Intent intentt = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                intentt.setPackage(packageName);
                startActivityForResult(intentt, 8000);
            }

        } else if (!this.storeOpened) {
            this.storeOpened = true;
            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

        }
    }

    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it as a data field and posts it; a
     * SUCCESS parse marks the member authenticated and swaps the fingerprint icon for the status
     * text. Exceptions before sending, such as a gpsData with no hyphen, appear in an alert.
     */
    private void checkSyntizenBiometricService() {
        try {
            String aesDataString = AESCrypto.encrypt(prepareAuthRequestBody());
            String requestBAESToBiometricServer = prepareSyntizenRequest(aesDataString);
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestType, String response) {
                    String message = parseBiometricResponse(response);
                    if (message.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint_status.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(mActivity, message);
                    }
                }

                @Override
                public void onError(int requestType, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestBAESToBiometricServer, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception ex) {
            Log.e(TAG, "Auth request failed", ex);
            Helper.AlertMsg(mActivity, ex.toString());
        }
    }

    /**
     * Wraps the encrypted text as the only field, e.g. abc gives {"data":"abc"}; it returns an
     * empty string if org.json throws.
     */
    private String prepareSyntizenRequest(String aesdata) {
        try {
            JSONObject object = new JSONObject();
            object.put("data", aesdata);
            return object.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Counts the response as success when ret is y or err is 000, and then saves rrn; otherwise it
     * builds a status text from err and errdesc. CRLF pairs are removed before parsing, and on an
     * exception its message is returned.
     */
    private String parseBiometricResponse(String response) {
        String message;
        try {
            JSONObject object = new JSONObject(response.replaceAll("\r\n", ""));
            if (object.optString("ret").equals("y") || object.optString("err").equals("000")) {
                message = "SUCCESS";
                BIOMETRIC_RRN = object.optString("rrn");
            } else {
                byte[] data = Base64.decode(object.optString("responseXML"), Base64.DEFAULT);
                String text = new String(data, "UTF-8");
                message = "Auth Response : \nStatus:" + object.optString("err") + "\nMessage:" + object.optString("errdesc");
            }
        } catch (Exception ex) {
            message = ex.getMessage();
        }
        return message;
    }

    /**
     * lat and lon come from gpsData split at its first hyphen, e.g. 17.38-78.48 gives lat 17.38
     * and lon 78.48. sertype is 03 for device 4 and 24 otherwise, uid is the first loan's Aadhaar,
     * and rrn and ref both use Helper.getTodayDate(). The child elements carry the captured PID
     * fields, so pidDataHashmap must already be filled.
     */
    private String prepareAuthRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("<SynAuth");
        builder.append(" lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        builder.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        builder.append(" devmacid=\"" + "11:22:33:44:55" + "\"");
        builder.append(" devid=\"" + "11:22:33:44:55" + "\"");
        builder.append(" devsrno=\"MFS1002938945\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" ver=\"2.5\"");
        builder.append(IsStarTekDeviceSelected == 4 ? " sertype=\"03\"" : " sertype=\"24\"");
        builder.append(" env=\"2\"");
        builder.append(" uid=\"" + loanVerificationDataList.get(0).getAadhar() + "\"");
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");
        builder.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        builder.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        builder.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        builder.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        builder.append(" udc=\"MFS1002938945\"");
        builder.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        builder.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
        builder.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        builder.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        builder.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        builder.append("</SynAuth>");
        return builder.toString();
    }

    /**
     * Sends an OTP request through the same encrypt-and-wrap path. The raw response is always
     * shown, a SUCCESS parse stores txn for the e-KYC call, and exceptions are swallowed.
     */
    public void clickGetOTP(View view) {
        try {
            String requestBody = prepareSendOTPRequestBody();
            String aesDataString = AESCrypto.encrypt(requestBody);
            String requestBAESToBiometricServer = prepareSyntizenRequest(aesDataString);
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestType, String response) {
                    Helper.AlertMsg(mActivity, response);
                    String message = parseOTPResponse(response);
                    if (message.equalsIgnoreCase("SUCCESS")) {
                        Helper.showToast(mActivity, "OTP sent succssfully");
                    } else {
                        Helper.AlertMsg(mActivity, response);
                    }
                }

                @Override
                public void onError(int requestType, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BASE_URL, "SendBiometricOTP", Constant.METHOD_POST, requestBAESToBiometricServer, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Request body with fixed coordinates, device fields and uid, service type 10 and ch 1; only
     * rrn and ref vary, both from Helper.getTodayDate().
     */
    private String prepareSendOTPRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("<SynOtp");

        builder.append(" lat=\"70.32423423\"");
        builder.append(" lon=\"81.8739487\"");
        builder.append(" devmacid=\"11:22:33:44:55\"");
        builder.append(" devid=\"11:22:33:44:55\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" ver=\"2.5\"");
        builder.append(" sertype=\"10\"");
        builder.append(" env=\"2\"");
        builder.append(" ch=\"1\"");
        builder.append(" udc=\"MFS1002938945\"");
        builder.append(" uid=\"" + "234567890123" + "\"");
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");

        builder.append("></SynOtp>");
        return builder.toString();
    }

    /**
     * Uses the same success rule as parseBiometricResponse but saves txn instead of rrn.
     */
    private String parseOTPResponse(String response) {
        String message;
        try {
            JSONObject object = new JSONObject(response.replaceAll("\r\n", ""));
            if (object.optString("ret").equals("y") || object.optString("err").equals("000")) {
                message = "SUCCESS";
                TXN = object.optString("txn");
            } else {
                message = "Auth Response : \nStatus:" + object.optString("err") + "\nMessage:" + object.optString("errdesc");
            }
        } catch (Exception ex) {
            message = ex.getMessage();
        }
        return message;
    }

    /**
     * Sends the OTP e-KYC request to GetKYCOTP and parses the reply with parseOTPResponse, so a
     * successful reply overwrites TXN and shows the same toast text.
     */
    public void clickGeteKYC(View view) {
        try {
            String requestBody = prepareEKycRequestBody();
            String aesDataString = AESCrypto.encrypt(requestBody);
            String requestBAESToBiometricServer = prepareSyntizenRequest(aesDataString);
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestType, String response) {
                    Helper.AlertMsg(mActivity, response);
                    String message = parseOTPResponse(response);
                    if (message.equalsIgnoreCase("SUCCESS")) {
                        Helper.showToast(mActivity, "OTP sent succssfully");
                    } else {
                        Helper.AlertMsg(mActivity, response);
                    }
                }

                @Override
                public void onError(int requestType, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BASE_URL, "GetKYCOTP", Constant.METHOD_POST, requestBAESToBiometricServer, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Combines fixed attributes and uid with the OTP typed into tv_otp and the TXN from the last
     * successful OTP request, under service type 05.
     */
    private String prepareEKycRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("<SynKyc");
        builder.append(" lat=\"70.32423423\"");
        builder.append(" lon=\"81.8739487\"");
        builder.append(" devmacid=\"11:22:33:44:55\"");
        builder.append(" devid=\"11:22:33:44:55\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" lr=\"N\"");
        builder.append(" pfr=\"N\"");
        builder.append(" ver=\"2.5\"");
        builder.append(" sertype=\"05\"");
        builder.append(" env=\"2\"");
        builder.append(" uid=\"" + "234567890123" + "\"");
        builder.append(" udc=\"MFS1002938945\"");

        String etOTP = Helper.getETValue((EditText) findViewById(R.id.tv_otp));
        builder.append(" otp=\"" + etOTP + "\"");
        builder.append(" txn=\"" + TXN + "\"");
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");

        // Fixed PID block sent with the OTP based e-KYC request
        builder.append("><Skey ci=\"20221021\">YNscXXg3IVSpDmST6h4ZrHqsu142452BQu1IigVecj2OB8TIjP7f0fR4dE7W3ePQZXlT+yMymksXEqAbXPxnxZfIV22R+hUa3TBI6Q56LN3Y0taECzp+jyJUi6NRW1AGTgmeIFHuqP+AiV0D+0maQPLwPfyTxrnc8UKlTXMlnuEhW/egnm7f/hTb0Ii+bCQ1Cgv2skKzpk6Dbe+P2GNYTjxWx3OyUP3LF8xovQvYZpHHI5TzBbm8es8s0ehV0Tfv3R+caLprRQAgplPvVQpQnh9YFchqtuU/xNKQMH84K3oKt8QWiCG7t1dzk0oe4iAFwkH39UJ/bjj88f9HR32R2A==</Skey>");
        // The Data and Hmac elements are constants, so this body never carries PID fields from a
        // capture on this screen.
        builder.append("<Data type=\"X\">MjAyMS0wNi0xN1QxMDo1MDowOTPrdqJF7cJkCzG5vDm6oDIW4qunkYbfOVj9baUaKir78CeWXy/yX1vwAHTR11Sn4Lhk8EiYVQzXlpzAxGRk+2Cml5eqVXvIYJ38AWF8LSlL+nwl9pSrs3jyb9N0HLKW+m9dktaX3j4Y33WXdgKK6QrGS3izMIukaUrOEa0yF2QpWYllc20uCZ72MzLk/PYrRwzdmdlT5HWAeLG9L6ctRNGQq2oHn9RZXBsItdB3dT9mi3SXt1ltZce3KjNlqOLxzmDK034FQkvYBqqtbLx+r0/VoGJnxx8D8jg0zFVO6tpnPt0fmWf0FOVKulpCfnt+1qdsoedwezIqEtBv4UlGh6dyDq3DfHsA/ufcPN3aXSN7KhCleYSQmS+Aoox5FBy7DcXCgG27pDztHm6sW8CEzSmRkeyUDVBYd2rtocidbwsdN6mCKvOoVyQXyGfpCaiqxk1rEwpIhQ4HSC1Q0JRmmH3GJ2idI/3c+BD0i+Mgy37vPYJdLSxbeM7M8RRnPq0nUW9Y1+RQPf9WXVQrrtpyw/4mirFi2/d0UDiKAkebACddwE1HxgGwvXu9FXoXoxWF1mgp/azZweXe7nFM/9T0PCaPz+161fe+3Qjlvn1p7Jrc8hisPe90jlpLtkfSyc/WF/sgB0ErnhOdt/orQXEy+dSc2/8robHjlPesxlgTMieXdHTlX9xQHo229dExvFgFl7nLyjC8Ngwfa6a7CTgthaFPs5hZzSmijtS4blUAkCQ81vgFLpSbuW4x9PyJpaWEOJ97uXScuiQbWkKLkXraFL1GvH7dNqdR/BKkH5KXePRqMNby4wYaCQ+MjqvKMCqsQCxMBtf3VTXeKGNQfcLpE0HUeEyFHq/4tE0QIbbB/8xMLU2Zead/doF7J3NrfkMgz/GxwWcMaQ9XRBMRnyY68FNsBmyAQ2aJezRJnP5ftWlEnrBnLYvdaCcuBhXEV9CdlUoyKlsunoWpZIF/+N1ElJdNgxaCa/F9AP7NINleIn6w1t1S3NdVFk5kqNlUE3I6F+2rHQJCS3a0lkV/P8E9d9v7nVSdo0gSecx1NQx2ZZD/3Vh1uSpTM0I94FDQbWupBzj35/l1pi76CuTyj0ItrgISvn26lenW+XPt2IemSk3/GenXbGwuiBHBpDF2ojTz0nTuxexuZYU+foy8TYelael5VvGuBKxr3mu1A3uozzZfMRggpVKvBRYeNfSP8VzEP2bcUz8oAlTCIx1ugnI1pS35ub8n0YFVakXbXo+mQoJjiQfbE+RZOrLkTmfNwqcjfy6yKQyUBhrpu7Yy+ek3muMP1Wx3InyXoELDypyzCG7t7CMVCgDKuoelgOQU2sWhvCS0BhyuU11CkQypYxFa6bsmFCPrjGr23Yk7QoUZznbJDwniwXygbQuJZyqLxDGWEuXYuLRZEOWtrwK1eQ0z8VIM7UkvP8yJMDLFkvHQR9GaJtFFFe9rzOLHTNdPR0G60VIHwFeKCm0kfsWmKRVoLM0/3xffGliUnOwlwVL/7ue2ZaIIsDrVbp+ArTFzjzo6XC6ME8eYuXph6LV0TIHHBt1oEtuVZGplmlp/Lh+ZSjNlsM1xnnn2ywdX7XoVhVZQN5NSRunC50j30WrPOXSfrqn3DIpSFqcFa138o3mkBaJ89GZlCN83uUASabKz4Vw/Ai5g5jog6nVyakncQGuqZG5t0vknRCZySilzC0TW4Mx+zlU9XMc2lQLpH0gq1aXunXg5NRwhjjeOZCncV2Fz/gcZCKdzVx08kjbD06t0/XcMPKoitwYWPMuXz/+eN67b3SdklvzWHM6V5fQn88jD6Vqh8u551uU9xMf/+qiHWY8xGfQGyFjCBeEEFo26xdtMtj28THMgr6iCRN6UEJKoilZuCtD+8UOxX9bT3QekWEN8NYHuvN0VfsEMkblAZm/67M61CcN4uboNVsdpokKc2gq595U6Izk+YoUJYUhNwR7ymT3cA0jnrgbmJQmMo3kEtU3myU/9LUtDd6dS8hqgMqV2wwG2Be1Nf8dgzvLTsU3o1WWkKDIAKXQxCLbNdpf5wGzohIpSxInlPbEcinnVmRbcjB44Hrq1sBOgfwK9pABaHYx2g5/m9904K3zY8feMKTnriphLHQV0aJXNkg0SMuCl+LT9s7Or7ZI97HlcUH16c8jps1Ttc/Ml/KMrpfACWTJTXHS1Mha8A77jIF1u2oN51BujWkKOrQtYHkVtgBiq4g/xMoMS1E7WdTaR2fEDl+ylX2zNqqgzRNAcNurTfac7zbAqtxG3pxqImSK0l3yp5ct1biap26D6CtHcFh+sE68jNv2Ni4EQK7E8DA58vDZktkqvP2FNJ4KIr72fwdxgID7ItOWClZ9Timfl18ltt3XfMpcIVWIz5R0DfORClphhsUvhn2bboQdfiBE4MUese0VE2+eMu/UUstOYmkbGTuOwlapq95mkzgXFHK83J1XW/IunO+JMiPi1jyNK+c58CgAbeU3AjOHA+BfMpEI/iIJhkV+XokinRTPImdrpVqEt8YspdhvrnNB9AsOhIU6AAunuHEhQtCL4omjmEC6sDupUch344Ji0VPgKeXLltSrAc2LNcbLrt00P/Tm189TGSlrw3z1AdD3w/kHYmdsuFODixrAM6IkWpee1D9JzynDB7nthii1x1NkSCHaHCwGQnMARferxRneZmtk70q9Q0rWR2RPbooNrgRa7l004FwtvVdBxqTzxOc8j4XhPpukjQvCyuqBzFiYfibXgtvGDXFCOBR0zK+HrJTWr6Ws7+ts1DjfHddPqY7qh/MwgMSy3eDvderJNUcF7a7ghfHRABTRtak5l92qlWJzKN1oLCLM3oPLpy+SefchjocgyVN15033uuuWNadLGINoBklCHpcN7e5VmYLDkiSPpp+RlHlU5DD99BxX4qSU4AylZJHxZghOLcdH0aUCA/62B1L8Eq2Fv8jaMdCNpaCaxnAX7IQH8S7U93NKCPm9TPuJsJY/Qmvgupc6URBCvMH486xH0oo03UIS0dYTjq8jp93zgCxYPj8AuLLEvNXRpaBE2p7G6iJAkfw+B7nAHMBMAg5OPfV/jMUK/RIjYSQGoywyMWtdOTf+9YkJCtdhTdUx78FeiG2t8b2TGygXphDTi35f134ht0CZrrJQqcETlTJBTAe4KBakmVdrX3m0dnw283qSYEOyG1EsQv+RllofGiNB4n4OvF62TMqvalWNYdfLGCnkyv1ZaL0GpfHliJgeNF+0r2XVD6RhW/QZKr25hyBQ4dIG67dCF1FEvq2QRaIN1DeLUk2Z8D8mOcgbr9FZiiIBvm8KYgt8MbWCexVnsLHCZEhLe1rkQGjQUk3sNWQqTIiSglyWsZHrgsX8l4sRSeA+GVBxxKuTRuhm9XA/2o6Z6SRfglbo/2+vkL1otp3U70QiagIzxwGiH+quNbZqTRlxJoJMojl25QssyWdPDqLU4o8pqAMGh5EXyzdXDOPJowln9iCYkrd6QxwP4voUsNzVLPgTZO/IRv834XismJEXVgNKntbiJzy1+rJi09P2o1/KXcLVrUt8KbHw9OdyTymbWBhefBKaP4EEciswkHxWppGD3koyvtU1BNXWL4NUjXze0x67oX7pjtreH9pt+8Gw2DNzeT2IcRzHVqE6d9Ugn30h5MnMHz363NYgnppCbHFK1qYnlhYVjE4rKBtal35p+fuoXHsxuGn9oqXfl0VXeCNRHuxzC1Xrfzs4FsJsuae3r9q+IKB45hkQNkcnHhfuPEqN841yoj8d18O3Z7A80pWD/Gr+KNCzP2jAG+7UOkr96ztaSaYDdY5nAI9JVjSdYrWfUx92U4u6VyDKQ/dFTbK6wGEJGEkBgIf1WYRfblMUQLS+lLtgRR6Oc7agL9xs05NYHScqTSCz5W7ehizo/ccj3wO5Ta7xJLRxcdpakx32RcbozqHlBDntgWjRlcjSMg36K93P+KghMbxNnlV6kgXdtR9SgWCm89dl0awPz9JwpvW1Nex/wlWP3jQHcDv0mCdjE3dct3ZIeRXLPCp46dtrGUNFmuKzNWt8AMTjK05Llxbz1ZzY0etiaZ06tembfrK4Wm8a/lklzPYjk8P3wJ+plFcFpbC0m/sn1hBbx051hB2Pt3Ap9TCa2ZHGQYG79+J0i2gYXG5+rB3hJ/sRlcUBdGY2hCTxXC6dWzha/x0FdNc5nugrDcA/KRmyjQLKfEvROAfsXWMX5qrD1h82BqWHlV6/GK9SJsJN9Gxb97bDZhPtfXE9j4rOwTkDdfp/zVWg+pVDM4/L+FE3KoWPvB5DX5Rx8YbCfbgoFHmsUyBHJqM6rBpXaJFbc7O8Sf/RM0O9XgNT/iQvNLm/JoGTwIDxitD/pgJSz5THMa61n+s7r83hdWTNmpNugwqJpX82JUkarkW5Q4N0FDcVXm43YiejeM8sRoExBYqC/yOBuKQHNExvGNvZ1I8lrHLvufYB0O41jLjV+BaeGtfCCTzKVbzsp2Vmkc+B7tsnrC0OWjikoRVVsJUrESsjgX9NO5YExCL0CDCv12Ngx/xmNS/m5xXlEmG4REu/6ssCctHRju6nyDt8Ynz3ws0h5WTPBrIHXGxIYql0PkGbGfpKVCbwTjfcAiNfgkMPG4LVPxzKLdl4gsGFQxYXK/OFIrQkziTrT003PjleHPWX6HlepnaTlwPri1bHOWSvUXiWQklrQELlReKaz6ze/pgLDrYzfWKMTiBgtyElFk6fxfXv5JCK4lyrNbjyZA7nAix0LUap/MSO0EXDHoI+DCImPPT2UgWE2xAnCNUUPi4G/ME3aKHwjZkHrpmYuLrZo4bxBmQeJXNd9Xlb+Xtn0pXUs3CgTO+i/SNUwryqCtUzkrCevE758sgyyCh/sWn2MSEOy+ONVA+nieK1vSjlqDhsDA5USLOPC8kcFdnX3v6LcaJV9dkSdwbhDRb3F7q4++ecXiDI57B9Y60bculdGLMyVS+L32Y7lMzkFypMM5vxUMzrxtLYQLFcQODUGH5WDc7he4RYZkc36p5cc56wr6YGRXFmsRl6ie6y7wBVAIpaYPGjLu3I0O/iQO4FpKnxt8yV5z79wacdgkxSCnKlda1YpU1S666aml9VvlXOVtf3VjHN8oeXZ+pXG46M5sqQLzT7tNEWWeSHpOjJlZrAmJI5gqayQWTw0k0Vxwn/0ATWXZaaHIrhXwC2E7PZHrkMzpdtuar6590I8WgPNw6CZs8A+rLKgGqmLKk4UO7MVpVFmsGt0XmqUmYzoVaJvFFVGmwb+lMhzh5f35sMnSqN/LHuqp4CtXj1F+QJGKrBCcwjX4dK2OKyn7OqlBC3hKVpT/WNyVUHd/Rf6/LRxURgTFOOA+57LNtGHZ5yWXZ/u5Ol8Pne1aCxYU8xvwMnvnuyWRln6syzaFACxRiJmi/86L9IYIU5CyG50tAu94j/yXPoUY5r2ZlWEzxK0C2vTY16twNbZoY9hWm6VWyB1gOPM9/d44ByMX+QGiXDQQB0KdQUmBjQAqWzPwqnEb1l75IDehciIsGIdfVDYoPx6oWskYzl3YonHzILJZEbbrDAYYyku4zszibM8aUx15NaBaNbAOs48Dsdv8/JO0Goxe2ilGWy8XCCZzl669U5ZZBWe0BH/OoSlYAdfcKJMGEIj9ouaz/rVZV6mLVNQEkC29thmxA89Xv+0WlL/f1zEw4Ge5/Xw43WzRDU2FeWvvCTWcF0qIwTxoI+jT5kFvQxeus+Ec3Rq8v9910Ui1kZ+LC6mMrgZo/3C0cNRsU847ZhMuIXpWP7tyznh8hOzO4JithAQITYMN7QILDd0KzO4wx6AK/XPHiuS83oIGcqwMsSSbvZ6KPozQcjcZZtONkr2quNrYH+EuVTRnufgOZTW7LhGj+VoaUQi7of23NKC+6HeFM83DyaDH7fC9euSzoGbpuUk5oo032Wrdd/CJ2AlUsY4ISzT7KqFiZH6Kv3S1tjJx1ZqCXJMQO28fwzOw5r/IhUTGmjILFWjKU0pM6H+TxsjCOJa0D66T90OMJJ9cEjjWPnbRfdMuIMNDxiSoqIde2RnQtzg8dzIAH2Sxapit/XlQHWR6oS9V2geiNfubm5H1NIxFNjNggrrWDEcNUKWlFRItdzUemS4lMMcSopxvGaPRlaRLnAOmup80+SoTWe+VgiElsiHotBBj7bgbhs7M2ylrbVYm7NlO7cQPMEjRG3FUAIAD30NarYSqgGK/pT9fSIqPniHR0OeTxA0W0X+KSt+9bXYK3jXFWhWHrMHniLI03feimys506CHOdwYvFYMJRYjA5OUPjqBDkXsccI9gYH3H75VCLPBjwhn3GwoL2zU+mj+12lDVyPKLhy9sbHe4xZJ2Ev5v6SvrdqNGtJfrPlLnTNp54MJECGU6X8daBuPjEvyWCJtUYbnhIHGguhs2ocoMnV6PSxqGjtbdDjZMX+ivSDF72ww88394dLnwDaCNtR6Rtnvp/cwnfzJjZhlNcQ9KYEKsun1EZ14ASQYUErhcI73EivQef9LU1RuI/Q3Imz6vEsT3c9R4SQ7jR+pC7hhGrOClcHTCiwmJ9ZHKGmQefILs2eO5tCi6sHc84jDDDsznDL7rLub03DFovbOPTyRTjBVlEOBaaLE1TIucoEzh3KzDkSCECZICLoVuHjCaB1gblyMhqyKR782Ltxmz0jFprf7rqHqEuSD7M+/TlWJoHZhvoL6Ayvw9ffOF6mbpsDMm6jbA249SryjE0kIyaWPypLJwpUqdgHob8VUtxBLZom6rO2f+vEtSgtvjPUl7bxcIRBUFtqGD7exCAhKvAgi2iDic8U5HpsaDl50rzsxFO83zZP1YMZdnFRBl4h3I9d1jJfsO46zMaUL5BFRwGOP8pyN3gx8Q3cxnahzJCMTA6Aab7wvNGwvtUh1AfQEcsUlTjHP+ckS3gmHztCkZhffkaQPFycHbLI4D2IQL1wjALzA8fuVtwtyw1sVMXkSE67eove3vOYoxPG3rqrffo=</Data>");
        builder.append("<Hmac>GVpqUOcC8ScOWZio8WgCYAatl9Fk8TNl9SOVRCwoTHW5KI3AG0a5XAHjM+52fpEl</Hmac>");
        builder.append("</SynKyc>");
        return builder.toString();
    }

    /**
     * Starts the biometric e-KYC path: capture under code 20, then callBiometricEKYCService from
     * onActivityResult.
     */
    public void clickGetBioeKYC(View view) {
        captureeKYCFingerPrint();
    }

    /**
     * Posts the SynKyc body to the same GetKYCOTP method. The raw response and the
     * parseBiometricResponse result are both shown, and the only state changed is BIOMETRIC_RRN on
     * success.
     */
    private void callBiometricEKYCService() {
        try {
            String requestBody = prepareBiometricKYCRequestBody();
            String aesDataString = AESCrypto.encrypt(requestBody);
            String requestBAESToBiometricServer = prepareSyntizenRequest(aesDataString);
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestType, String response) {
                    Helper.AlertMsg(mActivity, response);
                    String message = parseBiometricResponse(response);
                    Helper.AlertMsg(mActivity, "Base64 Message: " + message);
                }

                @Override
                public void onError(int requestType, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BASE_URL, "GetKYCOTP", Constant.METHOD_POST, requestBAESToBiometricServer, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Like prepareAuthRequestBody, but as SynKyc with service type 04, lr and pfr set to N, and
     * fixed coordinates instead of gpsData; the PID fields come from pidDataHashmap as filled by
     * the code 20 result.
     */
    private String prepareBiometricKYCRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("<SynKyc");

        builder.append(" lat=\"70.32423423\"");
        builder.append(" lon=\"81.32423423\"");
        builder.append(" devmacid=\"11:22:33:44:55\"");
        builder.append(" devid=\"11:22:33:44:55\"");
        builder.append(" devsrno=\"MFS1002938945\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" lr=\"N\"");
        builder.append(" pfr=\"N\"");
        builder.append(" ver=\"2.5\"");
        builder.append(" sertype=\"04\"");
        builder.append(" env=\"2\"");
        builder.append(" uid=\"" + loanVerificationDataList.get(0).getAadhar() + "\"");
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");
        builder.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        builder.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        builder.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        builder.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        builder.append(" udc=\"MFS1002938945\"");
        builder.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        builder.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
        builder.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        builder.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        builder.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");

        builder.append("</SynKyc>");
        return builder.toString();
    }

    /**
     * Unwraps two Base64 layers: the kycRes text is decoded to XML and parsed with the same
     * builder, then its Rar text is decoded again as UTF-8 and returned. Any failure returns
     * Exception : followed by the message.
     */
    private String parseEKYCDetails(String message) {
        String kycDetails = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(message));

            Document xmlDocument = db.parse(is);

            String kycRes = getNodeValue("kycRes", xmlDocument.getDocumentElement());
            byte[] data = Base64.decode(kycRes, Base64.DEFAULT);
            String text = new String(data, "UTF-8");

            InputSource isNew = new InputSource();
            isNew.setCharacterStream(new StringReader(text));

            Document xmlDocumentNew = db.parse(isNew);

            String rarString = getNodeValue("Rar", xmlDocumentNew.getDocumentElement());
            byte[] data1 = Base64.decode(rarString, Base64.DEFAULT);
            String text1 = new String(data1, "UTF-8");
            kycDetails = text1;
        } catch (Exception ex) {
            ex.printStackTrace();
            kycDetails = "Exception : " + ex.getMessage();
        }
        return kycDetails;
    }

    /**
     * Like captureFingerPrint, but with e-KYC options and request code 20, so onActivityResult
     * routes the result to the e-KYC call rather than to authentication.
     */
    private void captureeKYCFingerPrint() {
        try {
            Intent intent2 = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent2.putExtra("PID_OPTIONS", createeKYCPidOptXML());
            startActivityForResult(intent2, 20);
        } catch (Exception e) {

            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));

        }
    }

    /**
     * Same DOM layout and post-processing as createPidOptXML, except that fType is 0 and wadh
     * carries a fixed value.
     */
    private String createeKYCPidOptXML() {
        String pidOpts = "";
        try {

            String timeout = "20000";
            String otp = "";
            String defaultPidVer = "2.0";
            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            String posh = "UNKNOWN";
            String wadh = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
            int numFinger2 = 1;


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            org.w3c.dom.Document doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);
            org.w3c.dom.Element root = doc.createElement("PidOptions");
            doc.appendChild(root);
            org.w3c.dom.Element opts = doc.createElement("Opts");
            root.appendChild(opts);
            Attr attr_fCount = doc.createAttribute("fCount");
            attr_fCount.setValue(String.valueOf(numFinger2));
            opts.setAttributeNode(attr_fCount);
            Attr attr_fType = doc.createAttribute("fType");
            attr_fType.setValue("0");
            opts.setAttributeNode(attr_fType);
            Attr attr_iCount = doc.createAttribute("iCount");
            attr_iCount.setValue("0");
            opts.setAttributeNode(attr_iCount);
            Attr attr_iType = doc.createAttribute("iType");
            attr_iType.setValue("");
            opts.setAttributeNode(attr_iType);
            Attr attr_pCount = doc.createAttribute("pCount");
            attr_pCount.setValue("0");
            opts.setAttributeNode(attr_pCount);
            Attr attr_pType = doc.createAttribute("pType");
            attr_pType.setValue("");
            opts.setAttributeNode(attr_pType);
            Attr attr_Format = doc.createAttribute("format");
            attr_Format.setValue("0");
            opts.setAttributeNode(attr_Format);
            Attr attr_pidVer = doc.createAttribute("pidVer");
            attr_pidVer.setValue(defaultPidVer);
            opts.setAttributeNode(attr_pidVer);
            Attr attr_Timeout = doc.createAttribute("timeout");
            attr_Timeout.setValue(timeout);
            opts.setAttributeNode(attr_Timeout);
            Attr attr_Otp = doc.createAttribute("otp");
            attr_Otp.setValue(otp);
            opts.setAttributeNode(attr_Otp);
            Attr attr_posh = doc.createAttribute("env");
            attr_posh.setValue(env);
            opts.setAttributeNode(attr_posh);
            Attr attr_env = doc.createAttribute("wadh");
            attr_env.setValue(wadh);
            opts.setAttributeNode(attr_env);
            Attr attr_Posh = doc.createAttribute("posh");
            attr_Posh.setValue(posh);
            opts.setAttributeNode(attr_Posh);
            org.w3c.dom.Element demo = doc.createElement("Demo");
            demo.setTextContent("");
            root.appendChild(demo);
            org.w3c.dom.Element custOpts = doc.createElement("CustOpts");
            root.appendChild(custOpts);
            org.w3c.dom.Element param1 = doc.createElement("Param");
            custOpts.appendChild(param1);
            Attr attr_prm1_name = doc.createAttribute("name");
            attr_prm1_name.setValue("ValidationKey");
            param1.setAttributeNode(attr_prm1_name);
            Attr attr_prm1_value = doc.createAttribute("value");
            attr_prm1_value.setValue("");
            param1.setAttributeNode(attr_prm1_value);

            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource dso = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult so = new StreamResult(sw);
            tf.transform(dso, so);
            pidOpts = sw.getBuffer().toString()
                    .replaceAll("\n|\r", "")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replace("<Demo><Demo", "<Demo")
                    .replace("</Demo></Demo>", "</Demo>");

        } catch (java.lang.Exception ex) {

            showMessageDialogue("EXCEPTION- " + ex.getMessage(), "EXCEPTION");
        }


        return pidOpts;
    }
}
