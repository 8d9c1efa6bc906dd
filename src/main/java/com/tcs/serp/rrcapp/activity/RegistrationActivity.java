/*
 * Runs sign-up and sign-in from one screen, and how it behaves depends on the role spinner's
 * position. Position 1 follows a mobile-number route: clickGetOTP sends a type 1 request, a 300
 * reply chains a type 3 request that swaps the OTP layout for the PIN layout, and clicRegisterUser
 * then sends type 4 before opening LoginPage. Other positions send a username and password through
 * callCCLoginService instead, and a 200 reply saves the profile to shared preferences and opens
 * the CC or APM dashboard. Both parsers store the decoded UserDetailsBean on the RRCApplication
 * instance before branching on its Status_CODE. Because the parsers read the spinner again, it
 * must keep its selection until the reply arrives.
 */
package com.tcs.serp.rrcapp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.activity.apm_role.APMDashboardActivity;
import com.tcs.serp.rrcapp.activity.cc_role.CCDashboardActivity;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity {
    private String TAG = RegistrationActivity.class.getCanonicalName();
    /**
     * mEtPassword holds the OTP and is sent under the "OTP" key, mEtPin is sent under "Password",
     * and et_cc_password carries the password for every role except position 1.
     */
    private EditText
            mEtUsername, mEtPassword,
            mEtPin, mEtConfirmPin,et_cc_password;
    /**
     * Same object as this, kept so the anonymous listeners and callbacks below can pass the
     * activity as a Context without qualifying this.
     */
    private RegistrationActivity mActivity;
    /**
     * mgetotp_layout holds the first step and mChangePinLayout holds the PIN step; a type 3 reply
     * with status 200 hides the first and shows the second.
     */
    private LinearLayout mgetotp_layout,mChangePinLayout;
    private Button btn_getotp;
    /**
     * Its selected position drives validation, request choice and dashboard choice: 0 fails
     * validation, 1 takes the OTP/PIN route, other positions take the password login, and 2 and 3
     * pick the dashboard.
     */
    private Spinner sp_role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before initialiseView, since every findViewById there
        // reads from it.
        setContentView(R.layout.activity_registration);
        mActivity = this;
        initialiseView();

    }

    private void initialiseView() {
        mEtUsername = (EditText) findViewById(R.id.username_l1);
        mEtPassword = (EditText) findViewById(R.id.password_l1);
        mEtPin = (EditText) findViewById(R.id.pin_et);
        mEtConfirmPin=(EditText)findViewById(R.id.confirm_pin_et);
        mgetotp_layout=(LinearLayout) findViewById(R.id.getotp_layout);
        mChangePinLayout=(LinearLayout)findViewById(R.id.change_pin_layout);
        et_cc_password=(EditText)findViewById(R.id.et_cc_password);
        sp_role=(Spinner)findViewById(R.id.sp_role);
        btn_getotp=(Button)findViewById(R.id.btn_getotp);
        // The PIN extra skips the OTP request. The OTP field gets a fixed four-character value,
        // which meets the four-character minimum in validateOTPEntries, and is locked, then a type
        // 3 request goes out at once to open the PIN step.
        if(getIntent().hasExtra("PIN")){
            mEtPassword.setText("5555");
            mEtUsername.setText(getIntent().getStringExtra("MOBILE_NO"));
            mEtPassword.setEnabled(false);
            mEtPassword.setFocusable(false);
            callValidateUserService(3);
        }else if(getIntent().hasExtra("MOBILE_NO")){
            mEtUsername.setText(getIntent().getStringExtra("MOBILE_NO"));
            callValidateUserService(3);
        }else{
            // With neither extra, the user starts at the role spinner and can type into the OTP
            // field.
            mEtPassword.setEnabled(true);
            mEtPassword.setFocusable(true);
        }
        // The listener is attached before the role-name block below, so that block's setSelection
        // calls also apply the hints, limits and button text set here. Position 0 is skipped and
        // leaves the current setup unchanged.
        sp_role.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng)
            {
                if(i>0) {
                    // Position 2 caps the username at 9 characters and shows the password field,
                    // and position 3 allows 10 characters of text input. Any other positive
                    // position returns to the mobile-number setup.
                    if (i == 2) {
                        mEtUsername.setHint(getString(R.string.cluster_id));
                        et_cc_password.setVisibility(View.VISIBLE);
                        // 129: text password
                        et_cc_password.setInputType(129);
                        // setFilters replaces the whole filter array, so switching roles swaps the
                        // limits instead of stacking them.
                        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                        et_cc_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                        btn_getotp.setText(getString(R.string.submit_button));
                    } else if (i == 3) {
                        mEtUsername.setHint(getString(R.string.apm_id));
                        // Input type 1 is Android's plain text class, and it is set only here. The
                        // other branches leave the username input type as it was, so choosing
                        // position 3 and then another role keeps text input.
                        mEtUsername.setInputType(1);
                        et_cc_password.setVisibility(View.VISIBLE);
                        et_cc_password.setInputType(129);
                        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        et_cc_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
                        btn_getotp.setText(getString(R.string.submit_button));
                    } else {
                        mEtUsername.setHint(getString(R.string.enter_mobile_no));
                        // The password field is hidden on this route, and validateEntries does not
                        // check it for position 1.
                        et_cc_password.setVisibility(View.GONE);
                        mEtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        et_cc_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        btn_getotp.setText(getString(R.string.get_otp));
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        // A role-name extra marks a known user: the stored mobile number is shown and locked, and
        // the spinner is forced and disabled. A role other than CC or APM leaves the spinner where
        // it was, but it is still disabled.
        if(getIntent().hasExtra(Constant.KEY_ROLE_NAME)){
            mEtUsername.setText(PrefManger.getSharedPreferencesString(mActivity,Constant.KEY_MobileNo,""));
            mEtUsername.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));
            mEtUsername.setEnabled(false);
            mEtUsername.setFocusable(false);
            if(getIntent().getStringExtra(Constant.KEY_ROLE_NAME).equals("CC")){
                // CC maps to position 2 and APM to position 3, the same positions the parsers use
                // to pick CCDashboardActivity or APMDashboardActivity.
                sp_role.setSelection(2,true);
            }else if(getIntent().getStringExtra(Constant.KEY_ROLE_NAME).equals("APM")){
                sp_role.setSelection(3,true);
            }
            sp_role.setEnabled(false);
            sp_role.setFocusable(false);
        }
    }

    /**
     * validateEntries already rejects position 0, so the != 1 branch serves only the password
     * roles at position 2 and above.
     */
    public void clickGetOTP(View v) {
        if (validateEntries()) {
            if(sp_role.getSelectedItemPosition() != 1){
                callCCLoginService();
            }else {
                callValidateUserService(1);
            }
        } else {
            // The username field gets the mobile-number error only when it is empty.
            if (Helper.getETValue(mEtUsername).equalsIgnoreCase("")) {
                Helper.setETError(mEtUsername, getResources().getString(R.string.enter_mobile_no));
            }

        }
    }

    /**
     * The checks run in order and stop at the first failure: a role is chosen, the username is
     * present, then a password is present for any role except position 1. For example, position 2
     * with a username but an empty password field shows the password alert and returns false.
     */
    private boolean validateEntries() {
        if(sp_role.getSelectedItemPosition() == 0){
            Helper.AlertMsg(RegistrationActivity.this,getString(R.string.select_item)+" Role");
            return false;
        }
        else if (Helper.getETValue(mEtUsername).equalsIgnoreCase("")) {
            Helper.setETError(mEtUsername, getResources().getString(R.string.enter_mobile_no));
            return false;
        }
        else if(sp_role.getSelectedItemPosition() != 1) {
            if (Helper.getETValue(et_cc_password).equalsIgnoreCase("")) {
                Helper.AlertMsg(RegistrationActivity.this, getString(R.string.please_enter) + " " + getString(R.string.password));
                return false;
            }
        }
        return true;
    }
    /**
     * Posts the username, password, a fixed version string and the spinner's item text as Role to
     * the BIOMETRIC_URL endpoint, and hands the please-wait text to RestService.
     */
    private void callCCLoginService() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("Username", Helper.getETValue(mEtUsername));
            jObj.put("Password", "" + Helper.getETValue(et_cc_password));
            jObj.put("Version", "3.2.8");
            // Role is the spinner's visible item text, the same text that is saved as
            // KEY_ROLE_NAME on a 200 reply.
            jObj.put("Role",Helper.getSpinnerSelectedItem(sp_role));
            String request = jObj.toString();
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int scode, String response) {
                    // An empty body is only logged, so the user sees no dialog and the screen
                    // stays as it was.
                    if (!response.equalsIgnoreCase("")) {
                        parseCCResponse(response);
                    }
                    Log.d(TAG, "Response :" + response);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(TAG, "error :" + message);
                    // Transport errors show the listener's message unchanged.
                    Helper.AlertMsg(mActivity, message);
                }
            }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_ValidateDetails, Constant.METHOD_POST, request, true, getResources().getString(R.string.please_wait));
            restService.execute();
        } catch (Exception ex) {
            // A JSON build failure is only printed, so no request is sent and nothing is shown.
            ex.printStackTrace();
        }
    }
    /**
     * Expects a "login" array and uses only its first element. If the key is missing or is not an
     * array, the method returns silently. An empty array gives a null element, whose
     * NullPointerException is caught below and shows the generic error dialog.
     */
    private void parseCCResponse(String response){
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.has("login")) {
                JSONArray jsonArray = mainObject.optJSONArray("login");
                if (jsonArray != null) {
                    JSONObject object = jsonArray.optJSONObject(0);
                    UserDetailsBean userDetailsBean = new UserDetailsBean();
                    userDetailsBean.setStatus(object.optString("Status"));
                    userDetailsBean.setStatus_CODE(object.optString("Status_CODE"));
                    // The mobile number comes from the username field, not from the response, so
                    // for these roles the typed id is what gets stored under KEY_MobileNo.
                    userDetailsBean.setMobileNo(Helper.getETValue(mEtUsername));
                    userDetailsBean.setRole(object.optString("Role").trim());
                    userDetailsBean.setMEMBER_ID(object.optString("Cluster_Id"));
                    userDetailsBean.setMandal_id(object.optString("Mandal_ID"));
                    userDetailsBean.setDist_id(object.optString("District_ID"));
                    userDetailsBean.setMandal_name(object.optString("Mandal_Name"));
                    userDetailsBean.setDistrict_Name(object.optString("District_Name"));
                    userDetailsBean.setMNC_NAME(object.optString("Cluster_Name"));
                    userDetailsBean.setAadhar_No(object.optString("AadharId"));
                    ((RRCApplication) getApplication()).setmUserDetailsBean(userDetailsBean);
                    // The bean is set on the application before this branch, so every status code,
                    // failures included, replaces the shared bean. Status 600 shows a
                    // non-cancelable dialog: Download opens the Status text as a URI and Cancel
                    // closes the activity.
                    if (userDetailsBean.getStatus_CODE().equals("600")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Pleas download the latest version")
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                })
                                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(userDetailsBean.getStatus()));
                                        startActivity(browse);
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();

                    } else if (userDetailsBean.getStatus_CODE().equals("100")) {
                        // Status 100 only shows the Status text; both callbacks are empty, so the
                        // user stays on this screen.
                        Helper.alert(mActivity, userDetailsBean.getStatus(), false, new Helper.IL() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (userDetailsBean.getStatus_CODE().equals("200")) {
                        // Status 200 saves the login flag, the spinner text as the role name and
                        // the profile fields, including the Aadhar number, then opens the
                        // dashboard for position 2 or 3. finish runs in both cases, so any other
                        // position closes the screen without opening a dashboard.
                        PrefManger.putSharedPreferencesBoolean(mActivity,Constant.KEY_IS_LOGGED_IN,true);
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME,Helper.getSpinnerSelectedItem(sp_role));
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MobileNo, userDetailsBean.getMobileNo());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, userDetailsBean.getMEMBER_ID());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, userDetailsBean.getMandal_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Dist_id, userDetailsBean.getDist_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_name, userDetailsBean.getMandal_name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_District_Name, userDetailsBean.getDistrict_Name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MNC_NAME, userDetailsBean.getMNC_NAME());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_CC_AADHAR_NO, userDetailsBean.getAadhar_No());
                        if(sp_role.getSelectedItemPosition() == 2) {
                            startActivity(new Intent(mActivity, CCDashboardActivity.class));
                        }else if(sp_role.getSelectedItemPosition() == 3){
                            startActivity(new Intent(mActivity, APMDashboardActivity.class));
                        }
                        finish();
                    } else {
                        // Any other status code shows the server's Status text.
                        Helper.displayDialog(mActivity, userDetailsBean.getStatus());
                    }
                }
            }
        }catch (Exception e){
            // Parse failures end here, including a body that is not JSON.
            Log.d(TAG, "Exception : " + e.getMessage());
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
        }
    }
    // type 1 requests an OTP, 3 opens the PIN setup, 4 registers the PIN
    private void callValidateUserService(final int type) {
        try {
            // Sends IMEINo from preferences, the fixed version, the mobile number, the type as a
            // string, the OTP field as OTP and the PIN field as Password. Each type sends whatever
            // those fields hold at that moment, even before the PIN step is visible.
            JSONObject jObj = new JSONObject();
            jObj.put("IMEINo",PrefManger.getSharedPreferencesString(mActivity,Constant.KEY_IMEI_NO,""));
            jObj.put("Version","3.2.8");
            jObj.put("Mobile", Helper.getETValue(mEtUsername));
            jObj.put("Type", "" + type);
            jObj.put("OTP", "" + Helper.getETValue(mEtPassword));
            jObj.put("Password", "" + Helper.getETValue(mEtPin));
            String request = jObj.toString();
            // type is final so this anonymous listener can pass it to the parser, which branches
            // on it together with the status code.
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int scode, String response) {
                    if (!response.equalsIgnoreCase("")) {
                        parseValidateUserResponse(response, type);
                    }
                    Log.d(TAG, "Response :" + response);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.d(TAG, "error :" + message);
                    Helper.AlertMsg(mActivity, message);
                }
            }, 200, Constant.BASE_URL, Constant.METHOD_ValidateDetails, Constant.METHOD_POST, request, true, getResources().getString(R.string.please_wait));
            // Goes to BASE_URL with the same METHOD_ValidateDetails name that callCCLoginService
            // sends to BIOMETRIC_URL.
            restService.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Expects a "LoginDetails" object. A missing key or a value that is not an object ends the
     * method with no feedback.
     */
    private void parseValidateUserResponse(String response, int type) {
        try {
            JSONObject mainObject = new JSONObject(response);
            if (mainObject.has("LoginDetails")) {
                JSONObject object=mainObject.optJSONObject("LoginDetails");
                if(object!=null) {
                    // The bean is final so the dialog and alert callbacks below can read it after
                    // this method returns.
                    final UserDetailsBean userDetailsBean = new UserDetailsBean();

                    // The fields read depend on the request type and on the spinner when the
                    // response is parsed. Type 3 and 4 requests and position 1 read the member
                    // fields; anything else reads the cluster fields.
                    if(sp_role.getSelectedItemPosition() != 1 && type != 3 && type != 4){
                        userDetailsBean.setStatus(object.optString("Status"));
                        userDetailsBean.setStatus_CODE(object.optString("Status_CODE"));
                        userDetailsBean.setMobileNo(Helper.getETValue(mEtUsername));
                        userDetailsBean.setRole(object.optString("Role").trim());
                        userDetailsBean.setMEMBER_ID(object.optString("Cluster_Id"));
                        userDetailsBean.setMandal_id(object.optString("Mandal_ID"));
                        userDetailsBean.setDist_id(object.optString("District_ID"));
                        userDetailsBean.setMandal_name(object.optString("Mandal_Name"));
                        userDetailsBean.setDistrict_Name(object.optString("District_Name"));
                        userDetailsBean.setMNC_NAME(object.optString("Cluster_Name"));
                    }else
                    {
                        userDetailsBean.setStatus(object.optString("Status"));
                        userDetailsBean.setStatus_CODE(object.optString("Status_CODE"));
                        // Only this member branch records the stored IMEI on the bean.
                        userDetailsBean.setIMEINo(PrefManger.getSharedPreferencesString(mActivity,Constant.KEY_IMEI_NO,""));
                        userDetailsBean.setMobileNo(Helper.getETValue(mEtUsername));
                        userDetailsBean.setRole(object.optString("Role").trim());
                        userDetailsBean.setMEMBER_ID(object.optString("MEMBER_ID"));
                        userDetailsBean.setMOID(object.optString("MOID"));
                        userDetailsBean.setIsActive(object.optString("IsActive"));
                        userDetailsBean.setRetail_ID(object.optString("Retail_ID"));
                    }

                    ((RRCApplication) getApplication()).setmUserDetailsBean(userDetailsBean);
                    // Status 600 is checked before the type, so the download dialog appears for
                    // every request type.
                    if (userDetailsBean.getStatus_CODE().equals("600")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Please download the latest version")
                                .setCancelable(false)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        finish();
                                    }
                                })
                                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        final Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(userDetailsBean.getStatus()));
                                        startActivity(browse);
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    } else if (type == 1 && userDetailsBean.getStatus_CODE().equals("300")) {
                        Helper.showToast(mActivity,userDetailsBean.getStatus());
                        callValidateUserService(3);
                    } else if (type == 1 && userDetailsBean.getStatus_CODE().equals("100")) {
                        // Confirming the alert saves the mobile number and the fixed role VOA,
                        // then moves to LoginPage; cancelling keeps the user on this screen.
                        Helper.alert(mActivity,getResources().getString(R.string.mobile_no_exists_login),false, new Helper.IL() {
                            @Override
                            public void onSuccess() {
                                PrefManger.putSharedPreferencesString(mActivity,Constant.KEY_MobileNo,userDetailsBean.getMobileNo());
                                PrefManger.putSharedPreferencesString(mActivity,Constant.KEY_ROLE_NAME,"VOA");
                                Intent intent=new Intent(mActivity,LoginPage.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else if (type == 1 && userDetailsBean.getStatus_CODE().equals("500")) {
                        Helper.displayDialog(mActivity, userDetailsBean.getStatus());

                    }

                    else if (type == 3 && userDetailsBean.getStatus_CODE().equals("200")) {
                             Helper.showToast(mActivity,userDetailsBean.getStatus());
                             mgetotp_layout.setVisibility(View.GONE);
                             mChangePinLayout.setVisibility(View.VISIBLE);
                    }
                    else if (type == 4 && userDetailsBean.getStatus_CODE().equals("200")) {
                        Helper.showToast(mActivity,userDetailsBean.getStatus());
                        PrefManger.putSharedPreferencesString(mActivity,Constant.KEY_MobileNo,userDetailsBean.getMobileNo());
                        PrefManger.putSharedPreferencesString(mActivity,Constant.KEY_ROLE_NAME,"VOA");
                        startActivity(new Intent(mActivity,LoginPage.class));
                        finish();
                    }

                    else if (type == 0) {
                        PrefManger.putSharedPreferencesBoolean(mActivity,Constant.KEY_IS_LOGGED_IN,true);
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_ROLE_NAME,Helper.getSpinnerSelectedItem(sp_role));
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MobileNo, userDetailsBean.getMobileNo());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MEMBER_ID, userDetailsBean.getMEMBER_ID());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, userDetailsBean.getMandal_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Dist_id, userDetailsBean.getDist_id());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_Mandal_name, userDetailsBean.getMandal_name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_District_Name, userDetailsBean.getDistrict_Name());
                        PrefManger.putSharedPreferencesString(mActivity, Constant.KEY_MNC_NAME, userDetailsBean.getMNC_NAME());
                        if(sp_role.getSelectedItemPosition() == 2) {
                            startActivity(new Intent(mActivity, CCDashboardActivity.class));
                        }else if(sp_role.getSelectedItemPosition() == 3){
                            startActivity(new Intent(mActivity, APMDashboardActivity.class));
                        }
                        finish();
                    }
                    else {
                        // Any type and status pair not matched above shows the Status text, for
                        // example type 1 with 200.
                        Helper.displayDialog(mActivity, userDetailsBean.getStatus());
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.getMessage());
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_unable_to_process));
        }
    }

    /**
     * Sends type 4 only after the OTP field and both PIN fields pass validateOTPEntries.
     */
    public void clicRegisterUser(View v) {
        if (validateOTPEntries()) {
            callValidateUserService(4);
        }
    }

    /**
     * Each field needs at least four characters, checked in the order OTP, PIN, confirm PIN. The
     * two PINs must then match ignoring case, and a mismatch puts the error on the PIN field. For
     * example, PIN 1234 with confirm 1243 passes the length checks and fails the match.
     */
    private boolean validateOTPEntries() {
        if(Helper.getETValue(mEtPassword).equalsIgnoreCase("") || Helper.getETValue(mEtPassword).length() < 4){
            Helper.setETError(mEtPassword,getResources().getString(R.string.enter_otp));
            return false;
        }
        else if(Helper.getETValue(mEtPin).equalsIgnoreCase("") || Helper.getETValue(mEtPin).length() < 4){
            Helper.setETError(mEtPin,getResources().getString(R.string.enter_otp));
            return false;
        }
        else if(Helper.getETValue(mEtConfirmPin).equalsIgnoreCase("") || Helper.getETValue(mEtConfirmPin).length() < 4){
            Helper.setETError(mEtConfirmPin,getResources().getString(R.string.enter_otp));
            return false;
        }
        else if(!Helper.getETValue(mEtPin).equalsIgnoreCase(Helper.getETValue(mEtConfirmPin))){
            Helper.setETError(mEtPin,getResources().getString(R.string.pin_confirm_pin_should_same));
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Asks for READ_PHONE_STATE through BaseActivity. On grant it writes KEY_IMEI_NO, the
     * preference that callValidateUserService reads for IMEINo; the two denial callbacks change
     * nothing.
     */
    private void checkAndAskPermissions(){
        askCompactPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                PrefManger.putSharedPreferencesString(mActivity,Constant.KEY_IMEI_NO,"");
            }
            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {

            }
        });

    }
}
