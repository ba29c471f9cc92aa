// Stand-in for the Facebook SDK's setup calls: keeps the settings the app makes.
package com.facebook;

public final class FacebookSdk {
    private static boolean debugEnabled;
    private static boolean autoInitEnabled;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static synchronized void fullyInitialize() {
        initialized = true;
    }
}
