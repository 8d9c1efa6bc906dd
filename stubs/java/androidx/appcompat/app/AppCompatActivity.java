// Stand-in for androidx AppCompatActivity (the AAR is not served here): Toolbar as action bar and activity-result launchers.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class AppCompatActivity extends Activity {
    // Launcher n gets request code FIRST_CODE + n, in registration order.
    private static final int FIRST_CODE = 0xF000;
    private final List<Registration<?, ?>> registrations = new ArrayList<>();

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(final ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int code = FIRST_CODE + registrations.size();
        registrations.add(new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                Intent intent = contract.createIntent(AppCompatActivity.this, input);
                if (!RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    startActivityForResult(intent, code);
                    return;
                }
                final String[] permissions = intent.getStringArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS);
                final int[] grants = new int[permissions.length];
                boolean granted = true;
                for (int i = 0; i < permissions.length; i++) {
                    grants[i] = checkPermission(permissions[i], Process.myPid(), Process.myUid());
                    granted &= grants[i] == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    new Handler(Looper.getMainLooper()).post(() -> deliverPermissions(code, permissions, grants));
                } else {
                    requestPermissions(permissions, code);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatch(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliverPermissions(requestCode, permissions, grantResults);
    }

    private void deliverPermissions(int requestCode, String[] permissions, int[] grantResults) {
        dispatch(requestCode, RESULT_OK, new Intent()
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    private void dispatch(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_CODE;
        if (index >= 0 && index < registrations.size()) {
            registrations.get(index).deliver(resultCode, data);
        }
    }

    private static class Registration<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
