package com.renronor.privacy.plugin.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks for the permissions of one Gota request, hands the answer to Gota.listener and closes.
 * (The callback interface lets ActivityCompat deliver the answer below API 23 as well.)
 */
public class GotaActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_REQUEST_ID = "request_id";

    public static Intent getCallingIntent(Activity activity, ArrayList permissions, int requestId) {
        Intent intent = new Intent(activity, GotaActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen already has its request pending.
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]),
                    getIntent().getIntExtra(EXTRA_REQUEST_ID, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Gota.listener != null) {
            Gota.listener.onRequestBack(requestCode, new GotaResponse(permissions, grantResults));
        }
        finish();
    }
}
