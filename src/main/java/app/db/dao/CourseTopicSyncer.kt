/*
 * Specializes EntitySynchronizer to CourseTopic; subclasses supply insert, update and delete.
 */
package app.db.dao

import de.raldarel.android.db.entity.v3.CourseTopic

abstract class CourseTopicSyncer : EntitySynchronizer<CourseTopic>()
