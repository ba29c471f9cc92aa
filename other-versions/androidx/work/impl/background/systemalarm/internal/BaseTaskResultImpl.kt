/*
 * Open, member-less subclass of BaseTaskResult that others extend.
 */
package androidx.work.impl.background.systemalarm.internal

internal open class BaseTaskResultImpl : BaseTaskResult()
