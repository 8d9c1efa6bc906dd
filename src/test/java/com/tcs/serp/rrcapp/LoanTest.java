/*
 * Drives the loan screens after the role 1 login through the Phone runner: CIF loan request, loan
 * verification and grounding, installment repayment, the monthly VO to MS remittance, the loan
 * details screen with its eligibility rules, and two screens opened directly by start. Several
 * tests read seeded server rows through Seed to check what a save stored, and others reselect a
 * member to confirm the saved state. A test that grounds a loan then checks that it moves into the
 * repayment lists.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import server.Seed;

@RunWith(RobolectricTestRunner.class)
public class LoanTest {
    /**
     * Each fragment ends with a semicolon and a space, so scripts can be concatenated directly.
     */
    private static final String LOGIN = "wait 3000; pick sp_role 1; type username_l1 9876543210; tap btn_getotp; press ok; "
            + "type et_password 1234; tap Login; ";
    /**
     * Opens the screen offering CIF Loan Request, Loan Verification, CIF Loan Repayment and the VO
     * to MS repayment, which the tests tap next.
     */
    private static final String CIF = LOGIN + "tap CIF Loan Request; ";
    private Phone p;

    /**
     * Boots the Phone on first use and then runs the steps; each test's first call boots a fresh
     * one, since JUnit makes a new instance per test.
     */
    private Phone run(String steps) {
        if (p == null) p = Phone.boot();
        p.run(steps);
        return p;
    }

    /**
     * Lists spinner entries from position 1 onward, skipping the prompt, each followed by a
     * semicolon, e.g. Anjamma;Sujatha;.
     */
    private String items(String id) {
        Spinner sp = p.view(id);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < sp.getCount(); i++) sb.append(sp.getItemAtPosition(i)).append(';');
        return sb.toString();
    }

    @Test
    public void requestsCifLoanWithFingerprint() {
        run(CIF + "tap CIF Loan Request; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; pick sp_activity 2; pick sp_purpose 1; tap btn_submit");
        // The SHG loan amount reads 80000 before this request; after the 25000 request it reads
        // 105000, which is 80000 + 25000.
        assertEquals("80000", p.text("tv_shg_loan_amount"));
        assertEquals("Please enter Loan Amount", ((TextView) p.view("et_loan_amt")).getError().toString());
        run("type et_loan_amt 25000; check cb_biometric_consent_message; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        // Switching to member 1 after capturing drops the fingerprint, so biometric is asked for
        // again.
        run("press OK; tap iv_fingerprint; tap starttek_device; press OK; pick sp_member 1; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        run("press OK; pick sp_member 2; tap iv_fingerprint; tap starttek_device; press OK; tap btn_submit");
        assertTrue(p.dialog(), p.dialog().contains("Saved Successfully"));
        run("press OK; pick sp_vo 1; pick sp_shg 1; pick sp_member 2");
        assertEquals("105000", p.text("tv_shg_loan_amount"));
    }

    /**
     * VO 1, SHG 2, member 1 on Loan Verification is the member whose 40000 loan is verified below.
     */
    private static final String SUJATHA = CIF + "tap Loan Verification; pick sp_vo 1; pick sp_shg 2; pick sp_member 1; ";
    /**
     * Fingerprint, consent and three yes answers, leaving the purpose question open.
     */
    private static final String ANSWERS = "tap iv_fingerprint; tap starttek_device; press OK; check cb_biometric_consent_message; "
            + "check rb_did_you_applied_yes; check rb_is_this_you_applied_yes; check rb_are_you_aware_repayment_yes; ";

    @Test
    public void verifiedLoanMovesFromVerificationToRepayment() {
        run(SUJATHA + "tap Submit");
        assertEquals("Please capture biometric", p.dialog());
        assertEquals("40000", p.text("tv_Loan_amount"));
        run("press OK; tap Biometric eKYC");
        assertTrue(p.dialog(), p.dialog().startsWith("Base64 Message: SUCCESS"));
        // The eKYC result needs two OKs; moving to another SHG after answering discards the
        // fingerprint.
        run("press OK; press OK; " + ANSWERS + "pick sp_shg 1; pick sp_member 1; tap Submit");
        assertEquals("Please capture biometric", p.dialog());
        run("press OK; pick sp_shg 2; pick sp_member 1; " + ANSWERS + "tap Submit");
        // With everything else answered, only the purpose question stops the submit.
        assertEquals("Select Is the loan taken for this purpose?", p.dialog());
        run("press OK; check rb_is_this_purpose_loan_yes; tap Submit");
        assertTrue(p.dialog(), p.dialog().contains("loan grounded"));
        run("press OK; pick sp_vo 1");
        // Once the loan is grounded, SHG 2 leaves the verification list, leaving only the first
        // SHG.
        assertEquals("Lakshmi SHG;", items("sp_shg"));
        run("back; tap CIF Loan Repayment; pick sp_vo 1; pick sp_shg 2; pick sp_member 2");
        assertEquals("Anjamma;Sujatha;", items("sp_member"));
        assertEquals("40000", p.text("tv_loan_balance_amount"));
        // The grounded loan now appears for repayment with its full 40000 balance.
        assertEquals("Loan Issue Date", p.text("tv_previous_install_date_label"));
    }

    @Test
    public void loanTheMemberDoesNotConfirmIsNotGrounded() {
        run(SUJATHA + ANSWERS + "check rb_is_this_purpose_loan_no; tap Submit");
        // Answering no to the purpose question leaves the loan ungrounded, so the member never
        // reaches the repayment list.
        assertTrue(p.dialog(), p.dialog().contains("not confirmed"));
        run("press OK; back; tap CIF Loan Repayment; pick sp_vo 1; pick sp_shg 2");
        assertEquals("Anjamma;", items("sp_member"));
    }

    @Test
    public void repaysNextInstallmentOnly() {
        run(CIF + "tap CIF Loan Repayment; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; pick sp_installment 2; tap btn_submit");
        // Picking an installment other than the next due one is refused, naming the due number.
        assertEquals("Installment number must be 4", p.dialog());
        run("press OK; pick sp_installment 1; tap et_loan_grounded_date; press OK; type et_total_paid_amount .; type et_total_paid_amount 1512.5");
        // 1512.5 splits into principal 1250 and interest 262.5, which add back to 1512.5.
        assertEquals("1250", p.text("et_loan_amount"));
        assertEquals("262.5", p.text("et_loan_interest"));
        run("tap btn_submit");
        assertTrue(p.dialog(), p.dialog().contains("Saved Successfully"));
        run("press OK; tap CIF Loan Repayment; pick sp_vo 1; pick sp_shg 1; pick sp_member 1");
        assertEquals("25000", p.text("tv_loan_balance_amount"));
        // After the payment the balance reads 25000 and the next installment offered is 5.
        assertEquals("5", ((Spinner) p.view("sp_installment")).getItemAtPosition(1));
    }

    @Test
    public void remitsMonthToMandalSamakhyaOnce() {
        String month = "tap Loan Repayment from VO to MS; pick sp_vo 1; pick sp_year 1; pick sp_month 12; ";
        run(CIF + month + "type et_cheque_transaction_id 12345678; tap et_repayment_date; press OK");
        // The month total 2325.0 is shown with a decimal, alongside a count of 2 members.
        assertEquals("2325.0", p.text("tv_total_paid_amount"));
        assertEquals("2", p.text("tv_member_count"));
        run("tap Submit");
        // The eight-digit cheque or transaction id is refused and the six-digit one accepted.
        assertTrue(p.dialog(), p.dialog().contains("Please enter valid"));
        run("press OK; type et_cheque_transaction_id 123456; tap Submit");
        assertTrue(p.dialog(), p.dialog().contains("Saved Successfully"));
        run("press OK; " + month);
        // Once remitted, the same month has no data left to remit.
        assertEquals("No loan data found for the selected month", p.dialog());
    }

    @Test
    public void newLoanRequestFromLoanDetails() {
        run(LOGIN + "tap Loan Details; pick sp_vo 1; pick sp_shg 2; pick sp_member 1");
        assertEquals("Streenidhi", p.text("loan_type#1"));
        assertEquals("125000", p.text("loan_outstanding#2"));
        assertEquals("162750", p.text("tv_total_outstanding"));
        run("tap btn_new_loan_req; pick sp_activity 1; pick sp_purpose 2; type et_loan_amt 50000; check shg_resolution_copy; "
                + "check vo_resolution_copy; check cb_biometric_consent_message; tap iv_fingerprint; tap myntra_device; press OK; tap Submit");
        // 50000 exceeds what remains eligible; 30000 is accepted, and the total outstanding rises
        // by it, 162750 + 30000 = 192750.
        assertEquals("Loan amount exceeds the remaining eligible amount", ((TextView) p.view("et_loan_amt")).getError().toString());
        run("type et_loan_amt 30000; tap Submit; press OK");
        assertEquals("192750", p.text("tv_total_outstanding"));
        run("pick sp_member 2; pick sp_member 1");
        // Reselecting the member lists the new request as a fourth loan marked requested.
        assertEquals("CIF Dairy (requested)", p.text("loan_type#4"));
    }

    @Test
    public void loanDetailsEligibilityRules() {
        run(LOGIN + "tap Loan Details; pick sp_vo 1; pick sp_shg 1; pick sp_member 1");
        // Member 1 of SHG 1 is refused for age; member 2 passes that check, but its new-request
        // button is refused by the 2 lakh limit, and SHG 2 of VO 2 is refused for grading.
        assertEquals("This Member is not eligible for loan request due to age issue.", p.dialog());
        run("press OK; pick sp_member 2; tap btn_new_loan_req");
        assertEquals("Loan amount limit of 2 lakhs exceeded", p.dialog());
        run("press OK; pick sp_vo 2; pick sp_shg 2");
        assertEquals("This SHG is not eligible for loan request due to less grading.", p.dialog());
    }

    @Test
    public void olderRepaymentScreenRepaysOnline() {
        run(LOGIN + "start CIFLoanRepaymentActivity; check rb_loan_disbursed_yes");
        // Answering disbursed before any member is chosen asks for a member.
        assertEquals("Select Member", p.dialog());
        run("press OK; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_loan_disbursed_no");
        assertEquals("CIF", ((Spinner) p.view("sp_project")).getSelectedItem());
        // Here iv_fingerprint is followed directly by OK with no device pick, and submit then
        // stops at the empty amount.
        run("check cb_biometric_consent_message; tap iv_fingerprint; press OK; tap Submit");
        assertEquals("Please enter Repayment Amount", ((TextView) p.view("et_repayment_amount")).getError().toString());
        run("type et_repayment_amount 1250; tap Submit");
        assertTrue(p.dialog(), p.dialog().contains("Saved Successfully"));
        run("press OK; start CIFLoanRepaymentActivity; pick sp_vo 1; pick sp_shg 1; pick sp_member 1; check rb_loan_disbursed_no");
        // After a 1250 repayment the outstanding reads 25000.
        assertEquals("25000", p.text("tv_loan_outstanding"));
    }

    @Test
    public void olderRequestIsStoredAndVerifiedByEkyc() {
        run(LOGIN + "start LoanVerificationActivity; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; tap iv_fingerprint");
        // On this older screen the fingerprint tap runs eKYC directly and loads the loan purpose.
        assertTrue(p.dialog(), p.dialog().startsWith("Base64 Message: SUCCESS"));
        assertEquals("Tailoring", p.text("tv_loan_purpose"));
        run("press OK; press OK; tap et_loan_date; press OK; tap Submit");
        assertEquals("Select Did you apply for this loan?", p.dialog());
        run("press OK; check rb_did_you_applied_yes; check rb_is_this_you_applied_yes; check rb_are_you_aware_repayment_yes; check rb_is_this_purpose_loan_yes; tap Submit");
        assertEquals("Loan Verification Saved Successfully, loan grounded", p.dialog());
        // Grounding is checked in the seeded server table: loan L0007 now has status V.
        assertEquals("V", Seed.first("cif_loans", "Loan_ID", "L0007").optString("Status"));
        run("press OK; start LoanRequestActivity; pick sp_vo 1; pick sp_shg 1; pick sp_member 2; check shg_resolution_copy; check vo_resolution_copy; "
                + "check cb_biometric_consent_message; tap iv_fingerprint; tap starttek_device; press OK; tap btn_submit");
        // The older request screen needs a project type before saving.
        assertEquals("Select Project Type", p.dialog());
        run("press OK; pick sp_project 2; tap btn_submit");
        assertTrue(p.dialog(), p.dialog().contains("Saved Successfully"));
        List<JSONObject> loans = Seed.rows("cif_loans");
        // The newest row of cif_loans is the saved request, with VO, SHG, project 2, activity 02,
        // purpose 202 and a 20000 amount.
        JSONObject loan = loans.get(loans.size() - 1);
        assertEquals("VO0001 SHG0001 2 02 202 20000", loan.optString("VO_ID") + " " + loan.optString("SHG_ID") + " " + loan.optString("Project_Type_ID")
                + " " + loan.optString("Activity_ID") + " " + loan.optString("Loan_Purpose_ID") + " " + loan.optString("Loan_Amount"));
    }
}
