package app.db.dao

import de.raldarel.android.db.entity.Media

// Failed media are queued again with the new priority.
fun Media.withPriority(priority: Media.Priority): Media {
    // Other statuses are kept unchanged.
    return copy(
        status = if (status == Media.Status.FAILED) Media.Status.QUEUED else status,
        priority = priority
    )
}
