/*
 * Handles a pair of throwables by adding the second to the first as a suppressed exception.
 */
package util.exceptions

import vc.a_2

open class SuppressingThrowableStrategy : a_2() {
    override fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
