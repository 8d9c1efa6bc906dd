// Stand-in for Play Core's AppUpdateManagerFactory (the AAR is not served here): a store that never has an update for this app.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                final AppUpdateInfo info = new AppUpdateInfo();
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(final OnSuccessListener<? super AppUpdateInfo> listener) {
                        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(info));
                        return this;
                    }
                };
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
                return appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
            }

            // Nothing was downloaded, so there is nothing to install and no success to report.
            @Override
            public Task<Void> completeUpdate() {
                return new Task<Void>() {
                    @Override
                    public Task<Void> addOnSuccessListener(OnSuccessListener<? super Void> listener) {
                        return this;
                    }
                };
            }
        };
    }
}
