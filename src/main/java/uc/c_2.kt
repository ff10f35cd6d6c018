package uc

/** Continuation frame bound to a coroutine context that caches its intercepted form. */
abstract class c_2(
    completion: sc.c_2<Any?>?,
    private val h: sc.e_2?,
) : a_2(completion) {

    /**
     * Not serialized, so after deserialization g() computes the intercepted form again.
     */
    @Transient
    private var g: sc.c_2<Any?>? = null

    constructor(completion: sc.c_2<Any?>?) : this(completion, completion?.getContext())

    override fun f() {
        val intercepted = g
        if (intercepted != null && intercepted !== this) {
            // Only a form distinct from this frame is handed back to the context element.
            getContext().j0(sc.d_2.e)!!.e0(intercepted)
        }
        // Once released, mark as completed
        g = b_2.f
    }

    fun g(): sc.c_2<Any?> {
        var intercepted = g
        if (intercepted == null) {
            // Without a matching context element, the frame is its own intercepted form.
            intercepted = getContext().j0(sc.d_2.e)?.W(this) ?: this
            g = intercepted
        }
        return intercepted
    }

    /**
     * Throws when the frame was built with a null context.
     */
    override fun getContext(): sc.e_2 = h!!
}
