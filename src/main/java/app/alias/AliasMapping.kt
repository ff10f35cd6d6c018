/*
 * Maps a network alias to a stored Alias entity, field by field.
 */
package app.alias

import de.raldarel.android.db.entity.Alias
import de.raldarel.android.network.model.NetworkAlias

interface AliasMapping {
    fun NetworkAlias.toAlias() = Alias(
        id,
        name,
        tagId
    )
}
