/*
 * Runs install-source, debuggable and emulator checks and closes the activity if one fails.
 * performSecurityChecks calls verifyInstallers, checkDebuggable and checkEmulator in that order,
 * each returning true on pass, and shows an alert through Helper for the first failure only.
 * Either alert callback finishes the activity. checkEmulator reads hidden system properties
 * through getSystemProperty by reflection.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AntiHack {
    private Context context;
    private String packageName;

    public AntiHack(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public void performSecurityChecks() {
        // The cast needs an Activity context; any other Context throws ClassCastException before a
        // check runs.
        final Activity mActivity = (Activity) context;
        if (!verifyInstallers()) {
            Helper.alert(context, "The application has been tampered or installed from unknown source. Unable to proceed", false, new Helper.IL() {
                @Override
                public void onSuccess() {
                    mActivity.finish();
                }

                @Override
                public void onCancel() {
                    mActivity.finish();
                }
            });
        } else if (!checkDebuggable(context)) {
            Helper.alert(context, "The application has been tampered or installed from unknown source. Unable to proceed", false, new Helper.IL() {
                @Override
                public void onSuccess() {
                    mActivity.finish();
                }

                @Override
                public void onCancel() {
                    mActivity.finish();
                }
            });
        } else if (!checkEmulator()) {
            Helper.alert(context, "The application has been tampered or installed from unknown source. Unable to proceed", false, new Helper.IL() {
                @Override
                public void onSuccess() {
                    mActivity.finish();
                }

                @Override
                public void onCancel() {
                    mActivity.finish();
                }
            });
        }
    }

    /*
     * verify package name with actual package name
     * and check installer app
     * */
    public boolean verifyInstallers() {
        /* check package name */
        if (context.getPackageName().compareTo(packageName) != 0)
            return false;

        /* check installer */
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        // A null installer fails the check, as does any installer outside the two listed packages.
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    public boolean checkDebuggable(Context context) {
        // Passes only when the FLAG_DEBUGGABLE bit is clear in the given context's application
        // flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * Returns false if any of three properties looks like an emulator, and true otherwise,
     * including when reading them throws.
     */
    public boolean checkEmulator() {
        try {
            String hardResult = getSystemProperty("ro.hardware");
            boolean found = hardResult.contains("goldfish");
            String qemu = getSystemProperty("ro.kernel.qemu");
            // Any non-empty ro.kernel.qemu value counts as a hit.
            found |= (qemu.length() > 0);
            String res1 = getSystemProperty("ro.product.model");
            // Exact match only, so a model such as "sdk_x86" does not count here.
            found |= res1.equals("sdk");

            if (found) {
                return false;
            } else
                return true;
        } catch (Exception e) {
            return true;
        }
    }

    /*reflection API to access hidden system properties*/
    private String getSystemProperty(String pros) throws Exception {
        // SystemProperties is not public API, so it is looked up by name; get is static, so the
        // class object passed to invoke is ignored.
        Class SystemPropClass = Class.forName("android.os.SystemProperties");
        Method getMethod = SystemPropClass.getMethod("get", String.class);
        Object[] list = new Object[1];
        list[0] = pros;
        return (String) getMethod.invoke(SystemPropClass, list);
    }
}
