/*
 * Collects NREGS details for members of self-help groups under a chosen VO and submits them to the
 * server as one batch. On start the reasons list is fetched, and only after that the activity
 * list. Choosing a VO loads its SHGs, choosing an SHG loads its members, and choosing an activity
 * loads its sub-activities; each reply replaces a bean list that backs a spinner. Choosing a
 * member switches the form between the job-card and no-job-card variants. Add validates the form,
 * writes the inputs onto the selected member bean, queues it and redraws the queued rows; Submit
 * sends the whole queue as JSON after confirmation.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.ActivityBean;
import com.tcs.serp.rrcapp.model.NREGAMemberBean;
import com.tcs.serp.rrcapp.model.ReasonsBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All form state lives in fields because the spinner listeners and network callbacks registered
 * here run later on the UI thread and read or replace these lists. Each bean list is kept in the
 * same order as its spinner, whose position 0 is the select prompt, so spinner position p maps to
 * list index p - 1 throughout.
 */
public class PromotingNREGSActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = PromotingNREGSActivity.class.getCanonicalName();

    private TextView tvDistrict, tvMandal, tvRole, tvName;
    /**
     * Used as the Context inside anonymous listeners and callbacks, where "this" would name the
     * listener; it is assigned in onCreate before initialiseViews, which reads it straight away.
     */
    private PromotingNREGSActivity mActivity;
    private UserDetailsBean userDetails;

    /**
     * VO entries held by the application object; the VO spinner lists their MNC_NAME values in the
     * same order, and the SHG and member requests read MEMBER_ID from here as the VO_ID.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    private ArrayList<VOBean> voList = new ArrayList<>();
    /**
     * Replaced wholesale on each SHG reply; callGetMemberMasterData reads the SHG_ID for the
     * chosen spinner entry from it.
     */
    private ArrayList<SHGBean> shgList = new ArrayList<>();
    /**
     * Members of the chosen SHG; the member listener and isMemberAdded index it with the spinner
     * position minus one.
     */
    private ArrayList<NREGAMemberBean> memberList = new ArrayList<>();
    /**
     * Full reason set from the server, rebuilt on each reasons reply.
     */
    private ArrayList<ReasonsBean> reasonsList = new ArrayList<>();
    /**
     * The list currently shown in sp_reasons; addMembersToList resolves the chosen reason against
     * this list, not reasonsList, so it must change whenever sp_reasons is refilled.
     */
    private ArrayList<ReasonsBean> jobcardReasonsList = new ArrayList<>();
    private ArrayList<ActivityBean> activityList = new ArrayList<>();
    private ArrayList<ActivityBean> subActivityList = new ArrayList<>();
    /**
     * Members queued for submission; isMemberAdded checks Member_ID against it to block adding the
     * same member twice, and prepareNREGAString turns each entry into one JSON object.
     */
    private ArrayList<NREGAMemberBean> addedMemberList = new ArrayList<>();

    /**
     * The same object as the chosen memberList element, not a copy, so addMembersToList writes the
     * form values straight onto it.
     */
    private NREGAMemberBean selectedMember;

    private Spinner sp_vo, sp_shg, sp_member, sp_reasons, sp_activity, sp_sub_activity;
    private EditText et_job_card_no, et_last_working_date, et_units;
    private TextView tv_reasons;

    private Button btn_add, btn_submit;

    private LinearLayout new_items_layout, added_items_layout, ll_addMember_Items, ll_jobcard, interest_spinner_layout, ll_last_working_date, question_nregs_works_layout;

    private RadioGroup radio_group, radio_group_corona_question, radio_group_nregs_works_question;

    private RadioButton yes_radiobutton, no_radiobutton, yes_radiobutton_corona,
            no_radiobutton_corona, yes_radiobutton_nregs_works, no_radiobutton_nregs_works;


    /**
     * Kept in a field so the date-set callback, which is created before the dialog exists, can
     * dismiss it.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoting_nrega);
        // Must come before initialiseViews, which calls mActivity.getApplication() at once and
        // passes mActivity to every listener and request.
        mActivity = this;
        initialiseViews();
    }

    /**
     * Finds the views and wires the listeners. The member listener refers to layouts that are
     * looked up further down; this works because it only runs after the method returns. The
     * reasons request is started last so every view its reply touches already exists.
     */
    private void initialiseViews() {
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.nrega_module));
        setHeaderValues();
        voDetailsList = ((RRCApplication)mActivity.getApplication()).getVoDetailsList();
        sp_vo = findViewById(R.id.sp_vo);

        // A null or empty VO list still fills the spinner with an empty list, so it shows only the
        // prompt and no SHG request can be triggered.
        if(voDetailsList != null && voDetailsList.size() > 0){
            ArrayList<String> voNames = getVoNames(voDetailsList);
            Helper.setSpinnerData(this, sp_vo, voNames, getString(R.string.select_item));
        }else {
            ArrayList<String> voNames = new ArrayList<>();
            Helper.setSpinnerData(this, sp_vo, voNames, getString(R.string.select_item));
        }

        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt and is ignored; any real VO loads its SHGs.
                if(position > 0) {
                    callGetSHGMasterData(Helper.getSpinnerIndex(sp_vo));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        sp_shg = findViewById(R.id.sp_shg);
        sp_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The member request also reads the VO from sp_vo again, so it uses whatever VO is
                // selected at that moment.
                if(position > 0) {
                    callGetMemberMasterData(Helper.getSpinnerIndex(sp_shg));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_member = findViewById(R.id.sp_member);
        sp_member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A real member either opens the entry form or, if already queued, shows an error;
                // picking the prompt hides the form and the Submit button.
                if(position > 0) {
                    // Duplicate check by Member_ID; on a duplicate, selectedMember and the form
                    // keep their previous state.
                    if(!isMemberAdded(position)){
                        new_items_layout.setVisibility(View.VISIBLE);
                        added_items_layout.setVisibility(View.VISIBLE);
                        btn_submit.setVisibility(View.VISIBLE);
                        selectedMember = memberList.get(position - 1);
                        // A non-empty job card number selects the holder variant: masked number,
                        // last working date and the willing-to-work question are shown, the
                        // interest question is hidden, and the full reason list is offered.
                        if(!selectedMember.getJobCardNo().equals("")) {
                            ll_jobcard.setVisibility(View.VISIBLE);
                            // Mask every character of the job card number except the last four
                            String jobCard = selectedMember.getJobCardNo().replaceAll("\\w(?=\\w{4})", "*");
                            // The lookahead needs four word characters right after each masked
                            // one, so runs between separators are masked separately:
                            // "AP-12-345678" becomes "AP-12-**5678", because "AP" and "12" are too
                            // short.
                            et_job_card_no.setText(jobCard);
                            tv_reasons.setText(getResources().getString(R.string.reasons_not));

                            ll_last_working_date.setVisibility(View.VISIBLE);
                            interest_spinner_layout.setVisibility(View.GONE);
                            question_nregs_works_layout.setVisibility(View.VISIBLE);

                            // Plain reference assignment, so both fields then name the same list
                            // object.
                            jobcardReasonsList = reasonsList;

                            ArrayList<String> reasons = getReasonNames(jobcardReasonsList, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
                            Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));

                        }else {
                            // Clearing this field matters beyond display: validateForm requires a
                            // last working date only when this field has text.
                            et_job_card_no.setText("");
                            ll_jobcard.setVisibility(View.GONE);

                            tv_reasons.setText(getResources().getString(R.string.reasons));

                            ll_last_working_date.setVisibility(View.GONE);
                            interest_spinner_layout.setVisibility(View.VISIBLE);
                            question_nregs_works_layout.setVisibility(View.GONE);

                            // Members without a job card get a filtered copy of the reasons; the
                            // interest question replaces the date and willing-to-work question.
                            jobcardReasonsList = getJobcardReasonsList();

                            ArrayList<String> reasons = getReasonNames(jobcardReasonsList, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
                            Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));
                        }
                    }else {
                        Helper.displayDialog(mActivity, getResources().getString(R.string.error_enter_different_member));
                    }
                }else {
                    // Also hides the queued-members area and Submit, even when members are already
                    // queued.
                    new_items_layout.setVisibility(View.GONE);
                    added_items_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_reasons = findViewById(R.id.sp_reasons);

        sp_activity = findViewById(R.id.sp_activity);
        sp_activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0) {
                    // Loads the sub-activities for the chosen activity; the sub-activity spinner
                    // is refilled only when that reply arrives.
                    callGetSubActivityData(Helper.getSpinnerIndex(sp_activity));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_sub_activity = findViewById(R.id.sp_sub_activity);
        et_job_card_no = findViewById(R.id.et_job_card_no);
        et_last_working_date = findViewById(R.id.et_last_working_date);
        et_units = findViewById(R.id.et_units);
        tv_reasons = findViewById(R.id.tv_reasons);

        ll_last_working_date = findViewById(R.id.ll_last_working_date);
        interest_spinner_layout = findViewById(R.id.interest_spinner_layout);
        question_nregs_works_layout = findViewById(R.id.question_nregs_works_layout);

        yes_radiobutton = findViewById(R.id.yes_radiobutton);
        no_radiobutton = findViewById(R.id.no_radiobutton);
        radio_group = findViewById(R.id.radio_group_member_smart_phone);

        radio_group_corona_question = findViewById(R.id.radio_group_corona_question);
        radio_group_nregs_works_question = findViewById(R.id.radio_group_nregs_works_question);

        yes_radiobutton_corona = findViewById(R.id.yes_radiobutton_corona);
        no_radiobutton_corona = findViewById(R.id.no_radiobutton_corona);

        yes_radiobutton_nregs_works = findViewById(R.id.yes_radiobutton_nregs_works);
        no_radiobutton_nregs_works = findViewById(R.id.no_radiobutton_nregs_works);

        // Formats with zero-padded day and month and a four-digit year; Locale.US keeps the digits
        // ASCII whatever the device language.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        et_last_working_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the current day.
                final Calendar c = Calendar.getInstance();

                datePickerDialog = new DatePickerDialog(mActivity,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                                datePickerDialog.dismiss();
                                Calendar mDate = Calendar.getInstance();
                                // DatePicker months are zero-based, as are Calendar months, so
                                // pickedMonth is passed through unchanged.
                                mDate.set(pickedYear, pickedMonth, pickedDay);
                                String formattedStartDate = dateFormatter.format(mDate.getTime());
                                et_last_working_date.setText(formattedStartDate);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


                // The picker is limited to a fixed lower bound in epoch milliseconds and to the
                // current moment, so no future date can be picked.
                datePickerDialog.getDatePicker().setMinDate(Long.parseLong("1420050600000"));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });


        new_items_layout = findViewById(R.id.new_items_layout);
        added_items_layout = findViewById(R.id.added_items_layout);
        ll_addMember_Items = findViewById(R.id.ll_addMember_Items);
        ll_jobcard = findViewById(R.id.ll_jobcard);
        btn_add = findViewById(R.id.btn_add);
        btn_submit = findViewById(R.id.btn_submit);
        btn_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // Starts the startup request chain: reasons first, then activities from inside the reasons
        // callback.
        callNREGAReasons();
    }

    // Reasons offered to members without a job card: all except sno "7" and "2"
    private ArrayList<ReasonsBean> getJobcardReasonsList() {
        // Builds a new list, so reasonsList itself keeps every entry.
        ArrayList<ReasonsBean> reasonsPojoArrayList = new ArrayList<>();
        for(ReasonsBean bean : reasonsList){
            if(!bean.getSno().equals("7") && !bean.getSno().equals("2")){
                reasonsPojoArrayList.add(bean);
            }
        }
        return reasonsPojoArrayList;
    }

    /**
     * Takes a member spinner position, not a list index. With an empty queue it returns false
     * without touching memberList; otherwise it compares the Member_ID strings with equals, so IDs
     * differing only in case or spacing count as different members.
     */
    private boolean isMemberAdded(int position) {
        if(addedMemberList != null && addedMemberList.size() > 0){
            NREGAMemberBean selectedBean = memberList.get(position - 1);
            for(NREGAMemberBean nregaMemberBean: addedMemberList){
                if(selectedBean.getMemberId().equals(nregaMemberBean.getMemberId())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests the reason master. Only a non-empty successful reply triggers the activity request,
     * so an empty reply or an error leaves the activity spinner unfilled; errors show the server
     * text in an alert.
     */
    private void callNREGAReasons() {
        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {

                if(!response.equalsIgnoreCase("")) {
                    parseReasonsDataResponse(response);
                    callNREGAActivity();
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_NREGA_REASONS, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        volunteerService.execute();
    }

    /**
     * Reads reasons from the "Member_Data" array. The list is emptied before parsing, so if any
     * step throws, the list holds only the beans added before that point and the spinner is not
     * refilled. A missing key or an empty array leaves the spinner as it was.
     */
    private void parseReasonsDataResponse(String response) {
        try{
            reasonsList = new ArrayList<>();
            JSONObject responseObj = new JSONObject(response);
            ReasonsBean reasonsBean;
            if(responseObj.has("Member_Data")) {
                JSONArray jsonArray = responseObj.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        reasonsBean = new ReasonsBean();
                        reasonsBean.setSno(jsonObject.optString("sno"));
                        reasonsBean.setReason_english(jsonObject.optString("reason_english"));
                        reasonsBean.setReason_telugu(jsonObject.optString("reason_telugu"));
                        reasonsList.add(reasonsBean);
                    }

                    // The language preference defaults to "en"; any other stored value selects the
                    // Telugu texts.
                    ArrayList<String> reasons = getReasonNames(reasonsList, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
                    Helper.setSpinnerData(mActivity, sp_reasons, reasons, getString(R.string.select_item));
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Requests the major-activity master without parameters; it is called only from the reasons
     * success path.
     */
    private void callNREGAActivity() {
        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {

                if(!response.equalsIgnoreCase("")) {
                    parseActivityDataResponse(response);
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_NREGA_ACTIVITY, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        volunteerService.execute();
    }

    /**
     * Same parsing pattern as the reasons reply: "Member_Data" entries become ActivityBeans with
     * code, English name and Telugu name, and the activity spinner is refilled only when the array
     * has entries.
     */
    private void parseActivityDataResponse(String response) {
        try{
            activityList = new ArrayList<>();
            JSONObject responseObj = new JSONObject(response);
            ActivityBean activityBean;
            if(responseObj.has("Member_Data")) {
                JSONArray jsonArray = responseObj.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        activityBean = new ActivityBean();
                        activityBean.setMAJOR_ACTIVITY_CODE(jsonObject.optString("MAJOR_ACTIVITY_CODE"));
                        activityBean.setMAJOR_ACTIVITY(jsonObject.optString("MAJOR_ACTIVITY"));
                        activityBean.setMAJOR_ACTIVITY_TELUGU(jsonObject.optString("MAJOR_ACTIVITY_TELUGU"));
                        activityList.add(activityBean);
                    }

                    ArrayList<String> activityNames = getActivityNames(activityList, true, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
                    Helper.setSpinnerData(mActivity, sp_activity, activityNames, getString(R.string.select_item));
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * Returns display names in list order so spinner positions stay aligned with the beans; "en"
     * gives the English name and any other language the Telugu one.
     */
    private ArrayList<String> getActivityNames(ArrayList<ActivityBean> list, boolean isActivity, String language) {
        ArrayList<String> votersList = new ArrayList<>();
        if(isActivity) {
            for (ActivityBean bean : list) {
                if (language.equals("en")) {
                    votersList.add(bean.getMAJOR_ACTIVITY());
                } else {
                    votersList.add(bean.getMAJOR_ACTIVITY_TELUGU());
                }
            }
        }else {
            for (ActivityBean bean : list) {
                if (language.equals("en")) {
                    votersList.add(bean.getMAJOR_ACTIVITY());
                } else {
                    votersList.add(bean.getMAJOR_ACTIVITY_TELUGU());
                }
            }
        }
        return votersList;
    }


    /**
     * Maps reasons to display names in list order; "en" picks the English text, anything else the
     * Telugu text.
     */
    private ArrayList<String> getReasonNames(ArrayList<ReasonsBean> list, String language) {
        ArrayList<String> votersList = new ArrayList<>();
        for (ReasonsBean bean : list) {
            if (language.equals("en")) {
                votersList.add(bean.getReason_english());
            } else {
                votersList.add(bean.getReason_telugu());
            }
        }
        return votersList;
    }

    /**
     * Single-bean form of the same choice, used to store the reason text shown in the queued row.
     */
    private String getReasonName(ReasonsBean reasonsBean,String language){
        if (language.equals("en")) {
            return reasonsBean.getReason_english();
        }else {
            return reasonsBean.getReason_telugu();
        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> list) {
        ArrayList<String> shgList = new ArrayList<>();
        for (SHGBean bean : list) {
            shgList.add(bean.getShgName());
        }
        return shgList;
    }

    /**
     * VO names come from MNC_NAME, in the order of voDetailsList.
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> list){
        ArrayList<String> voNames = new ArrayList<>();
        for(UserDetailsBean bean : list){
            voNames.add(bean.getMNC_NAME());
        }
        return voNames;
    }

    /**
     * spinnerIndex is a spinner position, so the activity code is read at spinnerIndex - 1 and
     * sent as MAJOR_ACTIVITY.
     */
    private void callGetSubActivityData(int spinnerIndex) {

        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {

                if(!response.equalsIgnoreCase("")) {
                    parseSubActivityDataResponse(response);
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_NREGA_SUB_ACTIVITY, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("MAJOR_ACTIVITY", activityList.get(spinnerIndex - 1).getMAJOR_ACTIVITY_CODE());
        volunteerService.setParams(params);
        volunteerService.execute();
    }

    /**
     * Sub-activity fields are stored in the same ActivityBean slots as major activities (name,
     * Telugu name, code), which lets getActivityNames and addMembersToList treat both lists alike.
     */
    private void parseSubActivityDataResponse(String response) {
        try{
            subActivityList = new ArrayList<>();
            JSONObject responseObj = new JSONObject(response);
            ActivityBean activityBean;
            if(responseObj.has("Member_Data")) {
                JSONArray jsonArray = responseObj.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        activityBean = new ActivityBean();
                        activityBean.setMAJOR_ACTIVITY(jsonObject.optString("ACTIVITY_NAME"));
                        activityBean.setMAJOR_ACTIVITY_TELUGU(jsonObject.optString("ACTIVITY_NAME_TELUGU"));
                        activityBean.setMAJOR_ACTIVITY_CODE(jsonObject.optString("ACTIVITY_CODE"));
                        subActivityList.add(activityBean);
                    }
                }
            }
            // Runs even when the reply has no data, so the sub-activity spinner is reset to just
            // the prompt instead of keeping the previous activity's entries.
            ArrayList<String> activityNames = getActivityNames(subActivityList, false, PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en"));
            Helper.setSpinnerData(mActivity, sp_sub_activity, activityNames, getString(R.string.select_item));
        }catch (Exception e){
        }
    }

    /**
     * Sends the MEMBER_ID of the chosen VO as VO_ID to fetch its SHGs.
     */
    private void callGetSHGMasterData(int spinnerIndex) {

        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {

                if(!response.equalsIgnoreCase("")) {
                    parseSHGMasterDataResponse(response);
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_SHGMasterData, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("VO_ID", voDetailsList.get(spinnerIndex - 1).getMEMBER_ID());
        volunteerService.setParams(params);
        volunteerService.execute();
    }

    /**
     * SHGs come from the "SHG_Data" array with SHG_ID and SHG_Name.
     */
    private void parseSHGMasterDataResponse(String response) {
        try{
            shgList = new ArrayList<>();
            JSONObject responseObj = new JSONObject(response);
            SHGBean bean;
            if(responseObj.has("SHG_Data")) {
                JSONArray jsonArray = responseObj.optJSONArray("SHG_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        bean = new SHGBean();
                        bean.setShgId(jsonObject.optString("SHG_ID"));
                        bean.setShgName(jsonObject.optString("SHG_Name"));
                        shgList.add(bean);
                    }
                }
            }
            // Like the sub-activity reply, the SHG spinner is refilled even when the reply holds
            // no SHGs, clearing the previous VO's groups.
            ArrayList<String> shgs = getSHGNames(shgList);
            Helper.setSpinnerData(mActivity, sp_shg, shgs, getString(R.string.select_item));
        }catch (Exception e){
        }
    }

    private void callGetMemberMasterData(int spinnerIndex) {

        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {

                if(!response.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(response);
                }

                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_NREGA_MEMBER_MASTER, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        // Both IDs are read from the current spinner selections minus one for the prompt row.
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        params.put("SHG_ID", shgList.get(spinnerIndex - 1).getShgId());
        volunteerService.setParams(params);
        volunteerService.execute();
    }

    /**
     * Rebuilds memberList from "Member_Data", copying the IDs, name, job card number and Aadhar ID
     * onto each bean.
     */
    private void parseMemberMasterDataResponse(String response) {
        try{
            memberList = new ArrayList<>();
            // The spinner is emptied before parsing, so the previous SHG's members disappear even
            // if this reply fails or holds none.
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject responseObj = new JSONObject(response);
            NREGAMemberBean memberBean;
            if(responseObj.has("Member_Data")) {
                JSONArray jsonArray = responseObj.optJSONArray("Member_Data");
                if(jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        memberBean = new NREGAMemberBean();
                        memberBean.setVoId(jsonObject.optString("VO_ID"));
                        memberBean.setShgId(jsonObject.optString("SHG_ID"));
                        memberBean.setMemberId(jsonObject.optString("Member_ID"));
                        memberBean.setMemberName(jsonObject.optString("Member_Name"));
                        memberBean.setJobCardNo(jsonObject.optString("JobCardid"));
                        memberBean.setAadharId(jsonObject.optString("AadharId"));
                        memberList.add(memberBean);
                    }

                    ArrayList<String> members = getMemberNames(memberList);
                    Helper.setSpinnerData(mActivity, sp_member, members, getString(R.string.select_item));
                }else {
                    // Only an empty array triggers this message; a reply without the key leaves
                    // the spinner empty without a message.
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg));
                }
            }
        }catch (Exception e){
        }
    }

    private ArrayList<String> getMemberNames(ArrayList<NREGAMemberBean> list) {
        ArrayList<String> members = new ArrayList<>();
        for (NREGAMemberBean bean : list) {
            members.add(bean.getMemberName());
        }
        return members;
    }

    /**
     * Fills the header from the logged-in user's details; with no details on the application
     * object the header views keep their layout text.
     */
    private void setHeaderValues() {
        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);

        userDetails = ((RRCApplication)getApplication()).getmUserDetailsBean();
        if(userDetails != null){
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }


    @Override
    public void onClick(View v) {
        // Add validates and queues the current member; Submit asks for confirmation before
        // sending.
        switch (v.getId()){
            case R.id.btn_add:
                if(validateForm()){
                    addMembersToList();
                }
                break;

            case R.id.btn_submit:
                // Submission sends every added member in one request, and only after the user
                // confirms. With no member added there is nothing to send.
                if(addedMemberList.size() == 0){
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_add_member));
                    break;
                }
                Helper.displayConfirmationAlert(mActivity, getResources().getString(R.string.are_you_sure_to_send_nrega), new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        // Sends the request only after the user confirms; cancelling leaves the
                        // queue as it is.
                        callInsesrtNREGARequest();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    /**
     * The JSON body is built before the request is created. The insert counts as successful only
     * when the reply is non-empty and contains "Successfully"; any other reply is shown to the
     * user as is.
     */
    private void callInsesrtNREGARequest() {
        String inputJson = prepareNREGAString();
        RestService volunteerService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int responseCode, String response) {
                if(!response.equalsIgnoreCase("") && response.indexOf("Successfully") != -1) {
                    Helper.alert(mActivity, getResources().getString(R.string.nregs_raised_successfully), false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            // Closing the screen after the success alert discards the queue, so
                            // the same members cannot be sent twice from this screen.
                            mActivity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else {
                    Helper.displayDialog(mActivity, response);
                }
                Log.d(TAG, "Response :" + response);
            }

            @Override
            public void onError(int responseCode, String response) {
                Log.d(TAG, "error :" + response);
                Helper.AlertMsg(mActivity, response);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_INSERT_NREGA, Constant.METHOD_POST, inputJson, true, getResources().getString(R.string.please_wait));
        volunteerService.execute();
    }

    /**
     * Produces {"lstMemberNregs_InsertData": [...]} with one object per queued member.
     * inputRequest is assigned only after the whole object is built, so any exception yields an
     * empty string.
     */
    private String prepareNREGAString() {
        String inputRequest = "";
        try{
            JSONObject requestObject = new JSONObject();
            JSONArray dataJsonArray = new JSONArray();

            JSONObject dataObject;
            for(NREGAMemberBean member: addedMemberList){
                dataObject = new JSONObject();
                dataObject.put("VO_ID", member.getVoId());
                dataObject.put("SHG_ID", member.getShgId());
                dataObject.put("Member_ID", member.getMemberId());
                dataObject.put("Member_Name", member.getMemberName());
                // District and mandal IDs come from preferences with an empty-string default, and
                // are the same for every member in the batch.
                dataObject.put("DISTRICT_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
                dataObject.put("MANDAL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
                dataObject.put("REASON", member.getReason());
                dataObject.put("JobCardid", member.getJobCardNo());
                dataObject.put("AadharId", member.getAadharId());
                dataObject.put("LAST_WORKING_DATE", member.getLastWorkingDate());
                dataObject.put("ACTIVITY", member.getActivityId());
                dataObject.put("SUB_ACTIVITY", member.getSubActivityId());
                dataObject.put("NO_OF_UNITS", member.getUnits());
                // Exactly one of these two answers is set per member, the other being "",
                // depending on whether the member has a job card; see addMembersToList.
                dataObject.put("IS_REQUIRED_JOB_CARD", member.getAreYouInterested());
                dataObject.put("IS_MIGRATED_NATIVE_DUETO_CARONA", member.getIsReturnedHometown());
                dataObject.put("IS_WILLING_TO_NREGS_WORKS", member.getAreReadyToWork());
                dataJsonArray.put(dataObject);
            }
            requestObject.put("lstMemberNregs_InsertData", dataJsonArray);

            inputRequest = requestObject.toString();

        }catch (Exception e){
        }
        return inputRequest;
    }

    /**
     * Relies on validateForm having passed, since each spinner position minus one is used as a
     * list index; with the prompt still selected the index would be -1.
     */
    private void addMembersToList() {
        // The reason is resolved against jobcardReasonsList, the list currently shown, so the
        // stored sno matches the text the user saw even when the filtered list is in use.
        selectedMember.setReason(jobcardReasonsList.get(sp_reasons.getSelectedItemPosition() - 1).getSno());
        selectedMember.setReasonName(getReasonName(jobcardReasonsList.get(sp_reasons.getSelectedItemPosition() - 1), PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en")));
        // Left empty for members without a job card, because validateForm requires the date only
        // when the job card field has text.
        selectedMember.setLastWorkingDate(Helper.getETValue(et_last_working_date));
        selectedMember.setActivityId(activityList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
        // The activity and sub-activity names stored here are always the English ones, whatever
        // the display language.
        selectedMember.setActivityName(activityList.get(sp_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY());
        selectedMember.setSubActivityId(subActivityList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY_CODE());
        selectedMember.setSubActivityName(subActivityList.get(sp_sub_activity.getSelectedItemPosition() - 1).getMAJOR_ACTIVITY());
        selectedMember.setUnits(Helper.getETValue(et_units));
        // The job card number decides which question is recorded: the interest answer for
        // non-holders, the willing-to-work answer for holders, each "Yes" only when its yes button
        // is checked.
        if(selectedMember.getJobCardNo().equals("")){
            selectedMember.setAreYouInterested(yes_radiobutton.isChecked() ? "Yes" : "No");
            selectedMember.setAreReadyToWork("");
        }else {
            selectedMember.setAreYouInterested("");
            selectedMember.setAreReadyToWork(yes_radiobutton_nregs_works.isChecked() ? "Yes" : "No");
        }
        // The corona question is recorded for every member whichever variant is shown.
        selectedMember.setIsReturnedHometown(yes_radiobutton_corona.isChecked() ? "Yes" : "No");
        // The bean is queued by reference, so it is the same object that memberList holds.
        addedMemberList.add(selectedMember);
        addMembersLayout();
    }

    /**
     * Rebuilds the queued-members list from scratch each time; removing all views first keeps rows
     * from being duplicated.
     */
    private void addMembersLayout() {
        LayoutInflater inflater =  (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ll_addMember_Items.removeAllViews();
        ll_addMember_Items.setVisibility(View.VISIBLE);
        added_items_layout.setVisibility(View.VISIBLE);

        NREGAMemberBean memberBean;
        TextView tv_sl_no, tv_member_name, tv_phone_no, tv_installed;
        for(int i=0;i<addedMemberList.size();i++){
            // Inflated with attachToRoot false so the parent supplies layout params while the row
            // is added explicitly below.
            View view = inflater.inflate(R.layout.member_list_itemview, (ViewGroup) findViewById(R.id.ll_addMember_Items), false);
            memberBean = addedMemberList.get(i);
            tv_sl_no = view.findViewById(R.id.tv_sl_no);
            tv_member_name = view.findViewById(R.id.tv_member_name);
            tv_phone_no = view.findViewById(R.id.tv_phone_no);
            tv_installed = view.findViewById(R.id.tv_installed);

            // Rows are numbered from 1 in queue order.
            tv_sl_no.setText("" + (i+1));
            tv_member_name.setText(memberBean.getMemberName());
            // The item layout's fields are reused: the reason text goes into tv_phone_no and the
            // units into tv_installed.
            tv_phone_no.setText(memberBean.getReasonName());
            tv_installed.setText(memberBean.getUnits());

            ll_addMember_Items.addView(view);
        }
        // Resetting after the redraw leaves the form ready for the next member.
        clearItemsSelection();
    }

    /**
     * Resets the entry form after a member is queued and hides it until another member is chosen.
     */
    private void clearItemsSelection() {
        et_job_card_no.setText("");
        sp_reasons.setSelection(0);
        sp_activity.setSelection(0);
        et_last_working_date.setText("");
        sp_sub_activity.setSelection(0);
        // After the first member is queued the VO can no longer be changed, so later members are
        // chosen under the same VO.
        sp_vo.setEnabled(false);
        et_units.setText("");
        // Each radio group is cleared and then set to its No button, so every question defaults to
        // "No" for the next member.
        radio_group.clearCheck();
        no_radiobutton.setChecked(true);
        radio_group_corona_question.clearCheck();
        no_radiobutton_corona.setChecked(true);
        radio_group_nregs_works_question.clearCheck();
        no_radiobutton_nregs_works.setChecked(true);
        new_items_layout.setVisibility(View.GONE);
    }



    /**
     * Checks fields top to bottom and shows the message for the first missing one only. Each
     * spinner check goes through Helper.isViewEmptyOrZero, while units only need to be non-empty
     * text.
     */
    private boolean validateForm() {
        if(Helper.isViewEmptyOrZero(sp_vo)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.voa_name));
            return false;
        }

        if(Helper.isViewEmptyOrZero(sp_shg)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_enter_shg));
            return false;
        }

        if(Helper.isViewEmptyOrZero(sp_member)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.error_enter_member));
            return false;
        }

        if(Helper.isViewEmptyOrZero(sp_reasons)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.reasons));
            return false;
        }

        if(Helper.isViewEmptyOrZero(sp_activity)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.activity_lable));
            return false;
        }

        if(Helper.isViewEmptyOrZero(sp_sub_activity)){
            Helper.displayDialog(mActivity, getResources().getString(R.string.sub_activity));
            return false;
        }

        if(Helper.getETValue(et_units).equals("")){
            Helper.displayDialog(mActivity, getResources().getString(R.string.no_of_units));
            return false;
        }

        // The job card field has text only for holders, set by the member listener, so the last
        // working date is mandatory only for them.
        if(!Helper.getETValue(et_job_card_no).equals("") && Helper.getETValue(et_last_working_date).equals("")){
            Helper.displayDialog(mActivity, getResources().getString(R.string.last_working_date));
            return false;
        }

        return true;
    }
}
