/*
 * Static helpers shared by the app's screens: dialogs and toasts, locale switching, a network
 * check, date formatting, EditText and Spinner validation with error display, Aadhaar checksum
 * validation and masking, spinner filling, and writing text to the app's private files. Several
 * methods are aliases that delegate to another overload. The Spinner helpers assume position 0
 * holds a prompt, as the prompt version of setSpinnerData creates.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Helper {
    // Verhoeff checksum tables (multiplication and permutation).
    private static final int[][] VERHOEFF_D = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1}, {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    /**
     * Only eight permutation rows exist; validateAadharNumber cycles through them with i % 8.
     */
    private static final int[][] VERHOEFF_P = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1}, {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /**
     * Two-outcome callback for the dialogs below: onSuccess for OK, onCancel for Cancel or a
     * cancelled dialog.
     */
    public interface IL {
        void onSuccess();

        void onCancel();
    }

    public static void AlertMsg(Context context, String msg) {
        // Not cancelable, so only OK closes it, and OK has no listener.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void displayDialog(Context context, String msg) {
        AlertMsg(context, msg);
    }

    /**
     * listener must be non-null. It runs only on OK, because the dialog cannot be cancelled.
     */
    public static void displayDialog(Context context, String msg, final IL listener) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSuccess()).show();
    }

    /**
     * With cancelable true, back or an outside tap fires onCancel through the cancel listener. The
     * Cancel button calls onCancel directly, so callers get the same method for both.
     */
    public static void alert(Context context, String msg, boolean cancelable, final IL listener) {
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable)
                .setOnCancelListener(dialog -> listener.onCancel())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onSuccess())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancel()).show();
    }

    /**
     * Same as alert but never cancelable, so onCancel comes only from the Cancel button.
     */
    public static void displayConfirmationAlert(Context context, String msg, IL listener) {
        alert(context, msg, false, listener);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void changeLanguage(Context context, String lang) {
        // Also changes the JVM default locale, which affects every later default-locale formatting
        // in the process.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Updates both the given context's resources and the application's resources, so either
        // one resolves strings in the new language.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, so the method returns false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDate(long millis, long offset, String pattern) {
        // offset is added in milliseconds before formatting, in the device's time zone with
        // English names. For example, millis 0 with offset 19800000 in a UTC zone gives 01-01-1970
        // 05:30:00.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis + offset));
    }

    public static String getDate(long millis, long offset) {
        return getDate(millis, offset, "dd-MM-yyyy HH:mm:ss");
    }

    public static String getDemandDate(long millis, long offset) {
        return getDate(millis, offset, "dd-MM-yyyy");
    }

    public static String getDemandTime(long millis, long offset) {
        return getDate(millis, offset, "HH:mm:ss");
    }

    public static String getTodayDate(String pattern) {
        return getDate(System.currentTimeMillis(), 0L, pattern);
    }

    public static String getTodayDate() {
        // Fourteen digits, year first with no separators, so stamps compare correctly as plain
        // strings.
        return getTodayDate("yyyyMMddHHmmss");
    }

    public static String getTime() {
        return getTodayDate("HH:mm:ss");
    }

    public static boolean compareDates(Date first, Date second) {
        // True when first is before or equal to second.
        return !first.after(second);
    }

    public static boolean isValidDate(EditText et) {
        String value = getETValue(et);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        format.setLenient(false);
        try {
            // The regex demands a two-digit day, a two-digit month and a four-digit year. The
            // non-lenient parse then rejects impossible dates such as day 31 in month 02, and the
            // exception it throws becomes false.
            return value.matches("\\d{2}-\\d{2}-\\d{4}") && format.parse(value) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getETValue(EditText et) {
        return et.getText().toString().trim();
    }

    public static void setETError(EditText et, String message) {
        et.setError(message);
        et.requestFocus();
    }

    public static void setETError(EditText et) {
        setETError(et, "Invalid value");
    }

    public static void setEditableFalseEditText(Context context, EditText et) {
        // Clearing the key listener blocks typing while the text stays visible.
        et.setFocusable(false);
        et.setKeyListener(null);
    }

    public static boolean isViewEmptyOrZero(EditText et) {
        // Strips every 0 and dot. So 0, 0.00 and blank count as empty, while 10 becomes 1 and does
        // not.
        return getETValue(et).replaceAll("[0.]", "").isEmpty();
    }

    public static boolean isViewEmptyOrZero(Spinner sp) {
        // Position 0 is the prompt, so it counts as empty, as does -1 when nothing is selected.
        return sp.getSelectedItemPosition() <= 0;
    }

    public static boolean isValidMobile(EditText et) {
        // Exactly ten digits starting with 6 to 9. For example, 9000000001 passes, while
        // 5000000001 fails, and so does any +91 or leading 0.
        return getETValue(et).matches("^[6-9][0-9]{9}$");
    }

    public static boolean isValidMobile(EditText et, boolean flag) {
        return isValidMobile(et);
    }

    public static boolean validateAadharNumber(String aadhaar) {
        // Null, or anything other than exactly 12 digits, fails before the checksum runs.
        if (aadhaar == null || !aadhaar.matches("\\d{12}"))
            return false;
        int check = 0;
        for (int i = 0; i < 12; i++)
            check = VERHOEFF_D[check][VERHOEFF_P[i % 8][aadhaar.charAt(11 - i) - '0']];
        return check == 0;
    }

    public static boolean isValidaAadharNumber(String uid) {
        return validateAadharNumber(uid);
    }

    public static String getMaskedAadharNo(String aadhaar) {
        if (aadhaar == null || aadhaar.length() <= 4)
            return aadhaar;
        int visible = aadhaar.length() - 4;
        // Keeps the last four characters and replaces every earlier one with X, so 123412341234
        // becomes XXXXXXXX1234. Null, or four characters or fewer, come back unchanged.
        return aadhaar.substring(0, visible).replaceAll(".", "X") + aadhaar.substring(visible);
    }

    public static void setSpinnerData(Context context, Spinner sp, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
    }

    /**
     * Puts prompt at position 0 ahead of items, which is the position isViewEmptyOrZero(Spinner)
     * treats as no selection.
     */
    public static void setSpinnerData(Context context, Spinner sp, ArrayList<String> items, String prompt) {
        ArrayList<String> list = new ArrayList<>();
        list.add(prompt);
        list.addAll(items);
        setSpinnerData(context, sp, list.toArray(new String[0]));
    }

    public static int getSpinnerIndex(Spinner sp) {
        return sp.getSelectedItemPosition();
    }

    public static String getSpinnerSelectedItem(Spinner sp) {
        // With nothing selected getSelectedItem returns null, and the toString call throws.
        return sp.getSelectedItem().toString();
    }

    public static void setSPError(Context context, Spinner sp, String message) {
        // The error icon is set only when the selected view is a TextView; the toast shows the
        // message in every case.
        View view = sp.getSelectedView();
        if (view instanceof TextView)
            ((TextView) view).setError(message);
        sp.requestFocus();
        showToast(context, message);
    }

    public static void setSPError(Context context, Spinner sp) {
        setSPError(context, sp, "Please select a value");
    }

    public static void savePIDDataToFile(Context context, String fileName, String content) {
        try {
            // Overwrites any file of the same name in the app's internal files directory. Errors
            // are only printed, and nothing is returned to the caller.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
