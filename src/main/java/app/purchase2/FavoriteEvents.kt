/*
 * Turns changes to favorites into tagged-content tracking events. observe() keeps only dirty
 * favorites and passes on each one only the first time it is seen. It skips the first list it
 * receives, then flattens the lists into single favorites. Each favorite maps to a primary event
 * if its status is Active and a secondary event if Inactive. Meditations and courses are loaded
 * with their tags. Other content types, and ids with no stored row, yield null and are filtered
 * out.
 */
package app.purchase2

import app.db.dao.FavoriteToggler
import app.db.dao.MeditationSingleDao
import app.db.dao.TagStore
import app.filterSome
import app.logging.logger
import app.toOption
import app.tracking.UserEvent.TaggedContent
import course.dao.CourseDao
import de.raldarel.android.db.entity.Favorite
import io.reactivex.Observable
import io.reactivex.rxkotlin.flatMapIterable

class FavoriteEvents(
    private val favoritesDao: FavoriteToggler,
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val tagsDao: TagStore
) :
    StateProvider<TaggedContent>, TagLabels {

    private val logger = logger()

    /**
     * The when covers both statuses, so every favorite is routed to exactly one of the two
     * builders.
     */
    private fun mapFavorite(favorite: Favorite) = when (favorite.status) {
        Favorite.Status.Active -> mapActive(favorite)
        Favorite.Status.Inactive -> mapInactive(favorite)
    }

    private fun mapActive(favorite: Favorite): TaggedContent.TaggedPrimaryContent? =
        buildActiveEvent(favorite)

    private fun mapInactive(favorite: Favorite): TaggedContent.TaggedSecondaryContent? =
        buildInactiveEvent(favorite)

    private fun buildActiveEvent(favorite: Favorite): TaggedContent.TaggedPrimaryContent? =
        when (favorite.contentType) {
            Favorite.ContentType.Meditation ->
                buildActiveMeditation(favorite.contentId)
            Favorite.ContentType.Course -> buildActiveCourse(favorite.contentId)
            // These three types have no builder. They are logged at info level and produce no
            // event.
            Favorite.ContentType.Podcast,
            Favorite.ContentType.Video,
            Favorite.ContentType.Article -> {
                logger.info("Favoriting a ${favorite.contentType} can't be tracked as it's currently unsupported")
                null
            }
        }

    /**
     * Course tags are fetched by owner id, while meditation tags are fetched by parent id. A null
     * tag list becomes empty, so the id and name lists are then empty too.
     */
    private fun buildActiveCourse(contentId: String) = coursesDao.findCourseById(contentId)?.let { course ->
        val tags = tagsDao.findByOwner(course.id).orEmpty()
        val tagLabel = tags.courseLabel()
        TaggedContent.TaggedPrimaryContent.Course(
            course.id,
            course.name,
            tagLabel,
            tagIds = tags.map { it.id },
            tagNames = tags.map { it.title }
        )
    }

    private fun buildActiveMeditation(contentId: String) =
        meditationsDao.findById(contentId)?.let { meditation ->
            val primaryTags = tagsDao.findByParentId(meditation.id).orEmpty()
            val tagLabel = primaryTags.meditationLabel()
            TaggedContent.TaggedPrimaryContent.Meditation(
                meditation.id,
                meditation.title,
                tagLabel,
                primaryTags.map { it.id },
                primaryTags.map { it.title }
            )
        }

    /**
     * This mirrors buildActiveEvent, but yields secondary-content events for favorites whose
     * status is Inactive.
     */
    private fun buildInactiveEvent(favorite: Favorite): TaggedContent.TaggedSecondaryContent? =
        when (favorite.contentType) {
            Favorite.ContentType.Meditation ->
                buildInactiveMeditation(favorite.contentId)
            Favorite.ContentType.Course -> buildInactiveCourse(favorite.contentId)
            Favorite.ContentType.Podcast,
            Favorite.ContentType.Video,
            Favorite.ContentType.Article -> {
                logger.info("Favoriting a ${favorite.contentType} can't be tracked as it's currently unsupported")
                null
            }
        }

    private fun buildInactiveCourse(contentId: String) = coursesDao.findCourseById(contentId)?.let { course ->
        val tags = tagsDao.findByOwner(course.id).orEmpty()
        val tagLabel = tags.courseLabel()
        TaggedContent.TaggedSecondaryContent.Course(
            course.id,
            course.name,
            tagLabel,
            tagIds = tags.map { it.id },
            tagNames = tags.map { it.title }
        )
    }

    private fun buildInactiveMeditation(contentId: String) =
        meditationsDao.findById(contentId)?.let { meditation ->
            val primaryTags = tagsDao.findByParentId(meditation.id).orEmpty()
            val tagLabel = primaryTags.meditationLabel()
            TaggedContent.TaggedSecondaryContent.Meditation(
                meditation.id,
                meditation.title,
                tagLabel,
                primaryTags.map { it.id },
                primaryTags.map { it.title }
            )
        }

    /**
     * Order matters here. distinctFavorites runs before skip(1), so favorites that were already
     * dirty in the first list are recorded as seen but never emitted. They stay suppressed in
     * every later list as well.
     */
    override fun observe(): Observable<TaggedContent> =
        favoritesDao.observeFavorites().map { favorites -> favorites.filter { it.dirty } }
            .distinctFavorites()
            .skip(1)
            .flatMapIterable()
            .map { mapFavorite(it).toOption() }
            .filterSome()

    // Passes on only favorites that have not been emitted before.
    private fun Observable<List<Favorite>>.distinctFavorites(): Observable<List<Favorite>> {
        // The set is created once per observe() call and shared by every list passing through the
        // map. Membership uses Favorite's equals and hashCode. For example, [A, B] emits [A, B]
        // and records both; a following [A, B, C] emits only [C].
        val elements = mutableSetOf<Favorite>()
        return this.map { favorites -> favorites.filterTo(ArrayList()) { elements.add(it) } }
    }
}
