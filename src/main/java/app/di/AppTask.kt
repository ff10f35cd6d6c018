/*
 * Base for startable tasks: one run entry point plus a logger.
 */
package app.di

import app.logging.ErrorLogger
import app.logging.logger

abstract class AppTask {
  abstract fun run()
  val logger: ErrorLogger = logger()
  
}

/**
 * What AppContainer starts.
 */
typealias Startable = AppTask
