/*
 * Scripts the role 2 login through the Phone runner and exercises each module on the CC dashboard:
 * Aasara member verification with bank, absent-member and nominee cases, activity changes,
 * migrated members found by Aadhaar, the location gate, Aasara payment confirmation, SHG account
 * verification, the monthly livelihood survey and the entrepreneur monthly visit. Small helpers
 * read trimmed text, spinner selections, field errors and the current activity name straight from
 * the views, so expectations compare against what the screen shows. Many tests save a member and
 * then reselect it to prove the save is read back.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class CcTest {
    /**
     * Ends with a bare tap so each test appends the dashboard button id to open its module within
     * the same script.
     */
    private static final String LOGIN = "wait 3000; pick sp_role 2; type username_l1 CC0101; type et_cc_password cc@123; tap btn_getotp; tap ";
    /**
     * Captures a fingerprint through one device and closes the result dialog; reused wherever a
     * flow needs biometric.
     */
    private static final String FINGER = "tap iv_fingerprint; tap starttek_device; press OK";
    private static final String SAVED = "Member Details Saved Successfully";
    private final Phone p = Phone.boot();

    /**
     * Trims the text so leading or trailing spaces in a layout don't break comparisons.
     */
    private String text(String id) {
        TextView v = p.view(id);
        return v.getText().toString().trim();
    }

    private String picked(String id) {
        return ((Spinner) p.view(id)).getSelectedItem().toString();
    }

    /**
     * Reads the inline error set on a field; TextView.getError returns null when none is set, so a
     * missing error fails the test with a NullPointerException rather than a mismatch.
     */
    private String error(String id) {
        return ((TextView) p.view(id)).getError().toString().trim();
    }

    /**
     * Simple class name of the activity currently shown, compared against the screen names below.
     */
    private String screen() {
        return p.activity().getClass().getSimpleName();
    }

    @Test
    public void dashboardOpensEachModule() {
        p.run(LOGIN + "btn_aasara_aadhar");
        assertEquals("Aasara Member Biometric by Aadhaar", text("title"));
        String[] buttons = {"btn_aasara_member", "btn_aasara_payment", "btn_shg_account", "btn_livelihood", "btn_enterpreneur"};
        String[] screens = {"AasaraMemberBiometricActivity", "AasaraPaymentConfirmationActivity", "SHGAccountVerificationActivity",
                "LivelihoodCheyuthaActivity", "BankLinkageEnterpreneurActivity"};
        // The two arrays are parallel: button i must open screens[i], and each pass starts with
        // back to return to the dashboard.
        for (int i = 0; i < buttons.length; i++) {
            p.run("back; tap " + buttons[i]);
            assertEquals(screens[i], screen());
        }
        // The first back leaves the last module and the second only warns, so the dashboard stays
        // usable for the tap that follows.
        p.run("back; back");
        assertEquals("Press Back again to Exit", p.toast().trim());
        p.run("tap btn_abhaya_hastam");
        assertEquals("AbhayaHastamActivity", screen());
    }

    @Test
    public void aasaraMemberPresentWithBankCheck() {
        p.run(LOGIN + "btn_aasara_member; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_aadhar_yes; check rb_member_yes; tap btn_submit");
        assertEquals("Please accept the consent", p.dialog());
        // Typing with no value leaves the account field empty, so the empty-account error is the
        // one raised.
        p.run("press OK; check cb_biometric_consent_message; " + FINGER + "; check rbbankCorrectNo; type tv_member_account_no ;"
                + " tap iv_nominee_passbook; pick sp_activity 1; pick sp_sub_activity 2; tap btn_submit");
        assertEquals("Please enter Account Number", error("tv_member_account_no"));
        p.run("type tv_member_account_no 91002003004; tap btn_submit");
        // This account already belongs to another member, so it is refused at the field.
        assertEquals("Account number already mapped to another member", error("tv_member_account_no"));
        p.run("type tv_member_account_no 30011223349; tap btn_submit");
        assertEquals(SAVED, p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 1");
        // Reselecting the member shows the saved account and the activity and sub-activity picked
        // at positions 1 and 2.
        assertEquals("30011223349 Dairy Fodder", text("tv_account_no_activity") + " " + picked("sp_activity_activity") + " " + picked("sp_sub_activity_activity"));
    }

    @Test
    public void aasaraMemberAbsentAttestedByAnotherMember() {
        p.run(LOGIN + "btn_aasara_member; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_aadhar_yes; check rb_member_no; tap btn_submit");
        assertEquals("Please select a value", p.toast());
        p.run("pick sp_reasons 1");
        // Picking reason 1 fills in an attesting member, shown by name.
        assertEquals("Lakshmi Devi", text("tv_shg_leader_name"));
        // Answering no to the suggested attester and picking member 2 replaces the name and
        // Aadhaar shown.
        p.run("check rb_member_leader_no; pick sp_member_leader 2; check cb_biometric_consent_message; " + FINGER + "; tap btn_submit");
        assertEquals("Ramanamma 999999990026", text("tv_shg_leader_name") + " " + text("tv_shg_leader_aadhar"));
        assertEquals(SAVED, p.dialog());
        // The second SHG's member saves without an attester being chosen explicitly.
        p.run("press OK; pick sp_shg 2; pick sp_member 1; check rb_aadhar_yes; check rb_member_no; pick sp_reasons 1; check cb_biometric_consent_message; " + FINGER + "; tap btn_submit");
        assertEquals(SAVED, p.dialog());
    }

    @Test
    public void aasaraNomineeWithBankAccountPassbookAndFingerprint() {
        p.run(LOGIN + "btn_aasara_member; pick sp_vo 2; pick sp_shg 1; pick sp_member 2; check rb_aadhar_yes; check rb_member_no; pick sp_reasons 2;"
                + " type tv_nominee_name Ravi Kumar; type tv_nominee_phone_no 9123456780; type tv_nominee_aadhar 12345; pick sp_member_banks 2;"
                + " pick sp_member_branchs 2; type tv_member_account_no 91002009999; check cb_biometric_consent_message; tap iv_fingerprint; tap irish_device");
        assertEquals("Iris matched successfully", p.dialog());
        p.run("press OK; tap btn_submit");
        // The photo is checked before the nominee Aadhaar: the five-digit value typed earlier is
        // only flagged after the passbook photo is taken.
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_nominee_passbook; tap btn_submit");
        assertEquals("Please enter a valid Aadhaar number", error("tv_nominee_aadhar"));
        p.run("type tv_nominee_aadhar 999999991234; tap btn_submit");
        assertEquals(SAVED, p.dialog());
    }

    @Test
    public void aasaraExistingMemberChangesActivity() {
        p.run(LOGIN + "btn_aasara_member; pick sp_vo 1; pick sp_shg 1; pick sp_member 2");
        assertEquals("Ramanamma Petty business Kirana shop", text("tv_name_activity") + " " + picked("sp_activity_activity") + " " + picked("sp_sub_activity_activity"));
        // After a new activity is picked, submit requires a sub-activity to be chosen again.
        p.run("pick sp_activity_activity 3; tap btn_submit");
        assertEquals("Select Sub Activity", p.dialog());
        p.run("press OK; pick sp_sub_activity_activity 2; tap btn_submit");
        assertEquals("Activity Details Updated Successfully", p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 2");
        // Reselecting the member shows the updated activity and sub-activity, read back from the
        // save.
        assertEquals("Agriculture Paddy", picked("sp_activity_activity") + " " + picked("sp_sub_activity_activity"));
    }

    @Test
    public void migratedMemberFoundByAadhaar() {
        p.run(LOGIN + "btn_aasara_aadhar; type et_search_aadhar 999999990000; tap btn_search");
        assertEquals("No migrated member found with this Aadhaar number", p.dialog());
        p.run("press OK; type et_search_aadhar 999999990090; tap btn_search; tap btn_submit");
        // The Aadhaar is shown masked to its last four digits, and the member's branch is
        // preselected.
        assertEquals("Mariamma XXXXXXXX0090 Tenali", text("tv_name") + " " + text("tv_aadhar") + " " + picked("sp_member_branchs"));
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_nominee_passbook; pick sp_activity 1; pick sp_sub_activity 1; tap btn_submit");
        assertEquals("Please accept the consent", p.dialog());
        p.run("press OK; check cb_biometric_consent_message; " + FINGER + "; tap btn_submit");
        assertEquals(SAVED, p.dialog());
        p.run("press OK; type et_search_aadhar 999999990090; tap btn_search");
        // A member saved once is refused on a later search.
        assertEquals("Member already verified", p.dialog());
        // Reason 5 (left the SHG): no biometric asked.
        p.run("press OK; type et_search_aadhar 999999990116; tap btn_search; tap iv_nominee_passbook; pick sp_activity 3; pick sp_sub_activity 1; tap btn_submit");
        assertEquals(SAVED, p.dialog());
    }

    @Test
    public void biometricOnlyInsideAndhraPradesh() {
        // Fixes the location before login at a position the app rejects; the refusal repeats on a
        // second tap.
        p.run("gps 17.385 78.4867; " + LOGIN + "btn_aasara_member; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_member_yes; check cb_biometric_consent_message; tap iv_fingerprint");
        assertEquals("You cannot access this module outside Andhra Pradesh", p.dialog());
        p.run("press OK; tap iv_fingerprint");
        assertEquals("You cannot access this module outside Andhra Pradesh", p.dialog());
    }

    @Test
    public void aasaraPaymentConfirmedWithFingerprintAndTwoPhotos() {
        p.run(LOGIN + "btn_aasara_payment; pick sp_vo 1; pick sp_shg 1; pick sp_member 2");
        // Amount, received date and the preselected leader come from the member's payment record.
        assertEquals("6200 15-10-2021 Lakshmi Devi", text("tv_amount") + " " + text("tv_receivedDate") + " " + picked("sp_member_leader"));
        // Order of checks: both photos, then biometric, then the terms consent.
        p.run("tap iv_hcm_photo; tap btn_submit");
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_ack_photo; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        p.run("press OK; " + FINGER + "; press OK; tap btn_submit");
        assertEquals("Please accept the consent", p.dialog());
        // Switching to member 1 and back discards both photos and the fingerprint, so they are
        // asked for again.
        p.run("press OK; pick sp_member 1; pick sp_member 2; check cb_terms_consent_message; tap btn_submit");
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_hcm_photo; tap iv_ack_photo; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        p.run("press OK; " + FINGER + "; press OK; tap btn_submit");
        assertEquals("Payment Confirmation Saved Successfully", p.dialog());
        p.run("press OK; pick sp_shg 1");
        // Member 2 was pickable before the save, so the list held at least three entries; only two
        // remain afterwards, which drops the confirmed member.
        assertEquals(2, ((Spinner) p.view("sp_member")).getCount());
        // With no member picked, the details layout and submit stay hidden.
        assertFalse(p.view("members_layout").isShown() || p.view("btn_submit").isShown());
        // Picking member 1 and then the entry at 0 leaves no member selected, while the leader
        // spinner still updates the name shown.
        p.run("pick sp_member 1; pick sp_member 0; pick sp_member_leader 2");
        assertEquals("Ramanamma", text("tv_shg_leader_name"));
    }

    @Test
    public void shgMemberPresentVerifiesAccount() {
        p.run(LOGIN + "btn_shg_account; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_aadhar_yes; check rb_member_yes; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        p.run("press OK; " + FINGER + "; pick sp_activity 2; pick sp_sub_activity 1; tap btn_submit");
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_nominee_passbook; type tv_member_account_no 08012345672; tap btn_submit");
        assertEquals("Account number already mapped to another member", error("tv_member_account_no"));
        p.run("type tv_member_account_no 30011223341; tap btn_submit");
        assertEquals(SAVED, p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 1");
        // The activity saved with the account shows on reselection.
        assertEquals("Petty business Kirana shop", picked("sp_activity_activity") + " " + picked("sp_sub_activity_activity"));
        p.run("back");
        // Leaving the screen must leave no receiver registered for USB device attach intents.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).isEmpty());
    }

    @Test
    public void shgMemberAbsentNomineeAndActivityChange() {
        p.run(LOGIN + "btn_shg_account; pick sp_vo 1; pick sp_shg 2; pick sp_member 2; pick sp_activity_activity 2; pick sp_sub_activity_activity 2; tap btn_submit");
        assertEquals("Activity Details Updated Successfully", p.dialog());
        // Reason 4 saves with a fingerprint alone, with no nominee details.
        p.run("press OK; pick sp_shg 2; pick sp_member 1; check rb_aadhar_yes; check rb_member_no; pick sp_reasons 4; " + FINGER + "; tap btn_submit");
        assertEquals(SAVED, p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 2; check rb_aadhar_yes; check rb_member_no; pick sp_reasons 2; type tv_nominee_name Suresh;"
                + " type tv_nominee_phone_no 9123456781; type tv_nominee_aadhar 999999991235; pick sp_member_banks 1; pick sp_member_branchs 1;"
                + " type tv_member_account_no 30011229999; " + FINGER + "; tap iv_nominee_passbook; tap btn_submit");
        assertEquals(SAVED, p.dialog());
    }

    @Test
    public void livelihoodSurveyOncePerMonth() {
        // Shared survey answers, reused to show that a second submit in the same month is refused.
        String survey = "type tv_loan_amount 25000; type tv_member_sales 120; type tv_income_generated 8000; pick sp_sub_activity_activity 2; pick sp_loan_amount_type 3; tap btn_submit";
        p.run(LOGIN + "btn_livelihood; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; type tv_loan_amount 600000; tap btn_submit");
        assertEquals("YSR Aasara Petty business - Kirana shop", text("tv_cheyutha_eligibility") + " " + text("tv_livelihood"));
        // 600000 is above the 5,00,000 limit in the message, so the field is flagged.
        assertEquals("Loan amount should not be more than 5,00,000", error("tv_loan_amount"));
        p.run("pick sp_activity_activity 1; " + survey);
        assertEquals("Survey Details Saved Successfully", p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 2");
        // Reselecting the member shows the livelihood saved from activity 1 and sub-activity 2.
        assertEquals("Dairy - Fodder", text("tv_livelihood"));
        p.run(survey);
        // The expected message takes the month from the screen, so the test holds in any month.
        assertEquals("Survey already submitted for this member for " + text("tv_surveyed_month"), p.dialog());
    }

    @Test
    public void entrepreneurMonthlyVisit() {
        p.run(LOGIN + "btn_enterpreneur; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; pick sp_fund_name 1; pick sp_year 1; pick sp_month 1; tap btn_submit");
        // Position 1 is April; the opening stock, its value and the units come prefilled.
        assertEquals("April 40 2000 Litres", picked("sp_month") + " " + text("et_opening_stock") + " " + text("et_opening_stock_value") + " " + text("tv_opening_units"));
        assertEquals("Please select date of visit", p.dialog());
        p.run("press OK; tap et_date_of_visit; press OK; type et_monthly_amount 2000; type et_production_qty 300; type et_production_value 9000;"
                + " type et_sale_qty 280; type et_sale_value 14000; type et_closing_stock_value 3000; type et_other_expenditure 1500; tap btn_submit");
        // The figures fit closing quantity = opening 40 + production 300 − sales 280 = 60, gross
        // income = sale value 14000 − production value 9000 = 5000, and net income = 5000 − other
        // expenditure 1500 = 3500.
        assertEquals("60 5000 3500", text("tvclosing_stock_qty") + " " + text("tvgross_income") + " " + text("tvnet_income"));
        assertEquals("Please capture photo", p.dialog());
        p.run("press OK; tap iv_activity_photo; tap btn_submit");
        assertEquals("Details saved Successfully", p.dialog());
        p.run("press OK; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; pick sp_fund_name 1; pick sp_year 1; pick sp_month 1");
        // Position 1 now offers May, and its opening stock 60 and value 3000 carry over April's
        // closing quantity and closing stock value.
        assertEquals("May 60 3000", picked("sp_month") + " " + text("et_opening_stock") + " " + text("et_opening_stock_value"));
        // A new entrepreneur not grounded yet: no stock, the grounded date is asked.
        p.run("pick sp_member 2; pick sp_fund_name 1; pick sp_year 1; pick sp_month 6; tap et_date_of_visit; press OK; tap btn_submit");
        assertFalse(p.view("ll_stock_details").isShown());
        assertEquals("Please select loan grounded date", p.dialog());
    }
}
