package de.raldarel.android.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * filters describe a setting which has to be fulfilled (or the other way around)
 * in order for the component with dependency to be displayed
 */
@Entity
data class CoachFilter(
    @PrimaryKey(autoGenerate = true)
    override var _id: Long = 0,

    override var id: String = "",

    /**
     * the condition to evaluate
     */
    val operator: Operator?,

    /**
     * the parameter to look up and evaluate
     */
    val parameter: Parameter?,

    /**
     * the parameter to compare against (the specified state)
     */
    val value: String?,

    /**
     * on which section is the condition defined?
     */
    @ColumnInfo(name = CoachSection.TABLE_NAME + "_ref")
    val sectionId: String? = null,

    /**
     * on which option is the condition defined?
     */
    val optionId: String? = null

) : SyncEntity {

    /**
     * The _id default of 0 lets Room generate a new local key on insert, separate from the synced
     * id. Operator, parameter and value are all nullable.
     */
    enum class Operator {
        LT,
        LTE,
        EQ,
        NOT,
        GTE,
        GT
    }

    /**
     * The value to compare against is stored as one String for every parameter, whether it is a
     * count, a flag or a version. The sectionId and optionId both default to null, so a filter may
     * name a section, an option or neither.
     */
    enum class Parameter {
        GLOBAL_MEDITATION_COUNT,
        CURRENT_COURSE_PROGRESS,
        IS_COURSE_ACTIVE,
        IS_PREVENTION_COURSE,
        IS_NEXT_SESSION_INTERVAL_LOCKED,
        SELECTED_COURSE_SESSION_INDEX,
        IS_LIBRARY_REQUESTING_COURSE,
        IS_SEVENMINDER_ACTIVE,
        SEVENMINDER_FREQUENCY,
        RANDOM_PERCENTAGE,
        SYSTEM_TIME,
        IS_AUTHENTICATED,
        IS_FIRST_LAUNCH,
        IS_FIRST_LAUNCH_AFTER_UPDATE,
        PRIOR_APP_VERSION,
        CURRENT_APP_VERSION,
        IS_MEDITATION_CANCELLED,
        IS_PUSH_ALLOWED,
        IS_APPLE_HEALTH_ALLOWED,
        IS_COURSE_COMPLETED,
        CLIENT_OS,
        IS_PRO_MEMBER,
        IS_REMINDER_ENABLED,
        SHOW_X_TIMES,
        ON_AB_CAMPAIGN,
        IS_IN_SEGMENT
    }

}
