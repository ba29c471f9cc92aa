// Stand-in for Firebase Remote Config: holds the app's defaults as its values. There is no config
// server here, so a fetch fails as an offline fetch does and the defaults stay.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets the fetch settings. */
    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** Sets the default values, replacing earlier defaults. */
    public void setDefaultsAsync(Map<String, ?> defaultValues) {
        defaults.clear();
        for (Map.Entry<String, ?> entry : defaultValues.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Fetches and activates. With no server to reach, the task fails and nothing is activated.
     */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        source.setException(new IOException("The config server could not be reached"));
        return source.getTask();
    }

    /** The value of the key ("" for an unknown key). Nothing was ever activated, so defaults answer. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** Every key with its value. */
    public Map<String, String> getAll() {
        return new HashMap<>(defaults);
    }
}
