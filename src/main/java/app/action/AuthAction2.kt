package app.action

import app.extensions.sanitize

/**
 * Each subclass replaces the data-class toString, but equals and hashCode still compare the raw
 * text.
 */
sealed class AuthAction2 : Action() {
    data class SetLoginOrRegisterEmail(val email: String) : AuthAction2() {
        // Keep the raw address out of logs
        override fun toString(): String = "SetLoginOrRegisterEmail(email='${email.sanitize()}')"
    }

    data class SetRegisterName(val name: String) : AuthAction2() {
        // Keep the raw name out of logs
        override fun toString(): String = "SetRegisterName(name='${name.sanitize()}')"
    }
}
