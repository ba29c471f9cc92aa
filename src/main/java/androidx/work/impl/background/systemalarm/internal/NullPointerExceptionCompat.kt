/*
 * Open, member-less NullPointerException subtype that can be thrown, caught or extended.
 */
package androidx.work.impl.background.systemalarm.internal

open class NullPointerExceptionCompat : NullPointerException()
