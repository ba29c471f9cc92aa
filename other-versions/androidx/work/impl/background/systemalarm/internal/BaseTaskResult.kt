/*
 * Open class with no members of its own; it only extends BaseTaskResultCore.
 */
package androidx.work.impl.background.systemalarm.internal

internal open class BaseTaskResult : BaseTaskResultCore()
