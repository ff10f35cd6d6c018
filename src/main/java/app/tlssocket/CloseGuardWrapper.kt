package app.tlssocket

import java.lang.reflect.Method

/**
 * Wraps reflective access to dalvik.system.CloseGuard, where the platform provides it.
 */
class CloseGuardWrapper(
        private val getMethod: Method?, private val openMethod: Method?, private val warnIfOpenMethod: Method?) {

    /**
     * Open a CloseGuard on the specified API resource.
     *
     * @return Opaque resource specific CloseGuard instance, or null if CloseGuard is not available
     * or opening failed.
     */
    fun open(closer: String): Any? {
        // Stays null unless both get() and open() succeed, so callers never receive a guard that
        // was not opened.
        var closeGuardInstance: Any? = null
        if (getMethod != null) {
            try {
                closeGuardInstance = getMethod.invoke(null)
                // When built by create(), a non-null getMethod means openMethod was found too.
                // Otherwise the NullPointerException from !! is caught below and null is returned.
                openMethod!!.invoke(closeGuardInstance, closer)
            } catch (ignored: Exception) {
                closeGuardInstance = null
            }

        }
        return closeGuardInstance
    }

    /**
     * Emit a warning in case the CloseGuard has been previously opened and not closed.
     *
     * @param closeGuardInstance Instance on which warnIfOpen() should be called.
     * @return True if warnIfOpen() was called, false otherwise.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var warned = false
        if (closeGuardInstance != null) {
            try {
                // Any failure, including a missing method, is swallowed and reported as false.
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                warned = true
            } catch (ignored: Exception) {
            }

        }
        return warned
    }

    companion object {

        /**
         * Looks up dalvik.system.CloseGuard by reflection; all methods stay null if that fails.
         */
        fun create(): CloseGuardWrapper {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                // All three are cleared together so a partial lookup leaves none set, since open()
                // checks getMethod alone.
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardWrapper(getMethod, openMethod, warnIfOpenMethod)
        }
    }
}
