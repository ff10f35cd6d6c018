package library

import app.db.dao.MeditationSingleDao
import app.db.dao.PartnerProgramDao
import app.db.dao.TopicSyncer
import content.MatchedCourse
import content.MatchedMeditation
import content.MatchedPartnerProgram
import course.dao.CourseDao
import de.raldarel.android.db.entity.Topic
import library.index.PartnerProgramCardConverter
import library.index.card.CourseContentCardConverter
import library.index.card.SingleContentCardConverter

class TopicProvider(
        private val topicsDao: TopicSyncer,
        private val meditationsDao: MeditationSingleDao,
        private val coursesDao: CourseDao,
        private val seldaLiaDao: PartnerProgramDao,
        private val singleContentCardConverter: SingleContentCardConverter,
        private val courseContentCardConverter: CourseContentCardConverter,
        private val partnerProgramCardConverter: PartnerProgramCardConverter
) : SiblingSource {

    /**
     * Build the cards of the given topic that are tagged with one of the given tags.
     *
     * @return the cards for the library screen, sorted by their number of matching tags
     */
    private fun buildTaggedItems(topic: Topic, tagIds: Set<String>, speakerName: String?): List<LibraryItem.Topic2.TopicItem> {
        val singles = filterMeditations(meditationsDao.findSinglesByTopic(topic, tagIds), speakerName)
                .let { toMeditationItems(it, topic.id) }
        val courses = filterCourses(coursesDao.findCoursesByTopic(topic, tagIds), speakerName)
                .let { toCourseItems(it, topic.id) }
        val seldaLia = seldaLiaDao.findSeldaLiaByTopic(topic, tagIds)
                .let { toPartnerProgramItems(it, topic.id)}

        // Singles, courses and partner programs are sorted together, so card kinds interleave by
        // match count rather than staying grouped by kind.
        return (singles + courses + seldaLia)
                .sorted()
                .map(TopicItem::item)
    }

    /**
     * Build the cards of the given topic.
     */
    private fun buildItemsForTopic(topic: Topic, speakerName: String?): List<LibraryItem.Topic2.TopicItem> {
        val singles = filterMeditations(meditationsDao.findMatchedSinglesByTopic(topic), speakerName)
                .let { toMeditationItems(it, topic.id) }
        val courses = filterCourses(coursesDao.findMatchedCoursesByTopic(topic), speakerName)
                .let { toCourseItems(it, topic.id) }
        val programs = seldaLiaDao.findMatchedSeldaLiaByTopic(topic)
                .let { toPartnerProgramItems(it, topic.id) }
        // Same ordering as the tagged path; without tags the match count comes from the "matched"
        // queries.
        return (singles + courses + programs)
                .sorted()
                .map(TopicItem::item)
    }

    /**
     * Courses and meditations are filtered by speaker name: of each content group only the sibling
     * chosen by findSiblings stays.
     */
    private fun filterCourses(courses: List<MatchedCourse>, speakerName: String?)
            : List<MatchedCourse> = courses.findSiblings(speakerName,
            { it.course.contentGroupId },
            { it.course.speakerName }).distinct()

    private fun filterMeditations(meditations: List<MatchedMeditation>, speakerName: String?)
            : List<MatchedMeditation> = meditations.findSiblings(speakerName,
            { it.meditation.contentGroupId },
            { it.meditation.speakerName }).distinct()


    /**
     * Search the items of all top level topics and return them grouped by the top level topic.
     *
     * Topics without any items are left out.
     *
     * @return List of top level topics with their searched items.
     */
    fun searchAllTopics(speakerName: String?): List<LibraryItem.Topic2> {
        // Group order follows the order topicsDao.getAll returns.
        return topicsDao.getAll().mapNotNull { topic ->
            val topicItems = buildItemsForTopic(topic, speakerName)
            // Topics with no cards after speaker filtering are dropped, so no empty topic group is
            // shown.
            if (topicItems.isEmpty()) null
            else LibraryItem.Topic2(topic.id, topic.title, topicItems)
        }
    }

    /**
     * Search the items tagged with one of the given tags and return them grouped by the top level topic.
     *
     * @return List of top level topics with their searched items.
     */
    fun searchTopicsByTags(tagIds: Set<String>, speakerName: String?): List<LibraryItem.Topic2> =
            topicsDao.getAll().mapNotNull { topic ->
                val items = buildTaggedItems(topic, tagIds, speakerName)

                // Topics with no tagged cards are dropped, so an empty result here makes the view
                // model show the no-results hint.
                if (items.isEmpty()) null
                else LibraryItem.Topic2(topic.id, topic.title, items)

            }

    private fun toMeditationItems(meditations: List<MatchedMeditation>, topicId: String): List<TopicItem> {
        return meditations.map {
            TopicItem(singleContentCardConverter.convert(it.meditation, topicId),
                    it.matchCount,
                    it.meditation.title,
                    it.meditation.id)
        }
    }

    private fun toCourseItems(courses: List<MatchedCourse>, topicId: String): List<TopicItem> =
            courses.map {
                TopicItem(courseContentCardConverter.convert(it.course, topicId),
                        it.matchCount,
                        it.course.title,
                        it.course.id)
            }

    private fun toPartnerProgramItems(programs: List<MatchedPartnerProgram>, topicId: String): List<TopicItem> =
            programs.map {
                TopicItem(partnerProgramCardConverter.convert(it.partnerProgram, topicId), it.matchCount,
                        it.partnerProgram.programName, it.partnerProgram.id)
            }

    /**
     * Only item leaves the provider; matchCount, title and id exist solely to order the cards.
     */
    private data class TopicItem(val item: LibraryItem.Topic2.TopicItem,
                                 private val matchCount: Int,
                                 private val title: String,
                                 private val id: String) : Comparable<TopicItem> {

        override fun compareTo(other: TopicItem): Int = when {
            // Higher match counts sort first: with counts 3 and 1 this gives 1 - 3 = -2, so the
            // 3-match card comes first. Equal counts fall back to title, then id, so the order
            // doesn't depend on query order.
            matchCount != other.matchCount -> other.matchCount - matchCount
            title != other.title -> title.compareTo(other.title)
            else -> id.compareTo(other.id)
        }
    }
}
