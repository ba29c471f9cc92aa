/*
 * Supplies NanoClock time straight from System.nanoTime, which suits measuring intervals, not
 * wall-clock time.
 */
package androidx.work.impl.background.systemalarm.internal

/**
 * Clock that reads [System.nanoTime].
 */
object SystemNanoClock : NanoClock() {
    override fun nanoTime(): Long {
        return System.nanoTime()
    }
}
