/*
 * The two ways a sign-up can be recorded in AuthState.
 */
package app.state

enum class SignupMethod {
    FB,
    EMAIL
}
