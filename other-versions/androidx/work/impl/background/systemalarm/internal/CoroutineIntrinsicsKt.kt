package androidx.work.impl.background.systemalarm.internal

/**
 * Returns the marker object.
 */
public fun getCoroutineSuspended(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
