package androidx.work.impl.background.systemalarm.internal

/**
 * How the SDK asks whether remote config is ready and reads a value by key.
 */
interface RemoteConfigProvider {
    fun isRemoteConfigReady(): Boolean
    fun getRemoteConfig(key: String): String?
}
