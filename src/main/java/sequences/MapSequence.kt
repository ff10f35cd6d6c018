package sequences

/**
 * A sequence that returns values from the underlying [sequence] that are produced by the [transformer] function.
 */
internal class MapSequence<T, R>
internal constructor(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {

    public override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        // The transformer runs on every next call and its result is not cached; hasNext never
        // calls it.
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
