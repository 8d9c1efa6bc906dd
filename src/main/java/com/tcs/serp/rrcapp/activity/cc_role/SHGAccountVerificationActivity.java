/*
 * Verifies a self-help-group member's bank account and records a biometric confirmation for that
 * member. The screen runs in one of two modes, picked by the IS_MEMBER_BIOMETRIC_BY_DIRECT extra:
 * cascading VO, SHG and member spinners, or a lookup by Aadhaar number. Each spinner choice fires
 * a REST call whose parse method fills a list field and the next spinner. Throughout, spinner
 * position p maps to list index p-1, so each list and its spinner must be refreshed together.
 * Before a fingerprint or iris capture, a GPS fix is geocoded and the state must match; the RD
 * service returns PID XML, which is encrypted, sent for verification and, on success, sets
 * isBioAuthenticated. clickSubmit validates the visible fields, checks the account with the server
 * and posts a JSON record, then clearAll resets the screen after a reported success.
 */
package com.tcs.serp.rrcapp.activity.cc_role;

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
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.RegistrationActivity;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.AasaraMemberBean;
import com.tcs.serp.rrcapp.model.ActivityBean;
import com.tcs.serp.rrcapp.model.CasteMaster;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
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
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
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
 * To capture new members role team information like Aadhar number,biometric,
 * phone number,account number etc. The Aadhar number search event will fetch
 * the member information if not , shows the list of members of a shg in a dropdown
 * and allows them to select member.
 */
