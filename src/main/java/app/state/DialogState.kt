/*
 * Groups dialog values, each wrapped in a Holder so the data-class equality compares the wrapped
 * values; defaults are None, false or empty lists.
 */
package app.state

import app.None
import app.Option
import app.course.UserResponse
import de.raldarel.android.db.entity.SectionSlug

/**
 * Temporary inputs sit here as a nested data class rather than inside a Holder.
 */
data class DialogState(
    val userWantsToPlay: Holder<Option<MeditationDestination>> = Holder(None),
    val courseComplete: Holder<Boolean> = Holder(false),
    val currentPhrases: Holder<List<String>> = Holder(emptyList()),
    val currentInteractions: Holder<List<String>> = Holder(emptyList()),
    val temporaryInputs: DialogTemporaryInputs = DialogTemporaryInputs(),
    val requestedSectionId: Holder<Option<String>> = Holder(None),
    val jumpToAnchor: Holder<Option<SectionSlug>> = Holder(None),
    val userResponse: Holder<Option<UserResponse>> = Holder(None)
)
