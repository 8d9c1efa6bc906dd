/*
 * Collects one survey entry for a member chosen through cascading VO, SHG and member spinners, and
 * posts it as JSON. On start it binds the views, then runs a chain of four master-data requests,
 * each begun from the previous one's success, to fill the lookup spinners. Picking a VO loads its
 * SHGs, picking an SHG loads its members, and picking a member opens and pre-fills the form, while
 * onItemSelected shows or hides detail panels as answers change. An entry is submitted alone, or
 * addFamilyMember builds vprpMembersList from the member's full record followed by family-member
 * records, which prepareVillagePovertyDataString folds into one payload. The code treats spinner
 * position 0 as the prompt, so every lookup list is read at position minus one.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.aponline.serpmobilelibrary.network.ResponseListener;
import com.tcs.aponline.serpmobilelibrary.network.RestService;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.AnimalHusbabdryBean;
import com.tcs.serp.rrcapp.model.ArogyaMemberData;
import com.tcs.serp.rrcapp.model.SHGBean;
import com.tcs.serp.rrcapp.model.UserDetailsBean;
import com.tcs.serp.rrcapp.model.VOAData;
import com.tcs.serp.rrcapp.model.VillagePensionBean;
import com.tcs.serp.rrcapp.model.VillageTypeSupportBean;
import com.tcs.serp.rrcapp.model.VillageWorkBean;
import com.tcs.serp.rrcapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own spinner listener, so a single onItemSelected switch keyed on view ID
 * handles every registered spinner. All working state lives in fields: the master lists fetched at
 * start, the SHG and member lists fetched on selection, and vprpMembersList for multi-entry
 * submissions.
 */
