package androidx.work.impl.background.systemalarm.internal

/**
 * A sequence which returns the results of applying the given [transformer] function
 * to the values in the original sequence.
 *
 * The operation is _intermediate_ and _stateless_.
 */
internal class TransformingSequence<T, R>
constructor(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {
    /**
     * Each call wraps a fresh source iterator, so repeat passes work only if the source allows
     * them.
     */
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R {
            // transformer runs lazily, once per element, only when next is called.
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
