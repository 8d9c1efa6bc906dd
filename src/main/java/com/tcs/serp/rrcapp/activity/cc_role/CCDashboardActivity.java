/*
 * Runs a dashboard screen that shows the signed-in user's district, mandal, role and name, opens
 * other screens from click handlers, and drives a biometric check. That check runs from a GPS fix,
 * through a reverse-geocoded state test and a device chooser, to an RD service capture intent that
 * carries PID options XML. The returned PID XML is parsed into pidDataHashmap and turned into an
 * XML auth body, which is AES-encrypted, wrapped in JSON and posted; the JSON reply decides the
 * outcome. onActivityResult is the single hub, picking a branch by request code. Shared fields
 * such as gpsData, IsStarTekDeviceSelected, pidDataHashmap and DEVICE_SERIAL_NO must be filled by
 * earlier steps before later steps read them.
 */
package com.tcs.serp.rrcapp.activity.cc_role;

import android.app.Activity;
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
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import com.tcs.serp.rrcapp.activity.RegistrationActivity;
import com.tcs.serp.rrcapp.activity.apm_role.AbhayaHastamActivity;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.AESCrypto;
import com.tcs.serp.rrcapp.utils.Constant;
import com.tcs.serp.rrcapp.utils.FileCreate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
 * Activity that keeps all biometric-flow state in instance fields, so each step reads what an
 * earlier activity result stored.
 */
public class CCDashboardActivity extends BaseActivity {

    /**
     * Log tag for the geocoding and auth-request messages.
     */
    private String TAG = CCDashboardActivity.class.getCanonicalName();
    private TextView tvDistrict;
    private TextView tvMandal;
    private TextView tvRole;
    private TextView tvName;
    private TextView tv_aadhar;
    /**
     * Set to this in onCreate and used as the Context for every dialog, toast and intent,
     * including those raised from the USB receiver.
     */
    private CCDashboardActivity mActivity;
    /**
     * Loaded from the application object in setHeaderValues; when null, onCreate sends the user
     * back to registration.
     */
    private UserDetailsBean userDetails;
    /**
     * Counts back presses for the whole life of the activity and is never reset, so any second
     * press closes the screen.
     */
    private int backpress;
    /**
     * Created by biometricDialog() and dismissed only after the auth service reports a match.
     */
    private Dialog biometricDialog;
    /**
     * Index into list or listIrish of the RD package whose INFO reply is awaited; ScanRDServices
     * resets it to 0 and each 9000/8000 reply advances it by one.
     */
    private int listCount = 0;

    /**
     * Obtained in initialiseRDService to enumerate attached USB devices.
     */
    private UsbManager manager;

    //START FINGER PRINT CAPTURE

    private List list = null;
    /**
     * ResolveInfo entries for handlers of the iris INFO action; this list is walked only when no
     * fingerprint INFO handler exists.
     */
    private List listIrish = null;
    /**
     * One-shot latch so that the "install device service" toast is shown once, until
     * SearchPackageName finds the package and clears it.
     */
    private boolean storeOpened = false;
    /**
     * Number of RD packages in the list being walked; the INFO reply chain stops when listCount
     * reaches it.
     */
    private int foundPackCount = 0;
    private int resultCodeRet = 0;
    private String foundPackName = "";
    private int processedCount = 0;
    /**
     * Set true once the auth service accepts the biometric.
     */
    private boolean isBioAuthenticated = false;
    private boolean isAadharValid = true;
    /**
     * DEVICE_MODEL, DEVICE_MACID and DEVICE_SERIAL_NO are all filled by getDeviceSerialNo from the
     * DEVICE_INFO XML; only the serial number is later written into the auth body, as both devsrno
     * and udc.
     */
    private String DEVICE_MODEL;
    private String DEVICE_MACID;
    private String DEVICE_SERIAL_NO;
    /**
     * Readiness of the last RD service queried, taken from its RD_SERVICE_INFO text; the iris
     * chain checks it when the walk ends.
     */
    private boolean isRDReady;
    /**
     * Rebuilt on every PID parse with the keys Data, type, Skey, Hmac, ci, dpId, rdsId, rdsVer,
     * dc, mi and mc, which prepareAuthRequestBody reads back.
     */
    private HashMap<String, String> pidDataHashmap;
    /**
     * Target file for the camera intent; it is chosen again on every openCamera call.
     */
    private Uri outputFileUri;
    /**
     * Request codes 50, 51 and 52 sit apart from the codes 2, 8000, 9000, 13 to 19 and 100 or more
     * that onActivityResult uses for RD service replies.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    private byte[] imageWorkSiteInByte;
    private String image_PATH = "";
    /**
     * Location as "lat-lon", split at the first '-'; empty until a GPS result arrives, which makes
     * both capture buttons ask for a fix first.
     */
    private String gpsData = "";
    /**
     * Admin area returned by the geocoder; the fingerprint flow runs only when it matches the
     * expected state name, compared without regard to case.
     */
    private String LOCATION_STATE;
    /**
     * First address line, written as a side effect of getCompleteAddressString.
     */
    private String LOCATION_ADDRESS = "";
    /**
     * Raw gps_time extra from the GPS activity; dateTimeFromGPSString holds its formatted form.
     */
    long dateTimeFromGPS;
    String dateTimeFromGPSString;
    String maxDate;
    long minDate;
    String minimumdate = "";
    String gpsTime = "";
    private int MAX_IMAGE_SIZE = 20000;
    private String imageStr = "";
    private ArrayList<String> fingerPrintStatusList;
    /**
     * Set by the device chooser before each capture starts; it picks which error text is shown and
     * whether the auth body uses sertype "03" (value 4) or "24". While it is still 0, the error
     * branches show nothing.
     */
    private int IsStarTekDeviceSelected = 0;// 1 - StarTek, 2 - Mantra, 3 - Next, 4 - Iris

