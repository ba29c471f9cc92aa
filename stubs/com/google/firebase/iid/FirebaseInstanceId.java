// Stand-in for Firebase Instance ID: issues this app instance an id and a token once and keeps them.
package com.google.firebase.iid;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final SecureRandom random = new SecureRandom();
    private InstanceIdResult issued;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The id and token of this instance, issued on the first call. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (issued == null) {
            String id = randomText(16);
            issued = new InstanceIdResult(id, id + ":" + randomText(96));
        }
        return Tasks.forResult(issued);
    }

    private String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
