/*
 * Models coach content as a closed hierarchy of static rich-text parts, interactive elements that
 * report user actions through callback fields, and an empty placeholder, so a `when` over
 * ContentItem can be checked for exhaustiveness.
 */
package app.coach

import app.Option
import app.util.HoursMinutes
import de.raldarel.android.db.entity.CoachInteraction
import io.reactivex.Observable

sealed class ContentItem {
    sealed class RichText : ContentItem() {
        data class BoldText(val text: String) : RichText()
        data class NormalText(val text: String) : RichText()
        data class BulletPoint(val text: String) : RichText()
        data class Image(val url: String) : RichText()
    }

    sealed class Interaction : ContentItem() {
        /**
         * Data-class equality includes the lambda, which compares by identity, so two buttons with
         * the same label and role but separate callback instances are unequal.
         */
        data class Button(
            val label: String,
            val buttonRole: CoachInteraction.ButtonRole,
            val onButtonClicked: () -> Unit,
        ) : Interaction()

        /**
         * Each input callback gets its interactionId back with the value, so one handler shared
         * across inputs can tell them apart.
         */
        data class TextInput(
            val interactionId: String,
            val label: String,
            val isPassword: Boolean,
            val onEditingTextDone: (interactionId: String, text: String) -> Unit
        ) : Interaction()

        data class NumericInput(
            val interactionId: String,
            val label: String,
            val initialNumber: Int,
            val onNumberChosen: (interactionId: String, number: Int) -> Unit
        ) : Interaction()

        data class ClockInput(
            val interactionId: String,
            val label: String,
            val initialTime: HoursMinutes,
            val onTimeChosen: (interactionId: String, time: HoursMinutes) -> Unit
        ) : Interaction()

        /**
         * Display fields are streams rather than plain values, so title, course name, color and
         * logo can arrive or change after the item is built.
         */
        data class Meditation(
            val title: Observable<String>,
            val courseName: Observable<Option<String>>,
            val backgroundColor: Observable<Int>,
            val brandingLogoUrl: Observable<Option<String>>,
            val label: String,
            val onMeditationClicked: () -> Unit,
        ) : Interaction()
    }

    object EmptyItem : ContentItem()
}
