/*
 * Holds one synced meditation record with its media urls, checksums, timing marks and lock state.
 * Its parent kind is derived from courseId or singleTopicId, and for course meditations the
 * branding logo is looked up through CourseDao.
 */
package de.raldarel.android.db.entity.v3

import course.dao.CourseDao
import de.raldarel.android.db.entity.SyncEntity

data class MeditationV3(
    override var _id: Long = 0,
    override var id: String = "",
    var name: String = "",
    var shortDescription: String? = null,
    var description: String? = null,
    var sortIndex: Int = 0,
    var duration: Int = 0,
    var introEnd: Int = 0,
    var outroBegin: Int = 0,
    var color: String? = null,
    var imageUrl: String? = null,
    var singleTopicId: String? = null,
    var courseId: String? = null,
    var speakerName: String? = null,
    var brandingLogoUrl: String? = null,
    var brandingLogoChecksum: String? = null,
    var canScrub: Boolean = true,
    var isUnlocked: Boolean = false,
    var audioMd5: String? = null,
    var videoMd5: String? = null,
    var audioUrl: String? = null,
    var videoUrl: String? = null
) : SyncEntity {
    enum class Type {
        Course, Single
    }

    /**
     * courseId is checked first, so a meditation with both ids counts as Course. With neither id
     * set, reading type throws IllegalStateException.
     */
    val type: Type
        get() = when {
            courseId != null -> Type.Course
            singleTopicId != null -> Type.Single
            else -> error("Orphaned meditation: $this")
        }

    companion object {
        const val TABLE_NAME = "meditation_v3"
    }

    /**
     * Course meditations take the logo of their course, others their own.
     *
     * @return the branding logo url
     */
    fun getBrandingLogoUrl(coursesDao: CourseDao): String? {
        // If courseId is set but findCourseById returns null, the result is null even when
        // brandingLogoUrl holds a value.
        return if (courseId == null) {
            brandingLogoUrl
        } else coursesDao.findCourseById(courseId!!)?.brandingLogoUrl
    }
}
