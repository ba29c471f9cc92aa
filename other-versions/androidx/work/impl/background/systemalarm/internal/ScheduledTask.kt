/*
 * Wraps a Runnable with its submission time and a context. Running it runs the block and then
 * releases the context, even when the block throws.
 */
package androidx.work.impl.background.systemalarm.internal

internal class ScheduledTask(
    @JvmField val block: Runnable,
    @JvmField val submissionTime: Long,
    @JvmField val taskContext: ReleasableDelegate
) : kotlinx.coroutines.internal.k<ScheduledTask>(), Runnable {

    /**
     * Read from the context on each access, so it follows whatever the context reports.
     */
    val mode: ReleasableState
        get() = taskContext.delegate

    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.release()
        }
    }

    override fun toString(): String =
        "Task[${kotlinx.coroutines.f0.a(block)}@${kotlinx.coroutines.f0.b(block)}, $submissionTime, $taskContext]"
}
