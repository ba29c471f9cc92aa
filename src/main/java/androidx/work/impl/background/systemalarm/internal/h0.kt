package androidx.work.impl.background.systemalarm.internal

/**
 * Listener of an offer wall: ready, opened, closed, rewarded and error.
 */
interface h0 {
    fun a()
    fun b()
    fun c()
    fun d()
    fun a(error: l0)
}