public class VillagePovertyPlanActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Header labels, filled once by setHeaderValues from the user details held by the application
     * object.
     */
    private TextView tvDistrict, tvMandal, tvRole, tvName;
    /**
     * Self reference used as the Context and owner inside the anonymous listeners and Helper
     * calls, where a bare this would point at the listener.
     */
    private VillagePovertyPlanActivity mActivity;
    private UserDetailsBean userDetails;

    private String TAG = VillagePovertyPlanActivity.class.getCanonicalName();

    private Button btn_add_family_member,btn_submit;
    /**
     * Spinners filled through Helper.setSpinnerData carry a select-item prompt first. Throughout
     * this class a selected position above 0 means a real choice, and position p maps to index p -
     * 1 of the list the spinner was built from.
     */
    private Spinner sp_vo, sp_shg, sp_member, sp_name_of_mgnregs, sp_name_of_mgnregs_community,
            sp_eligible_pension, sp_if_eligible_pension, sp_sbm_status, sp_health_card, sp_ujjwala_scheme, sp_pradhan_mantri_sahaj,
            sp_ration_card, sp_pmsby_scheme, sp_pmjjby_scheme, sp_pmayg_scheme, sp_any_other_scheme,
            sp_farming, sp_farming_type, sp_farming_type_of_support_required, sp_animal_husbandry, sp_cat_animal_husbandry,
            sp_type_of_animal_husbandry, sp_cat_animal_husbandry_type_of_support_required, sp_micro_enterprise, sp_cat_micro_enterprise,
            sp_sub_cat_micro_enterprise, sp_micro_type_of_support_required, sp_type_of_micro_enterprise;
    /**
     * Detail panels that onItemSelected shows or hides, depending on the answer chosen in the
     * spinner that controls them.
     */
    private LinearLayout ll_sub_cat_micro, ll_micro_enterprise, ll_cat_micro_enterprise, ll_type_of_animal_husbandry, ll_animal_husbandry_support,
            ll_ujjwala_scheme, ll_pradhan_mantri_sahaj, ll_ration_card, ll_pmsby_scheme, ll_pmjjby_scheme, ll_pmayg_scheme, ll_any_other_scheme,
            ll_farming, ll_farming_type, ll_cat_animal_husbandry, ll_micro_support_required;
    /**
     * The lyt_family_* blocks and ll_pension_details are shown by clearValues once the member's
     * own entry is stored. The sp_member case hides them again when a different member is picked.
     */
    private LinearLayout member_details_layout, lyt_family_member_count,
            lyt_family_aadhar_id, lyt_family_member_name, lyt_ward_name, lyt_ward_number,
            ll_pension_id,ll_eligible_for_pension,ll_health_card_no;
    private EditText et_details_of_work, et_details_of_work_community, et_health_card_no, et_pmsby_scheme_details, et_pmjjby_scheme_details,
            et_pmayg_scheme_details, et_any_other_scheme_details;
    private TextView tv_head_of_household, tv_mgnregs_jobcard_id, tv_heading_member_details;
    /**
     * VO list taken from the application object. Its order matches sp_vo, so sp_vo position p
     * reads voDetailsList.get(p - 1) to get the VO's MEMBER_ID.
     */
    private ArrayList<UserDetailsBean> voDetailsList;
    private ArrayList<VOAData> voaDataList;
    /**
     * Every row of Types_of_Support across all groups. Spinners and ID lookups filter it by
     * Type_Support_ID. Both filters keep the response order, so a filtered spinner's position
     * minus one indexes the filtered list.
     */
    private ArrayList<VillageTypeSupportBean> villageTypeSupportList;
    /**
     * Work master rows. They feed both sp_name_of_mgnregs and sp_name_of_mgnregs_community, so
     * either spinner's position minus one indexes this list for the Work_ID.
     */
    private ArrayList<VillageWorkBean> villageWorkList;
    /**
     * Replaced on each SHG response. It is indexed by sp_shg position minus one when members are
     * requested and when the payload is built.
     */
    private ArrayList<SHGBean> shgDataList;
    /**
     * Pension master rows. They fill sp_if_eligible_pension and supply PENSION_ID by position
     * minus one. getPensionPosition also searches them to pre-select a member's pension type.
     */
    private ArrayList<VillagePensionBean> villagePensionList;
    private EditText et_ward_name, et_ward_number, et_lpg_number, et_pradhan_mantri_sahaj_details, et_ration_card_number,
            et_family_member_count,et_family_aadhar_id, et_family_member_name,tv_pension_id;
    private ArrayList<AnimalHusbabdryBean> animalHusbandryList;
    /**
     * Members of the chosen SHG, rebuilt on each member response. sp_member position p maps to
     * memberDataList.get(p - 1).
     */
    private ArrayList<ArogyaMemberData> memberDataList;
    /**
     * Null means a single-entry submission built straight from the form. Otherwise entry 0 is the
     * member's full record and each later entry is one family member. It is reset to null whenever
     * sp_member fires.
     */
    private ArrayList<JSONObject> vprpMembersList;
    /**
     * ll_addMember_Items holds one inflated row per stored entry, rebuilt from scratch by
     * addMembersLayout. ll_member_layout1 and ll_member_layout2 are hidden while family members
     * are entered and shown again on member selection.
     */
    private LinearLayout ll_addMember_Items, ll_member_layout1, ll_member_layout2,ll_pension_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_poverty_plan);
        mActivity = this;

        // Views must be bound before the master-data chain starts, because each parser in that
        // chain writes directly into spinner fields set here.
        initialiseViews();
        callGetVillageMasterData();

    }

    /**
     * Binds every widget, registers the selection listener, fills the VO spinner from application
     * state and attaches the Aadhar check. Nothing here makes a network call, so it finishes
     * before any response arrives.
     */
    private void initialiseViews() {

        // setTitle is inherited from BaseActivity and takes the title TextView along with the
        // module title string.
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.village_poverty_reduction_module));
        setHeaderValues();

        sp_vo = findViewById(R.id.sp_vo);
        sp_shg = findViewById(R.id.sp_shg);
        sp_member = findViewById(R.id.sp_member);
        sp_name_of_mgnregs = findViewById(R.id.sp_name_of_mgnregs);
        sp_name_of_mgnregs_community = findViewById(R.id.sp_name_of_mgnregs_community);
        sp_eligible_pension = findViewById(R.id.sp_eligible_pension);
        sp_if_eligible_pension = findViewById(R.id.sp_if_eligible_pension);
        sp_sbm_status = findViewById(R.id.sp_sbm_status);
        sp_health_card = findViewById(R.id.sp_health_card);
        sp_ujjwala_scheme = findViewById(R.id.sp_ujjwala_scheme);
        sp_pradhan_mantri_sahaj = findViewById(R.id.sp_pradhan_mantri_sahaj);
        sp_ration_card = findViewById(R.id.sp_ration_card);
        sp_pmsby_scheme = findViewById(R.id.sp_pmsby_scheme);
        sp_pmjjby_scheme = findViewById(R.id.sp_pmjjby_scheme);
        sp_pmayg_scheme = findViewById(R.id.sp_pmayg_scheme);
        sp_any_other_scheme = findViewById(R.id.sp_any_other_scheme);
        sp_farming = findViewById(R.id.sp_farming);
        sp_farming_type = findViewById(R.id.sp_farming_type);
        sp_farming_type_of_support_required = findViewById(R.id.sp_farming_type_of_support_required);
        sp_animal_husbandry = findViewById(R.id.sp_animal_husbandry);
        sp_cat_animal_husbandry = findViewById(R.id.sp_cat_animal_husbandry);
        sp_type_of_animal_husbandry = findViewById(R.id.sp_type_of_animal_husbandry);
        sp_cat_animal_husbandry_type_of_support_required = findViewById(R.id.sp_cat_animal_husbandry_type_of_support_required);
        sp_micro_enterprise = findViewById(R.id.sp_micro_enterprise);
        sp_cat_micro_enterprise = findViewById(R.id.sp_cat_micro_enterprise);
        sp_sub_cat_micro_enterprise = findViewById(R.id.sp_sub_cat_micro_enterprise);
        sp_micro_type_of_support_required = findViewById(R.id.sp_micro_type_of_support_required);
        sp_type_of_micro_enterprise = findViewById(R.id.sp_type_of_micro_enterprise);

        tv_head_of_household = findViewById(R.id.tv_head_of_household);
        tv_mgnregs_jobcard_id = findViewById(R.id.tv_mgnregs_jobcard_id);
        tv_pension_id=findViewById(R.id.tv_pension_id);
        tv_heading_member_details = findViewById(R.id.tv_heading_member_details);
        et_details_of_work = findViewById(R.id.et_details_of_work);
        et_details_of_work_community = findViewById(R.id.et_details_of_work_community);
        et_ward_name = findViewById(R.id.et_ward_name);
        et_ward_number = findViewById(R.id.et_ward_number);
        et_health_card_no = findViewById(R.id.et_health_card_no);
        et_lpg_number = findViewById(R.id.et_lpg_number);
        et_pradhan_mantri_sahaj_details = findViewById(R.id.et_pradhan_mantri_sahaj_details);
        et_ration_card_number = findViewById(R.id.et_ration_card_number);
        et_pmsby_scheme_details = findViewById(R.id.et_pmsby_scheme_details);
        et_pmjjby_scheme_details = findViewById(R.id.et_pmjjby_scheme_details);
        et_pmayg_scheme_details = findViewById(R.id.et_pmayg_scheme_details);
        et_any_other_scheme_details = findViewById(R.id.et_any_other_scheme_details);
        et_family_member_count = findViewById(R.id.et_family_member_count);
        et_family_aadhar_id = findViewById(R.id.et_family_aadhar_id);
        et_family_member_name = findViewById(R.id.et_family_member_name);

        member_details_layout = findViewById(R.id.member_details_layout);
        lyt_ward_name = findViewById(R.id.ll_ward_name);
        lyt_ward_number = findViewById(R.id.ll_ward_number);
        ll_pension_id=findViewById(R.id.ll_pension_id);
        ll_eligible_for_pension=findViewById(R.id.ll_eligible_for_pension);
        ll_health_card_no=findViewById(R.id.ll_health_card_no);
        ll_ujjwala_scheme = findViewById(R.id.ll_ujjwala_scheme);
        ll_pradhan_mantri_sahaj = findViewById(R.id.ll_pradhan_mantri_sahaj);
        ll_ration_card = findViewById(R.id.ll_ration_card);
        ll_pmsby_scheme = findViewById(R.id.ll_pmsby_scheme);
        ll_pmjjby_scheme = findViewById(R.id.ll_pmjjby_scheme);
        ll_pmayg_scheme = findViewById(R.id.ll_pmayg_scheme);
        ll_any_other_scheme = findViewById(R.id.ll_any_other_scheme);
        ll_farming = findViewById(R.id.ll_farming);
        ll_farming_type = findViewById(R.id.ll_farming_type);
        ll_cat_animal_husbandry = findViewById(R.id.ll_cat_animal_husbandry);
        ll_type_of_animal_husbandry = findViewById(R.id.ll_type_of_animal_husbandry);
        ll_animal_husbandry_support = findViewById(R.id.ll_animal_husbandry_support);
        ll_sub_cat_micro = findViewById(R.id.ll_sub_cat_micro);
        ll_micro_enterprise = findViewById(R.id.ll_micro_enterprise);
        ll_cat_micro_enterprise = findViewById(R.id.ll_cat_micro_enterprise);
        ll_micro_support_required = findViewById(R.id.ll_micro_support_required);

        lyt_family_member_count = findViewById(R.id.lyt_family_member_count);
        lyt_family_aadhar_id = findViewById(R.id.lyt_family_aadhar_id);
        lyt_family_member_name = findViewById(R.id.lyt_family_member_name);
        ll_addMember_Items = findViewById(R.id.ll_addMember_Items);
        ll_member_layout1 = findViewById(R.id.ll_member_layout1);
        ll_member_layout2 = findViewById(R.id.ll_member_layout2);
        ll_pension_details = findViewById(R.id.ll_pension_details);

        btn_submit=findViewById(R.id.btn_submit);
        btn_add_family_member=findViewById(R.id.btn_add_family_member);


        // Each spinner registered here routes to onItemSelected. sp_cat_animal_husbandry is
        // registered but has no case in the switch, so its changes do nothing. Spinners left
        // unregistered, such as sp_if_eligible_pension or sp_sbm_status, are only read at
        // validation and payload time.
        sp_vo.setOnItemSelectedListener(this);
        sp_name_of_mgnregs.setOnItemSelectedListener(this);
        sp_name_of_mgnregs_community.setOnItemSelectedListener(this);
        sp_eligible_pension.setOnItemSelectedListener(this);
        sp_shg.setOnItemSelectedListener(this);
        sp_member.setOnItemSelectedListener(this);
        sp_health_card.setOnItemSelectedListener(this);
        sp_ujjwala_scheme.setOnItemSelectedListener(this);
        sp_pradhan_mantri_sahaj.setOnItemSelectedListener(this);
        sp_ration_card.setOnItemSelectedListener(this);
        sp_pmsby_scheme.setOnItemSelectedListener(this);
        sp_pmjjby_scheme.setOnItemSelectedListener(this);
        sp_pmayg_scheme.setOnItemSelectedListener(this);
        sp_any_other_scheme.setOnItemSelectedListener(this);
        sp_farming.setOnItemSelectedListener(this);
        sp_animal_husbandry.setOnItemSelectedListener(this);
        sp_cat_animal_husbandry.setOnItemSelectedListener(this);
        sp_cat_micro_enterprise.setOnItemSelectedListener(this);
        sp_type_of_micro_enterprise.setOnItemSelectedListener(this);

        // Fetch VO Data
        voDetailsList = ((RRCApplication) mActivity.getApplication()).getVoDetailsList();
        // With no VO data the spinner is still built from an empty list, so it shows the prompt
        // alone and validateEndtries stops at the VO check.
        if (voDetailsList != null && voDetailsList.size() > 0) {
            ArrayList<String> voNames = getVoNames(voDetailsList);
            Helper.setSpinnerData(VillagePovertyPlanActivity.this, sp_vo, voNames, getString(R.string.select_item));
        } else {
            ArrayList<String> voNames = new ArrayList<>();
            Helper.setSpinnerData(VillagePovertyPlanActivity.this, sp_vo, voNames, getString(R.string.select_item));
        }

        // Only afterTextChanged does work. The other two callbacks are required by TextWatcher and
        // left empty.
        et_family_aadhar_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number is checked only when the text is exactly 12 characters long, so
                // shorter or longer input gets no error while typing. validateEndtries runs
                // Helper.validateAadharNumber again before a family member is added.
                if ((et_family_aadhar_id.getText().toString().length() == 12)) {
                    String aadhar = et_family_aadhar_id.getText().toString();
                    if (!Helper.validateAadharNumber(aadhar)) {
                        Helper.setETError(et_family_aadhar_id, getResources().getString(R.string.enter_validate_aadhar_no));
                    }
                }
            }
        });
    }

    /**
     * Binds the four header labels and copies district, mandal, role and name from the user
     * details. If the application holds no user details, the labels keep their layout text.
     */
    private void setHeaderValues() {

        tvDistrict = findViewById(R.id.district_tv);
        tvMandal = findViewById(R.id.mandal_tv);
        tvRole = findViewById(R.id.role_tv);
        tvName = findViewById(R.id.name_tv);

        userDetails = ((RRCApplication) getApplication()).getmUserDetailsBean();

        if (userDetails != null) {

            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText(userDetails.getRole());
            tvName.setText(userDetails.getMNC_NAME());
        }
    }

    /**
     * Maps VOs to their MNC_NAME in list order. That order is what lets sp_vo position p read
     * voDetailsList.get(p - 1).
     */
    private ArrayList<String> getVoNames(ArrayList<UserDetailsBean> voDetailsList) {
        ArrayList<String> tempNames = new ArrayList<>();
        for (UserDetailsBean voDetail : voDetailsList) {
            tempNames.add(voDetail.getMNC_NAME());
        }
        return tempNames;
    }

    /**
     * Dispatches on the spinner's view ID. The first three cases drive the VO to SHG to member
     * cascade. The rest toggle panels from the chosen position. Almost every case ignores position
     * 0, so choosing the prompt, or a programmatic setSelection(0), leaves panel visibility as it
     * was.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.sp_vo:
                // The prompt position is skipped, which also filters the initial callback Android
                // delivers when a spinner is laid out. SHG is reset to its prompt so the old SHG
                // choice is not paired with the new VO while the new list loads.
                if (sp_vo.getSelectedItemPosition() > 0) {
                    sp_shg.setSelection(0);
                    int voPosition = sp_vo.getSelectedItemPosition();
                    // callGetSHGData reads sp_vo itself to build the request, so voPosition only
                    // has to stay in step with the current selection.
                    callGetSHGData(voPosition);
                }
                break;
            case R.id.sp_shg:
                // Members are requested only for a real SHG choice. The request reads both sp_vo
                // and sp_shg, so the VO must still be selected.
                if (sp_shg.getSelectedItemPosition() > 0) {
                    callGetMemberData();
                }
                break;
            case R.id.sp_member:
                // A new member selection starts a fresh set of entries.
                vprpMembersList = null;
                ll_addMember_Items.removeAllViews();
                // The count field is unlocked here because clearValues locks it once a family
                // member has been stored. A new member must be able to declare a new count.
                et_family_member_count.setText("");
                et_family_member_count.setEnabled(true);
                et_family_member_count.setFocusable(true);
                et_family_member_count.setFocusableInTouchMode(true);
                et_family_member_count.setBackground(getResources().getDrawable(R.drawable.et_normal));
                ll_member_layout1.setVisibility(View.VISIBLE);
                ll_member_layout2.setVisibility(View.VISIBLE);
                // A real member choice opens the form with the Submit and Add Family Member
                // buttons and hides the family-only inputs, then pre-fills from the member record.
                // The prompt hides the form and both buttons.
                if (sp_member.getSelectedItemPosition() > 0) {
                    member_details_layout.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_add_family_member.setVisibility(View.VISIBLE);
                    lyt_family_member_count.setVisibility(View.GONE);
                    lyt_family_member_name.setVisibility(View.GONE);
                    lyt_family_aadhar_id.setVisibility(View.GONE);
                    prepopulateMemberData();
                } else {
                    member_details_layout.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.GONE);
                    btn_add_family_member.setVisibility(View.GONE);
                    lyt_family_member_count.setVisibility(View.GONE);
                    lyt_family_member_name.setVisibility(View.GONE);
                    lyt_family_aadhar_id.setVisibility(View.GONE);
                }
                break;
            // Position 1 shows the LPG number panel and any other real choice hides it.
            // validateEndtries requires et_lpg_number under the same position 1 condition.
            case R.id.sp_ujjwala_scheme:
                if (sp_ujjwala_scheme.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_ujjwala_scheme.setVisibility(View.VISIBLE);
                    } else {
                        ll_ujjwala_scheme.setVisibility(View.GONE);
                    }
                }
                break;
            // Positions 1 and 3 open all four micro-enterprise panels and other choices close
            // them. validateEndtries requires these fields for every real choice except position
            // 2.
            case R.id.sp_type_of_micro_enterprise:
                if (sp_type_of_micro_enterprise.getSelectedItemPosition() > 0) {
                    if (position == 1 || position == 3) {
                        ll_sub_cat_micro.setVisibility(View.VISIBLE);
                        ll_micro_enterprise.setVisibility(View.VISIBLE);
                        ll_cat_micro_enterprise.setVisibility(View.VISIBLE);
                        ll_micro_support_required.setVisibility(View.VISIBLE);

                    } else {
                        ll_sub_cat_micro.setVisibility(View.GONE);
                        ll_micro_enterprise.setVisibility(View.GONE);
                        ll_cat_micro_enterprise.setVisibility(View.GONE);
                        ll_micro_support_required.setVisibility(View.GONE);
                    }
                }
                break;
            // Positions 1 to 3 refill the sub-category spinner from one support group each and
            // show it. Any other real choice hides it. validateEndtries exempts only position 4
            // from needing a sub-category.
            case R.id.sp_cat_micro_enterprise:
                if (sp_cat_micro_enterprise.getSelectedItemPosition() > 0) {
                    if (position == 1 || position == 2 || position == 3) {
                        ll_sub_cat_micro.setVisibility(View.VISIBLE);
                        ArrayList<String> categoryTypes = new ArrayList<>();
                        // Example: position 2 selects group "05", so the sub-category spinner
                        // lists the prompt and then every "05" row in response order.
                        // prepareVillagePovertyDataString repeats this mapping to turn the chosen
                        // sub-category back into a Support_ID.
                        if (position == 1) {
                            String type_support_id = "04";
                            categoryTypes = getSupportNamesNames(villageTypeSupportList, type_support_id);
                        } else if (position == 2) {
                            String type_support_id = "05";
                            categoryTypes = getSupportNamesNames(villageTypeSupportList, type_support_id);
                        } else if (position == 3) {
                            String type_support_id = "06";
                            categoryTypes = getSupportNamesNames(villageTypeSupportList, type_support_id);
                        }

                        Helper.setSpinnerData(VillagePovertyPlanActivity.this, sp_sub_cat_micro_enterprise, categoryTypes, getString(R.string.select_item));
                    } else {
                        ll_sub_cat_micro.setVisibility(View.GONE);
                    }
                }
                break;
            // Positions 1 and 2 show the farming panels and other choices hide them.
            // validateEndtries asks for farming type and support for every real choice except 3.
            case R.id.sp_farming:
                if (sp_farming.getSelectedItemPosition() > 0) {
                    if (position == 1 || position == 2) {
                        ll_farming.setVisibility(View.VISIBLE);
                        ll_farming_type.setVisibility(View.VISIBLE);
                    } else {
                        ll_farming.setVisibility(View.GONE);
                        ll_farming_type.setVisibility(View.GONE);
                    }
                }
                break;
            // Positions 1 and 3 show the three animal husbandry panels and other choices hide
            // them. Validation demands category and support for every real choice except position
            // 2.
            case R.id.sp_animal_husbandry:
                if (sp_animal_husbandry.getSelectedItemPosition() > 0) {
                    if (position == 1 || position == 3) {
                        ll_cat_animal_husbandry.setVisibility(View.VISIBLE);
                        ll_type_of_animal_husbandry.setVisibility(View.VISIBLE);
                        ll_animal_husbandry_support.setVisibility(View.VISIBLE);
                    } else {
                        ll_cat_animal_husbandry.setVisibility(View.GONE);
                        ll_type_of_animal_husbandry.setVisibility(View.GONE);
                        ll_animal_husbandry_support.setVisibility(View.GONE);
                    }
                }
                break;
            // Any-other-scheme, PMAY-G, PMJJBY, PMSBY, ration card and sahaj below all follow one
            // pattern. Position 1 shows the matching details panel, any other real choice hides
            // it, and validateEndtries requires the details text only at position 1.
            case R.id.sp_any_other_scheme:
                if (sp_any_other_scheme.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_any_other_scheme.setVisibility(View.VISIBLE);
                    } else {
                        ll_any_other_scheme.setVisibility(View.GONE);
                    }
                }
                break;
            // Same rule as above for the PMAY-G details panel, read later as
            // et_pmayg_scheme_details.
            case R.id.sp_pmayg_scheme:
                if (sp_pmayg_scheme.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_pmayg_scheme.setVisibility(View.VISIBLE);
                    } else {
                        ll_pmayg_scheme.setVisibility(View.GONE);
                    }
                }
                break;
            // Same rule for the PMJJBY details panel, backed by et_pmjjby_scheme_details.
            case R.id.sp_pmjjby_scheme:
                if (sp_pmjjby_scheme.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_pmjjby_scheme.setVisibility(View.VISIBLE);
                    } else {
                        ll_pmjjby_scheme.setVisibility(View.GONE);
                    }
                }
                break;
            // Same rule for the PMSBY details panel, backed by et_pmsby_scheme_details.
            case R.id.sp_pmsby_scheme:
                if (sp_pmsby_scheme.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_pmsby_scheme.setVisibility(View.VISIBLE);
                    } else {
                        ll_pmsby_scheme.setVisibility(View.GONE);
                    }
                }
                break;
            // Same rule for the ration card panel, backed by et_ration_card_number.
            case R.id.sp_ration_card:
                if (sp_ration_card.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_ration_card.setVisibility(View.VISIBLE);
                    } else {
                        ll_ration_card.setVisibility(View.GONE);
                    }
                }
                break;
            // Same rule for the sahaj details panel, backed by et_pradhan_mantri_sahaj_details.
            case R.id.sp_pradhan_mantri_sahaj:
                if (sp_pradhan_mantri_sahaj.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                        ll_pradhan_mantri_sahaj.setVisibility(View.VISIBLE);
                    } else {
                        ll_pradhan_mantri_sahaj.setVisibility(View.GONE);
                    }
                }
                break;
            // Ward fields depend on both work spinners. Each case tests both, so clearing one
            // spinner keeps the ward fields visible while the other still has a choice. This is
            // the same condition validateEndtries uses to demand a ward name and number.
            case R.id.sp_name_of_mgnregs:
                if (sp_name_of_mgnregs.getSelectedItemPosition() > 0 || sp_name_of_mgnregs_community.getSelectedItemPosition() > 0) {
                    lyt_ward_name.setVisibility(View.VISIBLE);
                    lyt_ward_number.setVisibility(View.VISIBLE);
                } else {
                    lyt_ward_name.setVisibility(View.GONE);
                    lyt_ward_number.setVisibility(View.GONE);
                }
                break;
            case R.id.sp_name_of_mgnregs_community:
                if (sp_name_of_mgnregs_community.getSelectedItemPosition() > 0 || sp_name_of_mgnregs.getSelectedItemPosition() > 0) {
                    lyt_ward_name.setVisibility(View.VISIBLE);
                    lyt_ward_number.setVisibility(View.VISIBLE);
                } else {
                    lyt_ward_name.setVisibility(View.GONE);
                    lyt_ward_number.setVisibility(View.GONE);
                }
                break;
            // Position 1 shows the pension type spinner and the pension ID field, position 3 shows
            // the type spinner without the ID, and any other real choice hides both.
            // prepopulateMemberData selects position 1 for members who already hold a pension,
            // which lands in this case.
            case R.id.sp_eligible_pension:
                if (sp_eligible_pension.getSelectedItemPosition() > 0) {
                    if (position == 1) {
                       ll_eligible_for_pension.setVisibility(View.VISIBLE);
                       ll_pension_id.setVisibility(View.VISIBLE);
                    } else if(position == 3) {
                        ll_eligible_for_pension.setVisibility(View.VISIBLE);
                        ll_pension_id.setVisibility(View.GONE);
                    }else{
                        ll_eligible_for_pension.setVisibility(View.GONE);
                        ll_pension_id.setVisibility(View.GONE);
                    }
                }
                break;
            // Positions 1 and 2 show the card number field. Validation asks for the number for
            // every real choice except position 3.
            case R.id.sp_health_card:
                if (sp_health_card.getSelectedItemPosition() > 0) {
                    if (position == 1 || position == 2) {
                        ll_health_card_no.setVisibility(View.VISIBLE);
                    } else {
                        ll_health_card_no.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Resets member-derived widgets, then fills them from the record for the current sp_member
     * position. It needs memberDataList from the latest member response and villageWorkList and
     * villagePensionList from the master chain, which the position lookups search.
     */
    private void prepopulateMemberData() {
        clearPreviousValues();

        tv_heading_member_details.setText(getResources().getString(R.string.member_details));

        // Position minus one skips the prompt. For example, the third name in the spinner is
        // position 3 and reads index 2.
        ArogyaMemberData arogyaMemberData = memberDataList.get(sp_member.getSelectedItemPosition() - 1);

        tv_mgnregs_jobcard_id.setText(arogyaMemberData.getNregs_Jobcard_ID());
        tv_head_of_household.setText(arogyaMemberData.getHead_of_Family());

        // optString gives "" for a missing key, so an absent work type leaves the spinner at the
        // prompt that clearPreviousValues set.
        if (!arogyaMemberData.getNregs_Work_Type().equals("")) {
            // A work type with no matching description gives position 0, so the spinner stays on
            // the prompt.
            sp_name_of_mgnregs.setSelection(getJobcardPosition(arogyaMemberData.getNregs_Work_Type()));
        }

        // A member with a pension ID on record gets the eligibility answer forced to position 1,
        // and both pension spinners are disabled so the stored values cannot be edited. The ID
        // field gets the fixed-style background.
        if (!arogyaMemberData.getPension_ID().equals("")) {
            // This programmatic selection fires the sp_eligible_pension case, which shows the
            // pension type spinner and ID field.
            sp_eligible_pension.setSelection(1);
            sp_eligible_pension.setEnabled(false);
            sp_eligible_pension.setFocusable(false);
            tv_pension_id.setText(arogyaMemberData.getPension_ID());
            tv_pension_id.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));

            sp_if_eligible_pension.setSelection(getPensionPosition((arogyaMemberData.getPension_Type())));
            sp_if_eligible_pension.setEnabled(false);
            sp_if_eligible_pension.setFocusable(false);
        }
    }

    /**
     * Undoes prepopulateMemberData for the previous member: blanks the jobcard, head and pension
     * ID labels and returns the three spinners to the prompt. It re-enables them, because a
     * pensioned member leaves the pension spinners disabled.
     */
    private void clearPreviousValues() {
        tv_mgnregs_jobcard_id.setText("");
        tv_head_of_household.setText("");
        tv_pension_id.setText("");
        tv_pension_id.setBackground(getResources().getDrawable(R.drawable.et_normal));

        sp_name_of_mgnregs.setSelection(0);
        sp_name_of_mgnregs.setEnabled(true);
        sp_name_of_mgnregs.setFocusable(true);

        sp_eligible_pension.setSelection(0);
        sp_eligible_pension.setEnabled(true);
        sp_eligible_pension.setFocusable(true);

        sp_if_eligible_pension.setSelection(0);
        sp_if_eligible_pension.setEnabled(true);
        sp_if_eligible_pension.setFocusable(true);
    }

    /**
     * Returns the sp_name_of_mgnregs position whose English Work_Description equals workType, or 0
     * when none does. Example: a match at list index 2 returns 3. The spinner may show Telugu
     * labels, but both use the same list order, so the position still lines up.
     */
    private int getJobcardPosition(String workType) {

        int position = 0;
        for (int i = 0; i < villageWorkList.size(); i++) {
            VillageWorkBean villageWorkBean = villageWorkList.get(i);
            if (villageWorkBean.getWork_Description().equals(workType)) {
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * Same lookup as getJobcardPosition, keyed on PENSION_TYPE. A match at index i gives position
     * i + 1, and no match gives 0, the prompt.
     */
    private int getPensionPosition(String pensionType) {
        int position = 0;
        for (int i = 0; i < villagePensionList.size(); i++) {
            VillagePensionBean villagePensionBean = villagePensionList.get(i);
            if (villagePensionBean.getPENSION_TYPE().equals(pensionType)) {
                position = i + 1;
                break;
            }
        }
        return position;
    }

    /**
     * Posts the selected VO's MEMBER_ID to the SHG service. The id is read from sp_vo at request
     * time, not from the voPosition argument.
     */
    private void callGetSHGData(final int voPosition) {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                // An empty body skips parsing, so sp_shg keeps whatever list it last had.
                if (!result.equalsIgnoreCase("")) {
                    parseSHGDataResponse(result);

                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);

            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_SHG_Data, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        service.setParams(params);
        service.execute();
    }

    /**
     * Rebuilds shgDataList in response order and refills sp_shg. A missing SHG_Data key still
     * reaches the refill with an empty list, leaving only the prompt. Exceptions are printed and
     * the spinner is left as it was.
     */
    private void parseSHGDataResponse(String result) {
        try {
            shgDataList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("SHG_Data")) {
                JSONArray shgDataArray = jsonObject.optJSONArray("SHG_Data");
                if (shgDataArray != null && shgDataArray.length() > 0) {
                    for (int i = 0; i < shgDataArray.length(); i++) {
                        JSONObject shgDataObj = shgDataArray.optJSONObject(i);
                        SHGBean shgBean = new SHGBean();
                        shgBean.setShgId(shgDataObj.optString("SHG_ID"));
                        shgBean.setShgName(shgDataObj.optString("SHG_Name"));

                        shgDataList.add(shgBean);
                    }
                }
            }
            ArrayList<String> shgNames = getSHGNames(shgDataList);
            Helper.setSpinnerData(VillagePovertyPlanActivity.this, sp_shg, shgNames, getString(R.string.select_item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps SHGs to their names in list order, so sp_shg position p reads shgDataList.get(p - 1).
     */
    private ArrayList<String> getSHGNames(ArrayList<SHGBean> shgDataList) {
        ArrayList<String> tempNames = new ArrayList<>();
        for (SHGBean gpsBean : shgDataList) {
            tempNames.add(gpsBean.getShgName());
        }
        return tempNames;
    }

    /**
     * Sends both the VO id and the SHG id, each read from its spinner at position minus one. Both
     * spinners must hold real choices, which the sp_shg case guarantees before calling.
     */
    private void callGetMemberData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseMemberMasterDataResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_VPRP_Member_Data, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));
        HashMap<String, String> params = new HashMap<>();
        params.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
        params.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
        service.setParams(params);
        service.execute();
    }

    /**
     * Rebuilds memberDataList from the response order. A present but empty Member_Data resets the
     * spinner to the prompt alone and tells the user. A missing key leaves only the prompt too.
     */
    private void parseMemberMasterDataResponse(String result) {
        try {
            memberDataList = new ArrayList<>();
            // The spinner is cleared before parsing, so a response that fails to parse also leaves
            // no members from the previous SHG on screen.
            Helper.setSpinnerData(mActivity, sp_member, new ArrayList<String>(), getString(R.string.select_item));
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Member_Data")) {
                JSONArray memberDataArray = jsonObject.optJSONArray("Member_Data");
                if (memberDataArray != null && memberDataArray.length() > 0) {
                    for (int i = 0; i < memberDataArray.length(); i++) {
                        JSONObject memberDataObj = memberDataArray.optJSONObject(i);
                        ArogyaMemberData memberDataBean = new ArogyaMemberData();
                        memberDataBean.setMemberID(memberDataObj.optString("Member_ID"));
                        memberDataBean.setMemberName(memberDataObj.optString("Member_Name"));
                        memberDataBean.setVoID(memberDataObj.optString("VO_ID"));
                        memberDataBean.setVoName(memberDataObj.optString("VO_Name"));
                        memberDataBean.setShgID(memberDataObj.optString("SHG_ID"));
                        memberDataBean.setShgName(memberDataObj.optString("SHG_Name"));
                        memberDataBean.setAadhar(memberDataObj.optString("Aadhar"));
                        memberDataBean.setVillageID(memberDataObj.optString("Village_ID"));
                        memberDataBean.setVillageName(memberDataObj.optString("Village_Name"));
                        memberDataBean.setAge(memberDataObj.optString("Age"));
                        memberDataBean.setMobile(memberDataObj.optString("Mobile"));
                        memberDataBean.setNregs_Jobcard_ID(memberDataObj.optString("Nregs_Jobcard_ID"));
                        memberDataBean.setNregs_Work_Type(memberDataObj.optString("Nregs_Work_Type"));
                        memberDataBean.setPension_ID(memberDataObj.optString("Pension_ID"));
                        memberDataBean.setPension_Type(memberDataObj.optString("Pension_Type"));
                        memberDataBean.setHead_of_Family(memberDataObj.optString("Head_of_Family"));

                        memberDataList.add(memberDataBean);
                    }

                    ArrayList<String> memberNames = getMemberNames(memberDataList);
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));


                } else {
                    ArrayList<String> memberNames = new ArrayList<>();
                    Helper.setSpinnerData(mActivity, sp_member, memberNames, getString(R.string.select_item));
                    Helper.displayDialog(mActivity, getResources().getString(R.string.no_members_for_shg_vprp));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps members to their names in list order, which keeps sp_member position p aligned with
     * memberDataList.get(p - 1).
     */
    private ArrayList<String> getMemberNames(ArrayList<ArogyaMemberData> memberDataList) {

        ArrayList<String> tempNames = new ArrayList<>();
        for (ArogyaMemberData memberDetail : memberDataList) {
            tempNames.add(memberDetail.getMemberName());
        }
        return tempNames;

    }

    /**
     * Starts the master-data chain: support types, then work details, then pensions, then animal
     * husbandry types. Each next request is sent from the previous success callback, so an error
     * or empty body stops the chain and later spinners stay unfilled.
     */
    private void callGetVillageMasterData() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseVillageMasterDataResponse(result);
                    // Parsing runs before the next request is sent, so villageTypeSupportList is
                    // set by the time the work response arrives.
                    callGetWorkMasterService();
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Types_Support_Master, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Second link in the chain. Its parser fills villageWorkList and both work spinners, then the
     * pension request goes out.
     */
    private void callGetWorkMasterService() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseVillageWorkDataResponse(result);
                    callGetPensionMasterService();
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Work_Details_Master, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Third link. Pension master data fills sp_if_eligible_pension and villagePensionList, then
     * the animal husbandry request goes out.
     */
    private void callGetPensionMasterService() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseVillagePensionDataResponse(result);
                    callAnimalHusbandryService();
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_Get_Pension_Details_Master, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * An empty Pension_Details array shows a generic error dialog. A missing key skips both
     * filling and the dialog, leaving the spinner as it was while villagePensionList stays empty.
     */
    private void parseVillagePensionDataResponse(String result) {
        try {
            villagePensionList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Pension_Details")) {
                JSONArray villagePensionDataArray = jsonObject.optJSONArray("Pension_Details");
                if (villagePensionDataArray != null && villagePensionDataArray.length() > 0) {
                    for (int i = 0; i < villagePensionDataArray.length(); i++) {
                        JSONObject villagePensionDataObj = villagePensionDataArray.optJSONObject(i);
                        VillagePensionBean villagePensionBean = new VillagePensionBean();
                        villagePensionBean.setPENSION_ID(villagePensionDataObj.optString("PENSION_ID"));
                        villagePensionBean.setPENSION_TYPE(villagePensionDataObj.optString("PENSION_TYPE"));

                        villagePensionList.add(villagePensionBean);
                    }

                    ArrayList<String> pensionNames = getPensionNames(villagePensionList);
                    Helper.setSpinnerData(mActivity, sp_if_eligible_pension, pensionNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "Error loading data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last link in the chain. It asks for animal husbandry types under the fixed Type_Support_ID
     * "02", the same group that fills the animal husbandry support spinner.
     */
    private void callAnimalHusbandryService() {
        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                if (!result.equalsIgnoreCase("")) {
                    parseAnimalHusbandryDataResponse(result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_GET_ANIMAL_HUSBANDRY_TYPES, Constant.METHOD_POST, true,
                getResources().getString(R.string.please_wait));

        HashMap<String, String> params = new HashMap<>();
        params.put("Type_Support_ID", "02");
        service.setParams(params);
        service.execute();
    }

    /**
     * Fills sp_type_of_animal_husbandry in English or Telugu. The same empty-array dialog and
     * missing-key silence apply as in the pension parser.
     */
    private void parseAnimalHusbandryDataResponse(String result) {
        try {
            animalHusbandryList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Animal_Husbandry_Types")) {
                JSONArray villageTypesArray = jsonObject.optJSONArray("Animal_Husbandry_Types");
                if (villageTypesArray != null && villageTypesArray.length() > 0) {
                    for (int i = 0; i < villageTypesArray.length(); i++) {
                        JSONObject villageTypesObj = villageTypesArray.optJSONObject(i);
                        AnimalHusbabdryBean animalHusbabdryBean = new AnimalHusbabdryBean();
                        animalHusbabdryBean.setType_Support_ID(villageTypesObj.optString("Type_Support_ID"));
                        animalHusbabdryBean.setAnimal_Husbandry_ID(villageTypesObj.optString("Animal_Husbandry_ID"));
                        animalHusbabdryBean.setAnimal_Husbandry_Name(villageTypesObj.optString("Animal_Husbandry_Name"));
                        animalHusbabdryBean.setAnimal_Husbandry_Name_Telugu(villageTypesObj.optString("Animal_Husbandry_Name_Telugu"));

                        animalHusbandryList.add(animalHusbabdryBean);
                    }

                    ArrayList<String> animalHusbandryNames = getAnimalHusbandryNames(animalHusbandryList);
                    Helper.setSpinnerData(mActivity, sp_type_of_animal_husbandry, animalHusbandryNames, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, "Error loading data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the English PENSION_TYPE for every language, unlike the work and support lists.
     * getPensionPosition matches on that same field.
     */
    private ArrayList<String> getPensionNames(ArrayList<VillagePensionBean> villagePensionList) {
        ArrayList<String> tempPensionNames = new ArrayList<>();
        for (VillagePensionBean villagePensionBean : villagePensionList) {
            tempPensionNames.add(villagePensionBean.getPENSION_TYPE());
        }
        return tempPensionNames;
    }

    /**
     * One parsed list fills both work spinners, so both share the order that villageWorkList
     * indexing relies on.
     */
    private void parseVillageWorkDataResponse(String result) {
        try {
            villageWorkList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Work_Details")) {
                JSONArray villageWorkDataArray = jsonObject.optJSONArray("Work_Details");
                if (villageWorkDataArray != null && villageWorkDataArray.length() > 0) {
                    for (int i = 0; i < villageWorkDataArray.length(); i++) {
                        JSONObject villageWorkDataObj = villageWorkDataArray.optJSONObject(i);
                        VillageWorkBean villageWorkBean = new VillageWorkBean();
                        villageWorkBean.setWork_ID(villageWorkDataObj.optString("Work_ID"));
                        villageWorkBean.setWork_Description(villageWorkDataObj.optString("Work_Description"));
                        villageWorkBean.setWork_Description_Telugu(villageWorkDataObj.optString("Work_Description_Telugu"));

                        villageWorkList.add(villageWorkBean);
                    }

                    ArrayList<String> workNames = getWorkNames(villageWorkList);
                    Helper.setSpinnerData(mActivity, sp_name_of_mgnregs, workNames, getString(R.string.select_item));
                    Helper.setSpinnerData(mActivity, sp_name_of_mgnregs_community, workNames, getString(R.string.select_item));
                } else {
                    Helper.displayDialog(mActivity, "Error loading data");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The language preference defaults to "en" when unset. Any other stored value picks the Telugu
     * description. The preference is read once per item, but one language holds for the whole
     * list.
     */
    private ArrayList<String> getWorkNames(ArrayList<VillageWorkBean> villageWorkList) {
        ArrayList<String> tempWorkNames = new ArrayList<>();
        for (VillageWorkBean villageWorkBean : villageWorkList) {
            if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                tempWorkNames.add(villageWorkBean.getWork_Description());
            } else {
                tempWorkNames.add(villageWorkBean.getWork_Description_Telugu());
            }
        }

        return tempWorkNames;
    }

    /**
     * Parses every support row, then fills three spinners from groups "01", "02" and "03". Groups
     * "04" to "06" are kept in the same list for the sub-category spinner, which the
     * sp_cat_micro_enterprise case fills later.
     */
    private void parseVillageMasterDataResponse(String result) {
        try {
            villageTypeSupportList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Types_of_Support")) {
                JSONArray villageTypesArray = jsonObject.optJSONArray("Types_of_Support");
                if (villageTypesArray != null && villageTypesArray.length() > 0) {
                    for (int i = 0; i < villageTypesArray.length(); i++) {
                        JSONObject villageTypesObj = villageTypesArray.optJSONObject(i);
                        VillageTypeSupportBean villageTypeSupportBean = new VillageTypeSupportBean();
                        villageTypeSupportBean.setType_Support_ID(villageTypesObj.optString("Type_Support_ID"));
                        villageTypeSupportBean.setType_Support_Name(villageTypesObj.optString("Type_Support_Name"));
                        villageTypeSupportBean.setType_Support_Name_Telugu(villageTypesObj.optString("Type_Support_Name_Telugu"));
                        villageTypeSupportBean.setSupport_ID(villageTypesObj.optString("Support_ID"));
                        villageTypeSupportBean.setSupport_Description(villageTypesObj.optString("Support_Description"));
                        villageTypeSupportBean.setSupport_Description_Telugu(villageTypesObj.optString("Support_Description_Telugu"));

                        villageTypeSupportList.add(villageTypeSupportBean);
                    }

                    String type_support_id = "01";
                    ArrayList<String> typeSupportNames = getSupportNamesNames(villageTypeSupportList, type_support_id);
                    Helper.setSpinnerData(mActivity, sp_farming_type_of_support_required, typeSupportNames, getString(R.string.select_item));

                    type_support_id = "02";
                    typeSupportNames = getSupportNamesNames(villageTypeSupportList, type_support_id);
                    Helper.setSpinnerData(mActivity, sp_cat_animal_husbandry_type_of_support_required, typeSupportNames, getString(R.string.select_item));

                    type_support_id = "03";
                    typeSupportNames = getSupportNamesNames(villageTypeSupportList, type_support_id);
                    Helper.setSpinnerData(mActivity, sp_micro_type_of_support_required, typeSupportNames, getString(R.string.select_item));

                } else {
                    Helper.displayDialog(mActivity, "Error loading data");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns localized descriptions of rows whose Type_Support_ID matches, in list order.
     * Example: rows [01:A, 02:B, 01:C] with id "01" give [A, C], so spinner position 2 means C.
     * getSupportList keeps the same order to turn that back into C's Support_ID.
     */
    private ArrayList<String> getSupportNamesNames(ArrayList<VillageTypeSupportBean> villageTypeSupportList, String type_support_id) {
        ArrayList<String> tempTypeNames = new ArrayList<>();
        for (VillageTypeSupportBean villageTypeSupportBean : villageTypeSupportList) {
            if (villageTypeSupportBean.getType_Support_ID().equals(type_support_id)) {
                if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                    tempTypeNames.add(villageTypeSupportBean.getSupport_Description());
                } else {
                    tempTypeNames.add(villageTypeSupportBean.getSupport_Description_Telugu());
                }
            }
        }

        return tempTypeNames;
    }

    /**
     * Chooses English or Telugu names by the same preference test, in list order.
     */
    private ArrayList<String> getAnimalHusbandryNames(ArrayList<AnimalHusbabdryBean> animalHusbandryList) {
        ArrayList<String> tempTypeNames = new ArrayList<>();
        for (AnimalHusbabdryBean animalHusbabdryBean : animalHusbandryList) {
            if (PrefManger.getSharedPreferencesString(mActivity, Constant.KEY_LANGUAGE, "en").equals("en")) {
                tempTypeNames.add(animalHusbabdryBean.getAnimal_Husbandry_Name());
            } else {
                tempTypeNames.add(animalHusbabdryBean.getAnimal_Husbandry_Name_Telugu());
            }
        }

        return tempTypeNames;
    }


    /**
     * Required by the listener interface. No action is taken when a selection disappears.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Submit button handler, with three ways to reach the confirmation prompt. There is a valid
     * single-entry form, or one stored entry with no declared count, or a declared count equal to
     * the stored family members. Example: a count of 2 needs 3 stored entries, the member plus two
     * family members. Any other state shows the add-family-member message with the declared count.
     */
    public void callInsertService(View view) {
        if (vprpMembersList == null && validateEndtries()) {
            Helper.displayConfirmationAlert(mActivity, getResources().getString(R.string.are_you_sure_to_send_nrega), new Helper.IL() {
                @Override
                public void onSuccess() {
                    callInsertVPRPService();

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (vprpMembersList != null && vprpMembersList.size() == 1 && Helper.getETValue(et_family_member_count).equals("")) {
            // One stored entry and a blank count submits the member's own stored record, sent as
            // IS_FAMILY_TYPE "No" with FAMILY_MEMBER_COUNT "".
            Helper.displayConfirmationAlert(mActivity, getResources().getString(R.string.are_you_sure_to_send_nrega), new Helper.IL() {
                @Override
                public void onSuccess() {
                    callInsertVPRPService();

                }

                @Override
                public void onCancel() {

                }
            });
        } else if (!Helper.getETValue(et_family_member_count).equals("")
                && vprpMembersList.size() == Integer.parseInt(Helper.getETValue(et_family_member_count)) + 1) {
            // The list size includes the member's own entry at index 0, hence the + 1.
            Helper.displayConfirmationAlert(mActivity, getResources().getString(R.string.are_you_sure_to_send_nrega), new Helper.IL() {
                @Override
                public void onSuccess() {
                    callInsertVPRPService();

                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            Helper.displayDialog(mActivity, getResources().getString(R.string.add_family_member_submit, Helper.getETValue(et_family_member_count)));
        }

    }

    /**
     * Add Family Member button handler. On the first press vprpMembersList is null, so validation
     * checks the whole form and the stored entry is the member's full record. Later presses
     * validate only the family-member fields.
     */
    public void addFamilyMember(View view) {
        if (validateEndtries()) {
            AddFamilyMemberToList();
            addMembersLayout();
        }
    }

    /**
     * Appends the current entry. The first, the member, carries the whole form, as a single-member
     * submission does. A family member's entry sends most fields blank. Only the VO, SHG and member
     * IDs, head of household and the pension fields come from the form.
     */
    private void AddFamilyMemberToList() {
        try {
            if (vprpMembersList == null) {
                vprpMembersList = new ArrayList<>();
            }
            JSONObject jsonObject = new JSONObject();
            // These position-minus-one lookups assume VO, SHG and member are all chosen, which
            // validateEndtries checks before this method runs.
            jsonObject.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
            jsonObject.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
            jsonObject.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
            jsonObject.put("NAME_OF_HEAD_OF_HOUSEHOLD", tv_head_of_household.getText().toString());
            jsonObject.put("MGNREGS_WORK_ID", "");
            jsonObject.put("WORK_DETAILS", "");
            jsonObject.put("WARD_NAME", "");
            jsonObject.put("WARD_NO", "");
            jsonObject.put("PENSION_ELIGIBLE", Helper.getSpinnerSelectedItem(sp_eligible_pension));
            // Pension type is sent as the chosen row's PENSION_ID, or blank when the spinner is on
            // the prompt.
            if (Helper.getSpinnerIndex(sp_if_eligible_pension) != 0) {
                jsonObject.put("PENSION_ID", villagePensionList.get(Helper.getSpinnerIndex(sp_if_eligible_pension) - 1).getPENSION_ID());
            } else {
                jsonObject.put("PENSION_ID", "");
            }

            jsonObject.put("SBM_STATUS", "");
            jsonObject.put("HEALTH_CARD_TYPE", "");
            jsonObject.put("HEALTH_CARD_NO", "");
            jsonObject.put("LPG_CONN_AVILABILITY", "");
            jsonObject.put("LPG_CONN_NO", "");
            jsonObject.put("SAUBHAGYA_COVERED", "");
            jsonObject.put("SAUBHAGYA_DETAILS", "");
            jsonObject.put("RATION_CARD_AVILABILITY", "");
            jsonObject.put("RATION_CARD_NO", "");
            jsonObject.put("PMSBY_COVERED", "");
            jsonObject.put("PMSBY_DETAILS", "");
            jsonObject.put("PMJJBY_COVERED", "");
            jsonObject.put("PMJJBY_DETAILS", "");
            jsonObject.put("PMAY_G_COVERED", "");
            jsonObject.put("PMAY_G_DETAILS", "");
            jsonObject.put("ANY_SCHEME_AVAILABLE", "");
            jsonObject.put("SCHEME_DETAILS", "");
            jsonObject.put("FARMING_MODE", "");
            jsonObject.put("FARMING_TYPE", "");

            jsonObject.put("REQUIRED_SUPPORT_FARMING_ID", "");
            jsonObject.put("ANIMAL_HUSBANDARY_MODE", "");
            jsonObject.put("REQUIRED_SUPPORT_ANIMAL_HUSBANDARY_ID", "");
            jsonObject.put("MICRO_ENTERPRISE_MODE", "");
            jsonObject.put("MICRO_ENTERPRISE_CATEGORY", "");
            jsonObject.put("MICRO_ENTERPRISE_SUB_CATEGORY_ID", "");
            jsonObject.put("REQUIRED_SUPPORT_MICRO_ENTERPRISE_ID", "");
            jsonObject.put("COMMUNITY_WORK_ID", "");
            jsonObject.put("COMMUNITY_WORK_DETAILS", "");
            jsonObject.put("MGNREGS_JOB_CARD_ID", "");
            jsonObject.put("MEMBER_PENSION_ID",  tv_pension_id.getText().toString());
            jsonObject.put("RATION_CARD_ID", "");
            jsonObject.put("ANIMAL_HUSBANDARY", "");
            jsonObject.put("TYPE_OF_ANIMAL_HUSBANDARY", "");
            jsonObject.put("MICRO_ENTERPRISE", "");
            // Size is tested before the add, so the member's own entry never gets the family
            // Aadhar and name keys.
            if (vprpMembersList.size() > 0) {
                jsonObject.put("AADHAR_ID", Helper.getETValue(et_family_aadhar_id));
                jsonObject.put("FAMILY_MEMBER_NAME", Helper.getETValue(et_family_member_name));
            }

            // With the list empty but non-null, prepareVillagePovertyDataString takes its
            // single-entry branch and reads the whole form. The entry briefly holds IS_FAMILY_TYPE
            // "No" and FAMILY_MEMBER_COUNT "0" until submission rewrites both.
            vprpMembersList.add(vprpMembersList.isEmpty() ? new JSONObject(prepareVillagePovertyDataString()) : jsonObject);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraws one summary row per stored entry, then resets the form for the next family member
     * through clearValues.
     */
    private void addMembersLayout() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        ll_addMember_Items.removeAllViews();
        ll_addMember_Items.setVisibility(View.VISIBLE);

        for (int i = 0; i < vprpMembersList.size(); i++) {
            // Inflating with attach set to false lets the row take the container's layout params,
            // while addView below does the attaching.
            View addMemberLayout = inflater.inflate(R.layout.member_list_itemview, (ViewGroup) findViewById(R.id.ll_addMember_Items), false);
            JSONObject addMemberData = vprpMembersList.get(i);

            TextView tv_sl_no = addMemberLayout.findViewById(R.id.tv_sl_no);
            TextView tv_member_name = addMemberLayout.findViewById(R.id.tv_member_name);
            TextView tv_phone_no = addMemberLayout.findViewById(R.id.tv_phone_no);
            TextView tv_installed = addMemberLayout.findViewById(R.id.tv_installed);

            tv_sl_no.setText(""+(i+1));
            // Row 0 is the member, named from the selected spinner entry and labelled Self. Later
            // rows use the FAMILY_MEMBER_NAME stored in their JSON.
            if (i == 0) {
                tv_member_name.setText(memberDataList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberName());
                tv_phone_no.setText("Self");
            } else {
                tv_member_name.setText(addMemberData.optString("FAMILY_MEMBER_NAME"));
                tv_phone_no.setText("Family Member");
            }
            tv_installed.setText("");

            ll_addMember_Items.addView(addMemberLayout);
        }

        clearValues();
    }

    /**
     * Readies the form for the next family member: scrolls to the top, retitles the section, and
     * shows the family inputs and pension details. It hides the two member sections and returns
     * every input to empty or the prompt.
     */
    private void clearValues() {
        ScrollView scrollview = ((ScrollView) findViewById(R.id.scrool_view));
        scrollview.scrollTo(0, scrollview.getTop());

        tv_heading_member_details.setText(getResources().getString(R.string.family_member_details));

        // Once a family member is stored (two or more entries), the declared count is locked,
        // because callInsertService compares it with the list size.
        if (vprpMembersList.size() > 1) {
            et_family_member_count.setEnabled(false);
            et_family_member_count.setFocusable(false);
            et_family_member_count.setBackground(getResources().getDrawable(R.drawable.et_focussed_fix));
        }
        lyt_family_member_count.setVisibility(View.VISIBLE);
        lyt_family_member_name.setVisibility(View.VISIBLE);
        lyt_family_aadhar_id.setVisibility(View.VISIBLE);

        ll_pension_details.setVisibility(View.VISIBLE);
        // Hidden here and shown again by the sp_member case, so they reappear when a new member is
        // picked.
        ll_member_layout1.setVisibility(View.GONE);
        ll_member_layout2.setVisibility(View.GONE);

        et_family_aadhar_id.setText("");
        et_family_member_name.setText("");

        sp_name_of_mgnregs.setSelection(0);
        sp_name_of_mgnregs_community.setSelection(0);
        et_ward_name.setText("");
        et_ward_number.setText("");

        // Re-enables the pension spinners, which prepopulateMemberData may have disabled for a
        // pensioned member, since each family member answers these anew.
        sp_eligible_pension.setSelection(0);
        sp_eligible_pension.setEnabled(true);
        sp_eligible_pension.setFocusable(true);

        sp_if_eligible_pension.setSelection(0);
        sp_if_eligible_pension.setEnabled(true);
        sp_if_eligible_pension.setFocusable(true);
        tv_pension_id.setText("");
        tv_pension_id.setBackground(getResources().getDrawable(R.drawable.et_normal));

        sp_sbm_status.setSelection(0);
        sp_health_card.setSelection(0);
        sp_ujjwala_scheme.setSelection(0);
        sp_pradhan_mantri_sahaj.setSelection(0);
        sp_ration_card.setSelection(0);
        sp_pmsby_scheme.setSelection(0);
        sp_pmjjby_scheme.setSelection(0);
        sp_pmayg_scheme.setSelection(0);
        sp_any_other_scheme.setSelection(0);
        sp_farming.setSelection(0);
        sp_animal_husbandry.setSelection(0);
        sp_type_of_micro_enterprise.setSelection(0);

        et_health_card_no.setText("");
        et_lpg_number.setText("");
        et_pradhan_mantri_sahaj_details.setText("");
        et_ration_card_number.setText("");
        et_pmsby_scheme_details.setText("");
        et_pmjjby_scheme_details.setText("");
        et_pmayg_scheme_details.setText("");
        et_any_other_scheme_details.setText("");
        et_health_card_no.setText("");

        sp_farming_type.setSelection(0);
        sp_farming_type_of_support_required.setSelection(0);
        sp_cat_animal_husbandry.setSelection(0);
        sp_type_of_animal_husbandry.setSelection(0);
        sp_micro_type_of_support_required.setSelection(0);
        sp_cat_animal_husbandry_type_of_support_required.setSelection(0);

        // Focus goes to the count field, the first family input that validateEndtries checks.
        et_family_member_count.requestFocus();
    }

    /**
     * Builds the payload and posts it through the RestService overload that also takes a request
     * body. An empty payload, which prepareVillagePovertyDataString returns after an exception,
     * stops with an error alert and no request is sent.
     */
    private void callInsertVPRPService() {
        String postData = prepareVillagePovertyDataString();
        if (postData.equals("")) {
            Helper.AlertMsg(mActivity, getString(R.string.error_unable_to_process));
            return;
        }

        RestService service = new RestService(mActivity, new ResponseListener() {
            @Override
            public void onSuccess(int status, String result) {
                // A response containing "Success" is shown in an alert, and confirming it closes
                // the activity. Any other body is shown as an error, and the activity stays open
                // for a retry.
                if (result.contains("Success")) {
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
                    Helper.AlertMsg(mActivity, result);
                }
                Log.d(TAG, "Response :" + result);
            }

            @Override
            public void onError(int status, String result) {
                Log.d(TAG, "error :" + result);
                Helper.AlertMsg(mActivity, result);
            }
        }, 200, Constant.BIOMETRIC_URL, Constant.METHOD_InsertVillagePovertyReduction, Constant.METHOD_POST, postData, true,
                getResources().getString(R.string.please_wait));
        service.execute();
    }

    /**
     * Returns true when the entry can be stored. It checks VO, SHG and member, then one of two
     * rule sets: family-member fields when vprpMembersList has entries, or the full member form
     * otherwise. Checks run in order and the first failure shows its message and returns false, so
     * only one problem is reported at a time.
     */
    private boolean validateEndtries() {

        if (Helper.isViewEmptyOrZero(sp_vo)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.vo));
            return false;
        } else if (Helper.isViewEmptyOrZero(sp_shg)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.shg));
            return false;
        } else if (Helper.isViewEmptyOrZero(sp_member)) {
            Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.member_name));
            return false;
        } else if (vprpMembersList != null && vprpMembersList.size() > 0) { // enter added family member details
            // A blank or "0" count is rejected. Other values are not range-checked here, and
            // callInsertService later compares the count with the list size.
            if (Helper.getETValue(et_family_member_count).equals("") || Helper.getETValue(et_family_member_count).equals("0")) {
                Helper.setETError(et_family_member_count, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.enter_no_of_family_count));
                return false;
            } else if (Helper.getETValue(et_family_aadhar_id).equals("") || !Helper.validateAadharNumber(Helper.getETValue(et_family_aadhar_id))) {
                Helper.setETError(et_family_aadhar_id, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.family_member_aadhar_no));
                return false;
            } else if (!Helper.validateAadharNumber(Helper.getETValue(et_family_aadhar_id))) {
                Helper.setETError(et_family_aadhar_id, getResources().getString(R.string.enter_validate_aadhar_no));
                return false;
            } else if (Helper.getETValue(et_family_member_name).equals("")) {
                Helper.setETError(et_family_member_name, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.family_member_name));
                return false;
            }
            // Family-member pension rules: an answer is required, position 1 also needs the
            // pension ID text, and every real answer except position 2 needs a pension type.
            if (Helper.isViewEmptyOrZero(sp_eligible_pension)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.eligible_pension));
                return false;
            } else if (sp_eligible_pension.getSelectedItemPosition() == 1 && Helper.getETValue(tv_pension_id).equals("")) {
                Helper.setETError(tv_pension_id, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.pension_id));
                return false;
            } else if (sp_eligible_pension.getSelectedItemPosition() > 0 && sp_eligible_pension.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_if_eligible_pension)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.if_elibible_pension));
                return false;
            }
        } else {
            // Ward name and number are required only when either work spinner has a choice,
            // matching when onItemSelected shows them.
            if ((sp_name_of_mgnregs.getSelectedItemPosition() > 0 || sp_name_of_mgnregs_community.getSelectedItemPosition() > 0) && Helper.getETValue(et_ward_name).equals("")) {
                Helper.setETError(et_ward_name, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.ward_name));
                return false;
            } else if ((sp_name_of_mgnregs.getSelectedItemPosition() > 0 || sp_name_of_mgnregs_community.getSelectedItemPosition() > 0) && Helper.getETValue(et_ward_number).equals("")) {
                Helper.setETError(et_ward_number, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.ward_number));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_eligible_pension)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.eligible_pension));
                return false;
            } else if (sp_eligible_pension.getSelectedItemPosition() > 0 && sp_eligible_pension.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_if_eligible_pension)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.if_elibible_pension));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_sbm_status)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.sbm_status));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_health_card)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.health_card));
                return false;
            } else if (sp_health_card.getSelectedItemPosition() > 0 && sp_health_card.getSelectedItemPosition() != 3 && Helper.getETValue(et_health_card_no).equals("")) {
                Helper.setETError(et_health_card_no, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.health_card_no));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_ujjwala_scheme)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.ujjwala_scheme));
                return false;
            } else if (sp_ujjwala_scheme.getSelectedItemPosition() > 0 && sp_ujjwala_scheme.getSelectedItemPosition() == 1 && Helper.getETValue(et_lpg_number).equals("")) {
                Helper.setETError(et_lpg_number, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.lpg_number));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_pradhan_mantri_sahaj)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.pradhan_mantri_sahaj));
                return false;
            } else if (sp_pradhan_mantri_sahaj.getSelectedItemPosition() > 0 && sp_pradhan_mantri_sahaj.getSelectedItemPosition() == 1 && Helper.getETValue(et_pradhan_mantri_sahaj_details).equals("")) {
                Helper.setETError(et_pradhan_mantri_sahaj_details, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.details));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_ration_card)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.ration_card));
                return false;
            } else if ((sp_ration_card.getSelectedItemPosition() > 0) && (sp_ration_card.getSelectedItemPosition() == 1) && Helper.getETValue(et_ration_card_number).equals("")) {
                Helper.setETError(et_ration_card_number, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.ration_card_number));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_pmsby_scheme)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.pmsby_scheme));
                return false;
            } else if (sp_pmsby_scheme.getSelectedItemPosition() > 0 && sp_pmsby_scheme.getSelectedItemPosition() == 1 && Helper.getETValue(et_pmsby_scheme_details).equals("")) {
                Helper.setETError(et_pmsby_scheme_details, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.details));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_pmjjby_scheme)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.pmjjby_scheme));
                return false;
            } else if (sp_pmjjby_scheme.getSelectedItemPosition() > 0 && sp_pmjjby_scheme.getSelectedItemPosition() == 1 && Helper.getETValue(et_pmjjby_scheme_details).equals("")) {
                Helper.setETError(et_pmjjby_scheme_details, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.details));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_pmayg_scheme)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.pmayg_scheme));
                return false;
            } else if (sp_pmayg_scheme.getSelectedItemPosition() > 0 && sp_pmayg_scheme.getSelectedItemPosition() == 1 && Helper.getETValue(et_pmayg_scheme_details).equals("")) {
                Helper.setETError(et_pmayg_scheme_details, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.details));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_any_other_scheme)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.any_other_scheme));
                return false;
            } else if (sp_any_other_scheme.getSelectedItemPosition() > 0 && sp_any_other_scheme.getSelectedItemPosition() == 1 && Helper.getETValue(et_any_other_scheme_details).equals("")) {
                Helper.setETError(et_any_other_scheme_details, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.details));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_farming)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.farming));
                return false;
            } else if (sp_farming.getSelectedItemPosition() > 0 && sp_farming.getSelectedItemPosition() != 3 && Helper.isViewEmptyOrZero(sp_farming_type)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.farming_type));
                return false;
            } else if (sp_farming.getSelectedItemPosition() > 0 && sp_farming.getSelectedItemPosition() != 3 && Helper.isViewEmptyOrZero(sp_farming_type_of_support_required)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.type_of_support_required));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_animal_husbandry)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.animal_husbandry));
                return false;
            } else if (sp_animal_husbandry.getSelectedItemPosition() > 0 && sp_animal_husbandry.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_cat_animal_husbandry)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.cat_animal_husbandry));
                return false;
            } else if (sp_animal_husbandry.getSelectedItemPosition() > 0 && sp_animal_husbandry.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_cat_animal_husbandry_type_of_support_required)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.type_of_support_required));
                return false;
            } else if (Helper.isViewEmptyOrZero(sp_type_of_micro_enterprise)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.type_of_micro_enterprise));
                return false;
            } else if (sp_type_of_micro_enterprise.getSelectedItemPosition() > 0 && sp_type_of_micro_enterprise.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_micro_enterprise)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.micro_enterprise));
                return false;
            } else if (sp_type_of_micro_enterprise.getSelectedItemPosition() > 0 && sp_type_of_micro_enterprise.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_cat_micro_enterprise)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.cat_micro_enterprise));
                return false;
            } else if (sp_cat_micro_enterprise.getSelectedItemPosition() > 0 && sp_cat_micro_enterprise.getSelectedItemPosition() != 4 && Helper.isViewEmptyOrZero(sp_sub_cat_micro_enterprise)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.sub_cat_micro_enterprise));
                return false;
            } else if (sp_type_of_micro_enterprise.getSelectedItemPosition() > 0 && sp_type_of_micro_enterprise.getSelectedItemPosition() != 2 && Helper.isViewEmptyOrZero(sp_micro_type_of_support_required)) {
                Helper.displayDialog(mActivity, getResources().getString(R.string.please_enter) + " " + getResources().getString(R.string.type_of_support_required));
                return false;
            }
        }
        // Reached only when no earlier check failed.
        return true;
    }

    /**
     * Serializes the submission to a JSON string in one of two shapes. Entries in vprpMembersList
     * make entry 0 the root, carrying the declared count and a family flag, with the remaining
     * entries in lstVPRP_Members. With no entries the root is read from the form, with no member
     * array. Returns "" if any step throws.
     */
    private String prepareVillagePovertyDataString() {
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (vprpMembersList != null && vprpMembersList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < vprpMembersList.size(); i++) {
                    JSONObject jsonObject1 = vprpMembersList.get(i);
                    // The root is entry 0 itself, so these puts change the stored object. org.json
                    // put replaces existing keys, so a repeated build rewrites the keys instead of
                    // duplicating them.
                    if (i == 0) {
                        jsonObject1.put("FAMILY_MEMBER_COUNT", Helper.getETValue(et_family_member_count));
                        // Example: member alone gives IS_FAMILY_TYPE "No" with an empty
                        // lstVPRP_Members. Member plus two family members gives "Yes" and a
                        // two-element array.
                        if (vprpMembersList.size() == 1) {
                            jsonObject1.put("IS_FAMILY_TYPE", "No");
                        } else {
                            jsonObject1.put("IS_FAMILY_TYPE", "Yes");
                        }
                        jsonObject = jsonObject1;
                    } else {
                        jsonArray.put(jsonObject1);
                    }
                }
                jsonObject.put("lstVPRP_Members", jsonArray);
            } else {
                // Single-entry shape. IDs come from the master lists at spinner position minus
                // one, and free-text and yes/no style answers come straight from the widgets.
                jsonObject.put("VO_ID", voDetailsList.get(Helper.getSpinnerIndex(sp_vo) - 1).getMEMBER_ID());
                jsonObject.put("SHG_ID", shgDataList.get(Helper.getSpinnerIndex(sp_shg) - 1).getShgId());
                jsonObject.put("MEMBER_ID", memberDataList.get(Helper.getSpinnerIndex(sp_member) - 1).getMemberID());
                jsonObject.put("NAME_OF_HEAD_OF_HOUSEHOLD", tv_head_of_household.getText().toString());
                // A prompt selection sends "" instead of indexing the list, and the same guard is
                // used for every ID lookup below.
                if (Helper.getSpinnerIndex(sp_name_of_mgnregs) != 0) {
                    jsonObject.put("MGNREGS_WORK_ID", villageWorkList.get(Helper.getSpinnerIndex(sp_name_of_mgnregs) - 1).getWork_ID());
                } else {
                    jsonObject.put("MGNREGS_WORK_ID", "");
                }
                jsonObject.put("WORK_DETAILS", Helper.getETValue(et_details_of_work));
                jsonObject.put("WARD_NAME", Helper.getETValue(et_ward_name));
                jsonObject.put("WARD_NO", Helper.getETValue(et_ward_number));
                jsonObject.put("PENSION_ELIGIBLE", Helper.getSpinnerSelectedItem(sp_eligible_pension));
                if (Helper.getSpinnerIndex(sp_if_eligible_pension) != 0) {
                    jsonObject.put("PENSION_ID", villagePensionList.get(Helper.getSpinnerIndex(sp_if_eligible_pension) - 1).getPENSION_ID());
                } else {
                    jsonObject.put("PENSION_ID", "");
                }
                jsonObject.put("SBM_STATUS", Helper.getSpinnerSelectedItem(sp_sbm_status));
                jsonObject.put("HEALTH_CARD_TYPE", Helper.getSpinnerSelectedItem(sp_health_card));
                jsonObject.put("HEALTH_CARD_NO", Helper.getETValue(et_health_card_no));
                jsonObject.put("LPG_CONN_AVILABILITY", Helper.getSpinnerSelectedItem(sp_ujjwala_scheme));
                jsonObject.put("LPG_CONN_NO", Helper.getETValue(et_lpg_number));
                jsonObject.put("SAUBHAGYA_COVERED", Helper.getSpinnerSelectedItem(sp_pradhan_mantri_sahaj));
                jsonObject.put("SAUBHAGYA_DETAILS", Helper.getETValue(et_pradhan_mantri_sahaj_details));
                jsonObject.put("RATION_CARD_AVILABILITY", Helper.getSpinnerSelectedItem(sp_ration_card));
                jsonObject.put("RATION_CARD_NO", Helper.getETValue(et_ration_card_number));
                jsonObject.put("PMSBY_COVERED", Helper.getSpinnerSelectedItem(sp_pmsby_scheme));
                jsonObject.put("PMSBY_DETAILS", Helper.getETValue(et_pmsby_scheme_details));
                jsonObject.put("PMJJBY_COVERED", Helper.getSpinnerSelectedItem(sp_pmjjby_scheme));
                jsonObject.put("PMJJBY_DETAILS", Helper.getETValue(et_pmjjby_scheme_details));
                jsonObject.put("PMAY_G_COVERED", Helper.getSpinnerSelectedItem(sp_pmayg_scheme));
                jsonObject.put("PMAY_G_DETAILS", Helper.getETValue(et_pmayg_scheme_details));
                jsonObject.put("ANY_SCHEME_AVAILABLE", Helper.getSpinnerSelectedItem(sp_any_other_scheme));
                jsonObject.put("SCHEME_DETAILS", Helper.getETValue(et_any_other_scheme_details));
                jsonObject.put("FARMING_MODE", Helper.getSpinnerSelectedItem(sp_farming));
                jsonObject.put("FARMING_TYPE", Helper.getSpinnerSelectedItem(sp_farming_type));

                // The support spinner was filled from group "01" in list order, so getSupportList
                // rebuilds that filtered list. Example: with rows [01:A, 02:B, 01:C], position 2
                // reads index 1, C's Support_ID.
                String type_support_id = "01";
                ArrayList<VillageTypeSupportBean> tempSupportList = getSupportList(villageTypeSupportList, type_support_id);
                if (Helper.getSpinnerIndex(sp_farming_type_of_support_required) != 0) {
                    jsonObject.put("REQUIRED_SUPPORT_FARMING_ID", tempSupportList.get(Helper.getSpinnerIndex(sp_farming_type_of_support_required) - 1).getSupport_ID());
                } else {
                    jsonObject.put("REQUIRED_SUPPORT_FARMING_ID", "");
                }

                jsonObject.put("ANIMAL_HUSBANDARY_MODE", Helper.getSpinnerSelectedItem(sp_cat_animal_husbandry));

                type_support_id = "02";
                tempSupportList = getSupportList(villageTypeSupportList, type_support_id);
                if (Helper.getSpinnerIndex(sp_cat_animal_husbandry_type_of_support_required) != 0) {
                    jsonObject.put("REQUIRED_SUPPORT_ANIMAL_HUSBANDARY_ID", tempSupportList.get(Helper.getSpinnerIndex(sp_cat_animal_husbandry_type_of_support_required) - 1).getSupport_ID());
                } else {
                    jsonObject.put("REQUIRED_SUPPORT_ANIMAL_HUSBANDARY_ID", "");

                }
                jsonObject.put("MICRO_ENTERPRISE_MODE", Helper.getSpinnerSelectedItem(sp_micro_enterprise));
                jsonObject.put("MICRO_ENTERPRISE_CATEGORY", Helper.getSpinnerSelectedItem(sp_cat_micro_enterprise));

                // Starts from an empty list so a category outside positions 1 to 3 yields no
                // sub-category ID.
                tempSupportList = new ArrayList<>();
                if (Helper.getSpinnerIndex(sp_cat_micro_enterprise) == 1) {
                    type_support_id = "04";
                    tempSupportList = getSupportList(villageTypeSupportList, type_support_id);
                } else if (Helper.getSpinnerIndex(sp_cat_micro_enterprise) == 2) {
                    type_support_id = "05";
                    tempSupportList = getSupportList(villageTypeSupportList, type_support_id);

                } else if (Helper.getSpinnerIndex(sp_cat_micro_enterprise) == 3) {
                    type_support_id = "06";
                    tempSupportList = getSupportList(villageTypeSupportList, type_support_id);
                }
                // The size guard also covers a sub-category spinner still holding a list from an
                // earlier category choice when the current category maps to no group.
                if (Helper.getSpinnerIndex(sp_sub_cat_micro_enterprise) != 0) {
                    if (tempSupportList.size() > 0) {
                        jsonObject.put("MICRO_ENTERPRISE_SUB_CATEGORY_ID", tempSupportList.get(Helper.getSpinnerIndex(sp_sub_cat_micro_enterprise) - 1).getSupport_ID());
                    } else {
                        jsonObject.put("MICRO_ENTERPRISE_SUB_CATEGORY_ID", "");
                    }
                } else {
                    jsonObject.put("MICRO_ENTERPRISE_SUB_CATEGORY_ID", "");
                }

                type_support_id = "03";
                tempSupportList = getSupportList(villageTypeSupportList, type_support_id);
                if (Helper.getSpinnerIndex(sp_micro_type_of_support_required) != 0) {
                    jsonObject.put("REQUIRED_SUPPORT_MICRO_ENTERPRISE_ID", tempSupportList.get(Helper.getSpinnerIndex(sp_micro_type_of_support_required) - 1).getSupport_ID());
                } else {
                    jsonObject.put("REQUIRED_SUPPORT_MICRO_ENTERPRISE_ID", "");
                }
                if (Helper.getSpinnerIndex(sp_name_of_mgnregs_community) != 0) {
                    jsonObject.put("COMMUNITY_WORK_ID", villageWorkList.get(Helper.getSpinnerIndex(sp_name_of_mgnregs_community) - 1).getWork_ID());
                } else {
                    jsonObject.put("COMMUNITY_WORK_ID", "");
                }
                jsonObject.put("COMMUNITY_WORK_DETAILS", Helper.getETValue(et_details_of_work_community));
                jsonObject.put("MGNREGS_JOB_CARD_ID", tv_mgnregs_jobcard_id.getText().toString());
                jsonObject.put("MEMBER_PENSION_ID", tv_pension_id.getText().toString());
                jsonObject.put("RATION_CARD_ID", "");
                jsonObject.put("ANIMAL_HUSBANDARY", Helper.getSpinnerSelectedItem(sp_animal_husbandry));
                jsonObject.put("TYPE_OF_ANIMAL_HUSBANDARY", Helper.getSpinnerSelectedItem(sp_type_of_animal_husbandry));
                jsonObject.put("MICRO_ENTERPRISE", Helper.getSpinnerSelectedItem(sp_type_of_micro_enterprise));
                // Single-entry submissions always declare no family: flag "No" and count "0".
                jsonObject.put("IS_FAMILY_TYPE", "No");
                jsonObject.put("FAMILY_MEMBER_COUNT", "0");
            }
            postData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "" signals failure to callInsertVPRPService. Inside AddFamilyMemberToList it makes the
        // JSONObject constructor throw, and no entry is added.
        return postData;
    }

    /**
     * Returns the full rows of one support group in list order, the same filter and order
     * getSupportNamesNames uses to build the spinner labels, so spinner position minus one indexes
     * this result.
     */
    private ArrayList<VillageTypeSupportBean> getSupportList(ArrayList<VillageTypeSupportBean> villageTypeSupportList, String type_support_id) {
        ArrayList<VillageTypeSupportBean> tempList = new ArrayList<>();
        for (VillageTypeSupportBean typeSupportBean : villageTypeSupportList) {
            if (typeSupportBean.getType_Support_ID().equals(type_support_id)) {
                tempList.add(typeSupportBean);
            }
        }

        return tempList;
    }

    /**
     * Back asks for confirmation and closes only on confirm. Cancel keeps the form and any stored
     * family entries.
     */
    @Override
    public void onBackPressed() {
        Helper.displayConfirmationAlert(mActivity, getResources().getString(R.string.are_you_sure_to_go_back), new Helper.IL() {
            @Override
            public void onSuccess() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

}
