/*
 * Unit-checks shared pieces the screens rely on, without driving the app: validation and date
 * helpers, spinner filling, DBHelper inserts and reads, the XML written for PID options, and
 * GPSActivity's location result. Views are built on the Robolectric application context, and
 * location fixes are injected through the shadow LocationManager.
 */
package com.tcs.serp.rrcapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.tcs.aponline.serpmobilelibrary.gps.GPSActivity;
import com.tcs.aponline.serpmobilelibrary.utils.Helper;
import com.tcs.serp.rrcapp.beans.Opts;
import com.tcs.serp.rrcapp.beans.PidOptions;
import com.tcs.serp.rrcapp.database.DBHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an EditText holding the given text, since the Helper checks used here take views.
     */
    private EditText field(String text) {
        EditText et = new EditText(app);
        et.setText(text);
        return et;
    }

    @Test
    public void validationHelpersAcceptOnlyWhatScreensMayUse() {
        // Surrounding spaces are accepted; a number starting with 5 and a nine-digit number are
        // not.
        assertTrue(Helper.isValidMobile(field(" 9876543210 ")));
        assertFalse(Helper.isValidMobile(field("5876543210")) || Helper.isValidMobile(field("987654321")));
        assertTrue(Helper.validateAadharNumber("999941057058") && Helper.isValidaAadharNumber("999999990019"));
        // The two twelve-digit inputs differ only in their last digit, so the check looks at the
        // digits, not just the length; eleven digits fail too.
        assertFalse(Helper.validateAadharNumber("999941057059") || Helper.validateAadharNumber("99994105705"));
        assertTrue(Helper.isValidDate(field("29-02-2024")));
        // Only real dd-MM-yyyy dates pass: 29 February is valid in 2024, not in 2023, and
        // year-first order is refused.
        assertFalse(Helper.isValidDate(field("29-02-2023")) || Helper.isValidDate(field("2024-02-29")));
        assertTrue(Helper.isViewEmptyOrZero(field("")) && Helper.isViewEmptyOrZero(field("0.00")));
        // Empty text and 0.00 count as zero, while 0.5 does not, so a fraction is not read as
        // zero.
        assertFalse(Helper.isViewEmptyOrZero(field("10")) || Helper.isViewEmptyOrZero(field("0.5")));
        assertEquals("XXXXXXXX7058", Helper.getMaskedAadharNo("999941057058"));
        // Twelve digits become eight X characters plus the last four; a short input comes back
        // unchanged.
        assertEquals("12", Helper.getMaskedAadharNo("12"));
    }

    @Test
    public void dateHelpersAgreeWithTheDeviceClockFormats() {
        long now = System.currentTimeMillis();
        // getDemandDate with offset 0 matches today's date in dd-MM-yyyy, and getDate starts with
        // that same date.
        assertEquals(Helper.getTodayDate("dd-MM-yyyy"), Helper.getDemandDate(now, 0));
        assertTrue(Helper.getDemandTime(now, 0).matches("\\d\\d:\\d\\d:\\d\\d") && Helper.getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(Helper.getDate(now, 0).startsWith(Helper.getDemandDate(now, 0)));
        assertTrue(Helper.getTodayDate().matches("\\d{14}"));
        Date d = new Date(now);
        // compareDates is true for equal instants and false when the first date is one second
        // later.
        assertTrue(Helper.compareDates(d, new Date(now)));
        assertFalse(Helper.compareDates(new Date(now + 1000), d));
    }

    @Test
    public void spinnerDataPutsThePromptFirst() {
        Spinner sp = new Spinner(app);
        ArrayList<String> vos = new ArrayList<>(Arrays.asList("Sri Lakshmi VO", "Sri Durga VO"));
        Helper.setSpinnerData(app, sp, vos, "Select");
        // Two names plus the prompt give three entries, and the source list still has two, so the
        // caller's list is not changed.
        assertEquals(3, sp.getCount());
        assertEquals(2, vos.size());
        // At position 0, the prompt, the spinner counts as empty; position 2 is the second name.
        assertTrue(Helper.isViewEmptyOrZero(sp));
        sp.setSelection(2);
        assertEquals(2, Helper.getSpinnerIndex(sp));
        assertEquals("Sri Durga VO", Helper.getSpinnerSelectedItem(sp));
        assertFalse(Helper.isViewEmptyOrZero(sp));
    }

    @Test
    public void dbHelperRowsReadBackWithTheIdFirst() throws Exception {
        DBHelper db = new DBHelper(app);
        db.insertAllItemsToDB(new JSONArray("[{\"ITEM_ID\":\"I1\",\"ITEM_NAME\":\"Rice\",\"UNITS\":\"Kg\",\"IS_ACTIVE\":\"Y\"},{\"ITEM_ID\":\"I2\",\"ITEM_NAME\":\"Dal\"}]"));
        List<List<String>> items = db.getTableData(DBHelper.ITEMS_MASTER.TABLE_NAME);
        // Rows come back as strings with a numeric row id first, then the item columns in order;
        // keys missing from the JSON read back as empty strings.
        assertEquals("[1, I1, Rice, Kg, Y, , ]", items.get(0).toString());
        assertEquals("[2, I2, Dal, , , , ]", items.get(1).toString());
        db.insertAllBrandsToDB(new JSONArray("[{\"BRAND_ID\":\"B1\",\"BRAND_NAME\":\"Sona\",\"ITEM_ID\":\"I1\",\"IS_ACTIVE\":\"Y\",\"AMOUNT\":\"25\"}]"));
        List<String> brand = db.getTableData(DBHelper.BRANDS_MASTER.TABLE_NAME).get(0);
        // Index 0 holds the row id, so BRAND_ID and BRAND_NAME sit at 1 and 2, and AMOUNT is read
        // at 7.
        assertEquals("B1 Sona 25", brand.get(1) + " " + brand.get(2) + " " + brand.get(7));
        // insertintoTable returns a positive value for a row of seven values matched to
        // STARTUP_ITEMS.cols.
        assertTrue(db.insertintoTable(DBHelper.STARTUP_ITEMS.TABLE_NAME, DBHelper.STARTUP_ITEMS.cols, new String[]{"VO0001", "RT01", "I1", "B1", "Rice", "Sona", "3"}) > 0);
    }

    @Test
    public void pidOptionsWriteTheXmlTheRdServiceReads() throws Exception {
        Opts opts = new Opts();
        opts.fCount = "1";
        opts.fType = "2";
        opts.pidVer = "2.0";
        opts.env = "P";
        PidOptions pid = new PidOptions();
        pid.ver = "1.0";
        pid.Opts = opts;
        StringWriter w = new StringWriter();
        // Simple XML writes the object, and the output is parsed back with DOM so the test checks
        // tags and attributes rather than exact text.
        new Persister().write(pid, w);
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(w.toString().getBytes("UTF-8"))).getDocumentElement();
        assertEquals("PidOptions 1.0", root.getTagName() + " " + root.getAttribute("ver"));
        Element o = (Element) root.getElementsByTagName("Opts").item(0);
        assertEquals("1 2 2.0 P", o.getAttribute("fCount") + " " + o.getAttribute("fType") + " " + o.getAttribute("pidVer") + " " + o.getAttribute("env"));
        assertFalse(o.hasAttribute("wadh"));
    }

    @Test
    public void gpsActivityAnswersThePhonesLocation() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(16.3067);
        fix.setLongitude(80.4365);
        fix.setTime(1700000000000L);
        // A last known GPS fix is injected before the activity starts.
        shadowOf(lm).simulateLocation(fix);
        Activity a = Robolectric.buildActivity(GPSActivity.class, new Intent().putExtra("PROVIDER", LocationManager.GPS_PROVIDER)).setup().get();
        // With a fix already known, the activity finishes at once with RESULT_OK, latitude and
        // longitude joined by a hyphen, and the fix time.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("16.3067-80.4365", shadowOf(a).getResultIntent().getStringExtra("gps_data"));
        assertEquals(1700000000000L, shadowOf(a).getResultIntent().getLongExtra("gps_time", 0));

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Activity waiting = Robolectric.buildActivity(GPSActivity.class, new Intent().putExtra("PROVIDER", LocationManager.NETWORK_PROVIDER)).setup().get();
        // No network fix exists yet, so this activity keeps waiting instead of finishing.
        assertFalse(waiting.isFinishing());
        Location net = new Location(LocationManager.NETWORK_PROVIDER);
        net.setLatitude(17.0);
        net.setLongitude(81.5);
        shadowOf(lm).simulateLocation(net);
        // Idling the main looper delivers the new fix; the result then carries 17.0 and 81.5 in
        // the same hyphenated form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("17.0-81.5", shadowOf(waiting).getResultIntent().getStringExtra("gps_data"));
    }
}
