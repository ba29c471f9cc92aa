/*
 * A single shared task context whose release does nothing and whose state is always NON_BLOCKING.
 */
package androidx.work.impl.background.systemalarm.internal

internal object NonBlockingTaskContext : ReleasableDelegate {
    override fun release() = Unit
    override val delegate: ReleasableState
        get() = ReleasableState.NON_BLOCKING
}
