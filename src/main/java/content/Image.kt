/*
 * Wraps an image URL; the factory returns null unless URL and checksum are both non-blank, then
 * keeps only the URL.
 */
package content

data class Image(val url: String) {

    companion object Factory {
        fun create(url: String?, checksum: String?): Image? {
            return if (url?.isNotBlank() == true &&
                    checksum?.isNotBlank() == true) Image(url)
            else null
        }
    }
}
