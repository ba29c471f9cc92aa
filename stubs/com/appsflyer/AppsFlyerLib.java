// Stand-in for the AppsFlyer SDK (an attribution service, not served here): keeps its key, its
// start and each logged event, and logs them. With no server, start reports an organic install
// to the conversion listener; deliverConversionData hands it other attribution data.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    public String devKey;
    public boolean started;
    private AppsFlyerConversionListener conversionListener;
    /** Every event logged, oldest first: its name and values. */
    public final List<Pair<String, Map<String, Object>>> events = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.d(TAG, "init " + key);
        return this;
    }

    public void start(Context context) {
        if (devKey == null) {
            throw new IllegalStateException("init must come before start");
        }
        started = true;
        Log.d(TAG, "start");
        Map<String, Object> organic = new HashMap<>();
        organic.put("install_status", "Organic");
        deliverConversionData(organic);
    }

    /** Hands attribution data to the conversion listener given to init, if any. */
    public void deliverConversionData(Map<String, Object> conversionData) {
        Log.d(TAG, "conversion data " + conversionData);
        if (conversionListener != null) {
            conversionListener.onConversionDataSuccess(conversionData);
        }
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Pair<>(eventName, eventValues));
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
