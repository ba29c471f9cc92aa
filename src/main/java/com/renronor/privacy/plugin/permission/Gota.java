/*
 * Builds a permission request and launches GotaActivity with the permissions and a request id. A
 * response comes back through OnRequestPermissionsBack. The Builder gathers the activity,
 * permissions, id and listener, and check() builds the request, which starts the activity
 * immediately.
 */
package com.renronor.privacy.plugin.permission;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class Gota {
    protected ArrayList permissions;
    private WeakReference<Activity> context;
    /**
     * Static, so each new request replaces the listener of any earlier one still pending.
     */
    static OnRequestPermissionsBack listener;

    public static class Builder {
        protected OnRequestPermissionsBack listener;
        private WeakReference<Activity> context;
        private String[] permissions;
        private int requestId;

        public Builder(Activity activity) {
            context = new WeakReference<>(activity);
        }

        public Gota check() {
            return new Gota(this);
        }

        public Builder requestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder withPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setListener(OnRequestPermissionsBack listener) {
            this.listener = listener;
            return this;
        }
    }

    private Gota(Builder builder) {
        this.context = builder.context;
        // withPermissions must be called before check(), or Arrays.asList receives null and
        // throws.
        this.permissions = new ArrayList(Arrays.asList(builder.permissions));
        this.listener = builder.listener;
        // The Activity is held weakly; if it has been collected, get() returns null and this line
        // fails.
        Intent intent = GotaActivity.getCallingIntent(this.context.get(), this.permissions, builder.requestId);
        this.context.get().startActivity(intent);
    }

    public interface OnRequestPermissionsBack {
        void onRequestBack(int requestCode, @NonNull GotaResponse response);
    }

}
