@file:JvmName("g_2")

package uc

/** Called before each frame is resumed; does nothing. */
fun a(frame: sc.c_2<*>) {
}

/** Counterpart hook of [a]; does nothing. */
fun b(frame: sc.c_2<*>) {
}
