/*
 * Main navigation state: current and previous routes both start at the configured default Route,
 * the back flag starts false and the requested URI starts as None.
 */
package app.state

import app.Option
import app.None
import app.config.DefaultConfigHolder
import app.navigation.Route

data class MainNavState(
    val currentPage: Holder<Route> = Holder(DefaultConfigHolder.config),
    val previousPage: Holder<Route> = Holder(DefaultConfigHolder.config),
    val goBack: Holder<Boolean> = Holder(false),
    val requestedUri: Holder<Option<String>> = Holder(None)
)
