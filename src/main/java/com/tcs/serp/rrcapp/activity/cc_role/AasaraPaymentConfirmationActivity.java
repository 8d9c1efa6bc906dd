/*
 * Drives a screen where a field user picks a VO, then an SHG, then a member from server lists,
 * reviews that member's paid amount and date, takes two photos and a biometric capture, and posts
 * a confirmation. Each spinner choice fetches the next list over RestService, and the parsed lists
 * stay in fields that later steps index by spinner position minus one. The photo and biometric
 * steps first need a location from GPSActivity. Results of every launched activity meet in
 * onActivityResult: RD service info probes, camera shots and captures. A capture's PID XML is
 * parsed into pidDataHashmap and sent in an encrypted auth request; an accepting reply sets
 * isBioAuthenticated, which submit requires.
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
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.MemberDetailsBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
 * Listens to its own four spinners through onItemSelected; findViews registers this activity as
 * the listener for each of them.
 */
public class AasaraPaymentConfirmationActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Set to this in onCreate and used as the Context inside anonymous callbacks, where this would
     * refer to the callback object instead.
     */
    private AasaraPaymentConfirmationActivity mActivity;
    private String TAG = AasaraPaymentConfirmationActivity.class.getCanonicalName();
    private TextView tvName, tvRole, tvDistrict, tvMandal,title;
    private UserDetailsBean userDetails;
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgList;
    private ArrayList<MemberDetailsBean> membersList;
    private TextView tv_name,tv_acc_no,tv_aadhar,tv_amount,tv_receivedDate,tv_fingerprint_status,tv_leader_biometric;
    private LinearLayout members_layout,hcm_approval_layout;
    private Spinner sp_vo, sp_shg, sp_member,sp_member_leader;
    private ImageView iv_hcm_photo,iv_fingerprint,iv_ack_photo;
    private CheckBox cb_terms_consent_message;
    private Button btn_submit;
    /**
     * Index of the RD service package whose info reply is awaited; ScanRDServices resets it to 0
     * and each info result advances it until it reaches foundPackCount.
     */
    private int listCount = 0;
    /**
     * Activities answering the fingerprint info action, as found by the last ScanRDServices;
     * onActivityResult walks this list with listCount.
     */
    private List list = null;
    /**
     * Activities answering the iris info action; used only when no fingerprint service was found.
     */
    private List listIrish = null;
    /**
     * Makes the install-service toast appear once per absence: set when the toast shows, cleared
     * by SearchPackageName once the package is found again.
     */
    private boolean storeOpened = false;
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    /**
     * Last readiness seen in an RD_SERVICE_INFO reply. NOTREADY is tested before READY because
     * NOTREADY also contains the text READY.
     */
    private boolean isRDReady;
    private UsbManager manager;
    private int processedCount = 0;
    private byte[] imageWorkSiteInByte;
    /**
     * Text of each string element in the last SOAP auth reply, in document order;
     * parseAuthResponse reads index 1 as the status and index 2 as the message.
     */
    private ArrayList<String> fingerPrintStatusList;
    /**
     * Pieces of the last PID XML, keyed Data, type, Skey, Hmac, ci, dpId, rdsId, rdsVer, dc, mi
     * and mc. Both auth request builders read it, so a capture must be parsed before either of
     * them runs.
     */
    private HashMap<String, String> pidDataHashmap;
    /**
     * isBioAuthenticated gates submit. isSHGBiometric decides whose Aadhar is authenticated and
     * what is sent as EKYCDoneby: the leader's member ID when true, Self when false.
     */
    private boolean isBioAuthenticated = false,isDirectMemberBiometric = true,isSHGBiometric = false;
    /**
     * Request codes for startActivityForResult, all below 100, so their results never reach the
     * info-dump branch in onActivityResult. The three GPS codes differ only in what opens once a
     * location arrives: the photo camera, the device selector, or the acknowledgement camera.
     */
    private int CAMERA_REQUEST_CODE = 50, GPS_LOCATION_REQUEST_CODE = 51,GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52,GPS_LOCATION_REQUEST_CODE_FOR_ACK = 53,ACK_CAMERA_REQ_CODE = 54;
    /**
     * gpsData holds latitude and longitude as one string split at the first hyphen; while it is
     * empty, every capture button fetches a location first. LOCATION_ADDRESS is set as a side
     * effect of getCompleteAddressString and sent as Gps on submit.
     */
    private String imageFilePath, image_PATH = "",DEVICE_MACID,DEVICE_SERIAL_NO,DEVICE_MODEL,gpsData = "",LOCATION_STATE,LOCATION_ADDRESS="";
    /**
     * Built in onCreate, registered by initialiseRDService and unregistered in onDestroy.
     */
    BroadcastReceiver USBRecevicer;
    /**
     * Upper bound in bytes for a compressed photo; saveAndPreviewCameraImage lowers the JPEG
     * quality until the output is strictly under it.
     */
    private int MAX_IMAGE_SIZE = 50000;
    /**
     * Base64 JPEG of the member photo and of the acknowledgement photo; an empty value means not
     * yet captured, which validateEntries rejects.
     */
    private String imageStr = "",ackImageStr ="";
    private Uri outputFileUri;
    private LinearLayout leader_name_layout,leader_aadhar_layout;
    private TextView tv_shg_leader_name,tv_shg_leader_aadhar;
    /**
     * Device choice from callDeviceSelector: 1 to 4 for its four buttons in order, 0 before any
     * choice. It selects which connect error is shown. Only 4 switches the flow to iris: the iris
     * SOAP method, service type 03, and iris wording on success.
     */
    private int IsStarTekDeviceSelected = 0;
    /**
     * Every member of the chosen SHG, shown in the leader spinner. It is filled by a separate call
     * from membersList, and its own spinner positions map to it.
     */
    private ArrayList<MemberDetailsBean> allMembersList;
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    long minDate;
    String maxDate;
    String minimumdate = "";
    String gpsTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aasara_payment_confirmation);
        mActivity = this;
        // The receiver must exist before initialiseRDService registers it below. When a device
        // with one of the listed product and vendor ids is attached, it checks the register SDK
        // package. Any attached device triggers a rescan of RD services. Detaching a listed device
        // only shows a toast.
        USBRecevicer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                UsbDevice usbDevice;
                try {
                    if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                        usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                        int pId = usbDevice.getProductId();
                        int vId = usbDevice.getVendorId();
                        if ((pId == 33318 || pId == 33312 || pId == 33317) && vId == 3018) {
                            Toast toast = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        }
                    }
                    if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                        synchronized (this) {
                            usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                            if (usbDevice != null) {
                                int pId = usbDevice.getProductId();
                                int vId = usbDevice.getVendorId();
                                if ((pId == 33318 || pId == 33312 || pId == 33317) && vId == 3018) {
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

        // Views are bound before anything below touches them; setHeaderValues and the spinner
        // callbacks rely on these fields.
        findViews();
        // Camera permission is asked up front. A denial only shows a toast, and the request is
        // repeated whenever a location result arrives, before the camera or device step opens.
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
        // Registers the USB receiver and starts probing installed RD services; their info replies
        // come back through onActivityResult with code 9000 or 8000.
        initialiseRDService();

        // Without a logged-in user bean the header stays blank and no VO list is requested, so
        // every spinner stays empty.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if(userDetails!=null) {
            setHeaderValues();
            callGetVOAData();
        }
    }

    /**
     * Posts a JSON body of Mandal_ID, Cluster_id and District_ID from the user bean, with
     * Cluster_id taken from getMobileNo. An empty success body is ignored and an error shows an
     * alert.
     */
    private void callGetVOAData() {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mandal_ID", userDetails.getMandal_id());
            jsonObject.put("Cluster_id", userDetails.getMobileNo());
            jsonObject.put("District_ID", userDetails.getDist_id());
            msg = jsonObject.toString();

            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int apiId, String response) {
                    if (!response.equalsIgnoreCase("")) {
                        parseVOADataResponse(response);
                    }
                    Log.d(TAG, "Response :" + response);
                }

                @Override
                public void onError(int apiId, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_VO_Data_Aasara_Payment, Constant.METHOD_POST, msg, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds voaDataList from the VOA_Data array and fills sp_vo with VOA names in the same
     * order, so spinner position p maps to list index p-1. A missing key leaves the list empty and
     * sp_vo unchanged. An empty array shows the no-VOs dialog, and a malformed body is only
     * printed.
     */
    private void parseVOADataResponse(String response) {
        try {
            voaDataList = new ArrayList<>();
            JSONObject jresponse = new JSONObject(response);
            if(jresponse.has("VOA_Data")) {
                JSONArray jsonArray = jresponse.optJSONArray("VOA_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        VOAData data = new VOAData();
                        data.setDistrictID(jsonObject.optString("District_ID"));
                        data.setDistrictName(jsonObject.optString("District_Name"));
                        data.setMandalID(jsonObject.optString("Mandal_ID"));
                        data.setMandalName(jsonObject.optString("Mandal_Name"));
                        data.setVillageID(jsonObject.optString("Village_ID"));
                        data.setVillageName(jsonObject.optString("Village_Name"));
                        data.setVoID(jsonObject.optString("VO_ID"));
                        data.setVoaName(jsonObject.optString("VOA_Name"));
                        data.setVoaMobile(jsonObject.optString("VOA_Mobile"));
                        data.setDesignation(jsonObject.optString("Designation"));
                        voaDataList.add(data);
                    }
                    ArrayList<String> list = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, list, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "No VO's available");
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Names are kept in list order, which preserves the index alignment with voaDataList that
     * callGetSHGDetails depends on.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {
        ArrayList<String> voNamesList = new ArrayList<>();
        for (VOAData gpf_data: voaDataList) {
            voNamesList.add(gpf_data.getVoaName());
        }
        return voNamesList;
    }

    /**
     * Sends Mandal_ID and the chosen VO's VO_ID as request params through setParams, not as a JSON
     * body like the VO request.
     */
    private void callGetSHGDetails(int position) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int apiId, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int apiId, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_SHG_Data_Aasara_Payment, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("Mandal_ID", userDetails.getMandal_id());
        // The minus one removes the prompt row at spinner position 0, the same offset used
        // wherever a spinner choice is mapped back to its list.
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        service.setParams(params);
        service.execute();
    }

    /**
     * Clears sp_shg before parsing, so the previous VO's groups never remain selectable, then
     * refills it from SHG_Data in order. An empty or missing array leaves only the prompt and
     * shows no message.
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jresponse = new JSONObject(response);
            if(jresponse.has("SHG_Data")) {
                JSONArray jsonArray = jresponse.optJSONArray("SHG_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        SHGBean data = new SHGBean();
                        data.setShgId(jsonObject.optString("SHG_ID"));
                        data.setShgName(jsonObject.optString("SHG_Name"));
                        data.setIs_Eligible(jsonObject.optString("Is_Eligible"));
                        data.setSHG_Leader_Name(jsonObject.optString("SHG_Leader_Name"));
                        data.setSHG_Aadhar(jsonObject.optString("SHG_Aadhar"));
                        shgList.add(data);
                    }
                    ArrayList<String> list = getSHGNames(shgList);
                    Helper.setSpinnerData(mActivity, sp_shg, list, getString(R.string.select_item));
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Keeps shgList order, so each sp_shg position is the shgList index plus one.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList) {
        ArrayList<String> namesList = new ArrayList<>();
        for (SHGBean data: shgList) {
            namesList.add(data.getShgName());
        }
        return namesList;
    }

    /**
     * Requests the members of the SHG chosen in sp_shg, keyed by the Mandal_ID and SHG_ID params.
     */
    private void callGetMemberData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int apiId, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int apiId, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_Member_Data_Aasara_Payment, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Fills membersList from Member_Payment and lists the names in sp_member. VO and SHG ids and
     * names are copied from the current spinner selections rather than from the response.
     * prepareBiometricDataString later sends these copies. The Status field is stored as
     * Is_SHG_Leader.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            membersList = new ArrayList<>();
            JSONObject jresponse = new JSONObject(response);
            if(jresponse.has("Member_Payment")) {
                JSONArray jsonArray = jresponse.optJSONArray("Member_Payment");
                if(jsonArray != null && jsonArray.length() > 0) {
                    MemberDetailsBean bean;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        bean = new MemberDetailsBean();
                        bean.setMemberID(jsonObject.optString("Member_ID"));
                        bean.setMemberName(jsonObject.optString("Member_Name"));
                        bean.setAadhar(jsonObject.optString("Aadhar"));
                        bean.setMobile(jsonObject.optString("Mobile"));
                        bean.setVoID(voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
                        bean.setShgID(shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
                        bean.setVoName(voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoaName());
                        bean.setShgName(shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgName());
                        bean.setVillageID(jsonObject.optString("Village_ID"));
                        bean.setVillageName(jsonObject.optString("Village_Name"));
                        bean.setAccount_no(jsonObject.optString("Account_no"));
                        bean.setIs_SHG_Leader(jsonObject.optString("Status"));
                        bean.setMemberPaidAmount(jsonObject.optString("MemberPaidamount"));
                        bean.setShgPaidDate(jsonObject.optString("SHGPaiddate"));
                        bean.setEkycDoneBy(jsonObject.optString("EKYCDoneby"));
                        bean.setNomineeMemberName(jsonObject.optString("NOMINEE_MEMBER_NAME"));
                        bean.setNomineeUid(jsonObject.optString("NOMINEE_UID"));
                        membersList.add(bean);
                    }
                    ArrayList<String> list = getMemberNames(membersList,false);
                    Helper.setSpinnerData(mActivity, sp_member, list, getString(R.string.select_item));
                } else {
                    ArrayList<String> list = getMemberNames(membersList,false);
                    Helper.setSpinnerData(mActivity, sp_member, list, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Used for both sp_member and sp_member_leader; the names keep the order of the source list.
     */
    private ArrayList<String> getMemberNames(ArrayList<MemberDetailsBean> membersList, boolean isShgLeaderList) {
        ArrayList<String> namesList = new ArrayList<>();
        for (MemberDetailsBean data: membersList) {
            namesList.add(data.getMemberName());
        }
        return namesList;
    }

    /**
     * A location is needed first. Without one, GPSActivity starts with the network provider, and
     * its result under the biometric code opens the device selector after the camera permission
     * check.
     */
    public void clickCaptureFingerprint(View view){
        if (gpsData != null && !gpsData.equals("")) {
            callDeviceSelector();
        }else {
            Intent intent = new Intent(this, GPSActivity.class);
            intent.putExtra("PROVIDER", "network");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
    }

    /**
     * Position 0 is the prompt row, so each branch acts only above it. Each level clears what
     * depends on it before fetching: a VO choice resets the SHG and member views, and an SHG
     * choice resets both member spinners.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_vo:
                if(sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    clearMemberDetails();
                    callGetSHGDetails(sp_vo.getSelectedItemPosition());
                }
                break;
            case R.id.sp_shg:
                if(sp_shg.getSelectedItemPosition() > 0) {
                    sp_member.setSelection(0);
                    sp_member_leader.setSelection(0);
                    clearMemberDetails();
                    // Both member requests run at once and their replies can arrive in either
                    // order. populateMemberDetails later reads allMembersList to preselect the
                    // leader, so it needs the second reply.
                    callGetMemberData();
                    callAllMembersForLeader();
                }
                break;
            case R.id.sp_member:
                if(sp_member.getSelectedItemPosition() > 0) {
                    populateMemberDetails(sp_member.getSelectedItemPosition());
                }
                break;

            case R.id.sp_member_leader:
                if(sp_member_leader.getSelectedItemPosition() > 0) {
                    // The leader list index is the spinner position minus one, as for the other
                    // spinners.
                    tv_shg_leader_name.setText(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberName());
                    tv_shg_leader_aadhar.setText(Helper.getMaskedAadharNo(allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getAadhar()));
                    // Choosing the member herself as leader switches to self authentication.
                    // isSHGBiometric becomes false, so the auth request uses the member's Aadhar
                    // and EKYCDoneby is Self. Names are compared ignoring case, so names that
                    // differ only in letter case also match.
                    if (sp_member.getSelectedItemPosition() > 0 && allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getMemberName().equalsIgnoreCase(membersList.get(sp_member.getSelectedItemPosition()-1).getMemberName())){
                        isSHGBiometric = false;
                    }
                }
                break;
        }
    }

    /**
     * Shows the member at position-1 of membersList and resets everything tied to the previous
     * member: the auth flag, both photo strings and both previews. It defaults to leader
     * authentication, shows the SHG leader's name and masked Aadhar, and preselects that leader.
     * It then builds the consent text and shows the form, the fingerprint button and submit.
     */
    private void populateMemberDetails(int position) {
        MemberDetailsBean bean = membersList.get(position-1);
        isBioAuthenticated = false;
        imageStr = "";
        ackImageStr = "";
        iv_hcm_photo.setImageResource(android.R.drawable.ic_menu_camera);
        iv_ack_photo.setImageResource(android.R.drawable.ic_menu_camera);
        tv_name.setText(bean.getMemberName());
        tv_acc_no.setText(bean.getAccount_no());
        tv_aadhar.setText(Helper.getMaskedAadharNo(bean.getAadhar()));
        tv_amount.setText(bean.getMemberPaidAmount());
        tv_receivedDate.setText(bean.getShgPaidDate());
        isSHGBiometric = true;
        tv_leader_biometric.setText(getString(R.string.shg_leader_biometric));
        tv_shg_leader_name.setText(shgList.get(sp_shg.getSelectedItemPosition()-1).getSHG_Leader_Name());
        tv_shg_leader_aadhar.setText(Helper.getMaskedAadharNo(shgList.get(sp_shg.getSelectedItemPosition()-1).getSHG_Aadhar()));
        // getShgLeaderPosition returns 0 when allMembersList has no matching name, which leaves
        // the prompt selected; allMembersList must already be loaded by callAllMembersForLeader.
        sp_member_leader.setSelection(getShgLeaderPosition());
        leader_name_layout.setVisibility(View.VISIBLE);
        leader_aadhar_layout.setVisibility(View.VISIBLE);
        // Telugu consent sentence with the member's name, paid amount and paid date inside font
        // tags; Html.fromHtml renders those parts as coloured text on the checkbox.
        String consentMessage = "శ్రీమతి/ కుమారి <font color=#008C45>" + bean.getMemberName()
                + "</font> అనునాకు రాష్ట్ర ప్రభుత్వం అందిచిన వై.ఎస్.ఆర్ ఆసరా రెండవ విడత లబ్ది రూ <font color=#008C45>" + bean.getMemberPaidAmount()
                + "</font> నా వ్యక్తిగత ఖాతాలో <font color=#008C45>" + bean.getShgPaidDate()
                + "</font> తేది నాడు మా సంఘం ద్వారా జమైనదని అంగీకరిస్తున్నాను.";
        cb_terms_consent_message.setText(Html.fromHtml(consentMessage));
        members_layout.setVisibility(View.VISIBLE);
        iv_fingerprint.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the chosen SHG's leader name in allMembersList, ignoring case, and returns its spinner
     * position, which is the list index plus one. For example, a match at index 2 returns 3. The
     * first match wins, and 0 means no match.
     */
    private int getShgLeaderPosition() {
        for (int i = 0; i < allMembersList.size(); i++) {
            MemberDetailsBean bean = allMembersList.get(i);
            if (shgList.get(sp_shg.getSelectedItemPosition() - 1).getSHG_Leader_Name().equalsIgnoreCase(bean.getMemberName())) {
                return i+1;
            }
        }
        return 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Nothing is sent unless every check in validateEntries passes.
     */
    public void clickSubmit(View view){
        if (validateEntries()) {
            insertPaymentConfirmationData();
        }
    }

    /**
     * Fetches every member of the chosen SHG for the leader spinner; unlike the other list calls,
     * it sets the form-urlencoded content type before executing.
     */
    private void callAllMembersForLeader() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int apiId, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseAllMembersForLeaderDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int apiId, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Get_All_Member_Data_Aasara, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
        service.setParams(params);

        service.setContentType("application/x-www-form-urlencoded");
        service.execute();
    }

    /**
     * The first entry doubles as a status row. When its Status_Code is "100", its Status text is
     * shown and the leader spinner is emptied. Any other value means every entry is a member,
     * including an empty string, which optString returns for a missing code. A missing Member_Data
     * key leaves allMembersList empty and the spinner unchanged.
     */
    private void parseAllMembersForLeaderDataResponse(String response) {
        try {
            allMembersList = new ArrayList<>();
            JSONObject jresponse = new JSONObject(response);
            if(jresponse.has("Member_Data")) {
                JSONArray jsonArray = jresponse.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    if (jsonArray.optJSONObject(0).optString("Status_Code") != null && !jsonArray.optJSONObject(0).optString("Status_Code").equals("100")) {
                        MemberDetailsBean bean;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            bean = new MemberDetailsBean();
                            bean.setMemberID(jsonObject.optString("Member_ID"));
                            bean.setMemberName(jsonObject.optString("Member_Name"));
                            bean.setAadhar(jsonObject.optString("Aadhar"));
                            allMembersList.add(bean);
                        }
                        ArrayList<String> list = getMemberNames(allMembersList,true);
                        Helper.setSpinnerData(mActivity, sp_member_leader, list, getString(R.string.select_item));
                    } else {
                        Helper.setSpinnerData(mActivity, sp_member_leader, new ArrayList<String>(), getString(R.string.select_item));
                        Helper.displayDialog(mActivity, jsonArray.optJSONObject(0).optString("Status"));
                    }
                } else {
                    ArrayList<String> list = getMemberNames(allMembersList,false);
                    Helper.setSpinnerData(mActivity, sp_member_leader, list, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Posts the JSON from prepareBiometricDataString; an empty string means building it failed, so
     * the call stops here. A reply counts as success only if it contains "Successfully"; it is
     * then shown, and confirming that alert runs clearAll. Any other reply is shown as an error.
     */
    private void insertPaymentConfirmationData() {
        String msg = prepareBiometricDataString();
        if (msg.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int apiId, String response) {
                if (!response.equalsIgnoreCase("") && response.indexOf("Successfully")!=-1) {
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
            public void onError(int apiId, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.AASARA_BASE_URL, Constant.METHOD_Insert_Aasara_Payment_Confirmation_Ack, Constant.METHOD_POST, msg, true, getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Builds the submit JSON for the member currently selected. Is_Biometric_Matched is fixed at Y
     * because validateEntries has already required isBioAuthenticated. Any exception yields an
     * empty string, which the caller treats as failure.
     */
    private String prepareBiometricDataString() {
        String msg = "";
        try {
            MemberDetailsBean bean = membersList.get(sp_member.getSelectedItemPosition()-1);
            JSONObject jsonObject = new JSONObject();
            // Cluster_id here comes from the stored KEY_MEMBER_ID preference, not from the user
            // bean used for the VO request.
            jsonObject.put("Cluster_id", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, ""));
            jsonObject.put("VO_ID", bean.getVoID());
            jsonObject.put("SHG_ID", bean.getShgID());
            jsonObject.put("Member_ID", bean.getMemberID());
            jsonObject.put("Image",imageStr);
            jsonObject.put("Image_Ack", ackImageStr);
            jsonObject.put("Is_Biometric_Matched", "Y");
            // LOCATION_ADDRESS is the first address line found by getCompleteAddressString, or
            // empty when geocoding never produced one.
            jsonObject.put("Gps", LOCATION_ADDRESS);
            // In leader mode the leader spinner must have a selection above the prompt, since its
            // index is taken minus one.
            if (isSHGBiometric) {
                jsonObject.put("EKYCDoneby", allMembersList.get(sp_member_leader.getSelectedItemPosition()-1).getMemberID());
            }else {
                jsonObject.put("EKYCDoneby", "Self");
            }

            msg = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Resets after a successful submit. gpsData is cleared, so the next capture asks for a fresh
     * location. sp_vo and the loaded SHG list stay, so the user can choose again under the same
     * VO.
     */
    private void clearAll() {
        tv_name.setText("");
        tv_acc_no.setText("");
        tv_aadhar.setText("");
        tv_amount.setText("");
        tv_receivedDate.setText("");
        imageStr = "";
        ackImageStr ="";
        image_PATH = "";
        gpsData = "";
        iv_hcm_photo.setImageResource(android.R.drawable.ic_menu_camera);
        iv_ack_photo.setImageResource(android.R.drawable.ic_menu_camera);
        cb_terms_consent_message.setChecked(false);
        isBioAuthenticated = false;
        isSHGBiometric = false;
        sp_shg.setSelection(0);
        sp_member.setSelection(0);
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
    }

    /**
     * Checks in a fixed order and stops at the first failure with its message: member photo,
     * acknowledgement photo, biometric match, then the consent tick. Both photo checks show the
     * same capture_photo text.
     */
    private boolean validateEntries() {
        if (imageStr.isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.capture_photo));
            return false;
        }
        if (ackImageStr.isEmpty()){
            Helper.AlertMsg(this,getString(R.string.capture_photo));
            return false;
        }
        if(!isBioAuthenticated) {
            Helper.AlertMsg(this, getString(R.string.capture_biometric));
            return false;
        }
        if (!(cb_terms_consent_message.isChecked())) {
            Helper.AlertMsg(mActivity, getString(R.string.select_consent));
            return false;
        }
        return true;
    }

    /**
     * Hides the form and drops membersList, so a member can only be picked again after a new
     * Member_Payment reply; sp_member is reset to its prompt.
     */
    private void clearMemberDetails() {
        members_layout.setVisibility(View.GONE);
        btn_submit.setVisibility(View.GONE);
        membersList = null;
        Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
    }

    /**
     * The form and submit button start hidden and appear only through populateMemberDetails; all
     * four spinners report to this activity's onItemSelected.
     */
    private void findViews() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_acc_no = (TextView) findViewById(R.id.tv_acc_no);
        tv_aadhar = (TextView) findViewById(R.id.tv_aadhar);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_receivedDate = (TextView) findViewById(R.id.tv_receivedDate);
        tv_fingerprint_status = (TextView) findViewById(R.id.tv_fingerprint_status);
        members_layout = (LinearLayout) findViewById(R.id.members_layout);
        hcm_approval_layout = (LinearLayout) findViewById(R.id.hcm_approval_layout);
        members_layout.setVisibility(View.GONE);
        iv_hcm_photo = (ImageView) findViewById(R.id.iv_hcm_photo);
        iv_fingerprint = (ImageView) findViewById(R.id.iv_fingerprint);
        iv_ack_photo = (ImageView) findViewById(R.id.iv_ack_photo);
        cb_terms_consent_message = (CheckBox) findViewById(R.id.cb_terms_consent_message);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setVisibility(View.GONE);
        sp_vo= (Spinner) findViewById(R.id.sp_vo);
        sp_shg= (Spinner) findViewById(R.id.sp_shg);
        sp_member= (Spinner) findViewById(R.id.sp_member);
        sp_member_leader = (Spinner) findViewById(R.id.sp_member_leader);
        tv_leader_biometric = (TextView) findViewById(R.id.tv_leader_biometric);
        leader_name_layout = (LinearLayout) findViewById(R.id.leader_name_layout);
        tv_shg_leader_name = (TextView) findViewById(R.id.tv_shg_leader_name);
        leader_aadhar_layout = (LinearLayout) findViewById(R.id.leader_aadhar_layout);
        tv_shg_leader_aadhar = (TextView) findViewById(R.id.tv_shg_leader_aadhar);
        sp_vo.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_member_leader.setOnItemSelectedListener(this);
    }

    /**
     * Fills the header with the user's district, mandal, role and name, and sets the screen title.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.ysr_aasara_2nd_phase_payment_confirmation));

        if(userDetails != null){
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Shows a four-button dialog. Each button records its device number in IsStarTekDeviceSelected
     * before capturing, because later error messages and the iris switch read that field. The
     * first button uses the DOM-built options from createPidOptXML, the middle two use the
     * serialized ones from getPIDOptions, and the last uses the iris options. Every capture
     * returns under request code 2.
     */
    private void callDeviceSelector() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);
        Button starteck_device = dialog.findViewById(R.id.starttek_device);
        Button myntra_device = dialog.findViewById(R.id.myntra_device);
        Button next_device = dialog.findViewById(R.id.next_device);
        Button irish_device = dialog.findViewById(R.id.irish_device);

        starteck_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        myntra_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });

        next_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });

        irish_device.setOnClickListener(new View.OnClickListener() {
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
     * Fires the fingerprint capture action with no package set, so the system resolves an
     * installed handler. Any exception, including having no handler to start, shows this device's
     * connect error.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent intent;
            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        }
        catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    /**
     * Sends the same request as the previous method; only the error message on failure differs.
     */
    private void captureNextFingerPrint() {
        try {
            Intent intent;
            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);

        }
        catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
        }
    }

    /**
     * Uses the iris capture action with the iris options; its PID data also returns under code 2
     * and follows the same parsing path as a fingerprint.
     */
    private void captureIrishieldData() {
        try {
            Intent intent;
            intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);

        }
        catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
        }
    }


    /**
     * Fills an Opts bean and serializes PidOptions with Simple XML's Persister into the
     * PID_OPTIONS string. It sets fCount 1 with iCount and pCount 0, a 10000 timeout and the
     * shared environment constant. On failure it logs the error and returns null, which is then
     * put into the intent as it is.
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

            String biometricEnv = Constant.BIOMETRIC_PID_ENVIRONMENT;
            opts.env = biometricEnv;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptionsXML = writer.toString();
            return pidOptionsXML;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Mirrors getPIDOptions with the counts swapped, iCount 1 and fCount 0, and it also sets an
     * empty wadh attribute.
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
            opts.posh ="UNKNOWN";

            String biometricEnv = Constant.BIOMETRIC_PID_ENVIRONMENT;
            opts.env = biometricEnv;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;

            Serializer serializer = new Persister(); //simple xml serializer
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptionsXML = writer.toString();
            return pidOptionsXML;
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Opens the camera for the member photo once a location exists; otherwise it fetches a
     * location first, and onActivityResult opens the camera afterwards.
     */
    public void clickCapturePhoto(View view){
        if (gpsData != null && !gpsData.equals("")) {
            openCamera(CAMERA_REQUEST_CODE);
        }else {
            Intent intent = new Intent(this, GPSActivity.class);
            intent.putExtra("PROVIDER", "network");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * Works like clickCapturePhoto, but for the acknowledgement photo and its own pair of request
     * codes.
     */
    public void clickCaptureAckPhoto(View view){
        if (gpsData != null && !gpsData.equals("")) {
            openCamera(ACK_CAMERA_REQ_CODE);
        }else {
            Intent intent = new Intent(this, GPSActivity.class);
            intent.putExtra("PROVIDER", "network");
            startActivityForResult(intent, GPS_LOCATION_REQUEST_CODE_FOR_ACK);
        }
    }

    /**
     * Asks the camera app to write the full image into the file from createImageFile through the
     * FileProvider authority. The request code later decides which preview and Base64 string are
     * filled. Nothing starts when no camera app resolves or the file cannot be created.
     */
    private void openCamera(final int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", photoFile));
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Fingerprint capture using the DOM-built options; createPidOptXML returns an empty string,
     * after showing its own dialog, when building fails.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = null;
            intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);

            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        }
        catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
        }
    }

    /**
     * Both photo types share one fixed file name in the app's external pictures folder, so each
     * capture overwrites the previous one. imageFilePath is what saveAndPreviewCameraImage reads
     * back, and earlier photos survive only as their Base64 strings.
     */
    private File createImageFile() throws IOException {
        File image = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.jpg");
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Dispatches every result in two passes. The first handles successful GPS and camera replies
     * that carry data. The second handles replies without data and every RD service reply with
     * data. A camera app given EXTRA_OUTPUT may return no data, which is why camera results also
     * appear there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if(Activity.RESULT_OK == resultCode && intent != null){
                if(GPS_LOCATION_REQUEST_CODE == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode || GPS_LOCATION_REQUEST_CODE_FOR_ACK == requestCode){
                    // gps_data arrives as latitude and longitude joined by a hyphen. For example,
                    // "17.38-78.48" splits at the first hyphen into 17.38 and 78.48 for the
                    // geocoder.
                    gpsData = intent.getExtras().getString("gps_data");
                    dateTimeFromGPS = intent.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                    // The camera permission is confirmed again; only on grant do the address
                    // lookup and the pending step run.
                    askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            LOCATION_STATE = getCompleteAddressString(Double.parseDouble(gpsData.substring(0, gpsData.indexOf("-"))), Double.parseDouble(gpsData.substring(gpsData.indexOf("-") + 1)));
                            if (GPS_LOCATION_REQUEST_CODE == requestCode) {
                                openCamera(CAMERA_REQUEST_CODE);
                            }else if (GPS_LOCATION_REQUEST_CODE_FOR_ACK == requestCode){
                                openCamera(ACK_CAMERA_REQ_CODE);
                            }else if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                                callDeviceSelector();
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
                }else if (requestCode == CAMERA_REQUEST_CODE){
                    saveAndPreviewCameraImage(CAMERA_REQUEST_CODE);
                }else if (requestCode == ACK_CAMERA_REQ_CODE){
                    saveAndPreviewCameraImage(ACK_CAMERA_REQ_CODE);
                }
            }
            // Without data: requestCode 3 reports an unchanged setting, a camera code with
            // RESULT_OK still saves the photo from its file, and any other success reports missing
            // scan data.
            if (intent == null) {
                if (requestCode == 3) {
                    showMessageDialogue("No change in setting!", "Message");
                }else if (requestCode == CAMERA_REQUEST_CODE && Activity.RESULT_OK == resultCode){
                    saveAndPreviewCameraImage(CAMERA_REQUEST_CODE);
                }else if (requestCode == ACK_CAMERA_REQ_CODE && Activity.RESULT_OK == resultCode){
                    saveAndPreviewCameraImage(ACK_CAMERA_REQ_CODE);
                 }else if(resultCode == Activity.RESULT_OK) {
                    showMessageDialogue("Scan Data Missing!", "Message");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
                if (resultCode == Activity.RESULT_OK) {
                    // Info replies are chained. Each reply increments listCount and, while it
                    // stays below foundPackCount, queries the next package. For example, with
                    // three fingerprint services ScanRDServices asks index 0, and the replies ask
                    // index 1, then index 2, then stop. The last reply's readiness and serial
                    // number are the ones kept.
                    if (requestCode == 9000) {
                        String temp = intent.getStringExtra("RD_SERVICE_INFO");
                        if (temp != null && temp.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (temp != null && temp.contains("READY")) {
                            isRDReady = true;
                        }
                        String devInfo = intent.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(devInfo);
                        listCount++;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) list.get(listCount)).activityInfo.
                                    applicationInfo.packageName.trim();
                            Intent intend = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            intend.setPackage(foundPackName);
                            startActivityForResult(intend, 9000);
                        }
                    } else if (requestCode == 8000) {
                        String temp = intent.getStringExtra("RD_SERVICE_INFO");
                        if (temp != null && temp.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (temp != null && temp.contains("READY")) {
                            isRDReady = true;
                        }
                        String devInfo = intent.getStringExtra("DEVICE_INFO");
                        getDeviceSerialNo(devInfo);
                        listCount++;
                        if (listCount < foundPackCount) {
                            foundPackName = ((ResolveInfo) listIrish.get(listCount)).activityInfo
                                    .applicationInfo.packageName.trim();
                            Intent intend = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            intend.setPackage(foundPackName);
                            startActivityForResult(intend, 8000);
                        }else if(listCount>=foundPackCount && !isRDReady){
                            if (IsStarTekDeviceSelected == 1) {
                                Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
                            }else if (IsStarTekDeviceSelected == 2) {
                                Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
                            }else if (IsStarTekDeviceSelected == 3) {
                                Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
                            }else if (IsStarTekDeviceSelected == 4) {
                                Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
                            }
                        }
                    } else if (requestCode >= 100) {
                        String temp = intent.getStringExtra("RD_SERVICE_INFO");
                        if (temp != null) {
                            showMessageDialogue(temp, "RD SERVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");
                        }
                        String devInfo = intent.getStringExtra("DEVICE_INFO");
                        if (devInfo != null) {
                            showMessageDialogue(devInfo, "DEVICE INFO XML");
                        } else {
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                        }
                    } else if (requestCode == 2) {
                        String pidXml = intent.getStringExtra("PID_DATA");
                        callFingerPrintAuthService(pidXml);
                    } else if (requestCode == 3) {
                    } else if (requestCode == 13) {
                        String claim = intent.getStringExtra("CLAIM");
                        if (claim != null) {
                            showMessageDialogue(claim, "INTERFACE CLAIM RESULT");
                        }
                    } else if (requestCode == 14) {
                        String release = intent.getStringExtra("RELEASE");
                        if (release != null) {
                            showMessageDialogue(release, "INTERFACE RELEASE RESULT");
                        }
                    } else if (requestCode == 15) {
                        String setRegFlag = intent.getStringExtra("SET_REG");
                        if (setRegFlag != null) {
                            showMessageDialogue(setRegFlag, "REGISTRATION FLAG SET RESULT");
                        }
                    } else if (requestCode == 16) {
                        String getRegFlag = intent.getStringExtra("GET_REG");
                        if (getRegFlag != null) {
                            showMessageDialogue(getRegFlag, "REGISTRATION FLAG GET RESULT");
                        }
                    } else if (requestCode == 17) {
                        String revoke = intent.getStringExtra("REVOKEREG");
                        if (revoke != null) {
                            showMessageDialogue(revoke, "REGISTRATION FLAG REVOKE RESULT");
                        }
                    } else if (requestCode == 19) {
                        String setLinks = intent.getStringExtra("SETLINKS");
                        if (setLinks != null) {
                            showMessageDialogue(setLinks, "SET LINK RESULT");
                        }
                    }
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes a single result. The returned string is that address's admin area, stored
     * as LOCATION_STATE, and LOCATION_ADDRESS is set to its first address line as a side effect. A
     * geocoder failure is printed and an empty string returned, leaving LOCATION_ADDRESS
     * unchanged.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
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
     * Reads the file last written by the camera, corrects its EXIF rotation, scales it to 640 by
     * 480, and previews it in the view that matches the request code. It then stores the image as
     * Base64 in imageStr or ackImageStr. A missing file does nothing, so the previous string
     * stays.
     */
    private void saveAndPreviewCameraImage(final int requestCode) {
        File f2 = new File(imageFilePath);
        if (f2.exists()) {
            image_PATH = f2.getAbsolutePath();
            Bitmap d = BitmapFactory.decodeFile(f2.getAbsolutePath());
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(f2.getAbsolutePath());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Only the 90, 180 and 270 degree tags rotate the bitmap; any other value, including
            // the default 0 when the tag is absent, keeps it as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    d = rotateImage(d, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    d = rotateImage(d, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    d = rotateImage(d, 270);
                    break;
                default:
                    break;
            }

            // Width and height scale separately, so the aspect ratio is not kept: a 3000 by 4000
            // photo is scaled by 0.2133 across and 0.12 down.
            Bitmap scaleddBitmap = scaleBitmap(d, 640, 480);

            // Both branches set the same preview for the request code; a result with equal sides
            // sets neither.
            if (scaleddBitmap.getWidth() < scaleddBitmap.getHeight()) {
                if (requestCode == CAMERA_REQUEST_CODE) {
                    iv_hcm_photo.setImageDrawable(new BitmapDrawable(getResources(), scaleddBitmap));
                }else {
                    iv_ack_photo.setImageDrawable(new BitmapDrawable(getResources(), scaleddBitmap));
                }
            } else if (scaleddBitmap.getWidth() > scaleddBitmap.getHeight()) {
                if (requestCode == CAMERA_REQUEST_CODE) {
                    iv_hcm_photo.setImageDrawable(new BitmapDrawable(getResources(), scaleddBitmap));
                }else {
                    iv_ack_photo.setImageDrawable(new BitmapDrawable(getResources(), scaleddBitmap));
                }
            }
            // Quality starts at 104 so the first pass, after subtracting 4, tries 100. Each pass
            // lowers it by 4 until the JPEG is under MAX_IMAGE_SIZE. For example, 62000 bytes at
            // 100 and then 48000 at 96 ends the loop with mQuality 96.
            int mQuality = 104;
            int streamLength = MAX_IMAGE_SIZE;
            while (streamLength >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                mQuality = mQuality - 4;
                Log.d("TAG", "Quality: " + mQuality);
                scaleddBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, bmpStream);
                byte[] bmpPicByteArray = bmpStream.toByteArray();
                streamLength = bmpPicByteArray.length;
                Log.d("TAG", "Size: " + streamLength);
            }

            try {

                // Compresses again at the quality found to get the bytes that are actually
                // encoded; imageWorkSiteInByte keeps the latest photo's bytes.
                Bitmap bitmap = new BitmapDrawable(getResources(), scaleddBitmap).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, baos);
                byte[] imageData = baos.toByteArray();
                imageWorkSiteInByte = imageData;
                if (requestCode == CAMERA_REQUEST_CODE) {
                    imageStr = encodeImage(imageWorkSiteInByte);
                }else {
                    ackImageStr = encodeImage(imageWorkSiteInByte);
                }
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into long output, and the photo string is sent with them.
     */
    public String encodeImage(byte[] imagePath) {
        return Base64.encodeToString(imagePath, Base64.DEFAULT);
    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering. createBitmap sizes the result
     * to the rotated bounds, so a 4000 by 3000 image turned 90 degrees becomes 3000 by 4000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Scales each axis to the requested size without filtering. For example, 1280 by 960 to 640 by
     * 480 uses a factor of 0.5 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight){
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float)newWidth / width,(float)newHeight / height);
        return Bitmap.createBitmap(bitmapToScale, 0, 0,width, height, matrix, false);
    }

    /**
     * Reads an RD service's DEVICE_INFO XML: mi becomes DEVICE_MODEL, dpId becomes DEVICE_MACID,
     * and the value of the first Param under additional_info becomes DEVICE_SERIAL_NO. The serial
     * is blanked first and any parse error is swallowed. A failed read therefore leaves it empty,
     * and that empty value goes into the auth request's devsrno and udc.
     */
    private void getDeviceSerialNo(String devInfo) {
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(devInfo));

            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("DeviceInfo");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) nodes.item(0);
                DEVICE_MODEL = element.getAttribute("mi");
                DEVICE_MACID = element.getAttribute("dpId");
                Element addElement = (Element) element.getElementsByTagName("additional_info").item(0);
                Element paramelement = (Element) addElement.getElementsByTagName("Param").item(0);
                DEVICE_SERIAL_NO = paramelement.getAttribute("value");
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Parses the captured PID XML. SUCCESS sends the encrypted auth request. Any other result is
     * the device's errInfo or a parse message, shown together with the selected device's connect
     * hint. The raw PID XML is saved to PIDData.txt whatever the outcome.
     */
    private void callFingerPrintAuthService(String fingerPrintPIDData) {
        String parsePidResponse = parsePIDXMLData(fingerPrintPIDData);
        if (parsePidResponse.equals("SUCCESS")) {
            checkSyntizenBiometricService();
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(mActivity, parsePidResponse + ". " + getResources().getString(R.string.error_connect_device));
            }else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(mActivity, parsePidResponse + ". " + getResources().getString(R.string.error_connect_device_mantra));
            }else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(mActivity, parsePidResponse + ". " + getResources().getString(R.string.error_connect_device_next));
            }else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(mActivity, parsePidResponse + ". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }

        Helper.savePIDDataToFile(this, "PIDData.txt", fingerPrintPIDData);
    }

    /**
     * Returns SUCCESS after copying the first PidData element's encrypted data, session key, HMAC
     * and device attributes into a fresh pidDataHashmap. A non-zero errCode on Resp returns its
     * errInfo; by then the map has already been replaced and stays empty. A parse or lookup
     * failure returns the exception message, or "null" when it has none.
     */
    private String parsePIDXMLData(final String nodeValue) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(nodeValue));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            Node node = nodes.item(0);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                pidDataHashmap = new HashMap<>();
                Element element = (Element) node;
                final Element respSlement = (Element) element.getElementsByTagName("Resp").item(0);
                String errCode = respSlement.getAttribute("errCode");
                if (!errCode.equals("0")) {
                   return respSlement.getAttribute("errInfo");
                }
                final String data = getNodeValue("Data", element);
                pidDataHashmap.put("Data", data);
                Element data_element = (Element) element.getElementsByTagName("Data").item(0);
                // The stored type is sent as dataType by getPIDValues, while
                // prepareAuthRequestBody writes its own fixed Data type.
                pidDataHashmap.put("type", data_element.getAttribute("type"));
                final String skey = getNodeValue("Skey", element);
                pidDataHashmap.put("Skey", skey);
                final String hmac = getNodeValue("Hmac", element);
                pidDataHashmap.put("Hmac", hmac);

                // The ci attribute of Skey is kept separately; getPIDKeys sends it under the name
                // certificateIdentifier.
                Element element1 = (Element) element.getElementsByTagName("Skey").item(0);
                String ci = element1.getAttribute("ci");
                pidDataHashmap.put("ci", ci);
                Element element2 = (Element) element.getElementsByTagName("DeviceInfo").item(0);
                String dpId = element2.getAttribute("dpId");
                pidDataHashmap.put("dpId", dpId);
                String rdsId = element2.getAttribute("rdsId");
                pidDataHashmap.put("rdsId", rdsId);
                String rdsVer = element2.getAttribute("rdsVer");
                pidDataHashmap.put("rdsVer", rdsVer);
                String dc = element2.getAttribute("dc");
                pidDataHashmap.put("dc", dc);
                String mi = element2.getAttribute("mi");
                pidDataHashmap.put("mi", mi);
                String mc = element2.getAttribute("mc");
                pidDataHashmap.put("mc", mc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        }
        return "SUCCESS";
    }

    /**
     * Sends the PID pieces to the SOAP auth service as fifteen name and value pairs from
     * getPIDKeys and getPIDValues, choosing the iris method when device 4 was picked. A reply goes
     * to parseAuthResponse, and an error shows the chosen device's connect message.
     */
    private void checkFingerprintAuthentication() {
        String[] NAMES = getPIDKeys();
        String[] VALUS = getPIDValues();
        SoapService headerService = null;
        {
            headerService = new SoapService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int apiId, String response) {
                    parseAuthResponse(response);
                }

                @Override
                public void onError(int apiId, String statusCode) {
                    if (IsStarTekDeviceSelected == 1) {
                        Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));
                    }else if (IsStarTekDeviceSelected == 2) {
                        Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
                    }else if (IsStarTekDeviceSelected == 3) {
                        Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
                    }else if (IsStarTekDeviceSelected == 4) {
                        Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
                    }
                }
            }, 200, Constant.FINGERPRINT_AUTHSERVICE_URL,
                    (IsStarTekDeviceSelected == 4) ? Constant.METHOD_PIDBLOCK_IRISH_AUTHSERVICE : Constant.METHOD_PIDBLOCK_FINGERPRINT_AUTHSERVICE,
                    Constant.METHOD_FINGERPRINT_AUTHSERVICE_NAMESPACE, NAMES, VALUS, true, getString(R.string.fingerprint_checking));

            headerService.execute();
        }
    }

    /**
     * Collects the text of every string element in document order and reads entry 1 as the status
     * and entry 2 as the message. For example, a list whose entries 1 and 2 are "0" and "Success"
     * counts as a match and sets isBioAuthenticated. Parse failures are only printed.
     */
    private void parseAuthResponse(final String response) {
        fingerPrintStatusList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("string");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element element = (Element) node;
                    final String data = getChildNodeValue(element);
                    fingerPrintStatusList.add(data);
                }
            }

            if (fingerPrintStatusList != null && fingerPrintStatusList.size() > 0) {
                if (fingerPrintStatusList.get(1).equals("0") && fingerPrintStatusList.get(2).equalsIgnoreCase("Success")) {
                    if (IsStarTekDeviceSelected == 4) {
                        Helper.AlertMsg(mActivity, getString(R.string.irish_matched));
                    }else {
                        Helper.AlertMsg(mActivity, getString(R.string.fingerprint_matched));
                    }
                    isBioAuthenticated = true;
                } else {
                    Helper.AlertMsg(mActivity, "Auth Response : \nStatus:" + fingerPrintStatusList.get(1) + "\nMessage:" + fingerPrintStatusList.get(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first text child of the first element with that tag anywhere under element, or
     * an empty string when the tag or its text is absent.
     */
    protected String getNodeValue(final String tag, final Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null) {
            if (node.hasChildNodes()) {
                Node child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return "";
    }

    /**
     * Looks only at the first child: text there is returned, while an element or no child at all
     * gives an empty string.
     */
    protected String getChildNodeValue(final Element element) {
        Node node = element.getChildNodes().item(0);
        if (node != null) {
            if (node.getNodeType() == Node.TEXT_NODE) {
                return node.getNodeValue();
            }
        }
        return "";
    }

    /**
     * Values line up by position with getPIDKeys, so inserting or moving one entry in either array
     * shifts every later pair. udc is sent empty, and uid_num is the text currently shown in
     * tv_aadhar.
     */
    private String[] getPIDValues() {
        String[] apiParamValues = {tv_aadhar.getText().toString(), Constant.AGENCY_NAME, Constant.AGENCY_CODE,
                pidDataHashmap.get("Data"), pidDataHashmap.get("Skey"),
                pidDataHashmap.get("Hmac"), pidDataHashmap.get("ci"),
                pidDataHashmap.get("type"), "", pidDataHashmap.get("rdsId"),
                pidDataHashmap.get("rdsVer"), pidDataHashmap.get("dpId"),
                pidDataHashmap.get("dc"), pidDataHashmap.get("mi"),
                pidDataHashmap.get("mc")};
        return apiParamValues;
    }

    /**
     * Fifteen parameter names that match getPIDValues position by position.
     */
    private String[] getPIDKeys() {
        String[] apiParamNames = {"uid_num", "agency_name", "agency_code", "encryptedPid", "encSessionKey",
                "encHmac", "certificateIdentifier", "dataType", "udc", "rdsId",
                "rdsVer", "dpId", "dc", "mi", "mc"};
        return apiParamNames;
    }

    /**
     * Builds the capture options with DOM instead of Simple XML. Opts carries fCount 1, a 20000
     * timeout and empty otp and wadh attributes. The root also gets an empty Demo element and a
     * CustOpts Param named ValidationKey with an empty value. The serialized text then has line
     * breaks removed, escaped angle brackets restored and a doubled Demo wrapper collapsed. On
     * failure it shows the exception in a dialog and returns an empty string.
     */
    private String createPidOptXML() {
        try {
            String biometricEnv = Constant.BIOMETRIC_PID_ENVIRONMENT;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            doc.setXmlStandalone(true);
            Element rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);
            Element opts = doc.createElement("Opts");
            rootElement.appendChild(opts);
            Attr attr = doc.createAttribute("fCount");
            attr.setValue(String.valueOf(1));
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("fType");
            attr.setValue(String.valueOf(2));
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("iCount");
            attr.setValue("0");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("iType");
            attr.setValue("");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("pCount");
            attr.setValue("0");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("pType");
            attr.setValue("");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("format");
            attr.setValue("0");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("pidVer");
            attr.setValue("2.0");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("timeout");
            attr.setValue("20000");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("otp");
            attr.setValue("");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("env");
            attr.setValue(biometricEnv);
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("wadh");
            attr.setValue("");
            opts.setAttributeNode(attr);
            attr = doc.createAttribute("posh");
            attr.setValue("UNKNOWN");
            opts.setAttributeNode(attr);
            Element demoLS = doc.createElement("Demo");
            demoLS.setTextContent("");
            rootElement.appendChild(demoLS);
            Element CustOpts = doc.createElement("CustOpts");
            rootElement.appendChild(CustOpts);
            Element param1 = doc.createElement("Param");
            CustOpts.appendChild(param1);
            attr = doc.createAttribute("name");
            attr.setValue("ValidationKey");
            param1.setAttributeNode(attr);
            attr = doc.createAttribute("value");
            attr.setValue("");
            param1.setAttributeNode(attr);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty("standalone", "yes");
            DOMSource source = new DOMSource(doc);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);
            transformer.transform(source, result);
            String xmlString = stringWriter.getBuffer().toString();
            xmlString = xmlString.replaceAll("\n|\r", "");
            xmlString = xmlString.replaceAll("&lt;", "<");
            xmlString = xmlString.replaceAll("&gt;", ">");
            xmlString = xmlString.replace("<Demo><Demo", "<Demo");
            xmlString = xmlString.replace("</Demo></Demo>", "</Demo>");
            return xmlString;
        } catch (Exception e) {
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
            return "";
        }
    }

    /**
     * A non-cancellable alert whose only button closes it.
     */
    private void showMessageDialogue(String msg, String title) {
        new AlertDialog.Builder(mActivity).setCancelable(false).setTitle((CharSequence) title)
                .setMessage((CharSequence) msg).setPositiveButton((CharSequence) "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        }).show();
    }

    /**
     * Pairs with the registration done in initialiseRDService.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(USBRecevicer);
        super.onDestroy();
    }

    /**
     * Registers USBRecevicer for attach and detach events, then checks connected devices against
     * the listed product and vendor pairs; the scan of installed RD services runs whether or not
     * one matched.
     */
    private void initialiseRDService() {
        manager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        this.registerReceiver(this.USBRecevicer, filter);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            int pId = usbDevice.getProductId();
            int vId = usbDevice.getVendorId();
            if ((pId == 33312 && vId == 3018) ||
                    (pId == 33312 && vId == 2873) ||
                    (pId == 33296 && vId == 2873) ||
                    (pId == 33317 && vId == 3018))
            {
                break;
            }
        }
        ScanRDServices();
    }

    /**
     * Looks for any activity in the register SDK package. It shares storeOpened with
     * ScanRDServices, so the install toast shows at most once until this method finds the package
     * and clears the flag.
     */
    private void SearchPackageName() {
        PackageManager PM = getPackageManager();
        Intent intent = new Intent();
        intent.setPackage("com.pritetec.registersdk");
        List<ResolveInfo> ril = PM.queryIntentActivities(intent, 0);
        if (ril.size() <= 0 && !this.storeOpened) {
            this.storeOpened = true;
            Toast toast = Toast.makeText(mActivity, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        } else {
            this.storeOpened = false;
        }

    }

    /**
     * Finds every activity answering the fingerprint and iris info actions. It starts the info
     * chain over the fingerprint list, or over the iris list when no fingerprint service exists,
     * and onActivityResult continues the chain. The counters are reset first, so a rescan after a
     * USB attach starts again from index 0.
     */
    private void ScanRDServices(){
        PackageManager pm = getPackageManager();
        Intent intentFP = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
        list = pm.queryIntentActivities(intentFP, 0);
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;

        Intent intentRFR = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
        listIrish = pm.queryIntentActivities(intentRFR, 0);

        if(list.size()>0)
        {
            boolean flag=false;
            for (Object object : list) {
                ResolveInfo info = (ResolveInfo) object;
                String pkgName = info.activityInfo.applicationInfo.packageName.trim();
                if (pkgName.contains("com.pritetec.registersdk")) {
                    flag = true;
                    break;
                }
            }
            // foundPackCount bounds the chain in onActivityResult. Both branches below query only
            // the first package here; the loop runs once because the list then holds a single
            // element.
            foundPackCount = list.size();
            if (list.size() > 1) {
                foundPackName = ((ResolveInfo) list.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                intent.setPackage(foundPackName);
                startActivityForResult(intent, 9000);
            } else {
                for (Object object : list) {
                    ResolveInfo info = (ResolveInfo) object;
                    foundPackName = info.activityInfo.applicationInfo.packageName.trim();
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    intent.setPackage(foundPackName);
                    startActivityForResult(intent, 9000);
                }
            }
        }
        else if(listIrish.size()>0){
            foundPackCount = listIrish.size();
            if (listIrish.size() > 0) {
                foundPackName = ((ResolveInfo) listIrish.get(0)).activityInfo.applicationInfo.packageName.trim();
                Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                intent.setPackage(foundPackName);
                startActivityForResult(intent, 8000);
            }

        }
        else
        {
            // With neither kind of service installed, the install toast shows only while
            // storeOpened is still clear.
            if(!this.storeOpened) {
                this.storeOpened = true;
                Toast toast = Toast.makeText(mActivity, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Builds the SynAuth XML, encrypts it with AESCrypto, wraps it as a data field and posts it;
     * the encrypted body and the wrapped request are saved to files first. A reply is first shown
     * raw, then parsed. SUCCESS sets isBioAuthenticated and hides the fingerprint button, letting
     * submit pass; anything else is shown as the failure text.
     */
    private void checkSyntizenBiometricService() {
        try {
            String requestBody = AESCrypto.encrypt(prepareAuthRequestBody());
            Helper.savePIDDataToFile(this, "RequestBody.txt", requestBody);
            String request = prepareSyntizenRequest(requestBody);
            Helper.savePIDDataToFile(this, "Biometric.txt", request);
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int apiId, String response) {
                    Helper.AlertMsg(mActivity, response);
                    String result = parseBiometricResponse(response);
                    Helper.savePIDDataToFile(mActivity, "BiometricResponse.txt", response);
                    if (result.equalsIgnoreCase("SUCCESS")) {
                        if (IsStarTekDeviceSelected == 4) {
                            Helper.AlertMsg(mActivity, getString(R.string.irish_matched));
                        }else {
                            Helper.AlertMsg(mActivity, getString(R.string.fingerprint_matched));
                        }
                        isBioAuthenticated = true;
                        iv_fingerprint.setVisibility(View.GONE);
                    } else {
                        Helper.AlertMsg(mActivity, result);
                    }
                }

                @Override
                public void onError(int apiId, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, "Syntizen Error :" + error);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, request, true, getResources().getString(R.string.please_wait));
            service.execute();
        } catch (Exception e) {
            // A failure while building the request, such as pidDataHashmap or gpsData not yet
            // being set, is shown as the exception text and nothing is sent.
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }

    /**
     * Wraps the encrypted text as the single data field; a JSON error gives an empty body.
     */
    private String prepareSyntizenRequest(String encryptedData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", encryptedData);
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * CRLF pairs are removed before parsing. A ret of exactly "y" means SUCCESS; any other value
     * formats err and errdesc for display. Text that cannot be parsed returns the exception
     * message.
     */
    private String parseBiometricResponse(String response) {
        String result;
        try {
            JSONObject jresponse = new JSONObject(response.replaceAll("\r\n", ""));
            if (!jresponse.optString("ret").equals("y")) {
                result = "Auth Response : \nStatus:" + jresponse.optString("err") + "\nMessage:" + jresponse.optString("errdesc");
            } else {
                result = "SUCCESS";
            }
        } catch (Exception e) {
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Assembles the SynAuth XML by string concatenation. lat and lon come from splitting gpsData
     * at its first hyphen, and uid comes from the leader or the member according to
     * isSHGBiometric. rrn and ref both come from Helper.getTodayDate, and Meta, Skey, Data and
     * Hmac come from the pidDataHashmap filled by parsePIDXMLData. A member must be selected, and
     * in leader mode a leader too, since both indexes subtract one.
     */
    private String prepareAuthRequestBody() {
        StringBuilder builder = new StringBuilder();
        builder.append("<SynAuth lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        builder.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        builder.append(" devmacid=\"11:22:33:44:55\"");
        builder.append(" devid=\"11:22:33:44:55\"");
        builder.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
        builder.append(" rc=\"Y\"");
        builder.append(" shrc=\"Y\"");
        builder.append(" ver=\"2.5\"");
        // iris uses service type 03, fingerprint 24
        if (IsStarTekDeviceSelected == 4) {
            builder.append(" sertype=\"03\"");
        } else {
            builder.append(" sertype=\"24\"");
        }
        builder.append(" env=\"2\"");
        if (isSHGBiometric) {
            builder.append(" uid=\"" + allMembersList.get(sp_member_leader.getSelectedItemPosition() - 1).getAadhar() + "\"");
        } else {
            builder.append(" uid=\"" + membersList.get(sp_member.getSelectedItemPosition() - 1).getAadhar() + "\"");
        }
        builder.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        builder.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        builder.append(" ref=\"" + Helper.getTodayDate() + "\"");
        builder.append("><Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        builder.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        builder.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        builder.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        builder.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
        builder.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        builder.append(" mc=\"" + pidDataHashmap.get("mc") + "\"/>");
        builder.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        // The Data type is always written as X here, not the type read from the PID XML.
        builder.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        builder.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        builder.append("</SynAuth>");
        return builder.toString();
    }

}
