/*
 * Holds a user's answer to an interaction; toString runs userInput through sanitize before
 * printing it.
 */
package app.course

import app.extensions.sanitize

data class UserResponse(
    val interactionId: String,
    val userInput: Any? = null
) {
    override fun toString(): String =
            "UserResponse(interactionId='$interactionId', userInput='${userInput.sanitize()}')"
}
