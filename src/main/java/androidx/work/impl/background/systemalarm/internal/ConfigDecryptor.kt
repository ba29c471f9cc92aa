package androidx.work.impl.background.systemalarm.internal

/**
 * The decoder of a hidden ares.json. It is not provided here: it always refuses, so SdkManager
 * reads the config line as plain JSON.
 */
object ConfigDecryptor {
    fun decrypt(text: String, key: String): String =
        throw UnsupportedOperationException("hidden config is not supported")
}
