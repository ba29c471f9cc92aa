package com.renronor.privacy.plugin.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renronor.privacy.plugin.permission.Gota;

public class PermissionUtls {
    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    // Storage Permissions variables
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     * @param activity
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A false result means a request has just been started, with request code 1. The grant
        // arrives later through the activity's permission callback. This version asks for both
        // read and write access, but it checks write access only.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
            return false ;
        }

        return true ;
    }

    public static boolean verifyStoragePermissions(Activity activity, Gota.OnRequestPermissionsBack requestPermissionsBack) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same as above, except that only write access is requested. The outcome is delivered to
        // the given listener.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            new Gota.Builder(activity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .requestId(REQUEST_EXTERNAL_STORAGE)
                    .setListener(requestPermissionsBack)
                    .check();
            return false ;
        }

        return true ;
    }
}
