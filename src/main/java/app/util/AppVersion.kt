/*
 * Models a three-part version number that parses from dotted text and orders by major, then minor,
 * then patch.
 */
package app.util

data class AppVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<AppVersion> {
    val text = "$major.$minor.$patch"

    companion object {
        val current = parse("2.55.0")

        /**
         * Missing or non-numeric parts become 0 and extra parts are ignored, so "2.x" gives 2.0.0.
         */
        fun parse(str: String): AppVersion {
            val parts = str
                .split('.')
                .map { it.toIntOrNull() }
            return AppVersion(
                major = parts.getOrNull(0) ?: 0,
                minor = parts.getOrNull(1) ?: 0,
                patch = parts.getOrNull(2) ?: 0
            )
        }
    }

    /**
     * Major decides first, minor only breaks a major tie, then patch decides, so 2.9.9 sorts
     * before 2.10.0.
     */
    override fun compareTo(other: AppVersion): Int {
        val major = major.compareTo(other.major).takeIf { it != 0 }
        if (major != null) {
            return major
        }

        val minor = minor.compareTo(other.minor).takeIf { it != 0 }
        if (minor != null) {
            return minor
        }

        return patch.compareTo(other.patch)
    }
}
