/*
 * Outcome callbacks for a permission request: granted, denied, or denied with further prompts
 * blocked.
 */
package com.tcs.aponline.serpmobilelibrary.utils;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
