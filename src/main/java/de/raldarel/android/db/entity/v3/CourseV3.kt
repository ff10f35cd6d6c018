/*
 * Course record synced as a SyncEntity and tied to a topic through courseTopicId. contentGroupId,
 * contentType and sessionLockInterval have no defaults, so every constructor call must pass them.
 */
package de.raldarel.android.db.entity.v3

import content.BrandingLogo
import de.raldarel.android.db.entity.SyncEntity

data class CourseV3(
    override var _id: Long = 0,

    override var id: String = "",

    val contentGroupId: String?,

    val name: String = "",

    val shortDescription: String = "",

    val description: String = "",

    val sortIndex: Int = 0,

    val color: String? = null,

    val contentType: String?,

    val imageUrl: String? = null,

    val courseTopicId: String = "",

    val speakerName: String? = null,

    val brandingLogoUrl: String? = null,

    val brandingLogoChecksum: String? = null,

    val lockedProgress: Boolean = false,

    val sessionLockInterval: Int?,
) : SyncEntity {

    /**
     * Rebuilt on every read by passing both stored logo fields to BrandingLogo.create; nothing is
     * cached.
     */
    val brandingLogo: BrandingLogo?
        get() = BrandingLogo.create(brandingLogoUrl, brandingLogoChecksum)

    companion object {
        const val TABLE_NAME = "course_v3"
    }
}
