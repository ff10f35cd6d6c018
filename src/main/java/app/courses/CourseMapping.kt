/*
 * Turns a course from the network model into the stored CourseV3 entity for one screen density,
 * mostly copying fields straight across; implementers such as CourseSyncer use it as an extension.
 */
package app.courses

import app.ScreenDensityProvider
import app.extensions.getFirstValueForDensity
import de.raldarel.android.db.entity.v3.CourseV3
import de.raldarel.android.network.model.NetworkCourse

interface CourseMapping {

    /**
     * The title becomes name and isProgressLockable becomes lockedProgress. Image URLs, branding
     * logo URLs and logo checksums are each reduced with getFirstValueForDensity using the same
     * density.
     */
    fun NetworkCourse.toCourse(screenDensity: ScreenDensityProvider.ScreenDensity) =
            CourseV3(
                    id = id,
                    contentGroupId = contentGroupId,
                    name = title,
                    speakerName = speakerName,
                    description = description,
                    color = color,
                    contentType = contentType,
                    imageUrl = imageUrls.getFirstValueForDensity(screenDensity),
                    brandingLogoUrl = brandingLogoUrls.getFirstValueForDensity(screenDensity),
                    brandingLogoChecksum = brandingLogoChecksums.getFirstValueForDensity(screenDensity),
                    lockedProgress = isProgressLockable,
                    sessionLockInterval = sessionLockInterval
            )
}
