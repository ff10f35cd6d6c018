package app.converter

import de.raldarel.android.db.entity.Topic

/**
 * The backend writes the operator in lower case ("and", "or"); null for an unknown operator.
 */
fun parseTagOperator(value: String): Topic.TagOperator? =
    Topic.TagOperator.values().firstOrNull { it.name.equals(value, ignoreCase = true) }
