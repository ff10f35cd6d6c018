/*
 * Holds an optional registration name and login-or-register email, both starting as None.
 */
package app.state

import app.None
import app.Option

data class DialogTemporaryInputs(
    val registerName: Holder<Option<String>> = Holder(None),
    val loginOrRegisterEmail: Holder<Option<String>> = Holder(None)
)