public class SHGAccountVerificationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private String TAG = SHGAccountVerificationActivity.class.getCanonicalName();
    private SHGAccountVerificationActivity mActivity;
    private UserDetailsBean userDetails;
    private TextView tvDistrict, tvMandal, tvRole, tvName, title;
    private Button btn_submit;

    private TextView tv_name, tv_age, tv_village,
            tv_aadhar, tv_nominee_header, tv_biometric_header,
            tv_passbook_header, tv_ifsc_code, tv_shg_leader_name,
            tv_shg_leader_aadhar, tv_amount;
    private EditText tv_phone_no, et_search_aadhar, tv_member_account_no,
            tv_nominee_aadhar, tv_nominee_name, tv_nominee_phone_no;
    private Spinner sp_vo, sp_shg, sp_member, sp_reasons, sp_member_banks, sp_member_branchs, sp_activity, sp_sub_activity,
            sp_member_leader, sp_activity_activity, sp_sub_activity_activity;
    private RadioGroup rg_aadhar, rg_member, rg_member_leader;
    private RadioButton rb_aadhar_yes, rb_aadhar_no, rb_member_yes, rb_member_no, rb_member_leader_yes;
    private LinearLayout members_layout, nominee_shgleader_layout, reasons_layout,
            member_available_layout, biometric_layout, passbook_layout,
            nominee_aadhar_layout, spinner_layout, search_layout,
            aadhar_correct_layout, phone_layout, lyt_nominee_name, lyt_nominee_phone,
            ifsc_code_layout, shg_leader_name_layout, shg_leader_aadhar_layout, lyt_activity_subactivity,
            members_leader_layout, lyt_shg_leader_available, lyt_activity_change;
    private ImageView iv_fingerprint, iv_nominee_passbook;

    /**
     * Holds the JPEG bytes last produced by saveAndPreviewCameraImage; they are Base64-encoded
     * into imageStr, which is what the requests actually send.
     */
    private byte[] imageWorkSiteInByte;

    /**
     * Filled by parseVOADataResponse. Item p of sp_vo corresponds to voaDataList.get(p-1), and
     * callGetSHGDetails and parseMemberMasterDataResponse read the selected VO through that
     * mapping.
     */
    private ArrayList<VOAData> voaDataList;
    /**
     * Filled by parseSHGDataResponse and indexed by the sp_shg position minus one. Member fetches,
     * leader lookups and request building all read the selected SHG from here.
     */
    private ArrayList<SHGBean> shgList;
    /**
     * membersList backs sp_member and is set to null by clearMemberDetails whenever the VO or SHG
     * changes. allMembersList is a separate list that backs sp_member_leader, used when someone
     * other than the recorded SHG leader gives the biometric.
     */
    private ArrayList<MemberDetailsBean> membersList, allMembersList;
    private ArrayList<String> fingerPrintStatusList;
    private ArrayList<CasteMaster> casteMasterList;
    private ArrayList<SubCasteMaster> subCasteMasterList;

    private UsbManager manager;
    /**
     * Index into list or listIrish of the RD service package currently being queried. Each INFO
     * result advances it by one, until it reaches foundPackCount.
     */
    private int listCount = 0;
    /**
     * Activities that answer the fingerprint RD service INFO intent, as found by ScanRDServices.
     * onActivityResult walks this list one package at a time.
     */
    private List list = null;
    /**
     * Activities that answer the iris INFO intent. They are only walked when no fingerprint
     * service was found.
     */
    private List listIrish = null;
    /**
     * Makes sure the install-device-service toast is shown once per run of failed scans. It is set
     * when the toast is shown and cleared by SearchPackageName when the package is found.
     */
    private boolean storeOpened = false;
    /**
     * Number of RD service packages that will be queried in turn. It bounds the listCount chain in
     * onActivityResult.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    /**
     * Package currently targeted by an INFO intent. setPackage on the intent makes that particular
     * service answer.
     */
    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Read from the DeviceInfo XML by getDeviceSerialNo. DEVICE_SERIAL_NO is placed into the
     * devsrno and udc attributes of the auth request.
     */
    private String DEVICE_SERIAL_NO, DEVICE_MODEL, DEVICE_MACID;
    /**
     * isRDReady tracks whether the last INFO reply contained READY and not NOTREADY.
     * isBioAuthenticated gates submission and is reset per member. isDirectMemberBiometric selects
     * the spinner flow (true) or the Aadhaar-search flow (false).
     */
    private boolean isRDReady, isBioAuthenticated = false, isDirectMemberBiometric = true;
    /**
     * Filled by parsePIDXMLData from the PID block returned by the capture intent: Data, type,
     * Skey, Hmac, ci and the DeviceInfo attributes. prepareAuthRequestBody reads these keys back.
     */
    private HashMap<String, String> pidDataHashmap;

    /**
     * Request code for the camera intent. onActivityResult checks for it both with and without
     * returned data.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private Uri outputFileUri;
    /**
     * imageFilePath is set by createImageFile before the camera starts, and
     * saveAndPreviewCameraImage later reads the photo from it. LOCATION_STATE is the geocoded
     * admin area that decides whether biometric capture is allowed.
     */
    private String imageFilePath, LOCATION_STATE;
    /**
     * Both codes open GPSActivity. After the fix, 51 continues to the camera and 52 continues to
     * the device selector, but only when the state check passes.
     */
    private int GPS_LOCATION_REQUEST_CODE = 51, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    /**
     * Absolute path of the last saved photo; clearAll resets it.
     */
    private String image_PATH = "";
    /**
     * Location string from GPSActivity in the form "lat-lon". The code splits it at the first '-',
     * e.g. "16.5-80.6" gives lat "16.5" and lon "80.6". An empty value forces a new GPS request
     * before capture.
     */
    private String gpsData = "";
    /**
     * First address line from the geocoder. It is sent as the "Gps" field of every insert request.
     */
    private String LOCATION_ADDRESS = "";
    String minimumdate = "";
    String gpsTime = "";
    /**
     * Upper bound, in bytes, for the compressed photo. The JPEG quality loop in
     * saveAndPreviewCameraImage keeps lowering quality until the output is smaller than this.
     */
    private int MAX_IMAGE_SIZE = 50000;
    /**
     * Base64 JPEG of the passbook photo. An empty string means no photo has been taken; the
     * validators reject that where a photo is required, and prepopulateMemberData clears it for
     * each new member.
     */
    private String imageStr = "";
    /**
     * Loaded from the application cache in onCreate, or fetched by callGetReasonsMaster. A
     * ReasonID of "2" switches the form to nominee details.
     */
    private ArrayList<ReasonMaster> reasonMasterList = new ArrayList<>();
    /**
     * Bank master data stored as ReasonMaster objects, with the bank code in ReasonID and the bank
     * name in ReasonName. sp_member_banks position p maps to index p-1.
     */
    private ArrayList<ReasonMaster> banksMasterList = new ArrayList<>();
    /**
     * Branches for the selected bank, with the IFSC in ReasonID. It is replaced on every bank
     * selection, so branch lookups only match after callGetBranchService has answered.
     */
    private ArrayList<ReasonMaster> branchMasterList = new ArrayList<>();
    /**
     * Activity master data stored as ActivityBean objects. It backs both sp_activity (new member)
     * and sp_activity_activity (activity change) with the same position mapping. An empty list
     * triggers a fetch.
     */
    private ArrayList<ActivityBean> activityMasterList = new ArrayList<>();
    /**
     * Sub-activities for the chosen activity. Like the activity list, it backs two spinners:
     * sp_sub_activity and sp_sub_activity_activity.
     */
    private ArrayList<ActivityBean> subActivityMasterList = new ArrayList<>();
    /**
     * Member found by the Aadhaar search. In search mode it supplies every member field of the
     * insert request, and it is null until a search succeeds.
     */
    private AasaraMemberBean aadharMemberData;
    /**
     * Records which capture button was pressed: 1, 2 or 3 for the fingerprint buttons and 4 for
     * iris. It picks the device-specific error text, the iris-versus-fingerprint success message
     * and the sertype written into the auth request.
     */
    private int IsStarTekDeviceSelected = 0;
    /**
     * GPS time handed back by GPSActivity. dateTimeFromGPSString is its formatted form from
     * Helper.getDate.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;

    /**
     * Reads the mode extra, cached master lists and the logged-in user, then either starts the
     * data flow or sends the user back to registration when no user details are held by the
     * application.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_aasara);
        mActivity = SHGAccountVerificationActivity.this;
        try {
            // Must be read before findViews, which hides or shows the spinner and search sections
            // based on this flag. When the extra is absent, the screen defaults to the spinner
            // flow.
            isDirectMemberBiometric = getIntent().getBooleanExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", true);
            userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
            // Reuses lists that earlier parses stored on the application object, so the reasons
            // and banks services are only called when these come back null or empty.
            reasonMasterList = ((RRCApplication) getApplication()).getReasonsMasterData();
            banksMasterList = ((RRCApplication) getApplication()).getBanksMasterData();
            findViews();

            // Camera permission is requested up front. Denial only shows a toast; a permanent
            // denial opens the app settings screen.
            askCompactPermissions(new String[]{"android.permission.CAMERA"}, new PermissionResult() {
                @Override
                public void permissionGranted() {
                }

                @Override
                public void permissionDenied() {
                    Helper.showToast(mActivity, getString(R.string.accept_camera_perm));
                }

                @Override
                public void permissionForeverDenied() {
                    openSettingsApp(mActivity);
                }
            });

            // The VO fetch and the USB receiver registration both depend on a logged-in user.
            // onDestroy uses the same null check to decide whether to unregister the receiver.
            if (userDetails != null) {
                setHeaderValues();
                if (isDirectMemberBiometric) {
                    // Only the spinner flow starts with the VO list. The search flow waits for
                    // clickSearch.
                    callGetVOAData();
                }
                // Registers USBRecevicer and starts the RD service INFO scan, so device readiness
                // is known before any capture.
                initialiseRDService();
            } else {
                // Without user details the Cluster_Id for the VO call is unknown. The user is sent
                // to RegistrationActivity with the stored role name, and this screen finishes.
                Helper.displayDialog(mActivity, getString(R.string.please_login_again), new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(mActivity, RegistrationActivity.class);
                        intent.putExtra(Constant.KEY_ROLE_NAME, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, ""));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        } catch (Exception e) {
            // Any failure during setup is logged and shown in a dialog rather than crashing the
            // activity.
            Log.d(TAG, "Exception :::" + e.getMessage());
            Helper.displayDialog(mActivity, "Exception :::" + e.getMessage());
        }

    }

    /**
     * Binds every view and wires the radio and spinner listeners. In search mode it also hides the
     * cascade and pre-loads the activity and bank lists, because no spinner selection will trigger
     * those fetches.
     */
    private void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_village = (TextView) findViewById(R.id.tv_village);
        tv_aadhar = (TextView) findViewById(R.id.tv_aadhar);
        tv_phone_no = (EditText) findViewById(R.id.tv_phone_no);
        et_search_aadhar = (EditText) findViewById(R.id.et_search_aadhar);
        tv_member_account_no = (EditText) findViewById(R.id.tv_member_account_no);
        tv_nominee_aadhar = (EditText) findViewById(R.id.tv_nominee_aadhar);
        tv_nominee_name = (EditText) findViewById(R.id.tv_nominee_name);
        tv_nominee_phone_no = (EditText) findViewById(R.id.tv_nominee_phone_no);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        iv_nominee_passbook = (ImageView) findViewById(R.id.iv_nominee_passbook);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        nominee_shgleader_layout = (LinearLayout) findViewById(R.id.nominee_shgleader_layout);
        reasons_layout = (LinearLayout) findViewById(R.id.reasons_layout);
        member_available_layout = (LinearLayout) findViewById(R.id.member_available_layout);
        biometric_layout = (LinearLayout) findViewById(R.id.biometric_layout);
        passbook_layout = (LinearLayout) findViewById(R.id.passbook_layout);
        nominee_aadhar_layout = (LinearLayout) findViewById(R.id.nominee_aadhar_layout);
        spinner_layout = (LinearLayout) findViewById(R.id.spinner_layout);
        search_layout = (LinearLayout) findViewById(R.id.search_layout);
        aadhar_correct_layout = (LinearLayout) findViewById(R.id.aadhar_correct_layout);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        lyt_nominee_name = (LinearLayout) findViewById(R.id.lyt_nominee_name);
        lyt_nominee_phone = (LinearLayout) findViewById(R.id.lyt_nominee_phone);
        ifsc_code_layout = (LinearLayout) findViewById(R.id.ifsc_code_layout);
        shg_leader_name_layout = (LinearLayout) findViewById(R.id.shg_leader_name_layout);
        shg_leader_aadhar_layout = (LinearLayout) findViewById(R.id.shg_leader_aadhar_layout);
        lyt_activity_subactivity = (LinearLayout) findViewById(R.id.lyt_activity_subactivity);
        members_leader_layout = (LinearLayout) findViewById(R.id.members_leader_layout);
        lyt_shg_leader_available = (LinearLayout) findViewById(R.id.lyt_shg_leader_available);
        lyt_activity_change = (LinearLayout) findViewById(R.id.lyt_activity_change);

        tv_nominee_header = (TextView) findViewById(R.id.tv_nominee_header);
        tv_biometric_header = (TextView) findViewById(R.id.tv_biometric_header);
        tv_passbook_header = (TextView) findViewById(R.id.tv_passbook_header);
        tv_ifsc_code = (TextView) findViewById(R.id.tv_ifsc_code);
        tv_shg_leader_name = (TextView) findViewById(R.id.tv_shg_leader_name);
        tv_shg_leader_aadhar = (TextView) findViewById(R.id.tv_shg_leader_aadhar);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        sp_vo = (Spinner) findViewById(R.id.sp_vo);
        sp_shg = (Spinner) findViewById(R.id.sp_shg);
        sp_member = (Spinner) findViewById(R.id.sp_member);
        sp_reasons = (Spinner) findViewById(R.id.sp_reasons);
        sp_member_banks = (Spinner) findViewById(R.id.sp_member_banks);
        sp_member_branchs = (Spinner) findViewById(R.id.sp_member_branchs);
        sp_activity = (Spinner) findViewById(R.id.sp_activity);
        sp_sub_activity = (Spinner) findViewById(R.id.sp_sub_activity);
        sp_member_leader = (Spinner) findViewById(R.id.sp_member_leader);
        sp_activity_activity = (Spinner) findViewById(R.id.sp_activity_activity);
        sp_sub_activity_activity = (Spinner) findViewById(R.id.sp_sub_activity_activity);
        rg_aadhar = (RadioGroup) findViewById(R.id.rg_aadhar);
        rb_aadhar_yes = (RadioButton) findViewById(R.id.rb_aadhar_yes);
        rb_aadhar_no = (RadioButton) findViewById(R.id.rb_aadhar_no);
        rg_member = (RadioGroup) findViewById(R.id.rg_member);
        rb_member_yes = (RadioButton) findViewById(R.id.rb_member_yes);
        rb_member_no = (RadioButton) findViewById(R.id.rb_member_no);
        rg_member_leader = (RadioGroup) findViewById(R.id.rg_member_leader);
        rb_member_leader_yes = (RadioButton) findViewById(R.id.rb_member_leader_yes);

        // Drives the form for the "member available" question. "No" shows the reasons section and
        // hides the bank, biometric and activity parts. "Yes" shows the member's own bank,
        // passbook, biometric and activity sections.
        rg_member.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For an absent member, the rest of the form depends on the chosen reason, which
                // onItemSelected handles once a reason is picked. Every reason-dependent section
                // is therefore hidden here.
                if (checkedId == R.id.rb_member_no) {
                    biometric_layout.setVisibility(View.GONE);
                    nominee_shgleader_layout.setVisibility(View.GONE);
                    reasons_layout.setVisibility(View.VISIBLE);
                    passbook_layout.setVisibility(View.GONE);
                    nominee_aadhar_layout.setVisibility(View.GONE);
                    ifsc_code_layout.setVisibility(View.GONE);
                    lyt_shg_leader_available.setVisibility(View.GONE);
                    members_leader_layout.setVisibility(View.GONE);
                    shg_leader_name_layout.setVisibility(View.GONE);
                    shg_leader_aadhar_layout.setVisibility(View.GONE);
                    lyt_activity_subactivity.setVisibility(View.GONE);

                    // The reasons spinner is filled from the cached list when there is one.
                    // Otherwise the service is called, and its parser fills the spinner.
                    if (reasonMasterList != null && reasonMasterList.size() != 0) {
                        ArrayList<String> reasons = getReasons(reasonMasterList);
                        Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));
                    } else {
                        callGetReasonsMaster();
                    }
                } else if (checkedId == R.id.rb_member_yes){
                    reasons_layout.setVisibility(View.GONE);
                    nominee_shgleader_layout.setVisibility(View.VISIBLE);
                    passbook_layout.setVisibility(View.VISIBLE);
                    biometric_layout.setVisibility(View.VISIBLE);
                    nominee_aadhar_layout.setVisibility(View.GONE);
                    lyt_nominee_name.setVisibility(View.GONE);
                    lyt_nominee_phone.setVisibility(View.GONE);
                    tv_nominee_header.setText(R.string.member_bank_details);
                    tv_passbook_header.setText(R.string.passbook_image_member);
                    tv_biometric_header.setText(R.string.biometric_member);
                    ifsc_code_layout.setVisibility(View.GONE);
                    lyt_shg_leader_available.setVisibility(View.GONE);
                    members_leader_layout.setVisibility(View.GONE);
                    shg_leader_name_layout.setVisibility(View.GONE);
                    shg_leader_aadhar_layout.setVisibility(View.GONE);
                    lyt_activity_subactivity.setVisibility(View.VISIBLE);
                    // In the spinner flow, sp_member position p maps to membersList index p-1. The
                    // branch match only succeeds if branchMasterList already holds that bank's
                    // branches; callGetBranchService reselects after it loads.
                    if (membersList != null && membersList.size() > 0) {
                        MemberDetailsBean memberDetailsBean = membersList.get(sp_member.getSelectedItemPosition() - 1);
                        tv_member_account_no.setText(memberDetailsBean.getAccount_no());
                        sp_member_banks.setSelection(getMemberBank(memberDetailsBean.getBank_code()));
                        sp_member_branchs.setSelection(getMemberBranch(memberDetailsBean.getIFSC()));
                    } else if (!isDirectMemberBiometric) {
                        sp_member_banks.setSelection(getMemberBank(aadharMemberData.getMEMBER_BANK_CODE()));
                        sp_member_branchs.setSelection(getMemberBranch(aadharMemberData.getMEMBER_BRANCH_CODE()));
                    }

                    // The activity list is fetched once and reused for later members, because
                    // parseActivityMasterResponse replaces it as a whole.
                    if (activityMasterList.size() == 0) {
                        callGetActivityMaster();
                    }
                }
            }
        });
        // "Yes" means the recorded SHG leader gives the biometric. Any other choice shows a
        // spinner of all SHG members so a different person can be picked.
        rg_member_leader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_member_leader_yes) {
                    members_leader_layout.setVisibility(View.GONE);
                } else {
                    members_leader_layout.setVisibility(View.VISIBLE);
                    // Loads all members of the selected SHG into sp_member_leader.
                    // prepareBiometricDataString later takes the picked member's ID as EKYCDoneby.
                    callAllMembersForLeader();
                }
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Search mode starts with only the search box. Member, bank and submit sections appear
        // after parseAadharSearchResponse finds a member.
        if (!isDirectMemberBiometric) {
            spinner_layout.setVisibility(View.GONE);
            aadhar_correct_layout.setVisibility(View.GONE);
            members_layout.setVisibility(View.GONE);
            member_available_layout.setVisibility(View.GONE);
            nominee_shgleader_layout.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            passbook_layout.setVisibility(View.GONE);
            biometric_layout.setVisibility(View.GONE);
            search_layout.setVisibility(View.VISIBLE);

            if (activityMasterList.size() == 0) {
                callGetActivityMaster();
            }
            // Banks are needed in search mode before any member is shown, because the result's
            // bank is preselected from this list.
            if (banksMasterList == null || banksMasterList.size() == 0) {
                callGetBanksService();
            } else {
                ArrayList<String> reasons = getReasons(banksMasterList);
                Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));
            }
        }

        // One activity acts as the listener for every spinner. onItemSelected dispatches on the
        // spinner's view ID.
        sp_vo.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_shg.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_member.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_member_banks.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_member_branchs.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_reasons.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_activity.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_sub_activity.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_member_leader.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_activity_activity.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
        sp_sub_activity_activity.setOnItemSelectedListener(SHGAccountVerificationActivity.this);
    }

    /**
     * Api call to get all members of a shg
     */
    private void callAllMembersForLeader() {
        // Posts SHG_ID as a form field and hands a non-empty reply to
        // parseAllMembersForLeaderDataResponse. Errors are shown in an alert.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAllMembersForLeaderDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_all_Member_Data_Non_Aasara,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // Requires an SHG to be selected: position p of sp_shg is read as shgList index p-1.
        h.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        service.setParams(h);
        // The parameters are sent form-encoded rather than as a JSON body.
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Parse the shg members response
     */
    private void parseAllMembersForLeaderDataResponse(String response) {
        // Rebuilds allMembersList and sp_member_leader from the Member_Data array. A first element
        // whose Status_Code is "100" is treated as a status message rather than member data.
        try {
            allMembersList = new ArrayList<>();
            // Empties the leader spinner first, so a failed or empty reply does not leave members
            // of a previous SHG selectable.
            Helper.setSpinnerData(mActivity, sp_member_leader, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray mandalData = jsonObject.optJSONArray("Member_Data");

                if (mandalData != null && mandalData.length() > 0) {
                    // Only the first element's Status_Code is checked. If it is "100", that
                    // element's Status text is shown and no members are added.
                    if (mandalData.optJSONObject(0).optString("Status_Code") != null && !mandalData.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < mandalData.length(); i++) {
                            JSONObject object = mandalData.optJSONObject(i);
                            MemberDetailsBean bean = new MemberDetailsBean();
                            bean.setMemberID(object.optString("Member_ID"));
                            bean.setMemberName(object.optString("Member_Name"));
                            bean.setAadhar(object.optString("Aadhar"));
                            allMembersList.add(bean);
                        }
                        // Names are added in list order, so leader spinner position p selects
                        // allMembersList index p-1.
                        ArrayList<String> reasons = getMemberNames(allMembersList, true);
                        Helper.setSpinnerData(mActivity, sp_member_leader, reasons, getString(R.string.select_item));

                    } else {
                        Helper.displayDialog(mActivity, mandalData.optJSONObject(0).optString("Status"));
                    }
                } else {
                    // An empty array leaves the spinner with only its prompt and tells the user
                    // the SHG has no members.
                    ArrayList<String> reasons = getMemberNames(allMembersList, false);
                    Helper.setSpinnerData(mActivity, sp_member_leader, reasons, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to set the head layout values
     */
    private void setHeaderValues(){
        // Fills the header strip with district, mandal, role and name from the application's user
        // details.
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        title = (TextView) findViewById(R.id.title);

        if (isDirectMemberBiometric){
            title.setText(R.string.shg_member_account_details_verification);
        } else {
            title.setText(R.string.shg_member_account_details_verification);
        }
        //Setting the header values
        userDetails =((RRCApplication)getApplication()).getmUserDetailsBean();
        // Header fields stay blank when the application holds no user details.
        if(userDetails!=null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Api call to get VO details
     */
    private void callGetVOAData() {
        // Fetches the VOs for the logged-in cluster. After the reply, successful or not, it makes
        // sure the bank list gets loaded.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                // Banks are fetched after the VO call returns rather than in parallel. The member
                // spinner handler then finds them already loaded.
                if (banksMasterList == null || banksMasterList.size() == 0) {
                    callGetBanksService();
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                // The bank fetch also runs on error, so a failed VO call does not leave the bank
                // spinner empty.
                if (banksMasterList == null || banksMasterList.size() == 0) {
                    callGetBanksService();
                }
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VO_Data_Non_Aasara,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // The cluster identifier sent is the logged-in user's MEMBER_ID.
        h.put("Cluster_Id", userDetails.getMEMBER_ID());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Parse the VO response
     */
    private void parseVOADataResponse(String response) {
        // Replaces voaDataList from the VOA_Data array and fills sp_vo with VO names in the same
        // order. An empty array shows a dialog and leaves the list empty.
        try {
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VOA_Data")) {
                JSONArray districtData = jsonObject.optJSONArray("VOA_Data");
                if (districtData != null && districtData.length() > 0) {
                    for (int i = 0; i < districtData.length(); i++) {
                        JSONObject object = districtData.optJSONObject(i);

                        VOAData voaData = new VOAData();

                        voaData.setDistrictID(object.optString("District_ID"));
                        voaData.setDistrictName(object.optString("District_Name"));

                        voaData.setMandalID(object.optString("Mandal_ID"));
                        voaData.setMandalName(object.optString("Mandal_Name"));

                        voaData.setVillageID(object.optString("Village_ID"));
                        voaData.setVillageName(object.optString("Village_Name"));

                        voaData.setVoID(object.optString("VO_ID"));
                        voaData.setVoaName(object.optString("VOA_Name"));
                        voaData.setVoaMobile(object.optString("VOA_Mobile"));
                        voaData.setDesignation(object.optString("Designation"));

                        voaDataList.add(voaData);
                    }

                    // Names go in list order to keep the p to p-1 mapping used by
                    // callGetSHGDetails.
                    ArrayList<String> voNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voNames, getString(R.string.select_item));

                } else {
                    // A missing VOA_Data key shows nothing at all. Only a present but empty array
                    // shows this message.
                    Helper.displayDialog(mActivity, "No VO's available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns VO names in list order, one per VOAData.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataArrayList) {
        ArrayList<String> vonames = new ArrayList<>();
        for (VOAData voaData : voaDataArrayList) {
            vonames.add(voaData.getVoaName());
        }
        return vonames;
    }

    /**
     * Api call to get shg details
     */
    private void callGetSHGDetails(int voPosition) {
        // Posts the VO_ID of the VO currently selected in sp_vo. The reply is parsed into shgList
        // and sp_shg.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_SHG_Data_Non_Aasara,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // The VO is read from the spinner at send time, not from the voPosition argument.
        h.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();

    }

    /**
     * Parse the shg response
     */
    private void parseSHGDataResponse(String response) {
        // Replaces shgList from SHG_Data. Besides ID and name, it keeps each SHG's leader name and
        // leader Aadhaar, which getSHGLeaderDetails uses for the leader biometric.
        try {
            shgList = new ArrayList<>();
            // Empties the SHG spinner before parsing, so an SHG of the previous VO cannot stay
            // selected after a reply with no SHG_Data.
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray mandalData = jsonObject.optJSONArray("SHG_Data");
                if (mandalData != null && mandalData.length() > 0) {
                    for (int i = 0; i < mandalData.length(); i++) {
                        JSONObject object = mandalData.optJSONObject(i);

                        SHGBean shgBean = new SHGBean();

                        shgBean.setShgId(object.optString("SHG_ID"));
                        shgBean.setShgName(object.optString("SHG_Name"));
                        shgBean.setIs_Eligible(object.optString("Is_Eligible"));
                        shgBean.setSHG_Leader_Name(object.optString("SHG_Leader_Name"));
                        // An empty SHG_Aadhar here makes getSHGLeaderDetails return an array with
                        // no values filled in.
                        shgBean.setSHG_Aadhar(object.optString("SHG_Aadhar"));
                        shgList.add(shgBean);
                    }

                    ArrayList<String> reasons = getSHGNames(shgList);
                    Helper.setSpinnerData(mActivity, sp_shg, reasons, getString(R.string.select_item));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns SHG names in list order, preserving the p to p-1 mapping.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList) {
        ArrayList<String> shgnames = new ArrayList<>();
        for (SHGBean bean : shgList) {
            shgnames.add(bean.getShgName());
        }
        return shgnames;
    }

    /**
     * Api call to get  shg members
     */
    private void callGetMemberData() {
        // Posts the selected SHG's ID and parses the reply into membersList and sp_member.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Member_Data_Non_Aasara,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        h.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Prase shg members response
     */
    private void parseMemberMasterDataResponse(String response) {
        // Builds membersList from Member_Data, one MemberDetailsBean per element, including bank,
        // IFSC, account, outstanding amount, existence flag and current activity codes. A first
        // element with Status_Code "100" is shown as a status message instead.
        try {
            membersList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray mandalData = jsonObject.optJSONArray("Member_Data");
                if (mandalData != null && mandalData.length() > 0) {
                    // Only the first element's Status_Code decides whether the array holds members
                    // or a single status record.
                    if (mandalData.optJSONObject(0).optString("Status_Code") != null && !mandalData.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < mandalData.length(); i++) {
                            JSONObject object = mandalData.optJSONObject(i);

                            MemberDetailsBean memberDetailsBean = new MemberDetailsBean();

                            memberDetailsBean.setMemberID(object.optString("Member_ID"));
                            memberDetailsBean.setMemberName(object.optString("Member_Name"));
                            memberDetailsBean.setAadhar(object.optString("Aadhar"));
                            memberDetailsBean.setAge(object.optString("Age"));
                            memberDetailsBean.setMobile(object.optString("Mobile"));
                            // VO and SHG IDs and names are copied from the spinners as they are
                            // when the reply arrives. If those selections change while the request
                            // is pending, the members are stamped with the new values.
                            memberDetailsBean.setVoID(voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
                            memberDetailsBean.setShgID(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
                            memberDetailsBean.setVoName(voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoaName());
                            memberDetailsBean.setShgName(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgName());

                            memberDetailsBean.setIs_Eligible(object.optString("Is_Eligible"));
                            memberDetailsBean.setVillageName(object.optString("Village_Name"));
                            memberDetailsBean.setBank(object.optString("Bank"));
                            memberDetailsBean.setIFSC(object.optString("IFSC"));
                            memberDetailsBean.setAccount_no(object.optString("Account_no"));
                            memberDetailsBean.setBank_code(object.optString("Bank_code"));
                            memberDetailsBean.setBranch_Name(object.optString("Branch_Name"));
                            // The leader flag comes from the reply's "Status" field, not from a
                            // field with the leader name.
                            memberDetailsBean.setIs_SHG_Leader(object.optString("Status"));
                            memberDetailsBean.setMember_OS(object.optString("Member_OS"));
                            // A value of "EXISTING" makes prepopulateMemberData open the
                            // activity-change screen instead of the verification form.
                            memberDetailsBean.setMEM_EXISTED(object.optString("MEM_EXISTED"));
                            // Stored codes are used to preselect the current activity and
                            // sub-activity in the activity-change spinners.
                            memberDetailsBean.setActivity_CODE(object.optString("Activity_CODE"));
                            memberDetailsBean.setSubActivity_CODE(object.optString("SubActivity_CODE"));

                            membersList.add(memberDetailsBean);
                        }

                        // Member names fill sp_member in list order, so position p selects
                        // membersList index p-1.
                        ArrayList<String> reasons = getMemberNames(membersList, false);
                        Helper.setSpinnerData(mActivity, sp_member, reasons, getString(R.string.select_item));

                    } else {
                        // On a status reply the spinner is reset to just the prompt, so no member
                        // from an earlier SHG can be picked.
                        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
                        Helper.displayDialog(mActivity, mandalData.optJSONObject(0).optString("Status"));
                    }
                } else {
                    // An empty Member_Data array also leaves only the prompt and shows the
                    // no-members dialog.
                    ArrayList<String> reasons = getMemberNames(membersList, false);
                    Helper.setSpinnerData(mActivity, sp_member, reasons, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns member names in list order. The isLeader flag does not change the result.
     */
    private ArrayList<String> getMemberNames(ArrayList<MemberDetailsBean> membersList, boolean isLeader) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (MemberDetailsBean memberDetailsBean : membersList) {
            memberNames.add(memberDetailsBean.getMemberName());
        }
        return memberNames;
    }

    /**
     * Api call to get member details
     */
    private void callGetMemberDetailsService() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Member_Data_Aasara,
                Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        h.put("MEMBER_ID", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }


    /**
     * Api call to get reasons metadata
     */
    private void callGetReasonsMaster() {
        // Fetches the reason master with no parameters. The reply is parsed into reasonMasterList
        // and sp_reasons.
        RestService reprintService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseReasonMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Reason_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        reprintService.execute();
    }

    /**
     * Parse the reason metadata response
     */
    private void parseReasonMasterResponse(String response) {
        // Replaces reasonMasterList from Reason_Master, fills sp_reasons and stores the list on
        // the application object, so later screens and onCreate reuse it without another call.
        try {
            reasonMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Reason_Master")) {
                JSONArray caste_master = jsonObject.optJSONArray("Reason_Master");
                if (caste_master != null && caste_master.length() > 0) {
                    for (int i = 0; i < caste_master.length(); i++) {
                        JSONObject object = caste_master.optJSONObject(i);

                        ReasonMaster reasonMaster = new ReasonMaster();

                        reasonMaster.setReasonID(object.optString("Reason_ID"));
                        reasonMaster.setReasonName(object.optString("Reason_Name"));
                        reasonMasterList.add(reasonMaster);
                    }

                    // Reason names keep list order, so sp_reasons position p maps to
                    // reasonMasterList index p-1. Note that validateEntries checks position 2
                    // while onItemSelected checks ReasonID "2".
                    ArrayList<String> reasons = getReasons(reasonMasterList);
                    Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));

                    ((RRCApplication)getApplication()).setReasonsMasterData(reasonMasterList);

                } else {
                    // An empty Reason_Master array shows this dialog; a missing key shows nothing.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the ReasonName of each entry in order. Because banks and branches are stored as
     * ReasonMaster too, the same helper builds all three spinners' labels.
     */
    private ArrayList<String> getReasons(ArrayList<ReasonMaster> reasonMasterList) {
        ArrayList<String> reasonNames = new ArrayList<>();
        for (ReasonMaster reasonMaster : reasonMasterList) {
            reasonNames.add(reasonMaster.getReasonName());
        }
        return reasonNames;
    }

    /**
     * Api call to get Banks metadata
     */
    private void callGetBanksService() {
        // Fetches the bank master with no parameters. The reply is parsed into banksMasterList and
        // sp_member_banks.
        RestService reprintService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseBanksMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Bank_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        reprintService.execute();
    }

    /**
     * Parse banks metadata
     */
    private void parseBanksMasterResponse(String response) {
        // Replaces banksMasterList from Bank_Master, fills the bank spinner and caches the list on
        // the application object, as the reasons parser does.
        try {
            banksMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Bank_Master")) {
                JSONArray caste_master = jsonObject.optJSONArray("Bank_Master");
                if (caste_master != null && caste_master.length() > 0) {
                    for (int i = 0; i < caste_master.length(); i++) {
                        JSONObject object = caste_master.optJSONObject(i);

                        // BANK_CODE is stored as the ReasonID and BANK_NAME as the ReasonName.
                        // getMemberBank matches on the code, and requests send it as BCODE or
                        // MEMBER_BANK_CODE.
                        ReasonMaster reasonMaster = new ReasonMaster();

                        reasonMaster.setReasonID(object.optString("BANK_CODE"));
                        reasonMaster.setReasonName(object.optString("BANK_NAME"));
                        banksMasterList.add(reasonMaster);
                    }

                    // Resetting the spinner data drops any earlier bank selection. getMemberBank
                    // positions only work once this list is in place.
                    ArrayList<String> reasons = getReasons(banksMasterList);
                    Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));

                    ((RRCApplication)getApplication()).setBanksMasterData(banksMasterList);
                } else {
                    // An empty Bank_Master array shows this dialog.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Api call to get branch metadata
     */
    private void callGetBranchService() {
        // Fetches the branches of the selected bank. When the member-available "Yes" option is
        // checked, it then reselects the member's stored branch, because the earlier
        // getMemberBranch call ran before these branches existed.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseBranchsMasterResponse(response);
                    // In the spinner flow the target IFSC comes from the selected member; in
                    // search mode it comes from the Aadhaar result.
                    if (rb_member_yes.isChecked()) {
                        if (isDirectMemberBiometric) {
                            sp_member_branchs.setSelection(getMemberBranch(membersList.get(sp_member.getSelectedItemPosition() - 1).getIFSC()));
                        } else {
                            sp_member_branchs.setSelection(getMemberBranch(aadharMemberData.getMEMBER_BRANCH_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Branch_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // The bank code of the selected bank (sp_member_banks position minus one) is sent as
        // BCODE.
        h.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Parse branch details
     */
    private void parseBranchsMasterResponse(String response) {
        // Replaces branchMasterList from Branch_Master and fills sp_member_branchs.
        try {
            branchMasterList = new ArrayList<>();
            // Clearing the branch spinner first prevents a branch of the previously chosen bank
            // from staying selected.
            Helper.setSpinnerData(mActivity, sp_member_branchs, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Branch_Master")) {
                JSONArray branch_master = jsonObject.optJSONArray("Branch_Master");
                if (branch_master != null && branch_master.length() > 0) {
                    for (int i = 0; i < branch_master.length(); i++) {
                        JSONObject object = branch_master.optJSONObject(i);

                        ReasonMaster reasonMaster = new ReasonMaster();

                        // The IFSC is kept as the ReasonID. The branch handler shows it in
                        // tv_ifsc_code, and requests send it as the branch code.
                        reasonMaster.setReasonID(object.optString("IFSC"));
                        reasonMaster.setReasonName(object.optString("BRANCH_NAME"));
                        branchMasterList.add(reasonMaster);
                    }

                    ArrayList<String> reasons = getReasons(branchMasterList);
                    Helper.setSpinnerData(mActivity, sp_member_branchs, reasons, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Api call to get activity details metadata
     */
    private void callGetActivityMaster() {
        // Loads the activity master into both activity spinners. In the spinner flow it then
        // preselects the selected member's stored activity, if any.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseActivityMasterResponse(response);

                    // This reads membersList at the current sp_member position, so it assumes a
                    // member is selected when the reply arrives.
                    if (isDirectMemberBiometric) {
                        if (!membersList.get(sp_member.getSelectedItemPosition() - 1).getActivity_CODE().equalsIgnoreCase("")) {
                            sp_activity_activity.setSelection(getPreviousActivity(membersList.get(sp_member.getSelectedItemPosition() - 1).getActivity_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Activity_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Parse activity metadata
     */
    private void parseActivityMasterResponse(String response) {
        // Replaces activityMasterList from Activity_Master and fills sp_activity and
        // sp_activity_activity with the same names.
        try {
            activityMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Activity_Master")) {
                JSONArray activity_master = jsonObject.optJSONArray("Activity_Master");
                if (activity_master != null && activity_master.length() > 0) {
                    for (int i = 0; i < activity_master.length(); i++) {
                        JSONObject object = activity_master.optJSONObject(i);

                        ActivityBean activityBean = new ActivityBean();

                        activityBean.setMAJOR_ACTIVITY_CODE(object.optString("Activity_CODE"));
                        activityBean.setMAJOR_ACTIVITY(object.optString("Activity_NAME"));
                        activityMasterList.add(activityBean);
                    }

                    // Both spinners share one list, so the same p-1 index into activityMasterList
                    // serves the new-member section and the activity-change section.
                    ArrayList<String> reasons = getActivityNames(activityMasterList);
                    Helper.setSpinnerData(mActivity, sp_activity, reasons, getString(R.string.select_item));
                    Helper.setSpinnerData(mActivity, sp_activity_activity, reasons, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns MAJOR_ACTIVITY names in order. It is used for both the activity and sub-activity
     * lists.
     */
    private ArrayList<String> getActivityNames(ArrayList<ActivityBean> activityMasterList) {
        ArrayList<String> activityNames = new ArrayList<>();
        for (ActivityBean activityBean : activityMasterList) {
            activityNames.add(activityBean.getMAJOR_ACTIVITY());
        }
        return activityNames;
    }

    /**
     * Api call to get sub activity details
     */
    private void callGetSubActivityMaster() {
        // Fetches sub-activities for the chosen activity into both sub-activity spinners. In the
        // spinner flow it then preselects the member's stored sub-activity.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSubActivityMasterResponse(response);
                    // Uses the same member lookup as the activity reply, at the current sp_member
                    // position minus one.
                    if (isDirectMemberBiometric) {
                        if (!membersList.get(sp_member.getSelectedItemPosition() - 1).getSubActivity_CODE().equalsIgnoreCase("")) {
                            sp_sub_activity_activity.setSelection(getPreviousSubActivity(membersList.get(sp_member.getSelectedItemPosition() - 1).getSubActivity_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Sub_activity_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // The new-member spinner sp_activity wins when it has a selection. Otherwise the
        // activity-change spinner supplies the code. If sp_activity is at position 3, the code of
        // activityMasterList.get(2) is sent.
        if (Helper.getSpinnerIndex(sp_activity) > 0)
            h.put("Activity_CODE", activityMasterList.get(Helper.getSpinnerIndex(sp_activity) - 1).getMAJOR_ACTIVITY_CODE());
        else
            h.put("Activity_CODE", activityMasterList.get(Helper.getSpinnerIndex(sp_activity_activity) - 1).getMAJOR_ACTIVITY_CODE());
        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Parse sub activity details
     */
    private void parseSubActivityMasterResponse(String response) {
        // Replaces subActivityMasterList from SubActivity_Master. SubActivity_CODE and
        // SubActivity_NAME are stored in the ActivityBean major-activity fields.
        try {
            subActivityMasterList = new ArrayList<>();
            // Both sub-activity spinners are emptied before parsing, so a sub-activity of the
            // previous activity cannot remain selected.
            Helper.setSpinnerData(mActivity, sp_sub_activity, new ArrayList<String>(), getString(R.string.select_item));
            Helper.setSpinnerData(mActivity, sp_sub_activity_activity, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SubActivity_Master")) {
                JSONArray activity_master = jsonObject.optJSONArray("SubActivity_Master");
                if (activity_master != null && activity_master.length() > 0) {
                    for (int i = 0; i < activity_master.length(); i++) {
                        JSONObject object = activity_master.optJSONObject(i);

                        ActivityBean activityBean = new ActivityBean();

                        activityBean.setMAJOR_ACTIVITY_CODE(object.optString("SubActivity_CODE"));
                        activityBean.setMAJOR_ACTIVITY(object.optString("SubActivity_NAME"));
                        subActivityMasterList.add(activityBean);
                    }

                    ArrayList<String> reasons = getActivityNames(subActivityMasterList);
                    Helper.setSpinnerData(mActivity, sp_sub_activity, reasons, getString(R.string.select_item));
                    Helper.setSpinnerData(mActivity, sp_sub_activity_activity, reasons, getString(R.string.select_item));


                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Central dispatcher for the spinner cascade. Each case acts only when a real item is chosen
     * (position above 0), and usually clears what depends on it before fetching the next level.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            // A new VO invalidates the SHG and member choices. The SHG spinner is reset and the
            // member section cleared before the SHGs are fetched.
            case R.id.sp_vo:
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    clearMemberDetails();
                    callGetSHGDetails(sp_vo.getSelectedItemPosition());
                }
                break;
            // A new SHG resets the member spinner and hides member details before the SHG's
            // members are fetched.
            case R.id.sp_shg:
                if (sp_shg.getSelectedItemPosition() > 0) {
                    sp_member.setSelection(0);
                    clearMemberDetails();
                    callGetMemberData();
                }
                break;
            // Picking a member makes sure banks are listed, then fills the form. Going back to the
            // prompt hides the member section.
            case R.id.sp_member:
                if (sp_member.getSelectedItemPosition() > 0) {
                    // Bank spinner data is rebuilt from the cached list. This resets its
                    // selection, and prepopulateMemberData then sets it again.
                    if (banksMasterList == null || banksMasterList.size() == 0) {
                        callGetBanksService();
                    } else {
                        ArrayList<String> reasons = getReasons(banksMasterList);
                        Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));
                    }

                    prepopulateMemberData();
                } else {
                    members_layout.setVisibility(View.GONE);
                }
                break;
            // Choosing a bank hides the old IFSC and loads that bank's branches.
            case R.id.sp_member_banks:
                if (sp_member_banks.getSelectedItemPosition() > 0) {
                    ifsc_code_layout.setVisibility(View.GONE);
                    callGetBranchService();
                }
                break;
            // Shows the name and Aadhaar of the member picked as the biometric giver. Its Aadhaar
            // becomes the uid in the auth request.
            case R.id.sp_member_leader:
                if (sp_member_leader.getSelectedItemPosition() > 0) {
                    tv_shg_leader_name.setText(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberName());
                    tv_shg_leader_aadhar.setText(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getAadhar());
                }
                break;
            // Shows the IFSC of the chosen branch. The list check covers a branch spinner that has
            // not been loaded yet.
            case R.id.sp_member_branchs:
                if (sp_member_branchs.getSelectedItemPosition() > 0) {
                    if (branchMasterList != null && branchMasterList.size() > 0) {
                        ifsc_code_layout.setVisibility(View.VISIBLE);
                        tv_ifsc_code.setText(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                    }
                }
                break;
            // The chosen reason decides who supplies the biometric and bank details.
            case R.id.sp_reasons:
                if (sp_reasons.getSelectedItemPosition() > 0) {
                    // ReasonID "2" switches the shared sections to nominee details. The nominee's
                    // Aadhaar, name, phone, photo and bank are then required, and the member's
                    // prefilled bank, branch and account are cleared for the nominee to enter.
                    if (reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID().equals("2")) {
                        nominee_shgleader_layout.setVisibility(View.VISIBLE);
                        biometric_layout.setVisibility(View.VISIBLE);
                        passbook_layout.setVisibility(View.VISIBLE);
                        lyt_nominee_name.setVisibility(View.VISIBLE);
                        lyt_nominee_phone.setVisibility(View.VISIBLE);
                        nominee_aadhar_layout.setVisibility(View.VISIBLE);
                        tv_nominee_header.setText(R.string.member_nominee_details);
                        tv_passbook_header.setText(R.string.passbook_image_nominee);
                        tv_biometric_header.setText(R.string.biometric_nominee);
                        lyt_shg_leader_available.setVisibility(View.GONE);
                        members_leader_layout.setVisibility(View.GONE);
                        shg_leader_name_layout.setVisibility(View.GONE);
                        shg_leader_aadhar_layout.setVisibility(View.GONE);
                        sp_member_banks.setSelection(0);
                        sp_member_branchs.setSelection(0);
                        tv_member_account_no.setText("");
                    } else {
                        nominee_shgleader_layout.setVisibility(View.GONE);
                        passbook_layout.setVisibility(View.GONE);
                        biometric_layout.setVisibility(View.VISIBLE);
                        lyt_nominee_name.setVisibility(View.GONE);
                        lyt_nominee_phone.setVisibility(View.GONE);
                        nominee_aadhar_layout.setVisibility(View.GONE);
                        tv_biometric_header.setText(R.string.biometric_shg_leader);
                        // Leader name and Aadhaar come from the selected SHG as parsed by
                        // parseSHGDataResponse.
                        String[] shgLeaderData = getSHGLeaderDetails();
                        if (shgLeaderData != null) {
                            lyt_shg_leader_available.setVisibility(View.VISIBLE);
                            shg_leader_name_layout.setVisibility(View.VISIBLE);
                            shg_leader_aadhar_layout.setVisibility(View.VISIBLE);
                            tv_shg_leader_name.setText(shgLeaderData[0]);
                            tv_shg_leader_aadhar.setText(shgLeaderData[1]);
                        }
                    }
                }
                break;
            // A new activity loads its sub-activities into both sub-activity spinners.
            case R.id.sp_activity:
                if (sp_activity.getSelectedItemPosition() > 0) {
                    callGetSubActivityMaster();
                }
                break;
            // Fires the sub-activity fetch when either activity spinner has a choice.
            // callGetSubActivityMaster prefers sp_activity when it has a selection.
            case R.id.sp_activity_activity:
                if (sp_activity.getSelectedItemPosition() > 0 || sp_activity_activity.getSelectedItemPosition() > 0) {
                    callGetSubActivityMaster();
                }
                break;
        }
    }

    private boolean isMemberSHGLeader(int selectedMember) {
        for (MemberDetailsBean memberDetails : membersList) {
            memberDetails.getIs_SHG_Leader().equals("Y");
        }
        return false;
    }

    /**
     * Returns the selected SHG's leader name at index 0 and leader Aadhaar at index 1. Both are
     * left null when that SHG's Aadhaar string is empty.
     */
    private String[] getSHGLeaderDetails() {
        String[] leaderData = new String[2];
        if (!shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Aadhar().equals("")) {

            leaderData[0] = shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Leader_Name();
            leaderData[1] = shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Aadhar();
        }

        return leaderData;
    }

    /**
     * Resets the member section when the VO or SHG changes. It hides the dependent layouts and
     * submit button, drops membersList and leaves sp_member with only its prompt.
     */
    private void clearMemberDetails() {
        members_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        passbook_layout.setVisibility(View.GONE);
        biometric_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        lyt_activity_change.setVisibility(View.GONE);
        // With membersList null, the "Yes" handler of rg_member skips its member-based bank
        // prefill.
        membersList = null;
        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fills the form for the chosen member or the Aadhaar search result. The activity-change
     * screen is used instead when the member is marked as already existing.
     */
    private void prepopulateMemberData() {
        // Biometric and photo state belong to one member. They are cleared here so a capture made
        // for a previous member cannot satisfy validation for this one.
        isBioAuthenticated = false;
        imageStr = "";
        iv_nominee_passbook.setImageResource(android.R.drawable.ic_menu_camera);
        if (isDirectMemberBiometric) {
            MemberDetailsBean memberDetails = membersList.get(sp_member.getSelectedItemPosition() - 1);
            // MEM_EXISTED "EXISTING" means the member is already verified, so only the activity
            // and sub-activity can be changed.
            if (memberDetails == null || memberDetails.getMEM_EXISTED().equalsIgnoreCase("EXISTING")) {
                populateMemberDataForActivityChange(memberDetails);
                return;
            }

            tv_name.setText(memberDetails.getMemberName());
            tv_age.setText(memberDetails.getAge());
            tv_village.setText(memberDetails.getVillageName());
            tv_aadhar.setText(Helper.getMaskedAadharNo(memberDetails.getAadhar()));
            tv_phone_no.setText(memberDetails.getMobile());
            tv_member_account_no.setText(memberDetails.getAccount_no());
            tv_amount.setText("Rs. " + memberDetails.getMember_OS());
            // Bank position comes from the cached bank codes. Branch position only matches if that
            // bank's branches are already loaded; callGetBranchService reselects otherwise.
            sp_member_banks.setSelection(getMemberBank(memberDetails.getBank_code()));
            sp_member_branchs.setSelection(getMemberBranch(memberDetails.getIFSC()));

            // Clearing the three radio groups forces a fresh answer for each member, and the
            // sections below stay hidden until one is given.
            rg_aadhar.clearCheck();
            rg_member.clearCheck();
            rg_member_leader.clearCheck();
            members_layout.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            reasons_layout.setVisibility(View.GONE);
            nominee_shgleader_layout.setVisibility(View.GONE);
            passbook_layout.setVisibility(View.GONE);
            biometric_layout.setVisibility(View.GONE);
            lyt_shg_leader_available.setVisibility(View.GONE);
            members_leader_layout.setVisibility(View.GONE);
            shg_leader_name_layout.setVisibility(View.GONE);
            shg_leader_aadhar_layout.setVisibility(View.GONE);
            lyt_activity_subactivity.setVisibility(View.GONE);
            lyt_activity_change.setVisibility(View.GONE);

        } else {
            // In search mode the member is taken as available. The form is filled from the Aadhaar
            // result.
            if (aadharMemberData != null) {
                try {
                    tv_name.setText(aadharMemberData.getMember_Name());
                    tv_aadhar.setText(Helper.getMaskedAadharNo(aadharMemberData.getMEMBER_UID()));
                    tv_phone_no.setText(aadharMemberData.getMobile());
                    tv_member_account_no.setText(aadharMemberData.getMEMBER_ACCOUNT_NO());
                    tv_amount.setText("Rs. " + aadharMemberData.getMember_OS());
                    rg_member.clearCheck();
                    // Checking "Yes" fires the rg_member listener, which shows the bank, photo,
                    // biometric and activity sections and preselects the result's bank and branch.
                    rb_member_yes.setChecked(true);
                    members_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    member_available_layout.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.d(TAG, "Exce :" + e.getMessage());
                }
            }
        }
    }

    /**
     * Shows a read-only summary of an existing member and the two activity spinners. Submitting
     * this screen only updates the activity and sub-activity.
     */
    private void populateMemberDataForActivityChange(MemberDetailsBean memberDetails) {
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.VISIBLE);
        reasons_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        passbook_layout.setVisibility(View.GONE);
        biometric_layout.setVisibility(View.GONE);
        lyt_shg_leader_available.setVisibility(View.GONE);
        members_leader_layout.setVisibility(View.GONE);
        shg_leader_name_layout.setVisibility(View.GONE);
        shg_leader_aadhar_layout.setVisibility(View.GONE);
        lyt_activity_subactivity.setVisibility(View.GONE);
        lyt_activity_change.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_name_activity)).setText(memberDetails.getMemberName());
        ((TextView) findViewById(R.id.tv_age_activity)).setText(memberDetails.getAge());
        ((TextView) findViewById(R.id.tv_village_activity)).setText(memberDetails.getVillageName());
        ((TextView) findViewById(R.id.tv_aadhar_activity)).setText(Helper.getMaskedAadharNo(memberDetails.getAadhar()));
        ((TextView) findViewById(R.id.tv_account_no_activity)).setText(memberDetails.getAccount_no());
        ((TextView) findViewById(R.id.tv_bank_name_activity)).setText(memberDetails.getBank());
        ((TextView) findViewById(R.id.tv_branch_name_activity)).setText(memberDetails.getBranch_Name());


        // When activities are not loaded yet, the fetch's reply preselects the member's activity.
        // Otherwise both spinners are set straight from the cached lists.
        if (activityMasterList.size() == 0) {
            callGetActivityMaster();
        } else {
            sp_activity_activity.setSelection(getPreviousActivity(memberDetails.getActivity_CODE()));
            sp_sub_activity_activity.setSelection(getPreviousSubActivity(memberDetails.getSubActivity_CODE()));
        }
    }

    /**
     * Returns the spinner position of the activity with the given code, compared
     * case-insensitively. Codes ["A1","B2"] with "b2" give 2; an unknown code gives 0, the prompt.
     */
    private int getPreviousActivity(String activity_code) {
        for (int count = 0; count < activityMasterList.size(); count++) {
            if (activityMasterList.get(count).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(activity_code)) {
                return count + 1;
            }
        }
        return 0;
    }

    /**
     * Same lookup over subActivityMasterList. It returns position index+1, or 0 when the
     * sub-activities have not been loaded or the code is absent.
     */
    private int getPreviousSubActivity(String subactivity_code) {
        for (int count = 0; count < subActivityMasterList.size(); count++) {
            if (subActivityMasterList.get(count).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(subactivity_code)) {
                return count + 1;
            }
        }
        return 0;
    }

    /**
     * Maps a bank code to its spinner position by exact match. Codes ["SBI0","UBI1"] with "UBI1"
     * give 2, and no match gives 0. bank_code must not be null.
     */
    private int getMemberBank(String bank_code) {
        for (int count = 0; count < banksMasterList.size(); count++) {

            if (bank_code.equals(banksMasterList.get(count).getReasonID())) {
                return count + 1;
            }
        }
        return 0;
    }

    /**
     * Maps an IFSC to its branch spinner position using branchMasterList. It gives 0 until that
     * bank's branches have been fetched.
     */
    private int getMemberBranch(String branch_code) {
        for (int count = 0; count < branchMasterList.size(); count++) {

            if (branch_code.equals(branchMasterList.get(count).getReasonID())) {
                return count + 1;
            }
        }
        return 0;
    }


    /**
     * Starts an Aadhaar search for any non-empty input. The member section and submit button are
     * hidden until the result is parsed.
     */
    public void clickSearch(View view) {
        if (!et_search_aadhar.getText().toString().isEmpty()) {
            members_layout.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            callSearchAadhar();

        }
    }

    /**
     * Routes the submit to one of three paths, each guarded by its own validator: verify a member
     * in the spinner flow, change an existing member's activity, or verify an Aadhaar search
     * result.
     */
    public void clickSubmit(View view) {
        if (isDirectMemberBiometric) {
            // The activity-change layout is visible only for existing members, so its visibility
            // tells which kind of submit is wanted.
            if (lyt_activity_change.getVisibility() == View.GONE) {
                if (validateEntries()) {
                    // Only an available member's bank details are checked with the server before
                    // insertion; absent-member records go straight to insertBiometricData.
                    if (rb_member_yes.isChecked()) {
                        checkAccountNumber();
                    } else {
                        insertBiometricData();
                    }
                }
            } else {
                if (validateActivityChangeFields()) {
                    insertActivityUpdateData();
                }
            }
        } else {
            // Search-mode submissions always pass the account check first. On success,
            // checkAccountNumber calls insertBiometricByAadharData.
            if (validateAadharBiometric()) {
                checkAccountNumber();
            }
        }
    }

    /**
     * Api call to update the activity and sub activity of a member
     */
    private void insertActivityUpdateData() {
        // An empty body means prepareActivityUpdateString failed. The user sees a generic error
        // and nothing is sent.
        String requestBody = prepareActivityUpdateString();
        if (requestBody.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // A reply counts as success only if it contains "Successfully". The screen is
                // reset when the user accepts the alert; any other text is shown as an error.
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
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
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_UpdateMemberData_Aasara, Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Prepare the json request string
     */
    private String prepareActivityUpdateString() {
        // Builds the activity-change JSON from the selected member and the two activity-change
        // spinners. It returns "" if anything fails, which insertActivityUpdateData treats as
        // unprocessable.
        String requestString = "";
        try {
            MemberDetailsBean memberDetails = membersList.get(sp_member.getSelectedItemPosition() - 1);

            JSONObject requestObj = new JSONObject();

            // The cluster ID is read from shared preferences under KEY_MEMBER_ID, not from the
            // application's user details.
            requestObj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            requestObj.put("SHG_ID", memberDetails.getShgID());
            requestObj.put("Member_ID", memberDetails.getMemberID());
            // Both spinners use the p-1 mapping, so validateActivityChangeFields must have
            // confirmed a real choice in each before this runs.
            requestObj.put("Activity_CODE", activityMasterList.get(sp_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            requestObj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());

            requestString = requestObj.toString();
        } catch (StackOverflowError sfe) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestString;
    }

    /**
     * Api call to validate the member account number
     */
    private void checkAccountNumber() {
        // Asks the server to validate the account number. A reply of exactly "\"\"" followed by a
        // newline means it passed and the insert follows; any other reply is shown as the error
        // message.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // The success reply is compared as a literal. A reply of "" or one without the
                // trailing newline is shown as an error.
                if (!response.equalsIgnoreCase("\"\"\n")) {
                    if (rb_member_yes.isChecked()) {
                        Helper.setETError(tv_member_account_no, response);
                    } else {
                        Helper.AlertMsg(mActivity, response);
                    }
                } else if (isDirectMemberBiometric) {
                    insertBiometricData();
                } else {
                    insertBiometricByAadharData();
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_AccountValidation_Non_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // For an available member, the bank, IFSC and account typed on the form are checked.
        // Otherwise "0" bank and IFSC codes are sent with the member's stored account number.
        if (rb_member_yes.isChecked()) {
            h.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
            h.put("IFSC", branchMasterList.get(Helper.getSpinnerIndex(sp_member_branchs) - 1).getReasonID());
            h.put("Accno", Helper.getETValue(tv_member_account_no));
        } else {
            h.put("BCODE", "0");
            h.put("IFSC", "0");
            h.put("Accno", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getAccount_no());
        }
        // Identifiers come from the spinners in the spinner flow and from the Aadhaar result in
        // search mode.
        if (isDirectMemberBiometric) {
            h.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
            h.put("MEMBER_ID", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
        } else {
            h.put("SHG_ID", aadharMemberData.getSHG_ID());
            h.put("MEMBER_ID", aadharMemberData.getMember_ID());
        }

        service.setParams(h);
        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * Validate the input values
     */
    private boolean validateEntries() {
        // Checks fields in a fixed order and stops at the first failure, flagging that field or
        // showing an alert. The phone number is checked first because every path sends it.
        if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
            Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
            return false;
        } else if (rg_member.getCheckedRadioButtonId() == -1 && member_available_layout.getVisibility() == View.VISIBLE) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.check_member));
            return false;
        } else if (rb_member_no.isChecked() && sp_reasons.getSelectedItemPosition() == 0) {
            Helper.setSPError(SHGAccountVerificationActivity.this, sp_reasons);
            return false;
        } else if (rb_member_yes.isChecked()) {
            if (!isBioAuthenticated) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_biometric));
                return false;
            } else if (imageStr.isEmpty()) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_photo));
                return false;
            } else if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
                Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
                return false;
            } else if (tv_member_account_no.getText().toString().equals("")) {
                Helper.setETError(tv_member_account_no, getString(R.string.please_enter) + " " + getString(R.string.account_no));
                return false;
            } else if (sp_member_banks.getSelectedItemPosition() == 0) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
                return false;
            } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
                return false;
            } else if (sp_activity.getSelectedItemPosition() == 0) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
                return false;
            } else if (sp_sub_activity.getSelectedItemPosition() == 0) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
                return false;
            }
        } else if (rb_member_no.isChecked()) {
            if (sp_reasons.getSelectedItemPosition() == 0) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.reasons));
                return false;
            } else if (!isBioAuthenticated) {
                Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_biometric));
                return false;
            } else if (sp_reasons.getSelectedItemPosition() == 2) {
                if (imageStr.isEmpty()) {
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_photo));
                    return false;
                } else if (tv_nominee_name.getText().toString().equals("")) {
                    Helper.setETError(tv_nominee_name, getString(R.string.please_enter) + " " + getString(R.string.nominee_name));
                    return false;
                } else if (tv_nominee_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_nominee_phone_no)) {
                    Helper.setETError(tv_nominee_phone_no, getString(R.string.please_enter) + " " + getString(R.string.nominee_phone_no));
                    return false;
                } else if (tv_member_account_no.getText().toString().equals("")) {
                    Helper.setETError(tv_member_account_no, getString(R.string.please_enter) + " " + getString(R.string.account_no));
                    return false;
                } else if (tv_nominee_aadhar.getText().toString().length() < 12) {
                    Helper.setETError(tv_nominee_aadhar, getString(R.string.enter_correct_aadhar));
                    return false;
                } else if (sp_member_banks.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
                    return false;
                } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validate the activity and sub activity selection for an activity change
     */
    private boolean validateActivityChangeFields() {
        // Both activity-change spinners must be past the prompt, because
        // prepareActivityUpdateString indexes the lists with position minus one.
        if (sp_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
            return false;
        } else if (sp_sub_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
            return false;
        }
        return true;
    }

    private boolean validateAadharBiometric() {
        // Search-mode checks, in order: phone, photo, account, bank, branch, activity and
        // sub-activity. Biometric is skipped for results whose Reason_ID is "3", "5" or "6"; those
        // are sent with is_Biometric_Matched "N".
        if (tv_phone_no.getText().length() < 10) {
            Helper.setETError(tv_phone_no);
            return false;
        } else if (imageStr.isEmpty()) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_photo));
            return false;
        } else if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
            Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
            return false;
        } else if (tv_member_account_no.getText().toString().equals("")) {
            Helper.setETError(tv_member_account_no, getString(R.string.please_enter) + " " + getString(R.string.account_no));
            return false;
        } else if (sp_member_banks.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
            return false;
        } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
            return false;
        } else if (sp_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
            return false;
        } else if (sp_sub_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
            return false;

        } else if (!aadharMemberData.getReason_ID().equals("3") && !aadharMemberData.getReason_ID().equals("5") && !aadharMemberData.getReason_ID().equals("6") && !isBioAuthenticated) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getString(R.string.capture_biometric));
            return false;
        }
        return true;
    }

    /**
     * Insert the details of the member found by aadhaar search
     */
    private void insertBiometricByAadharData() {
        // Posts the search-mode record. The body comes from prepareBiometricByAadharDataString,
        // and "" aborts with an error alert. Success again means a reply containing
        // "Successfully".
        String requestBody = prepareBiometricByAadharDataString();
        if (requestBody.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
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
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_InsertMigratedMemberData_Aasara, Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * prepare the request json str
     */
    private String prepareBiometricByAadharDataString() {
        // Builds the search-mode JSON. Identity fields come from aadharMemberData; bank, branch,
        // account, photo and activity fields come from the form. It returns "" on any failure.
        String requestString = "";
        try {

            JSONObject requestObj = new JSONObject();

            requestObj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            requestObj.put("VO_ID", aadharMemberData.getVO_ID());
            requestObj.put("SHG_ID", aadharMemberData.getSHG_ID());
            requestObj.put("Member_ID", aadharMemberData.getMember_ID());
            requestObj.put("Aadhar_No", aadharMemberData.getMEMBER_UID());

            // Mirrors the exemption in validateAadharBiometric. Those reasons are recorded as not
            // biometrically matched.
            if (aadharMemberData.getReason_ID().equals("3") || aadharMemberData.getReason_ID().equals("5") || aadharMemberData.getReason_ID().equals("6")) {
                requestObj.put("is_Biometric_Matched", "N");
            } else {
                requestObj.put("is_Biometric_Matched", "Y");
            }

            requestObj.put("Reason_ID", aadharMemberData.getReason_ID());
            requestObj.put("Mobile_Number", tv_phone_no.getText().toString());
            requestObj.put("Gps", LOCATION_ADDRESS);
            requestObj.put("Member_Name", aadharMemberData.getMember_Name());
            requestObj.put("Member_OS", aadharMemberData.getMember_OS());
            requestObj.put("Is_Aadhar_Correct", "Y");

            requestObj.put("Is_Member_Available", "Y");
            // Bank and branch codes are read at the p-1 positions, so validation must already have
            // confirmed both selections.
            requestObj.put("MEMBER_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
            requestObj.put("MEMBER_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
            requestObj.put("MEMBER_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
            requestObj.put("EKYCDoneby", "Self");
            requestObj.put("Image", imageStr);
            requestObj.put("Activity_CODE", activityMasterList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            requestObj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            // Is_Edit is "Y" when the form's account, bank or branch differs from what the search
            // returned.
            requestObj.put("Is_Edit", getIsMemberEdited(null, aadharMemberData));

            requestString = requestObj.toString();
        } catch (StackOverflowError sfe) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestString;

    }

    /**
     * Insert the details of the selected shg member
     */
    private void insertBiometricData() {
        // Posts the spinner-flow record built by prepareBiometricDataString. It is reached
        // directly for absent members and through checkAccountNumber for available ones.
        String requestBody = prepareBiometricDataString();
        if (requestBody.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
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
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_InsertBiomtricMemberData_Non_Aasara, Constant.METHOD_POST, requestBody, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Prepare the json request string
     */
    private String prepareBiometricDataString() {
        // Builds the spinner-flow JSON. Common identity fields come first, then one of three
        // branches chosen in order: Aadhaar marked incorrect, member absent, member present. It
        // returns "" on any failure.
        String requestString = "";
        try {
            // The selected member at sp_member position minus one supplies IDs, Aadhaar, name and
            // outstanding amount.
            MemberDetailsBean memberDetails = membersList.get(sp_member.getSelectedItemPosition() - 1);
            JSONObject requestObj = new JSONObject();

            requestObj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            requestObj.put("VO_ID", memberDetails.getVoID());
            requestObj.put("SHG_ID", memberDetails.getShgID());
            requestObj.put("Member_ID", memberDetails.getMemberID());
            requestObj.put("Aadhar_No", memberDetails.getAadhar());

            requestObj.put("is_Biometric_Matched", "Y");
            // Reason_ID starts empty and is overwritten only in the absent-member branch.
            requestObj.put("Reason_ID", "");
            requestObj.put("Mobile_Number", tv_phone_no.getText().toString());
            requestObj.put("Gps", LOCATION_ADDRESS);
            requestObj.put("Member_Name", memberDetails.getMemberName());
            requestObj.put("Member_OS", memberDetails.getMember_OS());

            // This branch is checked first, so an "Aadhaar incorrect" answer wins even if a
            // member-available option is also checked. It sends no image and no bank data.
            if (rb_aadhar_no.isChecked()) {
                requestObj.put("Is_Aadhar_Correct", "N");
                requestObj.put("Image", "");
                requestObj.put("Is_Member_Available", "");

            } else if (rb_member_no.isChecked()) {
                // An absent member keeps their stored bank, branch and account. Activity codes are
                // sent empty.
                requestObj.put("Is_Aadhar_Correct", "Y");
                requestObj.put("Is_Member_Available", "N");
                requestObj.put("Reason_ID", reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID());
                requestObj.put("MEMBER_BANK_CODE", memberDetails.getBank_code());
                requestObj.put("MEMBER_BRANCH_CODE", memberDetails.getIFSC());
                requestObj.put("MEMBER_ACCOUNT_NO", memberDetails.getAccount_no());
                requestObj.put("Activity_CODE", "");
                requestObj.put("SubActivity_CODE", "");

                // With the nominee reason, the bank, branch and account entered on the form are
                // sent as the nominee's, together with the nominee's name, phone, Aadhaar and
                // photo.
                if (reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID().equals("2")) {
                    requestObj.put("NOMINEE_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
                    requestObj.put("NOMINEE_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                    requestObj.put("NOMINEE_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
                    requestObj.put("NOMINEE_Name", Helper.getETValue(tv_nominee_name));
                    requestObj.put("NOMINEE_MOBILE_NUM", Helper.getETValue(tv_nominee_phone_no));
                    requestObj.put("NOMINEE_UID", Helper.getETValue(tv_nominee_aadhar));
                    requestObj.put("EKYCDoneby", "Nominee");
                    requestObj.put("Image", imageStr);

                } else {
                    // Other reasons send no photo. EKYCDoneby names who gave the biometric.
                    requestObj.put("Image", "");
                    // When the "not the leader" option is chosen, the member picked in
                    // sp_member_leader is recorded by their member ID. Otherwise the literal "SHG
                    // Leader" is sent.
                    if (rg_member_leader.getCheckedRadioButtonId() == R.id.rb_member_leader_no)
                        requestObj.put("EKYCDoneby", allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberID());
                    else
                        requestObj.put("EKYCDoneby", "SHG Leader");
                }
                // Absent-member records never count as bank edits.
                requestObj.put("Is_Edit", "N");

            } else if (rb_member_yes.isChecked()) {
                // A present member's own bank details, photo and activity choices are sent.
                // Is_Edit compares them with the member's stored values.
                requestObj.put("Is_Aadhar_Correct", "Y");
                requestObj.put("Image", imageStr);
                requestObj.put("Is_Member_Available", "Y");
                requestObj.put("MEMBER_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
                requestObj.put("MEMBER_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                requestObj.put("MEMBER_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
                requestObj.put("EKYCDoneby", "Self");
                requestObj.put("Image", imageStr);
                requestObj.put("Activity_CODE", activityMasterList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
                requestObj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
                requestObj.put("Is_Edit", getIsMemberEdited(memberDetails, null));

            }

            requestString = requestObj.toString();
        } catch (StackOverflowError sfe) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestString;

    }

    /**
     * To get if the member bank details are edited or not
     */
    private String getIsMemberEdited(MemberDetailsBean memberDetails, AasaraMemberBean aadharMemberData) {
        // Returns "Y" when the form's account number, bank code or IFSC differs from the stored
        // record, and "N" otherwise. Example: stored account "123" and typed "124" gives "Y". Only
        // one of the two record arguments is expected to be non-null.
        try {
            if (memberDetails != null) {
                if (!memberDetails.getAccount_no().equals(Helper.getETValue(tv_member_account_no))) {
                    return "Y";
                } else if (!memberDetails.getBank_code().equals(banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                } else if (!memberDetails.getIFSC().equals(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                } else {
                    return "N";
                }
            } else if (aadharMemberData != null) {
                if (!aadharMemberData.getMEMBER_ACCOUNT_NO().equals(Helper.getETValue(tv_member_account_no))) {
                    return "Y";
                } else if (!aadharMemberData.getMEMBER_BANK_CODE().equals(banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                } else if (!aadharMemberData.getMEMBER_BRANCH_CODE().equals(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                } else {
                    return "N";
                }
            }
        } catch (Exception e) {
            // Any failure during comparison, such as a spinner still at the prompt, is reported as
            // not edited.
            return "N";
        }
        return "N";
    }

    /**
     * Api call to get member details from aadhaar
     */
    private void callSearchAadhar() {
        // Posts the typed Aadhaar number and parses the reply into aadharMemberData. No form
        // content type is set on this call, unlike the other parameter calls.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAadharSearchResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int i, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Migrated_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> h = new HashMap<>();
        // The number is sent exactly as typed, without trimming or a length check.
        h.put("Aadhar_ID", et_search_aadhar.getText().toString());
        service.setParams(h);
        service.execute();
    }

    /**
     * Parse aadhaar search response to get member details
     */
    private void parseAadharSearchResponse(String response) {
        // Reads only the first element of Member_Data. Unless its Status_Code is "100", it builds
        // aadharMemberData from it and opens the member form. A "100" status is shown as a
        // message, and an empty array hides the form.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray mandalData = jsonObject.optJSONArray("Member_Data");

                if (mandalData != null && mandalData.length() > 0) {
                    JSONObject object = mandalData.optJSONObject(0);

                    if (object != null) {
                        // A Status_Code of "100" marks a status-only reply, and its Status text is
                        // shown.
                        if (!object.optString("Status_Code").equals("100")) {
                            aadharMemberData = new AasaraMemberBean();
                            aadharMemberData.setVillage_ID(object.optString("Village_ID"));
                            aadharMemberData.setVillage_Name(object.optString("Village_Name"));
                            aadharMemberData.setAge(object.optString("Age"));
                            aadharMemberData.setVO_ID(object.optString("VO_ID"));
                            aadharMemberData.setSHG_ID(object.optString("SHG_ID"));
                            aadharMemberData.setMember_ID(object.optString("Member_ID"));
                            aadharMemberData.setEKYCDoneby(object.optString("EKYCDoneby"));
                            aadharMemberData.setMember_Name(object.optString("Member_Name"));
                            aadharMemberData.setMobile(object.optString("Mobile"));
                            aadharMemberData.setMEMBER_UID(object.optString("MEMBER_UID"));
                            aadharMemberData.setMEMBER_BANK_CODE(object.optString("MEMBER_BANK_CODE"));
                            aadharMemberData.setBank(object.optString("Bank"));
                            aadharMemberData.setMEMBER_BRANCH_CODE(object.optString("MEMBER_BRANCH_CODE"));
                            aadharMemberData.setMEMBER_ACCOUNT_NO(object.optString("MEMBER_ACCOUNT_NO"));
                            aadharMemberData.setNOMINEE_Name(object.optString("NOMINEE_Name"));
                            aadharMemberData.setNOMINEE_MOBILE_NUM(object.optString("NOMINEE_MOBILE_NUM"));
                            aadharMemberData.setMEM_CURRENT_STATUS(object.optString("MEM_CURRENT_STATUS"));
                            aadharMemberData.setMember_OS(object.optString("Member_OS"));
                            aadharMemberData.setNOMINEE_UID(object.optString("NOMINEE_UID"));
                            aadharMemberData.setNOMINEE_BANK_CODE(object.optString("NOMINEE_BANK_CODE"));
                            aadharMemberData.setNOMINEE_BRANCH_CODE(object.optString("NOMINEE_BRANCH_CODE"));
                            aadharMemberData.setNOMINEE_ACCOUNT_NO(object.optString("NOMINEE_ACCOUNT_NO"));
                            aadharMemberData.setActivity_CODE(object.optString("Activity_CODE"));
                            aadharMemberData.setSubActivity_CODE(object.optString("SubActivity_CODE"));
                            aadharMemberData.setMEMBER_BRANCH_Name(object.optString("MEMBER_BRANCH_Name"));
                            aadharMemberData.setNOMINEE_BANK_Name(object.optString("NOMINEE_BANK_Name"));
                            aadharMemberData.setNOMINEE_BRANCH_name(object.optString("NOMINEE_BRANCH_name"));
                            aadharMemberData.setStatus(object.optString("Status"));
                            aadharMemberData.setActivity_Name(object.optString("Activity_Name"));
                            aadharMemberData.setSubActivity_Name(object.optString("SubActivity_Name"));
                            aadharMemberData.setCluster_id(object.optString("cluster_id"));
                            // The reply key is "Reason_Id". That value later decides the biometric
                            // exemption and the is_Biometric_Matched flag.
                            aadharMemberData.setReason_ID(object.optString("Reason_Id"));

                            members_layout.setVisibility(View.VISIBLE);
                            btn_submit.setVisibility(View.VISIBLE);

                            // The bean must be set before this call, since prepopulateMemberData
                            // reads it in search mode.
                            prepopulateMemberData();
                        } else {
                            Helper.displayDialog(mActivity, object.optString("Status"));
                        }
                    }
                } else {
                    // With an empty array, every member-dependent section is hidden, so no earlier
                    // result can still be submitted.
                    Helper.displayDialog(mActivity, getString(R.string.no_member_found));
                    members_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    member_available_layout.setVisibility(View.GONE);
                    nominee_shgleader_layout.setVisibility(View.GONE);
                    passbook_layout.setVisibility(View.GONE);
                    biometric_layout.setVisibility(View.GONE);
                }
            } else {
                Helper.displayDialog(mActivity, getString(R.string.no_member_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear all the entered values
     */
    private void clearAll() {
        // Resets the screen after a successful submit: text fields, photo, GPS fix, biometric
        // flag, spinner selections and section visibility. Because gpsData is cleared, the next
        // capture needs a fresh location.
        tv_name.setText("");
        tv_phone_no.setText("");
        tv_aadhar.setText("");
        tv_village.setText("");
        tv_age.setText("");
        et_search_aadhar.setText("");
        imageStr = "";
        image_PATH = "";
        isBioAuthenticated = false;
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        sp_reasons.setSelection(0);
        sp_activity.setSelection(0);
        sp_sub_activity.setSelection(0);
        rg_aadhar.clearCheck();
        gpsData = "";
        sp_activity_activity.setSelection(0);
        sp_sub_activity_activity.setSelection(0);
        tv_nominee_name.setText("");
        tv_nominee_phone_no.setText("");
        tv_nominee_aadhar.setText("");
        iv_nominee_passbook.setImageResource(android.R.drawable.ic_menu_camera);
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        reasons_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        passbook_layout.setVisibility(View.GONE);
        biometric_layout.setVisibility(View.GONE);
        lyt_shg_leader_available.setVisibility(View.GONE);
        members_leader_layout.setVisibility(View.GONE);
        shg_leader_name_layout.setVisibility(View.GONE);
        shg_leader_aadhar_layout.setVisibility(View.GONE);
        lyt_activity_subactivity.setVisibility(View.GONE);
        lyt_activity_change.setVisibility(View.GONE);
    }


    /**
     * Capture needs a GPS fix whose geocoded state is the expected one. Otherwise GPSActivity runs
     * first with code 52, and onActivityResult continues to the device selector if the state
     * matches.
     */
    public void clickCaptureFingerprint(View view) {
        // The state name is compared case-insensitively. A null LOCATION_STATE also sends the user
        // to GPS first.
        if (gpsData == null || gpsData.equals("") || !"Andhra Pradesh".equalsIgnoreCase(LOCATION_STATE)) {
            Intent gpsIntent = new Intent(this, GPSActivity.class);
            gpsIntent.putExtra("PROVIDER", "network");
            startActivityForResult(gpsIntent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        } else {
            callDeviceSelector();
        }
    }

    /**
     * Shows a dialog to choose the biometric device
     */
    private void callDeviceSelector() {

        // Shows four device buttons. Each stores its number in IsStarTekDeviceSelected before
        // starting the capture, and that number later picks the error text and service type.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button starTekBiometric = (Button) dialog.findViewById(R.id.starttek_device);
        Button mantraBiometric = (Button) dialog.findViewById(R.id.myntra_device);
        Button nextBiometric = (Button) dialog.findViewById(R.id.next_device);
        Button irishBiometric = (Button) dialog.findViewById(R.id.irish_device);

        starTekBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first fingerprint button builds its PID options with the DOM builder in
                // createPidOptXML; the other fingerprint buttons use the serialized PidOptions
                // bean.
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        mantraBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });
        nextBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });
        irishBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Value 4 marks iris capture. It selects the iris auth method, the iris success
                // message and sertype "03".
                IsStarTekDeviceSelected = 4;
                captureIrishieldData();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Starts the RD service fingerprint capture with serialized PID options under request code 2.
     * onActivityResult passes the returned PID_DATA to callFingerPrintAuthService.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    private void captureNextFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the iris capture action and iris options but the same request code 2, so the same PID
     * parsing and auth path handle both kinds of capture.
     */
    private void captureIrishieldData() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Serializes fingerprint PID options with Simple XML: one finger (fCount 1, fType 2), no iris
     * or face, format 0, PID version 2.0, a 10000 ms timeout and the configured environment. It
     * returns null if serialization fails.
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
     * Same structure as getPIDOptions but for one iris (iCount 1) and no fingers. It also sets an
     * empty wadh.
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
     * A photo also needs a GPS fix, but unlike biometric capture there is no state check here.
     * Without a fix, GPSActivity runs with code 51 and the camera opens afterwards.
     */
    public void clickCapturePhoto(View view) {
        if (gpsData == null || gpsData.equals("")) {
            Intent gpsIntent = new Intent(this, GPSActivity.class);
            gpsIntent.putExtra("PROVIDER", "network");
            startActivityForResult(gpsIntent, GPS_LOCATION_REQUEST_CODE);
        } else {
            openCamera();
        }
    }

    /**
     * Starts a camera app only if one resolves the intent, and passes a content URI for the target
     * file so the full image is written there rather than returned as a thumbnail.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // If no camera app is installed, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {

                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Error occurred while creating the File

                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string must match the FileProvider declared for the app, or
                    // getUriForFile throws and the catch below only logs it.
                    intent.putExtra("output", FileProvider.getUriForFile(this,
                            "com.tcs.serp.rrcapp.provider",
                            photoFile));
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Cemera Exception :" + e.getMessage());
        }
    }

    /**
     * Always uses the same Picture.jpg in the app's external pictures folder, so each capture
     * overwrites the last. It records the path for saveAndPreviewCameraImage.
     */
    private File createImageFile() throws IOException {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.jpg");
        imageFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Capture for the first fingerprint button. It uses the DOM-built options with a 20000 ms
     * timeout, shows a device error if the intent cannot be started, and returns through request
     * code 2.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Handles results from GPS, camera and RD service requests. A first block handles GPS and
     * camera results that carry data. A second block handles camera results without data and then
     * the RD service INFO, capture and diagnostic codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // GPS results always carry extras. The camera is handled here only when the camera app
            // returned an Intent; many return none when an output URI was given.
            if (RESULT_OK == resultCode && data != null) {
                // Resultant Code not zero i.e., success
                if (GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                    // Location string in "lat-lon" form, later split at the first '-' for
                    // geocoding and for the auth request.
                    gpsData = data.getExtras().getString("gps_data");
                    dateTimeFromGPS = data.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS,0L);
                    // The camera permission is confirmed before continuing, and the geocoding that
                    // sets LOCATION_STATE only runs once it is granted.
                    askCompactPermissions(new String[]{"android.permission.CAMERA"}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // Splits "16.5-80.6" into 16.5 and 80.6 and geocodes them. Besides
                            // returning the admin area, this sets LOCATION_ADDRESS as a side
                            // effect.
                            LOCATION_STATE = getCompleteAddressString(Double.parseDouble(gpsData.substring(0, gpsData.indexOf("-"))), Double.parseDouble(gpsData.substring(gpsData.indexOf("-") + 1)));
                            if (GPS_LOCATION_REQUEST_CODE == requestCode){
                                openCamera();
                            } else if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode){
                                // Biometric capture continues only inside the expected state.
                                // Elsewhere a dialog explains the module cannot be used.
                                if (LOCATION_STATE.equalsIgnoreCase("Andhra Pradesh")){
                                    callDeviceSelector();
                                } else {
                                    // common error dialog
                                    Helper.displayDialog(mActivity, getResources().getString(R.string.cant_access_module_outside_ap));
                                }
                            }
                        }

                        @Override
                        public void permissionDenied() {
                            Helper.showToast(mActivity, getString(R.string.accept_camera_perm));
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

            // Covers results with no Intent. A successful camera result usually lands here,
            // because the image was written to the output URI rather than returned.
            if (data == null) {
                switch (requestCode) {
                    case 3:
                        showMessageDialogue("No change in setting!", "Message");
                        break;
                    default:
                        // Any other successful result without data means the RD service returned
                        // no scan data.
                        if (requestCode == CAMERA_REQUEST_CODE && RESULT_OK == resultCode) {
                            saveAndPreviewCameraImage();
                        } else {
                            if (resultCode == RESULT_OK) {
                                showMessageDialogue("Scan Data Missing!", "Message");
                            }
                        }
                }
            } else {
                // This branch only runs when data is present. RESULT_OK results are dispatched by
                // request code; a cancel shows a scan-aborted message.
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK) {
                    // Reply to an INFO query during the device scan. It records readiness, reads
                    // the device serial and queries the next fingerprint package until all
                    // foundPackCount packages have answered.
                    if (requestCode == 9000) {
                        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (rdServiceInfo != null && rdServiceInfo.contains("READY")) {
                            isRDReady = true;
                        }

                        getDeviceSerialNo(data.getStringExtra("DEVICE_INFO"));

                        // Advancing before the bound check means a list of 3 packages is queried
                        // at indexes 0, 1 and 2, and the chain stops when listCount reaches 3.
                        listCount = listCount + 1;

                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent rdService = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            rdService.setPackage(foundPackName);
                            startActivityForResult(rdService, 9000);

                        }

                    } else if (requestCode == 8000) {
                        // Same chain for iris packages. After the last one, a device-specific
                        // error is shown when none reported READY.
                        String rdServiceInfo = data.getStringExtra("RD_SERVICE_INFO");
                        if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (rdServiceInfo != null && rdServiceInfo.contains("READY")) {
                            isRDReady = true;
                        }

                        getDeviceSerialNo(data.getStringExtra("DEVICE_INFO"));

                        listCount = listCount + 1;

                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            Intent rdService = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            rdService.setPackage(foundPackName);
                            startActivityForResult(rdService, 8000);
                        } else if (!isRDReady) {
                            if (IsStarTekDeviceSelected == 1)
                                Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device));
                            else if (IsStarTekDeviceSelected == 2)
                                Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_mantra));
                            else if (IsStarTekDeviceSelected == 3)
                                Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_next));
                            else if (IsStarTekDeviceSelected == 4)
                                Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_irish));
                        }
                    } else if (requestCode >= 100) {
                        // Diagnostic replies show the raw RD service and device info XML, or a
                        // placeholder when a field is missing.
                        String rd_Service_Info = data.getStringExtra("RD_SERVICE_INFO");

                        if (rd_Service_Info != null) {
                            showMessageDialogue(rd_Service_Info, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }

                        String Device_Info = data.getStringExtra("DEVICE_INFO");

                        if (Device_Info != null) {
                            showMessageDialogue(Device_Info, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                        }
                    } else if (requestCode == 2) {
                        // Capture result: the PID XML is parsed, and on success the verification
                        // request is sent.
                        callFingerPrintAuthService(data.getStringExtra("PID_DATA"));

                    } else if (requestCode == 3) {
                        // nothing to handle for this request
                    } else if (requestCode == 13) {
                        // Codes 13 to 19 only display the corresponding result string when the
                        // reply contains it.
                        String claim_Message = data.getStringExtra("CLAIM");
                        if (claim_Message != null) {
                            showMessageDialogue(claim_Message, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) {
                        String release_Message = data.getStringExtra("RELEASE");
                        if (release_Message != null) {
                            showMessageDialogue(release_Message, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) {
                        String set_Reg_Message = data.getStringExtra("SET_REG");
                        if (set_Reg_Message != null) {
                            showMessageDialogue(set_Reg_Message, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) {
                        String get_Reg_Message = data.getStringExtra("GET_REG");
                        if (get_Reg_Message != null) {
                            showMessageDialogue(get_Reg_Message, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) {
                        String revoke_Reg_Message = data.getStringExtra("REVOKEREG");
                        if (revoke_Reg_Message != null) {
                            showMessageDialogue(revoke_Reg_Message, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) {
                        String link_Reg_Message = data.getStringExtra("SETLINKS");
                        if (link_Reg_Message != null) {
                            showMessageDialogue(link_Reg_Message, "SET LINK RESULT");
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled activity that returned an Intent is reported as a failed or
                    // aborted scan, whatever the request code.
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes the point and returns its admin area, or "" when no address is available.
     * It also stores the first address line in LOCATION_ADDRESS for the insert requests.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strDistrictName = "";
        Geocoder geocoder = new Geocoder(this,
                Locale.getDefault());
        try {
            List<Address> listDistric = geocoder.getFromLocation(
                    LATITUDE, LONGITUDE, 1);
            // An empty result list makes get(0) throw; the catch then logs it and "" is returned,
            // which fails the state check.
            if (listDistric != null) {
                Address returnedDistrictName = listDistric.get(0);
                StringBuilder strReturnedAddressDistrict = new StringBuilder("");

                if (returnedDistrictName != null) {
                    strReturnedAddressDistrict.append(returnedDistrictName
                            .getAdminArea());
                    // LOCATION_ADDRESS keeps its previous value when no address is returned.
                    LOCATION_ADDRESS = returnedDistrictName.getAddressLine(0);
                }
                strDistrictName = strReturnedAddressDistrict.toString();
                Log.d(TAG, strReturnedAddressDistrict.toString());
            } else {
                Log.d(TAG, "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Canont get Address!");
        }
        return strDistrictName;
    }

    /**
     * Turns the photo file into the Base64 imageStr. It rotates the image upright from its EXIF
     * orientation, scales it to 640x480, shows a preview and lowers JPEG quality until the output
     * fits MAX_IMAGE_SIZE. Nothing changes if the file is missing.
     */
    private void saveAndPreviewCameraImage() {

        File file = new File(imageFilePath);
        if (file.exists()) {

            image_PATH = file.getAbsolutePath();

            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());


            ExifInterface ei = null;
            try {
                ei = new ExifInterface(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the 90, 180 and 270 degree orientations are corrected. Mirrored or undefined
            // values leave the bitmap as decoded.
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


            // Rotation happens before scaling, so a portrait photo rotated to landscape is then
            // stretched to exactly 640 by 480.
            Bitmap bmp = scaleBitmap(myBitmap, 640, 480);


            // Since scaleBitmap always yields 640x480, the landscape branch is the one that sets
            // the preview.
            if (bmp.getWidth() < bmp.getHeight()) {
                BitmapDrawable myDrawable = new BitmapDrawable(getResources(), bmp);
                iv_nominee_passbook.setImageDrawable(myDrawable);
            } else if (bmp.getWidth() > bmp.getHeight()) {
                BitmapDrawable myDrawable = new BitmapDrawable(getResources(), bmp);
                iv_nominee_passbook.setImageDrawable(myDrawable);
            }


            byte[] byteArray = null;

            ByteArrayOutputStream bmpStream = null;

            // Starting at the limit forces at least one pass through the loop.
            int streamLength = MAX_IMAGE_SIZE;

            // Each pass subtracts 4 before compressing, so the first try uses quality 100. For
            // example: 80,000 bytes at 100, 62,000 at 96, 48,000 at 92, which stops with
            // compressQuality 92.
            int compressQuality = 104;

            // lower the JPEG quality until the image fits into MAX_IMAGE_SIZE bytes
            while (streamLength >= MAX_IMAGE_SIZE) {
                bmpStream = new ByteArrayOutputStream();
                compressQuality -= 4;
                Log.d("TAG", "Quality: " + compressQuality);
                bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
                byteArray = bmpStream.toByteArray();
                streamLength = byteArray.length;
                Log.d("TAG", "Size: " + streamLength);
            }

            try {
                ByteArrayOutputStream bStream = new ByteArrayOutputStream();

                BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);

                Bitmap bitmapImg = drawable.getBitmap();

                // Compresses again at the quality the loop settled on. The result is the byte
                // array that gets encoded and sent.
                bitmapImg.compress(Bitmap.CompressFormat.JPEG, compressQuality, bStream);
                imageWorkSiteInByte = bStream.toByteArray();

                // imageStr becomes non-empty only here, and that is what the validators check for
                // a photo.
                imageStr = encodeImage(imageWorkSiteInByte);
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    /**
     * Base64 with default flags, which inserts line breaks into the encoded text.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Returns a new bitmap rotated by the angle in degrees. Bitmap.createBitmap enlarges the
     * bounds as needed, e.g. a 4000x3000 image turned 90 degrees becomes 3000x4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Scales each axis on its own, ignoring aspect ratio. For a 3000x4000 bitmap the factors are
     * 640/3000 and 480/4000, giving exactly 640x480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
    }


    /**
     * Get biometric device info
     */
    private void getDeviceSerialNo(String deviceSno) {
        // Parses the DeviceInfo XML returned by the RD service. It takes mi as the model, dpId as
        // DEVICE_MACID, and the value of the first Param under additional_info as the serial. The
        // serial is reset to "" first, so a failed parse leaves it empty.
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(deviceSno));
            Document doc = builder.parse(src);
            NodeList rdServiceInfo = doc.getElementsByTagName("DeviceInfo");
            if (rdServiceInfo.item(0).getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) rdServiceInfo.item(0);
                DEVICE_MODEL = eElement.getAttribute("mi");
                DEVICE_MACID = eElement.getAttribute("dpId");
                NodeList nl = eElement.getElementsByTagName("additional_info");
                Element et = (Element) nl.item(0);
                NodeList nlp = et.getElementsByTagName("Param");
                Element etp = (Element) nlp.item(0);
                DEVICE_SERIAL_NO = etp.getAttribute("value");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fingerprint authentication service
     */
    private void callFingerPrintAuthService(String DATA) {
        // Sends the capture for verification only when parsePIDXMLData reports "SUCCESS".
        // Otherwise the device's error text is shown with a hint for the device that was chosen.
        String errorOrSuccessMessege = parsePIDXMLData(DATA);
        if (errorOrSuccessMessege.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1)
                Helper.AlertMsg(
                        SHGAccountVerificationActivity.this, errorOrSuccessMessege + ". " + getResources().getString(R.string.error_connect_device)
                );
            else if (IsStarTekDeviceSelected == 2)
                Helper.AlertMsg(
                        SHGAccountVerificationActivity.this, errorOrSuccessMessege + ". " + getResources().getString(R.string.error_connect_device_mantra)
                );
            else if (IsStarTekDeviceSelected == 3)
                Helper.AlertMsg(
                        SHGAccountVerificationActivity.this, errorOrSuccessMessege + ". " + getResources().getString(R.string.error_connect_device_next)
                );
            else if (IsStarTekDeviceSelected == 4)
                Helper.AlertMsg(
                        SHGAccountVerificationActivity.this, errorOrSuccessMessege + ". " + getResources().getString(R.string.error_connect_device_irish)
                );
        }
    }

    private void savePIDDataToFile(String PID_DATA) {
        try {

            File fileName = new File(getFilesDir(), "PIDData.txt");
            fileName.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(fileName);
            OutputStreamWriter osw = new OutputStreamWriter(outputStream);
            osw.append(PID_DATA);
            osw.close();
            outputStream.close();
        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Parses the PidData XML from the capture intent. It returns errInfo when the Resp errCode is
     * not "0", the exception text if parsing fails, and "SUCCESS" after filling pidDataHashmap.
     */
    private String parsePIDXMLData(String DATA) {
        String barcodeValue = "";

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(DATA));
            Document doc = builder.parse(src);

            NodeList nodeList = doc.getElementsByTagName("PidData");

            if (nodeList.item(0).getNodeType() == Node.ELEMENT_NODE) {

                // A fresh map for each capture, so values from an earlier scan cannot mix into
                // this request.
                pidDataHashmap = new HashMap<String, String>();
                Element element = (Element) nodeList.item(0);

                Element respElement = (Element) element.getElementsByTagName("Resp").item(0);
                String errCode = respElement.getAttribute("errCode");
                // An errCode other than "0" stops before any PID fields are read. The device's
                // errInfo becomes the message shown to the user.
                if (!errCode.equals("0")) {
                    barcodeValue = respElement.getAttribute("errInfo");
                    return barcodeValue;
                }

                // Text of the Data, Skey and Hmac elements, plus the attributes needed for the
                // auth request's Meta, Skey and Data parts.
                pidDataHashmap.put("Data", getNodeValue( "Data", element ));
                Element dataElement = (Element) element.getElementsByTagName("Data").item(0);
                pidDataHashmap.put("type", dataElement.getAttribute("type"));

                pidDataHashmap.put("Skey", getNodeValue( "Skey", element ));
                pidDataHashmap.put("Hmac", getNodeValue( "Hmac", element ));

                Element skeyElement = (Element) element.getElementsByTagName("Skey").item(0);
                pidDataHashmap.put("ci", skeyElement.getAttribute("ci"));

                Element deviceInfo = (Element) element.getElementsByTagName("DeviceInfo").item(0);
                pidDataHashmap.put("dpId", deviceInfo.getAttribute("dpId"));
                pidDataHashmap.put("rdsId", deviceInfo.getAttribute("rdsId"));
                pidDataHashmap.put("rdsVer", deviceInfo.getAttribute("rdsVer"));
                pidDataHashmap.put("dc", deviceInfo.getAttribute("dc"));
                pidDataHashmap.put("mi", deviceInfo.getAttribute("mi"));
                pidDataHashmap.put("mc", deviceInfo.getAttribute("mc"));

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns the exception's text, which is shown to the user as the
            // error.
            barcodeValue = e.toString();
            return barcodeValue;
        }
        return "SUCCESS";
    }

    private void checkFingerprintAuthentication() {
        String[] keys = getPIDKeys();
        String[] values = getPIDValues();
        SoapService service = new SoapService(SHGAccountVerificationActivity.this, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                parseAuthResponse(response);
            }

            @Override
            public void onError(int requestCode, String message) {
                if (IsStarTekDeviceSelected == 1)
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device));
                else if (IsStarTekDeviceSelected == 2)
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_mantra));
                else if (IsStarTekDeviceSelected == 3)
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_next));
                else if (IsStarTekDeviceSelected == 4)
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, getResources().getString(R.string.error_connect_device_irish));
            }
        }, 200,
                Constant.FINGERPRINT_AUTHSERVICE_URL,
                IsStarTekDeviceSelected == 4 ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE,
                Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, keys, values, true, getString(R.string.fingerprint_checking));
        service.execute();
    }

    private void parseAuthResponse(String response) {

        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilder authdocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource authSrc = new InputSource();
            authSrc.setCharacterStream(new StringReader(response));
            Document authdoc = authdocBuilder.parse(authSrc);
            NodeList authElement = authdoc.getElementsByTagName("string");
            for (int i = 0; i < authElement.getLength(); i++) {
                Node currentNode = authElement.item(i);
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element currElement = (Element) currentNode;
                    fingerPrintStatusList.add(getChildNodeValue(currElement));
                }
            }
            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                    isBioAuthenticated = true;
                    biometric_layout.setVisibility(View.GONE);
                    iv_nominee_passbook.setVisibility(View.VISIBLE);
                } else {
                    Helper.AlertMsg(SHGAccountVerificationActivity.this, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1) + "\nMessage:" + fingerPrintStatusList.get(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first text child of the first element with the tag name, skipping non-text
     * children. It returns "" when the tag is absent or holds no text.
     */
    protected String getNodeValue(String tagName, Element element) {
        Node node = element.getElementsByTagName(tagName).item(0);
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
        NodeList childNodes = element.getChildNodes();
        Node child = (Node) childNodes.item(0);
        if (child != null) {
            if (child.getNodeType() == Node.TEXT_NODE) {
                return child.getNodeValue();
            }
        }
        return "";
    }

    private String[] getPIDValues() {
        String[] values = new String[15];

        values[0] = tv_aadhar.getText().toString();
        values[1] = Constant.AGENCY_NAME;
        values[2] = Constant.AGENCY_CODE;
        values[3] = pidDataHashmap.get("Data");
        values[4] = pidDataHashmap.get("Skey");
        values[5] = pidDataHashmap.get("Hmac");
        values[6] = pidDataHashmap.get("ci");
        values[7] = pidDataHashmap.get("type");
        values[8] = "";
        values[9] = pidDataHashmap.get("rdsId");
        values[10] = pidDataHashmap.get("rdsVer");
        values[11] = pidDataHashmap.get("dpId");
        values[12] = pidDataHashmap.get("dc");
        values[13] = pidDataHashmap.get("mi");
        values[14] = pidDataHashmap.get("mc");

        return values;
    }

    /**
     * Builds the fingerprint PidOptions XML with the DOM API: one finger of type 2, a 20000 ms
     * timeout, PID version 2.0, the configured environment, empty otp and wadh, an empty Demo
     * element and one CustOpts Param. On failure it shows the exception and returns "".
     */
    private String createPidOptXML() {
        String PID_Options_XML = "";
        String envr = Constant.BIOMETRIC_PID_ENVIRONMENT;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // Standalone output, together with the transformer property below, keeps the
            // declaration in the form the RD service is given.
            doc.setXmlStandalone(true);
            Element rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);
            Element optsElement = doc.createElement("Opts");
            rootElement.appendChild(optsElement);
            Attr optsFCountAttr = doc.createAttribute("fCount");
            optsFCountAttr.setValue(String.valueOf(1));
            optsElement.setAttributeNode(optsFCountAttr);
            Attr optsFTypeAttr = doc.createAttribute("fType");
            optsFTypeAttr.setValue("2");
            optsElement.setAttributeNode(optsFTypeAttr);
            Attr optsICountAttr = doc.createAttribute("iCount");
            optsICountAttr.setValue("0");
            optsElement.setAttributeNode(optsICountAttr);
            Attr optsITypeAttr = doc.createAttribute("iType");
            optsITypeAttr.setValue("");
            optsElement.setAttributeNode(optsITypeAttr);
            Attr optsPCountAttr = doc.createAttribute("pCount");
            optsPCountAttr.setValue("0");
            optsElement.setAttributeNode(optsPCountAttr);
            Attr optsPTypeAttr = doc.createAttribute("pType");
            optsPTypeAttr.setValue("");
            optsElement.setAttributeNode(optsPTypeAttr);
            Attr optsFormatAttr = doc.createAttribute("format");
            optsFormatAttr.setValue("0");
            optsElement.setAttributeNode(optsFormatAttr);
            Attr optsPidverAttr = doc.createAttribute("pidVer");
            optsPidverAttr.setValue("2.0");
            optsElement.setAttributeNode(optsPidverAttr);
            Attr optsTimeoutAttr = doc.createAttribute("timeout");
            optsTimeoutAttr.setValue("20000");
            optsElement.setAttributeNode(optsTimeoutAttr);
            Attr optsOtpAttr = doc.createAttribute("otp");
            optsOtpAttr.setValue("");
            optsElement.setAttributeNode(optsOtpAttr);
            Attr optsEnvAttr = doc.createAttribute("env");
            optsEnvAttr.setValue(envr);
            optsElement.setAttributeNode(optsEnvAttr);
            Attr optsWadhAttr = doc.createAttribute("wadh");
            optsWadhAttr.setValue("");
            optsElement.setAttributeNode(optsWadhAttr);
            Attr optsPoshAttr = doc.createAttribute("posh");
            optsPoshAttr.setValue("UNKNOWN");
            optsElement.setAttributeNode(optsPoshAttr);
            Element demoElement = doc.createElement("Demo");
            demoElement.setTextContent("");
            rootElement.appendChild(demoElement);
            Element customOptsElement = doc.createElement("CustOpts");
            rootElement.appendChild(customOptsElement);
            Element paramElement = doc.createElement("Param");
            customOptsElement.appendChild(paramElement);
            Attr paramNameAttr = doc.createAttribute("name");
            paramNameAttr.setValue("ValidationKey");
            paramElement.setAttributeNode(paramNameAttr);
            Attr paramValueAttr = doc.createAttribute("value");
            paramValueAttr.setValue("");
            paramElement.setAttributeNode(paramValueAttr);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("standalone", "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            transformer.transform(source, new StreamResult(stringWriter));
            // Removes line breaks, turns escaped angle brackets back into literal ones, and
            // collapses a doubled Demo wrapper if one appears. With the empty Demo text set above,
            // these replacements leave the string unchanged.
            PID_Options_XML = stringWriter.getBuffer().toString().replaceAll("\n|\r", "");
            PID_Options_XML = PID_Options_XML.replaceAll("&lt;", "<");
            PID_Options_XML = PID_Options_XML.replaceAll("&gt;", ">");
            PID_Options_XML = PID_Options_XML.replace("<Demo><Demo", "<Demo");
            PID_Options_XML = PID_Options_XML.replace("</Demo></Demo>", "</Demo>");
        } catch (Exception e) {
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
            PID_Options_XML = "";
        }
        return PID_Options_XML;
    }

    /**
     * Shows a non-cancelable dialog with a single OK button that closes it.
     */
    private void showMessageDialogue(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dlg, final int whichButton) {
                dlg.cancel();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only when userDetails was non-null in onCreate.
        // Unregistering under the same condition avoids the exception thrown for an unregistered
        // receiver.
        if (userDetails != null) unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    private void initialiseRDService() {
        // Listens for USB attach and detach events, then scans for installed RD services. The scan
        // runs whether or not a device is currently attached.
        manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // USBRecevicer stays registered until onDestroy, and each attach event triggers a new
        // scan.
        registerReceiver(USBRecevicer, filter);

        // GET CONNECTED DEVICES LIST
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();

        for (UsbDevice d : deviceList.values()) {
            int pid = d.getProductId();
            int vid = d.getVendorId();
            if ((pid == 33312 && vid == 3018) || (pid == 33312 && vid == 2873) || (pid == 33296 && vid == 2873) || (pid == 33317 && vid == 3018)) {
                break;
            }
        }

        ScanRDServices();
    }

    private void SearchPackageName() {
        // Checks whether the fixed service package is installed. If not, and no toast has been
        // shown yet, it shows the install hint once; finding the package re-arms the hint.
        PackageManager pkManager = getPackageManager();
        Intent intToScan = new Intent();
        intToScan.setPackage("com.pritetec.registersdk");

        List list = pkManager.queryIntentActivities(intToScan, 0);
        if (list.size() <= 0 && storeOpened == false) {
            storeOpened = true;

            Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            storeOpened = false;
        }
    }

    private void ScanRDServices() {
        // Finds apps that answer the fingerprint INFO intent and queries them in turn with code
        // 9000. If there are none, it tries iris apps with code 8000. If neither exists, it shows
        // the install hint once.
        PackageManager pkManager = getPackageManager();

        Intent rdServiceIntent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        list = pkManager.queryIntentActivities(rdServiceIntent, 0);
        // Resets the scan state, so a new scan started by a USB attach begins again from the first
        // package.
        foundPackCount = 0;
        foundPackName = "";

        processedCount = 0;
        listCount = 0;

        // Both lists are queried every time, but iris packages are only walked when no fingerprint
        // package exists.
        Intent rdServiceIntent1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pkManager.queryIntentActivities(rdServiceIntent1, 0);

        if (list.size() > 0) {
            for (Object object : list) {
                ResolveInfo info = (ResolveInfo) object;
                if ((info.activityInfo.applicationInfo.packageName.trim()).contains("com.pritetec.registersdk")) {
                    break;
                }
            }

            // Sets the bound the onActivityResult chain uses to decide when to stop querying.
            foundPackCount = list.size();

            // With several packages, only the first is queried here; each reply in
            // onActivityResult starts the next.
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                Intent rdService = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                rdService.setPackage(foundPackName);
                startActivityForResult(rdService, 9000);

            } else {
                // With one package, this loop sends a single INFO query.
                for (Object object : list) {
                    ResolveInfo info = (ResolveInfo) object;
                    foundPackName = info.activityInfo.applicationInfo.packageName.trim();
                    Intent rdService = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    rdService.setPackage(foundPackName);
                    startActivityForResult(rdService, 9000);
                }
            }

        } else if (listIrish.size() > 0) {
            // Iris chain: queries the first iris package, and replies advance through listIrish up
            // to foundPackCount.
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                Intent rdService = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                rdService.setPackage(foundPackName);
                startActivityForResult(rdService, 8000);

            }
        } else {
            // No service of either kind: the install hint appears at most once until a scan finds
            // a package.
            if (storeOpened == false) {
                storeOpened = true;

                Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Reacts to USB changes. A detach of a listed vendor and product pair shows a disconnected
     * toast. An attach checks for that pair's service package and then rescans all RD services.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {

                // The device extra is read without a null check on detach; any exception is caught
                // and printed below.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int pid = device.getProductId();
                    int vid = device.getVendorId();
                    if ((pid == 33318 || pid == 33312 || pid == 33317) && vid == 3018) {
                        Toast toast = Toast.makeText(SHGAccountVerificationActivity.this, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }

                }
                // Handled under a lock on the receiver, so attach handling on this receiver does
                // not overlap.
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null) {
                            int pid = device.getProductId();
                            int vid = device.getVendorId();
                            // Only the listed vendor and product pairs trigger the package check;
                            // any attached device still triggers the rescan below.
                            if ((pid == 33318 || pid == 33312 || pid == 33317) && vid == 3018) {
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
     * Wraps the parsed PID data into the auth XML, encrypts it with AESCrypto, and posts it as
     * JSON to the base URL. A SUCCESS reply marks the person as authenticated and moves the form
     * on to the photo step.
     */
    private void checkSyntizenBiometricService() {
        try {
            // Needs gpsData and pidDataHashmap from earlier steps. If building or encrypting
            // fails, the catch shows the exception instead of sending.
            String BiometricNewRequestBody = prepareSyntizenRequest(AESCrypto.encrypt(prepareAuthRequestBody()));
            RestService eRshtService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    String parsedResp = parseBiometricResponse(response);
                    // Only this path sets isBioAuthenticated, which the validators require for
                    // most submissions.
                    if (parsedResp.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(SHGAccountVerificationActivity.this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        biometric_layout.setVisibility(View.GONE);
                        iv_nominee_passbook.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(SHGAccountVerificationActivity.this, parsedResp);
                    }
                }

                @Override
                public void onError(int requestCode, String message) {
                    Log.d(TAG, "error :" + message);
                    Helper.AlertMsg(mActivity, message);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, BiometricNewRequestBody, true, getResources().getString(R.string.please_wait));
            eRshtService.execute();
        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Puts the encrypted payload under a single "data" key. It returns "" if the JSON cannot be
     * built.
     */
    private String prepareSyntizenRequest(String encRequest) {
        String request = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("data", encRequest);

            request = requestObj.toString();

        } catch (Exception e) {
            request = "";
        }
        return request;
    }

    /**
     * Treats the reply as success when "ret" is "y" or "err" is "000". Otherwise it returns a
     * status-and-description text; a non-JSON reply returns the parser's message.
     */
    private String parseBiometricResponse(String response) {
        String message = "";
        try {
            // CRLF pairs are removed before parsing.
            JSONObject responseObj = new JSONObject(response.replaceAll("\r\n", ""));
            if (responseObj.optString("ret").equals("y") || responseObj.optString("err").equals("000")) {
                message = "SUCCESS";
            } else {
                message = "Auth Response : \nStatus:" + responseObj.optString("err") + "\nMessage:" + responseObj.optString("errdesc");
            }
        } catch (Exception e) {
            message = e.getMessage();
        }
        return message;
    }

    /**
     * Builds the auth XML: the root carries location, device serial, service type, the Aadhaar of
     * the person giving the biometric and request references. Inside it come a Meta element with
     * the device attributes, then the Skey, Data and Hmac values taken from the capture.
     */
    private String prepareAuthRequestBody() {

        StringBuilder builder = new StringBuilder();

        // Latitude and longitude come from splitting gpsData at its first '-'. For "16.5-80.6"
        // this gives lat="16.5" and lon="80.6".
        builder.append("<SynAuth lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        builder.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        builder.append(" devmacid=\"11:22:33:44:55\"");
        builder.append(" devid=\"11:22:33:44:55\"");
        builder.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" ver=\"2.5\"");
        // The service type depends only on whether the iris button (value 4) was used.
        if (IsStarTekDeviceSelected == 4) {
            builder.append(" sertype=\"03\"");
        } else {
            builder.append(" sertype=\"24\"");
        }
        builder.append(" env=\"2\"");
        // Picks whose Aadhaar is checked. In the spinner flow: the member when available, the
        // nominee for ReasonID "2", otherwise the SHG leader or the substitute shown in
        // tv_shg_leader_aadhar. In search mode it is the result's MEMBER_UID.
        if (isDirectMemberBiometric) {
            if (rb_member_yes.isChecked()) {
                builder.append(" uid=\"" + membersList.get(sp_member.getSelectedItemPosition() - 1).getAadhar() + "\"");
            } else if (rb_member_no.isChecked() && reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID().equals("2")) {
                builder.append(" uid=\"" + Helper.getETValue(tv_nominee_aadhar) + "\"");
            } else {
                builder.append(" uid=\"" + tv_shg_leader_aadhar.getText() + "\"");
            }
        } else {
            builder.append(" uid=\"" + aadharMemberData.getMEMBER_UID() + "\"");
        }
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        // Both references come from the same Helper.getTodayDate value.
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");
        // Meta attributes copy the DeviceInfo values captured with this scan. The udc attribute
        // reuses the serial read during the INFO scan.
        builder.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        builder.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        builder.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        builder.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        builder.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
        builder.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        builder.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
        // Skey carries its ci attribute, and Data is always labelled type "X" regardless of the
        // type the device reported.
        builder.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        builder.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        builder.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        builder.append("</SynAuth>");

        return builder.toString();
    }

    private String[] getPIDKeys() {
        return new String[]{"uid_num", "agency_name", "agency_code", "encryptedPid",
                "encSessionKey", "encHmac", "certificateIdentifier", "dataType", "udc",
                "rdsId", "rdsVer", "dpId", "dc", "mi", "mc"};
    }

}
