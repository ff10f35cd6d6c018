/*
 * Subject kinds, each carrying a serverName string separate from its enum name.
 */
package de.raldarel.android.db.entity

enum class SubjectType(val serverName: String) {
    MEDITATION("Meditation"),
    COACH_SECTION("Coach::Section"),
    COACH_OPTION("Coach::Option"),
    INVALID("");
}
