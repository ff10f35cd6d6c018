/*
 * Converts network coach DTOs into database entities through extension functions on a mixin
 * interface, so an implementing class can call them directly on network objects. Enum fields
 * arrive as strings and are matched against entity enum names ignoring case. An unmatched string
 * usually becomes null, but an unknown interaction action type falls back to UNDEFINED. Phrases
 * without a style are logged and turned into null, so callers must drop nulls. Every entity built
 * here that has an _id gets 0 for it.
 */
package app.coach2

import app.ScreenDensityProvider.ScreenDensity
import app.extensions.getSanitizedValue

import de.raldarel.android.db.entity.CoachFilter
import de.raldarel.android.db.entity.CoachInteraction
import de.raldarel.android.db.entity.CoachOption
import de.raldarel.android.db.entity.CoachPhrase
import de.raldarel.android.db.entity.CoachSection
import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.network.model.NetworkCoachFilter
import de.raldarel.android.network.model.NetworkCoachInteraction
import de.raldarel.android.network.model.NetworkCoachOption
import de.raldarel.android.network.model.NetworkCoachPhrase
import de.raldarel.android.network.model.NetworkCoachSection

interface CoachMapper {
    /**
     * The operator or parameter becomes null, not an error, when the string matches no constant
     * name. A string that differs from a name only in letter case still matches.
     */
    fun NetworkCoachFilter.toCoachFilter() =
        CoachFilter(
            id = id,
            operator = CoachFilter.Operator.values()
                .find {
                    it.name.equals(operator, true)
                },
            parameter = CoachFilter.Parameter.values()
                .find {
                    it.name.equals(parameter, true)
                },
            value = value,
            sectionId = sectionId,
            optionId = optionId
        )

    fun NetworkCoachInteraction.toCoachInteraction() =
        CoachInteraction(
            _id = 0,
            id = id,
            targetId = targetId,
            parameter = parameter,
            label = label,
            sortIndex = sortIndex,
            phraseId = phraseId,
            actionType = CoachInteraction.ActionType.values()
                .find { it.name.equals(actionType, true) }
                ?: CoachInteraction.ActionType.UNDEFINED,
            invokedAction = action?.let {
                // invokedAction stays null both when action is absent and when it names no known
                // constant.
                CoachInteraction.InvokedAction.values().find { invokedAction ->
                    invokedAction.name.equals(it, ignoreCase = true)
                }
            },
            buttonRole = CoachInteraction.ButtonRole.values()
                .find { it.name.equals(buttonRole, true) }
        )

    fun NetworkCoachOption.toCoachOption() = CoachOption(
        _id = 0,
        id = id,
        sectionId = sectionId,
    )

    /**
     * Returns a nullable CoachPhrase. imageUrls is reduced to one value for the given screen
     * density by getSanitizedValue.
     */
    fun NetworkCoachPhrase.toCoachPhrase(screenDensity: ScreenDensity) =
        if (style != null) {
            CoachPhrase(
                _id = 0,
                id = id,
                optionId = optionId,
                sortIndex = sortIndex,
                style = style.toPhraseStyle(),
                text = text,
                imageUrl = imageUrls.getSanitizedValue(screenDensity),
            )
        } else {
            // $this interpolates the whole DTO's toString, so the log shows which phrase was
            // dropped.
            logger.warn("Unsupported coach phrase style of $this")

            null
        }

    /**
     * This when is used as an expression and has no else branch, so a new network style won't
     * compile until it is mapped here.
     */
    private fun NetworkCoachPhrase.Style.toPhraseStyle(): CoachPhrase.Style = when (this) {
        NetworkCoachPhrase.Style.Normal -> CoachPhrase.Style.Normal
        NetworkCoachPhrase.Style.Bold -> CoachPhrase.Style.Bold
        NetworkCoachPhrase.Style.Image -> CoachPhrase.Style.Image
        NetworkCoachPhrase.Style.Bullet -> CoachPhrase.Style.Bullet
    }

    /**
     * An absent or unrecognised slug leaves slug null; matching ignores case.
     */
    fun NetworkCoachSection.toCoachSection() =
        CoachSection(
            _id = 0,
            id = id,
            isEntryPoint = isEntryPoint,
            slug = slug?.let {
                SectionSlug.values().find { sectionSlug ->
                    sectionSlug.name.equals(
                        it,
                        ignoreCase = true
                    )
                }
            },
            defaultTargetId = defaultTargetId
        )
}
