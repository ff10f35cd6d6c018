package de.raldarel.android.db.view

import content.BrandingLogo

/**
 * A row of the course_view view: course_v3 with its name as title and the favorite state of the
 * course or its siblings.
 */
data class CourseView(
    val id: String,
    val contentGroupId: String?,
    val title: String,
    val speakerName: String?,
    val description: String,
    val color: String?,
    val contentType: String?,
    val brandingLogo: BrandingLogo?,
    val isProgressLockable: Boolean,
    val isFavorite: Boolean
)
