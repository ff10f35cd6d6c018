/*
 * Replaces each {{name}} token in a string with text from the supplied function, matching the name
 * against Placeholder constants while ignoring case. An unknown name or an Error value becomes an
 * empty string and is logged, so the output never contains a token that matched the pattern.
 */
package app.placeholder

import app.logging.ErrorLogger
import app.logging.logger
import java.util.regex.Pattern

class PlaceholderReplacer(
  private val placeholderValueSupplier: (Placeholder) -> PlaceholderValue
) {
  private val logger: ErrorLogger = logger()


  /**
   * The reluctant .*? makes "{{a}} and {{b}}" match "{{a}}" first instead of one span covering
   * both tokens.
   */
  private val pattern: Pattern = Pattern.compile("\\{\\{(.*?)\\}\\}")

  private fun replacePlaceholder(
    placeholder: Placeholder?,
    text: String
  ): String {
    if (placeholder == null) {
      logger.wtf("Unable to find placeholder for: $text")
      return ""
    }

    return when (val value = placeholderValueSupplier(placeholder)) {
      is PlaceholderValue.Error -> {
        logger.error("Coach text replacement failed: $text. Error: ${value.message}")
        ""
      }

      is PlaceholderValue.Value -> value.text
    }
  }

  fun replacePlaceholders(
    text: String
  ): String {
    val matcher = pattern.matcher(text)
    // Example: "Hi {{user_name}}!" captures user_name, which equals USER_NAME when case is
    // ignored, so the result is "Hi " + value + replacePlaceholders("!"). The recursion gets one
    // level deeper for each token.
    return if (matcher.find()) {
      val group = matcher.group(1)
      val placeholder = group
        ?.let { placeholderName ->
          Placeholder.values()
            .firstOrNull { it.name.equals(placeholderName, ignoreCase = true) }
        }

      val replacedText = replacePlaceholder(placeholder, text)
      // Each call replaces only the first match and then continues with the text after it. Text
      // inserted by a substitution is therefore not scanned again.
      text.substring(0, matcher.start(0)) + replacedText +
        replacePlaceholders(text.substring(matcher.end(0)))
    } else {
      text
    }
  }
}
