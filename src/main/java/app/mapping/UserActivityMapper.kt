/*
 * Converts user activity records between their database and network forms, turning the server's
 * subject type name back into a SubjectType.
 */
package app.mapping

import app.logging.ErrorLogger
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.UserActivity
import de.raldarel.android.network.model.NetworkUserActivity
import java.util.Locale

/**
 * The also block is attached to INVALID alone, so the error is logged only when no SubjectType has
 * a matching serverName.
 */
private fun NetworkUserActivity.parseSubjectType() = SubjectType.values()
    .find { it.serverName == subjectType } ?: SubjectType.INVALID
    .also { type ->
        if (type == SubjectType.INVALID) {
            ErrorLogger("convertSubjectType").wtf("Bug: Invalid SubjectType in $this")
        }
    }

fun UserActivity.toNetworkUserActivity() = NetworkUserActivity(
    id, date, duration, subjectId, subjectType.serverName
)

fun NetworkUserActivity.toUserActivity() = UserActivity(
    id = id.toLowerCase(Locale.ROOT),
    date = date,
    duration = duration,
    subjectId = subjectId,
    subjectType = parseSubjectType(),
    dirty = false
)
