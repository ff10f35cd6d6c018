package app.placeholder

/**
 * What a placeholder stands for: its text, or why there is none.
 */
sealed class PlaceholderValue {
  data class Value(val text: String) : PlaceholderValue()

  data class Error(val message: String) : PlaceholderValue()
}
