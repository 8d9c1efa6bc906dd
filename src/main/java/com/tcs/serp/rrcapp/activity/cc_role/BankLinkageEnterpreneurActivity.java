/*
 * Runs a cascading form in which the user picks a VO, then an SHG, a member and a fund, and then
 * reviews and submits that member's monthly enterprise figures along with a camera photo. onCreate
 * sets up the views and loads the VO list. onItemSelected resets the spinners below a new choice
 * and calls the next fetch, and picking a fund loads the member's saved record, which
 * prepopulateMemberEntrepreneurDetails copies into the form. The bean lists filled by the parse
 * methods are read at spinner position minus one, so each list must stay in step with its spinner.
 * afterTextChanged keeps closing stock, gross income and net income derived from the typed values.
 * clickSubmit validates the form, builds one JSON object and posts it, with the photo passed from
 * openCamera through onActivityResult to saveAndPreviewCameraImage, which leaves a compressed
 * Base64 JPEG in imageStr.
 */
package com.tcs.serp.rrcapp.activity.cc_role;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.databinding.ActivityBankLinkageEnterpreneurBinding;
import com.tcs.serp.rrcapp.model.MemberBean;
import com.tcs.serp.rrcapp.model.MemberEntrepreneurData;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own spinner listener and text watcher, so a single onItemSelected branches on the
 * spinner id and a single afterTextChanged recalculates for every watched field.
 */
public class BankLinkageEnterpreneurActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Formatted by Helper.getDate from dateTimeFromGPS when a GPS result comes back in
     * onActivityResult.
     */
    String dateTimeFromGPSString;
    private ActivityBankLinkageEnterpreneurBinding binding;
    /**
     * Same instance as this; used as the context for the anonymous listeners, the RestService
     * calls and the dialogs.
     */
    private BankLinkageEnterpreneurActivity mActivity;
    private String TAG = BankLinkageEnterpreneurActivity.class.getCanonicalName();
    /**
     * Filled in setHeaderValues from the application object; its mobile number is sent as cc_id
     * for the VO list and as created_by on submit.
     */
    private UserDetailsBean userDetails;
    private SimpleDateFormat dateFormatter;
    /**
     * Shared by both date fields. Each click replaces it, and the date listener dismisses
     * whichever dialog the field currently holds.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Lists behind the VO, SHG, member and fund spinners. Each is rebuilt by its parse method, and
     * the code reads entry position - 1 because spinner position 0 is treated as the prompt row.
     */
    private ArrayList<VOBean> voBeanList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<MemberBean> memberDataList;
    /**
     * Holds at most one entry, the member record for the chosen fund. clearAllData empties it so
     * that the year and month handler stops showing the detail layouts.
     */
    private ArrayList<MemberEntrepreneurData> memberEntrepreneurDataList;
    private ArrayList<String> fundNamesList;


    /**
     * Request codes matched in onActivityResult to tell a camera result from a GPS result.
     */
    private int CAMERA_REQUEST_CODE = 50;
    private int GPS_LOCATION_REQUEST_CODE = 51;
    private int GPS_LOCATION_REQUEST_CODE_FOR_BIOMETRIC = 52;
    /**
     * Absolute path of the fixed capture file. createImageFile writes it before the camera starts,
     * and saveAndPreviewCameraImage reads the image back from it.
     */
    private String imageFilePath;
    private String image_PATH = "";
    /**
     * Final JPEG bytes of the photo, from which imageStr is encoded.
     */
    private byte[] imageWorkSiteInByte;
    /**
     * Set only when a GPS result arrives in onActivityResult.
     */
    private String gpsData = "", LOCATION_ADDRESS = "", LOCATION_STATE;
    long dateTimeFromGPS;
    private Uri outputFileUri;
    /**
     * Byte limit for the compressed photo: the compression loop lowers the JPEG quality until the
     * output is below this size.
     */
    private int MAX_IMAGE_SIZE = 50000;
    /**
     * Base64 JPEG of the captured photo. Empty means no photo, which blocks submission;
     * clearAllFields resets it to empty.
     */
    private String imageStr = "";
    /**
     * Month number from the server record, or -1 when none came and the full month list is
     * offered. prepareEntrepreneurDetailsString uses this flag to choose which month value to
     * send.
     */
    private int monthNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initialiseViews, which reaches every view through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bank_linkage_enterpreneur);
        mActivity = BankLinkageEnterpreneurActivity.this;
        // initialiseViews runs first because setHeaderValues inside it sets userDetails, and the
        // VO request needs that user's mobile number.
        initialiseViews();
        callGetVOEntrepreneurData();
    }

    /**
     * Posts the user's mobile number as cc_id to the VO method of the entrepreneur endpoint. A
     * non-empty reply fills the VO spinner through parseVOEntrepreneurDataResponse, an empty one
     * is only logged, and a failure shows the error text in an alert.
     */
    private void callGetVOEntrepreneurData() {
        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    parseVOEntrepreneurDataResponse(strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_get_vo_entrepreneur, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> mHashMapToSendData = new HashMap<>();
        mHashMapToSendData.put("cc_id", userDetails.getMobileNo());
        mRestService.setParams(mHashMapToSendData);
        mRestService.execute();
    }

    /**
     * Rebuilds voBeanList from get_vo_details and sets the VO spinner with a prompt row ahead of
     * the names, so name i sits at position i + 1. An array that is present but empty shows a
     * no-data dialog, and a missing key changes nothing. Parse errors are printed and swallowed,
     * leaving the list as far as it was filled.
     */
    private void parseVOEntrepreneurDataResponse(String strObjResponse) {
        try {
            voBeanList = new ArrayList<>();
            JSONObject mJsonObject = new JSONObject(strObjResponse);
            if (mJsonObject.has("get_vo_details")) {
                JSONArray mJsonArray = mJsonObject.optJSONArray("get_vo_details");
                if ((mJsonArray != null) && mJsonArray.length() > 0) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        // optString yields an empty string for a missing key, so every bean gets
                        // all three fields even when the reply omits some of them.
                        JSONObject mainObject = mJsonArray.optJSONObject(i);
                        VOBean mVoBean = new VOBean();
                        mVoBean.setVoId(mainObject.optString("vo_id"));
                        mVoBean.setVoName(mainObject.optString("vo_name"));
                        mVoBean.setCcId(mainObject.optString("cc_id"));

                        voBeanList.add(mVoBean);
                    }

                    ArrayList<String> voNamesList = getVONames(voBeanList);
                    Helper.setSpinnerData(mActivity, binding.spVo, voNamesList, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, "No data found");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the VO names in list order, which keeps spinner positions aligned with the
     * voBeanList indices.
     */
    private ArrayList<String> getVONames(ArrayList<VOBean> voBeanList) {
        ArrayList<String> voNamesList = new ArrayList<>();
        for (VOBean vo : voBeanList) {
            voNamesList.add(vo.getVoName());
        }
        return voNamesList;
    }

    /**
     * Called when a real VO is picked. Posts that VO's id and hands a non-empty reply to
     * parseSHGDataResponse.
     */
    private void callGetSHGData() {
        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    parseSHGDataResponse(strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_get_shg_entrpreneur, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> mHashMapToSendData = new HashMap<>();
        // Reads the VO at spinner position minus one; onItemSelected calls this only for positions
        // above 0.
        mHashMapToSendData.put("vo_id", voBeanList.get(binding.spVo.getSelectedItemPosition() - 1).getVoId());
        mRestService.setParams(mHashMapToSendData);
        mRestService.execute();
    }

    /**
     * Empties shgDataList and the SHG spinner before parsing, so a reply for a new VO does not
     * leave names from the previous one.
     */
    private void parseSHGDataResponse(String strObjResponse) {
        try {
            shgDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, binding.spShg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject mJsonObject = new JSONObject(strObjResponse);
            // Here neither a missing nor an empty get_shg_details shows anything, and the SHG
            // spinner is left with only its prompt row.
            if (mJsonObject.has("get_shg_details")) {
                JSONArray mJsonArray = mJsonObject.optJSONArray("get_shg_details");
                if ((mJsonArray != null) && mJsonArray.length() > 0) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mainObject = mJsonArray.optJSONObject(i);
                        SHGBean mShgBean = new SHGBean();
                        mShgBean.setShgId(mainObject.optString("shg_id"));
                        mShgBean.setShgName(mainObject.optString("shg_name"));

                        shgDataList.add(mShgBean);
                    }

                    ArrayList<String> shgNamesList = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, binding.spShg, shgNamesList, getString(R.string.select_item));

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the names in list order, keeping SHG spinner positions aligned with shgDataList.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgBeanDataList) {
        ArrayList<String> shgNamesList = new ArrayList<>();
        for (SHGBean shg : shgBeanDataList) {
            shgNamesList.add(shg.getShgName());
        }
        return shgNamesList;
    }

    /**
     * Runs after an SHG is chosen and posts its shg_id; the reply fills the member spinner.
     */
    private void callGetMemberData() {
        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    parseMemberMasterDataResponse(strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_get_member_entrepreneur, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> mHashMapToSendData = new HashMap<>();
        mHashMapToSendData.put("shg_id", shgDataList.get(binding.spShg.getSelectedItemPosition() - 1).getShgId());
        mRestService.setParams(mHashMapToSendData);
        mRestService.execute();
    }

    /**
     * Clears the member spinner, then fills memberDataList from get_member_details, keeping each
     * member's id, name, mcp_id and fund_name. An empty array shows the no-members dialog. If the
     * array is absent, a Msg text from the server is shown instead; a reply with neither key
     * changes nothing beyond clearing the spinner.
     */
    private void parseMemberMasterDataResponse(String strObjResponse) {

        try {
            memberDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, binding.spMember, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject mJsonObject = new JSONObject(strObjResponse);
            if (mJsonObject.has("get_member_details")) {
                JSONArray mJsonArray = mJsonObject.optJSONArray("get_member_details");
                if ((mJsonArray != null) && mJsonArray.length() > 0) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mainObject = mJsonArray.optJSONObject(i);
                        MemberBean mVoBean = new MemberBean();
                        mVoBean.setMemberId(mainObject.optString("member_id"));
                        mVoBean.setMemberName(mainObject.optString("member_name"));
                        mVoBean.setMcp_id(mainObject.optString("mcp_id"));
                        mVoBean.setFund_name(mainObject.optString("fund_name"));

                        memberDataList.add(mVoBean);
                    }

                    ArrayList<String> memberNamesList = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, binding.spMember, memberNamesList, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            } else if (mJsonObject.has("Msg")) {
                Helper.AlertMsg(BankLinkageEnterpreneurActivity.this, mJsonObject.optString("Msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the member names in list order, so position minus one indexes memberDataList.
     */
    private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberBeanDataList) {
        ArrayList<String> memberNamesList = new ArrayList<>();
        for (MemberBean member : memberBeanDataList) {
            memberNamesList.add(member.getMemberName());
        }
        return memberNamesList;
    }

    /**
     * Posts the chosen member's id to fetch that member's funds; parseMemberFundDetailsResponse
     * fills the fund spinner.
     */
    private void callGetMemberFundDetails() {
        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    parseMemberFundDetailsResponse(strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_get_member_fund_details, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> mHashMapToSendData = new HashMap<>();
        mHashMapToSendData.put("member_id", memberDataList.get(binding.spMember.getSelectedItemPosition() - 1).getMemberId());
        mRestService.setParams(mHashMapToSendData);
        mRestService.execute();
    }

    /**
     * Keeps the fund names as plain strings, and the chosen one is later sent as fund_name. Unlike
     * the other parsers, a reply with neither get_member_funds nor Msg also shows the no-funds
     * dialog, just as an empty array does.
     */
    private void parseMemberFundDetailsResponse(String strObjResponse) {

        try {

            fundNamesList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, binding.spFundName, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject mJsonObject = new JSONObject(strObjResponse);
            if (mJsonObject.has("get_member_funds")) {
                JSONArray mJsonArray = mJsonObject.optJSONArray("get_member_funds");
                if ((mJsonArray != null) && mJsonArray.length() > 0) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mainObject = mJsonArray.optJSONObject(i);

                        String fundName = mainObject.optString("fund_name");
                        fundNamesList.add(fundName);
                    }

                    Helper.setSpinnerData(mActivity, binding.spFundName, fundNamesList, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, getString(R.string.no_funds_available));
                }
            } else if (mJsonObject.has("Msg")) {
                Helper.AlertMsg(BankLinkageEnterpreneurActivity.this, mJsonObject.optString("Msg"));
            } else {
                Helper.displayDialog(mActivity, getString(R.string.no_funds_available));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends shg_id, member_id, mcp_id and fund_name from the current selections, so it runs only
     * after a fund is picked and every earlier spinner holds a real choice. The reply drives
     * parseMemberEntrepreneurDetails.
     */
    private void callGetMemberEntrepreneurDetails() {
        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    parseMemberEntrepreneurDetails(strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_get_member_details_entrepreneur, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> mHashMapToSendData = new HashMap<>();
        mHashMapToSendData.put("shg_id", shgDataList.get(binding.spShg.getSelectedItemPosition() - 1).getShgId());
        mHashMapToSendData.put("member_id", memberDataList.get(binding.spMember.getSelectedItemPosition() - 1).getMemberId());
        mHashMapToSendData.put("mcp_id", memberDataList.get(binding.spMember.getSelectedItemPosition() - 1).getMcp_id());
        // fund_name is sent as the text shown in the fund spinner.
        mHashMapToSendData.put("fund_name", fundNamesList.get(binding.spFundName.getSelectedItemPosition() - 1));

        mRestService.setParams(mHashMapToSendData);
        mRestService.execute();
    }

    /**
     * Reads the first element of member_details into a new one-entry memberEntrepreneurDataList
     * and then fills the form from it. When member_details is absent, a lowercase msg key is
     * shown, unlike the Msg key checked by the member and fund parsers.
     */
    private void parseMemberEntrepreneurDetails(String strObjResponse) {

        try {
            memberEntrepreneurDataList = new ArrayList<>();
            JSONObject mJsonObject = new JSONObject(strObjResponse);
            if (mJsonObject.has("member_details")) {
                JSONArray mJsonArray = mJsonObject.optJSONArray("member_details");
                if ((mJsonArray != null) && mJsonArray.length() > 0) {
                    // Only element 0 is used; any further records in the array are ignored.
                    JSONObject mainObject = mJsonArray.optJSONObject(0);
                    MemberEntrepreneurData mData = new MemberEntrepreneurData();
                    mData.setMember_id(mainObject.optString("member_id"));
                    mData.setActivity_status(mainObject.optString("activity_status"));
                    mData.setGrounded_date(mainObject.optString("grounded_date"));
                    mData.setLoan_repay_status(mainObject.optString("loan_repay_status"));
                    mData.setLoan_repay_amount(mainObject.optString("loan_repay_amount"));
                    mData.setActivity_name(mainObject.optString("activity_name"));
                    mData.setOpening_stock_qty(mainObject.optString("opening_stock_qty"));
                    mData.setOpening_stock_value(mainObject.optString("opening_stock_value"));
                    mData.setProduction_qty(mainObject.optString("production_qty"));
                    mData.setProduction_value(mainObject.optString("production_value"));
                    mData.setSale_qty(mainObject.optString("sale_qty"));
                    mData.setSale_value(mainObject.optString("sale_value"));
                    mData.setClosing_stock_qty(mainObject.optString("closing_stock_qty"));
                    mData.setClosing_stock_value(mainObject.optString("closing_stock_value"));
                    mData.setGross_income(mainObject.optString("gross_income"));
                    mData.setOther_expenditure(mainObject.optString("other_expenditure"));
                    mData.setNet_income(mainObject.optString("net_income"));
                    mData.setYear(mainObject.optString("year"));
                    mData.setMonth(mainObject.optString("month"));
                    mData.setFund_name(mainObject.optString("fund_name"));
                    mData.setHlp_id(mainObject.optString("hlp_id"));
                    mData.setEntrepreneur_type(mainObject.optString("entrepreneur_type"));
                    mData.setSub_activity(mainObject.optString("sub_activity"));
                    mData.setUnit_type(mainObject.optString("unit_type"));

                    memberEntrepreneurDataList.add(mData);

                }
                prepopulateMemberEntrepreneurDetails();


            } else if (mJsonObject.has("msg")) {
                Helper.AlertMsg(BankLinkageEnterpreneurActivity.this, mJsonObject.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored record into the form: the type, the month, the names of the current
     * spinner choices, the status and repayment positions, the grounded date, the activity name,
     * the opening stock and the unit labels. Fields that the server already filled are locked or
     * shown as read-only text, so the user edits only the missing ones.
     */
    private void prepopulateMemberEntrepreneurDetails() {

        MemberEntrepreneurData mData = memberEntrepreneurDataList.get(0);

        if (mData != null) {
            binding.tvEntrepreneurType.setText(mData.getEntrepreneur_type());
            // A New entrepreneur whose status is Not Grounded gets no stock section. While that
            // section is hidden, validateEntries and the payload builder both skip the stock
            // fields.
            if (mData.getEntrepreneur_type().trim().equalsIgnoreCase("New")) {

                // The type check ignores case and surrounding spaces, but the status text must
                // match exactly.
                if (mData.getActivity_status().equals("Not Grounded")) {

                    binding.llStockDetails.setVisibility(View.GONE);
                }
            }

            // Restricts the month spinner to the stored month when there is one, and sets monthNo,
            // which the submit payload depends on.
            setMonthSpinner(mData.getMonth());
            binding.tvVOname.setText(voBeanList.get(binding.spVo.getSelectedItemPosition() - 1).getVoName());
            binding.tvSHGname.setText(shgDataList.get(binding.spShg.getSelectedItemPosition() - 1).getShgName());
            binding.tvMembername.setText(memberDataList.get(binding.spMember.getSelectedItemPosition() - 1).getMemberName());

            // Maps the status text to spinner positions: Grounded to 1 and Not Grounded to 2. Any
            // other text leaves the spinner where it was. onItemSelected uses the same positions
            // to switch the grounded date and stock sections.
            if (mData.getActivity_status() != null && !mData.getActivity_status().isEmpty()) {
                if (mData.getActivity_status().equals("Grounded")) {
                    binding.spActivityStatus.setSelection(1);
                } else if (mData.getActivity_status().equals("Not Grounded")) {
                    binding.spActivityStatus.setSelection(2);
                }
            }

            // A stored grounded date is shown as fixed text and the editable date field is hidden;
            // without one the user must pick a date. prepareEntrepreneurDetailsString sends the
            // editable value when it is filled, and this text otherwise.
            if (mData.getGrounded_date() != null && !mData.getGrounded_date().isEmpty()) {
                binding.tvgroundedDate.setText(mData.getGrounded_date());
                binding.tvgroundedDate.setVisibility(View.VISIBLE);
                binding.etLoanGroundedDate.setVisibility(View.GONE);
            } else {
                binding.etLoanGroundedDate.setVisibility(View.VISIBLE);
                binding.tvgroundedDate.setVisibility(View.GONE);
            }

            // Regular maps to position 1 and Irregular to 2. Any other text keeps the current
            // selection, and validateEntries rejects position 0.
            if (mData.getLoan_repay_status() != null && !mData.getLoan_repay_status().isEmpty()) {
                if (mData.getLoan_repay_status().equals("Regular")) {
                    binding.spLoanRepaymentStatus.setSelection(1);
                } else if (mData.getLoan_repay_status().equals("Irregular")) {
                    binding.spLoanRepaymentStatus.setSelection(2);
                }
            }


            binding.tvactivityName.setText(mData.getActivity_name());
            // etOpeningStock is watched, so setting its text here reruns afterTextChanged and
            // refreshes the closing stock label.
            binding.etOpeningStock.setText(mData.getOpening_stock_qty());
            binding.etOpeningStockValue.setText(mData.getOpening_stock_value());

            // Opening stock is editable only when the server sent no value for it, so a stored
            // figure cannot be changed here.
            binding.etOpeningStock.setEnabled(mData.getOpening_stock_qty().isEmpty() ? true : false);
            binding.etOpeningStockValue.setEnabled(mData.getOpening_stock_value().isEmpty() ? true : false);

            // The unit label from the record is shown beside each of the four quantity fields.
            binding.tvOpeningUnits.setText(mData.getUnit_type());
            binding.tvProductionUnits.setText(mData.getUnit_type());
            binding.tvSaleUnits.setText(mData.getUnit_type());
            binding.tvClosingUnits.setText(mData.getUnit_type());


            // if Entrepreneur_type is "New"
            if (mData.getEntrepreneur_type().trim().equalsIgnoreCase("New")) {
                // For a New entrepreneur, opening stock is forced to 0 and locked, overriding the
                // server values set above. With production 5 and sale 3, the closing stock then
                // works out to 2.
                binding.etOpeningStock.setText(String.valueOf(0));
                binding.etOpeningStockValue.setText(String.valueOf(0));
                binding.etOpeningStock.setEnabled(false);
                binding.etOpeningStockValue.setEnabled(false);
            }

        }


    }

    /**
     * Resets the entry fields, the derived labels and the photo but leaves the spinners alone, so
     * a new fund can be loaded into a blank form. Several of the cleared fields are watched, so
     * afterTextChanged also recomputes the derived labels to empty.
     */
    private void clearAllFields() {
        binding.tvVOname.setText("");
        binding.tvSHGname.setText("");
        binding.tvMembername.setText("");
        binding.etDateOfVisit.setText("");

        binding.spActivityStatus.setSelection(0);
        binding.etLoanGroundedDate.setText("");
        binding.tvgroundedDate.setText("");

        binding.spLoanRepaymentStatus.setSelection(0);

        binding.etMonthlyAmount.setText("");
        binding.tvactivityName.setText("");
        binding.etOpeningStock.setText("");
        binding.etOpeningStockValue.setText("");
        binding.etProductionQty.setText("");

        binding.etProductionValue.setText("");
        binding.etSaleQty.setText("");
        binding.etSaleValue.setText("");
        binding.tvclosingStockQty.setText("");

        binding.etClosingStockValue.setText("");
        binding.tvgrossIncome.setText("");
        binding.etOtherExpenditure.setText("");
        binding.tvnetIncome.setText("");

        // Emptying imageStr makes validateEntries demand a new photo.
        imageStr = "";
        binding.ivActivityPhoto.setImageResource(android.R.drawable.ic_menu_camera);


    }

    /**
     * Full reset after a successful submit: the fields, every spinner back to its prompt, the
     * cached record dropped and both detail layouts hidden.
     */
    private void clearAllData() {
        clearAllFields();
        binding.spVo.setSelection(0);
        binding.spShg.setSelection(0);
        binding.spMember.setSelection(0);
        binding.spFundName.setSelection(0);
        binding.spYear.setSelection(0);
        binding.spMonth.setSelection(0);

        // With an empty list, the year and month handler keeps the detail layouts hidden until a
        // new record loads.
        memberEntrepreneurDataList = new ArrayList<>();
        binding.memberDetailsLayout.setVisibility(View.GONE);
        binding.membersLayout.setVisibility(View.GONE);

    }

    /**
     * Offers only the current calendar year, after a Select prompt, so entries can be made only
     * for this year.
     */
    private void setYearSpinner() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        ArrayList<String> yearsList = new ArrayList<>();
        yearsList.add(String.valueOf(currentYear));
        Helper.setSpinnerData(mActivity, binding.spYear, yearsList, "Select");
    }

    /**
     * With a stored month, parses it into monthNo and shows just that one month, taken from
     * R.array.months at index monthNo + 1, after a Select prompt. Without one, monthNo becomes -1
     * and the whole array is shown. For example, a stored month of 3 gives monthNo 3 and shows the
     * array entry at index 4.
     */
    private void setMonthSpinner(String prepopulatedMonth) {

        if (!prepopulatedMonth.isEmpty()) {
            monthNo = Integer.parseInt(prepopulatedMonth);
            String[] monthArray = getResources().getStringArray(R.array.months);
            ArrayList<String> monthsList = new ArrayList<>();
            monthsList.add(monthArray[monthNo + 1]);
            Helper.setSpinnerData(this, binding.spMonth, monthsList, "Select");
        } else {
            monthNo = -1;
            Helper.setSpinnerData(this, binding.spMonth, getResources().getStringArray(R.array.months));
        }


    }

    /**
     * Submit button handler: posts only when every check in validateEntries passes.
     */
    public void clickSubmit(View view) {
        if (validateEntries()) {
            insertEntrepreneurDetails();
        }
    }

    /**
     * Checks the fields in form order and stops at the first failure, showing one alert for that
     * field and returning false. The grounded date is required only for status position 2 when the
     * editable date field is showing. The eleven stock and income checks apply only while the
     * stock section is visible, and the photo is checked last.
     */
    private boolean validateEntries() {
        if (binding.spVo.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.vo));
            return false;
        }

        if (binding.spShg.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.shg));
            return false;
        }

        if (binding.spMember.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.member));
            return false;
        }

        if (binding.spFundName.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item));
            return false;
        }

        if (binding.spYear.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.year));
            return false;
        }

        if (binding.spMonth.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_item)+" "+getString(R.string.month));
            return false;
        }

        if (binding.etDateOfVisit.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_date_of_visit));
            return false;
        }

        if (binding.spActivityStatus.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_activity_status));
            return false;
        }

        // Position 2 is Not Grounded in the mapping used by prepopulateMemberEntrepreneurDetails.
        // A date already shown as fixed text hides the editable field and so satisfies this check.
        if (binding.spActivityStatus.getSelectedItemPosition() == 2) {
            if (binding.etLoanGroundedDate.getVisibility() == View.VISIBLE && binding.etLoanGroundedDate.getText().toString().isEmpty()) {
                Helper.AlertMsg(this, getString(R.string.select_loan_date));
                return false;
            }
        }

        if (binding.spLoanRepaymentStatus.getSelectedItemPosition() == 0) {
            Helper.AlertMsg(this, getString(R.string.select_repayment_status));
            return false;
        }

        if (binding.etMonthlyAmount.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_monthly_repayment_amount));
            return false;
        }

        if (binding.tvactivityName.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_activity_name));
            return false;
        }

        // tvclosingStockQty, tvgrossIncome and tvnetIncome in this run of checks are filled by
        // afterTextChanged, so they fail whenever one of the inputs they derive from is empty.
        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etOpeningStock.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_opening_stock));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etOpeningStockValue.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_opening_stock_val));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etProductionQty.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_prod_qty));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etProductionValue.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_prod_val));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etSaleQty.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_sale_qty));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etSaleValue.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_sale_val));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.tvclosingStockQty.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_closing_stock));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etClosingStockValue.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_closing_stock_val));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.tvgrossIncome.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_gross_income));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.etOtherExpenditure.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_other_expenditure));
            return false;
        }

        if (binding.llStockDetails.getVisibility() == View.VISIBLE && binding.tvnetIncome.getText().toString().isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.select_net_income));
            return false;
        }


        // imageStr is set only after a capture has been processed in saveAndPreviewCameraImage.
        if (imageStr.isEmpty()) {
            Helper.AlertMsg(this, getString(R.string.capture_photo));
            return false;
        }


        return true;
    }

    /**
     * Builds the JSON body first and then posts it. A non-empty reply is shown in a dialog whose
     * confirm action calls clearAllData, while cancelling keeps the form as it is.
     */
    private void insertEntrepreneurDetails() {

        String prepareEntrepreneurDetailsString = prepareEntrepreneurDetailsString();

        RestService mRestService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String strObjResponse) {
                if (!strObjResponse.equalsIgnoreCase("")) {

                    Helper.alert(mActivity, strObjResponse, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            clearAllData();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Helper.AlertMsg(mActivity, strObjResponse);
                }
                Log.d(TAG, "Response :" + strObjResponse);

            }

            @Override
            public void onError(int responseCode, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);

            }
        }, 200, Constant.ENTERPRENEUR_URL, Constant.METHOD_insert_entrpreneur_details, Constant.METHOD_POST, prepareEntrepreneurDetailsString, true, getResources().getString(R.string.please_wait));


        mRestService.execute();
    }

    /**
     * Assembles the submit payload from the cached lists, the spinners and the form. Stock and
     * income keys are sent as empty strings while the stock section is hidden. If any exception
     * occurs, it is printed and the method returns an empty string.
     */
    private String prepareEntrepreneurDetailsString() {
        String prepareLatrineFile = "";

        try {
            JSONObject mainObject = new JSONObject();

            mainObject.put("vo_id", voBeanList.get(Helper.getSpinnerIndex(binding.spVo) - 1).getVoId());
            mainObject.put("shg_id", shgDataList.get(Helper.getSpinnerIndex(binding.spShg) - 1).getShgId());
            mainObject.put("member_id", memberDataList.get(Helper.getSpinnerIndex(binding.spMember) - 1).getMemberId());
            mainObject.put("date_of_visit_by_cc", binding.etDateOfVisit.getText().toString());
            mainObject.put("activity_status", binding.spActivityStatus.getSelectedItem().toString());

            // Prefers a date the user picked and otherwise falls back to the read-only server
            // date; the value is empty when neither exists.
            String date = binding.etLoanGroundedDate.getText().toString().isEmpty() ? binding.tvgroundedDate.getText().toString() : binding.etLoanGroundedDate.getText().toString();
            mainObject.put("grounded_date", date);
            mainObject.put("loan_repayment_status", binding.spLoanRepaymentStatus.getSelectedItem().toString());
            mainObject.put("monthly_repay_loan_amount", binding.etMonthlyAmount.getText().toString());
            mainObject.put("activity_name", binding.tvactivityName.getText().toString());
            mainObject.put("opening_stock_qty", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etOpeningStock.getText().toString() : "");
            mainObject.put("opening_stock_value", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etOpeningStockValue.getText().toString() : "");
            mainObject.put("production_qty", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etProductionQty.getText().toString() : "");
            mainObject.put("production_value", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etProductionValue.getText().toString() : "");
            mainObject.put("sale_qty", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etSaleQty.getText().toString() : "");
            mainObject.put("sale_value", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etSaleValue.getText().toString() : "");
            mainObject.put("closing_stock_qty", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.tvclosingStockQty.getText().toString() : "");
            mainObject.put("closing_stock_value", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etClosingStockValue.getText().toString() : "");
            mainObject.put("gross_income", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.tvgrossIncome.getText().toString() : "");
            mainObject.put("other_expenditure", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.etOtherExpenditure.getText().toString() : "");
            mainObject.put("net_income", binding.llStockDetails.getVisibility() == View.VISIBLE ? binding.tvnetIncome.getText().toString() : "");
            mainObject.put("created_by", userDetails.getMobileNo());

            mainObject.put("activity_photo", imageStr);

            mainObject.put("year", binding.spYear.getSelectedItem().toString());

            // With a stored month (monthNo not -1), the value is the string monthNo + 1; otherwise
            // it is the selected spinner position as an integer. For example, a stored month of 3
            // is sent as "4", and picking position 5 of the full list sends 5.
            Object month = monthNo == -1 ? binding.spMonth.getSelectedItemPosition() : String.valueOf(monthNo + 1);
            mainObject.put("month", month);
            // hlp_id comes from the record loaded for the fund, so submission depends on that load
            // having succeeded.
            mainObject.put("hlp_id", memberEntrepreneurDataList.get(0).getHlp_id());
            mainObject.put("mcp_id", memberDataList.get(binding.spMember.getSelectedItemPosition() - 1).getMcp_id());

            mainObject.put("fund_name", fundNamesList.get(binding.spFundName.getSelectedItemPosition() - 1));

            prepareLatrineFile = mainObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prepareLatrineFile;
    }

    /**
     * Asks for the camera permission and opens the camera once it is granted. A permanent refusal
     * sends the user to the app's settings page instead.
     */
    public void clickCapturePhoto(View view) {
        askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                openCamera();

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


    /**
     * Starts the camera only when some app can handle the capture intent. It passes a content URI
     * for the fixed file, so the camera writes the full-size image there.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.tcs.serp.rrcapp.provider", photoFile));
                startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }


    /**
     * Points at Picture.jpg in the app's external pictures directory and records its path in
     * imageFilePath. Every capture reuses, and so overwrites, this one file, and the file itself
     * is not created here.
     */
    private File createImageFile() throws IOException {
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Picture.jpg");
        imageFilePath = storageDir.getAbsolutePath();

        return storageDir;
    }

    /**
     * Routes results by request code. A GPS result stores the location and time and then starts
     * the camera flow. A camera result decodes the saved file whether or not the camera returned
     * an Intent. Cancelled results change nothing, and exceptions are printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            if (Activity.RESULT_OK == resultCode && imageReturnedIntent != null) {

                if (GPS_LOCATION_REQUEST_CODE == requestCode) {
                    gpsData = imageReturnedIntent.getExtras().getString("gps_data");
                    dateTimeFromGPS = imageReturnedIntent.getExtras().getLong("gps_time");
                    dateTimeFromGPSString = Helper.getDate(dateTimeFromGPS, 0L);
                    // After a location result, the camera permission is requested and the camera
                    // opened in the same way as in clickCapturePhoto.
                    askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
                        @Override
                        public void permissionGranted() {
                            openCamera();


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

                    if (imageReturnedIntent != null) {
                        saveAndPreviewCameraImage();
                    }

                }
            }
            // With EXTRA_OUTPUT set, camera apps commonly return no Intent. In that case the image
            // is read from the file written at imageFilePath. This path runs only for RESULT_OK.
            if (imageReturnedIntent == null && Activity.RESULT_OK == resultCode) {
                if (requestCode == CAMERA_REQUEST_CODE)
                    saveAndPreviewCameraImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the captured file into the payload photo: decode it, undo the EXIF rotation, scale it
     * to 640 by 480, preview it, then find a JPEG quality that fits under MAX_IMAGE_SIZE and store
     * that JPEG as Base64 in imageStr. A missing file leaves imageStr unchanged.
     */
    private void saveAndPreviewCameraImage() {
        File imageFile = new File(imageFilePath);
        if (imageFile.exists()) {
            image_PATH = imageFile.getAbsolutePath();
            // Decodes the full-size file before rotating and scaling it.
            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(imageFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the three rotations are handled. Any other orientation, including mirrored and
            // undefined ones, leaves the bitmap as decoded.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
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


            // Width and height are scaled separately to exactly 640 by 480, whatever the shape of
            // the source.
            myBitmap = scaleBitmap(myBitmap, 640, 480);

            // The preview changes only when width and height differ; a square bitmap leaves the
            // previous image in place.
            if (myBitmap.getWidth() < myBitmap.getHeight()) {
                BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);

                binding.ivActivityPhoto.setImageDrawable(ob);
            } else if (myBitmap.getWidth() > myBitmap.getHeight()) {
                BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);

                binding.ivActivityPhoto.setImageDrawable(ob);
            }

            // Starting at 104 means the first pass compresses at 100. For example, if quality 100
            // gives 80,000 bytes and 96 gives 48,000, the loop stops with compressQuality at 96.
            int compressQuality = 104; // quality decreases by 4 per pass

            int streamLength = MAX_IMAGE_SIZE;
            // streamLength starts equal to MAX_IMAGE_SIZE, so the body runs at least once, and the
            // loop exits on the first output below the limit.
            while (streamLength >= MAX_IMAGE_SIZE) {
                ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
                compressQuality -= 4;
                Log.d("TAG", "Quality: " + compressQuality);
                myBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
                byte[] bmpPicByteArray = bmpStream.toByteArray();
                streamLength = bmpPicByteArray.length;
                Log.d("TAG", "Size: " + streamLength);
            }


            // Compresses once more at the quality the loop settled on, so these bytes match the
            // size the loop measured.
            try {
                Bitmap b = new BitmapDrawable(getResources(), myBitmap).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, compressQuality, stream);
                imageWorkSiteInByte = stream.toByteArray();
                imageStr = encodeImage(imageWorkSiteInByte);
            } catch (Exception e) {
                Log.e("TAG", "Error on saving file");
            }
        }
    }

    /**
     * Base64.DEFAULT inserts line breaks into its output, so the photo string in the JSON body
     * contains newline characters.
     */
    public String encodeImage(byte[] imageByteArray) {
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
    }

    /**
     * Rotates about the origin, and createBitmap places the result in new bounds. A turn of 90 or
     * 270 degrees therefore swaps width and height, and filtering smooths the resampled pixels.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The scale factors are newWidth / width and newHeight / height, applied independently. For
     * example, a 3264 by 2448 source gets about 0.196 on both axes, while a 2448 by 3264 source
     * gets about 0.261 and 0.147; both end at 640 by 480.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();


        Matrix matrix = new Matrix();


        matrix.postScale((float) newWidth / width, (float) newHeight / height);


        Bitmap scaledBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);

        return scaledBitmap;
    }


    /**
     * Sets the title and header (which loads userDetails), attaches the text watcher and the
     * shared spinner listener, sets up both date pickers and fills the year spinner. It must run
     * before any server call, since those calls read userDetails and the spinners.
     */
    private void initialiseViews() {
        TextView mTitle = (TextView) findViewById(R.id.title);
        setTitle(mTitle, getResources().getString(R.string.member_enterpreneur_details));
        setHeaderValues();

        // Only these six fields trigger the recalculation in afterTextChanged.
        binding.etOpeningStock.addTextChangedListener(this);
        binding.etProductionQty.addTextChangedListener(this);
        binding.etSaleQty.addTextChangedListener(this);
        binding.etProductionValue.addTextChangedListener(this);
        binding.etSaleValue.addTextChangedListener(this);
        binding.etOtherExpenditure.addTextChangedListener(this);

        // These seven spinners share onItemSelected, which branches on the view id; the repayment
        // spinner gets no listener.
        binding.spVo.setOnItemSelectedListener(this);
        binding.spShg.setOnItemSelectedListener(this);
        binding.spMember.setOnItemSelectedListener(this);
        binding.spFundName.setOnItemSelectedListener(this);
        binding.spYear.setOnItemSelectedListener(this);
        binding.spMonth.setOnItemSelectedListener(this);
        binding.spActivityStatus.setOnItemSelectedListener(this);

        // Dates are written as dd-MM-yyyy with digits fixed by Locale.US, and this text is sent as
        // it stands in the payload.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        binding.etDateOfVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Dismisses the dialog through the shared field, which holds this dialog
                        // at this point.
                        datePickerDialog.dismiss();
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based, as Calendar expects, so it is passed to set
                        // without adjustment.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        binding.etDateOfVisit.setText(dateFormatter.format(newDate.getTime()));


                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                // The picker's range runs from a fixed epoch-millisecond lower bound up to the
                // current moment, so future dates cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(Long.parseLong("1596220200000"));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();

            }
        });

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Same picker as for the visit date, but it writes into the editable grounded date field.
        binding.etLoanGroundedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        datePickerDialog.dismiss();
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, monthOfYear, dayOfMonth);
                        binding.etLoanGroundedDate.setText(dateFormatter.format(newDate.getTime()));


                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMinDate(Long.parseLong("1596220200000"));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

                datePickerDialog.show();


            }
        });


        // The year spinner is filled last, after its listener was attached above.
        setYearSpinner();
    }

    /**
     * Reads the user bean from the application object into userDetails and, when it is present,
     * shows the district, mandal, role and name in the header.
     */
    private void setHeaderValues() {
        TextView headerDistrictTv = findViewById(R.id.district_tv);
        TextView headerMandalTv = findViewById(R.id.mandal_tv);
        TextView headerRoleTv = findViewById(R.id.role_tv);
        TextView headerNameTv = findViewById(R.id.name_tv);

        RRCApplication application = (RRCApplication) getApplication();
        userDetails = application.getmUserDetailsBean();

        if (userDetails != null) {
            headerDistrictTv.setText(userDetails.getDistrict_Name());
            headerMandalTv.setText(userDetails.getMandal_name());
            headerRoleTv.setText(userDetails.getRole());
            headerNameTv.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Each spinner in the VO, SHG, member and fund chain resets the spinners below it to their
     * prompts and fetches the next level, but only for a real choice (position above 0). Falling
     * back to a prompt fetches nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_vo:
                if (binding.spVo.getSelectedItemPosition() > 0) {
                    binding.spShg.setSelection(0);
                    binding.spMember.setSelection(0);
                    binding.spFundName.setSelection(0);
                    binding.spYear.setSelection(0);
                    binding.spMonth.setSelection(0);

                    callGetSHGData();


                }
                break;

            case R.id.sp_shg:
                if (binding.spShg.getSelectedItemPosition() > 0) {
                    binding.spMember.setSelection(0);

                    binding.spFundName.setSelection(0);
                    binding.spYear.setSelection(0);
                    binding.spMonth.setSelection(0);
                    callGetMemberData();
                }

                break;

            case R.id.sp_member:
                if (binding.spMember.getSelectedItemPosition() > 0) {
                    binding.spFundName.setSelection(0);
                    binding.spYear.setSelection(0);
                    binding.spMonth.setSelection(0);
                    callGetMemberFundDetails();
                }
                break;

            case R.id.sp_fund_name:
                if (binding.spFundName.getSelectedItemPosition() > 0) {
                    binding.spYear.setSelection(0);
                    binding.spMonth.setSelection(0);

                    // Fields are cleared before the new member record loads, so values typed for
                    // the previous fund are not mixed in.
                    clearAllFields();
                    callGetMemberEntrepreneurDetails();
                }
                break;
            case R.id.sp_year:

            case R.id.sp_month:
                // The detail layouts appear only when both year and month are chosen and a member
                // record has been loaded; otherwise both are hidden.
                if ((binding.spYear.getSelectedItemPosition() > 0) && (binding.spMonth.getSelectedItemPosition() > 0)) {

                    if (memberEntrepreneurDataList.size() > 0) {
                        binding.memberDetailsLayout.setVisibility(View.VISIBLE);
                        binding.membersLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.memberDetailsLayout.setVisibility(View.GONE);
                    binding.membersLayout.setVisibility(View.GONE);

                }
                // falls through: a year/month change also refreshes the activity status layout

            case R.id.sp_activity_status:
                // Position 1 (Grounded) hides the grounded date and shows the stock section.
                // Position 2 with type New shows the date and hides the stock section. Every other
                // case, including the prompt, shows both; for example, position 2 with any type
                // other than New keeps both sections visible.
                if (binding.spActivityStatus.getSelectedItemPosition() == 1) {
                    binding.llGroundedDate.setVisibility(View.GONE);
                    binding.llStockDetails.setVisibility(View.VISIBLE);
                } else if (binding.spActivityStatus.getSelectedItemPosition() == 2 && binding.tvEntrepreneurType.getText().toString().equalsIgnoreCase("New")) {
                    binding.llGroundedDate.setVisibility(View.VISIBLE);
                    binding.llStockDetails.setVisibility(View.GONE);
                } else {
                    binding.llGroundedDate.setVisibility(View.VISIBLE);
                    binding.llStockDetails.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    /**
     * No action is needed when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Only afterTextChanged does work; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Recomputes all three derived labels on each change to any watched field, whichever one
     * changed, and clears each result when one of its inputs is empty. Example: opening 10,
     * production 5 and sale 3 give a closing stock of 12; sale value 500 and production value 300
     * give a gross of 200; other expenditure 50 then gives a net of 150.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String etOpeningStock, etProductionQty, etSaleQty, etSaleValue,
                etProductionValue, etOtherExpenditure, tvgrossIncome;

        etOpeningStock = binding.etOpeningStock.getText().toString();
        etProductionQty = binding.etProductionQty.getText().toString();
        etSaleQty = binding.etSaleQty.getText().toString();
        etSaleValue = binding.etSaleValue.getText().toString();
        etProductionValue = binding.etProductionValue.getText().toString();
        etOtherExpenditure = binding.etOtherExpenditure.getText().toString();

        //ClosingStockQty
        if (etOpeningStock.isEmpty() || etProductionQty.isEmpty() || etSaleQty.isEmpty()) {
            binding.tvclosingStockQty.setText("");
        } else {
            int etClosingStockQty = Integer.parseInt(etOpeningStock)+
                    Integer.parseInt(etProductionQty) - Integer.parseInt(etSaleQty);
            binding.tvclosingStockQty.setText(String.valueOf(etClosingStockQty));
        }

        //GrossIncome
        if (etSaleValue.isEmpty() || etProductionValue.isEmpty()) {
            binding.tvgrossIncome.setText("");
        } else {
            int grossIncome = Integer.parseInt(etSaleValue) - Integer.parseInt(etProductionValue);
            binding.tvgrossIncome.setText(String.valueOf(grossIncome));
        }

        //NetIncome
        tvgrossIncome =  binding.tvgrossIncome.getText().toString();
        if (tvgrossIncome.isEmpty() || etOtherExpenditure.isEmpty()) {
            binding.tvnetIncome.setText("");
        } else {
            int netIncome = Integer.parseInt(tvgrossIncome) - Integer.parseInt(etOtherExpenditure);
            binding.tvnetIncome.setText(String.valueOf(netIncome));
        }

    }
}
