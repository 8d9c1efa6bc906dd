/*
 * A base activity that wraps runtime permission requests. askCompactPermissions asks only for the
 * permissions not yet granted and reports through a PermissionResult. It reports at once when
 * nothing is pending, or later from onRequestPermissionsResult when the system answers. One field
 * holds the pending callback between request and answer, so a second request made before the first
 * answer replaces the first callback. The class can also open the app's system settings page and
 * set text on a title view.
 */
package com.tcs.aponline.serpmobilelibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcs.aponline.serpmobilelibrary.utils.PermissionResult;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    /**
     * Ties the system's answer back to askCompactPermissions; answers carrying any other request
     * code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        ArrayList<String> pending = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                pending.add(permission);
        }
        if (pending.isEmpty()) {
            permissionResult.permissionGranted();
        } else {
            // Stored only when a request goes out; if every permission is already granted, the
            // callback runs synchronously and nothing is stored.
            this.permissionResult = permissionResult;
            requestPermissions(pending.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResult result = permissionResult;
        if (requestCode != PERMISSION_REQUEST_CODE || result == null)
            return;
        // Cleared before dispatch, so a repeated answer finds null and cannot call the same
        // callback twice.
        permissionResult = null;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The first refused permission decides the outcome and ends the loop. If the
                // system would still show a rationale, it is a plain denial; otherwise it is
                // reported as forever denied.
                if (shouldShowRequestPermissionRationale(permissions[i]))
                    result.permissionDenied();
                else
                    result.permissionForeverDenied();
                return;
            }
        }
        // An empty grant array counts as a denial, not a grant.
        if (grantResults.length == 0)
            result.permissionDenied();
        else
            result.permissionGranted();
    }

    public void openSettingsApp(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public void setTitle(TextView titleView, String title) {
        titleView.setText(title);
    }
}
