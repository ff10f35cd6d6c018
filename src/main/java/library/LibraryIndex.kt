/*
 * Builds the library's single "Favorites" topic from favorited meditations and courses, either all
 * of them or only those matching a set of tag IDs. Each loader fetches both lists from their DAOs
 * and passes each list through findSiblings from SiblingSource to pick the speaker variant for the
 * user locale. It then joins the two lists and hands them to buildFavoritesCard, which orders them
 * by when they were favorited and turns each into a content card.
 */
package library

import android.content.Context
import app.db.dao.MeditationSingleDao
import content.Favorite2
import course.dao.CourseDao
import de.raldarel.android.R
import library.index.card.CourseContentCardConverter
import library.index.card.SingleContentCardConverter

/**
 * DAO for accessing all contents order by their topics
 *
 * We need this abstraction to assign speakers based on the
 * user locale
 */
class LibraryIndex(
    private val context: Context,
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val singleContentCardConverter: SingleContentCardConverter,
    private val courseContentCardConverter: CourseContentCardConverter
) : SiblingSource {

    /**
     * Returns null instead of an empty topic, so callers can treat "no favorites" as having no
     * card at all.
     */
    private fun buildFavoritesCard(allContent: List<Favorite2<*>>): LibraryItem.Topic2? {

        val items = allContent
            .toFavoriteCards()

        return when {
            items.isEmpty() -> null
            else -> {
                // webId is the same "Favorites" string used as topicId on every card.
                LibraryItem.Topic2(
                    webId = "Favorites",
                    title = context.getString(R.string.Library_Index_Favorites),
                    items = items
                )
            }
        }
    }

    private fun groupCourseItems(
        items: List<Favorite2.CourseFavorite>,
        userLocale: String?
    ): List<Favorite2.CourseFavorite> {
        // Swaps each course for the sibling chosen within its content group, keeping the list's
        // size and order.
        return items.findSiblings(
            userLocale = userLocale,
            getContentGroupId = { it.item.contentGroupId },
            getSpeakerName = { it.item.speakerName }
        )
    }

    private fun groupMeditationItems(
        items: List<Favorite2.MeditationFavorite>,
        userLocale: String?
    ): List<Favorite2.MeditationFavorite> {
        return items.findSiblings(
            userLocale = userLocale,
            getContentGroupId = { it.item.contentGroupId },
            getSpeakerName = { it.item.speakerName }
        )
    }


    private fun List<Favorite2<*>>.toFavoriteCards(): List<LibraryItem.Topic2.TopicItem.ContentCard> {
        // Newest favorites come first regardless of type. The sort is stable, so items with equal
        // favoritedAt keep their input order, with meditations ahead of courses.
        return sortedByDescending { it.favoritedAt }
            .map { favorite ->
                when (favorite) {
                    is Favorite2.MeditationFavorite -> {
                        singleContentCardConverter.convert(
                            meditation = favorite.item,
                            topicId = "Favorites"
                        )
                    }
                    is Favorite2.CourseFavorite -> {
                        courseContentCardConverter.convert(
                            course = favorite.item,
                            topicId = "Favorites"
                        )
                    }
                }
            }
    }


    /**
     * The locale is only used to choose between speaker variants, and a null locale falls back to
     * that choice's default.
     */
    fun loadLibraryByTopic(userLocale: String?): LibraryItem.Topic2? {

        val meditations = groupMeditationItems(
            meditationsDao.getAllSummaries(),
            userLocale
        )

        val courses = groupCourseItems(
            coursesDao.getFavoriteCourses(),
            userLocale
        )
        // This join order only matters for ties, because toFavoriteCards re-sorts the list by
        // favoritedAt.
        val items = meditations + courses

        return buildFavoritesCard(items)

    }


    /**
     * The tag filtering happens entirely in the two DAO queries, and the result goes through the
     * same sibling and card steps as loadLibraryByTopic.
     */
    fun loadLibraryByTags(tagIds: Set<String>, userLocale: String?): LibraryItem.Topic2? {
        val meditations = groupMeditationItems(
            meditationsDao.findFavoritesFor(tagIds),
            userLocale
        )

        val courses = groupCourseItems(
            coursesDao.findFavoritesByTagCount(tagIds),
            userLocale
        )
        val items = meditations + courses

        return buildFavoritesCard(items)
    }
}
