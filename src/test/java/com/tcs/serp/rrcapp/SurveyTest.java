/*
 * Robolectric tests of the survey screens reached after a VOA login: the survey menu, Arogya
 * Sethu, Disha, Promoting NREGS, the Village Poverty Reduction Plan, PMJJBY and PMSBY scheme entry
 * with per-branch counts, YSR Cheyutha and the Cheyutha livelihood questionnaire. Script constants
 * build shared prefixes, and tests append steps to them. Results are read through field errors,
 * dialogs, toasts, view visibility and the screen dump. Some tests also fetch the submitted
 * records from server.Seed to check the stored values. Saved members drop out of the member
 * spinners on the next visit, which several tests check by reopening the form.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import server.Seed;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    /**
     * This logs the first-role number in with PIN 1234 and ends on the home screen.
     */
    private static final String LOGIN = "wait 3000; pick sp_role 1; type username_l1 9876543210; tap btn_getotp; press OK;"
            + " type et_password 1234; tap Login";
    /**
     * This opens Arogya Sethu and selects the first VO, SHG and member, leaving every member field
     * empty.
     */
    private static final String AROGYA = LOGIN + "; tap Surveys; tap Arogya Sethu Survey; pick sp_vo 1; pick sp_shg 1; pick sp_member 1";
    /**
     * The script begins with a separator so it can be appended directly after another step. It
     * adds one family member with phone 0 and no smartphone, and the test below shows that phone 0
     * is accepted for a family member.
     */
    private static final String FAMILY = "; type et_member_name Ravi; type et_phone_no 0; check no_button_smartphone; tap btn_add";
    /**
     * Every scheme spinner is answered for the second member, then the add-family-member button is
     * tapped before any family count or Aadhaar is entered.
     */
    private static final String VPRP = LOGIN + "; tap Surveys; tap Village Poverty Reduction Plan; pick sp_vo 1; pick sp_shg 1; pick sp_member 2;"
            + " pick sp_eligible_pension 2; pick sp_sbm_status 1; pick sp_health_card 3; pick sp_ujjwala_scheme 2; pick sp_pradhan_mantri_sahaj 2;"
            + " pick sp_ration_card 2; pick sp_pmsby_scheme 2; pick sp_pmjjby_scheme 2; pick sp_pmayg_scheme 2; pick sp_any_other_scheme 2;"
            + " pick sp_farming 3; pick sp_animal_husbandry 2; pick sp_type_of_micro_enterprise 2; tap btn_add_family_member";
    /**
     * Both schemes are selected, both premiums are marked paid, each policy date is chosen in a
     * picker confirmed with OK, and a photo is captured per scheme. Bank, branch and account
     * fields are left for the test.
     */
    private static final String SCHEME = LOGIN + "; tap PMJJBY Scheme; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; check rb_both;"
            + " check cb_pmjjby_paid; check cb_pmsby_paid; type et_pmjjby_policy_no JJ-1001; tap et_pmjjby_policy_date; press OK;"
            + " tap iv_pmjjby_photo; type et_pmsby_policy_no SB-2002; tap et_pmsby_policy_date; press OK; tap iv_pmsby_photo";
    /**
     * One livelihood and a single activity of 5000 are added. This suffix needs the member already
     * chosen.
     */
    private static final String CHEYUTHA = "; pick sp_present_livelihood 1; pick sp_activity 1; type et_amount 5000; tap Add";
    private final Phone p = Phone.boot();

    private String error(String id) {
        // String.valueOf turns a missing error into the text null, so the comparison never throws.
        return String.valueOf(((TextView) p.view(id)).getError());
    }

    private boolean shown(String id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
        return p.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void surveyMenuOpensTheSurveys() {
        p.run(LOGIN + "; tap Surveys");
        assertEquals("MainHomeActivity", p.activity().getClass().getSimpleName());
        p.run("tap Disha App Survey");
        // Each survey sets its own title, and back returns to the list for the next one.
        assertEquals("Disha App Survey", p.text("title"));
        assertEquals("Number of Women Family Members", p.text("tv_no_of_family_members"));
        p.run("back; tap Promoting NREGS");
        assertEquals("Promoting NREGS", p.text("title"));
    }

    @Test
    public void arogyaSethuSurveyForAMemberAndFamily() {
        p.run(AROGYA + "; tap btn_submit");
        // Submitting with the member phone empty flags that field.
        assertEquals("Please enter valid member phone number", error("et_phone_no_member"));
        p.run("type et_phone_no_member 9876500001; type et_no_of_family_members 1; check yes_button_member_smart_phone;"
                + " check yes_button_member" + FAMILY);
        // Row 1 is the member and row 2 the family member, whose installed column reads N.
        assertEquals("Lakshmi Devi", p.text("tv_member_name#1"));
        assertEquals("Ravi N", p.text("tv_member_name#2") + " " + p.text("tv_installed#2"));
        // The press OK answers the confirmation, so the dialog left up is the success message.
        p.run("tap btn_submit; press OK");
        assertEquals("Arogya Sethu survey details saved Successfully", p.dialog());
        p.run("press OK; back; tap Marketing; tap Arogya Sethu Survey; pick sp_vo 1; pick sp_shg 1");
        // Opened this time from the Marketing tile, the SHG offers only the member not yet
        // surveyed.
        assertTrue(p.screen().contains("title: Arogya Sethu Survey") && p.screen().contains("sp_member: Select  (0 Select, 1 Ramanamma)"));
        // A family count of 0 lets the member submit without adding any family rows.
        p.run("pick sp_member 1; type et_phone_no_member 9876500002; type et_no_of_family_members 0; check no_button_member_smart_phone; tap btn_submit; press OK");
        assertEquals("Arogya Sethu survey details saved Successfully", p.dialog());
    }

    @Test
    public void dishaSurveyForAMemberWithoutFamily() {
        p.run(LOGIN + "; tap Surveys; tap Disha App Survey; pick sp_vo 2; pick sp_shg 2; pick sp_member 1;"
                + " type et_phone_no_member 9876500002; type et_no_of_family_members 0; tap btn_submit");
        // Leaving the smartphone question unanswered blocks the submit with a dialog.
        assertEquals("Please answer all survey questions", p.dialog());
        p.run("press OK; check no_button_member_smart_phone; tap btn_submit; press OK");
        assertEquals("Disha App survey details saved Successfully", p.dialog());
        p.run("press OK; tap Disha App Survey; pick sp_vo 2; pick sp_shg 2");
        // On reopening, the surveyed member is gone from the spinner, leaving one entry.
        assertTrue(p.screen().contains("(0 Select, 1 Nagamani)"));
    }

    @Test
    public void arogyaFamilyCountAndPhoneRules() {
        p.run(AROGYA + "; type et_phone_no_member 9876500001; type et_no_of_family_members 2; check no_button_member_smart_phone;"
                + " type et_member_name Ravi; type et_phone_no 9876500011; check no_button_smartphone; tap btn_add;"
                + " type et_member_name Sita; type et_phone_no 9876500011; check no_button_smartphone; tap btn_add");
        // The second family member reuses the first one's phone, so it is refused.
        assertEquals("Mobile number already exists", p.dialog());
        p.run("press OK; tap btn_submit");
        // Only one of the two declared family members was added, so the counts do not match.
        assertEquals("Number of family members added does not match the count entered", p.dialog());
        // Sita is re-added with phone 0, filling the count of two. FAMILY then tries a third
        // member and is refused.
        p.run("press OK; type et_phone_no 0; tap btn_add" + FAMILY);
        assertEquals("All family members are already added", p.dialog());
        assertEquals("Sita", p.text("tv_member_name#3"));
    }

    @Test
    public void promotingNregsForTwoMembers() {
        p.run(LOGIN + "; tap Surveys; tap Promoting NREGS; pick sp_vo 1; pick sp_shg 1; pick sp_member 1");
        // The job card number is shown masked except for its last digits.
        assertEquals("***********0101", p.text("et_job_card_no"));
        p.run("tap btn_submit");
        assertEquals("Please add at least one member", p.dialog());
        p.run("press OK; pick sp_reasons 1; pick sp_activity 1; pick sp_sub_activity 2; type et_units 10; tap btn_add");
        // A row cannot be added without a last working date, which the picker then fills when OK
        // is pressed.
        assertEquals("Please enter last working date", p.dialog());
        p.run("press OK; tap et_last_working_date; press OK; check yes_radiobutton_nregs_works; tap btn_add; pick sp_member 2");
        // After member 2 is picked, the reasons spinner offers two options.
        assertTrue(p.screen().contains("(0 Select, 1 Interested in MGNREGS work, 2 Returned to the village)"));
        p.run("pick sp_reasons 2; check yes_radiobutton; pick sp_activity 2; pick sp_sub_activity 1; type et_units 5; tap btn_add; pick sp_member 1");
        // A member already in the list cannot be picked again.
        assertEquals("Please select a different member", p.dialog());
        // Row 2 shows the second member, with units 5 in the tv_installed column.
        assertEquals("Ramanamma 5", p.text("tv_member_name#2") + " " + p.text("tv_installed#2"));
        p.run("press OK; tap btn_submit; press OK");
        assertEquals("Details submitted successfully", p.dialog());
        p.run("press OK; tap Promoting NREGS; pick sp_vo 1; pick sp_shg 1");
        // After both members are submitted, the SHG has none left to offer.
        assertEquals("No members found for this SHG", p.dialog());
    }

    @Test
    public void villagePovertyPlanForAMemberAndFamily() {
        p.run(VPRP + "; type et_family_member_count 1; type et_family_aadhar_id 234567890125; tap btn_add_family_member");
        // The first Aadhaar number is rejected on its field, and the next one is accepted.
        assertEquals("Please enter Family Member Aadhaar Number", error("et_family_aadhar_id"));
        p.run("type et_family_aadhar_id 234567890124; type et_family_member_name Ramaiah; pick sp_eligible_pension 2; tap btn_add_family_member");
        // The member's row is labelled Self and the added row Family Member.
        assertEquals("Self Family Member", p.text("tv_phone_no#1") + " " + p.text("tv_phone_no#2"));
        p.run("tap btn_submit; press OK");
        assertEquals("VPRP details of Ramanamma's household saved Successfully", p.dialog());
        JSONObject plan = Seed.first("vprp_plans", "MEMBER_ID", "M0002");
        // The stored plan keeps the chosen spinner texts. SBM option 1 is saved as Toilet
        // available and farming option 3 as Not Applicable.
        assertEquals("Toilet available Not Applicable", plan.optString("SBM_STATUS") + " " + plan.optString("FARMING_MODE"));
        p.run("press OK; tap Village Poverty Reduction Plan; pick sp_vo 1; pick sp_shg 1; pick sp_member 1");
        assertTrue(p.screen().contains("(0 Select, 1 Lakshmi Devi)"));
        // The remaining member's pension id and job card id are filled from the master data.
        assertEquals("PEN1001 141200101000101", p.text("tv_pension_id") + " " + p.text("tv_mgnregs_jobcard_id"));
    }

    @Test
    public void pmjjbyPmsbySchemeDetailsWithAccountCheck() {
        p.run(SCHEME + "; pick sp_member_banks 1; pick sp_member_branchs 1");
        // Choosing bank and branch shows the masked Aadhaar and the branch IFSC.
        assertEquals("XXXXXXXX0026 SBIN0000801", p.text("tv_aadhar_no") + " " + p.text("tv_ifsc_code"));
        p.run("type tv_member_account_no 12345; tap Submit");
        // An account number not found in the chosen bank gives a toast and nothing is saved.
        assertEquals("Account number 12345 not found in bank SBI", p.toast());
        p.run("type tv_member_account_no 30011223341; tap Submit");
        assertEquals("Scheme details of Ramanamma saved Successfully", p.dialog());
        p.run("press OK; back; tap PMJJBY & PMSBY Entry; pick sp_vo 1");
        // Afterwards, the entry screen for VO 1 reads 2, 3 and 2 as the PMJJBY, PMSBY and both
        // eligible counts.
        assertEquals("2 3 2", p.text("et_pmjjby_eligible") + " " + p.text("et_pmsby_eligible") + " " + p.text("et_both_eligible"));
    }

    @Test
    public void pmjjbySchemeNeedsThePremiumPaid() {
        p.run(LOGIN + "; tap PMJJBY Scheme; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; tap Submit");
        // The checks run in order: scheme choice, then the premium checkbox, then the policy date.
        assertEquals("Please select the scheme", p.dialog());
        p.run("press OK; check rb_pmsby_scheme; tap Submit");
        assertEquals("Please select the premium paid checkbox", p.dialog());
        p.run("press OK; check cb_pmsby_paid; type et_pmsby_policy_no SB-1; tap Submit");
        assertEquals("Please enter PMSBY policy date", error("et_pmsby_policy_date"));
    }

    @Test
    public void pmjjbyPmsbyCountsPerBankBranch() {
        p.run(LOGIN + "; tap PMJJBY & PMSBY Entry; pick sp_vo 1; pick sp_bank_name 2; pick sp_branch_name 2");
        // The eligible count, the received count 0 and the IFSC come from the chosen branch.
        assertEquals("3 0 APGV0002345", p.text("et_pmjjby_eligible") + " " + p.text("et_pmjjby_received") + " " + p.text("tv_ifsc_code"));
        p.run("type et_pmjjby_received 4; tap Submit");
        // With received filled in but submitted empty, the submitted field is flagged.
        assertEquals("Please enter PMJJBY (18-50 years)", error("et_pmjjby_submitted"));
        p.run("type et_pmjjby_submitted 3; type et_pmsby_submitted 2; type et_both_submitted 1; tap Submit");
        assertEquals("PMJJBY/PMSBY counts of Sri Lakshmi VO inserted Successfully", p.dialog());
        p.run("press OK");
        // After saving, the submit button is hidden.
        assertTrue(!shown("btn_submit"));
        p.run("pick sp_vo 1");
        // Reselecting VO 1 reloads the saved received count of 4.
        assertEquals("4", p.text("et_pmjjby_received"));
    }

    @Test
    public void ysrCheyuthaForAnShgMemberAndAnAadhaarSearch() {
        // The activity is started directly. Picking SHG type 1 and member 2 fills the masked
        // Aadhaar and the village.
        p.run(LOGIN + "; start YSRCheyuthaActivity; pick sp_shg_type 1; pick sp_vo 1; pick sp_shg 1; pick sp_member 2");
        assertEquals("********0026 Kolakaluru-1", p.text("tv_aadhar") + " " + p.text("tv_village"));
        p.run("pick sp_present_livelihood 1; tap Submit");
        // The checks run in order: at least one activity, then a captured photo.
        assertEquals("Please add at least one activity", p.dialog());
        p.run("press OK; pick sp_activity 1; type et_amount 5000; tap Add; pick sp_activity 2; type et_amount 3000; tap Add; tap Submit");
        assertEquals("Please capture photo", p.dialog());
        // Tapping the photo view captures the photo that lets the submit through.
        p.run("press OK; tap iv_member_photo; tap Submit");
        assertEquals("YSR Cheyutha details of Ramanamma saved successfully", p.dialog());
        JSONObject sent = Seed.first("cheyutha_records", "APP_ID", "APP0002");
        JSONArray amounts = sent.optJSONArray("lstYSR_Cheyutha_Details");
        // The stored total 8000 is 5000 + 3000, and the activity amounts are kept in the order
        // they were added.
        assertEquals("8000 5000 3000", sent.optString("TOTAL_ACTIVITY_AMT") + " " + amounts.optJSONObject(0).optString("ACTIVITY_AMT")
                + " " + amounts.optJSONObject(1).optString("ACTIVITY_AMT"));
        p.run("press OK; pick sp_shg 1");
        // The saved member is gone from the SHG, which leaves one member.
        assertTrue(p.screen().contains("(0 Select, 1 Lakshmi Devi)"));
        // SHG type 2 switches the form to an Aadhaar search, and an empty search flags its field.
        p.run("pick sp_shg_type 2; tap Search");
        assertEquals("Please enter Aadhaar number", error("et_search_aadhar"));
        p.run("type et_search_aadhar 999999990019; tap Search");
        // An Aadhaar number matching no member gives a dialog.
        assertEquals("No member found", p.dialog());
        // The found member goes through the same activity and photo steps before saving.
        p.run("press OK; type et_search_aadhar 234567890124; tap Search" + CHEYUTHA + "; tap iv_member_photo; tap Submit");
        assertEquals("YSR Cheyutha details of Yesamma saved successfully", p.dialog());
    }

    @Test
    public void cheyuthaQuestionnaireSectionsFollowTheAnswers() {
        p.run(LOGIN + "; start CheyuthaLivelihoodActivity");
        // The header on this screen reads APM.
        assertEquals("APM", p.text("role_tv"));
        // The interest section starts hidden.
        assertTrue(!shown("lyt_interest_in_kiranashop"));
        p.run("check yes_button_interested_in_kiranashop; check yes_button_do_you_have_kiranashop; check yes_button_any_loan_taken");
        // Saying yes to having a shop shows the existing-shop and loan sections and keeps the
        // new-retailer section hidden.
        assertTrue(shown("lyt_have_kiranashop") && shown("lyt_loan_repayment_history") && !shown("lyt_new_retailer"));
        p.run("check no_button_do_you_have_kiranashop; check yes_button_shop_identified; check yes_button_financial_support;"
                + " check yes_button_creation_od_acc");
        // Switching to not having a shop swaps in the new-retailer sections, and the yes answers
        // below open the financial support and bank sections.
        assertTrue(shown("lyt_new_retailer") && shown("lyt_shop_size_new_retailer") && !shown("lyt_have_kiranashop"));
        assertTrue(shown("lyt_financial_support_required") && shown("lyt_bank_details"));
        p.run("check no_button_creation_od_acc; check no_button_interested_in_kiranashop");
        // Answering no hides the bank details and the interest section again.
        assertTrue(!shown("lyt_bank_details") && !shown("lyt_interest_in_kiranashop"));
    }
}
