/*
 * Shared logger for this package, tagged with the ContentTagMapper class.
 */
package app.contenttags

import app.logging.ErrorLogger

internal val LOG = ErrorLogger(ContentTagMapper::class.java)
