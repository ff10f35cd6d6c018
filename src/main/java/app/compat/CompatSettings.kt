package app.compat

/**
 * Process-wide display settings the app sets at start.
 */
object CompatSettings {
    var isTablet = false
        private set

    fun setTablet(tablet: Boolean) {
        isTablet = tablet
    }
}
