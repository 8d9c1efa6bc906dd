/*
 * Builds a survey form under the R.string.ysr_cheyutha title, with a header taken from the
 * application's user details and yes/no radio groups that show or hide follow-up sections. Each of
 * six listeners sets the visibility of one or two LinearLayouts from the checked id alone. No
 * state passes between listeners, so each section depends only on the latest answer in its own
 * group. The views are found once in initialiseViews, which runs after setContentView because
 * findViewById searches the inflated layout.
 */
package com.tcs.serp.rrcapp.activity.voa_role;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.BaseActivity;
import com.tcs.serp.rrcapp.R;
import com.tcs.serp.rrcapp.RRCApplication;
import com.tcs.serp.rrcapp.model.UserDetailsBean;

public class CheyuthaLivelihoodActivity extends BaseActivity {

    private String TAG = CheyuthaLivelihoodActivity.class.getCanonicalName();

    private CheyuthaLivelihoodActivity mActivity;

    private UserDetailsBean userDetails;

    private TextView tvDistrict, tvMandal, tvRole, tvName;

    /**
     * These are the sections that the radio listeners show or hide; until the user picks an
     * answer, the layout's own visibility settings decide what is shown.
     */
    private LinearLayout lyt_interest_in_kiranashop, lyt_have_kiranashop, lyt_loan_repayment_history,
            lyt_new_retailer, lyt_shop_size_new_retailer, lyt_financial_support_required,
            lyt_common_questions, lyt_bank_details;

    /**
     * Yes/no questions; a change in a group's checked id drives the section that its listener
     * controls.
     */
    private RadioGroup radio_group_interested_in_kiranashop, radio_group_do_you_have_kiranashop, radio_group_any_loan_taken,
            radio_group_shop_identified, radio_group_financial_support,
            radio_group_loan_app_business_dev, radio_group_map_with_bank,
            radio_group_submission_loan_to_bank, radio_group_creation_od_acc;

    private RadioButton yes_button_interested_in_kiranashop, no_button_interested_in_kiranashop,
            yes_button_do_you_have_kiranashop, no_button_do_you_have_kiranashop,
            yes_button_any_loan_taken, no_button_any_loan_taken,
            yes_button_shop_identified, no_button_shop_identified,
            yes_button_financial_support, no_button_financial_support,
            yes_button_loan_app_business_dev, no_button_loan_app_business_dev,
            yes_button_map_with_bank, no_button_map_with_bank,
            yes_button_submission_loan_to_bank, no_button_submission_loan_to_bank,
            yes_button_creation_od_acc, no_button_creation_od_acc;

