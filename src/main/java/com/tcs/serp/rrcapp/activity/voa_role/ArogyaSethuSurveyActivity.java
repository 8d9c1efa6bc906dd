/*
 * Runs a household survey screen for either the Arogya Sethu app or the Disha app, chosen by the
 * screen name passed in the intent. The user picks a VO from the application's cached list, which
 * loads that VO's SHGs from the server. Picking an SHG loads its members, and picking a member
 * resets the per-member answers. Add validates the form and appends entries to
 * arogyaSethuMemberArrayList: the selected SHG member first, then family members up to the entered
 * count plus one, redrawing the list each time. Submit checks the totals, asks for confirmation
 * and posts all collected entries as one JSON body, closing the screen when the reply contains
 * Successfully.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.tcs.serp.rrcapp.model.ArogyaSethuMember;
import com.tcs.serp.rrcapp.model.MemberBean;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the add and submit buttons share one onClick, which branches
 * on the clicked view's id.
 */
public class ArogyaSethuSurveyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set in onCreate and used as the Context for REST calls, dialogs and spinner adapters,
     * including inside the anonymous callbacks.
     */
    private ArogyaSethuSurveyActivity mActivity;

    private TextView tvDistrict, tvMandal, tvRole, tvName;
    private UserDetailsBean userDetails;


    private RadioButton yes_button, no_button,yes_button_member, no_button_member,
            yes_button_smartphone, no_button_smartphone,
            yes_button_member_smart_phone, no_button_member_smart_phone;

    private Spinner sp_vo, sp_shg, sp_member;
    /**
     * Taken from the RRCApplication instance. It may be null or empty, in which case the VO
     * spinner is filled with only the select-item prompt.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    private EditText et_member_name, et_phone_no, et_no_of_family_members,
            et_phone_no_member;
    private LinearLayout aarogya_setu_installed_lyt, member_smart_phone_lyt,
            aarogya_setu_installed_member_lyt, added_items_layout,new_items_layout;
    private RadioGroup radio_group, radio_group_member, radio_group_smartphone,
            radio_group_member_smart_phone;
    private Button btn_add, btn_submit;
    private String TAG = DemandActivity.class.getCanonicalName();
    /**
     * Backing lists for the VO, SHG and member spinners. The code treats spinner position 0 as the
     * prompt and maps position p to list item p - 1, so each list must stay in the same order as
     * its spinner's names.
     */
    private ArrayList<VOBean> voList = new ArrayList<>();
    private ArrayList<SHGBean> shgList = new ArrayList<>();
    private ArrayList<MemberBean> memberList = new ArrayList<>();
    /**
     * Every entry collected on this screen, across all members selected so far. Selecting another
     * member does not clear it, and prepareArogyaSurveyString sends the whole list.
     */
    private ArrayList<ArogyaSethuMember> arogyaSethuMemberArrayList;
    private int familyMembersCount = 0;
    /**
     * Defaults to false and is set only by checkArogyaSethuSurvey. It selects the field labels,
     * the member master-data method, the confirmation text and the insert method, choosing between
     * the Arogya Sethu and Disha variants.
     */
    private boolean isItArogyasethuSurvey;
    private TextView tv_no_of_family_members,tv_app_installed,tv_installed_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialiseViews, because every findViewById there needs
        // the inflated views.
        setContentView(R.layout.activity_arogya_sethu_survey);
        mActivity = ArogyaSethuSurveyActivity.this;
        initialiseViews();
    }

    private void initialiseViews() {
        String screenName = "";
        // Without this extra, checkArogyaSethuSurvey is not called and isItArogyasethuSurvey keeps
        // its default false, so the Disha labels and endpoints are used.
        if (getIntent().hasExtra("KEY_SURVEY_SCREEN_NAME")) {
            screenName = getIntent().getStringExtra("KEY_SURVEY_SCREEN_NAME");
            checkArogyaSethuSurvey(screenName);
        }
        setTitle((TextView) findViewById(R.id.title), screenName);
        setHeaderValues();
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();
        arogyaSethuMemberArrayList = new ArrayList<>();
        et_no_of_family_members = findViewById(R.id.et_no_of_family_members);
        // Toggles the family-member input block as the count changes. The watcher reads
        // new_items_layout and added_items_layout, which are assigned further down; it only runs
        // on later text changes, by which point they are set.
        et_no_of_family_members.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty count or 0 hides the family-member inputs, because no family
                    // members are added then. For example, typing 3 shows them again. The
                    // added-entries list stays visible in both cases.
                    if (Helper.getETValue(et_no_of_family_members).equals("") || Helper.getETValue(et_no_of_family_members).equals("0")) {
                        new_items_layout.setVisibility(View.GONE);
                        added_items_layout.setVisibility(View.VISIBLE);
                    } else {
                        new_items_layout.setVisibility(View.VISIBLE);
                        added_items_layout.setVisibility(View.VISIBLE);
                    }
                    familyMembersCount = familyMembersCount + Integer.parseInt(Helper.getETValue(et_no_of_family_members));
                } catch (Exception e) {
                    familyMembersCount = arogyaSethuMemberArrayList.size();
                }
            }
        });

        et_member_name = findViewById(R.id.et_member_name);
        et_phone_no = findViewById(R.id.et_phone_no);
        et_phone_no_member = findViewById(R.id.et_phone_no_member);

        yes_button = findViewById(R.id.yes_button);
        no_button = findViewById(R.id.no_button);

        radio_group = findViewById(R.id.radio_group);

        yes_button_smartphone = findViewById(R.id.yes_button_smartphone);
        no_button_smartphone = findViewById(R.id.no_button_smartphone);

        yes_button_member_smart_phone = findViewById(R.id.yes_button_member_smart_phone);
        no_button_member_smart_phone = findViewById(R.id.no_button_member_smart_phone);

        yes_button_member = findViewById(R.id.yes_button_member);
        no_button_member = findViewById(R.id.no_button_member);

        radio_group_smartphone = findViewById(R.id.radio_group_smartphone);
        radio_group_member_smart_phone = findViewById(R.id.radio_group_member_smart_phone);
        radio_group_member = findViewById(R.id.radio_group_member);

        // Shows the installed-app question for a family member only when that member has a
        // smartphone. aarogya_setu_installed_lyt is assigned below; this works because the
        // listener only fires on a later check change.
        radio_group_smartphone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_smartphone) {
                    aarogya_setu_installed_lyt.setVisibility(View.VISIBLE);
                }
                if (checkedId == R.id.no_button_smartphone) {
                    aarogya_setu_installed_lyt.setVisibility(View.GONE);
                }
            }
        });
        // Shows the same installed-app question for the selected SHG member, which is driven by
        // the member smartphone answer.
        radio_group_member_smart_phone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_member_smart_phone) {
                    aarogya_setu_installed_member_lyt.setVisibility(View.VISIBLE);
                }
                if (checkedId == R.id.no_button_member_smart_phone) {
                    aarogya_setu_installed_member_lyt.setVisibility(View.GONE);
                }
            }
        });
        new_items_layout = findViewById(R.id.new_items_layout);

        added_items_layout = findViewById(R.id.ll_addMember_Items);

        aarogya_setu_installed_lyt = findViewById(R.id.aarogya_setu_installed_lyt);
        member_smart_phone_lyt = findViewById(R.id.member_smart_phone_lyt);
        aarogya_setu_installed_member_lyt = findViewById(R.id.aarogya_setu_installed_member_lyt);

        sp_vo = findViewById(R.id.sp_vo);
        // An empty or null VO list still yields a spinner holding just the prompt, so later code
        // can rely on sp_vo having an adapter.
        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> voNamesList = getVoNames(voDetailsList);
            Helper.setSpinnerData(ArogyaSethuSurveyActivity.this, sp_vo, voNamesList, getString(R.string.select_item));
        } else {
            ArrayList<String> voNamesList = getVoNames(new ArrayList<UserDetailsBean>());
            Helper.setSpinnerData(ArogyaSethuSurveyActivity.this, sp_vo, voNamesList, getString(R.string.select_item));
        }
        sp_vo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so only a real VO choice triggers the SHG request.
                if (position > 0) {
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
                // Only a real SHG choice loads its members. The request also reads the currently
                // selected VO.
                if (position > 0) {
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
                // Choosing a member starts a fresh per-member form. The family count, member phone
                // and member smartphone/installed answers are cleared. Entries already collected
                // in arogyaSethuMemberArrayList are kept.
                if (position > 0) {
                    new_items_layout.setVisibility(View.VISIBLE);
                    added_items_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    et_no_of_family_members.setText("");
                    radio_group_member_smart_phone.clearCheck();
                    radio_group_member.clearCheck();
                    aarogya_setu_installed_member_lyt.setVisibility(View.GONE);
                    et_phone_no_member.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tv_no_of_family_members = findViewById(R.id.tv_no_of_family_members);
        tv_app_installed =findViewById(R.id.tv_app_installed);
        tv_installed_app =findViewById(R.id.tv_installed_app);
        // The two survey types ask about different apps. The Disha variant also counts only women
        // family members, as reflected in its label.
        if (isItArogyasethuSurvey) {
            tv_no_of_family_members.setText(getResources().getString(R.string.no_of_family_members_label));
            tv_app_installed.setText(getResources().getString(R.string.does_arogya_sethu_installed));
            tv_installed_app.setText(getResources().getString(R.string.does_arogya_sethu_installed));
        } else {
            tv_no_of_family_members.setText(getResources().getString(R.string.no_of_women_family_members_label));
            tv_app_installed.setText(getResources().getString(R.string.does_disha_app_installed));
            tv_installed_app.setText(getResources().getString(R.string.does_disha_app_installed));
        }

        btn_add = findViewById(R.id.btn_add);
        btn_submit = findViewById(R.id.btn_submit);
        btn_add.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Exact, case-sensitive comparison with the localized module-name string. Any other name, for
     * example a differently spelled title, selects the Disha variant.
     */
    private void checkArogyaSethuSurvey(String screenName) {
        if (screenName.equals(getResources().getString(R.string.arogyasethu_survey_module))) {
            isItArogyasethuSurvey = true;
        } else {
            isItArogyasethuSurvey = false;
        }
    }

    private void setHeaderValues() {
        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);
        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();
        // With no stored user details, the four header fields keep their layout defaults.
        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Posts the selected VO_ID and SHG_ID to the member master-data method for the current survey
     * type. The progress dialog uses the please-wait text. An empty success body is only logged.
     */
    private void callGetMemberMasterData(int selectedValue) {
        RestService restService;
        restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status_code, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int error_code, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, (isItArogyasethuSurvey ? Constant.METHOD_GET_ArogyaMemberMasterData : Constant.METHOD_GET_DishaMemberMasterData), Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        // Both lookups subtract one from the spinner position, matching the prompt at index 0. The
        // listener calls this only when the SHG position is greater than 0.
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        params.put("SHG_ID", shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * memberList is replaced before parsing, so a malformed response leaves it empty. sp_member is
     * first reset to the prompt, and an empty array shows the no-members dialog.
     */
    private void parseMemberMasterDataResponse(String result) {
        try {
            memberList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_member, getMemberNames(memberList), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(result);
            // Both survey variants read the same Arogya_Member_Data key. A reply without it leaves
            // memberList empty and shows no dialog.
            if (jsonObject.has("Arogya_Member_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Arogya_Member_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerJsonObject = jsonArray.optJSONObject(i);
                        MemberBean memberBean = new MemberBean();
                        memberBean.setVoId(innerJsonObject.optString("VO_ID"));
                        memberBean.setShgId(innerJsonObject.optString("SHG_ID"));
                        memberBean.setMemberId(innerJsonObject.optString("Member_ID"));
                        memberBean.setMemberName(innerJsonObject.optString("Member_Name"));
                        memberList.add(memberBean);
                    }
                    ArrayList<String> memberNames = getMemberNames(memberList);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                }else{
                    Helper.displayDialog(mActivity,getResources().getString(R.string.no_members_for_shg));
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the display names in memberList order, so spinner position p - 1 matches
     * memberList.get(p - 1).
     */
    private ArrayList<String> getMemberNames(ArrayList<MemberBean> memberList) {
        ArrayList<String> shgNameList;
        shgNameList = new ArrayList<>();
        for (MemberBean memberBean : memberList) {
            shgNameList.add(memberBean.getMemberName());
        }
        return shgNameList;
    }

    /**
     * Posts only the selected VO_ID and fills sp_shg through parseSHGMasterDataResponse. Errors
     * are shown to the user in an alert.
     */
    private void callGetSHGMasterData(int selectedValue) {
        RestService restService;
        restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status_code, String result) {
                // An empty body skips parsing, so sp_shg keeps whatever it held before.
                if (!result.equalsIgnoreCase("")) {
                    parseSHGMasterDataResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int error_code, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, Constant.METHOD_GET_SHGMasterData, Constant.METHOD_POST, true, getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        restService.setParams(params);
        restService.execute();
    }

    /**
     * shgList is replaced before parsing. If the array is empty or missing, sp_shg is left with
     * only the prompt while shgList is empty, and parse errors are ignored.
     */
    private void parseSHGMasterDataResponse(String result) {
        try {
            shgList = new ArrayList<>();
            Helper.setSpinnerData(mActivity, sp_shg, getSHGNames(shgList), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(result);
            // A missing SHG_Data key or an empty array leaves only the prompt that was set just
            // above.
            if (jsonObject.has("SHG_Data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("SHG_Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject innerJsonObject = jsonArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(innerJsonObject.optString("SHG_ID"));
                        shgBean.setShgName(innerJsonObject.optString("SHG_Name"));
                        shgList.add(shgBean);
                    }
                    ArrayList<String> shgNames = getSHGNames(shgList);
                    Helper.setSpinnerData(mActivity, sp_shg, shgNames, getString(R.string.select_item));
                }
            }
        } catch (Exception ex) {

        }
    }

    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgList) {
        ArrayList<String> shgNameList;
        shgNameList = new ArrayList<>();
        for (SHGBean shgBean : shgList) {
            shgNameList.add(shgBean.getShgName());
        }
        return shgNameList;
    }

    /**
     * Uses MNC_NAME, the same field that setHeaderValues shows as the user's name, as each VO's
     * label.
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsList) {
        ArrayList<String> voNameList;
        voNameList = new ArrayList<>();
        for (UserDetailsBean userDetailsBean : voDetailsList) {
            voNameList.add(userDetailsBean.getMNC_NAME());
        }
        return voNameList;
    }

    @Override
    public void onClick(View v) {
        // Add appends entries only after validateForm passes. Submit needs validateAll to pass and
        // then a confirmation before anything is sent.
        switch (v.getId()) {
            case R.id.btn_add:
                if (validateForm()) {
                    addMembersToList();
                }
                break;
            case R.id.btn_submit:
                if (validateAll()) {
                    // The network call runs only from the dialog's confirm callback. Cancelling
                    // leaves all collected entries in place.
                    Helper.displayConfirmationAlert(mActivity, (isItArogyasethuSurvey ? getResources().getString(R.string.are_you_sure_to_send_arogya_survey) : getResources().getString(R.string.are_you_sure_to_send_disha_survey)), new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            callArogyaSethuSurvey();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
        }
    }

    private void callArogyaSethuSurvey() {
        RestService restService;
        String arogyaSethuString = prepareArogyaSurveyString();
        restService = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status_code, String result) {
                // Success is recognised only by the substring Successfully in the reply. On
                // success, the alert's confirm callback finishes the activity. Any other reply,
                // including an empty one, is shown as-is in a dialog and the screen stays open.
                if (!result.equalsIgnoreCase("") && result.indexOf("Successfully") != -1) {
                    Helper.alert(mActivity, result, false, new Helper.IL() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    Helper.displayDialog(mActivity, result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int error_code, String message) {
                Log.d(TAG, "error :" + message);
                Helper.AlertMsg(mActivity, message);
            }
        }, 200, Constant.BASE_URL, (isItArogyasethuSurvey ? Constant.METHOD_InsertArogyaSethuSurvey : Constant.METHOD_InsertDishaAppSurvey), Constant.METHOD_POST, arogyaSethuString, true, getResources().getString(R.string.please_wait));
        restService.execute();
    }

    /**
     * Removes the first memberList entry whose id matches the currently selected member, then
     * reloads sp_member from the shortened list so positions stay aligned with memberList.
     */
    private void removeMemberFromList() {
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getMemberId().equals(memberList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId())) {
                memberList.remove(i);
                break;
            }
        }
        ArrayList<String> memberNames = getMemberNames(memberList);
        Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
    }

    /**
     * Serialises every collected entry into one object under lstArogyaSethuFamilyData, which is
     * used for both survey types. If building the JSON throws, an empty string is returned and
     * sent as the body.
     */
    private String prepareArogyaSurveyString() {
        String arogyaSurveyString = "";
        try {
            JSONObject mainObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (ArogyaSethuMember arogyaSethuMember : arogyaSethuMemberArrayList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("VO_ID", arogyaSethuMember.getVoId());
                jsonObject.put("SHG_ID", arogyaSethuMember.getShgId());
                jsonObject.put("MEMBER_ID", arogyaSethuMember.getMemberId());
                // District and mandal ids come from shared preferences for every entry, defaulting
                // to an empty string when not stored.
                jsonObject.put("DISTRICT_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Dist_id, ""));
                jsonObject.put("MANDAL_ID", PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_Mandal_id, ""));
                // NO_OF_MEMBERS is the entered count plus one. For example, a count of 3 is stored
                // as "4" on every entry for that member.
                jsonObject.put("NO_OF_MEMBERS", arogyaSethuMember.getNoOfFamilyCount());
                jsonObject.put("Name", arogyaSethuMember.getMemberName());
                jsonObject.put("Mobile", arogyaSethuMember.getMemberPhone());
                // DOWNLOADED carries the Y/N installed flag. It is N whenever SMART_PHONE is N.
                jsonObject.put("DOWNLOADED", arogyaSethuMember.isArogyaSethuInstalled());
                jsonObject.put("FAMILY_ID", arogyaSethuMember.getFamilyId());
                jsonObject.put("SMART_PHONE", arogyaSethuMember.getSmartPhone());
                jsonArray.put(jsonObject);
            }
            mainObject.put("lstArogyaSethuFamilyData", jsonArray);
            arogyaSurveyString = mainObject.toString();
        } catch (Exception ex) {
        }
        return arogyaSurveyString;
    }

    /**
     * Runs before submission and checks the currently selected member's family. Member phone must
     * be exactly 10 characters and pass isValidMobile. A count of 0 needs no family entries, and
     * it adds the SHG member's own entry if that is still missing.
     */
    private boolean validateAll() {

        try {
            if (!Helper.getETValue(et_phone_no_member).equals("")&& Helper.getETValue(et_phone_no_member).length() == 10 && Helper.isValidMobile(et_phone_no_member, true)) {
                if (Helper.getETValue(et_no_of_family_members).equals("")) {
                    Helper.setETError(et_no_of_family_members, getResources().getString(R.string.enter_no_of_family_count));
                    return false;
                }

                if (!yes_button_member_smart_phone.isChecked() && !no_button_member_smart_phone.isChecked()) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                    return false;
                } else if (yes_button_member_smart_phone.isChecked()) {
                    if (!yes_button_member.isChecked() && !no_button_member.isChecked()) {
                        Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                        return false;
                    }
                }
                // With a count of 0, the family is just the SHG member. Their entry is created
                // here if Add was never pressed, so submit still sends one record.
                if (Helper.getETValue(et_no_of_family_members).equals("0")) {
                    if (getFamilyMemberCount() == 0) {
                        addSHGMembersToList();
                    }
                    return true;
                }
                if (arogyaSethuMemberArrayList.size() == 0) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_add_atleast_one_member));
                    return false;
                }
                // The total is the family count plus the member's own entry. For example, a count
                // of 2 requires exactly 3 entries with the selected member's id. 2 entries gives
                // the count error, as would 4.
                if (Integer.parseInt(Helper.getETValue(et_no_of_family_members)) + 1 != getFamilyMemberCount()) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_no_of_family_count));
                    return false;
                }
                return true;
            } else {
                Helper.setETError(et_phone_no_member, getResources().getString(R.string.member_phoneno));
                return false;
            }


        }catch(Exception e){
                Helper.displayDialog(mActivity, getResources().getString(R.string.error_add_atleast_one_member));
                return false;
            }
        }

        /**
         * Counts entries whose member id equals the selected member's id, that is, that member's
         * own entry plus the family members added for them. The member spinner must be past the
         * prompt, or the lookup throws.
         */
        private int getFamilyMemberCount() {
            int count = 0;
            for (ArogyaSethuMember arogyaSethuMember : arogyaSethuMemberArrayList) {
                if (arogyaSethuMember.getMemberId().equals(memberList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId())) {
                    count++;
                }
            }
            return count;
        }

        private void addMembersToList() {
            // the selected SHG member is added first and counts as one entry of the family
            if (getFamilyMemberCount() == 0) {
                addSHGMembersToList();
            }
            // Caps entries per member at count plus one. For example, with a count of 2: the first
            // Add creates the member entry and family entry 1, giving 2 entries. The next Add
            // makes 3. A fourth Add is refused with the limit-reached dialog.
            if (getFamilyMemberCount() < Integer.parseInt(Helper.getETValue(et_no_of_family_members)) + 1) {
                ArogyaSethuMember arogyaSethuMember = new ArogyaSethuMember();
                arogyaSethuMember.setVoId(voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
                arogyaSethuMember.setShgId(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
                arogyaSethuMember.setMemberId(memberList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId());
                arogyaSethuMember.setMemberName(Helper.getETValue(et_member_name));
                arogyaSethuMember.setMemberPhone(Helper.getETValue(et_phone_no));
                // The family id is the list size plus one, taken before adding, so it is the
                // entry's 1-based position in arogyaSethuMemberArrayList at creation.
                arogyaSethuMember.setNoOfFamilyCount("" + (Integer.parseInt(Helper.getETValue(et_no_of_family_members)) + 1));
                arogyaSethuMember.setFamilyId("" + (arogyaSethuMemberArrayList.size() + 1));
                // The installed answer counts only when the smartphone answer is yes. Otherwise
                // both flags are stored as N, whatever the hidden radio buttons hold.
                if (yes_button_smartphone.isChecked()) {
                    arogyaSethuMember.setSmartPhone("Y");
                    if (yes_button.isChecked()) {
                        arogyaSethuMember.setArogyaSethuInstalled("Y");
                    } else {
                        arogyaSethuMember.setArogyaSethuInstalled("N");
                    }
                } else {
                    arogyaSethuMember.setSmartPhone("N");
                    arogyaSethuMember.setArogyaSethuInstalled("N");
                }
                arogyaSethuMemberArrayList.add(arogyaSethuMember);
                addMembersLayout();
            } else {
                Helper.displayDialog(mActivity, getResources().getString(R.string.error_no_of_family_count_reached));
            }
        }

        /**
         * Builds the SHG member's own entry from the selected member's id and name, the member
         * phone field and the member radio groups. The spinners must be past the prompt, and the
         * count field must be numeric.
         */
        private void addSHGMembersToList() {
            ArogyaSethuMember arogyaSethuMember = new ArogyaSethuMember();
            arogyaSethuMember.setVoId(voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
            arogyaSethuMember.setShgId(shgList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
            arogyaSethuMember.setMemberId(memberList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberId());
            arogyaSethuMember.setMemberName(memberList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberName());
            arogyaSethuMember.setMemberPhone(Helper.getETValue(et_phone_no_member));
            arogyaSethuMember.setNoOfFamilyCount("" + (Integer.parseInt(Helper.getETValue(et_no_of_family_members)) + 1));
            arogyaSethuMember.setFamilyId("" + (arogyaSethuMemberArrayList.size() + 1));
            if (yes_button_member_smart_phone.isChecked()) {
                arogyaSethuMember.setSmartPhone("Y");
                if (yes_button_member.isChecked()) {
                    arogyaSethuMember.setArogyaSethuInstalled("Y");
                } else {
                    arogyaSethuMember.setArogyaSethuInstalled("N");
                }
            } else {
                arogyaSethuMember.setSmartPhone("N");
                arogyaSethuMember.setArogyaSethuInstalled("N");
            }
            arogyaSethuMemberArrayList.add(arogyaSethuMember);
        }

        /**
         * Rebuilds the whole added-entries list from arogyaSethuMemberArrayList on every add. Rows
         * get 1-based serial numbers, so the display always matches list order.
         */
        private void addMembersLayout() {
            LayoutInflater factory = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clearing first avoids duplicating rows that were drawn by a previous add.
            added_items_layout.removeAllViews();
            added_items_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < arogyaSethuMemberArrayList.size(); i++) {
                final View myView = factory.inflate(R.layout.member_list_itemview, (ViewGroup) findViewById(R.id.ll_addMember_Items), false);
                ArogyaSethuMember arogyaSethuMember = arogyaSethuMemberArrayList.get(i);
                TextView tv_sl_no = (TextView) myView.findViewById(R.id.tv_sl_no);
                TextView tv_member_name = (TextView) myView.findViewById(R.id.tv_member_name);
                TextView tv_phone_no = (TextView) myView.findViewById(R.id.tv_phone_no);
                TextView tv_installed = (TextView) myView.findViewById(R.id.tv_installed);
                tv_sl_no.setText("" + (i + 1));
                tv_member_name.setText(arogyaSethuMember.getMemberName());
                tv_phone_no.setText(arogyaSethuMember.getMemberPhone());
                tv_installed.setText(arogyaSethuMember.isArogyaSethuInstalled());
                added_items_layout.addView(myView);
            }
            // Only the family-member inputs are reset for the next entry. The member phone, family
            // count and member answers are kept, so the member's entry data stays in view.
            et_member_name.setText("");
            et_phone_no.setText("");
            radio_group.clearCheck();
            radio_group_smartphone.clearCheck();
            aarogya_setu_installed_lyt.setVisibility(View.GONE);
            // After the first add, the VO can no longer be changed on this screen, so later
            // entries reuse the VO already chosen.
            sp_vo.setEnabled(false);
        }

        /**
         * Checks in order: VO, SHG and member selection, family count, name, family phone, then the
         * smartphone and installed answers. The first failure stops the check with its own message.
         */
        private boolean validateForm() {
            if (Helper.getSpinnerIndex(sp_vo) <= 0) {
                Helper.displayDialog(mActivity, getString(R.string.select_item) + " " + getString(R.string.vo));
                return false;
            }
            if (Helper.getSpinnerIndex(sp_shg) <= 0) {
                Helper.displayDialog(mActivity, getString(R.string.select_item) + " " + getString(R.string.shg));
                return false;
            }
            if (Helper.getSpinnerIndex(sp_member) <= 0) {
                Helper.displayDialog(mActivity, getString(R.string.select_item) + " " + getString(R.string.member));
                return false;
            }
            if (Helper.getETValue(et_no_of_family_members).equals("")) {
                Helper.setETError(et_no_of_family_members, getResources().getString(R.string.enter_no_of_family_count));
                return false;
            }
            if (Helper.getETValue(et_member_name).equals("")) {
                Helper.setETError(et_member_name, getResources().getString(R.string.member_name));
                return false;
            }

            // The phone must be non-empty. The single value 0 is accepted as-is; anything else
            // must be 10 characters and pass isValidMobile without the second flag.
            if (Helper.getETValue(et_phone_no).equals("") || (!Helper.getETValue(et_phone_no).equals("0") && (Helper.getETValue(et_phone_no).length() != 10 || !Helper.isValidMobile(et_phone_no, false)))) {
                Helper.setETError(et_phone_no, getResources().getString(R.string.family_member_phoneno));
                return false;
            }

            if (!yes_button_smartphone.isChecked() && !no_button_smartphone.isChecked()) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                return false;
            } else if (yes_button_smartphone.isChecked()) {
                if (!yes_button.isChecked() && !no_button.isChecked()) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                    return false;
                }
            }
            // The duplicate check is skipped for 0. Any other number already on a collected entry,
            // including the SHG member's own, is refused.
            if (!Helper.getETValue(et_phone_no).equals("0") && checkMobileNo()) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.mobile_no_exists));
                return false;
            }


            // Re-checks the SHG member's phone on every add, because that value is copied into the
            // member's own entry.
            if (Helper.getETValue(et_phone_no_member).equals("") || (Helper.getETValue(et_phone_no_member).length() != 10 || !Helper.isValidMobile(et_phone_no_member, true))) {
                Helper.setETError(et_phone_no_member, getResources().getString(R.string.member_phoneno));
                return false;
            }

            if (!yes_button_member_smart_phone.isChecked() && !no_button_member_smart_phone.isChecked()) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                return false;
            } else if (yes_button_member_smart_phone.isChecked()) {
                if (!yes_button_member.isChecked() && !no_button_member.isChecked()) {
                    Helper.displayDialog(mActivity, getResources().getString(R.string.error_select_survey));
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns true when the typed family phone equals a collected entry's phone. An empty list
         * yields false.
         */
        private boolean checkMobileNo() {
            for (ArogyaSethuMember arogyaSethuMember : arogyaSethuMemberArrayList) {
                // The all-zero number never counts as a duplicate. This check sits inside the
                // loop, so with no entries the method falls through to the final false.
                if (Helper.getETValue(et_phone_no).equals("0000000000")) {
                    return false;
                }
                if (arogyaSethuMember.getMemberPhone().equals(Helper.getETValue(et_phone_no))) {
                    return true;
                }
            }
            return false;
        }
    }
