/*
 * Package-level logger that parseCategory uses to report unknown tag categories.
 */
package tags

import app.logging.ErrorLogger

val log = ErrorLogger(TagConverter::class.java)
