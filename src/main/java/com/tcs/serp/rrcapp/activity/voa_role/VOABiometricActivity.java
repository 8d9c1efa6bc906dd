/*
 * Lets a field user pick a VO and one of its VOAs, capture that VOA's fingerprint or iris through
 * an installed RD service app, verify the capture with a remote authentication service, and then
 * post the outcome. On start the VO spinner is filled from application state, a USB receiver is
 * registered and the installed RD service apps are queried one after another through chained INFO
 * requests. Choosing a VO fetches its VOA list over REST, and choosing a VOA shows that VOA's
 * details and clears any earlier authentication. The capture button gets GPS first, then offers
 * four device buttons whose capture intent returns PID XML to onActivityResult; that XML is parsed
 * into pidDataHashmap, wrapped, encrypted and posted, and a success sets isBioAuthenticated.
 * clickSubmit needs that flag before it sends the insert. Both spinners treat position 0 as the
 * "Select" prompt, so every list lookup subtracts one.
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
import com.tcs.aponline.serpmobilelibrary.network.SoapService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOABean;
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

public class VOABiometricActivity extends BaseActivity {
    /**
     * Tag used for every Log call in this activity.
     */
    private String TAG = VOABiometricActivity.class.getCanonicalName();
    private VOABiometricActivity mActivity;
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private TextView tv_voa_name, tv_voa_aadhar_name, tv_voa_phone, tv_fingerprint_status;
    private UserDetailsBean userDetails;
    /**
     * Starts empty and is replaced by the application's list in setHeaderValues, but only when
     * user details exist; it is indexed by VO spinner position minus one.
     */
    private ArrayList<UserDetailsBean> voDetailsList = new ArrayList<>();
    /**
     * Spinner labels built from voDetailsList in setVOSpinner, in the same order, so label i
     * matches voDetailsList entry i.
     */
    private ArrayList<String> voNames = new ArrayList<>();
    /**
     * Rebuilt for each SOAP auth response from the text of every <string> element, in document
     * order; index 1 is read as the status code and index 2 as the message.
     */
    private ArrayList<String> fingerPrintStatusList;
    private EditText tv_aadhar_no;
    private Spinner sp_vo, sp_voa;
    /**
     * Replaced on every VO fetch and indexed by VOA spinner position minus one, for example
     * spinner position 3 reads entry 2.
     */
    private ArrayList<VOABean> voaList;
    private ImageView iv_fingerprint;
    private CheckBox cb_biometric_consent_message;
    private boolean isLoanVerification;
    /**
     * isBioAuthenticated becomes true only after an authentication success and is cleared whenever
     * a VOA is chosen; validateEntries requires it, and the insert sends it as "Y" or "N".
     */
    private boolean isBioAuthenticated = false, isAadharValid = true;
    /**
     * 0 until a device button is pressed, then 1 to 4 by button; 4 selects iris handling (iris
     * SOAP method, sertype 03, iris messages), and every value picks which device error text is
     * shown.
     */
    private int IsStarTekDeviceSelected = 0;
    private LinearLayout voa_details_layout;
    /**
     * Filled by parsePIDXMLData and read by prepareAuthRequestBody and getPIDValues; it stays null
     * until the first PID capture has been parsed.
     */
    private HashMap<String, String> pidDataHashmap;
    private int CAMERA_REQUEST_CODE = 50;
    /**
     * 51 and 52 are handled identically in onActivityResult: both store the GPS fix and open the
     * device dialog.
     */
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    /**
     * gpsData stays empty until GPSActivity returns; prepareAuthRequestBody expects it in
     * "lat-lon" form split at the first '-'. DEVICE_SERIAL_NO comes from RD device info and is
     * sent as Device_ID.
     */
    private String image_PATH = "", gpsData = "", DEVICE_SERIAL_NO = "";
    /**
     * Holds the rrn value from the last successful encrypted authentication response.
     */
    private String BIOMETRIC_RRN = "";

    /**
     * Package checked by SearchPackageName when a matching USB device is attached.
     */
    String selectedPackage = "com.pritetec.registersdk";

    private UsbManager manager;
    /**
     * Position of the RD service package whose INFO result is awaited; onActivityResult increments
     * it to chain to the next package.
     */
    private int listCount = 0;
    /**
     * ResolveInfo results for the fingerprint INFO action; listIrish holds those for the iris INFO
     * action.
     */
    private List list = null;
    private List listIrish = null;
    /**
     * storeOpened stops the install-service toast from repeating after it has been shown once;
     * only SearchPackageName clears it, when its package resolves. isRDReady holds the readiness
     * reported by the last INFO result.
     */
    private boolean storeOpened = false, isRDReady;
    /**
     * Number of packages the INFO chain must visit; onActivityResult stops requesting once
     * listCount reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    /**
     * GPS fix time from GPSActivity; dateTimeFromGPSString is the same value formatted by
     * Helper.getDate.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    private int processedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialiseViews looks up views.
        setContentView(R.layout.activity_v_o_a_biometric);

        mActivity = this;

        // Views and the VO spinner are prepared before the RD scan, which may immediately launch
        // INFO activities for result.
        initialiseViews();

        initialiseRDService();

    }

    private void initialiseViews() {

        TextView tvScreenTitle = findViewById(R.id.title);
        setTitle(tvScreenTitle, getResources().getString(R.string.voa_biometric));

        // Must run before setVOSpinner because it is what loads voDetailsList from the
        // application.
        setHeaderValues();

        tv_voa_name = findViewById(R.id.tv_voa_name);
        tv_voa_aadhar_name = findViewById(R.id.tv_voa_aadhar_name);
        tv_voa_phone = findViewById(R.id.tv_voa_phone);
        tv_aadhar_no = findViewById(R.id.tv_aadhar_no);
        tv_fingerprint_status = findViewById(R.id.tv_fingerprint_status);

        sp_vo = findViewById(R.id.sp_vo);
        sp_voa = findViewById(R.id.sp_voa);

        voa_details_layout = findViewById(R.id.voa_details_layout);
        // Hidden until a VOA is selected and setVODetails fills it.
        voa_details_layout.setVisibility(View.GONE);

        iv_fingerprint = findViewById(R.id.iv_fingerprint);
        cb_biometric_consent_message = findViewById(R.id.cb_biometric_consent_message);

        setVOSpinner();


        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the prompt, so only a real VO triggers a fetch, using the entry
                // one below the spinner position.
                if (position > 0) {
                    callVOBiometricData(voDetailsList.get(position - 1).getMEMBER_ID());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_voa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A new VOA invalidates any earlier match: the flag is cleared and the fingerprint
                // icon comes back in place of the matched status.
                if (position > 0) {
                    isBioAuthenticated = false;
                    iv_fingerprint.setVisibility(View.VISIBLE);
                    tv_fingerprint_status.setVisibility(View.GONE);
                    setVODetails();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Posts VO_ID to the VOA capture-details method; the success callback hands any non-empty body
     * to parseVOABiometricResponse and errors are shown in an alert.
     */
    private void callVOBiometricData(String vo_id) {
        try {
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // An empty body is skipped without any message, so the VOA spinner keeps
                    // whatever state it had.
                    if (!response.equalsIgnoreCase(""))
                        parseVOABiometricResponse(response);
                    Log.d(TAG, "Response :" + response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.d(TAG, "error :" + errorMessage);
                    Helper.AlertMsg(mActivity, errorMessage);
                }
            }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Voa_Biometric_Capture, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

            HashMap<String, String> params = new HashMap<>();
            params.put("VO_ID", vo_id);

            service.setParams(params);
            service.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears voaList and the VOA spinner first, so a previous VO's VOAs disappear even if this
     * response has no usable data. A missing Voa_Biometric_Capture_Details key leaves both empty
     * with no message, while an empty or null array shows "Error loading data".
     */
    private void parseVOABiometricResponse(String response) {
        try {
            voaList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_voa, new ArrayList<String>(), "Select");

            JSONObject jObj = new JSONObject(response);
            if (jObj.has("Voa_Biometric_Capture_Details")) {
                JSONArray jArr = jObj.optJSONArray("Voa_Biometric_Capture_Details");
                if (jArr != null && jArr.length() > 0) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject obj = jArr.optJSONObject(i);

                        VOABean voaBean = new VOABean();

                        // The VO id comes from the VO currently selected in the spinner, not from
                        // the response.
                        voaBean.setVoID(voDetailsList.get(sp_vo.getSelectedItemPosition() - 1).getMEMBER_ID());
                        // Vo_Name is what setVOASpinner shows as each VOA's label.
                        voaBean.setVoName(obj.optString("Vo_Name"));
                        voaBean.setVoAadharName(obj.optString("VoaName_Aadhar"));
                        voaBean.setMobileNo(obj.optString("VOA_Mobile"));
                        voaBean.setAadharNo(obj.optString("Voa_Aadhar_No"));
                        voaBean.setGender(obj.optString("gender"));

                        voaList.add(voaBean);
                    }

                    // The spinner is rebuilt only once the whole array has been read, keeping
                    // labels in voaList order.
                    setVOASpinner();
                } else {
                    Helper.displayDialog(mActivity, "Error loading data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Labels follow voaList order so spinner position minus one maps back to the bean; an empty
     * voaList leaves the spinner holding only the prompt set during parsing.
     */
    private void setVOASpinner() {
        ArrayList<String> list = new ArrayList<>();

        if (voaList.size() > 0) {
            for (int i = 0; i < voaList.size(); i++) {
                list.add(voaList.get(i).getVoName());
            }
            Helper.setSpinnerData(mActivity, sp_voa, list, "Select");
        }
    }

    /**
     * Only called for positions above 0, so the index is at least 0.
     */
    private void setVODetails() {

        VOABean voaBean = voaList.get(sp_voa.getSelectedItemPosition() - 1);

        if (voaBean != null) {
            // Both the name and the Aadhaar-name fields show the Aadhaar name from the response.
            tv_voa_name.setText(voaBean.getVoAadharName());
            tv_voa_aadhar_name.setText(voaBean.getVoAadharName());
            tv_voa_phone.setText(voaBean.getMobileNo());
            // Only the masked form is displayed; the full number stays in voaList and is what the
            // auth and insert requests send.
            tv_aadhar_no.setText(Helper.getMaskedAadharNo(voaBean.getAadharNo()));

            voa_details_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when voDetailsList is empty, for example when no user details were available,
     * leaving the VO spinner unfilled.
     */
    private void setVOSpinner() {

        if (voDetailsList.size() > 0) {

            for (int i = 0; i < voDetailsList.size(); i++) {
                voNames.add(voDetailsList.get(i).getMNC_NAME());
            }
            Helper.setSpinnerData(mActivity, sp_vo, voNames, "Select");
        }
    }

    /**
     * A GPS fix is needed before capture because the auth body splits gpsData into lat and lon.
     * Without one, GPSActivity is started with code 52 and its result opens the device dialog;
     * with one, the dialog opens directly.
     */
    public void clickCaptureFingerprint(View v) {
        if (gpsData == null || gpsData.equals("")) {
            Intent intent = new Intent(this, GPSActivity.class);
            intent.putExtra("PROVIDER", "gps");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        } else {
            callDeviceSelector();
        }
    }

    /**
     * Each button records its device number in IsStarTekDeviceSelected before starting the
     * capture, because the result handling and error messages read that number later. Button 1
     * sends DOM-built options, buttons 2 and 3 send serializer-built fingerprint options, and
     * button 4 sends iris options; all use request code 2.
     */
    private void callDeviceSelector() {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);

        Button st = dialog.findViewById(R.id.starttek_device);
        Button mt = dialog.findViewById(R.id.myntra_device);
        Button ne = dialog.findViewById(R.id.next_device);
        Button irish = dialog.findViewById(R.id.irish_device);

        st.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        mt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });

        ne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });

        irish.setOnClickListener(new View.OnClickListener() {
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
     * Nothing is sent unless every check in validateEntries passes.
     */
    public void clickSubmit(View v) {
        if (validateEntries()) {
            insertVOABiometricData();
        }
    }

    /**
     * Builds the JSON body first; an empty string means JSON building failed, so an alert is shown
     * and no request is made.
     */
    private void insertVOABiometricData() {

        String requestString = prepareVOABiometricDataString();
        if (requestString.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }

        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // Any non-null body goes to finishInsert, which closes the activity once its
                // message is acknowledged.
                if (response != null) {
                    finishInsert(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Log.d(TAG, "error :" + errorMessage);
                Helper.AlertMsg(mActivity, errorMessage);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Voa_Biometric_Insert, Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

        service.execute();
    }

    /**
     * Shows the server's Msg and finishes the activity from either dialog button. If the body is
     * not JSON, the exception is printed and the activity stays open with no message.
     */
    private void finishInsert(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            String responseMsg = jObj.optString("Msg");

            Helper.alert(mActivity, responseMsg, false, new Helper.IL() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts one for the prompt; this relies on validateEntries having confirmed that a VOA is
     * selected. It returns "" if building the JSON throws.
     */
    private String prepareVOABiometricDataString() {
        int selVoaIndex = sp_voa.getSelectedItemPosition() - 1;
        String dataString = "";

        try {
            JSONObject jObj = new JSONObject();

            jObj.put("VO_ID", voaList.get(selVoaIndex).getVoID());
            jObj.put("VOA_Aadhar_No", voaList.get(selVoaIndex).getAadharNo());
            jObj.put("GPS", gpsData);
            jObj.put("Device_ID", DEVICE_SERIAL_NO);
            // Reaches the server as "Y" only after a successful match, which validateEntries
            // already requires.
            jObj.put("Is_VOA_Authenticated", isBioAuthenticated ? "Y" : "N");

            dataString = jObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataString;
    }

    /**
     * Checks run in order (VO, VOA, consent box, biometric match), and only the first failing
     * check's message is shown.
     */
    private boolean validateEntries() {

        if (sp_vo.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.vo));
            return false;
        }

        if (sp_voa.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.voa));
            return false;
        }

        if (!cb_biometric_consent_message.isChecked()) {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
            return false;
        }

        if (!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
            return false;
        }

        return true;
    }

    /**
     * Requests a fingerprint capture from whichever app handles the RD capture action. Code 2
     * routes its PID_DATA to callFingerPrintAuthService. If no app handles the action,
     * startActivityForResult throws ActivityNotFoundException, which ends in the device-connect
     * alert.
     */
    private void captureFingerPrint() {
        Intent intent;

        try {
            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE",null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);

        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Same capture flow as button 1, but its options come from getPIDOptions, which use a 10000 ms
     * timeout.
     */
    private void captureMantraFingerPrint() {
        Intent intent;

        try {

            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE",null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);

        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    /**
     * Same capture and options as button 2; only the error text differs.
     */
    private void captureNextFingerPrint() {
        Intent intent;

        try {

            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE",null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);

        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the RD iris capture action with one-iris options; the result still returns through
     * request code 2.
     */
    private void captureIrishieldData() {
        Intent intent;

        try {
            intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Clears DEVICE_SERIAL_NO first, so any failure leaves it empty. That includes a null or
     * malformed DEVICE_INFO, or a missing additional_info or Param element, since exceptions are
     * swallowed. On success it takes the value attribute of the first Param under additional_info
     * of the first DeviceInfo element.
     */
    private void getDeviceSerialNo(String deviceInfoXML) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(deviceInfoXML));

            org.w3c.dom.Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("DeviceInfo");
            Element element = null;
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {

                element = (Element) nodes.item(0);
                String devInfo = element.getAttribute("mi");


                Element element2 = (Element) element.getElementsByTagName("additional_info").item(0);
                NodeList nodelist = element2.getElementsByTagName("Param");
                Element element3 = (Element) nodelist.item(0);

                DEVICE_SERIAL_NO = element3.getAttribute("value");
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver call in initialiseRDService; the receiver must be removed
        // before the activity is destroyed.
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers the USB attach and detach receiver, then scans for RD service apps; the receiver
     * stays registered until onDestroy.
     */
    private void initialiseRDService() {

        manager = (UsbManager) getSystemService(Context.USB_SERVICE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);

        for (UsbDevice connectedDevice : manager.getDeviceList().values()) {
            int pid = connectedDevice.getProductId();
            int vid = connectedDevice.getVendorId();
            if ((pid == 0x8220 && vid == 0x0bca) || (pid == 0x8220 && vid == 0x0b39) || (pid == 0x8210 && vid == 0x0b39) || (pid == 0x8225 && vid == 0x0bca)) {
                break;
            }
        }

        ScanRDServices();
    }

    /**
     * Looks for activities in selectedPackage. If there are none, a top-of-screen install toast is
     * shown once, until a later call finds the package and clears storeOpened.
     */
    private void SearchPackageName() {
        Intent intent = null;
        PackageManager manager;
        List<ResolveInfo> listInfo;

        manager = getPackageManager();
        intent = new Intent();
        intent.setPackage(selectedPackage);

        listInfo = manager.queryIntentActivities(intent, 0);
        if (listInfo.size() <= 0) {
            if (!storeOpened) {
                storeOpened = true;
                Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        } else {
            storeOpened = false;
        }
    }

    /**
     * Resets the chain counters, then queries both the fingerprint and the iris INFO actions.
     * Fingerprint services take precedence: iris services are used only when no fingerprint
     * service is installed, and the install toast only when neither is.
     */
    private void ScanRDServices() {

        PackageManager manager;

        Intent intentInfo;

        manager = getPackageManager();
        intentInfo = new Intent("in.gov.uidai.rdservice.fp.INFO", null);

        list = manager.queryIntentActivities(intentInfo, 0);

        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;

        listCount = 0;

        listIrish = manager.queryIntentActivities(new Intent("in.gov.uidai.rdservice.iris.INFO", null), 0);

        if(list.size() > 0){
            Iterator ir = list.iterator();
            while(ir.hasNext()){
                String packName = ((ResolveInfo)ir.next()).activityInfo.applicationInfo.packageName.trim();
                if(packName.contains("com.pritetec.registersdk")){
                    break;
                }
            }

            // The count lets onActivityResult continue the chain. For example, with 3 packages the
            // first INFO request goes to entry 0, and results for codes 9000 then move on to
            // entries 1 and 2.
            foundPackCount = list.size();
            // With several packages only the first is requested here; the rest are requested one
            // at a time as each result arrives.
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                i.setPackage(foundPackName);
                startActivityForResult(i,9000);
            } else {
                // With exactly one package this loop sends one INFO request.
                ir = list.iterator();
                while(ir.hasNext()){
                    foundPackName = ((ResolveInfo)ir.next()).activityInfo.applicationInfo.packageName.trim();
                    Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    i.setPackage(foundPackName);
                    startActivityForResult(i,9000);
                }
            }

        }else if(listIrish.size() > 0){
            // Iris services use request code 8000 and are chained through listIrish in the same
            // way.
            foundPackCount = listIrish.size();
            if(listIrish.size() > 0){
                foundPackName = ((ResolveInfo)listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent i = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                i.setPackage(foundPackName);
                startActivityForResult(i,8000);

            }
        }
        else {
            // Shown at most once while storeOpened stays true, so repeated USB-triggered scans
            // don't stack toasts.
            if (!storeOpened) {
                storeOpened = true;
                Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }

    }

    /**
     * Serializes PidOptions with the Simple XML Persister: one fingerprint (fCount 1, fType 2), no
     * iris or face, format 0, pidVer 2.0 and a 10000 ms timeout. It returns null on failure, which
     * leaves the PID_OPTIONS extra null.
     */
    private String getPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(1);
            opts.fType = String.valueOf(2);
            opts.iCount = String.valueOf(0);
            opts.iType = String.valueOf(0);
            opts.pCount = String.valueOf(0);
            opts.pType = String.valueOf(0);
            opts.format = String.valueOf(0);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            StringWriter writer = new StringWriter();

            Serializer serializer = new Persister();
            serializer.write(pidOptions, writer);

            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }

    /**
     * Same structure as getPIDOptions but asks for one iris and no fingerprint, with wadh set
     * empty; it also returns null on failure.
     */
    private String getIrishPIDOptions() {
        try {
            Opts opts = new Opts();
            opts.fCount = String.valueOf(0);
            opts.fType = String.valueOf(0);
            opts.iCount = String.valueOf(1);
            opts.iType = String.valueOf(0);
            opts.pCount = String.valueOf(0);
            opts.pType = String.valueOf(0);
            opts.format = String.valueOf(0);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.wadh = "";
            opts.posh = "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            StringWriter writer = new StringWriter();

            Serializer serializer = new Persister();
            serializer.write(pidOptions, writer);
            return writer.toString();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }

    /**
     * Acts only when the result is OK and carries data, so a cancelled GPS or capture activity is
     * silently ignored. After that the request code picks the handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (data != null) {
                try {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (resultCode == RESULT_OK) {

                        // Both GPS codes store the fix and reopen the device dialog, so a GPS
                        // result always leads straight on to device selection.
                        if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                            gpsData = data.getExtras().getString("gps_data");
                            dateTimeFromGPS = data.getExtras().getLong("gps_time");
                            dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);

                            callDeviceSelector();
                        } else if (requestCode == 9000) {
                            String rdService = data.getStringExtra("RD_SERVICE_INFO");
                            // NOTREADY is tested first because "NOTREADY" also contains "READY"
                            // and would otherwise be read as ready.
                            if (rdService != null && rdService.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (rdService != null && rdService.contains("READY")) {
                                isRDReady = true;
                            }

                            String devInfo = data.getStringExtra("DEVICE_INFO");
                            // Each INFO result overwrites DEVICE_SERIAL_NO, so after the chain it
                            // holds the last package's value.
                            getDeviceSerialNo(devInfo);

                            // Example: with foundPackCount 2, the first result makes listCount 1
                            // and requests entry 1; the second result makes it 2, and the chain
                            // stops.
                            listCount = listCount + 1;
                            if(listCount < foundPackCount){
                                foundPackName = ((ResolveInfo)list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                                Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                                i.setPackage(foundPackName);
                                startActivityForResult(i,9000);
                            }

                        }else if(requestCode == 8000){
                            String rdService = data.getStringExtra("RD_SERVICE_INFO");
                            if (rdService != null && rdService.contains("NOTREADY")) {
                                isRDReady = false;
                            } else if (rdService != null && rdService.contains("READY")) {
                                isRDReady = true;
                            }

                            String devInfo = data.getStringExtra("DEVICE_INFO");
                            getDeviceSerialNo(devInfo);

                            listCount = listCount + 1;
                            if(listCount < foundPackCount){
                                foundPackName = ((ResolveInfo)(listIrish.get(listCount))).activityInfo.applicationInfo.packageName.trim();
                                Intent i = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                                i.setPackage(foundPackName);
                                startActivityForResult(i,8000);
                            }else{
                                // At the end of the iris chain an unready service is reported for
                                // the selected device; at start-up IsStarTekDeviceSelected is
                                // still 0, so nothing is shown.
                                if(!isRDReady){
                                    if(IsStarTekDeviceSelected == 1){
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
                                    }else if(IsStarTekDeviceSelected == 2){
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
                                    }else if(IsStarTekDeviceSelected == 3){
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
                                    }else if(IsStarTekDeviceSelected == 4){
                                        Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
                                    }
                                }
                            }
                        } else if (requestCode >= 100) {
                            String info = data.getStringExtra("RD_SERVICE_INFO");
                            if (info != null) {
                                showMessageDialogue(info, "RD SERVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                            }

                            info = data.getStringExtra("DEVICE_INFO");
                            if (info != null) {
                                showMessageDialogue(info, "DEVICE INFO XML");
                            } else {
                                showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                            }

                        } else if (requestCode == 2) {
                            // The PID XML from any of the four capture buttons arrives here and
                            // goes on to parsing and authentication.
                            String pidDataString = data.getStringExtra("PID_DATA");
                            callFingerPrintAuthService(pidDataString);
                        } else if (requestCode == 3) {

                        } else if (requestCode == 13) {
                            String claimData = data.getStringExtra("CLAIM");
                            if (claimData != null) {
                                showMessageDialogue(claimData, "INTERFACE CLAIM RESULT");
                            }
                        } else if (requestCode == 14) {
                            String releaseData = data.getStringExtra("RELEASE");
                            if (releaseData != null) {
                                showMessageDialogue(releaseData, "INTERFACE RELEASE RESULT");
                            }
                        } else if (requestCode == 15) {
                            String setRegData = data.getStringExtra("SET_REG");
                            if (setRegData != null) {
                                showMessageDialogue(setRegData, "REGISTRATION FLAG SET RESULT");
                            }
                        } else if (requestCode == 16) {
                            String getRegData = data.getStringExtra("GET_REG");
                            if (getRegData != null) {
                                showMessageDialogue(getRegData, "REGISTRATION FLAG GET RESULT");
                            }
                        } else if (requestCode == 17) {
                            String revokeRegData = data.getStringExtra("REVOKEREG");
                            if (revokeRegData != null) {
                                showMessageDialogue(revokeRegData, "REGISTRATION FLAG REVOKE RESULT");
                            }
                        } else if (requestCode == 19) {
                            String setLinkData = data.getStringExtra("SETLINKS");
                            if (setLinkData != null) {
                                showMessageDialogue(setLinkData, "SET LINK RESULT");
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
     * parsePIDXMLData returns "SUCCESS", the capture's errInfo, or an exception's text; the toast
     * shows it either way. Only "SUCCESS" starts the encrypted authentication, while other results
     * get the selected device's error text appended. The raw PID XML is saved in every case.
     */
    private void callFingerPrintAuthService(String pidData) {
        String parseStatus = parsePIDXMLData(pidData);
        Helper.showToast(mActivity, "status ::" + parseStatus);
        if (parseStatus.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if(IsStarTekDeviceSelected == 1){
                Helper.AlertMsg(this, parseStatus+ ". " + getResources().getString(R.string.error_connect_device));
            }else if(IsStarTekDeviceSelected == 2){
                Helper.AlertMsg(this, parseStatus+ ". " + getResources().getString(R.string.error_connect_device_mantra));
            }else if(IsStarTekDeviceSelected == 3){
                Helper.AlertMsg(this, parseStatus+ ". " + getResources().getString(R.string.error_connect_device_next));
            }else if(IsStarTekDeviceSelected == 4){
                Helper.AlertMsg(this, parseStatus+ ". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }
        savePIDDataToFile(pidData);
    }

    /**
     * Writes into the app's internal files directory and replaces the file's contents on each
     * capture, since the stream is opened without append. A null pidData is written as the text
     * "null".
     */
    private void savePIDDataToFile(String pidData) {
        try {

            File myFile = new File(getFilesDir(), "PIDData.txt");
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(pidData);
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Replaces pidDataHashmap before checking errCode, so a failed capture leaves an empty map. A
     * Resp errCode other than "0" returns errInfo; otherwise the Data, Skey and Hmac texts and the
     * type, ci and device attributes are stored for the request builders. A missing element raises
     * an exception whose text becomes the return value.
     */
    private String parsePIDXMLData(String pidData) {

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidData));

            org.w3c.dom.Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            Element element = null;
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                pidDataHashmap = new HashMap<>();

                element = (Element) nodes.item(0);
                Element elementResp = (Element) element.getElementsByTagName("Resp").item(0);
                String errCode = elementResp.getAttribute("errCode");
                if(!errCode.equals("0")){
                    return elementResp.getAttribute("errInfo");
                }

                // getNodeValue gives "" when a tag or its text is missing, so these entries are
                // never null.
                pidDataHashmap.put("Data", getNodeValue("Data", element));
                Element element_Data = (Element) element.getElementsByTagName("Data").item(0);
                pidDataHashmap.put("type", element_Data.getAttribute("type"));

                pidDataHashmap.put("Skey", getNodeValue("Skey", element));
                pidDataHashmap.put("Hmac", getNodeValue("Hmac", element));

                Element element_Skey = (Element) element.getElementsByTagName("Skey").item(0);
                pidDataHashmap.put("ci", element_Skey.getAttribute("ci"));

                // These device attributes become the Meta attributes of the auth body and the
                // trailing SOAP parameters.
                Element element_DeviceInfo = (Element) element.getElementsByTagName("DeviceInfo").item(0);
                pidDataHashmap.put("dpId", element_DeviceInfo.getAttribute("dpId"));
                pidDataHashmap.put("rdsId", element_DeviceInfo.getAttribute("rdsId"));
                pidDataHashmap.put("rdsVer", element_DeviceInfo.getAttribute("rdsVer"));
                pidDataHashmap.put("dc", element_DeviceInfo.getAttribute("dc"));
                pidDataHashmap.put("mi", element_DeviceInfo.getAttribute("mi"));
                pidDataHashmap.put("mc", element_DeviceInfo.getAttribute("mc"));


            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }

        return "SUCCESS";
    }

    /**
     * Sends the parsed PID fields as SOAP parameters, pairing keys and values by position. Device
     * 4 uses the iris PID-block method and the others use the fingerprint one; both send their
     * response to parseAuthResponse.
     */
    private void checkFingerprintAuthentication() {
        String[] pidKeys = getPIDKeys();
        String[] pidValues = getPIDValues();

        SoapService service;
        if (IsStarTekDeviceSelected == 4) {
            service = new SoapService(this, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    parseAuthResponse(response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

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
            }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL, Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, pidKeys, pidValues, true, getString(R.string.fingerprint_checking));
        } else {
            service = new SoapService(this, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    parseAuthResponse(response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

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
            }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL, Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE, Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, pidKeys, pidValues, true, getString(R.string.fingerprint_checking));
        }
        service.execute();
    }

    /**
     * Collects the text of each <string> element. A match needs entry 1 to equal "0" and entry 2
     * to equal "Success" in any case; it then sets the same flag and view state as the encrypted
     * REST path, and any other result alerts with both entries.
     */
    private void parseAuthResponse(String response) {
        fingerPrintStatusList = new ArrayList<>();
        try {


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));

            org.w3c.dom.Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("string");

            Element element = null;
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    element = (Element) node;
                    fingerPrintStatusList.add(getChildNodeValue(element));
                }
            }

            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                // Success swaps the fingerprint icon for the matched status view, the same state
                // the VOA listener resets.
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    tv_fingerprint_status.setVisibility(View.VISIBLE);
                } else {
                    tv_fingerprint_status.setVisibility(View.GONE);
                    Helper.AlertMsg(this, "Auth Response : " + "\n" + "Status:" + fingerPrintStatusList.get(1) + "\n" + "Message:" + fingerPrintStatusList.get(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches all descendants for the first element with this tag and returns its first text
     * child. For example, <Hmac>abc</Hmac> gives "abc"; a missing tag or one without text gives
     * "".
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null)
            if (node.hasChildNodes()) {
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
     * Looks only at the first child: text is returned, while anything else, or no child at all,
     * gives "".
     */
    protected String getChildNodeValue(Element node) {
        NodeList list = node.getChildNodes();
        Node child = list.item(0);
        if (child != null)
            if (child.getNodeType() == Node.TEXT_NODE) {
                return child.getNodeValue();
            }

        return "";
    }

    /**
     * Must stay aligned with getPIDKeys position by position. For example, index 3 pairs
     * encryptedPid with the Data text and index 4 pairs encSessionKey with Skey, while udc at
     * index 8 is sent empty.
     */
    private String[] getPIDValues() {
        return new String[]{voaList.get(sp_voa.getSelectedItemPosition() - 1).getAadharNo(), Constant.AGENCY_NAME, Constant.AGENCY_CODE, pidDataHashmap.get("Data"), pidDataHashmap.get("Skey"), pidDataHashmap.get("Hmac"), pidDataHashmap.get("ci"), pidDataHashmap.get("type"), "", pidDataHashmap.get("rdsId"), pidDataHashmap.get("rdsVer"), pidDataHashmap.get("dpId"), pidDataHashmap.get("dc"), pidDataHashmap.get("mi"), pidDataHashmap.get("mc")};
    }

    /**
     * The fifteen parameter names, in the order getPIDValues fills them.
     */
    private String[] getPIDKeys() {
        return new String[]{"uid_num", "agency_name", "agency_code", "encryptedPid", "encSessionKey", "encHmac", "certificateIdentifier", "dataType", "udc", "rdsId", "rdsVer", "dpId", "dc", "mi", "mc"};
    }

    /**
     * Builds the PID options XML for button 1 with the DOM API: one fingerprint, a 20000 ms
     * timeout, empty otp and wadh, an empty Demo element and a ValidationKey custom option. On an
     * exception it shows a dialog and returns "".
     */
    private String createPidOptXML() {
        String xmlString = "";


        String fCount = "1";
        String fType = "2";
        String iCount = "0";
        String iType = "";
        String pCount = "0";
        String pType = "";
        String format = "0";
        String pidVer = "2.0";
        String timeout = "20000";
        String otp = "";
        String posh = "UNKNOWN";

        String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

        String wadh = "";

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness only affects the builder; no namespaces are added to these
            // elements.
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.setXmlStandalone(true);

            Element pidOptions = doc.createElement("PidOptions");
            doc.appendChild(pidOptions);

            //Creating the XML tree

            //create the Opts element and add it to PidOptions
            Element root = doc.createElement("Opts");
            pidOptions.appendChild(root);

            Attr attrType = doc.createAttribute("fCount");
            attrType.setValue(String.valueOf(fCount));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("fType");
            attrType.setValue(String.valueOf(fType));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("iCount");
            attrType.setValue(String.valueOf(iCount));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("iType");
            attrType.setValue(String.valueOf(iType));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("pCount");
            attrType.setValue(String.valueOf(pCount));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("pType");
            attrType.setValue(String.valueOf(pType));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("format");
            attrType.setValue(String.valueOf(format));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("pidVer");
            attrType.setValue(String.valueOf(pidVer));
            root.setAttributeNode(attrType);


            attrType = doc.createAttribute("timeout");
            attrType.setValue(String.valueOf(timeout));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("otp");
            attrType.setValue(String.valueOf(otp));
            root.setAttributeNode(attrType);

            attrType = doc.createAttribute("env");
            attrType.setValue(String.valueOf(env));
            root.setAttributeNode(attrType);


            attrType = doc.createAttribute("wadh");
            attrType.setValue(String.valueOf(wadh));
            root.setAttributeNode(attrType);


            attrType = doc.createAttribute("posh");
            attrType.setValue(String.valueOf(posh));
            root.setAttributeNode(attrType);


            //Add Demo
            Element demo = doc.createElement("Demo");
            demo.setTextContent("");
            pidOptions.appendChild(demo);

            //Add CustOpts
            Element custOpts = doc.createElement("CustOpts");
            pidOptions.appendChild(custOpts);
            Element paramCustOpt = doc.createElement("Param");
            custOpts.appendChild(paramCustOpt);
            attrType = doc.createAttribute("name");
            attrType.setValue("ValidationKey");
            paramCustOpt.setAttributeNode(attrType);

            attrType = doc.createAttribute("value");
            attrType.setValue("");
            paramCustOpt.setAttributeNode(attrType);

            //Creating and writing to XML
            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            // Marks the output declaration as standalone, matching setXmlStandalone on the
            // document.
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
            xmlString = sw.getBuffer().toString();

            // The regex removes every newline and carriage return so the options travel as a
            // single line.
            xmlString = xmlString.replaceAll("\n|\r", "");
            // Turns escaped angle brackets back into markup, so any markup held as text, such as
            // inside Demo, is emitted as real tags.
            xmlString = xmlString.replaceAll("&lt;", "<");
            xmlString = xmlString.replaceAll("&gt;", ">");
            // These two replacements only change anything when the Demo text itself holds Demo
            // markup; with the empty Demo built here they match nothing.
            xmlString = xmlString.replace("<Demo><Demo", "<Demo");
            xmlString = xmlString.replace("</Demo></Demo>", "</Demo>");

            return xmlString;
        } catch (Exception e) {
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
        }

        return xmlString;

    }

    /**
     * Non-cancelable, so the user must press OK, which dismisses it.
     */
    private void showMessageDialogue(String message, String title) {
        new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it as {"data": ...} and posts it.
     * A success sets isBioAuthenticated and shows the matched state. Any exception while preparing
     * the request, for example gpsData without '-' making substring fail, is logged and shown as
     * an alert.
     */
    private void checkSyntizenBiometricService() {
        try {
            String encData = AESCrypto.encrypt(prepareAuthRequestBody());

            String requestString = prepareSyntizenRequest(encData);

            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    // parseBiometricResponse returns exactly "SUCCESS" on a match; anything else
                    // is the text to show.
                    String authMessage = parseBiometricResponse(response);
                    if (authMessage.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                        tv_fingerprint_status.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(mActivity, authMessage);
                    }

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    Log.d(TAG, "error :" + errorMessage);
                    Helper.AlertMsg(mActivity, errorMessage);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestString, true, getResources().getString(R.string.please_wait));

            service.execute();

        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Returns "" if the JSON cannot be built, and that empty body is still posted.
     */
    private String prepareSyntizenRequest(String encData) {
        String dataString = "";

        try {
            JSONObject jObj = new JSONObject();
            jObj.put("data", encData);

            dataString = jObj.toString();
        } catch (Exception e) {
        }

        return dataString;
    }

    /**
     * Strips CRLF pairs before parsing. It counts as success when ret is "y" or err is "000", and
     * then keeps rrn in BIOMETRIC_RRN; otherwise it builds a status and message text. A parse
     * failure returns the exception message.
     */
    private String parseBiometricResponse(String response) {
        String resultMessage = "";

        try {
            JSONObject jObj = new JSONObject(response.replaceAll("\r\n", ""));
            if (jObj.optString("ret").equals("y") || jObj.optString("err").equals("000")) {
                resultMessage = "SUCCESS";
                BIOMETRIC_RRN = jObj.optString("rrn");
            } else {
                resultMessage = "Auth Response : " + "\n" + "Status:" + jObj.optString("err") + "\n" + "Message:" + jObj.optString("errdesc");
            }
        } catch (Exception e) {
            resultMessage = e.getMessage();
        }

        return resultMessage;
    }

    /**
     * Builds the SynAuth XML by string concatenation, with values inserted as they are. lat is the
     * text before the first '-' in gpsData and lon the text after it: for example "17.38-78.48"
     * gives lat "17.38" and lon "78.48".
     */
    private String prepareAuthRequestBody() {
        StringBuilder sbBody = new StringBuilder();

        sbBody.append("<SynAuth");
        sbBody.append(" lat=\"" + (gpsData.substring(0, gpsData.indexOf("-"))) + "\"");
        sbBody.append(" lon=\"" + (gpsData.substring(gpsData.indexOf("-") + 1)) + "\"");
        sbBody.append(" devmacid=\"11:22:33:44:55\"");
        sbBody.append(" devid=\"11:22:33:44:55\"");
        sbBody.append(" devsrno=\"MFS1002938945\"");
        sbBody.append(" rc=\"Y\"");
        sbBody.append(" shrc=\"Y\"");
        sbBody.append(" ver=\"2.5\"");
        // Device 4 (iris) sends sertype 03 and every fingerprint device sends 24.
        if (IsStarTekDeviceSelected == 4) {
            sbBody.append(" sertype=\"03\"");
        } else {
            sbBody.append(" sertype=\"24\"");
        }

        sbBody.append(" env=\"2\"");
        // Uses the full Aadhaar number of the selected VOA, not the masked text shown on screen.
        sbBody.append(" uid=\"" + (voaList.get(sp_voa.getSelectedItemPosition() - 1).getAadharNo()) + "\"");
        sbBody.append(" slk=\"" + (Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION) + "\"");
        // rrn and ref both take Helper.getTodayDate at build time.
        sbBody.append(" rrn=\"" + (Helper.getTodayDate()) + "\"");
        sbBody.append(" ref=\"" + (Helper.getTodayDate()) + "\"");
        sbBody.append(">");

        // The Meta attributes come from the DeviceInfo of the last parsed PID block.
        sbBody.append("<Meta dc=\"" + (pidDataHashmap.get("dc")) + "\"");
        sbBody.append(" rdsId=\"" + (pidDataHashmap.get("rdsId")) + "\"");
        sbBody.append(" rdsVer=\"" + (pidDataHashmap.get("rdsVer")) + "\"");
        sbBody.append(" dpId=\"" + (pidDataHashmap.get("dpId")) + "\"");
        sbBody.append(" udc=\"MFS1002938945\"");
        sbBody.append(" mi=\"" + (pidDataHashmap.get("mi")) + "\"");
        sbBody.append(" mc=\"" + (pidDataHashmap.get("mc")) + "\"");
        sbBody.append("/>");

        sbBody.append("<Skey ci=\"" + (pidDataHashmap.get("ci")) + "\">" + (pidDataHashmap.get("Skey")) + "</Skey>");
        // The Data type is always sent as "X"; the parsed type attribute is used only by the SOAP
        // path.
        sbBody.append("<Data type=\"X\">" + (pidDataHashmap.get("Data")) + "</Data>");
        sbBody.append("<Hmac>" + (pidDataHashmap.get("Hmac")) + "</Hmac>");

        sbBody.append("</SynAuth>");

        return sbBody.toString();
    }

    /**
     * Fills the header from the application's user bean. voDetailsList is loaded only when that
     * bean exists; otherwise it stays empty and the VO spinner gets no entries.
     */
    private void setHeaderValues() {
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

            voDetailsList = ((RRCApplication) getApplication()).getVoDetailsList();

        }
    }

    /**
     * On detach of a device whose ids match, it shows a disconnected toast. On attach of a
     * matching device it checks selectedPackage, and any non-null attached device starts a fresh
     * RD service scan, which resets the INFO chain counters.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int pid = device.getProductId();
                    int vid = device.getVendorId();
                    if ((pid == 0x8226 || pid == 0x8220 || pid == 0x8225) && vid == 0x0bca) {
                        Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // Serialises attach handling on the receiver object while the package check
                    // and rescan run.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null) {
                            int pid = device.getProductId();
                            int vid = device.getVendorId();
                            if ((pid == 0x8226 || pid == 0x8220 || pid == 0x8225) && vid == 0x0bca) {
                                SearchPackageName();
                            }
                            // Rescans after every attach, not only for matching ids, so the INFO
                            // chain restarts whenever any USB device is plugged in.
                            ScanRDServices();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
