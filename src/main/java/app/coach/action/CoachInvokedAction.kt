/*
 * Pairs a coach interaction action kind with its untyped argument.
 */
package app.coach.action

import de.raldarel.android.db.entity.CoachInteraction

data class CoachInvokedAction(
        val action: CoachInteraction.InvokedAction,
        val parameter: Any?
)
