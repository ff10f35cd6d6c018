/*
 * Base for view models, giving subclasses a protected ErrorLogger from logger().
 */
package app.viewmodel

import app.logging.ErrorLogger
import app.logging.logger

abstract class ViewModelBase {
    protected val scope: ErrorLogger = logger()
}
