/*
 * Drives an Android screen that records one repayment against a member's CIF loan. Choosing a VO,
 * then an SHG, then a member fires a POST request for each level, and each reply fills the next
 * spinner. The last reply fills the member's loan figures, the installment choices and the
 * earliest allowed repayment date. The three lists, `loanOutstandingAmount` and `minDateCal` are
 * written by the parse and setup methods and read by the text watcher, `validateEntries` and
 * `prepareLoanRepaymentDataString`. `initialiseViews` must run before `callVOMasterData`, because
 * it loads the `userDetails` that every request sends.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.CIFLoanBean;
import com.tcs.serp.rrcapp.model.MemberBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCIFLoanRepaymentActivity extends BaseActivity {
    private Spinner sp_vo,sp_shg,sp_member;
    private EditText et_loan_grounded_date,et_loan_amount,et_loan_interest,et_total_paid_amount;
    private Button btn_submit;
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private TextView tv_member_name,tv_loan_amount,tv_total_interest,tv_loan_balance_amount,tv_loan_balance_interest,
            tv_curr_install_amt,tv_curr_install_interest,tv_previous_install_date,tv_previous_install_date_label;
    private UserDetailsBean userDetails;
    /**
     * Holds this activity so that the anonymous listeners and callbacks can pass it as the context
     * to `RestService`, `Helper` and `DatePickerDialog`.
     */
    private NewCIFLoanRepaymentActivity mActivity;
    private String TAG = NewCIFLoanRepaymentActivity.class.getCanonicalName();
    private ArrayList<VOAData> voaDataList;
    private ArrayList<SHGBean> shgDataList;
    private ArrayList<MemberBean> memberDataList;
    /**
     * Loan records for the selected member, rebuilt by each loan response; only element 0 is ever
     * read, for display, validation and the request body.
     */
    private ArrayList<CIFLoanBean> loanRepaymentDataList;
    /**
     * Installment numbers shown in `sp_installment`, rebuilt by `setInstallmentSpinner` from the
     * member's last paid installment.
     */
    private ArrayList<String> installments = new ArrayList<>();
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;
    /**
     * Earliest repayment day, which `setPreviousInstallmentDate` sets to now or to 31 days after
     * the previous installment; `validateEntries` passes it to `Helper.compareDates` with the
     * current time.
     */
    private Calendar minDateCal;
    private LinearLayout member_details_layout;
    private Spinner sp_installment;
    /**
     * Loan balance parsed in `prepopulateLoanData`; the text watcher splits each total paid amount
     * against it, so it stays 0 until a loan is loaded.
     */
    private double loanOutstandingAmount = 0d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cifloan_repayment);
        mActivity = this;
        // Views and `userDetails` have to exist before the first request, because
        // `callVOMasterData` reads district and mandal IDs from `userDetails`.
        initialiseViews();
        callVOMasterData();
    }

    /**
     * First request of the cascade: posts the user's district and mandal IDs, and a non-empty
     * reply goes to `parseVOADataResponse`, which fills `sp_vo`.
     */
    private void callVOMasterData() {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // An empty reply is only logged, so `sp_vo` keeps whatever it held before.
                if (!response.equalsIgnoreCase("")) {
                    parseVOADataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                // Network or server errors are logged and shown in an alert, and no spinner is
                // changed.
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_VOS_CIF_NEW_LOAN_REPAYMENT, Constant.METHOD_POST,
                true, getResources().getString(R.string.please_wait));
        // The same two IDs are sent with every later request, which add the VO, SHG and member IDs
        // as the user narrows the choice.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());

        restService.setParams(params);
        restService.execute();
    }

    /**
     * Rebuilds `voaDataList` from the `VO_Repayment_Data` array and binds their names to `sp_vo`,
     * keeping list order so that spinner position minus one is the list index. If the key is
     * missing, the list is left empty and the spinner is not touched. An empty array shows "No
     * data found". Parse errors are only printed.
     */
    private void parseVOADataResponse(String response) {
        try {
            // Replaced before parsing, so a reply that fails half way leaves only the entries read
            // before the failure.
            voaDataList = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            if (object.has("VO_Repayment_Data")) {
                JSONArray dataArray = object.optJSONArray("VO_Repayment_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.optJSONObject(i);
                        VOAData bean = new VOAData();
                        bean.setVoID(dataObject.optString("VO_ID"));
                        bean.setVoaName(dataObject.optString("VO_NAME"));
                        voaDataList.add(bean);
                    }

                    // Names come out in the same order as `voaDataList`, which the `-1` lookups in
                    // the request methods rely on.
                    ArrayList<String> voaNameList = getVONames(voaDataList);
                    Helper.setSpinnerData(mActivity, sp_vo, voaNameList, getString(R.string.select_item));

                } else
                    Helper.displayDialog(mActivity, "No data found");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each VO to its display name in list order; an empty list gives an empty result.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList) {

        ArrayList<String> voaNameList = new ArrayList<>();
        for (VOAData data : voaDataList)
            voaNameList.add(data.getVoaName());

        return voaNameList;
    }

    /**
     * Asks for the SHGs of the selected VO; the VO ID is read from `voaDataList` at the spinner
     * index minus one, because the spinner's first entry is the select prompt.
     */
    private void callGetSHGData(int position) {
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseSHGDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_SHGS_CIF_NEW_LOAN_REPAYMENT, Constant.METHOD_POST,
                true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        // Position 0 never gets here, since the `sp_vo` listener calls this only for positions
        // above 0.
        params.put("VO_ID",voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());

        restService.setParams(params);
        restService.execute();
    }

    /**
     * Rebuilds `shgDataList` from `SHG_Repayment_Data` and binds the names to `sp_shg`. Unlike the
     * VO and member parsers, an empty array shows no dialog and just leaves the spinner with its
     * prompt only.
     */
    private void parseSHGDataResponse(String response) {
        try {
            shgDataList = new ArrayList<>();
            // Clears `sp_shg` before parsing, so the SHGs of the previous VO disappear even when
            // the new reply has none.
            Helper.setSpinnerData(mActivity, sp_shg, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject object = new JSONObject(response);
            if (object.has("SHG_Repayment_Data")) {
                JSONArray dataArray = object.optJSONArray("SHG_Repayment_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.optJSONObject(i);
                        SHGBean bean = new SHGBean();
                        bean.setShgId(dataObject.optString("SHG_ID"));
                        bean.setShgName(dataObject.optString("SHG_NAME"));
                        shgDataList.add(bean);
                    }

                    ArrayList<String> shgNameList = getSHGNames(shgDataList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgNameList, getString(R.string.select_item));
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each SHG to its name in list order, which keeps spinner positions and `shgDataList`
     * indexes aligned.
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {

        ArrayList<String> shgNamesList = new ArrayList<>();
        for (SHGBean data : shgDataList)
            shgNamesList.add(data.getShgName());

        return shgNamesList;
    }

    /**
     * Asks for the members of the selected VO and SHG, taking both IDs from their lists at spinner
     * index minus one.
     */
    private void callGetMemberData(int position) {

        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                if (!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_MEMBERS_CIF_NEW_LOAN_REPAYMENT, Constant.METHOD_POST,
                true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID",voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
        // Requires `shgDataList` to match what `sp_shg` shows, which holds because the spinner is
        // bound from that list in `parseSHGDataResponse`.
        params.put("SHG_ID",shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());

        restService.setParams(params);
        restService.execute();
    }

    /**
     * Rebuilds `memberDataList` from `MEMBER_Repayment_Data` and binds the names to `sp_member`,
     * clearing the spinner first so that members of the previous SHG do not stay.
     */
    private void parseMemberMasterDataResponse(String response) {
        try {
            memberDataList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject object = new JSONObject(response);
            if (object.has("MEMBER_Repayment_Data")) {
                JSONArray dataArray = object.optJSONArray("MEMBER_Repayment_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.optJSONObject(i);
                        MemberBean bean = new MemberBean();
                        bean.setMemberId(dataObject.optString("MEMBER_ID"));
                        bean.setMemberName(dataObject.optString("MEMBER_NAME"));
                        memberDataList.add(bean);
                    }

                    ArrayList<String> memberNames = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                } else {
                    // An empty member array shows a dialog, and the cleared spinner holds only its
                    // prompt.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each member to its name in list order, so `sp_member` position minus one indexes
     * `memberDataList`.
     */
    private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberDataList) {
        ArrayList<String> memberNames = new ArrayList<>();
        for (MemberBean data : memberDataList)
            memberNames.add(data.getMemberName());

        return memberNames;

    }

    /**
     * Asks for the loan data of the selected member, sending all three IDs from their lists. The
     * try block also covers building the params, so an index error from a list that does not match
     * its spinner is printed and no request is sent.
     */
    private void callGetCIFLoanRepaymentMemberData(int position) {

        try {
            RestService restService = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    if (!response.equalsIgnoreCase("")) {
                        parseLoanRepaymentData(response);
                    }
                    Log.d(TAG, "Response :" + response);

                }

                @Override
                public void onError(int requestCode, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_MEMBER_LOANS_CIF_NEW_LOAN_REPAYMENT, Constant.METHOD_POST,
                    true, getResources().getString(R.string.please_wait));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("District_ID", userDetails.getDist_id());
            params.put("Mandal_ID", userDetails.getMandal_id());
            params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo)-1).getVoID());
            params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg)-1).getShgId());
            // The member ID comes from `memberDataList`, while the request body later takes it
            // from the loan record instead.
            params.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member)-1).getMemberId());

            restService.setParams(params);
            restService.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every entry of `MEMBER_LOAN_Repayment_Data` into `loanRepaymentDataList` as strings,
     * with numbers and dates still unparsed, then fills the screen. An empty array shows the
     * no-loan dialog. Any exception from parsing or from `prepopulateLoanData` is printed, and the
     * details layout stays hidden.
     */
    private void parseLoanRepaymentData(String response) {
        try {
            loanRepaymentDataList = new ArrayList<>();
            JSONObject object = new JSONObject(response);
            if (object.has("MEMBER_LOAN_Repayment_Data")) {
                JSONArray dataArray = object.optJSONArray("MEMBER_LOAN_Repayment_Data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.optJSONObject(i);

                        CIFLoanBean bean = new CIFLoanBean();
                        bean.setMemberID(dataObject.optString("MEMBER_ID"));
                        bean.setMemberName(dataObject.optString("MEMBER_NAME"));
                        bean.setTotalAmount(dataObject.optString("Total_Amount"));
                        bean.setTotalInterest(dataObject.optString("Total_Interest"));
                        bean.setLoanBalanceAmount(dataObject.optString("Loan_Balance_Amount"));
                        bean.setLoanBalanceInterest(dataObject.optString("Loan_Balance_Interest"));
                        bean.setCurrentInstallmentAmt(dataObject.optString("Current_Installment_Amount"));
                        bean.setCurrentInstallmentInterest(dataObject.optString("Current_Installment_Interest"));
                        bean.setGroundedDate(dataObject.optString("Grounded_Loan_Date"));
                        bean.setMCP_CC_ID(dataObject.optString("MCP_CC_ID"));
                        bean.setMCP_APM_ID(dataObject.optString("MCP_APM_ID"));
                        // `INSTALLMENT_NO` is the last installment already paid: it later picks
                        // the spinner range and the number that validation demands.
                        bean.setInstallmentNo(dataObject.optString("INSTALLMENT_NO"));
                        bean.setInstallmentDate(dataObject.optString("INSTALLMENT_Date"));

                        loanRepaymentDataList.add(bean);
                    }

                    // Runs only when at least one record was read, so `prepopulateLoanData` can
                    // safely take element 0.
                    prepopulateLoanData();
                } else
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_loan_for_member));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the first loan record, sets the outstanding balance, the previous installment date and
     * label, the repayment-date limit and the installment choices, and then reveals the details
     * layout. A parse failure on the balance or the date stops it before the layout is shown.
     */
    private void prepopulateLoanData() throws ParseException {

        // Only the first record is used, even when the member has more than one loan entry.
        CIFLoanBean bean = loanRepaymentDataList.get(0);
        tv_member_name.setText(bean.getMemberName());
        tv_loan_amount.setText(bean.getTotalAmount());
        tv_total_interest.setText(bean.getTotalInterest());
        tv_loan_balance_amount.setText(bean.getLoanBalanceAmount());
        tv_loan_balance_interest.setText(bean.getLoanBalanceInterest());
        tv_curr_install_amt.setText(bean.getCurrentInstallmentAmt());
        tv_curr_install_interest.setText(bean.getCurrentInstallmentInterest());

        // The balance string must be numeric; otherwise `NumberFormatException` leaves this
        // method, and `loanOutstandingAmount` keeps its old value.
        loanOutstandingAmount  = Double.parseDouble(bean.getLoanBalanceAmount());

        // The literal text "null" is treated like a missing date, since `optString` returns that
        // text for a JSON null.
        if(bean.getInstallmentDate() != null && !bean.getInstallmentDate().equals("")
                && !bean.getInstallmentDate().equals("null")){
            // The server date includes a time, which is dropped for display by formatting it again
            // with the date-only pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat newdateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date groundDate = simpleDateFormat.parse(bean.getInstallmentDate());
            tv_previous_install_date.setText(newdateFormat.format(groundDate));
        }

        // Runs even when no date was shown; `setPreviousInstallmentDate` then falls back to the
        // current time as the limit.
        setPreviousInstallmentDate(bean);

        // An empty installment number leaves the label and the installment spinner unchanged.
        if(bean.getInstallmentNo() != null && !bean.getInstallmentNo().isEmpty()){
            if(bean.getInstallmentNo().equals("0"))
                tv_previous_install_date_label.setText("Loan Issue Date");
            else
                tv_previous_install_date_label.setText("Previous Installment date");
            // The label branch above treats 0 as "no installment yet", so the date shown is when
            // the loan was issued.
            setInstallmentSpinner(bean.getInstallmentNo());
        }
        member_details_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Works out the earliest selectable repayment date and installs a click listener on
     * `et_loan_grounded_date` that opens a date picker limited to it. This replaces the listener
     * set in `initialiseViews`, which used today as the minimum. With no usable previous date,
     * both the picker limit and `minDateCal` are now.
     */
    private void setPreviousInstallmentDate(CIFLoanBean loanBean) {
        try {
            long minDate;
            // Starts at now, so a missing previous date leaves `minDateCal` at the current time.
            minDateCal = Calendar.getInstance();
            // Here "0" also counts as no date, while `prepopulateLoanData` only checks empty and
            // "null"; with "0", parsing is skipped here.
            if (loanBean.getInstallmentDate() == null
                    || loanBean.getInstallmentDate().equals("")
                    || loanBean.getInstallmentDate().equals("0")
                    || loanBean.getInstallmentDate().equals("null")) {
                minDate =  System.currentTimeMillis();
            }
            else {
                SimpleDateFormat simpleDateFormat = null;

                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                // Next installment is due 31 days after the previous one
                Calendar cal = Calendar.getInstance();
                cal.setTime(simpleDateFormat.parse(loanBean.getInstallmentDate()));
                cal.add(Calendar.DATE, 31);

                // The same date plus 31 days is applied to the shared `minDateCal`, which
                // validation checks again at submit time.
                minDateCal.setTime(simpleDateFormat.parse(loanBean.getInstallmentDate()));
                minDateCal.add(Calendar.DATE, 31);

                minDate = cal.getTimeInMillis();
                long maxDate = cal.getTimeInMillis();

                cal.add(Calendar.DATE, 31);
                maxDate = cal.getTimeInMillis();
            }

            // Copied into a final local so that the anonymous click listener can capture it.
            final long finalMinDate = minDate;
            // A listener set here replaces the earlier one on the same view, so the last loan
            // loaded decides the date limit.
            et_loan_grounded_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Calendar newCalendar = Calendar.getInstance();
                    datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            datePickerDialog.dismiss();
                            Calendar newDate = Calendar.getInstance();
                            newDate.set(year, month, dayOfMonth);

                            et_loan_grounded_date.setText(dateFormatter.format(newDate.getTime()));
                        }
                    }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                    // Dates before the limit cannot be picked; the picker still opens on today's
                    // date, and the chosen day is written in `dd-MM-yyyy`.
                    datePickerDialog.getDatePicker().setMinDate(finalMinDate);

                    datePickerDialog.show();

                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the installment numbers from one above the last paid one up to 24. For example, "3"
     * gives 4 to 24, which is 21 entries, and "0" gives 1 to 24. A non-numeric value throws
     * `NumberFormatException`, which the caller's catch prints.
     */
    private void setInstallmentSpinner(String installmentNo) {
        installments = new ArrayList<>();
        int no = Integer.parseInt(installmentNo);
        // With a last paid installment of 24 or more the loop adds nothing, and the spinner shows
        // only its prompt.
        for(int i=no+1;i<=24;i++){
            installments.add(String.valueOf(i));
        }
        Helper.setSpinnerData(mActivity, sp_installment, installments, getString(R.string.select_item));
    }

    /**
     * Submits only when every check in `validateEntries` passes, and each check shows its own
     * alert.
     */
    public void clickSubmit(View view) {
        if(validateEntries())
            insertLoanRepaymentData();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with an alert. The order is
     * spinners, a loaded loan, the installment, the date, principal, interest and total. The order
     * matters, because later checks parse fields that earlier checks have shown to be present.
     */
    private boolean validateEntries() {
        if(sp_vo.getSelectedItemPosition() == 0){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.vo));
            return false;
        } else if(sp_shg.getSelectedItemPosition() == 0){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.shg));
            return false;
        } else if(sp_member.getSelectedItemPosition() == 0){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.member));
            return false;
        }
        // Stops here when no loan response has been parsed, so the element 0 read below has a
        // record to return.
        if(loanRepaymentDataList == null || loanRepaymentDataList.isEmpty()){
            Helper.AlertMsg(this,getString(R.string.no_loan_for_member));
            return false;
        }
        CIFLoanBean bean = loanRepaymentDataList.get(0);
        if(sp_installment.getSelectedItemPosition() == 0){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.installments_no));
            return false;
        }
        int selectedInstallment = Integer.parseInt(sp_installment.getSelectedItem().toString());
        // Only the next installment is accepted: if the last paid one is "3", choosing 5 fails and
        // the alert says the number must be 4.
        if(selectedInstallment != Integer.parseInt(bean.getInstallmentNo())+1){
            Helper.AlertMsg(this,getString(R.string.installment_no_must_be)+" "+
                    String.valueOf(Integer.parseInt(bean.getInstallmentNo())+1));
            return false;
        } else if(et_loan_grounded_date.getText().toString().isEmpty()){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.loan_repayment_date));
            return false;
        } else if (!Helper.compareDates(minDateCal.getTime(), Calendar.getInstance().getTime())) {
            Helper.AlertMsg(mActivity,"Please wait for the next installment date to repay the loan");
            return false;
        } else if(et_loan_amount.getText().toString().isEmpty()){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.loan_amount));
            return false;
        } else if(Double.parseDouble(et_loan_amount.getText().toString())<0){
            Helper.AlertMsg(this,"Total paid amount cannot be less than the interest");
            return false;
        } else if(Double.parseDouble(et_loan_amount.getText().toString())>Double.parseDouble((bean.getLoanBalanceAmount()))){
            Helper.AlertMsg(this,getString(R.string.loan_amt_cant_be_greater));
            return false;
        } else if(et_loan_interest.getText().toString().isEmpty()){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.interest));
            return false;
        } else if(Double.parseDouble(et_loan_interest.getText().toString())>Double.parseDouble((bean.getLoanBalanceInterest()))){
            Helper.AlertMsg(this,getString(R.string.loan_interest_cant_be_great));
            return false;
        } else if(et_total_paid_amount.getText().toString().isEmpty()){
            Helper.AlertMsg(this,getString(R.string.select_item)+" "+getString(R.string.total_amount));
            return false;
        }

        return true;
    }

    /**
     * Posts the JSON body from `prepareLoanRepaymentDataString` as the request body rather than as
     * form params. A reply containing "Success" is shown in a dialog that closes the screen when
     * the user confirms. Any other reply is shown as an alert, and the screen stays open.
     */
    private void insertLoanRepaymentData(){
        String requestString = prepareLoanRepaymentDataString();
        RestService restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // Success is recognised by finding the text "Success" anywhere in the reply, not
                // by a status field.
                if(response.contains("Success")) {
                    Helper.alert(mActivity, response, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }
                        @Override
                        public void onCancel() { }
                    });
                }
                else
                    Helper.AlertMsg(mActivity,response);
                Log.d(TAG, "Response :" + response);

            }

            @Override
            public void onError(int requestCode, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_UP_REPAYMENT_CIF_New_Loan_Data_Member_Loan, Constant.METHOD_POST,
                requestString, true, getResources().getString(R.string.please_wait));

        restService.execute();
    }

    /**
     * Builds the repayment record as one JSON object. The IDs and loan figures come from the lists
     * and the first loan record, and the paid amounts, installment and date come from the form
     * fields as typed or as filled by the watcher. If building fails, the stack trace is printed
     * and the initial empty string is returned and posted.
     */
    private String prepareLoanRepaymentDataString(){

        String dataString = "";
        try {
            JSONObject object = new JSONObject();
            CIFLoanBean cifBean = loanRepaymentDataList.get(0);
            // Uses the spinner position minus one, the same list mapping as the `getSpinnerIndex`
            // lookups in the request methods.
            object.put("VO_ID",voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoID());
            object.put("SHG_ID",shgDataList.get(sp_shg.getSelectedItemPosition()-1).getShgId());
            object.put("MEMBER_ID",cifBean.getMemberID());
            object.put("MCP_CC_ID",cifBean.getMCP_CC_ID());
            object.put("MCP_APM_ID",cifBean.getMCP_APM_ID());
            object.put("Grounded_Loan_Date",cifBean.getGroundedDate());
            object.put("Total_Amount",cifBean.getTotalAmount());
            object.put("Total_Interest",cifBean.getTotalInterest());
            object.put("Loan_Balance_Amount",cifBean.getLoanBalanceAmount());
            object.put("Loan_Balance_Interest",cifBean.getLoanBalanceInterest());
            object.put("Paid_Amount",et_loan_amount.getText().toString());
            object.put("Paid_Interest",et_loan_interest.getText().toString());
            object.put("Paid_Total_Amount",et_total_paid_amount.getText().toString());
            // The grounded-by field is given the selected VO's ID, the same value as `VO_ID`.
            object.put("User_Grounded_By",voaDataList.get(sp_vo.getSelectedItemPosition()-1).getVoID());
            // Sends the text of the selected item, which validation has already required to be the
            // next installment number.
            object.put("INSTALLMENT_NO",sp_installment.getSelectedItem().toString());
            object.put("LOAN_REPAYMENT_DATE",et_loan_grounded_date.getText().toString());

            dataString = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataString;
    }

    /**
     * Finds every view, loads the header and the user, and wires the listeners. These are a
     * default date picker, the VO to SHG to member cascade, and the watcher that splits the total
     * paid into principal and interest.
     */
    private void initialiseViews() {

        TextView title = (TextView) findViewById(R.id.title);
        setTitle(title, getResources().getString(R.string.cif_loan_repayment));
        // Sets `userDetails` as a side effect, which every request method later reads.
        setHeaderValues();
        tv_member_name = (TextView)findViewById(R.id.tv_member_name);
        tv_loan_amount = (TextView)findViewById(R.id.tv_loan_amount);
        tv_total_interest = (TextView)findViewById(R.id.tv_total_interest);
        tv_loan_balance_amount = (TextView)findViewById(R.id.tv_loan_balance_amount);
        tv_loan_balance_interest = (TextView)findViewById(R.id.tv_loan_balance_interest);
        tv_curr_install_amt = (TextView)findViewById(R.id.tv_curr_install_amt);
        tv_curr_install_interest = (TextView)findViewById(R.id.tv_curr_install_interest);
        tv_previous_install_date = (TextView)findViewById(R.id.tv_previous_install_date);
        tv_previous_install_date_label = (TextView)findViewById(R.id.tv_previous_install_date_label);
        et_loan_grounded_date = (EditText)findViewById(R.id.et_loan_grounded_date);
        et_loan_amount = (EditText)findViewById(R.id.et_loan_amount);
        et_loan_interest = (EditText)findViewById(R.id.et_loan_interest);
        et_total_paid_amount = (EditText)findViewById(R.id.et_total_paid_amount);
        sp_vo = (Spinner)findViewById(R.id.sp_vo);
        sp_shg = (Spinner)findViewById(R.id.sp_shg);
        sp_member = (Spinner)findViewById(R.id.sp_member);
        sp_installment = (Spinner)findViewById(R.id.sp_installment);
        member_details_layout = (LinearLayout)findViewById(R.id.member_details_layout);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        // `Locale.US` keeps the digits of the stored date in ASCII whatever the device locale is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
        // Default listener allowing any date from today on; `setPreviousInstallmentDate` replaces
        // it once a loan is loaded.
        et_loan_grounded_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        datePickerDialog.dismiss();
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(year, month, dayOfMonth);
                        et_loan_grounded_date.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                // The limit is the current moment, so today is still selectable.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());

                datePickerDialog.show();

            }
        });

        // Selecting a real VO resets the SHG choice, hides the loan details and fetches that VO's
        // SHGs; choosing the prompt again does nothing.
        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0){
                    sp_shg.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    callGetSHGData(sp_vo.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting a real SHG resets the member choice, hides the details and fetches its
        // members.
        sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0){
                    sp_member.setSelection(0);
                    member_details_layout.setVisibility(View.GONE);
                    callGetMemberData(sp_shg.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting a real member hides the old details until the new loan reply fills and shows
        // them again.
        sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0){
                    member_details_layout.setVisibility(View.GONE);
                    callGetCIFLoanRepaymentMemberData(sp_member.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the principal and interest fields from the total paid on every edit, so users only
        // enter the total.
        TextWatcher textWatcher = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // Clearing the total also clears both derived fields, so validation then reports
                // the empty principal.
                if (TextUtils.isEmpty(et_total_paid_amount.getText().toString())) {
                    et_loan_amount.setText("");
                    et_loan_interest.setText("");
                } else {

                    // Rounds to at most two decimals and drops trailing zeros, so 12.50 is shown
                    // as "12.5" and 50.00 as "50".
                    DecimalFormat df = new DecimalFormat("#.##");

                    double totalPaidAmount;
                    try {
                        totalPaidAmount = Double.parseDouble(et_total_paid_amount.getText().toString());
                    } catch (NumberFormatException e) {
                        et_loan_amount.setText("");
                        et_loan_interest.setText("");
                        return;
                    }
                    // Interest is 1% of the outstanding loan balance; the rest goes to the principal
                    double interestPaidAmount = loanOutstandingAmount * 0.01;
                    // Worked example: with a balance of 1250 and a total of 100, interest is 12.5,
                    // so principal is 87.5 and the fields show "87.5" and "12.5".
                    et_loan_amount.setText(df.format(totalPaidAmount - interestPaidAmount));
                    et_loan_interest.setText(df.format(interestPaidAmount));

                }
            }
        };

        // Only the total field is watched, so typing straight into the principal or interest
        // fields is not recomputed until the total changes.
        et_total_paid_amount.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the signed-in user's district, mandal, role and name in the header and keeps the user
     * record for the request parameters.
     */
    private void setHeaderValues() {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        // The user comes from the application object; when it is null the header stays blank and
        // `userDetails` stays null.
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

}
