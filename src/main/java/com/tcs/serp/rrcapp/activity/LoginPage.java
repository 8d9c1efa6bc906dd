/*
 * Login screen that posts the mobile number and PIN to the ValidateDetails service and routes the
 * user by the status code in the reply. The chosen language is kept in shared preferences and
 * applied in onCreate before the layout is inflated; toggling the switch saves the new code and
 * recreates the activity. A reply is parsed into a UserDetailsBean, which is stored on
 * RRCApplication together with any VO details. The status code then decides the outcome: an update
 * prompt, or a successful login that saves preferences and a database row and opens MainActivity.
 * It can also open registration or show the server's message. The app update check can start an
 * immediate update or offer to install one already downloaded.
 */
package com.tcs.serp.rrcapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.BuildConfig;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.voa_role.MainActivity;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginPage extends BaseActivity {

    private String TAG = LoginPage.class.getCanonicalName();
    private EditText et_username, et_password;
    private LoginPage mActivity;
    private Switch myswitch;
    private static int SPLASH_TIME_OUT = 3000;
    private TextView tv_version;
    /**
     * Created in checkAppUpdate and read by the snackbar's Install action, which checks it for
     * null because the action may run while it is unset.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult to tag the result of the update flow.
     */
    private int REQUEST_APP_UPDATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The stored language, or "en" if none is stored, is applied before setContentView so the
        // layout inflates with that locale's strings.
        Helper.changeLanguage(LoginPage.this,
                PrefManger.getSharedPreferencesString(LoginPage.this,
                        Constant.KEY_LANGUAGE, "en"));

        setContentView(R.layout.activity_login_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run after setContentView, because every view it wires is looked up with
        // findViewById.
        initialiseViews();
    }

    /**
     * Asks for update info asynchronously. If an update is available and the immediate type is
     * allowed, it starts the full-screen update flow. Otherwise, if a download has already
     * finished, it shows the install snackbar; any other state is only logged.
     */
    private void checkAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(LoginPage.this);
        // Checks that the platform will allow the specified type of update.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Log.d("SplashActivity", "in-App Update Checking");
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    // For a flexible update, use AppUpdateType.FLEXIBLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Request the update.
                Log.d("SplashActivity", "Request the update.");
                // startUpdateFlowForResult can throw SendIntentException; it is logged and the
                // login screen stays as it is.
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.IMMEDIATE, LoginPage.this, REQUEST_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    Log.d("SplashActivity", "Exception : " + e.getMessage());
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // A downloaded but uninstalled update is offered through the indefinite snackbar
                // rather than installed at once.
                Log.d("SplashActivity", "Updated Downloaded.");
                popupSnackbarForCompleteUpdate();
            } else {
                Log.d("HD_App", "checkForAppUpdateAvailability: something else");
            }

        });

    }

    private void initialiseViews() {

        myswitch = findViewById(R.id.mySwitch);

        // Checked means English. Any stored code other than "en" shows the Telugu label with the
        // switch unchecked.
        if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE,
                "en").equals("en")) {
            myswitch.setText(getString(R.string.language_english));
            myswitch.setChecked(true);
        } else {
            myswitch.setText(getString(R.string.language_telugu));
            myswitch.setChecked(false);
        }
        // The listener is attached only after the initial setChecked call, so restoring the stored
        // state does not fire it. A real toggle saves "en" or "te", applies it and calls recreate,
        // which reruns onCreate so the new locale is applied before inflation.
        myswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (myswitch.isChecked()) {
                    myswitch.setText(getString(R.string.language_english));
                    PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en");
                    Helper.changeLanguage(mActivity, "en");
                    mActivity.recreate();
                } else {
                    myswitch.setText(getString(R.string.language_telugu));
                    PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "te");
                    Helper.changeLanguage(mActivity, "te");
                    mActivity.recreate();
                }
            }
        });

        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("Version : " + BuildConfig.VERSION_NAME);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);

        // Prefills the mobile field with the number saved at the last status-200 login; an empty
        // stored value leaves the field as it was inflated.
        if (!PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MobileNo, "").equals("")) {
            et_username.setText(PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_MobileNo, ""));
        }
        et_password.setText(Helper.getETValue(et_password));
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler. The network call
     * is made only when both fields pass validateEntries.
     */
    public void clickLogin(View view) {
        if (validateEntries()) {
            callLoginService();
        }
    }

    /**
     * Does nothing while the mobile field is empty. Otherwise it passes the number to
     * RegistrationActivity and finishes, so Back does not return to this screen.
     */
    public void clickForgotPIN(View view) {
        if (!Helper.getETValue(et_username).equalsIgnoreCase("")) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("MOBILE_NO", Helper.getETValue(et_username));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the request body: the IMEI comes from preferences (empty if unset), Version is the
     * build's version name, and Type and OTP are fixed at "1" and an empty string. A JSONException
     * from put is caught below, so no request is sent.
     */
    private void callLoginService() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEINo", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_IMEI_NO, ""));
            jsonObject.put("Version", BuildConfig.VERSION_NAME);
            jsonObject.put("Mobile", Helper.getETValue(et_username));
            jsonObject.put("Type", "1");
            jsonObject.put("OTP", "");
            jsonObject.put("Password", "" + Helper.getETValue(et_password));

            // An empty success body is only logged and leaves the screen unchanged. Any error
            // shows the generic unable-to-process alert.
            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onSuccess(int callCode, String response) {
                    if (!response.equalsIgnoreCase("")) {
                        parseValidateUserResponse(response);
                    }
                    Log.d(TAG, "Response :" + response);
                }

                @Override
                public void onError(int callCode, String response) {
                    Log.d(TAG, "error :" + response);
                    Helper.AlertMsg(mActivity, getResources().getString(R.string.error_unable_to_process));
                }
            };
            // The 200 here is the call code returned to the listener as callCode; neither callback
            // reads it.
            new RestService(mActivity, responseListener, 200, Constant.BASE_URL, Constant.METHOD_ValidateDetails, Constant.METHOD_POST,
                    jsonObject.toString(), true, getResources().getString(R.string.please_wait)).execute();
        } catch (Exception e) {
            // Reached only when building the request fails; the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the reply has a LoginDetails object. Any exception thrown while parsing,
     * saving, hashing or starting an activity is caught at the end and shown as the generic error
     * dialog.
     */
    private void parseValidateUserResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("LoginDetails")) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("LoginDetails");
                if (jsonObject1 != null) {
                    // optString returns an empty string for a missing key, so Status_CODE is never
                    // null and the equals checks below cannot throw. The IMEI comes from
                    // preferences, not from the reply.
                    UserDetailsBean userDetailsBean = new UserDetailsBean();
                    userDetailsBean.setStatus(jsonObject1.optString("Status"));
                    userDetailsBean.setStatus_CODE(jsonObject1.optString("Status_CODE"));
                    userDetailsBean.setIMEINo(PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_IMEI_NO, ""));
                    userDetailsBean.setMobileNo(jsonObject1.optString("MobileNo"));
                    // Role is trimmed, so the copy saved to preferences and the database carries
                    // no leading or trailing spaces.
                    userDetailsBean.setRole(jsonObject1.optString("Role").trim());
                    userDetailsBean.setMEMBER_ID(jsonObject1.optString("MEMBER_ID"));
                    userDetailsBean.setMOID(jsonObject1.optString("MOID"));
                    userDetailsBean.setIsActive(jsonObject1.optString("IsActive"));
                    userDetailsBean.setRetail_ID(jsonObject1.optString("Retail_ID"));
                    userDetailsBean.setMandal_id(jsonObject1.optString("Mandal_ID"));
                    userDetailsBean.setDist_id(jsonObject1.optString("District_ID"));
                    userDetailsBean.setMandal_name(jsonObject1.optString("Mandal_Name"));
                    userDetailsBean.setDistrict_Name(jsonObject1.optString("District_Name"));
                    userDetailsBean.setMNC_NAME(jsonObject1.optString("MNC_Name"));
                    ((RRCApplication) getApplication()).setmUserDetailsBean(userDetailsBean);

                    // A non-empty VO_Details array gives one bean per element; these beans have no
                    // status, MOID or IMEI. An empty array gives a list holding just the logged-in
                    // user's bean, so [] becomes a list of size 1. If VO_Details is missing or not
                    // an array, the application's list is left as it was.
                    if (jsonObject1.has("VO_Details") && jsonObject1.optJSONArray("VO_Details") != null) {
                        ArrayList<UserDetailsBean> voDetailsList = new ArrayList<>();
                        JSONArray voDetails = jsonObject1.optJSONArray("VO_Details");
                        if (voDetails.length() > 0) {
                            for (int i = 0; i < voDetails.length(); i++) {
                                JSONObject voData = voDetails.optJSONObject(i);
                                UserDetailsBean voDetailsBean = new UserDetailsBean();
                                voDetailsBean.setMobileNo(voData.optString("MobileNo"));
                                voDetailsBean.setRole(voData.optString("Role").trim());
                                voDetailsBean.setMEMBER_ID(voData.optString("MEMBER_ID"));
                                voDetailsBean.setIsActive(voData.optString("IsActive"));
                                voDetailsBean.setRetail_ID(voData.optString("Retail_ID"));
                                voDetailsBean.setMandal_id(voData.optString("Mandal_ID"));
                                voDetailsBean.setDist_id(voData.optString("District_ID"));
                                voDetailsBean.setMandal_name(voData.optString("Mandal_Name"));
                                voDetailsBean.setDistrict_Name(voData.optString("District_Name"));
                                voDetailsBean.setMNC_NAME(voData.optString("MNC_Name"));
                                voDetailsList.add(voDetailsBean);
                            }
                        } else {
                            voDetailsList.add(userDetailsBean);
                        }
                        if (voDetailsList.size() > 0) {
                            ((RRCApplication) getApplication()).setVoDetailsList(voDetailsList);
                        }
                    }

                    // Status 600 shows a non-cancelable dialog. Cancel closes this screen, and
                    // Download opens the Status text as a URI through a VIEW intent.
                    if (userDetailsBean.getStatus_CODE().equals("600")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginPage.this);
                        builder.setMessage("Please download the latest version").setCancelable(false).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                LoginPage.this.finish();
                            }
                        }).setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                final Intent browserIntentOff = new Intent("android.intent.action.VIEW");
                                browserIntentOff.setData(Uri.parse(userDetailsBean.getStatus()));
                                startActivity(browserIntentOff);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else if (userDetailsBean.getStatus_CODE().equals("200")) {
                        // Status 200 shows the Status text as a toast, saves the login flag and
                        // profile fields, stores a user row and moves on to MainActivity.
                        Helper.showToast(mActivity, userDetailsBean.getStatus());
                        // KEY_MobileNo, saved below, is the value initialiseViews uses to prefill
                        // the mobile field next time.
                        PrefManger.putSharedPreferencesBoolean(mActivity, Constant.KEY_IS_LOGGED_IN, true);
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME, userDetailsBean.getRole());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MobileNo, userDetailsBean.getMobileNo());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, userDetailsBean.getMEMBER_ID());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MOID, userDetailsBean.getMOID());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_IsActive, userDetailsBean.getIsActive());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Retail_ID, userDetailsBean.getRetail_ID());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, userDetailsBean.getMandal_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Dist_id, userDetailsBean.getDist_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_name, userDetailsBean.getMandal_name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_District_Name, userDetailsBean.getDistrict_Name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MNC_NAME, userDetailsBean.getMNC_NAME());

                        DBHelper dbHelper = new DBHelper(LoginPage.this);
                        // The value array is passed alongside DBHelper.USER_DATA.cols, so its
                        // order pairs with that column list. The eighth value is the salted hash
                        // of the typed PIN, not the PIN itself.
                        dbHelper.insertintoTable("TBL_USER_DATA", DBHelper.USER_DATA.cols, new String[]{
                                userDetailsBean.getIMEINo(), userDetailsBean.getMobileNo(), userDetailsBean.getRole(),
                                userDetailsBean.getMEMBER_ID(), userDetailsBean.getMOID(), userDetailsBean.getIsActive(),
                                userDetailsBean.getRetail_ID(), hashPin(Helper.getETValue(et_password)),
                                userDetailsBean.getMandal_id(), userDetailsBean.getDist_id(), userDetailsBean.getMandal_name(),
                                userDetailsBean.getDistrict_Name(), userDetailsBean.getMNC_NAME()
                        });

                        Intent intent = new Intent(this, MainActivity.class);
                        // These flags clear the existing task, so Back from MainActivity cannot
                        // return to the login screen; finish also removes this instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (userDetailsBean.getStatus_CODE().equals("800")) {
                        // Status 800 sends the typed PIN and mobile number to RegistrationActivity
                        // and closes this screen.
                        Intent intent = new Intent(this, RegistrationActivity.class);
                        intent.putExtra("PIN", Helper.getETValue(et_password));
                        intent.putExtra("MOBILE_NO", Helper.getETValue(et_username));
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other status shows the server's Status text in a dialog and keeps
                        // the user here.
                        Helper.displayDialog(mActivity, userDetailsBean.getStatus());
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
            Helper.displayDialog(this, getResources().getString(R.string.error_unable_to_process));
        }
    }

    /**
     * The mobile field is checked first and the PIN second, and only the first empty field gets an
     * error. For example, if both are empty only the mobile field is marked; true is returned only
     * when both are non-empty.
     */
    private boolean validateEntries() {

        if (Helper.getETValue(et_username).equalsIgnoreCase("")) {
            Helper.setETError(et_username, getResources().getString(R.string.enter_mobile_no));
            return false;
        } else if (Helper.getETValue(et_password).equalsIgnoreCase("")) {
            Helper.setETError(et_password, getResources().getString(R.string.enter_pin));
            return false;
        }
        return true;
    }

    /**
     * The snackbar stays until acted on. Install calls completeUpdate only when the update manager
     * exists, so a tap before checkAppUpdate has run does nothing.
     */
    private void popupSnackbarForCompleteUpdate() {
        Log.d("SplashActivity", "popupSnackbarForCompleteUpdate");
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.splash_layout),
                        "New app is ready!",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Install", view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });

        Log.d("SplashActivity", "completed popupSnackbarForCompleteUpdate");
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }

    /**
     * Derives a PBKDF2 key (HMAC-SHA1) from the PIN with 10000 iterations and a fresh random
     * 16-byte salt. It returns the Base64 salt, a colon, then the Base64 of the 32-byte (256-bit)
     * result, with no line wrapping. Example: 16 salt bytes encode to 24 characters and 32 hash
     * bytes to 44, so the string is 69 characters long. Because the salt is new on every call, the
     * same PIN gives a different string each time. Checking a PIN means splitting at the colon and
     * re-deriving with the stored salt; failures are thrown to the caller.
     */
    private static String hashPin(String pin) throws Exception {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 10000, 256)).getEncoded();
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
