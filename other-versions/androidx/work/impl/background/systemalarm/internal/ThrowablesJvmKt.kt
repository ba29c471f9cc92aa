/*
 * Extension that hands suppressed-exception recording to SuppressStrategy instead of doing it
 * itself.
 */
package androidx.work.impl.background.systemalarm.internal

fun Throwable.addSuppressed(exception: Throwable) {
    SuppressStrategy.addSuppressed(this, exception)
}
