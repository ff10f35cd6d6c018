/*
 * Holds a logo URL with its checksum; the factory returns null unless both values are non-null and
 * not blank.
 */
package content

data class BrandingLogo(
        val url: String,
        val checksum: String) {

    companion object Factory {
        fun create(url: String?, checksum: String?): BrandingLogo? {
            return if (url?.isNotBlank() == true &&
                    checksum?.isNotBlank() == true) BrandingLogo(url, checksum)
            else null
        }
    }
}
