package app.state

/**
 * Holds a single value; two holders are equal when their values are equal.
 */
class Holder<out T>(val value: T) {
    override fun toString(): String {
        return "($value)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Holder<*>) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, so two holders of null stay equal and hash alike.
        return value?.hashCode() ?: 0
    }
}
