/*
 * Open, member-less subclass at the bottom of the BaseTaskResult chain.
 */
package androidx.work.impl.background.systemalarm.internal

internal open class BaseTaskResultLegacy : BaseTaskResultCompat()
