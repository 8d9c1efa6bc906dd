// Stand-in for androidx ActivityCompat (the AAR is not served here): runtime permission request.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        final int[] grants = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grants[i] = checkSelfPermission(activity, permissions[i]);
        }
        new Handler(Looper.getMainLooper()).post(() -> activity.onRequestPermissionsResult(requestCode, permissions, grants));
    }
}
