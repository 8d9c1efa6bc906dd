/*
 * Lets a user pick a VO, a year and a month, shows that VO's repayment totals for the month, and
 * posts the repayment rows back with a cheque or transaction reference and a date. Data flows as a
 * chain of requests: onCreate loads the VO list, a VO pick loads its years, and a month pick (with
 * VO and year set) loads a summary, whose handler then loads the repayment rows that are summed
 * for display. The lists voaDataList and years are read by spinner position minus one, because
 * position 0 is treated as the prompt. Submitting sends one JSON entry per fetched row and closes
 * the screen when the reply contains "Success".
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VOMSLoanRepaymentActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners below can pass it as the context, since
     * inside them "this" is the listener.
     */
    private VOMSLoanRepaymentActivity mActivity;

    /**
     * Set by setHeaderValues from the application object; every request builder reads district and
     * mandal ids from it, so the application must hold user details before this screen opens.
     */
    private UserDetailsBean userDetails;
    /**
     * Rebuilt from each VO response, in the same order as the VO spinner items, so spinner
     * position p maps to index p - 1.
     */
    private ArrayList<VOAData> voaDataList;
    /**
     * Rows from the last repayment response; submission builds one JSON entry per element, so an
     * empty list posts an empty array.
     */
    private ArrayList<CIFLoanBean> loanRepaymentDataList;
    /**
     * Year strings from the years response, indexed by year spinner position minus one.
     */
    private ArrayList<String> years;

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog datePickerDialog;

    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private TextView tv_vo_name, tv_paid_amount, tv_paid_interest, tv_total_paid_amount;
    private TextView tv_shg_count, tv_member_count, tv_total_amount;

    private EditText et_repayment_date, et_cheque_no, et_transaction_id, et_cheque_transaction_id;
    private Spinner sp_vo, sp_year, sp_month;

    /**
     * Summary values from the first element of the summary response, shown by
     * prepopulateSHGMemberCount.
     */
    private String shgCount, memberCount, totalAmount;

    private LinearLayout member_details_layout, loan_status_layout;

    private String TAG = VOMSLoanRepaymentActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vomsloan_repayment);
        mActivity = this;
        // Must run before the request below, because setHeaderValues inside it fills userDetails,
        // which supplies the request's parameters.
        initialiseViews();
        callVOMasterData();
    }

    private void callVOMasterData()
    {
        // Every request in this class uses request code 200, the same base URL and POST, and
        // differs only in method name, parameters and the parse routine called on success.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int request_code, String result) {
                // An empty reply is only logged, so the VO spinner keeps whatever items it had.
                if (!result.equalsIgnoreCase(""))
                {
                    parseVOADataResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }
            @Override
            public void onError(int request_code, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_VOS_CIF_NEW_LOAN_VO_MS_REPAYMENT, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        service.setParams(params);
        service.execute();
    }

    private void parseVOADataResponse(String result)
    {
        try {
            // The list is replaced before parsing, so a JSON error partway through leaves only the
            // rows read so far and skips the spinner update.
            voaDataList = new ArrayList<>();
            JSONObject respObj = new JSONObject(result);

            if (respObj.has("VO_Details_Repayment_Data_VO_MS"))
            {
                JSONArray jsonArray = respObj.optJSONArray("VO_Details_Repayment_Data_VO_MS");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jReviewObj = jsonArray.optJSONObject(i);
                            VOAData vosData = new VOAData();
                            vosData.setVoID(jReviewObj.optString("VO_ID"));
                            vosData.setVoaName(jReviewObj.optString("VO_NAME"));
                            voaDataList.add(vosData);
                        }
                        // Names are taken in list order, which keeps spinner position p aligned
                        // with voaDataList index p - 1.
                        ArrayList<String> voList = getVONames(voaDataList);
                        Helper.setSpinnerData(mActivity, sp_vo, voList, getString(R.string.select_item));
                }
                else
                {
                    // Shown only when the key is present but its array is empty; a reply without
                    // the key shows nothing.
                    Helper.displayDialog(mActivity,"No data found");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each entry to its name in order, e.g. entries named A and B give ["A", "B"]; an empty
     * input gives an empty list.
     */
    private ArrayList<String> getVONames(ArrayList<VOAData> voaDataList)
    {
        ArrayList<String> voList = new ArrayList<>();
        for (VOAData vosData :voaDataList)
        {
            voList.add(vosData.getVoaName());
        }
        return voList;
    }

    /**
     * The VO id is looked up from the spinner's current position, e.g. position 3 sends the id at
     * voaDataList index 2.
     */
    private void callGetCIFLoanYears(int voNumber)
    {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int request_code, String result) {
                if (!result.equalsIgnoreCase(""))
                {
                    parseCIFLoanYearsResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }
            @Override
            public void onError(int request_code, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_YEARS_CIF_NEW_LOAN_VO_MS_REPAYMENT, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("District_ID", userDetails.getDist_id());
        params.put("Mandal_ID", userDetails.getMandal_id());
        params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
        service.setParams(params);
        service.execute();
    }

    private void parseCIFLoanYearsResponse(String result)
    {
        try {
            // The old years are dropped before parsing, so the spinner is rebuilt only from this
            // reply.
            years = new ArrayList<>();
            JSONObject respObj = new JSONObject(result);

            if (respObj.has("YEAR_Details_Repayment_Data_VO_MS"))
            {
                JSONArray jsonArray = respObj.optJSONArray("YEAR_Details_Repayment_Data_VO_MS");
                // An empty or missing years array leaves the year spinner with only its prompt,
                // matching the emptied years list.
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jReviewObj = jsonArray.optJSONObject(i);
                        years.add(jReviewObj.optString("YEAR"));
                    }
                }
            }
            // Reached whenever the JSON parses, even without the years key; a malformed reply
            // throws first and leaves the previous year items on screen.
            Helper.setSpinnerData(mActivity, sp_year, years, getString(R.string.select_item));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests the summary for the chosen VO, year and month; its success handler goes on to
     * request the repayment rows.
     */
    private void callGetCIFLoanSHGMemberData()
    {
        try
        {
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int request_code, String result) {
                    if (!result.equalsIgnoreCase(""))
                    {
                        parseGetCIFLoanSHGMemberData(result);
                    }
                    Log.d(TAG, "Response :" + result);
                }
                @Override
                public void onError(int request_code, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_CIF_VO_TOTAL_REPAYMENT_AMNT_MEMBERS, Constant.METHOD_POST, true,
                    getResources().getString(R.string.please_wait));

            HashMap<String, String> params = new HashMap<>();
            params.put("District_ID", userDetails.getDist_id());
            params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
            // Year spinner position minus one indexes years, e.g. position 1 sends years.get(0).
            params.put("year", years.get(sp_year.getSelectedItemPosition() - 1));
            // The month is the selected position as plain text, e.g. position 3 sends "3", with no
            // zero padding, unlike the MONTH value sent by the rows request.
            params.put("month", String.valueOf(sp_month.getSelectedItemPosition()));
            service.setParams(params);
            service.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    private void parseGetCIFLoanSHGMemberData(String result)
    {
        try
        {
            loanRepaymentDataList = new ArrayList<>();

            JSONObject respObj = new JSONObject(result);

            if (respObj.has("VO_TOTAL_REPAYMENT_AMNT_MEMBERS"))
            {
                JSONArray jsonArray = respObj.optJSONArray("VO_TOTAL_REPAYMENT_AMNT_MEMBERS");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    // Only the first element is read; any further elements are ignored.
                    JSONObject memberObj = jsonArray.optJSONObject(0);

                    shgCount = memberObj.optString("shg_count");
                    memberCount = memberObj.optString("member_count");
                    totalAmount = memberObj.optString("total_amount");
                    prepopulateSHGMemberCount();
                }
                else
                {
                    // An empty summary array hides the summary panel so totals from an earlier
                    // selection are not left showing.
                    Helper.displayDialog(mActivity, getString(R.string.error_unable_to_process));
                    loan_status_layout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Placed after the try block, so the rows request is made whether the summary was found,
        // empty or failed to parse; the two requests run in sequence, not in parallel.
        callGetCIFLoanVOMSRepaymentMemberData();
    }

    private void prepopulateSHGMemberCount()
    {
        // optString returns an empty string rather than null for a missing key, so after any
        // parsed summary these are non-null and the panel is shown, possibly with blank values.
        if (shgCount != null && memberCount != null && totalAmount != null)
        {
            tv_shg_count.setText(shgCount);
            tv_member_count.setText(memberCount);
            tv_total_amount.setText(totalAmount);
            loan_status_layout.setVisibility(View.VISIBLE);
        }
    }

    private void callGetCIFLoanVOMSRepaymentMemberData()
    {
        try
        {
            RestService service = new RestService(mActivity, new ResponseListener() {
                @Override
                public void onSuccess(int request_code, String result) {
                    if (!result.equalsIgnoreCase(""))
                    {
                        parseCIFLoanVOMSRepaymentMemberData(result);
                    }
                    Log.d(TAG, "Response :" + result);
                }
                @Override
                public void onError(int request_code, String error) {
                    Log.d(TAG, "error :" + error);
                    Helper.AlertMsg(mActivity, error);
                }
            }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_VO_YEAR_LOANS_CIF_NEW_LOAN_VO_MS_REPAYMENT, Constant.METHOD_POST, true,
                    getResources().getString(R.string.please_wait));

            // Raw map: the month value is a zero-padded String below 10, otherwise an Integer
            HashMap params = new HashMap<>();
            params.put("District_ID", userDetails.getDist_id());
            params.put("Mandal_ID", userDetails.getMandal_id());
            params.put("VO_ID", voaDataList.get(Helper.getSpinnerIndex(sp_vo) - 1).getVoID());
            params.put("YEAR", years.get(sp_year.getSelectedItemPosition() - 1));
            // For example position 3 sends the String "03", while position 11 sends the Integer
            // 11.
            params.put("MONTH", sp_month.getSelectedItemPosition()<10?"0"+ sp_month.getSelectedItemPosition(): sp_month.getSelectedItemPosition());
            service.setParams(params);
            service.execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void parseCIFLoanVOMSRepaymentMemberData(String result)
    {
        try
        {
            loanRepaymentDataList = new ArrayList<>();
            JSONObject respObj = new JSONObject(result);

            if (respObj.has("LOAN_YEAR_MONTH_Details_Repayment_Data_VO_MS"))
            {
                JSONArray jsonArray = respObj.optJSONArray("LOAN_YEAR_MONTH_Details_Repayment_Data_VO_MS");
                // Each array element becomes one CIFLoanBean; these beans are both summed for
                // display and posted on submit.
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject memberObj = jsonArray.optJSONObject(i);
                        CIFLoanBean memberData = new CIFLoanBean();

                        memberData.setVoID(memberObj.optString("VO_ID"));
                        memberData.setMCP_CC_ID(memberObj.optString("MCP_CC_ID"));
                        memberData.setMCP_APM_ID(memberObj.optString("MCP_APM_ID"));
                        memberData.setPaidAmount(memberObj.optString("Paid_Amount"));
                        memberData.setPaidInterest(memberObj.optString("Paid_Interest"));
                        memberData.setPaidTotalAmount(memberObj.optString("Paid_Total_Amount"));
                        loanRepaymentDataList.add(memberData);
                    }
                    // Called inside the try, so a number-format error while summing is caught here
                    // and the details panel stays as it was.
                    prepopulateLoanData();
                }
                else
                {
                    // No rows for the month hides the details panel, and loanRepaymentDataList
                    // stays empty, so a submit would post no entries.
                    Helper.displayDialog(mActivity, getString(R.string.no_loan_for_member_for_this_month));
                    member_details_layout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sums the three amount fields over all rows with Double.parseDouble, so every field must be
     * numeric text; an empty or non-numeric value throws NumberFormatException up to the caller's
     * catch.
     */
    private void prepopulateLoanData()
    {
        double paidAmount = 0.0;
        double paidInterest = 0.0;
        double totalPaidAmount = 0.0;
        for (CIFLoanBean loanData: loanRepaymentDataList)
        {
            paidAmount = paidAmount + Double.parseDouble(loanData.getPaidAmount());
            paidInterest = paidInterest + Double.parseDouble(loanData.getPaidInterest());
            totalPaidAmount = totalPaidAmount + Double.parseDouble(loanData.getPaidTotalAmount());
        }

        tv_vo_name.setText(voaDataList.get(sp_vo.getSelectedItemPosition() - 1).getVoaName());
        // String.valueOf on a double always shows a decimal part, e.g. rows paying "100" and "250"
        // display "350.0", and "100" plus "250.5" display "350.5".
        tv_paid_amount.setText(String.valueOf(paidAmount));
        tv_paid_interest.setText(String.valueOf(paidInterest));
        tv_total_paid_amount.setText(String.valueOf(totalPaidAmount));

        member_details_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a View so it can serve as a click handler; nothing is posted unless every check in
     * validateEntries passes.
     */
    public void clickSubmit(View view)
    {
        if (validateEntries())
        {
            insertVOMSLoanRepaymentData();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees only one alert at a
     * time; returns true only when all pass.
     */
    private boolean validateEntries()
    {
        if (sp_vo.getSelectedItemPosition() == 0)
        {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.vo));
            return false;
        }

        if (sp_year.getSelectedItemPosition() == 0)
        {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.year));
            return false;
        }

        if (sp_month.getSelectedItemPosition() == 0)
        {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.month));
            return false;
        }

        // Uses the select message for an empty entry, matching the wording of the spinner checks
        // above.
        if (et_cheque_transaction_id.getText().toString().isEmpty())
        {
            Helper.AlertMsg(this,  getString(R.string.select_item) + " " + getString(R.string.cheque_no_transaction_id));
            return false;
        }

        // The empty case is checked first so that it gets the select message. A non-empty entry
        // whose length is not six or twelve gets the invalid message instead.
        if (et_cheque_transaction_id.getText().toString().length() != 6 && et_cheque_transaction_id.getText().toString().length() != 12)
        {
            Helper.AlertMsg(this, getString(R.string.please_enter_valid) + " " + getString(R.string.cheque_no_transaction_id));
            return false;
        }

        // The date field is filled only through the picker set up in initialiseViews, so an empty
        // field means no date was chosen.
        if (et_repayment_date.getText().toString().isEmpty())
        {
            Helper.AlertMsg(this, getString(R.string.select_item) + " " + getString(R.string.loan_repayment_date));
            return false;
        }

        return true;
    }

    private void insertVOMSLoanRepaymentData()
    {
        // If building the JSON fails, this is the empty string and nothing is posted.
        String postData = prepareVOMSLoanRepaymentDataString();
        if (postData.isEmpty())
        {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }
        // Unlike the fetch calls, this one passes a prepared body string instead of a parameter
        // map.
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int request_code, String result) {
                // Success is judged by the substring "Success" anywhere in the reply; the reply
                // text itself is shown, and confirming it finishes the activity, while cancelling
                // leaves the screen open.
                if (result.contains("Success"))
                {
                    Helper.alert(mActivity, result, false, new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                }
                else
                {
                    Helper.AlertMsg(mActivity, result);
                }
                Log.d(TAG, "Response :" + result);
            }
            @Override
            public void onError(int request_code, String error) {
                Log.d(TAG, "error :" + error);
                Helper.AlertMsg(mActivity, error);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_UP_VO_MS_REPAYMENT_CIF_New_Loan_Data_Member_Loan_VO_WISE, Constant.METHOD_POST, postData, true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Builds a JSON object with District_ID at the top level and an array holding one entry per
     * fetched row; each entry repeats the chosen VO id, year, month, repayment date and reference
     * alongside that row's ids and amounts.
     */
    private String prepareVOMSLoanRepaymentDataString()
    {
        String postString = "";
        try
        {
            JSONObject postObj = new JSONObject();
            postObj.put("District_ID", userDetails.getDist_id());
            JSONArray loanDataArray = new JSONArray();
            for (CIFLoanBean loanData: loanRepaymentDataList)
            {
                JSONObject individualLoanDataObj = new JSONObject();
                // The VO id comes from the current spinner position, so changing the VO after
                // fetching rows would pair the old rows with the new id.
                individualLoanDataObj.put("VO_ID", voaDataList.get(sp_vo.getSelectedItemPosition() - 1).getVoID());
                individualLoanDataObj.put("MCP_CC_ID", loanData.getMCP_CC_ID());
                individualLoanDataObj.put("MCP_APM_ID", loanData.getMCP_APM_ID());
                individualLoanDataObj.put("Paid_Amount", loanData.getPaidAmount());
                individualLoanDataObj.put("Paid_Interest", loanData.getPaidInterest());
                individualLoanDataObj.put("Paid_Total_Amount", loanData.getPaidTotalAmount());
                individualLoanDataObj.put("YEAR_DATA", years.get(sp_year.getSelectedItemPosition() - 1));
                // Same month formatting as the rows request, so the JSON holds the string "03" for
                // position 3 but the number 11 for position 11.
                individualLoanDataObj.put("MONTH_DATA", sp_month.getSelectedItemPosition()<10?"0"+ sp_month.getSelectedItemPosition(): sp_month.getSelectedItemPosition());
                // User_Name is filled with the selected VO's id, the same value as VO_ID.
                individualLoanDataObj.put("User_Name", voaDataList.get(sp_vo.getSelectedItemPosition() - 1).getVoID());
                individualLoanDataObj.put("Repayment_Date", et_repayment_date.getText().toString());

                // A 6-character entry is a cheque number, a 12-character entry a transaction id
                String chequeNo = et_cheque_transaction_id.getText().toString();
                // Only lengths 6 and 12 fill a field, and validation accepts no other length.
                individualLoanDataObj.put("CHEQUEE_NO", chequeNo.length() == 6 ? chequeNo : "");
                individualLoanDataObj.put("TRANSACTION_ID", chequeNo.length() == 12 ? chequeNo : "");

                loanDataArray.put(individualLoanDataObj);
            }

            postObj.put("cif_New_Loan_VO_MS_Repayment_YEAR_MONTH_LOAN_DETAILS_INDIVIDUAL", loanDataArray);
            // Assigned only after every put succeeds, so any exception leaves the method returning
            // the empty string.
            postString = postObj.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return postString;
    }

    private void initialiseViews()
    {
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.loan_repayment_from_vo_to_ms));
        setHeaderValues();

        tv_vo_name = findViewById(R.id.tv_vo_name);
        tv_paid_amount = findViewById(R.id.tv_paid_amount);
        tv_paid_interest = findViewById(R.id.tv_paid_interest);
        tv_total_paid_amount = findViewById(R.id.tv_total_paid_amount);
        tv_shg_count = findViewById(R.id.tv_shg_count);
        tv_member_count = findViewById(R.id.tv_member_count);
        tv_total_amount = findViewById(R.id.tv_total_amount);

        et_repayment_date = findViewById(R.id.et_repayment_date);
        et_cheque_no = findViewById(R.id.et_cheque_no);
        et_transaction_id = findViewById(R.id.et_transaction_id);
        et_cheque_transaction_id =  findViewById(R.id.et_cheque_transaction_id);

        sp_vo = findViewById(R.id.sp_vo);
        sp_year = findViewById(R.id.sp_year);
        sp_month = findViewById(R.id.sp_month);

        member_details_layout = findViewById(R.id.member_details_layout);
        loan_status_layout = findViewById(R.id.loan_status_layout);

        // Position 0 is the prompt and is ignored, which also ignores the call Android makes when
        // the spinner is first laid out.
        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0)
                {
                    // Returning the year to its prompt means a month can't be picked against a
                    // year list that belongs to the previous VO.
                    sp_year.setSelection(0);
                    callGetCIFLoanYears(sp_vo.getSelectedItemPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0)
                {
                    // Picking a year returns the month to its prompt, so the user must pick a
                    // month again, and that pick is what starts the data fetch.
                    sp_month.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0)
                {
                    // The fetch needs all three selections; with no VO the user is asked to pick
                    // one, otherwise the year is still on its prompt.
                    if (sp_year.getSelectedItemPosition() > 0 && sp_vo.getSelectedItemPosition() > 0)
                    {
                        callGetCIFLoanSHGMemberData();
                    }
                    else if (sp_vo.getSelectedItemPosition() == 0)
                    {
                        Helper.showToast(mActivity, "Please select VO");
                    }
                    else
                    {
                        Helper.showToast(mActivity, "Please select valid month and year");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Produces day-month-year text with two-digit day and month, e.g. day 5 with zero-based
        // monthOfYear 2 prints as 05-03- followed by the four-digit year.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        et_repayment_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar newCalendar = Calendar.getInstance();
                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Dismissed before the field is set so the dialog closes as soon as a date
                        // is chosen.
                        datePickerDialog.dismiss();
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear from the picker is zero-based, as Calendar expects, so it is
                        // passed through unchanged.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        et_repayment_date.setText(dateFormatter.format(newDate.getTime()));
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is the current moment, so past days can't be chosen and the picker
                // opens on today.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
    }

    /**
     * Fills the header views from the application's user details and stores them in userDetails;
     * if none are held, userDetails becomes null and the headers stay unset.
     */
    private void setHeaderValues()
    {
        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);
        UserDetailsBean userDetailsBean = ((RRCApplication) getApplication()).getmUserDetailsBean();
        userDetails = userDetailsBean;
        if (userDetailsBean != null) {
            tvDistrict.setText(userDetailsBean.getDistrict_Name());
            tvMandal.setText(userDetailsBean.getMandal_name());
            tvRole.setText(userDetailsBean.getRole());
            tvName.setText(userDetailsBean.getMNC_NAME());
        }
    }

}
