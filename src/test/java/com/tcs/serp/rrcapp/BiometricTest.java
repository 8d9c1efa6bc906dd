/*
 * Drives the app end to end through the Phone script runner, with a new Phone booted for each
 * test. Each test logs in with role 1, feeds semicolon-separated steps such as pick, type, tap,
 * check, press, back and gps, then reads back the open dialog, toast, view text or screen name.
 * The scenarios cover the biometric dashboard, SHG member verification, absent and wrong-Aadhaar
 * members, the location gate, re-verification of a member found by Aadhaar, the Aasara migrated
 * flow and VOA authentication, all against the seeded members the Phone serves.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class BiometricTest {
    /**
     * Ends on the main menu: it picks role 1, requests an OTP and closes its dialog before the
     * password is typed.
     */
    private static final String LOGIN = "wait 3000; pick sp_role 1; type username_l1 9876543210; tap btn_getotp; press OK;"
            + " type et_password 1234; tap Login";
    /**
     * Members Biometric is tapped twice, first to open the dashboard and then the member screen on
     * it; VO 1, SHG 2 and member 2 reach the member named in the later assertions.
     */
    private static final String MEMBER = LOGIN + "; tap Members Biometric; tap Members Biometric; pick sp_vo 1; pick sp_shg 2; pick sp_member 2";
    private final Phone p = Phone.boot();

    @Test
    public void dashboardOpensTheBiometricScreens() {
        p.run(LOGIN + "; tap Members Biometric");
        assertEquals("BiometricDashboardActivity", p.screenName());
        assertEquals("Sri Lakshmi VO", p.text("name_tv"));
        p.run("tap Member Biometric with Aadhaar");
        assertEquals("Member Biometric with Aadhaar", p.text("title"));
        p.run("back; tap VOA Biometric");
        assertEquals("VOA Biometric", p.text("title"));
        p.run("back; tap Aasara Member Biometric by Aadhaar");
        assertEquals("AasaraMemberBiometricActivity", p.screenName());
    }

    @Test
    public void verifyAnShgMemberByFingerprintAndPhoto() {
        // An empty submit is stopped first by the Aadhaar-correctness question, before any other
        // check.
        p.run(LOGIN + "; tap Members Biometric; tap Members Biometric; tap btn_submit");
        assertEquals("Please select whether Aadhaar details are correct", p.dialog());
        p.run("press OK; pick sp_vo 1; pick sp_shg 2; pick sp_member 1; pick sp_caste 3; pick sp_member 2");
        assertEquals("Sujatha 999999990042 9000000004", p.text("tv_name") + " " + p.text("tv_aadhar") + " " + p.text("tv_phone_no"));
        p.run("check rb_aadhar_yes; check rb_member_yes; tap iv_fingerprint; tap starttek_device");
        assertEquals("Fingerprint matched successfully", p.dialog());
        // Leaving member 2 and coming back drops the fingerprint and photo already taken, so the
        // next submit asks for biometric again.
        p.run("press OK; tap iv_member_photo; pick sp_member 1; pick sp_member 2; check rb_aadhar_yes; check rb_member_yes; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        p.run("press OK; tap iv_fingerprint; tap starttek_device; press OK; tap iv_member_photo; pick sp_caste 3; pick sp_sub_caste 2; type tv_phone_no 9440012345; tap btn_submit");
        assertEquals("Biometric details of Sujatha saved successfully", p.dialog());
        // After saving, the form is cleared, and reselecting the member shows the phone typed
        // before the save.
        assertEquals("", p.text("tv_name"));
        p.run("press OK; pick sp_shg 2; pick sp_member 2");
        assertEquals("9440012345", p.text("tv_phone_no"));
    }

    @Test
    public void absentMemberNeedsAReasonAndWrongAadhaarNeedsNoBiometric() {
        p.run(MEMBER + "; check rb_aadhar_yes; check rb_member_no; tap btn_submit");
        // An absent member needs a reason; this error comes as a toast, not a dialog.
        assertEquals("Please select a value", p.toast());
        p.run("pick sp_reasons 2; tap btn_submit");
        assertEquals("Biometric details of Sujatha saved successfully", p.dialog());
        // Answering that the Aadhaar is wrong saves with no capture at all, even with a two-digit
        // phone.
        p.run("press OK; pick sp_shg 1; pick sp_member 1; type tv_phone_no 98; check rb_aadhar_no; tap btn_submit");
        assertEquals("Biometric details of Lakshmi Devi saved successfully", p.dialog());
    }

    @Test
    public void fingerprintOnlyInsideAndhraPradeshAndAPhotoBeforeSubmit() {
        // The gps step precedes login, so this position, which the app treats as outside the
        // state, is in force from the start.
        p.run("gps 17.385 78.4867; " + MEMBER + "; check rb_aadhar_yes; check rb_member_yes; tap iv_fingerprint");
        assertEquals("You cannot access this module outside Andhra Pradesh", p.dialog());
        // The refusal repeats on a second tap, so the check runs on each tap.
        p.run("press OK; tap iv_fingerprint");
        assertEquals("You cannot access this module outside Andhra Pradesh", p.dialog());
        // Once an accepted position is set, capture succeeds and submit then stops at the missing
        // photo.
        p.run("press OK; gps 16.3067 80.4365; tap iv_fingerprint; tap next_device; press OK; pick sp_caste 1; pick sp_sub_caste 1; tap btn_submit");
        assertEquals("Please capture photo", p.dialog());
    }

    @Test
    public void reverifyAMemberFoundByAadhaar() {
        p.run(LOGIN + "; tap Member Biometric with Aadhaar; type et_search_aadhar 123412341234; tap Search");
        assertEquals("No member found", p.dialog());
        p.run("press OK; type et_search_aadhar 999999990019; tap Search; tap btn_submit");
        assertEquals("Please capture biometric", p.dialog());
        assertEquals("Lakshmi Devi 62 Kolakaluru", p.text("tv_name") + " " + p.text("tv_age") + " " + p.text("tv_village"));
        p.run("press OK; tap iv_fingerprint; tap irish_device");
        assertEquals("Iris matched successfully", p.dialog());
        p.run("press OK; tap iv_member_photo; pick sp_caste 2; pick sp_sub_caste 1; type tv_phone_no 9440054321; tap btn_submit");
        // Saving here returns to MainActivity and reports by toast, trimmed before comparing.
        assertEquals("MainActivity", p.screenName());
        assertEquals("Biometric details of Lakshmi Devi saved successfully", p.toast().trim());
        p.run("tap Member Biometric with Aadhaar; type et_search_aadhar 999999990019; tap Search");
        assertEquals("9440054321", p.text("tv_phone_no"));
    }

    @Test
    public void aasaraMigratedMemberByAadhaar() {
        p.run(LOGIN + "; tap Members Biometric; tap Aasara Member Biometric by Aadhaar");
        assertEquals("Aasara Member Biometric by Aadhaar", p.text("title"));
        p.run("type et_search_aadhar 999999990090; tap btn_search; tap iv_nominee_passbook; pick sp_activity 1; pick sp_sub_activity 1;"
                + " check cb_biometric_consent_message; tap iv_fingerprint; tap starttek_device; press OK; tap btn_submit");
        assertEquals("Member Details Saved Successfully", p.dialog());
    }

    @Test
    public void authenticateAVoaByFingerprint() {
        // Empty submits walk the VOA checks in order: VO, then consent, then biometric.
        p.run(LOGIN + "; tap VOA Biometric; tap Submit");
        assertEquals("Select VO", p.dialog());
        p.run("press OK; pick sp_vo 2; pick sp_voa 2; tap Submit");
        assertEquals("Please accept the consent", p.dialog());
        assertEquals("RAJESWARI PONNURU 9876543221 XXXXXXXX0204", p.text("tv_voa_name") + " " + p.text("tv_voa_phone") + " " + p.text("tv_aadhar_no"));
        p.run("press OK; check cb_biometric_consent_message; tap Submit");
        assertEquals("Please capture biometric", p.dialog());
        p.run("press OK; tap iv_fingerprint; tap myntra_device; press OK");
        assertTrue(p.view("tv_fingerprint_status").isShown());
        p.run("tap Submit");
        assertEquals("VOA biometric details of RAJESWARI PONNURU saved successfully", p.dialog());
        p.run("press OK");
        assertEquals("MainActivity", p.screenName());
    }
}
