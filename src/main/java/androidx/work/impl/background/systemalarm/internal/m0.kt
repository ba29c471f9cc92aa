package androidx.work.impl.background.systemalarm.internal

/**
 * Result codes of the Facebook login: cancel, error, success and failure.
 */
object m0 {
    fun a(): Int = -1

    fun b(): Int = -2

    fun c(): Int = 1

    fun d(): Int = 0
}
