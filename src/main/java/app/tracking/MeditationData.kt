/*
 * Describes a meditation for analytics. Course fields and the audio file name are nullable, and
 * tags arrive as ID and name lists.
 */
package app.tracking

data class MeditationData(
    val contentType: String,
    val courseName: String?,
    val meditationName: String,
    val courseIndex: Int?,
    val courseId: String?,
    val meditationId: String,
    val audioFileName: String?,
    val meditationTagIds: List<String>,
    val meditationTagNames: List<String>,
)
