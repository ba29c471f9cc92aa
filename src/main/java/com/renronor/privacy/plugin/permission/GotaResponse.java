package com.renronor.privacy.plugin.permission;

import android.content.pm.PackageManager;

/**
 * The answer to a permission request: each asked permission with its grant result.
 */
public class GotaResponse {
    private final String[] permissions;
    private final int[] grantResults;

    public GotaResponse(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    /**
     * False for a permission that was not part of the answer.
     */
    public boolean isGranted(String permission) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
