/*
 * Binds a text input cell: the field's input type, hint and listeners are set for each item. Focus
 * changes show or hide the keyboard, and once the reveal animation ends the field requests focus,
 * which opens the keyboard. Pressing done, or enter on a hardware keyboard, reports the text to
 * the item, then empties and unfocuses the field, so the keyboard closes again.
 */
package app.cell

import android.graphics.Typeface
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.coach.ContentItem.Interaction.TextInput
import app.extensions.isEnterKeyDown
import app.extensions.postHideKeyboard
import app.extensions.postShowKeyboard
import app.resources.ViewIds
import com.google.android.material.textfield.TextInputLayout

class EditTextViewHolder(view: View) : AnimatedViewHolder<TextInput>(view) {

    private fun submitText(item: TextInput, view: TextView) {
        item.run { onEditingTextDone(interactionId, view.text.toString()) }
        view.text = ""
        view.clearFocus()
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) view.postShowKeyboard() else view.postHideKeyboard()
    }

    /**
     * Returns true only when it submits, which consumes the action; any other action is left to
     * the default handling.
     */
    private fun onEditorAction(
        item: TextInput,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        return when {
            // submitted via the soft keyboard's done action
            actionId == EditorInfo.IME_ACTION_DONE -> {
                submitText(item, view)
                true
            }
            // submitted on hardware keyboard
            actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.isEnterKeyDown() -> {
                submitText(item, view)
                true
            }
            else -> false
        }
    }

    private fun updateInputType(item: TextInput) {
        // A password variation makes the field use a monospace font, so the default typeface is
        // set back. The other branch asks for an e-mail keyboard and leaves the typeface as it is.
        if (item.isPassword) {
            containerView.findViewById<EditText>(ViewIds.inputEditText).inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
            containerView.findViewById<EditText>(ViewIds.inputEditText).typeface = Typeface.DEFAULT
        } else {
            containerView.findViewById<EditText>(ViewIds.inputEditText).inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    override fun onShown() {
        containerView.findViewById<EditText>(ViewIds.inputEditText).requestFocus()
    }

    override fun bindItem(item: TextInput) {
        updateInputType(item)
        containerView.findViewById<TextInputLayout>(ViewIds.inputLayout).hint = item.label
        // Listeners are set again on every bind, so the editor listener captures the current item.
        containerView.findViewById<EditText>(ViewIds.inputEditText).setOnFocusChangeListener { view, hasFocus ->
            this.onFocusChanged(view, hasFocus)
        }
        containerView.findViewById<EditText>(ViewIds.inputEditText).setOnEditorActionListener { view, actionId, event ->
            onEditorAction(item, view, actionId, event)
        }
        bindExtras(item)
    }

    private fun bindExtras(item: TextInput) {
    }
}
