/*
 * Contract for app and device details plus two user actions, Facebook login and rating the app.
 */
package androidx.work.impl.background.systemalarm.internal

interface AppInfoProvider {
    fun getDeepLinkUrlScheme(): String
    fun getAppVersionName(): String
    fun getCountryCode(): String
    fun rateUs()
    fun getChannel(): String
    fun getSystemVersion(): String
    fun getDeviceId(): String
    fun facebookLogin()

}
