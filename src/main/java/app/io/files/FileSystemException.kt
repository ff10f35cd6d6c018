/*
 * A concrete FileException needing only the file; with other and reason left null, the message is
 * just the file.
 */
package app.io.files

import java.io.File

public class FileSystemException(file: File, other: File? = null, reason: String? = null) : FileException(file, other, reason)
