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
     * Operator and parameter are matched to enum names ignoring case; an unrecognised string gives
     * null instead of failing.
     */
    fun NetworkCoachFilter.toCoachFilter() =
        CoachFilter(
            descriptor = id,
            operator = CoachFilter.Operator.values()
                .find {
                    it.name.equals(operator, true)
                },
            parameter = CoachFilter.Parameter.values()
                .find {
                    it.name.equals(parameter, true)
                },
            value = value,
            sectionDescriptor = sectionId,
            optionDescriptor = optionId
        )

    /**
     * An unknown actionType falls back to UNDEFINED, while an unknown or absent action or
     * buttonRole becomes null.
     */
    fun NetworkCoachInteraction.toCoachInteraction() =
        CoachInteraction(
            descriptor = id,
            targetDescriptor = targetId,
            parameter = parameter,
            label = label,
            sortIndex = sortIndex,
            phraseDescriptor = phraseId,
            actionType = CoachInteraction.ActionType.values()
                .find { it.name.equals(actionType, true) }
                ?: CoachInteraction.ActionType.UNDEFINED,
            action = action?.let {
                CoachInteraction.InvokedAction.values().find { invokedAction ->
                    invokedAction.name.equals(it, ignoreCase = true)
                }
            },
            buttonRole = CoachInteraction.ButtonRole.values()
                .find { it.name.equals(buttonRole, true) }
        )

    fun NetworkCoachOption.toCoachOption() = CoachOption(
        descriptor = id,
        sectionDescriptor = sectionId,
    )

    /**
     * Returns null after a warning when the phrase has no style, so callers must drop these, as
     * the repository does with mapNotNull.
     */
    fun NetworkCoachPhrase.toCoachPhrase(screenDensity: ScreenDensity) =
        if (style != null) {
            CoachPhrase(
                descriptor = id,
                optionDescriptor = optionId,
                sortIndex = sortIndex,
                style = style.toPhraseStyle(),
                value = text,
                imageUrl = imageUrls.getSanitizedValue(screenDensity),
            )
        } else {
            logger.warn("Unsupported coach phrase style of $this")

            null
        }

    /**
     * Written as an exhaustive when with no else, so a new network style fails compilation until
     * it gets a mapping here.
     */
    private fun NetworkCoachPhrase.Style.toPhraseStyle(): CoachPhrase.Style = when (this) {
        NetworkCoachPhrase.Style.Normal -> CoachPhrase.Style.Normal
        NetworkCoachPhrase.Style.Bold -> CoachPhrase.Style.Bold
        NetworkCoachPhrase.Style.Image -> CoachPhrase.Style.Image
        NetworkCoachPhrase.Style.Bullet -> CoachPhrase.Style.Bullet
    }

    /**
     * An absent or unrecognised slug leaves sectionSlug null; matching ignores case.
     */
    fun NetworkCoachSection.toCoachSection() =
        CoachSection(
            descriptor = id,
            isEntryPoint = isEntryPoint,
            sectionSlug = slug?.let {
                SectionSlug.values().find { sectionSlug ->
                    sectionSlug.name.equals(
                        it,
                        ignoreCase = true
                    )
                }
            },
            defaultTargetDescriptor = defaultTargetId
        )
}
