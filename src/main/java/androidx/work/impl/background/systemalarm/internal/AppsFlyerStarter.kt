package androidx.work.impl.background.systemalarm.internal

import android.app.Application
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib

/**
 * Starts AppsFlyer; the install's attribution it reports is kept as the channel (getChannel).
 */
object AppsFlyerStarter {
    fun start(application: Application, appsflyerKey: String) {
        val conversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any?>) {
                SdkLog.debug("AppsFlyer conversion data: $conversionData")
                // The media source names the channel; an install without one keeps its status.
                val channel = conversionData["media_source"] ?: conversionData["install_status"]
                if (channel != null) {
                    application.sharePreference().edit().putString("channel_name", channel.toString()).apply()
                }
            }
        }
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.init(appsflyerKey, conversionListener, application)
        appsFlyer.start(application)
    }
}
