/*
 * Detects a press-down of the Enter key; a null event gives false.
 */
package app.extensions

import android.view.KeyEvent

fun KeyEvent?.isEnterKeyDown() =
    this != null && action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
