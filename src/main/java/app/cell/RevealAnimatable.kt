/*
 * Cells that animate in and out after a delay in milliseconds.
 */
package app.cell

interface RevealAnimatable {


    fun animateIn(delay: Long)
    fun animateOut(delay: Long)
}