    //END FINGER PRINT CAPTURE



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first so that the layout and helpers are ready before the views
        // are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_dashboard_actovoty);
        mActivity = this;
        // Has to run before the null check below, because this call is what loads userDetails.
        setHeaderValues();
        // With no user details held by the application, the screen cannot show its header, so the
        // user is asked to log in again.
        if (userDetails == null) {
            Helper.displayDialog(mActivity, getString(R.string.please_login_again), new Helper.IL() {
                @Override
                public void onSuccess() {
                    Intent regIntent = new Intent(mActivity, RegistrationActivity.class);
                    // Passes on the saved role name; if none is stored, the role is "".
                    regIntent.putExtra(Constant.KEY_ROLE_NAME, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, ""));
                    startActivity(regIntent);
                    // Finishes the dashboard so that pressing back after registration does not
                    // return to a screen with no user.
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Sets the title and fills the four header fields from the application's user bean; when that
     * bean is null the fields keep their layout text.
     */
    private void setHeaderValues() {
        setTitle((TextView) findViewById(R.id.title), getString(R.string.cc_dashboard_title));
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        // The bean lives in RRCApplication, so it persists across activities but can be null after
        // the process restarts.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Opens AasaraMemberBiometricActivity in the mode flagged true; clickCCAasaraBiometricAadhar
     * opens the same screen with the flag false.
     */
    public void clickCCAasaraMemberBiometric(View view) {
        Intent fmg = new Intent(mActivity, AasaraMemberBiometricActivity.class);
        // The receiving activity reads this boolean extra to tell apart the direct
        // member-biometric path from the other one.
        fmg.putExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", true);
        startActivity(fmg);

    }

    public void clickCCAasaraBiometricAadhar(View view) {
        Intent fmg = new Intent(mActivity, AasaraMemberBiometricActivity.class);
        fmg.putExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", false);
        startActivity(fmg);

    }

    /**
     * Starts the payment confirmation screen with no extras.
     */
    public void clickCCAasaraPayment(View view) {
        Intent paymIntent = new Intent(mActivity, AasaraPaymentConfirmationActivity.class);
        startActivity(paymIntent);
    }

    public void clickSHGAccountVerification(View view) {
        Intent fmg = new Intent(mActivity, SHGAccountVerificationActivity.class);
        // Sends the same flag key, true, to the account verification screen.
        fmg.putExtra("IS_MEMBER_BIOMETRIC_BY_DIRECT", true);
        startActivity(fmg);

    }

    public void clickAbhayaHastam(View view) {
        Intent fmg = new Intent(mActivity, AbhayaHastamActivity.class);
        startActivity(fmg);
    }

    /**
     * These two handlers open their screens with no extras and keep the dashboard on the back
     * stack.
     */
    public void clickCCLivelihoodModule(View view) {
        startActivity(new Intent(mActivity, LivelihoodCheyuthaActivity.class));
    }

    public void clickEnterPreneur(View view) {
        startActivity(new Intent(mActivity, BankLinkageEnterpreneurActivity.class));
    }

    /**
     * Builds a dialog that cannot be cancelled and shows the user's Aadhaar number;
     * prepareAuthRequestBody later reads that number back from tv_aadhar as uid, so this dialog
     * must exist before any auth request is built.
     */
    private void biometricDialog() {
        biometricDialog = new Dialog(mActivity);
        biometricDialog.setContentView(R.layout.cc_biometric_dialog);
        biometricDialog.setTitle("Title...");
        // Back and outside taps are ignored, so the close icon is the only way out.
        biometricDialog.setCancelable(false);

        tv_aadhar = (TextView) biometricDialog.findViewById(R.id.tv_aadhar);
        // Needs a non-null userDetails; onCreate has already sent the user away when it is null.
        tv_aadhar.setText(userDetails.getAadhar_No());

        ImageView close = (ImageView) biometricDialog.findViewById(R.id.clost_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.displayConfirmationAlert(mActivity, getString(R.string.are_you_sure_to_exit), new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        biometricDialog.dismiss();
                        // Confirming exit closes the dialog and also finishes the whole dashboard.
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });


        ImageView clickCaptureFP = (ImageView) biometricDialog.findViewById(R.id.iv_fingerprint);
        clickCaptureFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fingerprint icon enters the GPS and state gate, not the sensor directly.
                clickCaptureFingerprint();
            }
        });
        biometricDialog.show();
    }

    @Override
    public void onBackPressed() {
        // First press only shows the toast (count 1); the second press, at any later time, makes
        // the count 2 and finishes.
        backpress = (backpress + 1);
        Toast.makeText(getApplicationContext(), " Press Back again to Exit ", Toast.LENGTH_SHORT).show();

        if (backpress > 1) {
            finish();
        }

    }

    /**
     * Entry point for biometric capture: cached gpsData is reused only if the state already
     * resolved to the expected name; otherwise a network-provider fix is requested under code 52,
     * and onActivityResult geocodes it and opens the chooser.
     */
    public void clickCaptureFingerprint() {
        // The literal is placed on the left so a null LOCATION_STATE gives false instead of
        // throwing.
        if (gpsData != null && !gpsData.equals("") && "Andhra Pradesh".equalsIgnoreCase(LOCATION_STATE)) {
            callDeviceSelector();// START FP sensor
        } else {
            Intent i = new Intent(this, GPSActivity.class);
            i.putExtra("PROVIDER", "network");
            startActivityForResult(i, GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC);
        }
    }

    /**
     * Shows four device buttons; each one records its choice in IsStarTekDeviceSelected, launches
     * the matching capture, and closes the chooser.
     */
    private void callDeviceSelector() {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling the chooser leaves the previous device choice in place and starts no capture.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biometric_selection_dialog);

        Button btnStartTek = (Button) dialog.findViewById(R.id.starttek_device);
        Button btnMantra = (Button) dialog.findViewById(R.id.myntra_device);
        Button btnNext = (Button) dialog.findViewById(R.id.next_device);
        Button btnIrish = (Button) dialog.findViewById(R.id.irish_device);

        btnStartTek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before the capture starts, because error handling and the auth body
                // read it once the result comes back.
                IsStarTekDeviceSelected = 1;
                captureFingerPrint();
                dialog.dismiss();
            }
        });

        btnMantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 2;
                captureMantraFingerPrint();
                dialog.dismiss();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsStarTekDeviceSelected = 3;
                captureNextFingerPrint();
                dialog.dismiss();
            }
        });

        btnIrish.setOnClickListener(new View.OnClickListener() {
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
     * Sends the fingerprint CAPTURE action with Persister-built options; request code 2 routes the
     * reply to callFingerPrintAuthService. If no app handles the action, startActivityForResult
     * throws, and the catch shows the device-specific message.
     */
    private void captureMantraFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_mantra));
        }
    }

    // Capture Next Biometric
    private void captureNextFingerPrint() {
        // Same intent and options as captureMantraFingerPrint; only the error text differs.
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_next));
        }
    }

    // Irish
    private void captureIrishieldData() {
        // Uses the iris CAPTURE action with iris options, and the same code 2, so its PID reply
        // goes through the same parser as fingerprint replies.
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.iris.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", getIrishPIDOptions());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device_irish));
        }
    }

    /**
     * Serialises Opts through Simple XML: fCount "1", fType "2", no iris or face capture, format
     * "0", pidVer "2.0", timeout "10000", and env taken from Constant; returns null if
     * serialisation fails, and that null is then put as the intent extra.
     */
    private String getPIDOptions() {
        try {
            int fingerCount = 1;
            byte fingerType = 2;
            int custFormat = 0;


            Opts opts = new Opts();
            opts.fCount = "" + fingerCount;
            opts.fType = String.valueOf(fingerType);
            opts.iCount = "" + 0;
            opts.iType = "" + 0;
            opts.pCount = "" + 0;
            opts.pType = "" + 0;
            opts.format = String.valueOf(custFormat);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.posh = "" + "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptXML = writer.toString();

            return pidOptXML;

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }

    /**
     * Reverses the counts used by getPIDOptions: fCount "0" and iCount "1" request one iris
     * capture, and wadh is set to empty; the other fields are the same.
     */
    private String getIrishPIDOptions() {
        try {
            int fingerCount = 0;
            byte fingerType = 0;
            int custFormat = 0;


            Opts opts = new Opts();
            opts.fCount = "" + fingerCount;
            opts.fType = String.valueOf(fingerType);
            opts.iCount = "" + 1;
            opts.iType = "" + 0;
            opts.pCount = "" + 0;
            opts.pType = "" + 0;
            opts.format = String.valueOf(custFormat);
            opts.pidVer = "2.0";
            opts.timeout = "10000";
            opts.wadh = "";
            opts.posh = "" + "UNKNOWN";
            opts.env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            PidOptions pidOptions = new PidOptions();
            pidOptions.ver = "1.0";
            pidOptions.Opts = opts;
            Serializer serializer = new Persister();
            StringWriter writer = new StringWriter();
            serializer.write(pidOptions, writer);
            String pidOptXML = writer.toString();

            return pidOptXML;

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return null;
    }


    /**
     * Photo capture needs only a non-empty gpsData, with no state test; without it, a fix is
     * requested under code 51 and the camera opens once the result is handled.
     */
    public void clickCapturePhoto(View view) {

        if (gpsData != null && !gpsData.equals("")) {
            openCamera();
        } else {
            Intent i = new Intent(this, GPSActivity.class);
            i.putExtra("PROVIDER", "network");
            startActivityForResult(i, GPS_LOCATION_REQUEST_CODE);
        }

    }

    /**
     * Picks the output Uri by API level: from 24 on it comes from FileCreate().capture, and below
     * that a file Uri for DCIM/picture.jpg, which is the same path on every call.
     */
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 24) {
            outputFileUri = new FileCreate().capture(mActivity);
        } else {
            outputFileUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "picture.jpg"));
        }

        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to outputFileUri; the result handling
        // reads no image data from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri); // set the image file name

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }


    /**
     * Starts a fingerprint capture with the DOM-built options from createPidOptXML. If that
     * builder fails, it has already shown an exception dialog and returns "", and the capture is
     * still launched.
     */
    private void captureFingerPrint() {
        try {
            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
            intent.putExtra("PID_OPTIONS", createPidOptXML());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Helper.AlertMsg(mActivity, getResources().getString(R.string.error_connect_device));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is passed to the base class first, so that its handlers see every request
        // code.
        super.onActivityResult(requestCode, resultCode, intent);


        try {
            // First block: only successful GPS returns (codes 51 and 52) with data. These codes
            // match none of the branches in the second block, so after this block they do nothing
            // more.
            if ((Activity.RESULT_OK == resultCode) && (intent != null) && (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode || GPS_LOCATION_REQUEST_CODE == requestCode)) {
                // Success
                Bundle bundle = intent.getExtras();
                // gps_data is expected as "lat-lon"; for example "17.38-78.48" later splits into
                // 17.38 and 78.48.
                gpsData = bundle.getString("gps_data");
                dateTimeFromGPS = bundle.getLong("gps_time");
                dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);

                // Geocoding and the follow-up step run inside the permissionGranted callback; the
                // permission array passed here is empty.
                askCompactPermissions(new String[]{},
                        new PermissionResult() {
                            @Override
                            public void permissionGranted() {
                                // Splits at the first '-' into latitude and longitude, stores the
                                // resolved admin area, and lets the geocoder fill
                                // LOCATION_ADDRESS.
                                LOCATION_STATE = getCompleteAddressString(Double.parseDouble(gpsData.substring(0, gpsData.indexOf("-"))), Double.parseDouble(gpsData.substring(gpsData.indexOf("-") + 1)));
                                if (GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC == requestCode) {
                                    // If geocoding failed, LOCATION_STATE is "", which fails this
                                    // test and shows the outside-state message.
                                    if (LOCATION_STATE.equalsIgnoreCase("Andhra Pradesh")) {
                                        callDeviceSelector();// START FP sensor
                                    } else {
                                        Helper.displayDialog(mActivity, getResources().getString(R.string.cant_access_module_outside_ap));
                                    }
                                } else {
                                    // Code 51 always opens the camera, whatever state was
                                    // resolved.
                                    openCamera();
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
            }
            // Second block, which runs for every result. With no intent, code 3 shows "no change",
            // and any other successful code shows "scan data missing".
            if (intent == null) {
                if (requestCode == 3)
                    showMessageDialogue("No change in setting!", "Message");
                else if (resultCode == RESULT_OK)
                    showMessageDialogue("Scan Data Missing!", "Message");
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
                if (resultCode == RESULT_OK) {
                    // Reply to a fingerprint INFO query: records readiness and the serial number,
                    // then queries the next package until every found package has replied. With
                    // three packages, indexes 0, 1 and 2 are queried, and the third reply makes
                    // listCount 3, ending the chain.
                    if (requestCode == 9000)  // fingerprint RD service info
                    {
                        String strInfo = intent.getStringExtra("RD_SERVICE_INFO"); //Reads service's INFO
                        // NOTREADY is checked first because that text also contains READY.
                        if (strInfo != null && strInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (strInfo != null && strInfo.contains("READY")) {
                            isRDReady = true;
                        }

                        String deviceInfo1 = intent.getStringExtra("DEVICE_INFO"); //Read device info XML and initialize DEVICE_SERIAL_NO value
                        // Each reply overwrites the device fields, so the last package queried
                        // decides DEVICE_SERIAL_NO.
                        getDeviceSerialNo(deviceInfo1);


                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            ResolveInfo ri = (ResolveInfo) list.get(listCount);
                            String pckg = ri.activityInfo.applicationInfo.packageName;
                            pckg = pckg.trim();

                            foundPackName = pckg;

                            Intent intent1 = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                            intent1.setPackage(foundPackName);
                            startActivityForResult(intent1, 9000);
                        }
                    } else if (requestCode == 8000) // For Irish
                    {

                        String strInfo = intent.getStringExtra("RD_SERVICE_INFO"); //Reads service's INFO
                        if (strInfo != null && strInfo.contains("NOTREADY")) {
                            isRDReady = false;
                        } else if (strInfo != null && strInfo.contains("READY")) {
                            isRDReady = true;
                        }

                        String deviceInfo1 = intent.getStringExtra("DEVICE_INFO"); //Read device info XML and initialize DEVICE_SERIAL_NO value
                        getDeviceSerialNo(deviceInfo1);


                        listCount = listCount + 1;
                        if (listCount < foundPackCount) {
                            ResolveInfo ri = (ResolveInfo) listIrish.get(listCount);
                            String pckg = ri.activityInfo.applicationInfo.packageName;
                            pckg = pckg.trim();

                            foundPackName = pckg;

                            Intent intent1 = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                            intent1.setPackage(foundPackName);
                            startActivityForResult(intent1, 8000);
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
                        String infoXML1 = intent.getStringExtra("RD_SERVICE_INFO"); //Read service's INFO
                        if (infoXML1 != null)
                            showMessageDialogue(infoXML1, "RD SERVICE INFO XML");
                        else
                            showMessageDialogue("NULL STRING RETURNED", "RD SERVICE INFO XML");

                        String infoXML2 = intent.getStringExtra("DEVICE_INFO"); //Read device info XML
                        if (infoXML2 != null)
                            showMessageDialogue(infoXML2, "DEVICE INFO XML");
                        else
                            showMessageDialogue("NULL STRING RETURNED", "DEVICE INFO XML");
                    } else if (requestCode == 2) {
                        // PID_DATA from any of the three capture paths, all of which use code 2; a
                        // null value reaches the parser, whose catch turns it into an error
                        // message.
                        String strPIDData = intent.getStringExtra("PID_DATA"); //Read PID data to send to your server
                        callFingerPrintAuthService(strPIDData);
                    } else if (requestCode == 13) {
                        // Codes 13 to 19 each show their named result extra in a dialog, and only
                        // when that extra is non-null.
                        String resultClaim = intent.getStringExtra("CLAIM"); //result of interface claim request
                        if (resultClaim != null)
                            showMessageDialogue(resultClaim, "INTERFACE CLAIM RESULT");
                    } else if (requestCode == 14) {
                        String resultRelease = intent.getStringExtra("RELEASE"); //result of interface release request
                        if (resultRelease != null)
                            showMessageDialogue(resultRelease, "INTERFACE RELEASE RESULT");
                    } else if (requestCode == 15) {
                        String resultSetReg = intent.getStringExtra("SET_REG"); //result of registration flag set request
                        if (resultSetReg != null)
                            showMessageDialogue(resultSetReg, "REGISTRATION FLAG SET RESULT");
                    } else if (requestCode == 16) {
                        String resultGetReg = intent.getStringExtra("GET_REG"); //result of registration flag get request
                        if (resultGetReg != null)
                            showMessageDialogue(resultGetReg, "REGISTRATION FLAG GET RESULT");
                    } else if (requestCode == 17) {
                        String resultRevoke = intent.getStringExtra("REVOKEREG"); //result of registration flag revoke request
                        if (resultRevoke != null)
                            showMessageDialogue(resultRevoke, "REGISTRATION FLAG REVOKE RESULT");
                    } else if (requestCode == 19) {
                        String resultSetLinks = intent.getStringExtra("SETLINKS"); //result of set links request
                        if (resultSetLinks != null)
                            showMessageDialogue(resultSetLinks, "SET LINK RESULT");
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Any cancelled result that still carries an intent, camera and GPS included,
                    // shows this message.
                    showMessageDialogue("Scan Failed/Aborted!", "CAPTURE RESULT");
                }
            }
        } catch (Exception e) {
            // Catches every failure in both blocks, for example a NumberFormatException from
            // malformed gpsData; only the stack trace is printed.
            e.printStackTrace();

        }
    }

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

    private void getDeviceSerialNo(String strDeviceInfo) {
        // Cleared first so that a failed parse leaves "" instead of the previous device's serial.
        DEVICE_SERIAL_NO = "";
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(strDeviceInfo));
            // A null strDeviceInfo or malformed XML throws here, and the empty catch keeps
            // DEVICE_SERIAL_NO as "".
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("DeviceInfo");

            // Takes mi and dpId from the first DeviceInfo element, then the value attribute of the
            // first Param under additional_info. For example, <DeviceInfo mi="M"
            // dpId="D"><additional_info><Param value="123"/></additional_info></DeviceInfo> gives
            // a serial of "123".
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) nodes.item(0);
                DEVICE_MODEL = element.getAttribute("mi");
                DEVICE_MACID = element.getAttribute("dpId");
                Element additionalInfoElement = (Element) element.getElementsByTagName("additional_info").item(0);
                Element paramElement = (Element) additionalInfoElement.getElementsByTagName("Param").item(0);
                DEVICE_SERIAL_NO = paramElement.getAttribute("value");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses "SUCCESS" as a sentinel: anything else returned by the parser (errInfo or exception
     * text) is shown in front of the error text for the chosen device.
     */
    private void callFingerPrintAuthService(String strPIDData) {
        String pidValue = parsePIDXMLData(strPIDData);
        if (pidValue.equals("SUCCESS")) {
            // Only reached after pidDataHashmap has been filled, which prepareAuthRequestBody
            // relies on.
            checkSyntizenBiometricService();// making syntizen service call with prepared request
        } else {
            if (IsStarTekDeviceSelected == 1) {
                Helper.AlertMsg(mActivity, pidValue + ". " + getResources().getString(R.string.error_connect_device));
            } else if (IsStarTekDeviceSelected == 2) {
                Helper.AlertMsg(mActivity, pidValue + ". " + getResources().getString(R.string.error_connect_device_mantra));
            } else if (IsStarTekDeviceSelected == 3) {
                Helper.AlertMsg(mActivity, pidValue + ". " + getResources().getString(R.string.error_connect_device_next));
            } else if (IsStarTekDeviceSelected == 4) {
                Helper.AlertMsg(mActivity, pidValue + ". " + getResources().getString(R.string.error_connect_device_irish));
            }
        }
    }

    /**
     * Writes the string to PIDData.txt in the app's internal files directory; FileOutputStream
     * truncates it first, so each call replaces the earlier content.
     */
    private void savePIDDataToFile(String dataToFile) {
        try {
            File file = new File(getFilesDir(), "PIDData.txt");
            file.createNewFile();
            FileOutputStream fileOutput = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutput);
            outputStreamWriter.append(dataToFile);
            outputStreamWriter.close();
            fileOutput.close();

        } catch (Exception e) {
            Log.e("ERRR", "Could not create file", e);
        }
    }

    /**
     * Returns "SUCCESS" after copying the PID fields into pidDataHashmap, the device's errInfo
     * when errCode is not "0", or the exception text when parsing fails.
     */
    private String parsePIDXMLData(String pidData) {
        String info = "";
        String ti = "";
        String err = "";

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(pidData));
            Document doc = db.parse(is);
            NodeList nodes = doc.getElementsByTagName("PidData");
            if (nodes.item(0).getNodeType() == Node.ELEMENT_NODE) {
                // The map is replaced before the error check, so a failed capture leaves an empty
                // map instead of data from an earlier capture.
                pidDataHashmap = new HashMap<String, String>();
                Element element = (Element) nodes.item(0);

                /**** Getting RESP values *******/
                Element elementResp = (Element) element.getElementsByTagName("Resp").item(0);
                err = elementResp.getAttribute("errCode");
                info = elementResp.getAttribute("errInfo");
                // Any errCode other than "0" stops parsing; for example, errCode "1" with errInfo
                // "x" returns "x".
                if (!err.equals("0")) {
                    return info;
                }

                /**** Getting DATA values *******/
                pidDataHashmap.put("Data", getNodeValue("Data",element));
                Element elementData = (Element) element.getElementsByTagName("Data").item(0);
                ti = elementData.getAttribute("type");
                pidDataHashmap.put("type",ti);


                /**** Getting Skey values *******/
                pidDataHashmap.put("Skey", getNodeValue("Skey",element));

                /**** Getting Hmac values *******/
                pidDataHashmap.put("Hmac", getNodeValue("Hmac",element));

                // ci is an attribute of Skey, while the Skey text itself was stored above.
                Element elementSkey = (Element) element.getElementsByTagName("Skey").item(0);
                String ci = elementSkey.getAttribute("ci");
                pidDataHashmap.put("ci",ci);

                /**** Getting DeviceInfo values *******/
                Element elementDeviceInfo = (Element) element.getElementsByTagName("DeviceInfo").item(0);
                String dpId = elementDeviceInfo.getAttribute("dpId");
                pidDataHashmap.put("dpId", dpId);
                String rdsId = elementDeviceInfo.getAttribute("rdsId");
                pidDataHashmap.put("rdsId", rdsId);
                String rdsVer = elementDeviceInfo.getAttribute("rdsVer");
                pidDataHashmap.put("rdsVer", rdsVer);
                String dc = elementDeviceInfo.getAttribute("dc");
                pidDataHashmap.put("dc", dc);
                String mi = elementDeviceInfo.getAttribute("mi");
                pidDataHashmap.put("mi", mi);
                String mc = elementDeviceInfo.getAttribute("mc");
                pidDataHashmap.put("mc", mc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
        return "SUCCESS";
    }


    /**
     * getElementsByTagName searches at any depth, so this takes the first matching descendant
     * anywhere under element, then its first plain text child; CDATA-only content has a different
     * node type and yields "".
     */
    protected String getNodeValue(String tag, Element element) {
        Node node = element.getElementsByTagName(tag).item(0);
        if (node != null && node.hasChildNodes()) {
            // first text child of the tag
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
     * Looks only at the very first child, so text that follows a leading element yields "".
     */
    protected String getChildNodeValue(Element element) {
        Node node = element.getChildNodes().item(0);
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        }
        return "";
    }


    /**
     * Builds PID options by hand as DOM nodes: PidOptions holds Opts (one finger, fType "2",
     * timeout "20000", empty iType, pType, otp and wadh), an empty Demo, and CustOpts with a
     * ValidationKey Param whose value is empty.
     */
    private String createPidOptXML() {
        try {
            int fingerCount = 1;
            byte fingerType = 2;
            int custFormat = 0;
            String env = Constant.BIOMETRIC_PID_ENVIRONMENT;

            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            // Set before the builder is created, since the factory settings apply only to builders
            // made after them.
            dbfac.setNamespaceAware(true);
            DocumentBuilder builder = null;
            Document doc = null;
            builder = dbfac.newDocumentBuilder();
            doc = builder.newDocument();
            // Together with the STANDALONE output property below, this makes the XML declaration
            // carry standalone="yes".
            doc.setXmlStandalone(true);
            Element rootElement = doc.createElement("PidOptions");
            doc.appendChild(rootElement);
            Element optsElement = doc.createElement("Opts");
            rootElement.appendChild(optsElement);
            Attr attr_fCount = doc.createAttribute("fCount");
            attr_fCount.setValue("" + fingerCount);
            optsElement.setAttributeNode(attr_fCount);
            Attr attr_fType = doc.createAttribute("fType");
            attr_fType.setValue("" + fingerType);
            optsElement.setAttributeNode(attr_fType);
            Attr attr_icount = doc.createAttribute("iCount");
            attr_icount.setValue("" + 0);
            optsElement.setAttributeNode(attr_icount);
            Attr attr_iType = doc.createAttribute("iType");
            attr_iType.setValue("");
            optsElement.setAttributeNode(attr_iType);
            Attr attr_pCount = doc.createAttribute("pCount");
            attr_pCount.setValue("" + 0);
            optsElement.setAttributeNode(attr_pCount);
            Attr attr_pType = doc.createAttribute("pType");
            attr_pType.setValue("");
            optsElement.setAttributeNode(attr_pType);
            Attr attr_format = doc.createAttribute("format");
            attr_format.setValue("" + custFormat);
            optsElement.setAttributeNode(attr_format);
            Attr attr_pidVer = doc.createAttribute("pidVer");
            attr_pidVer.setValue("" + "2.0");
            optsElement.setAttributeNode(attr_pidVer);
            Attr attr_timeout = doc.createAttribute("timeout");

            // Twice the "10000" used by the Persister-built options.
            attr_timeout.setValue("20000");
            optsElement.setAttributeNode(attr_timeout);
            Attr attr_otp = doc.createAttribute("otp");
            attr_otp.setValue("");
            optsElement.setAttributeNode(attr_otp);
            Attr attr_env = doc.createAttribute("env");
            attr_env.setValue("" + env);
            optsElement.setAttributeNode(attr_env);
            Attr attr_wadh = doc.createAttribute("wadh");
            attr_wadh.setValue("");
            optsElement.setAttributeNode(attr_wadh);
            Attr attr_posh = doc.createAttribute("posh");
            attr_posh.setValue("" + "UNKNOWN");
            optsElement.setAttributeNode(attr_posh);

            Element demoElement = doc.createElement("Demo");
            demoElement.setTextContent("");
            rootElement.appendChild(demoElement);
            Element crustOptsElement = doc.createElement("CustOpts");
            rootElement.appendChild(crustOptsElement);

            Element pramElement = doc.createElement("Param");
            crustOptsElement.appendChild(pramElement);
            Attr attr_prem_name = doc.createAttribute("name");
            attr_prem_name.setValue("ValidationKey");
            pramElement.setAttributeNode(attr_prem_name);
            Attr attr_prem_value = doc.createAttribute("value");
            attr_prem_value.setValue("");
            pramElement.setAttributeNode(attr_prem_value);

            TransformerFactory transfac = TransformerFactory.newInstance();
            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.STANDALONE, "yes");

            DOMSource source = new DOMSource(doc);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            trans.transform(source, result);
            String xmlString = sw.getBuffer().toString();
            // Removes line breaks, then turns &lt; and &gt; back into markup. If Demo's text were
            // itself "<Demo a='1'>v</Demo>", the transformer would escape it, unescaping would
            // give <Demo><Demo a='1'>v</Demo></Demo>, and the two replaces fold that into one
            // element. With Demo empty, as it is here, these replaces change nothing.
            return xmlString
                    .replaceAll("\n|\r", "")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replace("<Demo><Demo", "<Demo")
                    .replace("</Demo></Demo>", "</Demo>");
        } catch (Exception e) {
            // On failure the dialog is shown and "" is returned to the capture caller.
            showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
        }
        return "";
    }

    /**
     * Only the OK button closes the dialog, because it is not cancellable.
     */
    private void showMessageDialogue(String msgText, String msgTitle) {
        new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle(msgTitle)
                .setMessage(msgText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Created with the activity but registered only in initialiseRDService; it reacts to USB
     * attach and detach broadcasts for the vendor and product IDs listed below.
     */
    BroadcastReceiver USBRecevicer = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    // A detach broadcast with no device gives a null here; the resulting exception
                    // is caught below.
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    int productID = usbDevice.getProductId();
                    int vendorID = usbDevice.getVendorId();
                    if (
                            ((productID == 0x8226 || productID == 0x8220 || productID == 0x8225) && (vendorID == 0xBCA)
                            )) {
                        Toast t = Toast.makeText(mActivity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.BOTTOM, 0, 0);
                        t.show();
                    }
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // Locks on the receiver instance, so attach handling does not overlap within
                    // this receiver.
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (device != null) {
                            int iProcID = device.getProductId();
                            int iVendorID = device.getVendorId();
                            if (((iProcID == 0x8226 || iProcID == 0x8220 || iProcID == 0x8225) && (iVendorID == 0xBCA)
                            )) {
                                // A matching device only checks whether its service package is
                                // installed; every non-null device then triggers a fresh RD
                                // service scan.
                                SearchPackageName();
                            }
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
     * Registers the USB receiver, scans the attached devices against a fixed ID list, then scans
     * for RD services.
     */
    private void initialiseRDService() {
        manager = (UsbManager) getSystemService(USB_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(USBRecevicer, filter);

        for (UsbDevice usbDevice : manager.getDeviceList().values()) {
            int productID = usbDevice.getProductId();
            int vendorID = usbDevice.getVendorId();

            if ((productID == 0x8220 && vendorID == 0xBCA) || (productID == 0x8220 && vendorID == 0xB39) ||
                    (productID == 0x8210 && vendorID == 0xB39) || (productID == 0x8225 && vendorID == 0xBCA)) {
                break;
            }
        }

        // Runs whether or not any attached device matched.
        ScanRDServices();
    }

    /**
     * Looks for activities in one fixed package; with none found and the toast not yet shown, it
     * shows the install toast once, and otherwise it clears the latch so a later absence can warn
     * again.
     */
    private void SearchPackageName() {
        PackageManager pm = getPackageManager();
        Intent inRdfp = new Intent();
        inRdfp.setPackage("com.pritetec.registersdk");
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(inRdfp, 0);
        if (availableActivities.size() <= 0 && !storeOpened) {
            storeOpened = true;

            Toast t = Toast.makeText(mActivity, getString(R.string.install_device_service), Toast.LENGTH_LONG);
            t.setGravity(Gravity.TOP, 0, 0);
            t.show();
        } else {
            storeOpened = false;
        }
    }

    /**
     * Finds fingerprint and iris INFO handlers and starts the readiness query chain; fingerprint
     * wins, and iris handlers are queried only when no fingerprint handler exists.
     */
    private void ScanRDServices() {
        PackageManager pm = getPackageManager();
        list = pm
                .queryIntentActivities(
                        new Intent("in.gov.uidai.rdservice.fp.INFO", null), 0);
        // Resets the walk state so that a rescan, for example after a USB attach, starts again
        // from index 0.
        foundPackCount = 0;
        foundPackName = "";
        processedCount = 0;
        listCount = 0;

        listIrish = pm
                .queryIntentActivities(
                        new Intent("in.gov.uidai.rdservice.iris.INFO", null), 0);

        if (list.size() > 0) {
            for (Object item : list) {
                ResolveInfo ri = (ResolveInfo) item;
                String pckg = ri.activityInfo.applicationInfo.packageName;
                pckg = pckg.trim();
                if (pckg.contains("com.pritetec.registersdk")) {
                    break;
                }
            }
            // With two fingerprint handlers, foundPackCount is 2; index 0 is queried now, and the
            // 9000 branch queries index 1 and then stops.
            foundPackCount = list.size();

            if (list.size() > 1) {
                ResolveInfo ri = (ResolveInfo) list.get(listCount);
                String pckg = ri.activityInfo.applicationInfo.packageName;
                pckg = pckg.trim();

                foundPackName = pckg;

                Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                intent.setPackage(foundPackName);
                startActivityForResult(intent, 9000);
            } else {
                // With exactly one handler this loop sends a single query; listCount then goes to
                // 1, which equals foundPackCount, so the chain stops.
                for (Object item : list) {
                    ResolveInfo ri = (ResolveInfo) item;
                    String pckg = ri.activityInfo.applicationInfo.packageName;
                    pckg = pckg.trim();

                    foundPackName = pckg;

                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO", null);
                    intent.setPackage(foundPackName);
                    startActivityForResult(intent, 9000);
                }
            }
        } else if (listIrish.size() > 0) {

            foundPackCount = listIrish.size();

            // Always true here, since this branch was entered with a non-empty list; the chain
            // starts at index 0 under code 8000.
            if (listIrish.size() > 0) {
                ResolveInfo ri = (ResolveInfo) listIrish.get(listCount);
                String pckg = ri.activityInfo.applicationInfo.packageName;
                pckg = pckg.trim();

                foundPackName = pckg;

                Intent intent = new Intent("in.gov.uidai.rdservice.iris.INFO", null);
                intent.setPackage(foundPackName);
                startActivityForResult(intent, 8000);
            }

        }
        else {
            // No RD service of either kind is installed; the storeOpened latch limits the warning
            // to once.
            if (!storeOpened) {
                storeOpened = true;
                Toast t = Toast.makeText(mActivity, getString(R.string.install_device_service), Toast.LENGTH_LONG);
                t.setGravity(Gravity.TOP, 0, 0);
                t.show();
            }
        }
    }

    /**
     * Builds the auth body, encrypts it with AESCrypto, wraps it as {"data": ...} and posts it
     * through RestService to the fingerprint auth method, expecting HTTP 200 and showing a
     * progress message.
     */
    private void checkSyntizenBiometricService(){
        try {
            String encryptedRequest = AESCrypto.encrypt(prepareAuthRequestBody());
            String strReq = prepareSyntizenRequest(encryptedRequest);

            new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    // A match shows the fingerprint or iris text according to the device choice,
                    // sets isBioAuthenticated, and closes the biometric dialog; any other reply
                    // shows its message.
                    String strResp = parseBiometricResponse(response);
                    if (strResp.equalsIgnoreCase("SUCCESS")) {
                        Helper.AlertMsg(mActivity, IsStarTekDeviceSelected == 4 ? getString(R.string.irish_matched) : getString(R.string.fingerprint_matched));
                        isBioAuthenticated = true;
                        biometricDialog.dismiss();
                    } else {
                        Helper.AlertMsg(mActivity, strResp);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    Log.d(TAG, "error :" + msg);
                    Helper.AlertMsg(mActivity, msg);
                }
            }, HttpURLConnection.HTTP_OK,Constant.BASE_URL, Constant.METHOD_FINGERPRINT_AUTHSERVICE_SYNTIZEN, Constant.METHOD_POST, strReq, true, getResources().getString(R.string.please_wait)).execute();
        } catch (Exception e) {
            Log.e(TAG, "Auth request failed", e);
            Helper.AlertMsg(mActivity, e.toString());
        }
    }
    /**
     * Returns the encrypted text as the single "data" field of a JSON object, or "" if building it
     * throws.
     */
    private String prepareSyntizenRequest(String encryptedRequest) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data",encryptedRequest);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Parses the reply as JSON after removing CRLF pairs; the check passes when ret is "y" or err
     * is "000", with optString giving "" for absent keys. For example, err "123" with errdesc
     * "mismatch" gives "Authentication Response : \nStatus:123\nMessage:mismatch." followed by the
     * failure text.
     */
    private String parseBiometricResponse(String xml) {
        String strError = "";
        try {
            JSONObject jobj = new JSONObject(xml.replaceAll("\r\n", ""));

            if (jobj.optString("ret").equals("y") || jobj.optString("err").equals("000")) {
                return "SUCCESS";
            } else {
                strError = "Authentication Response : " + "\n" + "Status:" + jobj.optString("err")
                        + "\n" + "Message:" + jobj.optString("errdesc") + ".";
                strError = strError + "\n\n"+getString(R.string.cc_biometric_failure_message);
            }
        } catch (Exception e) {
            // A reply that is not JSON returns the parser's message, which the caller shows as a
            // failed result.
            strError = e.getMessage();
        }
        return strError;
    }

    /**
     * Builds the SynAuth XML by joining strings, inserting each value as-is. Location comes from
     * gpsData, uid from tv_aadhar, the serial from the INFO scan, and the Meta, Skey, Data and
     * Hmac parts from pidDataHashmap; a missing map key prints as "null".
     */
    private String prepareAuthRequestBody() {
        StringBuilder authRequest = new StringBuilder();
        // Splits gpsData at the first '-', the same way onActivityResult does; "17.38-78.48" gives
        // lat "17.38" and lon "78.48".
        authRequest.append("<SynAuth lat=\"" + gpsData.substring(0, gpsData.indexOf("-")) + "\"");
        authRequest.append(" lon=\"" + gpsData.substring(gpsData.indexOf("-") + 1) + "\"");
        authRequest.append(" devmacid=\"11:22:33:44:55\"");
        authRequest.append(" devid=\"11:22:33:44:55\"");
        authRequest.append(" devsrno=\"" + DEVICE_SERIAL_NO + "\"");
        authRequest.append(" rc=\"Y\"");
        authRequest.append(" shrc=\"Y\"");
        authRequest.append(" ver=\"2.5\"");
        // Value 4 (iris) selects service type "03"; every other choice, including 0, selects "24".
        if (IsStarTekDeviceSelected == 4) {
            authRequest.append(" sertype=\"03\"");
        } else {
            authRequest.append(" sertype=\"24\"");
        }
        authRequest.append(" env=\"2\"");
        authRequest.append(" uid=\"" + tv_aadhar.getText().toString() + "\"");
        authRequest.append(" slk=\"" + Constant.BIOMETRIC_SLK_KEY_PREPRODUCTION + "\"");
        // rrn and ref both take the same Helper.getTodayDate() value.
        authRequest.append(" rrn=\"" + Helper.getTodayDate() + "\"");
        authRequest.append(" ref=\"" + Helper.getTodayDate() + "\"");
        authRequest.append(">");

        authRequest.append("<Meta dc=\"" + pidDataHashmap.get("dc") + "\"");
        authRequest.append(" rdsId=\"" + pidDataHashmap.get("rdsId") + "\"");
        authRequest.append(" rdsVer=\"" + pidDataHashmap.get("rdsVer") + "\"");
        authRequest.append(" dpId=\"" + pidDataHashmap.get("dpId") + "\"");
        // udc uses the serial read from DEVICE_INFO during the scan, not a value from the PID
        // reply.
        authRequest.append(" udc=\"" + DEVICE_SERIAL_NO + "\"");
        authRequest.append(" mi=\"" + pidDataHashmap.get("mi") + "\"");
        authRequest.append(" mc=\"" + pidDataHashmap.get("mc") + "\"");
        authRequest.append("/>");

        authRequest.append("<Skey ci=\"" + pidDataHashmap.get("ci") + "\">" + pidDataHashmap.get("Skey") + "</Skey>");
        // The Data type is always written as "X"; the type stored from the PID reply is not used
        // here.
        authRequest.append("<Data type=\"X\">" + pidDataHashmap.get("Data") + "</Data>");
        authRequest.append("<Hmac>" + pidDataHashmap.get("Hmac") + "</Hmac>");
        authRequest.append("</SynAuth>");

        return authRequest.toString();
    }
}
