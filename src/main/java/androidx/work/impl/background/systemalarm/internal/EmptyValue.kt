/*
 * Member-less singleton, so all references share one identity.
 */
package androidx.work.impl.background.systemalarm.internal

object EmptyValue
