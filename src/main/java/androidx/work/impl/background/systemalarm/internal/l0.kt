package androidx.work.impl.background.systemalarm.internal

/**
 * An offer-wall error: its code and its text.
 */
class l0(private val code: Int, override val message: String) : Exception(message) {
    fun a(): Int = code
}
