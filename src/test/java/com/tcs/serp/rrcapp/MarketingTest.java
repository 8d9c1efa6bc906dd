/*
 * Robolectric tests of the marketing module, each of which logs a registered mobile number in
 * through a shared helper and then drives the app with semicolon-separated Phone scripts of waits,
 * taps, spinner picks, typed text and dialog presses. The number chosen decides which menu tiles
 * appear, so each test relies on the role seeded for its number. The tests cover role-dependent
 * tiles, master-data spinners, the approve-then-acknowledge hand-over between two roles, the list
 * of approved demands, startup balance entry with its validation, and the date on the demand
 * screen. Assertions read the rendered screen dump, spinner counts, dialogs and toasts.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import host.Phone;

@RunWith(RobolectricTestRunner.class)
public class MarketingTest {

    // Registered users: the login page, then the VOA home, then the marketing menu.
    private static Phone menu(String mobile) {
        Phone p = Phone.boot();
        // The 3000 ms wait lets the splash screen pass before the role spinner is used. The first
        // role and the fixed PIN 1234 are used for every number passed in, so a number whose PIN
        // differs would never reach the Marketing tile.
        p.run("wait 3000; pick sp_role 1; type username_l1 " + mobile + "; tap btn_getotp; press OK;"
                + "type et_password 1234; tap Login; tap Marketing");
        return p;
    }

    private static boolean shows(Phone p, String text) {
        // This is a plain substring test on the whole screen dump. A short id can therefore also
        // match inside a longer one, for example demand_lyt inside approve_demand_lyt.
        return p.screen().contains(text);
    }

    private static int count(Phone p, String spinner) {
        // The cast fails the test with a ClassCastException if the id names a non-Spinner view.
        // getCount counts every adapter entry, including a Select placeholder at position 0 like
        // the one the brand list below shows.
        return ((Spinner) p.view(spinner)).getCount();
    }

    @Test
    public void menuFollowsRoleAndLoadsMasterItemsAndBrands() {
        // This number's role sees the startup, send-data and all-demands tiles but not the
        // approval tile.
        Phone p = menu("9876543212");
        assertTrue(shows(p, "startup_lyt") && shows(p, "send_data_lyt") && shows(p, "all_demands_lyt"));
        assertFalse(shows(p, "approve_demand_lyt"));
        p.run("back; tap Marketing; tap startup_lyt");
        assertEquals(4, count(p, "sp_item_name"));
        p.run("pick sp_item_name 1");
        // Picking item 1 reloads the brand spinner. The dump shows the selected text, then every
        // entry with its position, where 0 is the Select placeholder.
        assertTrue(shows(p, "sp_brand_name: Select  (0 Select, 1 Sona Masoori, 2 Kolam)"));
    }

    @Test
    public void mnsApprovesDemandsUntilNoneIsPending() {
        // This number's role sees the approval tile but neither the startup nor the
        // acknowledgement tile.
        Phone p = menu("9876543211");
        assertFalse(shows(p, "startup_lyt") || shows(p, "acknowledgement_lyt"));
        // Submitting the first pending demand untouched trips the date-format check before any
        // quantity check.
        p.run("tap approve_demand_lyt; tap demands_listview#1; tap btn_submit");
        assertTrue(shows(p, "Date must be in DD-MM-YYYY format"));
        // Only the first of two item rows gets a supplied quantity, so the all-items rule is
        // reported in a dialog instead of a field error.
        p.run("type et_refund_date 10-03-2021; type et_supplied_quantity#1 12; tap btn_submit");
        assertEquals("Please enter supplied quantity for all items", p.dialog());
        // The trailing press OK answers the confirmation shown before saving. The dialog left up
        // afterwards is the success message.
        p.run("press OK; type et_supplied_quantity#2 3; type et_amountPaidToAPM 936; pick sp_paymentMode 1; tap btn_submit; press OK");
        assertTrue(shows(p, "et_balance_quantity: 3"));
        assertEquals("Demand approved successfully", p.dialog());
        p.run("press OK; tap approve_demand_lyt");
        // Once approved, D1001 drops out of the pending list, which leaves the member-level demand
        // in first place.
        assertFalse(shows(p, "D1001"));
        // A member-level demand: the first header opens its SHG members.
        p.run("tap demands_listview#1; tap incomeDetailsHeader#1");
        assertTrue(shows(p, "tv_member_name: Lakshmi Devi") && shows(p, "tv_member_name: Anjamma"));
        // The two press OKs dismiss the confirmation and then the success dialog. Reopening the
        // approval tile then finds nothing pending.
        p.run("type et_supplied_quantity#1 6; type et_supplied_quantity#2 4; type et_refund_date 10-03-2021;"
                + "type et_amountPaidToAPM 412; pick sp_paymentMode 2; tap btn_submit; press OK; press OK; tap approve_demand_lyt");
        assertEquals("You don't have any pending demand to approve.", p.dialog());
        // The VO now has the approved demand to acknowledge, with the supplied quantities.
        p.run("press OK; back; back; back; start SplashScreen; wait 3000; type et_username 9876543210; type et_password 1234;"
                + "tap Login; tap Marketing; tap acknowledgement_lyt");
        assertTrue(shows(p, "tv_demand_id: D1001") && shows(p, "tv_demand_id: D1002"));
        p.run("tap demands_listview#1");
        // The acknowledgement form for D1001 carries the quantities 12 and 3 entered during
        // approval.
        assertTrue(shows(p, "Demand ID: D1001") && shows(p, "et_supplied_quantity: 12") && shows(p, "et_supplied_quantity: 3"));
    }

    @Test
    public void voaAcknowledgesItemsAndMemberRows() {
        // The VOA sees only the demand and acknowledgement tiles of those checked.
        Phone p = menu("9876543210");
        assertTrue(shows(p, "demand_lyt") && shows(p, "acknowledgement_lyt"));
        assertFalse(shows(p, "startup_lyt") || shows(p, "approve_demand_lyt") || shows(p, "send_data_lyt"));
        p.run("tap acknowledgement_lyt; tap demands_listview#1");
        // The first pending demand arrives with a supplied quantity of 8 and a paid amount of 500
        // already filled in.
        assertTrue(shows(p, "et_supplied_quantity: 8") && shows(p, "et_paid_amount: 500"));
        // Received quantities are filled, but the paid amount is left empty, so its inline error
        // appears.
        p.run("type et_balance_quantity#1 8; type et_balance_quantity#2 2; tap btn_submit");
        assertTrue(shows(p, "Please enter paid amount"));
        p.run("type et_amountPaidToAPM 504; pick sp_paymentMode 1; tap btn_submit; press OK");
        assertEquals("Demand acknowledged successfully", p.dialog());
        p.run("press OK; tap acknowledgement_lyt");
        // The acknowledged D0901 no longer appears among the pending demands.
        assertFalse(shows(p, "D0901"));
        // With no received quantities typed, the total check fires first, before the all-items
        // check.
        p.run("tap demands_listview#1; type et_amountPaidToAPM 717; pick sp_paymentMode 3; tap btn_submit");
        assertEquals("Total received quantity should be equal to supplied quantity", p.dialog());
        // Expanding both headers exposes empty member rows, and those rows now trip the all-items
        // check.
        p.run("press OK; tap incomeDetailsHeader#1; tap incomeDetailsHeader#2; tap btn_submit");
        assertEquals("Please enter received quantity for all items", p.dialog());
        // The rows sum to 2+3+3+3 = 11, which is rejected. Changing the fourth row to 1 below
        // gives 9, which is accepted, so this demand's supplied total is 9.
        p.run("press OK; type et_balance_quantity#1 2; type et_balance_quantity#2 3; type et_balance_quantity#3 3; type et_balance_quantity#4 3; tap btn_submit");
        assertEquals("Total received quantity should be equal to supplied quantity", p.dialog());
        p.run("press OK; type et_balance_quantity#4 1; tap btn_submit; press OK; press OK; tap acknowledgement_lyt");
        assertEquals("You don't have any pending approve demand to acknowledge.", p.dialog());
    }

    @Test
    public void allMyDemandsListsTheApprovedOnes() {
        Phone p = menu("9876543210");
        p.run("tap all_demands_lyt");
        // Only approved demands are listed, so the still-pending D1001 is absent.
        assertTrue(shows(p, "tv_demand_id: D0901") && shows(p, "tv_demand_id: D0902"));
        assertFalse(shows(p, "D1001"));
        p.run("tap demands_listview#2");
        assertTrue(shows(p, "Demand ID: D0902") && shows(p, "tv_brand_name: Loose"));
    }

    @Test
    public void startupBalanceWithEditedRowIsSubmitted() {
        Phone p = menu("9876543212");
        p.run("tap startup_lyt; tap btn_add");
        // Adding a row before choosing an item gives a toast, not a dialog or a field error.
        assertEquals("Please select item", p.toast());
        p.run("pick sp_item_name 1; pick sp_brand_name 2; type et_quantity 20; tap btn_add;"
                + "pick sp_item_name 3; pick sp_brand_name 1; type et_quantity 5; tap btn_add;"
                + "tap button_edit#1; type et_quantity 25; tap btn_add; tap btn_submit");
        assertTrue(shows(p, "tv_quantity: 25") && shows(p, "tv_brand_name: Chakrakeli") && !shows(p, "tv_quantity: 20"));
        // An empty date shows its hint followed by the format error.
        assertTrue(shows(p, "et_date: [Date (DD-MM-YYYY)]  (error: Date must be in DD-MM-YYYY format)"));
        // Choosing option 2 for loan availed makes the amount field required.
        p.run("type et_date 01-03-2021; pick sp_loan_availed 2; tap btn_submit");
        assertTrue(shows(p, "(error: Please enter amount)"));
        p.run("type et_amount 5000; type et_date_of_taken 15-01-2021; tap btn_submit");
        assertEquals("Startup balance saved successfully", p.dialog());
        p.run("press OK");
        // Dismissing the success dialog returns the app to the marketing home.
        assertTrue(shows(p, "MarketingHomeActivity"));
    }

    @Test
    public void demandScreenShowsTodaysDate() {
        Phone p = menu("9876543210");
        p.run("tap demand_lyt");
        // The expected date uses the same dd-MM-yyyy pattern with Locale.US, so its digits match.
        // The time is only checked to be present.
        assertTrue(shows(p, "tv_current_date: " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date())));
        assertTrue(shows(p, "tv_current_time: "));
    }
}
