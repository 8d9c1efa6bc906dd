/*
 * Runs a member verification screen. Chained REST calls fill the VO, SHG, member, caste and
 * sub-caste spinners; when the screen is started with WITH_AADHAR false, one Aadhar search
 * supplies the member instead. After a GPS fix whose geocoded state is checked, an installed RD
 * service captures a fingerprint or iris. The returned PID XML is parsed into pidDataHashmap,
 * encrypted and posted, and a match sets isBioAuthenticated. A photo is rotated, scaled and
 * compressed into Base64. Submit validates the form and posts JSON. At creation a USB receiver is
 * registered and RD services are probed through chained INFO requests.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.network.SoapService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.ArogyaMemberData;
import com.tcs.serp.rrcapp.model.CasteMaster;
import com.tcs.serp.rrcapp.model.ReasonMaster;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.SubCasteMaster;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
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
 * Activity for member Aadhar search and biometric authentication.
 */
public class MemberBiometricActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private String TAG = MemberBiometricActivity.class.getCanonicalName();
    /**
     * Helper.setSpinnerData puts a prompt at position 0 of each spinner, so the code maps a
     * selected position p to list index p - 1. For example, position 3 on the member spinner reads
     * memberDataList.get(2).
     */
    private Spinner sp_vo;
    private Spinner sp_shg;
    private Spinner sp_member;
    private Spinner sp_caste;
    private Spinner sp_sub_caste;
    private Spinner sp_reasons;

    private TextView tvDistrict, tvMandal, tvRole, tvName,title;
    /**
     * Holds the same object as this; the anonymous listeners and the Helper calls use it as their
     * Context.
     */
    private MemberBiometricActivity mActivity;
    private UserDetailsBean userDetails;
    /**
     * VO list taken from RRCApplication. It fills sp_vo and supplies the VO_ID for the SHG and
     * member requests, indexed by sp_vo position - 1.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    /**
     * Members of the selected SHG, rebuilt by each parseMemberMasterDataResponse call.
     * populateMemberData and prepareBiometricDataString read it through sp_member's position.
     */
    private ArrayList<ArogyaMemberData> memberDataList;
    /**
     * Caste and sub-caste masters, rebuilt by their parse methods. They are read at position - 1
     * when Caste_ID and Subcaste_ID are posted.
     */
    private ArrayList<CasteMaster> casteMasterList;
    private ArrayList<SubCasteMaster> subCasteMasterList;
    private ArrayList<SHGBean> shgDataList;
    /**
     * Filled only by parseVOADataResponse, whose names then replace the items of sp_vo.
     */
    private ArrayList<VOAData> voaDataList;
    /**
     * Package name matched against installed activities in SearchPackageName and ScanRDServices.
     */
    String selectedPackage = "com.pritetec.registersdk";
    /**
     * Text of each string element in the SOAP auth reply, in document order; parseAuthResponse
     * reads entries 1 and 2.
     */
    private ArrayList<String> fingerPrintStatusList;
    /**
     * Fields copied from the last PID block that parsed without error: Data, type, Skey, Hmac, ci
     * and the DeviceInfo attributes. It is replaced on each parsePIDXMLData call and read by
     * getPIDValues and prepareAuthRequestBody.
     */
    private HashMap<String, String> pidDataHashmap;
    private TextView tv_name, tv_age, tv_village, tv_aadhar;
    private EditText tv_phone_no, et_search_aadhar;
    private LinearLayout members_layout, camera_layout, reasons_layout, member_available_layout, spinner_layout,
            search_layout, aadhar_correct_layout, phone_layout;
    private Button btn_submit;
    private RadioGroup rg_aadhar, rg_member;
    private RadioButton rb_aadhar_yes, rb_aadhar_no, rb_member_yes, rb_member_no;
    /**
     * Starts empty rather than null so the size check in the member-availability listener works
     * before any fetch. Once the list is filled, the reasons request is not sent again.
     */
    private ArrayList<ReasonMaster> reasonMasterList = new ArrayList<>();
    private ImageView iv_fingerprint, iv_member_photo;

    /**
     * Index of the RD service package being probed. Together with foundPackCount it drives the
     * chain of INFO requests in onActivityResult.
     */
    private int listCount = 0;
    /**
     * Activities that answer the fingerprint INFO action and the iris INFO action, as found by the
     * last scan.
     */
    private List list = null;
    private List listIrish = null;


    /**
     * Guards the install-service toast: the toast is shown only while this is false, and showing
     * it sets the flag.
     */
    private boolean storeOpened = false;
    /**
     * Number of RD service packages found by the last scan; the INFO chain stops when listCount
     * reaches it.
     */
    private int foundPackCount = 0;
    private UsbManager manager;
    private int resultCodeRet = 0;

    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Last READY or NOTREADY state reported by a probed RD service. After the last iris probe, a
     * false value brings up the chosen device's error message.
     */
    private boolean isRDReady;
    /**
     * Set true only by a successful match reply. It gates the camera section and both validators,
     * and it is reset when another member is shown or the form is cleared.
     */
    private boolean isBioAuthenticated = false;
    /**
     * Stays 0 until the device dialog is used, then holds 1 to 4 for the button pressed. The value
     * 4 selects the iris options, service type and messages; each value picks its own connection
     * error text.
     */
    private int IsStarTekDeviceSelected = 0;

    /**
     * Read from the WITH_AADHAR extra, default true. True runs the VO, SHG and member spinner
     * flow; false runs the Aadhar search flow with a fixed submit path.
     */
    private boolean isAadharValid = true;
    /**
     * Request codes for startActivityForResult. They stay clear of the codes onActivityResult
     * treats specially: 2, 3, 13 to 19, 8000, 9000, and anything of 100 or more.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    private String image_PATH = "";
    /**
     * Absolute path of the camera output file. createImageFile sets it before the camera starts,
     * and saveAndPreviewCameraImage reads it back when the result arrives.
     */
    private String imageFilePath;
    /**
     * Latitude and longitude joined by '-', split at the first '-' before use and also posted as
     * Gps. An empty value means no fix yet, which makes the fingerprint button fetch one first.
     */
    private String gpsData = "";
    String minimumdate = "",maxDate;
    long minDate,dateTimeFromGPS;
    String gpsTime = "",dateTimeFromGPSString;
    /**
     * Member returned by the Aadhar search; it is used instead of memberDataList when
     * isAadharValid is false.
     */
    private ArogyaMemberData aadharMemberData;
    /**
     * Upper bound in bytes for the compressed JPEG. Quality is lowered in steps of 4 until the
     * output falls below it.
     */
    private int MAX_IMAGE_SIZE = 20000;
    private byte[] imageWorkSiteInByte;
    /**
     * Base64 JPEG of the member photo. An empty value means no photo has been taken, which both
     * validators reject.
     */
    private String imageStr = "";
    private Uri outputFileUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_biometric);

        // The logged-in user's details, used for the header and for the District_ID and Mandal_ID
        // request parameters.
        userDetails =((RRCApplication)getApplication()).getmUserDetailsBean();
        // Must be read before findViews and setHeaderValues, because both branch on it to choose
        // layouts and the title.
        isAadharValid = getIntent().getBooleanExtra("WITH_AADHAR",true);
        mActivity = MemberBiometricActivity.this;
        findViews();
        // Camera permission is requested up front. Granting needs no action, a denial only shows a
        // toast, and a permanent denial opens the app settings. The permission is checked again
        // before the camera or device dialog opens.
        askCompactPermissions(new String[]{android.Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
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

        setHeaderValues();

       // Registers the USB receiver that onDestroy later unregisters, and starts probing the
       // installed RD services.
       initialiseRDService();

    }

    private void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_village = (TextView) findViewById(R.id.tv_village);
        tv_aadhar = (TextView) findViewById(R.id.tv_aadhar);
        tv_phone_no = findViewById(R.id.tv_phone_no);
        et_search_aadhar = findViewById(R.id.et_search_aadhar);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        iv_member_photo = findViewById(R.id.iv_member_photo);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        camera_layout = (LinearLayout) findViewById(R.id.camera_layout);
        reasons_layout = (LinearLayout) findViewById(R.id.reasons_layout);
        member_available_layout = findViewById(R.id.member_available_layout);
        spinner_layout = findViewById(R.id.spinner_layout);
        search_layout = findViewById(R.id.search_layout);
        aadhar_correct_layout = findViewById(R.id.aadhar_correct_layout);
        phone_layout = findViewById(R.id.phone_layout);
        // The member details, camera and reasons sections stay hidden until a member is chosen or
        // a reason is needed.
        members_layout.setVisibility(View.GONE);
        camera_layout.setVisibility(View.GONE);
        reasons_layout.setVisibility(View.GONE);
        sp_vo = findViewById(R.id.sp_vo);
        sp_shg = findViewById(R.id.sp_shg);
        sp_member = findViewById(R.id.sp_member);
        sp_caste = findViewById(R.id.sp_caste);
        sp_sub_caste = findViewById(R.id.sp_sub_caste);
        sp_reasons = findViewById(R.id.sp_reasons);
        rg_aadhar = findViewById(R.id.rg_aadhar);
        rb_aadhar_yes = findViewById(R.id.rb_aadhar_yes);
        rb_aadhar_no = findViewById(R.id.rb_aadhar_no);
        rg_member = findViewById(R.id.rg_member);
        rb_member_yes = findViewById(R.id.rb_member_yes);
        rb_member_no = findViewById(R.id.rb_member_no);
        // An empty or missing VO list still goes through Helper.setSpinnerData, so sp_vo always
        // has at least its prompt.
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();
        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> voDetailsNamesList = getVoNames(voDetailsList);
            Helper.setSpinnerData(this, sp_vo, voDetailsNamesList, getString(R.string.select_item));

        } else {
            ArrayList<String> voDetailsNamesList = new ArrayList<>();
            Helper.setSpinnerData(this, sp_vo, voDetailsNamesList, getString(R.string.select_item));
        }

        // A No answer to the Aadhar question hides the whole capture section. Any other id,
        // including -1 from a cleared group, shows the member question and phone. If the member is
        // already marked present, it then shows the fingerprint icon, or the camera once
        // authenticated.
        rg_aadhar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_aadhar_no) {
                    iv_fingerprint.setVisibility(View.GONE);
                    camera_layout.setVisibility(View.GONE);
                    member_available_layout.setVisibility(View.GONE);
                    reasons_layout.setVisibility(View.GONE);
                    phone_layout.setVisibility(View.GONE);
                    // clearCheck fires rg_member's listener with -1. That takes its else branch,
                    // which hides the reasons section; since Aadhar No is checked, nothing else is
                    // shown.
                    rg_member.clearCheck();
                } else {
                    member_available_layout.setVisibility(View.VISIBLE);
                    phone_layout.setVisibility(View.VISIBLE);
                    if (rb_member_yes.isChecked()) {
                        iv_fingerprint.setVisibility(View.VISIBLE);
                        if(isBioAuthenticated){
                            iv_fingerprint.setVisibility(View.GONE);
                            camera_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // A No answer for member availability replaces the capture step with a reason choice and
        // fetches the reasons once. A Yes answer hides the reasons and, when Aadhar Yes is set,
        // shows the step that matches isBioAuthenticated.
        rg_member.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_member_no) {
                    iv_fingerprint.setVisibility(View.GONE);
                    camera_layout.setVisibility(View.GONE);
                    reasons_layout.setVisibility(View.VISIBLE);
                    if(reasonMasterList.size() == 0){
                        callGetReasonsMaster();
                    }

                } else {
                    reasons_layout.setVisibility(View.GONE);
                    if (rb_aadhar_yes.isChecked()) {
                        iv_fingerprint.setVisibility(View.VISIBLE);
                        if(isBioAuthenticated){
                            iv_fingerprint.setVisibility(View.GONE);
                            camera_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        // In search mode the spinner chain and the two questions are hidden. The submit button
        // appears only after parseAadharSearchResponse finds a member.
        if (!isAadharValid) {
            spinner_layout.setVisibility(View.GONE);
            aadhar_correct_layout.setVisibility(View.GONE);
            member_available_layout.setVisibility(View.GONE);
            camera_layout.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);
        }

        // sp_sub_caste and sp_reasons also get this listener, but onItemSelected has no case for
        // them. Their positions are read only at validation and submit.
        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_caste.setOnItemSelectedListener(this);
        sp_sub_caste.setOnItemSelectedListener(this);
        sp_reasons.setOnItemSelectedListener(this);

    }

    /**
     * Names are added in list order, which keeps spinner position p aligned with voDetailsList
     * index p - 1.
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (UserDetailsBean bean : voDataList) {
            names.add(bean.getMNC_NAME());
        }
        return names;
    }

    /**
     * Sets default header values on screen
     */
    private void setHeaderValues() {
        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);
        title = findViewById(R.id.title);
        // The title follows the mode read from the intent in onCreate.
        if(isAadharValid){
            title.setText(R.string.biometric_auth);
        } else {
            title.setText(R.string.biometric_with_aadhar);
        }
        // Re-reads the user details. If there are none, the header views keep the text from the
        // layout.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Spinners item changed listeners.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the prompt, so each case acts only above it. Choosing the prompt again
        // leaves the lists as they were, except on the member spinner, whose else branch only
        // shows the member section.
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                if(sp_vo.getSelectedItemPosition() > 0){
                    // Resets the SHG spinner to its prompt before the new SHG list arrives.
                    // callGetSHGData reads the VO from sp_vo itself, not from its argument.
                    sp_shg.setSelection(0);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
                break;

            case R.id.sp_shg:
                if(sp_shg.getSelectedItemPosition() > 0){
                    callGetMemberData();
                }
                break;

            case R.id.sp_member:
                // Each chosen member is shown and the caste list is fetched again, because
                // populateMemberData resets the capture state for that member.
                if(sp_member.getSelectedItemPosition() > 0){
                populateMemberData();
                callGetCasteMaster();
                } else {
                    members_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.sp_caste:
                if(sp_caste.getSelectedItemPosition() > 0){
                    // i is the caste spinner position; callGetSubCasteMaster maps it to
                    // casteMasterList index i - 1.
                    callGetSubCasteMaster(i);
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Set Fetched member data to views
     */
    private void populateMemberData() {
        // Showing a member clears the biometric result and the photo, so every member needs a
        // fresh capture and picture before submit.
        members_layout.setVisibility(View.VISIBLE);
        iv_fingerprint.setVisibility(View.VISIBLE);
        iv_member_photo.setVisibility(View.GONE);
        isBioAuthenticated = false;
        imageStr = "";
        iv_member_photo.setImageResource(android.R.drawable.ic_menu_camera);
        if(isAadharValid){
            // Uses position - 1 because of the prompt entry; for example, position 1 reads
            // memberDataList.get(0).
            ArogyaMemberData speakers = memberDataList.get(sp_member.getSelectedItemPosition() - 1);
            if (speakers != null) {
                tv_name.setText(speakers.getMemberName());
                tv_age.setText(speakers.getAge());
                tv_village.setText(speakers.getVillageName());
                tv_aadhar.setText(speakers.getAadhar());
                tv_phone_no.setText(speakers.getMobile());
            }
        } else {
            // In search mode the fields come from the stored search result; a null result leaves
            // the previous text on screen.
            if(aadharMemberData != null){
                tv_name.setText(aadharMemberData.getMemberName());
                tv_age.setText(aadharMemberData.getAge());
                tv_village.setText(aadharMemberData.getVillageName());
                tv_aadhar.setText(aadharMemberData.getAadhar());
                tv_phone_no.setText(aadharMemberData.getMobile());
            }
        }

    }

    /**
     * Fetch VOA Data Service Call
     */
    private void callGetVOAData() {
        // Posts the user's District_ID and Mandal_ID. A non-empty reply is parsed into the VO
        // spinner, and any error is shown as an alert.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VO_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        service.setParams(params);
        service.execute();
    }

    /**
     * Parse VOADataResponse response data .
     *
     * @param response
     */
    private void parseVOADataResponse(String response) {

        try {
            // The list is replaced before parsing, so a reply without VOA_Data leaves it empty
            // while sp_vo keeps its old items. Any parse error is only printed.
            voaDataList = new ArrayList<VOAData>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VOA_Data")) {
                JSONArray voaJsonArray = jsonObject.optJSONArray("VOA_Data");
                if (voaJsonArray != null && voaJsonArray.length() > 0) {
                    for (int i = 0; i < voaJsonArray.length(); i++) {
                        JSONObject object = voaJsonArray.optJSONObject(i);
                        VOAData data = new VOAData();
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
                    // From here on, sp_vo shows VOA names in the order of voaDataList.
                    ArrayList<String> voaDataNamesList = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voaDataNamesList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "Error loading data");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Retrieves VO names from fetched VO data
     *
     * @param voaDataList
     * @return
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (VOAData bean : voaDataList) {
            names.add(bean.getVoaName());
        }
        return names;

    }


    /**
     * Fetches SHG Data for Selected VO
     *
     * @param pos
     */
    private void callGetSHGData(int pos) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_SHG_Data, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // Helper.getSpinnerIndex gives sp_vo's position, and subtracting 1 skips the prompt. For
        // example, position 2 sends the MEMBER_ID of voDetailsList.get(1) as VO_ID.
        UserDetailsBean selBean = voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1);
        params.put("VO_ID", selBean.getMEMBER_ID());
        service.setParams(params);
        service.execute();

    }

    /**
     * Parse response data .
     *
     * @param response
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgDataList = new ArrayList<SHGBean>();
            // The SHG spinner is cleared to its prompt before parsing, so a failed or empty reply
            // leaves no stale SHGs to pick. Unlike the member parser, an empty list shows no
            // dialog.
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray shgJsonArray = jsonObject.optJSONArray("SHG_Data");
                if (shgJsonArray != null && shgJsonArray.length() > 0) {
                    for (int i = 0; i < shgJsonArray.length(); i++) {
                        JSONObject object = shgJsonArray.optJSONObject(i);
                        SHGBean data = new SHGBean();
                        data.setShgId(object.optString("SHG_ID"));
                        data.setShgName(object.optString("SHG_Name"));
                        shgDataList.add(data);
                    }
                    ArrayList<String> handHeldList = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, handHeldList, getString(R.string.select_item));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Retrieves SHG names from fetched SHG data
     *
     * @param shgDataList
     * @return
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (SHGBean shgBean : shgDataList) {
            names.add(shgBean.getShgName());
        }
        return names;
    }


    /**
     * Fetches Member Data for Selected SHG.
     */
    private void callGetMemberData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GetMemberData, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        // Sends both the selected VO's MEMBER_ID and the SHG_ID of the SHG at sp_shg position - 1.
        HashMap<String, String> params = new HashMap<>();
        UserDetailsBean selBean = voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1);
        params.put("VO_ID", selBean.getMEMBER_ID());
        params.put("SHG_ID", shgDataList.get((Helper.getSpinnerIndex(sp_shg) - 1)).getShgId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Parse MemberMasterData response data .
     *
     * @param response
     */

    private void parseMemberMasterDataResponse(String response) {

        try {
            // Both the list and the spinner are reset first. An empty Member_Data array shows the
            // no-members dialog, and a reply without the key leaves only the prompt.
            memberDataList = new ArrayList<ArogyaMemberData>();
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray memberDataJsonArray = jsonObject.optJSONArray("Member_Data");
                if (memberDataJsonArray != null && memberDataJsonArray.length() > 0) {
                    for (int i = 0; i < memberDataJsonArray.length(); i++) {
                        JSONObject object = memberDataJsonArray.optJSONObject(i);
                        ArogyaMemberData data = new ArogyaMemberData();

                        data.setMemberID(object.optString("Member_ID"));
                        data.setMemberName(object.optString("Member_Name"));
                        data.setVoID(object.optString("VO_ID"));
                        data.setVoName(object.optString("VO_Name"));
                        data.setShgID(object.optString("SHG_ID"));
                        data.setShgName(object.optString("SHG_Name"));
                        data.setAadhar(object.optString("Aadhar"));
                        data.setVillageID(object.optString("Village_ID"));
                        data.setVillageName(object.optString("Village_Name"));
                        data.setAge(object.optString("Age"));
                        data.setMobile(object.optString("Mobile"));
                        memberDataList.add(data);
                    }
                    ArrayList<String> memberDataNamesList = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, memberDataNamesList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<ArogyaMemberData> memberDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (ArogyaMemberData memberData : memberDataList) {
            names.add(memberData.getMemberName());
        }
        return names;
    }

    /**
     * Fetches Caste Masters Data for Selected member.
     */
    private void callGetCasteMaster() {
        // Sends no parameters, so every member receives the same caste master. It is requested
        // again each time a member is chosen or found.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseCasteMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Caste_Master, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Parse Master CasteData response data .
     *
     * @param response
     */

    private void parseCasteMasterResponse(String response) {

        try {
            // Unlike the SHG, member and sub-caste parsers, this one does not clear the caste
            // spinner first; only a non-empty Caste_Master array replaces its items.
            casteMasterList = new ArrayList<CasteMaster>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Caste_Master")) {
                JSONArray memberDataJsonArray = jsonObject.optJSONArray("Caste_Master");
                if (memberDataJsonArray != null && memberDataJsonArray.length() > 0) {
                    for (int i = 0; i < memberDataJsonArray.length(); i++) {
                        JSONObject object = memberDataJsonArray.optJSONObject(i);
                        CasteMaster data = new CasteMaster();
                        data.setCasteCode(object.optString("Caste_Code"));
                        data.setCasteDescription(object.optString("Caste_Description"));
                        casteMasterList.add(data);
                    }
                    ArrayList<String> casteMasterDataList = getCaste(casteMasterList);
                    Helper.setSpinnerData(mActivity, sp_caste, casteMasterDataList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getCaste(ArrayList<CasteMaster> casteMasterList) {
        ArrayList<String> names = new ArrayList<>();
        for (CasteMaster masterData : casteMasterList) {
            names.add(masterData.getCasteDescription());
        }
        return names;
    }


    /**
     * Fetches Sub Caste Masters Data for Selected caste.
     *
     * @param pos
     */
    private void callGetSubCasteMaster(int pos) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSubCasteMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Sub_Caste_Master, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // pos is the caste spinner position, so pos - 1 indexes casteMasterList; the matching
        // Caste_Code selects the sub-castes.
        CasteMaster selBean = casteMasterList.get(pos - 1);
        params.put("Caste_Code", selBean.getCasteCode());
        service.setParams(params);
        service.execute();
    }

    /**
     * Parse Master SubCasteData response data .
     *
     * @param response
     */

    private void parseSubCasteMasterResponse(String response) {

        try {
            subCasteMasterList = new ArrayList<SubCasteMaster>();
            // Cleared first so that sub-castes of a previously chosen caste cannot be submitted
            // together with a new caste.
            Helper.setSpinnerData(mActivity, sp_sub_caste, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Sub_Caste_Master")) {
                JSONArray memberDataJsonArray = jsonObject.optJSONArray("Sub_Caste_Master");
                if (memberDataJsonArray != null && memberDataJsonArray.length() > 0) {
                    for (int i = 0; i < memberDataJsonArray.length(); i++) {
                        JSONObject object = memberDataJsonArray.optJSONObject(i);
                        SubCasteMaster data = new SubCasteMaster();

                        data.setCasteCode(object.optString("Caste_Code"));
                        data.setSubCasteCode(object.optString("Sub_Caste_Code"));
                        data.setSubCasteDescription(object.optString("Sub_Caste_Description"));
                        data.setCorporation(object.optString("Corporation"));
                        subCasteMasterList.add(data);
                    }
                    ArrayList<String> subCasteList = getSubCaste(subCasteMasterList);
                    Helper.setSpinnerData(mActivity, sp_sub_caste, subCasteList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSubCaste(ArrayList<SubCasteMaster> subCasteMasterList) {
        ArrayList<String> names = new ArrayList<>();
        for (SubCasteMaster masterData : subCasteMasterList) {
            names.add(masterData.getSubCasteDescription());
        }
        return names;
    }

    /**
     * Fetches Reasons Data.
     */
    private void callGetReasonsMaster() {
        // Requested by the member-availability listener only while reasonMasterList is still
        // empty.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseReasonMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Reason_Master, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Parse Master Reason response data .
     *
     * @param response
     */
    private void parseReasonMasterResponse(String response) {

        try {
            // A non-empty reply leaves reasonMasterList filled, which stops later fetches. An
            // empty or failed reply leaves it empty, so the next No answer asks again.
            reasonMasterList = new ArrayList<ReasonMaster>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Reason_Master")) {
                JSONArray memberDataJsonArray = jsonObject.optJSONArray("Reason_Master");
                if (memberDataJsonArray != null && memberDataJsonArray.length() > 0) {
                    for (int i = 0; i < memberDataJsonArray.length(); i++) {
                        JSONObject object = memberDataJsonArray.optJSONObject(i);
                        ReasonMaster data = new ReasonMaster();

                        data.setReasonID(object.optString("Reason_ID"));
                        data.setReasonName(object.optString("Reason_Name"));
                        reasonMasterList.add(data);
                    }
                    ArrayList<String> casteMasterDataList = getReasons(reasonMasterList);
                    Helper.setSpinnerData(mActivity, sp_reasons, casteMasterDataList, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getReasons(ArrayList<ReasonMaster> reasonMasterList) {
        ArrayList<String> names = new ArrayList<>();
        for (ReasonMaster reasonMaster : reasonMasterList) {
            names.add(reasonMaster.getReasonName());
        }
        return names;
    }

    /**
     * Method to validate entire entries.
     * @return
     */
    private boolean validateEntries() {
        // Checks run in this order and stop at the first failure, which is the only one reported:
        // Aadhar answer, phone when shown, member answer when shown, reason when the member is
        // absent, then the capture path.
        if (rg_aadhar.getCheckedRadioButtonId() == -1) {
            Helper.AlertMsg(this, getString(R.string.check_aadhar));
            return false;
        } else if (phone_layout.getVisibility() == View.VISIBLE && tv_phone_no.getText().length() < 10){
            Helper.setETError(tv_phone_no);
            return false;
        } else if (rg_member.getCheckedRadioButtonId() == -1 && member_available_layout.getVisibility() == View.VISIBLE) {
            Helper.AlertMsg(this, getString(R.string.check_member));
            return false;
        } else if (rb_member_no.isChecked() && sp_reasons.getSelectedItemPosition() == 0) {
            Helper.setSPError(this, sp_reasons);
            return false;
        } else {
            // Only Aadhar Yes combined with member Yes needs the full set. For example, an Aadhar
            // No record passes as soon as that radio is set, because the phone and member
            // questions are hidden.
            if (rb_aadhar_yes.isChecked() && rb_member_yes.isChecked()) {
                if(!isBioAuthenticated) {
                    Helper.AlertMsg(this, getString(R.string.capture_biometric));
                    return false;
                } else if(imageStr.isEmpty()) {
                        Helper.AlertMsg(this, getString(R.string.capture_photo));
                        return false;
                    }else if (tv_phone_no.getText().length() < 10){
                    Helper.setETError(tv_phone_no);
                    return false;
                } else if(sp_caste.getSelectedItemPosition() == 0){
                    Helper.setSPError(this, sp_caste);
                    return false;
                } else if(sp_sub_caste.getSelectedItemPosition() == 0){
                    Helper.setSPError(this, sp_sub_caste);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Method to validate aadhar based Biometric authentication.
     * @return
     */
    private boolean validateAadharBiometric() {
        // Search mode always takes the full path, in this order: biometric match, at least 10
        // phone characters, photo, caste, sub-caste.
        if (!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
            return false;
        } else if (tv_phone_no.getText().length() < 10){
            Helper.setETError(tv_phone_no);
            return false;
        } else if (imageStr.isEmpty()) {
                Helper.AlertMsg(this, getString(R.string.capture_photo));
                return false;
        }else if (sp_caste.getSelectedItemPosition() == 0) {
            Helper.setSPError(this, sp_caste);
            return false;
        } else if (sp_sub_caste.getSelectedItemPosition() == 0) {
            Helper.setSPError(this, sp_sub_caste);
            return false;
        }
        return true;
    }

    /**
     * Search Aadhar service call
     * @param view
     */
    public void clickSearch(View view) {
        // A blank search does nothing. Otherwise the previous member and the submit button are
        // hidden until the new result arrives.
        if(!et_search_aadhar.getText().toString().isEmpty()){
            members_layout.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            callSearchAadhar();
        }
    }

    /**
     * Calls appropriate service for insert data based request.
     * @param view
     */
    public void clickSubmit(View view){
        // The mode read in onCreate selects the validator; both branches end in the same insert
        // call.
        if(isAadharValid) {
            if(validateEntries()){
                insertBiometricData();
            }
        } else {
            if(validateAadharBiometric())
                insertBiometricData();
        }
    }

    /**
     * Search Aadhar Number Service call.
     */
    private void callSearchAadhar(){
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAadharSearchResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Reverify_Member_Data , Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // The typed text is sent as Aadhar_ID with no further checks.
        params.put("Aadhar_ID",et_search_aadhar.getText().toString());
        service.setParams(params);
        service.execute();
    }

    /**
     * Parse response received
     * @param response
     */
    private void parseAadharSearchResponse(String response) {
        try {
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("Member_Data")) {
            JSONArray memberDataJsonArray = jsonObject.optJSONArray("Member_Data");
            if (memberDataJsonArray != null && memberDataJsonArray.length() > 0) {
                // Only the first Member_Data entry is used. A Status_Code of 100 is treated as a
                // failed lookup, and its Status text is shown instead.
                JSONObject object = memberDataJsonArray.optJSONObject(0);
                    if(object !=null && !object.optString("Status_Code").equals("100")) {
                        ArogyaMemberData data = new ArogyaMemberData();
                        data.setMemberID(object.optString("Member_ID"));
                        data.setMemberName(object.optString("Member_Name"));
                        data.setVoID(object.optString("VO_ID"));
                        data.setVoName(object.optString("VO_Name"));
                        data.setShgID(object.optString("SHG_ID"));
                        data.setShgName(object.optString("SHG_Name"));
                        data.setAadhar(object.optString("Aadhar"));
                        data.setVillageID(object.optString("Village_ID"));
                        data.setVillageName(object.optString("Village_Name"));
                        data.setAge(object.optString("Age"));
                        data.setMobile(object.optString("Mobile"));

                        // Stored before populateMemberData runs, because that method reads
                        // aadharMemberData in search mode. Castes are fetched because this path
                        // always requires a caste and sub-caste.
                        aadharMemberData = data;
                        members_layout.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        populateMemberData();
                        callGetCasteMaster();
                    }else{
                        Helper.displayDialog(mActivity,object.optString("Status"));
                    }
            } else {
                    // An empty array shows the not-found dialog; a reply without Member_Data shows
                    // nothing at all.
                    Helper.displayDialog(mActivity,getString(R.string.no_member_found));
                }

        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert Biometric Details Service Call
     */
    private void insertBiometricData() {

        String requestData = prepareBiometricDataString();
        // An empty string means building the JSON failed, for example when a spinner at its prompt
        // produced index -1, so nothing is posted.
        if (requestData.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    Helper.AlertMsg(MemberBiometricActivity.this, response);
                    // In spinner mode the form is cleared for the next member of the same VO. In
                    // search mode the reply is also shown as a toast and the screen closes. An
                    // empty reply triggers neither.
                    if(isAadharValid)
                        clearAll();
                    else {
                            Helper.showToast(mActivity, response);
                        finish();
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_InsertBiometricMemberData, Constant.METHOD_POST, requestData,true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Prepares Data to post for Insert Biometric Details Service.
     * @return
     */
    private String prepareBiometricDataString() {
        String requestData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Both modes post the same set of keys; in spinner mode the values depend on which
            // radio answers are set.
            if(isAadharValid) {
            ArogyaMemberData speakers = memberDataList.get(sp_member.getSelectedItemPosition() - 1);
                jsonObject.put("VO_ID", speakers.getVoID());
                jsonObject.put("SHG_ID", speakers.getShgID());
                jsonObject.put("Member_ID", speakers.getMemberID());
                // Aadhar No posts Is_Aadhar_Correct N with empty caste, image and availability.
                // Member No posts Y and N with empty caste and image. Only Yes on both questions
                // sends the caste codes and the photo.
                if (rb_aadhar_no.isChecked()) {
                    jsonObject.put("Caste_ID", "");
                    jsonObject.put("Subcaste_ID", "");
                    jsonObject.put("Is_Aadhar_Correct", "N");
                    jsonObject.put("Image", "");
                    jsonObject.put("Is_Member_Available", "");
                } else if (rb_member_no.isChecked()) {
                    jsonObject.put("Caste_ID", "");
                    jsonObject.put("Subcaste_ID", "");
                    jsonObject.put("Is_Aadhar_Correct", "Y");
                    jsonObject.put("Image", "");
                    jsonObject.put("Is_Member_Available", "N");
                } else if (rb_aadhar_yes.isChecked() && rb_member_yes.isChecked()) {
                    jsonObject.put("Caste_ID", casteMasterList.get(sp_caste.getSelectedItemPosition() - 1).getCasteCode());
                    jsonObject.put("Subcaste_ID", subCasteMasterList.get(sp_sub_caste.getSelectedItemPosition() - 1).getSubCasteCode());
                    jsonObject.put("Is_Aadhar_Correct", "Y");
                    jsonObject.put("Image", imageStr);
                    jsonObject.put("Is_Member_Available", "Y");
                }
                jsonObject.put("Aadhar_No", speakers.getAadhar());
                jsonObject.put("is_Biometric_Matched", isBioAuthenticated ? "Y" : "N");
                // The reason list is indexed only when member No is set, at sp_reasons position -
                // 1; otherwise Reason_ID is empty.
                jsonObject.put("Reason_ID", rb_member_no.isChecked() ? reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID() : "");
                jsonObject.put("Mobile_Number", tv_phone_no.getText().toString());
                jsonObject.put("Gps", gpsData);

            } else {
                // Search mode always reports a correct Aadhar, an available member and no reason,
                // using the ids of the searched member.
                jsonObject.put("VO_ID",aadharMemberData.getVoID());
                jsonObject.put("SHG_ID",aadharMemberData.getShgID());
                jsonObject.put("Member_ID",aadharMemberData.getMemberID());
                jsonObject.put("Caste_ID",casteMasterList.get(sp_caste.getSelectedItemPosition() - 1).getCasteCode());
                jsonObject.put("Subcaste_ID",subCasteMasterList.get(sp_sub_caste.getSelectedItemPosition() - 1).getSubCasteCode());
                jsonObject.put("Is_Aadhar_Correct", "Y");
                jsonObject.put("Image", imageStr);
                jsonObject.put("Is_Member_Available", "Y");
                jsonObject.put("Aadhar_No",aadharMemberData.getAadhar());
                jsonObject.put("is_Biometric_Matched", isBioAuthenticated ? "Y" : "N");
                jsonObject.put("Reason_ID", "");
                jsonObject.put("Mobile_Number",tv_phone_no.getText().toString());
                jsonObject.put("Gps",gpsData);
            }
            // Any exception, such as get(-1) when a spinner is at its prompt, is caught here and
            // leaves requestData empty for the caller to detect.
            requestData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestData;
    }

    private void clearAll() {
        // Clears the member and capture state but keeps the VO selection and gpsData. The next
        // member can therefore be picked from the same VO, and captured without a new location
        // fix.
        tv_name.setText("");
        tv_phone_no.setText("");
        tv_aadhar.setText("");
        tv_village.setText("");
        tv_age.setText("");
        imageStr = "";
        image_PATH = "";
        isBioAuthenticated = false;
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        sp_caste.setSelection(0);
        sp_sub_caste.setSelection(0);
        sp_reasons.setSelection(0);
        // clearCheck calls each group's listener with -1. rg_aadhar's listener takes its else
        // branch and shows the member question and phone; rg_member's listener hides the reasons
        // section.
        rg_aadhar.clearCheck();
        rg_member.clearCheck();
        iv_member_photo.setImageResource(android.R.drawable.ic_menu_camera);
        camera_layout.setVisibility(View.GONE);
        iv_fingerprint.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches Biometric details and initiates Biometric authentication call.
     * @param view
     */
    public void clickCaptureFingerprint(View view) {
        // When a location is already held, the device dialog opens directly. Otherwise GPSActivity
        // runs first, and its result under GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC is checked
        // against the state before the dialog opens.
        if(gpsData != null && !gpsData.equals("")) {
            callDeviceSelector();
        } else {
            Intent intent = new Intent(MemberBiometricActivity.this, GPSActivity.class);
            intent.putExtra("PROVIDER", LocationManager.GPS_PROVIDER);
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
    }

    private void callDeviceSelector() {
        // Each of the four buttons stores its number in IsStarTekDeviceSelected before starting
        // its capture. The result handler, the service type and the error messages all read that
        // value later.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling the dialog starts no capture and keeps the previous device value.
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.biometric_selection_dialog);
        final Button starTekDevice = (Button) dialog.findViewById(R.id.starttek_device);
        final Button mantraDevice = (Button) dialog.findViewById(R.id.myntra_device);
        final Button nextDevice = (Button) dialog.findViewById(R.id.next_device);
        final Button irishDevice = (Button) dialog.findViewById(R.id.irish_device);

        starTekDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        mantraDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    private void captureMantraFingerPrint() {
        try {
            // All capture paths use request code 2, whose result goes to
            // callFingerPrintAuthService. If no installed app handles the action,
            // startActivityForResult throws and this device's error is shown.
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this,getResources().getString(R.string.error_connect_device_mantra));
        }

    }

    private void captureNextFingerPrint() {
        try {
            // Same action, options and request code as captureMantraFingerPrint; only the error
            // message differs.
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this,getResources().getString(R.string.error_connect_device_next));
        }

    }

    private void captureIrishieldData() {
        try {
            // Sends the iris capture action with iris-only options; the result returns under the
            // shared code 2.
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this,getResources().getString(R.string.error_connect_device_irish));
        }

    }


    private String getPIDOptions() {
        try {
            // Fills the Opts bean with fCount 1 and the i and p counts at 0, plus the format,
            // version, timeout and environment shown. The Simple XML Persister then serializes the
            // PidOptions wrapper to the string passed as PID_OPTIONS.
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

        } catch (Exception ex) {
            // On failure null is returned, and it is put into the intent as the options extra.
            Log.e("Error", ex.toString());
        }
        return null;
    }

    private String getIrishPIDOptions() {
        try {
            // Mirrors getPIDOptions with the counts swapped: fCount and fType are 0, iCount is 1,
            // and wadh is set explicitly to an empty value.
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

        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }

    public void clickCapturePhoto(View view) {
        // A fresh location is fetched before every photo. Its result, under
        // GPS_LOCATION_REQUEST_CODE, opens the camera without the state check.
        Intent intent = new Intent(MemberBiometricActivity.this, GPSActivity.class);
        intent.putExtra("PROVIDER", LocationManager.GPS_PROVIDER);
        startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE);

    }

    /**
     * Launches Camera intent for taking pic.
     */
    private void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens if no camera app can handle the intent or the output file cannot be
        // created.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            if (imageFile != null) {
                // The authority has to match a FileProvider declared by the app, or getUriForFile
                // throws. The camera writes the full image into this file, so its result intent
                // may carry no data.
                Uri imageUri = FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", imageFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Uses one fixed name in the app's external pictures directory, so each capture overwrites
        // the last one. The path is kept in imageFilePath for the result handler.
        File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Picture.jpg");

        imageFilePath = image.getAbsolutePath();
        return image;
    }



    private void captureFingerPrint() {
        try {
            // Device 1 sends the DOM-built options from createPidOptXML instead of the Opts bean
            // used by the other fingerprint buttons.
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this,getResources().getString(R.string.error_connect_device));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled in two passes: first GPS and camera results that carry data, then
        // null-data cases and RD service replies. A camera result is saved in exactly one pass,
        // depending on whether data came back.
        try {
            if (RESULT_OK == resultCode && data != null) {
                if(GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode){
                    // GPSActivity returns the location string and a time under these keys; the
                    // time is also turned into text with Helper.getDate.
                    gpsData = data.getExtras().getString("gps_data");
                    dateTimeFromGPS = data.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS,0);
                    //Location Validation
                    askCompactPermissions(new String[]{android.Manifest.permission.CAMERA}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // The camera permission is checked again before either path continues.
                            // The location is split at the first '-', so "16.5-80.6" gives lat
                            // "16.5" and lng "80.6", and is then reverse-geocoded to its state.
                            final String lat = gpsData.substring(0,gpsData.indexOf("-"));
                            final String lng = gpsData.substring(gpsData.indexOf("-")+1);
                            String address = getCompleteAddressString(Double.parseDouble(lat),Double.parseDouble(lng));

                            if(GPS_LOCATION_REQUEST_CODE == requestCode)
                                openCamera();
                            else if(GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                                // Biometric capture is allowed only when the geocoded admin area
                                // equals Andhra Pradesh, ignoring case. Otherwise gpsData is
                                // emptied, so the next tap fetches and checks a new location.
                                if(address.equalsIgnoreCase("Andhra Pradesh")){
                                    callDeviceSelector();
                                } else {
                                    gpsData = "";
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
                } else if (CAMERA_REQUEST_CODE == requestCode) {
                    saveAndPreviewCameraImage();
                }
            }
            // With no data, code 3 reports that nothing changed in settings. A successful camera
            // result is saved here because the camera wrote to the file. Any other successful
            // result means the expected scan data is missing.
            if (data == null) {
                if (requestCode == 3) {
                    showMessageDialogue("No change in setting!", "Message");
                } else if(requestCode == CAMERA_REQUEST_CODE && RESULT_OK == resultCode){
                    saveAndPreviewCameraImage();
                } else if (resultCode == RESULT_OK) {
                    showMessageDialogue("Scan Data Missing!", "Message");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK)  //9000 =  Call for RD Service
                {
                    // Handles an INFO probe reply. NOTREADY is tested before READY because it
                    // contains READY. listCount then advances and the next package in list is
                    // probed; with two packages, the first reply probes package 1 and the second
                    // ends the chain.
                    if (requestCode == 9000) {
                        String result = data.getStringExtra("RD_SERVICE_INFO");
                        if (result != null && result.contains("NOTREADY")) {
                            isRDReady = false;
                            //Error in initiating Service!
                        }
                        else if (result != null && result.contains("READY")) {
                            isRDReady = true;
                        }

                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent iInfo = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            iInfo.setPackage(foundPackName);
                            startActivityForResult(iInfo, 9000);
                        }
                    } else if (requestCode == 8000) {
                        String result = data.getStringExtra("RD_SERVICE_INFO");
                        if (result != null && result.contains("NOTREADY")) {
                            isRDReady = false;
                            //Error in initiating Service!
                        } else if (result != null && result.contains("READY")) {

                            isRDReady = true;
                        }

                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent iInfo = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            iInfo.setPackage(foundPackName);
                            startActivityForResult(iInfo, 8000);
                        } else {
                            if(!isRDReady) {
                                if (IsStarTekDeviceSelected == 1) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
                                } else if (IsStarTekDeviceSelected == 2) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
                                } else if (IsStarTekDeviceSelected == 3) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
                                } else  if (IsStarTekDeviceSelected == 4) {
                                    Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
                                }
                            }
                        }
                    }else if (requestCode >= 100) {
                        String result = data.getStringExtra("RD_SERVICE_INFO");
                        if (result != null) {
                            showMessageDialogue(result, "RD SERVICE INFO XML");
                        } else
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");

                        result = data.getStringExtra("DEVICE_INFO");
                        if (result != null) {
                            showMessageDialogue(result, "DEVICE INFO XML");
                        } else
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                    } else if (requestCode == 2) {
                        // Capture result from any of the four devices; the PID_DATA XML goes on to
                        // parsing and authentication.
                        callFingerPrintAuthService(data.getStringExtra("PID_DATA"));
                    } else if (requestCode == 3) {
                        // Settings result needs no handling here.
                    } else if (requestCode == 13) {
                        // Codes 13 to 19 each show their named result extra in a dialog when the
                        // extra is present.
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
                } else if (resultCode == 0) {
                    // A resultCode of 0 is RESULT_CANCELED; this message appears for any cancelled
                    // request that still returned data.
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }

        } catch (Exception ex) {
            // Any exception in either pass is only printed.
            ex.printStackTrace();
        }
    }

    /**
     * Gets Address Details from lat and lng coords using reverse geocoding.
     * @param lat
     * @param lng
     * @return
     */
    private String getCompleteAddressString(double lat, double lng) {
        String strAdd = "";
        // Asks for a single result and keeps only its admin area, so the return value is the state
        // name. It is empty when the lookup returns nothing or throws.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");
                if (returnedAddress != null) {
                    strReturnedAddress.append(returnedAddress.getAdminArea());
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
     * Save and Preview Captured Camera Img.
     */
    private void saveAndPreviewCameraImage() {
        // If the output file is missing, imageStr and the preview stay unchanged.
        File file = new File(imageFilePath);
        if(file != null && file.exists()) {
            image_PATH = file.getAbsolutePath();

            //Rotate image.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The EXIF orientation says how far the decoded pixels must be turned; a normal or
            // unknown value keeps the bitmap as it is.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Bitmap rotatedBitmap = null;
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(myBitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(myBitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(myBitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = myBitmap;
            }

            // Always scaled to 640 by 480, so the preview check below takes its landscape branch.
            Bitmap profilePicBitmap = MemberBiometricActivity.scaleBitmap(rotatedBitmap, 640, 480);

            if(profilePicBitmap.getWidth() < profilePicBitmap.getHeight())
                iv_member_photo.setImageDrawable(new BitmapDrawable(getResources(), profilePicBitmap));
            else if(profilePicBitmap.getWidth() > profilePicBitmap.getHeight())
                iv_member_photo.setImageDrawable(new BitmapDrawable(getResources(), profilePicBitmap));
            // Starts at 104 so the first pass, after subtracting 4, tries quality 100. Each pass
            // lowers it by 4 until the JPEG is under MAX_IMAGE_SIZE bytes; for example, sizes of
            // 45000 at 100, 30000 at 96 and 18000 at 92 stop at 92.
            int compression = 104;
            int size = MAX_IMAGE_SIZE;
            while (size >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                compression = compression - 4;
                Log.d("TAG", "Quality: " + compression);
                profilePicBitmap.compress(Bitmap.CompressFormat.JPEG, compression, bytearrayoutputstream);
                size = bytearrayoutputstream.toByteArray().length;
                Log.d("TAG", "Size: " + size);
            }

            // Re-encodes once more at the quality found and stores the bytes and their Base64
            // text. A non-empty imageStr is what lets validation pass.
            try {
                Bitmap bitmap = new BitmapDrawable(getResources(), profilePicBitmap).getBitmap();
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, compression, bytearrayoutputstream);
                imageWorkSiteInByte = bytearrayoutputstream.toByteArray();
                imageStr = encodeImage(imageWorkSiteInByte);

            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    public String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT inserts a line break every 76 characters of output.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        // Returns a new bitmap rotated by angle degrees with filtering applied; the source bitmap
        // is not modified.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        // Each axis gets its own factor, so the result has the requested size whatever the
        // source's aspect. For example, a 3000 by 4000 photo is scaled by about 0.213 across and
        // 0.12 down to reach 640 by 480.
        int srcWidth = bm.getWidth();
        int srcHeight = bm.getHeight();
        float scaleWidth = ((float) width) / srcWidth;
        float scaleHeight = ((float) height) / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix, false);
    }

    private void callFingerPrintAuthService(String PidData) {
        // parsePIDXMLData fills pidDataHashmap and returns SUCCESS, the device's errInfo, or a
        // fixed invalid-data text. A failure is shown in front of the chosen device's connection
        // message.
        String resultPUIDXML = parsePIDXMLData(PidData);
        if (resultPUIDXML.equals("SUCCESS")) {
                checkSyntizenBiometricService();
        } else  {
            if(IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(this, resultPUIDXML+". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(this, resultPUIDXML+". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(this, resultPUIDXML+". " + getResources().getString(R.string.error_connect_device_next));
            } else  if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(this, resultPUIDXML+". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }
    }

    private void savePIDDataToFile(String PidData) {
        try {
            // Writes the raw PID XML to PIDData.txt in internal storage, replacing any earlier
            // contents; errors are only logged.
            File fOut = new File(getFilesDir(), "PIDData.txt");
            fOut.createNewFile();
            FileOutputStream osw = new FileOutputStream(fOut);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(osw);
            outputStreamWriter.append(PidData);
            outputStreamWriter.close();
            osw.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Parses PID Data.
     * @param PidData
     * @return
     */
    private String parsePIDXMLData(String PidData) {
        try {
            // A null input, a missing element or a parse failure ends in the catch and returns the
            // invalid-data text.
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(PidData));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                pidDataHashmap = new HashMap<>();
                Element eElement = (Element) nodes.item(0);
                Element RespElement = (Element) eElement.getElementsByTagName("Resp").item(0);
                // Any errCode other than 0 returns the device's errInfo before the map is filled.
                if (!RespElement.getAttribute("errCode").equals("0")) {
                    return RespElement.getAttribute("errInfo");
                }

                // Copies the Data text and its type, the Skey text and its ci, the Hmac text and
                // six DeviceInfo attributes for the auth request.
                pidDataHashmap.put("Data", getNodeValue("Data", eElement));
                Element DataElement = (Element) eElement.getElementsByTagName("Data").item(0);
                pidDataHashmap.put("type", DataElement.getAttribute("type"));

                pidDataHashmap.put("Skey", getNodeValue("Skey", eElement));
                pidDataHashmap.put("Hmac", getNodeValue("Hmac", eElement));

                Element SkeyElement = (Element) eElement.getElementsByTagName("Skey").item(0);
                pidDataHashmap.put("ci", SkeyElement.getAttribute("ci"));

                Element deviceElement = (Element) eElement.getElementsByTagName("DeviceInfo").item(0);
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
     * Calls Fingerprint Authentication Service or Irish Auth Service bases on Scanner selection
     */
    private void checkFingerprintAuthentication() {
        SoapService service;
        // Keys and values are parallel arrays, where getPIDKeys()[k] names getPIDValues()[k], so
        // their orders must stay in step.
        String[] keysArr = getPIDKeys();
        String[] valArr = getPIDValues();
        // The SOAP method is the iris one only when device 4 was chosen. Any error shows the
        // chosen device's connection message instead of the service text.
        service = new SoapService(this, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                parseAuthResponse(response);
            }

            @Override
            public void onError(int statusCode, String error) {
                if (IsStarTekDeviceSelected == 1) {
                    Helper.AlertMsg(MemberBiometricActivity.this, getResources().getString(R.string.error_connect_device));
                } else if (IsStarTekDeviceSelected == 2) {
                    Helper.AlertMsg(MemberBiometricActivity.this, getResources().getString(R.string.error_connect_device_mantra));
                } else if (IsStarTekDeviceSelected == 3) {
                    Helper.AlertMsg(MemberBiometricActivity.this, getResources().getString(R.string.error_connect_device_next));
                } else  if (IsStarTekDeviceSelected == 4) {
                    Helper.AlertMsg(MemberBiometricActivity.this, getResources().getString(R.string.error_connect_device_irish));
                }
            }
        }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL,
                IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE,
                Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, keysArr, valArr, true, getString(R.string.fingerprint_checking));
        service.execute();
    }

    /**
     * Parses auth responses based on selected device type.
     * @param xml
     */
    private void parseAuthResponse(String xml) {
        // Reads the reply as a list of string-element texts; entry 1 must be "0" and entry 2 must
        // be "Success", ignoring case. For example, ["x","0","success"] marks the member
        // authenticated and shows the camera. A list shorter than three throws and is only
        // printed.
        fingerPrintStatusList = new ArrayList<String>();
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) node;
                    fingerPrintStatusList.add(getChildNodeValue(eElement));
                }
            }
            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    iv_member_photo.setVisibility(View.VISIBLE);
                    camera_layout.setVisibility(View.VISIBLE);
                } else {
                    Helper.AlertMsg(this, "Auth Response : \n" +
                            "Status:" + fingerPrintStatusList.get(1) + "\n"
                            + "Message:" + fingerPrintStatusList.get(2));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getNodeValue(String tag, Element element) {
        // Takes the first element with this tag anywhere below the given element and returns its
        // first text child, or an empty string if there is none.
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

    protected String getChildNodeValue(Element element) {
        // Only the first child counts, so an element that starts with a comment or a sub-element
        // yields an empty string.
        NodeList nodes = element.getChildNodes();
        Node node = (Node) nodes.item(0);
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        }
        return "";
    }

    private String[] getPIDValues() {
        // The value order must match getPIDKeys. The udc slot is empty, and uid_num is the Aadhar
        // text shown on screen.
        return new String[]{tv_aadhar.getText().toString(), Constant.AGENCY_NAME, Constant.AGENCY_CODE, pidDataHashmap.get("Data"), pidDataHashmap.get("Skey"), pidDataHashmap.get("Hmac"), pidDataHashmap.get("ci"), pidDataHashmap.get("type"), "",
                pidDataHashmap.get("rdsId"), pidDataHashmap.get("rdsVer"), pidDataHashmap.get("dpId"), pidDataHashmap.get("dc"), pidDataHashmap.get("mi"), pidDataHashmap.get("mc")};
    }

    private String[] getPIDKeys() {
        // Parameter names for the SOAP auth call, matched by position to getPIDValues.
        return new String[]{"uid_num", "agency_name", "agency_code", "encryptedPid", "encSessionKey", "encHmac", "certificateIdentifier",
                "dataType", "udc", "rdsId", "rdsVer", "dpId", "dc", "mi", "mc"};
    }

    private String createPidOptXML() {
        // Option values for device 1. Compared with getPIDOptions, iType and pType are empty, the
        // timeout is 20000, and otp and a ValidationKey parameter are added.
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
        String envType = Constant.BIOMETRIC_PID_ENVIRONMENT;
        String othrKeyName = "ValidationKey";
        String otherValue = "";
        String wadh = "";
        try {
            // Builds a PidOptions root holding Opts with one attribute per value, an empty Demo
            // element, and CustOpts containing a single Param with name and value.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            doc.setXmlStandalone(true);
            Element Opts = doc.createElement("PidOptions");
            doc.appendChild(Opts);

            Element optionElement = doc.createElement("Opts");
            Opts.appendChild(optionElement);

            Attr opt = doc.createAttribute("fCount");
            opt.setValue(String.valueOf(fCount));
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("fType");
            opt.setValue(fType);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("iCount");
            opt.setValue(iCount);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("iType");
            opt.setValue(iType);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("pCount");
            opt.setValue(pCount);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("pType");
            opt.setValue(pType);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("format");
            opt.setValue(format);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("pidVer");
            opt.setValue(pidVer);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("timeout");
            opt.setValue(timeout);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("otp");
            opt.setValue(otp);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("env");
            opt.setValue(envType);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("wadh");
            opt.setValue(wadh);
            optionElement.setAttributeNode(opt);

            opt = doc.createAttribute("posh");
            opt.setValue("UNKNOWN");
            optionElement.setAttributeNode(opt);

            Element requestElements = doc.createElement("Demo");
            requestElements.setTextContent("");
            Opts.appendChild(requestElements);

            Element customOpts = doc.createElement("CustOpts");
            Opts.appendChild(customOpts);

            Element requestElements2 = doc.createElement("Param");
            opt = doc.createAttribute("name");
            opt.setValue(othrKeyName);
            requestElements2.setAttributeNode(opt);

            opt = doc.createAttribute("value");
            opt.setValue(otherValue);
            requestElements2.setAttributeNode(opt);

            customOpts.appendChild(requestElements2);

            // serialize the document to a single-line string
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            transformer.transform(source, result);
            // Line breaks are removed so the options travel as one line. Escaped angle brackets
            // are turned back into markup, and a doubled Demo wrapper is collapsed.
            String output = writer.getBuffer().toString().replaceAll("\n|\r", "");
            output = output.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replace("<Demo><Demo", "<Demo").replace("</Demo></Demo>", "</Demo>");
            return output;
        } catch (Exception e) {
            // A failure is shown in a dialog, and an empty string is then sent as the options.
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
            return "";
        }
    }

    private void showMessageDialogue(String msg, String title) {
        // The dialog cannot be dismissed by back or an outside tap; only OK closes it.
        new AlertDialog.Builder(this).setCancelable(false).setTitle(title).setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();

            }
        }).show();

    }

    /**
     * Registers the USB attach/detach receiver and scans for RD services.
     */
    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initialiseRDService before the activity is torn
        // down.
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    private void initialiseRDService() {
        // The receiver stays registered for the activity's whole life, to match the unregister
        // call in onDestroy.
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        UsbDevice device;
        // Stops at the first attached device whose product and vendor IDs match one of the listed
        // pairs; the service scan below runs either way.
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            int prod = device.getProductId();
            int vendor = device.getVendorId();

            if ((prod == 33312 && vendor == 3018) || (prod == 33312 && vendor == 2873) || (prod == 33296 && vendor == 2873) || (prod == 33317 && vendor == 3018))//STARTEK
            {
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Reacts to USB attach and detach events for devices whose product and vendor IDs match its
     * own list of pairs.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // When a matching device is removed, a disconnected toast appears at the bottom. A
                // null device throws, and the exception is only printed.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int product = device.getProductId();
                    int vendor = device.getVendorId();
                    if ((product == 33318 && vendor == 3018) || (product == 33312 && vendor == 3018) || (product == 33317 && vendor == 3018)) {
                        Toast toast = Toast.makeText(MemberBiometricActivity.this, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
                {

                    // When a matching device is plugged in, the code re-checks whether
                    // selectedPackage has installed activities.
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null) {

                            int prod = device.getProductId();
                            int vendor = device.getVendorId();
                            if ((prod == 33318 && vendor == 3018) || (prod == 33312 && vendor == 3018) || (prod == 33317 && vendor == 3018))//STARTEK
                            {
                                SearchPackageName();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Checks that the Android RD Service package is installed.
     */
    private void SearchPackageName() {
        Intent iGet;
        PackageManager packageManager;
        List list;
        // queryIntentActivities with only a package set lists that package's activities; an empty
        // list means the service app is absent.
        packageManager = this.getPackageManager();
        iGet = new Intent();
        iGet.setPackage(selectedPackage);
        list = packageManager.queryIntentActivities(iGet, 0);

        // The toast and the flag alternate. With the app missing, the first attach shows the toast
        // and sets storeOpened, the second only clears the flag, and the third shows the toast
        // again.
        if (list.size() <= 0 && !storeOpened) {
            storeOpened = true;
            Toast toast1 = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.TOP, 0, 0);
            toast1.show();
        } else {
            storeOpened = false;
        }

    }

    private void ScanRDServices() {
        Intent iGet;
        PackageManager packageManager;
        packageManager = this.getPackageManager();
        iGet = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        // Looks up both fingerprint and iris INFO handlers and resets the probe state. Fingerprint
        // services take priority; iris ones are probed only when there are none.
        list = packageManager.queryIntentActivities(iGet, 0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;
        iGet = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = packageManager.queryIntentActivities(iGet, 0);

        if (list.size() > 0) {
            Iterator<ResolveInfo> itList = list.iterator();

            // Stops at the first package whose name contains selectedPackage; the probing below
            // starts from the first entry in the list regardless.
            while (itList.hasNext()) {
                ResolveInfo info = itList.next();

                String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();
                if (rdServicePkgName.contains(selectedPackage)) {
                    break;
                }
            }

            foundPackCount = list.size();
            // With several packages only the first is probed here, and the 9000 branch of
            // onActivityResult probes the rest one by one. With a single package, the loop below
            // probes it.
            if (list.size() > 1) {
                ResolveInfo info = (ResolveInfo) list.get(0);
                String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();

                foundPackName = rdServicePkgName;
                iGet = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                iGet.setPackage(foundPackName);
                startActivityForResult(iGet, 9000);
            } else {
                itList = list.iterator();
                while (itList.hasNext()) {
                    ResolveInfo info = itList.next();
                    String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();

                    foundPackName = rdServicePkgName;
                    iGet = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    iGet.setPackage(foundPackName);
                    startActivityForResult(iGet, 9000);

                }
            }
        } else if (listIrish.size() > 0) {
            // Iris services are probed the same way under code 8000, starting with the first
            // entry.
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                ResolveInfo info = (ResolveInfo) listIrish.get(0);
                String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();

                foundPackName = rdServicePkgName;
                iGet = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                iGet.setPackage(foundPackName);
                startActivityForResult(iGet, 8000);
            }
        } else if (!storeOpened) {
            // When no RD service is found at all, the install toast appears until storeOpened is
            // cleared again.
            storeOpened = true;
            Toast toast1 = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.TOP, 0, 0);
            toast1.show();

        }

    }

    private void ScanIrishRDServices() {
        Intent iGet;
        PackageManager packageManager;
        packageManager = this.getPackageManager();
        iGet = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        // Looks up iris INFO handlers only and keeps them in list. It then probes the first one
        // under code 8000, or shows the install toast when there are none.
        list = packageManager.queryIntentActivities(iGet, 0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;

        if (list.size() > 0) {

            foundPackCount = list.size();
            if (list.size() > 1) {
                ResolveInfo info = (ResolveInfo) list.get(0);
                String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();

                foundPackName = rdServicePkgName;
                iGet = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                iGet.setPackage(foundPackName);
                startActivityForResult(iGet, 8000);
            } else {
                Iterator<ResolveInfo> itList = list.iterator();
                while (itList.hasNext()) {
                    ResolveInfo info = itList.next();
                    String rdServicePkgName = info.activityInfo.applicationInfo.packageName.trim();

                    foundPackName = rdServicePkgName;
                    iGet = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                    iGet.setPackage(foundPackName);
                    startActivityForResult(iGet, 8000);

                }
            }
        } else if (!storeOpened) {
            storeOpened = true;
            Toast toast1 = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast1.setGravity(Gravity.TOP, 0, 0);
            toast1.show();

        }

    }

    /**
     * Calls Syntizen Auth API.
     */
    private void checkSyntizenBiometricService() {
        try {
        // The XML body is encrypted with AESCrypto and wrapped as the data field of a JSON object
        // before posting. A match sets isBioAuthenticated and swaps the fingerprint icon for the
        // photo section, as parseAuthResponse does.
        String xsdXmlBody = prepareAuthRequestBody();
            xsdXmlBody = AESCrypto.encrypt(xsdXmlBody);
          String requestData = prepareSyntizenRequest(xsdXmlBody);
            RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                String result = parseBiometricResponse(response);
                if (result.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(MemberBiometricActivity.this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    iv_fingerprint.setVisibility(View.GONE);
                    iv_member_photo.setVisibility(View.VISIBLE);
                    camera_layout.setVisibility(View.VISIBLE);
                } else {
                    Helper.AlertMsg(MemberBiometricActivity.this, result);
                        }
            }

            @Override
            public void onError(int statusCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, requestData, true, getResources().getString(R.string.please_wait));

          service.execute();

        } catch (Exception e) {
            // Any failure while building or encrypting the request is logged and shown as an
            // alert, for example a location string without '-'.
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Prepares JSON data with encrypted data to post to Biometric Service.
     * @param xsdXmlBody
     * @return
     */
    private String prepareSyntizenRequest(String xsdXmlBody) {
        String requestData = "";
        try {
            // Returns a JSON object with the body under "data", or an empty string if the JSON
            // cannot be built.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data",xsdXmlBody);
            requestData = jsonObject.toString();
        } catch (Exception e) {

        }
        return requestData;
    }

    /**
     * Returns "SUCCESS" for a matched auth response, otherwise an error message.
     * @param xml
     * @return
     */
    private String parseBiometricResponse(String xml) {
        String result = "";
        try {
                // Removes CRLF pairs before JSON parsing. A ret of "y" is a match, and an err of
                // "000" also counts as one. Any other err yields status and message lines; for
                // example, err "E1" with errdesc "bad" gives Status:E1 and Message:bad.
                xml = xml.replaceAll("\r\n","");
            JSONObject jsonObject = new JSONObject(xml);
            if(!jsonObject.optString("ret").equals("y")){
                if(!jsonObject.optString("err").equals("000"))
                    result = "Auth Response : \n" +
                            "Status:" + jsonObject.optString("err") + "\n"
                            + "Message:" + jsonObject.optString("errdesc");
                else {
                    result = "SUCCESS";
                }
            } else {
                result = "SUCCESS";
            }


        } catch (Exception e) {
            // A parse failure returns the exception's message, which the caller shows instead of a
            // match.
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Builds the SynAuth XML request body from GPS and PID data.
     * @return
     */
    private String prepareAuthRequestBody(){
        // Builds the request as plain text. A SynAuth element carries location, fixed device
        // fields, service type, Aadhar number and key, followed by Meta, Skey, Data and Hmac
        // children filled from pidDataHashmap.
        StringBuilder inputRequestBody = new StringBuilder();
        inputRequestBody.append("<SynAuth");
        // Latitude and longitude come from gpsData split at the first '-', the same way as in
        // onActivityResult.
        String lat = gpsData.substring(0,gpsData.indexOf("-"));
        String lng = gpsData.substring(gpsData.indexOf("-")+1);
        inputRequestBody.append(" lat=\""+lat+"\"");
        inputRequestBody.append(" lon=\""+lng+"\"");
        inputRequestBody.append(" devmacid=\"11:22:33:44:55\"");
        inputRequestBody.append(" devid=\"11:22:33:44:55\"");
        inputRequestBody.append(" devsrno=\"MFS1002938945\"");
        inputRequestBody.append(" rc=\"Y\"");
        inputRequestBody.append(" shrc=\"Y\"");
        inputRequestBody.append(" ver=\"2.5\"");
        // Device 4, the iris device, sends a different sertype value from the three fingerprint
        // devices.
        if(IsStarTekDeviceSelected == 4) {
            inputRequestBody.append(" sertype=\"03\"");
        } else {
            inputRequestBody.append(" sertype=\"24\"");
        }
        inputRequestBody.append(" env=\"2\"");
        // uid is the Aadhar number shown in tv_aadhar, so populateMemberData must have run for the
        // current member.
        inputRequestBody.append(" uid=\""+tv_aadhar.getText().toString()+"\"");
        inputRequestBody.append(" slk=\""+Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION+"\"");
        // rrn and ref both take the value of Helper.getTodayDate().
        inputRequestBody.append(" rrn=\""+Helper.getTodayDate()+"\"");
        inputRequestBody.append(" ref=\""+Helper.getTodayDate()+"\"");
        inputRequestBody.append("><Meta");
        // The Meta attributes are the DeviceInfo values saved by parsePIDXMLData for the latest
        // capture.
        inputRequestBody.append(" dc=\""+pidDataHashmap.get("dc")+"\"");
        inputRequestBody.append(" rdsId=\""+pidDataHashmap.get("rdsId")+"\"");
        inputRequestBody.append(" rdsVer=\""+pidDataHashmap.get("rdsVer")+"\"");
        inputRequestBody.append(" dpId=\""+pidDataHashmap.get("dpId")+"\"");
        inputRequestBody.append(" udc=\"MFS1002938945\"");
        inputRequestBody.append(" mi=\""+pidDataHashmap.get("mi")+"\"");
        inputRequestBody.append(" mc=\""+pidDataHashmap.get("mc")+"\"");
        inputRequestBody.append("/>"); //Meta Tag Close
        inputRequestBody.append("<Skey");
        inputRequestBody.append(" ci=\""+pidDataHashmap.get("ci")+"\"");
        // The Skey, Data and Hmac texts are inserted as they were read from the PID block.
        inputRequestBody.append(">"+pidDataHashmap.get("Skey")+"</Skey>"); //Skey Tag Close
        inputRequestBody.append("<Data type=\"X\">"+pidDataHashmap.get("Data")+"</Data>");
        inputRequestBody.append("<Hmac>"+pidDataHashmap.get("Hmac")+"</Hmac>");
        inputRequestBody.append("</SynAuth>");
        return inputRequestBody.toString();
    }



}
