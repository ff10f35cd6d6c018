package uc

import java.io.Serializable
import pc.m_2
import pc.n_2

/** Base continuation frame that resumes its chain of callers iteratively. */
abstract class a_2(private val f: sc.c_2<Any?>?) : sc.c_2<Any?>, d_2, Serializable {

    /**
     * Returns null when the completion is absent or not a d_2.
     */
    override fun a(): d_2? = f as? d_2

    final override fun b(result: Any?) {
        var current: a_2 = this
        var outcome = result
        // Resume each frame in turn and pass its outcome on to the next one
        while (true) {
            uc.a(current)
            // A frame resumed through b must have a completion, otherwise this throws.
            val completion = current.f!!
            outcome = try {
                val value = current.e(outcome)
                // A result identical to tc.b_2.b() stops the walk without running f or touching
                // the completion.
                if (value === tc.b_2.b()) return
                m_2.a(value)
            } catch (e: Throwable) {
                // A throw from e becomes the outcome passed on, rather than propagating out of b.
                m_2.a(n_2.a(e))
            }
            current.f()
            if (completion !is a_2) {
                completion.b(outcome)
                return
            }
            current = completion
        }
    }

    override fun d(): StackTraceElement? = f_2.d(this)

    override fun toString(): String = "Continuation at ${d() ?: javaClass.name}"

    protected abstract fun e(result: Any?): Any?

    /** Called once this frame has completed. */
    protected open fun f() {}
}
