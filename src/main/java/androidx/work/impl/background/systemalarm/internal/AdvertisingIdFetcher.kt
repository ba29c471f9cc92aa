package androidx.work.impl.background.systemalarm.internal

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlin.concurrent.thread

/**
 * Keeps the device's advertising id as "advertisement_id" (getDeviceId). The lookup blocks, so it
 * runs on its own thread.
 */
object AdvertisingIdFetcher {
    fun fetch(application: Application) {
        thread(name = "advertising-id") {
            try {
                val id = AdvertisingIdClient.getAdvertisingIdInfo(application).id
                if (id != null) {
                    application.sharePreference().edit().putString("advertisement_id", id).apply()
                }
            } catch (e: Exception) {
                SdkLog.error("Advertising id not available", e)
            }
        }
    }
}
