/*
 * Turns a Meditation into a ContentCard, deriving the color, type label, speaker label, formatted
 * duration and progress status, and wiring click callbacks. A card tap dispatches a meditation
 * selection to the store with the topic id and tapped index. A favorite tap toggles the favorite
 * in a fire-and-forget Completable on the IO scheduler. Unlike courses, singles carry a duration
 * and have no in-progress state, only locked, completed or none.
 */
package library.index.card

import android.content.Context
import app.action.SelectionAction
import app.content.ContentDescription
import app.content.fromResource
import app.content.fromText
import app.db.dao.FavoriteToggler
import app.db.dao.UserActivityStore
import app.store.Store
import app.color.ColorFactory
import de.raldarel.android.R
import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.view.Meditation
import features.Feature
import features.FeatureFlags
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import library.LibraryItem.Topic2.TopicItem.ContentCard

class SingleContentCardConverter(
    private val context: Context,
    private val favoritesDao: FavoriteToggler,
    private val userActivitiesDao: UserActivityStore,
    private val colorFactory: ColorFactory,
    private val store: Store
) {

    fun convert(
        meditation: Meditation,
        topicId: String
    ): ContentCard {
        return ContentCard(
            id = meditation.id,
            title = meditation.title,
            isFavorite = meditation.isFavorite,
            contentType = getTitle(meditation),
            speakerName = getSpeakerLabel(meditation),
            duration = formatDuration(duration = meditation.duration.durationMs),
            progressStatus = getProgressStatus(meditation),
            brandingLogoUrl = meditation.brandingLogo?.url,
            color = getColor(meditation),
            onCardClicked = { createOnCardClickedListener(meditation, topicId, it) },
            onFavoriteClicked = { createOnFavoriteClickedListener(meditation) }
        )
    }

    private fun getColor(meditation: Meditation): Int {
        // A null, empty or whitespace-only color all go to colorFor(null). Only a non-blank string
        // is passed through.
        return if (meditation.color.isNullOrBlank()) {
            colorFactory.colorFor(null)
        } else {
            checkNotNull(meditation.color) {
                "Color of single meditation not found in $meditation"
            }
            colorFactory.colorFor(meditation.color)
        }
    }

    private fun getTitle(
        meditation: Meditation
    ): ContentDescription {
        // When the meditation has its own content type, that text is shown as is. Otherwise the
        // localized "single" resource is used.
        return if (meditation.contentType == null) {
            fromResource(R.string.ContentType_Single)
        } else {
            fromText(meditation.contentType)
        }
    }

    private fun formatDuration(duration: Int): ContentCard.Duration {
        // Integer division drops any leftover milliseconds, and minutes are not wrapped into
        // hours. For example, 125_000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "2:05
        // min" and announced as "2 <minutes label> 5 <seconds label>". 5_400_000 ms gives "90:00
        // min".
        val minutes = duration / 60_000
        val seconds = duration / 1000 % 60
        val minuteLabel = context.getString(R.string.A11y_Library_Index_ContentCard_Duration_Minutes)
        val secondLabel = context.getString(R.string.A11y_Library_Index_ContentCard_Duration_Seconds)

        // The %02d pads seconds to two digits, so 5 seconds renders as 05. The spoken description
        // uses the plain numbers with localized unit labels instead.
        val value = String.format("%d:%02d min", minutes, seconds)
        val contentDescription = "$minutes $minuteLabel $seconds $secondLabel"

        return ContentCard.Duration(
            value = value,
            contentDescription = contentDescription
        )
    }

    private fun getProgressStatus(
        meditation: Meditation
    ): ContentCard.ProgressStatus {
        // The branch order matters: a locked meditation reports Locked even when it has activity,
        // and with the flag off no activity lookup is made. A single counts as Completed after any
        // recorded activity.
        return when {
            !meditation.isUnlocked -> ContentCard.ProgressStatus.Locked
            !FeatureFlags.isFeatureEnabled(Feature.MarkContentProgress) -> ContentCard.ProgressStatus.NoStatus
            userActivitiesDao.hasActivity(meditation.id, SubjectType.MEDITATION) ->
                ContentCard.ProgressStatus.Completed
            else -> ContentCard.ProgressStatus.NoStatus
        }
    }

    private fun getSpeakerLabel(meditation: Meditation): ContentDescription? {
        // Follows the same speaker rule as the course converter: with the flag on, a content group
        // id overrides the speaker's name.
        return if (!FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers)) {
            meditation.speakerName?.let { fromText(it) }
        } else {
            when {
                meditation.contentGroupId != null -> fromResource(R.string.Library_Index_ContentCard_MultipleSpeakers)
                meditation.speakerName != null -> fromText(meditation.speakerName)
                else -> null
            }
        }
    }

    private fun createOnCardClickedListener(
        meditation: Meditation,
        topicId: String,
        topicItemIndex: Int
    ) {
        store.dispatch(SelectionAction.SelectMeditation(meditation.id, topicId, topicItemIndex))
    }

    private fun createOnFavoriteClickedListener(meditation: Meditation) {
        // The toggle runs on the IO scheduler. The subscription is not kept, so the caller gets no
        // result and nothing cancels the work.
        Completable.fromAction { addMeditationToFavorites(meditation) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun addMeditationToFavorites(meditation: Meditation) {
        favoritesDao.toggleFavorite(Favorite.ContentType.Meditation, meditation.id)
    }
}
