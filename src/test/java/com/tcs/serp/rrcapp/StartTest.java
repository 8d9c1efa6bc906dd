/*
 * Robolectric tests of launch, registration by OTP and PIN, login, forgotten and forced PIN
 * resets, the Telugu switch, CC and APM logins, registration validation and the version check.
 * Each test gets its own booted Phone from the field initializer, because JUnit creates a new
 * instance for every test method. Scripts are built from shared prefixes that reach the role and
 * number fields or the login page. Some tests read OTPs from server.FieldServer, change
 * server.Seed rows, or inspect the user table, the application object and shared preferences
 * directly.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tcs.aponline.serpmobilelibrary.utils.PrefManger;
import com.tcs.serp.rrcapp.database.DBHelper;
import com.tcs.serp.rrcapp.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The prefix ends right after the username command, so callers append a number. Role 1 is the
     * one the login test later finds stored as VOA.
     */
    private static final String VOA = "wait 3000; pick sp_role 1; type username_l1 ";
    /**
     * This requests the OTP for the seeded VOA and dismisses its dialog, which leaves the login
     * page ready for et_password.
     */
    private static final String TO_LOGIN = VOA + "9876543210; tap btn_getotp; press OK";
    private final Phone p = Phone.boot();

    private void newPin(String otp, String pin) {
        // The same PIN goes into both PIN fields, so only the OTP and the PIN length can fail the
        // submit.
        p.run("type password_l1 " + otp + "; type pin_et " + pin + "; type confirm_pin_et " + pin + "; tap Submit");
    }

    @Test
    public void launchGoesToRegistrationThenToLoginOnceAVoaHasLoggedIn() {
        assertEquals("SplashScreen", p.screenName());
        // Going back during the splash delay and then waiting leaves no activity, so the splash's
        // delayed navigation opens nothing.
        p.run("back; wait 3000");
        assertNull(p.activity());
        p.run("start SplashScreen; wait 3000");
        // With no login yet, a restart lands on registration with the role still selectable.
        assertEquals("RegistrationActivity", p.screenName());
        assertTrue(p.view("sp_role").isEnabled());
        // After a VOA logs in, a restart skips registration and opens the login page with the
        // number filled in.
        p.run("start SplashScreen; " + TO_LOGIN + "; type et_password 1234; tap Login; start SplashScreen; wait 3000");
        assertEquals("LoginPage", p.screenName());
        assertEquals("9876543210", p.text("et_username"));
    }

    @Test
    public void registerANewVoaByOtpAndPinThenLogIn() {
        // Requesting an OTP with an empty number sets an error on the number field.
        p.run(VOA + "; tap btn_getotp");
        assertEquals("Enter Mobile Number", String.valueOf(((TextView) p.view("username_l1")).getError()));
        p.run("type username_l1 9876543213; tap btn_getotp");
        assertEquals("OTP sent to your mobile", p.toast());
        // The valid OTP is read from the test server for the same number.
        newPin(server.FieldServer.otp("9876543213"), "2468");
        assertEquals("LoginPage", p.screenName());
        assertEquals("9876543213", p.text("et_username"));
        p.run("type et_password 2468; tap Login");
        assertEquals("MainActivity", p.screenName());
        assertEquals("Sri Durga VO", p.text("name_tv"));
    }

    @Test
    public void voaLoginShowsTheHomeHeaderAndKeepsTheUser() {
        // A wrong PIN shows a dialog and keeps the app on the login page.
        p.run(TO_LOGIN + "; type et_password 4321; tap Login");
        assertEquals("Invalid PIN", p.dialog());
        p.run("press OK; type et_password 1234; tap Login");
        assertEquals("MainActivity", p.screenName());
        // The four header views are joined with spaces so one comparison checks them all.
        assertEquals("Guntur Tenali VOA Sri Lakshmi VO", p.text("district_tv") + " " + p.text("mandal_tv") + " " + p.text("role_tv") + " " + p.text("name_tv"));
        List<List<String>> users = new DBHelper(RuntimeEnvironment.getApplication()).getTableData("TBL_USER_DATA");
        // Columns 2 to 4 of the first stored user hold the number, the role and the VO id.
        assertEquals("[9876543210, VOA, VO0001]", users.get(0).subList(2, 5).toString());
        // Column 8 must be neither the typed 1234 nor empty, so the PIN is not stored as typed.
        assertNotEquals("1234", users.get(0).get(8));
        assertFalse(users.get(0).get(8).isEmpty());
        // Logging in leaves two VO detail entries on the application object.
        assertEquals(2, ((RRCApplication) RuntimeEnvironment.getApplication()).getVoDetailsList().size());
    }

    @Test
    public void forgotPinAndForcedResetSetANewPin() {
        // Forgot PIN returns to registration, where a fresh OTP and a new PIN replace the old one.
        p.run(TO_LOGIN + "; tap Forgot PIN?");
        assertEquals("RegistrationActivity", p.screenName());
        newPin(server.FieldServer.otp("9876543210"), "8642");
        p.run("type et_password 8642; tap Login");
        assertEquals("MainActivity", p.screenName());
        p.run("start RegistrationActivity; " + "pick sp_role 1; type username_l1 9876543214; tap btn_getotp; press OK; type et_password 1111; tap Login");
        // For this number the login leads to registration with password_l1 prefilled as 5555 and
        // disabled, so only the new PIN pair is needed.
        assertEquals("5555", p.text("password_l1"));
        assertFalse(p.view("password_l1").isEnabled());
        p.run("type pin_et 1357; type confirm_pin_et 1357; tap Submit; type et_password 1357; tap Login");
        assertEquals("Sri Sai VO", p.text("name_tv"));
    }

    @Test
    public void loginScreenSwitchesToTeluguAndBack() {
        p.run(TO_LOGIN + "; tap mySwitch");
        // After the switch, the login and forgot-PIN buttons render in Telugu, and the choice is
        // saved as te under KEY_LANGUAGE.
        assertTrue(p.screen().contains("button: లాగిన్\n  పిన్ మర్చిపోయారా?"));
        assertEquals("తెలుగు", p.text("mySwitch"));
        assertEquals("te", PrefManger.getSharedPreferencesString(p.activity(), Constant.KEY_LANGUAGE, ""));
        p.run("tap mySwitch");
        assertTrue(p.screen().contains("button: Login\n  Forgot PIN?"));
        // Switching back restores English and keeps the typed number.
        assertEquals("9876543210", p.text("et_username"));
    }

    @Test
    public void ccAndApmLogInOnTheRegistrationScreen() {
        // Role 2 is the CC role. CC logs in with a password field, not an OTP, and a wrong
        // password gives a dialog.
        p.run("wait 3000; pick sp_role 2; type username_l1 CC0101; type et_cc_password cc@12; tap btn_getotp");
        assertEquals("Invalid credentials", p.dialog());
        p.run("press OK; type et_cc_password cc@123; tap btn_getotp");
        assertEquals("CCDashboardActivity", p.screenName());
        assertEquals("Tenali Cluster 1", p.text("name_tv"));
        p.run("start SplashScreen; wait 3000");
        assertEquals("CC", ((android.widget.Spinner) p.view("sp_role")).getSelectedItem());
        // After a CC login, a restart locks both the role and the username fields, so only the
        // password is typed.
        assertFalse(p.view("sp_role").isEnabled() || p.view("username_l1").isEnabled());
        p.run("type et_cc_password cc@123; tap btn_getotp");
        assertEquals("CCDashboardActivity", p.screenName());
        p.run("start RegistrationActivity; pick sp_role 3; type username_l1 APM0101; type et_cc_password apm@123; tap btn_getotp");
        assertEquals("APMDashboardActivity", p.screenName());
        // The APM login stores APM under KEY_ROLE_NAME.
        assertEquals("APM", PrefManger.getSharedPreferencesString(p.activity(), Constant.KEY_ROLE_NAME, ""));
    }

    @Test
    public void registrationRefusesWhatTheServerOrTheFormRejects() {
        // With no role chosen, the OTP request stops at a dialog.
        p.run("wait 3000; tap btn_getotp");
        assertEquals("Select Role", p.dialog());
        p.run("press OK; pick sp_role 1; type username_l1 9000000000; tap btn_getotp");
        assertEquals("Mobile number not found", p.dialog());
        p.run("press OK; type username_l1 9876543213; tap btn_getotp");
        newPin("12", "2468");
        // A two-digit OTP fails the length rule on the field before anything reaches the server.
        assertEquals("Please enter 4 digit OTP / PIN", String.valueOf(((TextView) p.view("password_l1")).getError()));
        // The valid OTP is kept so it can be typed after the rejected 12345 attempt.
        String otp = server.FieldServer.otp("9876543213");
        newPin("12345", "2468");
        assertEquals("Invalid OTP", p.dialog());
        p.run("press OK; type password_l1 " + otp + "; type pin_et 2468; type confirm_pin_et 2469; tap Submit");
        // A confirm PIN that differs from the PIN puts the error on pin_et.
        assertEquals("PIN and Confirm PIN should be same", String.valueOf(((TextView) p.view("pin_et")).getError()));
    }

    @Test
    public void anOlderVersionIsAskedToDownloadTheLatestOrCloses() throws Exception {
        // Setting the server's app row Version to 3.2.9 makes the OTP request show the download
        // dialog.
        server.Seed.rows("app").get(0).put("Version", "3.2.9");
        p.run(VOA + "9876543210; tap btn_getotp");
        assertEquals("Please download the latest version", p.dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is made through the shadow dialog, and the main looper is idled so the started
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The positive button starts a VIEW intent for the APK download address.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/rrc/RRCApp.apk", view.getAction() + " " + view.getData());
        p.run("tap btn_getotp; press Cancel");
        // Cancel on the same dialog closes the app, which leaves no activity.
        assertNull(p.activity());
    }
}
