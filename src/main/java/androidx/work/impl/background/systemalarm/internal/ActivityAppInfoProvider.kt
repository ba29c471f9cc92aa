/*
 * Answers AppInfoProvider queries from a host Activity: deep link, app version, channel, country,
 * SDK level and a stored device id. It can also launch Facebook login or the store listing. The
 * Facebook SDK is set up, and a deferred app-link fetch started, at construction and again on
 * every deep-link request. Its callback and getDeepLinkUrlScheme both write the shared deepLinkUrl
 * field, so whichever writes last wins. Channel and device id come from the "ares" shared
 * preferences, which other code must fill.
 */
package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.norvolix.sdk.CustomFbLoginActivity
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import java.util.Locale

class ActivityAppInfoProvider(private val activity: Activity) : AppInfoProvider {

    /**
     * Holds the last deep link found, written both from the launch intent and from the deferred
     * app-link callback.
     */
    private var deepLinkUrl = ""

    init {
        initFacebookSdk()
    }

    /**
     * Takes the link from a VIEW intent and clears intent.data, so a repeated call does not report
     * it again. Otherwise it returns the last stored value, which the deferred fetch may set
     * later.
     */
    override fun getDeepLinkUrlScheme(): String {
        initFacebookSdk()
        val intent = activity.intent
        if (Intent.ACTION_VIEW == intent.action) {
            val appLinkData = intent.data
            if (appLinkData != null) {
                deepLinkUrl = appLinkData.toString()
                intent.data = null
            }
        }
        return deepLinkUrl
    }

    override fun getAppVersionName(): String {
        val manager = activity.packageManager
        var versionName: String? = ""
        try {
            val info = manager.getPackageInfo(activity.packageName, 0)
            versionName = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If the lookup fails, the initial default is returned; the !! throws only when the
        // package reports a null versionName.
        return versionName!!
    }

    override fun getChannel(): String {
        return activity.sharePreference().getString("channel_name", "unknown") ?: "unknown"
    }

    override fun getCountryCode(): String {
        var countryCode: String? = null
        try {
            val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A SIM country such as "us" becomes "US"; any exception leaves null for the fallback
            // below.
            countryCode = tm.simCountryIso.uppercase(Locale.US)
        } catch (ex: Exception) {
            // Fall back to the default locale below.
        }
        // Covers both a missing SIM value and a caught exception; whatever the default locale
        // reports as its country is returned as is.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().country.uppercase(Locale.US)
        }

        return countryCode!!
    }

    /**
     * Runs from init and from each getDeepLinkUrlScheme call, so every such call starts another
     * deferred fetch.
     */
    private fun initFacebookSdk() {
        FacebookSdk.setIsDebugEnabled(false)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        val appLinkHandler = object : AppLinkData.CompletionHandler {
            override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                // Prefers the deferred link's target URI; otherwise it falls back to whatever
                // IntentUriHelper derives from the activity's intent.
                val url: String? = if (appLinkData != null && appLinkData.targetUri != null) {
                    SdkLog.debug("applinkData is:" + appLinkData.targetUri)
                    appLinkData.targetUri?.toString()
                } else {
                    SdkLog.debug("appLinkData is null")
                    val targetUri = IntentUriHelper.uriOf(activity.intent)
                    SdkLog.debug("appLinkData is null,and targetUrl is:$targetUri")
                    targetUri?.toString()
                }
                // A null result leaves the previous deepLinkUrl untouched.
                url?.let {
                    deepLinkUrl = it
                }
            }
        }
        AppLinkData.fetchDeferredAppLinkData(
            activity,
            activity.getString(com.norvolix.sdk.R.string.facebook_app_id),
            appLinkHandler
        )
    }

    override fun getSystemVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    override fun getDeviceId(): String {
        // A missing key yields the given default; the !! throws only if a null was stored.
        return activity.sharePreference().getString("advertisement_id", "")!!
    }

    override fun facebookLogin() {
        val intent = Intent(activity, CustomFbLoginActivity::class.java)
        activity.startActivity(intent)
    }

    override fun rateUs() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        activity.startActivity(intent)
    }
}
