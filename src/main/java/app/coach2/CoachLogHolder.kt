/*
 * Shared top-level logger for this package, tagged with the CoachMapper class.
 */
package app.coach2

import app.logging.ErrorLogger

val logger = ErrorLogger(CoachMapper::class.java)
