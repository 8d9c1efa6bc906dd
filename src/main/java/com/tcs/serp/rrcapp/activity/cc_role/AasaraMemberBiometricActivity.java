/*
 * Records a member's verification. The member is picked through cascading VO, SHG and member
 * spinners, or found by an Aadhar search; bank, activity, photo and biometric data are then
 * gathered and posted as JSON. Every list comes from a REST call and is shown after a placeholder,
 * so spinner position p reads list index p-1. Biometric capture needs a location in the expected
 * state and an RD service capture. Its PID XML is parsed into pidDataHashmap and sent as an
 * encrypted auth request, whose success sets isBioAuthenticated. Submit validates the visible
 * branch, may check the account with the server, then posts and resets the form via clearAll.
 */
package com.tcs.serp.rrcapp.activity.cc_role;

import android.Manifest;
import android.app.Activity;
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
import android.provider.MediaStore;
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

public class AasaraMemberBiometricActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private String TAG = AasaraMemberBiometricActivity.class.getCanonicalName();

    /**
     * Kept so anonymous listeners, REST callbacks and dialogs can pass the activity as a Context
     * without qualifying this.
     */
    private AasaraMemberBiometricActivity mActivity;

    /**
     * Logged-in user taken from the application object. onCreate treats null as a lost session and
     * sends the user back to registration. Its member id is the Cluster_Id sent when loading VOs.
     */
    private UserDetailsBean userDetails;
    private TextView tvDistrict, tvMandal, tvRole, tvName, title;

    private EditText et_search_aadhar;

    /**
     * Lists behind the cascading spinners. Each is rebuilt from scratch by its parse method and
     * read at spinner position minus one, because position 0 holds the placeholder passed to
     * Helper.setSpinnerData.
     */
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgList;
    /**
     * membersList backs sp_member and is set to null by clearMemberDetails whenever the VO or SHG
     * changes. allMembersList backs sp_member_leader, used to name another member as eKYC giver
     * when the leader is absent.
     */
    private ArrayList<MemberDetailsBean> membersList, allMembersList;
    private ArrayList<CasteMaster> casteMasterList;
    private ArrayList<SubCasteMaster> subCasteMasterList;

    /*-------------for biometric device------------*/
    private int listCount = 0;
    /**
     * RD service apps found for the fingerprint and iris INFO actions by ScanRDServices. listCount
     * is the index of the package whose INFO reply is awaited; onActivityResult queries the next
     * one until listCount reaches foundPackCount.
     */
    private List list = null, listIrish = null;
    /**
     * Receiver for USB attach and detach broadcasts. It is created and registered in
     * initialiseRDService and unregistered in onDestroy when non-null.
     */
    BroadcastReceiver USBRecevicer;

    /**
     * Keeps the install-service toast from repeating. It is set when the toast is shown and
     * cleared by SearchPackageName once the registration package is present.
     */
    private boolean storeOpened = false;
    private int foundPackCount = 0;

    private int resultCodeRet = 0;
    private String foundPackName = "";

    /**
     * Parts of the last successful PID capture, filled by parsePIDXMLData and read by
     * prepareAuthRequestBody. It is null after a PID reply that cannot be parsed.
     */
    private HashMap<String, String> pidDataHashmap;
    private UsbManager manager;

    private int processedCount = 0;
    /**
     * True only after the auth service answers SUCCESS, and reset by prepopulateMemberData and
     * clearAll. validateEntries requires it in both member branches; validateAadharBiometric
     * requires it unless the reason id is 3, 5 or 6.
     */
    private boolean isBioAuthenticated = false;

    /**
     * Set from the RD service DEVICE_INFO XML by getDeviceSerialNo. DEVICE_MACID takes the dpId
     * attribute and DEVICE_SERIAL_NO the first additional_info Param value; both are sent as
     * device_id and serial_no.
     */
    private String DEVICE_MODEL, DEVICE_MACID, DEVICE_SERIAL_NO;

    /**
     * isRDReady follows the latest RD_SERVICE_INFO reply. isDirectMemberBiometric chooses between
     * the spinner flow and the Aadhar search flow; onCreate sets it before findViews reads it.
     */
    private boolean isRDReady, isDirectMemberBiometric = true;

    /**
     * Request codes for onActivityResult: 50 returns the camera photo, 51 a location before the
     * photo, 52 a location before biometric capture. Captures use the literal code 2, and RD INFO
     * queries use 9000 and 8000.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;

    /**
     * imageFilePath is the file createImageFile hands to the camera. image_PATH is set only once
     * that file exists after a capture.
     */
    private String imageFilePath;
    private Uri outputFileUri;
    private String image_PATH = "";

    /**
     * gpsData holds the location from GPSActivity as latitude and longitude joined by a '-'. It is
     * split at the first '-' when resolving the state and in prepareAuthRequestBody. An empty
     * value makes both capture buttons ask GPSActivity for a new location.
     */
    private String gpsData = "";
    /**
     * LOCATION_ADDRESS is the first geocoded address line, sent as the Gps field. LOCATION_STATE
     * is the geocoded admin area, compared with the state named in the code before biometric
     * capture.
     */
    private String LOCATION_ADDRESS = "", LOCATION_STATE;
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    String minimumdate = "";
    String maxDate;
    long minDate;
    String gpsTime = "";

    /**
     * Upper bound in bytes for the compressed passbook JPEG. saveAndPreviewCameraImage lowers the
     * quality until the output is below it.
     */
    private int MAX_IMAGE_SIZE = 50000;
    private byte[] imageWorkSiteInByte;
    /**
     * Base64 JPEG of the passbook photo, sent as the Image field. An empty string means no photo,
     * which the validators test for.
     */
    private String imageStr = "";

    /**
     * Reasons and banks come from the application cache in onCreate when present; branches are
     * fetched per bank. All three reuse ReasonMaster, with the code in reasonID and the label in
     * reasonName.
     */
    private ArrayList<ReasonMaster> reasonMasterList = new ArrayList<>();
    private ArrayList<ReasonMaster> banksMasterList = new ArrayList<>();
    private ArrayList<ReasonMaster> branchMasterList = new ArrayList<>();

    /**
     * Shared by the new-biometric spinners and the activity-change spinners. Both pairs are filled
     * from these lists, so a given position means the same row in either view.
     */
    private ArrayList<ActivityBean> activityMasterList = new ArrayList<>();
    private ArrayList<ActivityBean> subActivityMasterList = new ArrayList<>();

    /*--------------views----------*/
    private TextView tv_name, tv_age, tv_village, tv_aadhar, tv_shg_leader_name, tv_shg_leader_aadhar, tv_nominee_header, tv_biometric_header, tv_passbook_header, tv_amount, tv_fingerprint_status;
    private LinearLayout lyt_shg_leader_available, members_leader_layout;
    private RadioGroup rg_aadhar, rg_member, rg_member_leader, rgbankCorrect;
    private RadioButton rb_aadhar_yes, rb_aadhar_no, rb_member_yes, rb_member_no, rb_BankCorrect_yes,rb_BankCorrect_no, rb_member_leader_yes;
    private LinearLayout search_layout, members_layout, reasons_layout, member_available_layout, biometric_layout, passbook_layout, nominee_shgleader_layout, nominee_aadhar_layout;
    private LinearLayout aadhar_correct_layout, spinner_layout, phone_layout, lyt_nominee_name, lyt_nominee_phone, ifsc_code_layout, shg_leader_aadhar_layout, shg_leader_name_layout;

    private Spinner    sp_vo, sp_shg, sp_member, sp_reasons, sp_member_leader,
            sp_member_banks, sp_member_branchs, sp_activity, sp_sub_activity, sp_activity_activity, sp_sub_activity_activity;
    private TextView tv_ifsc_code;
    private EditText tv_phone_no, tv_member_account_no;
    private EditText tv_nominee_name, tv_nominee_phone_no, tv_nominee_aadhar;
    private ImageView iv_nominee_passbook, iv_fingerprint;
    private Button btn_submit;

    private ArrayList<String> fingerPrintStatusList;
    /**
     * Device chosen in the selector dialog: 1, 2 and 3 capture fingerprints and 4 captures iris.
     * It picks the PID options, the service type in the auth request and which connection error
     * text is shown.
     */
    private int IsStarTekDeviceSelected = 0;
    private CheckBox cb_biometric_consent_message;

    private LinearLayout lyt_activity_subactivity, lyt_activity_change, member_bank_available_layout;
    /**
     * Member returned by the Aadhar search. It is set only in that flow, where it replaces
     * membersList as the source of ids, bank, branch and reason.
     */
    private AasaraMemberBean aadharMemberData;

    /**
     * Sets up the screen. Any exception during setup is logged and shown in a dialog, and the
     * activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aasara_member_biometric);
        mActivity = AasaraMemberBiometricActivity.this;

        try {
            // A missing extra means the spinner flow. The flag and both cached master lists are
            // read before findViews, which branches on the flag and fills the bank spinner from
            // banksMasterList in the Aadhar mode.
            isDirectMemberBiometric = getIntent().getBooleanExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", true);
            userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
            reasonMasterList = ((RRCApplication) getApplication()).getReasonsMasterData();
            banksMasterList = ((RRCApplication) getApplication()).getBanksMasterData();
            findViews();

            // Camera permission is asked up front. Granting needs no action, a denial shows a
            // toast, and a permanent denial opens the app settings.
            askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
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

            if (userDetails != null) {
                setHeaderValues();
                // Only the spinner flow starts by loading VOs; the Aadhar mode waits for a search.
                // The RD service scan and USB receiver are set up in both modes.
                if(isDirectMemberBiometric) {
                    callGetVOAData();
                }
                initialiseRDService();
            } else {
                // Without a logged-in user no request can carry a cluster id. The dialog opens
                // RegistrationActivity with the stored role name and finishes this screen.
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
        } catch (Exception ex) {
            Log.d(TAG, "Exception :::" + ex.getMessage());
            Helper.displayDialog(mActivity, "Exception :::" + ex.getMessage());
        }
    }


    /**
     * Binds the views and wires the radio groups and spinners. In the Aadhar mode it also hides
     * the spinner flow and starts loading the activity and bank masters, since no member selection
     * will trigger them there.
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
        member_bank_available_layout = (LinearLayout) findViewById(R.id.member_bank_available_layout);

        tv_nominee_header = (TextView) findViewById(R.id.tv_nominee_header);
        tv_biometric_header = (TextView) findViewById(R.id.tv_biometric_header);
        tv_passbook_header = (TextView) findViewById(R.id.tv_passbook_header);
        tv_ifsc_code = (TextView) findViewById(R.id.tv_ifsc_code);

        tv_shg_leader_name = (TextView) findViewById(R.id.tv_shg_leader_name);
        tv_shg_leader_aadhar = (TextView) findViewById(R.id.tv_shg_leader_aadhar);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);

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
        rb_BankCorrect_yes = (RadioButton) findViewById(R.id.rbbankCorrectYes);
        rb_BankCorrect_no = (RadioButton) findViewById(R.id.rbbankCorrectNo);

        rgbankCorrect = (RadioGroup) findViewById(R.id.rgbankCorrect);
        rg_member_leader = (RadioGroup) findViewById(R.id.rg_member_leader);
        rb_member_leader_yes = (RadioButton) findViewById(R.id.rb_member_leader_yes);

        cb_biometric_consent_message = (CheckBox) findViewById(R.id.cb_biometric_consent_message);

        // Member availability decides which sections show. clearCheck also reaches this listener
        // with id -1, which matches neither branch.
        rg_member.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Absent member: hides the bank, biometric and leader sections and shows the
                // reason picker. The biometric section comes back once a reason is chosen in
                // onItemSelected.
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
                    member_bank_available_layout.setVisibility(View.GONE);

                    // Reasons cached in the application are reused. Otherwise they are fetched,
                    // and parseReasonMasterResponse stores them back in the cache.
                    if (reasonMasterList != null && reasonMasterList.size() != 0) {
                        ArrayList<String> reasons = getReasons(reasonMasterList);
                        Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));
                    } else {
                        callGetReasonsMaster();
                    }

                } else if (checkedId == R.id.rb_member_yes) {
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
                    member_bank_available_layout.setVisibility(View.VISIBLE);
                    if (membersList != null && membersList.size() > 0) {
                        // The member is read at spinner position minus one. getMemberBranch only
                        // finds a row once branchMasterList holds this bank's branches; otherwise
                        // it returns 0, the placeholder, and callGetBranchService reselects after
                        // loading.
                        MemberDetailsBean memberDetailsBean = membersList.get(sp_member.getSelectedItemPosition() - 1);
                        tv_member_account_no.setText(memberDetailsBean.getAccount_no());
                        sp_member_banks.setSelection(getMemberBank(memberDetailsBean.getBank_code()));
                        sp_member_branchs.setSelection(getMemberBranch(memberDetailsBean.getIFSC()));
                    } else if(!isDirectMemberBiometric) {
                        sp_member_banks.setSelection(getMemberBank(aadharMemberData.getMEMBER_BANK_CODE()));
                        sp_member_branchs.setSelection(getMemberBranch(aadharMemberData.getMEMBER_BRANCH_CODE()));
                    }

                    // The activity master is fetched once per screen and kept in
                    // activityMasterList, so later checks reuse it.
                    if (activityMasterList.size() == 0) {
                        callGetActivityMaster();
                    }
                }
            }
        });

        // Leader radio. Yes hides the member-leader picker; any other id, including -1 from
        // clearCheck, shows it and reloads every member of the selected SHG.
        rg_member_leader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_member_leader_yes) {
                    members_leader_layout.setVisibility(View.GONE);
                } else {
                    members_leader_layout.setVisibility(View.VISIBLE);
                    callAllMembersForLeader();
                }
            }
        });

        // Bank details confirmed: bank, branch and account are disabled with the fixed background
        // and the passbook photo is hidden. Otherwise they become editable and the passbook
        // section returns; validateEntries then requires a photo when rb_BankCorrect_no is
        // checked.
        rgbankCorrect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rbbankCorrectYes) {
                    passbook_layout.setVisibility(View.GONE);
                    sp_member_banks.setEnabled(false);
                    sp_member_banks.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));

                    sp_member_branchs.setEnabled(false);
                    sp_member_branchs.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));

                    tv_member_account_no.setEnabled(false);
                    tv_member_account_no.setFocusable(false);
                    tv_member_account_no.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));

                } else {
                    // setBackground can replace the view's padding with the drawable's, so the
                    // common_padding_10 dimension is applied again after each swap.
                    int pad = getResources().getDimensionPixelOffset(R.dimen.common_padding_10);

                    passbook_layout.setVisibility(View.VISIBLE);
                    sp_member_banks.setEnabled(true);
                    sp_member_banks.setBackground(getResources().getDrawable(R.drawable.spinner_bg));
                    sp_member_banks.setPadding(pad,pad,pad,pad);


                    sp_member_branchs.setEnabled(true);
                    sp_member_branchs.setBackground(getResources().getDrawable(R.drawable.spinner_bg));
                    sp_member_branchs.setPadding(pad,pad,pad,pad);

                    tv_member_account_no.setEnabled(true);
                    tv_member_account_no.setFocusable(true);
                    tv_member_account_no.setBackground(getResources().getDrawable(R.drawable.et_focussed));
                }
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);

        // In the Aadhar mode only the search box shows at first; parseAadharSearchResponse reveals
        // the member section. Activities and banks are loaded now, because no spinner selection
        // will ask for them.
        if(!isDirectMemberBiometric) {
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
            if (banksMasterList != null && banksMasterList.size() != 0) {
                ArrayList<String> reasons = getReasons(banksMasterList);
                Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));
            } else {
                callGetBanksService();
            }
        }


        // Every spinner shares onItemSelected, which dispatches on the view id.
        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_member_banks.setOnItemSelectedListener(this);
        sp_member_branchs.setOnItemSelectedListener(this);
        sp_reasons.setOnItemSelectedListener(this);
        sp_activity.setOnItemSelectedListener(this);
        sp_sub_activity.setOnItemSelectedListener(this);
        sp_member_leader.setOnItemSelectedListener(this);
        sp_activity_activity.setOnItemSelectedListener(this);
        sp_sub_activity_activity.setOnItemSelectedListener(this);
    }

    /**
     * Posts the selected SHG's id and fills sp_member_leader with all its members. The chosen
     * member's id becomes EKYCDoneby when the leader is marked absent.
     */
    private void callAllMembersForLeader() {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAllMembersForLeaderDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_All_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Parses Member_Data into allMembersList. A Status_Code of "100" in the first row marks a
     * server message: it is shown from Status and the picker is emptied. optString returns an
     * empty string for a missing code, which counts as data.
     */
    private void parseAllMembersForLeaderDataResponse(String response) {
        try {
            allMembersList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.has("Member_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (jsonArray.optJSONObject(0).optString("Status_Code") != null && !jsonArray.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            MemberDetailsBean memberDetailsBean = new MemberDetailsBean();
                            memberDetailsBean.setMemberID(json.optString("Member_ID"));
                            memberDetailsBean.setMemberName(json.optString("Member_Name"));
                            memberDetailsBean.setAadhar(json.optString("Aadhar"));
                            allMembersList.add(memberDetailsBean);
                        }
                        ArrayList<String> memberNames = getMemberNames(allMembersList, true);
                        Helper.setSpinnerData(mActivity, sp_member_leader, memberNames, getString(R.string.select_item));
                    } else {
                        Helper.setSpinnerData(mActivity, sp_member_leader, new ArrayList<String>(), getString(R.string.select_item));
                        Helper.displayDialog(mActivity, jsonArray.optJSONObject(0).optString("Status"));
                    }
                } else {
                    // An empty array leaves allMembersList empty, so the picker shows only the
                    // placeholder before the no-members dialog.
                    ArrayList<String> memberNames = getMemberNames(allMembersList, false);
                    Helper.setSpinnerData(mActivity, sp_member_leader, memberNames, getString(R.string.select_item));

                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header with the user's district, mandal, role and name and picks the title by
     * mode. userDetails is read again from the application here.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        title = (TextView) findViewById(R.id.title);


        if(isDirectMemberBiometric) {
            title.setText(R.string.aasara_member_biometric);
        } else {
            title.setText(R.string.aasara_member_biometric_by_aadhar);
        }

        UserDetailsBean userDetailsBean = ((RRCApplication) getApplication()).getmUserDetailsBean();
        userDetails = userDetailsBean;
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Loads the VOs of the user's cluster. When the request ends, with success or error, the bank
     * master is fetched if the cache was empty, so banks are ready before a member is chosen.
     */
    private void callGetVOAData() {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }

                if (banksMasterList == null || banksMasterList.size() == 0) {
                    callGetBanksService();
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

                if (banksMasterList == null || banksMasterList.size() == 0) {
                    callGetBanksService();
                }

                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_VO_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Cluster_Id", userDetails.getMEMBER_ID());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Rebuilds voaDataList from VOA_Data and fills sp_vo with VOA names. A reply without that key
     * leaves the spinner as it was; an empty array shows a dialog; a parse error shows the generic
     * error.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("VOA_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("VOA_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        VOAData data = new VOAData();
                        data.setDistrictID(json.optString("District_ID"));
                        data.setDistrictName(json.optString("District_Name"));
                        data.setMandalID(json.optString("Mandal_ID"));
                        data.setMandalName(json.optString("Mandal_Name"));
                        data.setVillageID(json.optString("Village_ID"));
                        data.setVillageName(json.optString("Village_Name"));
                        data.setVoID(json.optString("VO_ID"));
                        data.setVoaName(json.optString("VOA_Name"));
                        data.setVoaMobile(json.optString("VOA_Mobile"));
                        data.setDesignation(json.optString("Designation"));
                        voaDataList.add(data);
                    }
                    ArrayList<String> voNames = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "No VO's available");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
        }
    }

    /**
     * Labels follow list order, which keeps spinner position p matched to voaDataList index p-1.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> names = new ArrayList<>();
        for (VOAData data : voaDataList) {
            names.add(data.getVoaName());
        }
        return names;
    }

    /**
     * Posts the VO id of the sp_vo row at position minus one; the SHG reply is handled by
     * parseSHGDataResponse.
     */
    private void callGetSHGDetails(int pos) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_SHG_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Empties sp_shg before parsing, so an empty or failed reply leaves none of the previous VO's
     * groups selectable. Leader name and Aadhar are kept per SHG for the leader biometric path.
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SHG_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("SHG_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(json.optString("SHG_ID"));
                        shgBean.setShgName(json.optString("SHG_Name"));
                        shgBean.setIs_Eligible(json.optString("Is_Eligible"));
                        shgBean.setSHG_Leader_Name(json.optString("SHG_Leader_Name"));
                        shgBean.setSHG_Aadhar(json.optString("SHG_Aadhar"));
                        shgList.add(shgBean);
                    }
                    ArrayList<String> shgNames = getSHGNames(shgList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList) {
        ArrayList<String> names = new ArrayList<>();
        for (SHGBean bean : shgList) {
            names.add(bean.getShgName());
        }
        return names;
    }

    /**
     * Posts the selected SHG's id; parseMemberMasterDataResponse fills sp_member from the reply.
     */
    private void callGetMemberData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Builds membersList from Member_Data. Each member is tagged with the VO and SHG selected at
     * parse time, because the reply carries only member fields. MEM_EXISTED later decides between
     * the full form and the activity-change view.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            membersList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    if (jsonArray.optJSONObject(0).optString("Status_Code") != null && !jsonArray.optJSONObject(0).optString("Status_Code").equals("100")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            MemberDetailsBean memberDetailsBean = new MemberDetailsBean();
                            memberDetailsBean.setMemberID(json.optString("Member_ID"));
                            memberDetailsBean.setMemberName(json.optString("Member_Name"));
                            memberDetailsBean.setAadhar(json.optString("Aadhar"));
                            memberDetailsBean.setAge(json.optString("Age"));
                            memberDetailsBean.setMobile(json.optString("Mobile"));
                            memberDetailsBean.setVoID(voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
                            memberDetailsBean.setShgID(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
                            memberDetailsBean.setVoName(voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoaName());
                            memberDetailsBean.setShgName(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgName());
                            memberDetailsBean.setIs_Eligible(json.optString("Is_Eligible"));
                            memberDetailsBean.setVillageName(json.optString("Village_Name"));
                            memberDetailsBean.setBank(json.optString("Bank"));
                            memberDetailsBean.setIFSC(json.optString("IFSC"));
                            memberDetailsBean.setAccount_no(json.optString("Account_no"));
                            memberDetailsBean.setBank_code(json.optString("Bank_code"));
                            memberDetailsBean.setBranch_Name(json.optString("Branch_Name"));
                            memberDetailsBean.setIs_SHG_Leader(json.optString("Status"));
                            memberDetailsBean.setMember_OS(json.optString("Member_OS"));
                            memberDetailsBean.setMEM_EXISTED(json.optString("MEM_EXISTED"));
                            memberDetailsBean.setActivity_CODE(json.optString("Activity_CODE"));
                            memberDetailsBean.setSubActivity_CODE(json.optString("SubActivity_CODE"));
                            membersList.add(memberDetailsBean);
                        }
                        ArrayList<String> memberNames = getMemberNames(membersList, false);
                        Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                    } else {
                        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
                        Helper.displayDialog(mActivity, jsonArray.optJSONObject(0).optString("Status"));
                    }
                } else {
                    ArrayList<String> memberNames = getMemberNames(membersList, false);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));

                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<MemberDetailsBean> membersList, boolean isAll) {
        ArrayList<String> names = new ArrayList<>();
        for (MemberDetailsBean bean : membersList) {
            names.add(bean.getMemberName());
        }
        return names;
    }

    private void callGetMemberDetailsService() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("MEMBER_ID", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Fetches the absent-member reasons with no parameters. The parser also stores them in the
     * application so later visits skip the call.
     */
    private void callGetReasonsMaster() {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseReasonMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Reason_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Reasons are keyed by Reason_ID. The id "2" selects the nominee path in onItemSelected,
     * prepareBiometricDataString and prepareAuthRequestBody.
     */
    private void parseReasonMasterResponse(String response) {
        try {
            reasonMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Reason_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Reason_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ReasonMaster master = new ReasonMaster();
                        master.setReasonID(json.optString("Reason_ID"));
                        master.setReasonName(json.optString("Reason_Name"));
                        reasonMasterList.add(master);
                    }
                    ArrayList<String> reasons = getReasons(reasonMasterList);
                    Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));
                    ((RRCApplication)getApplication()).setReasonsMasterData(reasonMasterList);
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getReasons(ArrayList<ReasonMaster> reasonMaster) {
        ArrayList<String> names = new ArrayList<>();
        for (ReasonMaster master : reasonMaster) {
            names.add(master.getReasonName());
        }
        return names;
    }

    /**
     * Fetches the bank list; parseBanksMasterResponse fills sp_member_banks and stores the list in
     * the application.
     */
    private void callGetBanksService() {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseBanksMasterResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Bank_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * BANK_CODE is stored as reasonID. getMemberBank matches it, and it is sent as BCODE and
     * MEMBER_BANK_CODE.
     */
    private void parseBanksMasterResponse(String response) {
        try {
            banksMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Bank_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Bank_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ReasonMaster master = new ReasonMaster();
                        master.setReasonID(json.optString("BANK_CODE"));
                        master.setReasonName(json.optString("BANK_NAME"));
                        banksMasterList.add(master);
                    }
                    ArrayList<String> reasons = getReasons(banksMasterList);
                    Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));
                    ((RRCApplication)getApplication()).setBanksMasterData(banksMasterList);
                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the branches of the bank chosen in sp_member_banks. When the member is marked present,
     * the branch is then preselected from the member's IFSC, or from the searched member's branch
     * code. This only works once the list is filled.
     */
    private void callGetBranchService() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseBranchsMasterResponse(response);
                    if (rb_member_yes.isChecked()) {
                        if(isDirectMemberBiometric) {
                            sp_member_branchs.setSelection(getMemberBranch(membersList.get(sp_member.getSelectedItemPosition() - 1).getIFSC()));
                        } else {
                            sp_member_branchs.setSelection(getMemberBranch(aadharMemberData.getMEMBER_BRANCH_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Branch_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        // The selected bank's code is the BCODE parameter. The bank spinner calls this only when
        // its position is above 0.
        hashMap.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Empties the branch spinner first, so branches of a previously chosen bank cannot remain.
     * IFSC is stored as reasonID; getMemberBranch matches it, and it is sent as IFSC or branch
     * code.
     */
    private void parseBranchsMasterResponse(String response) {
        try {
            branchMasterList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_member_branchs, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Branch_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Branch_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ReasonMaster master = new ReasonMaster();
                        master.setReasonID(json.optString("IFSC"));
                        master.setReasonName(json.optString("BRANCH_NAME"));
                        branchMasterList.add(master);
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
     * Loads the activity list into both activity spinners. In the spinner flow it then reselects
     * the saved activity of the selected member, which needs sp_member on a member row.
     */
    private void callGetActivityMaster() {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseActivityMasterResponse(response);
                    // The Aadhar mode calls this from findViews before any member exists, so the
                    // reselect runs only in the spinner flow.
                    if(isDirectMemberBiometric) {
                        if(!membersList.get(sp_member.getSelectedItemPosition() - 1 ).getActivity_CODE().equalsIgnoreCase("")) {
                            sp_activity_activity.setSelection(getPreviousActivity(membersList.get(sp_member.getSelectedItemPosition() - 1 ).getActivity_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Activity_Master_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Both activity spinners get the same names, so a position means the same activityMasterList
     * row in either view.
     */
    private void parseActivityMasterResponse(String response) {
        try {
            activityMasterList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Activity_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Activity_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ActivityBean master = new ActivityBean();
                        master.setMAJOR_ACTIVITY_CODE(json.optString("Activity_CODE"));
                        master.setMAJOR_ACTIVITY(json.optString("Activity_NAME"));
                        activityMasterList.add(master);
                    }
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

    private ArrayList<String> getActivityNames(ArrayList<ActivityBean> activityMasterList) {
        ArrayList<String> names = new ArrayList<>();
        for (ActivityBean bean : activityMasterList) {
            names.add(bean.getMAJOR_ACTIVITY());
        }
        return names;
    }

    /**
     * Fetches the sub-activities of the chosen activity. In the spinner flow the member's saved
     * sub-activity, when non-empty, is reselected after parsing.
     */
    private void callGetSubActivityMaster() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSubActivityMasterResponse(response);
                    if(isDirectMemberBiometric) {
                        if(!membersList.get(sp_member.getSelectedItemPosition() - 1 ).getSubActivity_CODE().equalsIgnoreCase("")) {
                            sp_sub_activity_activity.setSelection(getPreviousSubActivity(membersList.get(sp_member.getSelectedItemPosition() - 1 ).getSubActivity_CODE()));
                        }
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Sub_activity_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        // The new-biometric spinner wins when it is set; otherwise the activity-change spinner
        // supplies the code. Example: sp_activity at 0 and sp_activity_activity at 3 sends the
        // code at activityMasterList index 2.
        if (Helper.getSpinnerIndex(sp_activity) > 0) {
            hashMap.put("Activity_CODE", activityMasterList.get(Helper.getSpinnerIndex(sp_activity) - 1).getMAJOR_ACTIVITY_CODE());
        } else {
            hashMap.put("Activity_CODE", activityMasterList.get(Helper.getSpinnerIndex(sp_activity_activity) - 1).getMAJOR_ACTIVITY_CODE());
        }
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

    /**
     * Both sub-activity spinners are emptied, then refilled from the same list, keeping their
     * positions aligned with subActivityMasterList.
     */
    private void parseSubActivityMasterResponse(String response) {
        try {
            subActivityMasterList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_sub_activity, new ArrayList<String>(), getString(R.string.select_item));
            Helper.setSpinnerData(mActivity, sp_sub_activity_activity, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("SubActivity_Master")) {
                JSONArray jsonArray = jsonObject.optJSONArray("SubActivity_Master");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        ActivityBean master = new ActivityBean();
                        master.setMAJOR_ACTIVITY_CODE(json.optString("SubActivity_CODE"));
                        master.setMAJOR_ACTIVITY(json.optString("SubActivity_NAME"));
                        subActivityMasterList.add(master);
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Single handler for all spinners. Selections at position 0, the placeholder, are ignored,
     * except that sp_member at 0 hides the member section.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // A new VO resets the SHG spinner and clears the member section before loading that
            // VO's SHGs.
            case R.id.sp_vo:
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    clearMemberDetails();
                    callGetSHGDetails(sp_vo.getSelectedItemPosition());
                }
                break;

            // A new SHG resets the member spinner and clears the member section before loading its
            // members.
            case R.id.sp_shg:
                if (sp_shg.getSelectedItemPosition() > 0) {
                    sp_member.setSelection(0);
                    clearMemberDetails();
                    callGetMemberData();
                }
                break;

            // The bank list is refilled or fetched before prepopulateMemberData selects the
            // member's bank. While a fetch is pending, banksMasterList is empty and the lookup
            // selects the placeholder.
            case R.id.sp_member:
                if (sp_member.getSelectedItemPosition() > 0) {
                    if (banksMasterList != null && banksMasterList.size() != 0) {
                        ArrayList<String> reasons = getReasons(banksMasterList);
                        Helper.setSpinnerData(mActivity, sp_member_banks, reasons, getString(R.string.select_item));
                    } else {
                        callGetBanksService();
                    }
                    prepopulateMemberData();
                } else {
                    members_layout.setVisibility(View.GONE);
                }
                break;

            // Choosing a bank hides the IFSC row until a branch is chosen, then loads that bank's
            // branches.
            case R.id.sp_member_banks:
                if (sp_member_banks.getSelectedItemPosition() > 0) {
                    ifsc_code_layout.setVisibility(View.GONE);
                    callGetBranchService();
                }
                break;

            // The IFSC shown is the reasonID of the branch at position minus one.
            case R.id.sp_member_branchs:
                if (sp_member_branchs.getSelectedItemPosition() > 0) {
                    if (branchMasterList != null && branchMasterList.size() > 0) {
                        ifsc_code_layout.setVisibility(View.VISIBLE);
                        tv_ifsc_code.setText(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                    }
                }
                break;

            // An absent member's reason decides whose biometric is taken and which sections show.
            case R.id.sp_reasons:
                if (sp_reasons.getSelectedItemPosition() > 0) {
                    // reason "2": the nominee does the verification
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
                        // Bank, branch and account are cleared so the nominee's own details are
                        // entered instead of the member's.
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
                        String[] leaderDetails = getSHGLeaderDetails();
                        if (leaderDetails != null) {
                            lyt_shg_leader_available.setVisibility(View.VISIBLE);
                            shg_leader_name_layout.setVisibility(View.VISIBLE);
                            shg_leader_aadhar_layout.setVisibility(View.VISIBLE);
                            tv_shg_leader_name.setText(leaderDetails[0]);
                            tv_shg_leader_aadhar.setText(leaderDetails[1]);
                        }
                    }
                }
                break;

            // Picking another member as eKYC giver shows that member's name and Aadhar.
            // prepareAuthRequestBody reads tv_shg_leader_aadhar, so this Aadhar replaces the
            // leader's as the uid.
            case R.id.sp_member_leader:
                if (sp_member_leader.getSelectedItemPosition() > 0) {
                    tv_shg_leader_name.setText(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberName());
                    tv_shg_leader_aadhar.setText(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getAadhar());
                }
                break;

            // Either activity spinner starts a sub-activity load; callGetSubActivityMaster decides
            // whose code to send.
            case R.id.sp_activity:
                if (sp_activity.getSelectedItemPosition() > 0) {
                    callGetSubActivityMaster();
                }
                break;

            case R.id.sp_activity_activity:
                if (sp_activity.getSelectedItemPosition() > 0 || sp_activity_activity.getSelectedItemPosition() > 0) {
                    callGetSubActivityMaster();
                }
                break;
        }
    }

    private boolean isMemberSHGLeader(int position) {
        boolean isLeader = false;
        for (MemberDetailsBean member : membersList) {
            if (member.getIs_SHG_Leader().equals("Y")) {
                return false;
            }
        }
        return isLeader;
    }

    /**
     * Returns the leader name and Aadhar of the selected SHG row. When its stored Aadhar is empty,
     * both entries stay null.
     */
    private String[] getSHGLeaderDetails() {
        String[] details = new String[2];
        if (!shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Aadhar().equals("")) {
            details[0] = shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Leader_Name();
            details[1] = shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Aadhar();
        }
        return details;
    }


    /**
     * Hides every member-dependent section and empties sp_member. membersList stays null until the
     * next member reply.
     */
    private void clearMemberDetails() {
        members_layout.setVisibility(View.GONE);
        nominee_shgleader_layout.setVisibility(View.GONE);
        passbook_layout.setVisibility(View.GONE);
        biometric_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        lyt_activity_change.setVisibility(View.GONE);
        member_bank_available_layout.setVisibility(View.GONE);
        membersList = null;
        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
    }


    /**
     * Resets biometric and photo state for each newly chosen member, then fills the form. In the
     * spinner flow, a member whose MEM_EXISTED is EXISTING gets the activity-change view instead.
     */
    private void prepopulateMemberData() {
        isBioAuthenticated = false;
        imageStr = "";
        iv_nominee_passbook.setImageResource(android.R.drawable.ic_menu_camera);
        if(isDirectMemberBiometric) {
            MemberDetailsBean member = membersList.get(sp_member.getSelectedItemPosition() - 1);
            // New members get the full form. All four radio groups are cleared, and every
            // follow-up section stays hidden until availability is answered.
            if (member != null && !member.getMEM_EXISTED().equalsIgnoreCase("EXISTING")) {
                tv_name.setText(member.getMemberName());
                tv_age.setText(member.getAge());
                tv_village.setText(member.getVillageName());
                tv_aadhar.setText(Helper.getMaskedAadharNo(member.getAadhar()));
                tv_phone_no.setText(member.getMobile());
                tv_member_account_no.setText(member.getAccount_no());
                tv_amount.setText("Rs. " + member.getMember_OS());
                // Bank and branch are preselected by code. The branch only matches if that bank's
                // branches are already loaded; callGetBranchService repeats the selection after
                // loading.
                sp_member_banks.setSelection(getMemberBank(member.getBank_code()));
                sp_member_branchs.setSelection(getMemberBranch(member.getIFSC()));

                rg_aadhar.clearCheck();
                rg_member.clearCheck();
                rg_member_leader.clearCheck();
                rgbankCorrect.clearCheck();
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
                member_bank_available_layout.setVisibility(View.GONE);
            } else {
                populateMemberDataForActivityChange(member);
            }
        } else {
            // In the Aadhar mode the member is taken as present. clearCheck first ensures that
            // setChecked on rb_member_yes changes the state and runs the rg_member listener. That
            // listener shows the bank, passbook and biometric sections and preselects bank and
            // branch from aadharMemberData.
            if(aadharMemberData != null) {
                try {
                    tv_name.setText(aadharMemberData.getMember_Name());
                    tv_aadhar.setText(Helper.getMaskedAadharNo(aadharMemberData.getMEMBER_UID()));
                    tv_phone_no.setText(aadharMemberData.getMobile());
                    tv_member_account_no.setText(aadharMemberData.getMEMBER_ACCOUNT_NO());
                    tv_amount.setText("Rs. " + aadharMemberData.getMember_OS());
                    rg_member.clearCheck();
                    rb_member_yes.setChecked(true);
                    members_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    member_available_layout.setVisibility(View.GONE);
                }catch (Exception ex){
                    Log.d(TAG,"Exce :"+ex.getMessage());
                }
                }
            }
        }


        /**
         * Shows a read-only summary of an existing member and only the activity and sub-activity
         * spinners. clickSubmit sees this visible view and sends an activity update instead of a
         * biometric record.
         */
        private void populateMemberDataForActivityChange (MemberDetailsBean member){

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
            member_bank_available_layout.setVisibility(View.GONE);
            lyt_activity_change.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tv_name_activity)).setText(member.getMemberName());
            ((TextView) findViewById(R.id.tv_age_activity)).setText(member.getAge());
            ((TextView) findViewById(R.id.tv_village_activity)).setText(member.getVillageName());
            ((TextView) findViewById(R.id.tv_aadhar_activity)).setText(Helper.getMaskedAadharNo(member.getAadhar()));
            ((TextView) findViewById(R.id.tv_account_no_activity)).setText(member.getAccount_no());
            ((TextView) findViewById(R.id.tv_bank_name_activity)).setText(member.getBank());
            ((TextView) findViewById(R.id.tv_branch_name_activity)).setText(member.getBranch_Name());

            // Without a cached activity list, the fetch callback does the reselect. Otherwise both
            // spinners are set now; the sub-activity matches only if subActivityMasterList is
            // already loaded.
            if (activityMasterList.size() == 0) {
                callGetActivityMaster();
            } else {
                sp_activity_activity.setSelection(getPreviousActivity(member.getActivity_CODE()));
                sp_sub_activity_activity.setSelection(getPreviousSubActivity((member.getSubActivity_CODE())));
            }

        }

        /**
         * Maps an activity code to a spinner position: list index plus one for the placeholder, or
         * 0 when absent. Example: a code found at index 2 returns 3. The comparison ignores case.
         */
        private int getPreviousActivity(String activity_code){
            for(int i=0;i<activityMasterList.size();i++){
                if(activityMasterList.get(i).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(activity_code)) {
                    return i+1;
                }
            }
            return 0;
        }

        /**
         * Same mapping over subActivityMasterList, returning index plus one or 0.
         */
        private int getPreviousSubActivity(String subactivity_code){
            for(int i=0;i<subActivityMasterList.size();i++){
                if(subActivityMasterList.get(i).getMAJOR_ACTIVITY_CODE().equalsIgnoreCase(subactivity_code)) {
                    return i+1;
                }
            }
            return 0;
        }

        /**
         * Spinner position for a bank code, matched exactly against each reasonID. It returns 0
         * when the code is not found or the list is empty.
         */
        private int getMemberBank (String bankCode){
            for (int i = 0; i < banksMasterList.size(); i++) {
                if (bankCode.equals(banksMasterList.get(i).getReasonID())) {
                    return i + 1;
                }
            }
            return 0;
        }


        /**
         * Spinner position for an IFSC within the branch list currently loaded. 0 selects the
         * placeholder.
         */
        private int getMemberBranch (String ifsc_code){
            for (int i = 0; i < branchMasterList.size(); i++) {
                if (ifsc_code.equals(branchMasterList.get(i).getReasonID())) {
                    return i + 1;
                }
            }
            return 0;
        }


        /**
         * An empty search box does nothing. Otherwise the previous result and submit button are
         * hidden before the search.
         */
        public void clickSearch (View view){
            if (!et_search_aadhar.getText().toString().isEmpty()) {
                members_layout.setVisibility(View.GONE);
                btn_submit.setVisibility(View.GONE);
                callSearchAadhar();
            }
        }

        /**
         * Routes submit by mode and view. Existing members in the spinner flow send an activity
         * update. A present member has the account checked before the insert, while an absent one
         * is inserted directly. The Aadhar flow is account-checked after its own validation.
         */
        public void clickSubmit (View view){

            if (isDirectMemberBiometric) {
                if (lyt_activity_change.getVisibility() == View.GONE) {
                    if (validateEntries()) {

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
                if(validateAadharBiometric()) {
                    checkAccountNumber();
                }
            }
        }

        /**
         * An empty request string means the builder threw, so nothing is sent. Success is
         * recognised by the word Successfully in the reply; its OK button resets the form through
         * clearAll.
         */
        private void insertActivityUpdateData () {
            String strRequest = prepareActivityUpdateString();
            if (strRequest.equals("")) {
                Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
                return;
            }
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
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
                public void onError(int statusCode, String errorMsg) {
                    Log.d(TAG, "error :" + errorMsg);
                    Helper.AlertMsg(mActivity, errorMsg);
                }
            }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_UpdateMemberData_Aasara, Constant.METHOD_POST, strRequest, true, getResources().getString(R.string.please_wait));
            restService.execute();
        }


        /**
         * Builds the update JSON from the selected member and the activity-change spinners.
         * validateActivityChangeFields has already ensured both positions are above 0.
         */
        private String prepareActivityUpdateString () {
            String Result = "";


            try {
                MemberDetailsBean member = membersList.get(sp_member.getSelectedItemPosition() - 1);

                JSONObject obj = new JSONObject();
                obj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
                obj.put("SHG_ID", member.getShgID());
                obj.put("Member_ID", member.getMemberID());
                obj.put("Activity_CODE", activityMasterList.get(sp_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
                obj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());

                Result = obj.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (StackOverflowError ignored) {
            }
            return Result;
        }

        /**
         * Asks the server to validate bank, branch and account number. A reply that is exactly a
         * quoted empty string and a newline means valid, and the insert for the current mode
         * follows. Any other text is an error, shown on the account field when the member is
         * present.
         */
        private void checkAccountNumber () {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("\"\"\n")) {
                    if (rb_member_yes.isChecked()) {
                        Helper.setETError(tv_member_account_no, response);
                    } else {
                        Helper.AlertMsg(mActivity, response);
                    }
                } else {
                    if(isDirectMemberBiometric) {
                        insertBiometricData();
                    } else {
                        insertBiometricByAadharData();
                    }
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_AccountValidation_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        // A present member sends the edited bank, branch and account. Otherwise the placeholders
        // "0" and the member's stored account are sent.
        if (rb_member_yes.isChecked()) {
            hashMap.put("BCODE", banksMasterList.get(Helper.getSpinnerIndex(sp_member_banks) - 1).getReasonID());
            hashMap.put("IFSC", branchMasterList.get(Helper.getSpinnerIndex(sp_member_branchs) - 1).getReasonID());
            hashMap.put("Accno", Helper.getETValue(tv_member_account_no));
        } else {
            hashMap.put("BCODE", "0");
            hashMap.put("IFSC", "0");
            hashMap.put("Accno", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getAccount_no());
        }

        // Ids come from the spinners in the spinner flow and from the search result in the Aadhar
        // mode.
        if(isDirectMemberBiometric) {
            hashMap.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
            hashMap.put("MEMBER_ID", membersList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
        } else {
            hashMap.put("SHG_ID", aadharMemberData.getSHG_ID());
            hashMap.put("MEMBER_ID", aadharMemberData.getMember_ID());
        }
        restService.setParams(hashMap);
        restService.setContentType("application/x-www-form-urlencoded");
        restService.execute();
    }

        /**
         * Checks run in order and stop at the first failure, which is reported on the field or in
         * an alert. The phone number is checked before any branch.
         */
        private boolean validateEntries () {

            if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
                Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
                return false;
            } else if (rg_member.getCheckedRadioButtonId() == -1 && member_available_layout.getVisibility() == View.VISIBLE) {
                Helper.AlertMsg(this, getString(R.string.check_member));
                return false;
            }
            else if (rb_member_no.isChecked() && sp_reasons.getSelectedItemPosition() == 0) {
                Helper.setSPError(this, sp_reasons);
                return false;
            } else if (rb_member_yes.isChecked()) {
                if (!cb_biometric_consent_message.isChecked()) {
                    Helper.AlertMsg(mActivity, getString(R.string.select_consent));
                    return false;
                } else if (!isBioAuthenticated) {
                    Helper.AlertMsg(this, getString(R.string.capture_biometric));
                    return false;
                } else if (rb_BankCorrect_no.isChecked() && imageStr.isEmpty()) {
                    Helper.AlertMsg(this, getString(R.string.capture_photo));
                    return false;
                }else if (rgbankCorrect.getCheckedRadioButtonId() == -1) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.is_bank_details_correct));
                    return false;
                } else if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
                    Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
                    return false;
                } else if (tv_member_account_no.getText().toString().equals("")) {
                    Helper.setETError(tv_member_account_no, getString(R.string.please_enter) + " " + getString(R.string.account_no));
                    return false;
                } else if (sp_member_banks.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
                    return false;
                } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
                    return false;
                } else if (sp_activity.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
                    return false;
                } else if (sp_sub_activity.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
                    return false;
                }
            } else if (rb_member_no.isChecked()) {
                if (sp_reasons.getSelectedItemPosition() == 0) {
                    Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.reasons));
                    return false;
                } else if (!cb_biometric_consent_message.isChecked()) {
                    Helper.AlertMsg(mActivity, getString(R.string.select_consent));
                    return false;
                } else if (!isBioAuthenticated) {
                    Helper.AlertMsg(this, getString(R.string.capture_biometric));
                    return false;
                } else if (sp_reasons.getSelectedItemPosition() == 2) {
                    if (imageStr.isEmpty()) {
                        Helper.AlertMsg(this, getString(R.string.capture_photo));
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
                        Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
                        return false;
                    } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
                        Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
                        return false;
                    }
                }
            }
            return true;
        }

    /**
     * Both activity-change spinners must be past the placeholder, because
     * prepareActivityUpdateString reads them at position minus one.
     */
    private boolean validateActivityChangeFields () {

        if (sp_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
            return false;
        } else if (sp_sub_activity_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
            return false;
        }
        return true;
    }

    /**
     * Aadhar-mode checks, where a photo is always required. Reason ids 3, 5 and 6 from the search
     * result skip consent and biometric; for those same ids the request reports
     * is_Biometric_Matched as N.
     */
    private boolean validateAadharBiometric () {
        if (tv_phone_no.getText().length() < 10) {
            Helper.setETError(tv_phone_no);
            return false;
        } else if (imageStr.isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.capture_photo));
            return false;
        } else if (tv_phone_no.getText().length() < 10 || !Helper.isValidMobile(tv_phone_no)) {
            Helper.setETError(tv_phone_no, getString(R.string.please_enter) + " " + getString(R.string.phone_no));
            return false;
        } else if (tv_member_account_no.getText().toString().equals("")) {
            Helper.setETError(tv_member_account_no, getString(R.string.please_enter) + " " + getString(R.string.account_no));
            return false;
        } else if (sp_member_banks.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.bank_name));
            return false;
        } else if (sp_member_branchs.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.branch_name));
            return false;
        } else if (sp_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.activity_type));
            return false;
        } else if (sp_sub_activity.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.sub_activity));
            return false;
        } else if (!aadharMemberData.getReason_ID().equals("3") && !aadharMemberData.getReason_ID().equals("5") && !aadharMemberData.getReason_ID().equals("6")) {
            if (!cb_biometric_consent_message.isChecked()) {
                Helper.AlertMsg(mActivity, getString(R.string.select_consent));
                return false;
            } else if (!isBioAuthenticated) {
                Helper.AlertMsg(this, getString(R.string.capture_biometric));
                return false;
            }
        }
        return true;
    }

    /**
     * Posts the Aadhar-mode record to the migrated-member endpoint. Empty requests and replies are
     * handled as in insertBiometricData.
     */
    private void insertBiometricByAadharData() {
        String strRequest = prepareBiometricByAadharDataString();
        if (strRequest.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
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
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_InsertMigratedMemberData_Aasara, Constant.METHOD_POST, strRequest, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Builds the Aadhar-mode JSON from the search result plus the edited bank, account, activity
     * codes and photo. Is_Edit compares the bank fields with the stored ones.
     */
    private String prepareBiometricByAadharDataString() {
        String Result = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            obj.put("VO_ID", aadharMemberData.getVO_ID());
            obj.put("SHG_ID", aadharMemberData.getSHG_ID());
            obj.put("Member_ID", aadharMemberData.getMember_ID());
            obj.put("Aadhar_No", aadharMemberData.getMEMBER_UID());
            // For reasons 3, 5 and 6 the flag is N whatever isBioAuthenticated holds, because
            // validation lets these submit without a capture.
            if (aadharMemberData.getReason_ID().equals("3") || aadharMemberData.getReason_ID().equals("5") || aadharMemberData.getReason_ID().equals("6")) {
                obj.put("is_Biometric_Matched", "N");
            } else {
                obj.put("is_Biometric_Matched", isBioAuthenticated ? "Y" : "N");
            }
            obj.put("Reason_ID", aadharMemberData.getReason_ID());
            obj.put("Mobile_Number", tv_phone_no.getText().toString());
            obj.put("Gps", LOCATION_ADDRESS);
            obj.put("Member_Name", aadharMemberData.getMember_Name());
            obj.put("Member_OS", aadharMemberData.getMember_OS());
            obj.put("Is_Aadhar_Correct", "Y");
            obj.put("Is_Member_Available", "Y");
            obj.put("MEMBER_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
            obj.put("MEMBER_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
            obj.put("MEMBER_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
            obj.put("EKYCDoneby", "Self");
            obj.put("Image", imageStr);
            obj.put("Activity_CODE", activityMasterList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            obj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
            obj.put("Is_Edit", getIsMemberEdited(null,aadharMemberData));
            obj.put("device_id", DEVICE_MACID);
            obj.put("serial_no", DEVICE_SERIAL_NO);
            obj.put("IsBankDetailsCorrect",rb_BankCorrect_yes.isChecked()?"Y":"N");

            Result = obj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (StackOverflowError ignored) {
        }
        return Result;
    }

    /**
     * Posts the spinner-flow record. An empty string from the builder means an exception and stops
     * the send; a reply without Successfully is shown as an error.
     */
    private void insertBiometricData () {
        String strRequest = prepareBiometricDataString();
        if (strRequest.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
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
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_InsertBiomtricMemberData_Aasara, Constant.METHOD_POST, strRequest, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Builds the spinner-flow JSON for the selected member, choosing the branch from the checked
     * radio. Aadhar-incorrect sends no bank data. Absent sends the member's stored bank with
     * nominee or leader details. Present sends edited bank data, activity codes and the photo.
     */
    private String prepareBiometricDataString () {
        String Result = "";
        try {
            MemberDetailsBean member = membersList.get(sp_member.getSelectedItemPosition() - 1);

            JSONObject obj = new JSONObject();
            obj.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            obj.put("VO_ID", member.getVoID());
            obj.put("SHG_ID", member.getShgID());
            obj.put("Member_ID", member.getMemberID());
            obj.put("Aadhar_No", member.getAadhar());
            obj.put("is_Biometric_Matched", isBioAuthenticated ? "Y" : "N");
            obj.put("Reason_ID", "");
            obj.put("Mobile_Number", tv_phone_no.getText().toString());
            obj.put("Gps", LOCATION_ADDRESS);
            obj.put("Member_Name", member.getMemberName());
            obj.put("Member_OS", member.getMember_OS());
            obj.put("device_id", DEVICE_MACID);
            obj.put("serial_no", DEVICE_SERIAL_NO);

            if (rb_aadhar_no.isChecked()) {
                obj.put("Is_Aadhar_Correct", "N");
                obj.put("Image", "");
                obj.put("Is_Member_Available", "");
            } else if (rb_member_no.isChecked()) {
                obj.put("Is_Aadhar_Correct", "Y");
                obj.put("Is_Member_Available", "N");
                obj.put("Reason_ID", reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID());
                obj.put("MEMBER_BANK_CODE", member.getBank_code());
                obj.put("MEMBER_BRANCH_CODE", member.getIFSC());
                obj.put("MEMBER_ACCOUNT_NO", member.getAccount_no());
                obj.put("Activity_CODE", "");
                obj.put("SubActivity_CODE", "");
                // Reason "2": the bank, branch and account fields hold the nominee's details and
                // are sent as NOMINEE_ fields, with Nominee as eKYC giver.
                if (reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID().equals("2")) {
                    obj.put("NOMINEE_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
                    obj.put("NOMINEE_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                    obj.put("NOMINEE_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
                    obj.put("NOMINEE_Name", Helper.getETValue(tv_nominee_name));
                    obj.put("NOMINEE_MOBILE_NUM", Helper.getETValue(tv_nominee_phone_no));
                    obj.put("NOMINEE_UID", Helper.getETValue(tv_nominee_aadhar));
                    obj.put("EKYCDoneby", "Nominee");
                    obj.put("Image", imageStr);
                } else {
                    obj.put("Image", "");
                    // When the leader is marked absent, EKYCDoneby carries the member id picked in
                    // sp_member_leader instead of a label.
                    if (rg_member_leader.getCheckedRadioButtonId() == R.id.rb_member_leader_no) {
                        obj.put("EKYCDoneby", allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberID());
                    } else {
                        obj.put("EKYCDoneby", "SHG Leader");
                    }
                }
                obj.put("Is_Edit", "N");
            } else if (rb_member_yes.isChecked()) {
                obj.put("Is_Aadhar_Correct", "Y");
                obj.put("Image", imageStr);
                obj.put("Is_Member_Available", "Y");
                obj.put("MEMBER_BANK_CODE", banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID());
                obj.put("MEMBER_BRANCH_CODE", branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID());
                obj.put("MEMBER_ACCOUNT_NO", Helper.getETValue(tv_member_account_no));
                obj.put("EKYCDoneby", "Self");
                obj.put("Image", imageStr);
                obj.put("Activity_CODE", activityMasterList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
                obj.put("SubActivity_CODE", subActivityMasterList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
                // Is_Edit is Y when account, bank or branch differ from the member's stored
                // values.
                obj.put("Is_Edit", getIsMemberEdited(member,null));
                obj.put("IsBankDetailsCorrect",rb_BankCorrect_yes.isChecked()?"Y":"N");
            }
            Result = obj.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (StackOverflowError ignored) {
        }
        return Result;
    }


    /**
     * Returns Y when the form's account, bank or branch differs from the stored record. It checks
     * the member bean when given, else the search result. Example: stored account 123 and typed
     * 124 gives Y before the bank is compared. Any exception, such as no bank selected, gives N.
     */
    private String getIsMemberEdited (MemberDetailsBean bean, AasaraMemberBean aadhar) {
        try {
            if (bean != null) {

                if (!bean.getAccount_no().equals(Helper.getETValue(tv_member_account_no))) {
                    return "Y";
                }

                if (!bean.getBank_code().equals(banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                }
                if (!bean.getIFSC().equals(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                }
                return "N";
            } else if (aadhar != null) {

                if (!aadhar.getMEMBER_ACCOUNT_NO().equals(Helper.getETValue(tv_member_account_no))) {
                    return "Y";
                }

                if (!aadhar.getMEMBER_BANK_CODE().equals(banksMasterList.get(sp_member_banks.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                }
                if (!aadhar.getMEMBER_BRANCH_CODE().equals(branchMasterList.get(sp_member_branchs.getSelectedItemPosition() - 1).getReasonID())) {
                    return "Y";
                }
            }
        } catch (Exception ex) {

        }
        return "N";
    }

    /**
     * Looks up a member by the Aadhar typed in the search box. The parser fills aadharMemberData
     * and the form.
     */
    private void callSearchAadhar () {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAadharSearchResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                Log.d(TAG, "error :" + errorMsg);
                Helper.AlertMsg(mActivity, errorMsg);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Migrated_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Aadhar_ID", et_search_aadhar.getText().toString());
        restService.setParams(hashMap);
        restService.execute();
    }

    /**
     * Only the first Member_Data row is used. A Status_Code of "100" shows the server's Status
     * text, an empty array hides the member sections, and a missing key shows no-member-found.
     * Reason_Id later decides whether a biometric is required.
     */
    private void parseAadharSearchResponse (String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("Member_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject json = jsonArray.optJSONObject(0);
                    if (json != null && !json.optString("Status_Code").equals("100")) {
                        aadharMemberData = new AasaraMemberBean();
                        aadharMemberData.setVillage_ID(json.optString("Village_ID"));
                        aadharMemberData.setVillage_Name(json.optString("Village_Name"));
                        aadharMemberData.setAge(json.optString("Age"));
                        aadharMemberData.setVO_ID(json.optString("VO_ID"));
                        aadharMemberData.setSHG_ID(json.optString("SHG_ID"));
                        aadharMemberData.setMember_ID(json.optString("Member_ID"));
                        aadharMemberData.setEKYCDoneby(json.optString("EKYCDoneby"));
                        aadharMemberData.setMember_Name(json.optString("Member_Name"));
                        aadharMemberData.setMobile(json.optString("Mobile"));
                        aadharMemberData.setMEMBER_UID(json.optString("MEMBER_UID"));
                        aadharMemberData.setMEMBER_BANK_CODE(json.optString("MEMBER_BANK_CODE"));
                        aadharMemberData.setBank(json.optString("Bank"));
                        aadharMemberData.setMEMBER_BRANCH_CODE(json.optString("MEMBER_BRANCH_CODE"));
                        aadharMemberData.setMEMBER_ACCOUNT_NO(json.optString("MEMBER_ACCOUNT_NO"));
                        aadharMemberData.setNOMINEE_Name(json.optString("NOMINEE_Name"));
                        aadharMemberData.setNOMINEE_MOBILE_NUM(json.optString("NOMINEE_MOBILE_NUM"));
                        aadharMemberData.setMEM_CURRENT_STATUS(json.optString("MEM_CURRENT_STATUS"));
                        aadharMemberData.setMember_OS(json.optString("Member_OS"));
                        aadharMemberData.setNOMINEE_UID(json.optString("NOMINEE_UID"));
                        aadharMemberData.setNOMINEE_BANK_CODE(json.optString("NOMINEE_BANK_CODE"));
                        aadharMemberData.setNOMINEE_BRANCH_CODE(json.optString("NOMINEE_BRANCH_CODE"));
                        aadharMemberData.setNOMINEE_ACCOUNT_NO(json.optString("NOMINEE_ACCOUNT_NO"));
                        aadharMemberData.setActivity_CODE(json.optString("Activity_CODE"));
                        aadharMemberData.setSubActivity_CODE(json.optString("SubActivity_CODE"));
                        aadharMemberData.setMEMBER_BRANCH_Name(json.optString("MEMBER_BRANCH_Name"));
                        aadharMemberData.setNOMINEE_BANK_Name(json.optString("NOMINEE_BANK_Name"));
                        aadharMemberData.setNOMINEE_BRANCH_name(json.optString("NOMINEE_BRANCH_name"));
                        aadharMemberData.setStatus(json.optString("Status"));
                        aadharMemberData.setActivity_Name(json.optString("Activity_Name"));
                        aadharMemberData.setSubActivity_Name(json.optString("SubActivity_Name"));
                        aadharMemberData.setCluster_id(json.optString("cluster_id"));
                        aadharMemberData.setReason_ID(json.optString("Reason_Id"));
                        // Sections are shown, and prepopulateMemberData runs only after
                        // aadharMemberData is set, because it reads that field in this mode.
                        members_layout.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        prepopulateMemberData();
                    } else {
                        Helper.displayDialog(mActivity, json.optString("Status"));
                    }
                } else {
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
     * Resets the form after a successful submit: texts, photo, biometric flag, location and
     * spinner positions. Clearing gpsData makes the next photo or capture ask GPSActivity for a
     * new location.
     */
    private void clearAll () {
        tv_name.setText("");
        tv_phone_no.setText("");
        tv_aadhar.setText("");
        tv_village.setText("");
        tv_age.setText("");
        et_search_aadhar.setText("");
        imageStr = "";
        image_PATH = "";
        isBioAuthenticated = false;

        // Resetting sp_shg reaches onItemSelected with the placeholder, which that case ignores.
        // Resetting sp_member reaches the branch that hides members_layout.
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
     * Requires consent, then a location inside the expected state. LOCATION_STATE starts null, so
     * the first capture always goes through GPSActivity. Later ones open the device selector
     * directly while a location is held and its state still matches.
     */
    public void clickCaptureFingerprint (View view){
        if(cb_biometric_consent_message.isChecked()) {
            if (gpsData == null || gpsData.equals("") || !"Andhra Pradesh".equalsIgnoreCase(LOCATION_STATE)) {
                Intent intent = new Intent(this, GPSActivity.class);
                intent.putExtra("PROVIDER", "network");
                startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
            } else {
                callDeviceSelector();
            }
        } else {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
        }
    }

    /**
     * Dialog with one button per device. Each stores its number in IsStarTekDeviceSelected before
     * launching capture, so result handling and error texts match the device. Every capture
     * returns under request code 2.
     */
    private void callDeviceSelector () {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button starTekDevice = (Button) dialog.findViewById(R.id.starttek_device);
        Button mantraDevice = (Button) dialog.findViewById(R.id.myntra_device);
        Button nextDevice = (Button) dialog.findViewById(R.id.next_device);
        Button irishDevice = (Button) dialog.findViewById(R.id.irish_device);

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

    /**
     * Fingerprint capture through the RD service capture action with getPIDOptions.
     * startActivityForResult throws when no app handles the action, and the catch shows the device
     * error.
     */
    private void captureMantraFingerPrint () {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    /**
     * Same intent and options as captureMantraFingerPrint; only the error text differs.
     */
    private void captureNextFingerPrint () {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Iris capture uses the iris capture action with getIrishPIDOptions, which asks for one iris
     * and no fingers.
     */
    private void captureIrishieldData () {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device_irish));
        }
    }


    /**
     * Serialises fixed PID options with the Simple XML Persister: fCount 1, iCount and pCount 0,
     * format 0, pidVer 2.0, and env from Constant. Returns null if serialisation throws.
     */
    private String getPIDOptions () {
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

            String dataXML = writer.toString();
            return dataXML;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }

    /**
     * Iris variant of getPIDOptions: iCount 1, fCount 0, plus an empty wadh.
     */
    private String getIrishPIDOptions () {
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

            String dataXML = writer.toString();
            return dataXML;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        return null;
    }


    /**
     * A photo needs a location first, but not the state check used for biometric capture. With a
     * location already held, it opens the camera directly.
     */
    public void clickCapturePhoto (View view){
            if (gpsData == null || gpsData.equals("")) {
                Intent intent = new Intent(this, GPSActivity.class);
                intent.putExtra("PROVIDER", "network");
                startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE);
            } else {
                openCamera();
            }
    }

    /**
     * Launches the camera only when an app handles the capture intent, telling it to write to
     * createImageFile's file through a content URI. The authority must match a FileProvider
     * declared for the app, or getUriForFile throws.
     */
    private void openCamera () {
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoCaptureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Error occurred while creating the File
                }

                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", photoFile);
                    photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(photoCaptureIntent, CAMERA_REQUEST_CODE);
                }
            }
    }

    /**
     * Always the same file in the app's external Pictures directory, so each capture overwrites
     * the last. imageFilePath is kept for saveAndPreviewCameraImage.
     */
    private File createImageFile () throws IOException {


            File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"Picture.jpg");
            imageFilePath = image.getAbsolutePath();
            return image;

    }

    /**
     * Capture for device 1 uses the DOM-built options from createPidOptXML instead of
     * getPIDOptions.
     */
    private void captureFingerPrint () {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(this, getResources().getString(R.string.error_connect_device));
        }
    }


    /**
     * Handles all results: locations and photos in the first block, then RD service replies keyed
     * by request code. Any exception is only printed.
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        try{

            // Only OK results that carry data reach the location and camera handling here.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Both location codes store the location and its time. If camera permission is
                // granted, they resolve the state and continue to the camera or the device
                // selector.
                if(GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode){
                    gpsData = intent.getExtras().getString("gps_data");
                    dateTimeFromGPS = intent.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);

                    askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            // gpsData is split at the first '-'; example "16.5-80.6" gives
                            // latitude 16.5 and longitude 80.6. getCompleteAddressString also sets
                            // LOCATION_ADDRESS.
                            LOCATION_STATE = getCompleteAddressString(Double.parseDouble(gpsData.substring(0, gpsData.indexOf("-"))), Double.parseDouble(gpsData.substring(gpsData.indexOf("-") + 1)));
                            if (GPS_LOCATION_REQUEST_CODE == requestCode) {
                                openCamera();
                            } else if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                                // Biometric capture outside the state named here is refused with a
                                // dialog.
                                if (LOCATION_STATE.equalsIgnoreCase("Andhra Pradesh")) {
                                    callDeviceSelector();
                                } else {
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

            // Camera apps given EXTRA_OUTPUT may return no intent, so an OK camera result without
            // data is saved here too. Other OK results without data report missing scan data.
            if (intent == null) { // RESULT NULL
                if (requestCode == 3) {
                    showMessageDialogue( "No change in setting!", "Message");
                }  else if(requestCode == CAMERA_REQUEST_CODE && Activity.RESULT_OK == resultCode){
                    saveAndPreviewCameraImage();
                } else if (resultCode == Activity.RESULT_OK) {
                    showMessageDialogue( "Scan Data Missing!", "Message");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
                if (resultCode == Activity.RESULT_OK) { // RESULT OK

                    // Fingerprint INFO reply: readiness is read from RD_SERVICE_INFO, testing
                    // NOTREADY first because it contains READY. Device details are parsed, then
                    // the next found package is queried. Example with 3 packages: replies move
                    // listCount to 1, 2 and 3, and the third reply ends the chain.
                    if (requestCode == 9000) {
                        String RDServiceStr = intent.getStringExtra("RD_SERVICE_INFO");

                        if (RDServiceStr != null && (RDServiceStr.contains("NOTREADY"))) {
                            isRDReady = false;
                        } else if (RDServiceStr != null && (RDServiceStr.contains("READY"))) {
                            isRDReady = true;
                        }
                        String Dev = intent.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(Dev);

                        // listCount counts INFO replies received; once it reaches foundPackCount
                        // no further query is made.
                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            String pkcStr = ((ResolveInfo) list.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            foundPackName = pkcStr;
                            Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            i.setPackage(pkcStr);
                            startActivityForResult(i, 9000);
                        }
                    } else if (requestCode == 8000) {
                        String RDServiceStr = intent.getStringExtra("RD_SERVICE_INFO");

                        if (RDServiceStr != null && (RDServiceStr.contains("NOTREADY"))) {
                            isRDReady = false;
                        } else if (RDServiceStr != null && (RDServiceStr.contains("READY"))) {
                            isRDReady = true;
                        }
                        String Dev = intent.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(Dev);

                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            String pkcStr = ((ResolveInfo) listIrish.get(listCount)).activityInfo.applicationInfo.packageName.trim();
                            foundPackName = pkcStr;

                            Intent i = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            i.setPackage(pkcStr);
                            startActivityForResult(i, 8000);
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
                        String RDServiceStr = intent.getStringExtra("RD_SERVICE_INFO");
                        if (RDServiceStr != null) {
                            showMessageDialogue( RDServiceStr, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue( "NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }

                        String DevStr = intent.getStringExtra("DEVICE_INFO");
                        if (DevStr != null) {
                            showMessageDialogue( DevStr, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue( "NULL STRING RETURNED", "DEVICE INFO XML");
                        }
                    } else if (requestCode == 2) { // SCAN CAPTURE
                        String pidDataStr = intent.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(pidDataStr);

                    } else if (requestCode == 13) {
                        String ClaimStr = intent.getStringExtra("CLAIM");
                        if (ClaimStr != null) {
                            showMessageDialogue( ClaimStr, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) {
                        String ReleaseStr = intent.getStringExtra("RELEASE");
                        if (ReleaseStr != null) {
                            showMessageDialogue( ReleaseStr, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) {
                        String SetRegStr = intent.getStringExtra("SET_REG");
                        if (SetRegStr != null) {
                            showMessageDialogue( SetRegStr, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) {
                        String GetRegStr = intent.getStringExtra("GET_REG");
                        if (GetRegStr != null) {
                            showMessageDialogue( GetRegStr, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) {
                        String RevokeRegStr = intent.getStringExtra("REVOKEREG");
                        if (RevokeRegStr != null) {
                            showMessageDialogue( RevokeRegStr, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) {
                        String LinkStr = intent.getStringExtra("SETLINKS");
                        if (LinkStr != null) {
                            showMessageDialogue( LinkStr, "SET LINK RESULT");
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) { // RESULT FAILED
                    showMessageDialogue( "Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverse geocodes one address, returns its admin area and stores its first address line in
     * LOCATION_ADDRESS. Geocoder errors, and an empty list that throws on get(0), are caught and
     * give an empty string, which fails the state check.
     */
    private String getCompleteAddressString (double LATITUDE, double LONGITUDE){
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List < Address > addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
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
     * Loads the captured file, rotates it by its EXIF orientation and scales it to 640 by 480. It
     * then previews it and stores a Base64 JPEG under MAX_IMAGE_SIZE in imageStr. Nothing happens
     * when the file is missing.
     */
    private void saveAndPreviewCameraImage() {

            File imgFile = new File(imageFilePath);

            if (imgFile.exists()) {
                image_PATH = imgFile.getAbsolutePath();
                Bitmap originalBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                Bitmap imageBitmap;
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(imgFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Orientations other than 90, 180 and 270 fall to the default and keep the decoded
                // bitmap.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        imageBitmap = rotateImage(originalBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        imageBitmap = rotateImage(originalBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        imageBitmap = rotateImage(originalBitmap, 270);
                        break;
                    default:
                        imageBitmap = originalBitmap;
                }
                Bitmap newBitmap = scaleBitmap(imageBitmap, 640, 480);

                if (newBitmap.getWidth() < newBitmap.getHeight()) {
                    iv_nominee_passbook.setImageDrawable(new BitmapDrawable(getResources(), newBitmap));
                } else if (newBitmap.getWidth() > newBitmap.getHeight()) {
                    iv_nominee_passbook.setImageDrawable(new BitmapDrawable(getResources(), newBitmap));
                }

                // Quality starts at 104 because it drops by 4 before each try: 100, 96, 92 and on
                // until the JPEG is under MAX_IMAGE_SIZE. Example: 70000 bytes at 100 and 48000 at
                // 96 stops at 96.
                int compressionRate = 104;
                ByteArrayOutputStream imageWorkSite;
                int imageSize = MAX_IMAGE_SIZE;
                while (imageSize >= MAX_IMAGE_SIZE) {
                    imageWorkSite = new ByteArrayOutputStream();
                    compressionRate -= 4;
                    Log.d("TAG", "Quality: " + compressionRate);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, compressionRate, imageWorkSite);
                    imageSize = imageWorkSite.toByteArray().length;
                    Log.d("TAG", "Size: " + imageSize);
                }
                // The bitmap is compressed once more at the quality found; those bytes become
                // imageWorkSiteInByte and imageStr.
                try {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), newBitmap);
                    Bitmap bm = drawable.getBitmap();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, compressionRate, bos);
                    imageWorkSiteInByte = bos.toByteArray();
                    imageStr = encodeImage(imageWorkSiteInByte);
                } catch (Exception e) {
                    Log.e("TAG", "Error on saving file");
                }
            }
    }

    /**
     * Base64.DEFAULT wraps its output, so the string contains newlines and is sent as it is in the
     * Image field.
     */
    public String encodeImage ( byte[] imageByteArray){
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

        /**
         * Returns a filtered copy rotated by the given degrees; the source bitmap is left as it
         * is.
         */
        public static Bitmap rotateImage (Bitmap src,float degree){
            // create new matrix object
            Matrix matrix = new Matrix();
            // setup rotation degree
            matrix.postRotate(degree);
            // return new bitmap rotated using matrix
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }

        /**
         * Scales each axis separately to the wanted size, so the aspect ratio is not kept.
         * Example: 3000 by 4000 scales by about 0.213 and 0.12 to give 640 by 480.
         */
        public static Bitmap scaleBitmap (Bitmap bitmap,int wantedWidth,int wantedHeight){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix m = new Matrix();
            m.postScale((float) wantedWidth / width, (float) wantedHeight / height);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        }


    /**
     * Unregisters the USB receiver registered in initialiseRDService before the activity is torn
     * down.
     */
    @Override
    protected void onDestroy() {
        if (USBRecevicer != null) unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

        /**
         * Registers the USB receiver, walks the attached devices, and scans the installed RD
         * services once at start.
         */
        private void initialiseRDService () {
            Context context = this;
            manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            USBRecevicer = new BroadcastReceiver() {
                @Override
                public void onReceive (Context context, Intent intent){
                    String action = intent.getAction();
                    try {
                        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                            // vid holds the product id and pid the vendor id. A detached device
                            // matching one of the listed pairs shows a disconnect toast.
                            UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                            int vid = device.getProductId();
                            int pid = device.getVendorId();
                            if ((vid == 33318 || vid == 33312 || vid == 33317) && pid == 3018) {
                                Context context_inactive = AasaraMemberBiometricActivity.this;
                                String strMsg = context_inactive.getString(R.string.device_disconnected);
                                Toast toast = Toast.makeText(context_inactive, strMsg, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.BOTTOM, 0, 0);
                                toast.show();
                            }
                        }
                        // On attach, a matching device checks for its registration package, and
                        // any attached device starts a new RD service scan.
                        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                            synchronized (this) {
                                UsbDevice device = intent.getParcelableExtra("device");
                                if (device != null) {
                                    int vid = device.getProductId();
                                    int pid = device.getVendorId();
                                    if ((vid == 33318 || vid == 33312 || vid == 33317) && pid == 3018) {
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
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            registerReceiver(USBRecevicer, filter);
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> iterator = deviceList.values().iterator();
            while (iterator.hasNext()) {
                UsbDevice device = iterator.next();
                int vid = device.getProductId();
                int pid = device.getVendorId();
                if (vid == 33312 && pid == 3018 || vid == 33312 && pid == 2873 || vid == 33296 && pid == 2873 || vid == 33317 && pid == 3018) {
                    break;
                }
            }
            ScanRDServices();
        }

        /**
         * Checks whether the fixed registration package has activities. If none, and the toast has
         * not been shown, the user is asked once to install the device service.
         */
        private void SearchPackageName () {
            PackageManager pm = getPackageManager();
            Intent intent = new Intent();
            intent.setPackage("com.pritetec.registersdk");
            List < ResolveInfo > acts = pm.queryIntentActivities(intent, 0);
            if (acts.size() <= 0 && !storeOpened) {
                storeOpened = true;
                Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            } else {
                storeOpened = false;
            }
        }

        /**
         * Finds RD service apps for the fingerprint and iris INFO actions and resets the chaining
         * counters. Fingerprint services come first: the first package is queried with code 9000
         * and onActivityResult walks the rest. Iris, with code 8000, is queried only when no
         * fingerprint service exists; with neither, the install toast shows once.
         */
        private void ScanRDServices () {
            PackageManager pm = getPackageManager();
            list = pm.queryIntentActivities(new Intent("in.gov.uidai.rdservice.fp.INFO", null), 0);
            foundPackCount = 0;
            foundPackName = "";
            processedCount = 0;
            listCount = 0;
            listIrish = pm.queryIntentActivities(new Intent("in.gov.uidai.rdservice.iris.INFO", null), 0);
            if (list.size() > 0) {
                for (Object pack : list) {
                    String pkcStr = ((ResolveInfo) pack).activityInfo.applicationInfo.packageName.trim();
                    if (pkcStr.contains("com.pritetec.registersdk")) {
                        break;
                    }
                }
                foundPackCount = list.size();
                // More than one package starts at index 0; the else branch covers exactly one
                // package.
                if (list.size() > 1) {
                    String pkcStr = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                    foundPackName = pkcStr;
                    Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    i.setPackage(pkcStr);
                    startActivityForResult(i, 9000);
                } else {
                    for (Object pack : list) {
                        String pkcStr = ((ResolveInfo) pack).activityInfo.applicationInfo.packageName.trim();
                        foundPackName = pkcStr;
                        Intent i = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                        i.setPackage(pkcStr);
                        startActivityForResult(i, 9000);
                    }
                }
            } else if (listIrish.size() > 0) {
                // foundPackCount now counts iris packages, so the 8000 chain in onActivityResult
                // walks listIrish.
                foundPackCount = listIrish.size();
                if (listIrish.size() > 0) {
                    foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                    Intent i = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                    i.setPackage(foundPackName);
                    startActivityForResult(i, 8000);
                }
            } else {
                if (!storeOpened) {
                    storeOpened = true;
                    Toast toast = Toast.makeText(this, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }
            }
        }

        /**
         * Encrypts the auth XML with AESCrypto, wraps it as a data field and posts it. A SUCCESS
         * parse marks the capture authenticated, hides the capture section and shows the status
         * text. Exceptions while building, such as a missing location or PID map, are shown as an
         * alert.
         */
        private void checkSyntizenBiometricService () {
            try {
                String str = AESCrypto.encrypt(prepareAuthRequestBody());
                String strRequest = prepareSyntizenRequest(str);
                RestService restService = new RestService(mActivity, new ResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        String authResp = parseBiometricResponse(response);
                        if (authResp.equalsIgnoreCase("SUCCESS")) {
                            Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                            isBioAuthenticated = true;
                            biometric_layout.setVisibility(View.GONE);
                            iv_nominee_passbook.setVisibility(View.VISIBLE);
                            tv_fingerprint_status.setVisibility(View.VISIBLE);
                        } else {
                            tv_fingerprint_status.setVisibility(View.GONE);
                            Helper.AlertMsg(mActivity, authResp);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        Log.d(TAG, "error :" + errorMsg);
                        Helper.AlertMsg(mActivity, errorMsg);
                    }
                }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, strRequest, true, getResources().getString(R.string.please_wait));
                restService.execute();
            } catch (Exception e) {
                Log.e(TAG, "Auth request failed", e);
                Helper.AlertMsg(mActivity, e.toString());
            }
        }

        /**
         * Wraps the encrypted text as the single data field; returns an empty string if the JSON
         * cannot be built.
         */
        private String prepareSyntizenRequest (String strEncrypt){
            String Result = "";
            try {
                JSONObject obj = new JSONObject();
                obj.put("data", strEncrypt);
                Result = obj.toString();
            } catch (Exception ignored) {
            }
            return Result;
        }

        /**
         * Strips CRLF pairs, then treats ret "y" or err "000" as SUCCESS; otherwise returns a
         * message with err and errdesc. Example: ret "n" and err "300" gives a status 300 message.
         * An unparseable reply returns the exception message.
         */
        private String parseBiometricResponse (String response){
            String responseStr = "";
            try {
                response = response.replaceAll("\r\n", "");
                JSONObject UserDetails = new JSONObject(response);
                if (UserDetails.optString("ret").equals("y") || UserDetails.optString("err").equals("000")) {
                    responseStr = "SUCCESS";
                } else {
                    responseStr = "Auth Response : \nStatus:" + UserDetails.optString("err") + "\nMessage:" + UserDetails.optString("errdesc");
                }
            } catch (Exception e) {
                responseStr = e.getMessage();
            }
            return responseStr;
        }

        /**
         * Builds the auth XML from the location, device serial, chosen uid and the PID parts in
         * pidDataHashmap. It needs gpsData containing '-' and a non-null map.
         */
        private String prepareAuthRequestBody () {
            StringBuilder sb = new StringBuilder();
            sb.append("<SynAuth lat=" + "\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
            sb.append(" lon=" + "\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
            sb.append(" devmacid=\"11:22:33:44:55\"");
            sb.append(" devid=\"11:22:33:44:55\"");
            sb.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
            sb.append(" rc=\"Y\"");
            sb.append(" shrc=\"Y\"");
            sb.append(" ver=\"2.5\"");
            // Device 4, the iris device, uses sertype 03; the fingerprint devices use 24.
            if (IsStarTekDeviceSelected == 4) {
                sb.append(" sertype=\"03\"");
            } else {
                sb.append(" sertype=\"24\"");
            }
            sb.append(" env=\"2\"");

            // The uid follows the flow. A present member uses the member's Aadhar, reason 2 the
            // typed nominee Aadhar, and otherwise the leader Aadhar shown on screen. The Aadhar
            // mode uses the searched member.
            if(isDirectMemberBiometric) {
                if (rb_member_yes.isChecked()) {
                    sb.append(" uid=" + "\"" + membersList.get(sp_member.getSelectedItemPosition() - 1).getAadhar() + "\"");
                } else if (rb_member_no.isChecked() && reasonMasterList.get(sp_reasons.getSelectedItemPosition() - 1).getReasonID().equals("2")) {
                    sb.append(" uid=" + "\"" + Helper.getETValue(tv_nominee_aadhar) + "\"");
                } else {
                    sb.append(" uid=" + "\"" + tv_shg_leader_aadhar.getText() + "\"");
                }
            } else {
                sb.append(" uid=" + "\"" + aadharMemberData.getMEMBER_UID() + "\"");
            }
            sb.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
            sb.append(" rrn=\"" + Helper.getTodayDate() + "\"");
            sb.append(" ref=\"" + Helper.getTodayDate() + "\"");
            // Meta, Skey, Data and Hmac are copied from the PID capture, while udc takes the
            // serial parsed from DEVICE_INFO.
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
         * Parses DEVICE_INFO XML. The serial is cleared first, so a swallowed parse failure leaves
         * it empty rather than stale. Model and dpId come from the first DeviceInfo element, the
         * serial from the first Param under additional_info.
         */
        private void getDeviceSerialNo (String dev_response){
            DEVICE_SERIAL_NO = "";
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(dev_response));
                Document doc = documentBuilder.parse(inputSource);

                NodeList portList = doc.getElementsByTagName("DeviceInfo");
                Node port = portList.item(0);
                if (port.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement1 = (Element) portList.item(0);
                    DEVICE_MODEL = eElement1.getAttribute("mi");
                    DEVICE_MACID = eElement1.getAttribute("dpId");
                    Element eElement2 = (Element) eElement1.getElementsByTagName("additional_info").item(0);
                    NodeList nList = eElement2.getElementsByTagName("Param");
                    Element eElement3 = (Element) nList.item(0);
                    DEVICE_SERIAL_NO = eElement3.getAttribute("value");
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Parses the capture and on SUCCESS sends the auth request. Otherwise it shows the
         * parser's message, such as an RD service errInfo, followed by the selected device's error
         * text.
         */
        private void callFingerPrintAuthService (String pidDataStr){
            String result = parsePIDXMLData(pidDataStr);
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
        }

        private void savePIDDataToFile (String pidData){
            try {
                File file = new File(getFilesDir(), "PIDData.txt");
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(pidData);
                myOutWriter.close();
                fOut.close();
            } catch (Exception e) {
                Log.e("ERRR", "Could not create file", e);
            }
        }

        /**
         * Reads the PidData XML. A Resp errCode other than "0" returns its errInfo. Otherwise
         * Data, Skey, Hmac and DeviceInfo attributes go into a new pidDataHashmap and SUCCESS is
         * returned. Parse errors null the map and return Invalid PID data.
         */
        private String parsePIDXMLData (String pidData){
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(pidData));
                Document doc = documentBuilder.parse(inputSource);
                NodeList pidDataList = doc.getElementsByTagName("PidData");

                Node pidDataNode = pidDataList.item(0);
                if (pidDataNode.getNodeType() == Node.ELEMENT_NODE) {
                    pidDataHashmap = new HashMap < String, String > ();
                    Element eElementPDP = (Element) pidDataList.item(0);

                    Element eElementPDPRES = (Element) eElementPDP.getElementsByTagName("Resp").item(0);
                    if (!eElementPDPRES.getAttribute("errCode").equals("0")) {
                        String errInfo = eElementPDPRES.getAttribute("errInfo");
                        return errInfo;
                    } else {
                        pidDataHashmap.put("Data", getNodeValue("Data", eElementPDP));
                        Element eElementPDPData = (Element) eElementPDP.getElementsByTagName("Data").item(0);
                        pidDataHashmap.put("type", eElementPDPData.getAttribute("type"));
                        pidDataHashmap.put("Skey", getNodeValue("Skey", eElementPDP));
                        pidDataHashmap.put("Hmac", getNodeValue("Hmac", eElementPDP));

                        Element eElementPDPSkey = (Element) eElementPDP.getElementsByTagName("Skey").item(0);
                        pidDataHashmap.put("ci", eElementPDPSkey.getAttribute("ci"));

                        Element eElementPDPDevInfo = (Element) eElementPDP.getElementsByTagName("DeviceInfo").item(0);
                        pidDataHashmap.put("dpId", eElementPDPDevInfo.getAttribute("dpId"));
                        pidDataHashmap.put("rdsId", eElementPDPDevInfo.getAttribute("rdsId"));
                        pidDataHashmap.put("rdsVer", eElementPDPDevInfo.getAttribute("rdsVer"));
                        pidDataHashmap.put("dc", eElementPDPDevInfo.getAttribute("dc"));
                        pidDataHashmap.put("mi", eElementPDPDevInfo.getAttribute("mi"));
                        pidDataHashmap.put("mc", eElementPDPDevInfo.getAttribute("mc"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                pidDataHashmap = null;
                return "Invalid PID data";
            }

            return "SUCCESS";
        }

        private void checkFingerprintAuthentication () {
            String[] keys = getPIDKeys();
            String[] values = getPIDValues();
            SoapService soapService = new SoapService(this, new ResponseListener() {
                @Override
                public void onSuccess(int statusCode, String response) {
                    parseAuthResponse(response);
                }

                @Override
                public void onError(int statusCode, String errorMsg) {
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
            soapService.execute();
        }

        private void parseAuthResponse (String resString){
            fingerPrintStatusList = new ArrayList<>();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(new StringReader(resString));
                Document doc = documentBuilder.parse(inputSource);

                NodeList portList = doc.getElementsByTagName("string");
                for (int i = 0; i < portList.getLength(); i++) {
                    Node port = portList.item(i);
                    if (port.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElement1 = (Element) port;
                        fingerPrintStatusList.add(getChildNodeValue(eElement1));
                    }
                }

                if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                    if (fingerPrintStatusList.get(1).equals("0") &&
                            fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                        Helper.AlertMsg(this, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        biometric_layout.setVisibility(View.GONE);
                        iv_nominee_passbook.setVisibility(View.VISIBLE);
                    } else {
                        Helper.AlertMsg(this, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1) +
                                "\nMessage:" + fingerPrintStatusList.get(2));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        /**
         * First text child of the first element with the tag, or an empty string when the tag is
         * missing or holds no text node.
         */
        protected String getNodeValue (String tag, Element element){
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

        protected String getChildNodeValue (Element element){
            Node node = element.getChildNodes().item(0);
            if (node != null && node.getNodeType() == Node.TEXT_NODE) {
                return node.getNodeValue();
            }
            return "";
        }


        private String[] getPIDValues () {
            String[] values = {
                    tv_aadhar.getText().toString(),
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
            return values;
        }


        private String[] getPIDKeys () {
            String[] keys = {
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
            return keys;
        }

        /**
         * Builds the device 1 PID options with DOM: fCount 1, timeout 20000, empty otp, wadh and
         * ValidationKey param, and env from Constant. The output has newlines removed, escaped
         * angle brackets restored and a doubled Demo tag collapsed. On failure the error is shown
         * and an empty string returned.
         */
        private String createPidOptXML () {
            try {

                String env = Constant.BIOMETRIC_PID_ENVIRONMENT;
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                documentBuilderFactory.setNamespaceAware(true);
                DocumentBuilder docBuilder = documentBuilderFactory.newDocumentBuilder();
                Document document = docBuilder.newDocument();
                document.setXmlStandalone(true);

                Element pidOptions = document.createElement("PidOptions");
                document.appendChild(pidOptions);

                Element opts = document.createElement("Opts");
                pidOptions.appendChild(opts);

                Attr fCount = document.createAttribute("fCount");
                fCount.setValue(String.valueOf(1));
                opts.setAttributeNode(fCount);

                Attr fType = document.createAttribute("fType");
                fType.setValue(String.valueOf(2));
                opts.setAttributeNode(fType);

                Attr iCount = document.createAttribute("iCount");
                iCount.setValue(String.valueOf(0));
                opts.setAttributeNode(iCount);

                Attr iType = document.createAttribute("iType");
                iType.setValue(String.valueOf(""));
                opts.setAttributeNode(iType);

                Attr pCount = document.createAttribute("pCount");
                pCount.setValue(String.valueOf(0));
                opts.setAttributeNode(pCount);

                Attr pType = document.createAttribute("pType");
                pType.setValue(String.valueOf(""));
                opts.setAttributeNode(pType);

                Attr format = document.createAttribute("format");
                format.setValue(String.valueOf(0));
                opts.setAttributeNode(format);

                Attr pidVer = document.createAttribute("pidVer");
                pidVer.setValue(String.valueOf("2.0"));
                opts.setAttributeNode(pidVer);

                Attr timeout = document.createAttribute("timeout");
                timeout.setValue(String.valueOf("20000"));
                opts.setAttributeNode(timeout);

                Attr otp = document.createAttribute("otp");
                otp.setValue(String.valueOf(""));
                opts.setAttributeNode(otp);

                Attr atrEnv = document.createAttribute("env");
                atrEnv.setValue(String.valueOf(env));
                opts.setAttributeNode(atrEnv);

                Attr wadh = document.createAttribute("wadh");
                wadh.setValue(String.valueOf(""));
                opts.setAttributeNode(wadh);

                Attr posh = document.createAttribute("posh");
                posh.setValue(String.valueOf("UNKNOWN"));
                opts.setAttributeNode(posh);

                Element demo = document.createElement("Demo");
                demo.setTextContent("");
                pidOptions.appendChild(demo);

                Element customOpts = document.createElement("CustOpts");
                pidOptions.appendChild(customOpts);

                Element param = document.createElement("Param");
                customOpts.appendChild(param);

                Attr paramKey = document.createAttribute("name");
                paramKey.setValue(String.valueOf("ValidationKey"));
                param.setAttributeNode(paramKey);

                Attr paramValue = document.createAttribute("value");
                paramValue.setValue(String.valueOf(""));
                param.setAttributeNode(paramValue);

                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                Transformer transformer = transformerFactory.newTransformer();
                // Together with setXmlStandalone, this makes the XML declaration say standalone.
                transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
                DOMSource domSource = new DOMSource(document);

                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);

                transformer.transform(domSource, result);
                return writer.getBuffer().toString().
                        replaceAll("\n|\r", "").
                        replaceAll("&lt;", "<").replaceAll("&gt;", ">")
                        .replace("<Demo><Demo", "<Demo")
                        .replace("</Demo></Demo>", "</Demo>");
            } catch (Exception e) {
                showMessageDialogue( "EXCEPTION- " + e.getMessage(), "EXCEPTION");
                return "";
            }
        }

        /**
         * Non-cancellable alert whose only button closes it; used for RD service results and
         * capture errors.
         */
        private void showMessageDialogue (String msg, String title){
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).
                    show();
        }



    }
