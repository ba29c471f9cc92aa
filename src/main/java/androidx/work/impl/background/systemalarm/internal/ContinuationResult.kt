/*
 * Generic interface with no members, typed by the result type R.
 */
package androidx.work.impl.background.systemalarm.internal

interface ContinuationResult<R>
