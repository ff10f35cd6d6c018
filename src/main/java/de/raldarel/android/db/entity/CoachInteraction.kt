package de.raldarel.android.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.logging.logger

/**
 * interaction describes what happens to the objects of a section
 * (usually the options or a parameter of the app)
 */
@Entity(tableName = CoachInteraction.TABLE_NAME)
data class CoachInteraction(
    @PrimaryKey(autoGenerate = true)
    override var _id: Long,

    override var id: String,

    /**
     * the type of action to undertake
     */
    val actionType: ActionType,

    /**
     * the label to display e.g. on buttons
     */
    val label: String?,

    /**
     * the action which may be performed
     */
    val invokedAction: InvokedAction?,

    /**
     * decides the styling of the component (if applicable)
     */
    val buttonRole: ButtonRole?,

    /**
     * the order in which the element will be displayed
     */
    val sortIndex: Int,

    /**
     * the phrase linked to this interaction
     */
    val phraseId: String?,

    /**
     * the option which this interaction refers to
     */
    val targetId: String?,

    val parameter: String? = null

) : SyncEntity {


    /**
     * The invokedAction field is nullable, so an interaction may have no action at all, unlike
     * actionType, which is always set.
     */
    enum class InvokedAction {
        PLAY,
        BUY,

        INSERT_COURSE,
        CHANGE_ENROLLED_COURSE,

        REQUEST_PUSH_PERMISSION,
        REQUEST_HEALTH_PERMISSION,

        SET_PASSWORD_AND_REGISTER,
        SET_PASSWORD_AND_LOGIN,
        LOGIN_WITH_FACEBOOK,
        SET_REGISTER_NAME,
        SET_LOGIN_OR_REGISTER_EMAIL,
        UPDATE_USER_NAME,
        UPDATE_USER_EMAIL,

        RATE_APP,
        RECOMMEND,
        OPEN_MAGAZINE,
        FOLLOW_URI,

        RESET_PASSWORD,
        REQUEST_DOUBLE_OPT_IN,

        REQUEST_CORE_LIBRARY_CONTENT_UNLOCK,

        SET_SEVENMINDER_FREQUENCY,
        SET_REMINDER_CLOCK,
        DEACTIVATE_REMINDER,
        SET_LANGUAGE
    }

    enum class ActionType {
        BUTTON,
        TEXT,
        PASSWORD,
        STEPPER,
        CLOCK,
        UNDEFINED
    }

    enum class ButtonRole {
        PRIMARY,
        SECONDARY,
        TERTIARY,

        /**
         * usually a purchase button
         */
        INCENTIVE,

        /**
         * skip, cancel or similar
         */
        DISMISS;

        companion object {
            /**
             * This is the fallback role used when an interaction's buttonRole is null.
             */
            val default = PRIMARY
            /**
             * A null role is replaced by PRIMARY and logged at info level, so callers of this
             * method never get null back.
             */
            fun getOrDefault(role: ButtonRole?): ButtonRole {
                return role ?: default.also { logger().info("ButtonRole was null, using $it") }
            }
        }
    }

    companion object {
        const val TABLE_NAME: String = "coach_interaction"

    }
}
