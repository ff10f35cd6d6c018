/*
 * Converts network content tags into stored ContentTag entities: any class implementing the
 * interface gains the extension, which maps the content type and returns null with a warning when
 * the type is missing.
 */
package app.contenttags

import de.raldarel.android.db.entity.ContentTag
import de.raldarel.android.network.model.NetworkContentTag

interface ContentTagMapper {

    fun NetworkContentTag.toContentTag(): ContentTag? {
        contentType?.let { type ->
            return ContentTag(tagId, toContentTagType(type), contentId)
        } ?: run {
            LOG.warn("Unsupported content type of $this")
            return null
        }
    }

    private fun toContentTagType(type: NetworkContentTag.Type): ContentTag.Type {
        // Exhaustive with no else branch, so a new network type will not compile until it is
        // mapped here.
        return when(type){
            NetworkContentTag.Type.Topic -> ContentTag.Type.Topic
            NetworkContentTag.Type.Meditation -> ContentTag.Type.Meditation
            NetworkContentTag.Type.PartnerProgram -> ContentTag.Type.PartnerProgram
        }

    }
}
