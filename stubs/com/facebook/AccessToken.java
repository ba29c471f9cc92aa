// Stand-in for the Facebook SDK's access token: a token issued at sign-in with the permissions
// granted, valid until it expires; the SDK keeps the current one.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    public AccessToken(String token, Collection<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
        this.expiresAtMillis = expiresAtMillis;
    }

    String getToken() {
        return token;
    }

    boolean isGranted(String permission) {
        return permissions.contains(permission);
    }

    boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static synchronized boolean isCurrentAccessTokenActive() {
        return current != null && !current.isExpired();
    }
}
