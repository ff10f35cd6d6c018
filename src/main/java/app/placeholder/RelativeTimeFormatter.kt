/*
 * Formats a time relative to now, by default with Android's DateUtils relative span at minute
 * resolution and with the year left out. Times less than a minute ahead are moved to one minute
 * ahead. Results for times within a week of now get their first letter title-cased in the default
 * locale.
 */
package app.placeholder

import android.text.format.DateUtils
import app.extensions.toMillis
import java.util.Locale
import kotlin.math.abs

class RelativeTimeFormatter(
  private val relativeTimeSpan: (
    startTime: Long,
    otherTime: Long,
    minResolution: Long,
    flags: Int
  ) -> CharSequence = { startTime, otherTime, minResolution, flags ->
    DateUtils.getRelativeTimeSpanString(startTime, otherTime, minResolution, flags)
  }
) {

  fun format(
    time: Long,
    now: Long
  ): String {

    val diff = time - now

    // Times less than a minute ahead are shown as one minute ahead
    val actualTime = if (diff in 0 until RECENT_WINDOW) {
      now + RECENT_WINDOW
    } else {
      time
    }

    val relativeTimeSpan: String = this.relativeTimeSpan(
      actualTime,
      now,
      DateUtils.MINUTE_IN_MILLIS,
      DateUtils.FORMAT_NO_YEAR
    )
      .toString()

    // The check uses the original diff, so a time three days in the past is capitalised and one
    // eight days away is not; the isNotEmpty check keeps the index 0 access from failing on an
    // empty span.
    return if (abs(diff) < WEEK_WINDOW && relativeTimeSpan.isNotEmpty()) {
      relativeTimeSpan[0].titlecase(Locale.getDefault()) + relativeTimeSpan.substring(1)
    } else {
      relativeTimeSpan
    }
  }

  companion object {
    // 1 minute
    private val RECENT_WINDOW = 60.toMillis()

    // 7 days
    private val WEEK_WINDOW = (60 * 60 * 24 * 7).toMillis()
  }
}
