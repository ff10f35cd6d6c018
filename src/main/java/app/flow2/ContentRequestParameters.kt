/*
 * Pairs a language with the segment ids to request content for.
 */
package app.flow2

import app.state.Language

data class ContentRequestParameters(
    val language: Language,
    val segmentIds: List<String>
)
