/*
 * Models a favorited course or meditation together with the time it was favorited; being sealed, a
 * when over it can cover both cases without an else.
 */
package content

import de.raldarel.android.db.view.CourseView as Course
import de.raldarel.android.db.view.Meditation
import java.util.Date

sealed class Favorite2<out T> {
    abstract val favoritedAt: Date

    data class CourseFavorite(
            val item: Course,
            override val favoritedAt: Date) : Favorite2<Course>() {
        /**
         * The printed name drops the Favorite suffix, for example Course(item=...,
         * favoritedAt=...).
         */
        override fun toString(): String = "Course(item=$item, favoritedAt=$favoritedAt)"
    }

    data class MeditationFavorite(
            val item: Meditation,
            override val favoritedAt: Date) : Favorite2<Meditation>() {
        override fun toString(): String = "Meditation(item=$item, favoritedAt=$favoritedAt)"
    }
}
