/*
 * Holds a synced meditation record with timings, media URLs and checksums. Its type comes from
 * whichever parent id is set, and a course's branding logo is looked up through the courses DAO.
 */
package de.raldarel.android.db.entity.v3

import de.raldarel.android.db.c.s0.CoursesDao
import de.raldarel.android.db.entity.SyncEntity

data class Meditation(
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
        Course,
        Single
    }

    /**
     * A course id wins over a single topic id when both are set, and reading this with neither set
     * throws IllegalStateException.
     */
    val type
        get() = when {
            courseId != null -> Type.Course
            singleTopicId != null -> Type.Single
            else -> error("Orphaned meditation: $this")
        }

    // Meditations that belong to a course use the course's branding logo
    fun getBrandingLogoUrl(coursesDao: CoursesDao): String? {
        // Copied into a local val so the null check smart-casts, which a mutable property does not
        // allow.
        val courseId = courseId
        return if (courseId == null) {
            brandingLogoUrl
        } else {
            // Yields null when the course is not found, without falling back to this meditation's
            // own logo.
            coursesDao.getCourse(courseId)?.brandingLogoUrl
        }
    }

    companion object {
        const val TABLE_NAME = "meditation"
    }
}
