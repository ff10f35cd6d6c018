package app.media

import android.net.Uri
import java.io.File

/**
 * Makes the file URI the media session plays from a downloaded file's path.
 */
object UriFactory {
    fun create(path: String): Uri = Uri.fromFile(File(path))
}
