// Stand-in for the AppsFlyer SDK's conversion listener: receives the install's attribution data.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);
}
