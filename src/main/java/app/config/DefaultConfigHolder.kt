/*
 * Holds one shared Route.Coach value whose mode is DefaultDrataRo.
 */
package app.config

import app.navigation.Route

object DefaultConfigHolder {
    val config: Route.Coach = Route.Coach(mode = Route.Coach.DrataRo.DefaultDrataRo)
}