    private Spinner sp_financial_institutions, sp_tie_up_company, sp_retails_required, sp_loan_repayment_history,
            sp_shop_status, sp_bank_name, sp_branch_name, sp_beneficiery_name, sp_sharing_od_to_comp, sp_panchayath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cheyutha_livelihood);
        mActivity = this;
        initialiseViews();
    }

    private void initialiseViews() {
        // The title text comes from a string resource and is put into the layout's title view
        // through BaseActivity's setTitle; the header is filled before the radio groups are looked
        // up.
        setTitle((TextView) findViewById(R.id.title), getResources().getString(R.string.ysr_cheyutha));

        setHeaderValues();

        // These lookups must come before the setOnCheckedChangeListener calls below, which
        // dereference the same fields.
        radio_group_interested_in_kiranashop = (RadioGroup) findViewById(R.id.radio_group_interested_in_kiranashop);
        radio_group_do_you_have_kiranashop = (RadioGroup) findViewById(R.id.radio_group_do_you_have_kiranashop);
        radio_group_any_loan_taken = (RadioGroup) findViewById(R.id.radio_group_any_loan_taken);
        radio_group_shop_identified = (RadioGroup) findViewById(R.id.radio_group_shop_identified);
        radio_group_financial_support = (RadioGroup) findViewById(R.id.radio_group_financial_support);
        radio_group_loan_app_business_dev = (RadioGroup) findViewById(R.id.radio_group_loan_app_business_dev);
        radio_group_map_with_bank = (RadioGroup) findViewById(R.id.radio_group_map_with_bank);
        radio_group_submission_loan_to_bank = (RadioGroup) findViewById(R.id.radio_group_submission_loan_to_bank);
        radio_group_creation_od_acc = (RadioGroup) findViewById(R.id.radio_group_creation_od_acc);

        lyt_interest_in_kiranashop = (LinearLayout) findViewById(R.id.lyt_interest_in_kiranashop);
        lyt_have_kiranashop = (LinearLayout) findViewById(R.id.lyt_have_kiranashop);
        lyt_loan_repayment_history = (LinearLayout) findViewById(R.id.lyt_loan_repayment_history);
        lyt_new_retailer = (LinearLayout) findViewById(R.id.lyt_new_retailer);
        lyt_shop_size_new_retailer = (LinearLayout) findViewById(R.id.lyt_shop_size_new_retailer);
        lyt_financial_support_required = (LinearLayout) findViewById(R.id.lyt_financial_support_required);
        lyt_common_questions = (LinearLayout) findViewById(R.id.lyt_common_questions);
        lyt_bank_details = (LinearLayout) findViewById(R.id.lyt_bank_details);

        // Only the yes button's id shows the section; any other id, including the -1 that
        // RadioGroup reports when its check is cleared, hides it.
        radio_group_interested_in_kiranashop.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_interested_in_kiranashop) {
                    lyt_interest_in_kiranashop.setVisibility(View.VISIBLE);
                } else {
                    lyt_interest_in_kiranashop.setVisibility(View.GONE);
                }
            }
        });
        // The two sections are exclusive: yes shows the existing-shop section and hides the
        // new-retailer one, and no or a cleared check does the reverse, so exactly one of them is
        // visible after any change in this group.
        radio_group_do_you_have_kiranashop.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_do_you_have_kiranashop) {
                    lyt_have_kiranashop.setVisibility(View.VISIBLE);
                    lyt_new_retailer.setVisibility(View.GONE);
                } else {
                    lyt_have_kiranashop.setVisibility(View.GONE);
                    lyt_new_retailer.setVisibility(View.VISIBLE);
                }
            }
        });
        // The repayment history section is visible only while the loan-taken answer is yes.
        radio_group_any_loan_taken.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_any_loan_taken) {
                    lyt_loan_repayment_history.setVisibility(View.VISIBLE);
                } else {
                    lyt_loan_repayment_history.setVisibility(View.GONE);
                }
            }
        });
        // The shop size section follows only the shop-identified answer; this listener does not
        // look at the have-shop answer that toggles the new-retailer section.
        radio_group_shop_identified.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_shop_identified) {
                    lyt_shop_size_new_retailer.setVisibility(View.VISIBLE);
                } else {
                    lyt_shop_size_new_retailer.setVisibility(View.GONE);
                }
            }
        });
        // The financial-support details follow the same rule: yes shows the section, anything else
        // hides it.
        radio_group_financial_support.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_financial_support) {
                    lyt_financial_support_required.setVisibility(View.VISIBLE);
                } else {
                    lyt_financial_support_required.setVisibility(View.GONE);
                }
            }
        });
        // Bank details appear only while the creation_od_acc answer is yes.
        radio_group_creation_od_acc.setOnCheckedChangeListener(new RadioGroup.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yes_button_creation_od_acc) {
                    lyt_bank_details.setVisibility(View.VISIBLE);
                } else {
                    lyt_bank_details.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * District, mandal and name come from the application's user details, but the role line is the
     * fixed text "APM" rather than the user's role; nothing is set when the details are null.
     */
    private void setHeaderValues() {

        tvDistrict = (TextView) findViewById(R.id.district_tv);
        tvMandal = (TextView) findViewById(R.id.mandal_tv);
        tvRole = (TextView) findViewById(R.id.role_tv);
        tvName = (TextView) findViewById(R.id.name_tv);

        RRCApplication app =
                ((RRCApplication) getApplication());
        userDetails = app.getmUserDetailsBean();

        if (userDetails != null) {
            tvDistrict.setText(userDetails.getDistrict_Name());
            tvMandal.setText(userDetails.getMandal_name());
            tvRole.setText("APM");
            tvName.setText(userDetails.getMNC_NAME());
        }
    }


}
