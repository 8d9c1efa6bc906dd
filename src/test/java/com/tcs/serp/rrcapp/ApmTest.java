/*
 * Robolectric scenarios that drive the app through a scripted Phone. Each scenario runs
 * semicolon-separated commands such as wait, pick, type, check, tap, press, back, gps and start.
 * It then asserts on the screen name, view texts, dialogs and visibility. LOGIN signs in with the
 * APM role, and the other constants add steps for the Abhaya Hastam list, fingerprint eKYC and the
 * pension form. The flows cover module navigation, Aasara approve and reject, a CC-to-APM
 * hand-off, Aadhaar rejection, the location check and form validation.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    /**
     * pick takes a spinner position, with 0 as the Select prompt, as the VO list shown in the
     * first test confirms.
     */
    private static final String LOGIN = "wait 3000; pick sp_role 3; type username_l1 APM0101; type et_cc_password apm@123; tap btn_getotp";
    private static final String HASTAM = LOGIN + "; tap btn_abhaya_hastam; pick sp_vo 1";
    /**
     * Taps the fingerprint icon, picks a device and confirms; the eKYC result then fills the
     * pension form.
     */
    private static final String EKYC = "; tap iv_fingerprint; tap myntra_device; press OK";
    /**
     * Fills every field that verification checks; the last test submits it twice with the same
     * account number to reach the duplicate-account rule.
     */
    private static final String FORM = "; type et_mobileNo 9000000001; check rb_ssp_yes; type et_ssp_id SSP1001; pick sp_sspType 1;"
            + " pick sp_eligible 1; pick sp_bank 1; pick sp_branch 1; type et_accountNo 30011223341; pick sp_panchayat 1;"
            + " pick sp_village 2; type et_officerName Ravi; type et_designation MPDO; type et_department Rural Development";
    /**
     * JUnit creates a new instance for each test method, so every test starts from its own
     * Phone.boot.
     */
    private final Phone p = Phone.boot();

    @Test
    public void loginOpensDashboardAndEachModule() {
        p.run(LOGIN);
        assertEquals("APMDashboardActivity", p.screenName());
        assertEquals("Tenali APM", p.text("name_tv"));
        p.run("tap btn_aasara_member");
        // Both modules load the same VO list: the prompt at 0 and two VOs.
        assertTrue(p.screen().contains("sp_vo: Select  (0 Select, 1 Sri Lakshmi VO, 2 Sri Durga VO)"));
        p.run("back; tap btn_abhaya_hastam");
        assertTrue(p.screen().contains("sp_vo: Select  (0 Select, 1 Sri Lakshmi VO, 2 Sri Durga VO)"));
    }

    @Test
    public void approveAndRejectAasaraMembersOfAnShg() {
        p.run(LOGIN + "; tap btn_aasara_member; pick sp_vo 2; pick sp_shg 1; pick sp_member 2");
        // Member 2 in the first SHG of the second VO has a nominee named Suresh and a Death
        // status.
        assertEquals("Suresh Death", p.text("tv_nominee_name") + " " + p.text("tv_member_status"));
        p.run("tap btn_reject");
        assertEquals("Member details rejected Successfully", p.dialog());
        p.run("press OK; pick sp_shg 1; pick sp_member 1");
        // After the rejection, only Venkatamma is left in that SHG, and she shows no nominee or
        // SHG-leader block.
        assertTrue(p.screen().contains("(0 Select, 1 Venkatamma)"));
        assertEquals(View.GONE, p.view("nominee_shgleader_layout").getVisibility());
        p.run("tap btn_approve; press OK; pick sp_shg 1");
        // Approving the last member leaves the SHG fully verified, and the second SHG has no
        // members at all.
        assertEquals("All Aasara members of this SHG are already verified", p.dialog());
        p.run("press OK; pick sp_shg 2");
        assertEquals("No members found for this SHG", p.dialog());
    }

    @Test
    public void aMemberTheCcVerifiedAwaitsTheApm() {
        // The CC role verifies member 1 with Aadhaar and member confirmation, biometric consent,
        // eKYC, a bank check and an activity choice.
        p.run("wait 3000; pick sp_role 2; type username_l1 CC0101; type et_cc_password cc@123; tap btn_getotp; tap btn_aasara_member; pick sp_vo 1;"
                + " pick sp_shg 1; pick sp_member 1; check rb_aadhar_yes; check rb_member_yes; check cb_biometric_consent_message; tap iv_fingerprint;"
                + " tap starttek_device; press OK; check rbbankCorrectYes; pick sp_activity 1; pick sp_sub_activity 2; tap btn_submit");
        assertEquals("Member Details Saved Successfully", p.dialog());
        p.run("press OK; back; back; back");
        // The APM signs in on this phone after its app data is cleared.
        RuntimeEnvironment.getApplication().getSharedPreferences("serp_prefs", 0).edit().clear().commit();
        // Restarts from the splash screen so that the full LOGIN script runs again, this time for
        // the APM.
        p.run("start SplashScreen; " + LOGIN + "; tap btn_aasara_member; pick sp_vo 1; pick sp_shg 1; pick sp_member 2");
        // The member the CC verified now appears to the APM as Lakshmi Devi at position 2, with
        // the status and activity choices the CC made.
        assertTrue(p.screen().contains("(0 Select, 1 Ramanamma, 2 Lakshmi Devi)"));
        assertEquals("Alive Dairy Fodder", p.text("tv_member_status") + " " + p.text("tv_member_activity") + " " + p.text("tv_member_sub_activity"));
        p.run("tap btn_approve; press OK; pick sp_shg 1");
        // After the approval, only Ramanamma is left.
        assertTrue(p.screen().contains("(0 Select, 1 Ramanamma)"));
    }

    @Test
    public void rejectAMembersAadhaarWithARemark() {
        // #2 addresses the copy of a view in the second list row; rejecting without a remark is
        // refused first.
        p.run(HASTAM + "; tap btn_reject#2");
        assertEquals("Please select remarks", p.dialog());
        p.run("press OK; pick sp_remarks#2 1; tap btn_reject#2");
        assertEquals("UID verification rejected Successfully", p.dialog());
        p.run("press OK; pick sp_vo 2; pick sp_vo 1");
        // Reselecting the VO reloads the list, so the rejected M0002 is gone and M0003 moves into
        // row 2.
        assertFalse(p.screen().contains("M0002"));
        assertEquals("M0003", p.text("tv_membeId#2"));
        p.run("tap cv_aadhar_layout#2");
        // Row 2's Aadhaar is refused as invalid, so tapping it shows that dialog instead of
        // opening the form.
        assertEquals("999999990036 is not a valid Aadhaar number", p.dialog());
    }

    @Test
    public void openAMemberForPensionVerificationFillsTheFormFromEkyc() {
        // These coordinates are rejected by the location check, so the fingerprint step is blocked
        // with a dialog.
        p.run(HASTAM + "; tap cv_aadhar_layout#1; gps 17.385 78.4867; tap iv_fingerprint");
        assertEquals("You cannot access this module outside Andhra Pradesh", p.dialog());
        // Closing the form and confirming returns to the list.
        p.run("press OK; tap clost_button; press OK");
        assertEquals("AbhayaHastamActivity", p.screenName());
        // With coordinates the check accepts, eKYC proceeds and fills the name, status and member
        // id.
        p.run("gps 16.3067 80.4365; tap cv_aadhar_layout#1" + EKYC);
        assertEquals("Lakshmi Devi", p.text("tv_name"));
        assertEquals("Live", p.text("tv_eKycStatus"));
        assertEquals("M0001", p.text("tv_memberId"));
        // The ration card field is disabled after eKYC, and the remark spinner holds five entries,
        // counting its prompt.
        assertFalse(p.view("tv_rationCard").isEnabled());
        assertEquals(5, ((Spinner) p.view("sp_remark")).getCount());
    }

    @Test
    public void submitPensionVerificationChecksFieldsAndAccount() {
        p.run(HASTAM + "; tap cv_aadhar_layout#1" + EKYC + "; tap btn_verify");
        // Verifying an empty form stops at the first check and puts its error on the mobile field.
        assertEquals("Please enter Phone Number", ((TextView) p.view("et_mobileNo")).getError().toString());
        p.run(FORM + "; tap btn_verify");
        // Picking the bank and branch fills in the IFSC text.
        assertEquals("SBIN0000801", p.text("tv_ifsc"));
        assertEquals("Pensioner verification details saved Successfully", p.dialog());
        p.run("press OK; pick sp_vo 2; pick sp_vo 1");
        // After the save and a list reload, M0001 no longer appears.
        assertFalse(p.screen().contains("M0001"));
        // The member now in row 1 gets the same account number as the saved pensioner, which is
        // refused.
        p.run("tap cv_aadhar_layout#1" + EKYC + "; type tv_rationCard WAP0999999" + FORM + "; tap btn_verify");
        assertEquals("Account number already mapped to another pensioner", p.dialog());
        // With the second eligibility choice and a remark, the same form saves without the
        // duplicate-account refusal.
        p.run("press OK; pick sp_eligible 2; pick sp_remark 1; tap btn_verify");
        assertEquals("Pensioner verification details saved Successfully", p.dialog());
    }
}
