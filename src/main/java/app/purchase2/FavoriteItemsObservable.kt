/*
 * Builds a content item tracking event for each item that the library state marks as selected.
 * observe takes each present selection and dispatches on its kind to a builder, which loads the
 * meditation, course or partner program along with its topic and tags. A builder returns null when
 * a lookup fails, logging at info level instead of throwing, and that selection is then dropped.
 * Courses and meditations resolve topics through loadTopicDetails, which has a built-in Favorites
 * topic. Partner programs query the topic store directly, so a Favorites topic id there only
 * resolves if the store holds such a topic.
 */
package app.purchase2

import app.db.dao.MeditationSingleDao
import app.db.dao.PartnerProgramDao
import app.db.dao.TagStore
import app.db.dao.TopicSyncer
import app.extensions.observeOnIo
import app.filterSome
import app.logging.logger
import app.state.LibraryState
import app.store.Store
import app.toOption
import app.tracking.UserEvent
import course.dao.CourseDao
import io.reactivex.Observable

class FavoriteItemsObservable(
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val seldaLiaDao: PartnerProgramDao,
    private val topicsDao: TopicSyncer,
    private val tagsDao: TagStore,
    private val store: Store
) : StateProvider<UserEvent.ContentItem>, TagLabels {

    /**
     * Records selections whose content or topic could not be found.
     */
    private val errorLogger = logger<FavoriteItemsObservable>()

    override fun observe(): Observable<UserEvent.ContentItem> {
        // The first filterSome passes on only present selections, and the second drops items a
        // builder could not build.
        return store.observeState { it.libraryState.selectedItem }
            .filterSome()
            .observeOnIo()
            .map { item ->
                when (item) {
                    is LibraryState.LibraryItem.MeditationItem -> buildMeditationItem(item)
                    is LibraryState.LibraryItem.CourseItem -> buildCourseItem(item)
                    is LibraryState.LibraryItem.PartnerProgramItem -> buildPartnerProgramItem(item)
                }.toOption()
            }
            .filterSome()
    }

    /**
     * The topic is looked up by name with item.topicId. The content type is a fixed string, and
     * the tags come from findByGroup on the program id.
     */
    private fun buildPartnerProgramItem(item: LibraryState.LibraryItem.PartnerProgramItem): UserEvent.ContentItem? {
        val partnerProgram = seldaLiaDao.findById(item.id)
        val topic = topicsDao.findByName(item.topicId)

        // Both lookups run before this check, so when both are missing, both are logged in one
        // pass.
        if (partnerProgram == null || topic == null) {
            if (partnerProgram == null) errorLogger.info("Couldn't find partner program for $item")
            if (topic == null) errorLogger.info("Couldn't find topic for $item")
            return null
        }

        // A null tag result is treated as no tags, giving empty tagIds and tagNames lists.
        val tags = tagsDao.findByGroup(partnerProgram.id).orEmpty()

        return UserEvent.ContentItem.PartnerProgram(
            id = partnerProgram.id,
            name = partnerProgram.programName,
            contentType = "Partner Program",
            topicId = topic.id,
            topicName = topic.title,
            topicIndex = topic.sortIndex,
            topicItemIndex = item.topicItemIndex,
            tagIds = tags.map { it.id },
            tagNames = tags.map { it.title }
        )
    }

    /**
     * contentType is derived from the course's own tags via courseLabel, and isFavorite is copied
     * from the course view.
     */
    private fun buildCourseItem(item: LibraryState.LibraryItem.CourseItem): UserEvent.ContentItem.Course? {
        val course = coursesDao.getCourseView(item.id)
        val topic = loadTopicDetails(item.topicId)

        if (course == null || topic == null) {
            if (course == null) errorLogger.info("Couldn't find course for $item")
            if (topic == null) errorLogger.info("Couldn't find topic for $item")
            return null
        }

        // orEmpty turns a missing tag list into empty lists, so the event is still built.
        val tags = tagsDao.findByOwner(course.id).orEmpty()

        return UserEvent.ContentItem.Course(
            id = course.id,
            name = course.title,
            contentType = tags.courseLabel(),
            topicId = topic.id,
            topicName = topic.title,
            topicIndex = topic.index,
            topicItemIndex = item.topicItemIndex,
            tagIds = tags.map { it.id },
            tagNames = tags.map { it.title },
            isFavorite = course.isFavorite
        )
    }

    /**
     * Tags come from findByParentId on the meditation id, and meditationLabel turns them into the
     * content type.
     */
    private fun buildMeditationItem(item: LibraryState.LibraryItem.MeditationItem): UserEvent.ContentItem.Meditation? {
        val meditation = meditationsDao.findById(item.id)
        val topic = loadTopicDetails(item.topicId)

        if (meditation == null || topic == null) {
            if (meditation == null) errorLogger.info("Couldn't find meditation for $item")
            if (topic == null) errorLogger.info("Couldn't find topic for $item")
            return null
        }

        val tags = tagsDao.findByParentId(meditation.id).orEmpty()

        return UserEvent.ContentItem.Meditation(
            id = meditation.id,
            name = meditation.title,
            contentType = tags.meditationLabel(),
            topicId = topic.id,
            topicName = topic.title,
            topicIndex = topic.index,
            topicItemIndex = item.topicItemIndex,
            tagIds = tags.map { it.id },
            tagNames = tags.map { it.title },
            isFavorite = meditation.isFavorite
        )
    }

    /**
     * The literal id "Favorites" is answered without a store lookup, as TopicDetails("Favorites",
     * "Favorites", -1). Any other id goes through findByName, and the passed id is kept rather
     * than the stored one. An unknown id returns null, which makes the caller drop the event.
     */
    private fun loadTopicDetails(id: String): TopicDetails? {
        if (id == "Favorites") {
            return TopicDetails(id, "Favorites", -1)
        }

        val topic = topicsDao.findByName(id)
        return if (topic != null) {
            TopicDetails(id, topic.title, topic.sortIndex)
        } else {
            null
        }
    }

    /**
     * index holds either the -1 used for Favorites or the stored topic's sortIndex.
     */
    private data class TopicDetails(val id: String, val title: String, val index: Int?)
}
