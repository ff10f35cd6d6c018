/*
 * Lazily skips a fixed number of leading elements of a wrapped sequence, folding repeated drops
 * into one wrapper.
 */
package sequences

/**
 * A sequence that skips the specified number of elements from the original sequence and yields all subsequent elements.
 */
internal class DropSequence<T>
internal constructor(private val sequence: Sequence<T>, private val count: Int) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    public override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        // Drop 3 then 2 yields one wrapper skipping 5 over the source; a sum that overflows to
        // negative wraps this instead.
        return if (newCount < 0) DropSequence(this, n) else DropSequence(sequence, newCount)
    }

    public override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()
        var left = count

        // Runs on the first hasNext or next, stopping early if the source runs out.
        private fun drop() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun next(): T {
            drop()
            return iterator.next()
        }

        override fun hasNext(): Boolean {
            drop()
            return iterator.hasNext()
        }
    }
}
