package course.dao

import content.Favorite2.CourseFavorite
import content.MatchedCourse
import de.raldarel.android.db.entity.Topic
import de.raldarel.android.db.entity.v3.CourseV3
import de.raldarel.android.db.view.CourseView
import io.reactivex.Observable

/**
 * Courses: rows of course_v3 for sync, rows of course_view for display. CourseDaoImpl runs the
 * queries; the topic lookups here pick the query from the topic's tag operator.
 */
abstract class CourseDao {

    abstract fun deleteAll(list: List<@JvmWildcard CourseV3>)

    abstract fun insertAll(list: List<@JvmWildcard CourseV3>)

    abstract fun updateAll(list: List<@JvmWildcard CourseV3>)

    /**
     * Deletes coursesToRemove, then stores courses by id: known ids are updated, new ones inserted.
     */
    open fun replaceCourses(courses: List<@JvmWildcard CourseV3>, coursesToRemove: List<@JvmWildcard CourseV3>) {
        deleteAll(coursesToRemove)
        upsertAll(courses)
    }

    /**
     * Stores courses by id. A course whose id is stored takes the stored row's _id and updates it;
     * the others are inserted.
     */
    open fun upsertAll(list: List<CourseV3>) {
        val stored = getAllCourses().associateBy { it.id }
        val (known, new) = list.partition { stored.containsKey(it.id) }
        known.forEach { it._id = stored.getValue(it.id)._id }
        updateAll(known)
        insertAll(new)
    }

    abstract fun getAllCourses(): List<CourseV3>

    abstract fun getFavoriteCourses(): List<CourseFavorite>

    abstract fun findCourseById(id: String): CourseV3?

    abstract fun observeSuggestedCourseIds(courseId: String): Observable<List<String>>

    abstract fun getCourseView(id: String): CourseView?

    abstract fun observeCourseView(id: String): Observable<CourseView>

    abstract fun findFavoritesByTagCount(tagIds: Set<String>, count: Int = tagIds.size): List<CourseFavorite>

    abstract fun observeSpeakerNames(courseId: String): Observable<List<String>>

    /**
     * Courses of the topic that carry every filter tag: with And every tag of the topic, with Or
     * at least one.
     */
    fun findCoursesByTopic(topic: Topic, filterTagIds: Set<String>): List<MatchedCourse> {
        val tagIds = getTopicTagIds(topic.id).toSet()
        return when (topic.tagOperator) {
            Topic.TagOperator.And -> findCoursesByTagsAndTopics(tagIds, filterTagIds, tagIds.size, filterTagIds.size)
            Topic.TagOperator.Or -> findCoursesByTagAndTopicMatches(tagIds, filterTagIds, filterTagIds.size)
        }
    }

    /**
     * Courses of the topic: with And those carrying every tag of the topic, with Or at least one.
     */
    fun findMatchedCoursesByTopic(topic: Topic): List<MatchedCourse> {
        val tagIds = getTopicTagIds(topic.id).toSet()
        return when (topic.tagOperator) {
            Topic.TagOperator.And -> findCoursesByTagCount(tagIds, tagIds.size)
            Topic.TagOperator.Or -> findCoursesByAnyTag(tagIds)
        }
    }

    protected abstract fun findCoursesByTagsAndTopics(
        tagIds: Set<String>,
        topicTagIds: Set<String>,
        tagCount: Int,
        topicTagCount: Int
    ): List<MatchedCourse>

    protected abstract fun findCoursesByTagAndTopicMatches(
        tagIds: Set<String>,
        topicTagIds: Set<String>,
        topicTagCount: Int
    ): List<MatchedCourse>

    protected abstract fun findCoursesByTagCount(tagIds: Set<String>, count: Int): List<MatchedCourse>

    protected abstract fun findCoursesByAnyTag(tagIds: Set<String>): List<MatchedCourse>

    protected abstract fun getTopicTagIds(courseId: String): List<String>
}
