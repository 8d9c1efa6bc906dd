/*
 * Builds a content URI, served through the app's FileProvider, for a new time-named JPEG path in
 * the app's external Pictures directory; the file itself is not written here.
 */
package com.tcs.serp.rrcapp.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileCreate {

    public Uri capture(Activity activity) {
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(activity, "com.tcs.serp.rrcapp.provider", file);
    }
}
