/*
 * Maps a network topic to a Topic entity; an unparsable tag operator throws IllegalStateException.
 */
package app.topic

import app.converter.parseTagOperator
import de.raldarel.android.db.entity.Topic
import de.raldarel.android.network.model.NetworkTopic

interface TopicMapping {
    fun NetworkTopic.toTopic() = Topic(
        id,
        title,
        sortIndex,
        parseTagOperator(tagOperator) ?: error("Unknown tag operator $tagOperator")
    )
}
