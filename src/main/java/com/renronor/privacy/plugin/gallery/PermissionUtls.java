/*
 * Checks WRITE_EXTERNAL_STORAGE for an Activity and, when it is missing, starts a request and
 * returns false immediately. The result of that request is never awaited here. One overload
 * requests read and write directly through ActivityCompat with code 1. The other overload requests
 * write only through Gota and hands the user's answer to a listener.
 */
package com.renronor.privacy.plugin.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renronor.privacy.plugin.permission.Gota;

public class PermissionUtls {

    //外部存储权限申请
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * 将一些打开存储器的操作封装在这里
     *
     * @param activity
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        //检查是否有存在权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the Activity's own permission callback, which this class does
            // not receive.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    public static boolean verifyStoragePermissions(Activity activity, Gota.OnRequestPermissionsBack listener) {
        //检查是否有存在权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Unlike the first overload, only WRITE is requested here, and the listener receives
            // the answer under request code 1.
            new Gota.Builder(activity)//传入Activity
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)//申请的权限
                    .requestId(REQUEST_EXTERNAL_STORAGE)//请求码
                    .setListener(listener)//权限请求监听，会回调用户是否允许权限
                    .check();
            return false;
        }
        return true;
    }
}
