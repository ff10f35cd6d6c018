/*
 * Destinations a meditation can lead to: a course, a lone meditation, or a meditation within a
 * course, each with its ids.
 */
package app.state

import app.store.NamedBase

sealed class MeditationDestination: NamedBase() {

    data class Course(val courseId: String): MeditationDestination()

    data class SingleMeditation(val meditationId: String): MeditationDestination()

    data class MeditationFromCourse(
        val meditationId: String,
        val courseId: String
    ): MeditationDestination()

}
