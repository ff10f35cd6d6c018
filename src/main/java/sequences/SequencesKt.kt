package sequences

/** Returns this iterator as a [Sequence]. */
public fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Returns a wrapper sequence that ensures that it can be iterated only once.
 */
public fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    // An already constrained sequence is returned as is, so it is never wrapped twice.
    return if (this is ConstrainedOnceSequence) this else ConstrainedOnceSequence(this)
}
