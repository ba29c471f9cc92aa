/*
 * Open, member-less link in the chain below BaseTaskResultImpl.
 */
package androidx.work.impl.background.systemalarm.internal

internal open class BaseTaskResultCompat : BaseTaskResultImpl()
