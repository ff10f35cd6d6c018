package app.io.files

import java.io.File

/**
 * Delete a file or directory and all its content.
 *
 * @return true if every entry was deleted or no longer exists.
 */
public fun File.deleteRecursively(): Boolean =
    walkBottomUp().fold(true) { res, it -> (it.delete() || !it.exists()) && res }
