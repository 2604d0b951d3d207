/*
 * Requests, in one system dialog, whichever of the phone-state, storage and fine-location
 * permissions are not yet granted. The answer arrives in the activity's onRequestPermissionsResult
 * under request code 1017; nothing in this class reads it.
 */
package com.drateno.advert.config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final int REQUEST_CODE = 1017;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Asks for the permissions the ad networks use that the app does not hold yet. */
    public static void requestPermisson(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Only missing permissions are collected, so once all are granted a later call shows
            // no dialog.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // The request is skipped when nothing is missing, which avoids asking the system for an
        // empty set.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
