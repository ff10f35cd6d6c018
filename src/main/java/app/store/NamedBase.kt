/*
 * Gives subclasses a toString returning their runtime class's simple name.
 */
package app.store

open class NamedBase {

    override fun toString(): String = this::class.java.simpleName

}
