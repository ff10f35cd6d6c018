/*
 * Models the rows of the profile settings list. Each row kind names the layout it is drawn with.
 * Button, Header and ProfileSetting define equality, hash and text by their fields, the way a data
 * class would. Separator is a single shared instance.
 */
package app.profile.settings

import de.raldarel.android.R

sealed class ProfileSettingItem {

    /**
     * This also serves as the adapter's view type, so each subclass must return the layout its
     * holder expects.
     */
    abstract val layoutId: Int

    class Button(val label: String,
                 val onClick: () -> Unit) : ProfileSettingItem() {
        override val layoutId = R.layout.cell_profile_settings_button

        /**
         * onClick is compared with its own equals. A lambda that does not override it equals only
         * itself, so two buttons with the same label but separately created lambdas are unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Button) return false

            if (label != other.label) return false
            if (onClick != other.onClick) return false

            return true
        }

        override fun hashCode(): Int {
            var result = label.hashCode()
            // Fields are combined as 31 * previous + next, for example 31 * label.hashCode() +
            // onClick.hashCode().
            result = 31 * result + onClick.hashCode()
            return result
        }

        override fun toString(): String = "Button(label=$label, onClick=$onClick)"
    }

    class Header(val text: String) : ProfileSettingItem() {
        override val layoutId = R.layout.cell_profile_settings_header

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Header) return false

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String = "Header(text=$text)"
    }

    /**
     * As an object, every separator is the same instance, so all separators compare equal.
     */
    object Separator : ProfileSettingItem() {
        override val layoutId = R.layout.cell_profile_settings_separator
    }

    class ProfileSetting(val title: String,
                         val value: String,
                         val dispatchAction: () -> Unit) : ProfileSettingItem() {
        override val layoutId = R.layout.cell_profile_settings_setting

        /**
         * As with Button, the dispatchAction lambda takes part in equality, so identical title and
         * value alone do not make two settings equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileSetting) return false

            if (title != other.title) return false
            if (value != other.value) return false
            if (dispatchAction != other.dispatchAction) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + dispatchAction.hashCode()
            return result
        }

        override fun toString(): String = "ProfileSetting(title=$title, value=$value, dispatchAction=$dispatchAction)"
    }
}
