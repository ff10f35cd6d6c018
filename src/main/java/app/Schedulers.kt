package app

import kb.u_2
import ob.c_2

// Protocol-relative URLs get an https scheme.
fun ensureScheme(url: String): String = when {
    url.startsWith('/') -> "https:$url"
    else -> url
}

fun subscribeOnMain(block: () -> Unit): c_2 =
    nb.a_2.a().subscribeOn(block)

fun subscribeOnNewThread(block: () -> Unit): c_2 =
    lc.a_2.d().subscribeOn(block)

private fun u_2.subscribeOn(block: () -> Unit) = kb.b_2.c()
    .l(this)
    .o { block() }
