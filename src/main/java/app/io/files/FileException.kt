package app.io.files

import java.io.File
import java.io.IOException

/**
 * An [IOException] about [file], optionally together with an [other] file and a [reason],
 * all of which go into the message.
 */
public open class FileException(private val file: File, private val other: File?, private val reason: String?) : IOException(buildString { append(file); if (other != null) append(" -> ").append(other); if (reason != null) append(": ").append(reason)})
