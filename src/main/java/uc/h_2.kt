package uc

import java.lang.reflect.Method

/**
 * Resolves the module name of a continuation's class through reflection;
 * returns null where modules are unavailable.
 */
internal object h_2 {
    /**
     * Resolved on the first call and kept for later calls.
     */
    private var b: a_2? = null

    // Marks that module reflection is unavailable
    private val a: a_2 = a_2(null, null, null)

    private fun a(continuation: uc.a_2): a_2 {
        try {
            val cache = a_2(
                // Class<*>.getModule(): Module
                Class::class.java.getDeclaredMethod("getModule"),
                // Module.getDescriptor(): ModuleDescriptor
                continuation.javaClass.classLoader.loadClass("java.lang.Module")
                    .getDeclaredMethod("getDescriptor"),
                // ModuleDescriptor.name(): String
                continuation.javaClass.classLoader.loadClass("java.lang.module.ModuleDescriptor")
                    .getDeclaredMethod("name")
            )
            b = cache
            return cache
        } catch (e: Exception) {
            // On failure the marker is cached, so later calls return null without retrying the
            // reflection.
            b = a
            return a
        }
    }

    fun b(continuation: uc.a_2): String? {
        // The class loader of whichever continuation comes first is the one used for the lookup.
        val cache = b ?: a(continuation)
        if (cache === a) return null
        // Any step that yields null makes the whole result null.
        return cache.a
            ?.invoke(continuation.javaClass)
            ?.let {
                cache.b?.invoke(it)
            }
            ?.let {
                // A descriptor name that is not a String gives null.
                cache.c?.invoke(it) as? String
            }
    }

    private class a_2(
        @JvmField val a: Method?,
        @JvmField val b: Method?,
        @JvmField val c: Method?,
    )
}
